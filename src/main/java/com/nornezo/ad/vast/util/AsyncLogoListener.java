package com.nornezo.ad.vast.util;

import java.io.InputStream;

/**
 * Steps of an AsyncLogo download.
 */
public interface AsyncLogoListener {
    void onImageStart();

    void ImageLoaded(InputStream inputStream);

    void onImageFailed();

    void onImageCancelled();
}
