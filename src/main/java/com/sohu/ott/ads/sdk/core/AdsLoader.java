/*
 * Requests ads for a video player from the ad server and hands the results to caller callbacks.
 * The ad kinds are pre-roll lists, a start-page image, pause, banner, corner logo, band ads and
 * band point times. Each request method checks its RequestComponent, turns it into a query string
 * with buildRequestParams, and sends it off the calling thread through an AsyncTask, the shared
 * AdRequester or a TaskUtils IO task. For single-creative ads the response handler reports the
 * impression and show trackings first, then calls onSuccess only when a static resource is
 * present; the matching report method later sends the separate av trackings. Pre-roll lists have
 * their media cached, are wrapped in an AdsManager and are saved to Const.FILE_ADS. destory clears
 * both fields, so no request should follow it.
 */
package com.sohu.ott.ads.sdk.core;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.sohu.adsdk.commonutil.TaskUtils;
import com.sohu.adsdk.tracking.expose.Plugin_ExposeAction;
import com.sohu.adsdk.tracking.expose.Plugin_ExposeAdBoby;
import com.sohu.ott.ads.sdk.error.AdError;
import com.sohu.ott.ads.sdk.log.AdLogger;
import com.sohu.ott.ads.sdk.net.AdRequester;
import com.sohu.ott.ads.sdk.net.AdRequester.ResponseCallback;
import com.sohu.ott.ads.sdk.net.AdStreamLoader;
import com.sohu.ott.ads.sdk.cache.MediaCache;
import com.sohu.ott.ads.sdk.iterface.AdCallBack;
import com.sohu.ott.ads.sdk.iterface.AdPointCallBack;
import com.sohu.ott.ads.sdk.iterface.ILoader;
import com.sohu.ott.ads.sdk.iterface.IVideoAdPlayer;
import com.sohu.ott.ads.sdk.iterface.OadCallBack;
import com.sohu.ott.ads.sdk.model.AdCommon;
import com.sohu.ott.ads.sdk.model.AdPointInfos;
import com.sohu.ott.ads.sdk.model.AdsResponse;
import com.sohu.ott.ads.sdk.model.PointInfo;
import com.sohu.ott.ads.sdk.model.RequestComponent;
import com.sohu.ott.ads.sdk.model.emu.ErrorType;
import com.sohu.ott.ads.sdk.res.AdType;
import com.sohu.ott.ads.sdk.res.Const;
import com.sohu.ott.ads.sdk.utils.AdUtils;
import com.sohu.ott.ads.sdk.utils.AdXmlParser;

import java.io.File;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/** 
 * 广告加载器
 *  
 */
public class AdsLoader implements ILoader {

	/**
	 * Passed into each AdsManager built by dispatchAds; destory sets it to null.
	 */
	private Context context;
	/**
	 * Shared by the start-page, pause, banner, corner-logo and band requests; pre-roll and point
	 * requests fetch by other means.
	 */
	private AdRequester requester = null;

	/**
	 * The context is stored exactly as given and is not converted to the application context here.
	 */
	public AdsLoader(Context applicationContext) {
		context = applicationContext;
		requester = new AdRequester();
	}

	/**
	 * Writes the static Const.TimeOut as given, with no range check, so it affects every loader in
	 * the process and not only this instance.
	 */
	@Override
	public void setTimeOut(int timeOutSecond) {
		Const.TimeOut = timeOutSecond;
	}

