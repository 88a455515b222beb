/*
 * Builds the recommendation tab as a vertical list of rows, with a video header above and a footer
 * below, from a template loaded from the cache or the template presenter, just as initData and
 * onGetTemplateData do here. A body row whose layout is "Special_Recommend" on a device whose
 * model is not "we30s" becomes the big-data row. It is filled from recommendPresenter's
 * onGetBigData instead of a row request. rowLoadState records each row as loaded or failed, and
 * the list refreshes once every row has a state. Scrolling back to the top shows the header video,
 * and scrolling away hides it.
 */
package com.nornezo.cs.widget.homepage;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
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
import com.nornezo.cs.business.recomend.RecommendContract;
import com.nornezo.cs.business.recomend.RecommendPresenterImpl;
import com.nornezo.cs.model.RecommendRowDataModel;
import com.nornezo.cs.model.TemplateBodyBean;
import com.nornezo.cs.model.TemplateDataModel;
import com.nornezo.cs.module.WasuCacheModule;
import com.nornezo.cs.mvp.model.AssetsDataModel;
import com.nornezo.cs.ui.ActivityMain;
import com.nornezo.cs.utils.JsonUtil;
import com.nornezo.cs.utils.PrintUtil;
import com.nornezo.cs.widget.RecFooterView;
import com.nornezo.cs.widget.WasuBanner;
import com.nornezo.cs.widget.adapter.layoutAdapter.BasePageRecycleViewAdapter;
import com.nornezo.cs.widget.adapter.layoutAdapter.BigDataVerticalItemAdapter;
import com.nornezo.cs.widget.homepage.headview.RecommendHeaderViewNew;
import com.nornezo.module.log.WLog;
import com.nornezo.widgets.tools.HeaderLinearLayoutManager;

import java.util.List;

public class RecommendView extends MainItemView implements View.OnFocusChangeListener, TemplateContract.TemplateView, RecommendContract.RecommendView {

    private RecommendRowAdapter contentAdapter;
    private RecommendContract.RecommendPresenter recommendPresenter;
    private TemplateContract.TemplatePresenter templatePresenter;

    private RecommendHeaderViewNew headerView;
    private RecFooterView footerView;

    private RecyclerView recyclerView;
    private HeaderLinearLayoutManager layoutManager;
    /**
     * Kept for inflating, for building the header, footer and adapter, and for the ActivityMain
     * cast in scrollToTop.
     */
    private Context context;

    private TemplateDataModel templateData;

    private List<AssetsDataModel> bigData;
    private String templateId;
    private int rowCount;
    private int channelPosition;
    private String cacheKey;
    /**
     * Body index of the big-data row, or -1 when the template has none; if several rows match, the
     * last one wins.
     */
    private int bigDataRowIndex = -1;
    private SparseArray<RecommendRowDataModel> rowDataCache = new SparseArray<>();
    /**
     * Per row: true when loaded from the cache or an answer, or when it is the big-data row; false
     * when its request failed; no entry while the request is still pending.
     */
    private SparseArray<Boolean> rowLoadState = new SparseArray<>();


    public RecommendView(Context context) {
        super(context);
        this.context = context;
        initView();

    }

    public RecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public RecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflating with this view as the root attaches the layout to this view.
        View containerView = LayoutInflater.from(context).inflate(R.layout.recyclerview_container, this);
        recyclerView = (RecyclerView) containerView.findViewById(R.id.recyclerview_container);
        recyclerView.setOnFocusChangeListener(this);
        //设置整体容器
        layoutManager = new HeaderLinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        //固定 item 大小，提高性能
        recyclerView.setHasFixedSize(true);
        //去掉默认notifydatachange更新动画
        recyclerView.setItemAnimator(null);

