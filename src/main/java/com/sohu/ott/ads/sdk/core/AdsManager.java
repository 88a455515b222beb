package com.sohu.ott.ads.sdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sohu.adsdk.tracking.expose.Plugin_ExposeAction;
import com.sohu.adsdk.tracking.expose.Plugin_ExposeAdBoby;
import com.sohu.ott.ads.sdk.cache.MediaCache;
import com.sohu.ott.ads.sdk.iterface.IAdEvent;
import com.sohu.ott.ads.sdk.iterface.IAdEventListener;
import com.sohu.ott.ads.sdk.iterface.IManager;
import com.sohu.ott.ads.sdk.iterface.IVideoAdPlayer;
import com.sohu.ott.ads.sdk.iterface.IVideoAdPlayerCallback;
import com.sohu.ott.ads.sdk.log.AdLogger;
import com.sohu.ott.ads.sdk.model.AdsResponse;
import com.sohu.ott.ads.sdk.model.VideoProgressUpdate;
import com.sohu.ott.ads.sdk.res.Const;
import com.sohu.ott.ads.sdk.utils.AdUtils;

import java.util.ArrayList;

/**
 * Plays the pre-roll adverts of one answer in order through the advert player: reports each
 * one's impression and start/complete addresses, tells the remaining seconds every second and
 * ends with ALL_ADS_COMPLETED, ERROR, or PLAYTIMEOUT when an advert does not start in time.
 */
public class AdsManager implements IManager, IVideoAdPlayerCallback {

    private static final int TICK = 1000;

    private final IVideoAdPlayer mPlayer;
    private final ArrayList<AdsResponse> mAds = new ArrayList<AdsResponse>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private IAdEventListener mListener;
    private int mIndex = -1;
    private boolean mStarted;
    private boolean mDone;

    public AdsManager(Context context, IVideoAdPlayer player, ArrayList<AdsResponse> ads) {
        mPlayer = player;
        for (AdsResponse ad : ads) {
            if (ad != null && !TextUtils.isEmpty(ad.getMediaFile())) {
                mAds.add(ad);
            }
        }
    }

    @Override
    public void init(IAdEventListener listener) {
        mListener = listener;
        mPlayer.addCallback(this);
        fire(IAdEvent.AdEventType.LOADED);
    }

    @Override
    public void start() {
        playNext();
    }

    private void playNext() {
        mIndex++;
        if (mIndex >= mAds.size()) {
            finish(IAdEvent.AdEventType.ALL_ADS_COMPLETED);
            return;
        }
        AdsResponse ad = mAds.get(mIndex);
        String local = MediaCache.getInstance().getMediaFile(ad.getMediaFile());
        AdLogger.debug("AdsManager play " + ad + (local != null ? " from cache" : ""));
        mStarted = false;
        mHandler.removeCallbacks(mTimeout);
        mHandler.postDelayed(mTimeout, Const.TimeOut);
        mPlayer.loadAd(local != null ? local : ad.getMediaFile());
        mPlayer.playAd();
    }

    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            if (!mStarted) {
                finish(IAdEvent.AdEventType.PLAYTIMEOUT);
            }
        }
    };

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mDone || mListener == null) {
                return;
            }
            mListener.onAdPlayTime(remainingSeconds());
            mHandler.postDelayed(this, TICK);
        }
    };

    private int remainingSeconds() {
        int left = 0;
        for (int i = Math.max(mIndex, 0); i < mAds.size(); i++) {
            left += mAds.get(i).getDuration();
        }
        VideoProgressUpdate progress = mPlayer.getProgress();
        if (progress != null && progress.getCurrentTime() > 0) {
            left -= progress.getCurrentTime() / 1000;
        }
        return Math.max(left, 0);
    }

    @Override
    public void onPlay() {
        if (mDone) {
            return;
        }
        mStarted = true;
        mHandler.removeCallbacks(mTimeout);
        AdsResponse ad = mAds.get(mIndex);
        AdUtils.reportImpression(ad.getImpression(), Plugin_ExposeAdBoby.OAD);
        AdUtils.report(ad.getCreativeView());
        AdUtils.report(ad.getStart());
        AdUtils.reportTrackings(ad.getSdkTracking(), Plugin_ExposeAdBoby.OAD, Plugin_ExposeAction.EXPOSE_SHOW);
        if (mIndex == 0) {
            fire(IAdEvent.AdEventType.STARTED);
            mHandler.post(mTick);
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onEnded() {
        if (mDone) {
            return;
        }
        AdUtils.report(mAds.get(mIndex).getComplete());
        playNext();
    }

    @Override
    public void onError() {
        finish(IAdEvent.AdEventType.ERROR);
    }

    private void finish(IAdEvent.AdEventType type) {
        if (mDone) {
            return;
        }
        mDone = true;
        mHandler.removeCallbacksAndMessages(null);
        fire(type);
    }

    private void fire(final IAdEvent.AdEventType type) {
        if (mListener != null) {
            mListener.onAdEvent(new IAdEvent() {
                @Override
                public AdEventType getType() {
                    return type;
                }
            });
        }
    }

    @Override
    public void destroy() {
        mDone = true;
        mHandler.removeCallbacksAndMessages(null);
        mPlayer.removeCallback(this);
        mListener = null;
    }
}
