/*
 * Singleton that builds the layer ad endpoints for a brand and site and caches the page strategy.
 * init builds the signed switch, player and page URLs, each sign an MD5 of a brand string, then
 * queries the switch endpoint, trying up to three times in all. The switch response sets
 * layerPlayOpen and layerPageOpen and, when pages are on, prefetches page data into the shared
 * PageStrageData. getPageStrageData serves that cached object, refetches when pos is -1 or the vp
 * interval has passed, reports notOpen once the switch has settled, and waits five seconds on a
 * Timer while it is still pending. init must run before getUrl or page queries, since the URLs and
 * pageStrageData are created there.
 */
package com.nornezo.ad.layer;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.nornezo.ad.statics.IStatics;
import com.nornezo.ad.statics.VastNormalStatics;
import com.nornezo.ad.vast.util.LogUtil;
import com.nornezo.ad.vast.util.MD5;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class LayerAdModule {

    public final static String TAG = "LayerAdModule";

    private static LayerAdModule instance;

    /**
     * Created in init, so null until then.
     */
    private IStatics statics;

    /**
     * Maps a MIME type to "video", "image" or "gif"; generic binary data counts as video. Null
     * until init.
     */
    private Map<String, String> mediaTypes;

    String playerUrl = null;
    String pageUrl = null;
    String switchUrl = null;

    /**
     * Shared object overwritten by every page response; a pos of -1 is read as no usable data.
     */
    PageStrageData pageStrageData;

    /**
     * elapsedRealtime of the last page response with code 0; compared against vp seconds to decide
     * a refresh.
     */
    private long lastDataTime = 0;

    /**
     * 总开关 是否请求广告
     */
    public boolean layerPlayOpen = false;
    /**
     * Both flags stay false until a switch response sets them; a failed or cancelled check leaves
     * them false.
     */
    public boolean layerPageOpen = false;

    public static LayerAdModule getInstance() {
        if (instance == null) {
            synchronized (LayerAdModule.class) {
                if (instance == null)
                    instance = new LayerAdModule();
            }
        }
        return instance;
    }

    String playerSign;
    String pageSign;
    String switchSign;
    String baseUrl = "http://delivery.example";
    String tvid;

    /**
     * A null context returns before anything is set; each call rebuilds all URLs and sends a new
     * switch check.
     */
    public void init(Context context, String tvid, String siteId) {
        if (context == null) {
            return;
        }

        this.tvid = tvid;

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

        statics = new VastNormalStatics(context.getApplicationContext());

        statics.setTvid(tvid);

        playerSign = "ACME#player#" + tvid + "#Adsystem";
        pageSign = "ACME#page#" + tvid + "#Adsystem";
        switchSign = "ACME#" + tvid + "#Adsystem";
        // Colons are stripped before hashing, so a tvid "a:b" signs the same as "ab"; siteId is
        // not part of any sign.
        playerSign = MD5.hash32(playerSign.replaceAll(":", "")).toLowerCase();
        pageSign = MD5.hash32(pageSign.replaceAll(":", "")).toLowerCase();
        switchSign = MD5.hash32(switchSign.replaceAll(":", "")).toLowerCase();


        // tvid and siteId are concatenated without URL encoding.
        switchUrl = baseUrl + "/d/float/switch?brand=" + tvid + "&siteId=" + siteId + "&sign=" + switchSign;
        playerUrl = baseUrl + "/d/float/1.0?type=player&brand=" + tvid + "&siteId=" + siteId + "&sign=" + playerSign;
        LogUtil.d(TAG, "queryYrl payer url=" + playerUrl);
        pageUrl = baseUrl + "/d/float/1.0?type=page&brand=" + tvid + "&siteId=" + siteId + "&sign=" + pageSign;
        pageStrageData = new PageStrageData();
        LogUtil.d(TAG, "queryYrl page url=" + pageUrl);
        LogUtil.d(TAG, "queryYrl switch url=" + switchUrl);

        checkSwitch();
    }

    /**
     * Adds ccid, cid and kid only when non-empty, and vd in whole seconds only above ten minutes:
     * 900000 ms gives vd=900, while exactly 600000 ms adds nothing.
     */
    public String getUrl(String ccid, String cid, String kid, int vd) {

        Uri.Builder uriBuilder = Uri.parse(playerUrl).buildUpon();
        if (!TextUtils.isEmpty(ccid)) {
            uriBuilder.appendQueryParameter("ccid", ccid);
        }
        if (!TextUtils.isEmpty(cid)) {
            uriBuilder.appendQueryParameter("cid", cid);
        }

        if (!TextUtils.isEmpty(kid)) {
            uriBuilder.appendQueryParameter("kid", kid);
        }
        if (vd > 10 * 60 * 1000) {//大于10分钟的注入
            uriBuilder.appendQueryParameter("vd", "" + vd / 1000);
        }

        return uriBuilder.build().toString();
    }

    public IStatics getStatics() {
        return statics;
    }

    public Map<String, String> getMediaTypes() {
        return mediaTypes;
    }


    /**
     * The listener may be null for background refreshes. A null response calls nothing; a non-zero
     * code, a failure or a cancel calls onFaile.
     */
    private void requestPageData(final PageStrageInterface pageStrageInterface) {
        LayerAdRequest request = new LayerAdRequest(new ILayerAdRequestInterface() {
            @Override
            public void onComplete(JSONObject data) {
                if (data == null) {
                    return;
                }
                int code = data.optInt("code");
                LogUtil.d(TAG, "initData code =" + code);
                if (code == 0) {
                    JSONArray jArray = data.optJSONArray("strategy");
                    long vp = data.optLong("vp");
                    pageStrageData.setVp(vp);
                    LogUtil.d(TAG,"vp="+vp);
                    // The timestamp is taken even when the strategy list is empty, which delays
                    // the next vp-based refresh.
                    lastDataTime = SystemClock.elapsedRealtime();
                    if ((jArray == null || jArray.length() == 0) && pageStrageInterface != null) {
                        pageStrageInterface.onFaile();
                    }
                    // Each entry overwrites pos and interval on the same shared object and calls
                    // onSuccess, so a listener gets one call per entry, each holding the latest
                    // values.
                    if (jArray != null) {
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject object = jArray.optJSONObject(i);
                            pageStrageData.setPos(object.optInt("pos"));
                            pageStrageData.setIntervalTime(object.optInt("time"));
                            LogUtil.d(TAG,"pageStrageData.getIntervalTime()="+pageStrageData.getIntervalTime());
                            if (pageStrageInterface != null) {
                                pageStrageInterface.onSuccess(pageStrageData);
                            }
                        }
                    }
                } else {
                    LogUtil.d(TAG, "else code =" + code);
                    if (pageStrageInterface != null) {
                        pageStrageInterface.onFaile();
                    }
                }
            }

            @Override
            public void onFaile() {
                LogUtil.d(TAG, "initData fail");
                if (pageStrageInterface != null) {
                    pageStrageInterface.onFaile();
                }
            }

            @Override
            public void onCancle() {
                if (pageStrageInterface != null) {
                    pageStrageInterface.onFaile();
                }
            }
        });
        request.parse(pageUrl);
    }

    public void getPageStrageData(final PageStrageInterface pageStrageInterface) {

        //总开关检测
        if (layerPageOpen) {
            if (pageStrageData == null || pageStrageData.getPos() == -1) {
                requestPageData(pageStrageInterface);
            } else if (pageStrageInterface != null) {
                pageStrageInterface.onSuccess(pageStrageData);
                // vp is in seconds, e.g. vp 300 refreshes once more than 300,000 ms have passed;
                // the caller still gets the cached data first, and the refresh passes no listener,
                // so it only updates the shared object.
                if (SystemClock.elapsedRealtime() - lastDataTime > pageStrageData.getVp() * 1000L) {  //超过 vp 秒后刷新
                    requestPageData(null);
                }
            }
        } else {
            // After the switch has settled with pages off, notOpen is reported at once; while it
            // is still pending the answer is deferred.
            if (switchChecked) {
                if (pageStrageInterface != null) {
                    pageStrageInterface.notOpen();
                }
            } else {
                if (pageStrageInterface != null) {
                    scheduleTimer(pageStrageInterface);
                }
            }
        }
    }

    /**
     * Counts switch failures since the object was created and is never reset, so later init calls
     * retry fewer times.
     */
    int switchFailCount = 0;
    boolean switchChecked = false;

    private void checkSwitch() {
        LayerAdRequest request = new LayerAdRequest(new ILayerAdRequestInterface() {
            @Override
            public void onComplete(JSONObject data) {
                if (data == null) {
                    return;
                }
                int code = data.optInt("code");
                // The code value is not checked: any non-null response settles the switch and sets
                // the flags from its "player" and "page" booleans, missing ones as false. A null
                // response leaves switchChecked false, so page queries keep deferring through the
                // timer.
                switchChecked = true;
                LogUtil.d(TAG, "checkSwitch code =" + code);
                layerPlayOpen = data.optBoolean("player");
                layerPageOpen = data.optBoolean("page");
                Log.d(TAG, "checkSwitch layerPlayOpen =" + layerPlayOpen);
                Log.d(TAG, "checkSwitch layerPageOpen =" + layerPageOpen);
                if (layerPageOpen) {
                    requestPageData(null);
                }
            }

            @Override
            public void onFaile() {
                LogUtil.d(TAG, "checkSwitch fail");
                switchFailCount++;
                if (switchFailCount < 3) {
                    // Retries at once from the failure callback, with no delay.
                    checkSwitch();
                } else {
                    switchChecked = true;
                }
            }

            @Override
            public void onCancle() {
                switchChecked = true;
            }
        });
        request.parse(switchUrl);
    }


    /**
     * Hold the most recently scheduled timer and task so the task can clear them when it fires.
     */
    private Timer timer = null;
    private TimerTask timerTask = null;

    private void cancelTimer() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 延时5s后再检查开关和页面数据
     */
    private void scheduleTimer(final PageStrageInterface pageStrageInterface) {
        // The local copy lets the task cancel its own timer even if a later call has replaced the
        // fields; the fields are cleared only while they still point to this timer.
        final Timer taskTimer = new Timer();
        timer = taskTimer;
        timerTask = new TimerTask() {
            @Override
            public void run() {
                taskTimer.cancel();
                if (timer == taskTimer) {
                    cancelTimer();
                }
                // No new switch request is sent; this reads whatever flags the switch callback has
                // set by now, and missing page data gives onFaile instead of starting a request.
                if (layerPageOpen) {
                    if (pageStrageData == null || pageStrageData.getPos() == -1) {
                        if (pageStrageInterface != null) {
                            pageStrageInterface.onFaile();
                        }
                    } else if (pageStrageInterface != null) {
                        pageStrageInterface.onSuccess(pageStrageData);
                        if (SystemClock.elapsedRealtime() - lastDataTime > pageStrageData.getVp() * 1000L) {  //超过 vp 秒后刷新
                            requestPageData(null);
                        }
                    }
                } else {
                    if (pageStrageInterface != null) {
                        pageStrageInterface.notOpen();
                    }
                }
            }
        };
        // Fires once after 5000 ms on the Timer's background thread, so the listener is called
        // from that thread.
        timer.schedule(timerTask, 5 * 1000);
    }

    public String getTvid(){
        return tvid;
    }
}
