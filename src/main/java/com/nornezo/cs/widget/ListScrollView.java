/*
 * A vertical scroll view that fills a container with fixed-height rows built by an abstract
 * Adapter and reports row clicks with each row's adapter position. setAdapter must run first:
 * refreshItems finds the layoutBody container, clears it and appends one row per position, and the
 * other row methods use that container. Each row's tag carries its position, which onClick and
 * addChildToFirst read back. Focus-driven scrolling is overridden to keep a wider margin above and
 * below the focused row.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ScrollView;

import com.nornezo.library.R;
import com.nornezo.module.log.WLog;

public class ListScrollView extends ScrollView implements View.OnClickListener{
    private int itemHeight;
    private ViewGroup itemContainer;
    private int itemCount;
    private boolean detached = false;
    private final String tag = "ListScrollView";
    private Adapter adapter;
    private OnItemClickListener itemClickListener;
    /**
     * This holds the screen height minus the status bar height and is set once in the constructor.
     */
    private int availableHeight;

    public ListScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = getResources().getDimensionPixelOffset(R.dimen.d_260dp);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        availableHeight = outMetrics.heightPixels;
        // If the status bar lookup fails it returns -1, so this becomes the full screen height
        // plus one pixel.
        availableHeight = availableHeight - getStatusHeight(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * itemContainer stays null until refreshItems has run with an adapter, so this method and
     * addChildView must come after setAdapter.
     */
    public View getItemByIndex(int index){
        return itemContainer.getChildAt(index);
    }

    public void addChildView(View child){
        itemContainer.addView(child);
    }

    private void appendItem(int index) {
        View child = adapter.getView(this, index);
        // Rows always get MATCH_PARENT width and the current itemHeight, which replaces any layout
        // params the adapter set.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
        child.setLayoutParams(params);
        // The tag holds the adapter position; onClick and addChildToFirst read it back as an
        // Integer.
        child.setTag(index);
        child.setOnClickListener(this);
        itemContainer.addView(child);
    }

    /**
     * This works like appendItem but places the row at childIndex, while the tag records the
     * adapter position realIndex.
     */
    private void insertItem(int realIndex, int childIndex) {
        View child = adapter.getView(this, realIndex);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
        child.setLayoutParams(params);
        child.setTag(realIndex);
        child.setOnClickListener(this);
        itemContainer.addView(child, childIndex);
    }

    protected void addChildToFirst() {
        WLog.e("TAG", "addChildToFirst");
        // Moves the last row to the top: with rows for positions 0 to 4, position 4 is rebuilt at
        // index 0 and the old last row is removed, giving 4, 0, 1, 2, 3. itemCount must equal the
        // container's child count and be at least one.
        View child = itemContainer.getChildAt(itemCount - 1);
        int firstIndex = (Integer) child.getTag();
        insertItem(firstIndex, 0);
        itemContainer.removeViewAt(itemContainer.getChildCount() - 1);
        // Setting the scroll position to one row height puts the row that moved to the top just
        // above the viewport.
        scrollTo(0, itemHeight);
    }

    public int getStatusHeight(Context context) {
        int statusHeight = -1;
        try {
            // Reads the status_bar_height id from the platform's internal dimen class by
            // reflection. Any failure is caught, and the method returns -1.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    public void setAdapter(Adapter adapter) {
        WLog.d("danxx", "setAdapter");
        this.adapter = adapter;
        refreshItems();
    }

    public void setmItemHeight(int mItemHeight) {
        // Only rows built later use the new height. Existing rows keep theirs until setAdapter
        // rebuilds them.
        this.itemHeight = mItemHeight;
    }

    private void refreshItems() {
        WLog.d("danxx", "notifyDataSetChanged");
        // This does nothing once the view has been detached, because detached is only ever set to
        // true.
        if (!detached && adapter != null) {
            itemContainer = (ViewGroup) findViewById(cn.com.nornezo.esports.R.id.layoutBody);
            // addChildToFirst relies on this count, taken when the rows are rebuilt.
            itemCount = adapter.getCount();
            WLog.d(tag, "ItemHeight=" + itemHeight);
            itemContainer.removeAllViews();
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                appendItem(i);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View v) {
        // This reads back the adapter position stored by appendItem or insertItem.
        int index = (Integer) v.getTag();
        if (itemClickListener != null) itemClickListener.onItemClick(index, v);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        int dt = 0;
        if (getChildCount() == 0)
            return dt;
        int height = getHeight();
        int screenTop = getScrollY();
        int screenBottom = screenTop + height;

        //顶部和底部预留渐隐边缘及额外间距
        int fadingEdge = getVerticalFadingEdgeLength()+  getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_200dp);
        // The margin is left out at the top when the rect starts at 0, and at the bottom when it
        // reaches the end of the content. This lets the first and last rows still reach the
        // viewport edges.
        if (rect.top > 0) {
            screenTop += fadingEdge;
        }

        if (rect.bottom < getChildAt(0).getHeight()) {
            screenBottom -= fadingEdge;
        }

        // Example with height 1000, scrollY 0 and a margin of 300: the window becomes 300 to 700.
        // A rect from 600 to 860 lies below it and is shorter than the view, so dt = 860 − 700 =
        // 160. That value is then capped so the scroll never passes the content bottom.
        if (rect.bottom > screenBottom && rect.top > screenTop) {

            // A rect taller than the view is aligned by its top instead, so its start stays
            // visible.
            if (rect.height() > height) {
                dt += rect.top - screenTop;
            } else {
                dt += rect.bottom - screenBottom;
            }

            dt = Math.min(dt, (getChildAt(0).getBottom() - screenBottom));

        } else if (rect.top < screenTop && rect.bottom < screenBottom) {

            // Scrolling up mirrors the downward case. A short rect aligns its top with screenTop
            // and a tall one aligns its bottom with screenBottom. The result is capped at
            // -scrollY, so scrolling stops at 0.
            if (rect.height() > height) {
                dt -= (screenBottom - rect.bottom);
            } else {
                dt -= (screenTop - rect.top);
            }

            dt = Math.max(dt, -getScrollY());
        }
        // A rect already inside the window, or one spanning both ends of it, leaves dt at 0.
        return dt;
    }

    /**
     * Every view getView returns is added to the container, so it must not already have a parent,
     * or adding it throws.
     */
    public static abstract class Adapter {
        public abstract int getCount();

        public abstract View getView(ListScrollView listScrollView, int position);
    }

    public interface OnItemClickListener {
        public void onItemClick(int position, View view);
    }
}
