/*
 * Turns app events (load, registration, playback start and end, page views and several click
 * kinds) into flat JSON objects and hands them to MANApiRawEditionUpload on a two-thread pool.
 * Every event carries tvId, siteId and appVersion and goes to the URL RestfulInfo returns for its
 * kind. Playback is stateful: playstart stores the PlayInfo and resets the buffer counter and
 * session start, BufferEnd counts buffering ends, and play reports and clears that count, so play
 * must follow playstart.
 */
package com.nornezo.statistics.restful;

import android.text.TextUtils;
import android.util.Log;

import com.nornezo.statistics.PlayInfo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络数据上传工具
 */
public class RestfulUpload implements RestfulInterface {
    String logTag = "RestfulUpload";
    String userKey;
    String tvId;

    RestfulInfo info;
    MANApiRawEditionUpload uploader;
    ExecutorService executor;

    public RestfulUpload(RestfulInfo info, String tvId, String userKey){
        // Null ids become "", so tvId and userKey are never null in a payload.
        this.tvId = (tvId != null ? tvId:"");
        this.userKey = (userKey != null ? userKey:"");
        this.info = info;
        uploader = new MANApiRawEditionUpload();
        // With two worker threads, up to two uploads run at once, and events may reach the server
        // out of order.
        executor = Executors.newFixedThreadPool(2);
    }


