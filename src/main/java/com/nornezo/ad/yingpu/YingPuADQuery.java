/*
 * Runs a remote check to decide whether to start an overlay ad for the current video, and keeps
 * that ad session in its fields. getADByUrl is gated by the "ad.yingpu.open" setting and sends the
 * check through YingPuRequestParse. When the reply allows it, startInternalAd lays out VdySdk over
 * the video view and attaches a YingPuObserver to the media control. The sdk, the observer and the
 * pending request are shared fields of the singleton, and closeInternalAD or closeYingpuAd tear
 * them down.
 */
package com.nornezo.ad.yingpu;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.media.IMediaControl;
import com.setting.WSetting;
import com.ixnoria.sdk.VdySdk;

import org.json.JSONArray;
import org.json.JSONObject;

public final class YingPuADQuery {

	private static YingPuADQuery instance = null;
	
	/**
	 * Uses double-checked lazy creation so that concurrent first calls share one instance.
	 */
	public static YingPuADQuery getInstance() {
		if (instance == null) {
			synchronized (YingPuADQuery.class) {
				if (instance == null) {
					instance = new YingPuADQuery();
				}
			}
		}
		return instance;
	}

	public void getADByUrl(final String pid, final String channel, final String url,
			final String http, final String id, final IMediaControl mediaControl, final Activity activity) 
					throws IllegalArgumentException {
		if (!WSetting.getBoolean("ad.yingpu.open")) {
			return;
		}
		
		String requesturl = WSetting.getString("ad.yingpu.checkurl");
		if (TextUtils.isEmpty(requesturl)) {
			throw new IllegalArgumentException("url is not legal");
		}

		// The video url is appended as-is to the configured check url.
		requesturl = requesturl + url;
		Log.d("YingPuObserver", "getADByUrl url=" + requesturl);
		
		requestParse = new YingPuRequestParse(new YingPuParseListen() {
			@Override
			public void onCancle() {
				requestParse = null;
				Log.d("YingPuObserver", "onFaile111() =");
			}

			@Override
			public void onComplete(JSONObject result) {
				requestParse = null;
				if (result == null) {
					return;
				}

				// optInt returns 0 when "code" is missing, so a reply without it is treated like
				// any other non-200 reply.
				int statuscode = result.optInt("code");
				Log.d("YingPuObserver", "getADByUrlcode=" + statuscode);
				if (statuscode != 200) {
					return;
				}

				JSONArray data = result.optJSONArray("data");
				if (data == null) {
					return;
				}

				// The first data entry with "YP" true starts the ad and ends the loop; entries
				// that are not objects are skipped.
				for (int i = 0; i < data.length(); i++) {
					JSONObject obj = data.optJSONObject(i);
					if (obj == null) {
						continue;
					}

					boolean ypshow = obj.optBoolean("YP");
					Log.d("YingPuObserver", "getADByUrlypshow=" + ypshow);
					if (ypshow) {
						startInternalAd(pid, channel, url, http, id, mediaControl, activity);
						return;
					}
				}
			}

			@Override
			public void onFaile() {
				requestParse = null;
				Log.d("YingPuObserver", "onFaile() =");
			}
		});
		
		requestParse.parse(requesturl);
	}

	private void startInternalAd(String pid, String channel, String url, String http,
			String id, IMediaControl mediaControl, Activity activity) {
		// pid needs at least nine characters because its first nine are passed to setParams.
		if (pid == null || pid.length() < 9) {
			return;
		}

		if(mediaControl == null || mediaControl.getVideoView() == null) {
			return;
		}

		sdk = VdySdk.getInstance();

		// The ad layout is attached to the video view's parent at the view's measured size; the
		// observer later resizes it when the layout changes.
		sdk.initLayout(activity,
				(ViewGroup) mediaControl.getVideoView().getParent(),
				mediaControl.getVideoView().getMeasuredWidth(),
				mediaControl.getVideoView().getMeasuredHeight());

		sdk.setParams(pid, url, pid.substring(0, 9));
		sdk.sethttp(http, channel);

		observer = new YingPuObserver(sdk, mediaControl, activity);
		mediaControl.addObserver(observer);
	}

	VdySdk sdk;
	YingPuObserver observer;
	YingPuRequestParse requestParse;
	
	/**
	 * Cancels a pending request; otherwise acts only while sdk is set, and does not detach the
	 * observer. release calls this after
	 * detaching the observer itself.
	 */
	public void closeInternalAD() {
		if (requestParse != null) {
			requestParse.destroyParse();
			requestParse = null;
		}
		if (sdk != null) {
			sdk.closeCurrentAd();
			sdk = null;
			if (requestParse != null) {
				requestParse.destroyParse();
			}
			
			observer = null;
		}
	}
	
	/**
	 * Reads the debuggable bit from the application flags; any exception yields false.
	 */
	public static boolean isApkDebugable(Context context) {  
        try {  
            ApplicationInfo info= context.getApplicationInfo();  
            return (info.flags&ApplicationInfo.FLAG_DEBUGGABLE)!=0;  
        } catch (Exception e) {  
            return false;  
        }  
    }
	
	/**
	 * Unlike closeInternalAD, this also detaches the observer, and does so before closing the sdk.
	 * It does nothing when the setting is off.
	 */
	public void closeYingpuAd() {
		if (!WSetting.getBoolean("ad.yingpu.open")) {
			return;
		}

		if (requestParse != null) {
			requestParse.destroyParse();
			requestParse = null;
		}
		if (sdk != null) {
			if (observer != null) {
				observer.closeObserver();
				observer = null;
			}
			
			sdk.closeCurrentAd();
			sdk = null;
			if (requestParse != null) {
				requestParse.destroyParse();
			}
		}
	}
}
