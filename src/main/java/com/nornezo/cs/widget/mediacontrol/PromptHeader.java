/*
 * Fills the top bar of the media controller with the asset title, an episode label, a bitrate
 * label and the current clock. onShow reads the controller's asset info and builds the labels
 * through getAssetInfo and getBitrate; for a player whose playType is 2 it shows the first
 * channel's name instead. It then starts a java.util.Timer that posts message 0 to a Handler every
 * minute, and the Handler updates the clock on its own thread. onHide and clear() both cancel the
 * timer and empty and drop the handler, so each show creates a fresh pair.
 */
package com.nornezo.cs.widget.mediacontrol;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.nornezo.esports.R;

import com.nornezo.cs.model.DemandPlayinfo;
import com.nornezo.cs.model.DemandProgram;
import com.nornezo.cs.model.EsportsCarouselModel;
import com.nornezo.cs.widget.videoview.WasuPlayerView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class PromptHeader extends LinearLayout implements IMediaControllerChildView<IMediaController> {

    private TextView infoText;
    private TextView bitrateText;
    private TextView timeText;
    protected TextView assetName;
    private ImageView timeIcon;

    private MediaController controller;

    /**
     * Created in onShow and cancelled in onHide or clear(); null while the header is hidden.
     */
    private Timer timer = null;
    private Handler handler = null;


    public PromptHeader(Context context) {
        super(context);
        initView(context);
    }

    public PromptHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PromptHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setId(MediaController.generateID());
        setFocusable(false);
        setFocusableInTouchMode(false);
        LayoutInflater.from(context).inflate(R.layout.media_controller_prompt_header, this);
        assetName = (TextView) findViewById(R.id.asset_name);
        infoText = (TextView) findViewById(R.id.asset_info);
        bitrateText = (TextView) findViewById(R.id.asset_bitrate);
        timeText = (TextView) findViewById(R.id.time_info);
        timeIcon = (ImageView) findViewById(R.id.time_icon);
    }

    /**
     * Returns text only for asset type 3, built from getCurPlayIndex; every other type, and a
     * missing controller or missing asset info, give an empty string.
     */
    private String getAssetInfo() {
        if (controller == null) return "";
        DemandProgram assetInfo = controller.getAssetInfo();
        if (assetInfo == null) return "";
        switch (assetInfo.getAssetType()) {
            case 3:
                return "第" + assetInfo.getCurPlayIndex() + "集";
            case -1:
            case 0:
                return "";
            case 1:
                return "";
            default:
                return "";
        }
    }

    private String getBitrate() {
        if (controller == null) return "";
        DemandProgram assetInfo = controller.getAssetInfo();
        if (assetInfo == null) return "";
        Context context=getContext();
        // The stored rate is kept under key "1" in the "player" preferences; when none is stored,
        // WasuPlayerView.DEFAULT_PLAY_RATE is used.
        SharedPreferences sharedPref = context.getSharedPreferences("player", Context.MODE_PRIVATE);
        long defaultBitrate = sharedPref.getLong("1", WasuPlayerView.DEFAULT_PLAY_RATE);
        String bitrateText="";
        boolean flag=false;
        // Keys of the play-info map are rates, and each entry's tag is the label for that rate.
        Set<Map.Entry<Long, DemandPlayinfo>> entrySet = assetInfo.getPlayinfoList().entrySet();
        for (Map.Entry<Long, DemandPlayinfo> entry : entrySet) {
            // The Long key and the long rate compare by value after unboxing; with no match the
            // label stays empty and onShow falls back to 标清.
            if(entry.getKey()==defaultBitrate) {
                bitrateText=entry.getValue().getTag();
            }
        }
        // This second pass only checks whether any entry is tagged 高清.
        for (Map.Entry<Long, DemandPlayinfo> entry : entrySet) {
            if(entry.getValue().getTag().equals("高清")){
                flag=true;
            }
        }
        // Without a 高清 entry each label shifts one step: 流畅 shows as 标清 and 标清 as 高清. For example,
        // entries tagged 流畅 and 标清, with the stored rate on the 标清 key, display 高清.
        if(!flag){
            if(bitrateText.equals("流畅")){
                bitrateText="标清";
            }else if(bitrateText.equals("标清")){
                bitrateText="高清";
            }
        }
        // Types 3, -1, 0 and 1 return the label; any other type returns an empty string.
        switch (assetInfo.getAssetType()) {
            case 3:
                return bitrateText;
            case -1:
            case 0:
                return bitrateText;
            case 1:
                return bitrateText;
            default:
                return "";
        }
    }

    private String getTimeInfo() {
        // Formats the device's current local time in 24-hour hours and minutes, for example 21:05.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        Date currentTime = new Date(System.currentTimeMillis());
        return format.format(currentTime);
    }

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

    @Override
    public boolean onShield(KeyEvent event) {
        // Claims no key.
        return false;
    }

    @Override
    public void clear() {
        // Same teardown as onHide, so either call leaves no timer and no pending tick.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (handler != null) {
            handler.removeMessages(0);
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void setRelativeViews(IMediaControllerChildView<IMediaController>... views) {

    }

    @Override
    public List<IMediaControllerChildView<IMediaController>> getRelativeViews() {
        // Returns null rather than a list, and setRelativeViews stores nothing.
        return null;
    }

    @Override
    public boolean isAutoHide() {
        return true;
    }

    @Override
    public void onResume(MediaPlayer mp) {
    }

    @Override
    public void onShow(IMediaController mediaController) {
        controller = (MediaController) mediaController;
        // controller is used here without a null check, so onShow needs a non-null controller.
        WasuPlayerView mWasuPlayer = controller.getWasuPlayer();

        // The clock is set at once, because the timer's first tick comes only after 60 s.
        timeText.setText(getTimeInfo());
        infoText.setVisibility(View.VISIBLE);
        // For playType 2 only infoText is set, from the first channel of the carousel data; the
        // title and bitrate keep whatever text they had before.
        if (mWasuPlayer != null && mWasuPlayer.playType == 2) {
            String channelName = mWasuPlayer.getCarouselMode().getData3().getChannelList().get(0).getChannelName();
            infoText.setText(channelName);
        } else {
            DemandProgram assetInfo = controller.getAssetInfo();
            if (assetInfo != null) {
                // An empty or literal "null" title hides infoText. Each show makes it visible
                // again first.
                if (assetInfo.getTitle().equals("") || assetInfo.getTitle().equals("null")) {
                    infoText.setVisibility(View.GONE);
                }
                assetName.setText(assetInfo.getTitle());
                // The episode label is recomputed for each check and again for the text; an empty
                // label hides infoText.
                if (getAssetInfo().equals("") || getAssetInfo().equals("null")) {
                    infoText.setVisibility(View.GONE);
                }
                infoText.setText(getAssetInfo());
                // An empty bitrate label is displayed as 标清.
                if (getBitrate().equals("") || getBitrate().equals("null")) {
                    bitrateText.setText("标清");
                } else {
                    bitrateText.setText(getBitrate());
                }
            }

        }

        // new Handler() binds to the Looper of the thread that calls onShow, so the clock text is
        // changed on that thread and not on the Timer's thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        timeText.setText(getTimeInfo());
                        break;
                    default:
                        break;
                }
            }
        };

        // refresh the clock every minute
        timer = new Timer();
        // The first run comes after 60 000 ms and then repeats every 60 000 ms, on the Timer's own
        // background thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Reads the field once into a local, so an onHide that nulls handler between the
                // check and the send cannot cause a null dereference.
                Handler h = handler;
                if (h != null) {
                    h.sendEmptyMessage(0);
                }
            }
        }, 60000, 60000);
    }

    @Override
    public void onHide(IMediaController mediaController) {
        // Cancelling stops future runs, and removing messages drops a tick that was already posted
        // but not yet handled.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (handler != null) {
            handler.removeMessages(0);
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
