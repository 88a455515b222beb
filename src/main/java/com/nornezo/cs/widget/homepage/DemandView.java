/*
 * Shows a vertically scrolling on-demand page. A grid of banner tiles forms the list head,
 * followed by one recommendation row for each entry of the channel body. initData first reads the
 * channel model from WasuCacheModule under cacheKey; if it is missing, it asks the channel
 * presenter, whose reply arrives in onGetChannelDate. Both paths end in initRecyclerView. Each
 * row's data is then loaded the same way, under cacheKey plus the row index, through the template
 * presenter, and kept in rowDataCache for the inner adapter to read on bind. Focus handling, the
 * Back key and scrollToTop move focus between the list, the banner tiles and the main tab bar.
 */
package com.nornezo.cs.widget.homepage;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.AppUtil;
import cn.com.nornezo.main.IntentMap;

import com.nornezo.cs.business.TemplateMain.TemplateContract;
import com.nornezo.cs.business.TemplateMain.TemplatePresenterImpl;
import com.nornezo.cs.business.channel.ChannelContract;
import com.nornezo.cs.business.channel.ChannelPresenterImpl;
import com.nornezo.cs.model.ChannelDataModel;
import com.nornezo.cs.model.RecommendRowDataModel;
import com.nornezo.cs.model.TemplateBannerBean;
import com.nornezo.cs.model.TemplateBodyBean;
import com.nornezo.cs.model.TemplateDataModel;
import com.nornezo.cs.module.WasuCacheModule;
import com.nornezo.cs.ui.ActivityMain;
import com.nornezo.cs.utils.FocusAnimUtils;
import com.nornezo.cs.utils.JsonUtil;
import com.nornezo.cs.widget.AnimSimpleDraweeView;
import com.nornezo.cs.widget.WasuBanner;
import com.nornezo.cs.widget.adapter.layoutAdapter.BasePageRecycleViewAdapter;
import com.nornezo.cs.widget.homepage.headview.straight.puzzle.PuzzleUtils;
import com.nornezo.cs.widget.homepage.headview.straight.puzzle.PuzzleViewGroup;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.module.log.WLog;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.widgets.tools.MiddleLayoutManager;

import java.util.List;

/**
 * 点播界面
 */

public class DemandView extends MainItemView implements View.OnFocusChangeListener, ChannelContract.ChannelView, TemplateContract.TemplateView {

    private RecyclerView recyclerView;
    private DemandRowAdapter rowAdapter;
    private Context context;
    private ChannelContract.ChannelPresenter presenter;
    private TemplateContract.TemplatePresenter templatePresenter;
    /**
     * Row descriptors from the channel body, indexed by row; set in getRowData and read by the
     * adapter on every bind.
     */
    private List<TemplateBodyBean.RecommendRowBean> rowBeans;
    private View rootView;
    private ChannelDataModel channelData;//模版的数据模型
    private int rowCount;//模版数量
    private int moduleIndex;
    /**
     * Key of the channel model; row data uses this key with the row index appended, so key k gives
     * k0, k1 and so on.
     */
    private String cacheKey;
    /**
     * Null until initRecyclerView runs; getItemCount adds a head slot only once it exists.
     */
    private PuzzleViewGroup bannerPuzzle;
    private LinearLayoutManager layoutManager;
    private String dataUrl;
    /**
     * Row data by row index; no key means not loaded yet, and an empty model marks a failed row.
     */
    private SparseArray<RecommendRowDataModel> rowDataCache = new SparseArray<>();
    /**
     * Last banner tile whose focus changed, set on both gain and loss.
     */
    private View focusedView;

    public DemandView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public DemandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public DemandView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflating with a non-null root attaches the layout to this view and returns this view,
        // so rootView is the DemandView itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.recyclerview_container, this);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview_container);
        // Focus landing on the list container is handed to an item in onFocusChange.
        recyclerView.setOnFocusChangeListener(this);

        layoutManager = new MiddleLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        rowAdapter = new DemandRowAdapter(context);
        rowAdapter.setHasStableIds(true);//保证是同一个
        recyclerView.setAdapter(rowAdapter);
        recyclerView.setHasFixedSize(true);//确保插入固定数据后，性能更佳
        recyclerView.setItemAnimator(null);//用于disable ItemAnimator框架中item 动画

