/*
 * Shows a vertically scrolling page of recommended rows for one tab, with a banner header and a
 * footer. Data comes from a page template: initData reads it from WasuCacheModule when present,
 * otherwise asks the presenter, whose onGetTemplateData callback caches it and builds the list.
 * Building the list creates RowAdapter, which fills rowDataCache for every row, either from the
 * cache or through presenter row requests that return via onGetRowData or onGetRowOnError. Once
 * all rows are in, the adapter is refreshed. If the view is hidden at that moment, the refresh
 * waits in refreshPending until onVisibilityChanged.
 */
package com.nornezo.cs.widget.homepage;

import android.content.Context;
import android.graphics.Rect;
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
import com.nornezo.cs.widget.VipHeaderView;
import com.nornezo.cs.widget.WasuBanner;
import com.nornezo.cs.widget.adapter.layoutAdapter.BasePageRecycleViewAdapter;
import com.nornezo.widgets.tools.HeaderLinearLayoutManager;

public class VipPageView extends MainItemView implements View.OnFocusChangeListener, TemplateContract.TemplateView {
    private View container;
    private Context context;
    private RecyclerView recyclerView;
    private RowAdapter adapter;
    private VipHeaderView headerView;
    private TemplateDataModel templateData;
    private TemplateContract.TemplatePresenter presenter;
    private int tabPosition;
    private int rowCount;
    private String templateUrl;
    private String cacheKey;
    private RecFooterView footerView;
    private LinearLayoutManager layoutManager;
    /**
     * Row models keyed by row index (0-based, header excluded); its size is compared with rowCount
     * to detect that every row has arrived.
     */
    private SparseArray<RecommendRowDataModel> rowDataCache = new SparseArray<>();
    /**
     * Set when all rows arrived while the container was not visible, so the adapter refresh is
     * deferred to onVisibilityChanged.
     */
    private boolean refreshPending;

    public VipPageView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public VipPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public VipPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Called from every constructor, so the layout, layout manager and presenter exist before
     * initData is called.
     */
    public void initView() {
        container = LayoutInflater.from(context).inflate(R.layout.recyclerview_container, this);
        recyclerView = (RecyclerView) container.findViewById(R.id.recyclerview_container);
        recyclerView.setOnFocusChangeListener(this);
        layoutManager = new HeaderLinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Item animations are disabled, so the full-list notifyDataSetChanged refreshes redraw
        // rows without animation.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        presenter = new TemplatePresenterImpl(this);
    }

    /**
     * Must be called before any row data can arrive, because cacheKey is the prefix for both the
     * template entry and every per-row entry (cacheKey + row index).
     */
    public void initData(String url, int position, String cacheKey) {
        this.tabPosition = position;
        this.cacheKey = cacheKey;
        this.templateUrl = url;
        // A cached template builds the list synchronously; otherwise the list is built later in
        // onGetTemplateData.
        if (null != WasuCacheModule.getInstance().getAsString(cacheKey)) {
            TemplateDataModel data = JsonUtil.fromJson(WasuCacheModule.getInstance().getAsString(cacheKey), TemplateDataModel.class);
            templateData = data;
            initRecyclerView();
        } else {
            presenter.requestData(url);
        }
    }

