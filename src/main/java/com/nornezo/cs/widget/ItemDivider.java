/*
 * Draws a drawable as a horizontal line under every visible RecyclerView child. It also reserves
 * the drawable's intrinsic height below each item so the next item starts after the line.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ItemDivider extends RecyclerView.ItemDecoration {
    private Drawable divider;
    public ItemDivider(Context context,int imgId){
        divider=context.getResources().getDrawable(imgId);
    }
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent){
        // The line spans the parent's width inside its horizontal padding. Its top is the child's
        // bottom plus the bottom margin.
        int left=parent.getPaddingLeft();
        int right=parent.getWidth()-parent.getPaddingRight();
        int cc=parent.getChildCount();
        for (int i=0;i<cc;i++){
            View child=parent.getChildAt(i);
            RecyclerView.LayoutParams params=(RecyclerView.LayoutParams)child.getLayoutParams();
            int top=child.getBottom()+params.bottomMargin;
            int bottom=top+divider.getIntrinsicHeight();
            divider.setBounds(left,top,right,bottom);
            divider.draw(c);
        }
    }
    @Override
    public void getItemOffsets(Rect outRect,int itemPosition,RecyclerView parent){
        // The default four-argument getItemOffsets calls this form, so the reserved space matches
        // the drawn height.
        outRect.set(0,0,0,divider.getIntrinsicHeight());
    }
}