	@Override
	public void requestAds(final RequestComponent component, final OadCallBack callback) {

		// Every one of player, vid, site, guid and tuv must be present, and an empty string counts
		// as missing; callback itself is used without a null check on this path.
		if(component == null || component.getPlayer() == null || TextUtils.isEmpty(component.getVid()) || 
				TextUtils.isEmpty(component.getSite()) || TextUtils.isEmpty(component.getGuid()) || TextUtils.isEmpty(component.getTuv())){
			callback.onAdsLoadedError(new AdError(ErrorType.REQUEST_PARAMS_ERROR,"请求参数RequestComponent为空"));
			return;
		}

		// The start time goes into the static Const.TimeOutStart, so a second pre-roll request
		// restarts the shared timer.
		Const.TimeOutStart = System.currentTimeMillis();
		AdLogger.info("开始超时计时" + Const.TimeOutStart);
		if (AdUtils.isNetworkAvailable()) {
			AdLogger.debug("AdsLoader===requestAds");
			// The URL is built on the calling thread before the task starts, so all device lookups
			// in buildRequestParams run there.
			final String url = buildRequestParams(AdType.OAD, component);
			// doInBackground runs the fetch off the main thread, and onPostExecute runs on the UI
			// thread, so handleOadResponse and the callback are invoked on the UI thread.
			new AsyncTask<Object, Object, Object>() {
				@Override
				protected Object doInBackground(Object... param) {
					AdXmlParser parser = AdXmlParser.getInstance();
					// The result travels as Object; handleOadResponse casts it to
					// ArrayList<AdsResponse>, so fetchResponses must return that type or null.
					return parser.fetchResponses(Const.REQUEST_HOST, url);
				}

				@Override
				protected void onPostExecute(Object result) {
					handleOadResponse(result, callback,
							component.getPlayer());
				}
			}.execute();

		} else {
			AdLogger.info("AdsLoader onAdsLoadedError NET_ERROR");
			if (callback != null) {
				callback.onAdsLoadedError(new AdError(ErrorType.NET_ERROR,"手机网络错误"));
			}
		}

	}

	@Override
	public void destory() {
		AdLogger.info("销毁AdsLoader...");
		context = null;
		requester = null;
	}

	/**
	 * 缓存返回广告的素材，回调结果并保存广告
	 */
	public void handleOadResponse(Object result,
			final OadCallBack callback, final IVideoAdPlayer player) {
		// A null result still goes through dispatchAds, which turns it into an error callback.
		if (result != null) {
			ArrayList<AdsResponse> responses = (ArrayList<AdsResponse>) result;
			AdsResponse preOad = null;
			String oadCacheDirectory = "";

			// If no cache directory is available, the directory argument passed to cacheMedia is
			// an empty string.
			File cacheDir = AdUtils.getOadCacheDirectory();
			if (cacheDir != null) {
				oadCacheDirectory = cacheDir.getAbsolutePath();
				AdLogger.debug("oadCacheDirectory != null:"
						+ oadCacheDirectory);
			} else {
				AdLogger.debug("oadCacheDirectory == null");
			}

			// 第一条广告的素材最后缓存
			for (int index = 0; index < responses.size(); index++) {
				AdsResponse aResponse = responses.get(index);
				if (aResponse != null) {
					AdLogger.debug("AdsLoader aResponse:"
							+ aResponse.toString());
					if (index == 0) {
						preOad = aResponse;
						continue;
					}
					MediaCache.getInstance().cacheMedia(
							aResponse.getMediaFile(), oadCacheDirectory);
				}
			}
			if (preOad != null) {
				MediaCache.getInstance().cacheMedia(preOad.getMediaFile(),
						oadCacheDirectory);
			}
			// The list is dispatched before it is saved, and it is saved even when dispatchAds
			// reports an error, for example an empty list or a null player.
			dispatchAds(responses, callback, player);
			AdUtils.saveAds(Const.FILE_ADS, responses);
		} else {
			dispatchAds(null, callback, player);
		}

	}

	/**
	 * Success needs a non-empty list and a non-null player; anything else yields
	 * REQUEST_PARAMS_ERROR. An exception from the AdsManager constructor or from the callback is
	 * only logged, so the caller may then hear nothing.
	 */
	private void dispatchAds(ArrayList<AdsResponse> response,
			OadCallBack callback, IVideoAdPlayer videoPlayer) {
		try {
			if (response != null && response.size() > 0 && videoPlayer != null) {
				AdLogger.info("SendResult:response.size:" +response.size());
				AdsManager loader = new AdsManager(context, videoPlayer, response);
				if (callback != null) {
					callback.onAdsManagerLoaded(loader);
				}
			}else{
				AdLogger.info("SendResult:response == null ");
				if (callback != null) {
					callback.onAdsLoadedError(new AdError(ErrorType.REQUEST_PARAMS_ERROR,"从网络上获取广告数据失败"));
					return;
				}
			}
		} catch (Exception e) {
			AdLogger.logException(e);
		}

	}

