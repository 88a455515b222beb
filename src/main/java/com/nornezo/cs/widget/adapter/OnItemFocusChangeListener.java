/*
 * Callbacks from HisRecyclerAdapter for item focus and for focus leaving the list.
 */
package com.nornezo.cs.widget.adapter;

import android.view.ViewGroup;

public interface OnItemFocusChangeListener {
    void onItemFocusChange(ViewGroup recyclerView, int position, boolean hasFocus, int index);

    void onFirstItemFocusLeft();

    void onItemFocusDown();
}
