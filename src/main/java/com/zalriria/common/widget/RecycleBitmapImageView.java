/*
 * An ImageView that can recycle the bitmap behind its drawable and then keep drawing from failing
 * on it. recycleDrawableBitmap recycles the bitmap and raises the isRecycled flag. onDraw reads
 * that flag together with the current drawable to decide whether to run the normal ImageView
 * drawing, and wraps that call so an exception is logged rather than thrown.
 */
package com.zalriria.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

/**
 *
 * bitmap 被回收后 ondraw 会崩溃，因此需要进行try处理
 */

public class RecycleBitmapImageView extends ImageView {

    private String TAG = "RecycleBitmapImageView";
    private boolean isRecycled = false;

    public RecycleBitmapImageView(Context context) {
        super(context);
    }

    public RecycleBitmapImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecycleBitmapImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Once recycleDrawableBitmap has set this flag, draws are skipped until a drawable whose
        // bitmap is not recycled is set.
        Drawable current = getDrawable();
        // The flag is cleared once the drawable is no longer a BitmapDrawable holding a recycled
        // bitmap, for example after a new bitmap is set, so drawing resumes without a separate
        // reset call.
        if (isRecycled && !(current instanceof BitmapDrawable
                && ((BitmapDrawable) current).getBitmap() != null
                && ((BitmapDrawable) current).getBitmap().isRecycled())) {
            isRecycled = false;
        }
        if (!isRecycled) {
            try {
                super.onDraw(canvas);
            } catch (Exception e) {
                Log.w(TAG, "the imageView drawable bitmap is recycled");
            }
        }
    }

    public void recycleDrawableBitmap() {
        Drawable drawable = this.getDrawable();
        if (drawable != null) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                // The flag is raised before recycle, so the next draw already skips the recycled
                // bitmap; a bitmap that is null or already recycled leaves the flag untouched.
                isRecycled = true;
                bitmap.recycle();
            }
        }
    }

}
