/*
 * Wraps a PlayerControl from SohuFactory and a lazily created DataSource into one player object.
 * It turns the numeric events and errors posted through PlayerMessageCenter into calls on an
 * optional PlayerMonitor and VideoStateListener. The constructor stores the context, creates the
 * control, registers the two event listeners and logs whether a given package is installed;
 * release() unregisters them and drops the data source and context. Every setDataSource or
 * appendDataSource call first runs ensureDatasource, which builds the data source once, wires its
 * loading, playlist and item listeners back here and attaches it to the control. Most other
 * methods forward straight to the control.
 */
package com.valsaro.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import com.sohu.ott.ad.AdvertView;
import com.valsaro.base.config.PlayerSettings;
import com.valsaro.base.exception.PlayerException;
import com.valsaro.base.flows.VideoPlayFlow;
import com.valsaro.base.log.LogManager;
import com.valsaro.base.manager.DisplayEvent;
import com.valsaro.base.manager.PlayEvent;
import com.valsaro.base.manager.PlayerControl;
import com.valsaro.base.manager.PlayerMessageCenter;
import com.valsaro.base.manager.SohuFactory;
import com.valsaro.base.manager.datasource.DataSource;
import com.valsaro.base.manager.datasource.PlayItem;
import com.valsaro.base.manager.datasource.PlayItemListener;
import com.valsaro.base.manager.datasource.PlayerDataSource;
import com.valsaro.base.manager.datasource.PlaylistListener;
import com.valsaro.base.player.BasePlayer;
import com.valsaro.base.utils.AppContext;
import com.valsaro.base.utils.StringUtil;
import com.valsaro.base.widget.SohuScreenView;
import com.valsaro.base.widget.SohuScreenViewProxy;
import com.valsaro.base.widget.VideoView;
import com.valsaro.sdk.entity.SohuPlayitemBuilder;

import java.util.ArrayList;
import java.util.List;

public class  ValsaRoPlayer {

    /**
     * Compared with duration - currentPosition in the position-update handler; while the remainder
     * is larger than this, mDownLoadApkHasShowned is cleared.
     */
    private static final int APP_DOWNLOAD_TIME = 5 * 1000; // 5s
    private static final int PARAMTER_KEYWORD_LENGTH = 5;

    private final static String TAG = ValsaRoPlayer.class.getSimpleName();

    private SohuScreenView mSohuScreenView;

    protected PlayerControl mPlayerControl;

    protected DataSource mDataSource;

    private PlayItemListener mPlayItemListener;

    private PlaylistListener playlistListener;

    private PlayerMonitor mPlayerMonitor;

    private VideoStateListener mVideoStateListener = null ;

    private Context mContext;

    private PlayStatCallback mPlayStatCallback;

    /**
     * Static, so one value is shared by all instances; it is passed as the first argument to every
     * VideoStateListener callback.
     */
    private static String mCurrentAppKey;

    /**
     * Built fresh around the screen view each time setSohuScreenView accepts a non-null view.
     */
    private SohuScreenViewProxy mSohuScreenProxy;

    /**
     * Cleared whenever the play item changes, and on position updates while an advert plays or
     * more than APP_DOWNLOAD_TIME remains.
     */
    private boolean mDownLoadApkHasShowned = false;// 标记apk广告是否已经显示过

    /**
     * Kept here so onVideoSizeChanged can forward sizes even though the listener is also handed to
     * the screen view.
     */
    private VideoView.OnHideLogoListener onHideLogoListener;

    private AdvertView advertView;

    /**
     * Registered with PlayerMessageCenter in init and unregistered in release; only size changes
     * are forwarded, rendered frames are ignored.
     */
    private final DisplayEvent.OnEventListener mOnDisplayListener = new DisplayEvent.OnEventListener() {

        @Override
        public void onRenderVideoFrame(Bitmap bitmap, Rect rect) {
        }

        @Override
        public void onVideoSizeChanged(BasePlayer player, int width, int height) {
            if (onHideLogoListener != null) {
                onHideLogoListener.onVideoSize(width, height);
            }
        }

    };

