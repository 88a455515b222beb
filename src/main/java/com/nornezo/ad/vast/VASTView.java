/*
 * Requests a VAST ad document through VASTParser, receives the parsed VASTModel in onComplete, and
 * plays its creatives one after another on a video, image or gif player, with a countdown label
 * and a click-through button laid over them. Player callbacks drive the countdown text, quartile
 * and completion tracking requests sent through an IStatics instance, and the move to the next
 * creative. An AdViewListener hears every lifecycle step: loaded, started, buffering, paused,
 * stopped, error and click. The constructor starts the request at once, and onComplete posts
 * startAd so playback begins on the UI thread. stopAd sets isStop, which mutes later parser
 * callbacks. Detaching, when needRecycle is set, or destroyAd sets isDestroy, releases statistics
 * and clears vastData, so callbacks arriving later return early.
 */
package com.nornezo.ad.vast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornezo.ad.AdView;
import com.nornezo.ad.AdViewListener;
import com.nornezo.ad.WasuAdEngine;
import com.nornezo.ad.statics.IStatics;
import com.nornezo.ad.statics.VastLeShiStatics;
import com.nornezo.ad.statics.VastNormalStatics;
import com.nornezo.ad.vast.model.AdExtension;
import com.nornezo.ad.vast.model.AdModel;
import com.nornezo.ad.vast.model.CreativeModel;
import com.nornezo.ad.vast.model.MediaFileModel;
import com.nornezo.ad.vast.model.VASTModel;
import com.nornezo.ad.vast.player.VASTGifPlayer;
import com.nornezo.ad.vast.player.VASTImagePlayer;
import com.nornezo.ad.vast.player.VASTPlayer;
import com.nornezo.ad.vast.player.VASTPlayerListener;
import com.nornezo.ad.vast.player.VASTVideoPlayer;
import com.nornezo.ad.vast.player.VastAdSurfaceView;
import com.nornezo.ad.vast.util.FileUtil;
import com.nornezo.ad.vast.util.NormalADLogUtil;
import com.nornezo.ad.vast.util.RequestPamars;
import com.nornezo.ad.vast.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VASTView extends AdView implements IVPAID, VASTParserListener, VASTPlayerListener {
    private static final String TAG = "VASTView";
    /**
     * System-wide display metrics, not those of the view's context; sp2px reads scaledDensity from
     * here.
     */
    public static DisplayMetrics m = Resources.getSystem().getDisplayMetrics();
    private Context context;
    /**
     * Ad slot sent as "pos=" in the request URL whenever the URL does not already carry it.
     */
    private int pos = 0;
    /**
     * Drawable resource shown as the background when no ad can play; only values above 0 enable
     * that fallback. It is also handed to the image player.
     */
    private int resid = 0;
    private String url = null;
    private String tvid = null;
    private int initWidth;
    private int initHeight;
    private VASTModel vastData = null;
    private VASTParser parser;
    private Map<String, String> mediaTypes;
    /**
     * Base endpoint used when no URL is given and by the VPAID-style initAd; query parameters are
     * appended straight after it.
     */
    private static final String VAST_SERVER = "http://delivery.vast.example/d/vast/3.0?";
    private VASTPlayer player;
    /**
     * Duration of the creative most recently started; -1 until the first playAd. Each switch to a
     * new creative first subtracts it from vastData.duration, so that value tracks the time left
     * for the current and later creatives.
     */
    private int lastAdlen = -1;
    /**
     * When true, ads whose duration is 0 are refused, image ads always get a countdown and timer,
     * and a single image ad stops itself at the end of its duration.
     */
    private boolean shouldfinsh = false;
    private AdViewListener listener;
    /**
     * -1 plays creatives in sequence; any other value selects one ad by index, and onComplete
     * rejects an index at or above adSize.
     */
    private int playIndex = -1;
    /**
     * Set by destroyAd, or by detaching when needRecycle is true, and cleared again on attach;
     * most callbacks return early while it is set.
     */
    private boolean isDestroy = false;
    /**
     * True only between attach and detach or destroyAd; creative rotation in
     * PlayerImageProgressChanged runs only while it holds.
     */
    private boolean isShow = false;
    private String tipString = null;// 倒计时文字后面追加的后缀，null 时不追加
    private boolean needRecycle = true;// true 移出窗口时清理 false ，不清理
    private TextView countDownTextView;
    private TextView buttonMoreTextView;
    /**
     * Remaining seconds from the last progress callback; -1 until then, and getLeftTime falls back
     * to the total in that case.
     */
    private int leftTime = -1;
    /**
     * Set once the completion tracking has been sent for the current creative, so
     * trySendCompleteMessage does not send it a second time.
     */
    private boolean playcomplete = false;

    private boolean currentAdIsImageAd = false;// 记录当前播放的广告是否是图片广告
    private VastAdSurfaceView surfaceView;
    /**
     * Creative chosen by the last playAd or rotation step; PlayerImageProgressChanged compares
     * elapsed time against its duration.
     */
    private CreativeModel screative;
    /**
     * Lets a single image ad end itself at its duration even when shouldfinsh is false, and
     * enables the image timer.
     */
    private boolean isLayer = false;
    /**
     * When non-null, the countdown label is laid out to the left of this view.
     */
    private ImageView closeButtonImageView;
    /**
     * Selects how many ads the request asks for: "maxc=5" when true, "maxc=1" otherwise.
     */
    private boolean isLoop;
    private RequestPamars pamar;
    private boolean isStop = false;// 广告是否停止
    private IStatics statistics;// 静态请求
    /**
     * True after addProgressbar has reported AdBufferStart and before removeProgressBar reports
     * the matching AdBufferEnd, so each start gets exactly one end.
     */
    private boolean buffaded = false;
    /**
     * Sequence number of the creative sent to statistics through setAd_seq; it starts at 1 and
     * rises by one for each playAd after the first.
     */
    int playOrder = 1;

    /**
     * Stores the configuration, makes the view fill its parent, builds the statistics object and
     * copies the request parameters into it, then sends the ad request before returning.
     */
    public VASTView(Context context, String tvid, String url, int pos, int resid, RequestPamars pamar, boolean isLoop, boolean shouldfinsh, int playIndex, String tipString, boolean needRecycle, boolean isLayer, AdViewListener listener) {
        super(context);
        this.tipString = tipString;
        this.needRecycle = needRecycle;
        // Must run before any playback so that playAd and createPlayer can map MIME types to a
        // player kind.
        initMediaTypes();
        this.tvid = tvid;
        this.url = url;
        this.pos = pos;
        this.resid = resid;
        this.context = context;
        this.pamar = pamar;
        this.listener = listener;
        // A null parameter object is replaced with an empty one, so later getters on this.pamar
        // always have an object to call.
        if (pamar == null) {
            this.pamar = new RequestPamars();
        }

        this.isLoop = isLoop;
        this.shouldfinsh = shouldfinsh;
        this.playIndex = playIndex;
        this.isLayer = isLayer;

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(layoutParams);
        setPadding(0, 0, 0, 0);

        // Statistics must exist before initAd below, because the request URL takes
        // statistics.getUID().
        if (WasuAdEngine.getInstance().isLeShi) {
            statistics = new VastLeShiStatics(context);
        } else {
            statistics = new VastNormalStatics(context);
        }

        statistics.setTvid(tvid);
        if (this.pamar.getCcName() != null && this.pamar.getcName() != null)
            statistics.setDra(pamar.getCcName(), pamar.getcName());
        statistics.setAppName(this.pamar.getProl());
        statistics.setCCid(this.pamar.getCcid());
        statistics.setCid(this.pamar.getCid());
        statistics.setLevUid(this.pamar.getLetv_uid());
        statistics.setADspace(this.pamar.getAdSpace());
        statistics.setSessionId(this.pamar.getSessionId());
        // The parser is started here, so onComplete, onError or onCancelled can arrive any time
        // after construction.
        initAd(url, pos);
    }

    /**
     * Plays creatives in sequence with shouldfinsh off.
     */
    public VASTView(Context context, String tvid, String url, int pos, int resid, RequestPamars pamar, AdViewListener listener) {
        this(context, tvid, url, pos, resid, pamar, false, listener);
    }

    /**
     * Turns looping off and passes no tip suffix, which leaves the countdown text without a
     * suffix.
     */
    public VASTView(Context context, String tvid, String url, int pos, int resid, RequestPamars pamar, boolean shouldfinsh, AdViewListener listener) {
        this(context, tvid, url, pos, resid, pamar, false, shouldfinsh, null, listener);
    }

    /**
     * Same as the overload below; the two differ only in where tipString and the listener sit in
     * the argument list.
     */
    public VASTView(Context context, String tvid, String url, int pos, int resid, RequestPamars pamar, boolean shouldfinsh, String tipString, AdViewListener listener) {
        this(context, tvid, url, pos, resid, pamar, false, shouldfinsh, tipString, listener);
    }

    public VASTView(Context context, String tvid, String url, int pos, int resid, RequestPamars pamar, boolean shouldfinsh, AdViewListener listener, String tipString) {
        this(context, tvid, url, pos, resid, pamar, false, shouldfinsh, tipString, listener);
    }

    /**
     * Uses no tip suffix, cleans up on detach and is not a layer ad.
     */
    public VASTView(Context context, String tvid, String url, int pos, int resid, RequestPamars pamar, boolean isLoop, boolean shouldfinsh, int playIndex, AdViewListener listener) {
        this(context, tvid, url, pos, resid, pamar, isLoop, shouldfinsh, playIndex, null, true, false, listener);
    }

    /**
     * Plays creatives in sequence (playIndex -1), cleans up on detach and is not a layer ad.
     */
    public VASTView(Context context, String tvid, String url, int pos, int resid, RequestPamars pamar, boolean isLoop, boolean shouldfinsh, String tipString, AdViewListener listener) {
        this(context, tvid, url, pos, resid, pamar, isLoop, shouldfinsh, -1, tipString, true, false, listener);
    }

    /**
     * Like the ones above, but lets the caller keep the view's state across detaching by passing
     * needRecycle false.
     */
    public VASTView(Context context, String tvid, String url, int pos, int resid, RequestPamars pamar, boolean isLoop, boolean shouldfinsh, boolean needRecycle, AdViewListener listener) {
        this(context, tvid, url, pos, resid, pamar, isLoop, shouldfinsh, -1, null, needRecycle, false, listener);
    }

    /**
     * A null URL makes the request use the base endpoint; resid 0 disables the fallback
     * background, and needRecycle false keeps state when the view is detached.
     */
    public VASTView(Context context, String tvid, int pos, RequestPamars pamar, boolean isLayer, AdViewListener listener) {
        this(context, tvid, null, pos, 0, pamar, false, false, -1, null, false, isLayer, listener);
    }

    /**
     * Passes a null listener, so every listener notification in this class is skipped.
     */
    public VASTView(Context context, String tvid, String url, int pos, int resid, RequestPamars pamar) {
        this(context, tvid, url, pos, resid, pamar, false, null);
    }

    @Override
    public void PlayerStarted(VASTPlayer player) {
        // With no parsed model there is no playing ad to report or track.
        if (vastData == null)
            return;
        // A player that starts after teardown is reported as stopped instead of started.
        if (isDestroy) {
            if (listener != null)
                listener.AdStopped();
            return;
        }

        // 广告开始播放
        if (listener != null)
            listener.AdStarted(vastData.getPlayingAd().adotherInfo);
        // Any buffering indicator raised by addProgressbar is closed now that frames or the image
        // are showing.
        removeProgressBar();
        playcomplete = false;
        if (statistics != null && !isDestroy) {
            // The playing ad's id and its impression URLs are sent first, then the creative's
            // "start" tracking list.
            statistics.setAd_ADskip(41);
            statistics.setAAid(vastData.getPlayingAd().id);
            NormalADLogUtil.d(TAG, "PlayerStarted  ad is:" + vastData.getPlayingAd().adTitle);
            List<String> startList = vastData.getPlayingAd().impressions;
            statistics.sendRequests(startList);
            // Elapsed seconds are total minus left; before any progress callback getLeftTime
            // returns the total, so this is 0 at the first start.
            statistics.setAd_ADdisplayTime(getToatalTime() - getLeftTime());// 已播放时长
            List<String> trackingEventList = vastData.getPlayingCreative().trackingEvents.get("start");
            statistics.sendRequests(trackingEventList);
        }
    }

    /**
     * Turns playback progress into whole remaining seconds for the countdown and fires each
     * quartile tracking event once.
     */
    @Override
    public void PlayerProgressChanged(VASTPlayer player, int playedMillis) {
        if (vastData == null || vastData.duration <= 0)
            return;
        int totalMillis = vastData.duration;
        // Remaining time is rounded up: with duration 15000 and 12300 played, 2700 ms gives 2 full
        // seconds plus 1, so 3 is shown.
        int remainSecond = (totalMillis - playedMillis) / 1000;
        if (((totalMillis - playedMillis) % 1000) != 0) {
            remainSecond += 1;
        }
        // An image ad ends on its own when time runs out, unless shouldfinsh is set.
        if (remainSecond <= 0 && !shouldfinsh && currentAdIsImageAd) {
            stopPlayer();
            if (listener != null)
                listener.AdStopped();
            return;
        }
        // More than 200 seconds left is treated as an invalid duration and playback stops;
        // onComplete uses the same 200-second limit.
        if (remainSecond > 200) {
            stopPlayer();
            if (listener != null)
                listener.AdStopped();
            return;
        }
        if (remainSecond < 0) {
            remainSecond = 0;
        }
        leftTime = remainSecond;
        String timeString = String.valueOf(remainSecond);
        int timelen = timeString.length();
        if (WasuAdEngine.getInstance().isShowTime() && countDownTextView != null) {
            // "广告剩余 " is 5 characters long, so the digits occupy indices 5 to 5+timelen; for 12
            // seconds, characters 5 and 6 turn yellow.
            Spannable sp = new SpannableString("广告剩余 " + remainSecond + " 秒" + (tipString == null ? "" : tipString));
            sp.setSpan(new ForegroundColorSpan(0xFFFFFF00), 5, 5 + timelen, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            countDownTextView.setText(sp);
        }
        // Marks are compared against remaining seconds, and each flag makes its event fire once;
        // the else-if chain sends at most one event per callback.
        if (remainSecond == vastData.quarterTime && !vastData.quarterSendStatic) {
            vastData.quarterSendStatic = true;
            sendQuarterStatic();
        } else if (remainSecond == vastData.halfTime && !vastData.halfSendStatic) {
            vastData.halfSendStatic = true;
            sendHalfStatic();
        } else if (remainSecond == vastData.thirdQuarterTime && !vastData.thirdQuarterSendStatic) {
            vastData.thirdQuarterSendStatic = true;
            sendThirdQuarterStatic();
        }
    }

    /**
     * Sends the "firstQuartile" tracking list of the playing creative, together with the elapsed
     * seconds.
     */
    private void sendQuarterStatic() {// 发送播放到1/4的静态
        if (isDestroy)
            return;
        if (vastData == null || statistics == null)
            return;
        CreativeModel secreative = vastData.getPlayingCreative();
        if (secreative != null && secreative.trackingEvents.size() > 0) {
            NormalADLogUtil.d(TAG, "sendQuarterStatic  ");
            List<String> trackingEventList = secreative.trackingEvents.get("firstQuartile");
            statistics.setAd_ADdisplayTime(getToatalTime() - getLeftTime());// 已播放时长
            statistics.sendRequests(trackingEventList);
        }
    }

    private void sendHalfStatic() {// 发送播放到1/2的静态
        if (isDestroy)
            return;
        if (vastData == null || statistics == null)
            return;
        NormalADLogUtil.d(TAG, "sendHalfStatic");
        CreativeModel secreative = vastData.getPlayingCreative();
        if (secreative != null && secreative.trackingEvents.size() > 0) {
            // If the "midpoint" key is missing, the "midPoint" spelling is tried before the list
            // is sent.
            List<String> trackingEventList = secreative.trackingEvents.get("midpoint");
            if (trackingEventList == null) {
                trackingEventList = secreative.trackingEvents.get("midPoint");
            }
            statistics.setAd_ADdisplayTime(getToatalTime() - getLeftTime());// 已播放时长
            statistics.sendRequests(trackingEventList);
        }
    }

    /**
     * Sends the "thirdQuartile" tracking list of the playing creative, together with the elapsed
     * seconds.
     */
    private void sendThirdQuarterStatic() {// 发送播放到3/4的静态
        if (isDestroy)
            return;
        if (vastData == null || statistics == null)
            return;
        NormalADLogUtil.d(TAG, "sendThirdQuarterStatic");
        CreativeModel secreative = vastData.getPlayingCreative();
        if (secreative != null && secreative.trackingEvents.size() > 0) {
            statistics.setAd_ADdisplayTime(getToatalTime() - getLeftTime());// 已播放时长
            List<String> trackingEventList = secreative.trackingEvents.get("thirdQuartile");
            statistics.sendRequests(trackingEventList);

        }
    }

    /**
     * Sends the "complete" tracking list; both the end of a creative and the detach path in
     * trySendCompleteMessage call it.
     */
    private void sendPlayCompleteStatic() {// 发送播完的静态
        if (isDestroy)
            return;
        if (vastData == null || statistics == null)
            return;
        CreativeModel secreative = vastData.getPlayingCreative();
        if (secreative != null && secreative.trackingEvents.size() > 0) {
            statistics.setAd_ADdisplayTime(getToatalTime() - getLeftTime());// 已播放时长
            List<String> trackingEventList = secreative.trackingEvents.get("complete");
            statistics.sendRequests(trackingEventList);

        }
    }

    /**
     * Marks the creative as finished and sends its completion tracking, then moves on to the next
     * creative.
     */
    @Override
    public void PlayerCompleted(VASTPlayer player) {
        NormalADLogUtil.d(TAG, "  PlayerCompleted");
        if (vastData == null || statistics == null)
            return;
        playcomplete = true;
        sendPlayCompleteStatic();
        // playAd is posted so the switch runs on the UI thread after this callback returns; it
        // reports AdStopped when nothing is left to play.
        post(new Runnable() {
            @Override
            public void run() {
                playAd();
            }
        });
    }

    @Override
    public void PlayershowBuffer() {
        if (isDestroy)
            return;
        NormalADLogUtil.i(TAG, "PlayershowBuffer ");
        // Posted to the UI thread, so isDestroy is checked again inside in case teardown happened
        // before the runnable ran.
        post(new Runnable() {
            @Override
            public void run() {
                if (isDestroy)
                    return;
                if (listener != null)
                    listener.AdBufferStart();
            }
        });

    }

    @Override
    public void PlayerHideBuffer() {
        if (isDestroy)
            return;
        NormalADLogUtil.i(TAG, "PlayerHideBuffer ");
        post(new Runnable() {
            @Override
            public void run() {
                if (isDestroy)
                    return;
                if (listener != null)
                    listener.AdBufferEnd();
            }
        });

    }

    /**
     * The error is always forwarded on the UI thread; it does not check isDestroy.
     */
    @Override
    public void PlayerError(VASTPlayer player) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.AdError();
            }
        });
    }

    @Override
    public void PlayerPaused(VASTPlayer player) {
    }

    @Override
    public void PlayerReady(VASTPlayer player) {

    }

    /**
     * Handles the parsed ad document: rejects empty, out-of-range, too-long or zero-length
     * results, builds the Property reported through AdLoaded, then schedules playback.
     */
    @Override
    public void onComplete(VASTModel mode) {
        // After stopAd, results of the cancelled request are dropped until initAd starts a new
        // one.
        if (isStop) {// 广告已经停止
            return;
        }
        NormalADLogUtil.d(TAG, "parse onComplete ");
        if (mode == null) {
            NormalADLogUtil.e(TAG, "parse vast error or get vast failed");
            if (listener != null)
                listener.AdError();
            // A failed request shows the fallback drawable when one was given; it is posted
            // because this callback may not run on the UI thread.
            if (resid > 0) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        setDefaultDrable(resid);
                    }
                });
            }
            return;
        }
        if (isDestroy) {
            NormalADLogUtil.e(TAG, " onComplete isDestroy:" + isDestroy);
            if (listener != null)
                listener.AdStopped();
            return;
        }

        vastData = mode;
        NormalADLogUtil.d(TAG, "onComplete vastData.adSize" + vastData.adSize);
        NormalADLogUtil.d(TAG, "onComplete playIndex" + playIndex);
        // Nothing to play: either no ads came back, or the chosen playIndex is out of range; for
        // example, playIndex 2 with adSize 2 is rejected.
        if (vastData.adSize == 0 || (playIndex != -1 && playIndex >= vastData.adSize)) {
            if (resid > 0) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        setDefaultDrable(resid);
                    }
                });
            }
            if (listener != null)
                listener.AdStopped();
            return;
        }
        // A total duration above 200,000 ms is refused outright.
        if (vastData.duration > 200 * 1000) {
            if (listener != null)
                listener.AdStopped();
            return;
        }
        // shouldfinsh mode needs a known duration, so a total of 0 ends the ad here.
        if (shouldfinsh && vastData.duration == 0) {
            if (listener != null)
                listener.AdStopped();
            return;
        }
        setDone();
        Property property = getProperty();
        if (property == null) {
            property = new Property();
        }
        AdModel amodel = null;
        // Width, height and duration for the Property come from the first media file of the first
        // creative of the selected ad.
        if (playIndex == -1) {
            amodel = vastData.adList.get(0);
        } else {
            amodel = vastData.adList.get(playIndex);
        }
        if (amodel != null) {
            if (amodel.creatives != null) {
                CreativeModel creative = amodel.creatives.get(0);
                if (creative != null) {
                    property.duration(creative.duration);
                    if (creative.mediaFiles != null) {
                        if (creative.mediaFiles.size() != 0 && creative.mediaFiles.get(0) != null) {
                            property.width(creative.mediaFiles.get(0).width).height(creative.mediaFiles.get(0).height);
                        }
                    }
                    // With no duration given, a forced or countdown ad gets a 5000 ms default,
                    // applied to the model, the creative and the total time alike.
                    if ((shouldfinsh || (amodel.adotherInfo != null && amodel.adotherInfo.showTime)) && vastData.duration == 0) {
                        vastData.duration = 5000;
                        creative.duration = 5000;
                        vastData.totalTime = 5000;
                    }
                }
            }
            if (amodel.adotherInfo != null) {
                property.showCountDown(amodel.adotherInfo.showTime).clickable(amodel.adotherInfo.isSupportClick());
                // showTime, which the gif branch of createPlayer reads, turns on for a countdown
                // ad or for any model with video and a positive duration.
                if (amodel.adotherInfo.showTime || (vastData.duration > 0 && vastData.hasVideo())) {
                    showTime = true;
                }
            }
        }

        this.setProperty(property);

        if (listener != null)
            listener.AdLoaded(property);

        // startAd is posted so that players and views are built on the UI thread after the
        // listener has handled AdLoaded.
        post(new Runnable() {
            @Override
            public void run() {
                startAd();
            }
        });
    }

    @Override
    public void onError() {
        if (isStop) {
            return;
        }
        NormalADLogUtil.e(TAG, "onError()");

        if (listener != null)
            listener.AdError();
    }

    @Override
    public void onCancelled() {
        if (isStop) {
            return;
        }
        NormalADLogUtil.e(TAG, "onCancelled()");
        if (listener != null) {
            listener.AdSkipped();
        }
    }

    /**
     * Uses empty extra and check parameter strings.
     */
    @Override
    public void initAd(int width, int height, String version, int bitrate) {
        initAd(width, height, version, bitrate, "", "");
    }

    @Override
    public void initAd(int width, int height, String version, int bitrate, String pamar) {
        initAd(width, height, version, bitrate, pamar, "");
    }

    /**
     * Cancels any running ad and request, then starts a new one against the base endpoint with the
     * given query string.
     */
    @Override
    public void initAd(int width, int height, String version, int bitrate, String pamar, String checkpamar) {
        // stopAd sets isStop and reports AdStopped; isStop is cleared right after so callbacks
        // from the new request get through.
        stopAd();
        isStop = false;
        initWidth = width;
        initHeight = height;
        String uuid = "";
        // The checks look at the URL given to the constructor, not at pamar; uuid is appended to
        // pamar with no separator, and pos after an ampersand.
        if (!url.contains("uuid=")) {
            uuid = "uuid=" + statistics.getUID();
            pamar = pamar + uuid;
        }
        String posStr = "";
        if (!url.contains("pos=")) {
            posStr = "pos=" + pos;
            pamar = pamar + "&" + posStr;
        }
        String vastUrl = VAST_SERVER + pamar;
        parser = new VASTParser(this);
        parser.parse(vastUrl);
        // Query parameters from checkpamar are kept as a key/value map in envMap.
        envMap = StringUtil.getQueryMap(checkpamar);
    }

    private Map<String, String> envMap;

    /**
     * Builds the request URL from the constructor's URL, or from the base endpoint when it is
     * null, and starts the parser.
     */
    private void initAd(String url, int pos) {
        if (url == null) {
            url = VAST_SERVER;
            this.url = url;
        }
        String posStr = "";
        // These checks are plain substring matches, so each parameter is added only when its name
        // appears nowhere in the URL.
        if (!url.contains("pos")) {
            posStr = "pos=" + pos;
        }
        String maxStr = "";
        if (!url.contains("maxc")) {
            if (isLoop) {
                maxStr = "&maxc=5";
            } else {
                maxStr = "&maxc=1";
            }
        }
        String cnStr = "";
        if (!url.contains("muid")) {
            cnStr = "&muid=" + statistics.getUID();
        }
        // The request-specific parameters from RequestPamars are always appended last, after pos,
        // maxc and muid.
        String urls = url + posStr + maxStr + cnStr + pamar.getPamars(context, tvid, statistics.getUID());
        NormalADLogUtil.d(TAG, "vastUrl" + urls);
        parser = new VASTParser(this);
        parser.parse(urls);
    }

    @Override
    public void expandAd() {

    }

    @Override
    public void collapseAd() {

    }

    @Override
    public void skipAd() {

    }

    /**
     * Plays the next creative of the parsed model; nothing happens if no model has arrived yet.
     */
    @Override
    public void startAd() {
        playAd();
    }

    @Override
    public void stopAd() {
        NormalADLogUtil.e(TAG, "stopAd() ");
        // Until initAd starts a new request, later parser callbacks (onComplete, onError,
        // onCancelled) return without reaching the listener.
        isStop = true;
        // The player is stopped but kept, while the parser is cancelled and dropped.
        stopPlayer();
        destroyParse();
        if (listener != null)
            listener.AdStopped();
    }

    @Override
    public void pauseAd() {
        NormalADLogUtil.d(TAG, "pauseAd");
        if (player != null)
            player.pauseView();
        if (listener != null)
            listener.AdPause();
    }

    @Override
    public void resumeAd() {
        if (player != null)
            player.resumeView();
        if (listener != null)
            listener.AdResume();
    }

    @Override
    public void resizeAd(int width, int height, String viewMode) {

    }

    /**
     * The requested version is ignored; the fixed VPAID_VERSION is always returned.
     */
    @Override
    public String handshakeVersion(String version) {
        return VPAID_VERSION;
    }

    private static final String VPAID_VERSION = "2.0.0";

    /**
     * Reports buffer start only when a player exists and no start is already outstanding.
     */
    private void addProgressbar() {
        if (player != null && !buffaded) {
            NormalADLogUtil.i(TAG, "addProgressbar buffaded= " + buffaded);
            buffaded = true;
            if (listener != null)
                listener.AdBufferStart();
        }
    }

    private void removeProgressBar() {
        if (buffaded && listener != null) {
            buffaded = false;
            listener.AdBufferEnd();
        }
    }

    /**
     * Picks the next creative and either reuses the current player or replaces it to suit the
     * creative's media type; this is where lastAdlen and the remaining vastData.duration are
     * updated.
     */
    private void playAd() {
        if (vastData == null) {
            NormalADLogUtil.d(TAG, "playAd vastData=null");
            return;
        }
        CreativeModel creative = null;

        // -1 walks the creatives in order; a fixed playIndex looks only within that ad.
        if (playIndex == -1) {
            creative = vastData.findNextCreative();
        } else {
            creative = vastData.findNextCreative(playIndex);
        }

        screative = creative;

        // Only the first media file of a creative is ever used; a missing one ends playback with
        // AdStopped.
        if (creative == null || creative.mediaFiles == null || creative.mediaFiles.size() == 0 || creative.mediaFiles.get(0).uri == null) {
            NormalADLogUtil.d(TAG, "no media file to play playIndex=" + playIndex);
            destroyPlayer();
            if (listener != null) {
                listener.AdStopped();
            }
            return;
        } else {
            NormalADLogUtil.d(TAG, "start palyad  playIndex=" + playIndex);
            // The first call only records the creative's duration, since nothing has played yet;
            // every later call counts one more in playOrder.
            if (lastAdlen == -1) {
                lastAdlen = creative.duration;
                if (shouldfinsh && lastAdlen == 0) {
                    destroyPlayer();
                    if (listener != null) {
                        listener.AdStopped();
                    }
                    return;
                }
            } else {
                playOrder++;
            }

            statistics.setAd_seq(playOrder);
            MediaFileModel model = creative.mediaFiles.get(0);
            String type = model.type;
            String url = model.uri;
            NormalADLogUtil.d(TAG, type + " => " + url);
            // MIME types not in mediaTypes map to null, reach the final else, and createPlayer
            // then creates no player for them.
            String creativeType = mediaTypes.get(type);
            NormalADLogUtil.i(TAG, "playAd() type :" + creativeType);
            if (player != null && "video".equalsIgnoreCase(creativeType)) {
                NormalADLogUtil.i(TAG, "player != null 111");
                if (player instanceof VASTVideoPlayer) {
                    player.stop();
                    // Takes off the finished creative's length: with 30000 ms total and a 10000 ms
                    // first creative, 20000 remains, and lastAdlen becomes the new creative's
                    // length.
                    vastData.duration = vastData.duration - lastAdlen;
                    lastAdlen = creative.duration;
                    // A zero-length creative ends the whole ad rather than being skipped.
                    if (lastAdlen == 0) {
                        if (listener != null)
                            listener.AdStopped();
                        return;
                    }
                    player.play(url);
                    addProgressbar();
                    currentAdIsImageAd = false;
                } else if (player instanceof VASTImagePlayer || player instanceof VASTGifPlayer) {
                    NormalADLogUtil.i(TAG, "playAd()上一次广告是图片 现在的广告类型是视频:");
                    destroyPlayer();
                    // removeAllViews also drops the countdown and link button, so the references
                    // are nulled and new views get built instead of re-adding detached ones.
                    removeAllViews();
                    countDownTextView = null;
                    buttonMoreTextView = null;
                    vastData.duration = vastData.duration - lastAdlen;
                    lastAdlen = creative.duration;
                    if (lastAdlen == 0) {
                        if (listener != null)
                            listener.AdStopped();
                        return;
                    }
                    createVideoPlayer(url, 0, 0);
                    createCountdown();
                    createLinkButton();
                    addProgressbar();
                    currentAdIsImageAd = false;
                }
            } else if (player != null && "image".equalsIgnoreCase(creativeType)) {
                NormalADLogUtil.i(TAG, "player != null 222 ");
                if (player instanceof VASTImagePlayer) {
                    NormalADLogUtil.i(TAG, "player != null 222 image");
                    player.stop();
                    vastData.duration = vastData.duration - lastAdlen;
                    lastAdlen = creative.duration;
                    if (lastAdlen == 0) {
                        if (listener != null)
                            listener.AdStopped();
                        return;
                    }
                    player.play(url);
                    addProgressbar();
                    currentAdIsImageAd = true;
                } else {
                    NormalADLogUtil.i(TAG, "player != null 222 vedio");
                    destroyPlayer();
                    removeAllViews();
                    countDownTextView = null;
                    buttonMoreTextView = null;
                    vastData.duration = vastData.duration - lastAdlen;
                    lastAdlen = creative.duration;
                    if (lastAdlen == 0) {
                        if (listener != null)
                            listener.AdStopped();
                        return;
                    }
                    boolean shouldStartTimer = shouldStartTimer();
                    boolean showCountdown = (vastData.getPlayingAd() != null && vastData.getPlayingAd().adotherInfo.showTime) || shouldfinsh;
                    createImagePlayer(url, 0, 0, shouldStartTimer, showCountdown, shouldfinsh);
                    createCountdown();
                    createLinkButton();
                    addProgressbar();
                    currentAdIsImageAd = true;
                }
            } else if (player != null && "gif".equalsIgnoreCase(creativeType)) {
                destroyPlayer();
                removeAllViews();
                countDownTextView = null;
                buttonMoreTextView = null;
                vastData.duration = vastData.duration - lastAdlen;
                lastAdlen = creative.duration;
                if (lastAdlen == 0) {
                    if (listener != null)
                        listener.AdStopped();
                    return;
                }
                boolean shouldStartTimer = shouldStartTimer();
                boolean showCountdown = (vastData.getPlayingAd() != null && vastData.getPlayingAd().adotherInfo.showTime) || shouldfinsh;
                createGifPlayer(url, shouldStartTimer, showCountdown);
                createCountdown();
                createLinkButton();
                addProgressbar();
                currentAdIsImageAd = true;
            } else {
                NormalADLogUtil.d(TAG, "create new player");
                destroyPlayer();
                removeAllViews();
                createPlayer(type, url, initWidth, initHeight);
            }
        }
    }

    /**
     * Builds the first player for a creative and adds the overlays that its type and the ad's
     * settings call for.
     */
    private void createPlayer(String type, String url, int width, int height) {
        if (vastData == null)
            return;
        String creativeType = mediaTypes.get(type);
        NormalADLogUtil.d(TAG, "createPlayer type=" + creativeType);
        if ("video".equalsIgnoreCase(creativeType)) {
            NormalADLogUtil.d(TAG, "create video player");
            createVideoPlayer(url, width, height);
            createCountdown();
            // Video always gets a countdown; the link button is created only for ads that support
            // clicks.
            if (vastData.getPlayingAd() != null && vastData.getPlayingAd().adotherInfo.isSupportClick()) {
                createLinkButton();
            }
            currentAdIsImageAd = false;
        } else if ("image".equalsIgnoreCase(creativeType)) {
            NormalADLogUtil.d(TAG, "create image player shouldfinsh=" + shouldfinsh);
            boolean shouldStartTimer = shouldStartTimer();
            boolean showCountdown = (vastData.getPlayingAd() != null && vastData.getPlayingAd().adotherInfo.showTime) || shouldfinsh;
            createImagePlayer(url, width, height, shouldStartTimer, showCountdown, shouldfinsh);
            // An image gets a countdown only when the ad asks for one or shouldfinsh is set, the
            // same condition used for its timer display.
            if ((vastData.getPlayingAd() != null && vastData.getPlayingAd().adotherInfo.showTime) || (shouldfinsh)) {
                createCountdown();
            }
            if (vastData.getPlayingAd() != null && vastData.getPlayingAd().adotherInfo.isSupportClick()) {
                createLinkButton();
            }
            currentAdIsImageAd = true;
        } else if ("gif".equalsIgnoreCase(creativeType)) {
            NormalADLogUtil.d(TAG, "create gif player");
            boolean shouldStartTimer = shouldStartTimer();
            boolean showCountdown = (vastData.getPlayingAd() != null && vastData.getPlayingAd().adotherInfo.showTime);
            createGifPlayer(url, shouldStartTimer, showCountdown);
            if (showTime) {
                createCountdown();
            }
            if (vastData.getPlayingAd() != null && vastData.getPlayingAd().adotherInfo.isSupportClick()) {
                createLinkButton();
            }
            currentAdIsImageAd = true;
        }
    }

    /**
     * Shows the remaining-time label at the top right when the model has any video, the ad asks
     * for a countdown, or shouldfinsh is set.
     */
    private void createCountdown() {
        NormalADLogUtil.d(TAG, "create count down");
        if (vastData == null || vastData.getPlayingAd() == null) {
            NormalADLogUtil.d(TAG, "current ad do not need create count down");
            return;
        }
        if (vastData.hasVideo() || vastData.getPlayingAd().adotherInfo.showTime || shouldfinsh) {
            // An existing label is cleared and re-added if it was removed, instead of being
            // rebuilt.
            if (countDownTextView != null) {
                countDownTextView.setText("");
                if (countDownTextView.getParent() == null) {
                    addView(countDownTextView, getChildCount());
                }
                NormalADLogUtil.d(TAG, "create count down not empty");
                return;
            }
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            // Margins and padding here are raw pixels, not density-scaled.
            layoutParams.setMargins(0, 4, 4, 0);
            if (closeButtonImageView != null) {
                NormalADLogUtil.d(TAG, "set relative position " + closeButtonImageView.getId());
                layoutParams.addRule(RelativeLayout.LEFT_OF, closeButtonImageView.getId());
            }
            countDownTextView = new TextView(context);
            countDownTextView.setLayoutParams(layoutParams);
            countDownTextView.setTextColor(Color.WHITE);
            countDownTextView.setBackgroundColor(0x88000000);
            countDownTextView.setTextSize(16);
            countDownTextView.setPadding(8, 4, 4, 4);
            // Added as the last child so it is drawn above the player surface added before it.
            addView(countDownTextView, getChildCount());
        } else {
            NormalADLogUtil.d(TAG, "current ad do not need create count down");
        }
    }

    /**
     * Adds the "learn more" button at the bottom right when the engine allows links and the
     * playing ad supports clicks; otherwise only logs.
     */
    private void createLinkButton() {
        NormalADLogUtil.d(TAG, "create link button");
        if (WasuAdEngine.getInstance().isShowlink() && vastData != null && vastData.getPlayingAd() != null
                && vastData.getPlayingAd().adotherInfo.isSupportClick()) {
            if (buttonMoreTextView != null) {
                if (buttonMoreTextView.getParent() == null) {
                    addView(buttonMoreTextView);
                }
                return;
            }
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.setMargins(0, 0, 20, 20);
            buttonMoreTextView = new TextView(context);
            buttonMoreTextView.setLayoutParams(layoutParams);
            buttonMoreTextView.setTextColor(Color.YELLOW);
            buttonMoreTextView.setBackgroundColor(0x88000000);
            buttonMoreTextView.setText("了解更多详情＞");
            int length = sp2px(16);
            // This value has already been multiplied by scaledDensity, so it is passed as pixels.
            // At scaledDensity 2.0 it is 32 pixels.
            buttonMoreTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, length);
            // Focus is requested so remote-control or D-pad input lands on the button.
            buttonMoreTextView.setFocusable(true);
            buttonMoreTextView.requestFocus();
            addView(buttonMoreTextView);
            buttonMoreTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The playing ad is read when the click happens, so a click after a creative
                    // switch reports the ad now showing.
                    AdModel adModel = vastData.getPlayingAd();
                    if (adModel != null && adModel.adotherInfo != null) {
                        if (listener != null)
                            listener.AdClickThru(adModel.adotherInfo);
                        CreativeModel secreative = vastData.getPlayingCreative();
                        if (secreative != null) {
                            List<String> trackingEventList = secreative.videoClicks.get("ClickTracking");
                            if (statistics != null)
                                statistics.sendRequests(trackingEventList);
                        }
                    }
                }
            });
        } else {
            NormalADLogUtil.d(TAG, "current ad do not need createLinkButton()");
        }
    }

    /**
     * Rounds sp times the system scaledDensity; at 1.5, 16 sp gives 24 pixels.
     */
    private int sp2px(float spValue) {
        final float fontScale = m.scaledDensity;
        return Math.round(spValue * fontScale);
    }

    /**
     * Adding 0.5 before truncating rounds positive values to the nearest pixel: 3 dp at density
     * 1.5 is 4.5, which becomes 5.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Halts playback but keeps the player object, so it can be reused later.
     */
    private void stopPlayer() {
        if (player != null)
            player.stop();
    }

    /**
     * Releases the player and nulls it, so the next playAd builds a new one.
     */
    private void destroyPlayer() {
        if (player != null) {
            player.destroy();
            player = null;
        }
    }

    /**
     * Maps exact MIME strings to a player kind; lookups are case-sensitive, and any other string
     * gets null.
     */
    private void initMediaTypes() {
        mediaTypes = new HashMap<String, String>() {
            {
                put("application/octet-stream", "video");
                put("video/mp4", "video");
                put("image/png", "image");
                put("image/jpeg", "image");
                put("image/jpg", "image");
                put("image/gif", "gif");
            }
        };
    }

    /**
     * The surface fills the view and is added before the overlays, so the countdown and button
     * draw on top of it.
     */
    private void createVideoPlayer(String url, int width, int height) {
        surfaceView = new VastAdSurfaceView(context);
        player = new VASTVideoPlayer(context, surfaceView, this, url, width, height);
        addView(surfaceView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * The image player receives this view and the fallback resid; no view is added here.
     */
    private void createImagePlayer(String url, int width, int height, boolean timer, boolean showCoundown, boolean shouldFinish) {
        VASTImagePlayer imagePlayer = new VASTImagePlayer(VASTView.this, context, this, url, width, height, resid, timer, showCoundown, shouldFinish);
        player = imagePlayer;
    }

    private void createGifPlayer(String url, boolean shouldStartTimer, boolean showCountdown) {
        VASTGifPlayer player = new VASTGifPlayer(VASTView.this, context, this, url, shouldStartTimer, showCountdown);
        this.player = player;
    }

    /**
     * Plays a video URL, reusing a video player or replacing any other player kind along with its
     * views; it does nothing unless the type is video and a player exists.
     */
    private void playVidioAd(String url, String creativeType) {
        if (player != null && "video".equalsIgnoreCase(creativeType)) {
            NormalADLogUtil.d(TAG, "playVidioAdplayer != null 111");
            if (player instanceof VASTVideoPlayer) {
                NormalADLogUtil.d(TAG, "playVidioAd go on");
                player.stop();
                player.play(url);
                addProgressbar();
            } else {
                NormalADLogUtil.d(TAG, "  create playVidioAd o");
                player.stop();
                destroyPlayer();
                removeAllViews();
                countDownTextView = null;
                createVideoPlayer(url, 0, 0);
                createCountdown();
                addProgressbar();
            }
        }
    }

    /**
     * Starts the next creative during image rotation: video goes to playVidioAd, any other type
     * reuses the current player, or creates an image player when none exists.
     */
    private void startImageAd(String url, String creativeType) {
        if (vastData == null)
            return;
        if ("video".equalsIgnoreCase(creativeType)) {
            playVidioAd(url, creativeType);
            return;
        }
        if (player != null) {
            player.stop();
            // The button is removed and offered again so that createLinkButton decides anew
            // whether the new ad supports clicks.
            if (buttonMoreTextView != null && buttonMoreTextView.getParent() != null) {
                removeView(buttonMoreTextView);
            }
            createLinkButton();
            player.play(url);
        } else {
            boolean shouldStartTimer = shouldStartTimer();
            boolean showCountdown = (vastData.getPlayingAd() != null && vastData.getPlayingAd().adotherInfo.showTime) || shouldfinsh;
            createImagePlayer(url, 0, 0, shouldStartTimer, showCountdown, shouldfinsh);
        }
    }

    /**
     * Timer ticks from image and gif players: rotates creatives for multi-ad models, and ends
     * single-ad forced or layer ads at their duration.
     */
    @Override
    public void PlayerImageProgressChanged(VASTPlayer player, int playedSeconds) {
        if (!isDestroy && isShow && vastData != null && vastData.duration > 0 && vastData.adSize > 1) {
            // The rotation happens once elapsed time reaches the current creative's duration; a
            // creative with duration 0 ends the ad instead.
            if (screative != null && screative.duration != 0 && playedSeconds >= screative.duration) {
                NormalADLogUtil.i(TAG, "PlayerImageProgressChanged creative.duration:" + screative.duration);
                // Slider models loop: once the creatives run out, resetVastMod rewinds the model
                // and rotation starts again from the first creative.
                if (vastData.Slider) {
                    NormalADLogUtil.i(TAG, "PlayerImageProgressChanged is loop");
                    CreativeModel creative = vastData.findNextCreative();
                    screative = creative;
                    if (creative == null || creative.mediaFiles == null || creative.mediaFiles.size() == 0 || creative.mediaFiles.get(0).uri == null) {
                        vastData.resetVastMod();
                        creative = vastData.findNextCreative();
                        screative = creative;
                        if (creative == null || creative.mediaFiles == null || creative.mediaFiles.size() == 0 || creative.mediaFiles.get(0).uri == null) {
                            return;
                        }
                        MediaFileModel media = creative.mediaFiles.get(0);
                        String type = media.type;
                        String url = media.uri;
                        String creativeType = mediaTypes.get(type);
                        startImageAd(url, creativeType);
                    } else {
                        MediaFileModel media = creative.mediaFiles.get(0);
                        String type = media.type;
                        String url = media.uri;
                        String creativeType = mediaTypes.get(type);
                        startImageAd(url, creativeType);
                    }
                } else {
                    NormalADLogUtil.i(TAG, "PlayerImageProgressChanged find next creative");
                    CreativeModel creative = vastData.findNextCreative();
                    screative = creative;
                    if (creative == null || creative.mediaFiles == null || creative.mediaFiles.size() == 0 || creative.mediaFiles.get(0).uri == null) {
                        // Without looping, running out of creatives stops the ad only in
                        // shouldfinsh mode; otherwise the last image stays up.
                        if (shouldfinsh) {
                            stopPlayer();
                            destroyPlayer();
                            if (listener != null)
                                listener.AdStopped();
                        }
                    } else {
                        MediaFileModel media = creative.mediaFiles.get(0);
                        String type = media.type;
                        String url = media.uri;
                        String creativeType = mediaTypes.get(type);
                        // Same remaining-duration bookkeeping as in playAd before the next
                        // creative starts.
                        vastData.duration = vastData.duration - lastAdlen;
                        lastAdlen = creative.duration;
                        if (lastAdlen == 0 && listener != null) {
                            listener.AdStopped();
                            return;
                        }
                        startImageAd(url, creativeType);
                    }
                }
            } else if (screative != null && screative.duration == 0) {
                if (listener != null)
                    listener.AdStopped();
            }
        } else if (!isDestroy && (shouldfinsh || isLayer) && vastData != null && vastData.duration > 0 && vastData.adSize == 1) {
            CreativeModel creative = vastData.getPlayingCreative();
            if (creative != null && creative.duration != 0) {
                if (playedSeconds >= creative.duration) {
                    playcomplete = true;
                    NormalADLogUtil.d(TAG, "PlayerImageProgressChanged stop");
                    sendPlayCompleteStatic();
                    destroyPlayer();
                    if (listener != null)
                        listener.AdStopped();
                    return;
                }
            }
        }
    }

    /**
     * Re-attaching clears isDestroy, so callbacks are processed again.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        NormalADLogUtil.i(TAG, "onAttachedToWindow");
        isDestroy = false;
        isShow = true;
    }

    /**
     * Cancels the pending request, if there is one, and drops the parser.
     */
    private void destroyParse() {
        if (parser != null) {
            parser.destroyParse();
            parser = null;
        }
    }

    /**
     * Tears everything down only when needRecycle is true; otherwise the view keeps its state
     * across detach and attach.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (needRecycle) {
            destroyParse();
            // Must run before statistics is released and vastData is cleared below, because it
            // needs both of them.
            trySendCompleteMessage();// 发送播完成静态
            // Set before the views and player are released, so callbacks and posted runnables that
            // arrive later return early.
            isDestroy = true;
            if (countDownTextView != null) {
                removeView(countDownTextView);
                countDownTextView = null;
            }
            if (buttonMoreTextView != null) {
                removeView(buttonMoreTextView);
                buttonMoreTextView = null;
            }
            destroyPlayer();
            if (statistics != null) {
                statistics.release();
            }
            statistics = null;
            vastData = null;
            isShow = false;
            NormalADLogUtil.i(TAG, "onDetachedFromWindow end");
        }
    }

    /**
     * Under the engine's isLeShi flag, a forced ad that is detached before it finished still
     * reports completion.
     */
    private void trySendCompleteMessage() {
        if (WasuAdEngine.getInstance().isLeShi && !playcomplete && shouldfinsh && vastData != null && statistics != null) {
            sendPlayCompleteStatic();
        }
    }

    /**
     * Sets the fallback drawable as the background; the nine-patch check uses the resource itself
     * so its stretch regions apply, and any other bitmap is wrapped as a plain drawable.
     */
    @SuppressLint("NewApi")
    private void setDefaultDrable(int resid) {
        Bitmap bitmap = FileUtil.readBitMap(context, resid);
        if (bitmap != null) {
            byte[] chunk = bitmap.getNinePatchChunk();
            if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
                setBackgroundResource(resid);
            } else {
                setBackground(new BitmapDrawable(bitmap));
            }
        }
    }

    /**
     * The same teardown as detaching, but unconditional and without sending completion tracking.
     */
    @Override
    public void destroyAd() {
        destroyParse();
        destroyPlayer();
        isDestroy = true;
        if (statistics != null) {
            statistics.release();
        }
        statistics = null;
        vastData = null;
        isShow = false;
        if (countDownTextView != null) {
            removeView(countDownTextView);
            countDownTextView = null;
        }
        if (buttonMoreTextView != null) {
            removeView(buttonMoreTextView);
            buttonMoreTextView = null;
        }
        NormalADLogUtil.i(TAG, "destroyAd() isShow " + isShow);
    }

    /**
     * Image and gif players run their own timer only for layer, forced or slider ads with a
     * positive remaining duration; for example, shouldfinsh with 5000 ms gives true.
     */
    private boolean shouldStartTimer() {
        if (vastData == null)
            return false;
        return (isLayer || shouldfinsh || vastData.Slider) && vastData.duration > 0;
    }

    /**
     * Integer division happens before Math.round, so the value is truncated: a totalTime of 15999
     * ms gives 15 seconds.
     */
    @Override
    public int getToatalTime() {
        if (vastData != null)
            return Math.round(vastData.totalTime / 1000);
        return 0;
    }

    /**
     * Before the first progress callback, the full total is reported as remaining.
     */
    @Override
    public int getLeftTime() {
        if (leftTime == -1) {
            if (vastData != null)
                return Math.round(vastData.totalTime / 1000);
            return 0;
        } else
            return leftTime;
    }

    /**
     * Returns the playing ad's extension info, or null when there is no model, no playing ad, or
     * no extension.
     */
    @Override
    public AdExtension getAdExtesion() {
        if (vastData == null)
            return null;
        AdModel adModel = vastData.getPlayingAd();
        if (adModel != null && adModel.adotherInfo != null)
            return adModel.adotherInfo;
        return null;
    }

    @Override
    public void setAdSpace(String adSpace) {
        if (statistics != null) {
            statistics.setADspace(adSpace);
        }
    }

    /**
     * Does nothing without statistics and a model; under the isLeShi flag it records a skip and
     * sends the creative's ClickTracking list, then stops the ad.
     */
    @Override
    public void skipAD(String skipType) {// 跳过广告
        if (statistics != null && vastData != null) {
            if (WasuAdEngine.getInstance().isLeShi) {
                statistics.setAd_ADskip(0);

                CreativeModel secreative = vastData.getPlayingCreative();
                if (secreative != null) {
                    List<String> trackingEventList = secreative.videoClicks.get("ClickTracking");

                    if (statistics != null)
                        statistics.sendRequests(trackingEventList);
                }
            }
            stopAd();
        }
    }

    /**
     * Enter or D-pad center returns the playing ad's extension only when it supports clicks; every
     * other key, or a non-clickable ad, returns null and sends nothing.
     */
    @Override
    public AdExtension adKeyPressed(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            if (vastData == null)
                return null;
            AdModel addata = vastData.getPlayingAd();
            if (addata == null || addata.adotherInfo == null)
                return null;
            if (addata.adotherInfo.isSupportClick())
                return addata.adotherInfo;
        }
        return null;
    }

    /**
     * Sends the playing creative's ClickTracking list; the caller decides when a click happened,
     * for example after adKeyPressed returns an extension.
     */
    @Override
    public void sendClickEvent() {// 发送点击
        if (vastData == null)
            return;
        CreativeModel creative = vastData.getPlayingCreative();
        if (creative != null) {
            List<String> trackList = creative.videoClicks.get("ClickTracking");
            if (statistics != null)
                statistics.sendRequests(trackList);
        }
    }
}
