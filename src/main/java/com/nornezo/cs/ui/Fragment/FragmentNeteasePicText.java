/*
 * Shows a three-column grid of picture-and-title news that is fetched page by page through an
 * ImgNewsPresenter; clicking an item opens its gallery in a dialog. The first load starts once the
 * fragment is visible and its views exist, from onCreateView or from setUserVisibleHint.
 * loadNextPage builds the page URL and blocks further requests until onGetImgDataSucceed or
 * onGetImgDataFaied runs. The first successful response creates the adapter and fixes the total
 * page count, and each response appends its items. When the last grid item gains focus, the next
 * page is requested.
 */
package com.nornezo.cs.ui.Fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.nornezo.esports.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.model.ImgNewsModel;
import com.nornezo.cs.mvp.IView.IImgNewsView;
import com.nornezo.cs.mvp.presenter.ImgNewsPresenter;
import com.nornezo.cs.widget.DialogGallery;
import com.nornezo.cs.widget.FocusGridLayoutManager;
import com.nornezo.cs.widget.SpacesItemDecoration;
import com.nornezo.statistics.WasuStatistics;

import java.util.ArrayList;
import java.util.List;

public class FragmentNeteasePicText extends Fragment implements IImgNewsView{
    private ImgNewsPresenter presenter;
    private RecyclerView recyclerView;
    private PicTextAdapter adapter;
    /**
     * Number of the last page requested: it starts at 0, so the first request asks for page 1.
     */
    private int page = 0;
    /**
     * Starts at 1 so that one request can go out before the server's page count is known; the
     * first response replaces it.
     */
    private int totalPages = 1;
    /**
     * False while a request is in flight; both presenter callbacks set it back to true.
     */
    private boolean canLoadMore = true;
    private int focusedPosition = 0;//焦点
    private DialogGallery dialogGallery;
    private ProgressBar progressBar;
    private String jsonUrl;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_pictextnews, container, false);
        progressBar = (ProgressBar) view.findViewById(R.id.progrssbar);
        recyclerView = (RecyclerView) view.findViewById(R.id.pictextrecycler);
        recyclerView.setHasFixedSize(true);

        //添加item装饰类
        SpacesItemDecoration spaces = new SpacesItemDecoration(9, 3);
        recyclerView.addItemDecoration(spaces);

        final FocusGridLayoutManager focusLayoutManager = new FocusGridLayoutManager(getActivity(), 3);
        focusLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(focusLayoutManager);
        focusLayoutManager.setSmoothScrollbarEnabled(true);

        // The hint may already be true before the view exists. adapter == null means no page has
        // arrived yet, so a view recreated after data loaded does not refetch.
        if (getUserVisibleHint() && adapter == null) {
            initData();
            loadNextPage();
        }
        return view;
    }

    private void initData(){
        Bundle args = getArguments();
        jsonUrl = args.getString("jsonurl");

        if (presenter == null) {
            presenter = new ImgNewsPresenter();
            presenter.attachView(this);
        }
    }

    private void loadNextPage(){
        // The bar is shown even when no request is sent. It stays visible while a request is in
        // flight and is hidden again only by a callback or by the all-loaded branch below.
        if (progressBar.getVisibility() == View.INVISIBLE || progressBar.getVisibility() == View.GONE) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // Example: with pages = 3, focusing the last item requests page 2 and then page 3; after
        // that page < totalPages fails and the toast appears.
        if (canLoadMore && (page < totalPages)) {
            page++;
            String url = jsonUrl + "&page=" + page + "&psize=6";
            presenter.getImgNewsData(url);
            // Cleared right after sending, so repeated focus on the last item sends no duplicate
            // request for the same page.
            canLoadMore = false;
        } else if (canLoadMore) {
            Toast.makeText(getActivity(), "所有数据已加载完毕...", Toast.LENGTH_SHORT).show();

            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    private class PicTextAdapter extends RecyclerView.Adapter {
        private List<ImgNewsModel.DataBean.ListBean> dataList = new ArrayList<>();

        public void addData(List<ImgNewsModel.DataBean.ListBean> dataList) {
            this.dataList.addAll(dataList);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @NonNull
        public ItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_pictext_netease, null);
            ItemViewHolder itemViewHolder = new ItemViewHolder(itemView);
            return itemViewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((ItemViewHolder) holder,position);
        }

        /**
         * position is captured by both listeners, so each rebind replaces them with ones for the
         * new position.
         */
        public void bindItem(@NonNull ItemViewHolder holder, final int position) {
            holder.titleView.setText(dataList.get(position).getTitle());
            holder.picView.setImageURI(dataList.get(position).getPicUrl());

            holder.itemView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    WasuStatistics.getInstance().hot_Click("图文新闻",
                            position+"",dataList.get(position).getTitle(),
                            String.valueOf(dataList.get(position).getNewsId()));
                    showGallery(dataList.get(position).getTitle(),dataList.get(position).getJsonUrl());
                }
            });

            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        focusedPosition = position;

                        // A list position reached by focus, not by scrolling, decides when paging
                        // happens.
                        if(position == getItemCount()-1){//触发加载下一页数据
                            loadNextPage();
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Shown as 0 to the RecyclerView before any data is added.
            return dataList == null ? 0 : dataList.size();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            SimpleDraweeView picView;
            TextView titleView;

            public ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                picView = (SimpleDraweeView) itemView.findViewById(R.id.netease_pictext_pic);
                titleView = (TextView) itemView.findViewById(R.id.netease_pictext_title);
            }
        }
    }

    /**
     * A single dialog is created on first use and reused; each click only swaps its title and data
     * URL.
     */
    private void showGallery(String title,String url){
        if (dialogGallery == null) {
            dialogGallery = new DialogGallery(getContext());
        }
        dialogGallery.setDataUrl(title,url);
        dialogGallery.show();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // first time visible: load the first page
        if (isVisibleToUser) {
            // progressBar is non-null only after onCreateView, so this cannot run before the views
            // exist.
            if (adapter == null && progressBar != null) {
                initData();
                loadNextPage();
            }
        }
    }

    @Override
    public void onGetImgDataSucceed(@NonNull ImgNewsModel data) {
        canLoadMore = true;
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.INVISIBLE);
        }
        // The total page count is read only from the first response; later responses only append
        // items.
        if (adapter == null) {
            totalPages = data.getData().getPages();
            adapter = new PicTextAdapter();
            recyclerView.setAdapter(adapter);
        }
        adapter.addData(data.getData().getList());
        // Start index is the new count minus the added count: 6 items plus 6 new gives 12, so 6
        // items are inserted at position 6.
        adapter.notifyItemRangeInserted(adapter.getItemCount() - data.getData().getList().size(), data.getData().getList().size());
    }

    @Override
    public void onGetImgDataFaied(Throwable e) {
        // A failed request can come back after the page has closed.
        if (getActivity() != null)
            Toast.makeText(getActivity(), "服务器开小差了，请稍后重试...", Toast.LENGTH_SHORT).show();
        canLoadMore = true;
        // Undoes the increment in loadNextPage, so the next attempt asks for the same page again.
        page--;
        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }
}
