package com.nornezo.ad.vast.util;

/**
 * Steps of an AsyncImage download.
 */
public interface AsyncImageListener {
    void onImageStart();

    void onImageComplete();

    void onImageFailed();

    void onImageCancelled();
}
