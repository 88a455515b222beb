package com.sohu.ott.ad;

import android.content.Context;

/**
 * The view hosting pre-roll adverts (AdvertView): it shows the advert video and the countdown
 * and hands playback back to the content.
 */
public interface TrackingViewContainer {

    Context getContext();

    TrackingVideoView getTrackingView();

    void onAdStartLoading();

    void onAdStartPlayAdContent();

    void onAdCountDown(int time);

    void playContent();
}
