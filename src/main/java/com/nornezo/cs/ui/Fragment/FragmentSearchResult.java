/*
 * Shows search results as a grid, with a row of catalog tabs above it. onAttach takes the host
 * activity as an ISearchResult, and onActivityCreated reads its SearchModel. It builds one
 * SearchResultCatalogItem per Assets group and selects the first, which hands that group's items
 * to the adapter. Picking a tab through CatalogChangeListener swaps the adapter's list. Key
 * presses near the end of the loaded items call loadPage, which appends the next page into the
 * same Assets object and refreshes the grid if that group is still shown. pageLoading stops a
 * second page request from starting while one is pending.
 */
package com.nornezo.cs.ui.Fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import basic.db.model.DBProgramSearch;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentMap;

import com.nornezo.cs.model.Model;
import com.nornezo.cs.model.NowItemModel;
import com.nornezo.cs.model.SearchModel;
import com.nornezo.cs.module.SearchModule;
import com.nornezo.cs.protocol.SearchProtocol;
import com.nornezo.cs.utils.FocusAnimUtils;
import com.nornezo.cs.utils.JsonUtil;
import com.nornezo.cs.widget.SearchResultCatalogItem;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.log.WLog;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.widgets.tools.AnimTools;
import com.nornezo.widgets.tools.HeaderGridLayoutManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 搜索结果
 */

public class FragmentSearchResult extends Fragment {

    public static final String KEY_SEARCH_RESULT = "searchResult";
    private final String TAG = "FragmentSearchResult";
    private RecyclerView recyclerView;
    private HeaderGridLayoutManager layoutManager;
    private LinearLayout catalogContainer;
    private ISearchResult searchResultHost;

    /**
     * Used both as the grid's span count and by onItemKey to find the first and last rows.
     */
    private int columnCount = 4;

    /**
     * The group whose items the adapter holds. It is set only in setCurrentAssets, and loadPage
     * compares against it by identity to decide whether to reload the adapter's list.
     */
    private SearchModel.Assets currentAssets;
    /**
     * The last tab passed to setCurrentCatalog2, recorded even when that call returns early
     * because the data is already shown.
     */
    SearchResultCatalogItem currentCatalog;
    /**
     * The tab drawn as selected, which is unmarked when another tab is chosen.
     */
    private SearchResultCatalogItem selectedCatalog = null;

    private CatalogChangeListener catalogChangeListener;

    /**
     * Filled with the items of every group at init, then replaced by the chosen group's items on
     * each catalog change.
     */
    private List<SearchModel.AssetsItem> currentItems = new ArrayList<>();

