/*
 * Shows a carousel channel player that floats over an activity's content frame, follows an anchor
 * view's on-screen rectangle, and can toggle to full screen. The view stacks a video surface, a
 * mask, a bottom caption bar and a media controller, forwards every IMediaControl call to
 * VideoViewWrap, and gets its player callbacks together with the mask and the controller.
 * setClassificationModelList and setCurrentModelList supply the channel groups and cached program
 * lists. play then takes the group and channel from WasuPlayerConstant, resolveAsset finds the
 * current program in the cache or through the controller, and openAndStart decodes the address and
 * starts it. onCompletion moves on to the next program, and player errors retry once with the
 * system player. The usual call order is constructor, setAnchorView, the model setters and then
 * play, with destroy and detaching from the window releasing everything.
 */
package com.nornezo.cs.widget.videoview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.nornezo.cs.model.CarouselAssetModel;
import com.nornezo.cs.model.CarouselClassificationModel;
import com.nornezo.cs.module.ScreenSaverModule;
import com.nornezo.cs.utils.DateTimeUtil;
import com.nornezo.cs.widget.CarouselPlayerMask;
import com.nornezo.cs.widget.CarouselVideoLinearLayout;
import com.nornezo.cs.widget.constant.WasuPlayerConstant;
import com.nornezo.cs.widget.mediacontrol.CarouselMediaController;
import com.nornezo.decode.DecryptUtil;
import com.nornezo.module.log.WLog;
import com.nornezo.statistics.PlayInfo;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.util.NetUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WasuCarouselPlayerView extends RelativeLayout implements AppUtil.OnNetStateListener, IMediaControl, IMediaListener {

    private VideoViewWrap videoViewWrap;
    private CarouselPlayerMask playerMask;
    private CarouselMediaController mediaController;

    /**
     * Local copy of listeners added through addObserver, kept without duplicates; the same
     * listeners are also registered on videoViewWrap.
     */
    private List<IMediaListener> observers;
    private View anchorView;
    private View focusView;
    /**
     * The activity's android.R.id.content frame this player is added to; it is set in
     * setAnchorView and read by toggleFullScreen and destroy.
     */
    FrameLayout contentLayout;
    CarouselAssetModel.DataBean.ListBean currentAssetBean;
    public CarouselClassificationModel classificationModelList;
    UrlProperty urlProperty;

    /**
     * Group and channel positions copied from WasuPlayerConstant at play and resume; every lookup
     * into classificationModelList uses this pair, so they must index an existing group and
     * channel.
     */
    int groupIndex = 0;
    int channelIndex = 0;
    /**
     * Channel play mode read in play: 0 lets the channel's HTTP URL replace the program URL, and 1
     * makes openAndStart seek to the live offset inside the program.
     */
    int playWay;
    /**
     * Pairs statistics calls, so playBegin is sent once in onStart and playEnd once in onStop,
     * even if the player reports several starts.
     */
    private boolean started = false;
    String currentUrl;
    List<CarouselAssetModel.DataBean> assetList = new ArrayList<>();

    //全屏
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    private boolean fullScreen;
    /**
     * Address handed to the player; it is cleared by play, filled from the asset or the channel,
     * then decoded or trimmed in openAndStart before setVideoPath.
     */
    private String resolvedUrl;
    private CarouselVideoLinearLayout videoLinearLayout;

    public WasuCarouselPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WasuCarouselPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    ObtainEnter enterListener;
    public interface ObtainEnter{
        void setEnter(String programId);
    }
    /**
     * Builds a full-size, black, centered player with no padding and keeps the listener that play
     * notifies with each new URL; init then creates the child views.
     */
    public WasuCarouselPlayerView(Context context, ObtainEnter listener) {
        super(context);
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);

        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        enterListener = listener;
        setLayoutParams(layoutParams);
        setPadding(0, 0, 0, 0);
        setBackgroundColor(Color.BLACK);
        init(context);
    }

    public CarouselAssetModel.DataBean.ListBean getCurrentAssetBean() {
        return currentAssetBean;
    }
    public void setClassificationModelList(CarouselClassificationModel modelList) {
        // A null or empty model leaves any earlier model in place and only shows the controller's
        // error state.
        if (null == modelList || modelList.getData().getGroupList().size() <= 0) {
            if (null != mediaController) {
                mediaController.showError();
            }
            return;
        }
        classificationModelList = modelList;
        if (null != mediaController) {
            mediaController.setModelList(modelList);
        }
        if (null != videoLinearLayout){
            // The caption uses the global WasuPlayerConstant positions rather than groupIndex and
            // channelIndex, because those are only refreshed when play runs.
            videoLinearLayout.setDate(classificationModelList.getData().getGroupList().get(WasuPlayerConstant.ctPosition).getChannelList().get(WasuPlayerConstant.channelPosition).getName());
        }
    }

    /**
     * modelList must be non-null because size() is called on it. An empty list is still passed to
     * the controller but leaves the cached assetList unchanged, so earlier programs stay available
     * to resolveAsset and onCompletion.
     */
    public void setCurrentModelList(List<CarouselAssetModel.DataBean> modelList) {
        if (null != mediaController) {
            mediaController.setCurrentModelList(modelList);
        }

        if (modelList.size() > 0) {
            assetList.clear();
            assetList.addAll(modelList);
        }
    }

    /**
     * Children are added in drawing order: video surface, mask, a caption bar pinned to the
     * bottom, and the controller on top. Each WeakReference is read back at once and the field
     * keeps the object, so all four stay alive for the life of the view.
     */
    public void init(Context context) {
        setFocusable(true);
        setFocusableInTouchMode(true);
        // FOCUS_AFTER_DESCENDANTS lets this view take focus only when none of its children want
        // it, which toggleFullScreen relies on when it calls requestFocus.
        this.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        observers = new ArrayList<IMediaListener>();

        videoViewWrap = new WeakReference<VideoViewWrap>(new VideoViewWrap(getContext())).get();

        addView(videoViewWrap.getVideoView());

        playerMask = new WeakReference<CarouselPlayerMask>(new CarouselPlayerMask(getContext())).get();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        playerMask.setLayoutParams(layoutParams);
        addView(playerMask);

        videoLinearLayout = new WeakReference<CarouselVideoLinearLayout>(new CarouselVideoLinearLayout(getContext())).get();
        LayoutParams linearLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        linearLayoutParams.addRule(ALIGN_PARENT_BOTTOM);

        addView(videoLinearLayout, linearLayoutParams);

        mediaController = new WeakReference<CarouselMediaController>(new CarouselMediaController(context)).get();
        mediaController.setLayoutParams(new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mediaController.setPlayer(this);

        addView(mediaController);

        // All three observers get the wrapped player's callbacks: this view for statistics and
        // program changes, and the mask and controller for their own display.
        videoViewWrap.addObserver(this);
        videoViewWrap.addObserver(playerMask);
        videoViewWrap.addObserver(mediaController);
    }
    /**
     * Scroll and global layout changes of the anchor both call updateLayoutPosition, so the
     * floating player keeps tracking the anchor as the page moves.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            updateLayoutPosition();
        }

    };

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            updateLayoutPosition();
        }
    };

    /**
     * 设置锚点view,添加至FrameLayout#id=android.R.id.content
     *
     * @param anchorView
     * @param activity
     */
    public void setAnchorView(final View focus, View anchorView, Activity activity) {
        if (anchorView == null || activity == null) {
            return;
        }

        if (this.anchorView != null) {
            ViewTreeObserver viewTreeObserver = this.anchorView.getViewTreeObserver();
            try {
                viewTreeObserver.removeGlobalOnLayoutListener(layoutListener);
                viewTreeObserver.removeOnScrollChangedListener(scrollListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        this.focusView = focus;
        this.anchorView = new WeakReference<View>(anchorView).get();

        ViewTreeObserver vto = this.anchorView.getViewTreeObserver();
        try {
            vto.addOnScrollChangedListener(scrollListener);
            vto.addOnGlobalLayoutListener(layoutListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

        contentLayout = (FrameLayout) activity.findViewById(android.R.id.content);
        // The Boolean tag marks the content frame as already holding a player; destroy clears it
        // so a later player can be added.
        if (contentLayout.getTag() != null) {//防止重复添加
            return;
        }

        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(this.anchorView.getMeasuredWidth(), this.anchorView.getMeasuredHeight());

        int[] loc = new int[2];
        this.anchorView.getLocationInWindow(loc);
        params.leftMargin = loc[0];
        params.topMargin = loc[1];

        // Adding at getChildCount() puts the player above the activity's own views; the margins
        // place it at the anchor's position in the window.
        contentLayout.addView(this, contentLayout.getChildCount(), params);
        contentLayout.setTag(true);
    }

    /**
     * Fits the player inside the anchor's padding. For example, an anchor at (100, 50) sized
     * 400x300 with 10 px padding on each side gives margins 110 and 60 and a size of 380x280. It
     * does nothing when the player is detached or in full screen, and it returns false on every
     * path.
     */
    private boolean updateLayoutPosition() {
        if (getParent() == null) {
            return false;
        }
        if (fullScreen) {
            return false;
        }

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();

        // 旧矩形区域
        Rect oldRect = new Rect(params.leftMargin, params.topMargin, params.leftMargin + params.width, params.topMargin + params.height);
        // 更新新参数
        int[] loc = new int[2];
        this.anchorView.getLocationInWindow(loc);
        params.leftMargin = loc[0] + this.anchorView.getPaddingLeft();
        params.topMargin = loc[1] + this.anchorView.getPaddingTop();

        params.width = this.anchorView.getMeasuredWidth() - this.anchorView.getPaddingLeft() - this.anchorView.getPaddingRight();
        params.height = this.anchorView.getMeasuredHeight() - this.anchorView.getPaddingTop() - this.anchorView.getPaddingBottom();
        // 新矩形区域
        Rect newRect = new Rect(params.leftMargin, params.topMargin, params.leftMargin + params.width, params.topMargin + params.height);

        // setLayoutParams asks for a new layout, which fires the global layout listener again;
        // skipping an unchanged rectangle keeps that from repeating without end.
        if (newRect.equals(oldRect)) {
            return false;
        }

        setLayoutParams(params);
        return false;
    }

    /**
     * 切换全屏
     */
    public boolean toggleFullScreen() {
        if (anchorView == null) {
            return false;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        if (!fullScreen) {
            params.leftMargin = 0;
            params.topMargin = 0;
            params.width = LayoutParams.MATCH_PARENT;
            params.height = LayoutParams.MATCH_PARENT;
            fullScreen = true;
        } else {
            // 更新新参数
            int[] loc = new int[2];
            // Coming back from full screen uses the anchor's full measured rectangle without the
            // padding inset; the next scroll or layout callback then applies the padded rectangle
            // through updateLayoutPosition.
            anchorView.getLocationInWindow(loc);
            params.leftMargin = loc[0];
            params.topMargin = loc[1];

            params.width = anchorView.getMeasuredWidth();
            params.height = anchorView.getMeasuredHeight();
            fullScreen = false;
        }
        setLayoutParams(params);
        if (null != videoLinearLayout) {
            if (fullScreen) {
                videoLinearLayout.setVisibility(GONE);
            } else {
                videoLinearLayout.setVisibility(VISIBLE);
                if (null != classificationModelList && classificationModelList.getData().getGroupList().size() > 0) {
                    videoLinearLayout.setDate(classificationModelList.getData().getGroupList().get(groupIndex).getChannelList().get(channelIndex).getName());
                }

            }
        }
        // 禁止Focus, 焦点停留到播放器上
        ViewGroup layout = (ViewGroup) contentLayout.getChildAt(0);
        if (fullScreen) {
            layout.setFocusable(false);
            layout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            requestFocus();

        } else {
            layout.setFocusable(true);
            layout.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);

            focusView.requestFocus();
        }

        //让mediaController设置全屏
        if (null != mediaController) {
            mediaController.handleFullScreen(fullScreen);
        }

        return fullScreen;
    }

    /**
     * 显示缓冲布局
     */
    public void showBufferView() {
        // The controller is cleared before the buffering view is shown, so no earlier state stays
        // visible during loading.
        if (null != mediaController) {
            mediaController.clear();
            mediaController.showBufferView();
            mediaController.setReady(true);
        }
    }

    /**
     * 按当前分类和频道开始播放
     *
     * @param url
     */
    public void play(String url) {
        currentUrl = url;
        if (null != enterListener) {
            enterListener.setEnter(url);
        }
        currentAssetBean = null;
        mediaController.setCurrentAssetBean(currentAssetBean);
        resolvedUrl = null;
        groupIndex = WasuPlayerConstant.ctPosition;
        channelIndex = WasuPlayerConstant.channelPosition;
        if (null == classificationModelList || classificationModelList.getData().getGroupList().size() == 0)
            return;
        playWay = classificationModelList.getData().getGroupList().get(groupIndex).getChannelList().get(channelIndex).getPlayWay();
        urlProperty = new UrlProperty();

        // On these specific device model, brand or board strings, the system player is chosen up
        // front instead of waiting for an error to trigger the fallback.
        if (TextUtils.equals(Build.MODEL, "B-303") || TextUtils.equals(Build.BRAND, "MBX") || TextUtils.equals(Build.DEVICE, "mt5880")){
            WLog.d("WasuCarouselPlayerView", "change player system");
            urlProperty.setPreferPlayer(IMediaControl.PreferPlayer.SYSTEM);
        }
        loadChannel();
        // The buffering view is shown after loadChannel returns, which may be before a network
        // request for the program list has finished.
        showBufferView();
    }

    private void loadChannel() {
        resolveAsset();
    }

    /**
     * The cached program list is searched first by channel id. Every matching entry overwrites
     * currentAssetBean with matchTime's result, so with duplicates the last match wins, and that
     * result may be null.
     */
    private void resolveAsset() {
        String programJsonUrl = classificationModelList.getData().getGroupList().get(groupIndex).getChannelList().get(channelIndex).getProgramJsonUrl();
        final int channelId = classificationModelList.getData().getGroupList().get(groupIndex).getChannelList().get(channelIndex).getChannelId();
        if (null != assetList && assetList.size() > 0) {
            for (CarouselAssetModel.DataBean bean : assetList) {//优先从已缓存的资产列表中匹配
                if (null == bean) {
                    continue;
                }
                if (channelId == bean.getChannelId()) {
                    currentAssetBean = mediaController.matchTime(bean);
                }
            }
        }
        if (null == currentAssetBean) {
            // The network request runs only when no cached asset matched. fail() shows an error.
            mediaController.requestAssetModel(programJsonUrl, new CarouselMediaController.OnRequestAssetModel() {
                @Override
                public void success(int result, CarouselAssetModel modelList) {
                    if (null == mediaController) {
                        return;
                    }
                    //解析资产
                    currentAssetBean = mediaController.matchTime(mediaController.computingTime(modelList.getData()));
                    if (null == resolvedUrl && null != currentAssetBean) {
                        resolvedUrl = currentAssetBean.getPlayUrl();
                    }
                    // In play way 0 a non-null channel HTTP URL always replaces the program's own
                    // play URL.
                    if (playWay == 0) {
                        String httpUrl = classificationModelList.getData().getGroupList().get(groupIndex).getChannelList().get(channelIndex).getHttpUrl();
                        if (null != httpUrl) {
                            resolvedUrl = httpUrl;
                        }
                    }
                    if (null == resolvedUrl) {
                        mediaController.showError();
                        return;
                    }
                    mediaController.setCurrentAssetBean(currentAssetBean);
                    startPlayback();
                }

                @Override
                public void fail() {
                    if (null != mediaController) {
                        mediaController.showError();
                    }
                }
            });
        } else {
            // This cached branch applies the same URL rules as the network callback above: the
            // program URL first, then the channel HTTP URL in play way 0, and an error when
            // neither gives an address.
            if (null == resolvedUrl) {
                resolvedUrl = currentAssetBean.getPlayUrl();
            }
            if (playWay == 0) {
                String httpUrl = classificationModelList.getData().getGroupList().get(groupIndex).getChannelList().get(channelIndex).getHttpUrl();
                if (null != httpUrl) {
                    resolvedUrl = httpUrl;
                }
            }
            if (null == resolvedUrl) {
                mediaController.showError();
                return;
            }
            mediaController.setCurrentAssetBean(currentAssetBean);
            startPlayback();
        }
    }

    private void startPlayback() {
        openAndStart();

    }

    /**
     * Addresses that begin with "http", "multisource" or "file", in any letter case, are only
     * trimmed. Any other address is passed to DecryptUtil.decrypt with mode 1, and resolvedUrl is
     * overwritten with the result, so a later call sees the decoded form.
     */
    private void openAndStart() {
        if (!resolvedUrl.regionMatches(true, 0, "http", 0, "http".length()) &&
                !resolvedUrl.regionMatches(true, 0, "multisource", 0, "multisource".length()) &&
                !resolvedUrl.regionMatches(true, 0, "file", 0, "file".length())) {
            resolvedUrl = DecryptUtil.decrypt(getContext(), 1, resolvedUrl);
        } else {
            resolvedUrl = resolvedUrl.trim();
        }
        setVideoPath(resolvedUrl, urlProperty);
        start();
        // For play way 1, seeking to the time elapsed since the program started joins the live
        // position. For example, a program that started 90 s ago gives seekTo(90000). The int cast
        // limits this to about 24.8 days of elapsed time.
        if (playWay == 1) {
            WLog.i("WasuCarouselPlayerView", "seekTo: " + (int) (new Date().getTime() - DateTimeUtil.parseDate(currentAssetBean.getStartTime()).getTime()));
            seekTo((int) (new Date().getTime() - DateTimeUtil.parseDate(currentAssetBean.getStartTime()).getTime()));
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (!fullScreen) {
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        //更新用户操作时间
        ScreenSaverModule.getInstance().updateUserActionTime();
        // Network state notifications are only registered while attached; onDetachedFromWindow
        // removes them.
        AppUtil.addOnNetStateListener(this);
        super.onAttachedToWindow();
    }

    /**
     * Removes the anchor listeners, drops the anchor and focus references, removes the player from
     * the content frame and clears the tag so another player can be added. It does not stop
     * playback; that happens in onDetachedFromWindow once the view leaves the window.
     */
    public void destroy() {
        if (anchorView != null) {
            ViewTreeObserver viewTreeObserver = anchorView.getViewTreeObserver();
            try {
                viewTreeObserver.removeGlobalOnLayoutListener(layoutListener);
                viewTreeObserver.removeOnScrollChangedListener(scrollListener);
            } catch (Exception e) {
                e.printStackTrace();
            }

            layoutListener = null;
            scrollListener = null;
        }

        focusView = null;
        anchorView = null;

        if (contentLayout != null) {
            contentLayout.removeView(this);
            contentLayout.setTag(null);
            contentLayout = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops playback and drops the player, mask, caption bar, observer list, cached assets and
        // controller. Methods that use these fields afterwards would find them null, so the view
        // cannot be used again once it has been detached.
        AppUtil.removeOnNetStateListener(this);
        if (videoViewWrap != null) {
            videoViewWrap.removeObserver(this);

            videoViewWrap.removeObserver(playerMask);
            videoViewWrap.removeObserver(mediaController);
            videoViewWrap.stopPlayback();
            videoViewWrap = null;
        }

        videoLinearLayout.removeAllViews();
        videoLinearLayout = null;

        if (playerMask != null) {
            playerMask.removeAllViews();
            playerMask.clear();
            playerMask = null;
        }

        if (observers != null) {
            observers.clear();
            observers = null;
        }

        if (null != assetList) {
            assetList.clear();
            assetList = null;
        }

        if (mediaController != null) {
            mediaController.destroy();
            mediaController.removeAllViews();
            mediaController = null;
        }

        super.onDetachedFromWindow();
    }

    public void setDisplayOption(int displayOption) {
        if (null == mediaController) {
            return;
        }
        mediaController.setDisplayOption(displayOption);
    }

    public void setExcludeOption(int excludeOption) {
        if (null == mediaController) {
            return;
        }
        mediaController.setExcludeOption(excludeOption);
    }

    // ==========================下面的方法转发videoViewWrap============================

    @Override
    public View getVideoView() {
        return videoViewWrap.getVideoView();
    }

    @Override
    public void setVideoPath(String path, UrlProperty properties) throws IllegalArgumentException {
        videoViewWrap.setVideoPath(path, properties);
    }

    @Override
    public void setVideoClips(int clipStart, int clipEnd) {
        videoViewWrap.setVideoClips(clipStart, clipEnd);
    }

    @Override
    public void start() {
        videoViewWrap.start();
    }

    @Override
    public void resume(String seekUrl) {
        groupIndex = WasuPlayerConstant.ctPosition;
        channelIndex = WasuPlayerConstant.channelPosition;
        String decyUrl;
        if (!seekUrl.regionMatches(true, 0, "http", 0, "http".length()) &&
                !seekUrl.regionMatches(true, 0, "multisource", 0, "multisource".length()) &&
                !seekUrl.regionMatches(true, 0, "file", 0, "file".length())) {

            decyUrl = DecryptUtil.decrypt(getContext(), 1, seekUrl);
            if (!decyUrl.regionMatches(true, 0, "http", 0, "http".length()) &&
                    !decyUrl.regionMatches(true, 0, "multisource", 0, "multisource".length()) &&
                    !decyUrl.regionMatches(true, 0, "file", 0, "file".length())) {
                //解密失败,视为无效地址
                mediaController.showError();
                return;
            }

        } else {
            decyUrl = seekUrl.trim();
        }
        mediaController.setCurrentAssetBean(currentAssetBean);
        videoViewWrap.resume(decyUrl);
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

    /**
     * The clear flag is ignored; both overloads stop playback in the same way.
     */
    @Override
    public void stopPlayback(boolean clear) {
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
    public boolean isPlaying() {
        return videoViewWrap.isPlaying();
    }

    @Override
    public boolean isPreparing() {
        return videoViewWrap.isPreparing();
    }

    @Override
    public int getCurrentADDuration() {
        return videoViewWrap.getCurrentADDuration();
    }

    @Override
    public int getCurrentADPosition() {
        return videoViewWrap.getCurrentADPosition();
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

    /**
     * The wrapped player gets the listener on every call, while the local list adds it only once;
     * removeObserver removes it from both.
     */
    @Override
    public void addObserver(IMediaListener media) {
        videoViewWrap.addObserver(media);

        if (!observers.contains(media)) {
            observers.add(media);
        }
    }

    @Override
    public void removeObserver(IMediaListener media) {
        videoViewWrap.removeObserver(media);

        if (observers.contains(media)) {
            observers.remove(media);
        }
    }

    @Override
    public void setInterceptListener(IMediaInterceptListener l) {
        videoViewWrap.setInterceptListener(l);
    }

    // *****************************回调方法**************************
    @Override
    public void onStart(MediaPlayer mp) {

        // Only the first start after a stop reports playBegin, so pause and resume cycles do not
        // open a second statistics session.
        if (started == false) {
            WLog.i("WasuCarouselPlayerView", "onStart: " + currentUrl);
            PlayInfo playInfo = new PlayInfo();
            WasuStatistics.getInstance().playBegin(playInfo, currentUrl);
            started = true;
        }
    }

    @Override
    public void onPreparing(MediaPlayer mp) {

        WasuStatistics.getInstance().prepareBegin();
    }

    @Override
    public void onPrepareComplete(MediaPlayer mp) {

        WasuStatistics.getInstance().prepareEnd();
        // Marks the controller ready once the stream is prepared; showBufferView also sets this
        // when loading starts.
        mediaController.setReady(true);

    }

    @Override
    public void onStatusChanged(MediaPlayer mp, int status) {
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
    public void onProgress(int currentPosition, int totalDuration,
                           int playableDuration) {
        //更新用户操作时间
        ScreenSaverModule.getInstance().updateUserActionTime();
    }

    @Override
    public void onPause(MediaPlayer mp) {
        WasuStatistics.getInstance().onPause();
    }

    @Override
    public void onResume(MediaPlayer mp) {
        WasuStatistics.getInstance().onResume();
    }

    /**
     * Closes the statistics session opened in onStart. When a model is present, it first records
     * the channel name, the address and a "group#channel" page name for the current indices.
     */
    @Override
    public void onStop(MediaPlayer mp) {
        if (started == true) {
            WLog.i("WasuCarouselPlayerView", "onStop: " + currentUrl);
            if (null != classificationModelList && classificationModelList.getData().getGroupList().size() > 0) {
                String channelName = classificationModelList.getData().getGroupList().get(groupIndex).getChannelList().get(channelIndex).getName();
                WLog.i("WasuCarouselPlayerView", "onStop: " + classificationModelList.getData().getGroupList().get(groupIndex).getGroupName() + "#" + channelName);
                PlayInfo info = new PlayInfo("", channelName,
                        resolvedUrl, "", classificationModelList.getData().getGroupList().get(groupIndex).getGroupName() + "#" + channelName, BuilderTypeManager.getInstance().getSiteId(), "", "0", "轮播", "", "1", "0", "0", "", "0", "0");
                WasuStatistics.getInstance().addPageElem(info);
                WasuStatistics.getInstance().setPlayinfo(info, currentUrl);
            }
            WasuStatistics.getInstance().playEnd(0, 0);
            started = false;
        }
    }

    /**
     * When a program ends, the next program is looked up for the same channel. The cached list is
     * tried first and stops at the first entry with that channel id; if matchTime gives nothing
     * there, the program list is requested again. The cached case resumes with the current
     * resolvedUrl, while the network case resumes with the new program's play URL.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {

        currentAssetBean = null;
        mediaController.setCurrentAssetBean(null);
        List<CarouselClassificationModel.DataBean.GroupListBean.ChannelListBean> channelListModels = classificationModelList.getData().getGroupList().get(groupIndex).getChannelList();
        int channelId = channelListModels.get(channelIndex).getChannelId();
        if (null != assetList) {
            for (CarouselAssetModel.DataBean bean : assetList) {
                if (null == bean) {
                    continue;
                }
                if (channelId == bean.getChannelId()) {
                    currentAssetBean = mediaController.matchTime(bean);
                    if (null != currentAssetBean) {
                        resume(resolvedUrl);
                        return;
                    }

                    break;
                }
            }
        }
        String programJsonUrl = channelListModels.get(channelIndex).getProgramJsonUrl();
        mediaController.requestAssetModel(programJsonUrl, new CarouselMediaController.OnRequestAssetModel() {
            @Override
            public void success(int result, CarouselAssetModel modelList) {
                currentAssetBean = mediaController.matchTime(mediaController.computingTime(modelList.getData()));
                // A fetched list with no matching program returns without any error shown, so the
                // player stays as it is.
                if (null == currentAssetBean) {
                    return;
                }
                resolvedUrl = currentAssetBean.getPlayUrl();
                if (null == resolvedUrl){
                    if (null != mediaController){
                        mediaController.showError();
                    }
                    return;
                }
                resume(resolvedUrl);
            }

            @Override
            public void fail() {
                if (null != mediaController){
                    mediaController.showError();
                }
            }
        });
    }

    @Override
    public void onInfo(MediaPlayer mp, int what, int extra) {
    }

    /**
     * Falls back to the system player only while the preferred player is DEFAULT. After the switch
     * the preference is SYSTEM, so a second error does not reopen the stream again.
     */
    @Override
    public void onError(MediaPlayer mp, int what, int extra) {
        if (urlProperty.getPreferPlayer() == IMediaControl.PreferPlayer.DEFAULT) {
            urlProperty.setPreferPlayer(IMediaControl.PreferPlayer.SYSTEM);
            openAndStart();
            mediaController.hideBufferView();
        }
    }

    @Override
    public void onWasuError(int code, String msg) {

        // Errors are only sorted by code while the network is up; without a connection only a
        // network message is logged.
        if (NetUtils.isNetConnected(getContext())) {
            switch (code) {
                case -1:
                    //设备授权注册失败
                    WLog.e("WasuCarouselPlayerView", "设备授权注册失败");
                    break;
                case -2:
                    //资产询价失败
                    WLog.e("WasuCarouselPlayerView", "资产询价失败");
                    break;
                case -3:
                    //资产支付失败
                    WLog.e("WasuCarouselPlayerView", "资产支付失败");
                    break;
                case -5:
                    //token严重超期
                    WLog.e("WasuCarouselPlayerView", "token严重超期");
                    break;
                case -4:
                    //播放器异常
                    WLog.e("WasuCarouselPlayerView", "播放器异常:" + msg);
                    // Code -4 uses the same one-time system-player fallback as onError; the other
                    // codes are only logged.
                    if (urlProperty.getPreferPlayer() == IMediaControl.PreferPlayer.DEFAULT) {
                        urlProperty.setPreferPlayer(IMediaControl.PreferPlayer.SYSTEM);
                        openAndStart();
                        mediaController.hideBufferView();
                    }
                    break;
            }

        } else {
            WLog.e("WasuCarouselPlayerView", "网络出错,请检查您的网络设置");
        }
    }

    @Override
    public void onWasuPlayLimit(int type, String message) {
        // 管控

    }

    @Override
    public void onStateChanged(int state) {
        if (null == videoViewWrap) {
            return;
        }
    }

    @Override
    public void onAdStatusChanged(int status, int linearId) {
        // 广告状态变化

    }

    /**
     * Returns this view, so callers control playback through its forwarding methods rather than
     * through the wrapped player.
     */
    @Override
    public IMediaControl getMediaControl() {
        // 获取播放器
        return WasuCarouselPlayerView.this;
    }

}
