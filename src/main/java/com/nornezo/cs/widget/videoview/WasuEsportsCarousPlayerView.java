/*
 * Plays an esports carousel channel by stacking a video view, a mask and a media controller, and
 * places itself over an anchor view or full screen inside the activity's content frame. play
 * resets the state. It then either plays the channel's own URL or has the controller fetch a
 * schedule, picks the program for the current time and seeks into it by the time since that
 * program started. URLs that do not begin with http, multisource or file are decrypted before use.
 * On completion it steps through the schedule, and on a player error it falls back to the system
 * player. Player callbacks feed a statistics singleton, the IMediaControl methods forward to the
 * wrapped video view, and detaching from the window releases all of it.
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
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.com.nornezo.main.AppUtil;

import com.media.IMediaControl;
import com.media.IMediaInterceptListener;
import com.media.IMediaListener;
import com.media.UrlProperty;
import com.media.VideoViewWrap;
import com.nornezo.cs.model.EsportsCarouselModel;
import com.nornezo.cs.model.EsportsCarouselProgram;
import com.nornezo.cs.module.ScreenSaverModule;
import com.nornezo.cs.utils.DateTimeUtil;
import com.nornezo.cs.utils.MemoryDateUtil;
import com.nornezo.cs.widget.CarouselPlayerMask;
import com.nornezo.cs.widget.constant.WasuPlayerConstant;
import com.nornezo.cs.widget.mediacontrol.EsportsCarouselMediaController;
import com.nornezo.decode.DecryptUtil;
import com.nornezo.module.log.WLog;
import com.nornezo.statistics.PlayInfo;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.util.NetUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 电竞轮播播放器
 */
public class WasuEsportsCarousPlayerView extends RelativeLayout implements AppUtil.OnNetStateListener, IMediaControl, IMediaListener {

    /**
     * Listeners added through addObserver, tracked here as well as on the video wrapper; the three
     * observers registered in init go straight to the wrapper and are not in this list.
     */
    private List<IMediaListener> observers;
    private EsportsCarouselMediaController mediaController;
    private CarouselPlayerMask playerMask;
    private VideoViewWrap videoViewWrap;
    private View anchorView;

    /**
     * The activity's content frame; its tag is set while a player is inserted, so any view using
     * this frame sees it as occupied until destroy clears the tag.
     */
    private FrameLayout contentView;
    /**
     * Created anew by each play call; carries the preferred player, which device checks or the
     * error fallback switch to SYSTEM.
     */
    private UrlProperty urlProperty;

    private EsportsCarouselModel.ChannelBean channelBean;
    private List<EsportsCarouselProgram.ProgramBean> programList;
    private EsportsCarouselProgram.ProgramBean currentProgram;
    /**
     * After startPlayback this holds the decrypted or trimmed form, which onCompletion may hand
     * straight to resume.
     */
    private String playUrl;

    int retryCount = 0;
    /**
     * Position of currentProgram in programList; onCompletion adds one to it to pick the next
     * program.
     */
    int programIndex = 0;

    private View parentView;

    String sourceId;
    /**
     * Pairs statistics calls: playBegin runs once until onStop resets this, so repeated onStart
     * callbacks do not open a second session.
     */
    private boolean started = false;

