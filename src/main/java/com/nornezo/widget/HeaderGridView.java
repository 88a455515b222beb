/*
 * Moves a highlighted cell with the D-pad using its own selectedPosition rather than GridView's
 * built-in selector, and draws a focus frame through FocusVerticalImp. onKeyDown throttles keys
 * and uses findEnabledPosition to pick the next enabled cell. It then starts the frame's move
 * animation and swaps setSelected from the old child to the new one. dispatchDraw later brings
 * GridView's own selection in line with selectedPosition. Header rows added before setAdapter are
 * wrapped with the real adapter in HeaderAdapter, which gives each header row a full grid row of
 * positions and fills any unused cells with invisible placeholders.
 */
package com.nornezo.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class HeaderGridView extends GridView implements IFocus {
    /**
     * Draws the focus frame and runs its move animation; every IFocus method below forwards to it,
     * and it is created in initView before setScrollMode uses it.
     */
    private FocusVerticalImp focusImp;
    private OnScrollListener scrollListener;
    /**
     * Adapter position of the highlighted cell, kept apart from GridView's selection; it can point
     * at a cell that is off screen, in which case getSelectedView returns null.
     */
    private int selectedPosition = 0;
    /**
     * One-entry cache for getSelectedView. It is reused while cachedPosition still equals the
     * position asked for and the view is still the child shown there.
     */
    private int cachedPosition = 0;
    private View cachedView = null;
    /**
     * Time of the last accepted navigation or Enter key, used by the throttle in onKeyDown.
     */
    private long lastKeyTime = 0;
    /**
     * Last scroll state sent to scrollListener; dispatchScrollState sends only changes, so
     * repeated calls with the same state are dropped.
     */
    private int scrollState = 0;
    /**
     * Column count HeaderItemContainer uses to work out one standard slot width; it is read on
     * every header measure, so a change takes effect on the next layout.
     */
    private int defaultColumns = 5;
    /**
     * Starts at 20 and is replaced in initView by the spacing the grid was inflated with, when
     * that can be read.
     */
    private int horizontalSpacing = 20;
    /**
     * One inner list per header row, in the order added; HeaderAdapter holds this same list, so
     * rows added after setAdapter still show up in its counts.
     */
    private ArrayList<ArrayList<FixedViewInfo>> headerViewInfos = new ArrayList<ArrayList<FixedViewInfo>>();

    /**
     * Describes one header cell: view is the content, viewContainer is filled in by addHeaderView,
     * data becomes the container's tag and the item returned by getItem, and isSelectable sets the
     * container's enabled state.
     */
    public static class FixedViewInfo {
        public View view;
        public ViewGroup viewContainer;
        public Object data;
        public boolean isSelectable = true;
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Calls that would change child clipping are ignored, so the grid keeps the clipping it was
     * created with.
     */
    @Override
    public void setClipChildren(boolean clipChildren) {
    }

    /**
     * Blocking descendant focus keeps focus on the grid itself, so D-pad keys reach onKeyDown; the
     * custom drawing order lets getChildDrawingOrder paint the selected child last; the
     * transparent selector hides the built-in highlight, since focusImp draws the frame instead.
     */
    private void initView() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        setClipToPadding(false);
        setCacheColorHint(0);
        setSelector(new ColorDrawable(Color.TRANSPARENT));
        setChildrenDrawingOrderEnabled(true);
        focusImp = new FocusVerticalImp(this);
        setScrollMode(IFocus.SCROLL_MODE_CENTER);
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        horizontalSpacing = getHSpace();
    }

    /**
     * From Jelly Bean on, the public getter is used; older versions read GridView's private field
     * by reflection, and if that fails the current value (20 by default) is kept.
     */
    private int getHSpace() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return getRequestedHorizontalSpacing();
        }

        try {
            Class<?> superClass = GridView.class;
            Field requestedHorizontalSpacingField = superClass.getDeclaredField("mRequestedHorizontalSpacing");
            requestedHorizontalSpacingField.setAccessible(true);
            return requestedHorizontalSpacingField.getInt(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return horizontalSpacing;
    }

    @SuppressLint("NewApi")
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return;
        }
        // Keeps the fast-scroll thumb visible only while the adapter holds more items than there
        // are child views, that is, while not everything fits on screen.
        if (getAdapter() != null && getChildCount() < getCount()) {
            setFastScrollAlwaysVisible(true);
        } else {
            setFastScrollAlwaysVisible(false);
        }
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // d is the selected cell's index among the children. Children before it keep their order,
        // and the rest are drawn in reverse, so the selected child comes last and sits on top. For
        // example, with 5 children and d = 2, the order for i = 0..4 is 0, 1, 4, 3, 2. When the
        // selection is above the first visible row (d < 0), or below all the children, the normal
        // order is kept.
        final int d = selectedPosition - getFirstVisiblePosition();
        if (d < 0)
            return i;
        if (i < d)
            return i;
        else if (i >= d)
            return childCount - 1 - (i - d);
        else
            return i;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The frame is drawn only while the grid has focus.
        if (!hasFocus()) {
            return;
        }
        View child = getSelectedView();
        // When focusImp reports that it drew the frame, the selected child is marked selected and
        // GridView's own selection is moved to selectedPosition, so both agree once the frame is
        // in place.
        if (focusImp.drawFrame(canvas, child)) {
            if (child != null && hasFocus() && !child.isSelected()) {
                child.setSelected(true);
            }
            if (selectedPosition != getSelectedItemPosition()) {
                setSelection(selectedPosition);
            }
        }
    }

    /**
     * After the default handling, marks the selected child selected or not; nothing more happens
     * when it is off screen.
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
                                  Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        View child = getSelectedView();
        if (child == null)
            return;
        child.setSelected(gainFocus);
        postInvalidate();
    }

    @Override
    public View getSelectedView() {
        if (getChildCount() <= 0)
            return null;
        // The cached view is reused only if it is still the child shown at the selected position;
        // scrolling or recycling that puts another view in that slot forces a fresh lookup.
        if ((cachedPosition == selectedPosition && cachedView != null
                && cachedView == getChildAt(selectedPosition - getFirstVisiblePosition()))) {
            return cachedView;
        }
        if (selectedPosition >= getFirstVisiblePosition() && selectedPosition <= getLastVisiblePosition()) {
            View child = getChildAt(selectedPosition - getFirstVisiblePosition());
            cachedPosition = selectedPosition;
            cachedView = child;
            if (child.isEnabled()) {
                return child;
            }
            // A disabled child sends the search forward with FOCUS_DOWN. Only a result above 0
            // moves the selection and repeats the lookup; otherwise the disabled child itself is
            // returned.
            int _temp = findEnabledPosition(selectedPosition, View.FOCUS_DOWN, getNumColumns());
            if (_temp > 0) {
                selectedPosition = _temp;
                child = getSelectedView();
            }
            return child;
        }
        return null;
    }

    public View getChildView(int pos) {
        if (getChildCount() <= 0)
            return null;
        // Unlike getSelectedView, the cache is trusted here without checking that the view is
        // still the child at pos.
        if ((cachedPosition == pos && cachedView != null)) {
            return cachedView;
        }
        if (pos >= getFirstVisiblePosition() && pos <= getLastVisiblePosition()) {
            return getChildAt(pos - getFirstVisiblePosition());
        }
        return null;
    }

    /**
     * Moves every child vertically by the same amount without changing the adapter's first visible
     * position.
     */
    private void offsetChildren(int offset) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetTopAndBottom(offset);
        }
    }

    @Override
    public void scrollBy(int x, int y) {
        // Only vertical movement is applied; x is ignored and a y of 0 does nothing. The children
        // are offset right away, and requestLayout lets the grid lay them out again.
        if (y != 0) {
            offsetChildren(y);
            requestLayout();
        }
    }

    void dispatchScrollState(int state) {
        // State 0 is AbsListView's idle state and 1 its touch-scroll state; onKeyDown sends 1
        // while an up or down key repeats and onKeyUp sends 0.
        if (state == scrollState || scrollListener == null)
            return;
        scrollState = state;
        scrollListener.onScrollStateChanged(this, scrollState);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        scrollListener = l;
        super.setOnScrollListener(l);
    }

    @Override
    public int getNumColumns() {
        // Before Honeycomb the column count is read from the private field by reflection, and 1 is
        // returned if it cannot be read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            return super.getNumColumns();
        try {
            Class<?> superClass = getClass().getSuperclass();
            Field numColumnsField = superClass.getDeclaredField("mNumColumns");
            numColumnsField.setAccessible(true);
            return numColumnsField.getInt(this);
        } catch (Exception e) {
            return 1;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Releasing any key tells the scroll listener that scrolling has stopped.
        dispatchScrollState(0);
        return super.onKeyUp(keyCode, event);
    }

    private int findEnabledPosition(int currentPos, int direction,
                                    int numColumns) {
        // Returns -1 outside 0..getCount()-1. A cell that is off screen counts as usable and is
        // returned as is.
        if (currentPos < 0)
            return -1;
        if (currentPos >= getCount())
            return -1;
        View child = getChildView(currentPos);
        if (child == null)
            return currentPos;
        if (child.isEnabled())
            return currentPos;
        // Each step recurses until it reaches an enabled cell, an off-screen cell or the range
        // limit.
        if (direction == View.FOCUS_RIGHT)
            return findEnabledPosition(currentPos + 1, direction, numColumns);
        else if (direction == View.FOCUS_DOWN) {
            // If the first cell of this row is enabled, the search walks left within the row.
            // Otherwise it jumps a whole row. For example, with 4 columns, a disabled cell 6 and
            // an enabled cell 4, it tries 5 and then 4. If cell 4 is disabled too, it tries 10.
            View firstRow = getChildView((currentPos / numColumns)
                    * numColumns);
            if (firstRow != null && firstRow.isEnabled())
                return findEnabledPosition(currentPos - 1, direction,
                        numColumns);
            return findEnabledPosition(currentPos + numColumns,
                    direction, numColumns);
        } else if (direction == View.FOCUS_UP) {
            View firstRow = getChildView((currentPos / numColumns)
                    * numColumns);
            if (firstRow != null && firstRow.isEnabled())
                return findEnabledPosition(currentPos - 1, direction,
                        numColumns);
            return findEnabledPosition(currentPos - numColumns, direction,
                    numColumns);
        } else if (direction == View.FOCUS_LEFT) {
            return findEnabledPosition(currentPos - 1, direction,
                    numColumns);
        }
        return currentPos;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        final int numColumns = getNumColumns();
        View oldView = getSelectedView();
        int animTmp = -1;
        int animDirection = 0;
        // With no columns known yet, the keys go to GridView's default handling before the
        // throttle or any state is touched.
        if (numColumns <= 0) {
            return super.onKeyDown(keyCode, event);
        }
        long currTime = System.currentTimeMillis();
        // Throttle: 300 ms between single presses and 500 ms while a key repeats. D-pad and Enter
        // presses inside the window are consumed and do nothing.
        int interval = event.getRepeatCount() > 0 ? 500 : 300;
        boolean isNavKey = keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                || keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER;
        if (isNavKey && currTime - lastKeyTime < interval) {
            return true;
        }
        lastKeyTime = currTime;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                animDirection = View.FOCUS_UP;
                // Nothing moves from the top row. On a move, animTmp holds the cell one step
                // further in the same direction, so the animation can tell whether it has reached
                // the edge.
                if (selectedPosition < numColumns)
                    break;
                int _temp = findEnabledPosition(selectedPosition - numColumns, View.FOCUS_UP, numColumns);
                if (_temp >= 0) {
                    selectedPosition = _temp;
                    animTmp = selectedPosition - numColumns;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                animDirection = View.FOCUS_DOWN;
                // Compares row indexes and stops when the selection is already in the last row.
                // With 10 items and 4 columns the last row is 2, so position 9 gives 2 - 2 = 0 and
                // nothing moves.
                if ((getCount() - 1) / numColumns - selectedPosition
                        / numColumns < 1)
                    break;
                // When the next row is shorter than the selected column, the selection drops to
                // the last item; with 10 items and 4 columns, a move down from 7 goes to 9.
                if (selectedPosition + numColumns > getCount() - 1) {
                    selectedPosition = getCount() - 1;
                    _temp = findEnabledPosition(selectedPosition, View.FOCUS_DOWN, numColumns);
                    if (_temp > 0) {
                        selectedPosition = _temp;
                        animTmp = selectedPosition + numColumns;
                    }
                    break;
                }
                _temp = findEnabledPosition(selectedPosition + numColumns, View.FOCUS_DOWN, numColumns);
                if (_temp > 0) {
                    selectedPosition = _temp;
                    animTmp = selectedPosition + numColumns;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                animDirection = View.FOCUS_LEFT;
                // Nothing moves from the first column; (selectedPosition % numColumns) is 0 there.
                if (selectedPosition <= 0 || selectedPosition % numColumns <= 0)
                    break;
                _temp = findEnabledPosition(selectedPosition - 1, View.FOCUS_LEFT, numColumns);
                if (_temp >= 0) {
                    selectedPosition = _temp;
                    animTmp = selectedPosition - 1;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                animDirection = View.FOCUS_RIGHT;
                // Nothing moves from the last item or the last column; with 4 columns, from 3 the
                // value (3 + 1) % 4 is 0.
                if (selectedPosition >= getCount() - 1
                        || (selectedPosition + 1) % numColumns <= 0)
                    break;
                _temp = findEnabledPosition(selectedPosition + 1, View.FOCUS_RIGHT, numColumns);
                if (_temp > 0) {
                    selectedPosition = _temp;
                    animTmp = selectedPosition + 1;
                }
                break;
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                // A click fires only on the first press and not on repeats, but the key is
                // consumed either way.
                if (event.getRepeatCount() == 0) {
                    performItemClick(getSelectedView(), selectedPosition,
                            getItemIdAtPosition(selectedPosition));
                }
                return true;
            default:
                animDirection = View.FOCUS_DOWN;
                break;
        }

        // Only an actual up or down move made while the key is held down reports scrolling.
        if ((keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) && animTmp >= 0) {
            if (event.getRepeatCount() > 0) {
                dispatchScrollState(1);
            }

        }
        // When the resolved child has not changed, for instance because nothing moved or the new
        // cell is off screen, the key goes to GridView's own handling.
        if (oldView != getSelectedView()) {
            focusImp.endFocusAnimation();
            View child = getSelectedView();
            // The move counts as a drop when the cell one step beyond the new one is off the
            // grid's range, or when no move set animTmp.
            boolean isDrop = animTmp < 0 || animTmp > getCount() - 1;
            focusImp.startFocusMoveAnimation(oldView, child, isDrop, animDirection, 0);
            if (oldView != null) {
                oldView.setSelected(false);
            }
            if (child != null) {
                child.setSelected(true);
            }
            playKeySound(keyCode);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void playKeySound(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                playSoundEffect(SoundEffectConstants.getContantForFocusDirection(FOCUS_UP));
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                playSoundEffect(SoundEffectConstants.getContantForFocusDirection(FOCUS_DOWN));
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                playSoundEffect(SoundEffectConstants.getContantForFocusDirection(FOCUS_LEFT));
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                playSoundEffect(SoundEffectConstants.getContantForFocusDirection(FOCUS_RIGHT));
                break;
        }
    }

    @Override
    public void postFocusScale(float fromScale, float toScale) {
        focusImp.postFocusScale(fromScale, toScale);
    }

    @Override
    public void postAnimation(int milliseconds, Interpolator interpolator) {
        focusImp.postAnimation(milliseconds, interpolator);
    }

    @Override
    public void setFocusHightlightDrawable(int resid) {
        focusImp.setFocusHightlightDrawable(resid);
    }

    @Override
    public void setFocusShadowDrawable(int resid) {
        focusImp.setFocusShadowDrawable(resid);
    }

    @Override
    public void setFocusRealId(int resid) {
        focusImp.setFocusRealId(resid);
    }

    @Override
    public void setScrollMode(int mode) {
        focusImp.setScrollMode(mode);
    }

    @Override
    public void reset() {
        // Only moves the highlight back to position 0; no redraw or animation is started here.
        selectedPosition = 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        ListAdapter adapter = getAdapter();
        // Measuring again keeps the header rows as wide as the grid's current column count;
        // setNumColumns notifies observers only when the count changes.
        if (adapter != null && adapter instanceof HeaderAdapter) {
            ((HeaderAdapter) adapter).setNumColumns(getNumColumns());
        }
    }

    /**
     * Each call adds one header row. It must come before an adapter is set, unless that adapter is
     * already the header wrapper, and each view must not already have a parent, because the
     * container adds it as a child.
     */
    public void addHeaderView(int columnCount, FixedViewInfo... views) {
        ListAdapter adapter = getAdapter();
        if (adapter != null && !(adapter instanceof HeaderAdapter)) {
            throw new IllegalStateException("Cannot add header view to grid -- setAdapter has already been called.");
        }

        ArrayList<FixedViewInfo> cfvis = new ArrayList<FixedViewInfo>();
        int index = 0;
        for (FixedViewInfo fv : views) {
            // The cell's index in the row goes to HeaderItemContainer, which uses it to size and
            // offset the cell.
            fv.viewContainer = new HeaderItemContainer(getContext(), columnCount, index);
            fv.viewContainer.addView(fv.view);
            fv.viewContainer.setEnabled(fv.isSelectable);
            fv.viewContainer.setTag(fv.data);
            cfvis.add(fv);
            index++;
        }

        // With a header wrapper already set, observers are notified so the grid re-reads the
        // counts, which now include the new row.
        headerViewInfos.add(cfvis);
        if (adapter != null) {
            ((HeaderAdapter) adapter).notifyDataSetChanged();
        }
    }

    public int getHeaderViewCount() {
        return headerViewInfos.size();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Wrapping is decided at the time of this call; with no header rows yet, the adapter is
        // used as given.
        if (headerViewInfos.size() > 0) {
            HeaderAdapter headerAdapter = new HeaderAdapter(headerViewInfos, adapter);
            int numColumns = getNumColumns();

            // A count of 1 or less is not passed on here; the wrapper keeps its default of 1 until
            // onMeasure sets the real count.
            if (numColumns > 1) {
                headerAdapter.setNumColumns(numColumns);
            }

            super.setAdapter(headerAdapter);
        } else {
            super.setAdapter(adapter);
        }
    }

    public void setDefaultColumnNumber(int num) {
        defaultColumns = num;
    }

    private class HeaderItemContainer extends FrameLayout {
        private int columnCount;
        private int columnIndex;

        public HeaderItemContainer(Context context, int columnCount, int columnIndex) {
            super(context);
            this.columnCount = columnCount;
            this.columnIndex = columnIndex;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Cell 0 is one cell wide (w) minus the spacing. A later cell gets left padding _l =
            // (w - singleWith) * columnIndex and width w + _l - spacing. For example, with content
            // width 1000, defaultColumns 5, 2 header cells and spacing 20: singleWith is 200 and w
            // is 500. Cell 0 is 480 wide, and cell 1 is 780 wide with 300 of left padding, which
            // leaves 480 for its content.
            int startPos = HeaderGridView.this.getPaddingLeft();
            int mWidth = HeaderGridView.this.getMeasuredWidth() - startPos - HeaderGridView.this.getPaddingRight();
            int singleWith = mWidth / defaultColumns;
            int w = mWidth / columnCount;
            if (columnIndex > 0) {
                int offset = startPos + singleWith * columnIndex + horizontalSpacing;
                int _l = startPos + w * columnIndex + horizontalSpacing - offset;
                w += (_l) - horizontalSpacing;
                setPadding(_l, 0, 0, 0);
            } else {
                w -= horizontalSpacing;
            }

            super.onMeasure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.getMode(widthMeasureSpec)),
                    heightMeasureSpec);
        }
    }

    private class HeaderAdapter extends BaseAdapter {
        private final DataSetObservable dataSetObservable = new DataSetObservable();
        private final ListAdapter wrappedAdapter;
        private final boolean isWrappedFilterable;
        /**
         * Positions per header row; each header row takes this many grid positions, so items from
         * the wrapped adapter always start at the beginning of a row.
         */
        private int numColumns = 1;

        ArrayList<ArrayList<FixedViewInfo>> headerViews;
        boolean headersSelectable;

        public HeaderAdapter(ArrayList<ArrayList<FixedViewInfo>> headerViewInfos, ListAdapter wrappedAdapter)
        {
            this.wrappedAdapter = wrappedAdapter;
            this.isWrappedFilterable = wrappedAdapter instanceof Filterable;

            if (headerViewInfos == null) {
                throw new IllegalArgumentException("headerViewInfos cannot be null");
            }
            headerViews = headerViewInfos;
            // Computed once here, so rows added to the shared list later do not change
            // areAllItemsEnabled.
            headersSelectable = areHeadersSelectable(headerViews);
        }

        public int getHeaderCount() {
            return headerViews.size();
        }

        @Override
        public boolean isEmpty() {
            // Empty only when there are no header rows and the wrapped adapter is missing or
            // empty.
            return (wrappedAdapter == null || wrappedAdapter.isEmpty()) && getHeaderCount() == 0;
        }

        public void setNumColumns(int numColumns) {
            if (numColumns < 1) {
                throw new IllegalArgumentException("Number of columns must be 1 or more");
            }
            if (this.numColumns != numColumns) {
                this.numColumns = numColumns;
                notifyDataSetChanged();
            }
        }

        private boolean areHeadersSelectable(ArrayList<ArrayList<FixedViewInfo>> headerViewInfos) {
            if (headerViewInfos != null) {
                for (ArrayList<FixedViewInfo> cs : headerViewInfos) {
                    for (FixedViewInfo v : cs) {
                        if (!v.isSelectable) {
                            return false;
                        }
                    }
                }
            }
            return true;
        }

        @Override
        public int getCount() {
            if (wrappedAdapter != null) {
                // Header row k covers positions k*numColumns to k*numColumns+numColumns-1. For
                // example, with one header row of 2 cells and 4 columns, positions 0 and 1 are
                // headers, 2 and 3 are placeholders, and the wrapped adapter's item 0 is at 4.
                return getHeaderCount() * numColumns + wrappedAdapter.getCount();
            } else {
                return getHeaderCount() * numColumns;
            }
        }

        @Override
        public boolean areAllItemsEnabled() {
            if (wrappedAdapter != null) {
                return headersSelectable && wrappedAdapter.areAllItemsEnabled();
            } else {
                // With no wrapped adapter this reports true even when some headers are not
                // selectable.
                return true;
            }
        }

        @Override
        public boolean isEnabled(int position) {
            int numHeadersAndPlaceholders = getHeaderCount() * numColumns;
            if (position < numHeadersAndPlaceholders) {
                // Row and cell are found by dividing the position by numColumns; cells past the
                // row's last header are placeholders and are always disabled.
                int headerIndex = position / numColumns;
                int columnIndex = position % numColumns;
                ArrayList<FixedViewInfo> gr = headerViews.get(headerIndex);
                if (columnIndex >= gr.size()) {
                    return false;
                }
                return gr.get(columnIndex).isSelectable;
            }

            int adjPosition = position - numHeadersAndPlaceholders;
            if (wrappedAdapter != null && adjPosition < wrappedAdapter.getCount()) {
                return wrappedAdapter.isEnabled(adjPosition);
            }

            throw new ArrayIndexOutOfBoundsException(position);
        }

        @Override
        public Object getItem(int position) {
            int numHeadersAndPlaceholders = getHeaderCount() * numColumns;
            if (position < numHeadersAndPlaceholders) {
                int headerIndex = position / numColumns;
                int columnIndex = position % numColumns;
                ArrayList<FixedViewInfo> gr = headerViews.get(headerIndex);
                if (columnIndex >= gr.size()) {
                    return null;
                }
                return gr.get(columnIndex).data;
            }

            int adjPosition = position - numHeadersAndPlaceholders;
            if (wrappedAdapter != null && adjPosition < wrappedAdapter.getCount()) {
                return wrappedAdapter.getItem(adjPosition);
            }

            throw new ArrayIndexOutOfBoundsException(position);
        }

        @Override
        public long getItemId(int position) {
            int numHeadersAndPlaceholders = getHeaderCount() * numColumns;
            if (wrappedAdapter != null && position >= numHeadersAndPlaceholders) {
                int adjPosition = position - numHeadersAndPlaceholders;
                int adapterCount = wrappedAdapter.getCount();
                if (adjPosition < adapterCount) {
                    return wrappedAdapter.getItemId(adjPosition);
                }
            }
            // Header and placeholder positions have no id and give -1.
            return -1;
        }

        @Override
        public boolean hasStableIds() {
            if (wrappedAdapter != null) {
                return wrappedAdapter.hasStableIds();
            }
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int numHeadersAndPlaceholders = getHeaderCount() * numColumns;
            if (position < numHeadersAndPlaceholders) {
                int columnIndex = position % numColumns;
                int headerIndex = position / numColumns;
                ArrayList<FixedViewInfo> gr = headerViews.get(headerIndex);

                if (columnIndex < gr.size()) {
                    return gr.get(columnIndex).viewContainer;
                }

                // Placeholders are invisible, disabled views as tall as the row's first header
                // container is currently drawn, so the row keeps its height.
                if (convertView == null) {
                    convertView = new View(parent.getContext());
                }
                convertView.setVisibility(View.INVISIBLE);
                convertView.setMinimumHeight(gr.get(0).viewContainer.getHeight());
                convertView.setEnabled(false);
                return convertView;
            }

            int adjPosition = position - numHeadersAndPlaceholders;
            if (wrappedAdapter != null && adjPosition < wrappedAdapter.getCount()) {
                return wrappedAdapter.getView(adjPosition, convertView, parent);
            }

            throw new ArrayIndexOutOfBoundsException(position);
        }

        @Override
        public int getItemViewType(int position) {
            int numHeadersAndPlaceholders = getHeaderCount() * numColumns;
            // Placeholder positions use the extra type added in getViewTypeCount.
            if (position < numHeadersAndPlaceholders
                    && (position % numColumns) >= headerViews.get(position / numColumns).size()) {
                // This is the last index within getViewTypeCount, so placeholders are recycled
                // only with other placeholders.
                return wrappedAdapter != null ? wrappedAdapter.getViewTypeCount() : 1;
            }

            if (wrappedAdapter != null && position >= numHeadersAndPlaceholders) {
                int adjPosition = position - numHeadersAndPlaceholders;
                int adapterCount = wrappedAdapter.getCount();
                if (adjPosition >= 0 && adjPosition < adapterCount) {
                    return wrappedAdapter.getItemViewType(adjPosition);
                }
            }

            // header or footer view type
            return -2;
        }

        @Override
        public int getViewTypeCount() {
            if (wrappedAdapter != null) {
                return wrappedAdapter.getViewTypeCount() + 1;
            }
            return 2;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Each observer is registered both here and on the wrapped adapter, so changes in
            // either one reach the grid.
            dataSetObservable.registerObserver(observer);

            if (wrappedAdapter != null) {
                wrappedAdapter.registerDataSetObserver(observer);
            }
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            dataSetObservable.unregisterObserver(observer);

            if (wrappedAdapter != null) {
                wrappedAdapter.unregisterDataSetObserver(observer);
            }
        }

        @Override
        public void notifyDataSetChanged() {
            dataSetObservable.notifyChanged();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // From KitKat on, an unfocused grid is made unfocusable and refocusTask is posted
                // to make it focusable again on a later pass of the message loop.
                if (!HeaderGridView.this.hasFocus()) {
                    HeaderGridView.this.setFocusable(false);
                    HeaderGridView.this.post(refocusTask);
                }
            }
        }
    }

    /**
     * Shared runnable posted by HeaderAdapter.notifyDataSetChanged to make the grid focusable
     * again.
     */
    private Runnable refocusTask = new Runnable() {
        @Override
        public void run() {
            HeaderGridView.this.setFocusable(true);
        }
    };
}
