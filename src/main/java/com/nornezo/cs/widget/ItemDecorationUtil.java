/*
 * Sets the horizontal spacing between RecyclerView items from a layout code stored in each
 * RecyclerView's tag. Constructing ItemDecorationUtil writes the code into the tag and attaches
 * one shared static decoration. At layout time that decoration reads the tag back and dispatches
 * to a helper for that layout. Each helper takes the item's adapter position and finds its place
 * in a row, either by a modulus or by fixed positions. Items at the outer edges get a zero left or
 * right offset, and inner items get a dimension-resource padding on both sides.
 */
package com.nornezo.cs.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import basic.app.TvApp;

import com.nornezo.update.R;

public class ItemDecorationUtil {
    /**
     * These are layout codes stored as the RecyclerView tag. The switch in itemDecoration maps
     * each code to a spacing helper, and several codes share one helper.
     */
    public static final int REC_MOULD_FOUR = 0;
    public static final int REC_MOULD_SIX = 1;
    public static final int REC_MOULD_EIGHT = 2;
    public static final int REC_MOULD_NINE = 3;
    public static final int REC_MOULD_TEN = 4;
    public static final int SPECIAL_GRID_SIX = 5;
    public static final int GRID_SIX = 6;
    public static final int HORIZONTAL_THREE = 7;
    public static final int HORIZONTAL_SIX = 8;
    public static final int HORIZONTAL_FOUR = 9;
    public static final int SPECIAL_RECOMMEND = 10;
    public static final int VERTICAL_SIX = 11;
    public static final int REC_HORIZONTAL_FIVE = 12;