    /**
     * Keeps this view's bounds in step with the anchor on every layout pass of the anchor's tree.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            updateAnchorLayout();
        }
    };

    public WasuEsportsCarousPlayerView(Context context) {
        super(context);
        // Fills and centres in a RelativeLayout parent; this constructor alone runs init, so the
        // children and the observer list exist only for instances created through it.
        LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(CENTER_IN_PARENT);
        setLayoutParams(layoutParams);
        setPadding(0, 0, 0, 0);
        setBackgroundColor(Color.BLACK);
        init(context);
    }

    public WasuEsportsCarousPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WasuEsportsCarousPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void init(Context context) {
        observers = new ArrayList<IMediaListener>();

        // The weak reference is dropped at once; the field keeps the returned object strongly, as
        // does addView.
        videoViewWrap = new WeakReference<VideoViewWrap>(new VideoViewWrap(getContext())).get();
        // Children go in as video, then mask, then controller, so the controller draws above the
        // mask and the mask above the video.
        addView(videoViewWrap.getVideoView());

        playerMask = new WeakReference<CarouselPlayerMask>(new CarouselPlayerMask(getContext())).get();
        playerMask.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(playerMask);

        mediaController = new WeakReference<EsportsCarouselMediaController>(new EsportsCarouselMediaController(context)).get();
        mediaController.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mediaController.setPlayer(this);
        addView(mediaController);

        // This view listens too, which drives statistics, schedule stepping and the player
        // fallback.
        videoViewWrap.addObserver(this);
        videoViewWrap.addObserver(playerMask);
        videoViewWrap.addObserver(mediaController);

    }

    /**
     * 设置全屏界面
     */
    public void setFullScreenAnchorView(View parentView, View anchorView, Activity activity) {
        if (anchorView != null && activity != null) {
            this.anchorView = new WeakReference<>(anchorView).get();
            contentView = (FrameLayout) activity.findViewById(android.R.id.content);
            // A non-null tag means a player was already inserted into this frame, so nothing is
            // added twice.
            if (contentView.getTag() != null) {
                return;
            }
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layoutParams.leftMargin = 0;
            layoutParams.topMargin = 0;
            // Index 0 puts the player beneath the frame's other children, at full size with no
            // offset.
            contentView.addView(WasuEsportsCarousPlayerView.this, 0, layoutParams);
            contentView.setTag(true);
        }
    }

    /**
     * 设置view宽高和位置
     */
    public void setAnchorView(View parentView, View anchorView, Activity activity) {

        if (anchorView != null && activity != null) {
            this.parentView = parentView;
            this.anchorView = new WeakReference<>(anchorView).get();

            // Removing before adding leaves a single registration when setAnchorView is called
            // again.
            ViewTreeObserver observer = this.anchorView.getViewTreeObserver();
            try {
                observer.removeGlobalOnLayoutListener(layoutListener);
                observer.addOnGlobalLayoutListener(layoutListener);
            } catch (Exception e) {
                e.printStackTrace();
            }

            contentView = (FrameLayout) activity.findViewById(android.R.id.content);
            // The tag check comes after the listener setup, so a repeat call still tracks the new
            // anchor even though the view is not re-added.
            if (contentView.getTag() != null) {
                return;
            }

            // The first size is the anchor's full measured size at its window position; padding
            // insets are applied later by updateAnchorLayout when the listener fires.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(this.anchorView.getMeasuredWidth(), this.anchorView.getMeasuredHeight());
            int[] location = new int[2];
            this.anchorView.getLocationInWindow(location);
            layoutParams.leftMargin = location[0];
            layoutParams.topMargin = location[1];
            // Added last so it draws above the frame's existing children.
            contentView.addView(WasuEsportsCarousPlayerView.this, contentView.getChildCount(), layoutParams);
            contentView.setTag(true);
        }

    }


    /**
     * 锚点view布局变化时同步本view的位置和大小
     */
    private boolean updateAnchorLayout() {
        // Without a parent there are no FrameLayout params to adjust; the cast below relies on the
        // params set when this view was added to the content frame.
        if (getParent() == null) {
            return false;
        }

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.getLayoutParams();
        Rect oldRect = new Rect(layoutParams.leftMargin, layoutParams.topMargin,
                layoutParams.leftMargin + layoutParams.width, layoutParams.topMargin + layoutParams.height);
        int[] location = new int[2];
        this.anchorView.getLocationInWindow(location);
        // Example: anchor at window position (100, 50), measured 400x300, padding 10 on each side,
        // gives margins 110 and 60 and a size of 380x280.
        layoutParams.leftMargin = location[0] + this.anchorView.getPaddingLeft();
        layoutParams.topMargin = location[1] + this.anchorView.getPaddingTop();
        layoutParams.width = this.anchorView.getMeasuredWidth() - this.anchorView.getPaddingLeft() - this.anchorView.getPaddingRight();
        layoutParams.height = this.anchorView.getMeasuredHeight() - this.anchorView.getPaddingTop() - this.anchorView.getPaddingBottom();
        Rect newRect = new Rect(layoutParams.leftMargin, layoutParams.topMargin,
                layoutParams.leftMargin + layoutParams.width, layoutParams.topMargin + layoutParams.height);
        // setLayoutParams requests a layout, which fires onGlobalLayout again; skipping equal
        // bounds ends that cycle.
        if (newRect.equals(oldRect)) {
            return false;
        }
        setLayoutParams(layoutParams);
        // Every path returns false, and the listener ignores the result.
        return false;
    }