	/**
	 * A null callback makes the call return silently, and tuv is the only field required.
	 */
	@Override
	public void requestStartPageAd(RequestComponent component, final AdCallBack callback) {
		
		if(callback == null){
			return;
		}
		
		if(component == null || TextUtils.isEmpty(component.getTuv())){
			callback.onAdsLoadedError(new AdError(ErrorType.REQUEST_PARAMS_ERROR,"请求参数RequestComponent为空"));
			return;
		}
		try {
			AdLogger.debug("AdsLoader===requestStartPageAd");
			final String url = buildRequestParams(AdType.STARTIMG, component);
			if (AdUtils.isNetworkAvailable()) {
				// The response handler below ignores requestType, unlike the pause and banner
				// handlers, and treats any non-null result as an AdCommon.
				requester.request(Const.REQUEST_HOST, url,
						new ResponseCallback() {

							@Override
							public void onResponse(int requestType, Object res) {
								AdCommon startImgAd = (AdCommon) res;
								if (startImgAd != null) {
									AdLogger.debug("AdsLoader===StartPageAd:" + startImgAd.toString());
									// The impression and trackings are reported as soon as an ad
									// object arrives, even when the empty-resource error follows.
									AdUtils.reportImpression(
											startImgAd.getImpression(),
											Plugin_ExposeAdBoby.OPEN);
									AdUtils.reportTrackings(
											startImgAd.getTrackings(),
											Plugin_ExposeAdBoby.OPEN, Plugin_ExposeAction.EXPOSE_SHOW);
									if (!TextUtils.isEmpty(startImgAd.getStaticResource())) {
										AdLogger.debug("AdsLoader===callback.onSuccess1："+ startImgAd.getStaticResource());
										callback.onSuccess(startImgAd);
										AdLogger.debug("AdsLoader===callback.onSuccess2："
												+ startImgAd.getStaticResource());
										return;
									}
									callback.onAdsLoadedError(new AdError(ErrorType.NULL_AD_ERROR,"空广告"));
								} else {
									AdLogger.debug("AdsLoader===callback.onFail");
									callback.onAdsLoadedError(new AdError(ErrorType.INTERNAL_ERROR,"从网络上获取广告数据失败"));
								}
							}
						}, 3);
			} else {
				callback.onAdsLoadedError(new AdError(ErrorType.NET_ERROR,"手机网络错误"));
			}

		} catch (Exception e) {
			AdLogger.logException(e);
			AdLogger.debug("AdsLoader===callback.onFail SdkException");
			callback.onAdsLoadedError(new AdError(ErrorType.SDK_EXCEPTION_ERROR,"从网络上获取广告数据失败"));
		}
	}

	/**
	 * Sends only the av trackings; the load-time impression and show trackings were already sent
	 * in requestStartPageAd.
	 */
	@Override
	public void reportStartPageAd(AdCommon startImgAd) {
		
		if(startImgAd != null){
			try {
				AdLogger.info("AdsLoader reportStartPageAd");
				AdUtils.reportTrackings(startImgAd.getAvTrackings(),
						Plugin_ExposeAdBoby.OPEN, Plugin_ExposeAction.EXPOSE_SHOW);
			} catch (Exception e) {
				AdLogger.logException(e);
				AdLogger.info("AdsLoader reportStartPageAd Exception");
			}
		}
	}

