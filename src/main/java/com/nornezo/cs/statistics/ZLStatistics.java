/*
 * Reports page views and video playback events to a statistics server as GET requests. The public
 * page and play methods take the title and ref from the stored ZLTitleModel and pass them through
 * small senders to sendEvent. sendEvent puts a placeholder token in each empty field, URL-encodes
 * the titles and name, builds the query string and hands it to DataFetchModule. The singleton
 * remembers the last paused layout, offset and resource so that a later resume can send them
 * again. Every method that reads the model sends nothing until setZlTitleModel has stored a
 * non-null model.
 */
package com.nornezo.cs.statistics;

import android.text.TextUtils;

import com.nornezo.authsdk.AuthSDK;
import com.nornezo.cs.model.ZLTitleModel;
import com.nornezo.cs.utils.CurrencyUtils;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.log.WLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class ZLStatistics {

    private static final String TAG = "ZLStatistics";
    public static boolean isZlStatistics=false;

    private static ZLStatistics instance;
    /**
     * Loaded in getInstance and shared as the deviceid parameter of every event URL.
     */
    private static String deviceId;
    /**
     * Set only by the no-argument resumePlay, so that the next resume check sends even when the
     * offset has not changed.
     */
    private boolean resumePending;
    /**
     * These three fields hold the last values given to pausePlay, which resumePlay() sends again;
     * stopPlay clears them.
     */
    private String screenSize;
    /**
     * Also the duplicate check for startPlay. It starts at 0, so startPlay with duration 0 on a
     * fresh instance sends nothing.
     */
    private long offset;
    private String resourceName;
    private ZLTitleModel zlTitleModel=null;


    public static ZLStatistics getInstance() {
        if (null == instance) {
            instance = new ZLStatistics();
        }
        // Retried on every call while still null, so a null result from getLocalMac is not kept
        // for good.
        if (null == deviceId) {
            deviceId = CurrencyUtils.getLocalMac();
        }

        return instance;
    }

    public ZLTitleModel getZlTitleModel() {
        return zlTitleModel;
    }

    public void setZlTitleModel(ZLTitleModel zlTitleModel) {
        this.zlTitleModel = zlTitleModel;
    }

    /**
     * Sends page_view with the given title and the model's title as ref.
     */
    public void enterPage(String currentTitle) {
        if(zlTitleModel!=null){
            enterPage(currentTitle,zlTitleModel.getTitle());
        }
    }

    public void leavePage() {
        if(zlTitleModel!=null){
            leavePage(zlTitleModel.getTitle(),zlTitleModel.getRef());
        }
    }



    public void startPlay(String videoLayout, long duration, final String urlString) {
        // Filters out repeats: two calls with duration 5000 send one play event. The offset is
        // updated even without a model.
        if (offset != duration) {
            offset = duration;
            if(zlTitleModel!=null){
                sendPlay(zlTitleModel.getTitle(), zlTitleModel.getRef(), videoLayout, duration, urlString);
            }
        }
    }

    public void resumePlay() {
        // Forces the overload below to send, even though it receives the same offset that
        // pausePlay stored.
        resumePending = true;
        resumePlay(screenSize, offset, resourceName);
    }

    public void resumePlay(String videoLayout, long duration, final String urlString) {
        // Sends when forced or when the duration differs from the stored offset; this method does
        // not change the offset.
        if (resumePending || offset != duration) {
            if(zlTitleModel!=null){
                sendResume(zlTitleModel.getTitle(), zlTitleModel.getRef(), videoLayout, duration, urlString);
            }
            // Cleared even when no model is set, so a forced resume fires at most once.
            resumePending = false;
        }
    }

    public void pausePlay(String videoLayout, long duration, final String urlString) {
        // Stored before sending, whether or not a model is set, so that resumePlay() can send them
        // again.
        screenSize = videoLayout;
        offset = duration;
        resourceName = urlString;
        if(zlTitleModel!=null){
            sendPause(zlTitleModel.getTitle(), zlTitleModel.getRef(), videoLayout, duration, urlString);
        }
    }

    public void stopPlay(String videoLayout, long duration, final String urlString) {
        screenSize = null;
        // -1 differs from every non-negative duration, so the next startPlay always passes the
        // repeat check.
        offset = -1;
        resourceName = null;
        if(zlTitleModel!=null){
            sendStop(zlTitleModel.getTitle(), zlTitleModel.getRef(), videoLayout, duration, urlString);
        }
    }

    public void enterPage(String currentTitle,String ref) {
        // If the title is null and a model exists, the model's title is used instead.
        sendPageLog("page_view", currentTitle == null && zlTitleModel != null ? getZlTitleModel().getTitle() : currentTitle, ref);
    }

    public void leavePage(String currentTitle,String ref) {
        sendPageLog("page_end", currentTitle, ref);
    }

    private void sendPlay(String currentTitle, String previousTitle, String videoLayout, long duration, final String urlString) {
        sendEvent("play", currentTitle, previousTitle, duration, videoLayout, null, null, null, urlString);
    }

    private void sendPause(String currentTitle, String previousTitle, String videoLayout, long duration, final String urlString) {
        sendEvent("pause", currentTitle, previousTitle, duration, videoLayout, null, null, null, urlString);
    }

    private void sendResume(String currentTitle, String previousTitle, String videoLayout, long duration, final String urlString) {
        sendEvent("resume", currentTitle, previousTitle, duration, videoLayout, null, null, null, urlString);
    }

    private void sendStop(String currentTitle, String previousTitle, String videoLayout, long duration, final String urlString) {
        sendEvent("stop", currentTitle, previousTitle, duration, videoLayout, null, null, null, urlString);
    }

    /**
     * 发送统计
     *
     * @param type        日志类型标识
     * @param currentTitle  当前页面标题
     * @param previousTitle 上一个页面标题
     * @param duration    视频播放的偏移量
     * @param videoLayout    屏幕大小
     * @param channelName 频道名称
     * @param vendor      当前手机的厂商信息
     * @param deviceModel   当前手机的型号
     * @param urlString   资源名称
     */
    private void sendEvent(final String type, String currentTitle, String previousTitle, long duration, String videoLayout, String channelName, String vendor, String deviceModel, String urlString) {

        WLog.d(TAG, "日志类型标识: " + type + "  当前页面标题:" + currentTitle + " 上一个页面标题:" + previousTitle + " 视频播放的偏移量:" + duration + " 屏幕大小:" + videoLayout + " 资源名称:" + urlString);
        String tvId = AuthSDK.getInstance().getValue("tvid");
        String screen;
        String name;
        String offset;
        String tag;

        // An empty tvid from AuthSDK becomes a placeholder token, in the same way as the empty
        // fields below.
        if (TextUtils.isEmpty(tvId)) {
            tvId = "__TYPE__";
        }
        // The duration arrives in milliseconds and is sent in whole seconds: 65400 becomes "65".
        // Negative values, such as the -1 that page logs pass, become a placeholder.
        if (duration >= 0) {
            offset = String.valueOf(duration / 1000);

        } else {
            offset = "__OFFSET__";
        }


        if (TextUtils.isEmpty(videoLayout)) {
            screen = "__WxH__";
        } else {
            screen = videoLayout;
        }
        // Every caller in this class passes null for channelName, vendor and deviceModel, so these
        // three are always sent as placeholders.
        if (TextUtils.isEmpty(channelName)) {
            tag = "__TAG__";
        } else {
            tag = channelName;
        }

        if (TextUtils.isEmpty(vendor)) {

            vendor = "__VENDOR__";
        }

        if (TextUtils.isEmpty(deviceModel)) {
            deviceModel = "__MODEL__";
        }

        if (TextUtils.isEmpty(urlString)) {
            name = "__NAME__";
        } else {
            name = urlString;
        }


        // Only the two titles and the name are URL-encoded; screen, tag, vendor and model go into
        // the query string as they are.
        try {
            currentTitle = URLEncoder.encode(currentTitle, "UTF-8");
            previousTitle = URLEncoder.encode(previousTitle, "UTF-8");
            name = URLEncoder.encode(name, "UTF-8");


        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            e.printStackTrace();
        }
        WLog.i(TAG, "zl: " + deviceId);

        // The time is sent in Unix seconds, and each value becomes one query parameter of the GET
        // URL.
        String urlText="http://ottauto.datanote.cn.jikedata.com/?channel=wasu&action="+type+"&deviceid="+deviceId+"&time="+System.currentTimeMillis()/1000+"&name="+name+
                "&offset="+offset+"&page="+currentTitle+"&ref="+previousTitle+"&size="+screen+"&vendor="+vendor+"&model="+deviceModel+"&type="+tvId+"&tag="+tag;

        fetchRemoteLog(urlText);

    }

    /**
     * 当进入界面或者离开界面时，向服务器发送请求
     *
     * @param type        日志类型标识
     * @param currentPage  当前页面标题
     * @param refPage 上一个页面标题
     */
    private void sendPageLog(String type, String currentPage, String refPage) {
        // Page logs carry no offset, layout or resource, so sendEvent turns the -1 and the nulls
        // into placeholders.
        sendEvent(type, currentPage, refPage, -1, null, null, null, null, null);
    }

    /**
     * 发送统计
     */
    private void fetchRemoteLog(String url) {
        // The request is sent asynchronously through DataFetchModule, and its callback goes to
        // handleFetchResult.
        DataFetchModule.getInstance().fetchJsonGet(url, (status, message, result) -> handleFetchResult(status, message, result));
    }

    private static void handleFetchResult(int status, String message, JSONObject data) {

    }

}
