package com.nornezo.widgets.morphingbutton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * A button that changes shape: morph gives it a new size, corner radius, colour, icon and text,
 * over the params' duration (0: at once).
 */
public class MorphingButton extends AppCompatButton {

    /** The shape a button morphs to. */
    public static class Params {
        private int duration;
        private int cornerRadius;
        private int width;
        private int height;
        private int icon;
        private int color;
        private String text;

        private Params() {
        }

        public static Params create() {
            return new Params();
        }

        public Params duration(int duration) {
            this.duration = duration;
            return this;
        }

        public Params cornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public Params width(int width) {
            this.width = width;
            return this;
        }

        public Params height(int height) {
            this.height = height;
            return this;
        }

        public Params icon(int icon) {
            this.icon = icon;
            return this;
        }

        public Params color(int color) {
            this.color = color;
            return this;
        }

        public Params text(String text) {
            this.text = text;
            return this;
        }
    }

    private final GradientDrawable background = new GradientDrawable();

    public MorphingButton(Context context) {
        this(context, null);
    }

    public MorphingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground(background);
    }

    public void morph(final Params params) {
        setText(params.text);
        setCompoundDrawablesWithIntrinsicBounds(params.icon, 0, 0, 0);
        background.setColor(params.color);
        final ViewGroup.LayoutParams lp = getLayoutParams();
        if (params.duration <= 0 || lp == null || lp.width <= 0 || lp.height <= 0) {
            background.setCornerRadius(params.cornerRadius);
            resize(params.width, params.height);
            return;
        }
        final int fromWidth = lp.width;
        final int fromHeight = lp.height;
        final float fromRadius = background.getCornerRadius();
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(params.duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                background.setCornerRadius(fromRadius + (params.cornerRadius - fromRadius) * f);
                resize((int) (fromWidth + (params.width - fromWidth) * f),
                        (int) (fromHeight + (params.height - fromHeight) * f));
            }
        });
        animator.start();
    }

    private void resize(int width, int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            setLayoutParams(new ViewGroup.LayoutParams(width, height));
            return;
        }
        lp.width = width;
        lp.height = height;
        setLayoutParams(lp);
    }
}
