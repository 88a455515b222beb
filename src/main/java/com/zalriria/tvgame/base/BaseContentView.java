/*
 * Base for a page whose view lives inside a GameViewGroup. After the view is created, it finds its
 * enclosing GameViewGroup two levels up, and on destroy it empties that group's content container.
 * It also tracks a destroyed flag, holds an optional Bundle, can take a half-size snapshot of its
 * root view and can recycle a drawable's bitmap.
 */
package com.zalriria.tvgame.base;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

public abstract class BaseContentView {
    public String currentIndex;//当前页面
    public String lastIndex;//上一个页面
    private GameViewGroup viewGroup;
    private View mRootView;
    private Bundle bundle;
    private boolean isDestroy = false;

    /**
     * The default supplies no view; subclasses return their own.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        isDestroy = false;
        mRootView = view;
        ViewParent viewParent = mRootView.getParent();
        // Only the grandparent is checked, which matches a root view added to GameViewGroup's
        // content FrameLayout. Otherwise viewGroup stays null and onDestroy does nothing.
        if (viewParent != null && viewParent.getParent() instanceof GameViewGroup) {
            viewGroup = (GameViewGroup) viewParent.getParent();
        }
    }

    public Bitmap getCacheDrawing() {
        if (mRootView != null && mRootView.getWidth() > 0 && mRootView.getHeight() > 0) {
            // Half the width and height with a 0.5 scale matrix, so a 1920x1080 view is drawn
            // whole into a 960x540 ARGB_4444 bitmap. A view that has not been laid out yields
            // null.
            Bitmap bitmap = Bitmap.createBitmap(mRootView.getWidth() / 2, mRootView.getHeight() / 2, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bitmap);
            Matrix matrix = new Matrix();
            matrix.postScale(0.5f, 0.5f);
            canvas.setMatrix(matrix);
            mRootView.draw(canvas);
            return bitmap;
        }
        return null;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public boolean isDestroy() {
        return isDestroy;
    }

    /**
     * Only sets the flag. Unlike onDestroy, it leaves the content group's views attached.
     */
    public void onDestroyView() {
        isDestroy = true;
    }

    /**
     * Recycling frees the pixels for good, so the drawable must no longer be shown. Non-bitmap and
     * already recycled drawables are skipped.
     */
    public void recycleDrawableBitmap(Drawable drawable) {
        try {
            if (drawable != null && drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onDestroy() {
        isDestroy = true;
        if (viewGroup == null) {
            return;
        }
        // Removes every child of the shared content group, not only this page's root view.
        FrameLayout contentView = viewGroup.getContentGroup();
        if (contentView != null && contentView.getChildCount() > 0) {
            contentView.removeAllViews();
        }
    }

}