    /**
     * Dispatches player events by code to the monitor and state listener; every target is
     * null-checked, so events arriving before a monitor is set are simply dropped.
     */
    private final PlayEvent.OnEventListener mOnEventListener = new PlayEvent.OnEventListener() {

        @Override
        public void onNotify(int eventcode, int param) {

            // Completion of one item notifies the monitor and, when a data source exists, reports
            // onListPlayOver with the data source's current item.
            if (eventcode == 8388628) {
                // playback complete

                if (mPlayerMonitor != null) {
                    LogManager.d(TAG, "mOnEventListener onComplete");
                    mPlayerMonitor.onComplete();
                }
                if (mVideoStateListener != null && mDataSource != null) {
                    mVideoStateListener.onListPlayOver(mCurrentAppKey, mDataSource.getCurrentItem());
                }

            } else if (eventcode == 8388865) {
                // player state changed
                switch (mPlayerControl.getState()) {
                    // The state is read from mPlayerControl.getState() when the event is handled,
                    // not taken from param; the first two cases reach the monitor only, the last
                    // three also reach mVideoStateListener with the current item.
                    case 8912896:
                        if (mPlayerMonitor != null) {
                            mPlayerMonitor.onPreparing();
                        }
                        break;
                    case 8912897:
                        if (mPlayerMonitor != null) {
                            mPlayerMonitor.onPrepared();
                        }
                        break;
                    case 8912898:

                        if (mPlayerMonitor != null) {
                            mPlayerMonitor.onPlay();
                        }
                        if (mVideoStateListener != null && mDataSource != null) {
                            mVideoStateListener.onPlay(mCurrentAppKey, mDataSource.getCurrentItem());
                        }
                        break;

                    case 8912899:
                        if (mPlayerMonitor != null) {
                            mPlayerMonitor.onPause();
                        }
                        if (mVideoStateListener != null && mDataSource != null) {
                            mVideoStateListener.onPause(mCurrentAppKey, mDataSource.getCurrentItem());
                        }
                        break;

                    case 8912900:
                        if (mPlayerMonitor != null) {
                            mPlayerMonitor.onStop();
                        }
                        if (mVideoStateListener != null && mDataSource != null) {
                            mVideoStateListener.onStop(mCurrentAppKey, mDataSource.getCurrentItem());
                        }
                        break;
                    default:
                        break;
                }
            } else if (eventcode != 8388872 && eventcode != 8388627) {
                // Codes 8388872 and 8388627 are excluded by the enclosing condition and reach no
                // callback; the remaining codes are matched one by one and any other code falls
                // through unhandled.
                if (eventcode == 8388869) {
                    // position update

                    int duration = mPlayerControl.getDuration();
                    // Without a positive duration no progress is reported; the return leaves
                    // onNotify entirely, and the later playlist-complete test could not match this
                    // code anyway.
                    if (duration <= 0) {
                        return;
                    }

                    int currentPosition = mPlayerControl.getCurrentPosition();

                    if (mPlayerMonitor != null) {
                        mPlayerMonitor.onProgressUpdated(currentPosition, duration);
                    }

                    // 广告播放中或剩余时间大于5s时，重置apk广告显示标记
                    if (isAdvertInPlayback() || duration - currentPosition > APP_DOWNLOAD_TIME) {
                        // With duration 60000 and position 50000 the remainder 10000 exceeds 5000,
                        // so the flag is cleared; at position 57000 the remainder 3000 keeps it
                        // unless an advert is playing.
                        if (mDownLoadApkHasShowned) {
                            mDownLoadApkHasShowned = false;
                        }
                    }
                } else if (eventcode == 8388867) {
                    if (mPlayerMonitor != null) {
                        mPlayerMonitor.onSkipHeader();
                    }
                } else if (eventcode == 8388868) {
                    if (mPlayerMonitor != null) {
                        mPlayerMonitor.onSkipTail();
                    }
                } else if (eventcode == 8388871) {
                    if (mPlayerMonitor != null) {
                        mPlayerMonitor.onDefinitionChanged();
                    }
                }
            }

            // Tested after the chain rather than as another branch: 8388629 enters the third
            // branch above, matches none of its inner cases, then arrives here.
            if (eventcode == 8388629) {
                // whole playlist complete

                if (mPlayerMonitor != null && mDataSource != null) {
                    // The monitor gets the current item converted by PlayItemUtil.valueOf, while
                    // the state listener below gets it unconverted.
                    mPlayerMonitor.onPlayOver(PlayItem.PlayItemUtil.valueOf(mDataSource.getCurrentItem()));
                }

                if (mVideoStateListener != null && mDataSource != null) {
                    mVideoStateListener.onOver(mCurrentAppKey, mDataSource.getCurrentItem());
                }
            }
        }

        // The error code is translated only when a monitor is set; 8454144 and any unlisted code
        // both become UNKNOWN, and param is passed on unchanged. The state listener is told
        // separately, without any code.
        @Override
        public void onError(int errorCode, int param) {
            if (mPlayerMonitor != null) {

                PlayerError error;
                switch (errorCode) {
                    case 8454145:
                        error = PlayerError.INTERNAL;
                        break;
                    case 8454146:
                        error = PlayerError.NETWORK;
                        break;
                    case 8454147:
                        error = PlayerError.FILESYSTEM;
                        break;
                    case 8454149:
                        error = PlayerError.SYSTEMPLAYERERROR;
                        break;
                    case 8454144:
                    default:
                        error = PlayerError.UNKNOWN;
                }

                mPlayerMonitor.onError(error, param);
            }

            if (mVideoStateListener != null && mDataSource != null) {
                mVideoStateListener.onError(mCurrentAppKey, mDataSource.getCurrentItem());
            }

        }

        @Override
        public void onDecodeTypeChanged(boolean isFullScreen, int oldParams, int newParams) {
            if (mPlayerMonitor != null) {
                mPlayerMonitor.onDecodeChanged(isFullScreen, oldParams, newParams);
            }
        }

        @Override
        public void onBuffering(int percent) {
            if (mPlayerMonitor != null) {
                mPlayerMonitor.onBuffering(percent);
            }
        }
    };

