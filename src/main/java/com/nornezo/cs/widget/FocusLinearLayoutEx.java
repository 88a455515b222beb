/*
 * Adds no behavior to FocusLinearLayout. It only passes through the two standard view
 * constructors, so layouts can use it.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.nornezo.widget.FocusLinearLayout;

public class FocusLinearLayoutEx extends FocusLinearLayout {

    public FocusLinearLayoutEx(Context context) {
        super(context);
    }
    
    public FocusLinearLayoutEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
