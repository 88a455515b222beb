/*
 * Shows a loading prompt with a title line and a download-rate line that refreshes about once a
 * second while the controller displays it. onShow writes the title, shows a rate of 0, reads the
 * device-wide received-byte counter as a baseline and posts speedUpdater. Each tick then shows the
 * bytes received since the previous reading, in KB, and reposts itself until destory sets stopped.
 * handleFullScreen swaps text sizes and margins between two layouts, and init applies the windowed
 * one; most player callbacks are left empty.
 */
package com.nornezo.cs.widget.mediacontrol;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.TrafficStats;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.nornezo.esports.R;

import com.nornezo.module.log.WLog;

import java.util.List;

/**
 * 数据加载提示视图
 */
public class CarouselPromptBuffer extends FrameLayout implements IMediaControllerChildView<IMediaController> {
    private String logTag = "PromptBuffer";

    //控件
    private TextView nameView;
    private TextView rateView;
    private TextView noticeView;
    //数据
    public String nameString;
    /**
     * Pattern from R.string.buffer_rate; String.format fills it with one int, the rate in KB, so
     * the resource must take a single integer argument.
     */
    private String rateFormat;
    /**
     * Received-byte counter value at the previous reading; getNetSpeed measures against it and
     * replaces it on every call.
     */
    private long lastRxBytes;
    //状态
    private boolean stopped = false;
    private boolean isFullScreen;

    public CarouselPromptBuffer(Context context) {
        super(context);
        init(context);
    }

    public CarouselPromptBuffer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CarouselPromptBuffer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Each instance gets a generated id from MediaController rather than one from a layout
        // file.
        setId(MediaController.generateID());
        LayoutInflater.from(context).inflate(R.layout.media_controller_buffer, this);

        nameView = findViewById(R.id.buffer_name);
        rateView = findViewById(R.id.buffer_rate);
        noticeView = findViewById(R.id.buffer_notice);
        noticeView.setVisibility(GONE);

        // nameString holds the default title; onShow writes it back on every show, replacing any
        // text given earlier through setName.
        nameString = getContext().getString(R.string.buffer_name);
        rateFormat = getContext().getString(R.string.buffer_rate);
        // Applies the windowed sizes and margins so the view starts in a known layout before any
        // full-screen change.
        handleFullScreen(false);
    }

    /**
     * Returns the bytes received device-wide since the previous call, cast to int, and moves the
     * baseline forward. speedUpdater calls it once a second, so the difference approximates bytes
     * per second: a baseline of 5,000,000 and a reading of 5,512,000 give 512,000, which is shown
     * as 500 after division by 1024.
     */
    private int getNetSpeed() {
        long current = TrafficStats.getTotalRxBytes();
        long rate = current - lastRxBytes;
        lastRxBytes = current;
        return (int) rate;
    }

    public void handleFullScreen(boolean fullScreen) {
        isFullScreen = fullScreen;
        if (fullScreen) {
            // getDimension already converts sp and dp to pixels, so sizes are set in
            // COMPLEX_UNIT_PX to avoid scaling them a second time.
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.nornezo.update.R.dimen.s_36sp));
            // This cast requires the inflated layout to place these views inside a RelativeLayout.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) nameView.getLayoutParams();
            lp.bottomMargin = (int) getResources().getDimension(com.nornezo.update.R.dimen.d_35dp);
            nameView.setLayoutParams(lp);

            rateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.nornezo.update.R.dimen.s_20sp));
            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) rateView.getLayoutParams();
            lp2.topMargin = (int) getResources().getDimension(com.nornezo.update.R.dimen.d_14dp);
            lp2.bottomMargin = (int) getResources().getDimension(com.nornezo.update.R.dimen.d_35dp);
            rateView.setLayoutParams(lp2);
        } else {
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.nornezo.update.R.dimen.s_24sp));
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) nameView.getLayoutParams();
            lp.bottomMargin = (int) getResources().getDimension(com.nornezo.update.R.dimen.d_10dp);
            nameView.setLayoutParams(lp);

            rateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.nornezo.update.R.dimen.s_13sp));
            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) rateView.getLayoutParams();
            lp2.topMargin = (int) getResources().getDimension(com.nornezo.update.R.dimen.d_2dp);
            lp2.bottomMargin = 0;
            rateView.setLayoutParams(lp2);
        }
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
        // Only key-down events are sorted here, and every other action returns false. Among
        // key-downs, D-pad, volume, mute, menu and enter return false, while back and every
        // unlisted key return true.
        int action = event.getAction();
        if (action == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_VOLUME_UP:
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_VOLUME_MUTE:
                case KeyEvent.KEYCODE_ENTER:
                    return false;
                case KeyEvent.KEYCODE_BACK:
                default:
                    return true;
            }
        }
        return false;
    }

    @Override
    public void onShow(IMediaController controller) {
        stopped = false;

        nameView.setText(nameString);
        WLog.i(logTag, "setName: " + nameString);
        // The rate line starts at 0 and keeps that value until the first tick one second later.
        rateView.setText(String.format(rateFormat, 0));

        // Reseeding the baseline here means the first tick measures one second of traffic, not
        // everything since the last reading or since clear() zeroed it.
        lastRxBytes = TrafficStats.getTotalRxBytes();

        //速率刷新
        if (!stopped) {
            // stopped was set false just above, so this branch is the one taken and the first tick
            // is always posted.
            postDelayed(speedUpdater, 1000);
        } else {
            removeCallbacks(speedUpdater);
        }
    }

    @Override
    public void onHide(IMediaController controller) {

    }

    /**
     * 速率刷新
     */
    private Runnable speedUpdater = new Runnable() {
        @Override
        public void run() {
            // Integer division shows whole KB only and drops any remainder below 1024 bytes.
            rateView.setText(String.format(rateFormat, getNetSpeed() / 1024));
            if (!stopped) {
                // Removing before reposting collapses any extra pending copies, such as a second
                // one queued by a repeated onShow, into one chain of one-second ticks.
                removeCallbacks(this);
                postDelayed(this, 1000);
            } else {
                removeCallbacks(this);
            }
        }
    };

    @Override
    public boolean isAutoHide() {
        // Returns false, unlike the other prompt views here, which return true.
        return false;
    }

    /************************************
     *                                  *
     *               控制器               *
     *                                  *
     ***********************************/
    @Override
    public void clear() {
        // Resets only the rate baseline and the full-screen flag; text sizes and margins keep
        // their last values until handleFullScreen runs again.
        lastRxBytes = 0;
        isFullScreen = false;
    }

    /**
     * A null name is ignored and leaves the current title. Text set here lasts only until the next
     * onShow writes nameString back.
     */
    public void setName(String name) {
        if (name == null) {
            return;
        }
        WLog.i(logTag, "setName: " + name);
        nameView.setText(name);
    }

    public void destory() {
        WLog.i(logTag, "destory");
        clear();
        // With stopped set, a tick that is already running ends its chain, and removeCallbacks
        // below drops the pending one, so no further rate updates are posted.
        stopped = true;
        clear();
        removeCallbacks(speedUpdater);
    }

    @Override
    public void setRelativeViews(IMediaControllerChildView<IMediaController>... boxes) {

    }

    @Override
    public List<IMediaControllerChildView<IMediaController>> getRelativeViews() {
        // Returns null rather than an empty list, so callers must check for null.
        return null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        WLog.i(logTag, "onDetachedFromWindow");
    }
}
