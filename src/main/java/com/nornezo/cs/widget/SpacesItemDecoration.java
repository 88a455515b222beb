/*
 * Adds spacing around RecyclerView items laid out in spanCount columns. Every item gets space
 * above and below. Items get space on both sides, except that the first column has none on the
 * left and the last column has none on the right. An optional header at position 0 gets no offsets
 * and is not counted as a column.
 */
package com.nornezo.cs.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int space;
    private int spanCount = 1;
    /**
     * 是否 在有headerView的情况下 设置间距 使ItemView下标重置
     */
    private boolean haveHeaderView = false;

    public SpacesItemDecoration(int space, int spanCount) {
        this.space = space;
        this.spanCount = spanCount;
    }

    /**
     * 是否 在有headerView的情况下 设置间距 使ItemView下标重置
     */
    public void setHaveHeaderView(boolean flag) {
        this.haveHeaderView = flag;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        // With spanCount 3: pos 0 gets left 0, pos 2 gets right 0, and pos 4 gets space on both
        // sides. With spanCount 1, pos % 1 is always 0, so the first branch always runs: left 0,
        // right space.
        int pos = parent.getChildPosition(view);
        if (haveHeaderView) {
            if (pos == 0) {
                return;
            }
            // Shifts the count past the header, so the first real item counts as column 0.
            pos = pos - 1;
        }
        if (pos % spanCount == 0) {//每行的第一个 left=0
            outRect.left = 0;
            outRect.bottom = space;
            outRect.top = space;
            outRect.right = space;
        } else if (pos % spanCount == spanCount - 1) {//每行的最后一个 right=0
            outRect.right = 0;
            outRect.bottom = space;
            outRect.top = space;
            outRect.left = space;
        } else {
            outRect.right = space;
            outRect.bottom = space;
            outRect.top = space;
            outRect.left = space;
        }
    }
}
