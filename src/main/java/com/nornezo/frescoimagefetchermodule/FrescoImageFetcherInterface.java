package com.nornezo.frescoimagefetchermodule;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * What the image module offers: showing an url in an ImageView, loading it, and cache control.
 */
public interface FrescoImageFetcherInterface {

    void attachImage(String url, ImageView displayer);

    void attachImage(String url, ImageView displayer, int radius);

    void attachImage(String url, ImageView displayer, ImageFetchListener listener);

    void attachImageAlpha(String url, ImageView displayer, int duration);

    void attachImageAlpha(String url, ImageView displayer, int cornerRadius, int duration);

    void attachImageAlpha(String url, ImageView displayer, ImageFetchListener listener);

    void loadImage(String url, ImageFetchListener listener);

    void setThreadPoolSize(int threadPoolSize);

    void stopAllTask();

    void cancelTask(ImageView displayer);

    Bitmap getImage(String url);

    Bitmap getImage(String url, int width, int height);

    void clearMemoryCache();

    void clearDiskCache();

    void setDisplayer();
}
