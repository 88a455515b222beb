package com.nornezo.ad.vast.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import okhttp3.Call;

/**
 * Downloads an ad image into an ImageView and tells the listener how it went. Images of timed
 * ads (needTimer) are kept in the engine's image cache.
 */
public class AsyncImage {
    private final ImageView imageView;
    private final boolean needCache;
    private final AsyncImageListener listener;
    private Call call;
    private boolean cancelled;

    public AsyncImage(ImageView imageView, boolean needCache, AsyncImageListener listener) {
        this.imageView = imageView;
        this.needCache = needCache;
        this.listener = listener;
    }

    public void getImage(String url) {
        listener.onImageStart();
        call = OkADUtil.getInstance().asynAdGetBitMap(url, needCache, new OkADUtil.bitMapResult() {
            @Override
            public void onResponseSuccess(Bitmap bitmap) {
                if (cancelled) {
                    return;
                }
                if (bitmap == null) {
                    listener.onImageFailed();
                    return;
                }
                imageView.setImageBitmap(bitmap);
                listener.onImageComplete();
            }

            @Override
            public void onResponseFailed() {
                if (!cancelled) {
                    listener.onImageFailed();
                }
            }
        });
    }

    public void cancel() {
        cancelled = true;
        if (call != null) {
            call.cancel();
        }
        listener.onImageCancelled();
    }
}
