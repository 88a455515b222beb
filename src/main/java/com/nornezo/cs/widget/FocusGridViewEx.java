/*
 * Extends FocusGridView so that, from KitKat on, the grid reports touch mode whenever it does not
 * hold focus. It also returns its adapter as a GridExAdapterBase.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.nornezo.cs.widget.adapter.GridExAdapterBase;
import com.nornezo.widget.FocusGridView;

public class FocusGridViewEx extends FocusGridView {

    public FocusGridViewEx(Context context) {
        super(context);
    }
    
    public FocusGridViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridExAdapterBase getGridAdapter(){
        // Throws ClassCastException if an adapter of another type is set, and returns null if no
        // adapter is set.
        return (GridExAdapterBase)getAdapter();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public boolean isInTouchMode() {
        /*
         * KITKAT 及以上：未获得焦点时视为触摸模式
         */
        if(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
            // Before KitKat the platform value is used unchanged.
            return super.isInTouchMode();
        }
        return hasFocus() ? super.isInTouchMode() : true;
    }
}
