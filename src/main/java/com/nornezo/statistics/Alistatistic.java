/*
 * Collects playback, navigation, search and recommendation events in an Android app and sends each
 * one as a custom hit through the UTAnalytics SDK. Hits tagged "rec_plat" go to the SDK's default
 * tracker, and every other hit goes to the tracker looked up by appkey. A playback session runs in
 * a fixed order: playBegin clears the counters and takes a traffic baseline, then the pause,
 * buffer, seek and prepare callbacks add their durations, and playEnd subtracts those totals from
 * the wall-clock span before reporting. When setP2pDataSend(true) and setP2PCallback have both
 * been called, a Timer sends per-minute P2P and CDN traffic averages during playback.
 */
package com.nornezo.statistics;

import android.app.Application;
import android.net.TrafficStats;
import android.os.Build;
import android.util.Log;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTPageHitHelper;
import com.ut.mini.UTTracker;
import com.ut.mini.core.sign.UTBaseRequestAuthentication;
import com.ut.mini.crashhandler.IUTCrashCaughtListner;
import com.ut.mini.crashhandler.UTMiniCrashHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the crash listener handed to UTMiniCrashHandler, and also implements the statistics
 * interface whose methods callers invoke for each event.
 */
public class Alistatistic implements IUTCrashCaughtListner, IStatistics {
    public static final String WASU_TRACKER = "wasu";
    /**
     * Used only to look up the UTTracker that receives the non-recommendation hits; the
     * constructor also passes it to the request signer.
     */
    private String appkey;
    /**
     * Needed for the SDK context and for the app uid that the timed traffic report reads from
     * TrafficStats.
     */
    Application app;
    /**
     * Goes into nearly every hit and forms the first half of the meta value.
     */
    private String tvid;
    /**
     * Can be replaced later through setValue("userkey", ...), and getMeta reads it back through
     * getValue, so meta always reflects the current value.
     */
    private String userkey;
    /**
     * Entry label from playBegin or setPlayinfo, copied into the play hits as "enter".
     */
    private String enter;
    /**
     * Video currently being played; null until playBegin or setPlayinfo runs, and each hit that
     * reads it falls back to empty strings in that case.
     */
    private PlayInfo info;

    /**
     * 注册统计用
     */
    private long registStartTime = 0;
    /**
     * Together with registStartTime this gives the duration of the wasu_regist hit; no check is
     * made that registBegin ran, so a missing begin yields the current epoch milliseconds as the
     * duration.
     */
    private long registEndTime = 0;
    /**
     * 加载统计用
     */
    private long loadStartTime = 0;
    /**
     * Paired with loadStartTime in loadEnd in the same way as the register timestamps.
     */
    private long loadEndTime = 0;
    /**
     * pause统计用时间
     */
    private long pauseStartTime = 0;
    /**
     * Set on every onResume; the pause span is added only while pauseStartTime is non-zero.
     */
    private long resumeTime = 0;
    /**
     * 暂停总时长，统计播放时间用需要扣除暂停时间（ms）
     */
    private long pauseTotalTime = 0;
    /**
     * 暂停次数
     */
    private int ptimes = 0;
    /**
     * buffer统计用时间
     */
    private long bufferStartTime = 0;
    /**
     * Written by bufferEnd for the current stall only; the totals live in bufferTotalTime and
     * bufferTimeList.
     */
    private long bufferEndTime = 0;
    /**
     * 缓冲总时长，统计播放时间用需要扣除缓冲时间（ms）
     */
    private long bufferTotalTime = 0;
    /**
     * buffer发生次数
     */
    private int btimes = 0;
    /**
     * 缓冲时间记录
     */
    private ArrayList<String> bufferTimeList = new ArrayList<String>();
    /**
     * 播放时间统计用
     */
    private long playBeginTime = 0;
    /**
     * Set by playEnd; 0 means the session has not ended, and generatePlayinfoMaps called earlier,
     * as in playBeginAdjust, then gets a negative span.
     */
    private long playEndTime = 0;

    /**
     * seek统计用时间
     */
    private long seekStartTime = 0;
    /**
     * Seek end time for the latest seek; seekEnd clears seekStartTime afterwards, so a seekEnd
     * without a seekBegin is logged instead of counted.
     */
    private long seekEndTime = 0;
    /**
     * seek总时长，统计播放时间用需要扣除seek时间（ms）
     */
    private long seekTotalTime = 0;
    /**
     * seek次数
     */
    private int stimes = 0;

    /**
     * prepare统计用时间
     */
    private long prepareStartTime = 0;
    /**
     * The prepare timestamps follow the same begin/end pattern as seek, and prepareEnd zeroes the
     * start value after use.
     */
    private long prepareEndTime = 0;
    /**
     * prepare总时长，统计播放时间用需要扣除prepare时间（ms）
     */
    private long prepareTotalTime = 0;

    public static final String TAG = "Alistatistic";

    /**
     * 流量统计
     */
    private long rxBytesStart = 0;
    /**
     * Each traffic pair holds device-wide byte counters since boot from TrafficStats; the play
     * hits report end minus start.
     */
    private long txBytesStart = 0;
    private long rxBytesEnd = 0;
    private long txBytesEnd = 0;

    /**
     * Timestamp of the previous timed P2P report, used to work out how many minutes the next one
     * covers; 0 means timed reporting is not active.
     */
    private long p2pDataSendTime = 0;
    /**
     * cdnData, p2pLoadData, p2pUploadData and alldata hold the counter values at the last report,
     * so each report sends only the growth since then.
     */
    private long cdnData = 0;
    private long p2pLoadData = 0;
    private long p2pUploadData = 0;
    private long alldata = 0;
    /**
     * Delay and period of the P2P report Timer, 300 * 1000 = 300,000 ms, that is five minutes.
     */
    private int SENDDATA_DURATION = 300 * 1000;
    /**
     * Clock correction in milliseconds supplied by the NTPTime listener and added only to the
     * "sendtime" text of the timed report.
     */
    private long offsettime = 0;
    /**
     * Master switch for timed P2P reporting, changed only through setP2pDataSend; while false,
     * startSendDataByTimer returns at once and the timer stop path skips the final report.
     */
    private boolean SEND_DATA_OPEN = false;

    /**
     * Non-null only between startSendDataByTimer and the next cancel in endSendDataByTimer or
     * SendSingleData.
     */
    Timer timer;
    /**
     * Source of the P2P and CDN byte counters; timed reporting does not start while it is null.
     */
    StreamDataCallback p2pCallback;

    /**
     * Sets up the SDK singletons with the application and a signer built from appkey and
     * appSecret, and installs the crash handler with this object as its listener. The NTP offset
     * thread starts only if SEND_DATA_OPEN is true at this point.
     */
    public Alistatistic(Application app, String appkey, String appSecret, String tvid, String userkey) {
        this.app = app;
        this.tvid = tvid;
        this.userkey = userkey;
        this.appkey = appkey;
        UTAnalytics.getInstance().setContext(app);
        UTAnalytics.getInstance().setAppApplicationInstance(app);
        UTAnalytics.getInstance().setRequestAuthentication(new UTBaseRequestAuthentication(appkey,appSecret));
        UTMiniCrashHandler.getInstance().turnOn(app);
        UTMiniCrashHandler.getInstance().setCrashCaughtListener(this);
        NTPTime.OffsetListener offsetListener = new NTPTime.OffsetListener() {
            @Override
            public void onOffset(long offset) {
                offsettime = offset;
            }
        };
        if (SEND_DATA_OPEN) {
            new Thread(new NTPTime(offsetListener)).start();
        }
    }

