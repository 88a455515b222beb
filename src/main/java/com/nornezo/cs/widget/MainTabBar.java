/*
 * A horizontally scrolling tab bar whose tabs live in an inner TabLinearLayout inflated from
 * main_tab_bar. setAdapter rebuilds the tabs from a ContAdapter and keeps only MainTabItem views.
 * Tab clicks go to the click listener, and the container's focus callback goes to the selection
 * listener. After the next global layout, a one-shot listener spreads the leftover width as right
 * padding between tabs. releaseResources detaches that listener and drops the container and the
 * adapter.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.AppUtil;

import com.nornezo.cs.widget.adapter.ContAdapter;
import com.nornezo.module.log.WLog;

/**
 * 带滚动效果的tab bar
 */
public class MainTabBar extends HorizontalScrollView {

    public interface OnItemClickListener {
        /**
         * 点击某一项
         *
         * @param position 项ID
         */
        void onItemClick(int position, View view);
    }

    public interface OnItemSelectedListener {
        /**
         * 选择某一项
         *
         * @param child    项View
         * @param position 项ID
         */
        void onItemSelected(View child, int position);
    }

    /**
     * This is set by initLayout and nulled by releaseResources.
     */
    public TabLinearLayout tabBox;

    private ContAdapter contAdapter;
    private OnItemClickListener itemClickListener;
    private OnItemSelectedListener itemSelectedListener;
    private boolean ready = false;
    /**
     * This flag is set once padding has been spread for the current tabs. populateTabs resets it
     * so that new tabs are measured again.
     */
    private boolean paddingApplied = false;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public MainTabBar(Context context) {
        super(context);
        this.initLayout(context);
    }

