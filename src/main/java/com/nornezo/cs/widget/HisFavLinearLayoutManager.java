/*
 * A LinearLayoutManager with helpers that compute where focus would move from a given position.
 * calcOffsetToNextView returns -1 or +1 for directions along the scroll axis, with the span count
 * fixed at 1, and 0 for directions across it. getNextViewPos adds that step to the given position
 * without checking it against the item count.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;

public class HisFavLinearLayoutManager extends LinearLayoutManager {

    public HisFavLinearLayoutManager(Context context) {
        super(context);
    }

    public HisFavLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public HisFavLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * In a horizontal list, FOCUS_RIGHT from 7 gives 8 and FOCUS_UP from 7 gives 7; at the ends
     * the result can be -1 or the item count.
     */
    protected int getNextViewPos(int viewId, int direction) {
        int dPos = calcOffsetToNextView(direction);
        return viewId + dPos;
    }

    protected int calcOffsetToNextView(int direction) {
        int out = 0;
        int spanCount = 1;
        int orientation = getOrientation();
        if (orientation == LinearLayoutManager.VERTICAL) { // 垂直布局
            if (direction == View.FOCUS_UP) {
                out = -spanCount;
            } else if (direction == View.FOCUS_DOWN) {
                out = spanCount;
            }
        } else if (orientation == LinearLayoutManager.HORIZONTAL) { // 水平布局
            if (direction == View.FOCUS_LEFT) {
                out = -spanCount;
            } else if (direction == View.FOCUS_RIGHT) {
                out = spanCount;
            }
        }
        return out;
    }


}