    /**
     * 显示buffer界面
     */
    public void showBufferView() {
        // The controller is null after detach, so calls made later are ignored.
        if (mediaController != null) {
            mediaController.clear();
            mediaController.showBufferView();
            mediaController.setReady(true);
        }
    }

    /**
     * 播放电竞轮播地址<br></br>
     * 播放逻辑：如果节目单网址为空则直接使用频道的播放地址播放；<br></br>
     * 如果节目单网址不为空，则先根据频道ID向服务器请求节目单数据，再根据当前时间从节目单中取出正确的播放对象和播放时间；
     */
    public void play(String sourceId, EsportsCarouselModel.ChannelBean channel) {
        this.sourceId = sourceId;
        // State from a previous channel is cleared first; programList becomes an empty list, not
        // null, so loadProgram takes its fetch-or-direct branch.
        currentProgram = null;
        programList = new ArrayList<>();
        mediaController.clearCurrentProgramBean();
        playUrl = null;
        // A null channel leaves the cleared state in place, with no buffer view and no playback.
        if (channel == null) {
            WLog.e("WasuEsportsCarousPlayerView", "carouselModel is null");
            return;
        }
        this.channelBean = channel;
        mediaController.setChannelBean(channel);
        urlProperty = new UrlProperty();
        // On these device models, brands or boards the system player is used from the start
        // instead of the default one.
        if (TextUtils.equals(Build.MODEL, "B-303") || TextUtils.equals(Build.BRAND, "MBX") || TextUtils.equals(Build.DEVICE, "mt5880")) {
            WLog.d("WasuEsportsCarousPlayerView", "change player system");
            urlProperty.setPreferPlayer(IMediaControl.PreferPlayer.SYSTEM);
        }

        // The buffer view goes up after loadProgram has run, and the schedule request reports back
        // through a callback.
        loadProgram();
        showBufferView();

    }

    /**
     * 加载节目单
     */
    private void loadProgram() {
        // With a list already held, the program for the current time is picked locally with no
        // request.
        if (programList != null && !programList.isEmpty()) {
            //从节目中获取正确的播放对象和播放时间
            currentProgram = MemoryDateUtil.getCurProgram(programList);
            // Read from the shared static right after getCurProgram, taken as the picked program's
            // position in the list.
            programIndex = WasuPlayerConstant.programPosition;
            if (mediaController != null) {
                mediaController.setCurrentProgramBean(currentProgram);
            }
            // No program matches now: the index resets and the error view is shown.
            if (currentProgram == null) {
                programIndex = 0;
                showErrorState();
            } else {
                WLog.e("shen", "name = " + currentProgram.getVodTitle());
                playUrl = currentProgram.getPlayUrl();
                startPlayback();
            }
        } else {
            // Relies on play having set channelBean.
            String programModelUrl = channelBean.getChannelBillUrl();
            if (TextUtils.isEmpty(programModelUrl)) {
                // No schedule URL, so the channel's own stream URL is played with no seek.
                playUrl = channelBean.getPlayUrl().httpUrl;
                startPlayback();
            } else {
                int channelId = channelBean.getChannelId();
                // The result comes back through the callback; the controller may have been
                // released by then, hence the null check inside.
                mediaController.requestProgramModel(channelId, programModelUrl, new EsportsCarouselMediaController.OnRequestProgramListener() {
                    @Override
                    public void success(List<EsportsCarouselProgram.ProgramBean> programs) {
                        programList = programs;
                        //从节目中获取正确的播放对象和播放时间
                        currentProgram = MemoryDateUtil.getCurProgram(programList);
                        programIndex = WasuPlayerConstant.programPosition;
                        if (mediaController != null) {
                            mediaController.setCurrentProgramBean(currentProgram);
                        }
                        if (currentProgram != null) {
                            playUrl = currentProgram.getPlayUrl();
                            WLog.d("shen", "realurl = " + playUrl);
                            startPlayback();
                        } else {
                            showErrorState();
                        }
                    }

                    @Override
                    public void fail() {
                        showErrorState();
                    }
                });
            }
        }
    }

    private void showErrorState() {
        if (mediaController != null) {
            mediaController.clear();
            mediaController.showError();

        }
    }

