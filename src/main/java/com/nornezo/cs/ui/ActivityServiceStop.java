/*
 * Shows a service-stopped screen that closes only on a second back press within two seconds of the
 * first, and ends the whole process when destroyed.
 */
package com.nornezo.cs.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.com.nornezo.esports.R;

import com.nornezo.module.log.WLog;

public class ActivityServiceStop extends Activity {
    private String logTag = "ActivityServiceStop";
    /**
     * Holds 0 or 1. The first press shows a toast, sets it to 1 and posts message 10010 to reset
     * it after 2000 ms; a press while it is 1 finishes the activity.
     */
    public int backKeyDownCount = 0;//返回键按下次数
    private Handler exitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 重置返回键按下次数
                case 10010:
                    backKeyDownCount = 0;
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WLog.i(logTag, "onCreate()");
        setContentView(R.layout.activity_service_stop);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (backKeyDownCount == 1) {
                finish();
            } else {
                Toast.makeText(ActivityServiceStop.this, R.string.exit_message, Toast.LENGTH_SHORT)
                        .show();
                backKeyDownCount += 1;
                exitHandler.sendEmptyMessageDelayed(10010, 2000);
            }
            // Back is consumed in both branches, so the default back handling never runs; other
            // keys go to the superclass.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the entire app process once this activity is destroyed, not just the activity.
        System.exit(0);
    }
}
