/*
 * Builds a vertical, key-navigated list of content rows, with a banner header above and a footer
 * below, from the template named by templateId. initData must run first. It takes the template
 * from WasuCacheModule under cacheKey, or asks the template presenter, whose onGetTemplateData
 * answer is cached and then turned into the list by initRecycleView. The inner adapter's
 * constructor sets rowCount and starts a load for every row. Each row answer or error goes through
 * initRowData, which fills rowDataCache and refreshes the list once every row has an entry. The
 * remaining overrides move focus between the header, the rows and the main tab bar.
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
import com.nornezo.cs.widget.homepage.headview.LongVideoHeaderView;
import com.nornezo.util.StringUtils;
import com.nornezo.widgets.tools.HeaderLinearLayoutManager;

/**
 * 长视频模板
 */
public class LongVideoModelView extends MainItemView implements View.OnFocusChangeListener, TemplateContract.TemplateView {


    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    private LongVideoHeaderView headerView;
    private RecFooterView footerView;

    private TemplateContract.TemplatePresenter templatePresenter;
    private TemplateDataModel templateData;
    private LongVideoRowAdapter adapter;
    private String templateId;

    private View containerView;
    /**
     * Passed unchanged to the header, the footer and every row layout.
     */
    private int channelPosition;
    /**
     * Number of body rows, set by the adapter constructor; initRowData compares the size of
     * rowDataCache against it to decide when to refresh.
     */
    private int rowCount;
    /**
     * The template is cached under this key and row i under this key followed by i, so the key
     * "home" stores row 3 under "home3".
     */
    private String cacheKey;
    private String categoryName;
    private boolean showFooter;

    /**
     * Maps row index to its loaded model, filled either from the cache or from presenter answers;
     * a missing key means that row has not arrived yet.
     */
    private SparseArray<RecommendRowDataModel> rowDataCache = new SparseArray<>();

    public LongVideoModelView(Context context) {
        super(context);
        initView();
    }

    public LongVideoModelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LongVideoModelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void initView() {
        // Inflating with this view as the root attaches the layout to it and returns this view, so
        // containerView is the view itself.
        containerView = LayoutInflater.from(getContext()).inflate(R.layout.recyclerview_container, this);
        recyclerView = (RecyclerView) containerView.findViewById(R.id.recyclerview_container);
        recyclerView.setOnFocusChangeListener(this);
        layoutManager = new HeaderLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // With no item animator, notifyDataSetChanged redraws rows without the default change
        // animation.
        recyclerView.setItemAnimator(null);
        // The presenter reports back through onGetTemplateData, onGetRowData and onGetRowOnError
        // on this view.
        templatePresenter = new TemplatePresenterImpl(this);
    }

    public void initData(String templateId, int channelPosition, String cacheKey, String categoryName, boolean showFooter) {
        this.channelPosition = channelPosition;
        this.cacheKey = cacheKey;
        this.templateId = templateId;
        this.categoryName = categoryName;
        this.showFooter = showFooter;

        // A cached template builds the list at once; otherwise the list stays empty until
        // onGetTemplateData arrives.
        if (WasuCacheModule.getInstance().getAsString(cacheKey) != null) {
            templateData = JsonUtil.fromJson(WasuCacheModule.getInstance().getAsString(cacheKey), TemplateDataModel.class);
            initRecycleView();
        } else {
            templatePresenter.requestData(templateId);
        }
    }

