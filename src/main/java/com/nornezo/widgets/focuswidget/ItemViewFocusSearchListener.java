package com.nornezo.widgets.focuswidget;

import android.view.KeyEvent;
import android.view.View;

/**
 * Asked for every key while an item of the list has focus; returning true consumes the key.
 */
public interface ItemViewFocusSearchListener {
    boolean onItemViewFocusSearch(IRecyclerView parent, View itemView, int itemCount, int position, KeyEvent event);
}