    /**
     * Returns an empty map, so crashes caught by UTMiniCrashHandler carry no extra fields from
     * this class.
     */
    @Override
    public Map<String, String> onCrashCaught(Thread thread, Throwable throwable) {
        HashMap<String, String> customCrachDatas = new HashMap<String, String>();
        return customCrachDatas;
    }

    @Override
    public void registBegin() {
        // Only records the start; the hit is sent by registEnd, which takes its duration from this
        // value.
        registStartTime = System.currentTimeMillis();
        Log.i(TAG, "registBegin");
    }

    @Override
    public void registEnd(String status) {
        Log.i(TAG, "registEnd");
        registEndTime = System.currentTimeMillis();
        // Device and identity fields shared by the register and load hits; status is added as
        // "success" after setProperties so it sits alongside them.
        Map<String, String> pairs = new HashMap<>();
        pairs.put("tvid", tvid);
        pairs.put("userkey", userkey);
        pairs.put("device", Build.DEVICE);
        pairs.put("chip", Build.HARDWARE);
        pairs.put("osName", "android");
        pairs.put("manufacturer", Build.MANUFACTURER);
        pairs.put("osVersion", Build.VERSION.SDK_INT + "");
        pairs.put("meta", getMeta());
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("wasu_regist");
        // Duration is end minus start in milliseconds, for example 1,000,250 - 1,000,000 = 250.
        builder.setDurationOnEvent(registEndTime - registStartTime);
        // Tags the hit with whatever page UTPageHitHelper currently has as active.
        builder.setEventPage(UTPageHitHelper.getInstance().getCurrentPageName());
        builder.setProperties(pairs);
        builder.setProperty("success", status);
        Map<String, String> map = builder.build(); //调用build，增加控制指令
        // Sent through the appkey tracker, not the default tracker used by the rec_plat events.
        UTAnalytics.getInstance().getTrackerByAppkey(appkey).send(map);
        Log.i(TAG, "registEnd");
    }

    @Override
    public void loadBegin() {
        Log.i(TAG, "loadBegin");
        // Same pattern as registBegin: loadEnd measures from this timestamp.
        loadStartTime = System.currentTimeMillis();
        Log.i(TAG, "loadBegin");
    }

    @Override
    public void loadEnd(String status) {
        Log.i(TAG, "loadEnd");
        loadEndTime = System.currentTimeMillis();
        Map<String, String> pairs = new HashMap<>();
        pairs.put("tvid", tvid);
        pairs.put("userkey", userkey);
        pairs.put("device", Build.DEVICE);
        pairs.put("chip", Build.HARDWARE);
        pairs.put("osName", "android");
        pairs.put("manufacturer", Build.MANUFACTURER);
        pairs.put("osVersion", Build.VERSION.SDK_INT + "");
        pairs.put("meta", getMeta());
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("wasu_load");
        // Load duration in milliseconds; unlike playEnd there is no range check, so an end without
        // a begin reports a very large value.
        builder.setDurationOnEvent(loadEndTime - loadStartTime);
        builder.setEventPage(UTPageHitHelper.getInstance().getCurrentPageName());
        builder.setProperties(pairs);
        builder.setProperty("success", status);
        Log.i(TAG, pairs.toString());
        Map<String, String> map = builder.build(); //调用build，增加控制指令
        UTAnalytics.getInstance().getTrackerByAppkey(appkey).send(map);
        Log.i(TAG, "loadEnd");
    }

    /**
     * Starts a session in order: store the video and entry, clear every counter, stamp the start
     * time, take the traffic baseline, send the begin adjust hit, then start the optional timer.
     * resetTime must come before the timestamp and baseline because it zeroes both.
     */
    @Override
    public void playBegin(PlayInfo info, String enter) {
        this.info = info;
        this.enter = enter;
        // Clears anything left from a session that ended outside the valid range, since playEnd
        // resets only after a successful send.
        resetTime();
        playBeginTime = System.currentTimeMillis();
        Log.i(TAG, "playBegin");
        // Baseline for the rx/tx deltas that generatePlayinfoMaps reports at the end.
        trafficInfosBegin();
        // Runs after playBeginTime is set, while playEndTime is still 0, so the "time" field in
        // this hit comes out negative.
        playBeginAdjust();
        // Only has an effect when SEND_DATA_OPEN is true and a P2P callback is set.
        startSendDataByTimer();
    }

    /**
     * 起播打点
     */
    private void playBeginAdjust() {
        // Sends a wasu_play_adjust hit with position and duration 0 and status "begin", marking
        // the start of playback.
        Log.i(TAG, "playBeginAdjust");
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("wasu_play_adjust");
        builder.setDurationOnEvent(0);
        builder.setEventPage(UTPageHitHelper.getInstance().getCurrentPageName());
        // Position and duration are passed as 0 because no playback position exists yet.
        Map<String, String> maps = generatePlayinfoMaps(0, 0);
        maps.put("play_adjust", "play_begin_adjust");
        maps.put("status", "begin");
        builder.setProperties(maps);
        Map<String, String> build = builder.build();
        UTAnalytics.getInstance().getTrackerByAppkey(appkey).send(build);
    }

    /**
     * 播放结束打点
     */
    private void playEndAdjust(int timePosition, int dallyTime) {
        // Closing twin of playBeginAdjust; playEnd sends it before the duration check, so an end
        // marker goes out even when the wasu_play hit is later dropped.
        Log.i(TAG, "playEndAdjust");
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("wasu_play_adjust");
        builder.setDurationOnEvent(0);
        builder.setEventPage(UTPageHitHelper.getInstance().getCurrentPageName());
        // Called after playEndTime is set, so the "time" field here matches the net play time that
        // playEnd computes.
        Map<String, String> maps = generatePlayinfoMaps(timePosition, dallyTime);
        maps.put("play_adjust", "play_end_adjust");
        maps.put("status", "end");
        builder.setProperties(maps);
        Map<String, String> build = builder.build();
        UTAnalytics.getInstance().getTrackerByAppkey(appkey).send(build);
    }

    @Override
    public void onPause() {
        // Counts every pause, including one that is never followed by onResume.
        ptimes++;
        pauseStartTime = System.currentTimeMillis();
        Log.i(TAG, "onPause");
    }

    /**
     * Adds the time since the last onPause to pauseTotalTime; if onPause never ran, pauseStartTime
     * is 0 and nothing is added.
     */
    @Override
    public void onResume() {
        resumeTime = System.currentTimeMillis();
        if (pauseStartTime != 0) {
            pauseTotalTime += resumeTime - pauseStartTime;
        }
        Log.i(TAG, "resume (p1-p0)=" + (resumeTime - pauseStartTime) + "" + pauseTotalTime);
    }

