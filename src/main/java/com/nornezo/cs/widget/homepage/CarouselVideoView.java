/*
 * Shows a home page as a vertically scrolling list of recommended rows, with a video banner header
 * and a footer, filled from a cache or from two presenters. initData gets the page template,
 * either from cache or through the template presenter's callback onGetTemplateData.
 * initRecyclerView then builds the header, the footer and a row adapter, and the adapter's
 * constructor fetches each row the same way. Row results arrive in onGetRowData and
 * onGetRowOnError, which fill two shared sparse arrays and refresh the list once every row has
 * reported. Scrolling, the back key, a bus event and row clicks drive the header's video through
 * showHeader, hideHeader and scrollToTop.
 */
package com.nornezo.cs.widget.homepage;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import cn.com.nornezo.esports.R;

import com.nornezo.cs.business.TemplateMain.TemplateContract;
import com.nornezo.cs.business.TemplateMain.TemplatePresenterImpl;
import com.nornezo.cs.business.carousel.CarouselVideoContract;
import com.nornezo.cs.business.carousel.CarouselVideoPresenterImpl;
import com.nornezo.cs.evenbus.BackHomeEvent;
import com.nornezo.cs.model.CarouselClassificationModel;
import com.nornezo.cs.model.RecommendRowDataModel;
import com.nornezo.cs.model.TemplateBodyBean;
import com.nornezo.cs.model.TemplateDataModel;
import com.nornezo.cs.module.WasuCacheModule;
import com.nornezo.cs.ui.ActivityMain;
import com.nornezo.cs.utils.JsonUtil;
import com.nornezo.cs.viewinterface.OnCarouselCallBack;
import com.nornezo.cs.widget.RecFooterView;
import com.nornezo.cs.widget.WasuBanner;
import com.nornezo.cs.widget.adapter.layoutAdapter.BasePageRecycleViewAdapter;
import com.nornezo.cs.widget.adapter.layoutAdapter.CarouselAdapter;
import com.nornezo.cs.widget.homepage.headview.CarouselVideoHeaderView;
import com.nornezo.module.log.WLog;
import com.nornezo.widgets.tools.CarouselLayoutManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页轮播View
 */

