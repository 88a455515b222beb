/*
 * Drives the header bar of a channel page: a search and a filter MorphingButton, plus a title
 * label and a tab-name label. saveData stores the category, reveals a button for each search or
 * filter child category, and counts the leading child categories that are not pager pages.
 * setViewPager then uses that count to show the child category name for the selected page. Focus
 * listeners swap each button between normal and focused styles, and clicks record a statistics
 * event and open the element's screen through IntentMap. onCreateView must run before the setters
 * and saveData, which dereference the views, and saveData must run before any click, since the
 * listeners read catData.
 */
package com.nornezo.cs.ui.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.AppUtil;
import cn.com.nornezo.main.IntentMap;

import com.nornezo.cs.model.CatData;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.widgets.morphingbutton.MorphingButton;

/**
 * 栏目页标题栏
 */
public class FragmentBlockHeaderNew extends FragmentChannelBase {

    private MorphingButton searchButton;
    private MorphingButton filterButton;
    private CatData catData;
    /**
     * Count of child categories that are not pager pages (search, filter and recommend layouts).
     * It is added to a pager position to find that page's child category, and is reset to 0 on
     * each saveData.
     */
    private int pageOffset = 0;

    /**
     * Targets of the search and filter buttons; a click does nothing while its element is null.
     */
    private CatData.BaseElement searchElement, filterElement;

    /**
     * Each button has a normal and a focused icon; the apply methods pick one of the pair together
     * with the matching background colour.
     */
    @DrawableRes
    private int searchIconRes = R.drawable.home_search_icon;
    @DrawableRes
    private int searchFocusIconRes = R.drawable.search_focus_icon;
    @DrawableRes
    private int filterIconRes = R.drawable.channel_filter;
    @DrawableRes
    private int filterFocusIconRes = R.drawable.channel_filter_focused;
    private TextView titleView;
    private TextView tabNameView;