    public MainTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initLayout(context);
    }

    public MainTabBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initLayout(context);
    }

    private void initLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.main_tab_bar, this);
        this.setHorizontalScrollBarEnabled(false);
        this.setVerticalScrollBarEnabled(false);
        tabBox = findViewById(R.id.tab_box);
        // Focus changes inside the container are forwarded as selections, so onItemSelected fires
        // on focus, not on click.
        tabBox.setOnItemFocusedListener(new TabLinearLayout.OnItemFocusedListener() {
            @Override
            public void OnItemFocused(MainTabItem tabItem, int position) {
                if (itemSelectedListener != null) {
                    itemSelectedListener.onItemSelected(tabItem, position);
                }
            }
        });

        this.setClipChildren(false);
        this.setClipToPadding(false);
    }

    @Override
    public void addView(View child) {
        // Only this overload and the index overload are redirected into tabBox. Other addView
        // overloads still add to the scroll view itself.
        tabBox.addView(child);
    }

    @Override
    public void addView(View child, int index) {
        tabBox.addView(child, index);
    }

    @Override
    public void removeView(View child) {
        tabBox.removeView(child);
    }

    @Override
    public void removeViewAt(int index) {
        tabBox.removeViewAt(index);
    }

    /**
     * 设置适配器
     *
     * @param contAdapter 适配器
     */
    public void setAdapter(ContAdapter contAdapter) {
        this.contAdapter = contAdapter;
        this.populateTabs();
    }

    /**
     * 构造导航标签
     */
    private void populateTabs() {
        tabBox.removeAllViews();
        paddingApplied = false;
        // Detaching the previous layout listener keeps an old listener from padding the new tabs.
        if (null != layoutListener) {
            getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
        }
        int count = contAdapter.getCount();
        MainTabItem firstItem = null;
        MainTabItem lastItem = null;
        for (int i = 0, j = 0; i < count; i++) {
            View view = contAdapter.getView(i, null, null);
            // Positions whose view is not a MainTabItem are skipped but still counted by i, so
            // tags and indexes can differ. If position 1 of 0 to 3 is skipped, the tags are 0, 2,
            // 3 and the indexes are 0, 1, 2.
            if (view == null || !(view instanceof MainTabItem)) continue;
            final MainTabItem tabItem = (MainTabItem) view;
            tabItem.setTag(i);
            tabItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no click listener set, a click neither reports anything nor moves
                    // focus.
                    if (itemClickListener != null) {
                        int position = (Integer) v.getTag();
                        itemClickListener.onItemClick(position, v);
                        MainTabItem tabItem = (MainTabItem) v;
                        int duration = 20;
                        tabBox.setFocusedItemIndex(tabItem, position, duration);
                    }
                }
            });
            // A generated id lets the end tabs name themselves as their own next-focus target.
            tabItem.setId(AppUtil.createId());
            tabItem.setTabLinearLayout(tabBox);
            tabItem.setIndex(j++);
            tabBox.addView(tabItem);
            // firstItem and lastItem are set only when adapter positions 0 and count-1 are
            // themselves tab items.
            if (i == 0) {
                firstItem = tabItem;
            }
            if (i == count - 1) {
                lastItem = tabItem;
            }
        }
        // Pointing each end tab's next focus at itself stops D-pad left or right from leaving the
        // bar. This is skipped for a single tab or when an end position was not a tab.
        if (null != firstItem && null != lastItem && firstItem != lastItem) {
            lastItem.setNextFocusRightId(lastItem.getId());
            firstItem.setNextFocusLeftId(firstItem.getId());
        }
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // This runs on every global layout until padding has been applied once. The
                // padding change causes another layout, and this guard stops it there.
                if (paddingApplied || tabBox == null) return;
                WLog.d("MainTabBar", "onGlobalLayout: " + tabBox.getChildCount());
                int total = getMeasuredWidth();
                int count = tabBox.getChildCount();
                for (int i = 0; i < count; i++) {
                    total -= tabBox.getChildAt(i).getMeasuredWidth();
                }
                // With zero or one tab there is no gap to pad. paddingApplied stays false, so
                // later layouts check again.
                if (count <= 1) {
                    return;
                }

                int end_padding = getResources().getDimensionPixelOffset(com.nornezo.update.R.dimen.d_80dp);
                total -= end_padding;
                // Example: a bar width of 1000, four tabs of 150 each and an end reserve of 100
                // leave 300, so each of the three gaps gets 100. Integer division drops any
                // remainder. The value never falls below the d_15dp value, even when the tabs
                // overflow.
                int padding = total / (count - 1);
                int allowed = getResources().getDimensionPixelOffset(com.nornezo.update.R.dimen.d_15dp);
                if (padding <= allowed) {
                    padding = allowed;
                }
                for (int i = 0; i < count - 1; i++) {
                    // setPadding replaces all four sides, so each tab's left, top and bottom
                    // padding become 0. The last tab gets no padding.
                    tabBox.getChildAt(i).setPadding(0, 0, padding, 0);
                }
                paddingApplied = true;
            }
        };
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * 设置项-选择事件
     */
    public void setOnItemSelectedListener(OnItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    /**
     * 设置项-点击事件
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 选中项获得焦点
     *
     * @param id 项ID
     */
    public void setItemFocused(int id) {
        this.tabBox.setItemFocused(id);
    }

    /**
     * 当前焦点项
     */
    public MainTabItem getFocusItem() {
        // This is null when no child of tabBox holds focus.
        return (MainTabItem) tabBox.getFocusedChild();
    }

    /**
     * 选择定位项
     *
     * @param id 项ID
     */
    public void setItemSelected(int id) {
        if (!this.tabBox.getFocused()) {
            this.tabBox.setSelectedChildStyle(id);
        }
    }

    public MainTabItem getItem(int i) {
        return (MainTabItem) tabBox.getChildAt(i);
    }

    public void releaseResources() {
        // After this runs, tabBox is null, so setAdapter and the other methods that use it throw.
        // clearData also empties the adapter for any other holder of it.
        if (null != layoutListener) {
            getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
        }
        if (null != tabBox) {
            tabBox.removeAllViews();
            tabBox = null;
        }
        if (null != contAdapter) {
            contAdapter.clearData();
            contAdapter = null;
        }
    }
}
