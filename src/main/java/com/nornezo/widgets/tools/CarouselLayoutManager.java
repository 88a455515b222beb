package com.nornezo.widgets.tools;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.nornezo.module.log.WLog;

/**
 * Overrides focus-driven scrolling so the vertical scroll puts the child's top edge at a fixed
 * place instead of scrolling just enough to reveal it.
 */
public class CarouselLayoutManager extends LinearLayoutManager {
	private static final String TAG = "CarouselLayoutManager";

	public CarouselLayoutManager(Context context) {  
        super(context);  
    }  
  
	public CarouselLayoutManager(Context context, int orientation, boolean reverseLayout) {
		super(context, orientation, reverseLayout);
	}

	public CarouselLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
  
    /** 
     * @param parent RecyclerView 
     * @param child RecyclerView 下的 itemView 
     * @param rect itemView 的位置矩形 , Rect(left, top, right, bottom) 
     */  
    @Override  
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate,  
                                                 boolean focusedChildVisible) {
    	 int[] lastDelta = getChildRectangleOnScreenScrollAmount(parent, child, rect, immediate);
         int dx = lastDelta[0];
         int dy = lastDelta[1];
         
         // This check overwrites rect with the focused child's bounds. That is why dx and dy must
         // be computed from rect first.
         if (focusedChildVisible && !isFocusedChildVisibleAfterScrolling(parent, rect, dx, dy)) {
             return false;
         }
         // Returning false reports that no scroll happened.
         if (dx == 0 && dy == 0) {
             return false;
         }
         if (immediate) {
             parent.scrollBy(dx, dy);
         } else {
             parent.smoothScrollBy(dx, dy);
         }
         return true;
    }  
  
  
    /** 
     * 计算滚动量 
     */  
    private int[] getChildRectangleOnScreenScrollAmount(RecyclerView parent, View child, Rect rect, boolean immediate) {  
        final int parentLeft = getPaddingLeft();  
        final int parentTop = getPaddingTop();  
        final int parentRight = getWidth() - getPaddingRight();  
        final int parentBottom = getHeight() - getPaddingBottom();  
        // Moves the rect into parent coordinates. A child at left 100 with rect.left 10 and
        // scrollX 0 gives 110.
        final int childLeft = child.getLeft() + rect.left - child.getScrollX();  
        final int childTop = child.getTop() + rect.top - child.getScrollY();  
        final int childRight = childLeft + rect.width();  
        final int childBottom = childTop + rect.height();  
      
      
        // The left and top amounts are zero or negative, measured past the padded start. The right
        // and bottom amounts are zero or positive, measured past the padded end.
        final int offScreenLeft = Math.min(0, childLeft - parentLeft);  
        final int offScreenTop = Math.min(0, childTop - parentTop);  
        int offScreenRight = Math.max(0, childRight - parentRight);  
        int offScreenBottom = Math.max(0, childBottom - parentBottom);
        WLog.i(TAG,"child.getTop: "+ child.getTop());
        WLog.i(TAG,"child.getBottom: "+ child.getBottom());
        WLog.i(TAG,"rect.top: "+ rect.top);
        WLog.i(TAG,"rect.bottom: "+ rect.bottom);
        WLog.i(TAG,"rect.height(): "+ rect.height()); 
        WLog.i(TAG,"child.getScrollY(): "+ child.getScrollY());
        // Favor the "start" layout direction over the end when bringing one side or the other
        // of a large rect into view. If we decide to bring in end because start is already
        // visible, limit the scroll such that start won't go out of bounds.
        final int dx;  
        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {  
            dx = offScreenRight != 0 ? offScreenRight : Math.max(offScreenLeft, childRight - parentRight);
        } else {  
            dx = offScreenLeft != 0 ? offScreenLeft : Math.min(childLeft - parentLeft, offScreenRight);  
        } 
        // Only the sign of this value is used below, to pick the branch. Padding plays no part in
        // the result.
        int dy = offScreenTop != 0 ? offScreenTop : Math.min(childTop - parentTop, offScreenBottom);
        // Scroll so that the child's top edge ends one pixel above the top
        if (dy >= 0) {
            // dy is chosen so the child's top ends at y = 1. A top of 300 gives dy 299. A top of 0
            // or less falls back to offScreenBottom - 1.
            dy = (child.getTop() > 0 ? child.getTop() : offScreenBottom) - 1;
        } else {
            // A top of -50 gives -51, which scrolls back until the top sits at 1.
            dy = child.getTop() - 1;
        }
        WLog.d("HeaderLinearLayoutManager", "dy:"+dy);
        return new int[]{dx, dy};  
    }

    /**
     * Fills rect with the focused child's decorated bounds and checks whether
     * it still overlaps the padded area after scrolling by dx/dy.
     */
    private boolean isFocusedChildVisibleAfterScrolling(RecyclerView parent, Rect rect, int dx, int dy) {
        final View focusedChild = parent.getFocusedChild();
        if (focusedChild == null) {
            return false;
        }
        // These are the padded bounds of the layout, not of the focused child.
        final int focusedLeft = getPaddingLeft();
        final int focusedTop = getPaddingTop();
        final int focusedRight = getWidth() - getPaddingRight();
        final int focusedBottom = getHeight() - getPaddingBottom();
        // The bounds include item decorations and margins.
        getDecoratedBoundsWithMargins(focusedChild, rect);
        // The comparisons are strict, so a rect that only touches an edge of the padded area
        // counts as not visible.
        return rect.left - dx < focusedRight && rect.right - dx > focusedLeft
                && rect.top - dy < focusedBottom && rect.bottom - dy > focusedTop;
    }

}
