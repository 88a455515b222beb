/*
 * Shows a splash screen with an image ad and a countdown, and in parallel fetches home data and
 * registers or logs in the device, then opens the main activity exactly once. doCreate looks up
 * the views, then initFloatAdView starts the home-data request, requests the ad and starts
 * registration or login. When the countdown ends it posts adTimeoutTask, which sets splashTimeUp
 * and enters main if the device is logged in; a later login success checks splashTimeUp, so either
 * order reaches enterMain. Ad errors, ad stop, the back key once skipping is allowed, and any
 * return from the background also call enterMain, and enterMainStarted keeps the later calls from
 * doing anything.
 */
package com.nornezo.cs.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import basic.BuilderTypeManager.BuilderTypeManager;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentMap;

import com.nornezo.ad.ADComp;
import com.nornezo.ad.AdView;
import com.nornezo.ad.AdViewListener;
import com.nornezo.ad.WasuAdEngine;
import com.nornezo.ad.vast.model.AdExtension;
import com.nornezo.authsdk.AuthListener;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.cs.model.HomeModel;
import com.nornezo.cs.retrofit.RetrofitManager;
import com.nornezo.cs.retrofit.WasuTvHomeInterface;
import com.nornezo.cs.utils.ImageLoaderUtils;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.log.WLog;
import com.nornezo.statistics.WasuStatistics;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ActivityWelcome extends ActivityBase {
    /**
     * Handler message codes: msgLoadAd makes the handler start saveBootAdTask, while msgCacheAd is
     * only sent after saving and cleared in onDestroy.
     */
    private final int msgLoadAd = 111;
    private final int msgCacheAd = 222;

    private final String tag = "ActivityWelcome";
    private HomeModel homeModel;

    /**
     * Tags match those given to showErrorExitDlg: 1 retries device registration, 2 retries device
     * login.
     */
    @Override
    public void reTry(int tag) {
        switch (tag) {
            case 1:
                uploadFeedbackLog();
                break;
            case 2:
                deviceLogin2();
                break;
        }
    }

    private TextView versionText;
    /**
     * Set only by adTimeoutTask and read by the login listener, so whichever of login and
     * countdown end finishes last triggers enterMain.
     */
    private boolean splashTimeUp = false;
    /**
     * Defaults to 3000 ms and is replaced by AdLoaded only with a positive ad duration.
     */
    private int adDurationMillis = 3000;
    private Context context;
    private DataFetchListener.ObjectListener dataListener;
    private ADComp.onAdFetchListener adFetchListener;
    private AdView adView;

    private RelativeLayout adContainer5;
    private LinearLayout hintLayout;
    private LinearLayout restTimeLayout;
    private TextView restTimeText;
    private TextView backTimeText;
    private Bitmap bootAdBitmap;

    private CountDownTimer adCountDownTimer;
    /**
     * Becomes true in onTick once the remaining time is at or below skipRemainMillis, and gates
     * the back-key skip.
     */
    private boolean canSkip;
    private AdExtension adExtension;
    private boolean paused = false;
    private int mustViewMillis;
    /**
     * Stays 0 unless the ad extension gives a usable mustview, in which case the countdown shows a
     * skip hint.
     */
    private int skipRemainMillis = 0;
    /**
     * Guard that turns every call to enterMain after the first into a no-op.
     */
    private boolean enterMainStarted = false;
    Runnable adTimeoutTask = new Runnable() {
        @Override
        public void run() {
            // Set before the login check so that a login finishing later still enters main through
            // the login listener.
            splashTimeUp = true;
            if (AuthSDK.getInstance().isDeviceLogin()) {
                enterMain();
            }
        }
    };

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        WLog.i(tag, "doCreate()");
        setContentView(R.layout.activity_welcome);
        context = this;
        // Despite its name this only looks up the views; it must run before initFloatAdView, which
        // uses the ad container and the text views.
        releaseImageResources();
        initFloatAdView();
    }

    private void releaseImageResources() {
        adContainer5 = (RelativeLayout) findViewById(R.id.adcontent);
        restTimeLayout = (LinearLayout) findViewById(R.id.restTimeLay);
        restTimeText = (TextView) findViewById(R.id.tvRestTime);
        backTimeText = (TextView) findViewById(R.id.tvBackTime);
        hintLayout = (LinearLayout) findViewById(R.id.ll_Hint);
        versionText = (TextView) findViewById(R.id.tvVersion);
    }

    private void initFloatAdView() {
        initLoadingView();

        final long now = System.currentTimeMillis();
        // The callbacks below drive the countdown, the skip hint and the move to the main screen.
        adView = WasuAdEngine.getInstance().getImageAd(2454, 0, false, null, new AdViewListener() {
            @Override
            public void AdLoaded(AdView.Property property) {
                //获取开屏广告倒计时
                if (property != null && property.duration() > 0) {
                    adDurationMillis = property.duration();
                }
            }

            @Override
            public void AdStarted(AdExtension extension) {
                adExtension = extension;
                // The timer must exist before showRestTime, which starts it without a null check.
                createCountDown(adDurationMillis);
                showRestTime();
                WLog.d(tag, "ad loaded time spend:" + (System.currentTimeMillis() - now));
                // Mustview is in seconds and is used only when strictly between 0 and the ad
                // duration. Example: duration 5000 and mustview 3 give mustViewMillis 3000 and
                // skipRemainMillis 2000, so the label shows 3.
                if (adExtension != null && adExtension.getMustview() * 1000 > 0 && adExtension.getMustview() * 1000 < adDurationMillis) {
                    mustViewMillis = adExtension.getMustview() * 1000;
                    skipRemainMillis = adDurationMillis - mustViewMillis;
                    backTimeText.setVisibility(View.VISIBLE);
                    backTimeText.setText(Html.fromHtml(" | " + "<font color=\"#FF0000\">" + String.valueOf(mustViewMillis / 1000) + "</font>" + " 秒后可跳过"));
                }
                // The hint and its click handler are shown only for ads that support clicks.
                if (adExtension != null && adExtension.isSupportClick()) {
                    bindHintClick();
                }
            }

            @Override
            public void AdStopped() {
                // When isUeAd returns true, stopping the ad does not leave the screen; the
                // countdown end or the back key does.
                if (!WasuAdEngine.getInstance().isUeAd()) {
                    enterMain();//开屏广告结束
                }
            }

            @SuppressLint("NewApi")
            @Override
            public void AdError() {//开屏广告错误 以及 开屏广告没有
                // Goes to main at once, whether or not login has finished.
                enterMain();
            }

            @Override
            public void AdUserClose() {

            }

            @Override
            public void AdResume() {

            }

            @Override
            public void AdPause() {

            }

            @Override
            public void AdClickThru(AdExtension adExtension) {

            }

            @Override
            public void AdSkipped() {

            }

            @Override
            public void AdBufferStart() {

            }

            @Override
            public void AdBufferEnd() {

            }
        });
        // With a null view nothing is added to the container, and the flow relies only on the ad
        // callbacks.
        if (adView != null) {
            adContainer5.addView(adView);
        }
        showVersion();
        // An unregistered device registers first, and registration success logs in; an already
        // logged-in device does neither, so adTimeoutTask enters main.
        if (!AuthSDK.getInstance().isDeviceRegister()) {
            uploadFeedbackLog();
        } else {
            if (!AuthSDK.getInstance().isDeviceLogin()) {
                deviceLogin2();
            }
        }
    }

    /**
     * 广告倒计时
     *
     * @param time 倒计时时间
     */
    private void createCountDown(int time) {
        // The extra 100 ms lets integer division show whole seconds: for 3000 the first tick has
        // about 3100 left and shows 3, then 2 and 1.
        adCountDownTimer = new CountDownTimer(time + 100, 1000L) {
            public void onTick(long millisUntilFinished) {
                // Example with skipRemainMillis 2000 and a 5100 ms timer: ticks near 5100, 4100,
                // 3100 and 2100 show 3, 2, 1 and 0, and the tick near 1100 allows skipping.
                if (millisUntilFinished <= skipRemainMillis) {
                    canSkip = true;
                    backTimeText.setText(" | " + "按返回键跳过");
                } else {
                    if (skipRemainMillis > 0) {
                        long skipt = (millisUntilFinished - skipRemainMillis) / 1000;
                        backTimeText.setText(Html.fromHtml(" | " + "<font color=\"#FF0000\">" + String.valueOf(skipt) + "</font>" + " 秒后可跳过"));
                    }
                }
                restTimeText.setText(Html.fromHtml("广告 " + "<font color=\"#FF0000\">" + String.valueOf(millisUntilFinished / 1000) + "</font>" + " 秒"));
            }

            public void onFinish() {
                // Posting through the container runs adTimeoutTask on the UI thread, and onDestroy
                // removes it from there if still pending.
                adCountDownTimer.cancel();
                restTimeLayout.setVisibility(View.GONE);
                adContainer5.post(adTimeoutTask);
            }
        };
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Back presses are always consumed on key down, so back cannot leave the splash; it only
        // skips once canSkip is true.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if (canSkip) {
                adCountDownTimer.cancel();
                restTimeLayout.setVisibility(View.GONE);
                enterMain();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void initLoadingView() {
        WLog.d(tag, "requestHomeData() called with: " + BuilderTypeManager.getInstance().getHTTP_DOMAIN());
        // Requests the home page data on the io scheduler and delivers it on the main thread; the
        // result is kept in homeModel so enterMain can pass it on. Errors are ignored and main
        // then opens without preloaded data.
        RetrofitManager.getInstance().getRetrofit()
                .create(WasuTvHomeInterface.class).getRemoteHomeData(BuilderTypeManager.getInstance().getHTTP_DOMAIN() + "/", BuilderTypeManager.getInstance().getSiteId(), "wHome", BuilderTypeManager.getInstance().getUrlKey(), BuilderTypeManager.getInstance().getVersionNumber())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HomeModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(HomeModel model) {
                        applyHomeModel(model);
                    }

                    public void applyHomeModel(HomeModel model) {
                        hideLoading();
                        if (model == null) return;
                        homeModel = model;
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private AuthListener registerListener;

    /**
     * Registers the device: status 0 goes on to login, 605 opens the service-stop screen and
     * closes this one, and any other status shows an error dialog that retries with tag 1.
     * registBegin and registEnd bracket the attempt for statistics.
     */
    private void uploadFeedbackLog() {
        if (registerListener != null) {
            registerListener = null;
        }
        registerListener = new AuthListener() {
            @Override
            public void result(int status, String msg, Object obj) {
                String flag;
                if (status == 0) {
                    flag = "1";
                    deviceLogin2();
                } else if (status == 605) {
                    flag = "0";
                    IntentMap.startIntent(ActivityWelcome.this, null, null, null, ActivityServiceStop.class);
                    finish();
                } else {
                    flag = "0";
                    showErrorExitDlg("设备注册失败", 1);
                }
                WasuStatistics.getInstance().registEnd(flag);
            }
        };
        WasuStatistics.getInstance().registBegin();
        AuthSDK.getInstance().deviceRegister(registerListener);
    }

    private void bindHintClick() {
        if (hintLayout != null) {
            hintLayout.setVisibility(View.VISIBLE);
            // Focus lets a remote's confirm key reach the click handler.
            hintLayout.requestFocus();
            hintLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adExtension != null && adExtension.getLayoutCode() != null) {
                        // With the timer cancelled adTimeoutTask is never posted; on return from
                        // the opened page onResume sees paused and goes to main.
                        adCountDownTimer.cancel();
                        WLog.i(tag, "onClick: " + adExtension.getLayoutCode());
                        // Layout codes containing detail get a detail-page URL built from the ad's
                        // category and asset ids; others use the ad's link URL.
                        if (adExtension.getLayoutCode().toLowerCase().contains("detail")) {   //跳转详情页
                            String playUrl = BuilderTypeManager.getInstance().getCommonUrl("&p=sntAssetDetail&k=1&v=3", "&catId=" + adExtension.getCatid(), "&assetId=" + adExtension.getAssetid());
                            IntentMap.startIntent(context, null, adExtension.getLayoutCode(), playUrl, null);
                        } else {
                            IntentMap.startIntent(context, null, adExtension.getLayoutCode(), adExtension.getLinkurl(), null);
                        }
                    }
                }
            });
        }
    }

    private void showRestTime() {
        if (restTimeLayout == null) return;
        // Tells the ad engine not to show its own time while this countdown is shown; onDestroy
        // turns it back on.
        WasuAdEngine.getInstance().setShowTime(false);
        restTimeLayout.setVisibility(View.VISIBLE);
        adCountDownTimer.start();
    }

    private AuthListener loginListener;

    /**
     * Logs the device in: status 0 enters main only if the countdown has ended, otherwise
     * adTimeoutTask does it later. Status 605 opens the service-stop screen, and other failures
     * show an error dialog retrying with tag 2.
     */
    private void deviceLogin2() {
        if (loginListener != null) {
            loginListener = null;
        }
        loginListener = new AuthListener() {
            @Override
            public void result(int status, String msg, Object obj) {
                String flag;
                if (status == 0) {
                    flag = "1";
                    if (splashTimeUp) enterMain();
                } else if (status == 605) {
                    flag = "0";
                    IntentMap.startIntent(ActivityWelcome.this, null, null, null, ActivityServiceStop.class);
                    finish();
                } else {
                    flag = "0";
                    showErrorExitDlg(getString(R.string.device_auth_failed), 2);
                }
                WasuStatistics.getInstance().loadEnd(flag);
            }
        };
        WasuStatistics.getInstance().loadBegin();
        AuthSDK.getInstance().deviceLogin(loginListener);
    }

    /**
     * Runs on the thread that created the activity, and returning false leaves the message marked
     * as not handled.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == msgLoadAd) {
                // Saving runs on a new thread so writing the file does not block the UI.
                if (saveBootAdTask != null)
                    new Thread(saveBootAdTask).start();
            }
            return false;
        }
    });

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // paused is false on the first resume, so this only fires after the activity has been in
        // the background.
        if (paused) {//从后台返回时直接进入主页
            enterMain();
            finish();
        }
    }

    @SuppressLint("SetTextI18n")
    private void showVersion() {
        try {
            versionText.setText("version:" + this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Attaches homeModel as the preload extra only when it holds data, so main can skip refetching
     * it.
     */
    private void enterMain() {
        if (enterMainStarted) return;
        enterMainStarted = true;
        Intent intent = new Intent();
        if (homeModel != null && null != homeModel.getData()) {
            intent.putExtra(getResources().getString(R.string.key_preload), homeModel);
        }
        IntentMap.startIntent(this, intent, null, null, ActivityMain.class);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Restores the ad engine's own time display turned off in showRestTime.
        WasuAdEngine.getInstance().setShowTime(true);
        if (bootAdBitmap != null) {
            bootAdBitmap.recycle();
        }
        if (registerListener != null) {
            registerListener = null;
        }
        if (loginListener != null) {
            loginListener = null;
        }
        if (adContainer5 != null) {
            // Removing the pending task and cancelling the timer stop later ticks and
            // adTimeoutTask from touching this destroyed screen.
            adContainer5.removeCallbacks(adTimeoutTask);
            adContainer5.removeAllViews();
        }
        if (adTimeoutTask != null) {
            adTimeoutTask = null;
        }
        if (loadBootAdTask != null) {
            loadBootAdTask = null;
        }
        if (saveBootAdTask != null) {
            saveBootAdTask = null;
        }
        if (handler != null) {
            handler.removeMessages(msgLoadAd);
            handler.removeMessages(msgCacheAd);
            handler = null;
        }
        if (dataListener != null) {
            dataListener = null;
        }
        if (adFetchListener != null) {
            adFetchListener = null;
        }
        if (adCountDownTimer != null) {
            adCountDownTimer.cancel();
            adCountDownTimer = null;
        }
        super.onDestroy();
    }

    /**
     * Loads the boot ad bitmap and then signals msgLoadAd so the handler starts saveBootAdTask;
     * the null check skips the signal after onDestroy.
     */
    private Runnable loadBootAdTask = new Runnable() {
        @Override
        public void run() {
            try {
                bootAdBitmap = ImageLoaderUtils.loadImageFromUrl("");
                if (handler != null) handler.sendEmptyMessage(msgLoadAd);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Writes bootAdBitmap to a file named boot_ad.png, then reports msgCacheAd if the handler
     * still exists.
     */
    private Runnable saveBootAdTask = new Runnable() {
        @Override
        public void run() {
            ImageLoaderUtils.saveFile(context, bootAdBitmap, "boot_ad.png");
            if (handler != null) handler.sendEmptyMessage(msgCacheAd);
        }
    };

    @Override
    protected int checkAuthState() {
        return 3;
    }
}
