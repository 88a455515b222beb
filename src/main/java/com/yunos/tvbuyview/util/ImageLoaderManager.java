package com.yunos.tvbuyview.util;

import android.content.Context;
import android.widget.ImageView;

import com.tvlife.imageloader.core.ImageLoader;
import com.tvlife.imageloader.core.ImageLoaderConfiguration;
import com.tvlife.imageloader.core.listener.ImageLoadingListener;

/** The image loader access of the overlay and the TV game; starts the loader on first use. */
public class ImageLoaderManager {
    private static ImageLoaderManager instance;
    private final ImageLoader imageLoader;

    private ImageLoaderManager(Context context) {
        imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        }
    }

    public static synchronized ImageLoaderManager getImageLoaderManager(Context context) {
        if (instance == null) {
            instance = new ImageLoaderManager(context);
        }
        return instance;
    }

    public void loadImage(String url, ImageLoadingListener listener) {
        imageLoader.loadImage(url, listener);
    }

    public void loadImage(String url, ImageView view, ImageLoadingListener listener) {
        imageLoader.loadImage(url, view, listener);
    }

    public void displayImage(String url, ImageView view) {
        imageLoader.displayImage(url, view);
    }

    public void cancelLoadAllTaskFor() {
        imageLoader.cancelAllTasks();
    }

    public void cancelLoadTask(String url) {
        imageLoader.cancelLoadTask(url);
    }

    public void clearMemoryCache() {
        imageLoader.clearMemoryCache();
    }
}
