/*
 * Shows one catalog entry in search results with a category name and a count badge. A static
 * lastSelectedIndex is shared by all instances: the focused entry writes its index there. When any
 * entry loses focus, it stays selected only if its index matches, so the last focused entry keeps
 * its selected look after focus moves away. Gaining focus also notifies the CatalogChangeListener
 * with this entry and hides the count, and losing focus shows it again.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.nornezo.esports.R;

import com.nornezo.cs.model.SearchModel;
import com.nornezo.cs.ui.Fragment.FragmentSearchResult;
import com.nornezo.module.log.WLog;

/**
 * 搜索结果页面，不限，电视剧，电影。catalog 列表单独抽出来。
 */

public class SearchResultCatalogItem extends LinearLayout {

    private TextView titleView;// 名称
    private LinearLayout itemLayout;
    private SearchModel.Assets assets;

    public SearchModel.Assets returnAssets(){
        return assets;
    }

    public static final int ID = 0x304;

    private FragmentSearchResult.CatalogChangeListener catalogChangeListener;
    /**
     * Static, so every instance reads and writes the same value; it is 0 before any focus, so the
     * entry with index 0 counts as last selected.
     */
    private static int lastSelectedIndex;// 上一个选中的item position
    /**
     * Set through setIndex; it must be set before focus changes for the selection logic to match
     * the right entry.
     */
    private int index;//第几个，可以动态设置。

    private TextView numView;// 折叠后列表项右边的数字。

    public SearchResultCatalogItem(Context context) {
        super(context);
        initView(context);
    }

    public SearchResultCatalogItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public SearchResultCatalogItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_search_result_catalog, this, true);
        titleView = (TextView) findViewById(R.id.item_search_result_catalog_tv);
        numView = (TextView) findViewById(R.id.item_search_result_catalog_tv_num);
        itemLayout = (LinearLayout) findViewById(R.id.ll_item_search_result_catalog);

        itemLayout.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Written before the listener runs, so the listener already sees the new
                    // value.
                    lastSelectedIndex = index;
                    WLog.i("AdXml","onFocusChange1: ");
                    if (catalogChangeListener != null){
                        WLog.i("AdXml","onFocusChange2: ");
                        catalogChangeListener.onCatalogChange(SearchResultCatalogItem.this);
                    }
                    numView.setVisibility(GONE);
                }else {
                    numView.setVisibility(VISIBLE);
                    // The entry that lost focus stays selected only if it was the last one
                    // focused.
                    if (index == lastSelectedIndex) {
                        itemLayout.setSelected(true);
                    }else {
                        itemLayout.setSelected(false);
                    }
                }
            }
        });

    }

    /**
     * 绑定数据，id，title name
     */
    public void setData(SearchModel.Assets assets) {
        // A null assets object is ignored and the previous data stays bound.
        if (assets == null) return;
        this.assets = assets;
        bindData();
    }

    public SearchModel.Assets getData(){
        return assets;
    }

    /**
     * 绑定控件
     */
    private void bindData() {
        titleView.setText(assets.getCatName());// 名称
        // The check is on the shown name: the category named "全部" gets an empty count, and every
        // other category shows its total.
        if (!titleView.getText().toString().equals("全部")){
            // Totals above 99 are capped, for example 150 shows "99+" while 42 shows "42".
            numView.setText(String.valueOf(assets.getTotal() > 99? "99+":assets.getTotal()));// 数量
        }else {
            numView.setText("");// 数量
        }
    }

    /**
     * 选中切换 true, false
     */
    public void onCatalogSelecte(boolean selected) {
        // Sets the selected look directly, without touching lastSelectedIndex.
        itemLayout.setSelected(selected);// 选中样式，背景色
    }

    /**
     * catalog 的焦点切换监听
     */
    public void setCatalogChangeListener(FragmentSearchResult.CatalogChangeListener listener){
        catalogChangeListener = listener;
    }
    /**
     * 设置index
     */
    public void setIndex(int index){
        this.index = index;
    }

    /**
     * 获得Index
     */
    public int getIndex(){
        return  index;
    }
}
