/*
 * Singleton front end that turns one AdConfig into ad views for either a UE or a VAST back end.
 * init must run first: it keeps the application context, starts the asynchronous fetch for the
 * chosen back end (for VAST, a VMAP parse whose result lands in vastAD) plus an optional bkbm VMAP
 * parse, and sets isInited last. The video, image and layer getters, the head and tail checks and
 * the refresh methods read that shared state and the mutable parameter map held in adConfig. They
 * back off with null, false, an empty view or no action while the engine is uninitialised or
 * disabled through setAdenable. For VAST views, genRequestParams converts the parameter map into a
 * RequestPamars.
 */
package com.nornezo.ad;

import android.content.Context;
import android.text.TextUtils;

import com.nornezo.ad.secerty.SeceryCheck;
import com.nornezo.ad.ue.AdVideoData;
import com.nornezo.ad.ue.UEView;
import com.nornezo.ad.vast.VASTEmptyView;
import com.nornezo.ad.vast.VASTView;
import com.nornezo.ad.vast.db.AdLruMemoryCache;
import com.nornezo.ad.vast.db.VastDatabaseHelp;
import com.nornezo.ad.vast.util.NormalADLogUtil;
import com.nornezo.ad.vast.util.RequestPamars;
import com.nornezo.ad.vip.VirtualStatics;
import com.nornezo.ad.vmap.VMAPParser;
import com.nornezo.ad.vmap.VMAPParserListener;
import com.nornezo.ad.vmap.model.AdBreak;
import com.nornezo.ad.vmap.model.AdSource;
import com.nornezo.ad.vmap.model.AdTagURI;
import com.nornezo.ad.vmap.model.VMAPModel;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * wasu ad engine class
 * 
 * display image ad and video ad
 */
public final class WasuAdEngine {
	/**
	 * True only when both Glide classes probed in the static block load. It is public and static,
	 * so it can be read without an engine instance.
	 */
	public static boolean isGildeContain = false;
	/**
	 * True when the ExoPlayer class probed in the static block loads.
	 */
	public static boolean isExoContain = false;
	/**
	 * Supplies the id that the surface-aware getVideoAd overloads use to track expiry per surface,
	 * so the same ad can be served once on each surface.
	 */
	public interface VideoSurface{
		String getSurfaceId();
	}

	static {
		// Class.forName throws when a class is absent rather than returning null, so the catch is
		// what yields false; the null comparison never decides.
		try {
			isGildeContain = Class.forName("com.bumptech.glide.Glide") == null ? false : true;
		} catch (Exception e) {
			isGildeContain = false;
		}		
		// Glide counts as present only if RequestOptions also loads, so having the main class
		// without that one gives false.
		if (isGildeContain) {
			try {
				isGildeContain = Class.forName("com.bumptech.glide.request.RequestOptions") == null ? false : true;
			} catch (Exception e) {
				isGildeContain = false;
			}		
		}
		try {
			isExoContain = Class.forName("com.google.android.exoplayer2.SimpleExoPlayer") == null ? false : true;
		} catch (Exception e) {
			isExoContain = false;
		}	
	}
	
	private static final String TAG = "WasuAdEngine";

	/**
	 * Created lazily by getInstance and shared by every caller.
	 */
	private static WasuAdEngine instance;

	private Context context;

	private String tvid;
	
	private ADComp ueAD; // 当前使用的UE广告对象
	
	/**
	 * Filled asynchronously by the VAST parser's onComplete and null until then, so VAST lookups
	 * made before parsing finishes find no ad.
	 */
	private VMAPModel vastAD;
	
	/**
	 * Filled by the bkbm parse started in init, which also hands the model to the bkbm listener;
	 * null until that parse completes.
	 */
	private VMAPModel bkbmAD;
	
	private boolean useImageLoad = true;
	
	private VMAPParser mVMAPParser;

	/**
	 * Accumulated retry delay in milliseconds for the VAST parse. It grows by 30000 on each error
	 * and is not reset here.
	 */
	private int retryTime =0;

	/**
	 * While false, video lookups return null, image and layer lookups return an empty view, and
	 * refreshes do nothing.
	 */
	private boolean adEnable = true;

	private boolean showTime = true;

	private boolean showlink = true;

	/**
	 * Set in init from the tvid prefix for VAST configs only; isLeShi also makes removeDirectP
	 * drop adSpace.
	 */
	public boolean isLeShi =false;
	public boolean isSony =false;

