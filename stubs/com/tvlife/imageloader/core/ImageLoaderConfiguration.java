// Small working replacement for the tvlife image loader (hands the work on to Glide): the loader's context.
package com.tvlife.imageloader.core;

import android.content.Context;

public class ImageLoaderConfiguration {
    final Context context;

    private ImageLoaderConfiguration(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static ImageLoaderConfiguration createDefault(Context context) {
        return new ImageLoaderConfiguration(context);
    }
}
