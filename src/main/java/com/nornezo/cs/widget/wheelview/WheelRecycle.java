package com.nornezo.cs.widget.wheelview;

import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * Recycle stores wheel items to reuse.
 */
public class WheelRecycle {
    // Cached items
    private List<View> recycledItems;

    // Cached empty items
    private List<View> emptyItems;

    // Wheel view
    private WheelView wheelView;

    /**
     * Constructor
     *
     * @param wheelView
     *            the wheel view.
     */
    public WheelRecycle(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    /**
     * Recycles items from specified layout.
     * There are saved only items not contained in specified range.
     * All the cached items are removed from original layout.
     *
     * @param layout
     *            the layout containing items to be cached
     * @param firstItemNumber
     *            the number of first item in layout
     * @param range
     *            the range of current wheel items
     * @return the new value of first item number
     */
    public int recycleItems(LinearLayout layout, int firstItemNumber, ItemsRange range) {
        int index = firstItemNumber;
        for (int i = 0; i < layout.getChildCount();) {
            if (!range.contains(index)) {
                recycleView(layout.getChildAt(i), index);
                layout.removeViewAt(i);
                if (i == 0) { // first item
                    firstItemNumber++;
                }
            } else {
                i++; // go to next item
            }
            index++;
        }
        return firstItemNumber;
    }

    /**
     * Gets item view
     *
     * @return the cached view
     */
    public View getItem() {
        return removeFirstItem(recycledItems);
    }

    /**
     * Gets empty item view
     *
     * @return the cached empty view
     */
    public View getEmptyItem() {
        return removeFirstItem(emptyItems);
    }


    /**
     * Clears all views
     */
    public void clearAll() {
        if (recycledItems != null) {
            recycledItems.clear();
        }
        if (emptyItems != null) {
            emptyItems.clear();
        }
    }

    /**
     * Adds view to list
     *
     * @param view
     *            the view to be added
     * @param list
     *            the list to add view to it
     * @return the list just added view
     */
    private List<View> addToList(View view, List<View> list) {
        if (list == null) {
            list = new LinkedList<View>();
        }
        list.add(view);
        return list;
    }

    /**
     * Adds view to cache. Determines view type (item view or empty one) by index.
     *
     * @param view
     *            the view to be cached
     * @param index
     *            the index of view
     */
    private void recycleView(View view, int index) {
        int count = wheelView.getAdapter().getCount();
        if ((index < 0 || index >= count) && !wheelView.isCyclic()) {
            // empty view
            emptyItems = addToList(view, emptyItems);
        } else {
            recycledItems = addToList(view, recycledItems);
        }
    }

    /**
     * Removes first used view
     *
     * @param list
     *            the list of view from which view should be removed
     * @return the first view or null if no more views left
     */
    private View removeFirstItem(List<View> list) {
        if (list != null && list.size() > 0) {
            View view = list.get(0);
            list.remove(0);
            return view;
        }
        return null;
    }
}
