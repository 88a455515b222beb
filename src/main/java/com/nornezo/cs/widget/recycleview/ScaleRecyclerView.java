/*
 * A RecyclerView tuned for key (D-pad) navigation. It draws the focused child last so it paints
 * over its neighbours, and it leaves children unclipped so a scaled focused item can spill past
 * the list bounds. On each key release it scrolls the focused item to the centre of the list:
 * vertically when the layout manager is a vertical LinearLayoutManager, horizontally otherwise.
 * requestChildRectangleOnScreen scrolls only as far as the requested rect needs. The public edge
 * checks sum span sizes to tell whether an adapter position lies on the left, right, top or bottom
 * border of a grid or linear layout.
 */
package com.nornezo.cs.widget.recycleview;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.nornezo.cs.ui.ActivityBase;

public class ScaleRecyclerView extends RecyclerView {

    public ScaleRecyclerView(Context context) {
        super(context);
        configureView();
    }

    public ScaleRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        configureView();
    }

    public ScaleRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        configureView();
    }

    /**
     * Focus, drawing-order and clipping setup shared by all constructors.
     */
    private void configureView() {
        // With FOCUS_AFTER_DESCENDANTS the list itself takes focus only when no child accepts it.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setHasFixedSize(true);
        // Only this view's own drawing is skipped; children are still dispatched and drawn.
        setWillNotDraw(true);
        setOverScrollMode(OVER_SCROLL_NEVER);
        // Without this flag the getChildDrawingOrder override below is never consulted.
        setChildrenDrawingOrderEnabled(true);
        // Turning off both kinds of clipping lets an enlarged focused child draw over its
        // neighbours, over the padding and past the list edge.
        setClipChildren(false);
        setClipToPadding(false);
        setClickable(false);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // With no animator, adapter changes land at once, so a view's position on screen is final
        // when focus code measures it.
        setItemAnimator(null);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Swaps the focused child's slot with the last slot, so the focused child is drawn last.
        // Example: 5 children with focus at offset 2 gives the order 0, 1, 4, 3, 2. A negative
        // offset keeps the default order, and so does an offset past the last index.
        View myFocusView = getFocusedChild();
        if (myFocusView != null) {
            int focusPosition = getChildAdapterPosition(myFocusView);
            int firstVisibleItemCount = getFirstVisiblePosition();
            // The offset is the focused adapter position minus the first child's adapter position,
            // which is used as the focused child's index among the laid-out children.
            int relativeFocusPosition = focusPosition - firstVisibleItemCount;
            if (relativeFocusPosition < 0) {
                return i;
            } else {
                if (i == childCount - 1) {
                    return relativeFocusPosition <= i ? relativeFocusPosition : i;
                } else if (i == relativeFocusPosition) {
                    return childCount - 1;
                }
            }
        }

        return i;
    }

    /**
     * Returns the adapter position of the first laid-out child. An empty list returns 0, the same
     * value as a real first item.
     */
    public int getFirstVisiblePosition() {
        if (getChildCount() == 0) {
            return 0;
        } else {
            return getChildAdapterPosition(getChildAt(0));
        }
    }

    private int getFreeWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getFreeHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public boolean hasFocus() {
        return super.hasFocus();
    }

    @Override
    public boolean isInTouchMode() {
        // On KitKat only, the view reports it is not in touch mode while it holds focus, whatever
        // the system mode. Other versions defer to the framework.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT) {
            return super.isInTouchMode();
        }

        return !hasFocus() || super.isInTouchMode();
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
    }

    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rect, boolean immediate) {
        // The child rect is moved into this view's coordinates and compared with the area inside
        // the padding. A negative offScreenLeft or offScreenTop, or a positive offScreenRight or
        // offScreenBottom, is how far that side sticks out.
        final int parentLeft = getPaddingLeft();
        final int parentRight = getWidth() - getPaddingRight();

        final int parentTop = getPaddingTop();
        final int parentBottom = getHeight() - getPaddingBottom();

        final int childLeft = child.getLeft() + rect.left;
        final int childTop = child.getTop() + rect.top;
        final int childRight = childLeft + rect.width();
        final int childBottom = childTop + rect.height();

        final int offScreenLeft = Math.min(0, childLeft - parentLeft);
        final int offScreenTop = Math.min(0, childTop - parentTop);
        final int offScreenRight = Math.max(0, childRight - parentRight);
        final int offScreenBottom = Math.max(0, childBottom - parentBottom);

        // The layout manager must be set before this runs, because both calls dereference it.
        boolean canMoveHorizontally = getLayoutManager().canScrollHorizontally();
        boolean canMoveVertically = getLayoutManager().canScrollVertically();

        // Favor the "start" layout direction over the end when bringing one side or the other
        // of a large rect into view. If we decide to bring in end because start is already
        // visible, limit the scroll such that start won't go out of bounds.
        final int dx;
        if (canMoveHorizontally) {
            if (ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL) {
                // In RTL the right side is favoured. In LTR, example: parent spans 0 to 1000 and
                // the child spans 900 to 1100, so offScreenLeft is 0, offScreenRight is 100 and dx
                // = min(900, 100) = 100.
                dx = offScreenRight != 0 ? offScreenRight : Math.max(offScreenLeft, childRight - parentRight);
            } else {
                dx = offScreenLeft != 0 ? offScreenLeft : Math.min(childLeft - parentLeft, offScreenRight);
            }
        } else {
            dx = 0;
        }
        // Vertically the top is always favoured. Example: parent spans 0 to 800 and the child
        // spans 700 to 900, so dy = min(700, 100) = 100.
        final int dy = canMoveVertically ? (offScreenTop != 0 ? offScreenTop :
                Math.min(childTop - parentTop, offScreenBottom)) : 0;
        // Returns true only when a scroll was started. Otherwise the request is reported as not
        // handled and the list stays where it is.
        if (dx != 0 || dy != 0) {
            if (immediate) {
                scrollBy(dx, dy);
            } else {
                smoothScrollBy(dx, dy);
            }
            postInvalidate();
            return true;
        }

        return false;
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
    }

    /**
     * 判断是否是垂直布局
     */
    private boolean isVerticalLayout() {
        // The cast requires a LinearLayoutManager or subclass (GridLayoutManager is one). A null
        // manager counts as horizontal.
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager != null) {
            return ((LinearLayoutManager) getLayoutManager()).getOrientation() == LinearLayoutManager.VERTICAL;
        } else {
            return false;
        }
    }

    /**
     * Adapter position of the last laid-out child. As with the first, an empty list returns 0.
     */
    public int getLastVisiblePosition() {
        int childCount = getChildCount();
        if (childCount == 0) {
            return 0;
        } else {
            return getChildAdapterPosition(getChildAt(childCount - 1));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The superclass detach work runs only when a layout manager is set. With none, detaching
        // does nothing here.
        if (getLayoutManager() != null) {
            super.onDetachedFromWindow();
        }
    }

    /**
     * 是否右侧边缘
     */
    public boolean isRightEdge(int position) {
        boolean isRightEdge = false;

        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            int span = gridLayoutManager.getSpanCount();
            int totalCount = gridLayoutManager.getItemCount();

            int totalSpanSize = 0;
            // Sums the span sizes of positions 0 through position, so each query costs one
            // getSpanSize call per earlier item. All four edge checks share this step.
            for (int i = 0; i <= position; i++) {
                totalSpanSize += spanSizeLookup.getSpanSize(i);
            }

            if (isVerticalLayout()) {
                // In a vertical grid a row ends where the running span total is a multiple of the
                // span count. Example: span 3 with all sizes 1 gives position 2 a total of 3, so
                // it is a right edge.
                int rem = totalSpanSize % gridLayoutManager.getSpanCount();
                if (rem == 0) {
                    isRightEdge = true;
                }
            } else {
                // In a horizontal grid the right edge is the last column. Example: 10 items with
                // span 3 leave 1 in the last column, so with unit spans only position 9 (total 10
                // > 9) qualifies.
                int lastEdgePosition = totalCount % span;  // 计算最后一排剩余元素个数
                lastEdgePosition = lastEdgePosition == 0 ? span : lastEdgePosition;
                if (totalSpanSize > (totalCount - lastEdgePosition)) {
                    isRightEdge = true;
                }
            }
        } else if (layoutManager instanceof LinearLayoutManager) {
            // A vertical list has a single column, so every item is on the right edge. A
            // horizontal list has only its last item there.
            if (isVerticalLayout()) {
                isRightEdge = true;
            } else {
                int lastEdgePosition = getLayoutManager().getItemCount() - 1;
                if (position == lastEdgePosition) {
                    isRightEdge = true;
                }
            }
        }

        return isRightEdge;
    }

    /**
     * 刷新焦点位于中心
     */
    public void refreshFocusItemToCenterV() {
        // Reads focus from the activity window, so the focused view might not sit inside this
        // list.
        View focus = ((ActivityBase)getContext()).getCurrentFocus();
        if (null == focus) {
            return;
        }

        int[] position = new int[2];
        focus.getLocationInWindow(position);
        int[] listPosition = new int[2];
        getLocationInWindow(listPosition);

        // The target is the window y at which the focused view's scaled height is centred in this
        // list. Example: list top 0, height 1000, focus height 200 and scaleY 1.1 give 500 - 110 =
        // 390. The context must be an ActivityBase, and focus is read from the whole window.
        int yy = (int) (listPosition[1] + getHeight() / 2 - (focus.getHeight() * focus.getScaleY() / 2));
        // A positive difference scrolls the content up. Example: focus at window y 600 and target
        // 390 gives smoothScrollBy(0, 210).
        if (position[1] != yy) {
            smoothScrollBy(0, position[1] - yy);
            postInvalidate();
        }
    }

    /**
     * 刷新焦点位于中心
     */
    public void refreshFocusItemToCenterH() {
        // getFocusedChild returns the direct child that contains focus, so the direct child is
        // what gets measured and centred.
        View focus = getFocusedChild();
        if (null == focus) {
            return;
        }

        int[] position = new int[2];
        focus.getLocationInWindow(position);

        // getX() is this view's offset within its parent, while position[0] is a window
        // coordinate. Example: getX 0, width 1000, focus width 200 and scaleX 1.2 give a target of
        // 500 - 120 = 380.
        int xx = (int) (getX() + getWidth() / 2 - (focus.getWidth() * focus.getScaleX() / 2));
        if (position[0] != xx) {
            smoothScrollBy(position[0] - xx, 0);
            postInvalidate();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Centring runs on key release, after the matching key down has been handled, and always
        // before super dispatches the release. isVerticalLayout's cast applies here, so the layout
        // manager must be a LinearLayoutManager or none.
        if (isVerticalLayout()) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (hasFocus()) {
                    refreshFocusItemToCenterV();
                }
            }
        }else{
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (hasFocus()) {
                    refreshFocusItemToCenterH();
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 是否左侧边缘
     */
    public boolean isLeftEdge(int position) {
        boolean isLeftEdge = false;

        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            int span = gridLayoutManager.getSpanCount();

            int totalSpanSize = 0;
            for (int i = 0; i <= position; i++) {
                totalSpanSize += spanSizeLookup.getSpanSize(i);
            }

            if (isVerticalLayout()) {
                int rem = (totalSpanSize - spanSizeLookup.getSpanSize(position)) % span;
                // Example with span 3: position 3 has a total of 3 before it, and 3 % 3 == 0, so it
                // is on the left edge.
                if (rem == 0) {
                    isLeftEdge = true;
                }
            } else {
                // In a horizontal grid the first column holds the positions whose running total is
                // still within one span.
                if (totalSpanSize <= span) {
                    isLeftEdge = true;
                }
            }
        } else if (layoutManager instanceof LinearLayoutManager) {
            // A vertical list is one column wide, so every item is on the left edge. A horizontal
            // list has only position 0 there.
            if (isVerticalLayout()) {
                isLeftEdge = true;
            } else {
                if (position == 0) {
                    isLeftEdge = true;
                }
            }
        }

        return isLeftEdge;
    }

    /**
     * 是否顶部边缘
     */
    public boolean isTopEdge(int position) {
        boolean isTopEdge = false;

        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            int span = gridLayoutManager.getSpanCount();

            int totalSpanSize = 0;
            for (int i = 0; i <= position; i++) {
                totalSpanSize += spanSizeLookup.getSpanSize(i);
            }

            if (isVerticalLayout()) {
                int lastEdgePosition = span;
                // A vertical grid's first row is every position whose running total fits within
                // one span.
                if (totalSpanSize <= lastEdgePosition) {
                    isTopEdge = true;
                }
            } else {
                // In a horizontal grid a column starts where the total leaves remainder 1.
                // Example: span 3 marks positions 0 and 3 (totals 1 and 4). With span 1 the
                // remainder is always 0, so nothing reports top.
                int rem = totalSpanSize % span;
                if (rem == 1) {
                    isTopEdge = true;
                }
            }
        } else if (layoutManager instanceof LinearLayoutManager) {
            if (isVerticalLayout()) {
                if (position == 0) {
                    isTopEdge = true;
                }
            } else {
                isTopEdge = true;
            }
        }

        return isTopEdge;
    }

    /**
     * 是否底部边缘
     */
    public boolean isBottomEdge(int position) {
        boolean isBottomEdge = false;

        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            int totalCount = gridLayoutManager.getItemCount();
            int span = gridLayoutManager.getSpanCount();

            int totalSpanSize = 0;
            for (int i = 0; i <= position; i++) {
                totalSpanSize += spanSizeLookup.getSpanSize(i);
            }

            if (isVerticalLayout()) {
                // The last row of a vertical grid is found with the same item-count arithmetic as
                // the right edge of a horizontal grid.
                int lastEdgePosition = totalCount % span;  // 计算最后一排剩余元素个数
                lastEdgePosition = lastEdgePosition == 0 ? gridLayoutManager.getSpanCount() : lastEdgePosition;
                if (totalSpanSize > (totalCount - lastEdgePosition)) {
                    isBottomEdge = true;
                }
            } else {
                // In a horizontal grid a column ends where the total is a multiple of the span.
                int rem = totalSpanSize % span;
                if (rem == 0) {
                    isBottomEdge = true;
                }
            }
        } else if (layoutManager instanceof LinearLayoutManager) {
            // A vertical list has only its last item on the bottom edge. Every item of a
            // horizontal list is there.
            if (isVerticalLayout()) {
                int lastEdgePosition = getLayoutManager().getItemCount() - 1;
                if (position == lastEdgePosition) {
                    isBottomEdge = true;
                }
            } else {
                isBottomEdge = true;
            }
        }

        return isBottomEdge;
    }

    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        return 0;
    }

    @Override
    public int getBaseline() {
        // -1 is the View convention for having no baseline, so baseline-aligned parents do not
        // align on this list.
        return -1;
    }

    public interface OnInterceptListener {
        boolean onIntercept(KeyEvent keyEvent);
    }
}
