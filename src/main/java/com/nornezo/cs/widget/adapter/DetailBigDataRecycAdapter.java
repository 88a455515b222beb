/*
 * Shows AssetsDataModel items as picture-and-title cards in a focus-aware TV RecyclerView, with
 * data storage, item parent and listener coming from the base adapter. setEmptyView fills the list
 * with blank models so placeholder cards appear before real data. bindData skips any item that has
 * neither picture nor title, leaving those cards as inflated. Each holder keeps the image and text
 * views it found once, so binding does not search the layout again.
 */
package com.nornezo.cs.widget.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.nornezo.esports.R;

import com.nornezo.cs.mvp.model.AssetsDataModel;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.widgets.adapter.BaseFocusRecyclerViewAdapterTv;
import com.nornezo.widgets.adapter.BaseFocusRecyclerViewHolderTv;
import com.nornezo.widgets.focuswidget.IRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class DetailBigDataRecycAdapter extends BaseFocusRecyclerViewAdapterTv<AssetsDataModel> {
    private Context context;

    public DetailBigDataRecycAdapter(Context context, IRecyclerView parent) {
        super(parent);
        this.context = context;
    }

    @Override
    public void setEmptyView(int itemCount) {
        // Builds itemCount default models and replaces whatever data the adapter held, then
        // redraws the whole list; for example, 6 yields six blank cards.
        List<AssetsDataModel> data = new ArrayList<>();
        for (int i = 0; i < itemCount; i++) {
            data.add(new AssetsDataModel());
        }

        setData(data);
        notifyDataSetChanged();
    }

    @Override
    protected BaseFocusRecyclerViewHolderTv createItem(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout root's layout parameters are not resolved
        // against the RecyclerView.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_detail_recyc, null);
        return new BigDataViewHolder(itemView);
    }

    @Override
    protected void bindData(BaseFocusRecyclerViewHolderTv holder, int position) {
        // A card is skipped only when both fields are empty; an item with just a title still binds
        // and passes its empty picture URL to the image loader.
        if (TextUtils.isEmpty(getItemData(position).getPicUrl())
                && TextUtils.isEmpty(getItemData(position).getTitle())) {
            return;
        }

        FrescoImageFetcherModule.getInstance().attachImage(getItemData(position).getPicUrl(), ((BigDataViewHolder) holder).picView);
        ((BigDataViewHolder) holder).nameView.setText(getItemData(position).getTitle());
    }

    class BigDataViewHolder extends BaseFocusRecyclerViewHolderTv {
        public ImageView picView;
        public TextView nameView;

        public BigDataViewHolder(View itemView) {
            // Parent and item listener are taken from the enclosing adapter, so each holder must
            // be created by this adapter instance.
            super(itemView, DetailBigDataRecycAdapter.this.getItemParent(),
                    DetailBigDataRecycAdapter.this.getItemListener());

            picView = (ImageView) itemView.findViewById(R.id.ivPic);
            nameView = itemView.findViewById(R.id.tvName);
        }

        @Override
        protected View getView() {
            return null;
        }
    }
}
