// Small working replacement for the tvlife image loader: loads, shows and cancels images through Glide.
package com.tvlife.imageloader.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.tvlife.imageloader.core.assist.FailReason;
import com.tvlife.imageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;

public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();
    private Context context;
    private final HashMap<String, Target<Bitmap>> tasks = new HashMap<String, Target<Bitmap>>();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public synchronized void init(ImageLoaderConfiguration configuration) {
        if (context == null) {
            context = configuration.context;
        }
    }

    public boolean isInited() {
        return context != null;
    }

    public void displayImage(String uri, ImageView view) {
        if (view != null) {
            Glide.with(view.getContext()).load(uri).into(view);
        }
    }

    public void loadImage(String uri, ImageLoadingListener listener) {
        loadImage(uri, null, listener);
    }

    public void loadImage(final String uri, final View view, final ImageLoadingListener listener) {
        Context c = view != null ? view.getContext() : context;
        if (listener != null) {
            listener.onLoadingStarted(uri, view);
        }
        Target<Bitmap> target = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                tasks.remove(uri);
                if (view instanceof ImageView && listener == null) {
                    ((ImageView) view).setImageBitmap(resource);
                }
                if (listener != null) {
                    listener.onLoadingComplete(uri, view, resource);
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                tasks.remove(uri);
                if (listener != null) {
                    listener.onLoadingFailed(uri, view, new FailReason(null));
                }
            }
        };
        tasks.put(uri, target);
        Glide.with(c).asBitmap().load(uri).into(target);
    }

    public void cancelLoadTask(String uri) {
        Target<Bitmap> target = tasks.remove(uri);
        if (target != null && context != null) {
            Glide.with(context).clear(target);
        }
    }

    public void cancelAllTasks() {
        for (String uri : new HashMap<String, Target<Bitmap>>(tasks).keySet()) {
            cancelLoadTask(uri);
        }
    }

    public void clearMemoryCache() {
        if (context != null) {
            Glide.get(context).clearMemory();
        }
    }
}
