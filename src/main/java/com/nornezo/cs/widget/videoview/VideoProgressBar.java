/*
 * Shows the preview-progress bar and a "minutes of preview" tip under a windowed player. It starts
 * hidden. On prepare-complete it becomes visible if the player is not full screen, and it reads
 * prices, preview times and durations from the player to set the bar's maximum and the tip.
 * onProgress then moves the bar, and screen changes, stop and play-over hide it. setPlayView must
 * be called before media events arrive, because several callbacks read player.
 */
package com.nornezo.cs.widget.videoview;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.com.nornezo.esports.R;

import com.media.IMediaListener;
import com.nornezo.cs.model.EsportsCarouselModel;
import com.nornezo.cs.widget.mediacontrol.MediaController;

/**
 * 试看播放进度条
 */

public class VideoProgressBar extends LinearLayout implements IMediaListener, WasuPlayerView.OnScreenChangedListener {

    private TextView tipView;
    private SeekBar seekBar;

    private WasuPlayerView player;
    private boolean fullScreen = false;
    /**
     * Starts as true so that onScreenChanged keeps the bar hidden before the first
     * prepare-complete.
     */
    private boolean playOver = true;  //是否已播放结束，结束时不显示进度条
    /**
     * Holds preview seconds in the preview branches, the raw full duration in the last on-demand
     * branch, and 0 for live items without a preview. The value 0 stops onProgress from moving the
     * bar.
     */
    private int previewSeconds = 0;
    /**
     * Last offset read from the player, subtracted from positions when the player reports no
     * duration.
     */
    private int offset = 0;

    public VideoProgressBar(Context context) {
        super(context);
        initView(context);
    }


    public VideoProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setId(MediaController.generateID());
        LayoutInflater.from(context).inflate(R.layout.video_progress_bar, this);

        tipView = (TextView) findViewById(R.id.progressbar_tv_msg);
        seekBar = (SeekBar) findViewById(R.id.progress_sb_seekbar);

