/*
 * Shows a 4K template page: an optional Home4kHeaderView and RecFooterView around one
 * recommendation row for each entry of the template body. initData reads the template model from
 * WasuCacheModule under cacheKey, or requests it through the presenter, whose reply arrives in
 * onGetTemplateData; both paths end in initRecyclerView. Building the adapter loads every row from
 * the cache or the presenter and records each outcome in rowLoadedFlags, while row models go to
 * rowDataCache. The whole list is refreshed once every row has a flag. A scroll listener together
 * with scrollToTopPending ties reaching the top to the header's focus or asset change.
 */
package com.nornezo.cs.widget.homepage;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import cn.com.nornezo.esports.R;

import com.nornezo.cs.business.TemplateMain.TemplateContract;
import com.nornezo.cs.business.TemplateMain.TemplatePresenterImpl;
import com.nornezo.cs.model.RecommendRowDataModel;
import com.nornezo.cs.model.TemplateBodyBean;
import com.nornezo.cs.model.TemplateDataModel;
import com.nornezo.cs.module.WasuCacheModule;
import com.nornezo.cs.ui.ActivityMain;
import com.nornezo.cs.utils.JsonUtil;
import com.nornezo.cs.utils.PrintUtil;
import com.nornezo.cs.widget.RecFooterView;
import com.nornezo.cs.widget.WasuBanner;
import com.nornezo.cs.widget.adapter.layoutAdapter.BasePageRecycleViewAdapter;
import com.nornezo.cs.widget.homepage.headview.Home4kHeaderView;
import com.nornezo.widgets.tools.HeaderLinearLayoutManager;

/**
 * 4k
 * -模板
 */

public class Home4kModelView extends MainItemView implements View.OnFocusChangeListener, TemplateContract.TemplateView {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private Home4kRowAdapter rowAdapter;
    private Context context;
    private TemplateContract.TemplatePresenter presenter;
    private TemplateDataModel templateData;//模版的数据模型
    private int rowCount;//模版数量
    /**
     * Stays -1 when no row uses the Special_Recommend layout.
     */
    private int specialRowIndex = -1;//特型数据行索引
    private Home4kHeaderView headerView;
    private RecFooterView footerView;

    /**
     * true means loaded, false means failed, and no key means still pending; once its size reaches
     * rowCount, every row has answered.
     */
    private SparseArray<Boolean> rowLoadedFlags = new SparseArray<>();//各行加载结果
    private SparseArray<RecommendRowDataModel> rowDataCache = new SparseArray<>();//缓存的各行数据

    private int moduleIndex;
    private String dataUrl;
    private String cacheKey;
    /**
     * Set by scrollToTop and cleared by the scroll listener at the top; it decides between
     * changeAssets and a focus request for the header.
     */
    private boolean scrollToTopPending;


    public Home4kModelView(Context context) {
        super(context);
        this.context = context;
        initView();
    }


    public Home4kModelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public Home4kModelView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public void initView() {
        // Inflated with this view as root, so the RecyclerView is attached inside Home4kModelView.
        View view = LayoutInflater.from(context).inflate(R.layout.recyclerview_container, this);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_container);
        recyclerView.setOnFocusChangeListener(this);

