package com.nornezo.cs.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decoding drawables into bitmaps without the density scaling and caching of getDrawable, and
 * freeing them again.
 */
public class BitmapUtils {

    /**
     * Decodes the resource subsampled by a power of two so that it is still at least reqWidth x
     * reqHeight.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        int sampleSize = 1;
        if (reqWidth > 0 && reqHeight > 0) {
            while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
                sampleSize *= 2;
            }
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    public static Bitmap readBitMapByDecodeResourse(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }

    public static Bitmap readBitMapByDecodeStream(Context context, int resId) {
        return readBitMapByDecodeStream(context, resId, Bitmap.Config.RGB_565);
    }

    /**
     * Decodes the raw resource stream (no density scaling) in the given pixel format; null if it
     * can not be read.
     */
    public static Bitmap readBitMapByDecodeStream(Context context, int resId, Bitmap.Config config) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = config;
        InputStream is = null;
        try {
            is = context.getResources().openRawResource(resId);
            return BitmapFactory.decodeStream(is, null, options);
        } catch (Resources.NotFoundException e) {
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Detaches the image from the view so that its bitmap can be freed.
     */
    public static void releaseImageViewResources(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        imageView.setImageDrawable(null);
        imageView.setBackground(null);
    }
}
