/*
 * Keeps the focused child drawn on top without reordering the children. When a child gains focus
 * it calls bringToFront, and this layout handles that in bringChildToFront by remembering the
 * child's index. getChildDrawingOrder then swaps that index with the last drawing slot, so an
 * enlarged focused child paints over its siblings.
 */
package com.nornezo.cs.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 子View获焦时放大到最前面显示，解决子View尺寸变大时超出父视图范围，被遮挡的问题
 */
public class BringToFrontLinearLayout extends LinearLayout {

    public BringToFrontLinearLayout(Context context) {
        super(context);
        init();
    }

    public BringToFrontLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BringToFrontLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // View.bringToFront asks this parent to bring the child forward, which lands in
        // bringChildToFront below before focus is passed up.
        child.bringToFront();
        super.requestChildFocus(child, focused);
    }

    private void init() {
        setWillNotDraw(true);
        setChildrenDrawingOrderEnabled(true);
    }

    private int frontChildIndex = -1;

    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        // Example with 4 children and frontChildIndex 1: drawing positions 0,1,2,3 map to children
        // 0,3,2,1, so child 1 is drawn last.
        if (frontChildIndex != -1) {
            if (drawingPosition == childCount - 1) {
                if (frontChildIndex > childCount - 1) {
                    //子View数量减少时，将序号限制在末尾
                    frontChildIndex = childCount - 1;
                }
                return frontChildIndex;
            } else if (drawingPosition == frontChildIndex) {
                return childCount - 1;
            }
        }
        return childCount <= drawingPosition ? childCount - 1 : drawingPosition;
    }

    @Override
    public void bringChildToFront(View child) {
        // Only the index is stored and super is not called, so the child list and the layout order
        // stay as they are.
        frontChildIndex = indexOfChild(child);
        if (frontChildIndex != -1) {
            postInvalidate();
        }
    }
}