        layoutManager = new HeaderLinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);//确保插入固定数据后，性能更佳
        recyclerView.setItemAnimator(null);//用于disable ItemAnimator框架中item 动画
        presenter = new TemplatePresenterImpl(this);
        // Runs on every scroll: away from the top, the header background is reset; at the top, a
        // shown cover header either changes assets after scrollToTop or takes focus after an
        // ordinary scroll up.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (recyclerView.canScrollVertically(-1)) {
                    if (headerView != null)
                        headerView.setBgDefault();
                } else {//滑动到顶部
                    if (headerView != null && headerView.isShown() && headerView.isCover()) {
                        if (scrollToTopPending) {
                            headerView.changeAssets();
                            scrollToTopPending = false;
                        } else {
                            headerView.requestFocus();
                        }
                    }
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    public void initData(String url, int index, String cache) {
        moduleIndex = index;
        cacheKey = cache;
        dataUrl = url;
        // A cache hit builds at once; otherwise rowAdapter stays null until onGetTemplateData, and
        // onFocusChange returns early meanwhile.
        if (WasuCacheModule.getInstance().getAsString(cache) != null) {
            templateData = JsonUtil.fromJson(WasuCacheModule.getInstance().getAsString(cache), TemplateDataModel.class);
            initRecyclerView();
        } else {
            presenter.requestData(url);
        }
    }

    public void initRecyclerView() {
        // Header and footer exist only when the model has a banner; without a body no adapter is
        // built and the list stays empty.
        if (templateData.getData()!=null&&templateData.getData().getBanner() != null) {
            headerView = new Home4kHeaderView(context, templateData.getData().getBanner(), moduleIndex, cacheKey);
            footerView = new RecFooterView(context, this, null, moduleIndex, cacheKey);
        }
        if (templateData.getData()!=null&&templateData.getData().getBody() != null) {
            // Creating the adapter sets rowCount and starts every row load, so rows may report
            // back right after this.
            rowAdapter = new Home4kRowAdapter(context, templateData.getData().getBody());
            rowAdapter.setHasStableIds(true);
            if (headerView != null)
                rowAdapter.setHeadView(headerView);
            if (footerView != null)
                rowAdapter.setFooterView(footerView);
            recyclerView.setAdapter(rowAdapter);
            // Adds a second scroll listener that passes the first visible position to
            // PrintUtil.scrollFifthItem on each scroll.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    PrintUtil.scrollFifthItem(layoutManager.findFirstVisibleItemPosition());
                }
            });
        }
    }

    /**
     * Triggers the header's asset change only while the header is on screen.
     */
    public void headerShow() {
        if (headerView != null && headerView.isShown())
            headerView.changeAssets();
    }

    @Override
    protected WasuBanner getBanner() {
        return null;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // When the list gains focus, it goes to an item chosen by position. At the very end, with
        // the last two items fully visible, the second-to-last item gets it. Otherwise the first
        // visible item gets it, unless that item's bottom edge is within 2 px of the list top, in
        // which case the next item does. Example: with 7 items and positions 5 and 6 fully
        // visible, position 5 gets focus.
        if (v.getId() == R.id.recyclerview_container) {
            if (hasFocus) {
                if (rowAdapter == null || rowAdapter.getItemCount() == 0) {
                    return;
                }
                if (recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstVisibleItemPosition()) != null) {
                    if (layoutManager.findFirstCompletelyVisibleItemPosition() == rowAdapter.getItemCount() - 2
                            && layoutManager.findLastCompletelyVisibleItemPosition() == rowAdapter.getItemCount() - 1) {
                        recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstCompletelyVisibleItemPosition()).itemView.requestFocus();
                    } else if (recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstVisibleItemPosition()).itemView.getBottom() > 2) {
                        recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstVisibleItemPosition()).itemView.requestFocus();
                    } else {
                        recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstVisibleItemPosition() + 1).itemView.requestFocus();
                    }
                }
            }
        }
    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }

    @Override
    public void onGetTemplateData(TemplateDataModel model) {
        templateData = model;
        // Cached with lifetime value 2 * 60 * 60 = 7200, so the next initData with this key skips
        // the request.
        WasuCacheModule.getInstance().put(cacheKey, JsonUtil.toJson(templateData), 2 * 60 * 60);
        initRecyclerView();
    }

    @Override
    public void onGetRowData(RecommendRowDataModel rowData, int rowIndex) {
        WasuCacheModule.getInstance().put(cacheKey + rowIndex, JsonUtil.toJson(rowData), 2 * 60 * 60);
        // Each success refreshes the whole list once all rows have a flag, so later retries also
        // show. Example: with 5 rows, one of them special and none cached, the refresh comes with
        // the fourth answer.
        rowLoadedFlags.put(rowIndex, true);
        rowDataCache.put(rowIndex, rowData);
        if (rowLoadedFlags.size() == rowCount)
            rowAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGetRowOnError(int rowIndex) {
        // pending is true only for a row that had no flag yet, so a failed retry of a flagged row
        // triggers no extra full refresh; the flag still becomes false, and the next bind retries.
        boolean pending = rowLoadedFlags.indexOfKey(rowIndex) < 0;
        rowLoadedFlags.put(rowIndex, false);
        if (pending && rowLoadedFlags.size() == rowCount)
            rowAdapter.notifyDataSetChanged();
    }


    @Override
    public void firstRequestFocus(int direction) {
        onRequestFocusInDescendants(direction, null);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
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
            // Set before scrolling, so that on reaching the top the scroll listener changes the
            // header assets instead of focusing it.
            scrollToTopPending = true;
            recyclerView.scrollToPosition(0);
            if (!((ActivityMain) context).mainTabBarRequestFocus()) {
                recyclerView.requestFocus();
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The down press of Back scrolls to top and is consumed; the up event still reaches super.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            scrollToTop();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private class Home4kRowAdapter extends BasePageRecycleViewAdapter {
        private TemplateBodyBean bodyBean;
        private TemplateBodyBean.RecommendRowBean rowBean;

        /**
         * Sets the outer rowCount, flags the Special_Recommend row as loaded without data, fills
         * cached rows, and requests the rest.
         */
        Home4kRowAdapter(Context context, TemplateBodyBean body) {
            super(context);
            bodyBean = body;
            rowCount = bodyBean.getList().size();
            for (int i = 0; i < rowCount; i++) {
                // With several special rows, specialRowIndex keeps the last one.
                if ("Special_Recommend".equals(bodyBean.getList().get(i).getLayout())) {
                    specialRowIndex = i;
                    rowLoadedFlags.put(i, true);//标记为已加载
                } else {
                    if (WasuCacheModule.getInstance().getAsString(cacheKey + i) != null) {
                        rowLoadedFlags.put(i, true);
                        rowDataCache.put(i, JsonUtil.fromJson(WasuCacheModule.getInstance().getAsString(cacheKey + i), RecommendRowDataModel.class));
                    } else {
                        presenter.requestRowData(bodyBean.getList().get(i).getJsonUrl(), i);
                    }
                }
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // 0 为头部，2 为尾部
            if (getItemViewType(position) == 0 || getItemViewType(position) == 2) {
                return;
            }
            int realPosition = getRealPosition(holder);
            RecommendRowDataModel rowData = rowDataCache.get(realPosition);
            // Rows with data and the special row are bound; a null or empty list hides the row,
            // and the special row has no cached model, so it lands in the hidden case.
            if ((rowData != null) || realPosition == specialRowIndex) {
                rowBean = bodyBean.getList().get(realPosition);
                if (rowData == null || rowData.getData() == null || rowData.getData().getList() == null || rowData.getData().getList().size() == 0) {
                    setVisibility(holder, false);
                } else {
                    setVisibility(holder, true);
                    initItemLayout(holder, rowBean.getLayout(), rowData, cacheKey + "_" + rowBean.getTitle(), position, moduleIndex, rowCount);
                    // Title and summary are reset to GONE first, because a recycled holder may
                    // still show the previous row's text.
                    holder.areaName.setVisibility(View.GONE);
                    if (rowBean.getTitle() != null) {
                        holder.areaName.setVisibility(View.VISIBLE);
                        holder.areaName.setText(rowBean.getTitle());
                    }
                    holder.topic.setVisibility(View.GONE);
                    if (rowBean.getSummary() != null) {
                        holder.topic.setVisibility(View.VISIBLE);
                        holder.topic.setText(rowBean.getSummary());
                    }
                }
            } else {//加载数据
                // A missing flag means a request is still outstanding, so nothing is sent again.
                if (rowLoadedFlags.get(realPosition) != null && !rowLoadedFlags.get(realPosition)) {//只有没加载成功的才进行加载
                    presenter.requestRowData(bodyBean.getList().get(realPosition).getJsonUrl(), realPosition);
                }
            }
        }

        @Override
        public int getItemCount() {
            // Adds one slot each for the adapter's headView and the page's footerView; with 5 rows
            // and both present the list has 7 items, and without a body it has none.
            if (headView == null && footerView == null)
                return bodyBean == null ? 0 : rowCount;
            else if (headView == null)
                return bodyBean == null ? 0 : rowCount + 1;
            else if (footerView == null)
                return bodyBean == null ? 0 : rowCount + 1;
            return bodyBean == null ? 0 : rowCount + 2;
        }
    }
}
