/*
 * A live TV player view. It stacks a LivePlayerMask and a LiveMediaController over the video view
 * of a VideoViewWrap, and plays a channel through a staged flow driven by a Handler. Each play
 * overload sets playStage to 0 and posts message 0. The handler runs the step for the current
 * stage, and each step sets its own stage number and posts again: check input, load channel assets
 * (fetched from a program URL, or built from a play info URL), pick a channel, start its URL, then
 * pass the assets to the controller and mask. setAnchorView overlays the view on an anchor inside
 * the activity's content FrameLayout, keeps it aligned through tree observer callbacks, and lets
 * it toggle to fill that container. As a player listener it also reports statistics, and it
 * replays the current URL on some network state changes.
 */
package com.nornezo.cs.widget.videoview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import basic.BuilderTypeManager.BuilderTypeManager;

import cn.com.nornezo.main.AppUtil;

import com.media.IMediaControl;
import com.media.IMediaInterceptListener;
import com.media.IMediaListener;
import com.media.UrlProperty;
import com.media.VideoViewWrap;
import com.nornezo.cs.model.ILiveAssets;
import com.nornezo.cs.model.LiveDemandProgram;
import com.nornezo.cs.model.LivePlayInfo;
import com.nornezo.cs.module.ScreenSaverModule;
import com.nornezo.cs.utils.UserUtils;
import com.nornezo.cs.widget.mediacontrol.LiveMediaController;
import com.nornezo.module.datafetch.DataFetchException;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.datafetch.ObjectBase;
import com.nornezo.module.log.WLog;
import com.nornezo.statistics.PlayInfo;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.util.NetUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播播放器
 */
public final class WasuLivePlayerView extends RelativeLayout implements AppUtil.OnNetStateListener, IMediaControl, IMediaListener {

    public static final String CONFIG_FILE = "main_page_video_live"; //记忆播放直播通道的文件
    /**
     * Key under which selectChannel saves the chosen channel id, so the next flow prefers that
     * channel.
     */
    public static final String CHANNEL_KEY = "channel_id";

    /**
     * With this type, fetchProgram downloads a LiveDemandProgram from programUrl.
     */
    public static final int TYPE_MAIN_PAGE = 0;
    /**
     * With this type, fetchProgram builds a LivePlayInfo from playInfoUrl.
     */
    public static final int TYPE_SUBJECT = 1;

    private VideoViewWrap videoViewWrap; //视频播放器
    private LivePlayerMask playerMask; //播放器遮罩
    private LiveMediaController mediaController; //直播控制条
    private String programUrl; //直播节目信息URL
    private String playInfoUrl; //Vplayinfo播放信息地址
    private int playType = TYPE_MAIN_PAGE; //直播类型
    private View anchorView; //依附于哪个view全屏
    private Activity anchorActivity; //依附于activity全屏
    private boolean fullScreen; //全屏或者小窗口
    private String channelId; //当前播放的通道
    private ILiveAssets liveAssets; //直播资产对象
    private List<IMediaListener> mediaListeners; //视频播放监听器
    /**
     * Pairs the statistics playBegin from onStart or onResume with a single playEnd in onStop,
     * which clears it again.
     */
    private boolean hasStarted = false; //是否开始播放了

    public WasuLivePlayerView(Context context) {
        super(context);
        // These are RelativeLayout params. setAnchorView later re-adds the view with FrameLayout
        // params, which syncWithAnchor and toggleFullScreen cast to.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(layoutParams);
        setPadding(0, 0, 0, 0);
        setBackgroundColor(0xff000000);
        initViews();
    }

    public LiveMediaController getMediaController() {
        return mediaController;
    }

