package com.sohu.ott.ads.sdk.iterface;

public interface IVideoAdPlayerCallback {
    void onPlay();

    void onPause();

    void onEnded();

    void onError();
}
