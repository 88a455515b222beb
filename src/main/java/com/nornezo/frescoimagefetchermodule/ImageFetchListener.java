package com.nornezo.frescoimagefetchermodule;

import android.graphics.Bitmap;

import com.facebook.datasource.DataSource;

/**
 * Progress of an image fetch.
 */
public interface ImageFetchListener {

    void onFetchAdded(String url);

    void onFetchCancelled(String url);

    void onFetchCompleted(Bitmap bitmap);

    void onFetchCompleted(String url, DataSource dataSource);

    void onFetchFailed(String url, Throwable e);
}