	private boolean isShowBuffer = false;

	public void setUseImageLoad(boolean useImageLoad){
		this.useImageLoad = useImageLoad;
	}

	public boolean getUseImageLoad(){
		return useImageLoad;
	}

	public VMAPModel getBkbmAD() {
		return bkbmAD;
	}

	public boolean isShowTime() {
		return showTime;
	}

	public void setShowTime(boolean showTime) {
		this.showTime = showTime;
	}

	public boolean isShowlink() {
		return showlink;
	}

	public void setShowlink(boolean showlink) {
		this.showlink = showlink;
	}


	public boolean isShowBuffer() {
		return isShowBuffer;
	}

	public void setShowBuffer(boolean showBuffer) {
		isShowBuffer = showBuffer;
	}

	public AdLruMemoryCache getCache() {
		return cache;
	}

	public void setCache(AdLruMemoryCache cache) {
		this.cache = cache;
	}

	/**
	 * Created fresh on each init; setCache can replace it afterwards.
	 */
	private AdLruMemoryCache cache;
	
	private AdConfig adConfig;


	public String getTvid() {
		return tvid;
	}

	/**
	 * Holds the object passed to startService; getUserKey invokes its getValue method through
	 * reflection.
	 */
	Object o;

	private WasuAdEngine() {

	}

	/**
	 * Double-checked lazy creation under the class lock, so all callers share one engine and its
	 * state.
	 */
	public static WasuAdEngine getInstance() {
		if (instance == null) {
			synchronized (WasuAdEngine.class) {
				if (instance == null) {
					instance = new WasuAdEngine();
				}
			}
		}
		return instance;
	}


	/**
	 * Set only at the end of init, so the public entry points treat the engine as unusable until
	 * init has run with non-null arguments.
	 */
	private boolean isInited;

	/**
	 * init ad engine
	 * 
	 * @param context
	 * @param tvid
	 * @param adConfig
	 */
	public void init(Context context, final String tvid, final AdConfig adConfig) {
		// Wires up the back end named by the config. A null context or config returns early and
		// leaves the engine uninitialised; tvid may be null.
		if (context == null || adConfig == null) {
			return;
		}
		// The application context is stored instead of the caller's, so the long-lived singleton
		// does not keep a shorter-lived context alive.
		this.context = context.getApplicationContext();
		this.adConfig = adConfig;
		this.tvid = tvid;

		ueAD = new ADComp(context);
		// The size argument is 10*1024*1024 = 10485760, and any earlier cache is discarded on
		// re-init.
		cache = new AdLruMemoryCache(10*1024*1024);
		switch (this.adConfig.getType()) {
		case UE:
			// UE ads are fetched with an empty callback; the results are read later through the
			// ueAD getters.
			ueAD.fetchAdGet(adConfig.getAdurlDomain(), adConfig.getParams(), new ADComp.onAdFetchListener() {

				@Override
				public void onAdFetchResult(int code, String msg) {
							
				}
				
			});
			break;
		case VAST:
			VastDatabaseHelp.getInstance().init(context, tvid);

			VMAPParserListener listener = new VMAPParserListener() {
				@Override
				public void onError() {
					// retry with a growing delay, give up after 5 minutes
					WasuAdEngine.this.retryTime = WasuAdEngine.this.retryTime+30000;
					// Trace: successive errors push retryTime to 30000, 60000 and so on up to
					// 270000, and each schedules one re-parse after that delay. The tenth error
					// reaches 300000 and stops, so at most nine retries run.
					if(WasuAdEngine.this.retryTime>=300000){
						return;
					}
					// A new Timer is made for each retry. Its task cancels the timer before
					// re-parsing, so the timer thread ends after one run.
					final Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							timer.cancel();
							mVMAPParser.parse(adConfig.getVmapurl());
						}
					}, WasuAdEngine.this.retryTime);

				}

