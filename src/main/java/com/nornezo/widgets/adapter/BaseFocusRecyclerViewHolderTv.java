/*
 * Base view holder for a focus-driven TV list: it scales its item to 1.1 on focus gain and back to
 * 1 on loss, reports focus and clicks to the recycler view and an optional listener, and offers
 * timed scale and reset animations. Subclasses supply their content view through getView.
 */
package com.nornezo.widgets.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.nornezo.widgets.focuswidget.IRecyclerView;
import com.nornezo.widgets.focuswidget.TvRecyclerView;
import com.nornezo.widgets.tools.UIUtil;

public abstract class BaseFocusRecyclerViewHolderTv extends RecyclerView.ViewHolder {

    /**
     * Each start call replaces these sets with new ones, so a field only refers to the most recent
     * animation.
     */
    protected AnimatorSet animSet;
    protected AnimatorSet animSetReset;
    /**
     * Kept as a field so the update listener reads the rectangle captured by the latest
     * startScaleAnimation call.
     */
    private Rect toFocusedViewRect ;
    public BaseFocusRecyclerViewHolderTv(final View itemView,final IRecyclerView recyclerView,
                                         final BaseFocusRecyclerViewAdapterTv.OnItemListener listener) {
        super(itemView);
        // With a null view or recycler view, no listeners are attached, so the item neither scales
        // nor reports focus or clicks.
        if (itemView == null || recyclerView == null) return;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NO_POSITION means the holder is no longer bound to an adapter row, so the click
                // is dropped.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                if (listener != null) listener.onItemClick(recyclerView, itemView, getAdapterPosition());
            }
        });
        itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, boolean hasFocus) {
                if (hasFocus) {
                    itemView.setScaleX(1.1f);
                    itemView.setScaleY(1.1f);
                    // The focused view is passed on focus gain and null on loss, with the position
                    // passed in both cases.
                    recyclerView.modifyUI(v, getAdapterPosition());
                } else {
                    itemView.setScaleX(1f);
                    itemView.setScaleY(1f);
                    recyclerView.modifyUI(null,getAdapterPosition());
                }
                // The listener is told only after the scale and modifyUI have run, and is
                // optional.
                if (listener != null) listener.onItemFocusChanged(recyclerView, itemView, getAdapterPosition(), hasFocus);
            }

        });
    }

    public void startScaleAnimation(View view, final TvRecyclerView recyclerView){
        if (view == null) return;
        // The view's rectangle from UIUtil is enlarged by a factor of 1.3, which leaves room for
        // the view grown to 1.1.
        toFocusedViewRect = UIUtil.createViewRect(recyclerView, view, 0);
        UIUtil.scaleRect(toFocusedViewRect, 1.3f, 1.3f);
        animSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.1f);
        LinearInterpolator interpolator = new LinearInterpolator();
        // Both animators play together, so one update listener on scaleX posts an invalidate for
        // the enlarged rectangle on every frame.
        scaleX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if(toFocusedViewRect!=null){
                    recyclerView.postInvalidate(toFocusedViewRect.left,toFocusedViewRect.top,toFocusedViewRect.right,toFocusedViewRect.bottom);
                }
            }
        });
        animSet.setInterpolator(interpolator);
        animSet.playTogether(scaleX, scaleY);
        // Both axes go linearly from the current scale to 1.1 over 300 ms.
        animSet.setDuration(300);
        animSet.start();
    }
    /**
     * Returns both axes linearly to 1.0 over 300 ms without posting any invalidate for the
     * recycler view.
     */
    public void startResetAnimation(View view){
        if (view == null) return;
        animSetReset = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f);
        LinearInterpolator interpolator = new LinearInterpolator();
        animSetReset.setInterpolator(interpolator);
        animSetReset.playTogether(scaleX, scaleY);
        animSetReset.setDuration(300);
        animSetReset.start();
    }
    private void postInvalidatePart(View view,TvRecyclerView recyclerView) {// Invalidate the scaled area of the view
        Rect rect = UIUtil.createViewRect(recyclerView, view,0 );
        UIUtil.scaleRect(rect,1.3f,1.3f);
        recyclerView.postInvalidate(rect.left, rect.top, rect.right, rect.bottom);
    }
    
    protected abstract View getView();

}
