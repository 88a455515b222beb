/*
 * Shows a side panel listing the bitrates of the current program and switches playback to the one
 * the user picks. onShow builds one SettingItemClip per entry of the program's play-info map and
 * hands the list to the SidePanelNavigator. It preselects the entry that matches the bitrate
 * stored in the "player" shared preferences under key "1". onShield turns remote keys into
 * navigator moves and clicks. A click stores the new bitrate, stops the player and restarts
 * playback, either by relaunching the player screen through an intent or by replaying with updated
 * PlayerParams.
 */
package com.nornezo.cs.widget.mediacontrol;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.nornezo.esports.R;

import com.nornezo.cs.model.DemandPlayinfo;
import com.nornezo.cs.model.DemandProgram;
import com.nornezo.cs.ui.ActivityPlayer;
import com.nornezo.cs.widget.videoview.PlayerParams;
import com.nornezo.cs.widget.videoview.WasuPlayerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BitrateController extends FrameLayout implements IMediaControllerChildView<MediaController> {

    private TextView titleView;
    private SidePanelNavigator navigator;
    /**
     * Items shown in the navigator. onShow replaces this with a fresh list each time, and
     * setValues swaps in a caller's list.
     */
    private List<SidePanelNavigator.INavigatorChildModel> values;
    /**
     * Assigned only in onShow. SettingItemClip.onClick reads it, so items must not be clicked
     * before the panel has been shown once.
     */
    private MediaController mediaController;
    /**
     * Set true by onShow. Nothing in this class sets it back and onHide leaves it untouched, so
     * callers reset it through setShowed.
     */
    private boolean showed;

    public List<SidePanelNavigator.INavigatorChildModel> getValues() {
        return values;
    }

    /**
     * A null list is ignored, leaving the current values and navigator contents in place.
     */
    public void setValues(List<SidePanelNavigator.INavigatorChildModel> values) {
        if (values != null) {
            this.values = values;
            navigator.setNavigatorChildrenModel(values);
        }
    }

    public boolean isShowed() {
        return showed;
    }

    public void setShowed(boolean showed) {
        this.showed = showed;
    }

    public BitrateController(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public BitrateController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BitrateController(@NonNull Context context) {
        super(context);
        initView(context);
    }

    private void initView(@NonNull Context context) {
        // Takes a generated id rather than a layout id, as the other controller children in this
        // package do.
        setId(MediaController.generateID());
        LayoutInflater.from(context).inflate(R.layout.media_controller_bitratepanel, this);
        titleView = (TextView) findViewById(R.id.setting_title);
        navigator = (SidePanelNavigator) findViewById(R.id.setting_value);
        titleView.setText("视频码率");
    }

    @Override
    protected void onAttachedToWindow() {
        // Gives the navigator focus as soon as the panel is attached, so remote key focus lands on
        // the bitrate list.
        navigator.requestFocus();
        super.onAttachedToWindow();
    }

    @Override
    public void onResume(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onShow(MediaController mediaController) {
        setShowed(true);
        this.mediaController = mediaController;
        // A new list on every show keeps entries from an earlier program from piling up.
        values = new ArrayList<>();
        DemandProgram program = mediaController.getAssetInfo();
        // With no program the method returns before touching the navigator, so the navigator keeps
        // whatever list it showed last while values is now empty.
        if (program == null) {
            return;
        }
        // Rows appear in the iteration order of the map returned by getPlayinfoList, and position
        // indexes into that same order.
        Set<Map.Entry<Long, DemandPlayinfo>> set = program.getPlayinfoList().entrySet();
        int position = 0;
        int index = 0;
        // This is the same preference key that SettingItemClip.onClick writes. DEFAULT_PLAY_RATE
        // applies when nothing has been stored yet.
        long currentRate = getContext().getSharedPreferences("player", Context.MODE_PRIVATE).getLong("1", WasuPlayerView.DEFAULT_PLAY_RATE);
        for (Map.Entry<Long, DemandPlayinfo> entry : set) {
            long bitrate = entry.getKey();
            String tag = entry.getValue().getTag();
            values.add(new SettingItemClip(tag, bitrate));
            // Example: keys 800, 1500 and 2500 with a stored rate of 1500 give position 1. If no
            // key matches, position stays 0 and the first row is selected.
            if (bitrate == currentRate) {
                position = index;
            }
            index++;
        }
        navigator.setNavigatorChildrenModel(values);
        navigator.setSelectedViewIndex(position);
    }

    @Override
    public boolean onShield(KeyEvent event) {
        //控制器显示的时候，虚拟键按下返回键
        int action = event.getAction();
        // Only key-down events are handled; every other action returns false.
        switch (action) {
            case KeyEvent.ACTION_DOWN:
                int keyCode = event.getKeyCode();
                switch (keyCode) {
                    // Back is the one key-down event not consumed here.
                    case KeyEvent.KEYCODE_BACK:
                        return false;
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        navigator.click();
                        return true;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        navigator.goPrev();
                        return true;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        navigator.goNext();
                        return true;
                    // Menu and mute are swallowed by returning true, as is any unlisted key-down
                    // below.
                    case KeyEvent.KEYCODE_MENU:
                    case KeyEvent.KEYCODE_VOLUME_MUTE:
                        return true;
                }
                return true;
        }
        return false;
    }

    @Override
    public void onHide(MediaController mediaController) {

    }

    @Override
    public void onPause(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onStop(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onPreparing(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onPrepareComplete(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onProgress(int currentPosition, int currentDuration, int currentBufferPercentage) {

    }

    @Override
    public void onSeeking(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onStart(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onError(MediaPlayer mediaPlayer, int i, int i1) {

    }

    @Override
    public void onInfo(MediaPlayer mediaPlayer, int i, int i1) {

    }

    @Override
    public void onStatusChanged(MediaPlayer mediaPlayer, int status) {

    }

    @Override
    public void onWasuError(int code, String msg) {

    }

    @Override
    public void onWasuPlayLimit(int code, String desc) {

    }

    @Override
    public void clear() {

    }

    @Override
    public void setRelativeViews(IMediaControllerChildView<MediaController>... views) {

    }

    @Override
    public List<IMediaControllerChildView<MediaController>> getRelativeViews() {
        // No related views; callers get null, not an empty list.
        return null;
    }

    @Override
    public boolean isAutoHide() {
        return true;
    }

    @Override
    public void onAdStatusChanged(int status, int delay) {

    }

    /**
     * Inner class, so each row can use the panel's context and mediaController. bitrate holds the
     * Long boxed from the map key in onShow; onClick casts it to Long, so any other type would
     * throw ClassCastException.
     */
    public class SettingItemClip implements SidePanelNavigator.INavigatorChildModel {

        Object bitrate;
        String text;

        public SettingItemClip(String text, Object bitrate) {
            this.text = text;
            this.bitrate = bitrate;
        }

        @Override
        public String getString() {
            return text;
        }

        @Override
        public void onClick() {
            long currentRate = getContext().getSharedPreferences("player", Context.MODE_PRIVATE).getLong("1", WasuPlayerView.DEFAULT_PLAY_RATE);
            // Picking the bitrate already in use does nothing, not even closing the panel.
            if (currentRate == (Long) bitrate) {
                return;
            }
            // Hiding is posted to the controller's queue, so it runs after this click handling
            // finishes rather than in the middle of it.
            mediaController.post(new Runnable() {
                @Override
                public void run() {
                    mediaController.hideCurrentView();
                }
            });
            // commit writes synchronously, so the next read of key "1", such as the preselection
            // in onShow, already sees the new rate.
            getContext().getSharedPreferences("player", Context.MODE_PRIVATE).edit().putLong("1", (Long) bitrate).commit();
            // The player is stopped and told to skip its head ad before either restart path. The
            // cast assumes the player is a WasuPlayerView.
            mediaController.getPlayer().stopPlayback(false);
            ((WasuPlayerView)mediaController.getPlayer()).ignoreHeadAd();
            if (getContext() instanceof ActivityPlayer) {//如果是播放页，需要重写调用播放界面的逻辑
                // Everything the player screen is started with is copied from the controller, and
                // the new bitrate is added as an extra.
                Intent intent = new Intent("com.nornezo.esports.action.play");
                intent.putExtra(ActivityPlayer.ASSET_INFO, mediaController.getAssetInfo());
                intent.putExtra(ActivityPlayer.ASSET_URL, mediaController.getAssetUrl());
                intent.putExtra(ActivityPlayer.PLAY_TYPE, mediaController.getPlayType());
                intent.putExtra(ActivityPlayer.PLAY_INDEX, mediaController.getPlayIndex());
                intent.putExtra("asset_list", (Serializable) mediaController.getAssetList());
                intent.putExtra("traceid", mediaController.getTraceid());
                intent.putExtra("bitrate", (Long) bitrate);
                getContext().startActivity(intent);
            } else {
                // Outside the player screen, the current PlayerParams are reused with only the
                // bitrate changed and played in the same view.
                PlayerParams params = mediaController.getPlayerParams();
                params.setBitrate((Long) bitrate);
                ((WasuPlayerView) mediaController.getPlayer()).play(params);
            }
        }

        @Override
        public int getPaddingLeft() {
            // Row padding and text size come from dimension resources converted to pixels for this
            // device.
            return getContext().getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_30dp);
        }

        @Override
        public int getPaddingTop() {
            return getContext().getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_10dp);
        }

        @Override
        public int getPaddingRight() {
            return getContext().getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_30dp);
        }

        @Override
        public int getPaddingBottom() {
            return getContext().getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_10dp);
        }

        @Override
        public int getTextSize() {
            return getContext().getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.s_30sp);
        }

        @Override
        public int getWidth() {
            // Rows fill the navigator's width and wrap their height.
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }

        @Override
        public int getHeight() {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        @Override
        public String getHintString() {
            // Rows carry no hint text, and a hint size of 0 goes with the empty hint.
            return "";
        }

        @Override
        public int getHintTextSize() {
            return 0;
        }
    }
}
