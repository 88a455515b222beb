/*
 * Exit confirmation overlay with an exit button, a watch-again button and an ad area. onShow
 * pauses the player, loads an image ad into the container and gives focus to the exit button after
 * 200 ms. Key presses go through onShield and dispatchKeyEvent: left and right move focus between
 * the buttons, exit stops the controller and finishes the activity, and watch-again returns to
 * playback. onHide restarts the player. hideFlag is reported by isAutoHide; the back, confirm and
 * watch-again paths set it to true, and onHide sets it back to false. Click events are recorded
 * with fixed page and module labels.
 */
package com.nornezo.cs.widget.mediacontrol;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import basic.BuilderTypeManager.BuilderTypeManager;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentMap;

import com.media.IMediaControl;
import com.nornezo.ad.AdView;
import com.nornezo.ad.AdViewListener;
import com.nornezo.ad.WasuAdEngine;
import com.nornezo.ad.vast.model.AdExtension;
import com.nornezo.cs.widget.videoview.WasuLivePlayerView;
import com.nornezo.cs.widget.videoview.WasuPlayerView;
import com.nornezo.statistics.WasuStatistics;

import java.util.List;

public class PromptExitAD extends FrameLayout implements android.view.View.OnFocusChangeListener, IMediaControllerChildView<IMediaController> {
    /**
     * Cast from the interface in onShow. Every key and click handler reads it, so onShow must run
     * before this view receives input.
     */
    private MediaController controller;
    private boolean hideFlag;

    private LinearLayout exitButton;
    private LinearLayout againButton;
    private FrameLayout adContainer;
    /**
     * Kept so the ad click listener can start intents after initView returns.
     */
    private Context context;

    /**
     * Both labels go with every click statistic this view records.
     */
    private final String pageLabel = "退出页";
    private final String moduleLabel = "播放器";

