/*
 * A focusable grid that remembers the last selected position and returns the selection to it when
 * focus comes back or a child loses focus. Its own item-selected listener keeps that position
 * current. addFocusables uses it so that focus moving right into the grid lands on that item.
 * onKeyDown turns D-pad left and right into steps through the items in adapter order, but lets
 * first-column items pass left to default handling. onLayout shows the fast-scroll bar only when
 * the estimated content is taller than the view.
 */
package com.nornezo.cs.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.nornezo.update.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class MusicMultiColumnList extends GridView implements AdapterView.OnItemSelectedListener {

    private Context context;
    /**
     * columns is 0 until setColumns is called. onLayout and onKeyDown divide by it, so setColumns
     * must run before layout with an adapter or before any key handling.
     */
    private int columns, itemSpacing;

    public int getColumns() {
        return columns;
    }

    /**
     * Updates both the cached count used by the focus and key logic and the GridView's own column
     * count.
     */
    public void setColumns(int columns) {
        this.columns = columns;
        setNumColumns(this.columns);
    }

    public MusicMultiColumnList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public MusicMultiColumnList(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MusicMultiColumnList(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;

        if (this.context == null) {
            return;
        }

        setContentDescription("内容信息列表");

        // The spacing is applied horizontally only; rows get no extra vertical gap here.
        itemSpacing = this.context.getResources().getDimensionPixelSize(R.dimen.d_20dp);

        setFocusable(true);
        setFocusableInTouchMode(true);

        setClipToPadding(false);

        setCacheColorHint(0);

        setChildrenDrawingOrderEnabled(true);

        setNumColumns(columns);

        setSelector(com.nornezo.library.R.drawable.selector_leftnav_bar_item_background);

        setSoundEffectsEnabled(false);

        setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

        setHorizontalSpacing(itemSpacing);

        // The grid listens to its own selection to keep highlightedPosition current.
        setOnItemSelectedListener(this);

        customizeFastScroller();

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (getAdapter() != null) {
            // Estimates content height as count * itemHeight / columns without rounding partial
            // rows up. With 31 items, 3 columns and a 100 px item height this gives 1033 px, so an
            // 800 px tall view shows the bar.
            int itemHeight = context.getResources().getDimensionPixelSize(R.dimen.d_71dp);
            if (getMeasuredHeight() < getAdapter().getCount() * itemHeight / columns) {
                setFastScrollAlwaysVisible(true);
            } else {
                setFastScrollAlwaysVisible(false);
            }
        }
    }

    /**
     * Reaches AbsListView's private fast-scroller object by reflection and replaces its thumb and
     * track. Below API 19 it writes the thumb drawable and size fields, otherwise it sets
     * backgrounds on the thumb and track ImageViews. A missing field, a wrong type or a scroller
     * that does not exist yet throws, and the catch prints the exception and keeps the default
     * look.
     */
    @SuppressLint("NewApi")
    private void customizeFastScroller() {
        try {
            Field f = AbsListView.class.getDeclaredField("mFastScroller");
            f.setAccessible(true);
            Object o = f.get(this);
            int sdkVersion = Build.VERSION.SDK_INT;
            if (sdkVersion < 19) {
                Field field = f.getType().getDeclaredField("mThumbDrawable");
                field.setAccessible(true);
                Drawable drawable = (Drawable) field.get(o);
                field.set(o, getResources().getDrawable(cn.com.nornezo.esports.R.drawable.scrollbar_drawable_vertical_thumb));

                field = f.getType().getDeclaredField("mThumbW");
                field.setAccessible(true);
                int mThumbW = (Integer) field.get(o);
                field.set(o, context.getResources().getDimensionPixelSize(R.dimen.d_10dp));

                field = f.getType().getDeclaredField("mThumbH");
                field.setAccessible(true);
                int mThumbH = (Integer) field.get(o);
                field.set(o, context.getResources().getDimensionPixelSize(R.dimen.d_90dp));

            } else {
                Field field = f.getType().getDeclaredField("mThumbImage");
                field.setAccessible(true);
                ImageView thumbImage = (ImageView) field.get(o);
                thumbImage.setBackground(getResources().getDrawable(cn.com.nornezo.esports.R.drawable.scrollbar_drawable_vertical_thumb));
                field.set(o, thumbImage);

                field = f.getType().getDeclaredField("mTrackImage");
                field.setAccessible(true);
                ImageView trackImage = (ImageView) field.get(o);
                trackImage.setBackground(getResources().getDrawable(cn.com.nornezo.esports.R.drawable.scrollbar_drawable_vertical_track));
                field.set(o, trackImage);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only during this view's own clearFocus call. It tells clearChildFocus to use default
     * handling instead of restoring the selection.
     */
    private boolean clearingFocus;

    /**
     * Last position given by onItemSelected or setHighlighted; it starts at 0.
     */
    private int highlightedPosition;

    public void setHighlighted(int position) {
        highlightedPosition = position;
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // Converts the adapter position into a child index: a highlight of 12 with first visible
        // position 9 gives child 3. The remembered item is used only when it is on screen, the
        // grid does not already hold focus and focus is moving right. All other cases fall back to
        // the default search.
        int position = highlightedPosition - getFirstVisiblePosition();
        if (hasFocus()
                || position < 0
                || position >= getChildCount()
                || direction != View.FOCUS_RIGHT) {
            super.addFocusables(views, direction, focusableMode);
        } else {
            // Selecting first keeps the grid's selection in step with the child that is about to
            // receive focus.
            setSelection(highlightedPosition);
            View toFocus = getChildAt(position);
            toFocus.addFocusables(views, direction, focusableMode);
        }
    }

    @Override
    public void clearFocus() {
        clearingFocus = true;
        super.clearFocus();
        clearingFocus = false;
    }

    @Override
    public void clearChildFocus(View view) {
        if (clearingFocus) {
            super.clearChildFocus(view);
        } else {
            // When a child loses focus other than through clearFocus, the selection is put back on
            // the highlighted item after the current event finishes.
            post(new Runnable() {
                @Override
                public void run() {
                    setSelection(highlightedPosition);
                }
            });
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        setHighlighted(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In the first column (position divisible by columns), centre or enter clicks the
        // highlighted item, and left goes to default handling, which may move focus out of the
        // grid. With 4 columns, pressing left at 4 goes to default handling, while left at 5
        // selects 4.
        if (highlightedPosition % columns == 0
                && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                || keyCode == KeyEvent.KEYCODE_ENTER)) {
            performItemClick(getSelectedView(), highlightedPosition, getItemIdAtPosition(highlightedPosition));
            return true;
        } else if (highlightedPosition % columns == 0
                && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            return super.onKeyDown(keyCode, event);
        }

        int itemTotal = getAdapter().getCount();
        // Elsewhere left and right step one item in adapter order and wrap across rows. They are
        // consumed even at the first or last item, where the selection does not move.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (highlightedPosition != 0) {
                setSelection(highlightedPosition - 1);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (highlightedPosition != itemTotal - 1) {
                setSelection(highlightedPosition + 1);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            // Center clicks here and is consumed; enter outside the first column only
            // gets default handling.
            performItemClick(getSelectedView(), highlightedPosition, getItemIdAtPosition(highlightedPosition));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