    /**
     * Builds the shared property map for the play hits from the session counters and the current
     * PlayInfo. timePosition and dallyTime come in milliseconds and are sent as whole seconds.
     */
    private Map<String, String> generatePlayinfoMaps(int timePosition, int dallyTime) {
        // Net play time is the wall-clock span minus time spent buffering, paused, seeking and
        // preparing. Example: begin 1,000,000, end 1,600,000, buffer 20,000, pause 30,000, seek
        // 5,000, prepare 5,000 gives 540,000 ms.
        long time = playEndTime - playBeginTime - bufferTotalTime - pauseTotalTime - seekTotalTime - prepareTotalTime;

        Map<String, String> pairs = new HashMap<>();
        pairs.put("tvid", tvid);
        pairs.put("meta", getMeta());
        pairs.put("userkey", userkey);
        pairs.put("device", Build.DEVICE);
        pairs.put("chip", Build.HARDWARE);
        pairs.put("osName", "android");
        pairs.put("manufacturer", Build.MANUFACTURER);
        pairs.put("osVersion", Build.VERSION.SDK_INT + "");
        pairs.put("begintime", "" + playBeginTime);
        pairs.put("endtime", "" + playEndTime);
        // Sent in whole seconds with integer division, so the 540,000 ms example becomes "540" and
        // anything under 1,000 ms becomes "0".
        pairs.put("time", "" + time / 1000);


        pairs.put("", "" + pauseTotalTime);
        pairs.put("", "" + bufferTotalTime);
        // Joins the per-stall durations with "#": none gives "0", one gives that value, and
        // ["300","1200"] first builds "#300#1200".
        String buffer_detail = "";
        if (bufferTimeList.size() < 1) {
            buffer_detail = "0";
        } else if (bufferTimeList.size() == 1) {
            buffer_detail = bufferTimeList.get(0);
        } else {
            for (String msg : bufferTimeList) {
                buffer_detail = buffer_detail + "#" + msg;
            }
            // Drops the leading "#" left by the loop, so "#300#1200" becomes "300#1200".
            buffer_detail = buffer_detail.substring(1);
        }
        pairs.put("", buffer_detail);
        pairs.put("", "" + seekTotalTime);
        pairs.put("", "" + prepareTotalTime);
        // Counts of pauses, buffers and seeks since the last resetTime.
        pairs.put("ptimes", ptimes + "");
        pairs.put("btimes", btimes + "");
        pairs.put("stimes", stimes + "");
        pairs.put("", "" + (rxBytesEnd - rxBytesStart));
        pairs.put("", "" + (txBytesEnd - txBytesStart));
        // Null if neither playBegin nor setPlayinfo set it; the map then holds a null value for
        // "enter".
        pairs.put("enter", enter);
        // Milliseconds to seconds with truncation, for example 125,900 becomes "125".
        pairs.put("currentposition", timePosition / 1000 + "");
        pairs.put("duration", dallyTime / 1000 + "");
        // With no PlayInfo the same keys are still filled, with empty strings, so every play hit
        // has a fixed set of fields.
        if (info != null) {
            pairs.put("mVideoId", info.mVideoId);
            pairs.put("mVideoName", info.mVideoName);
            pairs.put("mVideoUrl", info.mVideoUrl);
            pairs.put("mVideoBit", info.mVideoBit);
            pairs.put("", info.mVideoPpv);
            pairs.put("mVideoSite", info.mVideoSite);
            pairs.put("assetType", info.assetType);
            pairs.put("price", info.price);
            pairs.put("index", info.index);
            pairs.put("ADFree", info.adFree);
            pairs.put("", info.cdnOrP2p);
            pairs.put("Channel", info.channel);
            pairs.put("isvip", info.isvip);
            pairs.put("markprice", info.markprice);
        } else {
            pairs.put("mVideoId", "");
            pairs.put("mVideoName", "");
            pairs.put("mVideoUrl", "");
            pairs.put("mVideoBit", "");
            pairs.put("", "");
            pairs.put("mVideoSite", "");
            pairs.put("assetType", "");
            pairs.put("price", "");
            pairs.put("index", "");
            pairs.put("ADFree", "");
            pairs.put("", "");
            pairs.put("Channel", "");
            pairs.put("isvip", "");
            pairs.put("markprice", "");
        }
        return pairs;
    }


    /**
     * Closes a session: take the final traffic reading, stamp the end, send the end adjust hit,
     * stop the timer, then send wasu_play only if the net play time lies in range.
     */
    @Override
    public void playEnd(int timePosition, int dallyTime) {
        // Taken first so the byte delta covers the session up to the end call.
        trafficInfosEnd();
        playEndTime = System.currentTimeMillis();
        Log.i(TAG, "playEnd t0=" + playBeginTime + "" + playEndTime);
        playEndAdjust(timePosition, dallyTime);
        // Stops the P2P timer and, if reporting is on, sends one last traffic report before the
        // counters are cleared.
        endSendDataByTimer();
        // Both timestamps must be set; playBeginTime is 0 when no playBegin preceded this call or
        // after an earlier playEnd already reset it.
        if (playBeginTime != 0 && playEndTime != 0) {
            long time = playEndTime - playBeginTime - bufferTotalTime - pauseTotalTime - seekTotalTime - prepareTotalTime;
            Log.i(TAG, "playEnd playtime=" + time);
            // Accepts only more than 0 and at most 10 * 60 * 60 * 1000 = 36,000,000 ms (ten
            // hours); outside that range nothing is sent and the counters are kept until the next
            // playBegin.
            if (time > 0 && time <= 10 * 60 * 60 * 1000) {
                // The rec_plat consume hit goes out before the wasu_play hit and passes the start
                // and end as epoch seconds, for example 1,600,000 ms becomes "1600".
                if (info != null)
                    consume(info.mVideoId, info.traceid, "" + timePosition, info.price, ""
                                    + playBeginTime / 1000,
                            "" + playEndTime / 1000);
                // Rebuilt here rather than reused from playEndAdjust so that status can be set to
                // "end" on a fresh map.
                Map<String, String> map = generatePlayinfoMaps(timePosition, dallyTime);
                map.put("status", "end");

                UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders
                        .UTCustomHitBuilder
                        ("wasu_play");
                // Event duration is the net play time in milliseconds, not the wall-clock span.
                builder.setDurationOnEvent(time);
                builder.setEventPage(UTPageHitHelper.getInstance().getCurrentPageName());
                builder.setProperties(map);

                Map<String, String> map1 = builder.build();
                UTTracker tracker = UTAnalytics.getInstance().getTrackerByAppkey(appkey);
                long currentTimeMillis = System.currentTimeMillis();
                // Drops this hit if another wasu_play was sent within the last 200 ms, so two end
                // calls in quick succession report only once.
                if (currentTimeMillis - sendPlayDataTime > 200) {
                    Log.i(TAG, "playend senddata=" + map.toString());
                    sendPlayDataTime = System.currentTimeMillis();
                    tracker.send(map1);
                }
                // Clears the counters only after a successful duration check, which also makes a
                // second playEnd fail the begin-time check.
                resetTime();
            } else {
                Log.i(TAG, "time=" + time + "" + bufferTotalTime + "" + pauseTotalTime + "" +
                        seekTotalTime + "" + prepareTotalTime);
            }
        } else {
            Log.i(TAG, "" + playBeginTime + "" + playEndTime);
        }
    }

    /**
     * Zeroes every per-session counter and timestamp, including the traffic readings; it leaves
     * info, enter, the P2P counters and sendPlayDataTime untouched.
     */
    private void resetTime() {
        pauseStartTime = 0;
        resumeTime = 0;
        pauseTotalTime = 0;
        ptimes = 0;

        bufferStartTime = 0;
        bufferEndTime = 0;
        bufferTotalTime = 0;
        btimes = 0;
        // The per-stall list must be cleared too, or the next session's buffer_detail would
        // include older stalls.
        bufferTimeList.clear();

        playBeginTime = 0;
        playEndTime = 0;

        seekStartTime = 0;
        seekEndTime = 0;
        seekTotalTime = 0;
        stimes = 0;

        prepareStartTime = 0;
        prepareEndTime = 0;
        prepareTotalTime = 0;

        rxBytesStart = 0;
        txBytesStart = 0;
        rxBytesEnd = 0;
        txBytesEnd = 0;
    }

    @Override
    public void seekBegin() {
        // Counted on begin, so stimes can exceed the number of seeks that added to seekTotalTime.
        stimes++;
        seekStartTime = System.currentTimeMillis();
        Log.i(TAG, "seekBegin s0=" + seekStartTime);
    }