	/**
	 * Needs guid and tuv. The request is not wrapped in a try, so an exception while building or
	 * sending reaches the caller.
	 */
	@Override
	public void requestPauseAd(final RequestComponent component,	final AdCallBack callback) {
		
		if(component == null || TextUtils.isEmpty(component.getGuid()) || TextUtils.isEmpty(component.getTuv())){
			callback.onAdsLoadedError(new AdError(ErrorType.REQUEST_PARAMS_ERROR,"请求参数RequestComponent为空"));
			return;
		}
		
			AdLogger.debug("requestPauseAd:" + component.toString());
			
			String url = buildRequestParams(AdType.PAD, component);
			String vid = component.getVid();
			if (AdUtils.isNetworkAvailable()) {
				requester.request(Const.REQUEST_HOST, url,
						new ResponseCallback() {

							@Override
							public void onResponse(int requestType, Object res) {
								try {
									// Only request type 3 with a non-null result is treated as an
									// ad; any other type, or null, is reported as NET_ERROR.
									if (requestType == 3
											&& res != null) {
										AdCommon bannerAd = (AdCommon) res;
										AdUtils.reportImpression(
												bannerAd.getImpression(),
												Plugin_ExposeAdBoby.PAD);
										AdUtils.reportTrackings(
												bannerAd.getTrackings(),
												Plugin_ExposeAdBoby.PAD, Plugin_ExposeAction.EXPOSE_SHOW);
										if (!TextUtils.isEmpty(bannerAd.getStaticResource())) {
											callback.onSuccess(bannerAd);
											return;
										}
										callback.onAdsLoadedError(new AdError(ErrorType.NULL_AD_ERROR,"空广告"));
										return;
									}

									callback.onAdsLoadedError(new AdError(ErrorType.NET_ERROR,"手机网络错误"));
								} catch (Exception e) {
									AdLogger.logException(e);
									callback.onAdsLoadedError(new AdError(ErrorType.INTERNAL_ERROR,"sdk 异常"));
								}

							}

						}, 3);
			} else {
				callback.onAdsLoadedError(new AdError(ErrorType.NET_ERROR,"手机网络错误"));
			}
	}

	@Override
	public void reportPauseAd(AdCommon bannerAd) {
		try {
			if (bannerAd != null) {
				AdLogger.info("Adsloader reportPauseAd");
				AdUtils.reportTrackings(bannerAd.getAvTrackings(),
						Plugin_ExposeAdBoby.PAD, Plugin_ExposeAction.EXPOSE_SHOW);
			}
		} catch (Exception e) {
			AdLogger.logException(e);
		}
	}

	/**
	 * Only the position code is required; the callback is not null-checked.
	 */
	@Override
	public void requestBannerAd(RequestComponent component, final AdCallBack callback) {
		
		if(component == null || TextUtils.isEmpty(component.getPosCode())){
			callback.onAdsLoadedError(new AdError(ErrorType.REQUEST_PARAMS_ERROR,"请求参数RequestComponent为空"));
			return;
		}
			
			AdLogger.debug("requestBannerAd:" + component.toString());
			String url = buildRequestParams(AdType.BANNER, component);
			if (AdUtils.isNetworkAvailable()) {
				requester.request(Const.REQUEST_HOST, url,
						new ResponseCallback() {

							@Override
							public void onResponse(int requestType, Object res) {
								try {
									// Type 5 matches the request type passed below; other types or
									// a null result give NET_ERROR.
									if (requestType == 5
											&& res != null) {
										AdCommon bannerAd = (AdCommon) res;
										AdUtils.reportImpression(
												bannerAd.getImpression(),
												Plugin_ExposeAdBoby.BAD);
										AdUtils.reportTrackings(
												bannerAd.getTrackings(),
												Plugin_ExposeAdBoby.BAD, Plugin_ExposeAction.EXPOSE_SHOW);
										if (!TextUtils.isEmpty(bannerAd.getStaticResource())) {
											callback.onSuccess(bannerAd);
											return;
										}
										callback.onAdsLoadedError(new AdError(ErrorType.NULL_AD_ERROR,"空广告"));
										return;
									}

									callback.onAdsLoadedError(new AdError(ErrorType.NET_ERROR,"手机网络错误"));
								} catch (Exception e) {
									AdLogger.logException(e);
									callback.onAdsLoadedError(new AdError(ErrorType.INTERNAL_ERROR,"sdk 异常"));
								}

							}

						}, 5);
			} else {
				callback.onAdsLoadedError(new AdError(ErrorType.NET_ERROR,"手机网络错误"));
			}
	}

