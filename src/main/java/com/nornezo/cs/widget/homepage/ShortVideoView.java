/*
 * Shows a vertical list of recommendation rows: a template (banner plus a list of row descriptors)
 * comes from the cache under cacheKey or from the presenter, and then each row's content is loaded
 * by its position, cache first. initData must run before anything fills the list; it leads to
 * initRecycleView, which builds the header, footer and adapter, and the adapter constructor starts
 * every row load. The presenter answers through onGetTemplateData, onGetRowData and
 * onGetRowOnError, which fill the shared rowData and rowLoaded maps and redraw the list when every
 * row has answered. Focus entering the view is routed to the RecyclerView, and onFocusChange
 * passes it on to a visible row.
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
import com.nornezo.cs.widget.homepage.headview.ShortVideoHeaderView;
import com.nornezo.widgets.tools.HeaderLinearLayoutManager;

public class ShortVideoView extends MainItemView implements View.OnFocusChangeListener,TemplateContract.TemplateView{

    /**
     * Inflated into this view by initView; the focus paths below (firstRequestFocus, scrollToTop,
     * onFocusChange) all go through it.
     */
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private Context context;
    private TemplateContract.TemplatePresenter presenter;
    private TemplateDataModel templateData;

    private String dataUrl;
    private int index;
    private String cacheKey;

    private ShortVideoHeaderView headerView = null;
    private ShortVideoRowAdapter adapter;

    /**
     * Answer state per body position: TRUE once row data arrived from the presenter, FALSE after a
     * failed request. Its size counts distinct positions and is compared with rowCount to decide
     * when to redraw the whole list.
     */
    private SparseArray<Boolean> rowLoaded = new SparseArray<>();
    /**
     * Parsed row content keyed by body position, not adapter position; filled from the cache in
     * loadRow or by onGetRowData, and read when binding.
     */
    private SparseArray<RecommendRowDataModel> rowData = new SparseArray<>();
    private String title;
    /**
     * Number of row descriptors in the template body, set by the adapter constructor; stays 0
     * until a body has been received.
     */
    private int rowCount;
    private boolean hasFooter;


    public ShortVideoView(@NonNull Context context) {
        super(context);
        this.context = context;
        // Each constructor binds its own presenter to this view, so the presenter's answers arrive
        // in the callback methods below.
        presenter = new TemplatePresenterImpl(this);
        initView();
    }


    public ShortVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        presenter = new TemplatePresenterImpl(this);
        initView();
    }

    public ShortVideoView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        presenter = new TemplatePresenterImpl(this);
        initView();
    }

    public void initView(){
        // Inflating with this view as root attaches the layout to it and returns this view, so the
        // RecyclerView is looked up inside it.
        recyclerView = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.recyclerview_container,this).findViewById(R.id.recyclerview_container);
        recyclerView.setOnFocusChangeListener(this);
        layoutManager = new HeaderLinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // A fixed size means adapter changes do not resize the RecyclerView itself, and with no
        // item animator notifyDataSetChanged rebinds rows without change animations.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
    }

    public void initData(String dataUrl,int index,String cacheKey,String title,boolean hasFooter){
        this.index = index;
        this.cacheKey = cacheKey;
        this.dataUrl = dataUrl;
        this.title = title;
        this.hasFooter = hasFooter;
        // A cached template skips the request and is shown at once; otherwise the presenter loads
        // dataUrl and onGetTemplateData takes the same path.
        if (WasuCacheModule.getInstance().getAsString(cacheKey)!=null){
            templateData = JsonUtil.fromJson(WasuCacheModule.getInstance().getAsString(cacheKey),TemplateDataModel.class);
            initRecycleView();
        }else {
            presenter.requestData(dataUrl);
        }
    }


    @Override
    public void firstRequestFocus(int firstRequestFocus) {
        // A null rect makes this a fresh entry, so FOCUS_DOWN takes the branch that hands focus to
        // the list.
        onRequestFocusInDescendants(firstRequestFocus,null);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Only fresh downward entry is sent to the RecyclerView, whose focus listener then picks a
        // row; any other direction, or a known previous rect, uses the normal descendant search.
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
            // The context must be an ActivityMain or the cast throws; when the tab bar does not
            // take focus, the list takes it so focus stays in this view.
            if (!((ActivityMain) context).mainTabBarRequestFocus()) {
                recyclerView.requestFocus();
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of Back is consumed, turning Back into scroll-to-top; the matching
        // key-up goes on to normal dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            scrollToTop();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public void initRecycleView(){
        RecFooterView footerView;
        // The footer is made on every call, while the header is made only when the template has a
        // banner and otherwise stays null.
        footerView = new RecFooterView(context,this,title,index,cacheKey,hasFooter);

        if(templateData.getData()!=null&&templateData.getData().getBanner()!=null){
            headerView = new ShortVideoHeaderView(context,templateData.getData().getBanner(),index,cacheKey);
        }

        // Without a body no adapter is set, so the list stays empty and onFocusChange returns
        // early because adapter is null.
        if(templateData.getData() != null&&templateData.getData().getBody() != null){
            // Creating the adapter sets rowCount and starts loading every row, so row callbacks
            // can only be counted against rowCount after this line.
            adapter = new ShortVideoRowAdapter(context, templateData.getData().getBody());
            adapter.setHasStableIds(true);
            adapter.setHeadView(headerView);
            adapter.setFooterView(footerView);
            recyclerView.setAdapter(adapter);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Reports the first visible adapter position on each scroll step; header and
                    // footer count as positions here.
                    PrintUtil.scrollFifthItem(layoutManager.findFirstVisibleItemPosition());
                }
            });
        }
    }



    @Override
    public void onGetTemplateData(TemplateDataModel templateData) {
        this.templateData = templateData;
        // The template is cached as JSON under cacheKey with the lifetime value 7200, so a later
        // initData with the same key skips the request.
        WasuCacheModule.getInstance().put(cacheKey,JsonUtil.toJson(templateData),7200);
        initRecycleView();
    }

    @Override
    public void onGetRowData(RecommendRowDataModel dataModel, int positon) {
        rowLoaded.put(positon, Boolean.TRUE);
        rowData.put(positon,dataModel);
        // Redraws once the number of distinct answered positions reaches rowCount. Example: with 4
        // rows, answers for 0, 2 and 1 leave size 3 and nothing redraws; the answer for 3 makes
        // size 4 and the whole list rebinds. A repeat answer keeps size 4 and redraws again. Rows
        // filled from the cache in loadRow are not entered in rowLoaded.
        if (rowLoaded.size()==rowCount){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onGetRowOnError(int position) {
        // A failed row is counted in rowLoaded, so the list still refreshes once all rows have answered.
        boolean firstAnswer = rowLoaded.indexOfKey(position) < 0;
        rowLoaded.put(position, Boolean.FALSE);
        if (firstAnswer && rowLoaded.size()==rowCount){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Acts only when the RecyclerView itself gains focus, and hands that focus on to a row.
        if (view.getId() == R.id.recyclerview_container && hasFocus) {
            if (adapter == null || adapter.getItemCount() == 0) {
                return;
            }
            // A null holder means the first visible position is not laid out yet; focus then stays
            // on the RecyclerView.
            if (recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstVisibleItemPosition())!=null){
                // At the very bottom, with the second-to-last item first fully visible and the
                // last item fully visible, focus goes to the second-to-last item. Example: 7 items
                // with items 5 and 6 fully visible give focus to item 5.
                if (layoutManager.findFirstCompletelyVisibleItemPosition()==(adapter.getItemCount()-2)
                        &&layoutManager.findLastCompletelyVisibleItemPosition()==adapter.getItemCount()-1){
                    recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstCompletelyVisibleItemPosition()).itemView.requestFocus();
                }else {
                    // Otherwise the first visible item is taken unless its bottom edge sits 2 px
                    // or less into the list; then the item below it is focused. Example: a first
                    // row whose bottom is at 1 px passes focus to the next row.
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
     * Maps the template body to list rows; header and footer take extra slots, and each bind turns
     * its holder back into a body position with getRealPosition.
     */
    private class ShortVideoRowAdapter extends BasePageRecycleViewAdapter{
        private TemplateBodyBean body;
        private TemplateBodyBean.RecommendRowBean currentRow;


        ShortVideoRowAdapter(Context context, TemplateBodyBean body) {
            super(context);
            this.body = body;
            // rowCount belongs to the outer view, so the callbacks there compare against it.
            rowCount = body.getList().size();
            for (int i = 0;i<rowCount;i++){
                loadRow(i);
            }
        }


        private void loadRow(int position){
            // The row cache key is cacheKey with the position appended, e.g. cacheKey home and
            // position 3 give home3. A cached row only goes into rowData; otherwise the presenter
            // fetches the row's jsonUrl and answers with the same position.
            if (WasuCacheModule.getInstance().getAsString(cacheKey+position)!=null) {
                rowData.put(position,JsonUtil.fromJson(WasuCacheModule.getInstance().getAsString(cacheKey + position), RecommendRowDataModel.class));
            }else {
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

                // No content yet: loadRow runs again, reading the cache or asking the presenter
                // once more; nothing is redrawn here, so the row shows only when a later
                // notifyDataSetChanged rebinds it.
                if (rowData.get(realPosition)==null){
                    loadRow(realPosition);
                }else {

                    RecommendRowDataModel dataModel = rowData.get(realPosition);

                    // A row whose answer has no items is hidden rather than drawn empty.
                    if (dataModel.getData() == null || dataModel.getData().getList() == null || dataModel.getData().getList().size() == 0) {
                        setVisibility(holder, false);
                    } else {
                        setVisibility(holder, true);
                        currentRow = body.getList().get(realPosition);
                        // The per-row key joins cacheKey, an underscore and the row title; the
                        // position passed is the adapter position, not realPosition.
                        initItemLayout(holder, currentRow.getLayout(), dataModel, cacheKey + "_" + currentRow.getTitle(), position, index, rowCount);
                        // Title and summary are reset to GONE before being shown again, so a
                        // recycled holder does not keep the text of an earlier row.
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
            // Adds one slot for each of header and footer. Example: rowCount 5 with both gives 7,
            // with only a footer 6; a null body gives 0 whatever the extra views.
            if(headView != null || footerView != null){
                return headView == null ? (body==null?0:rowCount+1) : (footerView == null ? (body==null?0:rowCount+1) : (body==null?0:rowCount+2));
            }
            return body==null?0:rowCount;
        }



    }



}