    @Override
    public void seekEnd() {
        seekEndTime = System.currentTimeMillis();
        // Adds the seek span only when seekBegin stamped a start; otherwise the miss is logged as
        // an error.
        if (seekStartTime != 0) {
            seekTotalTime += seekEndTime - seekStartTime;
        } else {
            Log.e(TAG, "seek 统计丢失一次");
        }
        Log.i(TAG, "seekEnd (s1-s0)=" + (seekEndTime - seekStartTime) + "" + seekTotalTime);
        // Clearing the start makes a repeated seekEnd show up as a missed measurement instead of
        // adding the same span again.
        seekStartTime = 0;
    }

    @Override
    public void prepareBegin() {
        // Unlike seek and buffer, prepare has no counter; only its total time is kept.
        prepareStartTime = System.currentTimeMillis();
        Log.i(TAG, "prepareBegin z0=" + prepareStartTime);
    }

    @Override
    public void prepareEnd() {
        prepareEndTime = System.currentTimeMillis();
        if (prepareStartTime != 0) {
            prepareTotalTime += prepareEndTime - prepareStartTime;
        } else {
            Log.e(TAG, "prepare 统计丢失一次");
        }
        Log.i(TAG, "prepareEnd (z1-z0)=" + (prepareEndTime - prepareStartTime) + "" +
                prepareTotalTime);
        // Cleared for the same reason as in seekEnd: each begin pairs with at most one end.
        prepareStartTime = 0;
    }

    @Override
    public void bufferBegin() {
        // Counted on begin, like stimes.
        btimes++;
        bufferStartTime = System.currentTimeMillis();
        Log.i(TAG, "bufferBegin b0=" + bufferStartTime);
    }

    /**
     * Adds the stall to bufferTotalTime and appends it to bufferTimeList, which feeds
     * buffer_detail.
     */
    @Override
    public void bufferEnd() {
        bufferEndTime = System.currentTimeMillis();
        if (bufferStartTime != 0) {
            long currentBufferTime = bufferEndTime - bufferStartTime;
            // A stall longer than 60 * 60 * 1000 = 3,600,000 ms is stored as 0; 3,599,999 still
            // counts in full.
            if (currentBufferTime > 60 * 60 * 1000) {
                currentBufferTime = 0;
            }
            bufferTotalTime += currentBufferTime;
            // Stored after the cap, so the list and the total always agree.
            bufferTimeList.add("" + currentBufferTime);
        } else {
            Log.e(TAG, "buffer 统计丢失一次");
        }
        Log.i(TAG, "bufferEnd (b1-b0)=" + (bufferEndTime - bufferStartTime) + "" + bufferTotalTime);
        // Cleared so a second bufferEnd without bufferBegin is logged as a miss.
        bufferStartTime = 0;
    }

    @Override
    public void addPageElem(Map<String, String> pageElems) {
        // Writes meta into the caller's map before handing it to UTPageHitHelper, so the caller
        // sees the change.
        pageElems.put("meta", getMeta());
        UTPageHitHelper.getInstance().updatePageProperties(pageElems);
    }

    /**
     * Only a PlayInfo adds video fields; any other PageInfo sends tvid alone, without meta.
     */
    @Override
    public void addPageElem(PageInfo elem) {
        Map<String, String> pairs = new HashMap<>();
        if (elem instanceof PlayInfo) {
            PlayInfo elem1 = (PlayInfo) elem;
            pairs.put("mVideoId", ((PlayInfo) elem).mVideoId);
            pairs.put("mVideoName", elem1.mVideoName);
            pairs.put("mVideoUrl", elem1.mVideoUrl);
            pairs.put("mVideoBit", elem1.mVideoBit);
            pairs.put("", elem1.mVideoPpv);
            pairs.put("mVideoSite", elem1.mVideoSite);
            pairs.put("trace_id", elem1.traceid);
            pairs.put("assetType", elem1.assetType);
            pairs.put("price", elem1.price);
            pairs.put("index", elem1.index);
            pairs.put("meta", getMeta());
        }
        // tvid is added in both cases.
        pairs.put("tvid", tvid);
        UTPageHitHelper.getInstance().updatePageProperties(pairs);
    }

    /**
     * Only the "userkey" key changes anything; other keys are ignored, and a null key throws on
     * equals.
     */
    @Override
    public void setValue(String key, String value) {
        if (key.equals("userkey")) {
            this.userkey = value;
        }
    }

    /**
     * Mirrors setValue: "userkey" returns the stored value and any other key returns null.
     */
    @Override
    public String getValue(String key) {
        if (key.equals("userkey")) {
            return userkey;
        }
        return null;
    }


    @Override
    public void trafficInfosBegin() {
        // 设备启动至今接收流量
        rxBytesStart = TrafficStats.getTotalRxBytes();
        // 设备启动至今发送流量
        txBytesStart = TrafficStats.getTotalTxBytes();
        Log.i(TAG, "" + rxBytesStart + "" + txBytesStart);
    }

    @Override
    public void trafficInfosEnd() {
        // 设备启动至今接收流量
        rxBytesEnd = TrafficStats.getTotalRxBytes();
        // 设备启动至今发送流量
        txBytesEnd = TrafficStats.getTotalTxBytes();
        Log.i(TAG, "" + rxBytesEnd + "" + txBytesEnd);
    }

    /**
     * This and the other rec_plat methods below share a layout: tag "rec_plat", an action name,
     * the item and trace ids, tvid and meta, sent through the default tracker.
     */
    @Override
    public void collect(String itemId, String traceId) {
        UTHitBuilders.UTCustomHitBuilder builder = new
                UTHitBuilders.UTCustomHitBuilder
                ("collect");


        Map<String, String> pairs = new HashMap<>();
        pairs.put("tag", "rec_plat");
        pairs.put("action", "collect");
        pairs.put("item_id", itemId);
        pairs.put("trace_id", traceId);
        pairs.put("tvid", tvid);
        pairs.put("meta", getMeta());
        Log.i(TAG, "collect itemid=" + itemId + ",traceid=" + traceId);

        builder.setProperties(pairs);

        Map<String, String> stringStringMap = builder.build();
        // Default tracker, not the appkey tracker used by the wasu_* hits.
        UTTracker pushTracker = UTAnalytics.getInstance().getDefaultTracker();
        pushTracker.send(stringStringMap);
    }

    /**
     * tvid and userkey joined by the character with code 2; a null userkey turns into the text
     * "null" through string concatenation.
     */
    public String getMeta() {
        return "" + tvid + (char) 2 + "" + getValue("userkey");
    }

    @Override
    public void detailView(String itemId, String traceId) {
        UTHitBuilders.UTCustomHitBuilder builder = new
                UTHitBuilders.UTCustomHitBuilder
                ("detail_view");


        Map<String, String> pairs = new HashMap<>();
        pairs.put("tag", "rec_plat");
        pairs.put("action", "detail_view");
        pairs.put("item_id", itemId);
        pairs.put("trace_id", traceId);
        pairs.put("tvid", tvid);
        pairs.put("meta", getMeta());
        Log.i(TAG, "detailView itemid=" + itemId + ",traceid=" + traceId);

        builder.setProperties(pairs);

        Map<String, String> stringStringMap = builder.build();
        UTTracker pushTracker = UTAnalytics.getInstance().getDefaultTracker();
        pushTracker.send(stringStringMap);
    }