public class CarouselVideoView extends MainItemView implements View.OnFocusChangeListener, TemplateContract.TemplateView,
        CarouselVideoContract.CarouselVideo, OnCarouselCallBack {

    private RecyclerView recyclerView;
    private CarouselRowAdapter rowAdapter;
    private CarouselVideoHeaderView headerView;
    private RecFooterView footerView;
    private Context context;
    private int pageIndex;
    private String cacheKey;
    private String templateUrl;
    /**
     * Number of rows in the template body, set when the row adapter is built; both the adapter's
     * item count and the all-rows-reported check use it.
     */
    private int rowCount;
    private CarouselLayoutManager layoutManager;

    /**
     * Per-row load outcome: true once data is cached or received, false after a failed request,
     * and no key while a request is still pending; its size counts the rows that have reported.
     */
    private SparseArray<Boolean> rowLoadState = new SparseArray<>();
    /**
     * Maps a row index to its parsed row data; a missing entry means the row has nothing to bind
     * yet.
     */
    private SparseArray<RecommendRowDataModel> rowDataMap = new SparseArray<>();
    private TemplateDataModel templateData;
    private CarouselVideoContract.CarouselVideoPresenter carouselPresenter;
    private TemplateContract.TemplatePresenter templatePresenter;
    private boolean current = true;
    /**
     * Set by onClick so that scrolling away from the top does not hide the header; cleared when
     * the list scrolls back to the top.
     */
    private boolean headerLocked;

    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

    public CarouselVideoHeaderView getHeaderView() {
        return headerView;
    }

    public void setHeaderView(CarouselVideoHeaderView headerView) {
        this.headerView = headerView;
    }

    public CarouselVideoView(@NonNull Context context) {
        super(context);
        this.context = context;
        carouselPresenter = new CarouselVideoPresenterImpl(this);
        templatePresenter = new TemplatePresenterImpl(this);

        recyclerView = LayoutInflater.from(context).inflate(R.layout.recyclerview_container, this).findViewById(R.id.recyclerview_container);
        recyclerView.setOnFocusChangeListener(this);
        layoutManager = new CarouselLayoutManager(this.context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(-1) is false only at the very top, so the header shows there
                // and the click lock is released; anywhere below, the header hides unless a row
                // click has locked it.
                if (!CarouselVideoView.this.recyclerView.canScrollVertically(-1)) {
                    showHeader();
                    headerLocked = false;
                } else {
                    if (!headerLocked) {
                        hideHeader();
                    }
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Registered here, registered again in onAttachedToWindow after a detach, and
        // unregistered in onDetachedFromWindow.
        EventBus.getDefault().register(this);
    }

    /**
     * On a cache hit the stored template is parsed and the list is built at once; on a miss the
     * list is built later in onGetTemplateData, so rowAdapter may still be null right after this
     * returns.
     */
    public void initData(String tempateUrl, int index, String cacheKey) {
        pageIndex = index;
        this.cacheKey = cacheKey;
        templateUrl = tempateUrl;
        if (WasuCacheModule.getInstance().getAsString(cacheKey) != null) {
            templateData = JsonUtil.fromJson(WasuCacheModule.getInstance().getAsString(cacheKey), TemplateDataModel.class);
            initRecyclerView();
        } else {
            templatePresenter.requestData(templateUrl);
        }
    }

    /**
     * 初始化轮播view
     */
    public void initRecyclerView() {
        // Without template data no header is made, and the adapter below is skipped when data or
        // body is missing, which leaves the list with no adapter.
        if (templateData.getData() != null) {
            headerView = new CarouselVideoHeaderView(context, templateData.getData().getBanner(), pageIndex, cacheKey, this);
        }
        footerView = new RecFooterView(context, this, null, pageIndex, cacheKey);

        if (templateData.getData() != null && templateData.getData().getBody() != null) {
            rowAdapter = new CarouselRowAdapter(context, templateData.getData().getBody());
            rowAdapter.setHasStableIds(true);
            rowAdapter.setHeadView(headerView);
            rowAdapter.setFooterView(footerView);
            recyclerView.setAdapter(rowAdapter);
        }
    }

    private class CarouselRowAdapter extends BasePageRecycleViewAdapter {
        private TemplateBodyBean rowBody;
        private TemplateBodyBean.RecommendRowBean currentRow;

        CarouselRowAdapter(Context context, TemplateBodyBean bodyBean) {
            super(context);
            rowBody = bodyBean;
            rowCount = rowBody.getList().size();
            // Each row is looked up under cacheKey plus its index, so key "home" and row 2 give
            // "home2"; a hit is marked loaded at once, and a miss starts a request answered in
            // onGetRowData or onGetRowOnError.
            for (int index = 0; index < rowCount; index++) {
                if (WasuCacheModule.getInstance().getAsString(cacheKey + index) != null) {
                    rowLoadState.put(index, true);
                    rowDataMap.put(index, JsonUtil.fromJson(WasuCacheModule.getInstance().getAsString(cacheKey + index), RecommendRowDataModel.class));
                } else {
                    templatePresenter.requestRowData(rowBody.getList().get(index).getJsonUrl(), index);
                }
            }
        }

        @Override
        public int getItemCount() {
            // Adds one item for each header or footer that exists: 5 rows with both give 7 items,
            // 5 rows with only one of them give 6, and no body gives 0.
            if (headView == null && footerView == null) {
                return rowBody != null ? rowCount : 0;
            } else if (headView == null) {
                return rowBody != null ? rowCount + 1 : 0;
            } else if (footerView == null) {
                return rowBody != null ? rowCount + 1 : 0;
            } else {
                return rowBody != null ? rowCount + 2 : 0;
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // 0 and 2 are the header and footer view types
            if (getItemViewType(position) == 0) {
                return;
            } else if (getItemViewType(position) == 2) {
                return;
            }
            // Header and footer positions returned above, so getRealPosition yields the row index
            // that keys both sparse arrays.
            int rowIndex = getRealPosition(holder);
            RecommendRowDataModel model = rowDataMap.get(rowIndex);
            if (model == null) {
                // Only a row whose request failed (false) is requested again; a pending row (no
                // key) waits for its callback, so rebinding does not start duplicate requests.
                if (rowLoadState.get(rowIndex) != null && !rowLoadState.get(rowIndex)) {
                    templatePresenter.requestRowData(rowBody.getList().get(rowIndex).getJsonUrl(), rowIndex);
                }
            } else {
                currentRow = rowBody.getList().get(rowIndex);

                setVisibility(holder, true);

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

                //对直播分区特殊处理分割
                if ("Live_Grid_Six".equals(currentRow.getLayout())){
                    // Rows with the Live_Grid_Six layout get getVerticalLayoutManager(6) and a
                    // CarouselAdapter built here with this view as its callback, while every other
                    // layout goes through initItemLayout; both build the item cache key from
                    // cacheKey, an underscore and the row title.
                    holder.rowRecycler.setLayoutManager(getVerticalLayoutManager(6));
                    holder.rowRecycler.setAdapter(new CarouselAdapter(mContext, model, holder.rowRecycler, pageIndex, cacheKey + "_"
                            + currentRow.getTitle(), position, rowCount, CarouselVideoView.this));
                }else {
                    initItemLayout(holder, currentRow.getLayout(), model, cacheKey + "_" + currentRow.getTitle(), position, pageIndex, rowCount);
                }
            }
        }
    }

    @Override
    public void firstRequestFocus(int direction) {
        onRequestFocusInDescendants(direction, null);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Takes over only a downward entry with no previous focus rectangle: focusing the recycler
        // fires onFocusChange, which passes focus on to the first visible row.
        if (previouslyFocusedRect == null) {
            if (direction == FOCUS_DOWN && recyclerView != null) {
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
            // Casts the context to ActivityMain; focus goes to the main tab bar and falls back to
            // the list only when the tab bar does not take it.
            if (!((ActivityMain) context).mainTabBarRequestFocus()) {
                recyclerView.requestFocus();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BackHomeEvent backHomeEvent) {
        // Does nothing before initRecyclerView has built a header, so an event that arrives before
        // the template is ignored.
        if (headerView != null) {
            scrollToTop();
            if (headerView.getmVideoView() != null) {
                headerView.getmVideoView().toggleFullScreen();
                headerView.hideVideo(true);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back on key down is consumed here and never reaches super: the list returns to the top
        // and the header video is shown again.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    scrollToTop();
                    showHeader();
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        // When a focus move is left unhandled, a search inside the list picks the next view; if it
        // finds none, the move falls through to the default handling.
        if (recyclerView != null) {
            View view = recyclerView.focusSearch(focused, direction);
            if (view != null) {
                view.requestFocus();
                return true;
            }
        } else if (headerView != null) {
            headerView.requestLayout();
            return true;
        }
        return super.dispatchUnhandledMove(focused, direction);
    }

    @Override
    protected WasuBanner getBanner() {
        return null;
    }

    @Override
    public void onGetTemplateData(TemplateDataModel templateData) {
        this.templateData = templateData;
        WasuCacheModule.getInstance().put(cacheKey, JsonUtil.toJson(templateData));
        initRecyclerView();
    }

    @Override
    public void onGetRowData(RecommendRowDataModel recommendRowDataModel, int rowIndex) {
        WasuCacheModule.getInstance().put(cacheKey + rowIndex, JsonUtil.toJson(recommendRowDataModel));
        rowLoadState.put(rowIndex, true);
        rowDataMap.put(rowIndex, recommendRowDataModel);
        // Refreshes only when every row has reported: with rowCount 3, where row 0 is cached and
        // rows 1 and 2 arrive here, the size reaches 3 on the last call. A row that succeeds after
        // an earlier failure already has a key, so the size stays 3 and the list refreshes to show
        // it.
        if (rowLoadState.size() == rowCount) {
            rowAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onGetRowOnError(int rowIndex) {
        // pending is true only for a row's first result, so a repeat failure after the retry in
        // onBindViewHolder does not refresh again; without this check the list would bind, retry
        // and fail in a loop.
        boolean pending = rowLoadState.indexOfKey(rowIndex) < 0;
        rowLoadState.put(rowIndex, false);
        if (pending && rowLoadState.size() == rowCount) {
            rowAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }

    @Override
    public void onGetPlayerDataSuccess(CarouselClassificationModel bean) {
        if (getHeaderView() != null) {
            getHeaderView().requestDataSuccess(bean);
        }
    }

    @Override
    public void onGetPlayerDateFail() {
        if (getHeaderView() != null) {
            getHeaderView().requestDataFail();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.recyclerview_container && hasFocus) {
            // When the list container itself takes focus, as after onRequestFocusInDescendants or
            // scrollToTop, focus is handed to a row, preferring the first fully visible item and
            // falling back to the first partly visible one.
            if (rowAdapter == null || rowAdapter.getItemCount() == 0) {
                return;
            }
            // 设置第一视图滚动到的位置item position
            if (recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstCompletelyVisibleItemPosition()) != null) {
                recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstCompletelyVisibleItemPosition()).itemView.requestFocus();
            } else if (recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstVisibleItemPosition()) != null) {
                recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstVisibleItemPosition()).itemView.requestFocus();
            }
        }
    }

    @Override
    public void onClick(RecommendRowDataModel.DataBean.ListBean bean, String row) {
        // Locking keeps the header shown while the list scrolls; the clicked item's JSON URL and
        // the row name go to the header.
        headerLocked = true;
        String url = bean.getJsonUrl();
        headerView.click(url, row);
    }

    @Override
    public void onScroll() {
        scrollToTop();
    }

    @Override
    public void onGetModel(String modelUrl) {
        // The result comes back through onGetPlayerDataSuccess or onGetPlayerDateFail and is
        // passed to the header if one exists.
        carouselPresenter.requserPlayerData(modelUrl);//轮播数据
    }

    /**
     * Outside full screen the header video is hidden; in full screen playback is stopped instead.
     */
    public void coverHeader() {
        if (getHeaderView() != null && getHeaderView().getmVideoView() != null) {
            if (!getHeaderView().getmVideoView().isFullScreen()) {
                getHeaderView().hideVideo(true);
            } else {
                getHeaderView().getmVideoView().stopPlayback();
            }
        }
    }

    public void hideHeader() {
        if (getHeaderView() != null && getHeaderView().getmVideoView() != null) {
            getHeaderView().hideVideo(true);
        }
    }

    public void showVideo() {
        if (getHeaderView() != null) {
            if (getHeaderView().getmVideoView() != null) {
                getHeaderView().getmVideoView().play(getHeaderView().getEnter());
                // Setting the flag off before toggling makes the toggle start from a known state,
                // whatever the video view held before.
                getHeaderView().getmVideoView().setFullScreen(false);
                getHeaderView().getmVideoView().toggleFullScreen();
            } else {
                getHeaderView().showVideo(false, 1500);
            }
        }
    }

    public void showHeader() {
        if (getHeaderView() != null) {
            getHeaderView().showVideo();
        }
    }

    public void delayShowHeader() {
        if (getHeaderView() != null) {
            getHeaderView().showVideo(false, 500);
        }
    }

    /**
     * True only when a header exists, is shown on screen and reports isCover; the same test is
     * logged before it is returned.
     */
    public boolean isShowVideo() {
        WLog.i("CarouselVideoView", "isShowVideo: " + (getHeaderView() != null && getHeaderView().isShown() && getHeaderView().isCover()));
        return getHeaderView() != null && getHeaderView().isShown() && getHeaderView().isCover();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Avoids registering twice, since the constructor has already registered before the first
        // attach.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }
}
