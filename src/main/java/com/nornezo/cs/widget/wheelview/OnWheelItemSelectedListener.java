/*
 * Callback that passes a WheelView, an item view and another view.
 */
package com.nornezo.cs.widget.wheelview;

import android.view.View;

public interface OnWheelItemSelectedListener {
    void onItemSelected(WheelView parent, View itemView, View view);
}
