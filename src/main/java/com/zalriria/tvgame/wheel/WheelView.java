package com.zalriria.tvgame.wheel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A slot-machine wheel: shows visibleItems items of its adapter from the current one downwards and spins a
 * given number of items in a given time. A cyclic wheel wraps past its last item.
 */
public class WheelView extends FrameLayout {
    private WheelViewAdapter viewAdapter;
    private int visibleItems = 1;
    private int currentItem = 0;
    private boolean isCyclic = false;
    private int scrollingOffset = 0;
    private ValueAnimator animator;
    private final LinearLayout itemsLayout;
    private final SparseArray<View> itemViews = new SparseArray<View>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            itemViews.clear();
            rebuild();
        }

        @Override
        public void onInvalidated() {
            itemViews.clear();
            rebuild();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        addView(itemsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        itemViews.clear();
        rebuild();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuild();
    }

    public void setCyclic(boolean cyclic) {
        isCyclic = cyclic;
        rebuild();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    private int count() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /** Index of the item at position, wrapped for a cyclic wheel; -1 for none. */
    private int indexAt(int position) {
        int count = count();
        if (count == 0) {
            return -1;
        }
        if (isCyclic) {
            return ((position % count) + count) % count;
        }
        return position >= 0 && position < count ? position : -1;
    }

    public void setCurrentItem(int index) {
        int count = count();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            index = indexAt(index);
        }
        currentItem = index;
        scrollingOffset = 0;
        rebuild();
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private int itemHeight() {
        View first = itemsLayout.getChildAt(0);
        return first == null ? 0 : first.getHeight();
    }

    /** Spins itemsToScroll items (negative: upwards) in time milliseconds, then rests on the item reached. */
    public void scroll(final int itemsToScroll, int time) {
        if (animator != null) {
            animator.cancel();
        }
        final int start = currentItem;
        for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
            l.onScrollingStarted(this);
        }
        final int height = itemHeight();
        if (height == 0 || time <= 0) {
            finishScroll(start + itemsToScroll);
            return;
        }
        animator = ValueAnimator.ofInt(0, itemsToScroll * height);
        animator.setDuration(time);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int distance = (Integer) animation.getAnimatedValue();
                int passed = Math.floorDiv(distance, height);
                int index = indexAt(start + passed);
                if (index >= 0) {
                    currentItem = index;
                }
                scrollingOffset = distance - passed * height;
                rebuild();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    finishScroll(start + itemsToScroll);
                }
            }
        });
        animator.start();
    }

    private void finishScroll(int position) {
        int index = indexAt(position);
        if (index >= 0) {
            currentItem = index;
        }
        scrollingOffset = 0;
        rebuild();
        for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
            l.onScrollingFinished(this);
        }
    }

    /** Lays out the visible items (one more while moving) and shifts them by the scrolling offset. */
    private void rebuild() {
        itemsLayout.removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        int shown = visibleItems + (scrollingOffset != 0 ? 1 : 0);
        for (int i = 0; i < shown; i++) {
            int index = indexAt(currentItem + i);
            View view;
            if (index < 0) {
                view = viewAdapter.getEmptyItem(null, itemsLayout);
            } else {
                view = itemViews.get(index);
                if (view == null) {
                    view = viewAdapter.getItem(index, null, itemsLayout);
                    itemViews.put(index, view);
                }
            }
            if (view != null) {
                if (view.getParent() != null) {
                    ((android.view.ViewGroup) view.getParent()).removeView(view);
                }
                itemsLayout.addView(view);
            }
        }
        itemsLayout.setTranslationY(-scrollingOffset);
    }
}
