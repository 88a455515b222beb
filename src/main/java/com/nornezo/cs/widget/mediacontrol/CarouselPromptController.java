/*
 * Shows a focusable carousel prompt with a channel name, a programme name and a start time, and
 * turns remote keys into calls on the carousel controller. setData fills in the text. onShow
 * stores the controller and takes focus, so dispatchKeyEvent receives D-pad and enter keys. Those
 * keys are forwarded to the controller before normal dispatch, and most player callbacks are left
 * empty.
 */
package com.nornezo.cs.widget.mediacontrol;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.nornezo.esports.R;

import com.nornezo.cs.utils.DateTimeUtil;

import java.util.Date;
import java.util.List;

public class CarouselPromptController extends FrameLayout  implements IMediaControllerChildView<IMediaController> {

    TextView channelNameView1;
    TextView channelNameView2;
    TextView assetNameView;
    TextView startTimeView;

    /**
     * Stored by onShow; dispatchKeyEvent dereferences it, so keys must not arrive before the first
     * onShow.
     */
    CarouselMediaController mediaController;

    public CarouselPromptController(@NonNull Context context) {
        super(context);
        init(context);
    }

    public void init(Context context){
        // 设置id
        setId(MediaController.generateID());

        // Focusable so that requestFocus in onShow can succeed and key events reach
        // dispatchKeyEvent.
        setFocusable(true);
        LayoutInflater.from(context).inflate(R.layout.media_controller_carousel_prompt,this);
        channelNameView1 = findViewById(R.id.tv_prompt_channel_name1);
        channelNameView2 = findViewById(R.id.tv_prompt_channel_name2);
        assetNameView = findViewById(R.id.tv_prompt_asset_name);
        startTimeView = findViewById(R.id.tv_prompt_start_time);
    }

    public void setData(String channelName,String assetName, Date startTime){
        // channelName must be non-null because its length is read. Names longer than three
        // characters are split across two views, so "ABCDE" gives "AB" and "CDE". A name of three
        // characters or fewer stays whole in the first view, and the second view is hidden.
        if(channelName.length()>3){
            channelNameView2.setVisibility(VISIBLE);

            channelNameView1.setText(channelName.substring(0,2));
            channelNameView2.setText(channelName.substring(2));
        }else {
            channelNameView2.setVisibility(GONE);
            channelNameView1.setText(channelName);
        }
        assetNameView.setText(assetName);
        // When no start time is given, the current time is formatted as HH:mm instead.
        if(startTime == null) startTime = new Date();
        startTimeView.setText(DateTimeUtil.formatDateTime(startTime,"HH:mm"));
    }

    @Override
    public boolean isAutoHide() {
        return true;
    }

    @Override
    public void onShow(IMediaController controller) {
        // This cast requires the controller to be a CarouselMediaController; any other type throws
        // ClassCastException.
        this.mediaController = (CarouselMediaController)controller;

        // Taking focus here is what routes later remote keys into dispatchKeyEvent below.
        requestFocus();
    }

    @Override
    public void onHide(IMediaController controller) {
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events trigger controller calls, and every event, handled or not, still
        // goes on to the normal dispatch below.
        if(event.getAction() == KeyEvent.ACTION_DOWN){
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    // The generated id tells the controller which child view is backing out.
                    mediaController.currentViewBack(getId());
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    mediaController.handleKeyUp();
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    mediaController.handleKeyDown();
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    // Right, center and enter first back out of this prompt and then ask the
                    // controller to act on the selection, in that order.
                    mediaController.currentViewBack(getId());
                    mediaController.handleKeyEnter();
                    break;
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onShield(KeyEvent event) {
        // Returns false for every key, whatever its action.
        return false;
    }

    @Override
    public void onResume(MediaPlayer player) {

    }

    @Override
    public void onPause(MediaPlayer player) {

    }

    @Override
    public void onStart(MediaPlayer player) {

    }

    @Override
    public void onStop(MediaPlayer player) {

    }

    @Override
    public void onError(MediaPlayer player, int what, int extra) {

    }

    @Override
    public void onWasuError(int what, String msg) {

    }

    @Override
    public void onWasuPlayLimit(int what, String msg) {

    }

    @Override
    public void onInfo(MediaPlayer player, int what, int extra) {

    }

    @Override
    public void onCompletion(MediaPlayer player) {

    }

    @Override
    public void onProgress(int time, int duration, int bufferPercent) {

    }

    @Override
    public void onPreparing(MediaPlayer player) {

    }

    @Override
    public void onPrepareComplete(MediaPlayer player) {

    }

    @Override
    public void onSeeking(MediaPlayer player) {

    }

    @Override
    public void onSeekComplete(MediaPlayer player) {

    }

    @Override
    public void onStatusChanged(MediaPlayer player, int status) {

    }

    @Override
    public void onAdStatusChanged(int position, int total) {

    }

    @Override
    public void clear() {

    }

    @Override
    public void setRelativeViews(IMediaControllerChildView<IMediaController>... boxes) {

    }

    @Override
    public List<IMediaControllerChildView<IMediaController>> getRelativeViews() {
        // Returns null rather than an empty list.
        return null;
    }
}
