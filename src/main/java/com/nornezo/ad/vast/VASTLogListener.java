package com.nornezo.ad.vast;

import java.io.InputStream;

/**
 * Result of a logo download (VASTLogPlayer).
 */
public interface VASTLogListener {
    void ImageLoaded(InputStream inputStream);

    void onImageFailed();
}