    private void startPlayback() {
        // An empty or null URL, from the channel or a program, shows the error view instead of
        // starting.
        if (TextUtils.isEmpty(playUrl)) {
            showErrorState();
            return;
        }
        if (!playUrl.regionMatches(true, 0, "http", 0, "http".length())
                && !playUrl.regionMatches(true, 0, "multisource", 0, "multisource".length())
                && !playUrl.regionMatches(true, 0, "file", 0, "file".length())) {
            // The decrypted result replaces playUrl, so later reuse of playUrl skips decryption.
            playUrl = DecryptUtil.decrypt(getContext(), 1, playUrl);
        } else {
            playUrl = playUrl.trim();
        }
        setVideoPath(playUrl, urlProperty);
        start();
        // Joins a scheduled program where it would be now. Example: a start time of 10:00:00 and a
        // current time of 10:05:30 seek to 330000 ms. Direct channel playback has no current
        // program and starts from the beginning.
        if (currentProgram != null) {
            long curTime = new Date().getTime();
            Date start = DateTimeUtil.parseDate(currentProgram.getStartTime());
            int i = (int) (curTime - start.getTime());
            WLog.d("WasuEsportsCarousPlayerView", "seekTo: " + i);
            seekTo(i);
        }

    }

    @Override
    protected void onAttachedToWindow() {
        // Attaching counts as user activity for the screen saver and subscribes this view to
        // network state changes.
        ScreenSaverModule.getInstance().updateUserActionTime();
        AppUtil.addOnNetStateListener(this);
        super.onAttachedToWindow();

    }