    /**
     * Sends the viewed recommendation list with its ids and trace ids each joined into one string;
     * both arrays must be non-null, or the for-each loop throws.
     */
    @Override
    public void recommendListView(String itemId, String traceId, String[] itemsIds, String[] trackerIds) {
        UTHitBuilders.UTCustomHitBuilder builder = new
                UTHitBuilders.UTCustomHitBuilder
                ("rec_view");


        Map<String, String> pairs = new HashMap<>();
        pairs.put("tag", "rec_plat");
        pairs.put("action", "rec_view");
        pairs.put("item_id", itemId);
        pairs.put("trace_id", traceId);
        pairs.put("tvid", tvid);
        pairs.put("meta", getMeta());
        String itemString = "";
        // Each id is followed by the character with code 1, for example {"a","b"} gives "a", sep,
        // "b", sep before trimming.
        for (String str : itemsIds) {
            itemString += str + (char) 1;
        }
        // Removes the trailing separator; an empty array leaves "" and skips the trim.
        if (itemString.length() > 0) {
            itemString = itemString.substring(0, itemString.length() - 1);
        }
        String traceid = "";
        for (String str : trackerIds) {
            traceid += str + (char) 1;
        }
        if (traceid.length() > 0) {
            traceid = traceid.substring(0, traceid.length() - 1);
        }

        pairs.put("rec_list", itemString);
        pairs.put("rec_item_trace_id", traceid);
        Log.i(TAG, "recommendListView itemid=" + itemId + ",traceid=" + traceId + ",itemString=" +
                "" + itemString + ",itemstracids=" + traceid);

        builder.setProperties(pairs);

        Map<String, String> stringStringMap = builder.build();
        UTTracker pushTracker = UTAnalytics.getInstance().getDefaultTracker();
        pushTracker.send(stringStringMap);

    }


    /**
     * Same list encoding as recommendListView, plus rank_idx for the clicked position; the event
     * name is "itemclick" with action "rec_click".
     */
    @Override
    public void recommendItemClick(String itemId, String traceId, String[] itemsIds, String[]
            trackerIds, String index) {
        UTHitBuilders.UTCustomHitBuilder builder = new
                UTHitBuilders.UTCustomHitBuilder
                ("itemclick");
        Map<String, String> pairs = new HashMap<>();
        pairs.put("tag", "rec_plat");
        pairs.put("action", "rec_click");
        pairs.put("trace_id", traceId);
        String itemString = "";
        for (String str : itemsIds) {
            itemString += str + (char) 1;
        }
        if (itemString.length() > 0) {
            itemString = itemString.substring(0, itemString.length() - 1);
        }
        String traceid = "";
        for (String str : trackerIds) {
            traceid += str + (char) 1;
        }
        if (traceid.length() > 0) {
            traceid = traceid.substring(0, traceid.length() - 1);
        }

        pairs.put("rec_list", itemString);
        pairs.put("rec_item_trace_id", traceid);
        pairs.put("rank_idx", index);
        Log.i(TAG, "itemClick itemid=" + itemId + ",traceid=" + traceId + ",itemString=" +
                "" + itemString + ",itemtracids=" + traceid);

        // item_id, tvid and meta are added after the log line but before setProperties, so they
        // are still sent.
        pairs.put("item_id", itemId);
        pairs.put("tvid", tvid);
        pairs.put("meta", getMeta());

        builder.setProperties(pairs);
        Map<String, String> stringStringMap = builder.build();
        UTTracker pushTracker = UTAnalytics.getInstance().getDefaultTracker();
        pushTracker.send(stringStringMap);
    }

    /**
     * Shares the "itemclick" event name with recommendItemClick and is told apart only by action
     * "click" and the lack of list fields.
     */
    @Override
    public void commonItemClick(String itemId) {
        UTHitBuilders.UTCustomHitBuilder builder = new
                UTHitBuilders.UTCustomHitBuilder
                ("itemclick");
        Map<String, String> pairs = new HashMap<>();
        pairs.put("tag", "rec_plat");
        pairs.put("action", "click");
        Log.i(TAG, "itemClick itemid=" + itemId);

        pairs.put("item_id", itemId);
        pairs.put("tvid", tvid);
        pairs.put("meta", getMeta());

        builder.setProperties(pairs);
        Map<String, String> stringStringMap = builder.build();
        UTTracker pushTracker = UTAnalytics.getInstance().getDefaultTracker();
        pushTracker.send(stringStringMap);
    }

    @Override
    public void view(String itemId) {
        UTHitBuilders.UTCustomHitBuilder builder = new
                UTHitBuilders.UTCustomHitBuilder
                ("view");
        Map<String, String> pairs = new HashMap<>();
        pairs.put("tag", "rec_plat");
        pairs.put("action", "view");
        pairs.put("item_id", itemId);
        pairs.put("tvid", tvid);
        pairs.put("meta", getMeta());
        Log.i(TAG, "view itemid=" + itemId);

        builder.setProperties(pairs);

        Map<String, String> stringStringMap = builder.build();
        UTTracker pushTracker = UTAnalytics.getInstance().getDefaultTracker();
        pushTracker.send(stringStringMap);
    }

    /**
     * finishPlayTime is sent as "real_pay", price only goes to the log, mark_price is always empty
     * and total_num always "1".
     */
    @Override
    public void consume(String mVideoId, String trackId, String
            finishPlayTime, String price, String playBeginTime, String playEndTime) {
        UTHitBuilders.UTCustomHitBuilder builder = new
                UTHitBuilders.UTCustomHitBuilder
                ("consume");
        Map<String, String> pairs = new HashMap<>();
        pairs.put("tag", "rec_plat");
        pairs.put("action", "consume");
        pairs.put("item_id", mVideoId);
        pairs.put("trace_id", trackId);
        pairs.put("action_type", "passive");
        pairs.put("mark_price", "");
        pairs.put("real_pay", finishPlayTime);
        pairs.put("total_num", "1");
        pairs.put("start_time", playBeginTime);
        pairs.put("end_time", playEndTime);
        pairs.put("tvid", tvid);
        pairs.put("meta", getMeta());
        Log.i(TAG, "consume itemid=" + mVideoId + ",traceid=" + trackId + ",playtime=" + finishPlayTime
                + ",price=" + price + ",begintime=" + playBeginTime + ",endtime=" + playEndTime);

        builder.setProperties(pairs);


        Map<String, String> stringStringMap = builder.build();
        UTTracker pushTracker = UTAnalytics.getInstance().getDefaultTracker();
        pushTracker.send(stringStringMap);

    }

    /**
     * Sends the query and the result ids joined with the character with code 1, in the same way as
     * the recommendation lists; searchItemIds must be non-null.
     */
    @Override
    public void search(String searchStr, String[] searchItemIds) {
        UTHitBuilders.UTCustomHitBuilder builder = new
                UTHitBuilders.UTCustomHitBuilder
                ("search");
        Map<String, String> pairs = new HashMap<>();
        pairs.put("tag", "rec_plat");
        pairs.put("action", "search");
        pairs.put("query", searchStr);
        pairs.put("tvid", tvid);
        pairs.put("meta", getMeta());
        String itemString = "";
        for (String str : searchItemIds) {
            itemString += str + (char) 1;
        }
        if (itemString.length() > 0) {
            itemString = itemString.substring(0, itemString.length() - 1);
        }
        pairs.put("search_res_list", itemString);
        Log.i(TAG, "search str=" + searchStr + ",itemlist=" + itemString);

        builder.setProperties(pairs);

        Map<String, String> stringStringMap = builder.build();
        UTTracker pushTracker = UTAnalytics.getInstance().getDefaultTracker();
        pushTracker.send(stringStringMap);
    }

