/*
 * Checks a remote verification endpoint and, when any returned entry has RJZH true, lays a
 * full-size wrapper holding a second player over the main video view's parent. It then registers a
 * ChangJingObserver on the media control, so stop or completion events on the main player tear the
 * overlay down. The current player frame, wrapper, observer and pending request live in one lazily
 * created singleton and are shared by getChangJingADByUrl, showAd and the two close methods.
 * getChangJingADByUrl starts the flow and showAd runs from its request callback; closeChangJingAd
 * honours the open setting, while closeInternalAD does not.
 */
package com.nornezo.ad.changjing;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.aitop.video.library.view.VideoItemFrameLayout;
import com.media.IMediaControl;
import com.setting.WSetting;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChangJingADQuery {
    /**
     * Set by showAd and cleared by both close methods; a non-null value means an ad player is
     * attached.
     */
    private VideoItemFrameLayout videoFrame;  //播放广告播放器
    private static ChangJingADQuery instance = null;
    //用于广告验证
    ChangJingADRequest request = null;
    /**
     * The listener currently registered with the media control; showAd and the close methods
     * unregister it before it is dropped or replaced.
     */
    ChangJingObserver observer = null;
    /**
     * Container added to the root view; it carries the fixed id from generateID so a later showAd
     * can find and remove it.
     */
    private ChangJingViewWrap viewWrap;

    /**
     * Creates the single instance on the first call; later calls return the same object.
     */
    public static ChangJingADQuery getInstance() {
        if (instance == null) {
            synchronized (ChangJingADQuery.class) {
                if (instance == null)
                    instance = new ChangJingADQuery();
            }
        }
        return instance;
    }

    /**
     * 查询验证接口，验证通过 (RJZH 为 true) 时在播放器上方添加广告视图。
     */
    public void getChangJingADByUrl(final String sourId, final String playParam, final String queryParam,
                                    final String extraParam, final IMediaControl mediaControl,
                                    final Activity activity) {
        // The feature switch is read on every call; when it is off no request is made.
        boolean open = WSetting.getBoolean("ad.changjing.open");
        if (!open) {
            Log.d("ChangJingRequest", "open url=" + open);
            return;
        }
        String url = WSetting.getString("ad.changjing.checkurl");
        // A missing check URL or query parameter ends the call quietly; an empty string still
        // passes this test.
        if (url == null || queryParam == null) {
            Log.d("ChangJingRequest", "open url=" + url);
            return;
        }
        final String hostUrl = WSetting.getString("ad.changjing.hosturl");
        final String mediaId = WSetting.getString("ad.changjing.mediaid");
        // A null or empty host URL or media id throws to the caller instead of returning like the
        // checks above.
        if (TextUtils.isEmpty(hostUrl) || TextUtils.isEmpty(mediaId))
            throw new IllegalArgumentException("url is not legal");
        // The trimmed query is appended with no separator, e.g. a check URL ending in "?id=" plus
        // " 42 " gives "...?id=42".
        url = url + queryParam.trim();
        Log.d("ChangJingRequest", "getADByUrl url=" + url);
        // Every callback clears request while it still holds this one, so later close calls only
        // mark a request that is still in flight.
        final ChangJingADRequest[] self = new ChangJingADRequest[1];
        // The one-element array lets the anonymous listener compare against its own request,
        // because the listener is built before the constructor returns the object.
        request = self[0] = new ChangJingADRequest(new ChangJingParseListen() {
            @Override
            public void onComplete(JSONObject data) {
                if (request == self[0])
                    request = null;
                if (data == null)
                    return;
                // optInt yields 0 when "code" is missing, so such a response is dropped like any
                // other non-200 code.
                int code = data.optInt("code");
                Log.d("ChangJingRequest", "getADByUrlcode=" + code);
                if (code != 200) {
                    return;
                }
                JSONArray jArray = data.optJSONArray("data");
                if (jArray != null) {
                    // Only the first entry with RJZH true calls showAd, after which the loop
                    // returns, so one response adds at most one ad view.
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject object = jArray.optJSONObject(i);
                        if (object != null) {
                            // A missing RJZH key reads as false, so that entry is skipped.
                            boolean cjshow = object.optBoolean("RJZH");
                            Log.d("ChangJingRequest", "getADByUrcjshow=" + cjshow);
                            if(cjshow) {
                                showAd(sourId, hostUrl, mediaId, playParam, queryParam, extraParam, mediaControl, activity);
                                return;
                            }
                        }
                    }
                }
            }

            @Override
            public void onFaile() {
                if (request == self[0])
                    request = null;
                Log.d("ChangJingRequest", "onFaile() =");
            }

            @Override
            public void onCancle() {
                if (request == self[0])
                    request = null;
                Log.d("ChangJingRequest", "onFaile111() =");
            }
        });
        // parse returns before the response arrives; showAd runs later from the onComplete
        // callback.
        request.parse(url);
    }

    private void showAd(String sourId, String hostUrl, String mediaId, String playParam, String queryParam,
                        String extraParam, IMediaControl mediaControl, Activity activity) {
        // sourId needs at least nine characters because ChangJingObserver passes its first nine
        // on; without a video view there is nothing to overlay.
        if(sourId == null || sourId.length() < 9 || mediaControl == null || mediaControl.getVideoView() == null){
            return;
        }
        // The overlay goes into the video view's parent with MATCH_PARENT, so it spans the area
        // that parent gives its children.
        ViewGroup rootView = (ViewGroup)mediaControl.getVideoView().getParent();
        if (rootView == null) {
            Log.d("ChangJingRequest", "rootview ==null");
            return;
        }
        // Removing the earlier wrapper found by the shared id keeps repeated positive checks from
        // stacking overlays.
        View oldAdView = rootView.findViewById(getAdViewId());
        if (oldAdView != null && oldAdView instanceof ChangJingViewWrap) {
            rootView.removeView(oldAdView);
        }
        // Without unregistering the old observer here, its stop or completion events would later
        // close the newly created ad through the singleton.
        if (videoFrame != null) {
            if (observer != null) {
                observer.closeObserver();
                observer = null;
            }
            videoFrame.hideForm();
            videoFrame.release();
        }
        videoFrame = new VideoItemFrameLayout(activity);//播放广告播放器
        viewWrap = new ChangJingViewWrap(activity);
        // Must stay equal to getAdViewId, or the lookup above would never find this wrapper.
        viewWrap.setId(generateID());
        viewWrap.addView(videoFrame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        rootView.addView(viewWrap, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The observer's constructor initialises videoFrame right away, so the frame must be
        // created and attached first.
        observer = new ChangJingObserver(sourId, hostUrl, mediaId, playParam, queryParam, extraParam, mediaControl, videoFrame, activity);
        mediaControl.addObserver(observer);
    }

    /**
     * Entry point for callers outside the ad flow; when the feature switch is off it does nothing.
     * The wrapper view itself stays in the layout and is removed by the next showAd through its
     * id.
     */
    public void closeChangJingAd() {
        boolean open = WSetting.getBoolean("ad.changjing.open");
        if (!open) {
            return;
        }
        // Any exception during teardown is printed and swallowed, so closing never throws to the
        // caller.
        try {
            Log.d("ChangJingRequest", "closeChangJingAd = ");
            if (videoFrame != null) {
                if (observer != null) {
                    observer.closeObserver();
                    observer = null;
                }
                videoFrame.hideForm();
                videoFrame.release();
                if (viewWrap != null) {
                    viewWrap.removeView(videoFrame);
                }
                // Clearing both fields makes a repeated close skip the player teardown.
                viewWrap = null;
                videoFrame = null;
            }
            // The pending request is marked destroyed whether or not a player existed at close
            // time.
            if (request != null)
                request.destroyParse();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from ChangJingObserver on main-player stop or completion; it skips the switch check
     * and only marks the request destroyed when a player existed.
     */
    public void closeInternalAD() {
        try {
            Log.d("ChangJingRequest", "closeInternalAD = ");
            if (videoFrame != null) {
                if (observer != null) {
                    observer.closeObserver();
                    observer = null;
                }
                videoFrame.hideForm();
                videoFrame.release();
                if (viewWrap != null) {
                    viewWrap.removeView(videoFrame);
                }
                viewWrap = null;
                videoFrame = null;
                if (request != null)
                    request.destroyParse();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the same constant as generateID; both must change together.
     */
    private int getAdViewId() {
        return 510000000;
    }

    public static int generateID() {
        return 510000000;
    }
}
