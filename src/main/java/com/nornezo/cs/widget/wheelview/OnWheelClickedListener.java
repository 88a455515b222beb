package com.nornezo.cs.widget.wheelview;

/**
 * Wheel item clicked listener interface.
 */
public interface OnWheelClickedListener {
    /**
     * Callback method to be invoked when item clicked
     *
     * @param wheel
     *            the wheel view
     * @param itemIndex
     *            the item index
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
