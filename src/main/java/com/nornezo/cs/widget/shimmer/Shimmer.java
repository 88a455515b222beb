package com.nornezo.cs.widget.shimmer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Runs a shimmer sweep over a {@link ShimmerViewBase} view: animates its gradient x from 0 to its
 * width, repeatCount more times after the first pass. Starts once the view has its size.
 */
public class Shimmer {

    private int repeatCount = ValueAnimator.INFINITE;
    private long duration = 1000;
    private ObjectAnimator animator;

    public Shimmer setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
        return this;
    }

    public Shimmer setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public boolean isAnimating() {
        return animator != null && animator.isRunning();
    }

    public <V extends View & ShimmerViewBase> void start(final V shimmerView) {
        if (isAnimating()) {
            return;
        }
        final Runnable animate = new Runnable() {
            @Override
            public void run() {
                shimmerView.setShimmering(true);
                animator = ObjectAnimator.ofFloat(shimmerView, "gradientX", 0, shimmerView.getWidth());
                animator.setRepeatCount(repeatCount);
                animator.setDuration(duration);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        shimmerView.setShimmering(false);
                        shimmerView.postInvalidate();
                        animator = null;
                    }
                });
                animator.start();
            }
        };
        if (shimmerView.isSetUp()) {
            animate.run();
        } else {
            shimmerView.setAnimationSetupCallback(new ShimmerViewHelper.AnimationSetupCallback() {
                @Override
                public void onSetupAnimation(View target) {
                    animate.run();
                }
            });
        }
    }

    public void cancel() {
        if (animator != null) {
            animator.cancel();
        }
    }
}
