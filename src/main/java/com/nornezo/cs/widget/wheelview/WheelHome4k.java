/*
 * A vertical panel that scrolls itself by about one item per Up or Down key press and tracks the
 * selected index. Children are looked up by an id equal to their index, so item views must carry
 * ids matching their positions. setItemCount sets how far Down may go. Key events are still passed
 * on to FrameLayout after scrolling.
 */
package com.nornezo.cs.widget.wheelview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.nornezo.module.log.WLog;
import com.nornezo.update.R;

/**
 * 主页 4k 面板
 */
public class WheelHome4k extends FrameLayout {


    private int itemCount;
    /**
     * Starts at 1, not 0, until setSelected is called.
     */
    private int selectedIndex = 1;
    private int scrollOffset = 0;
    /**
     * Read from resources during field initialisation, before any constructor body runs.
     */
    int itemGap = (int) getResources().getDimension(R.dimen.d_30dp);

    public WheelHome4k(Context context) {
        super(context);
    }

    public WheelHome4k(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelHome4k(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setItemCount(int count) {
        this.itemCount = count;
    }

    public int getSelected() {
        return selectedIndex;
    }

    public void setSelected(int index) {
        selectedIndex = index;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            WLog.i("WheelHome4k","dispatchKeyEvent: " + selectedIndex);
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                if (selectedIndex > 0) {
                    // The offset moves by the measured height of the child being left, minus
                    // itemGap. For a 300 px child and a 30 px gap, it moves 270 px.
                    scrollOffset -= (findViewById(selectedIndex).getMeasuredHeight() - itemGap);
                    scrollTo(0, scrollOffset);
                    selectedIndex--;
                }

            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                // Stops at itemCount - 1; while itemCount is still 0, Down never scrolls.
                if ((selectedIndex + 1) < itemCount) {
                    scrollOffset += (findViewById(selectedIndex).getMeasuredHeight() - itemGap);
                    scrollTo(0, scrollOffset);
                    selectedIndex++;
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }

}
