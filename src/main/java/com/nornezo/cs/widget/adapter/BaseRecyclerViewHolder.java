/*
 * Supplies an abstract RecyclerView holder whose subclasses expose a view through getView and can
 * call animItem from a focus handler to enlarge an item while it is focused and restore it
 * afterwards. The animation acts on whatever view is passed in, which need not be the holder's own
 * itemView.
 */
package com.nornezo.cs.widget.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Base ViewHolder for RecyclerView
 */
public abstract class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {
    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
    }

    protected abstract View getView();

    /**
     * Both branches build the same two-animator set over 300 ms and differ only in the target
     * scale: 1.1 (10% larger) on gaining focus, 1 (natural size) on losing it. Each ObjectAnimator
     * gets a single value, so it starts from the view's current scale instead of jumping to a
     * fixed start.
     */
    public void animItem(View itemView, boolean hasFocus) {
        if (hasFocus) {
            ObjectAnimator animator_scaleX = ObjectAnimator.ofFloat(itemView, "scaleX",
                    new float[]{1.1f});
            ObjectAnimator animator_scaleY = ObjectAnimator.ofFloat(itemView, "scaleY",
                    new float[]{1.1f});
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(300);
            animatorSet.playTogether(animator_scaleX, animator_scaleY);
            animatorSet.start();
        } else {
            ObjectAnimator animator_scaleX = ObjectAnimator.ofFloat(itemView, "scaleX",
                    new float[]{1});
            ObjectAnimator animator_scaleY = ObjectAnimator.ofFloat(itemView, "scaleY",
                    new float[]{1});
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(300);
            animatorSet.playTogether(animator_scaleX, animator_scaleY);
            animatorSet.start();
        }
    }

}