    /**
     * Set on the data source once, when ensureDatasource creates it, and turns its loading
     * progress into monitor callbacks.
     */
    private final DataSource.LoadingStateListener mLoadingStateListener = new DataSource.LoadingStateListener() {

        // Only PLAYINFO and NEXTPREVIOUS loads are reported, and only while a monitor is set;
        // other BizzType values are dropped, though failures are still logged.
        private boolean needNotify(BizzType type) {
            return (type == BizzType.PLAYINFO || type == BizzType.NEXTPREVIOUS)
                    && mPlayerMonitor != null;
        }

        @Override
        public void onStartLoading(BizzType type) {
            if (needNotify(type)) {
                mPlayerMonitor.onStartLoading();
            }
        }

        @Override
        public void onLoadingComplete(BizzType type, Object data) {
            if (needNotify(type)) {
                mPlayerMonitor.onLoadSuccess();
            }
        }

        @Override
        public void onLoadingFailed(BizzType type, int errorCode, String msg, Object extra) {
            LogManager.d(TAG, "onLoadingFailed, errorCode:" + errorCode + ", errorMessage:" + msg);


            if (needNotify(type)) {
                // Starts as OTHER, so any code not listed below, for example 4010, reaches the
                // monitor as OTHER.
                LoadFailure failure = LoadFailure.OTHER;
                switch (errorCode) {

                    case 4007:
                        failure = LoadFailure.NEXT_NOT_EXIST;
                        break;
                    case 4012:
                        failure = LoadFailure.PREVIOUS_NOT_EXIST;
                        break;
                    // Five distinct codes all map to UNREACHED.
                    case 4002:
                    case 4003:
                    case 4006:
                    case 4008:
                    case 4009:
                        failure = LoadFailure.UNREACHED;
                        break;
                    case 4004:
                        failure = LoadFailure.IP_LIMIT;
                        break;
                    case 4005:
                        failure = LoadFailure.MOBILE_LIMIT;
                        break;
                    case 4001:
                        failure = LoadFailure.APP_PERMISSION;
                        break;
                    default:
                        break;
                }
                mPlayerMonitor.onLoadFail(failure);
            }
        }

        // Not filtered by needNotify: the next/previous availability goes to the monitor whenever
        // one is set.
        @Override
        public void notifyNextPreviousState(boolean hasNext, boolean hasPrevious) {
            if(mPlayerMonitor != null){
                mPlayerMonitor.onPreviousNextStateChange(hasNext, hasPrevious);
            }
        }

    };

