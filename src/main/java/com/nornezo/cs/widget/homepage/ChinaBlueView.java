/*
 * Builds a home-page tab as a vertical RecyclerView with an auto-scrolling banner header, one row
 * per content category, and a footer, all driven through a presenter. Loading runs in order:
 * initData records the page index and tag and asks for category data; onGetCatDate stores it and
 * asks for banner ads; onGetBannerAd then builds the adapter. That adapter fetches every
 * category's list in its constructor and caches the results by row index. The view also routes
 * D-pad focus into the banner or list, and turns the Back key into scroll-to-top.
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
import android.widget.Toast;

import cn.com.nornezo.esports.R;

import com.google.common.base.Preconditions;
import com.nornezo.cs.business.chinabluetv.ChinaBluePresenterImpl;
import com.nornezo.cs.business.chinabluetv.ChinaBlueTVContract;
import com.nornezo.cs.model.CatData;
import com.nornezo.cs.model.DemandListNew;
import com.nornezo.cs.ui.ActivityMain;
import com.nornezo.cs.utils.PrintUtil;
import com.nornezo.cs.widget.RecFooterView;
import com.nornezo.cs.widget.WasuBanner;
import com.nornezo.cs.widget.adapter.layoutAdapter.BaseHorizontalItemAdapter;
import com.nornezo.cs.widget.adapter.layoutAdapter.BasePageRecycleViewAdapter;
import com.nornezo.cs.widget.homepage.headview.AutoScrollBannerAdView;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.datafetch.ObjectBase;
import com.nornezo.widgets.tools.MiddleLayoutManager;

import java.util.List;

public class ChinaBlueView extends MainItemView implements ChinaBlueTVContract.ChinaBlueView{

    private RecyclerView recyclerView;  //视频列表
    private LinearLayoutManager layoutManager;
    private ChannelPageAdapter pageAdapter;//Adapter
    /**
     * Must be the hosting ActivityMain, since hideLoadingView and scrollToTop cast it to that
     * class.
     */
    private Context context;    //上下文
    private ChinaBlueTVContract.ChinaBluePresenter presenter; //Presenter

    private CatData catData; //item集合数据
    private String dataId; //频道请求id
    private int pageIndex;
    private String pageTag;
    /**
     * Number of category rows, fixed when the adapter is built; getItemCount and the constructor's
     * fetch loop both read it.
     */
    private int catCount; //item个数

    /**
     * Inflating with this view as root and attaching returns this view itself, so visibility
     * checks on container test this tab.
     */
    private View container;

    private RecFooterView footerView;
    private AutoScrollBannerAdView bannerAdView;

    public ChinaBlueView(Context context) {
        super(context);
        this.context = context;
        initViews(context);
    }

    public ChinaBlueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ChinaBlueView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @Override
    public WasuBanner getBanner() {
        if(bannerAdView == null){
            return null;
        }else{
            return bannerAdView.getBanner();
        }
    }

    private void initViews(Context context) {
        this.context = context;
        container = LayoutInflater.from(context).inflate(R.layout.recyclerview_container, this);
        recyclerView = (RecyclerView) container.findViewById(R.id.recyclerview_container);
        layoutManager = new MiddleLayoutManager(this.context);
        recyclerView.setLayoutManager(layoutManager);
        // Fixed size lets the list skip re-measuring itself when item contents change, and with no
        // item animator, refreshes apply without animation.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        recyclerView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // When the list itself gains focus it hands focus to the first fully visible
                    // row, falling back to the first partly visible row; with no adapter or no
                    // items nothing is moved.
                    if (pageAdapter == null || pageAdapter.getItemCount() == 0) {
                        return;
                    }
                    if (recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstCompletelyVisibleItemPosition()) != null) {
                        recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstCompletelyVisibleItemPosition()).itemView.requestFocus();
                    }else if(recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstVisibleItemPosition()) != null){
                        recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstVisibleItemPosition()).itemView.requestFocus();
                    }
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                PrintUtil.scrollFifthItem(layoutManager.findFirstVisibleItemPosition());
            }
        });

        // The presenter is created here, so initData can be called as soon as the view exists;
        // setPresenter can later replace it with a non-null one.
        presenter = new ChinaBluePresenterImpl(this); //注入
    }

    @Override
    public void showLoadingView() {
    }


    @Override
    public void hideLoadingView() {
        ((ActivityMain)context).hideLoading();

    }

    /**
     * pageIndex and pageTag must be set before the banner reply, because onGetBannerAd passes them
     * to the banner, footer and row adapters.
     */
    public void initData(String dataId,int pageIndex,String pageTag) {
        this.pageIndex = pageIndex;
        this.pageTag = pageTag;
        this.dataId = dataId;
        presenter.requestData(dataId);
    }

    @Override
    public void setPresenter(ChinaBlueTVContract.ChinaBluePresenter presenter) {
        this.presenter = Preconditions.checkNotNull(presenter);
    }

    @Override
    public void onGetCatDate(CatData catData) {
        this.catData = catData;
        // The banner request is chained after category data, so catData is already set when
        // onGetBannerAd uses it.
        presenter.requestBanner();
    }

    @Override
    public void onGetBannerAd(List<CatData.AssetElement> bannerAdList) {
        // With no banner ads the adapter is never created, so the list stays empty.
        if(bannerAdList == null || bannerAdList.size() == 0){
            return;
        }
        // The first asset is dropped before counting, so catCount is one less than the assets
        // received, e.g. 6 assets give 5 rows, and row indexes map onto the remaining assets.
        catData.getAssets().remove(0);
        this.catCount = catData.getAssets().size(); //获取集合item个数
        // Creating the adapter starts one fetch per category before it is attached.
        pageAdapter = new ChannelPageAdapter(new SparseArray<DemandListNew>(catCount), context);
        pageAdapter.setHasStableIds(true);
        bannerAdView = new AutoScrollBannerAdView(context,bannerAdList,pageIndex,pageTag);
        footerView = new RecFooterView(context, this,null,pageIndex,pageTag);
        pageAdapter.setHeadView(bannerAdView);
        pageAdapter.setFooterView(footerView);
        recyclerView.setAdapter(pageAdapter);
    }

    @Override
    public void showRequestFailed() {
        // Shown once for every failed category fetch, so several failures show several toasts.
        Toast.makeText(getContext(), getResources().getString(R.string.fetch_data_failed_hint), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void firstRequestFocus(int direction) {
        onRequestFocusInDescendants(direction, null);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Only a first entry moving down is redirected: the banner takes focus if it exists,
        // otherwise the list, whose focus listener passes it on to a row. Other cases use the
        // default search.
        if(previouslyFocusedRect == null ){
            if((direction == View.FOCUS_DOWN)){
                if(bannerAdView != null){ //第一次进入banner滚动区域有焦点
                    bannerAdView.requestFocus();
                    return true;
                }else if(recyclerView != null){
                    recyclerView.requestFocus();
                    return true;
                }
            }
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    public void scrollToTop()
    {
        if(this.recyclerView != null){
            recyclerView.scrollToPosition(0);
            // Focus goes to the main tab bar when it accepts it, otherwise to the list.
            if (!((ActivityMain) context).mainTabBarRequestFocus()) {
                recyclerView.requestFocus();
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Back is consumed on key down only, so it never leaves this tab; its key up still goes
        // through normal dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            scrollToTop();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        if (recyclerView != null) {
            // A move the focused view could not handle is retried as a search inside the list, and
            // the default result is still returned after any focus change.
            View view = recyclerView.focusSearch(focused, direction);
            if (view != null) {
                view.requestFocus();
            }
        }
        return super.dispatchUnhandledMove(focused, direction);
    }

    //内容页Adapter
    private class ChannelPageAdapter extends BasePageRecycleViewAdapter {
        /**
         * Maps row index to category list; it holds only successful responses, and the first
         * response for a row is kept.
         */
        private SparseArray<DemandListNew> dataCache; //缓存视频集合数据

        public ChannelPageAdapter(SparseArray<DemandListNew> dataCache, Context context) {
            super(context);
            this.dataCache = dataCache;
            // Every category is requested up front; responses may arrive in any order and each
            // fills its own index.
            for (int i = 0; i < catCount; i++)
            {
                fetchCatData(i);
            }
        }

        public void setHeadView(View view) {
            headView = view;
            // Each setter notifies an insert so an attached list picks up the new header or footer
            // row.
            notifyItemInserted(0);
        }

        @Override
        public void setFooterView(View view) {
            footerView = view;
            notifyItemInserted(getItemCount() - 1);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            // pos indexes dataCache and the assets, while position is the adapter position used
            // for view types and handed to the row adapter; view types 0 and 2 bind nothing here.
            int pos = getRealPosition(holder);
            // header
            if (getItemViewType(position) == 0)
            {
                return;
            }
            // footer
            if (getItemViewType(position) == 2)
            {
                return;
            }
            // A row without cached data triggers another fetch and stays unchanged until a
            // response's notifyDataSetChanged binds it again.
            if (dataCache.get(pos) == null) {
                fetchCatData(pos);
            } else {
                DemandListNew dln = dataCache.get(pos);
                // The title is hidden first so a recycled row without a category name shows none;
                // the logo is set only when an image URL exists.
                holder.areaName.setVisibility(View.GONE);
                if(dln.getDatum().getCatName() != null){
                    holder.areaName.setVisibility(View.VISIBLE);
                    holder.areaName.setText(dln.getDatum().getCatName());
                }
                if(dln.getDatum().getBgImage() != null){
                    holder.logo.setVisibility(View.VISIBLE);
                    holder.logo.setImageURI(dln.getDatum().getBgImage());
                }
                // Every bind builds a new horizontal layout manager and row adapter for the cached
                // list. The row adapter's tag joins pageTag and the category name, e.g. "home" and
                // "News" give "home_News".
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                holder.rowRecycler.setLayoutManager(linearLayoutManager);
                BaseHorizontalItemAdapter horizontalItemAdapter = new BaseHorizontalItemAdapter(mContext, dataCache.get(pos),
                        holder.rowRecycler, holder.idx,pageIndex,pageTag + "_"+ dln.getDatum().getCatName(),position,catCount);
                holder.rowRecycler.setAdapter(horizontalItemAdapter);
            }
        }

        //拉取分类数据
        private void fetchCatData(final int position)
        {
            DataFetchModule.getInstance().fetchObjectGet(catData.getAssets().get(position).getCsJsonUrl(), DemandListNew.class, new DataFetchListener.ObjectListener() {
                @Override
                public void onObjectGet(int errCode, String errMsg, ObjectBase obj) {
                    if (errCode == 0 && obj != null) {
                        DemandListNew demandList = (DemandListNew) obj;
                        // An earlier response for the same row is not overwritten, so a duplicate
                        // fetch from binding only causes a refresh.
                        if (dataCache.get(position) == null) {
                            dataCache.put(position, demandList);
                        }
                        // The list refreshes whenever this view is visible and a category
                        // arrives. A failed or empty response leaves a gap, so that row relies
                        // on the fetch in onBindViewHolder.
                        if (container.getVisibility() == View.VISIBLE) {
                            pageAdapter.notifyDataSetChanged();
                        }
                    } else {
                        showRequestFailed();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count is catCount plus one for each of header and footer that is set, e.g. 5
            // categories with both give 7.
            if(headView == null && footerView == null){
                if(dataCache != null){
                    return catCount ;
                }else{
                    return 0;
                }
            }else if(headView == null){ //有底无头
                if(dataCache != null){
                    return catCount + 1;
                }else{
                    return 0;
                }
            }else if(footerView == null){ //有头无底
                if(dataCache != null)
                {
                    return catCount + 1;
                }else{
                    return 0;
                }
            }else{ //有头有底
                if(dataCache != null){
                    return catCount + 2;
                }else{
                    return 0;
                }
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

}
