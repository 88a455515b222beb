/*
 * Full-screen screen saver that shows an image ad from WasuAdEngine. It leaves on back, on an ad
 * error, on a FinishScreenSaverEvent, or after opening the ad's target. onCreate enters the
 * screen-saver state in ScreenSaverModule and registers for events. finish leaves that state,
 * records user activity and releases the ad, while onDestroy releases the ad only if finish has
 * not already done so. AdStarted decides from the ad's AdExtension whether the OK key can open the
 * ad, and dispatchKeyEvent routes that key to showOkButton.
 */
package com.nornezo.cs.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import basic.BuilderTypeManager.BuilderTypeManager;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentMap;

import com.nornezo.ad.AdView;
import com.nornezo.ad.AdViewListener;
import com.nornezo.ad.WasuAdEngine;
import com.nornezo.ad.vast.model.AdExtension;
import com.nornezo.cs.evenbus.FinishScreenSaverEvent;
import com.nornezo.cs.module.ScreenSaverModule;
import com.nornezo.module.log.WLog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 屏保页面，展示图片广告
 */
public class ActivityScreenSaver extends Activity {
    private final String tag = "ActivityScreenSaver";

    private FrameLayout adContainer;
    private AdView adView;
    private boolean supportClick;
    private LinearLayout hintLayout, backLayout;
    /**
     * Set by AdStarted; showOkButton reads its layout code and target fields.
     */
    private AdExtension adExtension;

    public static final String SCREEN_ACTION = "com.nornezo.esports.screensaver";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WLog.i(tag, "onCreate()");
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_screen_saver);

        // Paired with outScreenSaver() in finish(), or in onDestroy() if the system destroys this screen.
        ScreenSaverModule.getInstance().inScreenSaver();

        adContainer = (FrameLayout) this.findViewById(R.id.adLayout);
        hintLayout = (LinearLayout) findViewById(R.id.ll_Hint);
        backLayout = (LinearLayout) findViewById(R.id.ll_screen_back);

        // Always null on a fresh onCreate, so the ad is requested once per instance.
        if (adView == null) {
            WasuAdEngine.getInstance().removeDirectP();
            adView = WasuAdEngine.getInstance().getImageAd(2455, 0, true, null,
                    new AdViewListener() {
                        @Override
                        public void AdLoaded(AdView.Property p) {
                        }

                        @Override
                        public void AdBufferStart() {
                        }

                        @Override
                        public void AdBufferEnd() {
                        }

                        @Override
                        public void AdStarted(AdExtension extension) {
                            // The hint is shown only for clickable ads, matching the supportClick
                            // check in dispatchKeyEvent.
                            supportClick = extension != null && extension.isSupportClick(); // UE ads start with no extension
                            adExtension = extension;
                            hintLayout.setVisibility(supportClick ? View.VISIBLE : View.GONE);
                        }

                        @SuppressLint("NewApi")
                        @Override
                        public void AdError() {
                            // A failed ad closes the screen saver at once.
                            finish();
                        }

                        @Override
                        public void AdStopped() {
                        }

                        @Override
                        public void AdUserClose() {

                        }

                        @Override
                        public void AdPause() {

                        }

                        @Override
                        public void AdResume() {

                        }

                        @Override
                        public void AdSkipped() {

                        }

                        @Override
                        public void AdClickThru(AdExtension extension) {
                        }
                    });
        }
        // With no ad address for the slot, AdError has already run finish(), which released the container.
        if (adContainer != null) {
            adContainer.addView(adView);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        WLog.i(tag, "dispatchKeyEvent: " + supportClick);
        WLog.i(tag, "dispatchKeyEvent: " + event.getKeyCode());
        // Only a key-down ENTER or DPAD_CENTER opens the ad, and only after AdStarted has reported
        // a clickable ad; the event still goes on to super.
        if (supportClick && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                showOkButton();
            }
        }

        // Back finishes the screen saver, but the event is still passed on to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
            return super.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 点击广告
     */
    private void showOkButton() {
        WLog.i(tag, "showOkButton: " + adExtension.getLayoutCode());
        // A layout code containing "detail", in any letter case, leads to an asset detail page
        // whose URL is built from the ad's catid and assetid; any other code opens the ad's own
        // link URL. Nothing happens without a layout code.
        if (adExtension != null && adExtension.getLayoutCode() != null) {
            String url;
            if (adExtension.getLayoutCode().toLowerCase().contains("detail")) {
                url = BuilderTypeManager.getInstance().getCommonUrl("&p=sntAssetDetail&k=1&v=3",
                        "&catId=" + adExtension.getCatid(),
                        "&assetId=" + adExtension.getAssetid());
            } else {
                url = adExtension.getLinkurl();
            }
            // 跳转到广告指向的页面
            IntentMap.startIntent(this, null, adExtension.getLayoutCode(), url, null);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // finish sets adView to null, so a non-null value here means the screen was destroyed
        // without finish and the screen-saver state must still be left.
        if (adView != null) {
            adView.destroyAd();
            adView = null;
            ScreenSaverModule.getInstance().outScreenSaver();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FinishScreenSaverEvent event) {
        finish();
    }

    @Override
    public void finish() {
        // Hides the overlays before the ad is torn down; these fields are assigned in onCreate
        // before the ad is requested, so an ad callback that calls finish finds them set.
        hintLayout.setVisibility(View.GONE);
        backLayout.setVisibility(View.GONE);
        super.finish();
        if (adView != null) {
            adView.destroyAd();
        }
        if (adContainer != null && adContainer.getChildCount() > 0) {
            adContainer.removeAllViews();
        }
        // Leaves the screen-saver state and refreshes the last activity time; setting adView to
        // null afterwards stops onDestroy from calling outScreenSaver a second time.
        ScreenSaverModule.getInstance().outScreenSaver();
        // 更新用户活动时间
        ScreenSaverModule.getInstance().updateUserActionTime();
        adView = null;
        adContainer = null;
    }
}