    /**
     * Like search, plus the clicked item and its rank; the result list is joined before it is
     * added to the map.
     */
    @Override
    public void searchClick(String searchStr, String searchItemId, String index, String[]
            searchItemIds) {
        UTHitBuilders.UTCustomHitBuilder builder = new
                UTHitBuilders.UTCustomHitBuilder
                ("searchClick");
        Map<String, String> pairs = new HashMap<>();
        pairs.put("tag", "rec_plat");
        pairs.put("action", "search_click");
        pairs.put("query", searchStr);
        pairs.put("item_id", searchItemId);
        pairs.put("rank_idx", index);
        pairs.put("tvid", tvid);
        pairs.put("meta", getMeta());
        String itemString = "";
        for (String str : searchItemIds) {
            itemString += str + (char) 1;
        }
        if (itemString.length() > 0) {
            itemString = itemString.substring(0, itemString.length() - 1);
        }
        Log.i(TAG, "searchClick str=" + searchStr + "itemid=" + searchItemId + "index=" + index + ",items=" + itemString);
        pairs.put("search_res_list", itemString);

        builder.setProperties(pairs);

        Map<String, String> stringStringMap = builder.build();
        UTTracker pushTracker = UTAnalytics.getInstance().getDefaultTracker();
        pushTracker.send(stringStringMap);
    }

    /**
     * Sends the caller's JSON text under "log" in a wasu_log hit; tvid here comes from the tv_id
     * argument, not the field.
     */
    @Override
    public void uploadLog(String type, String tv_id, String jsonString) {
        Log.i(TAG, "uploadLog");
        Map<String, String> pairs = new HashMap<>();
        pairs.put("type", type);
        pairs.put("tvid", tv_id);
        pairs.put("log", jsonString);
        pairs.put("tvid", tv_id);
        pairs.put("meta", getMeta());
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("wasu_log");
        builder.setDurationOnEvent(0);
        builder.setEventPage(UTPageHitHelper.getInstance().getCurrentPageName());
        builder.setProperties(pairs);
        Map<String, String> map = builder.build(); //调用build，增加控制指令
        UTAnalytics.getInstance().getTrackerByAppkey(appkey).send(map);
        Log.i(TAG, "uploadLog");
    }

    /**
     * Sends a wasu_playerror hit with the two error values, an extra value and the current video's
     * fields; not part of the overridden interface methods.
     */
    public void playerError(String error1, String error2, String extend1) {
        Log.i(TAG, "playError send begin");
        Map<String, String> pairs = new HashMap<>();
        pairs.put("tvid", tvid);
        pairs.put("error1", error1);
        pairs.put("error2", error2);
        pairs.put("extend1", extend1);
        pairs.put("meta", getMeta());
        // Same null fallback as generatePlayinfoMaps, without isvip and markprice.
        if (info != null) {
            pairs.put("mVideoId", info.mVideoId);
            pairs.put("mVideoName", info.mVideoName);
            pairs.put("mVideoUrl", info.mVideoUrl);
            pairs.put("mVideoBit", info.mVideoBit);
            pairs.put("", info.mVideoPpv);
            pairs.put("mVideoSite", info.mVideoSite);
            pairs.put("assetType", info.assetType);
            pairs.put("price", info.price);
            pairs.put("index", info.index);
            pairs.put("ADFree", info.adFree);
            pairs.put("", info.cdnOrP2p);
            pairs.put("Channel", info.channel);
        } else {
            pairs.put("mVideoId", "");
            pairs.put("mVideoName", "");
            pairs.put("mVideoUrl", "");
            pairs.put("mVideoBit", "");
            pairs.put("", "");
            pairs.put("mVideoSite", "");
            pairs.put("assetType", "");
            pairs.put("price", "");
            pairs.put("index", "");
            pairs.put("ADFree", "");
            pairs.put("", "");
            pairs.put("Channel", "");
        }
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("wasu_playerror");
        builder.setDurationOnEvent(0);
        builder.setEventPage(UTPageHitHelper.getInstance().getCurrentPageName());
        builder.setProperties(pairs);
        Map<String, String> map = builder.build(); //调用build，增加控制指令
        UTAnalytics.getInstance().getTrackerByAppkey(appkey).send(map);
        Log.i(TAG, "playError send end");
    }

    /**
     * Reports a home-screen item click with page number, page name, position and item id through
     * the appkey tracker.
     */
    @Override
    public void homeItemClick(int paggNum, String pageName, String index, String mVideoId,
                              String itemName) {
        Log.i(TAG, "homeItemClick pagenum=" + paggNum + ",pagename=" + pageName +
                ",position=" + index + ",item_id=" + mVideoId + ",itemname=" + itemName);
        Map<String, String> pairs = new HashMap<>();
        pairs.put("pagenum", paggNum + "");
        pairs.put("pagename", pageName);
        pairs.put("position", index);
        pairs.put("item_id", mVideoId);
        pairs.put("item_name", itemName);
        pairs.put("tvid", tvid);
        pairs.put("meta", getMeta());
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("homeitem_click");
        builder.setDurationOnEvent(0);
        builder.setEventPage(UTPageHitHelper.getInstance().getCurrentPageName());
        builder.setProperties(pairs);
        Map<String, String> map = builder.build(); //调用build，增加控制指令
        UTAnalytics.getInstance().getTrackerByAppkey(appkey).send(map);
        Log.i(TAG, "homeItemClick pagenum=" + paggNum + ",pagename=" + pageName +
                ",positon=" + index + ",itemid=" + mVideoId + ",itemname=" + itemName);
    }

    /**
     * 栏目位置
     *
     * @param columnName
     * @param itemName
     * @param index
     */
    @Override
    public void columnClick(String columnName, String itemName, String index) {
        // Unlike most wasu events, column_click carries no meta field.
        Log.i(TAG, "columnClick column_name=" + columnName + ",itemname=" + itemName + ",itemid=" + index);
        Map<String, String> pairs = new HashMap<>();
        pairs.put("tvid", tvid);
        pairs.put("column_name", columnName);
        pairs.put("itemname", itemName);
        pairs.put("itemid", index);
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("column_click");
        builder.setDurationOnEvent(0);
        builder.setEventPage(UTPageHitHelper.getInstance().getCurrentPageName());
        builder.setProperties(pairs);
        Map<String, String> map = builder.build(); //调用build，增加控制指令
        UTAnalytics.getInstance().getTrackerByAppkey(appkey).send(map);
        Log.i(TAG, "columnClick column_name=" + columnName + ",itemname=" + itemName + ",itemid=" + index);
    }

    /**
     * 详情页点击
     *
     * @param contentName
     * @param index
     * @param mVideoId
     * @param position
     */
    @Override
    public void detailClick(String contentName, String index, String mVideoId, String position) {
        Log.i(TAG, "detailClick content_name=" + contentName + ",content_id=" + index + ",ppvpath=" + mVideoId + ",position=" + position);
        Map<String, String> pairs = new HashMap<>();
        pairs.put("tvid", tvid);
        pairs.put("content_name", contentName);
        pairs.put("content_id", index);
        pairs.put("ppvpath", mVideoId);
        pairs.put("position", position);
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("detail_click");
        builder.setDurationOnEvent(0);
        builder.setEventPage(UTPageHitHelper.getInstance().getCurrentPageName());
        builder.setProperties(pairs);
        Map<String, String> map = builder.build(); //调用build，增加控制指令
        UTAnalytics.getInstance().getTrackerByAppkey(appkey).send(map);
        Log.i(TAG, "detailClick content_name=" + contentName + ",content_id=" + index + ",ppvpath=" + mVideoId + ",position=" + position);
    }

    /**
     * 页面停留时长
     */
    private long pageViewStartTime = 0;
    private String pageViewType;

    @Override
    public void pageViewStart(String page_type) {
        // Records when the page opened and which type it was; pageViewEnd only sends if it gets
        // back the same type.
        pageViewStartTime = new Date().getTime();
        // A null type is stored as "", so the equals in pageViewEnd cannot hit a null receiver
        // once this has run.
        pageViewType = page_type == null ? "" : page_type;
    }

