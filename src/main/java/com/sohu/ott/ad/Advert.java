/*
 * Singleton that drives one ad session through the ad SDK and reports to a TrackingViewContainer.
 * init comes first and creates the loader with a 3000 timeout; playAdAll then needs the proxy from
 * AdPlayerManager.initPlayer, builds the request and calls requestAds. The SDK hands back a
 * manager through onAdsManagerLoaded, its LOADED event starts it, and any ending event or load
 * error destroys loader and manager and switches the container to the main content. Player events
 * arrive as AdPlayerListener calls: onAdPlay once the ad shows, onAdPrepareTimeout on a failed
 * load.
 */
package com.sohu.ott.ad;

import com.sohu.ott.ads.sdk.SdkFactory;
import com.sohu.ott.ads.sdk.exception.SdkException;
import com.sohu.ott.ads.sdk.iterface.AdCallBack;
import com.sohu.ott.ads.sdk.iterface.IAdEvent;
import com.sohu.ott.ads.sdk.iterface.IAdEventListener;
import com.sohu.ott.ads.sdk.iterface.IAdsLoadedError;
import com.sohu.ott.ads.sdk.iterface.ILoader;
import com.sohu.ott.ads.sdk.iterface.IManager;
import com.sohu.ott.ads.sdk.iterface.OadCallBack;
import com.sohu.ott.ads.sdk.model.AdCommon;
import com.sohu.ott.ads.sdk.model.RequestComponent;
import com.valsaro.base.log.SdkLogger;

import java.util.HashMap;

public class Advert implements AdPlayerListener ,AdCallBack, IAdEventListener, OadCallBack{
    private static Advert instance;
    /**
     * Created by init and nulled by destory, so init must run again before the next playAdAll.
     */
    private volatile ILoader mLoader;
    private IManager adsManager;
    private TrackingViewContainer trackingViewContainer;

    public ILoader getmLoader() {
        return mLoader;
    }

    private Advert(){

    }

    public static Advert getInstance() {
        if (instance == null) {
              synchronized(Advert.class) {
                if(instance == null) {
                  instance = new Advert();
                }
              }
            }
        return instance;
    }

    public void init(TrackingViewContainer mTrackingViewContainer) throws SdkException {
        this.trackingViewContainer = mTrackingViewContainer;
        mLoader = SdkFactory.getInstance().createAdsLoader(mTrackingViewContainer.getContext());
        mLoader.setTimeOut(3000);
    }

    public void playAdAll(AdParams adParams) {
		SdkLogger.d("play video ad");
        try {
            if (trackingViewContainer != null) {
                trackingViewContainer.onAdStartLoading();
            }
            // Needs a proxy from AdPlayerManager.initPlayer; without one the NullPointerException
            // is caught below and only logged.
            AdPlayerManager.getInstance().getAdPlayerProxy().setAdPlayerListener(this);
			RequestComponent reqcompnent = createBaseRequest(adParams);
			reqcompnent.setPlayer(AdPlayerManager.getInstance().getAdPlayerProxy());
			// Extra fields go out under short keys, each value turned into a string.
			HashMap<String, String> extend = new HashMap<>();
			extend.put("du", String.valueOf(adParams.du));
            extend.put("ar", String.valueOf(adParams.ar));
            extend.put("al", String.valueOf(adParams.al));
            extend.put("vc", String.valueOf(adParams.vc));
			reqcompnent.setExtendParam(extend);
			mLoader.requestAds(reqcompnent, this);
		}catch (Exception e){
			SdkLogger.e(e.getMessage());
		}
    }


	private RequestComponent createBaseRequest(AdParams adParams) {
		RequestComponent requestComponent = new RequestComponent();
		requestComponent.setSite(adParams.site);
		requestComponent.setTuv(adParams.gid);
		// gid serves both as the Tuv value and, together with vid, as input to the generated GUID.
		requestComponent.setGuid(AdUtil.generateGUID(adParams.gid, adParams.vid));
		requestComponent.setVid(String.valueOf(adParams.vid));
		return requestComponent;
	}