    public PromptExitAD(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public PromptExitAD(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PromptExitAD(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;

        setId(MediaController.generateID());
        LayoutInflater.from(context).inflate(R.layout.media_controller_exit, this);

        exitButton = (LinearLayout) findViewById(R.id.ll_exit);
        againButton = (LinearLayout) findViewById(R.id.ll_again);
        adContainer = (FrameLayout) findViewById(R.id.container_ad);

        exitButton.setOnClickListener((View v) -> onExitClick(v));

        againButton.setOnClickListener((View v) -> onReplayClick(v));
    }

    /**
     * getContext must be an Activity or this cast fails. This click path finishes the activity
     * directly, while the confirm-key path in onShield first stops playback and clears the
     * controller.
     */
    private void onExitClick(View v) {
        WasuStatistics.getInstance().spec_Click(pageLabel, moduleLabel, "退出了_2_1", null);
        Activity activity = (Activity) getContext();
        activity.finish();
    }


    /**
     * The flag is set before currentViewBack so that isAutoHide already returns true while the
     * controller leaves this view.
     */
    private void onReplayClick(View v) {
        WasuStatistics.getInstance().spec_Click(pageLabel, moduleLabel, "再看看_2_2", null);
        hideFlag = true;
        controller.currentViewBack(this.getId());
    }

    @Override
    public boolean onShield(KeyEvent keyEvent) {
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            int code = keyEvent.getKeyCode();
            switch (code) {
                // Back sets the flag, moves focus to the player when it is one of the two player
                // view classes, then breaks out and returns false.
                case KeyEvent.KEYCODE_BACK:
                    hideFlag = true;
                    if (controller.getPlayer() instanceof WasuPlayerView || controller.getPlayer() instanceof WasuLivePlayerView) {
                        ((View) controller.getPlayer()).requestFocus();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Down moves focus from the ad to the exit button and is always consumed, so
                    // focus cannot leave the overlay downward.
                    if (adContainer.hasFocus()) {
                        exitButton.requestFocus();
                    }
                    return true;
                // Up is consumed with no action, so focus cannot move upward out of the buttons.
                case KeyEvent.KEYCODE_DPAD_UP:
                    return true;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Left and right only swap focus between the two buttons; a press with focus
                    // elsewhere, such as on the ad, is still consumed.
                    if (againButton.isFocused()) {
                        exitButton.requestFocus();
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (exitButton.isFocused()) {
                        againButton.requestFocus();
                    }
                    return true;
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    hideFlag = true;
                    // The visibility check keeps a confirm press from acting while the overlay is
                    // hidden. The exit sequence stops playback and clears the controller's views
                    // before the activity finishes.
                    if (exitButton.isFocused() && getVisibility() == VISIBLE) {
                        WasuStatistics.getInstance().spec_Click(pageLabel, moduleLabel, "退出了_2_1", null);
                        controller.getPlayer().stopPlayback();
                        controller.clear();
                        controller.removeAllViews();
                        Activity activity = (Activity) getContext();
                        activity.finish();
                    } else if (againButton.isFocused() && getVisibility() == VISIBLE) {
                        WasuStatistics.getInstance().spec_Click(pageLabel, moduleLabel, "再看看_2_2", null);
                        // 再看看，隐藏退出提示，视频继续播放，焦点回到播放器
                        if (controller.getPlayer() instanceof WasuPlayerView || controller.getPlayer() instanceof WasuLivePlayerView) {
                            // Posting defers hideCurrentView until the current key dispatch has
                            // returned, and focus moves to the player right away.
                            controller.post(new Runnable() {
                                @Override
                                public void run() {
                                    controller.hideCurrentView();
                                }
                            });
                            ((View) controller.getPlayer()).requestFocus();
                        }
                    }
                    break;
                // Menu, mute, volume up and down, and any other key are consumed here, so none of
                // them reach the player while the prompt is open.
                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_VOLUME_MUTE:
                default:
                    return true;
            }

        } else {
            return false;
        }

        // Reached only after the back and confirm cases, which break instead of returning.
        return false;
    }

    @Override
    public boolean isAutoHide() {
        return hideFlag;
    }

    @Override
    public void setRelativeViews(IMediaControllerChildView<IMediaController>... relativeViews) {

    }

    @Override
    public List<IMediaControllerChildView<IMediaController>> getRelativeViews() {
        return null;
    }

    @SuppressLint("NewApi")
    @Override
    public void onShow(IMediaController controller) {
        // onShow needs a MediaController here; any other IMediaController makes this cast fail.
        this.controller = (MediaController) controller;
        controller.getPlayer().pause();

        // The listener makes the ad container focusable only when the started ad supports clicks,
        // so the D-pad cannot land on an ad that cannot be clicked.
        AdView adView = WasuAdEngine.getInstance().getImageAd(2521,
                R.drawable.ad_wasu_logo,
                true,
                null,
                false,
                new AdViewListener() {

                    @Override
                    public void AdStarted(AdExtension ext) {
                        if (ext != null && ext.isSupportClick()) {
                            adContainer.setFocusable(true);
                            bindAdClick(adContainer, ext);
                        } else {
                            adContainer.setFocusable(false);
                        }
                    }

                    @Override
                    public void AdLoaded(AdView.Property pro) {

                    }

                    @Override
                    public void AdBufferStart() {

                    }

                    @Override
                    public void AdBufferEnd() {

                    }

                    @Override
                    public void AdError() {

                    }

                    @Override
                    public void AdStopped() {

                    }

                    @Override
                    public void AdUserClose() {

                    }

                    @Override
                    public void AdSkipped() {

                    }

                    @Override
                    public void AdPause() {

                    }

                    @Override
                    public void AdResume() {

                    }

                    @Override
                    public void AdClickThru(AdExtension ext) {

                    }
                });
        // Old ad views are removed first. When no ad comes back the container is GONE and down-key
        // handling has no ad to leave.
        adContainer.removeAllViews();
        if (adView != null) {
            adContainer.addView(adView);
            adContainer.setVisibility(View.VISIBLE);
        } else {
            adContainer.setVisibility(View.GONE);
        }
        if (exitButton != null) {
            // 略微延迟一下对exit获取焦点操作
            exitButton.postDelayed(() -> focusExit(), 200);
        }
    }

    private void focusExit() {
        exitButton.requestFocus();
    }

    /**
     * A layout code that contains "detail", in any letter case, opens a detail page built from the
     * ad's category and asset ids. Any other code opens the ad's link URL. If the extension or its
     * layout code is null, a click does nothing.
     */
    private void bindAdClick(ViewGroup adView, final AdExtension extension) {
        if (adView != null) {
            adView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (extension != null && extension.getLayoutCode() != null) {
                        if (extension.getLayoutCode().toLowerCase().contains("detail")) {
                            String param = "&p=sntAssetDetail&k=1&v=3";
                            String commonUrl = BuilderTypeManager.getInstance().getCommonUrl(param, "&catId=" + extension.getCatid(), "&assetId=" + extension.getAssetid());
                            IntentMap.startIntent(context, null, extension.getLayoutCode(),
                                    commonUrl, null);
                        } else {
                            IntentMap.startIntent(context, null, extension.getLayoutCode(),
                                    extension.getLinkurl(), null);
                        }
                    }
                }
            });
        }
    }

    /**
     * Clears the flag so the next showing starts with isAutoHide false, then restarts playback.
     * For the matching player view type it also marks the player as not paused.
     */
    @Override
    public void onHide(IMediaController controller) {
        hideFlag = false;
        IMediaControl player = controller.getPlayer();
        player.start();
        if (player instanceof WasuPlayerView) {
            WasuPlayerView wasuPlayer = (WasuPlayerView) player;
            wasuPlayer.setIsPaused(false);
        }
    }

    @Override
    public void onAdStatusChanged(int status, int position) {

    }

    @Override
    public void onStart(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onResume(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onPause(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onStop(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onPrepareComplete(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onPreparing(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onSeeking(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public void onError(MediaPlayer mp, int what, int extra) {

    }

    @Override
    public void onInfo(MediaPlayer mp, int what, int extra) {

    }

    @Override
    public void onWasuError(int errorCode, String errorMsg) {
    }

    @Override
    public void onWasuPlayLimit(int type, String adId) {
    }

    @Override
    public void onProgress(int duration, int currentPosition, int bufferPercent) {
    }

    @SuppressLint("NewApi")
    @Override
    public void onFocusChange(View v, final boolean hasFocus) {

    }

    @Override
    public void clear() {

    }

    /**
     * Runs before the focused child sees the event, so back key-down is always consumed here and
     * returns to the previous view through the controller. Key-up and every other key go to normal
     * dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            hideFlag = true;
            controller.currentViewBack(this.getId());
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onStatusChanged(MediaPlayer player, int statusFlag) {
    }

    /**
     * Lets the controller set the value that isAutoHide reports.
     */
    public void setHideFlag(boolean hideFlag) {
        this.hideFlag = hideFlag;
    }
}
