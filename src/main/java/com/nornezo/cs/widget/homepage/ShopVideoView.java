/*
 * A home-page channel view that shows a vertical list of recommendation rows below a header that
 * holds a banner and video player. initData takes the template from WasuCacheModule or asks the
 * template presenter for it. Both paths end in initRecyclerView, which builds the header, footer
 * and RowAdapter. The adapter's constructor fills rowLoadedFlags and rowDataCache from cached rows
 * and requests the rest. onGetRowData and onGetRowOnError record each outcome and refresh the list
 * once every row has a flag. Scrolling away from the top hides the header video, and the back key
 * returns the list to the top.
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
import com.nornezo.cs.model.CarouselClassificationModel;
import com.nornezo.cs.model.RecommendRowDataModel;
import com.nornezo.cs.model.TemplateBodyBean;
import com.nornezo.cs.model.TemplateDataModel;
import com.nornezo.cs.module.WasuCacheModule;
import com.nornezo.cs.ui.ActivityMain;
import com.nornezo.cs.utils.JsonUtil;
import com.nornezo.cs.utils.PrintUtil;
import com.nornezo.cs.viewinterface.OnCarouselCallBack;
import com.nornezo.cs.widget.RecFooterView;
import com.nornezo.cs.widget.WasuBanner;
import com.nornezo.cs.widget.adapter.layoutAdapter.BasePageRecycleViewAdapter;
import com.nornezo.cs.widget.homepage.headview.ShopVideoHeaderView;
import com.nornezo.module.log.WLog;
import com.nornezo.widgets.tools.CarouselLayoutManager;

public class ShopVideoView extends MainItemView implements View.OnFocusChangeListener, TemplateContract.TemplateView, CarouselVideoContract.CarouselVideo,OnCarouselCallBack {

    private Context context;
    private String templateUrl;                        //模板接口得url
    private TemplateDataModel templateData;           //模板接口得数据
    private int channelId;
    private String cacheKey;
    /**
     * Keyed by row index: true once row data is held, false after a failed request, and no entry
     * while a request is still pending. onBindViewHolder sends a new request only for rows marked
     * false.
     */
    private SparseArray<Boolean> rowLoadedFlags = new SparseArray<>();            //标志是否加载请求好网络  Boolean类型
    /**
     * Keyed by row index; filled from the cache in the RowAdapter constructor or from
     * onGetRowData, and read when a row is bound.
     */
    private SparseArray<RecommendRowDataModel> rowDataCache = new SparseArray<>(); // 缓存每行的数据
    private TemplateContract.TemplatePresenter templatePresenter; //模板请求类
    private CarouselVideoContract.CarouselVideoPresenter carouselPresenter;
    /**
     * Set by the RowAdapter constructor to the number of template rows; the list is refreshed only
     * when rowLoadedFlags.size() reaches it.
     */
    private int rowCount;
    private ShopVideoHeaderView headerView;
    private RecFooterView footerView;
    private RecyclerView recyclerView;
    private RowAdapter rowAdapter;
    private boolean current=true;
    private CarouselLayoutManager layoutManager;

    /**
     * Both presenters get this view as their callback, so template, row and carousel results come
     * back through the interface methods below.
     */
    public ShopVideoView(@NonNull Context context) {
        super(context);
        this.context = context;
        templatePresenter = new TemplatePresenterImpl(this);
        carouselPresenter = new CarouselVideoPresenterImpl(this);
        View view = LayoutInflater.from(context).inflate(R.layout.recyclerview_container, this);
        recyclerView = view.findViewById(R.id.recyclerview_container);
        recyclerView.setOnFocusChangeListener(this);

        layoutManager=new CarouselLayoutManager(this.context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(-1) is false only when the list is at its top, so the header
                // video is shown there and hidden on any scroll event away from it.
                if (!ShopVideoView.this.recyclerView.canScrollVertically(-1)) {
                    showHeader();
                }else {
                    hideHeader();
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });

    }

    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

    public ShopVideoHeaderView getHeaderView() {
        return headerView;
    }

    public void setHeaderView(ShopVideoHeaderView headerView) {
        this.headerView = headerView;
    }

    /**
     * A non-null jsonUrl is stored under the fixed key "okJsonUrl". If JSON is cached under
     * cacheKey, the list is built at once with no request; otherwise the result arrives later in
     * onGetTemplateData.
     */
    public void initData(String url, int channelId, String cacheKey, String jsonUrl) {
        this.channelId = channelId;
        this.cacheKey = cacheKey;
        this.templateUrl = url;
        if (jsonUrl != null) {
            WasuCacheModule.getInstance().put("okJsonUrl", jsonUrl);
        }

        String jsonStr = WasuCacheModule.getInstance().getAsString(cacheKey);

        if (jsonStr != null) {
            templateData = JsonUtil.fromJson(jsonStr, TemplateDataModel.class);
            initRecyclerView();
        } else {
            templatePresenter.requestData(url);
        }
    }

    /**
     * Needs templateData already set; if its data or body is null, nothing is built and the list
     * stays empty. Creating the RowAdapter is what starts the per-row requests.
     */
    public void initRecyclerView() {
        if (templateData.getData() != null && templateData.getData().getBody() != null) {

            headerView = new ShopVideoHeaderView(context, templateData.getData().getBanner(), channelId,cacheKey,this);
            footerView = new RecFooterView(context, this, null, channelId, cacheKey);

            rowAdapter = new RowAdapter(context, templateData.getData().getBody());
            rowAdapter.setHasStableIds(true);
            rowAdapter.setHeadView(headerView);
            rowAdapter.setFooterView(footerView);
            recyclerView.setAdapter(rowAdapter);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    PrintUtil.scrollFifthItem(layoutManager.findFirstVisibleItemPosition());
                }
            });
        }
    }

    @Override
    protected WasuBanner getBanner() {
        return null;
    }

    @Override
    public void firstRequestFocus(int direction) {
        onRequestFocusInDescendants(direction, null);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Downward focus with no previous rectangle is treated as entry from another page.
        // Focusing the container then triggers onFocusChange, which passes focus on to the first
        // visible row.
        if (previouslyFocusedRect == null && direction == View.FOCUS_DOWN) { // 自己被选中（从其他页面选中自己)
            if(recyclerView!=null){
                recyclerView.requestFocus();
                return true;
            }else {
                return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
            }
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN of the back key is consumed here; the matching ACTION_UP and all other
        // keys go to the normal dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            scrollToTop();
            showHeader();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
            // The cast requires this view to be hosted by ActivityMain. The list takes focus only
            // when the tab bar does not accept it.
            if (!((ActivityMain) context).mainTabBarRequestFocus()) {
                recyclerView.requestFocus();
            }
        }
    }

    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        if (recyclerView != null) {
            // If the list finds no next focus in that direction, the move falls through to the
            // default handling. The header branch runs only when there is no list at all.
            View nextFocus = recyclerView.focusSearch(focused, direction);
            if (nextFocus != null) {
                nextFocus.requestFocus();
                return true;
            }
        } else if (headerView != null) {
            headerView.requestLayout();
            return true;
        }
        return super.dispatchUnhandledMove(focused, direction);
    }

    @Override
    public void onGetTemplateData(TemplateDataModel data) {
        templateData = data;
        // The template JSON is cached under cacheKey with 7200 as the lifetime argument, so the
        // next initData can skip the request.
        WasuCacheModule.getInstance().put(cacheKey, JsonUtil.toJson(data), 7200);
        initRecyclerView();
    }

    @Override
    public void hideLoadingView() {

    }

    @Override
    public void onGetRowData(RecommendRowDataModel data, int position) {
        // The row cache key is cacheKey followed by the index, such as "home" + 3 → "home3", which
        // is the key the RowAdapter constructor reads. With rowCount 4, the third response does
        // not refresh the list but the fourth does. A row that later succeeds after a failure
        // keeps the size equal to rowCount, so it refreshes the list again.
        WasuCacheModule.getInstance().put(cacheKey + position, JsonUtil.toJson(data), 7200);
        rowLoadedFlags.put(position, true);
        rowDataCache.put(position, data);
        if (rowLoadedFlags.size() == rowCount) {
            rowAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(final RecommendRowDataModel.DataBean.ListBean item, final String position) {
    }

    @Override
    public void onGetRowOnError(int position) {
        // A row that already has a flag is a retry from onBindViewHolder. Not refreshing when it
        // fails again prevents a cycle of rebind, request, failure and refresh.
        boolean wasPending = rowLoadedFlags.indexOfKey(position) < 0;
        rowLoadedFlags.put(position, false);
        if (wasPending && rowLoadedFlags.size() == rowCount) {
            rowAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void onGetPlayerDataSuccess(CarouselClassificationModel data) {
        // The header exists only after initRecyclerView, so results that arrive earlier are
        // dropped.
        if(getHeaderView()!=null){
            getHeaderView().requestDataSuccess(data);
        }
    }

    @Override
    public void onGetPlayerDateFail() {
        if(getHeaderView()!=null){
            getHeaderView().requestDataFail();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // When the container itself gains focus, focus moves to the first fully visible row,
        // falling back to the first partly visible one. Nothing happens while there is no adapter
        // or no items.
        if (v.getId() == R.id.recyclerview_container && hasFocus) {
            if(rowAdapter==null){
                return;
            }

            if(rowAdapter.getItemCount()==0){
                return;
            }

            if (recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstCompletelyVisibleItemPosition())!=null){
                recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstCompletelyVisibleItemPosition()).itemView.requestFocus();
            }else {
                if (recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstVisibleItemPosition())!=null)
                {
                    recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstVisibleItemPosition()).itemView.requestFocus();
                }
            }
        }
    }

    @Override
    public void onScroll() {
        scrollToTop();
    }


    //-------------------------轮播图接口获取数据------------------------
    @Override
    public void onGetModel(String url) {
        // The header asks for carousel data through this callback; the presenter answers in
        // onGetPlayerDataSuccess or onGetPlayerDateFail.
        carouselPresenter.requserPlayerData(url);
    }

    /**
     *  隐藏playerView
     */
    public void coverHeader() {
        // Acts only when the header's video view exists; same effect as hideHeader.
        if(getHeaderView()!=null&&getHeaderView().getmVideoView()!=null){
            getHeaderView().hideVideo(true);
        }
    }

    public void hideHeader() {
        if(getHeaderView()!=null&&getHeaderView().getmVideoView()!=null){
            getHeaderView().hideVideo(true);
        }
    }

    public void showVideo(){
        if(getHeaderView()!=null){
            getHeaderView().showVideo();
        }
    };

    public void showHeader() {
        if (getHeaderView()!= null) {
            getHeaderView().showVideo();
        }
    }

    public void delayShowHeader() {
        if (getHeaderView()!= null){
            // Passes false and 1000 to the header's two-argument showVideo instead of the plain
            // showVideo used by showHeader.
            getHeaderView().showVideo(false,1000);
        }
    }


    public boolean isShowVideo(){
        WLog.i("ShopVideoView", "isShowVideo: "+(getHeaderView()!=null&&getHeaderView().isShown()&&getHeaderView().isCover()));
        // True only when the header exists, is shown and reports isCover; the log line evaluates
        // the same expression.
        return (getHeaderView()!=null&&getHeaderView().isShown()&&getHeaderView().isCover());
    }


    /**
     * Adapter positions include the header and footer; getRealPosition turns a holder's position
     * into the row index used by both SparseArrays and the template body list.
     */
    private class RowAdapter extends BasePageRecycleViewAdapter {

        private final TemplateBodyBean body;
        private TemplateBodyBean.RecommendRowBean currentRow;

        /**
         * Sets the outer rowCount, then takes each row from its cache entry or requests it. This
         * happens during construction, so requests start before any row is bound.
         */
        RowAdapter(Context context, TemplateBodyBean body) {
            super(context);
            this.body = body;
            rowCount = body.getList().size();
            for (int i = 0; i < rowCount; i++) {
                String dataStr = WasuCacheModule.getInstance().getAsString(cacheKey + i);
                if (dataStr != null) {
                    rowLoadedFlags.put(i, true);
                    rowDataCache.put(i, JsonUtil.fromJson(dataStr, RecommendRowDataModel.class));
                } else {
                    templatePresenter.requestRowData(body.getList().get(i).getJsonUrl(), i);
                }
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // 0: header, 2: footer
            if (getItemViewType(position) == 0 || getItemViewType(position) == 2) {
                return;
            }
            int realPosition = getRealPosition(holder);
            RecommendRowDataModel data = rowDataCache.get(realPosition);
            // A pending row (no flag) is left to its running request; only a row marked false is
            // requested again.
            if (data == null) {
                if (rowLoadedFlags.get(realPosition) != null && !rowLoadedFlags.get(realPosition)) {
                    templatePresenter.requestRowData(body.getList().get(realPosition).getJsonUrl(), realPosition);
                }
            } else {
                currentRow = body.getList().get(realPosition);
                // Holders are recycled, so the title and summary are hidden first and shown again
                // only when the new row has text; otherwise an old row's title could remain.
                setVisibility(holder, true);
                holder.areaName.setVisibility(View.GONE);
                if (currentRow.getTitle() != null) {
                    holder.areaName.setVisibility(View.VISIBLE);
                    holder.areaName.setText(currentRow.getTitle());
                }
                holder.topic.setVisibility(View.GONE);
                if (currentRow.getSummary() != null) {
                    holder.topic.setVisibility(View.VISIBLE);
                    holder.topic.setText(currentRow.getSummary());
                }
                // The layout key joins cacheKey and the row title with "_", for example "home" and
                // "Hot" give "home_Hot".
                initItemLayout(holder, currentRow.getLayout(), data, cacheKey + "_" + currentRow.getTitle(),
                        position, channelId, rowCount);

                // Runs after initItemLayout so the title, summary and logo stay hidden for this
                // layout even if initItemLayout showed them.
                if ("Special_Grid_Four".equals(currentRow.getLayout())) {
                    holder.areaName.setVisibility(GONE);
                    holder.topic.setVisibility(GONE);
                    holder.logo.setVisibility(GONE);
                }

            }

        }

        @Override
        public int getItemCount() {
            // Counts rowCount plus one for each header or footer view that is set, and 0 when
            // there is no body. For example, 5 rows with both set gives 7.
            return headView == null && footerView == null ? (body != null ? rowCount : 0) :
                    headView == null ? (body != null ? rowCount + 1 : 0) :
                            footerView == null ? (body != null ? rowCount + 1 : 0) : (body != null ? rowCount + 2 : 0);
        }
    }
}