				@Override
				public void onComplete(VMAPModel model) {
					vastAD = model;
				}
			};
			// Without a VMAP URL no parser is created, so vastAD stays null and VAST video lookups
			// return null.
			if (adConfig.getVmapurl()!=null) {
				mVMAPParser = new VMAPParser(listener);
				mVMAPParser.parse(adConfig.getVmapurl());
			}
			break;
		default:
			break;
		}
		NormalADLogUtil.d(TAG, "bkbm ad url:" + adConfig.getBkbmUrl());
		// The bkbm URL is parsed only when it is non-blank after trimming. The outcome is reported
		// through the config's bkbm listener, if one is set.
		if(this.adConfig.getBkbmUrl() != null && !TextUtils.isEmpty(this.adConfig.getBkbmUrl().trim())){
			VMAPParser parser = new VMAPParser(new VMAPParserListener() {
				@Override
				public void onError() {
					NormalADLogUtil.e(TAG, "bkbm ad fetch error");
					if (adConfig.getBkbmListener() != null) {
						adConfig.getBkbmListener().onFail();
					}
				}

				@Override
				public void onComplete(VMAPModel model) {
					NormalADLogUtil.d(TAG, "bkbm ad fetch complete");
					bkbmAD = model;
					if (adConfig.getBkbmListener() != null) {
						adConfig.getBkbmListener().onSuccess(bkbmAD);
					}
				}
			});
			parser.parse(this.adConfig.getBkbmUrl().trim());
		}
		NormalADLogUtil.d(TAG, "tvid=" +tvid);

		// Flags are derived for VAST configs only, from the first nine characters of tvid; a null
		// or shorter tvid sets neither flag.
		if (this.adConfig.getType()== AdConfig.AdType.VAST){
			if (tvid!=null && tvid.length()>=9){

				String tmp = tvid.substring(0,9);
				if ("030172003".equalsIgnoreCase(tmp)){
					isLeShi = true;
				}else if ("030258611".equalsIgnoreCase(tmp)){
					isSony =true;
				}
			}
		}

		VirtualStatics.getInstance().init(context, tvid);

		isInited = true;
	}


	/**
	 * Looks up the video ad due at ms: 0 means the head slot, -1 the tail slot, and anything else
	 * a mid-roll time in milliseconds. For UE, matching ads are marked expired and wrapped in one
	 * UEView; for VAST, the chosen break's ad tag URI becomes a VASTView. Returns null when
	 * nothing matches, when view construction throws, or when the engine is uninitialised or
	 * disabled.
	 */
	public AdView getVideoAd( int ms, int postion, final AdViewListener listener){
		if (!isInited || !adEnable){
			return null;
		}
		AdView result = null;
		switch (adConfig.getType()) {
		case UE:
			if (ueAD.getVideoAd() == null || ueAD.getVideoAd().getAdList() == null ) {
				break;
			}
			List<AdVideoData.Ad> adlist = ueAD.getVideoAd().getAdList();
			List<AdVideoData.Ad> tmpAd = new ArrayList<>();
			// UE start times are whole seconds, so a mid-roll ms value is truncated (15500 becomes
			// 15), while 0 and -1 pass through as slot markers.
			if (ms != 0 && ms != -1){
				ms = ms/1000;
			}
			for (AdVideoData.Ad ad : adlist) {
				// Each ad is marked expired as soon as it is picked, so a later call for the same
				// second returns nothing. StartTime is parsed as an integer only after the null
				// check.
				if (!ad.isExpired && ad.StartTime!=null && Integer.parseInt(ad.StartTime) == ms){
					tmpAd.add(ad);
					ad.isExpired = true;
				}
			}

			// No matching ad leaves result null.
			if (tmpAd.size() > 0 ) {
				try {
					result = new UEView(this.context, tmpAd,true,adConfig,listener);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case VAST:
			if (vastAD == null){
				break;
			}
			AdBreak adBreak = null;
			if (ms == 0){
				adBreak = vastAD.getStartAdBreak();
			}else if (ms == -1){
				adBreak = vastAD.getEndAdBreak();
			}else{
				// VAST receives the unconverted millisecond value together with the position
				// argument.
				adBreak = vastAD.getAdBreak(ms,postion);
			}

			String url = "";
			// A missing break, source or tag URI leaves url empty, and the method then returns
			// null.
			if (adBreak !=null ){
				AdSource adSource = adBreak.getAdSource();
				if (adSource!=null){
					AdTagURI adTagURI = adSource.getAdTagURIs();
					if (adTagURI!=null){
						url = adTagURI.getContent();
					}
				}
			}
			if (TextUtils.isEmpty(url)){
				break;
			}
			try {
				result = new VASTView(this.context, tvid, url, 0, 0, genRequestParams(adConfig.getParams()),  
						true, listener);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}

		return result;
	}

	/**
	 * Same lookup as the three-argument overload, except that pageName is forwarded to the
	 * VASTView; the UE path ignores it.
	 */
	public AdView getVideoAd( int ms, int postion,String pageName, final AdViewListener listener){
		if (!isInited || !adEnable){
			return null;
		}
		AdView result = null;
		switch (adConfig.getType()) {
			case UE:
				if (ueAD.getVideoAd() == null || ueAD.getVideoAd().getAdList() == null ) {
					break;
				}
				List<AdVideoData.Ad> adlist = ueAD.getVideoAd().getAdList();
				List<AdVideoData.Ad> tmpAd = new ArrayList<>();
				if (ms != 0 && ms != -1){
					ms = ms/1000;
				}
				for (AdVideoData.Ad ad : adlist) {
					if (!ad.isExpired && ad.StartTime!=null && Integer.parseInt(ad.StartTime) == ms){
						tmpAd.add(ad);
						ad.isExpired = true;
					}
				}

				if (tmpAd.size() > 0 ) {
					try {
						result = new UEView(this.context, tmpAd,true,adConfig,listener);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case VAST:
				if (vastAD == null){
					break;
				}
				AdBreak adBreak = null;
				if (ms == 0){
					adBreak = vastAD.getStartAdBreak();
				}else if (ms == -1){
					adBreak = vastAD.getEndAdBreak();
				}else{
					adBreak = vastAD.getAdBreak(ms,postion);
				}

				String url = "";
				if (adBreak !=null ){
					AdSource adSource = adBreak.getAdSource();
					if (adSource!=null){
						AdTagURI adTagURI = adSource.getAdTagURIs();
						if (adTagURI!=null){
							url = adTagURI.getContent();
						}
					}
				}
				if (TextUtils.isEmpty(url)){
					break;
				}
				try {
					result = new VASTView(this.context, tvid, url, 0, 0, genRequestParams(adConfig.getParams()),
							true,pageName,listener);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
		}
		return result;
	}

	/**
	 * Surface-aware variant: expiry is recorded per surface id, and VAST break lookups receive the
	 * surface as well.
	 */
	public AdView getVideoAd(VideoSurface surface, int ms, int postion, final AdViewListener listener){
		if (!isInited || !adEnable){
			return null;
		}
		AdView result = null;
		switch (adConfig.getType()) {
			case UE:
				if (ueAD.getVideoAd() == null || ueAD.getVideoAd().getAdList() == null ) {
					break;
				}
				List<AdVideoData.Ad> adlist = ueAD.getVideoAd().getAdList();
				List<AdVideoData.Ad> tmpAd = new ArrayList<>();
				if (ms != 0 && ms != -1){
					ms = ms/1000;
				}
				for (AdVideoData.Ad ad : adlist) {
					// surface is dereferenced for each ad on the UE path and passed on the VAST
					// path, so it must be non-null.
					if (!ad.isExpired(surface.getSurfaceId()) && ad.StartTime!=null && Integer.parseInt(ad.StartTime) == ms){
						tmpAd.add(ad);
						ad.setExpired(surface.getSurfaceId());
					}
				}
				if (tmpAd.size() > 0 ) {
					try {
						result = new UEView(this.context, tmpAd,true,adConfig,listener);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case VAST:
				if (vastAD == null){
					break;
				}
				AdBreak adBreak = null;
				if (ms == 0){
					adBreak = vastAD.getStartAdBreak(surface);
				}else if (ms == -1){
					adBreak = vastAD.getEndAdBreak(surface);
				}else{
					adBreak = vastAD.getAdBreak(surface,ms,postion);
				}

				String url = "";
				if (adBreak !=null ){
					AdSource adSource = adBreak.getAdSource();
					if (adSource!=null){
						AdTagURI adTagURI = adSource.getAdTagURIs();
						if (adTagURI!=null){
							url = adTagURI.getContent();
						}
					}
				}
				if (TextUtils.isEmpty(url)){
					break;
				}
				try {
					result = new VASTView(this.context, tvid, url, 0, 0, genRequestParams(adConfig.getParams()),
							true, listener);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
		}
		return result;
	}

	/**
	 * Combines per-surface lookup with forwarding pageName to the VASTView.
	 */
	public AdView getVideoAd(VideoSurface surface, int ms, int postion,String pageName, final AdViewListener listener){
		if (!isInited || !adEnable){
			return null;
		}
		AdView result = null;
		switch (adConfig.getType()) {
			case UE:
				if (ueAD.getVideoAd() == null || ueAD.getVideoAd().getAdList() == null ) {
					break;
				}
				List<AdVideoData.Ad> adlist = ueAD.getVideoAd().getAdList();
				List<AdVideoData.Ad> tmpAd = new ArrayList<>();
				if (ms != 0 && ms != -1){
					ms = ms/1000;
				}
				for (AdVideoData.Ad ad : adlist) {
					if (!ad.isExpired(surface.getSurfaceId()) && ad.StartTime!=null && Integer.parseInt(ad.StartTime) == ms){
						tmpAd.add(ad);
						ad.setExpired(surface.getSurfaceId());
					}
				}
				if (tmpAd.size() > 0 ) {
					try {
						result = new UEView(this.context, tmpAd,true,adConfig,listener);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case VAST:
				if (vastAD == null){
					break;
				}
				AdBreak adBreak = null;
				if (ms == 0){
					adBreak = vastAD.getStartAdBreak(surface);
				}else if (ms == -1){
					adBreak = vastAD.getEndAdBreak(surface);
				}else{
					adBreak = vastAD.getAdBreak(surface,ms,postion);
				}

				String url = "";
				if (adBreak !=null ){
					AdSource adSource = adBreak.getAdSource();
					if (adSource!=null){
						AdTagURI adTagURI = adSource.getAdTagURIs();
						if (adTagURI!=null){
							url = adTagURI.getContent();
						}
					}
				}
				if (TextUtils.isEmpty(url)){
					break;
				}
				try {
					result = new VASTView(this.context, tvid, url, 0, 0, genRequestParams(adConfig.getParams()),
							true,pageName, listener);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
		}
		return result;
	}
	/**
	 * remove direct play param
	 */
	public void removeDirectP() {
		// Removes content-specific keys from the shared params, so later views built through
		// genRequestParams no longer carry them. adSpace is removed too, but only when init set
		// the isLeShi flag.
		if (adConfig != null && adConfig.getParams() != null){
			adConfig.getParams().remove("ccid");
			adConfig.getParams().remove("cid");
			adConfig.getParams().remove("pay");
			adConfig.getParams().remove("strrate");
			adConfig.getParams().remove("vd");
			adConfig.getParams().remove("ccName");
			adConfig.getParams().remove("cName");
			if (isLeShi) {
				adConfig.getParams().remove("adSpace");
			}
		}
	}

	/**
	 * get image ad view
	 * 
	 * @param width
	 * @param height
	 * @param cacheenable: true=enable cache; false=disable cache
	 * @param params
	 * @param listener
	 * @return image ad view object, or null
	 */
	public AdView getImageAd(int width, int height, boolean cacheenable,
							 Map<String, String> params, AdViewListener listener) {
		// Delegates with duration -1.
		return getImageAd(width, height, cacheenable, params,-1, listener);
	}


	/**
	 * Merges params into the shared config map, then builds a sized image view: UE reads the
	 * already-fetched ueAD, and VAST requests the configured image ad URL. Returns null before
	 * init, and an empty view of the given height while disabled.
	 */
	public AdView getImageAd(int width, int height, boolean cacheenable,
							 Map<String, String> params,int duration, AdViewListener listener) {
		if (!isInited){
			return null;
		}
		if (!adEnable){
			return new VASTEmptyView(context, height, listener);
		}
		// With doVedioUpdate false, UE params are updated but no video fetch is triggered.
		refreshParams(params,false);
		AdView result = null;
		switch (this.adConfig.getType()) {
		case UE:
			result = new UEView(this.context,ueAD,adConfig,width,height,cacheenable, listener);
			break;
		case VAST:
			try {
				result = new VASTView(this.context, tvid, adConfig.getImageAdUrl(), width, height, genRequestParams(adConfig.getParams()),  
						cacheenable, false,duration, listener);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}

		return result;
	}

	/**
	 * Same as the duration overload, but forwards isShowBuffer to the VASTView in place of a
	 * duration.
	 */
	public AdView getImageAd(int width, int height, boolean cacheenable,
							 Map<String, String> params, boolean isShowBuffer, AdViewListener listener) {
		if (!isInited){
			return null;
		}
		if (!adEnable){
			return new VASTEmptyView(context, height, listener);
		}
		refreshParams(params,false);
		AdView result = null;
		switch (this.adConfig.getType()) {
			case UE:
				result = new UEView(this.context,ueAD,adConfig,width,height,cacheenable, listener);
				break;
			case VAST:
				try {
					result = new VASTView(this.context, tvid, adConfig.getImageAdUrl(), width, height, genRequestParams(adConfig.getParams()),
							cacheenable, false,isShowBuffer, listener);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
		}

		return result;
	}

	/**
	 * Forwards duration and pageName to the VASTView, with isOnline fixed to true.
	 */
	public AdView getImageAd(int width, int height, boolean cacheenable,
							 Map<String, String> params,int duration,String pageName, AdViewListener listener) {
		if (!isInited){
			return null;
		}
		if (!adEnable){
			return new VASTEmptyView(context, height, listener);
		}
		refreshParams(params,false);
		AdView result = null;
		switch (this.adConfig.getType()) {
			case UE:
				result = new UEView(this.context,ueAD,adConfig,width,height,cacheenable, listener);
				break;
			case VAST:
				try {
					result = new VASTView(this.context, tvid, adConfig.getImageAdUrl(), width, height, genRequestParams(adConfig.getParams()),
							cacheenable, false,duration,pageName,true,false, listener);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
		}

		return result;
	}
	/**
	 * Like the pageName overload, but the caller supplies isOnline.
	 */
	public AdView getImageAd(int width, int height, boolean cacheenable,
							 Map<String, String> params, int duration,String pageName,boolean isOnline, AdViewListener listener) {
		if (!isInited){
			return null;
		}
		if (!adEnable){
			return new VASTEmptyView(context, height, listener);
		}
		refreshParams(params,false);
		AdView result = null;
		switch (this.adConfig.getType()) {
			case UE:
				result = new UEView(this.context,ueAD,adConfig,width,height,cacheenable, listener);
				break;
			case VAST:
				try {
					result = new VASTView(this.context, tvid, adConfig.getImageAdUrl(), width, height, genRequestParams(adConfig.getParams()),
							cacheenable, false,duration,pageName,isOnline,false, listener);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
		}

		return result;
	}

	/**
	 * get layer ad
	 * 
	 * @param ms video play time
	 * @param params
	 * @param listener
	 * @return
	 */
	public AdView getLayerAd(int ms, Map<String, String> params, AdViewListener listener) {
		// Builds a VASTView from the play time whatever the configured type. While disabled it
		// returns an empty view of height 0.
		if (!isInited){
			return null;
		}
		if (!adEnable){
			return new VASTEmptyView(context, 0, listener);
		}
		refreshParams(params,false);
		AdView result = null;
		try {
			result = new VASTView(this.context, tvid, ms, genRequestParams(adConfig.getParams()), true, listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}


	/**
	 * whether there is a before player video ad
	 * 
	 * @return true if a before video ad exists
	 */

	public boolean hasHeadVideoAd() {
		// For UE, true if any ad has StartTime exactly "0", whether expired or not. VAST defers to
		// the parsed model and stays false until that model arrives.
		if (!isInited || !adEnable){
			return false;
		}
		boolean result = false;
		switch (adConfig.getType()) {
			case UE:
				if (ueAD.getVideoAd() == null || ueAD.getVideoAd().getAdList() == null ) {
					break;
				}
				for (AdVideoData.Ad ad : ueAD.getVideoAd().getAdList()) {
					if (ad.StartTime!=null && ad.StartTime.equals("0")){
						result = true;
						break;
					}
				}
				break;
			case VAST:
				if (vastAD == null){
					break;
				}

				result = vastAD.hasStart();
				break;
			default:
				break;
		}

		return result;
	}


	/**
	 * whether there is an after player video ad
	 * 
	 * @param after
	 * @return true if an after video ad exists
	 */

	public boolean hasTailVideoAd(int after) {
		// after is used only on the VAST path; UE looks for any ad whose StartTime is "-1".
		if (!isInited || !adEnable){
			return false;
		}
		boolean result = false;
		switch (adConfig.getType()) {
			case UE:
				if (ueAD.getVideoAd() == null || ueAD.getVideoAd().getAdList() == null ) {
					break;
				}
				for (AdVideoData.Ad ad : ueAD.getVideoAd().getAdList()) {
					if (ad.StartTime!=null && ad.StartTime.equals("-1")){
						result = true;
						break;
					}
				}
				break;
			case VAST:
				if (vastAD == null){
					break;
				}
				result = vastAD.hasEnd(after);
				break;
			default:
				break;
		}
		return result;
	}

	/**
	 * Reports whether a refresh took effect; false covers both rejected calls and unchanged
	 * params.
	 */
	public interface OnRefreshListener {
		void OnRefreshFinish(boolean isChange);
	}

	/**
	 * refresh parameters and refresh ad if parameter update
	 * 
	 * @param params
	 * @param doVedioUpdate
	 */
	public void refreshParams(Map<String, String> params, boolean doVedioUpdate) {
		// Refreshes without a listener.
		refreshParams(params, doVedioUpdate, null);
	}

	/**
	 * Merges params into the config's map unless they equal what is stored. The listener gets
	 * false when the engine is uninitialised or disabled, when params is null, when nothing
	 * changed, or when UE has no ad. UE with doVedioUpdate passes result == 0 from the video
	 * fetch, and VAST reports true at once. For UE with doVedioUpdate false, the listener is not
	 * called.
	 */
	public void refreshParams(Map<String, String> params, boolean doVedioUpdate, OnRefreshListener listener) {
		if (!isInited || params == null || !adEnable){
			if(listener!=null) {
				listener.OnRefreshFinish(false);
			}
			return;
		}

		// An empty stored map never counts as unchanged, so the first non-null params are always
		// merged.
		if (adConfig.getParams() != null && adConfig.getParams().size() > 0 && compareParams(params)) {
			if(listener!=null) {
				listener.OnRefreshFinish(false);
			}
			return;
		} else {
			// 判断参数是否有变化，其他直接刷图片广告的 暂时不用处理
			System.out.println(adConfig.getParams());
			System.out.println(params);
			// putAll merges rather than replaces, so stored keys absent from params stay: stored
			// {a=1,b=2} plus {a=3} gives {a=3,b=2}.
			adConfig.getParams().putAll(params);
		}
		switch (this.adConfig.getType()) {
		case UE:
			if (ueAD.getAd() == null) {
				if(listener!=null) {
					listener.OnRefreshFinish(false);
				}
				break;
			}
			// Only the incoming params are pushed to the UE ad, not the merged map.
			ueAD.getAd().updateParam(params); // 只有在参数有更改的情况下才会去刷新
			if (doVedioUpdate) {
				ueAD.fetchAdVideo(ueAD.getAd().getAd_video1(), new ADComp.onAdFetchListener() {
					@Override
					public void onAdFetchResult(int result, String msg) {
						if(listener!=null) {
							listener.OnRefreshFinish(result == 0);
						}
					}
				});
			}
			break;
		case VAST:
			if(listener!=null) {
				listener.OnRefreshFinish(true);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * refresh ad
	 */
	public void refreshAD() {
		// Clears every stored param before asking the back end to refresh, so later requests start
		// from an empty map until refreshParams fills it again.
		if (!isInited || !adEnable){
			return;
		}
		if (adConfig.getParams() != null) {
			adConfig.getParams().clear();
		}
		switch (this.adConfig.getType()) {
		case UE:
			if (ueAD != null) {
				ueAD.refreshVedio();
			}
			break;
		case VAST:
			if (vastAD != null) {
				vastAD.refresh();
			}
			break;
		default:
			break;
		}
	}

	// ///////////////private method////////////
	private RequestPamars genRequestParams(Map<String, String> paramsMap) {
		// Copies recognised keys, matched case-insensitively, into a RequestPamars and drops
		// unrecognised ones; a null map yields null. Example: {Brand=x, foo=y} sets brand to x and
		// ignores foo.
		if (paramsMap == null) {
			return null;
		}
		RequestPamars params = new RequestPamars();
		Iterator iterator = paramsMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();

			String key = entry.getKey();
			String value = entry.getValue();
			// If two keys differ only in case, the setter called last in map iteration order wins.
			if ("prol".equalsIgnoreCase(key)) {
				params.setProl(value);
			} else if ("brand".equalsIgnoreCase(key)) {
				params.setBrand(value);
			} else if ("ccid".equalsIgnoreCase(key)) {
				params.setCcid(value);
			} else if ("cid".equalsIgnoreCase(key)) {
				params.setCid(value);
			} else if ("ccName".equalsIgnoreCase(key)) {
				params.setCcName(value);
			} else if ("cName".equalsIgnoreCase(key)) {
				params.setcName(value);
			} else if ("pay".equalsIgnoreCase(key)) {
				params.setPay(value);
			} else if ("strrate".equalsIgnoreCase(key)) {
				params.setStrrate(value);
			} else if ("os".equalsIgnoreCase(key)) {
				params.setOs(value);
			} else if ("ur".equalsIgnoreCase(key)) {
				params.setUr(value);
			} else if ("cururl".equalsIgnoreCase(key)) {
				params.setCururl(value);
			} else if ("vd".equalsIgnoreCase(key)) {
				try {
					params.setVd(Integer.parseInt(value));
				} catch (NumberFormatException e) {
					// non-numeric vd is ignored
				}
			} else if ("rslt".equalsIgnoreCase(key)) {
				params.setRslt(value);
			} else if ("adSpace".equalsIgnoreCase(key)) {
				params.setAdSpace(value);
			} else if ("letv_uid".equalsIgnoreCase(key)) {
				params.setLetv_uid(value);
			} else if ("sessionId".equalsIgnoreCase(key)) {
				params.setSessionId(value);
			}

		}
		return params;
	}

	/**
	 * True only when both maps are the same size and each stored key maps to an equal value in
	 * params, where null matches a missing or null entry. Example: stored {a=1} against {a=1} is
	 * true; against {b=1} the sizes match but get("a") is null, so the result is false.
	 * Uninitialised or disabled gives false.
	 */
	private boolean compareParams(Map<String, String> params) {
		if (!isInited || !adEnable){
			return false;
		}

		if (adConfig.getParams() == null || params == null || adConfig.getParams().size() != params.size()) {
			return false;
		}

		for (Map.Entry<String, String> entry : adConfig.getParams().entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			if (value == null && params.get(key) == null) {
				continue;
			} else if (value != null && value.equals(params.get(key))) {
				continue;
			}
			return false;
		}
		return true;
	}

	/**
	 * 先使用params更新参数，然后再刷新视频广告列表
	 * 
	 * @param params
	 */
	public void doVedioUpdate(Map<String, String> params) {
		// Acts on UE only: it updates the ad's params when given, then refetches the video list
		// and ignores the result; other types do nothing. Unlike refreshParams, it leaves the
		// stored config map untouched.
		if (!isInited || !adEnable){
			return;
		}
		switch (this.adConfig.getType()) {
		case UE:
			if (ueAD.getAd() == null) {
				break;
			}

			if (params != null)
				ueAD.getAd().updateParam(params);

			ueAD.fetchAdVideo(ueAD.getAd().getAd_video1(), new ADComp.onAdFetchListener() {
				@Override
				public void onAdFetchResult(int result, String msg) {
				}
			});
			break;
		default:
			break;
		}
	}
	
	/**
	 * False before init, because adConfig is still null then.
	 */
	public boolean isUeAd(){
		if(null == adConfig){
			return false;
		} else{
			return adConfig.getType() == AdConfig.AdType.UE;
		}
	}

	/**
	 *@param adenable 是否展示广告
	 */
	public void setAdenable(boolean adenable) {
		// Can be toggled before or after init; see adEnable for what each entry point returns
		// while it is false.
		this.adEnable = adenable;
	}

	//启动sdk权限服务
	public void startService(Context context, String url,Object authSdk) {
		// Keeps authSdk for getUserKey, then runs the check built from context, url and that
		// object. A null context or authSdk skips both steps.
		if (context == null || authSdk==null){
			return;
		}
		this.o = authSdk;
		SeceryCheck seceryCheck = new SeceryCheck(context,url,authSdk);
		seceryCheck.check();

	}
	public String getUserKey(){
		String userKey = "";
		try{
			// Looks up getValue(String) on the named auth class through reflection and calls it on
			// the stored object with "userKey". Any failure, including a missing earlier
			// startService call, is caught and leaves the result as the empty string.
			Class cls = Class.forName("com.nornezo.authsdk.AuthSDK");
			Method methodValue = cls.getDeclaredMethod("getValue", String.class);
			methodValue.setAccessible(true);
			userKey = (String) methodValue.invoke(o,"userKey");
		}catch (Exception e){
			e.printStackTrace();
		}

		return userKey;
	}

}