    /**
     * Detaches this player from its anchor and the content frame; removing an attached view also
     * runs onDetachedFromWindow, which releases the player.
     */
    public void destroy() {
        if (anchorView != null) {
            ViewTreeObserver observer = anchorView.getViewTreeObserver();
            try {
                observer.removeGlobalOnLayoutListener(layoutListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The listener is kept so that a later setAnchorView can register it again.
        }
        anchorView = null;
        if (contentView != null) {
            contentView.removeView(this);
            // Clearing the tag lets a later setAnchorView or setFullScreenAnchorView insert a
            // player again.
            contentView.setTag(null);
            contentView = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Undoes the registration made in onAttachedToWindow.
        AppUtil.removeOnNetStateListener(this);
        // 解绑监听者
        if (videoViewWrap != null) {
            // The observers are removed before stopping, so callbacks raised by stopPlayback no
            // longer reach this view, the mask or the controller.
            videoViewWrap.removeObserver(this);
            videoViewWrap.removeObserver(playerMask);
            videoViewWrap.removeObserver(mediaController);
            videoViewWrap.stopPlayback();
            videoViewWrap = null;
        }
        if (playerMask != null) {
            playerMask.removeAllViews();
            playerMask.clear();
            playerMask = null;
        }

        if (observers != null) {
            observers.clear();
            observers = null;
        }
        if (mediaController != null) {
            mediaController.destroy();//销毁媒体控制器
            mediaController.removeAllViews();
            mediaController = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * 设置界面显示选项
     */
    public void setDisplayOption(int option) {
        // The controller is released on detach, so options set afterwards are dropped.
        if (this.mediaController == null) return;
        this.mediaController.setDisplayOption(option);
    }

    /**
     * 设置界面排除选项
     */
    public void setExcludeOption(int option) {
        if (this.mediaController == null) return;
        this.mediaController.setExcludeOption(option);
    }

    public EsportsCarouselProgram.ProgramBean getCurrentProgramBean() {
        return currentProgram;
    }

    public void setCurrentProgramBean(EsportsCarouselProgram.ProgramBean currentProgram) {
        this.currentProgram = currentProgram;
    }

    public List<EsportsCarouselProgram.ProgramBean> getProgramList() {
        return programList;
    }

    public void setProgramList(List<EsportsCarouselProgram.ProgramBean> programList) {
        this.programList = programList;
    }

    public EsportsCarouselMediaController getCarouselMediaController() {
        return mediaController;
    }

    public void setCarouselMediaController(EsportsCarouselMediaController carouselMediaController) {
        // A null argument keeps the current controller; a new one is registered through
        // addObserver, so it enters both the wrapper and the local list.
        if (carouselMediaController != null) {
            this.mediaController = carouselMediaController;
            this.addObserver(this.mediaController);
        }
    }

    public interface ObtainEnter{
        void setEnter(String enter);
    }

    /********************************** IMediaControl(接口) **********************************/
    @Override
    public View getVideoView() {
        return videoViewWrap.getVideoView();
    }

    @Override
    public void setVideoPath(String s, UrlProperty urlProperty) throws IllegalArgumentException {
        // Unlike the other forwarding methods, this one skips the call once the wrapper has been
        // released on detach.
        if (videoViewWrap != null) videoViewWrap.setVideoPath(s, urlProperty);
    }

    @Override
    public void setVideoClips(int start, int fileSize) {
        videoViewWrap.setVideoClips(start, fileSize);
    }

    @Override
    public void start() {
        videoViewWrap.start();
    }

    @Override
    public void resume(String s) {
        WLog.d("shen", "resume, s = " + s);
        // Same prefix rule as startPlayback; a URL without http, multisource or file is decrypted
        // first.
        if (!s.regionMatches(true, 0, "http", 0, "http".length())
                && !s.regionMatches(true, 0, "multisource", 0, "multisource".length())
                && !s.regionMatches(true, 0, "file", 0, "file".length())) {
            s = DecryptUtil.decrypt(getContext(), 1, s);
            // If the decrypted text still lacks a known prefix, the error view is shown and the
            // player is left as it was.
            if (!s.regionMatches(true, 0, "http", 0, "http".length())
                    && !s.regionMatches(true, 0, "multisource", 0, "multisource".length())
                    && !s.regionMatches(true, 0, "file", 0, "file".length())) {
                showErrorState();
                return;
            }
        } else {
            s = s.trim();
        }
        // Resume gets the URL with no seek, unlike startPlayback.
        videoViewWrap.resume(s);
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
    public void seekTo(int i) {
        videoViewWrap.seekTo(i);
    }

    @Override
    public void stopPlayback() {
        videoViewWrap.stopPlayback();
    }

    @Override
    public void stopPlayback(boolean b) {
        // The flag is ignored; both forms stop in the same way.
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

    @Override
    public void addObserver(IMediaListener listener) {
        videoViewWrap.addObserver(listener);
        // The wrapper is always called, but the local list stays free of duplicates through the
        // contains check.
        if (!observers.contains(listener)) {
            observers.add(listener);
        }
    }

    @Override
    public void removeObserver(IMediaListener listener) {
        videoViewWrap.removeObserver(listener);
        if (observers.contains(listener)) {
            observers.remove(listener);
        }
    }

    @Override
    public void setInterceptListener(IMediaInterceptListener listener) {
        videoViewWrap.setInterceptListener(listener);
    }

    /********************************** IMediaControl(接口) **********************************/


    /********************************** IMediaListener(接口) **********************************/
    @Override
    public void onStart(MediaPlayer mp) {
        // sourceId comes from the latest play call and tags the statistics session.
        if (!started) {
            WLog.i("WasuEsportsCarousPlayerView", "onStart: " + sourceId);
            PlayInfo playInfo = new PlayInfo();
            WasuStatistics.getInstance().playBegin(playInfo, sourceId);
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

        // Marks the controller ready again once the stream is prepared.
        mediaController.setReady(true);
    }


    @Override
    public void onProgress(int currentPosition, int duration, int bufPercent) {
        // Playback progress counts as user activity, so the screen saver stays off while video
        // runs.
        ScreenSaverModule.getInstance().updateUserActionTime();
    }

    @Override
    public void onStateChanged(int currentState) {

        // No state handling beyond the guard for a released wrapper.
        if (videoViewWrap == null) return;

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
    public void onPause(MediaPlayer mp) {
        WasuStatistics.getInstance().onPause();
    }

    @Override
    public void onResume(MediaPlayer mp) {
        WasuStatistics.getInstance().onResume();
    }

    @Override
    public void onStop(MediaPlayer mp) {
        // Ends the statistics session only if onStart opened one, then allows the next onStart to
        // open another.
        if (started) {
            WLog.i("WasuEsportsCarousPlayerView", "onStop: " + sourceId);
            WasuStatistics.getInstance().playEnd(0, 0);
            started = false;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        WLog.d("WasuEsportsCarousPlayerView", "onCompletion");
        // The finished program is cleared from this view and the controller before the next one is
        // chosen.
        currentProgram = null;
        mediaController.setCurrentProgramBean(null);
        if (programList != null && !programList.isEmpty()) {
            // Example with three programs: index 0 plays index 1 and becomes 1; index 2 has no
            // successor, so index 2 plays again.
            if (programIndex + 1 < programList.size()) {
                currentProgram = programList.get(programIndex + 1);
                programIndex++;
            } else {
                currentProgram = programList.get(programIndex);
            }
            playUrl = currentProgram.getPlayUrl();
            // The next program resumes from its own start, with no time-based seek.
            resume(playUrl);
        } else if (TextUtils.isEmpty(channelBean.getChannelBillUrl())) {
            // Without a schedule URL, the channel's own stream is played again.
            resume(playUrl);
        } else {
            // This branch is reached when the list is null or empty and a schedule URL exists.
            // The schedule is then fetched again and the program for the current time is picked.
            String programModelUrl = channelBean.getChannelBillUrl();
            int id = channelBean.getChannelId();
            // Same request as in loadProgram, but the result goes to resume rather than
            // startPlayback, so there is no seek.
            mediaController.requestProgramModel(id, programModelUrl, new EsportsCarouselMediaController.OnRequestProgramListener() {
                @Override
                public void success(List<EsportsCarouselProgram.ProgramBean> programs) {
                    programList = programs;
                    //从节目中获取正确的播放对象和播放时间
                    currentProgram = MemoryDateUtil.getCurProgram(programList);
                    // The controller may have been released while the request was running.
                    if (mediaController != null) {
                        mediaController.setCurrentProgramBean(currentProgram);
                    }
                    if (currentProgram != null) {
                        playUrl = currentProgram.getPlayUrl();
                        WLog.d("WasuEsportsCarousPlayerView", "realurl = " + playUrl);

                        resume(playUrl);
                    } else {
                        showErrorState();
                    }
                }

                @Override
                public void fail() {
                    // On failure the error view is shown without clearing the controller first.
                    if (mediaController != null) {
                        mediaController.showError();
                    }
                }
            });
        }
    }

    @Override
    public void onStatusChanged(MediaPlayer mp, int status) {
    }

    @Override
    public void onAdStatusChanged(int source, int destination) {

    }

    @Override
    public void onInfo(MediaPlayer mp, int what, int extra) {
    }

    @Override
    public void onError(MediaPlayer mp, int what, int extra) {

        // Fallback happens once: the first error switches DEFAULT to SYSTEM and restarts; later
        // errors with SYSTEM do nothing.
        if (urlProperty.getPreferPlayer() == IMediaControl.PreferPlayer.DEFAULT) {
            urlProperty.setPreferPlayer(IMediaControl.PreferPlayer.SYSTEM);
            // startPlayback reuses playUrl, already decrypted, and seeks back into the current
            // program.
            startPlayback();
            mediaController.hideBufferView();
        }
    }

    @Override
    public void onWasuError(int code, String message) {
        // Codes are acted on only while the network is up; offline, only a network message is
        // logged.
        if (NetUtils.isNetConnected(getContext())) {
            switch (code) {
                case -1:
                    //设备授权注册失败
                    WLog.e("WasuEsportsCarousPlayerView", "设备授权注册失败");
                    break;
                case -2:
                    //资产询价失败
                    WLog.e("WasuEsportsCarousPlayerView", "资产询价失败");
                    break;
                case -3:
                    //资产支付失败
                    WLog.e("WasuEsportsCarousPlayerView", "资产支付失败");
                    break;
                case -4:
                    //播放器异常，默认播放器失败时切换为系统播放器
                    WLog.e("WasuEsportsCarousPlayerView", "播放器异常:" + message);

                    // Same one-time switch to the system player as onError.
                    if (urlProperty.getPreferPlayer() == IMediaControl.PreferPlayer.DEFAULT) {
                        urlProperty.setPreferPlayer(IMediaControl.PreferPlayer.SYSTEM);
                        startPlayback();
                        mediaController.hideBufferView();
                    }

                    break;
                case -5:
                    //token严重超期
                    WLog.e("WasuEsportsCarousPlayerView", "token严重超期");
                    break;
                default:
                    break;
            }
        } else {
            WLog.e("WasuEsportsCarousPlayerView", "网络出错,请检查您的网络设置");
        }
    }

    @Override
    public void onWasuPlayLimit(int code, String message) {


    }
    /********************************** IMediaListener(接口) **********************************/


    @Override
    public IMediaControl getMediaControl() {
        // This view serves as its own IMediaControl, passing calls through to the wrapped video
        // view.
        return this;
    }

}
