/*
 * Callback receiving the position of a clicked item.
 */
package com.nornezo.widgets.adbanner;

public interface OnItemClickListener {
    void onItemClick(int position);
}