	/**
	 * Exceptions from reporting are logged and swallowed.
	 */
	@Override
	public void reportBannerAd(AdCommon bannerAd) {
		try {
			if (bannerAd != null) {
				AdLogger.info("Adsloader reportBannerAd");
				AdUtils.reportTrackings(bannerAd.getAvTrackings(),
						Plugin_ExposeAdBoby.BAD, Plugin_ExposeAction.EXPOSE_SHOW);
			}
		} catch (Exception e) {
			AdLogger.logException(e);
		}
	}

	/**
	 * 构建请求参数
	 * 
	 * @param adType 广告类型
	 * @return
	 */
	private String buildRequestParams(AdType adType, RequestComponent component) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("offline", "0");


		params.remove("isContinuePlay");
		params.put("sysver", Build.VERSION.SDK);
		params.put("sver", AdUtils.getSver());
		params.put("build", AdUtils.getBuild());
		params.put("sv", "Android" + AdUtils.getSver());
			params.put("prot", "vast");
			params.put("protv", "3.0");
		params.put("density", "" + AdUtils.getDensity());
		params.put("displayMetrics", AdUtils.getDisplayMetrics());
		params.put("manufacturer", android.os.Build.MANUFACTURER);
		params.put("sdkVersion", Const.SDK_VERSION);
		params.put("localAareaCode", ""+AdUtils.getLocalAreaCode());
		//设备唯一识别码
		params.put("imenc", AdUtils.encryptImei(AdUtils.getImei()));
		params.put("imsi", AdUtils.getImsi());
		params.put("mac", AdUtils.getMac());
		try{
		// If getSsid or the encoding throws, the ssid key is left out and the request goes on.
		params.put("ssid", URLEncoder.encode(AdUtils.getSsid(), "utf-8"));
		}catch(Exception e){
			AdLogger.logException(e);
		}
		params.put("bssid", AdUtils.getBssid());
		params.put("AndroidID", AdUtils.getAndroidId());
		params.put("UUID", AdUtils.getUuid());
		params.put("appid", Const.APP_ID);
		params.put("pn", AdUtils.getPackageName());
		
		params.put("wt",AdUtils.getWt());
		
		params.put("adoriginal", "sohu");
		
		params.put("islocaltv", "0");
		
		params.put("poid", "1");
		// The domain key maps to license 1 for CIBN and 0 for NC; any other key gets 2.
		if(Const.OTT_DOMAIN_KEY.equals(Const.OTT_DOMAIN_KEY_CIBN)){
			params.put("license", "1");
		}else if(Const.OTT_DOMAIN_KEY.equals(Const.OTT_DOMAIN_KEY_NC)){
			params.put("license", "0");
		}else{
			params.put("license", "2");
		}
		params.put("c", "tv");
		params.put("plat", "ott1");
		
		params.put("playstyle","1");
		
		params.put("partner", Const.PARTNER_ID);
		// This default is replaced by a non-empty component code, and the key is removed again for
		// OAD, PAD, CORNER and BAND, so only STARTIMG and BANNER send it.
		params.put("poscode", "op_ott_1");
		params.put("ext", String.valueOf(65536));
		// Component fields are added only when non-empty, so blank values are left out rather than
		// sent as empty parameters.
		if(!TextUtils.isEmpty(component.getGuid())){
			params.put("guid", component.getGuid());
		}
		if(!TextUtils.isEmpty(component.getVid())){
			params.put("vid", component.getVid());
		}
		if(!TextUtils.isEmpty(component.getSite())){
			params.put("site", component.getSite());
		}
		if(!TextUtils.isEmpty(component.getTuv())){
			params.put("tuv", component.getTuv());
		}
		if(!TextUtils.isEmpty(component.getPosCode())){
			params.put("poscode", component.getPosCode());
		}
		
		if(component.getExtendParam() != null && component.getExtendParam().size()>0){
			params.putAll(component.getExtendParam());
		}
		