    /**
     * 设置全屏依附的容器,可以是某控件，也可以是整个容器，如果不调用此函数，则播放器不能切换全屏
     */
    public void setAnchorView(View view, Activity activity) {
        // Both arguments are required. A null leaves the previous anchor and its listeners in
        // place.
        if (view == null || activity == null) {
            return;
        }
        //移除旧的监听器
        if (anchorView != null) {
            // Detach the listeners from the old anchor so the old anchor's scrolls and layouts no
            // longer move this view.
            ViewTreeObserver observer = anchorView.getViewTreeObserver();
            try {
                observer.removeGlobalOnLayoutListener(layoutListener);
                observer.removeOnScrollChangedListener(scrollListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        anchorView = view;
        anchorActivity = activity;
        //监听锚点位置变化
        ViewTreeObserver observer = anchorView.getViewTreeObserver();
        try {
            // Every scroll or layout pass under the anchor's tree now calls syncWithAnchor.
            observer.addOnScrollChangedListener(scrollListener);
            observer.addOnGlobalLayoutListener(layoutListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //添加到全局容器中
        if (anchorActivity != null) {
            FrameLayout content = (FrameLayout) anchorActivity.findViewById(android.R.id.content);
            /*设置锚点后，直接添加到布局中*/
            Object tag = content.getTag();
            // The tag on the content FrameLayout marks that a player was already added. A later
            // call only switches the anchor and listeners and does not add the view again.
            if (tag != null) {
                return;
            }
            // Initial bounds are the anchor's window position and measured size. If the anchor is
            // not measured yet these are 0, and the next layout pass corrects them through
            // syncWithAnchor.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(anchorView.getMeasuredWidth(), anchorView.getMeasuredHeight());
            int[] rect = new int[2];
            anchorView.getLocationInWindow(rect);
            lp.leftMargin = rect[0];
            lp.topMargin = rect[1];
            // Added as the last child so it draws above the rest of the activity content.
            content.addView(this, content.getChildCount(), lp);
            content.setTag(true);
        }
    }

    private ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            syncWithAnchor();
        }
    };

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            syncWithAnchor();
        }
    };

    //锚点view 变化后，这边也会变化
    private boolean syncWithAnchor() {
        // Not attached to the content container yet, so there are no FrameLayout params to adjust.
        if (getParent() == null) {
            return false;
        }
        if (fullScreen) { //如果是全屏模式，则不需要同步
            return false;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        // The bounds before syncing, kept for the comparison below.
        Rect rect1 = new Rect(params.leftMargin, params.topMargin, params.leftMargin + params.width, params.topMargin + params.height);

        int[] rect = new int[2];
        anchorView.getLocationInWindow(rect);
        //同步坐标
        params.leftMargin = rect[0] + anchorView.getPaddingLeft();
        params.topMargin = rect[1] + anchorView.getPaddingTop();
        params.width = anchorView.getMeasuredWidth() - anchorView.getPaddingLeft() - anchorView.getPaddingRight();
        params.height = anchorView.getMeasuredHeight() - anchorView.getPaddingTop() - anchorView.getPaddingBottom();

        Rect rect2 = new Rect(params.leftMargin, params.topMargin, params.leftMargin + params.width, params.topMargin + params.height);

        // setLayoutParams triggers another layout pass, which calls back here. Skipping it when
        // nothing changed ends that cycle. The return value is false on every path.
        if (rect2.equals(rect1)) {
            return false;
        }
        setLayoutParams(params);
        return false;
    }

    /**
     * 设置是否展示分频道等选择控件
     */
    public void setDisplayOption(int option) {
        if (mediaController == null) {
            return;
        }
        mediaController.setDisplayOption(option);
    }

    /**
     * 设置选择控件列表排除在外的某些通道
     */
    public void setExcludeOption(int channelIds) {
        if (mediaController == null) {
            return;
        }
        mediaController.setExcludeOption(channelIds);
    }

    @Override
    protected void onAttachedToWindow() {
        // While attached the view receives network state callbacks. onDetachedFromWindow
        // unregisters them.
        ScreenSaverModule.getInstance().updateUserActionTime();

        AppUtil.addOnNetStateListener(this);

        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        AppUtil.removeOnNetStateListener(this);

        // Only the list walked by notifyError is cleared here; registrations made on videoViewWrap
        // are not touched.
        if (mediaListeners != null) {
            mediaListeners.clear();
        }
        if (mediaController != null) {
            mediaController.removeAllViews();
        }
        super.onDetachedFromWindow();
    }

    /**
     * 全屏切换
     */
    public boolean toggleFullScreen() {
        // Without an anchor there is no container to toggle in, so the state stays unchanged and
        // false is returned.
        if (anchorView == null) {
            return false;
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        if (!fullScreen) {//小屏变换到全屏
            fullScreen = true;
            // Zero margins and MATCH_PARENT make the player cover the whole content FrameLayout.
            lp.leftMargin = 0;
            lp.topMargin = 0;
            lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
            lp.height = FrameLayout.LayoutParams.MATCH_PARENT;
        } else {//全屏退出到原始的锚点
            fullScreen = false;
            int[] rect = new int[2];
            anchorView.getLocationInWindow(rect);

            // Restores the anchor's raw position and size without its padding; the next
            // syncWithAnchor pass applies the padding.
            lp.leftMargin = rect[0];
            lp.topMargin = rect[1];
            lp.width = anchorView.getMeasuredWidth();
            lp.height = anchorView.getMeasuredHeight();
        }
        setLayoutParams(lp);
        // Focus moves to the player in full screen so dispatchKeyEvent gets remote keys. On exit
        // it goes back to the anchor.
        if (fullScreen) {
            requestFocus();
        } else {
            anchorView.requestFocus();
        }
        if (mediaController != null) {
            mediaController.handleFullScreen(fullScreen);
        }
        if (playerMask != null) {
            playerMask.handleFullScreen(fullScreen);
        }
        return fullScreen;
    }

    /**
     * Only tells the controller and mask about the mode. Unlike toggleFullScreen, it does not
     * change fullScreen or the layout.
     */
    public void handleFullScreen(boolean fullScreen) {
        if (mediaController != null) {
            mediaController.handleFullScreen(fullScreen);
        }
        if (playerMask != null) {
            playerMask.handleFullScreen(fullScreen);
        }
    }

    /**
     * 直接返回是否全屏状态
     */
    public boolean isFullScreen() {
        return fullScreen;
    }

    private void initViews() {
        setFocusable(true);
        setFocusableInTouchMode(true);

        // Created first because addObserver and notifyError use it.
        mediaListeners = new ArrayList<>();

        videoViewWrap = new VideoViewWrap(getContext());
        // Order of addView sets the z-order: video at the bottom, mask in the middle, controller
        // on top.
        addView(videoViewWrap.getVideoView());

        playerMask = new LivePlayerMask(getContext());
        playerMask.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        playerMask.setPlayer(this);
        addView(playerMask);

        mediaController = new LiveMediaController(getContext());
        mediaController.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mediaController.setPlayer(this);
        addView(mediaController);
        //注册监听器
        videoViewWrap.addObserver(this);
        videoViewWrap.addObserver(playerMask);
        videoViewWrap.addObserver(mediaController);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key-up events are never consumed here.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            return false;
        }
        // Keys are handled only when there is no anchor or in full screen. The controller gets the
        // first chance.
        if (anchorView == null || fullScreen) {
            if (mediaController.dispatchKeyEvent(event)) {
                return true;
            }
            // Back leaves full screen when there is an anchor. Without one it falls through to the
            // normal view handling.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (anchorView == null) {
                    return super.dispatchKeyEvent(event);
                }
                toggleFullScreen();
                return true;
            }
            // Other keys are consumed even when the controller ignored them, so focus cannot leave
            // the full-screen player.
            return true;
        }
        return false;
    }

