package com.zalriria.common.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

/** Base of the game's full-screen activities: keeps the screen on while shown. */
public class BaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
