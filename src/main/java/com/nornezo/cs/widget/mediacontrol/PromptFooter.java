/*
 * Hosts the recommend panel at the bottom of the media controller and filters remote-control keys
 * for it. onShow builds the panel on the first show or after clear(), or else just refreshes its
 * recommend type from the flag set through setBitrate, and then asks for focus. onShield throttles
 * key downs with a 150 ms lock that a Handler task releases, and forwards navigation and confirm
 * keys to the first child view. dispatchKeyEvent turns a Back press into
 * controller.currentViewBack for this view's id. clear() removes the panel, drops the lock and
 * cancels the pending release, so the next show starts fresh.
 */
package com.nornezo.cs.widget.mediacontrol;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import cn.com.nornezo.esports.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PromptFooter extends RelativeLayout implements IMediaControllerChildView<IMediaController> {

    /**
     * Answers whether the bitrate part of the panel is showing; isShowed asks it, and onShow
     * installs each newly built recommend panel as the checker.
     */
    interface ShowChecker {
        boolean onShow();
    }

    private ShowChecker bitrateShowListener;
    private RecommendPanelNew recommendPanel;
    /**
     * Set by an accepted key down in onShield and cleared by resetTask, onHide and clear(); while
     * it is true, key downs are swallowed.
     */
    private boolean inputLocked = false;

    private List<IMediaControllerChildView<IMediaController>> relativeViews = new ArrayList<>();

    private Handler handler;
    private Runnable resetTask;
    /**
     * Result of the last onShield call; it is reset to false at the start of each call, so key ups
     * and Back report unhandled.
     */
    private boolean keyHandled;
    private boolean fullScreen;

    private MediaController controller;

    /**
     * Passed to the panel's setRecommendType on every onShow, so a change takes effect only at the
     * next show.
     */
    private boolean bitrate;

    public PromptFooter(Context context) {
        super(context);
        initView(context);
    }

    public PromptFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PromptFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // This generated id is what dispatchKeyEvent passes to controller.currentViewBack.
        setId(MediaController.generateID());
        setFocusable(false);
        LayoutInflater.from(context).inflate(R.layout.media_controller_prompt_footer, this);
    }

    public void handleFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setBitrate(boolean bitrate) {
        this.bitrate = bitrate;
    }

    public boolean isShowed() {
        // After clear() the checker still points to the removed panel until onShow installs a new
        // one.
        return bitrateShowListener != null && bitrateShowListener.onShow();
    }


    @Override
    public void onShow(IMediaController mediaController) {
        // Stored for dispatchKeyEvent; a null controller, or one without asset info, leaves the
        // footer empty and does not request focus.
        controller = (MediaController) mediaController;
        if (controller != null && controller.getAssetInfo() != null) {
            // A panel that is not attached here has not been built yet. clear() removes it, so the
            // next show rebuilds it. Otherwise the existing panel is reused and only its recommend
            // type is refreshed.
            if (recommendPanel == null || recommendPanel.getParent() != this) {
                recommendPanel = new RecommendPanelNew(getContext(), controller);
                recommendPanel.setRecommendType(bitrate);
                // For these two asset-from values the new panel gets no speed control; the check
                // runs only when a panel is built, not when one is reused.
                if (((MediaController) mediaController).getAssetInfo().getAssetFrom() == 91 || ((MediaController) mediaController).getAssetInfo().getAssetFrom() == 29) {
                    recommendPanel.disableSpeedControl();
                }
                setOnBitrateShowListener(recommendPanel);
                addView(recommendPanel);
            } else {
                recommendPanel.setRecommendType(bitrate);
            }
            // Focus is requested after the panel is attached, so a focusable view inside it can
            // take key input.
            requestFocus();
        }
    }

    @Override
    public void onHide(IMediaController mediaController) {
        // Drops the throttle lock so the first key after the next show is not swallowed; a reset
        // still pending runs later and sets it false again, which changes nothing.
        inputLocked = false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // A Back down leaves this view through the controller and is consumed; controller is
            // set in onShow, so this relies on onShow having run first.
            controller.currentViewBack(getId());
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onShield(KeyEvent event) {
        keyHandled = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // ignore further key downs for 150 ms
            if (inputLocked) return true;
            inputLocked = true;
            // The Handler and task are created lazily on the first key down and kept until
            // clear(); new Handler() binds to the calling thread's Looper, so resetTask runs on
            // that thread.
            if (handler == null) handler = new Handler();
            if (resetTask == null) resetTask = new Runnable() {
                @Override
                public void run() {
                    inputLocked = false;
                }
            };
            // Example: with downs at 0, 100 and 200 ms, the first is handled and locks input, the
            // second returns true unprocessed, the reset at 150 ms unlocks, and the third is
            // handled.
            handler.postDelayed(resetTask, 150);
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_VOLUME_MUTE:
                    keyHandled = true;
                    break;
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_UP:
                    // forward navigation and confirm keys to the panel
                    View content = getChildAt(0);
                    // getChildAt(0) is null when the footer has no children, for example after
                    // clear(), and the key is then still reported as handled.
                    if (content != null) {
                        content.dispatchKeyEvent(event);
                    }
                    keyHandled = true;
                    break;
                // Back leaves keyHandled false, so onShield does not claim it.
                case KeyEvent.KEYCODE_BACK:
                    break;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                case KeyEvent.KEYCODE_VOLUME_UP:
                    keyHandled = true;
                    break;
                default:
                    keyHandled = true;
                    break;
            }

        }

        // Key ups always return false, since keyHandled was reset at the top and only key downs
        // set it.
        return keyHandled;
    }

    @Override
    public void clear() {
        // Detaching the panel makes onShow build a new one next time, because its parent is no
        // longer this footer.
        removeAllViews();
        inputLocked = false;
        fullScreen = false;
        if (handler != null) {
            // Removes the pending unlock and anything else queued, then drops both so the next key
            // down recreates them.
            handler.removeCallbacks(resetTask);
            handler.removeCallbacksAndMessages(null);
            resetTask = null;
            handler = null;
        }
    }

    /**
     * Player callbacks are ignored; only show, hide, keys and clear change the footer's state.
     */
    @Override
    public void onProgress(int progress, int secondProgress, int position) {

    }

    @Override
    public void onStatusChanged(MediaPlayer mp, int state) {

    }

    @Override
    public void onPreparing(MediaPlayer mp) {

    }

    @Override
    public void onPrepareComplete(MediaPlayer mp) {

    }

    @Override
    public void onStart(MediaPlayer mp) {

    }

    @Override
    public void onPause(MediaPlayer mp) {

    }

    @Override
    public void onStop(MediaPlayer mp) {

    }

    @Override
    public void onSeeking(MediaPlayer mp) {

    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    @Override
    public void onInfo(MediaPlayer mp, int what, int extra) {

    }

    @Override
    public void onError(MediaPlayer mp, int what, int extra) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public void onAdStatusChanged(int type, int status) {

    }

    @Override
    public void onWasuError(int errorCode, String errorMessage) {

    }

    @Override
    public void onWasuPlayLimit(int ifPlay, String httpurl) {

    }

    @SafeVarargs
    @Override
    public final void setRelativeViews(IMediaControllerChildView<IMediaController>... views) {
        // Appends rather than replaces, so repeated calls accumulate entries, duplicates included.
        Collections.addAll(relativeViews, views);
    }

    @Override
    public List<IMediaControllerChildView<IMediaController>> getRelativeViews() {
        // Returns the live list, so changes a caller makes also affect this footer.
        return relativeViews;
    }

    @Override
    public boolean isAutoHide() {
        return true;
    }

    @Override
    public void onResume(MediaPlayer mp) {

    }

    public void setOnBitrateShowListener(ShowChecker checker) {
        bitrateShowListener = checker;
    }

}
