/*
 * Shows the time left in a playing ad, as a label in the media controller overlay. onShow stores
 * the controller and posts a task that runs itself again each second. Each run reads the player's
 * current ad duration and position, writes the difference divided by 100 into the label, and stops
 * once that quotient is zero. onHide and clear remove the pending task, so the label keeps its
 * last text until the view is shown again. On key-down, onShield returns false for the D-pad,
 * enter, back, menu and volume keys and true for any other key; it returns false for every key-up.
 */
package com.nornezo.cs.widget.mediacontrol;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.nornezo.esports.R;

import java.util.List;

/**
 *
 * @Descrip 视频广告提示控制
 */
public class PromptADCountdown extends FrameLayout implements IMediaControllerChildView<MediaController> {

    /**
     * Assigned only in onShow. The countdown task reads the player through it, so the task must
     * not run before onShow has been called; only onShow posts it.
     */
    private MediaController controller;

    private TextView countdownView;

    /**
     * Runs on this view's message queue. Each tick reads the ad duration and position again, so a
     * pause or seek during the ad shows on the next tick.
     */
    private Runnable countdownTask = new Runnable(){

        @Override
        public void run() {
            int diff = controller.getPlayer().getCurrentADDuration() - controller.getPlayer().getCurrentADPosition();
            // Integer division truncates. A duration of 15000 and a position of 3000 give 12000,
            // which becomes 120 and is shown. A gap of 50 becomes 0, which ends the loop.
            diff = diff / 100;
            if(diff == 0){
                // The label is not updated on this last pass, so it keeps the value from the
                // previous tick.
                removeCallbacks(this);
            }
            else{
                countdownView.setText("广告剩余"+diff+"秒");
                // The task schedules itself again instead of looping, which keeps the UI thread
                // free between ticks.
                postDelayed(this, 1000);
            }
        }

    };

    public PromptADCountdown(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public PromptADCountdown(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PromptADCountdown(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context){
        // The controller finds its child views by id (the exit prompt passes its own id to
        // currentViewBack), so each overlay takes an id from MediaController.generateID.
        setId(MediaController.generateID());
        LayoutInflater.from(context).inflate(R.layout.media_controller_prompt_ad_countdown, this);
        // The inflated layout must contain this TextView id, because the countdown task writes to
        // it without a null check.
        countdownView = (TextView)findViewById(R.id.prompt_countdown);
    }


    @Override
    public boolean onShield(KeyEvent keyEvent) {
        if(keyEvent.getAction() == KeyEvent.ACTION_DOWN){
            int code = keyEvent.getKeyCode();
            switch (code) {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                case KeyEvent.KEYCODE_VOLUME_MUTE:
                case KeyEvent.KEYCODE_VOLUME_UP:
                    return false;
                default:
                    return true;
            }
        }
        else{
            return false;
        }
    }

    @Override
    public void setRelativeViews(IMediaControllerChildView... views) {}

    @Override
    public List<IMediaControllerChildView<MediaController>> getRelativeViews() {
        return null;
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
    public void onSeeking(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onPreparing(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onPrepareComplete(MediaPlayer mediaPlayer) {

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

    /**
     * Calling onShow twice without onHide in between posts the same runnable twice, so two ticks
     * run each second until onHide or clear.
     */
    @Override
    public void onShow(MediaController controller) {
        this.controller = controller;
        post(countdownTask);
    }

    @Override
    public void onHide(MediaController controller) {
        // removeCallbacks drops every pending posting of the task, whichever call queued it.
        removeCallbacks(countdownTask);
    }

    @Override
    public void onAdStatusChanged(int status, int position) {

    }

    @Override
    public void onProgress(int duration, int currentPosition, int bufferPercent) {

    }

    @Override
    public void clear() {
        removeCallbacks(countdownTask);
    }

    @Override
    public boolean isAutoHide() {
        return false;
    }

    @Override
    public void onStatusChanged(MediaPlayer player, int statusFlag) {}
}
