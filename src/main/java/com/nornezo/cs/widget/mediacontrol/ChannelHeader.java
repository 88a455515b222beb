/*
 * Shows the header of the live player and fills in the channel name each time the live controller
 * displays it. init inflates the layout and binds the channel name, time and show name views.
 * onShow looks up the name for the controller's current channel id in the controller's live info.
 * The player callbacks are empty, and onShield returns false for every key.
 */
package com.nornezo.cs.widget.mediacontrol;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.nornezo.esports.R;

import java.util.List;

/**
 * Function：播放器头部（主要是直播用）
 */
public class ChannelHeader extends LinearLayout
        implements IMediaControllerChildView<LiveMediaController> {
    //视图
    private TextView channelNameView;
    private TextView channelTimeView;
    private TextView showNameView;

    //媒体控制
    private LiveMediaController mediaController;

    public ChannelHeader(Context context) {
        super(context);
        init(context);
    }

    public ChannelHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChannelHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // 设置id
        setId(MediaController.generateID());

        LayoutInflater.from(context).inflate(R.layout.media_controller_channel_header, this);
        channelNameView = findViewById(R.id.channel_name);
        channelTimeView = findViewById(R.id.channel_time);
        showNameView = findViewById(R.id.show_name);
    }

    @Override
    public void onPrepareComplete(MediaPlayer player) {

    }

    @Override
    public void onStart(MediaPlayer player) {

    }

    @Override
    public void onResume(MediaPlayer player) {

    }

    @Override
    public void onPause(MediaPlayer player) {

    }

    @Override
    public void onStop(MediaPlayer player) {

    }

    @Override
    public void onError(MediaPlayer videoView, int what, int extra) {

    }

    @Override
    public void onWasuError(int what, String msg) {

    }

    @Override
    public void onWasuPlayLimit(int what, String msg) {

    }

    @Override
    public void onInfo(MediaPlayer videoView, int what, int extra) {

    }

    @Override
    public void onCompletion(MediaPlayer videoView) {

    }

    @Override
    public void onProgress(int progress, int duration, int percent) {

    }

    @Override
    public void onPreparing(MediaPlayer player) {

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
    public boolean onShield(KeyEvent event) {
        return false;
    }

    @Override
    public void onShow(LiveMediaController controller) {
        this.mediaController = controller;

        //获取频道名称
        if (mediaController != null && mediaController.getLiveInfo() != null) {
            // The name is looked up by the controller's current channel id, so the header shows
            // whichever channel is current each time it is shown.
            channelNameView.setText(mediaController.getLiveInfo().getChannelName(controller.getChannelId()));
        }
    }

    @Override
    public void onHide(LiveMediaController controller) {

    }

    @Override
    public boolean isAutoHide() {
        // Returns true, like the carousel prompt views, unlike the loading prompt.
        return true;
    }

    @Override
    public void clear() {

    }

    @Override
    public void setRelativeViews(IMediaControllerChildView<LiveMediaController>... boxes) {

    }

    @Override
    public List<IMediaControllerChildView<LiveMediaController>> getRelativeViews() {
        // Returns null rather than an empty list, so callers must check for null.
        return null;
    }
}