    /**
     * Sends a pageview hit with the time spent since pageViewStart, then clears the start so each
     * start is reported once.
     */
    @Override
    public void pageViewEnd(String page_type, String page_extra, String page_name) {
        long pageViewStartTime1 = new Date().getTime();
        // Returns early on no start, a non-positive span, a null page_name or a type mismatch. The
        // start-time check runs first, so pageViewType is not read before any pageViewStart.
        if (pageViewStartTime == 0 || pageViewStartTime1 == 0 || pageViewStartTime1 <= pageViewStartTime
                || page_name == null || !pageViewType.equals(page_type)) {
            Log.i(TAG, "pageViewEnd error！");
            return;
        }
        // View time in milliseconds, for example 5,000 if the page stayed open five seconds.
        long timeLog = pageViewStartTime1 - pageViewStartTime;
        Log.i(TAG, "pageViewEnd page_type=" + page_type + "" + page_extra + ",pageViewStartTime=" + pageViewStartTime + ",endTime=" + pageViewStartTime1 + ",View_time=" + timeLog);
        Map<String, String> pairs = new HashMap<>();
        pairs.put("tvid", tvid);
        pairs.put("page_type", page_type);
        pairs.put("", page_extra);
        pairs.put("page_name", page_name);
        pairs.put("View_time", timeLog + "");

        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("pageview");
        builder.setDurationOnEvent(0);
        builder.setEventPage(UTPageHitHelper.getInstance().getCurrentPageName());
        builder.setProperties(pairs);
        Map<String, String> map = builder.build(); //调用build，增加控制指令
        UTAnalytics.getInstance().getTrackerByAppkey(appkey).send(map);
        Log.i(TAG, "pageViewEnd page_type=" + page_type + "" + page_extra + ",page_name=" + page_name + ",pageViewStartTime=" + pageViewStartTime + ",endTime=" + pageViewStartTime1 + ",View_time=" + timeLog);
        // Clearing both values makes a repeated pageViewEnd fail the start-time check.
        pageViewStartTime = 0;
        pageViewType = "";
    }

    /**
     * Same pageview hit as pageViewEnd, but with a time the caller supplies; only 0 is rejected,
     * so a negative time is still sent.
     */
    @Override
    public void pageViewWithTime(String page_type, String page_extra, String page_name, long time) {
        if (time == 0 || page_name == null
                ) {
            Log.i(TAG, "pageViewWithTime error！");
            return;
        }
        Log.i(TAG, "pageViewWithTime page_type=" + page_type + "" + page_extra + ",time=" + time);
        Map<String, String> pairs = new HashMap<>();
        pairs.put("tvid", tvid);
        pairs.put("page_type", page_type);
        pairs.put("", page_extra);
        pairs.put("page_name", page_name);
        pairs.put("View_time", time + "");

        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("pageview");
        builder.setDurationOnEvent(0);
        builder.setEventPage(UTPageHitHelper.getInstance().getCurrentPageName());
        builder.setProperties(pairs);
        Map<String, String> map = builder.build(); //调用build，增加控制指令
        UTAnalytics.getInstance().getTrackerByAppkey(appkey).send(map);
        Log.i(TAG, "pageViewWithTime page_type=" + page_type + "" + page_extra + ",time=" + time);
    }

    /**
     * Reports a click on a hot item with its name, position and item data through the appkey
     * tracker.
     */
    @Override
    public void hot_Click(String hot_name, String position, String itemname, String itemid) {
        Log.i(TAG, "hot_Click tv_id = " + tvid + ",hot_name=" + hot_name + ",position=" + position + ",itemname=" + itemname + ",itemid=" + itemid);
        Map<String, String> pairs = new HashMap<>();
        pairs.put("tvid", tvid);
        pairs.put("hot_name", hot_name);
        pairs.put("position", position);
        pairs.put("itemname", itemname);
        pairs.put("itemid", itemid);

        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("hot_click");
        builder.setDurationOnEvent(0);
        builder.setEventPage(UTPageHitHelper.getInstance().getCurrentPageName());
        builder.setProperties(pairs);
        Map<String, String> map = builder.build(); //调用build，增加控制指令
        UTAnalytics.getInstance().getTrackerByAppkey(appkey).send(map);
        Log.i(TAG, "hot_Click tv_id = " + "tvid" + ",hot_name=" + hot_name + ",position=" + position + ",itemname=" + itemname + ",itemid=" + itemid);
    }

    /**
     * Reports a click on a special item with type, page name, item name and position.
     */
    @Override
    public void spec_Click(String type, String page_name, String item_name, String position) {
        Log.i(TAG, "spec_Click tv_id = " + tvid + ",type=" + type + ",page_name=" + page_name + ",itemname=" + item_name);
        Map<String, String> pairs = new HashMap<>();
        pairs.put("tvid", tvid);
        pairs.put("type", type);
        pairs.put("page_name", page_name);
        pairs.put("item_name", item_name);
        pairs.put("position", position);

        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("spec_click");
        builder.setDurationOnEvent(0);
        builder.setEventPage(UTPageHitHelper.getInstance().getCurrentPageName());
        builder.setProperties(pairs);
        Map<String, String> map = builder.build(); //调用build，增加控制指令
        UTAnalytics.getInstance().getTrackerByAppkey(appkey).send(map);
        Log.i(TAG, "spec_Click tv_id = " + tvid + ",type=" + type + ",page_name=" + page_name + ",itemname=" + item_name);
    }

    @Override
    public void ad_play(String adtype, String adtype2, String ads_playtime, String
            content_name, String content_id) {
        Log.i(TAG, "ad_play adtype = " + adtype + "" + adtype2 + ",ads_playtime=" + ads_playtime + ",content_name=" + content_name + ",content_id=" + content_id);
        Map<String, String> pairs = new HashMap<>();
        pairs.put("tvid", tvid);
        pairs.put("adtype", adtype);
        pairs.put("", adtype2);
        pairs.put("ads_playtime", ads_playtime);
        pairs.put("content_name", content_name);
        pairs.put("content_id", content_id);
        // The shared helper sets a zero duration and the current page, like the inline builders
        // above.
        trackerSend(pairs, "ad_play");
        Log.i(TAG, "ad_play adtype = " + adtype + "" + adtype2 + ",ads_playtime=" + ads_playtime + ",content_name=" + content_name + ",content_id=" + content_id);
    }

    @Override
    public void update(boolean isUpdateSuccess, String url, String new_version, String Info1,
                       String Info2, String Info3) {
        Log.i(TAG, "update isUpdateSuccess = " + isUpdateSuccess + ",url=" + url + ",new_version=" + new_version + ",Info1=" + Info1 + " ,Info2=" + Info2 + " ,Info3=" + Info3);
        // The boolean is sent as the text "success" or "fail".
        String status = isUpdateSuccess ? "success" : "fail";
        Map<String, String> pairs = new HashMap<>();
        pairs.put("tvid", tvid);
        pairs.put("status", status);
        pairs.put("url", url);
        pairs.put("new_version", new_version);
        pairs.put("Info1", Info1);
        pairs.put("Info2", Info2);
        pairs.put("Info3", Info3);
        trackerSend(pairs, "update");
        Log.i(TAG, "update isUpdateSuccess = " + isUpdateSuccess + ",url=" + url + ",new_version=" + new_version + ",Info1=" + Info1 + " ,Info2=" + Info2 + " ,Info3=" + Info3);
    }

    /**
     * Time of the last wasu_play send, used by playEnd to skip a second send within 200 ms.
     */
    long sendPlayDataTime = 0;

    /**
     * The second parameter is the event name for whichever hit calls it, whether ad_play or
     * update.
     */
    private void trackerSend(Map<String, String> pairs, String ad_play) {
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(ad_play);
        builder.setDurationOnEvent(0);
        builder.setEventPage(UTPageHitHelper.getInstance().getCurrentPageName());
        builder.setProperties(pairs);
        Map<String, String> map = builder.build(); //调用build，增加控制指令
        UTAnalytics.getInstance().getTrackerByAppkey(appkey).send(map);
    }



