package com.nornezo.cs.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * Banner that shows one adapter view at a time, switched by DPAD left/right or, once
 * startAutoFlowTimer has run, every timeSpan ms. The side buffer is the number of real banners
 * (adapters may report an endless count and wrap positions); the flow indicator draws that many
 * dots.
 */
public class ViewFlow extends FrameLayout {

    public interface ViewSwitchListener {
        void onSwitched(View view, int position);
    }

    private Adapter adapter;
    private int selectedPosition;
    private int sideBuffer = 2;
    private long timeSpan = 3000;
    private FlowIndicator indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable autoFlow = new Runnable() {
        @Override
        public void run() {
            showNext(1);
            handler.postDelayed(this, timeSpan);
        }
    };

    public ViewFlow(Context context) {
        super(context);
        setFocusable(true);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        setSelection(0);
    }

    public void setmSideBuffer(int sideBuffer) {
        this.sideBuffer = sideBuffer;
    }

    public int getViewsCount() {
        return sideBuffer;
    }

    public void setTimeSpan(long timeSpan) {
        this.timeSpan = timeSpan;
    }

    public void setFlowIndicator(FlowIndicator flowIndicator) {
        indicator = flowIndicator;
        indicator.setViewFlow(this);
    }

    public int getSelectedItemPosition() {
        return selectedPosition;
    }

    public void setSelection(int position) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        selectedPosition = position;
        View old = getChildCount() > 0 ? getChildAt(0) : null;
        View view = adapter.getView(position, old, this);
        if (view != old) {
            removeAllViews();
            addView(view);
        }
        if (indicator != null) {
            indicator.onSwitched(view, position);
        }
    }

    private void showNext(int step) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        int count = adapter.getCount();
        setSelection((int) (((long) selectedPosition + step + count) % count));
    }

    public void startAutoFlowTimer() {
        handler.removeCallbacks(autoFlow);
        handler.postDelayed(autoFlow, timeSpan);
    }

    public void stopAutoFlowTimer() {
        handler.removeCallbacks(autoFlow);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && selectedPosition > 0) {
            showNext(-1);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            showNext(1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoFlowTimer();
    }
}
