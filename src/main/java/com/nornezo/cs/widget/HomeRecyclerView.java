/*
 * A RecyclerView subclass that adds no behaviour of its own: the constructors and the onScrolled
 * override only forward to RecyclerView.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class HomeRecyclerView extends RecyclerView {

    public HomeRecyclerView(Context context) {
        super(context);
    }

    public HomeRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The override leaves scroll handling exactly as RecyclerView does it.
     */
    @Override
    public void onScrolled(int dx, int dy){
        super.onScrolled(dx,dy);
    }

}