    /**
     * Must be set before playBegin for the timed report to start, because startSendDataByTimer
     * returns early while it is null.
     */
    public void setP2PCallback(StreamDataCallback p2pCallback) {
        this.p2pCallback = p2pCallback;
    }

    /**
     * Empty: state changes are not reported.
     */
    @Override
    public void onStateChanged() {

    }

    /**
     * Takes baseline readings of the app's received bytes and the three P2P counters, then starts
     * a daemon Timer that calls SendSingleData every five minutes. The first report therefore
     * covers the growth since playBegin.
     */
    public void startSendDataByTimer() {
        if (!SEND_DATA_OPEN) {
            return;
        }
        if (p2pCallback == null) {
            Log.e(TAG, "");
            return;
        }
        // Non-zero from here on marks timed reporting as active for SendSingleData.
        p2pDataSendTime = System.currentTimeMillis();

        // Received bytes for this app's uid only, unlike the device-wide totals in
        // trafficInfosBegin.
        alldata = TrafficStats.getUidRxBytes(app.getApplicationInfo().uid);
        cdnData = p2pCallback.getCDNData();
        p2pUploadData = p2pCallback.getP2PUpLoadData();
        p2pLoadData = p2pCallback.getP2PLoadData();

        // The true argument makes the timer thread a daemon, so it does not keep the process
        // alive. SendSingleData runs on that thread and shares the counter fields with the
        // caller's thread.
        timer = new Timer(true);
        // The first run comes after SENDDATA_DURATION and then every SENDDATA_DURATION, so a
        // session shorter than five minutes only gets the final report from endSendDataByTimer.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.i(TAG, "Timer run");
                SendSingleData();
            }
        }, SENDDATA_DURATION, SENDDATA_DURATION);
    }

    /**
     * Does nothing if no timer is running; otherwise it cancels the timer, sends a final report
     * when reporting is on, and zeroes the baselines.
     */
    public void endSendDataByTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            // The timer is already cancelled here, so switching reporting off during playback
            // still stops it.
            if (!SEND_DATA_OPEN) {
                return;
            }
            // Runs before the baselines are zeroed, since it needs them to compute the last delta.
            SendSingleData();
            p2pDataSendTime = 0;
            cdnData = 0;
            p2pLoadData = 0;
            p2pUploadData = 0;
            alldata = 0;
        }
    }

    /**
     * Builds one traffic report. Each counter's growth since the last report is divided by the
     * elapsed minutes, and each baseline is then moved to the current reading.
     */
    private void SendSingleData() {
        Map<String, String> pairs = new HashMap<>();
        pairs.put("tvid", tvid);
        // Video fields are added only when a PlayInfo exists; without one the hit carries just
        // tvid and meta.
        if (info != null) {
            pairs.put("mVideoId", info.mVideoId);
            pairs.put("mVideoName", info.mVideoName);
            pairs.put("mVideoBit", info.mVideoBit);
            pairs.put("assetType", info.assetType);
        }
        pairs.put("meta", getMeta());
        pairs.put("", "");
        pairs.put("p2pType", "");


        // If reporting has become inactive, the callback is gone or the switch is off, it stops
        // the timer and clears the baselines instead of sending.
        if (p2pDataSendTime == 0 || p2pCallback == null || !SEND_DATA_OPEN) {
            if (timer != null) {
                timer.cancel();
                timer = null;
                p2pDataSendTime = 0;
                cdnData = 0;
                p2pLoadData = 0;
                p2pUploadData = 0;
                alldata = 0;
            }
            return;
        }

        // Elapsed time is rounded to the nearest minute by adding 30,000 ms before the integer
        // division: 299,000 ms gives 329,000 / 60,000 = 5.
        long currentTime = System.currentTimeMillis();
        // 按分钟四舍五入，至少1分钟
        long totalMinutes = (currentTime - p2pDataSendTime + 30 * 1000) / (60 * 1000);
        // Keeps the divisor at least 1, for example 20,000 ms rounds to 0 and becomes 1, so a
        // quick final report cannot divide by zero.
        if (totalMinutes < 1) {
            totalMinutes = 1;
        }
        // Moves the reference time before the deltas, so the next report measures from now.
        p2pDataSendTime = currentTime;

        // Per-minute P2P download, for example growth of 10,000,000 bytes over 5 minutes gives
        // "2000000". The baseline is then updated with a second call to the callback.
        String dataLoad = (p2pCallback.getP2PLoadData() - p2pLoadData) / totalMinutes + "";
        p2pLoadData = p2pCallback.getP2PLoadData();

        String dataUpload = (p2pCallback.getP2PUpLoadData() - p2pUploadData) / totalMinutes + "";
        p2pUploadData = p2pCallback.getP2PUpLoadData();

        String dataCDN = (p2pCallback.getCDNData() - cdnData) / totalMinutes + "";
        cdnData = p2pCallback.getCDNData();

        // Per-minute growth of this app's received bytes, sent as usedAvg.
        String data_all = (TrafficStats.getUidRxBytes(app.getApplicationInfo().uid) - alldata) / totalMinutes + "";
        alldata = TrafficStats.getUidRxBytes(app.getApplicationInfo().uid);
        // If any counter went down, giving a negative average, the hit is dropped. The baselines
        // have already been moved, so the next report starts from the new readings.
        if (dataLoad.startsWith("-") || dataUpload.startsWith("-") || dataCDN.startsWith("-") || data_all.startsWith("-")) {
            Log.e(TAG, "定时统计的数据有误，不发送 dataload_p2p=" + dataLoad + ",dataupload_p2p=" + dataUpload + "" + dataCDN + ",data_all=" + data_all);
            return;
        }
        pairs.put("", dataLoad);
        pairs.put("", dataUpload);
        pairs.put("", dataCDN);
        pairs.put("shareNum", p2pCallback.getP2PShareNum());
        pairs.put("usedMinutes", totalMinutes + "");
        pairs.put("usedAvg", data_all);

        // Send time is the local reference time plus the NTP offset; with no offset received it is
        // plain device time.
        java.sql.Date date = new java.sql.Date(p2pDataSendTime + offsettime);
        // Formatted in the device's default time zone and locale, to the second.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        pairs.put("sendtime", sdf.format(date));
        Log.i(TAG, "startSendDataByTimer senddata=" + pairs.toString());

        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("send_data");
        // Unlike the other hits, the duration here is in minutes, not milliseconds.
        builder.setDurationOnEvent(totalMinutes);
        builder.setEventPage(UTPageHitHelper.getInstance().getCurrentPageName());
        builder.setProperties(pairs);
        Map<String, String> map = builder.build(); //调用build，增加控制指令
        UTAnalytics.getInstance().getTrackerByAppkey(appkey).send(map);
    }

    /**
     * Supplies cumulative byte counters for P2P download, P2P upload and CDN download, plus a
     * share count passed on as text. The reports take differences between calls, so the counters
     * are expected to only grow.
     */
    public static interface StreamDataCallback {
        long getCDNData();

        long getP2PLoadData();

        long getP2PUpLoadData();

        String getP2PShareNum();
    }

    /**
     * Sets the video and entry without touching the counters, timestamps or timer, unlike
     * playBegin.
     */
    public void setPlayinfo(PlayInfo info, String enter) {
        this.info = info;
        this.enter = enter;
    }

    /**
     * Read by startSendDataByTimer, endSendDataByTimer and SendSingleData, so turning it off
     * during playback makes the next timer tick cancel the timer.
     */
    public void setP2pDataSend(boolean send) {
        SEND_DATA_OPEN = send;
    }
}
