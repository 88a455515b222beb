/*
 * Shows one category page as a six-column grid of assets, with an optional recommend block above
 * it that is inflated from a ViewStub for the recommend layouts. Category data arrives in
 * onFetchData, and updateData picks by layout code whether to fill the grid directly from that
 * data or to fetch a second asset list through CatProtocol, which fetchAssets loads into the
 * adapter later. The two focus listeners installed on the BlockLinearLayout route D-pad focus
 * between the recommend block and the grid, and syncGridSelection keeps their selected columns
 * roughly aligned. Grid images load lazily: binding rows switches the adapter to placeholders, and
 * a 500 ms idle message from scrollIdleHandler then attaches the real images for the visible
 * children. The flags dataLoaded, recommendMode and the static isScrolling are shared across these
 * callbacks and are reset when the view is destroyed.
 */
package com.nornezo.cs.ui.Fragment;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentMap;

import com.nornezo.cs.model.CatData;
import com.nornezo.cs.model.CatData.AssetElement;
import com.nornezo.cs.model.Model;
import com.nornezo.cs.protocol.BaseListProtocol.DataFetchCallback;
import com.nornezo.cs.protocol.CatProtocol;
import com.nornezo.cs.ui.ActivityBase;
import com.nornezo.cs.widget.BlockLinearLayout;
import com.nornezo.cs.widget.BlockLinearLayout.OnChildFocusListener;
import com.nornezo.cs.widget.BlockLinearLayout.OnFocusSearchListener;
import com.nornezo.cs.widget.FocusGridViewEx;
import com.nornezo.cs.widget.adapter.GridExAdapterBase;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.module.log.WLog;

import java.util.List;

public class FragmentChannelMovieHome extends FragmentPageBase implements OnScrollListener {
    private static final String TAG = "FragmentChannelMovieHome";
    private FocusGridViewEx gridView;
    private AssetGridAdapter adapter;
    private LayoutInflater inflater2;
	private CatProtocol catProtocol;
    private BlockLinearLayout blockFrame;
    private View recommendStub;
    private FragmentBlockRecommend recommendFragment;

    /**
     * Set once a non-empty category has been bound, so setUserVisibleHint does not call updateData
     * a second time.
     */
    private boolean dataLoaded = false;
    private int position;
    /**
     * True after a recommend layout was bound; onBackPressed uses it to decide whether back is
     * handed to the recommend block.
     */
    private boolean recommendMode = false;
    /**
     * False while a secondary asset list is being fetched, and true once non-empty assets have
     * arrived or no fetch was needed.
     */
    private boolean dataReady = false;

    /**
     * Static, so one flag is shared by every instance of this fragment. getView sets it and the
     * idle handler clears it, and it stops the image-loading loop early if binding starts again.
     */
    private static boolean isScrolling;

    /**
     * Focus search inside blockFrame. When the grid has focus, up asks the recommend block first,
     * while down and left keep focus in the grid. When focus is in the recommend block, the grid
     * becomes unfocusable and up or down go to the recommend block. Down falls back to the grid
     * when the recommend block returns nothing. Any other direction, or a missing recommend
     * fragment or grid, returns null.
     */
    private final OnFocusSearchListener focusSearchListener = new OnFocusSearchListener() {

        @Override
        public View onFocusSearch(View focused, int direction) {
            View result = null;
            if (recommendFragment != null && gridView != null) {
                if (gridView.hasFocus()) {
                    if (direction == View.FOCUS_UP) {
                        View view = recommendFragment.focusSearch(focused, direction);
                        // When up leads nowhere or back into a grid, focus stays on this grid, and
                        // its selection is first lined up with the recommend block's selected
                        // index.
                        if (view == null || view instanceof FocusGridViewEx) {
                            gridView.setFocusableInTouchMode(true);
                            setGridFocusable(true);
                            syncGridSelection();
                            result = gridView;
                        } else {
                            result = view;
                        }
                    } else if (direction == View.FOCUS_DOWN) {
                        result = gridView;
                    } else if (direction == View.FOCUS_LEFT) {
                        result = gridView;
                    }
                } else {
                    // Leaving the grid unfocusable here stops the default search from jumping into
                    // it from the recommend block, except through the explicit down fallback
                    // below.
                    setGridFocusable(false);
                    if (direction == View.FOCUS_UP) {
                        View view = recommendFragment.focusSearch(focused, direction);
                        if (view == null) {
                            result = view;
                        } else {
                            result = view;
                        }
                    } else if (direction == View.FOCUS_DOWN) {
                        View view = recommendFragment.focusSearch(focused, direction);
                        if (view == null) {
                            gridView.setFocusableInTouchMode(true);
                            setGridFocusable(true);
                            syncGridSelection();
                            result = gridView;
                        } else {
                            result = view;
                        }
                    }
                }
            }
            return result;
        }
    };

