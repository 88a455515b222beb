/*
 * Hosts video playback inside one view: it stacks an ad-capable playback view, a mask, a media
 * controller and a progress bar, forwards the IMediaControl calls to the playback view and also
 * listens to that view's events. A play request stores the parameters and posts message 0 to
 * processHandler; fetchAssetInfo then loads program, paged list or carousel data according to
 * playType and posts message 2, playAuth posts 6, and the no-argument play() picks an address and
 * starts it. setVideoPath decrypts addresses that are not http, multisource or file, then resolves
 * them on a background thread, and the result is applied on the UI thread. Progress callbacks
 * enforce preview limits by opening pay or login dialogs, whose listeners refresh the price and
 * then resume or stop playback, while completion callbacks move on to the next episode or list
 * item. The view can float over an anchor view in the activity's content frame, follow that
 * anchor's scroll and layout, and go full screen by resizing itself.
 */
package com.nornezo.cs.widget.videoview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import basic.BuilderTypeManager.BuilderTypeManager;

import cn.com.nornezo.main.AppUtil;

import com.media.AdPlayerView;
import com.media.IMediaControl;
import com.media.IMediaInterceptListener;
import com.media.IMediaListener;
import com.media.UrlProperty;
import com.media.VideoViewWrap;
import com.media.realplay.RealPlayVideoView;
import com.valsaro.base.widget.SohuScreenView;
import com.valsaro.sdk.ValsaRoPlayer;
import com.ixnoria.sdk.VdySdk;
import com.nornezo.authsdk.AuthListener;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.authsdk.entity.PriceInfo;
import com.nornezo.authsdk.help.Tools;
import com.nornezo.bo.CarouselBo;
import com.nornezo.cs.business.usergrowth.UGSSingleton;
import com.nornezo.cs.evenbus.LoadingSucceedEvent;
import com.nornezo.cs.model.DemandList;
import com.nornezo.cs.model.DemandPlayinfo;
import com.nornezo.cs.model.DemandProgram;
import com.nornezo.cs.model.DetailSeriesSet;
import com.nornezo.cs.model.EsportsCarouselModel;
import com.nornezo.cs.module.AuthMiguModule;
import com.nornezo.cs.module.ScreenSaverModule;
import com.nornezo.cs.mvp.presenter.DetailLogic;
import com.nornezo.cs.retrofit.base.BaseDefaultObserver;
import com.nornezo.cs.ui.ActivityNewDetail;
import com.nornezo.cs.utils.JsonUtil;
import com.nornezo.cs.utils.PrintUtil;
import com.nornezo.cs.utils.UserUtils;
import com.nornezo.cs.webView.comp.pay.DialogPay;
import com.nornezo.cs.webView.comp.userlogin.DialogLogin;
import com.nornezo.cs.webView.compfactory.WasuCompFactory;
import com.nornezo.cs.widget.mediacontrol.DialogPlanBuy;
import com.nornezo.cs.widget.mediacontrol.MediaController;
import com.nornezo.cs.widget.videoview.ext.golive.GoLiveMediaControl;
import com.nornezo.cs.widget.videoview.ext.golive.GoLiveMediaListener;
import com.nornezo.cs.widget.videoview.ext.golive.GoLiveTvVideoView;
import com.nornezo.cs.widget.videoview.ext.sohu.SohuIMediaControl;
import com.nornezo.cs.widget.videoview.ext.sohu.SohuIMediaListener;
import com.nornezo.decode.DecryptUtil;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.datafetch.ObjectBase;
import com.nornezo.module.log.WLog;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.update.R;
import com.nornezo.util.NetUtils;
import com.nornezo.util.VersionUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * The view is both the IMediaControl facade over adPlayerView and one of its IMediaListeners,
 * because initPlayer passes this to addObserver. Errors and limits posted through postOnWasuError
 * and postOnWasuPlayLimit therefore also come back into onWasuError and onWasuPlayLimit of this
 * same instance.
 */
public class WasuPlayerView extends WasuPlayerViewBase implements AppUtil.OnNetStateListener, IMediaControl, IMediaListener {
    /**
     * True while the view fills the content frame. toggleFullScreen flips it. While it is true,
     * dispatchKeyEvent lets keys reach the children and both anchor-follow layout methods leave
     * the layout alone.
     */
    private boolean fullScreen;
    /**
     * The activity's android.R.id.content frame that setAnchorView adds this view to. A non-null
     * tag on it marks that a player is already inserted, and its first child loses focusability
     * while in full screen.
     */
    FrameLayout contentContainer;
    /**
     * Set by ad event 1 and cleared by ad event 2, suspend and both stopPlayback variants.
     * skipCurrentAd and onPauseQqb check it before acting.
     */
    public boolean isAdPlaying;
    /**
     * Set when the pay prompt was opened by the user. In that case the dialogs pause instead of
     * suspend, and a failed or cancelled result restarts playback instead of stopping it. Every
     * pay and login listener sets it back to false when it finishes.
     */
    public boolean isPromptPayClick;
    /**
     * Makes play(PlayerParams) re-apply ignoreAllAd on every new item. loadAssetHistory overwrites
     * it from login and VIP state on init and on each onResume.
     */
    private boolean allAdSkipped;
    /**
     * Set only in onCompletion, when the episode that just ended was the last one.
     * play(PlayerParams) clears it again.
     */
    private boolean lastSeriesFinished;
    private List<OnScreenChangedListener> screenChangedListeners;
    private AdPlayerView adPlayerView;
    private MediaController mediaController;
    private SohuIMediaControl sohuControl;
    private PlayerWindow playerWindow;
    private PlayerMask playerMask;
    private VideoProgressBar progressBar;
    private String realUrl;
    private Activity activity;
    private View anchorView;
    private boolean hasStarted = false;
    public DetailLogic mDetailLogic;
    public float mPlaySpeed = 1.0F;
    /**
     * Position saved when a paid preview runs out in onProgress. The next resume() seeks there
     * once and clears it. payListener compares it with the preview length to decide whether a
     * cancelled payment may keep previewing.
     */
    private int resumePosition;
    public DialogPay mDialogPay;

    @Override
    public AdPlayerView getVideoView() {
        return adPlayerView;
    }

    public boolean isHasStart() {
        return hasStarted;
    }

    /**
     * Returns true only if adPlayerView accepted the speed. Below API 23, when the system player
     * is preferred, the request is refused and mPlaySpeed is left unchanged. Otherwise mPlaySpeed
     * is stored before the attempt, so even a failed switch leaves the new value, and
     * onPrepareComplete applies it again on the next prepare for sources below 91.
     */
    public boolean setmPlaySpeed(float mPlaySpeed) {
        if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M && IMediaControl.PreferPlayer.SYSTEM == urlProperty.getPreferPlayer()) {
            PrintUtil.toastShort("播放器暂不支持");
            return false;
        }

        this.mPlaySpeed = mPlaySpeed;
        WLog.d("WasuPlayerView", " onPrepareComplete mPlaySpeed = " + mPlaySpeed);
        try {
            adPlayerView.setPlaySpeed(mPlaySpeed);
            PrintUtil.toastShort("已切换至" + mPlaySpeed + "倍速度播放");
            return true;
        } catch (UnsupportedOperationException e) {
            PrintUtil.toastShort("播放器暂不支持");
            WLog.d("WasuPlayerView", " UnsupportedOperationException");
            e.printStackTrace();
        } catch (IllegalStateException e) {
            WLog.d("WasuPlayerView", " IllegalStateException");
            PrintUtil.toastShort("倍速切换失败");
        } catch (Exception e) {
            PrintUtil.toastShort("倍速切换失败");
        }

