/*
 * Registration screen shown before login: a scrollable text whose right key moves focus to an
 * agree button, which starts device authentication through AuthUtils with authCallback. The
 * callback drives the loading indicator and, on failure, shows the auth error again with the same
 * callback. On success it opens ActivityGuide with the launching intent's layout code and data URI
 * passed on; on service stop it opens the service-stop screen. exitApp finishes only on a second
 * call within three seconds, and eight quick menu presses open a system information dialog.
 */
package com.nornezo.cs.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import basic.auth.AuthUtils;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.IntentMap;
import cn.com.nornezo.main.systeminfo.DialogSystemInfo;

import com.nornezo.authsdk.AuthListener;
import com.nornezo.module.log.WLog;

public class ActivityRegister extends ActivityBase {
    private Context context;
    private AuthListener authListener2;
    // 上次调用退出的时间
    private long lastBackPressTime = 0;
    /**
     * Kept in a field so the failure path can hand the same listener back to showAuthError for
     * another attempt.
     */
    AuthUtils.AuthUtilsListener authCallback = new AuthUtils.AuthUtilsListener() {
        @Override
        public void Loading() {
            showLoading();
        }

        @Override
        public void Loaded() {
            hideLoading();
        }

        @Override
        public void onRegisterFailed(String errorCode) {
            AuthUtils.showAuthError(ActivityRegister.this, "\u8bbe\u5907\u767b\u5f55\u5931\u8d25", authCallback, true);
        }

        @Override
        public void onLoginSuccess() {
            // Opens the guide with the forwarded extras, then closes this screen.
            openActivity(ActivityGuide.class);
            hideLoading();
            finish();// 关闭本界面
        }

        @Override
        public void serviceStop() {
            IntentMap.startIntent(ActivityRegister.this, null, null, null, ActivityServiceStop.class);
            finish();
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	WLog.i("ActivityRegister", "onCreate()");
    }
    
    @Override
    protected void doCreate(Bundle savedInstanceState) {
    	WLog.i("ActivityRegister", "doCreate()");
        setContentView(R.layout.activity_register);
        // Stored for the exit toast in exitApp.
        context = this;
        releaseImageResources();
    }

    /**
     * 初始化界面控件
     */
    private void releaseImageResources() {

        final TextView myTextView = (TextView) findViewById(R.id.txt_state);
        // Keeps the scrollbar visible while the text has focus and lets it fade once focus leaves.
        myTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    myTextView.setScrollbarFadingEnabled(false);
                } else {
                    myTextView.setScrollbarFadingEnabled(true);
                }
            }
        });
        // The overrides only log successful scroll steps and return the parent's result unchanged.
        myTextView.setMovementMethod(new ScrollingMovementMethod() {
            public boolean up(TextView widget, Spannable buffer) {
                if (super.up(widget, buffer)) {
                	WLog.i("ActivityRegister", "up()");
                    return true;
                } else {
                    return false;
                }
            }

            public boolean down(TextView widget, Spannable buffer) {
                if (super.down(widget, buffer)) {
                	WLog.i("ActivityRegister", "down()");
                    return true;
                } else {
                    return false;
                }
            }
        });

        final TextView agreeButton = (TextView) findViewById(R.id.btn_agree);

        myTextView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The right key moves focus to the agree button and is consumed; every other key
                // keeps its default handling.
                switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    agreeButton.requestFocus();
                    return true;
                default:
                    return false;
                }
            }
        });

        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Without a network connection no authentication is attempted; only the network
                // warning appears.
                if (checkNetConnect())
                    AuthUtils.doAuth(authCallback, true);
                else
                    showNetWarning();
            }
        });
        myTextView.requestFocus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (authListener2 != null)
            authListener2 = null;
        // AuthUtils is torn down on every destroy, and the callback is dropped afterwards.
        AuthUtils.destroy();
        if (authCallback != null)
            authCallback = null;
    }

    /**
     * 打开新界面
     * 
     * @param ActivityClazz
     *            最终启动的Activity的Class
     */
    private void openActivity(Class<?> ActivityClazz) {
        Intent intent = getIntent();
        if (intent == null)
            intent = new Intent();
        // Passes the launching intent's layout code and data URI, which are null for an empty
        // replacement intent, on to IntentMap with the target class.
        IntentMap.startIntent(this, intent, intent.getStringExtra(IntentConstant.LAYOUT_CODE.value()), intent.getStringExtra(IntentConstant.DATAURI.value()), ActivityClazz);
    }

    @Override
    public void reTry(int step) {

    }

    public void exitApp() {
        // A time of zero means no earlier call. Calls at 10000 ms and 12000 ms finish, since 2000
        // is at most 3000; a second call at 14000 ms instead shows the toast again and restarts
        // the window.
        if (lastBackPressTime != 0 && System.currentTimeMillis() - lastBackPressTime <= 3000) {
            // 3秒内再次调用则退出
            finish();
        } else {
            Toast.makeText(context, getString(R.string.exit_message), Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        }
    }

    @Override
    protected int checkAuthState() {
        return 3;
    }
    /**
     * Message 0 is the reset posted 500 ms after a menu press; removeMessages cancels it when the
     * next press arrives in time.
     */
    private Handler keyHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                menuPressCount = 0;
            }
        }
    };

    private int menuPressCount = 0;

    // 连续按8次菜单键显示系统信息
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int code = event.getKeyCode();
        // Each menu key-down cancels the pending reset and adds one; a gap over 500 ms resets the
        // count, so seven presses then a pause start over from 0. The eighth press shows the
        // dialog and clears the count, and every event still goes to the parent.
        if (event.getAction() == KeyEvent.ACTION_DOWN && code == KeyEvent.KEYCODE_MENU) {
            keyHandler.removeMessages(0);
            menuPressCount++;
            if (menuPressCount == 8) {
                DialogSystemInfo info = new DialogSystemInfo(this);
                info.show();
                menuPressCount = 0;
            } else {
                keyHandler.sendEmptyMessageDelayed(0, 500);
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