    /**
     * Forwards playlist results to playlistListener, which is read at call time, so
     * setPlaylistListener may replace or clear it at any point.
     */
    private final PlaylistListener playlistInternal = new PlaylistListener() {

        @Override
        public void onPlaylistUpdated(ArrayList<SohuPlayitemBuilder> playlist, int index, boolean hasPreviousVideos,
                                      boolean hasNextVideos) {
            if (playlistListener != null) {
                playlistListener.onPlaylistUpdated(playlist, index, hasPreviousVideos, hasNextVideos);
            }
        }

        @Override
        public void onLoadPlaylistFailed(int errorCode, int resultCode, String errorMessage) {
            if (playlistListener != null) {
                playlistListener.onLoadPlaylistFailed(errorCode, resultCode, errorMessage);
            }
        }

    };

    /**
     * Receives item changes from the data source and fans them out to the monitor and the external
     * item listener, in that order.
     */
    private final PlayItemListener playitemInternal = new PlayItemListener() {

        @Override
        public void onPlayItemChanged(SohuPlayitemBuilder videoItem, int listId, int videoIndex) {
            LogManager.d("PlayerMonitor", "playitemInternal:onPlayItemChanged");

            if (mPlayerMonitor != null) {
                mPlayerMonitor.onPlayItemChanged(videoItem, listId);
            }

            if (mPlayItemListener != null) {
                mPlayItemListener.onPlayItemChanged(videoItem, listId, videoIndex);
            }
            // Runs after both listeners, so every new item starts with the apk-advert flag
            // cleared.
            mDownLoadApkHasShowned = false;

        }

    };

    /**
     * 设置监听器
     * 
     * @param playerMonitor
     */
    public void setPlayerMonitor(PlayerMonitor playerMonitor) {
        LogManager.d("PlayerMonitor", "setPlayerMonitor");
        // May be null; every callback path checks the field before use.
        mPlayerMonitor = playerMonitor;
    }

    void setPlayerItemListener(PlayItemListener playitemListener) {
        mPlayItemListener = playitemListener;
    }

    void setVideoStateListener(VideoStateListener videoStateListener) {
        mVideoStateListener = videoStateListener;
    }

