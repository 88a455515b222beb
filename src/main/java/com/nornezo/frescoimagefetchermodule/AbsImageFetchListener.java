/*
 * Implements every ImageFetchListener callback with an empty body, so a subclass overrides only
 * the events it needs and the rest are ignored.
 */
package com.nornezo.frescoimagefetchermodule;

import android.graphics.Bitmap;

import com.facebook.datasource.DataSource;

public class AbsImageFetchListener implements ImageFetchListener {
    @Override
    public void onFetchAdded(String url) {

    }

    @Override
    public void onFetchCancelled(String url) {

    }

    @Override
    public void onFetchCompleted(Bitmap bitmap) {

    }

    @Override
    public void onFetchCompleted(String url, DataSource dataSource) {

    }

    @Override
    public void onFetchFailed(String url, Throwable e) {

    }
}
