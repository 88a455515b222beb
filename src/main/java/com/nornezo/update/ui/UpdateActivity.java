/*
 * Dialog-style screen that shows the update description and lets the user confirm or decline the
 * decision parked in DefaultUpdateListener.mDecide. onYes and onNo each resolve that action at
 * most once, clear it and close the screen. Their View parameter matches the signature Android
 * requires for handlers named in a layout's onClick attribute.
 */
package com.nornezo.update.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nornezo.update.R;

public class UpdateActivity extends Activity {
    TextView btnYes, btnNo;
    TextView txtMsg;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        initView();
        initData();
    }

    private void initView() {
        btnYes = (TextView) findViewById(R.id.update_yes);
        btnNo = (TextView) findViewById(R.id.update_no);
        txtMsg = (TextView) findViewById(R.id.update_msg);
    }

    private void initData() {
        Intent intent = getIntent();
        String msg = intent.getStringExtra("desc");
        if (TextUtils.isEmpty(msg)) {
            msg = "1. 优化使用体验。\n2. 加快播放速度。\n3. 修改部分BUG。";
        }
        txtMsg.setText(msg);
        // A missing code defaults to 1, so the decline button stays visible unless code 2 is
        // passed.
        int code = intent.getIntExtra("code", 1);
        //强制升级时不允许取消
        if (code == 2) {
            btnNo.setVisibility(View.GONE);
            findViewById(R.id.dummy).setVisibility(View.GONE);
        }
        btnYes.requestFocus();
    }

    public void onNo(View view) {
        if (DefaultUpdateListener.mDecide != null) {
            DefaultUpdateListener.mDecide.cancel();
            DefaultUpdateListener.mDecide = null;
        }
        finish();
    }

    public void onYes(View view) {
        if (DefaultUpdateListener.mDecide != null) {
            // Passing null makes the action run its default update.
            DefaultUpdateListener.mDecide.process(null);
            DefaultUpdateListener.mDecide = null;
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // When the decline button is hidden, as it is for a forced update, Back is ignored and the
        // screen stays open; otherwise Back counts as declining.
        if (btnNo.getVisibility() != View.GONE)
            onNo(btnNo);
    }
}
