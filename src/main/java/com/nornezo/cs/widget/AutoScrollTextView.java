package com.nornezo.cs.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;

/**
 * A text view that, once its text spans more than three lines, repeatedly scrolls through every
 * line and then jumps back to the top. A text watcher and the attach event schedule message 1
 * after 2 s. Each message starts a 6 s animation of the progress property and reposts itself after
 * 10 s, so a scroll runs every 10 s with a 4 s rest at the top.
 */
public class AutoScrollTextView extends AppCompatTextView {
    public static final int MAX_LINES = 3;

    public AutoScrollTextView(Context context) {
        super(context);
        setupScrolling();
    }

    public AutoScrollTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupScrolling();
    }

    public AutoScrollTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupScrolling();
    }

    private void setupScrolling() {
        setMovementMethod(ScrollingMovementMethod.getInstance());
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 多于3行才需要滚动
                if (getLineCount() > MAX_LINES) {
                    // Removing pending messages first keeps a single scroll loop running when the
                    // text changes several times.
                    scrollHandler.removeMessages(1);
                    scrollHandler.sendEmptyMessageDelayed(1, 2000);
                }
            }
        };
        addTextChangedListener(textWatcher);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The watcher was already added in the constructor, so it is removed before being added
        // again; otherwise it would run twice for each change.
        removeTextChangedListener(textWatcher);
        addTextChangedListener(textWatcher);
        if (getLineCount() > MAX_LINES) {
            scrollHandler.removeMessages(1);
            scrollHandler.sendEmptyMessageDelayed(1, 2000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Once detached, pending scrolls are dropped and the watcher is removed.
        // onAttachedToWindow restores both, so a reattached view auto-scrolls again.
        scrollHandler.removeCallbacksAndMessages(null);

        removeTextChangedListener(textWatcher);
    }

    private TextWatcher textWatcher;

    /**
     * A Handler built with the no-argument constructor posts to the looper of the thread that
     * creates the view.
     */
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    startScrollAnimation();
                    scrollHandler.sendEmptyMessageDelayed(1, 10000);
                    break;
                }
            }
        }
    };

    private void startScrollAnimation() {
        // ObjectAnimator drives the "progress" property by calling setProgress with values from 0
        // to 1 over 6000 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "progress", 0f, 1f);
        animator.setDuration(6000).start();
    }

    private float progress;

    public void setProgress(float progress) {
        this.progress = progress;
        // The scroll offset is (lines - 1) times line height times progress. With 5 lines of 30
        // px, progress 0.5 scrolls to y=60, and the last frame reaches 120 before the reset to 0.
        scrollTo(0, (int) ((getLineCount() - 1) * getLineHeight() * this.progress));

        if (this.progress == 1f) {
            scrollTo(0, 0);
        }
    }
}