    /**
     * One instance serves every RecyclerView it is added to, so it keeps no per-list state.
     * Everything it needs comes from the parent's tag and the view's adapter position.
     */
    public static final RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The helpers write only left and right, so top and bottom keep what this call set. A
            // tag that matches no case leaves all four sides as set here.
            super.getItemOffsets(outRect, view, parent, state);
            // The cast unboxes the tag, so the parent must carry an Integer tag, which the
            // constructor sets. A null or non-Integer tag throws here.
            switch ((int) parent.getTag()) {
                case SPECIAL_GRID_SIX:
                    applyGridSixOffset(outRect, view, parent, state);
                    break;
                case SPECIAL_RECOMMEND:
                case VERTICAL_SIX:
                    applyRecommendOffset(outRect, view, parent, state);
                    break;

                case REC_MOULD_FOUR:
                    applyThreeColumnOffset(outRect, view, parent, state);
                    break;
                case REC_MOULD_SIX: // 4列
                    applyFourColumnOffset(outRect, view, parent, state);
                    break;
                case REC_MOULD_EIGHT:
                    applyEightMouldOffset(outRect, view, parent, state);
                    break;
                case REC_MOULD_NINE:
                    applyFirstItemOffset(outRect, view, parent, state);
                    break;
                case REC_MOULD_TEN:
                    applyTenMouldOffset(outRect, view, parent, state);
                    break;
                case GRID_SIX:
                    applyGridThreeOffset(outRect, view, parent, state);
                    break;
                case HORIZONTAL_THREE:// 3列
                    applyHorizontalThreeOffset(outRect, view, parent, state);
                    break;
                case HORIZONTAL_SIX:// 6列
                    applyHorizontalSixOffset(outRect, view, parent, state);
                    break;
                case HORIZONTAL_FOUR:// 4列
                    applyHorizontalFourOffset(outRect, view, parent, state);
                    break;
                case REC_HORIZONTAL_FIVE:// 5列
                    applyHorizontalFiveOffset(outRect, view, parent, state);
                    break;
            }
        }
    };

    public ItemDecorationUtil(RecyclerView recyclerView, int item) {
        // This overwrites any existing tag on the RecyclerView, so a list decorated this way
        // cannot use its tag for anything else.
        recyclerView.setTag(item);
        // Offsets from several decorations are summed. Removing first keeps repeated construction
        // for the same list from attaching the shared decoration twice, which would double every
        // gap.
        recyclerView.removeItemDecoration(itemDecoration);
        recyclerView.addItemDecoration(itemDecoration);
    }

    /**
     * 特殊的6列
     */
    private static void applyGridSixOffset(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The resource is resolved on every call, which means once per item per layout pass.
        int commonPadding = TvApp.getContext().getResources().getDimensionPixelOffset(R.dimen.d_2dp);
        // A view no longer bound to an adapter item reports RecyclerView.NO_POSITION (-1). In Java
        // -1 % 6 is -1, so such a view matches neither edge test and gets padding on both sides.
        int position = parent.getChildAdapterPosition(view);
        // Rows repeat every six positions. Position 6 gives 6 % 6 = 0, so it has no left offset.
        // Position 11 gives 5, so it has no right offset. Positions 7 to 10 get both, so each
        // inner gap is two paddings wide.
        if (position == 0 || position % 6 == 0) {
            outRect.left = 0;
            outRect.right = commonPadding;
        } else if (position % 6 == 5) {
            outRect.right = 0;
            outRect.left = commonPadding;
        } else {
            outRect.left = commonPadding;
            outRect.right = commonPadding;
        }
    }

    /**
     * 特殊的6列
     */
    private static void applyRecommendOffset(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int commonPadding = TvApp.getContext().getResources().getDimensionPixelOffset(R.dimen.d_2dp);
        int position = parent.getChildAdapterPosition(view);
        // This is the same six-column rule as applyGridSixOffset; it is used for both
        // SPECIAL_RECOMMEND and VERTICAL_SIX.
        if (position == 0 || position % 6 == 0) {
            outRect.left = 0;
            outRect.right = commonPadding;
        } else if (position % 6 == 5) {
            outRect.right = 0;
            outRect.left = commonPadding;
        } else {
            outRect.left = commonPadding;
            outRect.right = commonPadding;
        }
    }


    /**
     * 首项左侧无间距，其余两侧均有间距
     */
    private static void applyFirstItemOffset(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int commonPadding = TvApp.getContext().getResources().getDimensionPixelOffset(R.dimen.d_2dp);
        int position = parent.getChildAdapterPosition(view);
        // Only adapter position 0 counts as an edge. Nothing repeats, and no item loses its right
        // offset.
        if (position == 0) {
            outRect.left = 0;
            // This resolves the same d_2dp resource as commonPadding, so the first item's right
            // offset equals the padding of every other item.
            outRect.right = TvApp.getContext().getResources().getDimensionPixelOffset(R.dimen.d_2dp);
        } else {
            outRect.left = commonPadding;
            outRect.right = commonPadding;
        }
    }

    /**
     * 特殊的6列
     */
    private static void applyTenMouldOffset(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int commonPadding = TvApp.getContext().getResources().getDimensionPixelOffset(R.dimen.d_2dp);
        int position = parent.getChildAdapterPosition(view);
        // The six-cycle is shifted. Items 0 to 3 form a leading run: 0 has no left offset and 3 no
        // right offset. After that, runs of six start at 4, 10, 16 with no left offset and end at
        // 9, 15, 21 with no right offset.
        if (position == 0 || position % 6 == 4) {
            outRect.left = 0;
            outRect.right = commonPadding;
        } else if (position % 6 == 3) {
            outRect.right = 0;
            outRect.left = commonPadding;
        } else {
            outRect.left = commonPadding;
            outRect.right = commonPadding;
        }
    }

    /**
     * 4列
     */
    private static void applyFourColumnOffset(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // This helper uses d_4dp rather than d_2dp.
        int commonPadding = TvApp.getContext().getResources().getDimensionPixelOffset(R.dimen.d_4dp);
        int position = parent.getChildAdapterPosition(view);
        // Items run 0–1, then 2–5, 6–9 and so on. Positions 0, 2, 6, 10 lose the left offset and
        // 1, 5, 9 lose the right one. Positions 3, 4, 7, 8 keep both.
        if (position == 0 || position % 4 == 2) {
            outRect.left = 0;
            outRect.right = commonPadding;
        } else if (position % 4 == 1) {
            outRect.right = 0;
            outRect.left = commonPadding;
        } else {
            outRect.left = commonPadding;
            outRect.right = commonPadding;
        }
    }

    /**
     * 特殊的6列
     */
    private static void applyEightMouldOffset(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int commonPadding = TvApp.getContext().getResources().getDimensionPixelOffset(R.dimen.d_2dp);
        int position = parent.getChildAdapterPosition(view);
        // Positions 0 and 1 form a leading pair, with 0 having no left offset and 1 no right
        // offset. Then runs of six start at 2, 8, 14 and end at 7, 13, 19.
        if (position == 0 || position % 6 == 2) {
            outRect.left = 0;
            outRect.right = commonPadding;
        } else if (position % 6 == 1) {
            outRect.right = 0;
            outRect.left = commonPadding;
        } else {
            outRect.left = commonPadding;
            outRect.right = commonPadding;
        }
    }

    /**
     * 首项无间距，其后按3列
     */
    private static void applyThreeColumnOffset(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int commonPadding = TvApp.getContext().getResources().getDimensionPixelOffset(R.dimen.d_2dp);
        int position = parent.getChildAdapterPosition(view);
        // Position 0 gets no horizontal offset at all. From position 1 on, items fall into threes
        // (1–3, 4–6, 7–9): 1, 4, 7 lose the left offset and 3, 6, 9 lose the right one.
        if (position == 0) {
            outRect.left = 0;
            outRect.right = 0;
        } else if (position % 3 == 1) {
            outRect.left = 0;
            outRect.right = commonPadding;
        } else if (position % 3 == 0) {
            outRect.right = 0;
            outRect.left = commonPadding;
        } else {
            outRect.left = commonPadding;
            outRect.right = commonPadding;
        }
    }


    /**
     * 3列
     */
    private static void applyGridThreeOffset(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int commonPadding = TvApp.getContext().getResources().getDimensionPixelOffset(R.dimen.d_2dp);
        int position = parent.getChildAdapterPosition(view);
        // In rows of three, positions 0, 3, 6 lose the left offset, 2, 5, 8 lose the right one,
        // and 1, 4, 7 keep both. Both inner gaps therefore equal two paddings.
        if (position == 0 || position % 3 == 0) {
            outRect.left = 0;
            outRect.right = commonPadding;
        } else if (position % 3 == 2) {
            outRect.right = 0;
            outRect.left = commonPadding;
        } else {
            outRect.left = commonPadding;
            outRect.right = commonPadding;
        }
    }

    /**
     * This is the same three-column rule as applyGridThreeOffset.
     */
    private static void applyHorizontalThreeOffset(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int commonPadding = TvApp.getContext().getResources().getDimensionPixelOffset(R.dimen.d_2dp);
        int position = parent.getChildAdapterPosition(view);
        if (position == 0 || position % 3 == 0) {
            outRect.left = 0;
            outRect.right = commonPadding;
        } else if (position % 3 == 2) {
            outRect.right = 0;
            outRect.left = commonPadding;
        } else {
            outRect.left = commonPadding;
            outRect.right = commonPadding;
        }
    }

    /**
     * 6列
     */
    private static void applyHorizontalSixOffset(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int commonPadding = TvApp.getContext().getResources().getDimensionPixelOffset(R.dimen.d_2dp);
        int position = parent.getChildAdapterPosition(view);
        // This is the same six-column cycle as applyGridSixOffset.
        if (position == 0 || position % 6 == 0) {
            outRect.left = 0;
            outRect.right = commonPadding;
        } else if (position % 6 == 5) {
            outRect.right = 0;
            outRect.left = commonPadding;
        } else {
            outRect.left = commonPadding;
            outRect.right = commonPadding;
        }
    }

    /**
     * 4列
     */
    private static void applyHorizontalFourOffset(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int commonPadding = TvApp.getContext().getResources().getDimensionPixelOffset(R.dimen.d_3dp);
        int position = parent.getChildAdapterPosition(view);
        // This uses d_3dp with rows of four. Positions 0, 4, 8 are at the left edge and 3, 7, 11
        // at the right edge.
        if (position == 0 || position % 4 == 0) {
            outRect.left = 0;
            outRect.right = commonPadding;
        } else if (position % 4 == 3) {
            outRect.right = 0;
            outRect.left = commonPadding;
        } else {
            outRect.left = commonPadding;
            outRect.right = commonPadding;
        }
    }

    private static void applyHorizontalFiveOffset(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int commonPadding = TvApp.getContext().getResources().getDimensionPixelOffset(R.dimen.d_3dp);
        int position = parent.getChildAdapterPosition(view);
        // This matches fixed positions rather than a cycle. Item 0 has no left offset and items 3
        // and 4 have no right offset. Every other item, including all from position 5 on, gets
        // both paddings.
        if (position == 0) {
            outRect.left = 0;
            outRect.right = commonPadding;
        } else if (position == 3 || position == 4) {
            outRect.left = commonPadding;
            outRect.right = 0;
        } else {
            outRect.left = commonPadding;
            outRect.right = commonPadding;
        }
    }

}
