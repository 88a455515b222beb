/*
 * Pay prompt shown as a child view of the media controller. onShow stores the controller, clears
 * hideFlag and takes focus; isAutoHide reports hideFlag, which the click handler and the back key
 * set to true. Clicking the prompt layout marks the player's prompt-pay click, hides the current
 * view and calls loadUnifyPay(-1). Keys are handled in dispatchKeyEvent rather than onShield,
 * branching on how many views the controller currently shows.
 */
package com.nornezo.cs.widget.mediacontrol;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.nornezo.esports.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PromptPay extends LinearLayout implements IMediaControllerChildView<IMediaController> {
    private Button promptPayButton;
    private List<IMediaControllerChildView<IMediaController>> relativeViews = new ArrayList<>();
    /**
     * Package-private, and also read and written through isHideFlag, setHideFlag and isAutoHide;
     * onShow and onHide reset it to false.
     */
    boolean hideFlag;
    private MediaController controller;
    private LinearLayout promptPayLayout;
    private TextView promptPayText;
    /**
     * Only recorded by handleFullScreen; nothing else here reads it.
     */
    private boolean fullScreen;

    /**
     * The prompt layout and its text are shown only in full screen and set to GONE otherwise, so
     * they take no space. initView must have run first, which every constructor ensures.
     */
    public void handleFullScreen(boolean isFullScreen) {
        fullScreen = isFullScreen;
        if (fullScreen) {
            promptPayLayout.setVisibility(VISIBLE);
            promptPayText.setVisibility(VISIBLE);
        } else {
            promptPayLayout.setVisibility(GONE);
            promptPayText.setVisibility(GONE);
        }
    }

    public boolean isHideFlag() {
        return hideFlag;
    }

    public void setHideFlag(boolean hideFlag) {
        this.hideFlag = hideFlag;
    }

    public PromptPay(Context context) {
        super(context);
        initView(context);
    }

    public PromptPay(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PromptPay(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setId(MediaController.generateID());
        LayoutInflater.from(context).inflate(R.layout.media_controller_prompt_pay, this);
        promptPayButton = findViewById(R.id.btn_prompt_pay);
        promptPayLayout = findViewById(R.id.ll_prompt_pay);
        promptPayText = findViewById(R.id.tv_prompt_pay);

        // The click needs controller to be set, so it relies on onShow having run and clear not
        // having been called since.
        promptPayLayout.setOnClickListener(this::onPromptPayClicked);
    }

    private void onPromptPayClicked(View view) {
        controller.getWasuPlayer().isPromptPayClick = true;
        // hideFlag is set before hideCurrentView, so isAutoHide already reports true while the
        // view is hidden; the pay flow starts with -1 only after hiding.
        hideFlag = true;
        controller.hideCurrentView();
        controller.getWasuPlayer().loadUnifyPay(-1);
    }

    @Override
    public boolean isAutoHide() {
        return hideFlag;
    }

    @Override
    public void onShow(IMediaController controller) {
        this.controller = (MediaController)controller;
        hideFlag = false;
        // Requesting focus routes the remote's key events through this view's dispatchKeyEvent.
        this.requestFocus();
    }

    @Override
    public void onHide(IMediaController controller) {
        hideFlag = false;

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // With fewer than two current views, key-down menu, back, left, right and down go to the
        // controller's handlers and are consumed. Back also sets hideFlag and passes this view's
        // id to currentViewBack. Other keys and key-up fall to the default dispatch.
        if (controller != null && controller.getCurrentViewListSize() < 2) {
            int eventAction = event.getAction();
            switch (eventAction) {
                case KeyEvent.ACTION_DOWN:
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_MENU:
                            controller.handleKeyMenu(true);
                            return true;
                        case KeyEvent.KEYCODE_BACK:
                            hideFlag = true;
                            controller.currentViewBack(getId());
                            return true;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            controller.handleKeyLeft(true);
                            return true;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            controller.handleKeyRight(true);
                            return true;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            controller.handleKeyDown(true);
                            return true;
                        default:
                            return super.dispatchKeyEvent(event);
                    }

            }
        } else if (controller != null) {
            int eventAction = event.getAction();
            switch (eventAction) {
                case KeyEvent.ACTION_DOWN:
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_BACK:
                            controller.hideCurrentView();
                            return true;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            return true;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            return true;
                    }

            }
        }
        return super.dispatchKeyEvent(event);
    }


    @Override
    public void clear() {
        controller = null;

    }

    @Override
    public void onWasuPlayLimit(int type, String desc) {

    }

    @Override
    public void onWasuError(int type, String desc) {

    }

    @Override
    public void onAdStatusChanged(int status, int seq) {

    }

    @Override
    public boolean onShield(KeyEvent event) {
        // Nothing is shielded here; key handling lives in dispatchKeyEvent.
        return false;
    }

    @Override
    public void onResume(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onStart(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onStop(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onPause(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onPrepareComplete(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onError(MediaPlayer mediaPlayer, int whatError, int extra) {

    }

    @Override
    public void onPreparing(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onInfo(MediaPlayer mediaPlayer, int type, int buffer) {

    }

    @Override
    public void onSeeking(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onStatusChanged(MediaPlayer mediaPlayer, int status) {

    }

    @Override
    public void onProgress(int position, int duration, int bufferPercent) {

    }

    @Override
    @SafeVarargs
    public final void setRelativeViews(IMediaControllerChildView<IMediaController>... views) {
        // Duplicates are appended as given. The call then requires views to hold at least one
        // element and controller to be non-null, since the first view's id is passed to
        // setVisibility.
        Collections.addAll(relativeViews, views);
        controller.setVisibility(true, true, views[0].getId());
    }

    @Override
    public List<IMediaControllerChildView<IMediaController>> getRelativeViews() {
        return relativeViews;
    }
}
