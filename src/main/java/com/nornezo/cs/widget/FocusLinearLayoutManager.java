/*
 * A LinearLayoutManager that steers D-pad focus through its items. onInterceptFocusSearch turns a
 * left or right key into a one-position move, scrolls when that position lies past the last
 * visible item, and hands the current view back when the move would leave the list. When the
 * framework's own search fails, onFocusSearchFailed picks a target from the focused child through
 * findNextFocusPosition. That method asks offsetForDirection for a signed step and isOutOfBounds
 * whether the step leaves the valid range. getSpanCount is fixed at 1, so every step here is one
 * position.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class FocusLinearLayoutManager extends LinearLayoutManager {
    public FocusLinearLayoutManager(Context context) {
        super(context);
    }

    public FocusLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public FocusLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The four scroll-metric overrides below only delegate to LinearLayoutManager and change none
     * of its results.
     */
    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        return super.computeHorizontalScrollRange(state);
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        return super.computeHorizontalScrollExtent(state);
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return super.computeHorizontalScrollOffset(state);
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        return super.computeScrollVectorForPosition(targetPosition);
    }

    @Override
    public View onInterceptFocusSearch(View focused, int direction) {

        int cnt = getItemCount();
        int index = getPosition(focused);
        int bottom = findLastVisibleItemPosition();
        // Up and down leave index unchanged, so they reach the default search below, while left
        // and right move it by one position.
        switch (direction) {
            case View.FOCUS_UP:
                break;
            case View.FOCUS_DOWN:
                break;
            case View.FOCUS_LEFT:
                index--;
                break;
            case View.FOCUS_RIGHT:
                index++;
                break;
            default:
                break;
        }
        // An out-of-range target returns focused itself, which holds focus at the ends; with 10
        // items, RIGHT from position 9 gives index 10 and focus stays on 9.
        if (index >= 0 && index < cnt) {
            // A target past the last visible position may not be laid out yet, so it is scrolled
            // toward first, and the view returned is whatever findViewByPosition finds at this
            // moment.
            if (index > bottom) {
                scrollToPosition(index);
                return findViewByPosition(index);
            }
            return super.onInterceptFocusSearch(focused, direction);
        }
        return focused;
    }

    @Override
    public View onFocusSearchFailed(View focused, int focusDirection, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The super result only acts as a gate: if it is null nothing is returned, otherwise it is
        // replaced by the item one step from the focused child; in a vertical list DOWN from 4
        // gives 5, and UP from 0 stays on 0.
        View view = super.onFocusSearchFailed(focused, focusDirection, recycler, state);
        if (view == null) return null;
        int fromIndex = getPosition(getFocusedChild());  //当前（from）视图的position
        int toIndex = findNextFocusPosition(fromIndex, focusDirection);
        view = findViewByPosition(toIndex);

        return view;
    }

    /**
     * Returns from unchanged when the step would leave the valid range, so callers get the current
     * position instead of an invalid one.
     */
    private int findNextFocusPosition(int from, int focusDirection) {
        int offset = offsetForDirection(focusDirection);
        if (isOutOfBounds(from, offset)) {
            return from;
        } else {
            return from + offset;
        }
    }

    /**
     * Along the scroll axis the step is spanCount, across it 1; unlisted directions or
     * orientations give 0, and with spanCount 1 a vertical FOCUS_UP yields -1.
     */
    private int offsetForDirection(int direction) {
        int offset = 0;
        int spanCount = getSpanCount();
        int orientation = getOrientation();
        if (orientation == LinearLayoutManager.VERTICAL) {
            if (direction == View.FOCUS_LEFT) {
                offset = -1;
            } else if (direction == View.FOCUS_UP) {
                offset = -spanCount;
            } else if (direction == View.FOCUS_RIGHT) {
                offset = 1;
            } else if (direction == View.FOCUS_DOWN) {
                offset = spanCount;
            }
        } else if (orientation == LinearLayoutManager.HORIZONTAL) {
            if (direction == View.FOCUS_LEFT) {
                offset = -spanCount;
            } else if (direction == View.FOCUS_UP) {
                offset = -1;
            } else if (direction == View.FOCUS_RIGHT) {
                offset = spanCount;
            } else if (direction == View.FOCUS_DOWN) {
                offset = 1;
            }
        }
        return offset;
    }

    private boolean isOutOfBounds(int from, int offset) {
        boolean result = false;
        int spanCount = getSpanCount();
        int offsetMode = Math.abs(offset);

        // With more than one span, a ±1 step must stay within its row; otherwise the target must
        // lie in 0..itemCount-1.
        if (offsetMode == 1 && spanCount > 1) {
            // With spanCount 3, a +1 step from position 5 (column 2) gives 3, outside 0..2, so it
            // is out of bounds; with spanCount 1 the other branch runs.
            int mode = from % spanCount;
            int t = mode + offset;
            result = t < 0 || t >= spanCount;
        } else {
            int t = from + offset;
            result = t < 0 || t >= getItemCount();
        }
        return result;
    }

    /**
     * Fixed at 1, which makes the offset and bounds arithmetic above treat the list as a
     * single-column grid.
     */
    private int getSpanCount() {
        return 1;
    }
}