        // Both presenters send their answers back to this view through the contract callbacks
        // below.
        recommendPresenter = new RecommendPresenterImpl(this);
        templatePresenter = new TemplatePresenterImpl(this);
    }

    public void initData(String templateId, int channelPosition, String cacheKey) {
        this.channelPosition = channelPosition;
        this.cacheKey = cacheKey;
        this.templateId = templateId;

        // A cached template builds the list at once; otherwise the list stays empty until
        // onGetTemplateData arrives.
        if (WasuCacheModule.getInstance().getAsString(cacheKey) != null) {
            templateData = JsonUtil.fromJson(WasuCacheModule.getInstance().getAsString(cacheKey), TemplateDataModel.class);
            initRecyclerView();
        } else {
            templatePresenter.requestData(templateId);
        }
    }

    public void initRecyclerView() {
        // Without a template or its data, no header, footer or adapter is built.
        if (templateData == null || templateData.getData() == null) {
            return;
        }

        headerView = new RecommendHeaderViewNew(context, templateData.getData().getBanner(), channelPosition, cacheKey, recyclerView);
        footerView = new RecFooterView(context, this, null, channelPosition, cacheKey);
        contentAdapter = new RecommendRowAdapter(context, templateData.getData().getBody());
        contentAdapter.setHasStableIds(true);
        contentAdapter.setHeadView(headerView);
        contentAdapter.setFooterView(footerView);

        recyclerView.setAdapter(contentAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(-1) is false once the list is at its top, so the header
                // video is shown there and hidden without animation anywhere else.
                if (!RecommendView.this.recyclerView.canScrollVertically(-1)) {
                    //回顶部显示顶部视频
                    showVideo();
                } else {
                    hideVideo(false);
                }
                PrintUtil.scrollFifthItem(layoutManager.findFirstVisibleItemPosition());
            }
        });

    }


    @Override
    public WasuBanner getBanner() {
        // Both branches return null, so pauseScroll and startScroll find no banner here.
        if (headerView == null)
            return null;
        else
            return  null;
    }


    @Override
    public void firstRequestFocus(int direction) {
        onRequestFocusInDescendants(direction, null);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {

        // On first entry from above, the list takes focus directly; the header is not tried first.
        if (null == previouslyFocusedRect &&  direction == View.FOCUS_DOWN){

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

            // Focus goes to the main tab bar, and the list takes it only when the activity reports
            // the tab bar did not.
            if (!((ActivityMain) context).mainTabBarRequestFocus()) {
                recyclerView.requestFocus();
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // 将触发点放至顶部
            scrollToTop();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        if (recyclerView != null) {
            // A target found inside the list takes focus and the move is consumed. With no list
            // but a header, the header is laid out again and the move is still consumed.
            View nextFocus = recyclerView.focusSearch(focused, direction);
            if (nextFocus != null) {
                nextFocus.requestFocus();
                return true;
            }
        } else if(headerView != null){
            headerView.requestLayout();
            return true;
        }

        return super.dispatchUnhandledMove(focused, direction);
    }


    @Override
    public void onGetBanner() {

    }


    @Override
    public void onGetBigData(List<AssetsDataModel> data) {
        WLog.d("RecommendView","ongetbigdata");
        // A null or empty result is ignored and any earlier bigData is kept. The row is redrawn
        // only when the template has a big-data row.
        if (data != null && data.size() > 0) {
            bigData = data;
            if (bigDataRowIndex != -1) {
                // The adapter always has a header view set, so the row sits one position lower.
                contentAdapter.notifyItemChanged(bigDataRowIndex + 1);
            }
        }

    }

    @Override
    public void onGetTemplateData(TemplateDataModel data) {
        templateData = data;
        // Cached under cacheKey with a lifetime argument of 60 * 60 * 2 = 7200.
        WasuCacheModule.getInstance().put(cacheKey, JsonUtil.toJson(data), 60 * 60 * 2);
        initRecyclerView();
    }

    @Override
    public void onGetRowData(RecommendRowDataModel rowDataModel, int position) {
        // Cached under cacheKey followed by the row index, the key that loadRowData reads.
        WasuCacheModule.getInstance().put(cacheKey + position, JsonUtil.toJson(rowDataModel), 60 * 60 * 2);
        initRowData(rowDataModel, position);
    }

    public void initRowData(RecommendRowDataModel rowDataModel, int position){
        // rowLoadState also holds the big-data row, marked at construction. Rows read from cache
        // in loadRowData add their entry there.
        rowLoadState.put(position, true);
        rowDataCache.put(position, rowDataModel);
        // The whole list refreshes when every row has a state entry. A first failure recorded by
        // onGetRowOnError also refreshes when it completes the count.
        if (rowLoadState.size() == rowCount){
            contentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onGetRowOnError(int rowIndex) {
        // Example: rowCount 3, rows 0 and 1 are true, and row 2 fails for the first time; the size
        // reaches 3 and the list refreshes. A later failure of a retry for row 2 only stores false
        // again.
        boolean firstResult = rowLoadState.indexOfKey(rowIndex) < 0;
        rowLoadState.put(rowIndex, false);
        if (firstResult && rowLoadState.size() == rowCount) {
            contentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        if (view.getId() == R.id.recyclerview_container && b) {
            if (contentAdapter == null || contentAdapter.getItemCount() == 0) {
                return;
            }
            if (recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstVisibleItemPosition()) != null) {
                if (layoutManager.findFirstCompletelyVisibleItemPosition() == contentAdapter.getItemCount() - 2 && layoutManager.findLastCompletelyVisibleItemPosition() == contentAdapter.getItemCount() - 1) {
                    recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstCompletelyVisibleItemPosition()).itemView.requestFocus();
                } else if (recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstVisibleItemPosition()).itemView.getBottom() > 2) {
                    recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstVisibleItemPosition()).itemView.requestFocus();
                } else {
                    recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstVisibleItemPosition() + 1).itemView.requestFocus();
                }
            }
        }
    }

    @Override
    public void hideLoadingView() {
    }


    @Override
    public void showLoadingView() {
    }

    /**
     * These header calls do nothing until initRecyclerView has built the header.
     */
    public void refresh() {
        if (headerView != null) {
            headerView.refresh();
        }
    }

    public void hideVideo(boolean animation) {
        if (headerView != null) {
            headerView.hideVideo(animation);
        }
    }

    public void showVideo() {
        if (headerView != null) {
            headerView.showVideo();
        }
    }

    /**
     * Passes 5000 to the header's delayed video show.
     */
    public void delayShowHeader() {
        if (headerView != null) {
            headerView.showVideo(5000);
        }
    }


    /**
     * Binds template rows between the header and the footer; the big-data row is filled from
     * bigData instead of rowDataCache.
     */
    private class RecommendRowAdapter extends BasePageRecycleViewAdapter {

        private TemplateBodyBean.RecommendRowBean currentRow;
        private TemplateBodyBean templateBody;

        private RecommendRowAdapter(Context context, TemplateBodyBean templateBody) {
            super(context);
            this.templateBody = templateBody;
            rowCount = templateBody.getList().size();

            for (int i = 0; i < rowCount; i++) {
                // The big-data row records its index, requests big data and is marked true at
                // once, so it never waits for a row answer; every other row loads normally.
                if ("Special_Recommend".equals(templateBody.getList().get(i).getLayout())
                && !"we30s".equals(Build.MODEL)){
                    bigDataRowIndex = i;
                    recommendPresenter.getBigData();
                    rowLoadState.put(i, true);
                }else {
                    loadRowData(i);
                }
            }
        }

        private void loadRowData(int i) {
            // A cache hit marks the row true without a refresh, because the data is ready for the
            // first bind.
            if (WasuCacheModule.getInstance().getAsString(cacheKey + i) != null) {
                rowDataCache.put(i, JsonUtil.fromJson(WasuCacheModule.getInstance().getAsString(cacheKey + i), RecommendRowDataModel.class));
                rowLoadState.put(i, true);
            } else {
                templatePresenter.requestRowData(templateBody.getList().get(i).getJsonUrl(), i);
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // skip header and footer
            if (getItemViewType(position) == 0 || getItemViewType(position) == 2) {
                return;
            }

            int realPosition = getRealPosition(holder);

            RecommendRowDataModel rowDataModel = rowDataCache.get(realPosition);
            // A row that is not the big-data row and has no data is skipped while it is pending
            // (no entry) or marked true. After a failure (false), binding retries the load. A
            // cache hit then stores the data at once, while a request waits for its answer.
            if (rowDataModel == null && realPosition != bigDataRowIndex) {
                if (rowLoadState.get(realPosition) == null || rowLoadState.get(realPosition)) {
                    return;
                } else {
                    loadRowData(realPosition);
                }
            } else {
                // Reached when the row has data, or when it is the big-data row.
                currentRow = templateBody.getList().get(realPosition);
                setVisibility(holder, true);
                setVisibility(holder, true);
                if ("Special_Recommend".equals(currentRow.getLayout())) {
                    if (!"we30s".equals(Build.MODEL)) {
                        // Big data has not arrived yet, so it is requested again. onGetBigData
                        // then redraws this row with notifyItemChanged.
                        if (bigData == null) {
                            recommendPresenter.getBigData();
                            return;
                        }

                        // Six or fewer items hide the row; for example, 6 hides it and 7 shows it.
                        if (bigData.size() <= 6) {
                            setVisibility(holder, false);
                            WLog.d("RecommendView", "skip layout item:大数据推荐");
                            return;
                        }

                        WLog.d("RecommendView", "onlayout 大数据推荐");
                        holder.rowRecycler.setLayoutManager(getVerticalLayoutManager(6));
                        // The inner adapter gets the key cacheKey plus "_" plus the title, the
                        // same form used for other rows.
                        holder.rowRecycler.setAdapter(new BigDataVerticalItemAdapter(mContext, bigData, holder.rowRecycler,channelPosition,cacheKey + "_" + currentRow.getTitle(), position,rowCount));
                    } else {
                        WLog.d("RecommendView", "skip layout item:大数据推荐");
                        setVisibility(holder, false);
                    }

                } else {
                    initItemLayout(holder, currentRow.getLayout(), rowDataModel, cacheKey + "_" + currentRow.getTitle(), position,channelPosition ,rowCount);
                }

                // Both branches set visibility, so a recycled holder never keeps an earlier row's
                // title or summary.
                if (currentRow.getTitle() != null) {
                    holder.areaName.setVisibility(VISIBLE);
                    holder.areaName.setText(currentRow.getTitle());
                } else {
                    holder.areaName.setVisibility(GONE);
                }
                if (currentRow.getSummary() != null) {
                    holder.topic.setVisibility(VISIBLE);
                    holder.topic.setText(currentRow.getSummary());
                } else {
                    holder.topic.setVisibility(GONE);
                }
            }


        }


        @Override
        public int getItemCount() {
            // Rows plus one position each for a header and a footer when they are set; for
            // example, 4 rows with both give 6. Without a templateBody the count is 0.
            if (headView == null && footerView == null) {
                return templateBody != null ? rowCount : 0;
            } else if (headView == null) {
                return templateBody != null ? rowCount + 1 : 0;
            } else if (footerView == null) {
                return templateBody != null ? rowCount + 1 : 0;
            } else {
                return templateBody != null ? rowCount + 2 : 0;
            }
        }
    }

}
