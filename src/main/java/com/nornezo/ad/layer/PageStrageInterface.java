package com.nornezo.ad.layer;

/**
 * Answer of the layer ad page strategy: the strategy, layer ads switched off, or failure.
 */
public interface PageStrageInterface {
    void onSuccess(PageStrageData data);

    void notOpen();

    void onFaile();
}