    /**
     * Flow step from 0 to 4. Each step method sets its own number before posting message 0, so the
     * handler runs the next step: 0 startPlayFlow, 1 fetchProgram, 2 selectChannel, 3
     * playCurrentUrl, 4 hand the assets to the UI.
     */
    private int playStage; //播放的阶段

    /**
     * 开始播放
     */
    private void startPlayFlow() {
        playStage = 1;
        // Assets kept from an earlier flow are enough to continue. For example, play(int, String)
        // sets no URL but can still proceed if liveAssets is already set.
        if (TextUtils.isEmpty(programUrl) && TextUtils.isEmpty(playInfoUrl) && liveAssets == null) {
            WLog.e("WasuLivePlayerView", "传入数据为空");
            return;
        }

        // When the input check fails nothing is posted, so the flow stops at stage 1 with the
        // buffer view shown.
        handler.sendEmptyMessage(0);
    }

    /**
     * 获取节目单
     */
    private void fetchProgram() {
        playStage = 2;
        if (playType == TYPE_MAIN_PAGE) {
            // Asynchronous fetch. On an error code or a null object no message is posted, and the
            // flow stays at stage 2.
            DataFetchModule.getInstance().fetchObjectGet(programUrl, LiveDemandProgram.class, new DataFetchListener.ObjectListener() {
                @Override
                public void onObjectGet(int errorCode, String errorMessage, ObjectBase object) {
                    if (errorCode != 0) {
                        return;
                    }
                    liveAssets = (LiveDemandProgram) object;
                    if (liveAssets == null) return;
                    // Replaces the channel id given to play(String, int) with the first channel of
                    // the list. selectChannel still prefers a saved channel that is present in the
                    // list.
                    channelId = liveAssets.getChannelId(0);
                    handler.sendEmptyMessage(0);
                }
            });
        } else if (playType == TYPE_SUBJECT) {
            try {
                // Built synchronously inside the handler callback. A DataFetchException, an empty
                // channel list, or any other playType ends the flow here.
                liveAssets = new LivePlayInfo(playInfoUrl);
                if (liveAssets == null || liveAssets.getChannelSize() == 0) return;
                handler.sendEmptyMessage(0);
            } catch (DataFetchException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 选择通道
     */
    private void selectChannel() {
        playStage = 3;

        if (liveAssets == null) {
            return;
        }

        // Channel choice: a saved id wins if the assets contain it; otherwise the current
        // channelId is kept, or the first channel if that is empty. For a list ["3", "12"]: saved
        // "12" gives "12"; saved "99" with channelId "7" keeps "7"; nothing saved and channelId
        // empty gives "3".
        String lastChannelId = getContext().getSharedPreferences(CONFIG_FILE, Context.MODE_PRIVATE).getString(CHANNEL_KEY, "");
        boolean find = false;
        if (!TextUtils.isEmpty(lastChannelId)) {
            for (int i = 0; i < liveAssets.getChannelSize(); i++) {
                if (lastChannelId.equals(liveAssets.getChannelId(i))) {
                    find = true;
                    break;
                }
            }
            if (!find) {
                if (TextUtils.isEmpty(channelId)) {
                    channelId = liveAssets.getChannelId(0);
                }
            } else {
                channelId = lastChannelId;
            }
        } else {
            if (TextUtils.isEmpty(channelId)) {
                channelId = liveAssets.getChannelId(0);
            }
        }
        // Saved synchronously with commit, so the next flow in any instance reads this channel as
        // the last one.
        getContext().getSharedPreferences(CONFIG_FILE, Context.MODE_PRIVATE).edit().putString(CHANNEL_KEY, channelId).commit();

        // The controller receives the channel and type before playback starts.
        mediaController.setChannelId(channelId);
        mediaController.setPlayType(playType);
        handler.sendEmptyMessage(0);
    }

    /**
     * 播放当前通道
     */
    private void playCurrentUrl() {
        playStage = 4;

        // When the URL is missing or rejected, mediaListeners get error -4 and nothing is posted.
        // Stage 4 then never runs its UI step, so the controller is not marked ready by the flow.
        String playUrl = getCurPlayUrl();
        if (TextUtils.isEmpty(playUrl)) {
            notifyError(-4, "没有获取到播放串");
            WLog.e("WasuLivePlayerView", "没有获取到播放串");
            return;
        }
        try {
            WLog.d("WasuLivePlayerView", "play: " + playUrl);
            videoViewWrap.setVideoPath(playUrl, null);
        } catch (Exception e) {
            notifyError(-4, "播放地址无效");
            WLog.e("WasuLivePlayerView", "播放地址无效");
            e.printStackTrace();
            return;
        }
        // Start is requested only after setVideoPath succeeded. The following post runs the stage
        // 4 step in the handler.
        videoViewWrap.start();

        handler.sendEmptyMessage(0);
    }


    /**
     * Skips fetching and channel selection and plays the given URL directly. The stage 4 step then
     * passes whatever liveAssets currently holds, possibly from an earlier flow or null, to the
     * controller and mask.
     */
    public void play(String playUrl) {
        playStage = 4;
        if (TextUtils.isEmpty(playUrl)) {
            notifyError(-4, "没有获取到播放串");
            WLog.e("WasuLivePlayerView", "没有获取到播放串");
            return;
        }
        try {
            videoViewWrap.setVideoPath(playUrl, null);
        } catch (Exception e) {
            notifyError(-4, "播放地址无效");
            WLog.e("WasuLivePlayerView", "播放地址无效");
            e.printStackTrace();
            return;
        }
        videoViewWrap.start();

        handler.sendEmptyMessage(0);
    }

    /**
     * Only message 0 is used. Stages 0 to 3 show buffering and mark the controller not ready
     * before running their step. Stage 4 passes the assets on and marks the controller ready.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    switch (playStage) {
                        case 0:
                            if (mediaController != null) {
                                mediaController.showBufferView();
                                mediaController.setReady(false);
                            }
                            startPlayFlow();
                            break;
                        case 1:
                            if (mediaController != null) {
                                mediaController.showBufferView();
                                mediaController.setReady(false);
                            }
                            fetchProgram();
                            break;
                        case 2:
                            if (mediaController != null) {
                                mediaController.showBufferView();
                                mediaController.setReady(false);
                            }
                            selectChannel();
                            break;
                        case 3:
                            if (mediaController != null) {
                                mediaController.showBufferView();
                                mediaController.setReady(false);
                            }
                            playCurrentUrl();
                            break;
                        case 4:
                            if (mediaController != null) {
                                mediaController.showBufferView();
                                mediaController.setLiveInfo(liveAssets);
                                mediaController.setReady(true);
                            }
                            if (playerMask != null) {
                                playerMask.setAssetInfo(liveAssets);
                            }
                            break;
                    }
                    break;
            }
        }
    };

    public String getCurPlayUrl() {
        if (liveAssets != null) {
            // HTTP channels use their HTTP URL and P2P channels use getP2pFccs. Any other type, or
            // no assets, gives null, which playCurrentUrl reports as a missing play URL.
            ILiveAssets.Type type = liveAssets.getType(channelId);
            if (ILiveAssets.Type.HTTP == type) {
                return liveAssets.getHttpUrl(channelId);
            } else if (ILiveAssets.Type.P2P == type) {
                return liveAssets.getP2pFccs(channelId);
            }
        }
        return null;
    }

    /**
     * 播放直播内容，传入节目单URL
     */
    public void play(String programListUrl, int channelId) {
        // Resets the controller before the new flow starts. In full screen, focus is taken back so
        // keys keep reaching the player.
        mediaController.clear();

        if (fullScreen) {
            requestFocus();
        }
        this.playType = TYPE_MAIN_PAGE;
        this.programUrl = programListUrl;
        this.channelId = String.valueOf(channelId);

        // Resetting to stage 0 restarts the whole flow from the input check.
        playStage = 0;
        handler.sendEmptyMessage(0);
    }

    /**
     * The second argument becomes the channel id. programUrl and playInfoUrl keep their values
     * from earlier calls.
     */
    public void play(int playType, String programData) {
        mediaController.clear();

        if (fullScreen) {
            requestFocus();
        }
        this.playType = playType;
        this.channelId = programData;

        playStage = 0;
        handler.sendEmptyMessage(0);
    }

    /**
     * 专题页面直播
     */
    public void play(String playInfoUrl, String channelId) {
        mediaController.clear();

        if (fullScreen) {
            requestFocus();
        }
        // The subject flow reads playInfoUrl in fetchProgram, and the given channel id is kept
        // unless a saved channel is present in the assets.
        playType = TYPE_SUBJECT;
        this.playInfoUrl = playInfoUrl;
        this.channelId = channelId;

        playStage = 0;
        handler.sendEmptyMessage(0);
    }

    @Override
    public View getVideoView() {
        return videoViewWrap.getVideoView();
    }

    @Override
    public void setVideoPath(String path, UrlProperty properties) throws IllegalArgumentException {
        videoViewWrap.setVideoPath(path, properties);
    }

    @Override
    public void setVideoClips(int in, int out) {
        videoViewWrap.setVideoClips(in, out);
    }

    @Override
    public void start() {
        videoViewWrap.start();
    }

    @Override
    public void resume(String url) {
        videoViewWrap.resume(url);
    }

    @Override
    public void pause() {
        videoViewWrap.pause();
    }

    @Override
    public void suspend() {
        videoViewWrap.suspend();
    }

    @Override
    public void seekTo(int msec) {
        videoViewWrap.seekTo(msec);
    }

    @Override
    public void stopPlayback() {
        videoViewWrap.stopPlayback();
    }

    @Override
    public void stopPlayback(boolean async) {
        // The async flag is ignored; stopping always takes the synchronous path.
        stopPlayback();
    }

    @Override
    public int getDuration() {
        return videoViewWrap.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return videoViewWrap.getCurrentPosition();
    }

    @Override
    public int getCurrentADPosition() {
        return videoViewWrap.getCurrentADPosition();
    }

    @Override
    public int getCurrentADDuration() {
        return videoViewWrap.getCurrentADDuration();
    }

    @Override
    public boolean isPlaying() {
        return videoViewWrap.isPlaying();
    }

    @Override
    public boolean isPreparing() {
        return videoViewWrap.isPreparing();
    }

    @Override
    public int getVideoWidth() {
        return videoViewWrap.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return videoViewWrap.getVideoHeight();
    }

    @Override
    public boolean isInPlaybackState() {
        return videoViewWrap.isInPlaybackState();
    }

    @Override
    public void setInterceptListener(IMediaInterceptListener listener) {

    }

    @Override
    public void addObserver(IMediaListener o) {
        // The observer gets player callbacks through the wrapper and flow errors through
        // notifyError.
        videoViewWrap.addObserver(o);
        mediaListeners.add(o);
    }

    @Override
    public void removeObserver(IMediaListener o) {
        videoViewWrap.removeObserver(o);
        mediaListeners.remove(o);
    }

    @Override
    public IMediaControl getMediaControl() {
        // The view itself is the control it exposes.
        return this;
    }

    @Override
    public void onStart(MediaPlayer mp) {
        //音视频信息
        PlayInfo info = new PlayInfo();
        WasuStatistics.getInstance().playBegin(info, "首页直播播放器");
        hasStarted = true;
    }

    @Override
    public void onPreparing(MediaPlayer mp) {
        WasuStatistics.getInstance().prepareBegin();
    }

    @Override
    public void onPrepareComplete(MediaPlayer mp) {
        WasuStatistics.getInstance().prepareEnd();
        // Also marks the controller ready when the player finishes preparing, independent of the
        // flow's stage 4.
        mediaController.setReady(true);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public void onStatusChanged(MediaPlayer mp, int status) {

    }

    @Override
    public void onAdStatusChanged(int position, int duration) {

    }

    @Override
    public void onSeeking(MediaPlayer mp) {
        WasuStatistics.getInstance().seekBegin();
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        WasuStatistics.getInstance().seekEnd();
    }

    @Override
    public void onProgress(int playTime, int bufferTime, int downloadTime) {
        // Integer division turns milliseconds into whole seconds, and the screen saver timer is
        // refreshed when that count is a multiple of 10. For example, 20500 ms gives 20, so it
        // refreshes; 21000 gives 21, so it does not. Every callback within such a second matches.
        if ((playTime / 1000) % 10 == 0) {
            ScreenSaverModule.getInstance().updateUserActionTime();
        }
    }

    @Override
    public void onPause(MediaPlayer mp) {
        WasuStatistics.getInstance().onPause();
    }

    @Override
    public void onResume(MediaPlayer mp) {
        WasuStatistics.getInstance().onResume();

        // A resume without a prior onStart still opens a statistics session, so onStop has
        // something to close.
        if (!hasStarted) {
            //音视频信息
            PlayInfo info = new PlayInfo();
            WasuStatistics.getInstance().playBegin(info, "首页直播播放器");
            hasStarted = true;
        }
    }

    @Override
    public void onStop(MediaPlayer mp) {
        // Nothing is reported unless a session was started.
        if (!hasStarted) {
            return;
        }
        // With no assets this returns before playEnd, so hasStarted stays true.
        if (liveAssets == null) {
            return;
        }
        WLog.e("WasuLivePlayerView", "sendPlayStartStatistics " + liveAssets.getChannelSize());

        //设置统计信息
        ILiveAssets iLiveAssets = mediaController.getLiveInfo();
        // Index of the controller's channel within the controller's assets. It stays -1 when there
        // are no assets or no channel id, and a finished loop (i equal to the size) is reset to
        // -1. For channels ["a", "b", "c"] and cid "b", i is 1 and is reported as "1".
        int i = -1;
        String playUrl = getCurPlayUrl();
        if (iLiveAssets != null && iLiveAssets.getChannelSize() > 0) {
            String cid = mediaController.getChannelId();
            if (cid != null) {
                for (i = 0; i < iLiveAssets.getChannelSize(); i++) {
                    if (cid.equals(iLiveAssets.getChannelId(i))) {//通道号相同
                        break;
                    }
                }
                if (i == iLiveAssets.getChannelSize()) { //没有找到对应cid
                    i = -1;
                }
            }
        }
        if (i > -1) {
            // Channel name, current play URL, site id, VIP state and the index as a string go into
            // the statistics record.
            PlayInfo info = new PlayInfo("", iLiveAssets.getChannelName(iLiveAssets.getChannelId(i)), playUrl, "", "", BuilderTypeManager.getInstance().getSiteId(),
                    "", "0", "轮播", "" + i, "1", "0", "0", "", "0", UserUtils.getVipState());
            WLog.e("WasuLivePlayerView", "onStop setPlayinfo = " + playUrl);
            WasuStatistics.getInstance().addPageElem(info);
            WasuStatistics.getInstance().setPlayinfo(info, "首页直播播放器");
        }
        // Every stop that passes the guards closes the session and clears hasStarted, so the next
        // onStart or onResume opens a new one.
        WasuStatistics.getInstance().playEnd(0, 0);
        hasStarted = false;
    }

    @Override
    public void onError(MediaPlayer mp, int what, int extra) {
        // 播放器出现异常时的提示
        WLog.e("WasuLivePlayerView", "播放器错误:" + what + "," + extra);
    }

    @Override
    public void onInfo(MediaPlayer mp, int what, int extra) {
        // Maps player buffering start and end to the statistics buffer timing.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            WasuStatistics.getInstance().bufferBegin();
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            WasuStatistics.getInstance().bufferEnd();
        }
    }

    @Override
    public void onWasuPlayLimit(int progress, String endurance) {

    }

    @Override
    public void onWasuError(int errorCode, String errorMessage) {
        // With no network only the generic message is logged and the code is not examined. Codes
        // other than -1 to -5 are ignored.
        if (!NetUtils.isNetConnected(getContext())) {
            WLog.e("WasuLivePlayerView", "网络出错,请检查您的网络设置");
            return;
        }
        switch (errorCode) {
            case -1:
                WLog.e("WasuLivePlayerView", "设备授权注册失败");
                break;
            case -2:
                WLog.e("WasuLivePlayerView", "资产询价失败");
                break;
            case -3:
                WLog.e("WasuLivePlayerView", "资产支付失败");
                break;
            case -4:
                WLog.e("WasuLivePlayerView", "播放器异常:" + errorMessage);
                break;
            case -5:
                WLog.e("WasuLivePlayerView", "token严重超期");
                break;
        }
    }

    private void notifyError(int errorCode, String errorMessage) {
        // Each listener added through addObserver receives the error. An empty list does nothing.
        if (mediaListeners == null) {
            return;
        }
        for (IMediaListener l : mediaListeners) {
            l.onWasuError(errorCode, errorMessage);
        }
    }

    @Override
    public void onStateChanged(int state) {
        if (videoViewWrap == null) {
            return;
        }
        // For states 0 and 2 the current channel's URL is replayed straight from the existing
        // liveAssets, without fetching or selecting again. This happens only when the view is
        // fully on screen.
        if (state == 0 || state == 2) {
            if (!isPartiallyVisible()) {
                //自动重连
                playCurrentUrl();
            }
        }
    }

    /**
     * True when the view is off screen or clipped in either direction. For example, measured
     * 400x300 with a visible rect of 400x150 is clipped in height, so it returns true.
     */
    private boolean isPartiallyVisible() {
        Rect rect = new Rect();
        boolean visible = this.getGlobalVisibleRect(rect);

        //只要有一部分不显示，就算只显示了部分
        boolean fullWidthShown = rect.width() >= this.getMeasuredWidth();
        boolean fullHeightShown = rect.height() >= this.getMeasuredHeight();
        boolean completelyVisible = fullWidthShown && fullHeightShown;

        return !visible || !completelyVisible;
    }
}
