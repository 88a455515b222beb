package com.yunos.tvbuyview.fragments.base;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.yunos.tvbuyview.fragments.InnerDirectAction;

/**
 * Base of the overlay's pages: the host (mAction) and context are set on creation; a page fades in, and
 * frees its views in destroyView when it is taken down.
 */
public abstract class ContentFragment extends Fragment {
    public InnerDirectAction mAction;
    public Context mContext;
    private boolean mDestroy = false;

    public abstract void destroyView();

    protected View loadViewWithAnimation(View view) {
        if (view != null) {
            AlphaAnimation animation = new AlphaAnimation(0f, 1f);
            animation.setDuration(300);
            view.startAnimation(animation);
        }
        return view;
    }

    /** Frees the picture of a bitmap drawable that is no longer shown. */
    public void recycleDrawableBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    public boolean isDestroy() {
        return mDestroy;
    }

    @Override
    public void onResume() {
        super.onResume();
        mDestroy = false;
    }

    @Override
    public void onDestroyView() {
        mDestroy = true;
        destroyView();
        super.onDestroyView();
    }
}
