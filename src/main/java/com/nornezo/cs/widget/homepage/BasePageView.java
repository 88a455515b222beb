/*
 * Shows a template-driven page as a vertical list made of an optional head view from the subclass,
 * body rows and a footer. initData either parses the template from WasuCacheModule or asks the
 * presenter, whose onGetTemplateData callback caches the template and builds the list. Building
 * the adapter fetches every row, from its own cache entry or through the presenter. Arriving rows
 * are gathered in rowDataCache, and the list refreshes once all rowCount rows are present. The
 * view also steers D-pad focus: Back scrolls to the top, and focus entering the list lands on a
 * visible row.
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
import com.nornezo.cs.widget.WasuBanner;
import com.nornezo.cs.widget.adapter.layoutAdapter.BasePageRecycleViewAdapter;
import com.nornezo.cs.widget.homepage.headview.BaseHeadView;
import com.nornezo.util.StringUtils;
import com.nornezo.widgets.tools.HeaderLinearLayoutManager;

public abstract class BasePageView extends MainItemView implements View.OnFocusChangeListener, TemplateContract.TemplateView {

    private int tabIndex;//当前为第几个tab页
    /**
     * Number of body rows, set when BodyRowAdapter is constructed; it decides when all rows have
     * arrived and feeds the item count.
     */
    private int rowCount;
    private TemplateDataModel templateData;

    private View containerView;
    private LinearLayoutManager layoutManager;
    private BodyRowAdapter adapter;
    private RecFooterView footerView;
    private RecyclerView recyclerView;
    private BaseHeadView headView;

    private TemplateContract.TemplatePresenter presenter;

    private String dataUrl;//数据请求地址
    private String cacheKey;//缓存的key
    private String pageTitle;
    private boolean isFullPage;
    /**
     * Keyed by row index; each index holds at most one model, so a repeated delivery for a row
     * replaces the earlier one.
     */
    private SparseArray<RecommendRowDataModel> rowDataCache = new SparseArray<>();//row数据缓存

    public abstract BaseHeadView initHeadView();//headView布局不一样，实现类自行实现


    public BasePageView(Context context) {
        super(context);
        initViews();
    }

    public BasePageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BasePageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The presenter is created here with this view as its callback target, so it already exists
     * when initData calls requestData.
     */
    private void initViews() {
        containerView = LayoutInflater.from(getContext()).inflate(R.layout.recyclerview_container, this);
        recyclerView = (RecyclerView) containerView.findViewById(R.id.recyclerview_container);
        recyclerView.setOnFocusChangeListener(this);
        layoutManager = new HeaderLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        presenter = new TemplatePresenterImpl(this);


    }

    /**
     * On a cache hit the head view and list are built synchronously; on a miss nothing is built
     * until onGetTemplateData runs.
     */
    public void initData(String url, int tabIndex, String cacheKey, String pageTitle, boolean isFullPage) {
        this.tabIndex = tabIndex;
        this.cacheKey = cacheKey;
        this.dataUrl = url;
        this.pageTitle = pageTitle;
        this.isFullPage = isFullPage;
        if (WasuCacheModule.getInstance().getAsString(cacheKey) != null) {
            templateData = JsonUtil.fromJson(WasuCacheModule.getInstance().getAsString(cacheKey), TemplateDataModel.class);
            headView = initHeadView();
            initRecycleView();
        } else {
            presenter.requestData(url);
        }
    }

    /**
     * Requires templateData to be set, since body and banner are read from it without null checks.
     */
    public void initRecycleView() {


        // A new footer is made on each call, so any footer passed to setFooterView earlier is
        // replaced and the check below always passes.
        footerView = new RecFooterView(getContext(), this, pageTitle, tabIndex, cacheKey, isFullPage);
        // Constructing the adapter sets rowCount and starts loading every row.
        adapter = new BodyRowAdapter(getContext(), templateData.getData().getBody());
        adapter.setHasStableIds(true);
        if (headView != null) {
            headView.initDate(templateData.getData().getBanner(), tabIndex, cacheKey);
            adapter.setHeadView(headView);
        }
        if (footerView != null) {
            adapter.setFooterView(footerView);
        }
        recyclerView.setAdapter(adapter);

        // On each scroll event the first visible adapter position is handed to
        // PrintUtil.scrollFifthItem.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                PrintUtil.scrollFifthItem(layoutManager.findFirstVisibleItemPosition());

            }
        });
    }

    public void setFooterView(RecFooterView footerView) {
        this.footerView = footerView;
    }

    @Override
    public void firstRequestFocus(int index) {
        // The index is used as the focus direction, so only FOCUS_DOWN gets the head-or-list
        // routing below.
        onRequestFocusInDescendants(index, null);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Only an initial downward focus with no previous rectangle is redirected, and the head
        // view takes priority over the list.
        if (previouslyFocusedRect == null && direction == FOCUS_DOWN) {
            if (headView != null) {
                headView.requestFocus();
                return true;
            } else if (recyclerView != null) {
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
            // Assumes the context is an ActivityMain; the list takes focus only when the main tab
            // bar does not.
            if (!((ActivityMain) getContext()).mainTabBarRequestFocus()) {
                recyclerView.requestFocus();
            }
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A Back key press is consumed and turned into scroll-to-top; its release and all other
        // keys go to the default handling.
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_BACK:


                        scrollToTop();
                        return true;
                    default:
                        break;
                }
                break;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        // Focus is moved inside the list first and the list is redrawn, yet the default result is
        // still returned.
        if (recyclerView != null) {
            // 在列表内查找下一个可获得焦点的View
            View nextFocus = recyclerView.focusSearch(focused, direction);
            if (nextFocus != null) {
                nextFocus.requestFocus();
            }
            recyclerView.postInvalidate();
        }
        return super.dispatchUnhandledMove(focused, direction);
    }


    /**
     * View获得焦点时被调用
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only reacts when the list container itself gains focus, then hands focus to a suitable
        // row.
        if (v.getId() == R.id.recyclerview_container && hasFocus) {
            if (adapter == null || adapter.getItemCount() == 0) {
                return;
            }
            // Only the holder for the first visible position is checked; the branches below also
            // look up other positions without a null check.
            if (recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstVisibleItemPosition()) != null) {
                // When the page is scrolled to the bottom, the second-to-last item is fully
                // visible and the last item ends the page. With 7 items, for example, that means
                // first complete 5 and last complete 6, so item 5 gets focus.
                if (layoutManager.findFirstCompletelyVisibleItemPosition() == adapter.getItemCount() - 2
                        && layoutManager.findLastCompletelyVisibleItemPosition() == adapter.getItemCount() - 1) {
                    recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstCompletelyVisibleItemPosition()).itemView.requestFocus();
                } else {
                    // If the first visible item shows more than 2 px of its bottom it gets focus;
                    // otherwise it has almost scrolled off, so the next item is focused instead.
                    if (recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstVisibleItemPosition()).itemView.getBottom() > 2) {
                        recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstVisibleItemPosition()).itemView.requestFocus();
                    } else {
                        recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstVisibleItemPosition() + 1).itemView.requestFocus();
                    }
                }
            }
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onGetTemplateData(TemplateDataModel data) {
        templateData = data;
        // The template is cached as JSON under cacheKey with a lifetime argument of 7200 (2 * 60 *
        // 60) before the list is built.
        WasuCacheModule.getInstance().put(cacheKey, JsonUtil.toJson(templateData), 2 * 60 * 60);
        headView = initHeadView();
        initRecycleView();

    }


    @Override
    public void onGetRowData(RecommendRowDataModel rowData, int valuePosition) {
        // The row cache key is cacheKey with the row index appended, so "home" and 3 give "home3";
        // loadRowData reads the same key.
        WasuCacheModule.getInstance().put(cacheKey + valuePosition, JsonUtil.toJson(rowData), 2 * 60 * 60);
        initRowData(rowData, valuePosition);
    }

    @Override
    public void onGetRowOnError(int valuePosition) {
        // A model parsed from an empty JSON object is stored so that a failed row still counts
        // toward completion.
        initRowData(JsonUtil.fromJson("{}", RecommendRowDataModel.class), valuePosition);
    }

    public void initRowData(RecommendRowDataModel rowData, int valuePosition) {

        rowDataCache.put(valuePosition, rowData);

        // Refreshes only when the container is visible and distinct row indices reach rowCount.
        // With 4 rows, that is on the 4th distinct index; if the container is hidden then, this
        // call does not refresh.
        if (containerView.getVisibility() == View.VISIBLE && rowDataCache.size() == rowCount) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public WasuBanner getBanner() {
        return null;
    }


    @Override
    public void hideLoadingView() {

    }

    @Override
    public void showLoadingView() {

    }

    private class BodyRowAdapter extends BasePageRecycleViewAdapter {
        private final TemplateBodyBean body;
        private TemplateBodyBean.RecommendRowBean currentRow;

        BodyRowAdapter(Context context, TemplateBodyBean body) {
            super(context);
            this.body = body;
            // Loading every row at construction fills rowDataCache at once for cached rows and
            // sends requests for the rest.
            rowCount = body.getList().size();
            for (int valuePosition = 0; valuePosition < rowCount; valuePosition++) {
                loadRowData(valuePosition);
            }
        }

        private void loadRowData(int valuePosition) {
            if (WasuCacheModule.getInstance().getAsString(cacheKey + valuePosition) != null) {
                rowDataCache.put(valuePosition, JsonUtil.fromJson(WasuCacheModule.getInstance().getAsString(cacheKey + valuePosition), RecommendRowDataModel.class));
            } else {
                presenter.requestRowData(body.getList().get(valuePosition).getJsonUrl(), valuePosition);
            }
        }


        @Override
        public void onBindViewHolder(ViewHolder holder, int i) {
            // 0: 头部, 2: 底部
            if (getItemViewType(i) == 0 || getItemViewType(i) == 2)
                return;
            int valuePosition = getRealPosition(holder);
            // A row with no data yet is loaded again, and the holder is left as it is until a
            // later refresh.
            if (rowDataCache.get(valuePosition) == null) {
                loadRowData(valuePosition);
            } else {
                RecommendRowDataModel rowDataCacheModel = rowDataCache.get(valuePosition);
                // Rows whose data or list is missing or empty are hidden instead of laid out.
                if (rowDataCacheModel.getData() == null || rowDataCacheModel.getData().getList() == null || rowDataCacheModel.getData().getList().size() == 0) {
                    setVisibility(holder, false);
                } else {
                    setVisibility(holder, true);
                    currentRow = body.getList().get(valuePosition);
                    initItemLayout(holder, currentRow.getLayout(), rowDataCacheModel, cacheKey + "_" + currentRow.getTitle(), i, tabIndex, rowCount);

                    // Title, summary and logo are reset to GONE before each is shown only if
                    // present, so a recycled holder keeps no stale values.
                    holder.areaName.setVisibility(GONE);
                    if (currentRow.getTitle() != null) {
                        holder.areaName.setVisibility(VISIBLE);
                        holder.areaName.setText(currentRow.getTitle());
                    }
                    holder.topic.setVisibility(GONE);
                    if (currentRow.getSummary() != null) {
                        holder.topic.setVisibility(VISIBLE);
                        holder.topic.setText(currentRow.getSummary());
                    }
                    holder.logo.setVisibility(GONE);
                    if (!StringUtils.isEmpty(currentRow.getPicUrl())) {
                        holder.logo.setVisibility(VISIBLE);
                        holder.logo.setImageURI(currentRow.getPicUrl());
                    }
                }
            }
        }


        @Override
        public int getItemCount() {
            // The count is the row count plus one for the head and one for the footer when
            // present, e.g. 5 rows with both give 7; without a body it is 0.
            if (headView == null && footerView == null) {
                return body != null ? rowCount : 0;
            } else if (headView == null) {
                return body != null ? rowCount + 1 : 0;
            } else if (footerView == null) {
                return body != null ? rowCount + 1 : 0;
            } else {
                return body != null ? rowCount + 2 : 0;
            }
        }
    }


}
