package com.sohu.ott.ads.sdk.iterface;

import com.sohu.ott.ads.sdk.model.VideoProgressUpdate;

/**
 * The player the ads manager plays advert videos with.
 */
public interface IVideoAdPlayer {
    void loadAd(String url);

    void loadAd(String url, int startPosition);

    void playAd();

    void pauseAd();

    void resumeAd();

    void stopAd();

    boolean playing();

    int getCurrentPos();

    VideoProgressUpdate getProgress();

    void onBufferedComplete();

    void addCallback(IVideoAdPlayerCallback callback);

    void removeCallback(IVideoAdPlayerCallback callback);
}