	@Override
	public void onAdEvent(IAdEvent adEvent) {
		SdkLogger.d("dev----- Advert线程接收到的AdEvent...."+adEvent.getType());
		switch (adEvent.getType()){
			// The manager exists only after onAdsManagerLoaded; a LOADED event before that is
			// logged and ignored.
			case LOADED:
				if (adsManager != null) {
					adsManager.start();
				} else {
					SdkLogger.d("onAdEvent adsManager=null");
				}
				break;
			case STARTED:
				SdkLogger.d("started");
				break;
			// All three ending cases share one teardown: destroy SDK objects, stop the ad player
			// if present, then resume the main content. The proxy is only stopped, so it stays in
			// AdPlayerManager until releasePlayer.
			case ALL_ADS_COMPLETED:
				destory();
				if(trackingViewContainer != null){
					SdkLogger.d("playerActivity!=null");
					if (AdPlayerManager.getInstance().getAdPlayerProxy() != null) {
						AdPlayerManager.getInstance().getAdPlayerProxy().release();
					}
					trackingViewContainer.playContent();
				}else{
					SdkLogger.d("playerActivity=null");
				}
				break;
			case PLAYTIMEOUT:
				destory();
				if(trackingViewContainer != null){
					SdkLogger.d("playerActivity!=null");
					if (AdPlayerManager.getInstance().getAdPlayerProxy() != null) {
						AdPlayerManager.getInstance().getAdPlayerProxy().release();
					}
					trackingViewContainer.playContent();
				}else{
					SdkLogger.d("playerActivity=null");
				}
				break;
			case ERROR:
				destory();
				if(trackingViewContainer != null){
					SdkLogger.d("playerActivity!=null");
					if (AdPlayerManager.getInstance().getAdPlayerProxy() != null) {
						AdPlayerManager.getInstance().getAdPlayerProxy().release();
					}
					trackingViewContainer.playContent();
				}else{
					SdkLogger.d("playerActivity=null");
				}
				break;
		}
	}

	@Override
	public void onAdPlayTime(int time) {
		if (trackingViewContainer != null) {
			trackingViewContainer.onAdCountDown(time);
		}
	}

	/**
	 * Each object is destroyed and then nulled, so repeated calls do nothing further.
	 */
	public void destory(){
		if(mLoader != null){
			mLoader.destory();
			mLoader = null;
		}
		if(adsManager!= null){
			adsManager.destroy();
			adsManager = null;
		}
	}

	/**
	 * Only drops the singleton and does not call destory; the next getInstance builds a new Advert
	 * that needs init.
	 */
	public void release(){
		SdkLogger.d("release advert");
		instance = null;
	}

    @Override
    public void onAdPlay() {
        SdkLogger.d("onAdPlay");
        if (trackingViewContainer != null) {
            trackingViewContainer.onAdStartPlayAdContent();
        }
    }

	@Override
	public void onAdPrepareTimeout() {
		SdkLogger.d("onAdPrepareTimeout");
		if (trackingViewContainer != null) {
			trackingViewContainer.playContent();
		}
	}

	@Override
	public void onAdsManagerLoaded(IManager adsManager) {
		SdkLogger.d("dev----- onAdsManagerLoaded ....");
        this.adsManager=adsManager;
        // Passing this as listener routes the manager's events to onAdEvent, where LOADED starts
        // it.
        this.adsManager.init(this);
	}

	@Override
	public void onAdsLoadedError(IAdsLoadedError adsLoadedError) {
		SdkLogger.d("dev----- onAdsLoadedError...."+adsLoadedError.getErrorMessage());
        // Tears down SDK objects and goes straight to the main content; the ad player is not
        // stopped here.
        destory();
        trackingViewContainer.playContent();
	}

	@Override
	public void onSuccess(AdCommon adCommon) {

	}

}