        // Both presenters report back through this view: channel data to onGetChannelDate, row
        // data to onGetRowData or onGetRowOnError.
        presenter = new ChannelPresenterImpl(this);
        templatePresenter = new TemplatePresenterImpl(this);
    }

    public void initData(String url, int index, String cache) {
        moduleIndex = index;
        cacheKey = cache;
        dataUrl = url;
        // A cache hit builds the page at once; a miss leaves the list empty (getItemCount returns
        // 0 while channelData is null) until onGetChannelDate arrives.
        if (WasuCacheModule.getInstance().getAsString(cache) != null) {
            channelData = JsonUtil.fromJson(WasuCacheModule.getInstance().getAsString(cache), ChannelDataModel.class);
            initRecyclerView();
        } else {
            presenter.requestData(url);
        }
    }

    public void initRecyclerView() {
        // Needs channelData with both a banner and a body; the head is built before any row is
        // requested, so row notifications at rowIndex + 1 line up with the head in slot 0.
        List<TemplateBannerBean.ItemBean> bannerList = channelData.getData().getBanner().getList();

        int size = bannerList.size();
        // bannerPuzzle must be assigned before any tile is built, because createBannerItem
        // inflates tiles against it as parent; the layout comes from PuzzleUtils for the tile
        // count, with -1 as its second argument.
        bannerPuzzle = new PuzzleViewGroup(context, PuzzleUtils.getPuzzleLayout(size, -1), new PuzzleViewGroup.PuzzleListener() {
            @Override
            public void bindView(View target, int position) {
                // The item model comes from the tag set in createBannerItem, and the image is
                // requested at the poster view's measured size.
                TemplateBannerBean.ItemBean itemBean = (TemplateBannerBean.ItemBean) target.getTag();
                AnimSimpleDraweeView simpleDraweeView = (AnimSimpleDraweeView) target.findViewById(R.id.assets_postr);
                FrescoImageFetcherModule.getInstance().attachImageResize(itemBean.getPicUrl(), simpleDraweeView, simpleDraweeView.getMeasuredWidth(), simpleDraweeView.getMeasuredHeight());
            }
        });
        bannerPuzzle.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        for (int i = 0; i < size; i++) {
            bannerPuzzle.addView(createBannerItem(bannerList.get(i), i));
            // 前两个条目向上时焦点移到标签栏
            if (i == 0 || 1 == i) {
                bannerPuzzle.getChildAt(i).setNextFocusUpId(R.id.label_area_tabbar);
            }
        }
        rowAdapter.setHeadView(bannerPuzzle);
        bannerPuzzle.setFocusable(true);
        // The group takes focus before its children, and the listener below moves it on to the
        // first tile, so entering the head lands on tile 0 when there is one.
        bannerPuzzle.setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
        bannerPuzzle.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (bannerPuzzle.getChildAt(0) != null) {
                        bannerPuzzle.getChildAt(0).requestFocus();
                    }
                }
            }
        });
        // Row loading starts here; rows found in the cache are filled synchronously, so the full
        // refresh below already sees them.
        getRowData();
        rowAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Builds one tile with title text, an optional category icon and click and focus handlers;
     * position is the tile's zero-based index.
     */
    private View createBannerItem(final TemplateBannerBean.ItemBean itemBean, final int position) {
        // The parent is given only for layout params; the caller's addView attaches the tile.
        View childView = LayoutInflater.from(context).inflate(R.layout.item_demand_header, bannerPuzzle, false);
        childView.setTag(itemBean);
        ImageView head_mark = (ImageView) childView.findViewById(R.id.head_mark);
        String rigthTitle = itemBean.getTitle();
        TextView assetName = (TextView) childView.findViewById(R.id.assets_Name);
        assetName.setText(rigthTitle);
        int icRes = this.categoryIconRes(rigthTitle);
        // Titles without a matching icon get 0, and the mark is removed from layout.
        if (icRes != 0) {
            head_mark.setVisibility(View.VISIBLE);
            head_mark.setImageResource(icRes);
        } else {
            head_mark.setVisibility(View.GONE);
        }
        //点击跳转并上报统计
        childView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentMap.startIntent(context, null, itemBean.getCsLayout(), itemBean.getJsonUrl(), null);
                // For position 2 this stores cacheKey followed by _banner_3; the statistics label
                // below becomes banner_1_3, since the literal 1 is concatenated as text.
                AppUtil.playEnter = cacheKey + "_banner_" + (position + 1);
                WasuStatistics.getInstance().homeItemClick(moduleIndex, cacheKey, "banner_" + 1 + "_" + (position + 1), "", itemBean.getTitle());
            }
        });

        childView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Recorded on both gain and loss, so it holds the last tile whose focus changed;
                // the tile scales to 1.04 while focused.
                focusedView = v;
                FocusAnimUtils.animItem(v, hasFocus, 1.04f);
            }
        });
        return childView;
    }

    /**
     * 分类 赋对应的得icon
     */
    private int categoryIconRes(String category) {
        // category must be non-null, since a switch on a null String throws NullPointerException;
        // any title not listed yields 0, which the caller treats as no icon.
        switch (category) {
            case ("轮播"):
                return R.drawable.ic_demand_rotation;
            case ("综艺"):
                return R.drawable.ic_demand_entertament;
            case ("电视剧"):
                return R.drawable.ic_demand_teleplay;
            case ("电影"):
                return R.drawable.ic_demand_cinema;
            case ("电竞"):
                return R.drawable.ic_demand_e_sports;
            case ("动漫"):
                return R.drawable.ic_demand_anime;
            case ("汽车"):
                return R.drawable.ic_demand_car;
            case ("教育"):
                return R.drawable.ic_demand_education;
            case ("品牌"):
                return R.drawable.ic_demand_brand;
            case ("纪录片"):
                return R.drawable.ic_demand_documentary;
            case ("宠物"):
                return R.drawable.ic_demand_pet;
            case ("少儿"):
                return R.drawable.ic_demand_children;
            case ("女人"):
                return R.drawable.ic_demand_woman;
            case ("新闻"):
                return R.drawable.ic_demand_news;
            case ("音乐"):
                return R.drawable.ic_demand_music;
            case ("体育"):
                return R.drawable.ic_demand_sports;
            default:
                return 0;
        }
    }


    private void getRowData() {
        // Sets rowCount, which getItemCount uses, and then starts a load for every row index.
        rowBeans = channelData.getData().getBody().getList();
        rowCount = rowBeans.size();
        for (int i = 0; i < rowCount; i++) {
            loadRowData(i);
        }
    }

    private void loadRowData(final int rowIndex) {
        // Cache hits fill rowDataCache without a notification; misses are answered later by
        // onGetRowData or onGetRowOnError with the same index.
        if (WasuCacheModule.getInstance().getAsString(cacheKey + rowIndex) != null) {
            rowDataCache.put(rowIndex, JsonUtil.fromJson(WasuCacheModule.getInstance().getAsString(cacheKey + rowIndex), RecommendRowDataModel.class));
        } else {
            templatePresenter.requestRowData(rowBeans.get(rowIndex).getJsonUrl(), rowIndex);
        }
    }

    @Override
    public void onGetTemplateData(TemplateDataModel templateDataModel) {
    }

    @Override
    public void onGetRowData(RecommendRowDataModel rowDataModel, int rowIndex) {
        // Stores the JSON under cacheKey plus the row index with a lifetime value of 2 * 60 * 60 =
        // 7200, so later loadRowData calls find it there.
        WasuCacheModule.getInstance().put(cacheKey + rowIndex, JsonUtil.toJson(rowDataModel), 2 * 60 * 60);
        rowDataCache.put(rowIndex, rowDataModel);
        // Position 0 is the banner head.
        rowAdapter.notifyItemChanged(rowIndex + 1);
    }

    @Override
    public void onGetRowOnError(int rowIndex) {
        // A failed row counts as empty, so it hides and is not requested again on the next bind.
        rowDataCache.put(rowIndex, new RecommendRowDataModel());
        rowAdapter.notifyItemChanged(rowIndex + 1);
    }

    @Override
    public void showLoadingView() {
    }

    @Override
    public void hideLoadingView() {
    }

    @Override
    public WasuBanner getBanner() {
        return null;
    }

    @Override
    public void onGetBannerAd() {

    }


    @Override
    public void firstRequestFocus(int direction) {
        // A null rect lets the override below treat a downward entry as a fresh one and send focus
        // to the list.
        onRequestFocusInDescendants(direction, null);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Only a downward entry with no prior focus rect is redirected; other directions use the
        // default child search.
        if (previouslyFocusedRect == null && direction == View.FOCUS_DOWN) {
            if (recyclerView != null) {
                recyclerView.requestFocus();
                return true;
            }
        }

        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
            // context must be an ActivityMain because it is cast directly; when the tab bar
            // refuses focus, the list takes it and onFocusChange passes it on to a visible item.
            if (!((ActivityMain) context).mainTabBarRequestFocus()) {
                recyclerView.requestFocus();
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the down event of Back is consumed, so that press returns the page to the top and
        // goes no further; the matching up event still reaches super.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            scrollToTop();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        if (recyclerView != null) {
            // Runs a focus search from the list in the direction the default handling could not
            // serve, and moves focus there if anything is found; super's result is still returned.
            View result = recyclerView.focusSearch(focused, direction);
            if (result != null) {
                result.requestFocus();
            }
        }
        if (recyclerView != null) {
            recyclerView.postInvalidate();
        }
        return super.dispatchUnhandledMove(focused, direction);
    }

    @Override
    public void onGetChannelDate(ChannelDataModel model) {
        // A null reply leaves channelData unset, so the list stays empty.
        if (model == null) {
            WLog.e("RecommendView", "model is null");
            return;
        }
        channelData = model;
        // Cached with the same 7200 lifetime value as row data, so the next initData with this key
        // skips the request.
        WasuCacheModule.getInstance().put(cacheKey, JsonUtil.toJson(model), 2 * 60 * 60);
        initRecyclerView();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only the list's own focus is handled: it moves to the first completely visible item, or
        // failing that to the first partly visible one.
        if (v.getId() == R.id.recyclerview_container) {
            if (hasFocus) {
                // Before data arrives there is nothing to focus.
                if (rowAdapter == null || rowAdapter.getItemCount() == 0) {
                    return;
                }
                if (recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstCompletelyVisibleItemPosition()) != null) {
                    recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstCompletelyVisibleItemPosition()).itemView.requestFocus();
                } else {
                    if (recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstVisibleItemPosition()) != null) {
                        recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstVisibleItemPosition()).itemView.requestFocus();
                    }
                }
            }
        }
    }

    /**
     * Binds rows from rowDataCache and rowBeans; adapter position 0 is the banner head once
     * bannerPuzzle exists.
     */
    private class DemandRowAdapter extends BasePageRecycleViewAdapter {
        private TemplateBodyBean.RecommendRowBean rowBean;

        private DemandRowAdapter(Context context) {
            super(context);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // 0 为头部
            if (getItemViewType(position) == 0) {
                return;
            }
            // realPosition is the row index used by rowDataCache and rowBeans, since the head is
            // not a row.
            int realPosition = getRealPosition(holder);
            // An unloaded row starts, or restarts, its load; the row is bound again when
            // onGetRowData or onGetRowOnError calls notifyItemChanged.
            if (rowDataCache.get(realPosition) == null) {
                loadRowData(realPosition);
            } else {
                RecommendRowDataModel rowData = rowDataCache.get(realPosition);
                rowBean = rowBeans.get(realPosition);
                // The row is hidden when its data has no items or its descriptor has an empty
                // layout name.
                if (rowData.getData() == null || rowData.getData().getList() == null
                        || rowData.getData().getList().size() == 0
                        || TextUtils.isEmpty(rowBean.getLayout())) {
                    setVisibility(holder, false);
                } else {
                    setVisibility(holder, true);
                    // Title and summary views are made visible only for non-null values.
                    if (rowBean.getTitle() != null) {
                        holder.areaName.setVisibility(View.VISIBLE);
                        holder.areaName.setText(rowBean.getTitle());
                    }
                    if (rowBean.getSummary() != null) {
                        holder.topic.setVisibility(View.VISIBLE);
                        holder.topic.setText(rowBean.getSummary());
                    }
                    // The statistics label is cacheKey, an underscore and the row title; position
                    // is the adapter position, head included.
                    initItemLayout(holder, rowBean.getLayout(), rowData, cacheKey + "_" + rowBean.getTitle(), position, moduleIndex, rowCount);
                }
            }
        }

        @Override
        public int getItemCount() {
            // Zero until channelData exists; with the banner head, 4 rows give 5 items.
            if (channelData == null)
                return 0;
            else if (bannerPuzzle == null)
                return rowCount;
            else
                return rowCount + 1;
        }
    }
}
