/*
 * Single callback naming the item position to focus.
 */
package com.nornezo.cs.viewinterface;

//数据变换使用UI刷新调用此接口，数据变化后的直接让其获取焦点
public interface OnItemFocusChangeUIListener {

    void onItemRequestFocus(int position);
}