    /**
     * Decides where blockFrame puts focus when it asks its descendants for it: the recommend block
     * first, then the grid.
     */
    private final OnChildFocusListener childFocusListener = new OnChildFocusListener() {

        @Override
        public boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
            boolean done = false;
            // Once the child fragment manager is destroyed, the request is reported as handled so
            // that no child view or fragment is touched.
            if (getChildFragmentManager().isDestroyed()) {
                return true;
            } else {
                if (recommendFragment != null && recommendFragment.requestFocus(direction, previouslyFocusedRect)) {
                    return true;
                } else if (gridView.requestFocus(direction, previouslyFocusedRect)) {
                    return true;
                }
            }
            return done;
        }

        @Override
        public void onRequestChildFocus(View child, View focused) {
        }
    };

    /**
     * Always returns false, so the caller goes on with its own back handling. Each branch resets
     * the grid to its first item, and in recommend mode it also forwards back to the recommend
     * block.
     */
    public boolean onBackPressed() {
        if (recommendMode) {
            if (gridView != null && recommendFragment != null) {
                if (recommendFragment.getView().hasFocus()) {
                    recommendFragment.onBackPressed();
                } else {
                    // Back from the grid scrolls it to the top and selects item 0 before the
                    // recommend block handles back. It is skipped when the grid is empty.
                    if (gridView.hasFocus() && adapter.getCount() > 0) {
                        gridView.scrollTo(0, 0);
                        gridView.reset();
                        gridView.setSelection(0);
                        recommendFragment.onBackPressed();
                    }
                }
            } else {
                WLog.d(TAG, "mGridView == null 被强制GC");
            }

        } else {
            if (gridView != null) {
                gridView.scrollTo(0, 0);
                gridView.reset();
                gridView.setSelection(0);
            } else {
                WLog.d(TAG, "mGridView == null 被强制GC");
            }

        }
        return false;
    }

    public void onUnSelected() {
        super.onUnSelected();
        this.hideLoading();
    }

    /**
     * While data is not yet loaded, the loading indicator is shown only if the page is actually
     * visible to the user.
     */
    public void onSelected() {
        super.onSelected();
        if (!dataLoaded) {
            if (this.getUserVisibleHint())
                this.showLoading();
            else
                this.hideLoading();
        } else {
            this.hideLoading();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Lazy binding: data cached by onFetchData is bound when the page becomes visible, but
        // only if the view exists. dataLoaded is set before updateData so that repeated visibility
        // calls skip it.
        if (isVisibleToUser && (!dataLoaded && catData != null && gridView != null)) {
            dataLoaded = true;
            updateData(catData);
        } else if (!isVisibleToUser) {
            this.hideLoading();
        }
    }

    /**
     * dataLoaded 标记用于避免 setUserVisibleHint() 重复调用 updateData()
     */
    @Override
    public void onFetchData(CatData catData) {
        if (catData == null) {
            WLog.d(TAG, "onFetchData中传入的catData为null");
            return;
        }
        this.catData = catData;
        // An empty asset list leaves dataLoaded false, so the next time the page becomes visible
        // updateData runs again with the cached data.
        dataLoaded = catData.getAssets().size() > 0;
        updateData(catData);
    }

    /**
     * Binds category data according to getLayoutCode(). Layouts that carry a secondary asset list
     * URL start fetchAssets. List layouts fill the adapter straight away, and the loading
     * indicator is hidden in every path after the null check.
     */
    private void updateData(CatData catData) {
        if (catData == null) {
            WLog.d(TAG, "updateData中传入的catData为null，数据更新失败");
            return;
        }
        String assetListUrl = "";
        // The grid is made focusable again at the start of every update, and only the recommend
        // path below turns it off.
        setGridFocusable(true);
        // 推荐布局 Recommend_Movie、Recommend_News 使用 recommendMode
        if (this.getLayoutCode().equalsIgnoreCase("Recommend_Movie") || this.getLayoutCode().equalsIgnoreCase("Recommend_News")) {
            // The stub is inflated only on the first recommend-layout update. After inflating, the
            // field references the inflated view instead of the ViewStub.
            if (recommendStub instanceof ViewStub) {
                recommendStub = ((ViewStub) recommendStub).inflate();
            }
            // The recommend fragment is looked up inside the inflated stub and receives the whole
            // category. The grid's assets come from the URL of the third element, which is used
            // only when at least three elements exist.
            recommendFragment = (FragmentBlockRecommend) getChildFragmentManager().findFragmentById(R.id.recommendBlock);
            setGridFocusable(false);
            recommendFragment.initData(catData, getLayoutCode());
            List<CatData.Element> list = catData.getElements();
            if (list != null && 2 < list.size()) {
                assetListUrl = list.get(2).getJsonUrl();
            }
            recommendMode = true;
        } else if (this.getLayoutCode().equalsIgnoreCase("Movie_List") || this.getLayoutCode().equalsIgnoreCase("News_List") || this.getLayoutCode().equalsIgnoreCase("News_Subject_TP1")) { // 电影列表形式
            recommendMode = false;
            // List layouts bind the category's own assets directly, so assetListUrl stays empty
            // and dataReady becomes true below.
            adapter.setData(catData.getAssets());
            adapter.notifyDataSetChanged();

            // 恢复焦点
            if (!FragmentBlockHeader.headerFocused && !recommendMode
                    && FragmentBlockHeader.viewpagerRightSlide) {
                // Restores the selection after a right swipe of the pager while the header lacks
                // focus. The grid selects index 5, the last column of the first row, when there
                // are at least six items, or otherwise the last item; with 4 items index 3 is
                // selected.
                if (gridView != null) {
                    if (adapter != null && adapter.getCount() >= 6) {
                        gridView.setSelectedViewIndex(5);
                    } else if (adapter != null && adapter.getCount() > 0) {
                        gridView.setSelectedViewIndex(adapter.getCount() - 1);
                    }
                }
            }
        } else if (this.getLayoutCode().equalsIgnoreCase("SubjectList")) {
            recommendMode = false;
            if (catData.getElements() != null && catData.getElements().size() > 0 && catData.getElements().get(0) != null
                    && catData.getElements().get(0).getJsonUrl() != null) {
                // SubjectList takes its asset list from the first element's URL, if that element
                // and its URL exist.
                assetListUrl = catData.getElements().get(0).getJsonUrl();
            }
        } else if (catData.getCat() != null && catData.getCat().getAssetListUrl() != null) {
            assetListUrl = catData.getCat().getAssetListUrl();
        }

        // A non-empty URL means the grid's content is still to come, so dataReady stays false
        // until fetchAssets gets a non-empty result.
        if (!TextUtils.isEmpty(assetListUrl)) {
            dataReady = false;
            fetchAssets(assetListUrl);
        } else {
            dataReady = true;
        }
        this.hideLoading();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing both flags makes a recreated view load and bind its data again instead of
        // trusting the old state.
        dataReady = false;
        dataLoaded = false;
        if (gridView != null) {
            gridView = null;
        }
        if (blockFrame != null) {
            blockFrame.removeAllViews();
            gridView = null;
        }
        if (catProtocol != null) {
            catProtocol = null;
        }
        if (inflater2 != null) {
            inflater2 = null;
        }
        if (recommendStub != null) {
            recommendStub = null;
        }

        if (null != adapter) {
            this.adapter.clearData();
            adapter = null;
        }

        // Dropping pending idle messages keeps a delayed message from calling onScrollStateChanged
        // after gridView and adapter have been set to null.
        scrollIdleHandler.removeMessages(SCROLL_STATE_SHIFT);
        scrollIdleHandler.removeCallbacksAndMessages(null);

        if (null != recommendFragment) {
            recommendFragment.cleanResource();
            blockFrame.removeAllViews();
            blockFrame = null;
        }
    }

    /**
     * 首次创建适配器并绑定到 GridView，然后拉取数据
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is created here and not in onCreateView because onDestroyView nulls it. It
        // is bound to the grid that onCreateView already found.
        if (adapter == null) {
            adapter = new AssetGridAdapter();
        }
        gridView.setAdapter(adapter);
        fetchData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout must contain the grid, the BlockLinearLayout and the recommend ViewStub. The
        // stub stays hidden until updateData inflates it for a recommend layout.
        View inflate = inflater.inflate(R.layout.fragment_channel_movie_home, container, false);
        gridView = (FocusGridViewEx) inflate.findViewById(R.id.gridView);
        blockFrame = (BlockLinearLayout) inflate.findViewById(R.id.blockFrame);
        blockFrame.setOnFocusSearchListener(focusSearchListener);
        blockFrame.setOnChildFocusListener(childFocusListener);
        recommendStub = inflate.findViewById(R.id.vsRecommendBlock);
        recommendStub.setVisibility(View.GONE);
        initGridView();
        return inflate;
    }

    /**
     * Caches an item's child views; it is stored on the item view under tag_first01.
     */
    static class ViewHolder {
        ImageView picView;
        TextView markView;
        TextView titleView;
    }

    /**
     * In placeholder mode a row shows the loading drawable and keeps its picture URL in the
     * ImageView tag. Otherwise the image is attached at once and the tag becomes "1". The idle
     * scroll path reads that tag to find images that still need loading.
     */
    class AssetGridAdapter extends GridExAdapterBase {
        private boolean placeholderMode = false;

        public void setPlaceholderMode(boolean placeholder) {
            this.placeholderMode = placeholder;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each bind counts as scrolling, so an idle pass already in progress stops at its next
            // child.
            isScrolling = true;
            // A recycled view whose tag_second01 still holds this position's asset is returned
            // untouched, skipping both the rebind and the placeholder debounce.
            if (convertView != null) {
                Object boundItem = convertView.getTag(R.id.tag_second01);
                if (boundItem != null && boundItem == getItemData(position)) {
                    return convertView;
                }
            }
            // SCROLL_STATE_SHIFT is 1, the same value as SCROLL_STATE_TOUCH_SCROLL, so this call
            // turns placeholder mode on before this row is bound. The delayed message is re-armed
            // on every bind, so the idle pass runs only after 500 ms with no new binds.
            onScrollStateChanged(gridView, SCROLL_STATE_SHIFT);
            scrollIdleHandler.removeMessages(SCROLL_STATE_SHIFT);
            scrollIdleHandler.sendEmptyMessageDelayed(SCROLL_STATE_SHIFT, 500);
            AssetElement asset = (AssetElement) getItemData(position);

            ViewHolder viewHolder;

            View view;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // The item is inflated with no parent, so its root layout params come from the
                // grid and not from the layout file.
                view = inflater2.inflate(R.layout.item_gridview, null);
                viewHolder.picView = (ImageView) view.findViewById(R.id.ivPic);
                viewHolder.markView = (TextView) view.findViewById(R.id.head_mark);
                viewHolder.titleView = (TextView) view.findViewById(R.id.name);
                view.setContentDescription(String.valueOf(position));
                view.setTag(R.id.tag_first01, viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag(R.id.tag_first01);
            }

            viewHolder.titleView.setText(asset.getTitle());
            if (this.placeholderMode == false) {
                FrescoImageFetcherModule.getInstance().attachImage(asset.getPicUrl(), viewHolder.picView);
                viewHolder.picView.setTag("1");
            } else {
                viewHolder.picView.setImageResource(R.drawable.default_pic_loading);
                viewHolder.picView.setTag(asset.getPicUrl());
            }
            if (!TextUtils.isEmpty(asset.getCmark())){
                viewHolder.markView.setVisibility(View.VISIBLE);
                viewHolder.markView.setText(asset.getCmark());
            } else {
                viewHolder.markView.setVisibility(View.GONE);
            }
            // Records which asset this view shows, so the early return above can recognise an
            // unchanged rebind.
            view.setTag(R.id.tag_second01, asset);
            return view;
        }
    }

    @SuppressLint("NewApi")
    private void initGridView() {
        // position comes from setArguments and is -2 when the arguments carry none.
        gridView.setTag("tag" + position);
        inflater2 = LayoutInflater.from(getActivity());
        gridView.setNumColumns(6);
        gridView.setFocusHightlightDrawable(com.nornezo.library.R.drawable.shadow_yellowf);
        gridView.postAnimation(200, null);
        gridView.setFocusRealId(R.id.ivPic);
        gridView.setFocusShadowDrawable(com.nornezo.library.R.drawable.focus_shadow);
        gridView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                WLog.d(TAG, "onFocusChange------>");
            }
        });
        gridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click opens the item's page through IntentMap, using the asset's layout as the
                // page type and its JSON URL as the address.
                AssetElement Item = (AssetElement) gridView.getAdapter().getItem(position);
                String detailUrl = Item.getJsonUrl();
                String pageType = Item.getLayout();
                IntentMap.startIntent(getActivity(), null, pageType, detailUrl, null);
            }


        });
        gridView.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Selection, not scrolling, triggers paging, so D-pad movement through the grid is
                // what loads further pages.
                loadMoreIfNeeded(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
        catProtocol = new CatProtocol();
        gridView.setOnScrollListener(this);
    }

    @Override
    public void setArguments(Bundle args) {
        // The position is read before the base class stores the arguments, and -2 is used when the
        // key is absent.
        position = args.getInt("position", -2);
        super.setArguments(args);
    }

    /**
     * Nothing is written to outState, and the base implementation is not called.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Focusability and the scrollbar are switched together, so the grid shows a scrollbar only
     * while it can take focus.
     */
    private void setGridFocusable(boolean isFocusable) {
        gridView.setFocusable(isFocusable);
        gridView.setVerticalScrollBarEnabled(isFocusable);
    }

    private void fetchAssets(String url) {
        // The result comes back through the handler from getHandler(). When loading fails nothing
        // changes and dataReady stays false. On success the adapter's data is replaced, and the
        // recommend block is told whether the grid is empty.
        catProtocol.fetchData(getHandler(), url, new DataFetchCallback() {
            @Override
            public void onResult(boolean isLoaded, Model model) {
                if (isLoaded) {
                    CatData cat = (CatData) model;
                    if (cat != null) {
                        adapter.setData(cat.getAssets());
                        adapter.notifyDataSetChanged();
                    }
                    if (adapter.getCount() > 0) { // 隐藏此框
                        if (recommendFragment != null) {
                            recommendFragment.setAssetGridViewItemEmpty(false);
                        }
                        dataReady = true;
                    } else if (recommendFragment != null) {
                        recommendFragment.setAssetGridViewItemEmpty(true);
                    }
                }

            }
        });
    }

    /**
     * Requests the next page once the selection passes the middle of what is loaded and more items
     * exist. With 40 items loaded and 100 in total, position 21 triggers it, but position 20 does
     * not, since 20 > 40/2 is false.
     */
    private void loadMoreIfNeeded(int position) {
        if (getProtocol().getTotalSize() > adapter.getCount() && position > adapter.getCount() / 2) {
            getProtocol().nextPage();
        }
    }


    /**
     * Maps the recommend block's selected index to a grid column, but only when at least six
     * children, one full row, exist. News layouts map 0, 1 and 2 to columns 0, 2 and 3, and other
     * layouts map 0 to 4 to the same column. Any other index goes to column 5. With fewer children
     * the grid just requests focus.
     */
    private void syncGridSelection() {
        if (gridView.getChildCount() >= 6) {
            int recommendSelectedIndex = recommendFragment.getRecommendSelectedIndex();
            if (recommendFragment.mIsNews) {
                if (recommendSelectedIndex == 0) {
                    gridView.setSelectedViewIndex(0);
                } else if (1 == recommendSelectedIndex) {
                    gridView.setSelectedViewIndex(2);
                } else if (2 == recommendSelectedIndex) {
                    gridView.setSelectedViewIndex(3);
                } else {
                    gridView.setSelectedViewIndex(5);
                }
            } else {
                if (recommendSelectedIndex == 0) {
                    gridView.setSelectedViewIndex(0);
                } else if (1 == recommendSelectedIndex) {
                    gridView.setSelectedViewIndex(1);
                } else if (2 == recommendSelectedIndex) {
                    gridView.setSelectedViewIndex(2);
                } else if (3 == recommendSelectedIndex) {
                    gridView.setSelectedViewIndex(3);
                } else if (4 == recommendSelectedIndex) {
                    gridView.setSelectedViewIndex(4);
                } else {
                    gridView.setSelectedViewIndex(5);
                }
            }
        } else {
            gridView.requestFocus();
        }
    }

    /**
     * No-op.
     */
    public void setSelectItem(int position) {
    }

    /**
     * Shows the host activity's loading indicator. It does nothing while the fragment is detached,
     * and it assumes the host is an ActivityBase.
     */
    public void showLoading() {
        ActivityBase activityBase = (ActivityBase) getActivity();
        if (activityBase != null) {
            activityBase.showLoading();
        }
    }

    public void hideLoading() {
        ActivityBase activityBase = (ActivityBase) getActivity();
        if (activityBase != null) {
            activityBase.hideLoading();
        }
    }


    /**
     * Used both as the message code for scrollIdleHandler and as a scroll state passed to
     * onScrollStateChanged.
     */
    private static final int SCROLL_STATE_SHIFT = 1;

    /**
     * Receives the debounced message from getView. If the fragment is still attached, it clears
     * isScrolling and runs the idle path that loads deferred images.
     */
    private Handler scrollIdleHandler = new Handler(new Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case SCROLL_STATE_SHIFT:
                    if (getActivity() == null)
                        break;
                    isScrolling = false;
                    onScrollStateChanged(gridView, OnScrollListener.SCROLL_STATE_IDLE);
                    break;
            }
            return false;
        }
    });

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
    }


    /**
     * Fling and touch scroll put the adapter into placeholder mode. Idle turns it off and walks
     * the visible children: every ImageView whose tag is not "1" gets the URL kept in its tag
     * attached, then is marked "1". The walk stops as soon as isScrolling turns true again.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_IDLE:
                adapter.setPlaceholderMode(false);
                // 停止滚动后为仍显示占位图的子项加载真实图片
                for (int i = 0, count = view.getChildCount(); i < count; i++) {
                    if (isScrolling) break;
                    View v = view.getChildAt(i);
                    ImageView imageView = (ImageView) v.findViewById(R.id.ivPic);
                    if (!imageView.getTag().equals("1")) {
                        String url = imageView.getTag().toString();
                        if (!TextUtils.isEmpty(url)) {
                            FrescoImageFetcherModule.getInstance().attachImage(url, imageView);
                        }
                        imageView.setTag("1");
                    }

                }
                break;
            case OnScrollListener.SCROLL_STATE_FLING:
                adapter.setPlaceholderMode(true);
                break;
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                adapter.setPlaceholderMode(true);
                break;
        }
    }


}
