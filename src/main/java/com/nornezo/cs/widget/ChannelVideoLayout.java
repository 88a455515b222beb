/*
 * A focusable tile that shows a poster and the name of one short video from a list, and plays the
 * list inline in its video area once it gains focus. Focus on the inner focus layout schedules a
 * start 300 ms later. That start creates the player lazily and plays from the first asset. If the
 * asset list has not arrived yet, the start is remembered, and setData(List) performs it when the
 * data lands. The player reports part changes and completion back through onPlayIndexChanged and
 * onCompletion, which update currentIndex and subIndex and notify an optional
 * PlayIndexChangedListener. The flags offScreen, completed, playRequested and pendingPlay decide
 * which start paths may run, and setOffScreen(true) destroys the player and restores the poster.
 */
package com.nornezo.cs.widget;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import basic.BuilderTypeManager.BuilderTypeManager;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.AppUtil;

import com.nornezo.cs.model.CatData;
import com.nornezo.cs.model.IAssetList;
import com.nornezo.cs.statistics.StatisitcsOberserver;
import com.nornezo.cs.statistics.StatisticsOberserverInterface;
import com.nornezo.cs.utils.UserUtils;
import com.nornezo.cs.widget.videoview.PlayerParams;
import com.nornezo.cs.widget.videoview.WasuPlayerView;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.module.log.WLog;
import com.nornezo.statistics.PlayInfo;
import com.nornezo.widget.FocusLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class ChannelVideoLayout extends RelativeLayout implements View.OnClickListener,
        StatisticsOberserverInterface, IViewItem, WasuPlayerView.OnPlayIndexChangedListener {
    private static final String logTag = ChannelVideoLayout.class.getSimpleName();
    private WasuPlayerView playerView;
    private TextView nameText;
    private ImageView posterView;
    private ImageView playIconView;
    private FocusLinearLayout focusLayout;
    private RelativeLayout videoLayout;
    /**
     * Set by setData(BaseElement) and onPlayIndexChanged; onStart casts it to AssetElement to
     * build play info.
     */
    private CatData.BaseElement currentElement;
    /**
     * Local copy of the assets; setData(List) replaces its contents, and the IAssetList built in
     * playVideo reads it live instead of taking a snapshot.
     */
    private List<CatData.AssetElement> assets = new ArrayList<>();
    /**
     * -1 means no asset is selected, either initially or after the whole list has completed;
     * setData(List) uses it to pick which name to show.
     */
    private int currentIndex = -1;
    private Context context;
    private PlayIndexChangedListener listener;
    /**
     * True once the last part of the last asset finishes; it blocks the focus-triggered start and
     * makes a click restart from the first asset.
     */
    private boolean completed;

    public ChannelVideoLayout(Context context) {
        super(context);
        initViews(context);
    }

    public ChannelVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ChannelVideoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.item_channel_video_layout, this);
        nameText = findViewById(R.id.name);
        focusLayout = findViewById(R.id.focusLayout);
        // The focus highlight is drawn around the poster image rather than the whole layout.
        focusLayout.setFocusRealId(R.id.imageView);
        focusLayout.setFocusHighlightDrawable(com.nornezo.library.R.drawable.shadow_yellowf);
        focusLayout.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Marks the tile on screen so that startPlayback and the delayed start below
                    // are not blocked.
                    offScreen = false;
                    // Both flags are checked when the runnable runs, so a setOffScreen(true)
                    // within the 300 ms, or a finished run, stops the start.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (offScreen || completed)
                                return;
                            ensurePlayer(getContext());
                            // The stored context must be an Activity; the cast fails otherwise.
                            playerView.setAnchorView(videoLayout, (Activity) ChannelVideoLayout.this.context);
                            if (!playerView.isPlaying() && !playerView.isAdPlaying())
                                startPlayback();
                        }
                    }, 300);
                }
            }
        });
        // Focus on the video area is forwarded to the focus layout, so the delayed-start listener
        // above runs whichever of the two views receives focus.
        videoLayout = findViewById(R.id.videoLayout);
        videoLayout.setFocusable(true);
        videoLayout.setClickable(true);
        videoLayout.setOnClickListener(this);
        videoLayout.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focusLayout.requestFocus();
                }
            }
        });

        posterView = findViewById(R.id.imageView);
        playIconView = findViewById(R.id.playIcon);
    }

    /**
     * Creates the player only once per lifetime, registering a statistics observer and this object
     * as the index listener; it re-anchors the player into the video area whenever the player has
     * no parent.
     */
    private void ensurePlayer(Context context) {
        if (playerView == null) {
            playerView = new WasuPlayerView(context, BuilderTypeManager.getInstance().getPayTypeUrl());
            playerView.setExcludeOption(16);
            /**
             * 添加统计的观察者
             */
            playerView.addObserver(new StatisitcsOberserver(this, playerView));
            /**
             * 添加集数改变的监听
             */
            playerView.addOnPlayIndexChangedListener(this);
        }
        if (playerView.getParent() == null)
            playerView.setAnchorView(videoLayout, (Activity) context);
    }

    public void setOnPlayIndexChangedListener(PlayIndexChangedListener listener) {
        this.listener = listener;
    }

    public void removePlayIndexChangedListener() {
        if (listener == null)
            return;
        this.listener = null;
    }


    /**
     * Runs when the tile is garbage collected: it unregisters from the player, destroys it and
     * empties the containers and the asset list.
     */
    @Override
    public void finalize() throws Throwable {
        if (playerView != null) {
            playerView.removeObserver(this);
            playerView.removeOnPlayIndexChangedListener(this);
            playerView.removeAllViews();
            playerView.destory();
        }
        if (focusLayout != null)
            focusLayout.removeAllViews();
        if (videoLayout != null)
            videoLayout.removeAllViews();
        if (assets != null)
            assets.clear();
        super.finalize();
    }

    /**
     * Ad playback counts as playing too.
     */
    public boolean isPlaying() {
        return playerView != null && (playerView.isPlaying() || playerView.isAdPlaying());
    }

    /**
     * VISIBLE shows the poster and play icon and hides the player; any other value hides them
     * (GONE) and shows the player, anchoring it first if it is detached. Without a player, only
     * the poster and icon receive the value unchanged.
     */
    private void setPlayImageVisible(int visible) {
        if (playerView != null) {
            if (visible == VISIBLE) {
                playerView.setVisibility(GONE);
                if (posterView != null)
                    posterView.setVisibility(visible);
                if (playIconView != null)
                    playIconView.setVisibility(visible);
            } else {
                if (posterView != null)
                    posterView.setVisibility(GONE);
                if (playIconView != null)
                    playIconView.setVisibility(GONE);
                if (playerView.getParent() == null)
                    playerView.setAnchorView(videoLayout, (Activity) ChannelVideoLayout.this.context);
                playerView.setVisibility(VISIBLE);
            }
        } else {
            if (posterView != null)
                posterView.setVisibility(visible);
            if (playIconView != null)
                playIconView.setVisibility(visible);
        }

    }

    /**
     * Null is ignored; otherwise it records the element and shows its name.
     */
    @Override
    public void setData(CatData.BaseElement data) {
        if (data == null)
            return;
        currentElement = data;
        nameText.setText(data.getName());
    }

    /**
     * The name comes from currentIndex, or from the first asset when currentIndex is -1, but the
     * poster always comes from the first asset. For example, with currentIndex 2 the third asset's
     * name sits over the first asset's poster.
     */
    public void setData(List<CatData.AssetElement> similarList) {
        if (similarList == null) {
            WLog.e(logTag, "传入的数据有误");
            return;
        }
        assets.clear();
        assets.addAll(similarList);
        if (currentIndex >= 0)
            setData(assets.get(currentIndex));
        else
            setData(assets.get(0));

        // pendingPlay is set when startPlayback ran before any assets were present; offScreen
        // starts true, so this only fires after focus.
        if (pendingPlay && !offScreen) {
            startPlayback();
            WLog.e(logTag, "playButDataIsNull setData to playVideo()");
        }
        FrescoImageFetcherModule.getInstance().attachImage(assets.get(0).getPicUrl(), posterView,
                getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_5dp));
        playIconView.setImageResource(R.drawable.icon_play);
    }

    /**
     * The automatic start always begins at index 0. It takes its asset list from the player's
     * media controller, not from assets, and the view tag must be a String.
     */
    private void startPlayback() {
        if (offScreen || playerView.isPlaying() || playerView.isPreparing() || playerView.isAdPlaying())
            return;
        // After playVideo has run once, automatic starts are skipped until setOffScreen(true)
        // clears playRequested.
        if (playRequested)
            return;
        setPlayImageVisible(INVISIBLE);

        if (assets != null && assets.size() > 0) {
            pendingPlay = false;
            setData(assets.get(0));
            // Any earlier stream is stopped before the new play request.
            stopPlaying();
            currentIndex = 0;
            PlayerParams params = new PlayerParams();
            params.setAssetUrl(((String) getTag()));
            params.setAssetList(playerView.getMediaController().getAssetList());
            params.setPlayIndex(0);
            params.setPlayType(1);
            playerView.play(params);
        } else {
            WLog.e(logTag, "切换速度过快还没来得及setData就获得焦点调用playVideo导致mAssets数据为空");
            pendingPlay = true;
            return;
        }
    }

    /**
     * 1-based position within the current asset's parts; onCompletion compares it with maxIndex.
     */
    private int subIndex = 1;

    private boolean playRequested = false;

    private boolean pendingPlay = false;

    /**
     * Plays the asset at index, creating the player if needed. An index past the end falls back to
     * 0; with 3 assets, index 5 plays asset 0. It returns early when that index is already
     * playing.
     */
    public void playVideo(int index) {
        if (playerView == null) {
            ensurePlayer(getContext());
        }
        playRequested = true;
        completed = false;
        setPlayImageVisible(INVISIBLE);
        if (currentIndex == index && playerView.isPlaying())
            return;
        if (assets == null) {
            WLog.e(logTag, "点击资产播放短视频时mAssets为空");
            return;
        }
        if (index <= assets.size() - 1) {
            currentIndex = index;
        } else currentIndex = 0;
        // With an empty list, index 0 fails the check above, currentIndex becomes 0, and this test
        // then fails, so nothing plays.
        if (currentIndex < assets.size()) {
            stopPlaying();
            setData(assets.get(currentIndex));

            subIndex = 1;

            PlayerParams params = new PlayerParams();
            params.setAssetUrl(((String) getTag()));
            params.setPlayIndex(currentIndex);
            // Adapter over the live assets list; append does nothing, so the player cannot add
            // items to it.
            params.setAssetList(new IAssetList() {
                @Override
                public int getSize() {
                    return assets.size();
                }

                @Override
                public int getRealSize() {
                    return assets.size();
                }

                @Override
                public String getJsonUrl(int index) {
                    return assets.get(index).getJsonUrl();
                }

                @Override
                public String getTitle(int index) {
                    return assets.get(index).getTitle();
                }

                @Override
                public void append(IAssetList assetList) {

                }

                @Override
                public String getPicUrl(int index) {
                    return assets.get(index).getPicUrl();
                }

                @Override
                public String getPoint(int index) {
                    return assets.get(index).getPoints();
                }


            });
            params.setPlayType(1);

            playerView.play(params);
        }
    }

    /**
     * Going off screen shows the poster and, if a player exists, destroys and detaches it. Nulling
     * it makes the next ensurePlayer build a fresh one; the pending and requested flags are
     * cleared only in that case.
     */
    public void setOffScreen(boolean offScreen) {
        this.offScreen = offScreen;
        if (offScreen) {
            setPlayImageVisible(VISIBLE);
            if (playerView != null) {
                playerView.removeObserver(this);
                playerView.removeOnPlayIndexChangedListener(this);
                playerView.destory();
                if (playerView.getParent() != null && videoLayout != null)
                    videoLayout.removeView(playerView);
                pendingPlay = false;
                playerView = null;
                playRequested = false;
            }
        }
    }

    public void stopPlaying() {
        if (playerView != null)
            playerView.stopPlayback();
    }


    /**
     * Acts only when a player exists and is not already full screen; after a completed run it also
     * restarts from the first asset.
     */
    @Override
    public void onClick(View v) {
        if (playerView != null && !playerView.isFullScreen()) {
            playerView.toggleFullScreen();
            if (completed) {
                completed = false;
                setPlayImageVisible(INVISIBLE);
                playVideo(0);
            }
        }
    }

    /**
     * Requires a player to have been created; it only ever enters full screen.
     */
    public void toggleFullScreen() {
        if (!playerView.isFullScreen())
            playerView.toggleFullScreen();
    }

    /**
     * Records play information for statistics from the current element when playback starts.
     */
    @Override
    public void onStart(MediaPlayer mp) {
        if (currentElement != null && playerView != null) {
            CatData.AssetElement assetData = (CatData.AssetElement) currentElement;
            AppUtil.playInfo = new PlayInfo(assetData.getId(),
                    assetData.getTitle(),
                    "",
                    String.valueOf(playerView.getBitrate()),
                    assetData.getPlayUrl(),
                    BuilderTypeManager.getInstance().getSiteId(),
                    "",
                    "",
                    assetData.getAssetType(),
                    "-1",
                    "1",
                    "0",
                    assetData.getCatName(),
                    "begin",
                    "0",
                    UserUtils.getVipState());
        }
    }

    /**
     * The remaining player callbacks need no handling here.
     */
    @Override
    public void onPrepareComplete(MediaPlayer mp) {

    }

    @Override
    public void onPreparing(MediaPlayer mp) {

    }

    @Override
    public void onResume(MediaPlayer mp) {

    }

    @Override
    public void onPause(MediaPlayer mp) {

    }

    @Override
    public void onStatusChanged(MediaPlayer mp, int newStatus) {

    }

    @Override
    public void onProgress(int progress, int buffer, int bitrate) {

    }

    /**
     * Completion counts only on the last asset's last part. For example, with 3 assets,
     * currentIndex 2 and subIndex equal to maxIndex, the tile marks itself completed, shows the
     * poster and the first name, calls cleanPlayIndex(2) and resets currentIndex to -1.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (assets != null && currentIndex == assets.size() - 1 && subIndex == maxIndex) {
            completed = true;
            stopPlaying();
            setPlayImageVisible(VISIBLE);
            nameText.setText(assets.get(0).getName());
            if (listener != null)
                listener.cleanPlayIndex(currentIndex);
            currentIndex = -1;
        }
    }

    @Override
    public void onError(MediaPlayer mp, int frameworkErr, int implErr) {

    }

    @Override
    public void onWasuError(int code, String error) {

    }

    @Override
    public void onWasuPlayLimit(int code, String errMsg) {

    }

    @Override
    public void onInfo(MediaPlayer mp, int what, int extra) {

    }

    @Override
    public void onAdStatusChanged(int state, int playerState) {

    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    @Override
    public void onSeeking(MediaPlayer mp) {

    }

    @Override
    public void onStop(MediaPlayer mp) {

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * True until the first focus, so nothing can start before the tile is focused.
     */
    private boolean offScreen = true;
    /**
     * Defaults to 1, so a single-part asset completes when subIndex is 1.
     */
    private int maxIndex = 1;

    /**
     * oriIndex is clamped to the list; with 3 assets, 7 becomes 2. A new asset updates the name
     * and element and resets subIndex to 1. The same asset takes newIndex as subIndex, or 1 when
     * newIndex is negative.
     */
    @Override
    public void onPlayIndexChanged(int oriIndex, int newIndex, int maxIndex) {
        if (assets == null || assets.size() == 0)
            return;
        this.maxIndex = maxIndex;
        if (oriIndex > assets.size() - 1)
            oriIndex = assets.size() - 1;
        if (listener != null)
            listener.onCurrentIndex(oriIndex);

        if (oriIndex != currentIndex) {

            nameText.setText(assets.get(oriIndex).getName());
            currentElement = null;
            currentElement = assets.get(oriIndex);
            subIndex = 1;
        } else {
            if (newIndex >= 0)
                subIndex = newIndex;
            else subIndex = 1;
        }

        currentIndex = oriIndex;
    }

    /**
     * Implemented by the owner of the tile to follow the playing index and to clear it after
     * completion.
     */
    public interface PlayIndexChangedListener {
        void onCurrentIndex(int index);

        void cleanPlayIndex(int index);
    }
}
