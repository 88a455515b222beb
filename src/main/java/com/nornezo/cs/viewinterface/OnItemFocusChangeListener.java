/*
 * Reports focus gained or lost for the item at a position.
 */
package com.nornezo.cs.viewinterface;

public interface OnItemFocusChangeListener {

    void onFocusChange(int position, boolean hasFocus);
}
