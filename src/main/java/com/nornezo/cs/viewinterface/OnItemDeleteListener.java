/*
 * Deletion callbacks for one item by group and position, or for all items.
 */
package com.nornezo.cs.viewinterface;

public interface OnItemDeleteListener {
    void onItemDelete(int groupPosition, int positon);

    void onAllItemDelete();
}
