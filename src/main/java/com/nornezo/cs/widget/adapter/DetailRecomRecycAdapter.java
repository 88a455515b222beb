/*
 * Displays recommendation items as picture-and-title cards in a focus-aware TV RecyclerView, with
 * storage, item parent and listener supplied by the base adapter. Placeholders come from
 * DemandRecommand.getEmptyData. bindData leaves a card untouched whenever its item has neither a
 * picture URL nor a title, which keeps placeholder cards blank. Holders cache their image and text
 * views when they are created.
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

import com.nornezo.cs.model.DemandRecommand;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.widgets.adapter.BaseFocusRecyclerViewAdapterTv;
import com.nornezo.widgets.adapter.BaseFocusRecyclerViewHolderTv;
import com.nornezo.widgets.focuswidget.IRecyclerView;

import java.util.List;

public class DetailRecomRecycAdapter extends BaseFocusRecyclerViewAdapterTv<DemandRecommand.RecommendItem> {
    private Context context;

    public DetailRecomRecycAdapter(Context context, IRecyclerView parent) {
        super(parent);
        this.context = context;
    }

    @Override
    public void setEmptyView(int itemCount) {
        // A new DemandRecommand is created only to produce the placeholder list; that list
        // replaces the current data and the whole list is redrawn.
        List<DemandRecommand.RecommendItem> itemList = new DemandRecommand().getEmptyData(itemCount);
        setData(itemList);
        notifyDataSetChanged();
    }

    @Override
    protected BaseFocusRecyclerViewHolderTv createItem(ViewGroup parent, int viewType) {
        // Uses the same item layout as DetailBigDataRecycAdapter, so both lists rely on the ivPic
        // and tvName ids.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_detail_recyc, null);
        return new RecomViewHolder(itemView);
    }

    @Override
    protected void bindData(BaseFocusRecyclerViewHolderTv holder, int position) {
        // TextUtils.isEmpty also treats null as empty, so items whose fields were never set are
        // skipped the same way.
        if (TextUtils.isEmpty(getItemData(position).getPicUrl())
                && TextUtils.isEmpty(getItemData(position).getTitle())) {
            return;
        }

        FrescoImageFetcherModule.getInstance().attachImage(getItemData(position).getPicUrl(), ((RecomViewHolder) holder).picView);
        ((RecomViewHolder) holder).nameView.setText(getItemData(position).getTitle());
    }

    class RecomViewHolder extends BaseFocusRecyclerViewHolderTv {
        public ImageView picView;
        public TextView nameView;

        public RecomViewHolder(View itemView) {
            // Parent and listener are read from the outer adapter at construction, which ties each
            // holder to the adapter that created it.
            super(itemView, DetailRecomRecycAdapter.this.getItemParent(), DetailRecomRecycAdapter.this.getItemListener());

            picView = (ImageView) itemView.findViewById(R.id.ivPic);
            nameView = itemView.findViewById(R.id.tvName);
        }

        @Override
        protected View getView() {
            return null;
        }
    }
}
