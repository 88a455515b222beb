package com.nornezo.widgets.focuswidget;

import android.view.View;

/**
 * A focus list as its items and adapters see it: it is told which item view has the focus frame,
 * shakes an item at a list end, and asks a listener before moving focus between items.
 */
public interface IRecyclerView {

    void modifyUI(View itemView);

    void modifyUI(View itemView, int position);

    void shockAnimX(View itemView);

    void shockAnimY(View itemView);

    void setItemViewFocusSearchListener(ItemViewFocusSearchListener listener);
}