    /**
     * Set true just before a page fetch and false in its callback. onItemKey starts no new page
     * while it is true.
     */
    private boolean pageLoading = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            searchResultHost = (ISearchResult) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement ISearchResult");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Called by a catalog tab when it is chosen. setCurrentCatalog2 runs first and does the
        // selection and grid update, then currentItems is replaced with that tab's items.
        catalogChangeListener = new CatalogChangeListener() {
            @Override
            public void onCatalogChange(SearchResultCatalogItem currentCatalog) {
                setCurrentCatalog2(currentCatalog);

                SearchModel.Assets assets = currentCatalog.returnAssets();
                currentItems.clear();
                currentItems.addAll(assets.getAssetsItems());
            }
        };
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_result, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_fragment_channel_movie_home);
        layoutManager = new HeaderGridLayoutManager(getContext(), columnCount);

        recyclerView.setLayoutManager(layoutManager);
        adapter = new ResultAdapter();
        recyclerView.setAdapter(adapter);

        // D-pad left out of the grid goes to whatever view id the host supplies.
        recyclerView.setNextFocusLeftId(searchResultHost.getNextLeftFocusViewId());

        catalogContainer = (LinearLayout) view.findViewById(R.id.search_result_catalog_warper_linLay);

        return view;
    }

    /**
     * 请求第n页的数据
     */
    private void loadPage(int page,final SearchModel.Assets assets) {
        // The group's jsonUrl gets page and psize=100 added to its query. For example, page 2 adds
        // page=2&psize=100.
        Uri orginUri = Uri.parse(assets.getJsonUrl());
        Uri fetchUri = orginUri.buildUpon()
                .appendQueryParameter("page", String.valueOf(page))
                .appendQueryParameter("psize", String.valueOf(100))
                .build();
        WLog.i(TAG,"requestSearchDataBypage fetchUri="+fetchUri.toString());

        SearchProtocol protocol = new SearchProtocol();
        pageLoading = true;
        protocol.fetch(fetchUri.toString(), new SearchProtocol.ProtocolCallbackBase() {
            @Override
            public void onProtocolCallback(boolean active, String tag, Model model) {
                // Cleared before the null check, so a callback without a usable model still allows
                // a later request.
                pageLoading = false;

                SearchModel searchModel = (SearchModel) model;
                if (searchModel != null&&searchModel.getAssetes() != null) {
                    // Only the first Assets of the response is read. Its items are appended to the
                    // group that was requested, and its page is stored so the next request asks
                    // for page + 1.
                    SearchModel.Assets as = searchModel.getAssetes().get(0);
                    for (int i=0;i<as.getAssetsItems().size();i++){
                        assets.getAssetsItems().add(as.getAssetsItems().get(i));
                    }
                    assets.setPage(as.getPage());
                    // The adapter keeps a copy of its list, so appended items appear only after
                    // setItems. If the user has moved to another tab, the items stay in this
                    // group's list until it is shown again.
                    if (assets == currentAssets) {
                        adapter.setItems(assets.getAssetsItems());
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs once the activity exists, so the host can supply the search result.
        showSearchResult();
    }

    /**
     * 显示某个搜索结果
     */
    private void showSearchResult() {

        SearchModel model = searchResultHost.getSearchResult();

        // With no model, the grid and tab row stay empty.
        if (model == null) {
            WLog.w(TAG, "show() no model found");
            return;
        }

        initCatalog2(model.getAssetes());
    }

    /**
     * 初始化子栏目
     */
    private void initCatalog2(List<SearchModel.Assets> listData) {
        // A null or empty group list adds no tabs and leaves nothing selected.
        if (listData == null || listData.isEmpty()) {
            WLog.w(TAG, "initCatalog() no assetes found");
            return;
        }
        SearchResultCatalogItem item;
        currentItems.clear();
        for (int i = 0; i < listData.size(); i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            item = new SearchResultCatalogItem(getActivity().getBaseContext());
            item.setLayoutParams(params);
            // Each tab gets id i + 0x304, so index 2 gets 0x306. These ids are what the grid's
            // next-focus-up points at and what onItemKey looks up in catalogContainer.
            item.setId(i + 0x304);
            // Only the last tab's inner layout gets a next-right focus id, and that id is the same
            // layout id.
            if (i == listData.size() - 1) {
                item.findViewById(R.id.ll_item_search_result_catalog).setNextFocusRightId(R.id.ll_item_search_result_catalog);
            }
            // D-pad down from any tab moves into the grid.
            item.findViewById(R.id.ll_item_search_result_catalog).setNextFocusDownId(recyclerView.getId());
            item.setData(listData.get(i));
            item.setCatalogChangeListener(catalogChangeListener);
            item.setIndex(i);
            catalogContainer.addView(item);

            SearchModel.Assets assets = item.returnAssets();
            currentItems.addAll(assets.getAssetsItems());
        }
        // The first tab is selected. currentAssets is still null here, so the same-data check in
        // setCurrentCatalog2 lets it through unless the tab has no data.
        SearchResultCatalogItem selectCatalogView = (SearchResultCatalogItem) catalogContainer.getChildAt(0);
        setCurrentCatalog2(selectCatalogView);
    }

    /**
     * 设置当前数据
     */
    private void setCurrentAssets(SearchModel.Assets assets) {
        currentAssets = assets;
        // setItems copies the list, so later additions to this Assets need another setItems call,
        // as loadPage does.
        adapter.setItems(currentAssets.getAssetsItems());
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置某个子栏目
     */
    private void setCurrentCatalog2(SearchResultCatalogItem selectedCatalog) {
        if (selectedCatalog == null) {
            WLog.w(TAG, "setCurrentCatalog() no view found");
            return;
        }
        this.currentCatalog = selectedCatalog;

        SearchModel.Assets assets = selectedCatalog.getData();
        // Choosing the tab already shown returns here, before the selection marks or the grid are
        // touched.
        if (assets == null || assets == currentAssets) {
            WLog.w(TAG, "setCurrentCatalog() no assets found or it's the same one");
            return;
        }

        if (this.selectedCatalog != null) {
            this.selectedCatalog.onCatalogSelecte(false);
        }
        selectedCatalog.onCatalogSelecte(true);
        this.selectedCatalog = selectedCatalog;

        // D-pad up from the grid aims at the selected tab, and onItemKey reads this id to find the
        // active group.
        recyclerView.setNextFocusUpId(selectedCatalog.getId());

        //设置当前需要显示的数据
        setCurrentAssets(selectedCatalog.getData());
    }


    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // After detach, Fragment's private mChildFragmentManager field is set to null by
            // reflection. If the field is missing or inaccessible, onDetach throws a
            // RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    ResultAdapter adapter;

    /**
     * Holds two layout variants, full and short, each with its own poster and marks. Only the name
     * TextView is shared.
     */
    static class GridItemHolder extends RecyclerView.ViewHolder {
        ImageView poster;
        ImageView posterShort;
        TextView updateMark, name;
        FrameLayout gridItemLayout;
        FrameLayout gridItemShortLayout;
        TextView footMark;
        TextView updateMarkShort;
        TextView footMarkShort;
        TextView headMark;

        TextView headMarkShort;

        public GridItemHolder(View itemView) {
            super(itemView);

            poster = (ImageView) itemView.findViewById(R.id.ivPic);
            updateMark = (TextView) itemView.findViewById(R.id.update_info_mark);
            updateMarkShort = (TextView) itemView.findViewById(R.id.update_info_mark_short);
            name = (TextView) itemView.findViewById(R.id.name);
            posterShort = (ImageView) itemView.findViewById(R.id.ivPic_short);
            gridItemLayout = (FrameLayout) itemView.findViewById(R.id.fl_item_gridview);
            gridItemShortLayout = (FrameLayout) itemView.findViewById(R.id.fl_item_gridview_short);
            footMark = (TextView) itemView.findViewById(R.id.footmark);
            footMarkShort = (TextView) itemView.findViewById(R.id.footmark_short);

            headMark = (TextView) itemView.findViewById(R.id.head_mark);
            headMarkShort = (TextView) itemView.findViewById(R.id.head_mark_short);
        }
    }

    private class ResultAdapter extends RecyclerView.Adapter {
        private List<SearchModel.AssetsItem> items = new ArrayList<>();


        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((GridItemHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createGridHolder(parent, viewType);
        }

        /**
         * Replaces the adapter's own copy of the list. The caller must still notify the adapter.
         */
        public void setItems(List<? extends SearchModel.AssetsItem> items) {
            this.items.clear();
            this.items.addAll(items);
        }

        public SearchModel.AssetsItem getItem(int position) {
            // Positions past the end give null instead of throwing.
            return position < items.size() ? items.get(position) : null;
        }

        public GridItemHolder createGridHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_gridview_search, parent, false);
            return new GridItemHolder(view);
        }

        public void bindItem(GridItemHolder holder, final int position) {

            SearchModel.AssetsItem model = getItem(position);

            ImageView visibleImageView;
            TextView visibleUpdateMark;
            TextView visibleFootMark;
            TextView visibleHeadMark;


            // Movie or series, union and unknown items use the full layout. All other types use
            // the short layout.
            if (items.get(position).isMovieOrSeries() || items.get(position).isUnion() || items.get(position).isUnknow()) {
                holder.gridItemLayout.setVisibility(View.VISIBLE);
                holder.gridItemShortLayout.setVisibility(View.GONE);
                visibleImageView = holder.poster;
                visibleUpdateMark = holder.updateMark;
                visibleFootMark = holder.footMark;
                visibleHeadMark = holder.headMark;
            } else {
                holder.gridItemLayout.setVisibility(View.GONE);
                holder.gridItemShortLayout.setVisibility(View.VISIBLE);
                visibleImageView = holder.posterShort;
                visibleUpdateMark = holder.updateMarkShort;
                visibleFootMark = holder.footMarkShort;
                visibleHeadMark = holder.headMarkShort;
            }

            // Listeners are set again on every bind, so each one captures the position from its
            // latest bind.
            holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
                animateFocus(holder, v, hasFocus);
            });

            holder.itemView.setOnClickListener(v -> {
                onItemClick2(position,v);
            });

            holder.itemView.setOnKeyListener((v, keyCode, event) -> onItemKey(position, v, keyCode, event));

            // The tag lets the asynchronous episode callback below check that the holder still
            // shows this item.
            holder.itemView.setTag(model);

            if (model.getAssetType() != null) {
                // A score is shown only for assets of type Movie with non-empty points.
                if (model.getAssetType().equalsIgnoreCase("Movie") && !TextUtils.isEmpty(model.getPoints())) {
                    visibleFootMark.setVisibility(View.VISIBLE);
                    visibleFootMark.setText(model.getPoints());
                    visibleFootMark.setTextColor(ContextCompat.getColor(getActivity(), R.color.fragment_block_text_score));
                } else {
                    visibleFootMark.setVisibility(View.GONE);
                }

                TextView updateMarkInfo = visibleUpdateMark;
                if (model.getAssetType().equalsIgnoreCase("Series")) {
                    // For a series with nowItem 12 and itemNum 12 the mark reads "全 12 集". With
                    // nowItem 8 it reads "更新至 8 集".
                    if (model.getNowItem() != -1) {
                        if (model.getNowItem() != 0) {
                            updateMarkInfo.setVisibility(View.VISIBLE);
                            if (model.getNowItem() == model.getItemNum()) {
                                updateMarkInfo.setText("全 " + model.getItemNum() + " 集");
                            } else {
                                updateMarkInfo.setText("更新至 " + model.getNowItem() + " 集");
                            }
                        }
                    } else {
                        // A nowItem of -1 means the episode count is fetched from nowItemUrl
                        // instead.
                        if (model.getNowItem() == -1) {
                            //更新
                            DataFetchModule.getInstance().fetchJsonGet(model.getNowItemUrl(), new DataFetchListener.JsonListener() {
                                @Override
                                public void onJsonGet(int id, String tag, JSONObject result) {
                                    // The result is applied only for id 0, a non-null result, and
                                    // a holder not yet rebound to another item. Only the first
                                    // data entry's nowItem is used.
                                    if (id == 0 && result != null && holder.itemView.getTag() == model) {
                                        NowItemModel nowItemModel = JsonUtil.fromJson(result.toString(), NowItemModel.class);
                                        int nowItem = nowItemModel.getData().get(0).getNowItem();

                                        updateMarkInfo.setVisibility(View.VISIBLE);
                                        if (nowItem == model.getItemNum()) {
                                            updateMarkInfo.setText("全 " + nowItem + " 集");
                                        } else {
                                            updateMarkInfo.setText("更新至 " + nowItem + " 集");
                                        }
                                    }
                                }
                            });
                        }
                    }
                } else {
                    // Non-series assets hide the update mark.
                    updateMarkInfo.setVisibility(View.GONE);
                }
            }
            holder.name.setText(model.getTitle());
            FrescoImageFetcherModule.getInstance().attachImage(model.getPicUrl(), visibleImageView, 4);


            // The head mark shows cmark when it is non-empty and is hidden otherwise.
            if (!TextUtils.isEmpty(model.getCmark())) {
                visibleHeadMark.setVisibility(View.VISIBLE);
                visibleHeadMark.setText(model.getCmark());
            } else {
                visibleHeadMark.setVisibility(View.GONE);
            }

        }

        private void animateFocus(GridItemHolder holder, View v, boolean hasFocus) {
            // A focused item is scaled to 1.05 and its name view is marked selected.
            FocusAnimUtils.animItem(v, hasFocus, 1.05f);
            holder.name.setSelected(hasFocus);
        }

        private void onItemClick2(int pos, View v) {

            // The click position indexes the shown group's list. An out-of-range position only
            // logs a warning.
            if (pos < currentAssets.getAssetsItems().size()) {
                SearchModel.AssetsItem item = currentAssets.getAssetsItems().get(pos);

                // Only the first 100 positions are reported to statistics, together with the
                // host's search keyword.
                if (pos < 100) { //统计前100项搜索记录
                    WasuStatistics.getInstance().BigDatasearchClick(searchResultHost.getSearchKeyword(), item.getId());
                }

                IntentMap.startIntent(getActivity(), null, item.getLayout(), item.getJsonUrl(), null);

                DBProgramSearch searchHistory = new DBProgramSearch();

                // A non-numeric id throws NumberFormatException here, after the target screen has
                // already been started.
                searchHistory.programId = Integer.parseInt(item.getId());
                searchHistory.jsonUrl = item.getJsonUrl();
                searchHistory.programName = item.getTitle();
                searchHistory.programPic = item.getPicUrl();
                searchHistory.layout = item.getLayout();
                long currentTime = System.currentTimeMillis();
                searchHistory.saveSearchTime = currentTime;

                SearchModule.getInstance().saveHistory(searchHistory);
            } else {
                WLog.w(TAG, "onItemClick() 点击项出现越界. 请求项：" + pos + " 实际长度:" + currentItems.size());
            }
        }

        private boolean onItemKey(int pos, View v, int keyCode, KeyEvent event) {

            // Only key-down events are handled. Everything else falls through and returns false.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Counts the items in the last row. With 10 items and 4 columns, 10 % 4 = 2, so
                // positions 8 and 9 form the last row. With 8 items it is 4, so positions 4 to 7.
                int lashLineItem = getItemCount() % columnCount == 0 ? columnCount : getItemCount() % columnCount;
                boolean isLastLine = pos >= getItemCount() - lashLineItem;
                // D-pad down on the last row is consumed and plays a shake instead of moving
                // focus.
                if (v.isFocused() && isLastLine) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                        Animation animation = AnimTools.shakeUp2Down();
                        v.startAnimation(animation);
                        return true;
                    }
                }

                // D-pad up on the first row is consumed, so focus does not leave the grid upward.
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP&&pos<columnCount) {
                    return true;
                }

                SearchResultCatalogItem currentCatalog = (SearchResultCatalogItem) catalogContainer.findViewById(recyclerView.getNextFocusUpId());
                SearchModel.Assets currentAssets = currentCatalog.getData();
                int dataSize = currentAssets.getAssetsItems().size();

                // Prefetch rule: a pending page is loaded when the position is within the last
                // nine loaded items, the server has more, and no load is running. With 100 loaded
                // and a total of 250, any position from 91 up requests page + 1.
                if (pos > dataSize - 10 && dataSize < currentAssets.getTotal() && !pageLoading) {
                    loadPage(currentAssets.getPage() + 1,currentAssets);
                }
            }

            // Returning false leaves normal focus movement to the framework.
            return false;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Contract the host activity must implement. It supplies the keyword for statistics, the
     * result model, and the grid's left focus target.
     */
    public interface ISearchResult {
        String getSearchKeyword();
        SearchModel getSearchResult();
        int getNextLeftFocusViewId();
    }

    public interface CatalogChangeListener {
        void onCatalogChange(SearchResultCatalogItem catalogItem);
    }

}
