package com.sohu.ott.ads.sdk.iterface;

/**
 * Plays the loaded pre-roll adverts one after another.
 */
public interface IManager {
    void init(IAdEventListener listener);

    void start();

    void destroy();
}