    /**
     * Requires templateData to be set. Constructing RowAdapter starts loading every row, so this
     * is where row requests begin.
     */
    public void initRecyclerView() {
        headerView = new VipHeaderView(context, templateData.getData().getBanner(), tabPosition, cacheKey);
        footerView = new RecFooterView(context, this, null, tabPosition, cacheKey);
        adapter = new RowAdapter(templateData.getData().getBody(), context);
        adapter.setHasStableIds(true);
        adapter.setHeadView(headerView);
        adapter.setFooterView(footerView);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Reports the first visible adapter position, which counts the header as position
                // 0, on every scroll event.
                PrintUtil.scrollFifthItem(layoutManager.findFirstVisibleItemPosition());
            }
        });
    }

    @Override
    public void firstRequestFocus(int position) {
        // The position argument is passed as the focus direction, so the list takes focus directly
        // only when it equals View.FOCUS_DOWN; other values fall through to the default search.
        onRequestFocusInDescendants(position, null);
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
            recyclerView.scrollToPosition(0);
            // Requires the context to be ActivityMain. Focus moves to the main tab bar, and only
            // if that call returns false does the list keep focus.
            if (!((ActivityMain) context).mainTabBarRequestFocus()) {
                recyclerView.requestFocus();
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is always consumed here while this view dispatches keys, so it scrolls to the top
        // instead of reaching the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            scrollToTop();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        if (recyclerView != null) {
            // Searches from the focused view through the list's focus search and moves focus
            // there. It still returns the default result, so callers see the super outcome whether
            // or not focus moved.
            View nextFocus = recyclerView.focusSearch(focused, direction);
            if (nextFocus != null) {
                nextFocus.requestFocus();
            }
            recyclerView.postInvalidate();
        }
        return super.dispatchUnhandledMove(focused, direction);
    }

    @Override
    public WasuBanner getBanner() {
        // This page has no WasuBanner of its own, so callers get null.
        return null;
    }

    public VipHeaderView getHeaderView() {
        return headerView;
    }


    @Override
    public void onGetTemplateData(TemplateDataModel templateData) {
        this.templateData = templateData;
        // The template is stored as JSON under cacheKey with a lifetime argument of 7200, so the
        // next initData for the same key skips the request.
        WasuCacheModule.getInstance().put(cacheKey, JsonUtil.toJson(templateData), 7200);
        initRecyclerView();
    }

    @Override
    public void onGetRowOnError(int position) {
        // A failed row still counts toward rowCount: it is stored as a model parsed from an empty
        // JSON object. onBindViewHolder then hides it when its data or list is missing.
        initRowData(JsonUtil.fromJson("{}", RecommendRowDataModel.class), position);
    }

    @Override
    public void onGetRowData(RecommendRowDataModel recommendRow, int position) {
        // Each row is cached under cacheKey followed by its row index, e.g. cacheKey "vip" and row
        // 3 give "vip3", which loadRow reads back.
        WasuCacheModule.getInstance().put(cacheKey + position, JsonUtil.toJson(recommendRow), 7200);
        initRowData(recommendRow, position);
    }

    public void initRowData(RecommendRowDataModel recommendRow, int position) {
        rowDataCache.put(position, recommendRow);
        // A refresh happens only when the cache holds exactly rowCount rows. With 5 rows, the
        // first four arrivals do nothing, and the fifth either notifies the adapter or marks the
        // refresh pending if the container is not visible.
        if (container.getVisibility() == VISIBLE && rowDataCache.size() == rowCount) {
            refreshPending = false;
            adapter.notifyDataSetChanged();
        } else if (rowDataCache.size() == rowCount) {
            refreshPending = true;
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The null checks cover visibility changes that arrive before initView or before the
        // adapter exists.
        if (refreshPending && container != null && container.getVisibility() == VISIBLE && adapter != null) {
            refreshPending = false;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }

    /**
     * Hands focus from the RecyclerView itself to one of its item views, so the list never holds
     * focus as a bare container.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.recyclerview_container:
                if (hasFocus) {
                    if (null == adapter) {
                        return;
                    }
                    if (0 == adapter.getItemCount()) {
                        return;
                    }
                    RecyclerView.ViewHolder firstViewHolder = recyclerView
                            .findViewHolderForAdapterPosition(layoutManager.findFirstVisibleItemPosition());

                    if (null != firstViewHolder) {
                        // This branch applies when the list is scrolled to the end and the last
                        // two items are exactly the fully visible ones. Example: 5 rows plus
                        // header and footer give 7 items, first fully visible 5 and last 6, so
                        // item 5 gets focus.
                        if (layoutManager.findFirstCompletelyVisibleItemPosition() == adapter.getItemCount() - 2 &&
                                layoutManager.findLastCompletelyVisibleItemPosition() == adapter.getItemCount() - 1) {
                            recyclerView
                                    .findViewHolderForAdapterPosition(layoutManager.findFirstCompletelyVisibleItemPosition())
                                    .itemView.requestFocus();
                        } else {
                            // If the first visible item still shows more than 2 px, it takes
                            // focus. Otherwise it is almost scrolled off, and the next item takes
                            // focus.
                            if (recyclerView
                                    .findViewHolderForAdapterPosition(layoutManager.findFirstVisibleItemPosition())
                                    .itemView.getBottom() > 2) {
                                recyclerView
                                        .findViewHolderForAdapterPosition(layoutManager.findFirstVisibleItemPosition())
                                        .itemView.requestFocus();
                            } else {
                                recyclerView
                                        .findViewHolderForAdapterPosition(layoutManager.findFirstVisibleItemPosition() + 1)
                                        .itemView.requestFocus();
                            }

                        }
                    }
                }
                break;
        }
    }

    /**
     * Adapter over the template body rows. It loads row data into the outer rowDataCache and falls
     * back to a reload when a bound row has no data yet.
     */
    private class RowAdapter extends BasePageRecycleViewAdapter {
        private TemplateBodyBean rowBody;
        private TemplateBodyBean.RecommendRowBean currentRow;

        //加载行内容
        private void loadRow(int position) {
            if (null != WasuCacheModule.getInstance().getAsString(cacheKey + position)) {
                rowDataCache.put(position, JsonUtil.fromJson(WasuCacheModule.getInstance().getAsString(cacheKey + position), RecommendRowDataModel.class));
            } else {
                presenter.requestRowData(rowBody.getList().get(position).getJsonUrl(), position);
            }
        }

        RowAdapter(TemplateBodyBean rowBody, Context context) {
            super(context);
            this.rowBody = rowBody;
            // Sets the outer rowCount before loading rows, because initRowData compares against
            // it.
            rowCount = rowBody.getList().size();
            for (int i = 0; i < rowCount; i++) {
                loadRow(i);
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // view types 0 and 2 are the header and footer
            if (getItemViewType(position) == 0 || getItemViewType(position) == 2) {
                return;
            }
            int realPosition = getRealPosition(holder);
            // An unloaded row is requested again at bind time and stays unfilled until the full
            // refresh.
            if (null == rowDataCache.get(realPosition)) {
                loadRow(realPosition);
            } else {
                RecommendRowDataModel recommendRowDataModel = rowDataCache.get(realPosition);
                if (recommendRowDataModel.getData() == null
                        || recommendRowDataModel.getData().getList() == null
                        || recommendRowDataModel.getData().getList().size() == 0) {
                    // Rows whose data or list is null or empty are hidden rather than laid out.
                    setVisibility(holder, false);
                } else {
                    setVisibility(holder, true);
                    currentRow = rowBody.getList().get(realPosition);
                    initItemLayout(holder,
                            currentRow.getLayout(),
                            recommendRowDataModel,
                            cacheKey + "_" + currentRow.getTitle(),
                            position,
                            tabPosition,
                            rowCount);
                    // Title and summary views are reset to GONE first, because holders are reused
                    // and would otherwise keep a previous row's text.
                    holder.areaName.setVisibility(GONE);
                    if (null != currentRow.getTitle()) {
                        holder.areaName.setVisibility(VISIBLE);
                        holder.areaName.setText(currentRow.getTitle());
                    }
                    holder.topic.setVisibility(GONE);
                    if (null != currentRow.getSummary()) {
                        holder.topic.setVisibility(VISIBLE);
                        holder.topic.setText(currentRow.getSummary());
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            // Counts one item for each of header and footer around the rows, e.g. 5 rows with both
            // give 7 and with one give 6. A null rowBody gives 0.
            int size = headView == null && footerView == null ? 0 : headView == null || footerView == null ? (rowBody == null ? 0 : rowCount + 1) : (rowBody == null ? 0 : rowCount + 2);
            return headView == null && footerView == null ? (rowBody == null ? 0 : rowCount) : size;
        }

    }

    @Override
    protected void onDetachedFromWindow() {

        super.onDetachedFromWindow();
    }
}
