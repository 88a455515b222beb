/*
 * Buffering overlay that shows a program name, a download rate and a notice. onShow takes the name
 * from a MediaController's asset info, or a default string, and resets the rate text to zero. It
 * then saves the device's total received byte count and, one second later, starts a task that
 * repeats every second and prints the kilobytes received since the last sample. handleFullScreen
 * shows or hides all three labels together; the view starts with them GONE. onHide and clear stop
 * the task. destory also sets a flag that stops an already running tick from scheduling itself
 * again, and the next onShow clears that flag.
 */
package com.nornezo.cs.widget.mediacontrol;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.TrafficStats;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.nornezo.esports.R;

import com.nornezo.cs.model.DemandProgram;
import com.nornezo.module.log.WLog;

import java.util.List;

/**
 *
 * @Descrip 缓冲提示控制
 */
public class PromptBuffer extends FrameLayout implements IMediaControllerChildView<IMediaController>{

    private IMediaController controller;

    private TextView nameView;
    private TextView rateView;
    private TextView noticeView;

    /**
     * The baseline for the next rate sample. getNetSpeed replaces it on every call, so each call
     * returns only the bytes received since the previous call.
     */
    private long lastRxBytes;

    private String bufferName;
    private String rateFormat;

    private int currDuration;
    /**
     * Set by handleFullScreen, reset to false by clear, and read by handleReady.
     */
    private boolean fullScreen;
    private String logTag = "PromptBuffer";

    /**
     * Set only by destory and reset by onShow. The speed task reads it to decide whether to run
     * again.
     */
    private boolean destroyed = false;


    private Runnable speedTask = new Runnable() {
        @Override
        public void run() {
            // If 2,097,152 bytes arrived since the last sample, getNetSpeed returns 2097152 and
            // integer division by 1024 gives 2048, which goes into the rate format string.
            rateView.setText(String.format(rateFormat, getNetSpeed()/1024));
            if (!destroyed) {
                // Removing before posting again leaves at most one pending copy of the task, even
                // if another copy was posted elsewhere.
                removeCallbacks(this);
                postDelayed(this, 1000);
            } else {
                removeCallbacks(this);
            }
        }
    };

    public PromptBuffer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public PromptBuffer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PromptBuffer(Context context) {
        super(context);
        initView(context);
    }

    public int getCurrDuration() {
        return currDuration;
    }

    public void setCurrDuration(int currDuration) {
        this.currDuration = currDuration;
    }

    private void initView(Context context){
        setId(MediaController.generateID());
        // The overlay takes no focus, so key focus stays on the player or other views while
        // buffering is shown.
        setFocusable(false);
        setFocusableInTouchMode(false);
        LayoutInflater.from(context).inflate(R.layout.media_controller_buffer, this);
        nameView = (TextView)findViewById(R.id.buffer_name);
        rateView = (TextView)findViewById(R.id.buffer_rate);
        noticeView = (TextView)findViewById(R.id.buffer_notice);
        // The notice stays empty until setAssetInfo picks a text for the asset type.
        noticeView.setText("");
        bufferName = getContext().getString(R.string.buffer_name);
        rateFormat = getContext().getString(R.string.buffer_rate);
        // The view starts in the non-full-screen state, with all three labels GONE until a caller
        // passes true.
        handleFullScreen(false);
    }

    /**
     * Asset types 0 and 1 get one notice string and every other type gets the other. If the view
     * or the asset is null, the notice is left unchanged.
     */
    protected void setAssetInfo(DemandProgram assetInfo) {
        if(noticeView != null && assetInfo != null){
            WLog.i(logTag, "assetType = "+assetInfo.getAssetType());
            if(assetInfo.getAssetType() == 0 || assetInfo.getAssetType() == 1){
                noticeView.setText(Html.fromHtml(getContext().getString(R.string.buffer_notice_single)));

            }else {
                noticeView.setText(Html.fromHtml(getContext().getString(R.string.buffer_notice)));
            }
        }
    }

