package com.nornezo.cs.widget.wheelview;

/**
 * Wheel changed listener interface.
 */
public interface OnWheelChangedListener {
    /**
     * Callback method to be invoked when current item changed
     *
     * @param wheel
     *            the wheel view whose state has changed
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