    /**
     * Requires onCreateView to have run, since it dereferences searchButton. The focus-driven
     * style switch is installed only here, so before this call a focused button keeps the normal
     * style set in onCreateView.
     */
    public void setSearchElement(CatData.BaseElement searchElement) {
        this.searchElement = searchElement;
        searchButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    applySearchFocused();
                }else{
                    applySearchNormal();
                }
            }
        });
    }

    /**
     * Same contract as setSearchElement, applied to the filter button.
     */
    public void setFilterElement(CatData.BaseElement filterElement) {
        this.filterElement = filterElement;
        filterButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    applyFilterFocused();
                }else{
                    applyFilterNormal();
                }
            }
        });
    }

    /**
     * Inflates the header, wires both click listeners and gives both buttons their unfocused
     * style; the focus listeners come later from setSearchElement and setFilterElement.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_block_header_new, null);
        searchButton = (MorphingButton) v.findViewById(R.id.btnSearch);
        filterButton = (MorphingButton) v.findViewById(R.id.btnFilter);
        titleView = (TextView) v.findViewById(R.id.titleView);
        tabNameView=(TextView)v.findViewById(R.id.tvtabname);
        searchButton.setOnClickListener(searchClickListener);
        filterButton.setOnClickListener(filterClickListener);
        applySearchNormal();
        applyFilterNormal();
        return v;
    }

    /**
     * Duration 0 applies the morph at once. All four apply methods share the same corner radius,
     * width and height, and differ only in icon, colour and label.
     */
    private void applySearchNormal() {
        MorphingButton.Params params = MorphingButton.Params.create().duration(0)
                .cornerRadius(getDimenPixel(com.nornezo.update.R.dimen.d_20dp))
                .width(getDimenPixel(com.nornezo.library.R.dimen.d_107dp))
                .height(getDimenPixel(com.nornezo.update.R.dimen.d_40dp))
                .icon(searchIconRes)
                .color(getResources().getColor(R.color.channel_icon_bg))
                .text(getResources().getString(R.string.search_text));
        searchButton.morph(params);
    }

    private void applySearchFocused() {
        MorphingButton.Params params = MorphingButton.Params.create().duration(0)
                .cornerRadius(getDimenPixel(com.nornezo.update.R.dimen.d_20dp))
                .width(getDimenPixel(com.nornezo.library.R.dimen.d_107dp))
                .height(getDimenPixel(com.nornezo.update.R.dimen.d_40dp))
                .icon(searchFocusIconRes)
                .color(getResources().getColor(R.color.new_focus_color))
                .text(getResources().getString(R.string.search_text));
        searchButton.morph(params);
    }

    private void applyFilterNormal() {
        MorphingButton.Params params = MorphingButton.Params.create().duration(0)
                .cornerRadius(getDimenPixel(com.nornezo.update.R.dimen.d_20dp))
                .width(getDimenPixel(com.nornezo.library.R.dimen.d_107dp))
                .height(getDimenPixel(com.nornezo.update.R.dimen.d_40dp))
                .icon(filterIconRes)
                .color(getResources().getColor(R.color.channel_icon_bg))
                .text(getResources().getString(R.string.filter_text));
        filterButton.morph(params);
    }

    private void applyFilterFocused() {
        MorphingButton.Params params = MorphingButton.Params.create().duration(0)
                .cornerRadius(getDimenPixel(com.nornezo.update.R.dimen.d_20dp))
                .width(getDimenPixel(com.nornezo.library.R.dimen.d_107dp))
                .height(getDimenPixel(com.nornezo.update.R.dimen.d_40dp))
                .icon(filterFocusIconRes)
                .color(getResources().getColor(R.color.new_focus_color))
                .text(getResources().getString(R.string.filter_text));
        filterButton.morph(params);

    }

    /**
     * @param focused 当前焦点View
     * @param direction 焦点移动方向
     * @return 下一个焦点View，null 表示不处理
     */
    public View focusSearch(View focused, int direction) {
        // Starts from the focused view, so right, up and left keep focus where it is when the
        // target button is GONE; down and every other direction return null.
        View v = focused;
        switch (direction) {
            case View.FOCUS_RIGHT://右键
                // A button that is only INVISIBLE still passes this check; only GONE excludes it.
                if (filterButton.getVisibility() != View.GONE) {
                    v = filterButton;
                }
                break;
            case View.FOCUS_UP://上键
                if (searchButton.getVisibility() != View.GONE) {
                    v = searchButton;
                }
                break;

            case View.FOCUS_LEFT://左键
                if (searchButton.getVisibility() != View.GONE) {
                    v = searchButton;
                }
                break;
            default://下键及其他方向
                v = null;
                break;
        }
        return v;
    }

    /**
     * Does nothing until setSearchElement supplies an element; after that, catData must already be
     * set by saveData, because its category name is logged.
     */
    private View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //搜索入口统计
            if (searchElement != null) {
                WasuStatistics.getInstance().spec_Click("功能按钮", catData.getCat().getName(), searchButton.getText().toString(),null);
                // Stores the element name in the shared AppUtil.playEnter before the next screen
                // is started.
                AppUtil.playEnter = searchElement.getName();
                IntentMap.startIntent(getActivity(), null, searchElement.getLayout(), searchElement.getJsonUrl(), null);
            }
        }
    };

    /**
     * Works like the search listener, but builds an Intent so the filter screen receives extras;
     * it also needs catData from saveData.
     */
    private View.OnClickListener filterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (filterElement != null) {
                WasuStatistics.getInstance().spec_Click("功能按钮", catData.getCat().getName(), filterButton.getText().toString(),null);
                AppUtil.playEnter = filterElement.getName();
                Intent intent = new Intent();
                // The filter screen gets the category name and, when the category has a search
                // entry, the search element's JSON URL.
                intent.putExtra("tabName", catData.getCat().getName());
                if (searchElement != null) {
                    intent.putExtra("url", searchElement.getJsonUrl());
                }
                IntentMap.startIntent(getActivity(), intent, filterElement.getLayout(), filterElement.getJsonUrl(), null);
            }
        }
    };

    /**
     * Shows in titleView the child category for each selected page, shifted by pageOffset; the
     * example on saveData traces the shift.
     */
    public void setViewPager(ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reads the child at pageOffset + position, which matches page to category only
                // when the non-page entries come before the pager pages in the child list.
                if (catData != null && catData.getChildCats().get(pageOffset + position) != null) {
                    titleView.setText(catData.getChildCats().get(position + pageOffset).getName());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cleanResource();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Called from onDestroy; after it runs, the methods that use the buttons must not be called,
     * because both fields are null.
     */
    public void cleanResource() {
        if (searchButton != null)
            searchButton = null;
        if (filterButton != null)
            filterButton = null;

    }

    /**
     * Moves focus into the header, preferring the search button; returns false without requesting
     * focus when neither button is VISIBLE.
     */
    public boolean request() {
        if (searchButton.getVisibility() == View.VISIBLE) {
            searchButton.requestFocus();
        } else if (filterButton.getVisibility() == View.VISIBLE) {
            filterButton.requestFocus();
        } else return false;
        return true;
    }

    /**
     * Example: child layouts [Wasu_Search, Wasu_Filter, X, Y] show both buttons and give
     * pageOffset 2, so the title starts as X's name and pager page 1 maps to Y. Buttons are only
     * ever made visible here, never hidden.
     */
    public void saveData(CatData data) {
        this.catData = data;
        pageOffset = 0;
        tabNameView.setText(data.getCat().getName());
        for (int i = 0; i < data.getChildCats().size(); i++) {
            if ("Wasu_Search".equalsIgnoreCase(data.getChildCats().get(i).getLayout())) {
                searchButton.setVisibility(View.VISIBLE);
                pageOffset += 1;
            }
            if ("Wasu_Filter".equalsIgnoreCase(data.getChildCats().get(i).getLayout())) {
                filterButton.setVisibility(View.VISIBLE);
                pageOffset += 1;
            }
            if("Recommend_Movie".equalsIgnoreCase(data.getChildCats().get(i).getLayout())||
                    "Recommend_News".equalsIgnoreCase(data.getChildCats().get(i).getLayout())){
                 pageOffset += 1;
            }
        }
        // Precondition: the child list has an entry at index pageOffset, that is, at least one
        // category after the counted non-page ones.
        if (data.getChildCats().get(pageOffset) != null)
            titleView.setText(data.getChildCats().get(pageOffset).getName());
    }
}
