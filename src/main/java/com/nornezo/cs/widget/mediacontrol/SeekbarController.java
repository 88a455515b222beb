/*
 * Draws a playback seek bar whose labels show elapsed time and total duration, and turns
 * left/right key presses into accelerating seeks. Each onShow reads the parent MediaController's
 * player and works out the bar's maximum, which may be a preview length rather than the full
 * duration, plus the key step and the starting position. While the user presses keys, progress
 * moves only in the view; a pending runnable then issues a single seekTo 500 ms after the last
 * press. The player calls onProgress, onSeeking and onSeekComplete to keep the bar in step, unless
 * a key or player seek is under way.
 */
package com.nornezo.cs.widget.mediacontrol;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.com.nornezo.esports.R;

import com.nornezo.cs.model.EsportsCarouselModel;
import com.nornezo.cs.widget.videoview.WasuPlayerView;
import com.nornezo.module.log.WLog;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

@SuppressLint("NewApi")
public class SeekbarController extends FrameLayout implements
        SeekBar.OnSeekBarChangeListener, IMediaControllerChildView<IMediaController> {
    /**
     * Static, so the step and the acceleration below are shared by every instance; onShow
     * recomputes the step on each show.
     */
    private static int seekStepMs = 30 * 1000;
    /**
     * Grows by 1.1 on each seek key press and goes back to 1 when resetSeekRunnable runs, so quick
     * repeated presses seek further each time.
     */
    private static float seekAcceleration = 1f;
    private TextView totalDurationText;
    private TextView currentDurationText;
    private TextView startDurationText;
    private LinearLayout currentDurationLayout;
    private SeekBar seekBar;
    private WasuPlayerView playerView;
    private ImageView seekIndicator;
    /**
     * X offset where the seek track begins; onProgressChanged adds it when placing the time label.
     */
    private float seekStartX;
    /**
     * Upper cap applied only to forward seeks; Integer.MAX_VALUE means only the bar's max limits
     * them. clear() restores it.
     */
    private int limitTime = Integer.MAX_VALUE;
    private MediaController mediaController;
    private boolean isLive;
    private boolean isPreview;
    private boolean isKeySeeking;
    private boolean isPlayerSeeking;
    /**
     * Measured width of the bar, cached after the first layout; -1 means not yet measured, so
     * onShow defers positioning until after layout.
     */
    private int seekBarWidth = -1;
    /**
     * Player offset that is subtracted from positions when the player reports no duration.
     */
    private int timeOffset = 0;
    /**
     * Views registered via setRelativeViews, without duplicates.
     */
    private List<IMediaControllerChildView<IMediaController>> relativeViews = new ArrayList<IMediaControllerChildView<IMediaController>>();

    public SeekbarController(Context context) {
        super(context);
        initView(context);
    }

    public SeekbarController(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SeekbarController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public int getLimitTime() {
        return limitTime;
    }

    public void setLimitTime(int limitTime) {
        this.limitTime = limitTime;
    }

    private void initView(Context context) {
        // Takes its id from MediaController, which is later passed back through
        // currentViewBack(getId()).
        setId(MediaController.generateID());

        LayoutInflater inflate = LayoutInflater.from(context);
        View view = inflate.inflate(R.layout.media_controller_seekbar, this);
        totalDurationText = (TextView) view.findViewById(R.id.total_duration);
        currentDurationLayout = (LinearLayout) view.findViewById(R.id.ll_current_duration);
        currentDurationText = (TextView) view.findViewById(R.id.current_duration);
        startDurationText = (TextView) view.findViewById(R.id.start_duration);
        seekBar = (SeekBar) view.findViewById(R.id.seekbar);
        seekIndicator = (ImageView) view.findViewById(R.id.seek_indicator);
        // Read during construction, before any layout pass of this view.
        seekStartX = seekBar.getLeft() + seekBar.getPaddingLeft();
        currentDurationLayout.setTranslationX(seekStartX);
        isPreview = false;
    }

    private void setSeekIndicatorVisible(boolean visible) {
        seekIndicator.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    protected void resetSeekIndicatorToPause() {
        seekIndicator.setImageResource(R.drawable.media_controller_seekbar_pause_indicator);
    }

    @Override
    public void onShow(IMediaController parent) {
        currentDurationLayout.setVisibility(INVISIBLE);
        mediaController = (MediaController) parent;
        playerView = mediaController.getWasuPlayer();
        timeOffset = playerView.getOffset();
        // The player's duration is read here, before the preview rules below can replace it.
        int duration = parent.getPlayer().getDuration();

        // isLive is decided again on each onShow from the player's duration.
        isLive = duration <= 0;

        if (playerView != null && playerView.playType == 2) {
            // A preview applies only when both the URL price and the original price equal 99999;
            // its length comes from the first channel's preview time in seconds.
            if (playerView.getUrlProperty() != null && playerView.getUrlProperty().getPrice() == 99999D && playerView.getmOriginPrice() == 99999D) {
                //试看
                isPreview = true;
                try {
                    int previewPlayTime = Integer.valueOf(((EsportsCarouselModel.ChannelBean) playerView.getCarouselMode().getData3().getChannelList().get(0)).getChannelPreviewTime());
                    if (previewPlayTime > 0) {
                        duration = previewPlayTime * 1000;
                    } else {
                        duration = 1 * 60 * 1000;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    duration = 1 * 60 * 1000;
                }
            } else if (playerView.getDuration() > 0) {
                isPreview = true;
                duration = playerView.getDuration();
            } else {
                isPreview = false;
                duration = 0;
            }
        } else if (mediaController.getWasuPlayer().getAssetInfo() != null &&
                mediaController.getWasuPlayer().getAssetInfo().getAssetFrom() == 91 &&
                mediaController.getWasuPlayer().getAssetInfo().getAssetType() == 1 &&
                mediaController.getWasuPlayer().getUrlProperty() != null && mediaController.getWasuPlayer().getUrlProperty().getPrice() == 99999D && mediaController.getWasuPlayer().getmOriginPrice() == 99999D) {
            // Preview time is in seconds and is converted to ms, with a five-minute fallback.
            if (mediaController.getWasuPlayer().assetSeries.getPreviewTime() > 0) {
                duration = mediaController.getWasuPlayer().assetSeries.getPreviewTime() * 1000;
            } else {
                duration = 5 * 60 * 1000;
            }

        } else if (parent != null && mediaController.getWasuPlayer() != null &&
                mediaController.getWasuPlayer().mbNeedPay &&
                mediaController.getWasuPlayer().assetSeries.getPreviewTime() > 0 &&
                mediaController.getWasuPlayer().getAssetInfo() != null &&
                mediaController.getWasuPlayer().getAssetInfo().getOttEarly() != null &&
                !mediaController.getWasuPlayer().getAssetInfo().getOttEarly().equals("1")) {

            if (mediaController.getWasuPlayer().assetSeries.getPreviewTime() > 0) {
                duration = mediaController.getWasuPlayer().assetSeries.getPreviewTime() * 1000;
            } else {
                duration = 5 * 60 * 1000;
            }
        }

        // Short media gets a tenth of its length as the step, e.g. 20000 ms gives 2000 ms; a
        // duration of 0 gives a step of 0. Anything longer uses 30 s.
        if (duration <= 30 * 1000) {
            seekStepMs = duration / 10;
        } else {
            seekStepMs = 30 * 1000;
        }

        int startPosition = parent.getPlayer().getCurrentPosition();
        // For live streams the position is shifted by the player offset, or set to 0 when no
        // length is known. For other media it is clamped to the bar's max, e.g. a position of
        // 70000 with a 60000 preview shows 60000.
        if (isLive) {
            if (duration <= 0) {
                startPosition = 0;
            } else {
                startPosition = startPosition - timeOffset;
            }
        } else if (startPosition > duration) {
            startPosition = duration;
        }

        // Listener is attached here and removed in onHide, so bar changes only trigger
        // onProgressChanged while shown.
        seekBar.setOnSeekBarChangeListener(this);
        currentDurationText.setText(formatTime(startPosition));
        startDurationText.setText(formatTime(startPosition));
        totalDurationText.setText(formatTime(duration));
        seekBar.setMax(duration);
        seekBar.setKeyProgressIncrement(seekStepMs);
        seekBar.setProgress(startPosition);
        // On the first show the bar has not been measured yet, so the label is placed after layout
        // through post(); later shows reuse the cached width.
        if (seekBarWidth < 0) {
            final int startPos = startPosition;
            seekBar.post(new Runnable() {
                @Override
                public void run() {
                    seekBarWidth = seekBar.getMeasuredWidth();
                    onProgressChanged(seekBar, startPos, false);
                }
            });
        } else {
            onProgressChanged(seekBar, startPosition, false);
        }

        // The indicator is shown only while the player is paused.
        setSeekIndicatorVisible(!parent.getPlayer().isPlaying());
        // Takes focus so that dispatchKeyEvent receives the D-pad keys.
        requestFocus();
    }

    @Override
    public void onHide(IMediaController parent) {
        seekBar.setOnSeekBarChangeListener(null);
    }

    /**
     * Filters keys for the controller. Returning true consumes the key; false lets it through.
     * Right and left seek in the same way as dispatchKeyEvent, but return false for live streams
     * or when the bar is shorter than one step.
     */
    @Override
    public boolean onShield(KeyEvent event) {
        int progress;

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            progress = seekBar.getProgress();

            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    return false;
                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_VOLUME_MUTE:
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // The time label is made visible even when the guard below rejects the seek.
                    currentDurationLayout.setVisibility(VISIBLE);
                    if (seekBar.getMax() < seekStepMs || isLive) {
                        return false;
                    }

                    seekIndicator.setImageResource(R.drawable.media_controller_seekbar_forward_indicator);
                    isKeySeeking = true;
                    // Acceleration is raised before it is used, so the first press moves 1.1
                    // steps: from 60000 with a 30000 step, progress becomes 93000.
                    seekAcceleration *= 1.1f;
                    setSeekIndicatorVisible(true);
                    // Cancelling the pending seek means a series of presses 500 ms apart or closer
                    // ends in just one seekTo, issued with the final progress.
                    removeCallbacks(resetSeekRunnable);
                    progress = (int) (progress + seekStepMs * seekAcceleration);
                    // The forward result is clamped first to limitTime and then to the bar max.
                    if (progress > limitTime) {
                        progress = limitTime;
                    }
                    if (progress > seekBar.getMax()) {
                        progress = seekBar.getMax();
                    }
                    seekBar.setProgress(progress);
                    currentDurationText.setText(formatTime(progress));
                    startDurationText.setText(formatTime(progress));
                    postDelayed(resetSeekRunnable, 500);
                    return true;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    currentDurationLayout.setVisibility(VISIBLE);
                    if (seekBar.getMax() < seekStepMs || isLive) {
                        return false;
                    }

                    seekIndicator.setImageResource(R.drawable.media_controller_seekbar_back_indicator);
                    isKeySeeking = true;
                    seekAcceleration *= 1.1f;
                    setSeekIndicatorVisible(true);
                    removeCallbacks(resetSeekRunnable);
                    progress = (int) (progress - seekStepMs * seekAcceleration);
                    // Backward seeks are clamped only at 0; limitTime does not apply.
                    if (progress < 0) {
                        progress = 0;
                    }
                    seekBar.setProgress(progress);
                    currentDurationText.setText(formatTime(progress));
                    startDurationText.setText(formatTime(progress));
                    postDelayed(resetSeekRunnable, 500);
                    return true;
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    currentDurationLayout.setVisibility(INVISIBLE);
                    return false;
                default:
                    return true;
            }
        }
        return false;
    }

    /**
     * Handles seek keys while this view has focus. Unlike onShield, it also skips seeking when the
     * player reports no duration, and unhandled cases fall through to super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int progress;

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            progress = seekBar.getProgress();

            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // For live streams the label is not shown and the key goes on to super.
                    if (isLive) {
                        break;
                    }
                    currentDurationLayout.setVisibility(VISIBLE);
                    if (seekBar.getMax() < seekStepMs || mediaController.getPlayer().getDuration() <= 0) {
                        break;
                    }

                    seekIndicator.setImageResource(R.drawable.media_controller_seekbar_forward_indicator);
                    isKeySeeking = true;
                    seekAcceleration *= 1.1f;
                    setSeekIndicatorVisible(true);
                    removeCallbacks(resetSeekRunnable);
                    progress = (int) (progress + seekStepMs * seekAcceleration);
                    if (progress > limitTime) {
                        progress = limitTime;
                    }
                    if (progress > seekBar.getMax()) {
                        progress = seekBar.getMax();
                    }
                    seekBar.setProgress(progress);
                    currentDurationText.setText(formatTime(progress));
                    startDurationText.setText(formatTime(progress));
                    postDelayed(resetSeekRunnable, 500);
                    return true;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (isLive) {
                        break;
                    }
                    currentDurationLayout.setVisibility(VISIBLE);
                    if (seekBar.getMax() < seekStepMs || mediaController.getPlayer().getDuration() <= 0) {
                        break;
                    }

                    seekIndicator.setImageResource(R.drawable.media_controller_seekbar_back_indicator);
                    isKeySeeking = true;
                    seekAcceleration *= 1.1f;
                    setSeekIndicatorVisible(true);
                    removeCallbacks(resetSeekRunnable);
                    progress = (int) (progress - seekStepMs * seekAcceleration);
                    if (progress < 0) {
                        progress = 0;
                    }
                    seekBar.setProgress(progress);
                    currentDurationText.setText(formatTime(progress));
                    startDurationText.setText(formatTime(progress));
                    postDelayed(resetSeekRunnable, 500);
                    return true;
                // These keys hand control back to MediaController with this view's id, and the
                // event is consumed.
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    mediaController.currentViewBack(getId());
                    return true;
                default:
                    break;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void clear() {
        limitTime = Integer.MAX_VALUE;
        isKeySeeking = false;
        isPlayerSeeking = false;
        removeCallbacks(resetSeekRunnable);
    }

    /**
     * Places the current-time label centred above the thumb. With seekBarWidth 1000, 20 px padding
     * on each side, progress 30000 of max 120000 and a 100 px label, the label goes to 0.25*960 +
     * seekStartX - 50, which is 190 + seekStartX.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // No repositioning happens while the controller's state is 1; onProgress has the same
        // guard.
        if (mediaController.getCurState() == 1) {
            return;
        }
        float seekThumbWidth = currentDurationLayout.getMeasuredWidth() / 2F;
        float currentX = seekBarWidth - this.seekBar.getPaddingLeft() - this.seekBar.getPaddingRight();
        // A max of 0 gives a percent of 0, avoiding division by zero.
        float progressPercent = this.seekBar.getMax() > 0 ? progress * 1F / this.seekBar.getMax() * 1F : 0F;
        float currentDurationLayoutX = progressPercent * currentX + seekStartX - seekThumbWidth;
        currentDurationLayout.setTranslationX(currentDurationLayoutX);
    }

    /**
     * Converts ms to "H : MM : SS", or "00 : MM : SS" under one hour. For example, 3725000 gives
     * "1 : 02 : 05" and 65000 gives "00 : 01 : 05"; sub-second parts are dropped.
     */
    private String formatTime(int position) {
        int totalSeconds = (int) (position / 1000F);

        int seconds = (int) (totalSeconds % 60F);
        int minutes = (int) (totalSeconds / 60F % 60F);
        int hours = (int) (totalSeconds / 3600F);

        StringBuilder formatBuilder = new StringBuilder();
        Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
        formatBuilder.setLength(0);
        String time = "";
        if (hours > 0) {
            // format() writes into formatBuilder and returns the Formatter, whose toString gives
            // the builder's text.
            time = formatter.format("%d : %02d : %02d", hours, minutes, seconds).toString();
        } else {
            time = formatter.format("00 : %02d : %02d", minutes, seconds).toString();
        }

        formatter.close();
        return time;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStart(MediaPlayer mp) {

    }

    /**
     * Runs 500 ms after the last seek key press. It resets acceleration and then commits the bar's
     * progress to the player with seekTo.
     */
    private Runnable resetSeekRunnable = new Runnable() {

        @Override
        public void run() {
            // Outside a playback state no seek is issued.
            if(!mediaController.getPlayer().isInPlaybackState()) {
                seekAcceleration = 1f;
                isKeySeeking = false;
                return;
            }
            seekAcceleration = 1f;
            setSeekIndicatorVisible(false);
            mediaController.getPlayer().seekTo(seekBar.getProgress());
            isKeySeeking = false;
        }
    };

    @Override
    public void onAdStatusChanged(int adType, int extra) {

    }

    @Override
    public void onStop(MediaPlayer mp) {

    }

    @Override
    public void onPreparing(MediaPlayer mp) {

    }

    @Override
    public void onPrepareComplete(MediaPlayer mp) {

    }

    @Override
    public void onInfo(MediaPlayer mp, int info, int extra) {

    }

    @Override
    public void onPause(MediaPlayer mp) {
        // Same image as resetSeekIndicatorToPause.
        seekIndicator.setImageResource(R.drawable.media_controller_seekbar_pause_indicator);
    }

    @Override
    public void onResume(MediaPlayer mp) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    /**
     * Keeps the bar and both labels in step with playback. It skips updates during a key seek, so
     * user-chosen progress is not overwritten, and during a player seek or when the bar max is
     * exactly 100.
     */
    @Override
    public void onProgress(int progress, int arg1, int arg2) {
        if (mediaController.getCurState() == 1) {
            return;
        }
        // Live streams are updated only in preview mode.
        if (!isLive || isPreview) {
            if (!isKeySeeking && !isPlayerSeeking && seekBar.getMax() != 100) {
                int currDuration = 0;
                // When the player reports no duration, the offset is removed: a progress of 95000
                // with offset 5000 shows 90000.
                if (mediaController.getPlayer().getDuration() <= 0) {
                    currDuration = progress - timeOffset;
                } else {
                    currDuration = progress;
                }
                WLog.i("SeekbarController", "onProgress: " + progress + "arg1:" + arg1 + " arg2:" + arg2);
                WLog.i("SeekbarController", "currDuration: " + currDuration);
                seekBar.setProgress(currDuration);
                currentDurationText.setText(formatTime(currDuration));
                startDurationText.setText(formatTime(currDuration));
            }
        }
    }

    @Override
    public void onWasuError(int errCode, String errMsg) {

    }

    @Override
    public void onWasuPlayLimit(int errCode, String errMsg) {

    }

    @Override
    public void onError(MediaPlayer mp, int what, int extra) {

    }

    /**
     * The flag stays set until onSeekComplete, and onProgress makes no updates in the meantime.
     */
    @Override
    public void onSeeking(MediaPlayer mp) {
        isPlayerSeeking = true;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        isPlayerSeeking = false;
    }

    @Override
    public void onStatusChanged(MediaPlayer mp, int status) {

    }

    @Override
    public void setRelativeViews(IMediaControllerChildView<IMediaController>... views) {
        for (IMediaControllerChildView<IMediaController> view : views) {
            if (!relativeViews.contains(view)) {
                relativeViews.add(view);
            }
        }
    }

    @Override
    public List<IMediaControllerChildView<IMediaController>> getRelativeViews() {
        // Returns the internal list itself, so changes made by callers affect this view.
        return relativeViews;
    }

    @Override
    public boolean isAutoHide() {
        return true;
    }

}
