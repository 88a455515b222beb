/*
 * Hosts a lazily created WasuPlayerView inside an inflated layout and plays either per-tab
 * playlists or a single recommended clip. Callers supply per-tab catalog data and list URLs, then
 * call playVideo(tab, index). The tab's assets are copied into mAssets, which the player reads
 * through an IAssetList view, and a switch within the same tab reuses the previous PlayerParams
 * with a new index. The player reports back through the statistics observer and the index
 * listener: onStart builds the shared AppUtil.playInfo record, onCompletion picks what plays next,
 * and onPlayIndexChanged keeps the current item and title in step, all reading mTabIndex,
 * mPlayIndex and isRecPlayed.
 */
package com.nornezo.cs.widget;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import basic.BuilderTypeManager.BuilderTypeManager;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.AppUtil;

import com.nornezo.cs.model.CatData;
import com.nornezo.cs.model.DemandProgram;
import com.nornezo.cs.model.IAssetList;
import com.nornezo.cs.statistics.StatisitcsOberserver;
import com.nornezo.cs.statistics.StatisticsOberserverInterface;
import com.nornezo.cs.ui.Fragment.FragmentNeteaseNewsBody;
import com.nornezo.cs.utils.UserUtils;
import com.nornezo.cs.widget.videoview.PlayerParams;
import com.nornezo.cs.widget.videoview.WasuPlayerView;
import com.nornezo.statistics.PlayInfo;
import com.nornezo.widget.FocusLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class NeteaseNewsVideoLayout extends RelativeLayout
        implements View.OnClickListener, StatisticsOberserverInterface,
        WasuPlayerView.OnPlayIndexChangedListener {
    private static final String TAG = "NeteaseNewsVideoLayout";
    @Nullable
    private Context mContext = null;

    @Nullable
    private FocusLinearLayout mFocusLayout = null;

    @Nullable
    private RelativeLayout mVideoLayout = null;

    @Nullable
    private WasuPlayerView mVideoView = null;

    /**
     * Handed to the player only when the player is first created, so it must be set before the
     * first play call; setting it afterwards does not reach an existing player.
     */
    private WasuPlayerView.OnScreenChangedListener mOnScreenChangedListener;

    /**
     * Params of the last playlist started by a tab switch; a later call for the same tab reuses
     * them and changes only the play index.
     */
    @NonNull
    private PlayerParams mPlayerParams = new PlayerParams();

    /**
     * Private copy of the current tab's assets. The IAssetList given to the player reads this list
     * live, so replacing its contents changes what the player sees at each index.
     */
    @Nullable
    private List<CatData.AssetElement> mAssets = new ArrayList<>();

    /**
     * Catalog data per tab, keyed by the tab index that playVideo receives.
     */
    private SparseArray<CatData> mCatDate = new SparseArray<>();
    /**
     * List URLs per tab, keyed by tab index; a tab switch passes the matching entry as the asset
     * URL.
     */
    private SparseArray<String> jsonUrls = new SparseArray<>();
    /**
     * Item whose title is shown and whose fields feed the start record during list playback.
     */
    @Nullable
    private CatData.AssetElement mData;

    /**
     * Both indices start at -1, so the first playVideo call never matches the current tab and
     * always builds a fresh playlist.
     */
    private int mPlayIndex = -1;
    private int mTabIndex = -1;  //当前播放第几Tab

    @Nullable
    private PlayIndexChangedListener indexChangedListener;

    private TextView mtitletext;

    /**
     * True while a clip from playRecVideo is playing; it switches onStart and onCompletion to
     * their recommended-clip cases.
     */
    private boolean isRecPlayed = false;

    private FragmentNeteaseNewsBody parent;

    /**
     * Kept as a field so that hideVideoView can cancel a pending delayed show.
     */
    private final Runnable mShowVideoRunnable = new Runnable() {
        @Override
        public void run() {
            if (mVideoView != null)
                mVideoView.setVisibility(VISIBLE);
        }
    };

    public NeteaseNewsVideoLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public NeteaseNewsVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NeteaseNewsVideoLayout(Context context) {
        super(context);
        init(context);
    }

    public void setParent(FragmentNeteaseNewsBody parent) {
        this.parent = parent;
    }

    /**
     * Inflates the layout into this view and looks up its parts; focus that lands on the video
     * container is passed on to the focus layout.
     */
    private void init(Context context) {
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.neteasenews_video_layout, this);
        mFocusLayout = (FocusLinearLayout) findViewById(R.id.neteasevideofocusLayout);
        mVideoLayout = (RelativeLayout) findViewById(R.id.netease_videoLayout);
        mVideoLayout.setFocusable(true);
        mVideoLayout.setClickable(true);
        mVideoLayout.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus){
                    mFocusLayout.requestFocus();
                }
            }
        });
        mtitletext = (TextView) findViewById(R.id.netease_news_title);
    }

    /**
     * Runs only while mVideoView is null, because both play paths check that first, so the
     * observer, index listener and screen listener are each added once. The cast requires this
     * view to live in an Activity, and the player is anchored to mVideoLayout only if it has no
     * parent yet.
     */
    private void initVideoView(Context context) {
        if (mVideoView == null) {
            mVideoView = new WasuPlayerView(context, BuilderTypeManager.getInstance().getPayTypeUrl());
            mVideoView.setExcludeOption(16);
            StatisitcsOberserver ob = new StatisitcsOberserver(this, mVideoView);
            mVideoView.addObserver(ob);
            mVideoView.addOnPlayIndexChangedListener(this);
        }
        if (mVideoView.getParent() == null) {
            mVideoView.setAnchorView(mVideoLayout, (Activity) mContext);
        }
        mVideoView.addOnScreenChangedListener(mOnScreenChangedListener);
    }

    /**
     * 隐藏视频播放Layout
     */
    public void hideVideoView() {
        if (mVideoView != null) {
            // Hiding is posted with no delay, while showing waits 300 ms. A pending show is
            // cancelled first, so the hide wins.
            mVideoLayout.removeCallbacks(mShowVideoRunnable);
            mVideoLayout.post(new Runnable() {
                @Override
                public void run() {
                    mVideoView.setVisibility(GONE);
                }
            });
        }
    }

    /**
     * 显示视频播放Layout
     */
    public void showVideoView() {
        // The show waits 300 ms, and a hideVideoView call within that time cancels it.
        if (mVideoView != null) {
            mVideoLayout.postDelayed(mShowVideoRunnable, 300);
        }
    }

    /**
     * 设置选中项改变监听事件
     *
     * @param indexChangedListener 回调
     */
    public void setOnPlayIndexChangedListener(PlayIndexChangedListener indexChangedListener) {
        this.indexChangedListener = indexChangedListener;
    }

    public void setOnScreenChangedListener(WasuPlayerView.OnScreenChangedListener onScreenChangedListener) {
        this.mOnScreenChangedListener = onScreenChangedListener;
    }

    /**
     * 设置目录Json
     *
     * @param jsonUrls 目录地址
     */
    public void setJsonUrls(SparseArray<String> jsonUrls) {
        this.jsonUrls = jsonUrls;
    }

    /**
     * 设置目录数据
     *
     * @param catDate 不同Tab第列表数据
     */
    public void setCatDate(SparseArray<CatData> catDate) {
        this.mCatDate = catDate;
    }

    /**
     * 设置目录数据
     *
     * @param catData 不同Tab第列表数据
     * @param index   Tab下标
     */
    public void addCatData(CatData catData, int index) {
        mCatDate.put(index, catData);
    }

    /**
     * 移除播放索引改变监听
     */
    public void removePlayIndexChangedListener() {
        if (indexChangedListener == null)
            return;
        indexChangedListener = null;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (mVideoView != null) {
            mVideoView.removeObserver(this);
            mVideoView.removeOnPlayIndexChangedListener(this);
            mVideoView.removeAllViews();
            mVideoView.destory();
        }
        if (mFocusLayout != null) {
            mFocusLayout.removeAllViews();
        }
        if (mVideoLayout != null) {
            mVideoLayout.removeAllViews();
        }
        if (mAssets != null) {
            mAssets.clear();
        }
    }

    @Override
    public void onStatusChanged(MediaPlayer mp, int status) {

    }

    @Override
    public void onPreparing(MediaPlayer mp) {

    }

    @Override
    public void onPrepareComplete(MediaPlayer mp) {
    }

    /**
     * 判断是否播放
     */
    public boolean isPlaying() {
        // Counts ad playback and preparation as playing, so callers get true while an ad runs or
        // the stream is still loading.
        return mVideoView != null && (mVideoView.isPlaying() || mVideoView.isAdPlaying() || mVideoView.isPreparing());
    }

    @Override
    public void onStart(MediaPlayer mp) {
        // A recommended clip is recorded from its own program, with no play index. Otherwise the
        // record is built only once a playlist item has been set. The play index is sent as
        // text, for example "2".
        if (isRecPlayed && mVideoView != null && mVideoView.getAssetInfo() != null) {
            DemandProgram program = mVideoView.getAssetInfo();
            AppUtil.playInfo = new PlayInfo(program.getId(), program.getTitle(),
                    mVideoView.getRealUrl(), mVideoView.getBitrate() + "", program.getAssetTypeText(),
                    BuilderTypeManager.getInstance().getSiteId(), "", "",
                    program.getAssetTypeText(), "-1", "1", "0", program.getContentChannel(), "begin", "0", UserUtils.getVipState());
        } else if (mData != null && mVideoView != null && !isRecPlayed) {
            CatData.AssetElement element = mData;
            AppUtil.playInfo = new PlayInfo(element.getId(), element.getTitle(),
                    mVideoView.getRealUrl(), mVideoView.getBitrate() + "", element.getAssetType(),
                    BuilderTypeManager.getInstance().getSiteId(), "", "",
                    element.getAssetType(), mPlayIndex + "", "1", "0", element.getCatName(), "begin", "0", UserUtils.getVipState());
        }
    }

    @Override
    public void onPause(MediaPlayer mp) {
    }

    @Override
    public void onResume(MediaPlayer mp) {
    }

    @Override
    public void onStop(MediaPlayer mp) {
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // After a recommended clip ends, playback returns to tab 0, item 0, and the last-item
        // check below is skipped.
        if (isRecPlayed){
            playVideo(0,0);
            isRecPlayed = false;
        } else if (mPlayIndex == mAssets.size()-1){
            playVideo(mTabIndex,0);
        }
    }

    @Override
    public void onProgress(int position, int duration, int vv2) {

    }

    @Override
    public void onSeeking(MediaPlayer mp) {
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
    }

    @Override
    public void onInfo(MediaPlayer mp, int i, int ii) {
    }

    @Override
    public void onError(MediaPlayer mp, int i, int ii) {
    }

    /**
     * 设置播放数据
     */
    public void setData(CatData.AssetElement data) {
        // The title is read at once, so data must not be null.
        this.mData = data;
        mtitletext.setText(mData.getTitle());
    }

    /**
     * 设置播放列表数据
     */
    public void setData(@Nullable List<CatData.AssetElement> assets) {
        if (assets == null) return;
        // This check matters when the caller passes mAssets itself: clearing first and then adding
        // the same list would leave it empty.
        if (assets != mAssets) {
            mAssets.clear();
            mAssets.addAll(assets);
        }
    }

    /**
     * 播放推荐视频
     */
    public void playRecVideo(String url, DemandProgram title){
        // The flag is set before playing so that onStart records this clip as recommended.
        isRecPlayed = true;
        if (mVideoView == null) {
            initVideoView(getContext());
        }
        if (mtitletext !=null){
            mtitletext.setText(title.getTitle());
        }
        // A fresh params object leaves mPlayerParams, the current tab's playlist, intact for a
        // later same-tab call, such as the return to tab 0 after this clip ends.
        PlayerParams params = new PlayerParams();
        params.setAssetUrl(url);
        params.setDomain(BuilderTypeManager.getInstance().getHTTP_DOMAIN());
        params.setAssetInfo(title);
        mVideoView.play(params);
    }

    /**
     * 对外播放接口
     *
     * @param tabIndex  Tab下标
     * @param playIndex 播放下标
     */
    public void playVideo(int tabIndex, int playIndex) {
        if (mVideoView == null) {
            initVideoView(getContext());
        }
        // Copies the tab's assets and selects the item before any early return, so the title
        // updates even when the call only toggles full screen.
        if (mCatDate.get(tabIndex) != null && mCatDate.get(tabIndex).getAssets() != null) {
            setData(mCatDate.get(tabIndex).getAssets());
            if (mAssets.size() > playIndex) {
                setData(mAssets.get(playIndex));
            }
        }

        // Requesting the item that is already playing toggles full screen instead of restarting
        // it; for example, calling playVideo(1, 3) twice in a row while it plays switches the
        // screen mode.
        if (mPlayIndex == playIndex && mTabIndex == tabIndex && mVideoView.isPlaying()) {
            mVideoView.toggleFullScreen();
            return;
        }

        // An index past the end of the list stops here and leaves isRecPlayed unchanged.
        if (playIndex >= mAssets.size()) return;
        isRecPlayed = false;

        //同一Tab下切换播放下标
        if (mTabIndex == tabIndex) {
            // Same tab: the stored params already describe this list, so only the index changes,
            // and ads are skipped.
            stopPlaying();
            mPlayerParams.setPlayIndex(playIndex);
            mVideoView.ignoreAllAd();
            mVideoView.play(mPlayerParams);
            mPlayIndex = playIndex;
        } else {
            stopPlaying();
            // New tab: the asset list is a view over mAssets, so getSize and the per-index getters
            // read the list copied just above.
            PlayerParams playerParams = new PlayerParams();
            playerParams.setAssetUrl(jsonUrls.get(tabIndex));
            playerParams.setAssetList(new IAssetList() {
                @Override
                public void append(IAssetList iAssetList) {

                }

                @Override
                public int getSize() {
                    return mAssets.size();
                }

                @Override
                public int getRealSize() {
                    return mAssets.size();
                }

                @Override
                public String getJsonUrl(int i) {
                    return mAssets.get(i).getJsonUrl();
                }

                @Override
                public String getTitle(int i) {
                    return mAssets.get(i).getTitle();
                }

                @Override
                public String getPicUrl(int i) {
                    return mAssets.get(i).getPicUrl();
                }

                @Override
                public String getPoint(int i) {
                    return mAssets.get(i).getPoints();
                }
            });
            playerParams.setPlayIndex(playIndex);
            playerParams.setPlayType(1);
            mVideoView.ignoreAllAd();
            mVideoView.play(playerParams);
            // Stored only after play starts, so that later same-tab calls reuse this list.
            mPlayerParams = playerParams;
            mTabIndex = tabIndex;
            mPlayIndex = playIndex;
        }
    }

    /**
     * 停止视频播放
     */
    public void stopPlaying() {
        if (mVideoView != null) {
            mVideoView.stopPlayback();
            mVideoView.getVideoView();
        }
    }

    /**
     * 暂停视频播放
     */
    public void pausePlaying() {
        if (mVideoView != null) {
            mVideoView.pause();
        }
    }

    /**
     * 恢复视频播放
     */
    public void resumePlaying() {
        if (mVideoView != null) {
            mVideoView.onResume();
        }
    }

    @Override
    public void onClick(View view) {
        toggleFullScreen();
    }

    /**
     * Only enters full screen and does nothing when already full screen, unlike the two-way toggle
     * in playVideo.
     */
    public void toggleFullScreen() {
        if (mVideoView != null && !mVideoView.isFullScreen()) {
            mVideoView.toggleFullScreen();
        }
    }

    @Override
    public void onAdStatusChanged(int arg0, int arg1) {
    }

    @Override
    public void onWasuError(int arg0, String arg1) {
    }

    @Override
    public void onWasuPlayLimit(int arg0, String arg1) {
    }

    /**
     * 播放列表索引改变
     *
     * @param playIndex 播放列表下标
     */
    @Override
    public void onPlayIndexChanged(int playIndex, int arg1, int arg2) {
        // Reports are ignored while no list is loaded. Otherwise the listener hears every reported
        // index, while the current item and title change only for a new index inside the list;
        // mPlayIndex takes the reported value even when it is out of range.
        if (mAssets == null || mAssets.size() == 0) return;
        if (indexChangedListener != null)
            indexChangedListener.onCurrentIndex(playIndex);
        if (playIndex != mPlayIndex && playIndex < mAssets.size()) {
            setData(mAssets.get(playIndex));
        }
        mPlayIndex = playIndex;
    }

    /**
     * 播放列表索引改变回调
     */
    public interface PlayIndexChangedListener {

        /**
         * Called from onPlayIndexChanged with each index the player reports while a list is
         * loaded.
         */
        void onCurrentIndex(int index);

        void cleanPlayIndex(int index);
    }
}
