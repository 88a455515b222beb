package com.nornezo.library.custom.recycleview.entity;

/**
 * An item of a {@link com.nornezo.library.custom.recycleview.adapter.BaseRecycleViewAdapter}: its
 * type picks the layout it is shown with.
 */
public interface MultiItemEntity {
    int getItemType();
}