    /**
     * 开机
     */
    @Override
    public void load() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("tvId", tvId);
            obj.put("eventName", "Load");
            obj.put("siteId", info.getSiteId());
            obj.put("appVersion", info.getAppVersion());
            upload(obj, info.getRegistAndLogin());
        } catch ( JSONException e ){
            e.printStackTrace();
        }
    }

    /**
     * Returns without sending when url is empty, which is what RestfulInfo gives for unset
     * endpoints. The network call runs on the executor, so callers never block on it. content and
     * url are final so the Runnable can capture them.
     */
    private void upload(final JSONObject content, final String url){
        if( content == null || TextUtils.isEmpty(url) ){
            return;
        }
        Log.i(logTag, "uploadData , content = " + content.toString() + " ,url = " + url );
        executor.execute( new Runnable() {
            @Override
            public void run() {
                uploader.upLoad(content, url);
            }
        });
    }

    /**
     * Set by playstart and sent as sessionLive in both PlayBegin and PlayEnd, so the two events
     * carry the same value; it stays 0 until the first playstart.
     */
    long sessionStart;
    /**
     * 注册
     */
    @Override
    public void regist() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("tvId", tvId);
            obj.put("eventName", "Regist");
            obj.put("siteId", info.getSiteId());
            obj.put("appVersion", info.getAppVersion());
            upload(obj, info.getRegistAndLogin());
        } catch ( JSONException e ){
            e.printStackTrace();
        }
    }


    /**
     * playInfo keeps the last playstart argument for play(). cacheNum counts BufferEnd calls since
     * playstart or the previous play.
     */
    PlayInfo playInfo;
    int cacheNum;
    /**
     * 播放开始回调
     */
    @Override
    public void playstart(PlayInfo info, String from) {
        // The parameter info shadows the RestfulInfo field, so this method uses this.info for the
        // site id, version and URL.
        this.playInfo = info;
        cacheNum = 0;
        JSONObject obj = new JSONObject();

        try {
            obj.put("tvId", tvId);
            obj.put("userKey", userKey);
            obj.put("episodeNum", (info.index != null ? info.index : ""));
            obj.put("price", (info.price != null ? info.price : ""));
            obj.put("markprice", (info.markprice != null ? info.markprice : ""));
            obj.put("ppvPath", (info.mVideoPpv != null ? info.mVideoPpv : ""));
            obj.put("playType", (info.assetType != null ? info.assetType : ""));
            obj.put("contentId", (info.mVideoId != null ? info.mVideoId : ""));
            obj.put("contentName", (info.mVideoName != null ? info.mVideoName : ""));
            obj.put("Channel", (info.channel != null ? info.channel : ""));
            obj.put("from", (from != null ? from : ""));
            obj.put("siteId", this.info.getSiteId());
            obj.put("eventName", "PlayBegin");
            obj.put("rate", (info.mVideoBit != null? info.mVideoBit : ""));
            // Epoch milliseconds, stored so the matching PlayEnd sends the same sessionLive.
            sessionStart = System.currentTimeMillis();
            obj.put("sessionLive", sessionStart);
            obj.put("vip", (info.isvip != null ? info.isvip : ""));
            obj.put("appVersion", this.info.getAppVersion());

            upload(obj, this.info.getRestful());
        }catch ( JSONException e ){
            e.printStackTrace();
        }
    }

    /**
     * 缓冲结束回调
     */
    @Override
    public void BufferEnd() {
        // Read and cleared by play(); e.g. three BufferEnd calls before play() send cacheNum 3,
        // and the next play() sends 0 unless more follow.
        cacheNum++;
    }
    
    /**
     * 播放结束回调
     * 
     * @param playTime
     *            播放时长
     */
    @Override
    public void play(int playTime, int playProgress) {
        JSONObject obj = new JSONObject();

        try {
            obj.put("tvId", tvId);
            // The count goes into the JSON before the reset, so the value sent is the total since
            // playstart or the previous play.
            obj.put("cacheNum", cacheNum);
            cacheNum = 0;
            // cacheTime is always sent as "0", while playTime and videoTime are sent as strings
            // built from the ints.
            obj.put("cacheTime", "0");
            obj.put("playTime", "" + playTime);
            // playInfo comes from playstart; if play runs first, this dereferences a null field
            // and throws NullPointerException, which the JSONException catch does not handle.
            obj.put("contentId", (playInfo.mVideoId != null ? playInfo.mVideoId : ""));
            obj.put("videoTime", "" + playProgress);
            obj.put("eventName", "PlayEnd");
            obj.put("rate", (playInfo.mVideoBit != null ? playInfo.mVideoBit : ""));
            obj.put("sessionLive", sessionStart);
            obj.put("vip", (playInfo.isvip != null ? playInfo.isvip : ""));
            obj.put("siteId", info.getSiteId());
            obj.put("appVersion", info.getAppVersion());
            upload(obj, info.getRestful());
        } catch ( JSONException e ){
            e.printStackTrace();
        }
    }

    /**
     *  页面访问回调
     */
    @Override
    public void pageview(String backup, String ppvPath, String page_title) {
        // Sent to the page-view URL; contentId and contentName are always empty, and backup is
        // sent under the key "type".
        JSONObject obj = new JSONObject();
        try {
            obj.put("tvId", tvId);
            obj.put("userKey", userKey);
            obj.put("ppvPath", (ppvPath != null ?ppvPath : ""));
            obj.put("eventName", "Pageview");
            obj.put("contentId", "");
            obj.put("contentName", "");
            obj.put("page_title", (page_title != null ?page_title : ""));
            obj.put("type", (backup != null ?backup : ""));
            obj.put("siteId", info.getSiteId());
            obj.put("appVersion", info.getAppVersion());
            upload(obj, info.getPageView());
        } catch ( JSONException e ){
            e.printStackTrace();
        }
    }

    @Override
    public void click(int type, String pagename, String position, String itemid, String itemname ) {
        // Sent to the index URL, as are vip_click and hot_click.
        JSONObject obj = new JSONObject();
        try {
            obj.put("tvId", tvId);
            obj.put("userKey", userKey);
            obj.put("eventName", "click");
            obj.put("pagename", (pagename != null ? pagename : ""));
            obj.put("position", (position != null ? position : ""));
            obj.put("Itemname", (itemname != null ? itemname : ""));
            obj.put("itemid", (itemid != null ? itemid : ""));
            obj.put("siteId", info.getSiteId());
            obj.put("appVersion", info.getAppVersion());
            upload(obj, info.getIndex());
        } catch ( JSONException e ){
            e.printStackTrace();
        }
    }

    @Override
    public void column_click(String pagename, String Itemname, String itemid ) {
        // Sent to the second-column URL; key spellings such as "Itemname" are sent exactly as
        // written here.
        JSONObject obj = new JSONObject();
        try {
            obj.put("tvId", tvId);
            obj.put("userKey", userKey);
            obj.put("eventName", "column_click");
            obj.put("pagename", (pagename != null ? pagename : ""));
            obj.put("Itemname", (Itemname != null ? Itemname : ""));
            obj.put("itemid", (itemid != null ? itemid : ""));
            obj.put("siteId", info.getSiteId());
            obj.put("appVersion", info.getAppVersion());
            upload(obj, info.getSecondColumn());
        } catch ( JSONException e ){
            e.printStackTrace();
        }
    }

    @Override
    public void detail_click(String content_name, String content_id, String ppvpath, String position ) {
        // Sent to the detail URL; this event uses the keys content_name, content_id and "Ppvpath"
        // instead of the contentId and ppvPath keys used by playstart.
        JSONObject obj = new JSONObject();
        try {
            obj.put("tvId", tvId);
            obj.put("userKey", userKey);
            obj.put("eventName", "detail_click");
            obj.put("content_name", (content_name != null ? content_name : ""));
            obj.put("content_id", (content_id != null ? content_id : ""));
            obj.put("Ppvpath", (ppvpath != null ? ppvpath : ""));
            obj.put("position", (position != null ? position : ""));
            obj.put("siteId", info.getSiteId());
            obj.put("appVersion", info.getAppVersion());
            upload(obj, info.getDetail());
        } catch ( JSONException e ){
            e.printStackTrace();
        }
    }

    @Override
    public void vip_click(String position) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("tvId", tvId);
            obj.put("userKey", userKey);
            obj.put("eventName", "vip_click");
            obj.put("position", (position != null ? position : ""));
            obj.put("siteId", info.getSiteId());
            obj.put("appVersion", info.getAppVersion());
            upload(obj, info.getIndex());
        } catch ( JSONException e ){
            e.printStackTrace();
        }
    }

    @Override
    public void hot_click(String pagename, String position, String content_name, String content_id ) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("tvId", tvId);
            obj.put("userKey", userKey);
            obj.put("eventName", "hot_click");
            obj.put("pagename", (pagename != null ? pagename : ""));
            obj.put("position", (position != null ? position : ""));
            obj.put("content_name", (content_name != null ? content_name : ""));
            obj.put("content_id", (content_id != null ? content_id : ""));
            obj.put("siteId", info.getSiteId());
            obj.put("appVersion", info.getAppVersion());
            upload(obj, info.getIndex());
        } catch ( JSONException e ){
            e.printStackTrace();
        }
    }
}