        setFocusable(false);
        setVisibility(View.GONE);
    }

    @Override
    public void onAdStatusChanged(int what, int extra) {

    }

    @Override
    public void onStart(MediaPlayer player) {

    }

    @Override
    public void onPreparing(MediaPlayer player) {

    }

    @Override
    public void onPrepareComplete(MediaPlayer player) {
        // A new item resets the play-over state, so later screen changes can show the bar again.
        playOver = false;
        if (this.player != null && !this.player.isFullScreen()) {
            fullScreen = this.player.isFullScreen();
            setVisibility(View.VISIBLE);
        }

        // Play type 2 reads its preview time from the live carousel model rather than from the
        // asset series.
        if (this.player != null && this.player.playType == 2) {//运营

            // A preview applies only when both the URL price and the origin price are 99999.
            if (this.player.getUrlProperty() != null && this.player.getUrlProperty().getPrice() == 99999 && this.player.getmOriginPrice() == 99999) {// 直播试看包、当月观看包
                try {// 试看时间
                    // The preview time comes from the first channel's preview-time string. A parse
                    // failure, an empty list or a null value all fall back to 60 through the
                    // catch. For example, "180" gives a maximum of 180000 ms and the tip "3
                    // minutes". "90" gives the tip "1 minute" through integer division, and values
                    // under 60 hide the tip.
                    previewSeconds = Integer.valueOf(((EsportsCarouselModel.ChannelBean) this.player.getCarouselMode().getData3().getChannelList().get(0)).getChannelPreviewTime());
                    if (previewSeconds <= 0) {
                        previewSeconds = 60;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    previewSeconds = 60;
                }

                setDuration(previewSeconds * 1000);//Live
                setTextInfo(previewSeconds / 60);

            }else {
                // No preview: setDuration(0) sets the two-hour fallback maximum, and the zero
                // preview leaves the bar unmoved.
                setTextInfo(0);
                previewSeconds = 0;
                setDuration(previewSeconds);
            }
        } else if (this.player != null && this.player.assetSeries != null) {//点播

            // On-demand previews use the series preview time or a default of 5 minutes. For
            // example, 300 seconds gives a maximum of 300000 ms and the tip "5 minutes".
            if (this.player.getAssetInfo() != null && this.player.getAssetInfo().getAssetFrom() == 91&&this.player.getAssetInfo().getAssetType()==1
                    && this.player.getUrlProperty() != null && this.player.getUrlProperty().getPrice() == 99999 && this.player.getmOriginPrice() == 99999) {// C端：VIP影片&付费影片&获取到的URL是vip信息 未购买时
                if (this.player.assetSeries.getPreviewTime() > 0) {
                    previewSeconds = this.player.assetSeries.getPreviewTime();
                } else {
                    previewSeconds = 5 * 60;
                }

                setDuration(previewSeconds * 1000);//Local
                setTextInfo(previewSeconds / 60);

            } else if (this.player.getAssetInfo() != null && this.player.getAssetInfo().getOttEarly() != null && (
                    !this.player.getAssetInfo().getOttEarly().equals("1"))
                    && this.player.mbNeedPay) {// 不是首播，是否需要付费
                if (this.player.assetSeries.getPreviewTime() > 0) {
                    previewSeconds = this.player.assetSeries.getPreviewTime();
                } else {
                    previewSeconds = 5 * 60;
                }

                setDuration(previewSeconds * 1000);//Local
                setTextInfo(previewSeconds / 60);

            } else {
                // Full program: the duration goes to setDuration unscaled, unlike the preview
                // branches, which multiply seconds by 1000.
                setTextInfo(0);
                if (this.player.getDuration() > 0) {//节目完整时长
                    previewSeconds = this.player.getDuration();
                } else {
                    previewSeconds = Integer.parseInt(this.player.assetSeries.getDuration());
                }
                setDuration(previewSeconds);
            }
        }
    }

    @Override
    public void onStatusChanged(MediaPlayer player, int status) {

    }

    @Override
    public void onSeekComplete(MediaPlayer player) {

    }

    @Override
    public void onSeeking(MediaPlayer player) {

    }

    @Override
    public void onError(MediaPlayer player, int error, int code) {

    }

    @Override
    public void onWasuError(int errorCode, String errorMsg) {

    }

    @Override
    public void onWasuPlayLimit(int teminaltype, String errorMsg) {

    }

    @Override
    public void onProgress(int currentPosition, int duration, int bufferPercentage) {
        if (fullScreen) {
            return;
        }
        // 试看时间
        if (previewSeconds <= 0) {
            return;
        }
        if(player.getDuration()<=0){
            offset=player.getOffset();
            currentPosition-=offset;
        }
        // 更新进度
        setProgress(currentPosition);
    }

    @Override
    public void onInfo(MediaPlayer player, int what, int extra) {

    }

    @Override
    public void onCompletion(MediaPlayer player) {

    }

    @Override
    public void onResume(MediaPlayer player) {

    }

    @Override
    public void onPause(MediaPlayer player) {

    }

    @Override
    public void onStop(MediaPlayer player) {
        setVisibility(View.GONE);
    }

    /**
     * Only values strictly between 0 and the maximum are applied. With a maximum of 300000, a
     * value of 300000 is ignored, so the bar stops just short of full.
     */
    public void setProgress(int value) {
        if (value > 0 && value < seekBar.getMax()) {
            seekBar.setProgress(value);
        }
    }

    /**
     * A non-positive duration falls back to 7,200,000 ms, which is two hours.
     */
    private void setDuration(int duration) {
        if (duration > 0) {
            seekBar.setMax(duration);
        }else {
            seekBar.setMax(2 * 60 * 60 * 1000);
        }
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    @Override
    public void onScreenChanged(boolean on) {
        this.fullScreen = on;
        if (!this.fullScreen && !playOver) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * When there are zero minutes the tip becomes INVISIBLE rather than GONE, so the bar keeps its
     * position.
     */
    private void setTextInfo(int minutes) {

        if (minutes > 0) {
            String info = "正在试看" + minutes + "分钟";

            tipView.setText(info);
            tipView.setVisibility(View.VISIBLE);
        } else {
            tipView.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * 当前视频播放完毕，进度条隐藏
     */
    public void notifyVideoPlayOver() {
        playOver = true;
        setVisibility(View.GONE);
    }

    /**
     * Returns early when the maximum already equals the player's duration. Otherwise it repeats
     * the on-demand branches of onPrepareComplete, without updating previewSeconds, so onProgress
     * still uses the value from prepare-complete. Play type 2 items that have no asset series are
     * not recalculated here.
     */
    public void notifPriceChanged() {
        // 如果已经赋值成功了，则不再重新赋值
        if(player == null || seekBar.getMax() == player.getDuration()){
            return;
        }

        if (player != null && player.assetSeries != null) {
            if (player.getAssetInfo() != null && player.getAssetInfo().getAssetFrom() == 91&&player.getAssetInfo().getAssetType()==1
                    && player.getUrlProperty() != null && player.getUrlProperty().getPrice() == 99999 && player.getmOriginPrice() == 99999) {// C端：VIP影片&付费影片&获取到的URL是vip信息 未购买时
                if (player.assetSeries.getPreviewTime() > 0) {
                    setDuration(player.assetSeries.getPreviewTime() * 1000);
                    setTextInfo(player.assetSeries.getPreviewTime() / 60);
                } else {
                    setDuration(5 * 60 * 1000);
                    setTextInfo(5);
                }

            } else if (player.getAssetInfo() != null && player.getAssetInfo().getOttEarly() != null && (
                    !player.getAssetInfo().getOttEarly().equals("1"))
                    && player.mbNeedPay) {// 不是首播，是否需要付费
                if (player.assetSeries.getPreviewTime() > 0) {
                    setDuration(player.assetSeries.getPreviewTime() * 1000);
                    setTextInfo(player.assetSeries.getPreviewTime() / 60);
                } else {
                    setDuration(5 * 60 * 1000);
                    setTextInfo(5);
                }

            } else {
                setTextInfo(0);
                if (player.getDuration() > 0) {
                    setDuration(player.getDuration());
                } else {
                    setDuration(Integer.parseInt(player.assetSeries.getDuration()));
                }
            }
        }
    }

    /**
     * Must be called before media events, because onProgress reads player without a null check.
     */
    public void setPlayView(WasuPlayerView playerView) {
        this.player = playerView;
    }
}
