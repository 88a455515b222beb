package com.yunos.tvbuyview.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Space after every item of a list but the last. */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpace;

    public SpaceItemDecoration(int space) {
        mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        boolean last = adapter != null && position == adapter.getItemCount() - 1;
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        boolean horizontal = lm != null && lm.canScrollHorizontally();
        if (!last) {
            if (horizontal) {
                outRect.right = mSpace;
            } else {
                outRect.bottom = mSpace;
            }
        }
    }
}
