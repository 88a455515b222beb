package com.nornezo.ad.vast.util;

/**
 * Steps of a GIF download.
 */
public interface AsyncGifListener {
    void gifLoadStart();

    void gifLoaded(byte[] data);

    void gifLoadFailed();

    void gifLoadCancelled();
}