		switch (adType) {
		case OAD:
			params.put("pt", "oad");
			params.remove("poscode");
			break;
		case PAD:
			params.put("pt", "pad");
			params.remove("poscode");
			break;
		case STARTIMG:
			params.put("pt", "open");
			break;
		case CORNER:
			params.put("pt", "flogo");
			// qt is put as returned, without the empty check used for the component fields above.
			params.put("qt", component.getQt());
			params.remove("poscode");
			break;
		case BAND:
			params.put("pt", "band");
			// BAND needs a non-null point info; otherwise this throws, and requestBandAd reports
			// it to the callback as an error.
			params.put("ptime", String.valueOf(component.getPointInfo().getTime()));
			params.put("inx", String.valueOf(component.getPointInfo().getInx()));
			params.remove("poscode");
			break;
		// BANNER sets pt to mp and falls into default, which only breaks.
		case BANNER:
			params.put("pt", "mp");
		default:
			break;
		}
		// The whole map, after the type-specific edits, becomes the request string passed with
		// Const.REQUEST_HOST.
		String result = AdUtils.buildUrl(params);
		return result;
	}
	
	/**
	 * Corner-logo ads use request type 5 and report under the same BAD body as banners.
	 */
	@Override
	public void requestFlogoAd(RequestComponent component, final AdCallBack callback) {
		
		// There is no network check here. An exception while building or sending is reported
		// to the callback as an error.
		try{
			final String url = buildRequestParams(AdType.CORNER, component);
			requester.request(Const.REQUEST_HOST, url,new ResponseCallback() {
					
					@Override
					public void onResponse(int requestType, Object res) {
						try {
						if (requestType == 5
								&& res != null) {
							AdCommon bannerAd = (AdCommon) res;
							AdUtils.reportImpression(
									bannerAd.getImpression(),
									Plugin_ExposeAdBoby.BAD);
							AdUtils.reportTrackings(
									bannerAd.getTrackings(),
									Plugin_ExposeAdBoby.BAD, Plugin_ExposeAction.EXPOSE_SHOW);
							if (!TextUtils.isEmpty(bannerAd.getStaticResource())) {
								callback.onSuccess(bannerAd);
								return;
							}
							callback.onAdsLoadedError(new AdError(ErrorType.NULL_AD_ERROR,"空广告"));
							return;
						}

						callback.onAdsLoadedError(new AdError(ErrorType.NET_ERROR,"手机网络错误"));
					} catch (Exception e) {
						AdLogger.logException(e);
						callback.onAdsLoadedError(new AdError(ErrorType.INTERNAL_ERROR,"sdk 异常"));
					}

				}

			}, 5);
		}catch(Exception e){
			AdLogger.logException(e);
			callback.onAdsLoadedError(new AdError(ErrorType.SDK_EXCEPTION_ERROR,"从网络上获取广告数据失败"));
		}
	}

	/**
	 * Unlike the pause and banner report methods, this one has no try, so an exception from
	 * reporting reaches the caller.
	 */
	@Override
	public void reportFlogoAd(AdCommon bannerAd) {
		if (bannerAd != null) {
			AdLogger.info("Adsloader reportFlogoAd");
			AdUtils.reportTrackings(bannerAd.getAvTrackings(),
					Plugin_ExposeAdBoby.BAD, Plugin_ExposeAction.EXPOSE_SHOW);
		}
	}
	
	/**
	 * Sent with request type 9, but the handler accepts any non-null AdCommon result regardless of
	 * type.
	 */
	@Override
	public void requestBandAd(RequestComponent component, final AdCallBack callback) {
		
		try {
			final String url = buildRequestParams(AdType.BAND, component);
			requester.request(Const.REQUEST_HOST, url,new ResponseCallback() {
				
				@Override
				public void onResponse(int requestType, Object res) {
					
					try {
						if (res != null && res instanceof AdCommon) {
							AdCommon bannerAd = (AdCommon) res;
							AdUtils.reportImpression(
									bannerAd.getImpression(),
									Plugin_ExposeAdBoby.BAND);
							AdUtils.reportTrackings(
									bannerAd.getTrackings(),
									Plugin_ExposeAdBoby.BAND, Plugin_ExposeAction.EXPOSE_SHOW);
							if (!TextUtils.isEmpty(bannerAd.getStaticResource())) {
								callback.onSuccess(bannerAd);
								return;
							}
							callback.onAdsLoadedError(new AdError(ErrorType.NULL_AD_ERROR,"空广告"));
							return;
						}

						callback.onAdsLoadedError(new AdError(ErrorType.NET_ERROR,"手机网络错误"));
					} catch (Exception e) {
						AdLogger.logException(e);
						callback.onAdsLoadedError(new AdError(ErrorType.INTERNAL_ERROR,"sdk 异常"));
					}
					
				}
			}, 9);
		} catch (Exception e) {
			AdLogger.logException(e);
			callback.onAdsLoadedError(new AdError(ErrorType.SDK_EXCEPTION_ERROR,"从网络上获取广告数据失败"));
		}
	}

	/**
	 * Reporting is not wrapped in a try here either, so its exceptions reach the caller.
	 */
	@Override
	public void reportBandAd(AdCommon bannerAd) {
		if (bannerAd != null) {
			AdLogger.info("Adsloader reportBandAd");
			AdUtils.reportTrackings(bannerAd.getAvTrackings(),
					Plugin_ExposeAdBoby.BAND, Plugin_ExposeAction.EXPOSE_SHOW);
		}
	}

	/**
	 * component is read on the calling thread without a null check. The fetch and onSuccess then
	 * run inside the IO task, not on the caller's thread.
	 */
	@Override
	public void requestPoint(RequestComponent component, final AdPointCallBack callback) {
		
		final String vid = component.getVid();
		final String du = component.getDu();
		final String site = component.getSite();
		final String vc = component.getVc();
		TaskUtils.executeIoTask(new Runnable() {

			@Override
			public void run() {
				String url="";
				try {
					// The values are concatenated without URL encoding, and a null value appears
					// in the URL as the text null.
					url = Const.REQUEST_HOST + "ad?vid=" + vid + "&site=" + site
							+ "&du=" + du + "&vc=" + vc + "&plat=ott1";
					AdLogger.info("MadLoader pointurl===" + url);

					AdPointInfos pointinfo = fetchPointInfos(url);
					AdLogger.info("MadLoader pointinfo==" + pointinfo.toString());
					// Only success is delivered; a failed fetch, a parse error or a null callback
					// is logged in the catch below, and the callback is never told.
					callback.onSuccess(pointinfo);

				} catch (Exception e) {
					AdLogger.logException(e);
				}
			}

		});
	}
	
	/**
	 * Reads the whole response as text and parses it as a JSON array of objects; a non-array body
	 * or a non-object element throws to the caller. band_inx and band_t default to 0 when absent.
	 */
	private AdPointInfos fetchPointInfos(String requestUrl) throws Exception {

		InputStream in = AdStreamLoader.getInstance().fetchStream(requestUrl,
				null);
		String response = AdStreamLoader.getInstance().readStream(in);
		AdLogger.trace("MadLoader " + response);
		AdPointInfos pointinfo = new AdPointInfos();
		
		JSONArray json = new JSONArray(response);
		for (int i = 0; i < json.length(); i++) {
			JSONObject obj = (JSONObject) json.get(i);
			int inx = 0;
			int time = 0;
			if(obj.has("band_inx")){
				inx = obj.getInt("band_inx");
			}
			if(obj.has("band_t")){
				time = obj.getInt("band_t");
			}
			// An entry is kept only when both values are positive. For the array
			// [{"band_inx":2,"band_t":30},{"band_t":15}], the second entry has inx 0 and is
			// dropped, so the result holds one PointInfo(2, 30).
			if(inx > 0 && time > 0){
				pointinfo.getBandInfos().add(new PointInfo(inx, time));
			}
			
		}
		
		return pointinfo;
	}

}
