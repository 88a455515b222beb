package com.nornezo.cs.widget.wheelview;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of the adapter's items, moved with up/down. The current item always sits in the
 * middle of the wheel: only the visible items around it are laid out (the others are recycled),
 * and positions beyond the ends show empty items. Up on the first item hands focus to the header.
 */
public class WheelView extends FrameLayout {

    /** Asked for focus when up is pressed on the first item. */
    public interface OnRequsetHeader {
        void request();
    }

    private static final int DEF_VISIBLE_ITEMS = 5;
    private static final int SCROLL_DURATION = 150;

    private AbstractWheelAdapter adapter;
    private final OnRequsetHeader header;
    private final LinearLayout itemsLayout;
    private final WheelRecycle recycle = new WheelRecycle(this);
    private final List<OnWheelItemSelectedListener> selectedListeners = new ArrayList<>();
    private int visibleItems = DEF_VISIBLE_ITEMS;
    private int currentItem = -1;
    private int firstItem;
    private View selectedView;

    public WheelView(Context context, OnRequsetHeader header) {
        super(context);
        this.header = header;
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        itemsLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(itemsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // the wheel takes the focus itself and moves its selection with the keys
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public void setAdapter(AbstractWheelAdapter adapter) {
        this.adapter = adapter;
        recycle.clearAll();
        itemsLayout.removeAllViews();
        currentItem = -1;
        selectedView = null;
        if (adapter != null && adapter.getCount() > 0) {
            currentItem = 0;
            buildItems();
            selectedView = itemsLayout.getChildAt(currentItem - firstItem);
            // the first selection is reported once the wheel is on screen, after its owner has
            // finished setting it up
            post(new Runnable() {
                @Override
                public void run() {
                    notifySelected(null, selectedView);
                }
            });
        }
    }

    public AbstractWheelAdapter getAdapter() {
        return adapter;
    }

    /** The wheel stops at its first and last item; it does not wrap round. */
    public boolean isCyclic() {
        return false;
    }

    public void addItemSelectedListener(OnWheelItemSelectedListener listener) {
        selectedListeners.add(listener);
    }

    /** Moves the wheel to the item and reports the newly selected item view. */
    private void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getCount();
        if (count == 0) {
            return;
        }
        index = Math.max(0, Math.min(count - 1, index));
        if (index == currentItem) {
            return;
        }
        int shift = index - currentItem;
        // the distance between two items, as laid out before the move
        int step = itemsLayout.getChildCount() > 1
                ? itemsLayout.getChildAt(1).getTop() - itemsLayout.getChildAt(0).getTop() : 0;
        currentItem = index;
        buildItems();
        View oldView = selectedView;
        selectedView = itemsLayout.getChildAt(currentItem - firstItem);
        if (step > 0) {
            // the items slide in from where they were before the move
            itemsLayout.setTranslationY(shift * step);
            itemsLayout.animate().translationY(0).setDuration(SCROLL_DURATION).start();
        }
        notifySelected(oldView, selectedView);
    }

    private void notifySelected(View oldView, View newView) {
        for (OnWheelItemSelectedListener listener : selectedListeners) {
            listener.onItemSelected(this, oldView, newView);
        }
    }

    /** Lays out the visibleItems around the current item, the current one in the middle. */
    private void buildItems() {
        ItemsRange range = new ItemsRange(currentItem - visibleItems / 2, visibleItems);
        firstItem = recycle.recycleItems(itemsLayout, firstItem, range);
        if (itemsLayout.getChildCount() == 0) {
            firstItem = range.getFirst();
        }
        for (int i = firstItem - 1; i >= range.getFirst(); i--) {
            itemsLayout.addView(getItemView(i), 0);
            firstItem = i;
        }
        for (int i = firstItem + itemsLayout.getChildCount(); i <= range.getLast(); i++) {
            itemsLayout.addView(getItemView(i));
        }
    }

    private View getItemView(int index) {
        if (index >= 0 && index < adapter.getCount()) {
            View view = adapter.getView(index, recycle.getItem(), itemsLayout);
            view.setVisibility(VISIBLE);
            return view;
        }
        // an empty place keeps the size of a real item
        View empty = recycle.getEmptyItem();
        if (empty == null) {
            empty = adapter.getView(0, null, itemsLayout);
        }
        empty.setVisibility(INVISIBLE);
        return empty;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // the items may be taller than the wheel: they are centred and cut at its edges
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // the selected item is shown again in the style for the wheel's new focus state
        if (selectedView != null) {
            notifySelected(selectedView, selectedView);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int count = adapter == null ? 0 : adapter.getCount();
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            if (currentItem > 0) {
                setCurrentItem(currentItem - 1);
                return true;
            }
            if (header != null) {
                header.request();
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (currentItem < count - 1) {
                setCurrentItem(currentItem + 1);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
