/*
 * Generic click callback passing the item's position and its data.
 */
package com.nornezo.cs.viewinterface;

public interface OnItemClickListener<T> {
    public void onItemClick(int position, T t);
}