    /**
     * Expects templateData and its data to be set. Creating the adapter is what starts loading
     * every row, so the header, footer and adapter must be built in this order before setAdapter.
     */
    public void initRecycleView() {
        headerView = new LongVideoHeaderView(getContext(), templateData.getData().getBanner(), channelPosition, cacheKey);
        footerView = new RecFooterView(getContext(), this, categoryName, channelPosition, cacheKey, showFooter);
        adapter = new LongVideoRowAdapter(getContext(), templateData.getData().getBody());
        adapter.setHasStableIds(true);
        adapter.setHeadView(headerView);
        adapter.setFooterView(footerView);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Reports the first visible adapter position to PrintUtil.scrollFifthItem on every
                // scroll step.
                PrintUtil.scrollFifthItem(layoutManager.findFirstVisibleItemPosition());
            }
        });

    }


    @Override
    public void firstRequestFocus(int direction) {
        // A null rect makes onRequestFocusInDescendants take its first-entry branch when direction
        // is FOCUS_DOWN.
        onRequestFocusInDescendants(direction, null);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // When focus enters from above with no earlier focus rect, the header takes it first and
        // the list second; every other case uses the default FrameLayout search.
        if (null == previouslyFocusedRect &&  direction == View.FOCUS_DOWN){
            if (headerView != null) {
                headerView.requestFocus();
                return true;
            } else if(recyclerView != null){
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
            // After jumping to position 0, focus goes to the main tab bar, and the list takes it
            // only when the activity reports the tab bar did not. The cast requires this view to
            // live in ActivityMain.
            if (!((ActivityMain) getContext()).mainTabBarRequestFocus()) {
                recyclerView.requestFocus();
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of BACK is consumed; the matching key-up still reaches super.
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
            // The search starts from the list, so the next target is chosen by the list's own
            // focus logic. The list is redrawn either way, and the result always comes from super.
            View nextFocus = recyclerView.focusSearch(focused, direction);
            if (nextFocus != null) {
                nextFocus.requestFocus();
            }
            recyclerView.postInvalidate();
        }
        return super.dispatchUnhandledMove(focused, direction);
    }

    @Override
    public void onGetTemplateData(TemplateDataModel data) {
        templateData = data;
        // Stores the template under cacheKey with a lifetime argument of 60 * 60 * 2 = 7200, so a
        // later initData with the same key skips the request.
        WasuCacheModule.getInstance().put(cacheKey, JsonUtil.toJson(data), 60 * 60 * 2);
        initRecycleView();
    }

    @Override
    public void onGetRowData(RecommendRowDataModel rowDataModel, int position) {
        // Caches the row under cacheKey plus its index with the same lifetime; for example "home"
        // and 2 give "home2", the key that loadRowData reads.
        WasuCacheModule.getInstance().put(cacheKey + position, JsonUtil.toJson(rowDataModel), 60 * 60 * 2);
        initRowData(rowDataModel, position);
    }

    /**
     * Because containerView is this view, the refresh happens only while the view is VISIBLE.
     * Example: rowCount 4, rows 0 and 1 come from the cache at construction, then answers arrive
     * for rows 2 and 3; the second answer makes the size 4 and triggers the refresh. A repeated
     * answer for the same index does not change the size.
     */
    public void initRowData(RecommendRowDataModel rowDataModel, int position){
        rowDataCache.put(position, rowDataModel);
        if (containerView.getVisibility() == VISIBLE && rowDataCache.size() == rowCount){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public WasuBanner getBanner() {
        // Always null, so pauseScroll and startScroll do nothing for this view.
        return null;
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        // When the list itself gains focus, focus is passed on to one of its rows.
        if (view.getId() == R.id.recyclerview_container && b) {
            if (adapter == null || adapter.getItemCount() == 0) {
                return;
            }
            if (recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstVisibleItemPosition()) != null) {
                // Example: 7 items (header at 0, rows 1 to 5, footer at 6). If 5 and 6 are the
                // first and last fully visible positions, the list is at its bottom and the last
                // row, position 5, takes focus.
                if (layoutManager.findFirstCompletelyVisibleItemPosition() == adapter.getItemCount() - 2 && layoutManager.findLastCompletelyVisibleItemPosition() == adapter.getItemCount() - 1) {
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
    public void onGetRowOnError(int rowIndex) {
        // A failed row still gets a model, parsed from an empty JSON object, so it counts toward
        // rowCount and can complete the refresh. The bind step hides a row whose model has no data
        // list.
        initRowData(JsonUtil.fromJson("{}", RecommendRowDataModel.class), rowIndex);
    }

    @Override
    public void showLoadingView() {

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }


    /**
     * Binds template body rows between the header and the footer, taking each row index from
     * getRealPosition.
     */
    private class LongVideoRowAdapter extends BasePageRecycleViewAdapter {

        private final TemplateBodyBean templateBody;
        private TemplateBodyBean.RecommendRowBean currentRow;

        LongVideoRowAdapter(Context context, TemplateBodyBean templateBody) {
            super(context);
            this.templateBody = templateBody;
            // Sets the outer rowCount before any load starts, since initRowData compares against
            // it.
            rowCount = templateBody.getList().size();


            // Runs inside the constructor, before setAdapter. Cache hits therefore fill
            // rowDataCache at once, and the other rows wait for presenter answers.
            for (int i = 0; i < rowCount; i++) {
                loadRowData(i);
            }
        }

        private void loadRowData(int i) {
            // A cache hit goes straight into rowDataCache without initRowData, so it causes no
            // refresh; the data is simply ready for the first bind.
            if (WasuCacheModule.getInstance().getAsString(cacheKey + i) != null) {
                rowDataCache.put(i, JsonUtil.fromJson(WasuCacheModule.getInstance().getAsString(cacheKey + i), RecommendRowDataModel.class));
            } else {
                templatePresenter.requestRowData(templateBody.getList().get(i).getJsonUrl(), i);
            }
        }


        @Override
        public int getItemCount() {
            // Rows plus one position each for a header and a footer when they are set; for
            // example, 5 rows with both give 7. Without a templateBody the count is 0.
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

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // skip header and footer
            if (getItemViewType(position) == 0 || getItemViewType(position) == 2) {
                return;
            }


            int realPosition = getRealPosition(holder);

            // A row with no data is requested again, from the cache or the presenter, and its
            // holder is left as it is. It is drawn when the refresh in initRowData rebinds it.
            if (rowDataCache.get(realPosition) == null) {
                    loadRowData(realPosition);
            } else {


                //空数据设置高度为0
                RecommendRowDataModel rowDataModel = rowDataCache.get(realPosition);
                if (rowDataModel.getData() == null || rowDataModel.getData().getList() == null || rowDataModel.getData().getList().size() == 0) {
                    setVisibility(holder, false);
                    return;
                }
                setVisibility(holder, true);
                currentRow = templateBody.getList().get(realPosition);
                // The row layout gets the key cacheKey plus "_" plus the title, for example
                // "home_Movies", along with the adapter position and rowCount.
                initItemLayout(holder, currentRow.getLayout(), rowDataModel, cacheKey + "_" + currentRow.getTitle(), position,channelPosition,rowCount);

                // Each optional view is hidden before it is shown, so a recycled holder does not
                // keep an earlier row's title, summary or logo.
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
}
