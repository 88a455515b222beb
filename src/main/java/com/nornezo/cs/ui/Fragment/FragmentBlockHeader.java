package com.nornezo.cs.ui.Fragment;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.FocusFinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.AppUtil;
import cn.com.nornezo.main.IntentMap;

import com.nornezo.cs.model.CatData;
import com.nornezo.cs.widget.adapter.BlockPageAdapter;
import com.nornezo.statistics.WasuStatistics;

/**
 * 栏目页标题栏（横向标签）: the channel name, the search and filter buttons and a row of tabs, one
 * per page of the container's ViewPager. Focusing a tab shows its page.
 */
public class FragmentBlockHeader extends FragmentChannelBase {

    /** True while a view of the header holds the focus. */
    public static boolean headerFocused = false;
    /** True when the last page change went to a page on the left, so focus enters it from the right. */
    public static boolean viewpagerRightSlide = false;

    private TextView titleView;
    private Button searchButton;
    private Button filterButton;
    private LinearLayout tabLayout;
    private ViewPager viewPager;
    private BlockPageAdapter pageAdapter;
    private CatData catData;
    private CatData.BaseElement searchElement, filterElement;
    private int catProp;
    private int currentPage = 0;

    private final View.OnFocusChangeListener headerFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            headerFocused = hasFocus;
            Object tab = v.getTag();
            if (hasFocus && tab instanceof Integer && viewPager != null) {
                viewPager.setCurrentItem((Integer) tab);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout top = new LinearLayout(getActivity());
        top.setGravity(Gravity.CENTER_VERTICAL);
        titleView = new TextView(getActivity());
        top.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        searchButton = newButton("搜索", searchClickListener);
        filterButton = newButton("筛选", filterClickListener);
        top.addView(searchButton);
        top.addView(filterButton);
        root.addView(top);

        HorizontalScrollView scrollView = new HorizontalScrollView(getActivity());
        tabLayout = new LinearLayout(getActivity());
        scrollView.addView(tabLayout);
        root.addView(scrollView);
        return root;
    }

    private Button newButton(String text, View.OnClickListener listener) {
        Button button = new Button(getActivity());
        button.setText(text);
        button.setBackgroundResource(R.drawable.selector_button);
        button.setTextColor(getResources().getColorStateList(R.color.selector_button_text));
        button.setVisibility(View.GONE);
        button.setOnClickListener(listener);
        button.setOnFocusChangeListener(headerFocusListener);
        return button;
    }

    public void setCatProp(int catProp) {
        this.catProp = catProp;
    }

    public void setSearchElement(CatData.BaseElement searchElement) {
        this.searchElement = searchElement;
        searchButton.setVisibility(View.VISIBLE);
    }

    public void setFilterElement(CatData.BaseElement filterElement) {
        this.filterElement = filterElement;
        filterButton.setVisibility(View.VISIBLE);
    }

    public void saveData(CatData data) {
        this.catData = data;
        titleView.setText(data.getCat().getName());
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                viewpagerRightSlide = position < currentPage;
                currentPage = position;
                selectTab(position);
            }
        });
    }

    public void setTabAdapter(BlockPageAdapter adapter) {
        this.pageAdapter = adapter;
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                updateTabs();
            }
        });
    }

    private void updateTabs() {
        if (tabLayout == null) {
            return;
        }
        tabLayout.removeAllViews();
        int count = pageAdapter.getCount();
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getActivity());
            tab.setText(pageAdapter.getPageTitle(i));
            tab.setFocusable(true);
            tab.setBackgroundResource(R.drawable.selector_button);
            tab.setTextColor(getResources().getColorStateList(R.color.selector_button_text));
            tab.setPadding(20, 10, 20, 10);
            tab.setTag(i);
            tab.setOnFocusChangeListener(headerFocusListener);
            tabLayout.addView(tab);
        }
        int selected = pageAdapter.getTabSelected();
        if (selected >= 0 && selected < count) {
            currentPage = selected;
            if (viewPager != null) {
                viewPager.setCurrentItem(selected, false);
            }
            selectTab(selected);
            tabLayout.getChildAt(selected).requestFocus();
        }
    }

    private void selectTab(int position) {
        if (tabLayout == null) {
            return;
        }
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            tabLayout.getChildAt(i).setSelected(i == position);
        }
    }

    /**
     * Moves between the header's own views; DOWN (and any move from outside the header) is left
     * to the caller (null).
     */
    public View focusSearch(View focused, int direction) {
        View root = getView();
        if (root == null || !isInHeader(root, focused) || direction == View.FOCUS_DOWN) {
            return null;
        }
        View next = FocusFinder.getInstance().findNextFocus((ViewGroup) root, focused, direction);
        return next != null ? next : focused;
    }

    private static boolean isInHeader(View root, View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == root) {
                return true;
            }
        }
        return false;
    }

    /** Back from the pages returns the focus to the tab of the current page. */
    @Override
    public boolean onBackPressed() {
        if (tabLayout != null && currentPage < tabLayout.getChildCount()) {
            return tabLayout.getChildAt(currentPage).requestFocus();
        }
        return false;
    }

    public void cleanResource() {
        if (tabLayout != null) {
            tabLayout.removeAllViews();
            tabLayout = null;
        }
        headerFocused = false;
    }

    private final View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (searchElement != null) {
                WasuStatistics.getInstance().spec_Click("功能按钮", catData.getCat().getName(), searchButton.getText().toString(), null);
                AppUtil.playEnter = searchElement.getName();
                IntentMap.startIntent(getActivity(), null, searchElement.getLayout(), searchElement.getJsonUrl(), null);
            }
        }
    };

    private final View.OnClickListener filterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (filterElement != null) {
                WasuStatistics.getInstance().spec_Click("功能按钮", catData.getCat().getName(), filterButton.getText().toString(), null);
                AppUtil.playEnter = filterElement.getName();
                Intent intent = new Intent();
                intent.putExtra("tabName", catData.getCat().getName());
                if (searchElement != null) {
                    intent.putExtra("url", searchElement.getJsonUrl());
                }
                IntentMap.startIntent(getActivity(), intent, filterElement.getLayout(), filterElement.getJsonUrl(), null);
            }
        }
    };
}
