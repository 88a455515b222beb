/*
 * Shows a vertical list of template rows with an optional banner header and footer: the template
 * comes from the cache under cacheKey or from the presenter, then each row's content is loaded by
 * position, cache first. initData must be called first; it leads to initRecyclerView, whose
 * adapter constructor starts the row loads and marks rows laid out as Special_Recommend as
 * answered without a request. The presenter's callbacks fill and cache the shared rowData and
 * rowLoaded maps and redraw the list once every row has answered, while binding retries rows that
 * failed. Focus entering the view goes to the RecyclerView and then on to a visible row.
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
import com.nornezo.cs.widget.homepage.headview.SingleTemplateHeaderView;
import com.nornezo.widgets.tools.MiddleLayoutManager;

public class SingleTemplateView extends MainItemView implements View.OnFocusChangeListener,TemplateContract.TemplateView {

    /**
     * Header and footer are made together and only when the template has a banner, so without one
     * the list has neither slot.
     */
    private SingleTemplateHeaderView headerView;
    private RecFooterView footerView;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private Context context;
    private TemplateContract.TemplatePresenter presenter;
    private TemplateDataModel templateData;
    private SingleTemplateRowAdapter adapter;

    private String dataUrl;
    private int index;
    private String cacheKey;

    /**
     * Body position of the Special_Recommend row, or -1 if there is none; with several such rows
     * the last one is kept. Binding lets this row through even when it has no data.
     */
    private int specialRowIndex = -1;

    /**
     * TRUE for a row with data (from the cache, a callback or the Special_Recommend mark), FALSE
     * after a failed request; a position missing here is still waiting. Its size against rowCount
     * triggers the full redraw.
     */
    private SparseArray<Boolean> rowLoaded = new SparseArray<>();
    /**
     * Parsed row content keyed by body position, filled by loadRow from the cache or by
     * onGetRowData.
     */
    private SparseArray<RecommendRowDataModel> rowData = new SparseArray<>();
    /**
     * Number of row descriptors in the body, set by the adapter constructor; 0 until a body
     * arrives.
     */
    private int rowCount;

    public SingleTemplateView(@NonNull Context context) {
        super(context);
        this.context = context;
        initView();
    }


    public SingleTemplateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public SingleTemplateView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public void initView(){
        recyclerView = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.recyclerview_container,this).findViewById(R.id.recyclerview_container);
        recyclerView.setOnFocusChangeListener(this);
        // MiddleLayoutManager drives the scrolling here; the presenter is made at the end of
        // initView, so every constructor gets one after the view exists.
        layoutManager = new MiddleLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        presenter = new TemplatePresenterImpl(this);
    }

    public void initData(String dataUrl,int index,String cacheKey){
        this.index = index;
        this.cacheKey = cacheKey;
        this.dataUrl = dataUrl;
        // A cached template is parsed and shown at once; otherwise the presenter loads dataUrl and
        // onGetTemplateData continues the same path.
        if (WasuCacheModule.getInstance().getAsString(cacheKey)!=null){
            templateData = JsonUtil.fromJson(WasuCacheModule.getInstance().getAsString(cacheKey),TemplateDataModel.class);
            initRecyclerView();
        }else {
            presenter.requestData(dataUrl);
        }
    }

    public void initRecyclerView(){
        if(templateData.getData()!=null&&templateData.getData().getBanner()!=null){
            headerView = new SingleTemplateHeaderView(context,templateData.getData().getBanner(),index,cacheKey);
            // The footer gets no title and depends on the banner check as well.
            footerView = new RecFooterView(context, this, null, index, cacheKey);
        }

        if(templateData.getData() != null&&templateData.getData().getBody() != null){
            // The constructor sets rowCount, marks special rows and reads cached rows
            // synchronously, so cached rows are already in rowData when setAdapter binds the first
            // items.
            adapter = new SingleTemplateRowAdapter(templateData.getData().getBody(),context);
            adapter.setHasStableIds(true);

            if (headerView!=null){
                adapter.setHeadView(headerView);
            }
            if (footerView!=null){
                adapter.setFooterView(footerView);
            }
            recyclerView.setAdapter(adapter);

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Reports the first visible adapter position on each scroll step, header and
                    // footer included.
                    PrintUtil.scrollFifthItem(layoutManager.findFirstVisibleItemPosition());
                }
            });
        }
    }



    @Override
    public void firstRequestFocus(int firstRequestFocus) {
        // Passing a null rect with FOCUS_DOWN sends focus straight to the list.
        onRequestFocusInDescendants(firstRequestFocus,null);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Fresh downward entry goes to the RecyclerView, whose focus listener then chooses a row;
        // other entries use the normal descendant search.
        if (previouslyFocusedRect == null && direction == FOCUS_DOWN){
            if (recyclerView != null){
                recyclerView.requestFocus();
                return true;
            }
            return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
        }else {
            return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
        }
    }



    @Override
    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
            // Needs an ActivityMain context for the cast; if the tab bar declines focus, the list
            // keeps it.
            if (!((ActivityMain) context).mainTabBarRequestFocus()) {
                recyclerView.requestFocus();
            }
        }
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is taken on key-down to scroll to the top; its key-up continues through normal
        // dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            scrollToTop();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }


    @Override
    public void onGetTemplateData(TemplateDataModel templateData) {
        this.templateData = templateData;
        // Caches the template JSON under cacheKey with the lifetime value 7200 before building the
        // list.
        WasuCacheModule.getInstance().put(cacheKey,JsonUtil.toJson(templateData),7200);
        initRecyclerView();
    }

    @Override
    public void onGetRowData(RecommendRowDataModel dataModel, int positon) {
        // Each successful row is cached as JSON under cacheKey plus position with the lifetime
        // value 7200, which loadRow reads on the next build.
        WasuCacheModule.getInstance().put(cacheKey+positon,JsonUtil.toJson(dataModel),7200);
        rowLoaded.put(positon, Boolean.TRUE);
        rowData.put(positon,dataModel);
        // Redraws once every position has an answer. Example: 5 rows with one Special_Recommend
        // mark and two cached rows start at size 3; two callbacks bring it to 5 and the list
        // rebinds. A retried row that later succeeds redraws again, since the size stays 5.
        if (rowLoaded.size()==rowCount){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onGetRowOnError(int position) {
        // An error counts as an answer for the size check, but only the first answer for a
        // position can redraw, so repeated failures of a row retried during binding do not redraw
        // each time.
        boolean firstAnswer = rowLoaded.indexOfKey(position) < 0;
        rowLoaded.put(position, Boolean.FALSE);
        if (firstAnswer && rowLoaded.size()==rowCount){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Only focus landing on the RecyclerView itself is handed on, and only when there are
        // items.
        if (view.getId() == R.id.recyclerview_container && hasFocus) {
            if (adapter == null || adapter.getItemCount() == 0) {
                return;
            }
            // A null holder means the first visible position is not laid out, so focus stays on
            // the list.
            if (recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstVisibleItemPosition())!=null){
                // At the bottom, with the last two items fully visible, the second-to-last gets
                // focus. Example: with 7 items, items 5 and 6 fully visible give focus to 5.
                if (layoutManager.findFirstCompletelyVisibleItemPosition()==(adapter.getItemCount()-2)
                        &&layoutManager.findLastCompletelyVisibleItemPosition()==adapter.getItemCount()-1){
                    recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstCompletelyVisibleItemPosition()).itemView.requestFocus();
                }else {
                    // The first visible item gets focus unless its bottom edge sits within 2 px of
                    // the list top; then the next item takes it.
                    if ((recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstVisibleItemPosition()).itemView.getBottom()>2)){
                        recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstVisibleItemPosition()).itemView.requestFocus();
                    }else {
                        recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstVisibleItemPosition()+1).itemView.requestFocus();
                    }
                }
            }
        }
    }

    @Override
    protected WasuBanner getBanner() {
        return null;
    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }


    /**
     * Binds body rows between the optional header and footer, turning each holder back into a body
     * position with getRealPosition.
     */
    private class SingleTemplateRowAdapter extends BasePageRecycleViewAdapter{
        private TemplateBodyBean body;
        private TemplateBodyBean.RecommendRowBean currentRow;

        SingleTemplateRowAdapter(TemplateBodyBean body,Context context) {
            super(context);
            this.body = body;
            // The constructor sets the outer rowCount that the callbacks compare against.
            rowCount = body.getList().size();
            for (int i = 0;i<rowCount;i++){

                String layout = body.getList().get(i).getLayout();
                // Special_Recommend 行不请求数据，直接标记为已加载
                if ("Special_Recommend".equals(layout)) {
                    specialRowIndex = i;
                    rowLoaded.put(i,true);
                } else {
                    loadRow(i);
                }
            }

        }


        private void loadRow(int position){
            // A cached row counts as answered at once, so rows that never reach the presenter
            // still add to the size check.
            if (WasuCacheModule.getInstance().getAsString(cacheKey+position)!=null) {
                rowLoaded.put(position, Boolean.TRUE);
                rowData.put(position,JsonUtil.fromJson(WasuCacheModule.getInstance().getAsString(cacheKey + position), RecommendRowDataModel.class));
            }else {
                // Asks the presenter for the row's jsonUrl; the answer comes back with the same
                // position.
                presenter.requestRowData(body.getList().get(position).getJsonUrl(),position);
            }
        }


        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            // 0: header, 2: footer
            if (getItemViewType(position)==0||getItemViewType(position)==2) {
                return;
            } else {

                int realPosition = getRealPosition(holder);

                // rowData is keyed by body position, so realPosition is used, not the adapter
                // position.
                RecommendRowDataModel dataModel = rowData.get(realPosition);

                // A normal row without data is retried only when its last answer was a failure; a
                // row still waiting, with no entry, is left for the next redraw.
                if (dataModel==null && realPosition != specialRowIndex){
                    if (rowLoaded.get(realPosition)!=null&&!rowLoaded.get(realPosition)){
                        loadRow(realPosition);
                    }


                }else {
                    // Reached by rows with data and by the Special_Recommend row; a null or empty
                    // model, which that row has unless rowData holds one, hides the row.
                    currentRow = body.getList().get(realPosition);
                    if (dataModel == null || dataModel.getData() == null || dataModel.getData().getList() == null || dataModel.getData().getList().size() == 0) {
                        setVisibility(holder, false);
                    } else {
                        setVisibility(holder, true);
                        // The per-row key joins cacheKey, an underscore and the row title;
                        // position is the adapter position.
                        initItemLayout(holder, currentRow.getLayout(), dataModel, cacheKey + "_" + currentRow.getTitle(), position, index, rowCount);
                        // Resetting both text views to GONE first keeps a recycled holder from
                        // showing the previous row's title or summary.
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

                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            // One extra slot each for header and footer. Example: rowCount 4 with both gives 6;
            // with no banner neither is set and the count is 4; a null body gives 0.
            if(headView != null || footerView != null){
                return headView == null ? (body==null?0:rowCount+1) : (footerView == null ? (body==null?0:rowCount+1) : (body==null?0:rowCount+2));
            }
            return body==null?0:rowCount;
        }



    }
}
