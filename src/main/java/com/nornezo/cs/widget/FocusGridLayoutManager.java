package com.nornezo.cs.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

/**
 * GridLayoutManager for DPAD use: when the item a key moves to exists but is not laid out yet, the
 * grid scrolls to it and keeps the focus instead of letting it jump out of the list.
 */
public class FocusGridLayoutManager extends GridLayoutManager {

    public FocusGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public View onInterceptFocusSearch(View focused, int direction) {
        View item = findContainingItemView(focused);
        if (item == null) {
            return super.onInterceptFocusSearch(focused, direction);
        }
        int position = getPosition(item);
        int step = getOrientation() == VERTICAL ? getSpanCount() : 1;
        int crossStep = getOrientation() == VERTICAL ? 1 : getSpanCount();
        int next;
        switch (direction) {
            case View.FOCUS_DOWN:
                next = position + step;
                break;
            case View.FOCUS_UP:
                next = position - step;
                break;
            case View.FOCUS_RIGHT:
                next = position + crossStep;
                break;
            case View.FOCUS_LEFT:
                next = position - crossStep;
                break;
            default:
                return super.onInterceptFocusSearch(focused, direction);
        }
        if (next >= 0 && next < getItemCount() && findViewByPosition(next) == null) {
            scrollToPosition(next);
            return focused;
        }
        return super.onInterceptFocusSearch(focused, direction);
    }
}