    /**
     * 设置screenView
     * 
     * @param screenView
     */
    public void setSohuScreenView(final SohuScreenView screenView) {

        // A null view is ignored, leaving any earlier view and proxy in place.
        if (screenView == null) {
            return;
        }

        mSohuScreenView = screenView;

        // 代理
        mSohuScreenProxy = new SohuScreenViewProxy(mSohuScreenView);

        // The control reports video-view construction to this screen view; release() clears this
        // registration.
        mPlayerControl.setOnVideoViewBuildListener(mSohuScreenView);

        // The click handler reads mPlayerMonitor at click time, so a monitor set later still
        // receives clicks.
        mSohuScreenView.setOnVideoClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mPlayerMonitor != null) {
                    mPlayerMonitor.onVideoClick();
                }
            }
        });
    }

    void setPlaylistListener(PlaylistListener playlistListener) {
        this.playlistListener = playlistListener;
    }

    /**
     * 第一次调用则播放，播放中则暂停
     */
    public void playOrPause() {
        mPlayerControl.playOrPause();
    }

    public void play() {
        // The monitor hears onPreparing directly from this call, in addition to any preparing
        // state later reported through onNotify.
        mPlayerControl.play();

        if (mPlayerMonitor != null) {
            mPlayerMonitor.onPreparing();
        }
    }

    public void pause() {
        // Besides the control, the data source is paused when one exists.
        mPlayerControl.pause();

        if (mDataSource != null) {
            mDataSource.pause();
        }

    }

    public void next() {
        mPlayerControl.next(false);
    }

    public void previous() {
        mPlayerControl.prev();
    }

    public void stop(boolean clearPlaylist) {
        // Always passes false as the second argument; the setDataSource methods pass true there
        // instead.
        mPlayerControl.stop(clearPlaylist, false);

    }

    /**
     * Listeners are unregistered first, so events posted while stopping no longer reach this
     * object; afterwards the context is null, so the setters that call assetNullContext throw.
     */
    public void release() {

        PlayerMessageCenter.getInstance().unRegister(mOnEventListener);
        PlayerMessageCenter.getInstance().unRegister(mOnDisplayListener);
        mPlayerControl.stop(false, false);
        mPlayerControl.setOnVideoViewBuildListener(null);

        if (mDataSource != null) {
            mDataSource.release();
            mDataSource = null;
            mPlayerControl.setDataSource(null);
        }

        if (mPlayStatCallback != null) {
            // Going through setPlayStatCallback(null) also removes the log point callback from
            // VideoPlayFlow.
            setPlayStatCallback(null);
        }

        mContext = null;
    }

    public void changeDefinition(int definition) {
        Log.d("ValsaRoPlayer", "changeDefinition definition is " + definition);
        mPlayerControl.changeDefinition(definition);
    }

    public void changePlayRate(int playRate) {
        mPlayerControl.changePlayRate(playRate);
    }

    /**
     * Uses list 0, the same list getVideoList() reads.
     */
    public void playIndex(int index) {
        playIndex(0, index);
    }

    void playIndex(int listId, int index) {
        LogManager.d(TAG, "type:" + listId + ",index:" + index);
        mPlayerControl.playIndex(listId, index);
    }

    public boolean seekTo(int position) {
        return mPlayerControl.seekTo(position);
    }

    public boolean fastForward(int x) {
        return mPlayerControl.fastForward(x);

    }

    public boolean fastBackward(int x) {

        return mPlayerControl.fastBackward(x);

    }

    int adjustVolumn(boolean increase) {
        return mPlayerControl.adjustVolumn(increase);
    }

    boolean canPause() {
        return mPlayerControl.canPause();
    }

    boolean canSeekForward() {
        return mPlayerControl.canSeekForward();
    }

    boolean canSeekBackward() {
        return mPlayerControl.canSeekBackward();
    }

    public int getCurrentPosition() {
        return mPlayerControl.getCurrentPosition();
    }

    public int getDuration() {
        return mPlayerControl.getDuration();
    }

    public int getCurrentDefinition() {
        return mPlayerControl.getCurrentDefinition();
    }

    public int getCurrentPlayRate() {
        return mPlayerControl.getCurrentPlayRate();
    }

    public List<Integer> getSupportDefinitions() {
        return mPlayerControl.getSupportDefinitions();
    }

    public List<Integer> getSupportPlayRates() {
        return mPlayerControl.getSupportPlayRates();
    }

    public boolean isAdvertInPlayback() {
        return mPlayerControl.isAdvertInPlayback();
    }

    /**
     * These two state values are the ones for which onNotify sends onPlay and onPreparing.
     */
    public boolean isPlaybackState() {
        // playing or preparing
        return mPlayerControl.getState() == 8912898
                || mPlayerControl.getState() == 8912896;
    }

    public void setDecodeType(int type) {

        mPlayerControl.setDecodeType(type);
    }

    public int getDecodeType() {
        return mPlayerControl.getDecodeType();
    }

    /**
     * 单一视频播放
     * 
     * @param video
     */
    public void setDataSource(SohuPlayitemBuilder video, String title) {
        // The current playback is stopped before the new item replaces the data source's content,
        // and the keyword is set afterwards.
        ensureDatasource();

        // 退出当前正在播放视频
        mPlayerControl.stop(false, true);
        mDataSource.setDataSource(video);
        mDataSource.setKeyword(title);

    }

    public void setDataSource(SohuPlayitemBuilder video) {
        ensureDatasource();

        // 退出当前正在播放视频
        mPlayerControl.stop(false, true);
        mDataSource.setDataSource(video);

    }

    public void setDataSource(ArrayList<SohuPlayitemBuilder> playlist, int index, String title) {
        ensureDatasource();

        // 退出当前正在播放视频
        mPlayerControl.stop(false, true);
        mDataSource.setDataSource(playlist, index);
        mDataSource.setKeyword(title);
    }

    /**
     * 追加一个视频到当前的播放列表
     * 
     * @param video
     */
    public void appendDataSource(SohuPlayitemBuilder video) {
        // Unlike setDataSource, appending does not stop what is playing.
        ensureDatasource();

        mDataSource.appendDataSource(video);
    }

    /**
     * 追加一个视频列表到当前的播放列表
     * 
     * @param playlist
     */
    public void appendDataSource(ArrayList<SohuPlayitemBuilder> playlist) {
        ensureDatasource();

        mDataSource.appendDataSource(playlist);
    }

    public ArrayList<SohuPlayitemBuilder> getVideoList() {
        return getVideoList(0);
    }

    ArrayList<SohuPlayitemBuilder> getVideoList(int listId) {
        if (mDataSource != null) {
            // Returns null rather than an empty list when no data source has been created yet or
            // after release.
            return PlayItem.PlayItemUtil.itemsToBuilders(mDataSource.getVideoList(listId));
        }
        return null;
    }

    void requestVideoList(int listId) {
        if (mDataSource != null) {
            mDataSource.requestVideoList(listId);
        }
    }

    /**
     * 获取数据源，如果没有则创建一个，并同步其他依赖对象
     */
    private synchronized void ensureDatasource() {
        // Synchronized so two callers cannot each create a data source; the three listeners are
        // attached only at creation, but the control is pointed at the data source on every call.
        if (mDataSource == null) {
            LogManager.d(TAG, "ensureDatasource : datasource == null");
            mDataSource = new PlayerDataSource(mContext);
            mDataSource.setOnLoadingstateListener(mLoadingStateListener);
            mDataSource.setPlaylistListener(playlistInternal);
            mDataSource.setPlayItemlistener(playitemInternal);

        } else {
            LogManager.d(TAG, "ensureDatasource : datasource != null");
        }
        mPlayerControl.setDataSource(mDataSource);
    }

    /**
     * The context must be non-null, since init reaches checkYueTingExists, which calls
     * mContext.getPackageManager().
     */
    public ValsaRoPlayer(Context context) {
        mContext = context;
        init();
    }

    /**
     * The control is created before the listeners are registered, because onNotify and onError
     * read mPlayerControl as soon as events arrive.
     */
    private void init() {
        mPlayerControl = SohuFactory.createPlayerControl();
        mPlayerControl.setPlayerMode(PlayerControl.PlayerMode.NORMAL);

        PlayerMessageCenter.getInstance().register(mOnEventListener);
        PlayerMessageCenter.getInstance().register(mOnDisplayListener);

        mPlayerControl.setValsaRoPlayer(this);

        checkYueTingExists();
    }

    /**
     * 初始化SDK
     * 
     * @param context
     */
    public static final void init(Context context) {
        // Static; it only hands the context to AppContext and touches no instance.
        AppContext.init(context);
    }

    /**
     * The callback is installed on the object returned by VideoPlayFlow.getInstance(), so a later
     * call here, from any instance, replaces it there; null removes it.
     */
    public void setPlayStatCallback(PlayStatCallback callback) {
        mPlayStatCallback = callback;

        if (mPlayStatCallback == null) {
            VideoPlayFlow.getInstance().setLogPointCallback(null);
        } else {
            VideoPlayFlow.getInstance().setLogPointCallback(new VideoPlayFlow.LogPointCallback() {

                // Keeps a null play item as a null builder instead of calling toBuilder on it.
                private SohuPlayitemBuilder toBuilder(PlayItem playItem) {
                    return playItem == null ? null : playItem.toBuilder();
                }

                @Override
                public void onVV(PlayItem playitem) {
                    LogManager.d(TAG, "onVV, playitem:" + playitem);
                    // mPlayStatCallback is read when the event fires, not captured when the
                    // wrapper was created.
                    mPlayStatCallback.onVV(toBuilder(playitem));

                }

                @Override
                public void onRealVV(PlayItem playitem, int loadingTime) {
                    LogManager.d(TAG, "onRealVV, playitem:" + playitem + ", loadingTime:" + loadingTime);
                    mPlayStatCallback.onRealVV(toBuilder(playitem), loadingTime);
                }

                @Override
                public void onHeartBeat(PlayItem playItem, int currentPosition) {
                    LogManager.d(TAG, "onHeartBeat, playitem:" + playItem + ", currentTime:" + currentPosition);
                    mPlayStatCallback.onHeartBeat(toBuilder(playItem), currentPosition);
                }

                @Override
                public void onEnd(PlayItem playItem,int timePlayed, boolean isPlayFinish) {
                    LogManager.d(TAG, "onEnd, playitem:" + playItem + ", timePlayed:" + timePlayed + ", fromUser:"
                            + isPlayFinish);
                    mPlayStatCallback.onEnd(toBuilder(playItem), timePlayed, isPlayFinish);
                }
            });
        }

    }

    public void setNeedSkipHeader(boolean needSkipHeader) {
        // Throws NullPointerException when mContext is null, for example after release; the
        // setting itself is stored through a static PlayerSettings call, not on this instance.
        assetNullContext();
        PlayerSettings.setNeedSkipHeader(needSkipHeader);
    }

    public void setNeedSkipTail(boolean needSkipTail) {
        assetNullContext();
        PlayerSettings.setNeedSkipTail(needSkipTail);
    }

    public void setNeedAutoNext(boolean needAutoNext) {
        assetNullContext();
        PlayerSettings.setNeedAutoNext(needAutoNext);
    }

    public void setPreferDefinition(int definition) {
        // Accepts 0 to 4 inclusive; -1 or 5 throws IllegalArgumentException before anything is
        // stored.
        if (definition < 0 || definition > 4) {
            throw new IllegalArgumentException("Invalid deinition value");
        }
        PlayerSettings.setPreferDefinition(definition);
    }

    public void setNeedContinuePlay(boolean needContinue) {
        // Unlike the three setters above, no context check is made here.
        PlayerSettings.setNeedContinuePlay(needContinue);
    }

    private void assetNullContext() {
        if (mContext == null) {
            throw new NullPointerException("context未初始化, 调用[init(Context)]");
        }
    }

    /**
     * A null or empty keyword throws; the length limit applies only when actionCode > 0, so
     * "abcdef" with 5 throws (6 > 5) and with 0 passes.
     */
    private void checkParamter(String method, String keyword, int actionCode) {
        if (StringUtil.isNull(keyword) || StringUtil.isEmpty(keyword)) {
            throw new PlayerException("参数不能为空: [" + method + "] 为必填字段， 请填写有效的值");
        }
        if (actionCode > 0 && keyword.length() > actionCode) {
            throw new PlayerException("参数值过长， [" + method + "] 不能超过 " + actionCode);
        }
    }

    public int getCurrentSpeed() {
        // The query methods from here down guard against a null control and return 0 or false in
        // that case.
        if (mPlayerControl != null) {
            return mPlayerControl.getCurrentSpeed();
        }
        return 0;
    }

    public boolean needIgnoreWhileAdPlaying() {
        if (mPlayerControl != null) {
            return mPlayerControl.needIgnoreWhileAdPlaying();
        }
        return false;
    }

    public boolean isPlaying() {
        if (mPlayerControl != null) {
            return mPlayerControl.isPlaying();
        }
        return false;
    }

    public boolean isPaused() {
        if (mPlayerControl != null) {
            return mPlayerControl.isPause();
        }
        return false;
    }

    public void setIsFullScreen(boolean isFullScreen) {
        // Needs setSohuScreenView to have accepted a view first.
        mSohuScreenView.setIsFullScreen(isFullScreen);
    }

    public void setSelectLocalPlayer(boolean useLocal) {
        if (mPlayerControl != null) {
            mPlayerControl.setSelectLocalPlayer(useLocal);
        }
    }

    /**
     * Applied to the current screen view if there is one; a view set later through
     * setSohuScreenView is not given this listener there.
     */
    public void setOnHideLogoListener(VideoView.OnHideLogoListener onHideLogoListener) {
        this.onHideLogoListener = onHideLogoListener;
        if (mSohuScreenView != null) {
            mSohuScreenView.setOnHideLogoListener(onHideLogoListener);
        }
    }

    public void setScalableFullScreen(boolean scalableFullScreen) {
        mSohuScreenView.setScalableFullScreen(scalableFullScreen);
    }



    /**
     * 检测月听是否安装
     */
    public void checkYueTingExists(){

        // Scans every installed application for this package name; the loop keeps going after a
        // match, which does not change the result.
        final String appMarketPackage = "com.sohuott.tv.vod";
        List<ApplicationInfo> packages;
        PackageManager pm;
        pm = mContext.getPackageManager();
        packages = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        boolean hasInstalled = false;

        /*判断手机中是否已经安装月听*/
        for (ApplicationInfo packageInfo : packages) {
            String packageName = packageInfo.packageName;
            if (appMarketPackage.equals(packageName)) {
                hasInstalled = true;
            }
        }

        // Logged on every call, which includes each constructor run, before the installed yes/no
        // action.
        VideoPlayFlow.getInstance().onLogAction("sdk_initialize",
                "sdk_initialize_start");
        if (hasInstalled) {
            //已安装月听则上报yes
            VideoPlayFlow.getInstance().onLogAction("sdk_install_apk",
                    "sdk_install_apk_yes");
        } else {
            //未安装月听则上报no
            VideoPlayFlow.getInstance().onLogAction("sdk_install_apk",
                    "sdk_install_apk_no");
        }
    }


    /**
     * Only stored; nothing else in this class reads it except getAdvertView.
     */
    public void setAdvertView(AdvertView advertView){
        this.advertView = advertView;
    }


    public AdvertView getAdvertView(){
        return advertView;
    }

}