    /**
     * TrafficStats.getTotalRxBytes counts bytes received by the whole device, not only this app.
     * The result is a byte count per second only because the task runs about once a second. A
     * difference above Integer.MAX_VALUE wraps when it is cast to int.
     */
    private int getNetSpeed() {
        long nowTotalRxBytes = TrafficStats.getTotalRxBytes();
        long speed_Byte = nowTotalRxBytes - lastRxBytes;
        lastRxBytes = nowTotalRxBytes;
        int count = (int) (speed_Byte / 1);
        return count;
    }

    /**
     * Shows or hides the name, rate and notice labels together and records the state for
     * handleReady.
     */
    public void handleFullScreen(boolean isFullScreen) {
        fullScreen = isFullScreen;
        if (isFullScreen) {
            nameView.setVisibility(VISIBLE);
            rateView.setVisibility(VISIBLE);
            noticeView.setVisibility(VISIBLE);
        } else {
            nameView.setVisibility(GONE);
            rateView.setVisibility(GONE);
            noticeView.setVisibility(GONE);
        }
    }

    public void handleReady(boolean ready) {
        if (!fullScreen) {
            return ;
        }
    }

    /**
     * Unlike the ad countdown, back key-down returns true here, as does any unlisted key. The
     * D-pad, enter, menu and volume keys return false, and so does every key-up.
     */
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
                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                case KeyEvent.KEYCODE_VOLUME_MUTE:
                case KeyEvent.KEYCODE_VOLUME_UP:
                    return false;
                case KeyEvent.KEYCODE_BACK:
                default:
                    return true;
            }

        }
        return false;
    }

    @Override
    public void setRelativeViews(IMediaControllerChildView<IMediaController>... views) {
    }

    @Override
    public List<IMediaControllerChildView<IMediaController>> getRelativeViews() {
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
     * For a live controller whose live info is present, the name label keeps whatever it last
     * showed. Other controller types also leave the name unchanged.
     */
    @Override
    public void onShow(IMediaController controller) {
        destroyed = false;
        this.controller = controller;
        if (controller instanceof MediaController) {
            MediaController vodController = (MediaController) controller;
            if (vodController.getAssetInfo() != null && !TextUtils.isEmpty(vodController.getAssetInfo().getTitle())) {
                nameView.setText(vodController.getAssetInfo().getTitle());
            }else{
                nameView.setText(bufferName);
            }
        } else if (controller instanceof LiveMediaController) {
            LiveMediaController liveController = (LiveMediaController) controller;
            if (liveController.getLiveInfo() == null) {
                nameView.setText(bufferName);
            }
        }
        // The rate shows 0 until the first real sample, one second after the overlay appears.
        rateView.setText(String.format(rateFormat, 0));
        // Taking the baseline here makes the first sample cover only the second after showing, not
        // the time since an earlier session or since boot.
        lastRxBytes = TrafficStats.getTotalRxBytes();
        if (!destroyed) {
            postDelayed(speedTask, 1000);
        } else {
            removeCallbacks(speedTask);
        }
    }

    @Override
    public void onHide(IMediaController controller) {
        removeCallbacks(speedTask);
    }

    @Override
    public void onAdStatusChanged(int status, int position) {

    }

    @Override
    public void onProgress(int duration, int currentPosition, int bufferPercent) {

    }

    /**
     * Resets the sampling state. A tick that runs before the next onShow takes a new baseline
     * measures from zero, so it would report the device's entire received total.
     */
    @Override
    public void clear() {
        removeCallbacks(speedTask);
        lastRxBytes = 0L;
        currDuration = 0;
        fullScreen = false;
    }

    @Override
    public boolean isAutoHide() {
        return false;
    }

    @Override
    public void onStatusChanged(MediaPlayer mediaPlayer, int statusFlag) {}

    /**
     * Setting destroyed between the two clear calls makes a tick that is already running see the
     * flag and stop instead of posting itself again. A later onShow sets the flag back to false.
     */
    public void destory() {
        WLog.i(logTag, "destory");
        clear();
        destroyed = true;
        clear();
        removeCallbacks(speedTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        WLog.i(logTag, "onDetachedFromWindow");
    }
}