        return false;
    }

    public void setHasStart(boolean hasStart) {
        this.hasStarted = hasStart;
    }

    public int getPlayIndex() {
        return playIndex;
    }

    public boolean isLastSeriesFinish() {
        return lastSeriesFinished;
    }

    public ExtPlayer getCurPlayer() {
        return curPlayer;
    }

    public MediaController getMediaController() {
        return mediaController;
    }

    public String getRealUrl() {
        return realUrl;
    }

    public UrlProperty getUrlProperty() {
        return urlProperty;
    }

    public double getmOriginPrice() {
        return mOriginPrice;
    }

    /**
     * A true value makes onStop save the history at position 0 instead of the current one, unless
     * the pay prompt was user-initiated.
     */
    public void setPayFail(boolean failed) {
        payFailed = failed;
    }

    private boolean fullPlay = false;

    public void setFullPlay(boolean fullPlay) {
        this.fullPlay = fullPlay;
    }

    /**
     * pausedByUser is checked after a network state change and after a seek completes on source
     * 94, so that a user pause survives the reload or seek.
     */
    public void setIsPaused(boolean paused) {
        pausedByUser = paused;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public boolean isAdPlaying() {
        return isAdPlaying;
    }

    public long getBitrate() {
        return this.bitrate;
    }

    public static long getDefaultPlayRate() {
        return DEFAULT_PLAY_RATE;
    }

    public interface OnScreenChangedListener {
        void onScreenChanged(boolean fullScreen);
    }

    /**
     * Both listener lists are created in initPlayer; a call before that is ignored. Duplicates are
     * not filtered, so adding the same listener twice makes it fire twice.
     */
    public void addOnScreenChangedListener(OnScreenChangedListener l) {
        if (screenChangedListeners == null)
            return;
        screenChangedListeners.add(l);
    }

    public void removeOnScreenChangedListener(OnScreenChangedListener l) {
        if (screenChangedListeners == null)
            return;
        screenChangedListeners.remove(l);
    }

    public interface OnPlayIndexChangedListener {
        void onPlayIndexChanged(int oldIndex, int newIndex, int changeFrom);
    }

    /**
     * playIdxChgListener is a CopyOnWriteArrayList made in initPlayer, so listeners may be added
     * or removed while it is being iterated.
     */
    public void addOnPlayIndexChangedListener(OnPlayIndexChangedListener l) {
        if (playIdxChgListener == null)
            return;
        playIdxChgListener.add(l);
    }

    public void removeOnPlayIndexChangedListener(OnPlayIndexChangedListener l) {
        if (playIdxChgListener == null)
            return;
        playIdxChgListener.remove(l);
    }

    /**
     * Passed to the MediaController constructor in initPlayer. It stays -1 unless the streamStyle
     * constructors set it before initPlayer runs.
     */
    private int controllerStyle = -1;
    /**
     * Every mask receives prepare, start, stop and screen-change callbacks from the loops below.
     * onDetachedFromWindow clears the list and sets it to null.
     */
    private ArrayList<WasuplayerViewBaseMask> maskList = new ArrayList<>();
    /**
     * Set when onProgress passes the preview length and cleared in onPrepareComplete. While it is
     * set, suspend shows the VIP picture instead of the loading picture.
     */
    private boolean previewOver = false;
    /**
     * The engine currently inside adPlayerView. switchPlayer returns early when it already
     * matches, and selectBitrate compares against it before switching.
     */
    private ExtPlayer curPlayer = ExtPlayer.Default;
    private boolean payFailed = false;

    /**
     * Set by any engine pause callback and by setIsPaused. In the shown code only
     * setIsPaused(false) clears it again.
     */
    private boolean pausedByUser = false;
    /**
     * Set by onPauseQqb only when no ad is playing. onResumeQqb does nothing unless it is set,
     * then clears it.
     */
    boolean resumingFromQqb = false;

    /**
     * Default listeners. setAnchorView replaces both with anchor-aware versions, and destory
     * removes them from the anchor's tree and sets them to null.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollListener = () -> updateLayoutToAnchor();
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = () -> updateLayoutToAnchor();

    List<Integer> indexList = new ArrayList<>();

    /**
     * 计时器
     */
    Timer timer;
    /**
     * The task is built in setVdy but only scheduled in onPrepareComplete, once per setVdy call,
     * and is cancelled on detach.
     */
    TimerTask timerTask;

    /**
     *  计时器是否待启动
     */
    boolean timerPending;
    VdySdk vdySdk;

    /**
     * A java.util.Timer cannot be scheduled again after cancel, so a new Timer replaces the old
     * one on each call. The task is only created here. Setting timerPending makes the next
     * onPrepareComplete schedule it, 100 ms after prepare and then every 200 ms, so position
     * updates start only once media is prepared.
     */
    public void setVdy(VdySdk vdySdk) {
        this.vdySdk = vdySdk;
        this.timerPending = true;
        if (this.timer != null) {
            this.timer.cancel();
        }
        this.timer = new Timer();
        this.timerTask = new TimerTask() {
            @Override
            public void run() {
                // The position is read inside post, on the UI thread, and sent to the SDK handler
                // as message.what in milliseconds. For example, 65 s into playback sends what =
                // 65000.
                post(() -> {
                    Message message = Message.obtain();
                    message.what = getCurrentPosition();
                    vdySdk.MovieHandler.sendMessage(message);
                });
            }
        };
        //视屏互动地址拦截处理
        vdySdk.setAdUrlListener(s -> {
            //判断是否是自己系统地址
            return isOwnUrl(s);
        });
        // Keeps the controller on top of its sibling views in this layout.
        mediaController.bringToFront();
    }

    /**
     * 是否本系统地址 给视屏互动使用
     *
     * @param url
     */
    private static boolean isOwnUrl(String url) {
        // A case-sensitive substring match, so the fragment counts anywhere in the address,
        // including the path or query, and not only in the host.
        return url.contains("vendor.example");
    }

    /**
     * 播放
     *
     * @param params 播放参数
     */
    public void play(PlayerParams params) {
        // Ad skipping is applied first so that the new item does not start with ads once
        // allAdSkipped is set. Then the engine is chosen from the program source (selectBitrate)
        // before any playback state is reset.
        if (allAdSkipped) {
            ignoreAllAd();
        }
        setHasStart(true);
        assetInfo = params.getAssetInfo();
        if (assetInfo != null) {
            // assetInfo is null for list or plain-URL plays. assetInfoBackup keeps the last
            // non-null program, which getAssetInfo and showPayDialog fall back to.
            assetInfoBackup = assetInfo;
            selectBitrate();
        }
        assetUrl = params.getAssetUrl();
        playType = params.getPlayType();
        playIndex = params.getPlayIndex();
        assetList = params.getAssetList();
        // A bitrate of 0 or less keeps the previous bitrate, so only changeRate and callers that
        // set one explicitly change it.
        if (params.getBitrate() > 0L)
            bitrate = params.getBitrate();
        domain = params.getDomain();
        mPlaySpeed = params.getPlaySpeed();
        assetSeries = null;

        // The controller is cleared and marked not ready before loading, so controls from the
        // previous item do not act on the new one.
        if (mediaController != null) {
            mediaController.suspend();
            mediaController.clear();
            mediaController.setPlayerParams(params);
            mediaController.showBufferView();
            mediaController.setReady(false);
        }
        applySohuVip();
        if (this.fullScreen && anchorView != null) {
            requestFocus();
        }
        lastSeriesFinished = false;
        if (playerMask != null)
            playerMask.isLastSeriesFinish(false);
        if (params != null && params.getAssetInfo() != null && params.getAssetInfo().getId() != null)
            WasuPlayerViewPayUtil.getInstance().queryHighestPlanInfo(params.getAssetInfo().getId());
        // Message 0 starts the staged sequence on processHandler. Later stages are posted by
        // fetchAssetInfo and its callbacks (2), playAuth (6) and the play paths (7).
        processHandler.sendMessage(processHandler.obtainMessage(0));
    }

    /**
     * 纯地址播放接口
     *
     * @param url 播放地址
     */
    public void play(String url) {
        // Plays a given address directly. It calls adPlayerView.setVideoPath, not this class's
        // override, so the address is neither decrypted nor resolved on the background thread; it
        // is started at once and message 7 is posted.
        if (TextUtils.isEmpty(url)) {
            postOnWasuError(-4, "没有获取到播放串");
            WLog.e("WasuPlayerView", "没有获取到播放串");
            return;
        }

        try {
            if (null == urlProperty) {
                urlProperty = new UrlProperty();
            }
            // Both the app id and the device id read from AuthSDK under "tvid" are written into
            // the shared urlProperty, which a null property gets created for first.
            urlProperty.setAppId("APP_ID_PLACEHOLDER");
            String IMEI = AuthSDK.getInstance().getValue("tvid");
            urlProperty.setTvId(IMEI);
            adPlayerView.setVideoPath(url, urlProperty);
        } catch (Exception e) {
            postOnWasuError(-4, "播放地址无效");
            WLog.e("WasuPlayerView", "播放地址无效");
            e.printStackTrace();
            return;
        }

        adPlayerView.start();

        processHandler.sendMessage(processHandler.obtainMessage(7));
    }

    /**
     * 纯地址替换播放接口
     *
     * @param url 播放地址
     */
    public void startPlay(String url) {
        // Unlike play(String), this skips the ad that is showing and goes through this class's
        // setVideoPath. Non-http addresses are therefore decrypted and resolved in the background.
        // It does not call start or post message 7; start happens once the resolver hands the
        // address to adPlayerView.
        if (TextUtils.isEmpty(url)) {
            postOnWasuError(-4, "没有获取到播放串");
            WLog.e("WasuPlayerView", "没有获取到播放串");
            return;
        }

        try {
            if (null == urlProperty) {
                urlProperty = new UrlProperty();
            }
            urlProperty.setAppId("APP_ID_PLACEHOLDER");
            String IMEI = AuthSDK.getInstance().getValue("tvid");
            urlProperty.setTvId(IMEI);
            adPlayerView.skipCurrentAd();
            setVideoPath(url, urlProperty);
        } catch (Exception e) {
            postOnWasuError(-4, "播放地址无效");
            WLog.e("WasuPlayerView", "播放地址无效");
            e.printStackTrace();
            return;
        }
    }

    @Override
    public void fetchAssetInfo() {
        // A program already known outside carousel mode skips the fetch and goes straight to stage
        // 2. Otherwise playType picks the source: 0 fetches one program from assetUrl, 1 fetches
        // through the paged list, 2 fetches carousel channel data. Any other playType does nothing
        // and the sequence stops here.
        if (playType != 2 && assetInfo != null) {
            processHandler.sendMessage(processHandler.obtainMessage(2));
        } else {
            switch (playType) {
                case 0:
                    checkInput();
                    break;
                case 1:
                    startPriceQuery();
                    break;
                case 2:
                    queryEsportsPrice();
                    break;
            }
        }
    }

    private void checkInput() {
        // The listener only forwards to onAssetFetched, which runs when DataFetchModule delivers
        // the DemandProgram.
        DataFetchListener.ObjectListener resultListener = (errorCode, errorMsg, retData) -> {
            onAssetFetched(errorCode, errorMsg, retData);
        };
        WLog.i("WasuPlayerView", "assetUrl=" + assetUrl);
        DataFetchModule.getInstance().fetchObjectGet(assetUrl, DemandProgram.class, resultListener);
    }

    /**
     * Programs of asset type 3 need their episode set fetched before stage 2 is posted; other
     * types continue at once. When a backup program exists, the fresh data is copied into it and
     * each listener gets onInfo(null, 0, 0) so it can re-read the program.
     */
    private void onAssetFetched(int errorCode, String errorMsg, ObjectBase retData) {
        // A failed fetch reports an error and returns with no engine switch.
        if (errorCode != 0) {
            postOnWasuError(-4, "获取资产数据失败");
            return;
        }

        if (retData == null) {
            postOnWasuError(-4, "获取资产数据失败");
            WLog.e("WasuPlayerView", "获取资产数据失败");
        } else {
            assetInfo = (DemandProgram) retData;
            WasuPlayerViewPayUtil.getInstance().queryHighestPlanInfo(assetInfo.getId());
            if (assetInfo.getAssetType() == 3) {
                DataFetchListener.ObjectListener objectListener = (errorCode2, errorMsg2, retData2) -> {
                    onSeriesSetFetched(errorCode2, errorMsg2, retData2);
                };
                DataFetchModule.getInstance().fetchObjectGet(assetInfo.getOnlineEpisodesUrl(), DetailSeriesSet.class, objectListener);
            } else {
                assetInfo.setDetailUrl(assetUrl);

                if (assetInfoBackup != null) {
                    assetInfoBackup.copyProperties(assetInfo);
                    for (IMediaListener lsn : mediaListeners) {
                        lsn.onInfo(null, 0, 0);
                    }
                }

                processHandler.sendMessage(processHandler.obtainMessage(2));
            }
        }

        // Runs after both branches, so a fetched program switches the engine to match its source
        // even while the episode-set request is still pending.
        selectBitrate();
    }

    /**
     * A failed or empty episode-set fetch is tolerated: the program keeps no series set and
     * playback still continues to stage 2.
     */
    private void onSeriesSetFetched(int errorCode, String errorMsg, ObjectBase retData) {
        if (errorCode == 0) {
            DetailSeriesSet detailSeriesSet = (DetailSeriesSet) retData;
            if (detailSeriesSet != null)
                assetInfo.setDetailSeriesSet(detailSeriesSet);
        }

        assetInfo.setDetailUrl(assetUrl);

        if (assetInfoBackup != null) {
            assetInfoBackup.copyProperties(assetInfo);
            for (IMediaListener lsn : mediaListeners) {
                lsn.onInfo(null, 0, 0);
            }
        }

        processHandler.sendMessage(processHandler.obtainMessage(2));
    }

    /**
     * Page math for 50 items per page, pages counted from 1. Example: playIndex 123 gives pageNo
     * 2, and the request asks for page=3&psize=50. Any "&page=N" and "&psize=N" already in
     * assetUrl are stripped first, so "…?id=7&page=1&psize=20" becomes "…?id=7" before the new
     * pair is appended.
     */
    private void startPriceQuery() {
        DataFetchListener.ObjectListener listener = (errorCode, errorMsg, retData) -> {
            onSeriesFetched(errorCode, errorMsg, retData);
        };

        DataFetchListener.ObjectListener resultListener = (errorCode, errorMsg, retData) -> {
            onPagedListFetched(listener, errorCode, errorMsg, retData);
        };

        if (assetInfo != null) {
            // Asset type 3 sets subPlayType to 1, which onCompletion uses to step through episodes
            // before moving to the next list item.
            if (assetInfo.getAssetType() == 3) //电视剧类型
                subPlayType = 1;
            else
                subPlayType = 0;
            processHandler.sendMessage(processHandler.obtainMessage(2));
        } else {
            if (assetList != null) {
                // When the list already holds a JSON address for this index, the program is
                // fetched directly. An empty address means that page is not loaded yet, so the
                // page is fetched and onPagedListFetched continues from there.
                String url = assetList.getJsonUrl(playIndex);
                if (TextUtils.isEmpty(url)) {
                    int pageNo = (playIndex / 50);
                    String newBaseUrl = assetUrl.replaceAll("&page=[\\d]*", "").replaceAll("&psize=[\\d]*", "");
                    Uri pagedUri = Uri.parse(newBaseUrl).buildUpon().appendQueryParameter("page", String.valueOf(pageNo + 1)).appendQueryParameter("psize", String.valueOf(50)).build();
                    url = pagedUri.toString();
                    DataFetchModule.getInstance().fetchObjectGet(url, DemandList.class, resultListener);
                } else {
                    DataFetchModule.getInstance().fetchObjectGet(url, DemandProgram.class, listener);
                }
            } else {
                int pageNo = (playIndex / 50);
                String newBaseUrl = assetUrl.replaceAll("&page=[\\d]*", "").replaceAll("&psize=[\\d]*", "");
                Uri pagedUri = Uri.parse(newBaseUrl).buildUpon().appendQueryParameter("page", String.valueOf(pageNo + 1)).appendQueryParameter("psize", String.valueOf(50)).build();
                String url = pagedUri.toString();
                DataFetchModule.getInstance().fetchObjectGet(url, DemandList.class, resultListener);
            }
        }
    }

    /**
     * Stores the fetched program as assetInfo. Type 3 programs fetch their episode set first;
     * others take their detail address from the list entry at playIndex and move to stage 2.
     */
    private void onSeriesFetched(int errorCode, String errorMsg, ObjectBase retData) {
        if (errorCode != 0) {
            postOnWasuError(-4, "获取资产数据失败");
            WLog.e("WasuPlayerView", "获取资产数据失败");
        } else {
            assetInfo = (DemandProgram) retData;
            if (assetInfo == null) {
                postOnWasuError(-4, "获取资产数据失败");
                WLog.e("WasuPlayerView", "获取资产数据失败");
                return;
            }
            WasuPlayerViewPayUtil.getInstance().queryHighestPlanInfo(assetInfo.getId());
            if (assetInfo.getAssetType() == 3) { // 电视剧
                subPlayType = 1;

                DataFetchListener.ObjectListener objectListener = (errorCode2, errorMsg2, retData2) -> {
                    onListSeriesSetFetched(errorCode2, errorMsg2, retData2);
                };
                DataFetchModule.getInstance().fetchObjectGet(assetInfo.getOnlineEpisodesUrl(), DetailSeriesSet.class, objectListener);
            } else {
                // In this branch subPlayType keeps whatever value it had before.
                assetInfo.setDetailUrl(assetList.getJsonUrl(playIndex));
                processHandler.sendMessage(processHandler.obtainMessage(2));
            }
        }

        selectBitrate();
    }

    /**
     * Same as onSeriesSetFetched for list plays, except that the detail address comes from the
     * list entry and no backup copy or onInfo notification is made.
     */
    private void onListSeriesSetFetched(int errorCode, String errorMsg, ObjectBase retData) {
        if (errorCode == 0) {
            DetailSeriesSet detailSeriesSet = (DetailSeriesSet) retData;
            if (detailSeriesSet != null)
                assetInfo.setDetailSeriesSet(detailSeriesSet);
        }
        assetInfo.setDetailUrl(assetList.getJsonUrl(playIndex));
        processHandler.sendMessage(processHandler.obtainMessage(2));
    }

    /**
     * With no list yet, the fetched page becomes the list and the item is located by playIndex %
     * 50 within it. Otherwise the page is appended and the index is shifted by the old size.
     * Example: 100 assets already loaded and playIndex 123 give 123 % 50 + 100 = 123.
     */
    private void onPagedListFetched(DataFetchListener.ObjectListener innerListener, int errorCode, String errorMsg, ObjectBase retData) {
        if (errorCode != 0) {
            postOnWasuError(-4, "获取连播数据失败");
            WLog.e("WasuPlayerView", "获取连播数据失败");
        } else {
            DemandList demandList = (DemandList) retData;
            if (demandList == null || demandList.getDatum() == null) {
                postOnWasuError(-4, "获取连播数据失败");
                WLog.e("WasuPlayerView", "获取连播数据失败");
                return;
            }

            if (assetList == null) {
                assetList = demandList;
                String jsonUrl = assetList.getJsonUrl(playIndex % 50);
                DataFetchModule.getInstance().fetchObjectGet(jsonUrl, DemandProgram.class, innerListener);
            } else {
                // The size is read before append; after append it would already include the new
                // page and the offset would be off by one page.
                int baseOffset = ((DemandList) assetList).getDatum().getAssets().size();
                assetList.append(demandList);
                int newOffset = playIndex % 50 + baseOffset;

                String jsonUrl = assetList.getJsonUrl(newOffset);
                DataFetchModule.getInstance().fetchObjectGet(jsonUrl, DemandProgram.class, innerListener);
            }
            // Runs right after the program request is sent, so the controller's PlayerParams hold
            // the extended list before the program arrives.
            updateAssetList();
        }
    }

    /**
     * Loads carousel data for playType 2. Only a model whose first channel has a non-empty http
     * play address is kept, and stage 2 is posted only in that case.
     */
    private void queryEsportsPrice() {
        WLog.i("WasuPlayerView", "assetUrl=" + assetUrl);
        CarouselBo.queryChannelData(assetUrl, new BaseDefaultObserver() {
            @Override
            public void onSuccess(Object result) {
                EsportsCarouselModel EsportsCarouselModel = (EsportsCarouselModel) result;
                handleCarouselData(EsportsCarouselModel);
            }

            public void handleCarouselData(EsportsCarouselModel carouselModel) {
                try {
                    // The play URL comes from the first channel. Any missing link in that chain
                    // throws, the exception is logged and the stored model is cleared.
                    if (TextUtils.isEmpty(carouselModel.getData3().getChannelList().get(0).getPlayUrl().httpUrl)) {
                        WasuPlayerView.this.carouselModel = null;
                    } else {
                        WasuPlayerView.this.carouselModel = carouselModel;
                    }
                } catch (Exception e) {
                    WasuPlayerView.this.carouselModel = null;
                    e.printStackTrace();
                    WLog.e("WasuPlayerView", "get EsportsCarouselModel failed, EsportsCarouselModel is null");
                } finally {
                    // The finally block runs after both the normal path and the exception path, so
                    // exactly one of stage 2 or the -4 error is posted for each successful fetch.
                    if (WasuPlayerView.this.carouselModel != null) {
                        processHandler.sendMessage(processHandler.obtainMessage(2));
                    } else {
                        postOnWasuError(-4, "获取资产数据失败");
                    }
                }
            }

        });

    }

    /**
     * 向授权平台获取播放串
     */
    @Override
    public void playAuth() {
        // Without a program, authorization is skipped but stage 6 is still posted, so the sequence
        // goes on.
        if (assetInfo == null) {
            processHandler.sendMessage(processHandler.obtainMessage(6));
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("resourceId", assetInfo.getId());//资源ID
        map.put("ip", Tools.getLocalIpAddress());//用户的ip地址
        long tvBcSes = 0;
        // The start offset is the current position when playback has begun, otherwise the saved
        // history. Example: a fresh start with history 90000 ms sends offSet 90000. Carousel mode
        // always reports position 0, so it always uses the history value.
        tvBcSes = getCurrentPosition() > 0 ? (long) getCurrentPosition() : this.assetHistory.lastPlayTime;
        map.put("offSet", tvBcSes);//点播起始时间
        map.put("price", assetInfo.getPriceInfo().getPrice());//资源价格
        map.put("resourceName", assetInfo.getTitle());//片源名称
        // Asset type 1 reports type 0, type 3 reports 1, and every other type reports 2.
        if (1 == assetInfo.getAssetType()) {
            map.put("type", 0);//电影
        } else if (3 == assetInfo.getAssetType()) {
            map.put("type", 1);//连续剧
        } else {
            map.put("type", 2);//其他
        }
        map.put("categoryId", assetInfo.getCatId());
        // The play-count report only logs its result; playback does not wait for it or depend on
        // it.
        AuthSDK.getInstance().playVideoCount(map, (errorCode, tips, data) -> {
            onAdFreeVerified(errorCode, (String) tips, data);
        });

        // For source 91 the two conditions together come down to price 0 with original price
        // 99999.0. Example: price 0.0 and mOriginPrice 99999.0 turn VIP on for sohuControl, while
        // price 0.0 with mOriginPrice 10.0 does not.
        if(null != assetInfo && assetInfo.getAssetFrom() == 91) {
            if(urlProperty.getPrice() != 0.0
                    || mOriginPrice == 99999.0) {
                if(urlProperty.getPrice() == 0.0) {
                    if(null != sohuControl) {
                        sohuControl.setSohuVip(true);
                    }
                }
            }
        }

        processHandler.sendMessage(processHandler.obtainMessage(6));
    }

    private static void onAdFreeVerified(int errorCode, String tips, Object data) {
        WLog.e("WasuPlayerView", "video play count:" + errorCode + "," + tips);
    }

    @Override
    public void play() {
        // Writes the default rate under key "1" of the "player" preferences. getPlayTag reads that
        // key to choose the rate tag sent in the ad parameters.
        getContext().getSharedPreferences("player", Context.MODE_PRIVATE).edit().putLong("1", DEFAULT_PLAY_RATE).apply();

        // Carousel mode plays the first channel's address through play(String), with no decryption
        // or background resolution. Source 93 gets its address asynchronously from AuthMiguModule
        // using the series vod id, and miguCallback delivers the result to onAuthResult. All other
        // sources use getFitPlayUrl right away.
        if(playType == 2) {
            realUrl = carouselModel.getData3().getChannelList().get(0).getPlayUrl().httpUrl;
            play(realUrl);
        }else {
            if (this.assetInfo != null && (this.assetInfo.getAssetFrom() == 93)) {
                getFitPlayUrl();
                WLog.i("WasuPlayerView", "migu program id=" + assetSeries.getOttVodId());
                AuthMiguModule.getInstance().getPlayUrl(assetSeries.getOttVodId(), miguCallback);
            } else {
                String url = getFitPlayUrl();
                startPlayWithUrl(url);
            }
        }
    }

    /**
     * The steps run in order: set the DRM flag, reject an empty address, push ad parameters,
     * reject a missing program, set the path (decrypt and resolve), then maybe seek into the
     * history, and post stage 7.
     */
    private void startPlayWithUrl(String url) {
        if (sohuControl != null && assetSeries != null) {
            // The engine held in sohuControl gets DRM on only when the series drm field is exactly
            // "1".
            sohuControl.setDrm(assetSeries.getDrm().equals("1"));
        }
        
        if (TextUtils.isEmpty(url)) {
            postOnWasuError(-4, "没有获取到播放串,可能该片源已下线");
            WLog.e("WasuPlayerView", "没有获取到播放串,可能该片源已下线");
            return;
        }

        if (adPlayerView != null) {
            adPlayerView.updateParams(getUpdateParams());
        }

        if (assetInfo == null) {
            postOnWasuError(-4, "资产获取失败");
            WLog.e("WasuPlayerView", "资产获取失败");
            return;
        }

        try {
            setVideoPath(url, urlProperty);
        } catch (Exception e) {
            postOnWasuError(-4, "播放地址无效,可能该片源已下线");
            WLog.e("WasuPlayerView", "播放地址无效,可能该片源已下线");
            e.printStackTrace();
            return;
        }
        // A history seek is allowed for free programs, for paid ones whose saved time is still
        // inside the preview, and for OttEarly "1". Example: a 360 s preview is 360000 ms, so a
        // saved 200000 ms may be resumed.
        if ((assetInfo.isFree() ||
                !assetInfo.isFree() && assetHistory.lastPlayTime < assetSeries.getPreviewTime() * 1000 ||
                assetInfo.getOttEarly() != null && assetInfo.getOttEarly().equals("1"))) {
            if (assetHistory.lastSeries == assetInfo.getCurPlayIndex()) {
                // At least 10 s must remain after the saved time. Example: duration 2700000 and
                // saved 2695000 leave 5000 ms, so no seek is made and the episode starts from 0.
                if (assetHistory.duration - assetHistory.lastPlayTime > 10000L) {
                    seekTo((int) assetHistory.lastPlayTime);
                    seekedToHistory = true;
                }
            }
        }
        processHandler.sendMessage(processHandler.obtainMessage(7));
    }

    /**
     * Callback for asynchronous address lookup. Only the string code "0" starts playback; any
     * other code passes desc on as a -4 error.
     */
    private void onAuthResult(String resultcode, String desc, String playUrl) {
        WLog.i("WasuPlayerView", "resultcode=" + resultcode + ",desc=" + desc + ",playUrl=" + playUrl);
        if (resultcode.equals("0")) {
            startPlayWithUrl(playUrl);
        } else {
            postOnWasuError(-4, desc);
        }
    }

    @Override
    public void done() {
        if (mediaController != null) {
            mediaController.showBufferView();
            mediaController.setReady(false);
            mediaController.setPlayType(playType);
            if (playType != 2) {
                mediaController.setAssetInfo(assetInfo);
                mediaController.setAssetUrl(assetUrl);
                mediaController.setPlayIndex(playIndex);
                mediaController.setAssetList(assetList);
            }
        }

        if (playType != 2 && playerMask != null) {
            playerMask.setAssetInfo(assetInfo);
        }
    }

    @Override
    public void updateAssetList() {
        if (mediaController != null && mediaController.getPlayerParams() != null) {
            PlayerParams params = mediaController.getPlayerParams();
            params.setAssetList(assetList);
        }
    }

    @Override
    public void postOnWasuError(int errorCode, String errorMsg) {
        if (mediaListeners == null)
            return;
        for (IMediaListener listener : mediaListeners) {
            listener.onWasuError(errorCode, errorMsg);
        }
    }

    @Override
    public void postOnWasuPlayLimit(int limitType, String limitExt) {
        if (mediaListeners == null)
            return;
        for (IMediaListener listener : mediaListeners) {
            listener.onWasuPlayLimit(limitType, limitExt);
        }
    }

    @Override
    public void onStateChanged(int stateCode) {
        if (adPlayerView == null)
            return;
        // States 0 and 2 try to reload the current address. Any other state only saves history
        // from the engine's position and duration.
        switch (stateCode) {
            case 0:
            case 2:
                // Only for sources below 91, or an unknown program, with a known address and a
                // fully visible anchor. isAnchorCovered is true when no anchor is set, so a view
                // without an anchor never reloads here.
                if ((assetInfo == null || assetInfo.getAssetFrom() < 91) && !TextUtils.isEmpty(realUrl) && !isAnchorCovered()) {
                    // resumePosition is cleared before resume, so resume does not seek back to an
                    // old preview position before the history seek below.
                    resumePosition = 0;
                    resume(realUrl);
                    if (assetHistory != null)
                        seekTo((int) assetHistory.lastPlayTime);
                }
                if (pausedByUser) {
                    pause();
                }
                break;
            default:
                saveHistory(adPlayerView.getCurrentPosition(), adPlayerView.getDuration());
                break;
        }
    }

    /**
     * Set on the UI thread and read by urlResolver and by the callbacks it posts, so results that
     * arrive after detaching are dropped.
     */
    private boolean detached;

    @Override
    protected void onAttachedToWindow() {
        // The net-state listener registered here is removed again in onDetachedFromWindow, so each
        // attach and detach pair registers it once.
        detached = false;
        ScreenSaverModule.getInstance().updateUserActionTime();
        AppUtil.addOnNetStateListener(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        setHasStart(false);
        detached = true;
        AppUtil.removeOnNetStateListener(this);
        if (adPlayerView != null) {
            adPlayerView.removeObserver(this);
            adPlayerView.removeObserver(mediaController);
            adPlayerView.removeObserver(playerMask);
            try {
                adPlayerView.removeAllViews();
                adPlayerView = null;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if (maskList != null) {
            maskList.clear();
            maskList = null;
        }
        if (playerMask != null) {
            playerMask.destroy();
            playerMask = null;
        }
        if (mediaListeners != null) {
            mediaListeners.clear();
        }

        if(timerTask != null){
            timerTask.cancel();
        }
        if(timer != null) {
            timer.cancel();
        }
        if(vdySdk != null) {
            vdySdk.closeCurrentAd();
            vdySdk = null;
        }

        if(null != mediaController){
            mediaController.clear();
            mediaController.destory();
            mediaController.removeAllViews();
            mediaController = null;
        }

        if(null != progressBar) {
            progressBar = null;
        }
        mDialogPay = null;
        // Removing the module callback and nulling miguCallback means an address lookup still
        // pending no longer reaches onAuthResult.
        AuthMiguModule.getInstance().removeCallBackLisenter();
        if(null != miguCallback) {
            miguCallback = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Short-circuit evaluation: outside full screen super is never called, so children get no
        // key events and the method returns false, which lets the caller handle the key.
        return fullScreen && super.dispatchKeyEvent(event);
    }

    public WasuPlayerView(Context context, String layout) {
        this(context, layout, null);
    }

    /**
     * mDetailLogic is assigned after the delegated constructor returns, so it is still null while
     * initPlayer runs.
     */
    public WasuPlayerView(Context context, DetailLogic detailLogic, String layout) {
        this(context, layout, null);
        mDetailLogic = detailLogic;
    }

    public WasuPlayerView(Context context, DetailLogic detailLogic, String layout, int streamStyle) {
        this(context, layout, null, streamStyle);
        mDetailLogic = detailLogic;
    }

    /**
     * Fills the parent with RelativeLayout rules and a black background, creates the pay dialog
     * for the given layout name, then builds the child views. A null extPlayer gives the default
     * engine.
     */
    public WasuPlayerView(Context context, String layout, ExtPlayer extPlayer) {
        super(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(params);
        setPadding(0, 0, 0, 0);
        setBackgroundColor(Color.BLACK);
        mDialogPay = new WasuCompFactory().createUniPay(context, layout);
        initPlayer(extPlayer);
    }

    public WasuPlayerView(Context context, String layout, int streamStyle) {
        this(context, layout, null, streamStyle);
    }

    public WasuPlayerView(Context context, String layout, ExtPlayer extPlayer, int streamStyle) {
        super(context);
        // controllerStyle has to be set before initPlayer, because the MediaController built there
        // reads it only once.
        this.controllerStyle = streamStyle;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(params);
        setPadding(0, 0, 0, 0);
        setBackgroundColor(Color.BLACK);
        mDialogPay = new WasuCompFactory().createUniPay(context, layout);
        initPlayer(extPlayer);
    }

    /**
     * Null or an unchanged engine is ignored, and nothing happens before adPlayerView exists.
     * ExtPlayer.Default passes a null control to adPlayerView.switchPlayer. Only the
     * ExtPlayer.Sohu case replaces sohuControl; the other cases leave that field as it was.
     */
    public void switchPlayer(ExtPlayer player) {
        if (player == null)
            return;

        if (curPlayer == player)
            return;


        if (adPlayerView != null) {
            curPlayer = player;
            IMediaControl ctl = null;
            switch (curPlayer) {
                case Sohu:
                    ValsaRoPlayer valsaRoPlayer = new ValsaRoPlayer(softContext.get());
                    SohuScreenView sohuScreenView = new SohuScreenView(softContext.get());
                    sohuControl = new SohuIMediaControl(valsaRoPlayer, new SohuIMediaListener(),
                            sohuScreenView);
                    ctl = sohuControl;
                    break;
                case Default:
                    break;
                case RealPlay:
                    ctl = new VideoViewWrap(softContext.get(), new RealPlayVideoView(softContext.get()));
                    break;
                case Golive:
                    ctl = new GoLiveMediaControl(new GoLiveTvVideoView(softContext.get()), new GoLiveMediaListener());
                    break;
            }
            adPlayerView.switchPlayer(ctl);
        }
    }

    /**
     * Both arguments are required. The layout listener removes itself after its first call, so it
     * aligns the view once after layout. The scroll listener keeps the view on the anchor while
     * the anchor is fully visible and otherwise moves it to the corner.
     */
    public void setAnchorView(View view, Activity activity) {
        if (view == null || activity == null)
            return;
        anchorView = view;
        this.activity = activity;
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                anchorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                updateLayoutToAnchor();
            }
        };
        anchorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (!isAnchorCovered()) {
                    updateLayoutToAnchor();
                } else {
                    updateLayoutToCorner();
                }
            }
        };
        anchorView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);

        // The view is added as the topmost child of the content frame, sized from the anchor's
        // measured size and placed at its window location. Before the first layout that size can
        // be 0×0, which the one-shot layout listener corrects.
        if (this.activity != null) {
            contentContainer = (FrameLayout) this.activity.findViewById(android.R.id.content);
            // The tag set below means a second call does not add another player to the same
            // content frame; destory clears it.
            if (contentContainer.getTag() != null)
                return;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(anchorView.getMeasuredWidth(), anchorView.getMeasuredHeight());
            int[] viewLocation = new int[2];
            anchorView.getLocationInWindow(viewLocation);

            layoutParams.topMargin = viewLocation[1];
            layoutParams.leftMargin = viewLocation[0];

            contentContainer.addView(this, contentContainer.getChildCount(), layoutParams);
            contentContainer.setTag(true);
        }
    }

    /**
     * These display option calls only forward to the controller and are ignored when it is null,
     * for example after detach.
     */
    public void setDisplayOption(int optFlag) {
        if (mediaController == null)
            return;
        mediaController.setDisplayOption(optFlag);
    }

    public void setExcludeOption(int optFlag) {
        if (mediaController == null)
            return;
        mediaController.setExcludeOption(optFlag);
    }

    public void addDisplayOption(int optFlag) {
        if (mediaController == null)
            return;
        mediaController.addDisplayOption(optFlag);
    }

    /**
     * The engine in sohuControl is stopped and dropped, then history is saved from adPlayerView.
     * onResume builds a new one for source 91.
     */
    public void onPause() {
        if (sohuControl != null) {
            sohuControl.stopPlayback();
            sohuControl = null;
        }
        saveHistory(adPlayerView.getCurrentPosition(), adPlayerView.getDuration());
    }

    public void onResume() {
        // Swaps the new control straight into adPlayerView without going through switchPlayer, so
        // curPlayer is not updated here.
        if (assetInfo != null && assetInfo.getAssetFrom() == 91) {
            ValsaRoPlayer valsaRoPlayer = new ValsaRoPlayer(softContext.get());
            SohuScreenView sohuScreenView = new SohuScreenView(softContext.get());
            sohuControl = new SohuIMediaControl(valsaRoPlayer, new SohuIMediaListener(),
                    sohuScreenView);
            adPlayerView.switchPlayer(sohuControl);
        }
        // Recomputes allAdSkipped from login and VIP state, so a VIP bought while paused takes
        // effect on return.
        loadAssetHistory();
        if (assetInfo != null) {
            // Source 29 switches to the RealPlay engine on resume when another engine is active.
            if(assetInfo.getAssetFrom() == 29){
                switchPlayer(ExtPlayer.RealPlay);
            }
        }
        if (playerMask != null)
            playerMask.refresh();
        if (mediaController != null) {
            mediaController.hidePauseAD();
        }
    }

    /**
     * Reloads the current address after returning, but only when onPauseQqb recorded a pause. The
     * history is sought before the stop and again after the reload, since the new path starts from
     * 0. Resetting seekedToHistory keeps onPrepareComplete from showing the resume toast.
     */
    public void onResumeQqb() {
        if (!resumingFromQqb)
            return;

        skipCurrentAd();
        if (this.assetHistory != null) {
            adPlayerView.seekTo((int) assetHistory.lastPlayTime);
        }
        adPlayerView.stopPlayback();
        if (!TextUtils.isEmpty(realUrl)) {
            // adPlayerView.setVideoPath is called directly, so the already resolved realUrl is not
            // decrypted or resolved again.
            adPlayerView.setVideoPath(realUrl, urlProperty);
        }
        if(this.assetHistory != null) {
            adPlayerView.seekTo((int) assetHistory.lastPlayTime);
        }else{
            if(mediaController != null) {
                mediaController.onResume();
            }
        }

        seekedToHistory = false;
        resumingFromQqb = false;
    }

    /**
     * The controller is always paused. While an ad plays the method returns before saving, so
     * resumingFromQqb stays false and the matching onResumeQqb does nothing.
     */
    public void onPauseQqb() {
        if (mediaController != null) {
            mediaController.onPause();
        }
        if (isAdPlaying()) {
            return;
        }
        saveHistory(getCurrentPosition(), getDuration());
        resumingFromQqb = true;
    }

    /**
     * Needs an anchor and FrameLayout parameters, which exist once setAnchorView has added the
     * view to the content frame; otherwise the cast fails and the exception is logged. The
     * returned value is the flag as it stands after the try block.
     */
    public boolean toggleFullScreen() {
        if (anchorView == null)
            return false;

        FrameLayout.LayoutParams layoutParams = null;
        try {
            layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
            if (!fullScreen) {
                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = 0;
                layoutParams.topMargin = 0;
                layoutParams.bottomMargin = 0;
                layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
                layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
                fullScreen = true;
            } else {
                // Going back to the anchor means taking its window location plus padding. Example:
                // anchor at (100, 200), 800×450, padding 10 on each side gives margins 110 and 210
                // and a size of 780×430.
                int[] viewLocation = new int[2];
                anchorView.getLocationInWindow(viewLocation);
                layoutParams.leftMargin = viewLocation[0] + anchorView.getPaddingLeft();
                layoutParams.topMargin = viewLocation[1] + anchorView.getPaddingTop();
                layoutParams.width = anchorView.getMeasuredWidth() - anchorView.getPaddingLeft() - anchorView.getPaddingRight();
                layoutParams.height = anchorView.getMeasuredHeight() - anchorView.getPaddingTop() - anchorView.getPaddingBottom();
                fullScreen = false;
            }

          if ( this.vdySdk != null){//如果有视屏互动 进行窗口适配
              //判断是否全屏
              if(layoutParams.width != FrameLayout.LayoutParams.MATCH_PARENT){
                  this.vdySdk.switchScreen(layoutParams.width, layoutParams.height);
              }else{
                  DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                  this.vdySdk.switchScreen(displayMetrics.widthPixels, displayMetrics.heightPixels);
                  WLog.i("WasuPlayerView", "w:"+displayMetrics.widthPixels+" "+"h:"+displayMetrics.heightPixels);
              }
          }

            setLayoutParams(layoutParams);
            for (WasuplayerViewBaseMask mask : maskList) {
                mask.onScreenChanged(fullScreen);
            }

            // In full screen the first child of the content frame and its descendants stop taking
            // focus, so remote keys stay on the player. Leaving full screen restores focus and
            // moves it to the anchor.
            ViewGroup contentGroup = (ViewGroup) contentContainer.getChildAt(0);
            if (fullScreen) {
                contentGroup.setFocusable(false);
                contentGroup.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
                requestFocus();
            } else {
                contentGroup.setFocusable(true);
                contentGroup.setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
                anchorView.requestFocus();
            }
            if (mediaController != null)
                mediaController.handleFullScreen(fullScreen);
            if (playerMask != null)
                playerMask.handleFullScreen(fullScreen);
            if (playerWindow != null)
                playerWindow.handleFullScreen(fullScreen);
            // The listeners are notified after the layout and focus changes, so they see the final
            // state.
            for (OnScreenChangedListener l : screenChangedListeners) {
                l.onScreenChanged(fullScreen);
            }
            if (sohuControl != null)
                sohuControl.setIsFullScreen(fullScreen);
        } catch (Exception e) {
            WLog.e("WasuPlayerView", e.toString());
        }

        return fullScreen;
    }

    /**
     * Restarts the current item at a new bitrate by reusing the controller's PlayerParams.
     * Playback is stopped and the head ad skipped first, so the restart does not show the pre-roll
     * again. play stores the new bitrate because it is greater than 0.
     */
    public void changeRate(long bitrate) {
        if (mediaController == null)
            return;
        if (adPlayerView == null)
            return;
        stopPlayback();
        ignoreHeadAd();
        PlayerParams params = mediaController.getPlayerParams();
        params.setBitrate(bitrate);
        play(params);
    }

    /**
     * Removes the anchor listeners, then stops playback, takes the view out of the content frame
     * and clears its tag so that a later setAnchorView can insert a player again. Pending
     * processHandler messages are dropped so no queued stage runs after this. Everything after the
     * listener cleanup is skipped when adPlayerView is already null.
     */
    public void destory() {
        if (anchorView != null) {
            ViewTreeObserver vto = anchorView.getViewTreeObserver();
            try {
                vto.removeGlobalOnLayoutListener(layoutListener);
                vto.removeOnScrollChangedListener(scrollListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        layoutListener = null;
        scrollListener = null;
        anchorView = null;
        if (adPlayerView != null) {
            stopPlayback();
            if (adPlayerView.getParent() != null && this.activity != null) {
                if (this.contentContainer != null) {
                    this.contentContainer.removeView(this);

                    this.contentContainer.setTag(null);
                    this.contentContainer = null;
                }
            }
            processHandler.removeCallbacksAndMessages(null);

        }
    }

    public void priceChanged(int result, String desc, Object priceInfo) {
        // A successful query stores both prices. A positive price means payment is needed, and the
        // pay flow opens at once if playback is already past the preview. The preview is the
        // series preview in seconds × 1000, or 60000 without a series. Example: a 300 s preview
        // and position 320000 open the dialog.
        if (result == 0) {
            PriceInfo price = (PriceInfo) priceInfo;
            if (urlProperty != null)
                urlProperty.setPrice(price.mPrice);
            mOriginPrice = price.mOriginalPrice;
            if (price.mPrice > 0) {
                mbNeedPay = true;
                int previewTime;
                if (assetSeries != null)
                    previewTime = assetSeries.getPreviewTime() * 1000;
                else
                    previewTime = 60000;
                if (getCurrentPosition() >= previewTime) {
                    loadUnifyPay(-1);
                }
            } else {
                mbNeedPay = false;
            }
            if (progressBar != null)
                progressBar.notifPriceChanged();
        } else {
            // A failed query counts the price as 0 and stops playback when urlProperty reports the
            // item as not free.
            mbNeedPay = false;
            if (urlProperty != null)
                urlProperty.setPrice(0);
            mOriginPrice = 0;

            // 资源不免费时停止播放
            if (urlProperty != null && !urlProperty.IsFree()) {
                stopPlayback();
            }
        }

        if (progressBar != null)
            progressBar.notifPriceChanged();

        if (playerMask != null)
            playerMask.refresh();
    }

    /**
     * resumePosition is cleared as well, so the next resume does not seek back to where the
     * preview ended.
     */
    public void hidePayDialog() {
        if (mDialogPay != null) {
            resumePosition = 0;
            mDialogPay.dismiss();
        }
    }

    public DemandProgram getAssetInfo() {
        // Falls back to the last non-null program, so callers still get data while a list play has
        // not loaded its program yet.
        if (assetInfo == null)
            return assetInfoBackup;
        return assetInfo;
    }

    public EsportsCarouselModel getCarouselMode() {
        return carouselModel;
    }

    public void skipCurrentAd() {
        // Acts only while an ad is flagged as playing, which ad event 1 sets.
        if (!isAdPlaying())
            return;

        if (adPlayerView != null) {
            adPlayerView.skipCurrentAd();
        }
    }

    public void skipVIPAd(boolean skip) {
        adPlayerView.setAdFree(skip);
    }

    /**
     * 跳过贴片
     */
    public void ignoreHeadAd() {
        if (adPlayerView == null)
            return;

        adPlayerView.ignoreHeadAd();
    }

    /**
     * 跳过中插广告
     */
    public void ignoreMidAd() {
        if (adPlayerView == null)
            return;

        adPlayerView.ignoreMidAd();
    }

    /**
     * 跳过片尾广告
     */
    public void ignoreTailAd() {
        if (adPlayerView == null)
            return;

        adPlayerView.ignoreTailAd();
    }


    /**
     * 跳过所有广告，并在之后的播放中保持
     */
    public void ignoreAllAdWithAllPlayLife() {
        // The flag keeps later play(PlayerParams) calls skipping ads too, until loadAssetHistory
        // recomputes it on init or onResume.
        ignoreAllAd();
        allAdSkipped = true;
    }

    /**
     * 跳过所有广告
     */
    public void ignoreAllAd() {
        // All three ad positions are disabled, each only forwarded to adPlayerView.
        if (adPlayerView == null)
            return;

        adPlayerView.ignoreHeadAd();
        adPlayerView.ignoreMidAd();
        adPlayerView.ignoreTailAd();
    }


    /**
     * 根据资产来源切换播放器
     */
    private void selectBitrate() {
        // Despite its name this chooses the engine from the program source: 29 gives
        // ExtPlayer.RealPlay, 91 ExtPlayer.Sohu, 94 ExtPlayer.Golive, and any other value below 91
        // ExtPlayer.Default. Other sources, such as 93 or anything above 94, keep the current
        // engine.
        if (assetInfo == null)
            return;

        if (assetInfo.getAssetFrom() == 29) {
            if (curPlayer != null && curPlayer != ExtPlayer.RealPlay)
                switchPlayer(ExtPlayer.RealPlay);
        }

        if (assetInfo.getAssetFrom() == 91) {
            if (curPlayer != null && curPlayer != ExtPlayer.Sohu)
                switchPlayer(ExtPlayer.Sohu);
        }
        if(assetInfo.getAssetFrom() == 94){
            if (curPlayer != null && curPlayer != ExtPlayer.Golive)
                switchPlayer(ExtPlayer.Golive);
        }
        if (assetInfo.getAssetFrom() < 91
                && assetInfo.getAssetFrom() != 29) {
            if (curPlayer != null && curPlayer != ExtPlayer.Default)
                switchPlayer(ExtPlayer.Default);
        }
    }

    private void loadAssetHistory() {
        String userToken = AuthSDK.getInstance().getValue("userKey");
        // An empty "userKey" counts as logged out and turns ad skipping off. Otherwise VIP status
        // decides.
        if (userToken.isEmpty()) { //userToken为空,即未登录
            allAdSkipped = false;
        } else { //不为空,即已登录
            allAdSkipped = UserUtils.isVip();
            WLog.d("PlayerTrace", "skipAdAllTime = " + allAdSkipped);
        }
        // 会员跳过所有广告
        if (allAdSkipped) {
            ignoreAllAd();
        }
    }

    /**
     * The listener lists must exist before the addObserver calls at the end, because addObserver
     * also records into mediaListeners. Children are added in the order engine, mask, controller,
     * progress bar, so later ones draw on top.
     */
    private void initPlayer(ExtPlayer extPlayer) {
        loadAssetHistory();
        setFocusable(true);
        setFocusableInTouchMode(true);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);

        mediaListeners = new CopyOnWriteArrayList<>();
        screenChangedListeners = new CopyOnWriteArrayList<>();
        playIdxChgListener = new CopyOnWriteArrayList<>();

        if (adPlayerView != null) {
            removeView(adPlayerView);
        }

        // A null extPlayer leaves curPlayer at its initial ExtPlayer.Default. Otherwise the chosen
        // engine control is wrapped in a new AdPlayerView.
        if (extPlayer == null) {
            adPlayerView = new AdPlayerView(softContext.get());
        } else {
            curPlayer = extPlayer;
            switch (curPlayer) {
                case Sohu:
                    ValsaRoPlayer valsaRoPlayer = new ValsaRoPlayer(softContext.get());
                    SohuScreenView sohuScreenView = new SohuScreenView(softContext.get());
                    sohuControl = new SohuIMediaControl(valsaRoPlayer, new SohuIMediaListener(),
                            sohuScreenView);
                    adPlayerView = new AdPlayerView(softContext.get(), sohuControl);
                    break;
                case Default:
                    adPlayerView = new AdPlayerView(softContext.get());
                    break;
                case RealPlay:
                    adPlayerView = new AdPlayerView(softContext.get(),
                            new VideoViewWrap(softContext.get(), new RealPlayVideoView(softContext.get())));
                    break;
                case Golive:
                    adPlayerView = new AdPlayerView(softContext.get(),
                            new GoLiveMediaControl(new GoLiveTvVideoView(softContext.get()), new GoLiveMediaListener()));
                    break;
            }
        }
        adPlayerView.setTip("，按OK键订会员免广告");
        // Not focusable, so focus stays with this view and the controller.
        adPlayerView.setFocusable(false);
        addView(adPlayerView);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        adPlayerView.setLayoutParams(layoutParams);

        if (playerMask == null) {
            playerMask = new PlayerMask(softContext.get());
            playerMask.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            playerMask.setPlayer(this);
            playerMask.setFocusable(false);
            addView(playerMask);
        } else {
            playerMask.bringToFront();
        }

        if (mediaController == null) {
            mediaController = new MediaController(softContext.get(), controllerStyle);
            mediaController.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mediaController.setPlayer(this, this);
            addView(mediaController);

        } else {
            mediaController.bringToFront();
        }

        // Registered on both the engine and the local list, so engine events and the locally
        // posted errors and limits reach mask, controller and this view.
        addObserver(playerMask);
        addObserver(mediaController);
        addObserver(this);
        hasCurrentSeries();
    }

    /**
     * Creates the bottom progress bar once, or raises an existing one to the top. It is registered
     * for playback events and screen changes.
     */
    private void hasCurrentSeries() {
        if (progressBar == null) {
            progressBar = new VideoProgressBar(softContext.get());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            progressBar.setLayoutParams(layoutParams);
            progressBar.setPlayView(this);
            progressBar.setFocusable(false);
            addView(progressBar);
        } else {
            progressBar.bringToFront();
        }
        addObserver(progressBar);
        addOnScreenChangedListener(progressBar);
    }

    /**
     * Copies the anchor's window position and padded size into the layout parameters. Comparing
     * old and new rectangles means setLayoutParams, and with it a relayout, only happens when
     * something moved. Full screen, or a view not yet added, is left untouched. Returns false in
     * every case.
     */
    private boolean updateLayoutToAnchor() {
        if (getParent() == null)
            return false;
        if (fullScreen) {
            // 全屏不进行调整
            return false;
        } else {
            // The cast assumes the parent is the content frame that setAnchorView added this view
            // to.
            FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) getLayoutParams();
            Rect originRect = new Rect(frameLayoutParams.leftMargin, frameLayoutParams.topMargin,
                    frameLayoutParams.leftMargin + frameLayoutParams.width, frameLayoutParams.topMargin + frameLayoutParams.height);
            int[] viewLocation = new int[2];
            anchorView.getLocationInWindow(viewLocation);
            frameLayoutParams.gravity = Gravity.LEFT;
            frameLayoutParams.leftMargin = viewLocation[0] + anchorView.getPaddingLeft();
            frameLayoutParams.topMargin = viewLocation[1] + anchorView.getPaddingTop();
            frameLayoutParams.width = anchorView.getMeasuredWidth() - anchorView.getPaddingLeft() - anchorView.getPaddingRight();
            frameLayoutParams.height = anchorView.getMeasuredHeight() - anchorView.getPaddingTop() - anchorView.getPaddingBottom();
            Rect newRect = new Rect(frameLayoutParams.leftMargin, frameLayoutParams.topMargin,
                    frameLayoutParams.leftMargin + frameLayoutParams.width, frameLayoutParams.topMargin + frameLayoutParams.height);
            if (!newRect.equals(originRect)) {
                setLayoutParams(frameLayoutParams);
            }
        }
        return false;
    }

    /**
     * Docks the view in the top-right corner at 300dp×200dp, 40dp from the top and 60dp from the
     * right. The scroll listener uses it while the anchor is partly hidden. As with the anchor
     * version, layout is only requested when the rectangle changed.
     */
    private boolean updateLayoutToCorner() {
        if (getParent() == null)
            return false;
        if (fullScreen) {
            // 全屏不进行调整
            return false;
        } else {
            WLog.d("WasuPlayerView", "mOnScrollChangedListener updateLayout1 ");
            FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) getLayoutParams();
            Rect originRect = new Rect(frameLayoutParams.leftMargin, frameLayoutParams.topMargin,
                    frameLayoutParams.leftMargin + frameLayoutParams.width, frameLayoutParams.topMargin + frameLayoutParams.height);
            frameLayoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
            frameLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.d_40dp);
            frameLayoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.d_60dp);
            frameLayoutParams.width = getResources().getDimensionPixelSize(com.nornezo.library.R.dimen.d_300dp);
            frameLayoutParams.height = getResources().getDimensionPixelSize(R.dimen.d_200dp);
            Rect newRect = new Rect(frameLayoutParams.leftMargin, frameLayoutParams.topMargin,
                    frameLayoutParams.leftMargin + frameLayoutParams.width, frameLayoutParams.topMargin + frameLayoutParams.height);
            if (!newRect.equals(originRect)) {
                setLayoutParams(frameLayoutParams);
            }
        }
        return false;
    }

    /**
     * Set when a seek to the saved position is made. onPrepareComplete shows the "resumed from"
     * toast once and clears it.
     */
    private boolean seekedToHistory;

    /**
     * Ends playback of the current item. History is saved at the full duration, so reopening sees
     * 0 ms remaining, below the 10 s threshold, and starts from the beginning.
     */
    private void onPlayEnd() {
        playIndex++;
        if (this.fullScreen) {
            if (this.toggleFullScreen())
                ;
        }
        if (this.anchorView != null) {
            Toast.makeText(softContext.get(), getContext().getString(cn.com.nornezo.esports.R.string.playend), Toast.LENGTH_SHORT).show();
        }

        playerMask.showVideoLoadingPic();
        if (progressBar != null)
            progressBar.notifyVideoPlayOver();
        saveHistory(adPlayerView.getDuration(), adPlayerView.getDuration());
        if (mediaController != null) {
            mediaController.suspend();
            mediaController.clear();
        }
    }


    /**
     * Returns the tag of the play-info entry whose key equals the stored rate. Example: keys 1500
     * and 2500 with a stored 2500 return the 2500 tag. No match, or no program, gives null.
     */
    private String getPlayTag() {
        if (assetInfo == null)
            return null;
        Set<Map.Entry<Long, DemandPlayinfo>> playInfoSet = assetInfo.getPlayinfoList().entrySet();
        long bitrate1 = softContext.get().getSharedPreferences("player", Context.MODE_PRIVATE).getLong("1", DEFAULT_PLAY_RATE);
        for (Map.Entry<Long, DemandPlayinfo> entry : playInfoSet) {
            long key = entry.getKey();
            String tag1 = entry.getValue().getTag();
            if (key == bitrate1) {
                return tag1;
            }
        }

        return null;
    }

    /**
     * Builds the ad and statistics parameters. The empty map for a missing program is still passed
     * on.
     */
    private Map<String, String> getUpdateParams() {
        Map<String, String> params = new HashMap<>();
        if (assetInfo != null) {
            params.put("prol", "cs4.0_" + VersionUtils.getVersionName(softContext.get()));
            params.put("ccid", assetInfo.getCatId()); //栏目ID
            params.put("cid", assetInfo.getId()); //片源ID
            params.put("pay", assetInfo.getFee()); //计费类型
            params.put("strrate", getPlayTag()); //当前播放清晰度TAG
            String videoDuration = "";
            try {
                if (assetSeries != null) {
                    // The series duration is in milliseconds and is sent in whole seconds.
                    // Example: "1234567" becomes "1234". A value that does not parse leaves the
                    // field empty.
                    videoDuration += Integer.parseInt(assetSeries.getDuration()) / 1000;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            params.put("vd", videoDuration); //视频长度
            params.put("ccName", assetInfo.getCatName()); //栏目名
            params.put("cName", assetInfo.getTitle()); //片源名
            params.put("userid", AuthSDK.getInstance().getValue("tvid")); //用户ID
            params.put("columnid", assetInfo.getCatId()); // 栏目ID
            params.put("programid", assetInfo.getId()); // 片源id
            params.put("featureid", assetInfo.getIsFree() == 1 ? "true" : "false"); // 是否免费
        }
        return params;
    }

    /**
     * Resolution needs network access, which Android does not allow on the main thread, so each
     * call starts its own thread with urlResolver.
     */
    private void startUrlResolve() {
        if (TextUtils.isEmpty(realUrl) || adPlayerView == null)
            return;
        Thread thread = new Thread(urlResolver);
        thread.start();
    }


    /**
     * Counts the anchor as covered when there is none, when no part of it is on screen, or when
     * either dimension is clipped. Example: an 800×450 anchor with a visible rectangle of 800×300
     * is covered.
     */
    private boolean isAnchorCovered() {
        if (anchorView == null)
            return true;
        Rect rect = new Rect();
        if (!anchorView.getGlobalVisibleRect(rect)) {
            return true;
        }
        if (rect.width() < anchorView.getMeasuredWidth() || rect.height() < anchorView.getMeasuredHeight()) {
            return true;
        }
        return false;
    }

    private final Runnable urlResolver = new Runnable() {
        @Override
        public void run() {
            if (detached)
                return;
            // The address is read once and resolved in locals. The UI thread stores the result
            // only if realUrl still holds the same address.
            final String startUrl = realUrl;
            if (TextUtils.isEmpty(startUrl))
                return;
            String resolved = startUrl;
            HttpURLConnection urlConnection = null;
            try {
                // Only sources below 91 other than 29, or an unknown program, go through the CDN
                // lookup and the HTTP check. Other sources use the address as it is.
                if (assetInfo == null || assetInfo.getAssetFrom() < 91 && assetInfo.getAssetFrom() != 29) {
                    resolved = DecryptUtil.fetchCdnUrl(softContext.get(), startUrl, AuthSDK.getInstance().getValue("tvid"), "tv_4_0");
                    URL url = new URL(resolved);
                    urlConnection = (HttpURLConnection) url.openConnection();
                    if (urlConnection == null) {
                        post(() -> {
                            reportConnectFailed();
                        });
                        return;
                    }

                    urlConnection.setConnectTimeout(10 * 1000);
                    urlConnection.setReadTimeout(20 * 1000);
                    urlConnection.setUseCaches(false);
                    // Redirects are not followed automatically, so a 302 can be read here and its
                    // Location used as the play address. Any code other than 200 or 302, including
                    // 301, is reported as an error.
                    urlConnection.setInstanceFollowRedirects(false);
                    int code = urlConnection.getResponseCode();
                    switch (code) {
                        case HttpURLConnection.HTTP_OK:
                            break;
                        case HttpURLConnection.HTTP_MOVED_TEMP:
                            String location = urlConnection.getHeaderField("Location");
                            WLog.e("WasuPlayerView", "location url:" + location);
                            if (!TextUtils.isEmpty(location))
                                resolved = location;
                            break;
                        default:
                            // getResponseCode returns -1 for a reply that is not valid HTTP;
                            // reportHttpError maps that to the connection message.
                            post(() -> {
                                reportHttpError(code);
                            });
                            return;
                    }
                }

                final String resolvedUrl = resolved;
                post(() -> {
                    if (!TextUtils.equals(startUrl, realUrl))
                        return;
                    realUrl = resolvedUrl;
                    startVideo();
                });
            } catch (IOException e) {
                post(() -> {
                    reportResolveError();
                });
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                post(() -> {
                    reportResolveError();
                });
                e.printStackTrace();
            } finally {
                // The connection is closed whatever happens, including the early returns inside
                // the try block.
                if (urlConnection != null)
                    urlConnection.disconnect();
            }
        }

        // Each report runs through post on the UI thread and checks detached first, so a view that
        // has left the window posts no errors.
        private void reportConnectFailed() {
            if (detached)
                return;
            postOnWasuError(-4, "无法连接到服务器");
        }

        private void reportHttpError(int code) {
            if (detached)
                return;
            if (code == -1) {
                postOnWasuError(-4, "无法连接到服务器");
            } else {
                postOnWasuError(-4, "服务器错误：" + code);
            }
        }

        // Hands the resolved address to adPlayerView.setVideoPath directly, not to this class's
        // override, so it is not decrypted or resolved a second time.
        private void startVideo() {
            WLog.d("WasuPlayerView", "isDetach: " + detached);
            if (detached)
                return;
            WLog.d("WasuPlayerView", "mRealUrl: " + realUrl);
            if (TextUtils.isEmpty(realUrl))
                return;

            if (null == urlProperty)
                urlProperty = new UrlProperty();
            urlProperty.setAppId("APP_ID_PLACEHOLDER");
            String IMEI = AuthSDK.getInstance().getValue("tvid");
            urlProperty.setTvId(IMEI);
            WLog.d("WasuPlayerView", "videoView: " + adPlayerView);
            adPlayerView.setVideoPath(realUrl, urlProperty);
        }

        private void reportResolveError() {
            if (detached)
                return;
            postOnWasuError(-4, "获取播放地址出错");
        }
    };

    boolean retryAllowed = true;
    /**
     * Receives the address lookup for source 93; onDetachedFromWindow sets it to null.
     */
    private AuthMiguModule.AuthMiguCallBack miguCallback = (s, s1, s2) -> onAuthResult(s, s1, s2);
    /**
     * Used after a successful login to refresh the price. A 99999.0 price for a VIP counts as
     * free. A positive price needs payment. A zero price posts limit 2, which onWasuPlayLimit
     * answers by seeking back to the history for paid items. The item then resumes when free or
     * opens the pay flow.
     */
    private final AuthListener priceAuthListener = new AuthListener() {
        @Override
        public void result(int errorCode, String tips, Object data) {
            if (errorCode == 0) {
                WLog.d("WasuPlayerView", "authListener :" + JsonUtil.toJson(data));
                PriceInfo info = (PriceInfo) data;
                urlProperty.setPrice(info.mPrice);
                mOriginPrice = info.mOriginalPrice;

                if(info.mPrice == 99999.0 && UserUtils.isVip()) {
                    mbNeedPay = false;
                    urlProperty.setPrice(0.0);
                    mOriginPrice = 0.0;
                }else {
                    if (info.mPrice > 0) {
                        mbNeedPay = true;
                    } else {
                        mbNeedPay = false;
                        postOnWasuPlayLimit(2, "-1");
                    }
                }

                if (urlProperty.getPrice() == 0.0) {
                    applySohuVip();
                    resume(realUrl);
                } else {
                    loadUnifyPay(-1);
                }
            } else {
                // A failed price query is treated as unpaid: error -3, then playback stops, and
                // focus leaves full screen or goes back to the anchor.
                mbNeedPay = true;
                postOnWasuError(-3,null);
                stopPlayback();
                if(fullScreen) {
                    if (WasuPlayerView.this.toggleFullScreen())
                        ;
                }else if(anchorView != null && getVisibility() == View.VISIBLE){
                    anchorView.requestFocus();
                }
            }
        }
    };


    /**
     * Applies only to source 91 with a live control and program. A zero price turns VIP on, and
     * the control is taken out of its suspended state in every case that passes the first check.
     */
    private void applySohuVip() {
        if (sohuControl == null || assetInfo == null || assetInfo.getAssetFrom() != 91) {
            return;
        }
        if(null != urlProperty) {
            if (urlProperty.getPrice() == 0.0) {
                if (null != sohuControl) {
                    sohuControl.setSohuVip(true);
                }
            }
        }
        sohuControl.setIssuspend(false);
    }

    /**
     * Carousel previews count from the first progress report, because a live position can start
     * far from 0. Example: a first report at 3600000 becomes the baseline, and a later 3660000
     * counts as 60000 ms of preview.
     */
    boolean offsetPending = true;
    int progressOffset = 0;

    public int getOffset() {
        return progressOffset;
    }

    /**
     * Opens the pay or login flow. A user-opened prompt only pauses, keeping the frame; otherwise
     * playback is suspended and the mask shows the VIP or loading picture. Carousel mode always
     * offers the monthly package, behind login.
     */
    public void loadUnifyPay(int payType) {

        if(playType == 2) { //轮播频道会员处理
            if(isPromptPayClick) {
                pause();
            }else {
                suspend();
            }

            if (WasuPlayerViewPayUtil.getInstance().checkLogin()) {
                WasuPlayerViewPayUtil.getInstance().BookWasuESportsMonthPackage(mDialogPay, esportsPayListener);
            } else {
                WasuPlayerViewPayUtil.getInstance().ShowLoginUI(softContext.get(), BuilderTypeManager.getInstance().getLoginUrl(), loginListener);
            }

        }else{
            // Source 91 with a zero price needs no payment, so the current address is just
            // reloaded through the engine.
            if (assetInfo.getAssetFrom() == 91 && urlProperty.getPrice() == 0.0) {
                adPlayerView.setVideoPath(realUrl, urlProperty);
            } else {
                if(isPromptPayClick) {
                    pause();
                }else {
                    suspend();
                }

                // -1 means the pay type is derived from the price and the source. 0 and 3 are
                // single purchases, 3 with the series vod id; 1, 2 and 4 need a login first. Any
                // other value pauses or suspends and opens nothing.
                if (payType == -1) {
                    payType = WasuPlayerViewPayUtil.getInstance().checkPayType(urlProperty.getPrice(), assetInfo.getAssetFrom());
                }

                // The "Education_Detail" layout pays for the node and the category name instead of
                // the single resource.
                String resourceId = mLayout.equals("Education_Detail") ? urlProperty.getNodeId() : urlProperty.getResourceId();
                String resourceName = mLayout.equals("Education_Detail") ? assetInfo.getCatName() : urlProperty.getResourceName();

                switch (payType) {
                    case 0:
                        WasuPlayerViewPayUtil.getInstance().WasuSinglePay(mDialogPay, resourceName, resourceId, urlProperty.getPrice(), payListener);
                        break;
                    case 1:
                        if (WasuPlayerViewPayUtil.getInstance().checkLogin()) {
                            WasuPlayerViewPayUtil.getInstance().BookWasuMonthPackage(mDialogPay, payListener);
                        } else {
                            WasuPlayerViewPayUtil.getInstance().ShowLoginUI(softContext.get(), BuilderTypeManager.getInstance().getLoginUrl(), loginListener);
                        }
                        break;
                    case 2:
                        if (WasuPlayerViewPayUtil.getInstance().checkLogin()) {
                            WasuPlayerViewPayUtil.getInstance().SelectFeiHuPackge(softContext.get(), BuilderTypeManager.getInstance().getFeiHuPackageUrl(), assetInfo.getAssetFromLabel(), new DialogPlanBuy.PayStatusListener() {
                                @Override
                                public void onPay(int status, int type) {
                                    payListener.onPay(status, type);
                                }
                            });
                        } else {
                            WasuPlayerViewPayUtil.getInstance().ShowLoginUI(softContext.get(), BuilderTypeManager.getInstance().getLoginUrl(), loginListener);
                        }
                        break;
                    case 3:
                        WasuPlayerViewPayUtil.getInstance().MiGuSinglePay(mDialogPay, resourceName, resourceId, urlProperty.getPrice(), assetSeries.getOttVodId(), payListener);
                        break;
                    case 4:
                        if (WasuPlayerViewPayUtil.getInstance().checkLogin()) {
                            WasuPlayerViewPayUtil.getInstance().BookWasuESportsMonthPackage(mDialogPay, payListener);
                        } else {
                            WasuPlayerViewPayUtil.getInstance().ShowLoginUI(softContext.get(), BuilderTypeManager.getInstance().getLoginUrl(), loginListener);
                        }
                        break;
                }
            }
        }

    }

    /**
     * Handles the result of the main pay dialog. On success playback resumes at once, except for
     * source 94, and the price is checked again with the server.
     */
    private DialogPay.PayStatusListener payListener = new DialogPay.PayStatusListener() {
        @Override
        public void onPay(int status, int type) {
            int previewTime;
            if (assetSeries != null)
                previewTime = assetSeries.getPreviewTime() * 1000;
            else
                previewTime = 60000;
            if (status == 0) {
                if (!TextUtils.isEmpty(realUrl) && assetInfo.getAssetFrom() != 94)
                    resume(realUrl);

                try {
                    String resourceId = mLayout.equals("Education_Detail") ? urlProperty.getNodeId() : urlProperty.getResourceId();
                    WasuPlayerViewPayUtil.getInstance().checkPriceFromServere(resourceId, urlProperty.getResourceName(), new AuthListener() {
                        @Override
                        public void result(int errorCode, String tips, Object data) {
                            WLog.d("PlayerTrace", "payListener :" + JsonUtil.toJson(data));
                            if(errorCode == 0){
                                PriceInfo info = (PriceInfo) data;
                                urlProperty.setPrice(info.mPrice);
                                mOriginPrice = info.mOriginalPrice;
                                // The server still asks for money, so the payment did not take
                                // effect: playback stops with error -3. A zero price marks VIP,
                                // refreshes the user's VIP state and resumes.
                                if (info.mPrice > 0) {
                                    mbNeedPay = true;
                                    postOnWasuError(-3, null);
                                    stopPlayback();
                                    if(fullScreen) {
                                        if (WasuPlayerView.this.toggleFullScreen())
                                            ; // 直接退出全屏
                                    }else if(anchorView != null && getVisibility() == View.VISIBLE){
                                        anchorView.requestFocus();
                                    }
                                }else{
                                    applySohuVip();
                                    mbNeedPay = false;
                                    postOnWasuPlayLimit(2, "-1");
                                    UserUtils.updateWasuVip(null);
                                    resume(realUrl);
                                }
                            }else{
                                mbNeedPay = true;
                                postOnWasuError(-3,null);
                                stopPlayback();
                                if(fullScreen) {
                                    if (WasuPlayerView.this.toggleFullScreen())
                                        ; // 直接退出全屏
                                }else if(anchorView != null && getVisibility() == View.VISIBLE){
                                    anchorView.requestFocus();
                                }
                            }
                        }
                    });


                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    mbNeedPay = true;
                    postOnWasuError(-3,null);
                    stopPlayback();
                }

            } else {
                // On cancel or failure, if the prompt was not user-opened, previewing may go on
                // only while resumePosition is below the preview length and the item is not an
                // early-access paid episode. Example: a 300 s preview and resumePosition 0 post
                // limit 1 with "300000" and resume.
                WasuPlayerView.this.mbNeedPay = true;
                if(!isPromptPayClick) {
                    if (resumePosition < previewTime
                            && !(assetInfo.getAssetFrom() == 91 && "1".equals(assetInfo.getOttEarly()) && "1".equals(assetSeries.getOttItemFee()))
                            && !(assetInfo.getAssetFrom() < 91 && "1".equals(assetInfo.getOttEarly()) && "1".equals(assetSeries.getOttItemFee()))) {
                        // 未到试看时间且非早享付费片，关闭支付对话框后继续试看
                        postOnWasuPlayLimit(1, String.valueOf(previewTime));
                        if (!TextUtils.isEmpty(realUrl))
                            resume(realUrl);
                    } else {
                        // 否则按支付失败处理，停止播放
                        postOnWasuError(-3, "支付失败");
                        // payFailed makes onStop save the history at 0, so the item starts over
                        // next time.
                        payFailed = true;
                        stopPlayback();
                        mediaController.hideBufferView();
                    }
                }

                if(!isPromptPayClick) {
                    if (fullScreen) {
                        if (WasuPlayerView.this.toggleFullScreen())
                            ; // 直接退出全屏
                    } else if (anchorView != null && getVisibility() == View.VISIBLE) {
                        anchorView.requestFocus();
                    }
                }else{
                    start();
                    setIsPaused(false);
                }
            }

            isPromptPayClick = false;
        }
    };

    /**
     * The carousel counterpart of payListener. Success does not resume directly, because the
     * limit-2 post makes onWasuPlayLimit reload the address in carousel mode. Failure never
     * continues a preview.
     */
    private DialogPay.PayStatusListener esportsPayListener = new DialogPay.PayStatusListener() {
        @Override
        public void onPay(int status, int type) {
            if (status == 0) {
                try {
                    String resourceId = urlProperty.getResourceId();
                    WasuPlayerViewPayUtil.getInstance().checkPriceFromServere(resourceId, urlProperty.getResourceName(), new AuthListener() {
                        @Override
                        public void result(int errorCode, String tips, Object data) {
                            WLog.d("PlayerTrace", "payListener :" + JsonUtil.toJson(data));
                            if(errorCode == 0){
                                PriceInfo info = (PriceInfo) data;
                                urlProperty.setPrice(info.mPrice);
                                mOriginPrice = info.mOriginalPrice;
                                if (info.mPrice > 0) {
                                    mbNeedPay = true;
                                    postOnWasuError(-3, null);
                                    stopPlayback();
                                    if(fullScreen) {
                                        if (WasuPlayerView.this.toggleFullScreen())
                                            ; // 直接退出全屏
                                    }else if(anchorView != null && getVisibility() == View.VISIBLE){
                                        anchorView.requestFocus();
                                    }
                                }else{
                                    mbNeedPay = false;
                                    postOnWasuPlayLimit(2, "-1");
                                    UserUtils.updateWasuVip(null);
                                }
                            }else{
                                mbNeedPay = true;
                                postOnWasuError(-3,null);
                                stopPlayback();
                                if(fullScreen) {
                                    if (WasuPlayerView.this.toggleFullScreen())
                                        ; // 直接退出全屏
                                }else if(anchorView != null && getVisibility() == View.VISIBLE){
                                    anchorView.requestFocus();
                                }
                            }
                        }
                    });


                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    mbNeedPay = true;
                    postOnWasuError(-3,null);
                    stopPlayback();
                }

            } else {
                WasuPlayerView.this.mbNeedPay = true;
                if(!isPromptPayClick) {
                    postOnWasuError(-3, "支付失败");
                    payFailed = true;
                    stopPlayback();
                    mediaController.hideBufferView();
                }

                if(!isPromptPayClick) {
                    if (fullScreen) {
                        if (WasuPlayerView.this.toggleFullScreen())
                            ; // 直接退出全屏
                    } else if (anchorView != null && getVisibility() == View.VISIBLE) {
                        anchorView.requestFocus();
                    }
                }else{
                    start();
                    setIsPaused(false);
                }
            }

            isPromptPayClick = false;
        }
    };

    /**
     * A failed login stops playback, or restarts it for a user-opened prompt. A successful one
     * refreshes VIP state and then checks the price through priceAuthListener whether or not that
     * refresh worked.
     */
    private final DialogLogin.LoginStatusListener loginListener = new DialogLogin.LoginStatusListener() {
        @Override
        public void onLogStatus(boolean isOK) {
            if (!isOK) {
                PrintUtil.toastShort("用户登录失败");
                if(!isPromptPayClick) {
                    postOnWasuError(-1, "用户登录失败");
                    if (isFullScreen()) {
                        toggleFullScreen();
                    }
                    stopPlayback();
                }else{
                    start();
                    setIsPaused(false);
                }

            }else{ //登陆成功
                UGSSingleton.getInstance().ugsRequest(UGSSingleton.BehaviourEnum.LOGON);
                // The resource id is taken before the asynchronous VIP refresh, so both callbacks
                // use the same value.
                String resourceId = mLayout.equals("Education_Detail") ? urlProperty.getNodeId() : urlProperty.getResourceId();
                UserUtils.updateWasuVip(new UserUtils.OnRquestListener() {
                    @Override
                    public void onSuccess(int code, String data) {
                        WasuPlayerViewPayUtil.getInstance().checkPriceFromServere(resourceId, urlProperty.getResourceName(), priceAuthListener);
                    }

                    @Override
                    public void onFailed(int code) {
                        WasuPlayerViewPayUtil.getInstance().checkPriceFromServere(resourceId, urlProperty.getResourceName(), priceAuthListener);
                    }
                });
                EventBus.getDefault().post(new LoadingSucceedEvent());
            }

            isPromptPayClick = false;
        }
    };

    /**
     * 展示付费信息
     *
     * @param isSingle 是否单片付费
     */
    public void showPayDialog(boolean isSingle, String resourceName, String resourceId, double price, DialogPay.PayStatusListener payListener) {
        // Needs the dialog, a program (current or backup) and a series. Source 93 always gets the
        // single vod purchase, whatever isSingle says. Limit 4 then makes onWasuPlayLimit save the
        // history for items that are not carousel.
        DemandProgram assetInfo = this.assetInfo;
        if (this.assetInfo == null) {
            assetInfo = assetInfoBackup;
        }
        if (mDialogPay != null && assetInfo != null && assetSeries != null) {
            if (assetInfo.getAssetFrom() == 93) {
                WasuPlayerViewPayUtil.getInstance().MiGuSinglePay(mDialogPay, resourceName, resourceId, price, assetSeries.getOttVodId(), payListener);
            } else if (isSingle) {
                WasuPlayerViewPayUtil.getInstance().WasuSinglePay(mDialogPay, resourceName, resourceId, price, payListener);
            } else {
                WasuPlayerViewPayUtil.getInstance().BookWasuMonthPackage(mDialogPay, payListener);
            }
            postOnWasuPlayLimit(4, "-1");
        }
    }

    /**
     * Resets the controller and copies the current full-screen state to the children before
     * loading.
     */
    @Override
    public void setVideoPath(String path, UrlProperty urlProperty) throws IllegalArgumentException {
        if (mediaController != null) {
            mediaController.suspend();
            mediaController.clear();
        }
        if (this.fullScreen && this.anchorView != null) {
            this.requestFocus();
        }
        if (mediaController != null)
            mediaController.handleFullScreen(fullScreen);
        if (playerMask != null)
            playerMask.handleFullScreen(fullScreen);
        if (playerWindow != null)
            playerWindow.handleFullScreen(fullScreen);


        // An empty path is rejected before the stored urlProperty is replaced.
        if (TextUtils.isEmpty(path)) {
            postOnWasuError(-4, "播放地址为空");
            WLog.e("WasuPlayerView", "播放地址为空");
            return;
        }

        this.urlProperty = urlProperty;
        // 预处理
        try {
            if (!path.regionMatches(true, 0, "http", 0, "http".length())
                    && !path.regionMatches(true, 0, "multisource", 0, "multisource".length())
                    && !path.regionMatches(true, 0, "file", 0, "file".length())) {
                realUrl = DecryptUtil.decrypt(softContext.get(), 1, path);

                if (assetInfo != null && assetInfo.getAssetFrom() == 91 && "1".equals(assetInfo.getOttEarly())) {// 早享
                    // Every "}" is removed, not only the last, before the object is closed again.
                    // Example: an early-access paid episode turns {"a":"b"} into
                    // {"a":"b","isSohuVip":"true"}, and the pay flow opens at once. A movie only
                    // gets its closing brace back.
                    realUrl = realUrl.replace("}", "");
                    if (assetInfo.getAssetType() == 1) {// 电影
                        realUrl = realUrl + "}";
                        WLog.e("WasuPlayerView", "mRealUrl 电影 " + realUrl);
                    } else if ("1".equals(assetInfo.getOttEarly()) && "1".equals(assetSeries.getOttItemFee())) {// 早享片支付
                        realUrl = realUrl + ",\"isSohuVip\":\"true\"}";
                        loadUnifyPay(-1);
                    } else {
                        realUrl = realUrl + ",\"isSohuVip\":\"false\"}";
                    }
                }
            } else {
                realUrl = path.trim();
            }
        } catch (Exception e) {
            // A failed decrypt leaves realUrl null, which shows as the parse-failed error below.
            realUrl = null;
            e.printStackTrace();
        }
        // An early-access paid series below source 91 with a positive price opens the monthly
        // package instead of resolving the address; in every other case a non-empty address starts
        // resolution.
        if (assetInfo != null && assetInfo.getAssetFrom() < 91 && assetInfo.getAssetType() == 3 && "1".equals(assetInfo.getOttEarly()) && "1".equals(assetSeries.getOttItemFee()) && this.urlProperty.getPrice() > 0) {// 早享专辑电视剧
            loadUnifyPay(1);
        } else if (TextUtils.isEmpty(realUrl)) {
            postOnWasuError(-4, "播放地址解析失败");
            WLog.e("WasuPlayerView", "播放地址解析失败");
        }else {
            startUrlResolve();
        }
    }

    @Override
    public void setVideoClips(int startPosition, int endPosition) {
        adPlayerView.setVideoClips(startPosition, endPosition);
    }

    @Override
    public void start() {
        if(null != vdySdk) {
            vdySdk.setAdvisible(true);
        }
        adPlayerView.start();
    }

    @Override
    public void resume(String path) {
        // 预处理
        WLog.d("WasuPlayerView", "url = " + path);
        try {
            if (path != null
                    && !path.regionMatches(true, 0, "http", 0, "http".length())
                    && !path.regionMatches(true, 0, "multisource", 0, "multisource".length())
                    && !path.regionMatches(true, 0, "file", 0, "file".length())) {
                if(this.assetInfo.getAssetFrom() != 91 && this.assetInfo.getAssetFrom() != 94) {
                    realUrl = DecryptUtil.decrypt(softContext.get(), 1, path);
                    realUrl = DecryptUtil.fetchCdnUrl(softContext.get(), realUrl, AuthSDK.getInstance().getValue("tvid"), "tv_4_0");
                }else{
                    realUrl = path;
                }
            } else {
                realUrl = path;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        WLog.d("WasuPlayerView", "url = " + realUrl);
        if (TextUtils.isEmpty(realUrl))
            throw new IllegalArgumentException("url can't decode");
        adPlayerView.resume(realUrl);
        // A position saved at the preview limit is sought once and then cleared, so later resumes
        // start from wherever the engine puts them.
        if (resumePosition > 0) {
            seekTo(resumePosition);
            resumePosition = 0;
        }
    }

    @Override
    public void pause() {
        if(null != vdySdk) {
            vdySdk.setAdvisible(false);
        }
        if (adPlayerView != null)
            adPlayerView.pause();
    }

    @Override
    public void suspend() {
        isAdPlaying = false;
        mediaController.setAdPlaying(isAdPlaying);
        adPlayerView.suspend();
        mediaController.setReady(false);
        mediaController.suspend();
        if (previewOver)
            playerMask.showVideoVipPic();
        else
            playerMask.showVideoLoadingPic();
        if (progressBar != null)
            progressBar.notifyVideoPlayOver();
    }

    @Override
    public void seekTo(int msec) {
        if (adPlayerView != null)
            adPlayerView.seekTo(msec);
    }

    @Override
    public void stopPlayback() {
        isAdPlaying = false;
        if (mediaController != null) {
            mediaController.setAdPlaying(isAdPlaying);
            mediaController.hideBufferView();
        }
        // Clearing realUrl also drops a background resolution still in flight, since its posted
        // result is applied only while realUrl is unchanged. It also stops onStateChanged from
        // reloading.
        realUrl = null;
        adPlayerView.stopPlayback();
    }

    @Override
    public void stopPlayback(boolean callOnCompletion) {
        isAdPlaying = false;
        mediaController.setAdPlaying(isAdPlaying);
        realUrl = null;
        adPlayerView.stopPlayback(callOnCompletion);
    }

    @Override
    public int getDuration() {
        return adPlayerView.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        if (adPlayerView != null) {
            WLog.d("PlayerTrace", "videoView.getCurrentPosition() = " + adPlayerView.getCurrentPosition());
            // Carousel mode reports 0, so playAuth uses the history offset and priceChanged's
            // preview check does not fire for carousels.
            if(playType == 2) {
                return 0;
            }
            return adPlayerView.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public int getCurrentADPosition() {
        return adPlayerView.getCurrentADPosition();
    }

    @Override
    public int getCurrentADDuration() {
        return adPlayerView.getCurrentADDuration();
    }

    @Override
    public boolean isPlaying() {
        return adPlayerView != null && adPlayerView.isPlaying();
    }

    @Override
    public boolean isPreparing() {
        return adPlayerView.isPreparing();
    }

    @Override
    public int getVideoWidth() {
        return adPlayerView.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return adPlayerView.getVideoHeight();
    }

    @Override
    public boolean isInPlaybackState() {
        return adPlayerView.isInPlaybackState();
    }

    @Override
    public IMediaControl getMediaControl() {
        return adPlayerView.getMediaControl();
    }

    public WeiBoMask getmWeiboMask() {
        // Returns the first WeiBoMask in the list, or null when there is none or the list was
        // cleared on detach.
        for (int i = 0; maskList != null && i < maskList.size(); i++) {
            if (maskList.get(i) instanceof WeiBoMask) {
                return (WeiBoMask) maskList.get(i);
            }
        }
        return null;
    }

    @Override
    public void addObserver(IMediaListener l) {
        adPlayerView.addObserver(l);
        if (mediaListeners == null)
            return;
        if (!mediaListeners.contains(l))
            mediaListeners.add(l);
    }

    @Override
    public void removeObserver(IMediaListener l) {
        adPlayerView.removeObserver(l);
        if (mediaListeners == null)
            return;
        if (mediaListeners.contains(l))
            mediaListeners.remove(l);
    }

    @Override
    public void onWasuError(int errorCode, String errorMsg) {
        if (!NetUtils.isNetConnected(softContext.get())) {
            WLog.e("WasuPlayerView","网络出错,请检查您的网络设置");
        } else {
            switch (errorCode) {
                case -5:
                    WLog.e("WasuPlayerView", "token严重超期");
                    break;
                case -4:
                    WLog.e("WasuPlayerView", "播放器异常:" + errorMsg);

                    if (assetInfo != null && assetInfo.getAssetFrom() < 91 &&
                            urlProperty != null && urlProperty.getPreferPlayer() == IMediaControl.PreferPlayer.DEFAULT) {
                        urlProperty.setPreferPlayer(IMediaControl.PreferPlayer.SYSTEM);
                        retryAllowed = false;
                        play();
                    }
                    break;
                case -3:
                    WLog.e("WasuPlayerView", "资产支付失败");
                    break;
                case -2:
                    WLog.e("WasuPlayerView", "资产询价失败");
                    break;
                case -1:
                    WLog.e("WasuPlayerView", "设备授权注册失败");
                    break;
            }
        }
    }

    @Override
    public void onWasuPlayLimit(int limitType, String extra) {
        // Limit 4 saves the position. Limit 2 reloads the address for a carousel. For other items
        // it returns a paid item to its saved time on the same episode when more than 10 s remain,
        // by seeking when the engine is active and by reloading otherwise.
        if (limitType == 4) {
            if(playType != 2) {
                saveHistory(adPlayerView.getCurrentPosition(), adPlayerView.getDuration());
            }
        } else if (limitType == 2) {
            if(playType == 2) {
                adPlayerView.setVideoPath(realUrl, urlProperty);
            }else {
                if (!assetInfo.isFree()){
                    if (assetHistory.lastSeries == assetInfo.getCurPlayIndex()) {
                        if (assetHistory.duration - assetHistory.lastPlayTime > 10000L) {
                            if (isHasStart() || isPlaying() || isAdPlaying()) {
                                adPlayerView.seekTo((int) assetHistory.lastPlayTime);
                            } else {
                                adPlayerView.setVideoPath(realUrl, urlProperty);
                            }
                            seekedToHistory = true;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onAdStatusChanged(int event, int position) {
        // Event 1 saves the main content's position before the ad takes over the engine; event 2
        // only clears the flag.
        switch (event) {
            case 1:
                saveHistory(adPlayerView.getCurrentPosition(), adPlayerView.getDuration());
                isAdPlaying = true;
                break;

            case 2:
                isAdPlaying = false;
                break;
        }
    }

    @Override
    public void onInfo(MediaPlayer mp, int what, int extra) {

    }

    @Override
    public void onPreparing(MediaPlayer mp) {

    }

    @Override
    public void onPrepareComplete(MediaPlayer mp) {
        try {
            // The speed chosen earlier is applied again on each prepare, but only for sources
            // below 91 and for positive speeds.
            if (assetInfo != null && assetInfo.getAssetFrom() < 91 && mPlaySpeed > 0) {
                    adPlayerView.setPlaySpeed(mPlaySpeed);
            }
        } catch (UnsupportedOperationException e) {
            WLog.d("WasuPlayerView", " UnsupportedOperationException");
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (assetInfo != null && seekedToHistory) {
            if (assetHistory.lastSeries == assetInfo.getCurPlayIndex()) {
                if (assetHistory.duration - assetHistory.lastPlayTime > 10000L) {
                    // The saved time is truncated to whole seconds for the toast. Example: 3725000
                    // ms gives 3725 s, shown as 1:02:05; 125000 ms shows as 02:05.
                    int seconds = (int) ((int)assetHistory.lastPlayTime / 1000.0f);
                    int sec = seconds % 60;
                    int min = (seconds / 60) % 60;
                    int hours = seconds / 3600;
                    StringBuilder builder = new StringBuilder();
                    Formatter formatter = new Formatter(builder, Locale.getDefault());
                    builder.setLength(0);
                    String timeStr = hours > 0 ? formatter.format("%d:%02d:%02d", hours, min, sec).toString() : formatter.format("%02d:%02d", min, sec).toString();
                    Toast.makeText(softContext.get(), "已从上次退出的时间点" + timeStr + "开始播放", Toast.LENGTH_SHORT).show();
                    seekedToHistory = false;
                    formatter.close();
                }
            }
        }

        int position = getPosition();
        // Seeks forward only, when the stored position lies ahead of where the engine started.
        if (position > 0 && position > getCurrentPosition())
            adPlayerView.seekTo(position);
        previewOver = false;
        mediaController.setReady(true);
        if (fullScreen) {
            mediaController.setPromptPay();
        }
        // timerPending makes the interaction timer start once per setVdy, on the first prepare
        // after it.
        if(null != timer && null != timerTask && timerPending){
            timer.schedule(timerTask, 100, 200);
            timerPending = false;
        }
        for(WasuplayerViewBaseMask mask : maskList) {
            mask.onPrepared(mp);
        }
    }

    @Override
    public void onStart(MediaPlayer mp) {
        for(WasuplayerViewBaseMask mask : maskList) {
            mask.onStart(mp);
        }
    }

    @Override
    public void onSeeking(MediaPlayer mp) {

    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // For source 94 a user pause is applied again after each completed seek, and the
        // controller is told playback resumed.
        if (assetInfo != null && assetInfo.getAssetFrom() == 94) {
            if (pausedByUser) {
                pause();
            }

            if(mediaController != null) {
                mediaController.onResume();
            }
        }
    }

    public boolean isPreviewOver() {
        return previewOver;
    }

    @Override
    public void onProgress(int currentPosition, int midPosition, int totalPosition) {
        // Each progress tick also counts as user activity for the screen saver.
        ScreenSaverModule.getInstance().updateUserActionTime();
        if(playType == 2) {
            // Carousel previews apply only when both the price and the original price are 99999.0.
            // With midPosition of 0 or less, elapsed time counts from the first captured position;
            // otherwise the raw position is used.
            if (urlProperty != null && urlProperty.getPrice() == 99999.0 && mOriginPrice == 99999.0) {
                int offsetPosition = 0;
                if(midPosition <= 0) {
                    if(offsetPending) {
                        progressOffset = currentPosition;
                        offsetPending = false;
                    }

                    offsetPosition = currentPosition - progressOffset;
                }else{
                    offsetPosition = currentPosition;
                }

                if(offsetPosition >= previewTime){ //当到达预览时间时调起支付界面
                    previewOver = true;

                    loadUnifyPay(-1);
                }
            }
        }else {
            // Source 91 movies with both prices at 99999.0 open pay type 2 once the position
            // passes the series preview. Example: a 360 s preview triggers at 360000 ms.
            if (this.assetInfo != null && assetInfo.getAssetFrom() == 91 && assetInfo.getAssetType() == 1) { //电影播放进度
                if (urlProperty != null && urlProperty.getPrice() == 99999.0 && mOriginPrice == 99999.0 && assetSeries != null) {
                    if (currentPosition >= assetSeries.getPreviewTime() * 1000) {
                        previewOver = true;
                        loadUnifyPay(2);
                    }
                }
            } else {
                // Other sources that are not early access and still need payment save the position
                // for resume() and open the pay flow once the preview is over.
                if (this.assetInfo != null && this.assetInfo.getOttEarly() != null && !assetInfo.getOttEarly().equals("1")) {
                    if (assetSeries != null && mbNeedPay && currentPosition >= assetSeries.getPreviewTime() * 1000) {
                        previewOver = true;
                        if (adPlayerView != null) {
                            resumePosition = adPlayerView.getCurrentPosition();
                        }
                        if(this.assetInfo != null) {
                            loadUnifyPay(-1);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onPause(MediaPlayer mp) {
        pausedByUser = true;
        ScreenSaverModule.getInstance().updateUserActionTime();
    }
    @Override
    public void onResume(MediaPlayer mp) {
        ScreenSaverModule.getInstance().updateUserActionTime();
        if (this.assetHistory != null) {
            seekTo((int) assetHistory.lastPlayTime);
        }
    }
    @Override
    public void onStop(MediaPlayer mp) {
        for(WasuplayerViewBaseMask mask : maskList) {
            mask.onStop(mp);
        }
        setHasStart(false);
        if (payFailed) {
            if(!isPromptPayClick) {
                saveHistory(0, adPlayerView.getDuration());
            }
        } else {
            saveHistory(adPlayerView.getCurrentPosition(), adPlayerView.getDuration());
        }
    }
    @Override
    public void onCompletion(MediaPlayer mp) {
        setHasStart(false);
        if (playType == 0) {
            if (assetInfo == null) {
                for(WasuplayerViewBaseMask mask : maskList) {
                    mask.onStop(mp);
                }
                onPlayEnd();
                return;
            }
            if (assetInfo.getAssetType() == 1 || assetInfo.getAssetType() == -1 || assetInfo.getAssetType() == 0) {
                for(WasuplayerViewBaseMask mask : maskList) {
                    mask.onStop(mp);
                }
                onPlayEnd();

                if (assetInfo.getAssetFrom() == 91 && urlProperty.getPrice() != 0.0) {
                    loadUnifyPay(-1);
                }
                return;
            }

            if (assetInfo.getCurPlayIndex() == assetInfo.getLastSeries()) {
                lastSeriesFinished = true;
                if (playerMask != null)
                    playerMask.isLastSeriesFinish(lastSeriesFinished);
                for(WasuplayerViewBaseMask mask : maskList) {
                    mask.onStop(mp);
                }
                onPlayEnd();
                return;
            }

            saveHistory(adPlayerView.getDuration(), adPlayerView.getDuration());
            PlayerParams p = new PlayerParams();
            assetInfo.setCurPlayIndex(assetInfo.getNextSeries());
            p.setAssetInfo(assetInfo);
            play(p);
        } else if (playType == 1) {
            // A list of single items ends at its last index. Example: with 10 items, index 9 ends
            // and index 4 moves on to 5.
            if (subPlayType == 0) { // 单个片源
                if (assetList == null) {
                    for(WasuplayerViewBaseMask mask : maskList) {
                        mask.onStop(mp);
                    }
                    onPlayEnd();
                    return;
                }

                if (playIndex == assetList.getSize() - 1) {
                    for(WasuplayerViewBaseMask mask : maskList) {
                        mask.onStop(mp);
                    }
                    onPlayEnd();
                    return;
                }

                if (playIndex == assetList.getSize() - 1) {
                    for(WasuplayerViewBaseMask mask : maskList) {
                        mask.onStop(mp);
                    }
                    onPlayEnd();
                    return;
                }
                saveHistory(adPlayerView.getDuration(), adPlayerView.getDuration());
                playIndex++;
                PlayerParams params = new PlayerParams();
                params.setAssetList(assetList);
                params.setAssetUrl(assetUrl);
                params.setPlayType(1);
                params.setPlayIndex(playIndex);
                play(params);
            } else if (subPlayType == 1) { // 电视剧片源
                if (assetInfo == null || assetInfo.getAssetType() != 3) {
                    // 非电视剧
                    for(WasuplayerViewBaseMask mask : maskList) {
                        mask.onStop(mp);
                    }
                    onPlayEnd();
                    return;
                }
                saveHistory(adPlayerView.getDuration(), adPlayerView.getDuration());
                if (assetInfo.getCurPlayIndex() == assetInfo.getLastSeries()) { // 电视剧结束
                    if (assetList == null) {
                        for(WasuplayerViewBaseMask mask : maskList) {
                            mask.onStop(mp);
                        }
                        onPlayEnd();
                        return;
                    }

                    if (playIndex == assetList.getSize() - 1) {
                        for(WasuplayerViewBaseMask mask : maskList) {
                            mask.onStop(mp);
                        }
                        onPlayEnd();
                        return;
                    }
                    playIndex++;
                    PlayerParams params = new PlayerParams();
                    params.setAssetList(assetList);
                    params.setAssetUrl(assetUrl);
                    params.setPlayType(1);
                    params.setPlayIndex(playIndex);
                    play(params);
                } else { // 电视剧片源，集数未结束，查询下一集
                    PlayerParams p = new PlayerParams();
                    assetInfo.setCurPlayIndex(assetInfo.getNextSeries());
                    p.setAssetInfo(assetInfo);
                    p.setAssetList(assetList);
                    p.setAssetUrl(assetUrl);
                    p.setPlayType(1);
                    p.setPlayIndex(playIndex);
                    play(p);
                }
            }
        }
        if (this.activity instanceof ActivityNewDetail) {
            ((ActivityNewDetail) activity).playNext();
        }
    }

    @Override
    public void onError(MediaPlayer mp, int what, int extra) {
        for(WasuplayerViewBaseMask mask : maskList) {
            mask.onStop(mp);
        }
        WLog.e("WasuPlayerView", "播放器错误:" + what + "," + extra);
        WasuStatistics.getInstance().playerError(what + "", extra + "", "");
        // 默认播放器出错时切换到系统播放器重试
        if (assetInfo != null && assetInfo.getAssetFrom() != 29 && assetInfo.getAssetFrom() < 91
                && urlProperty.getPreferPlayer() == IMediaControl.PreferPlayer.DEFAULT) {
            urlProperty.setPreferPlayer(IMediaControl.PreferPlayer.SYSTEM);
            retryAllowed = false;
            play();
        }
    }

    @Override
    public void onStatusChanged(MediaPlayer mp, int status) {

    }

    /**
     * The interceptor is not stored, so this call has no effect.
     */
    @Override
    public void setInterceptListener(IMediaInterceptListener l) {

    }
}
