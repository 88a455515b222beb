package com.nornezo.cs.ui;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.cs.module.ScreenSaverModule;
import com.nornezo.cs.widget.ErrorDialog;
import com.nornezo.module.log.WLog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

import basic.auth.AuthUtils;
import cn.com.nornezo.main.AppUtil;
import cn.com.nornezo.main.IntentMap;

/**
 * 所有页面的基类：认证检查、加载框、错误提示框、网络状态提示、背景
 * <p>
 * A subclass builds its page in doCreate, which runs once the device is logged in (or at once when
 * checkAuthState says the page does its own auth), and answers the retry button of its error
 * dialogs in reTry(tag).
 */
public abstract class ActivityBase extends FragmentActivity implements AppUtil.OnNetStateListener {

    protected String logTag = getClass().getSimpleName();

    private ProgressBar loadingView;
    private TextView netWarningView;
    private Dialog errorExitDlg;
    private Bundle savedState;

    protected abstract void doCreate(Bundle savedInstanceState);

    /**
     * Called by the retry button of showErrorExitDlg(msg, tag) / showDataFetchError(msg, tag).
     */
    public abstract void reTry(int tag);

    /**
     * 检查用户授权状态
     *
     * @return 1 已登录授权 2 未登录授权; pages that do the auth themselves return another value
     */
    protected int checkAuthState() {
        if (AuthSDK.getInstance().isDeviceLogin()) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WLog.i(logTag, "onCreate()");
        ActivityManager.getInstance().add(this);
        savedState = savedInstanceState;
        setDefaultBg(new ColorDrawable(Color.BLACK));
        if (checkAuthState() == 2) {
            AuthUtils.doAuth(authListener, false);
        } else {
            doCreate(savedInstanceState);
            registerEvents();
        }
    }

    private AuthUtils.AuthUtilsListener authListener = new AuthUtils.AuthUtilsListener() {
        @Override
        public void Loading() {
            showLoading();
        }

        @Override
        public void Loaded() {
            hideLoading();
        }

        @Override
        public void onLoginSuccess() {
            hideLoading();
            doCreate(savedState);
            registerEvents();
        }

        @Override
        public void onRegisterFailed(String message) {
            AuthUtils.showAuthError(ActivityBase.this, "设备授权失败，放松一下吧", authListener, false);
        }

        @Override
        public void serviceStop() {
            IntentMap.startIntent(ActivityBase.this, null, null, null, ActivityServiceStop.class);
            finish();
        }
    };

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ActivityManager.InjectedView.injectViews(this);
    }

    /**
     * Every remote key counts as user action for the screen saver's idle time.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        ScreenSaverModule.getInstance().updateUserActionTime();
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtil.addOnNetStateListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppUtil.removeOnNetStateListener(this);
    }

    /**
     * A page with @Subscribe handlers gets the app's events (EventBus) once it is built.
     */
    private void registerEvents() {
        for (Method method : getClass().getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class)) {
                EventBus.getDefault().register(this);
                return;
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        hideErrorExitDlg();
        ActivityManager.getInstance().remove(this);
        super.onDestroy();
    }

    /**
     * 网络状态变化：Wi-Fi 断开时提示
     */
    @Override
    public void onStateChanged(int state) {
        if (state == AppUtil.ETHERNET_DISCONNECTED || state == AppUtil.WIFI_DISCONNECTED) {
            showNetWarning();
        } else {
            hideNetWarning();
        }
    }

    public boolean checkNetConnect() {
        int state = AppUtil.getNetConnStatus(this);
        return state == AppUtil.ETHERNET_CONNECTED || state == AppUtil.WIFI_CONNECTED;
    }

    public void showNetWarning() {
        if (netWarningView == null) {
            netWarningView = new TextView(this);
            netWarningView.setText("网络已断开，请检查网络连接");
            netWarningView.setTextColor(Color.WHITE);
            netWarningView.setBackgroundColor(0xCC000000);
            netWarningView.setPadding(30, 15, 30, 15);
            addContentView(netWarningView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        }
        netWarningView.setVisibility(View.VISIBLE);
        netWarningView.bringToFront();
    }

    public void hideNetWarning() {
        if (netWarningView != null) {
            netWarningView.setVisibility(View.GONE);
        }
    }

    public void showLoading() {
        if (loadingView == null) {
            loadingView = new ProgressBar(this);
            addContentView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        loadingView.setVisibility(View.VISIBLE);
        loadingView.bringToFront();
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the loading view, e.g. before the page replaces its content view.
     */
    public void cleanLoading() {
        if (loadingView != null) {
            ViewGroup parent = (ViewGroup) loadingView.getParent();
            if (parent != null) {
                parent.removeView(loadingView);
            }
            loadingView = null;
        }
    }

    public void postMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 错误提示框，只有退出按钮
     */
    public void showErrorExitDlg(String msg) {
        showErrorExitDlg(msg, -1);
    }

    /**
     * 错误提示框：退出，tag >= 0 时还有重试（调用 reTry(tag)）
     */
    public void showErrorExitDlg(String msg, final int tag) {
        hideLoading();
        if (isFinishing()) {
            return;
        }
        hideErrorExitDlg();
        ErrorDialog.mBuilder builder = new ErrorDialog.mBuilder(this).setMessage(msg)
                .addBtn1("退出", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideErrorExitDlg();
                        finish();
                    }
                });
        if (tag >= 0) {
            builder.addBtn2("重试", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideErrorExitDlg();
                    reTry(tag);
                }
            });
        }
        errorExitDlg = builder.create();
        errorExitDlg.setCancelable(false);
        errorExitDlg.show();
    }

    public void hideErrorExitDlg() {
        if (errorExitDlg != null) {
            if (errorExitDlg.isShowing()) {
                errorExitDlg.dismiss();
            }
            errorExitDlg = null;
        }
    }

    /**
     * 数据获取失败：提示框带重试
     */
    public void showDataFetchError(String msg, int tag) {
        showErrorExitDlg(msg, tag);
    }

    /**
     * Window background from a picture url; an empty url keeps the default background.
     */
    public void setBg(String url) {
        if (TextUtils.isEmpty(url) || isFinishing()) {
            return;
        }
        Glide.with(this).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                getWindow().setBackgroundDrawable(new BitmapDrawable(getResources(), resource));
            }
        });
    }

    protected void setDefaultBg(Drawable drawable) {
        getWindow().setBackgroundDrawable(drawable);
    }
}
