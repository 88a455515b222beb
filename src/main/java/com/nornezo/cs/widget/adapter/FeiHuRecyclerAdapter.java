/*
 * Shows one page of clickable asset tiles, each with a picture and an optional title. A click
 * reports a statistic tagged with the page and slot, then opens the asset through IntentMap. The
 * asset list is supplied through setData after construction.
 */
package com.nornezo.cs.widget.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentMap;

import com.nornezo.cs.ui.ActivityFeiHuCs;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.statistics.WasuStatistics;

import java.util.List;

public class FeiHuRecyclerAdapter extends RecyclerView.Adapter<FeiHuRecyclerAdapter.ViewHolder> {

    private Context context;
    private List<ActivityFeiHuCs.AssetElement> assets;
    private int pageIndex;

    /**
     * assets stays null until setData, so setData must be called before the adapter is attached,
     * because getItemCount reads its size.
     */
    public FeiHuRecyclerAdapter(Context context, int pageIndex) {
        this.context = context;
        this.pageIndex = pageIndex;
    }

    /**
     * The list is only stored here; the caller must notify the adapter to redraw.
     */
    public void setData(List<ActivityFeiHuCs.AssetElement> assets){
        this.assets = assets;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        public ImageView picImageView;
        public TextView nameTextView;
        public View view;

        public ViewHolder(View v) {
            super(v);

            view = v;
            picImageView = (ImageView) v.findViewById(R.id.pic);
            nameTextView = (TextView) v.findViewById(R.id.name);
        }

        public View getView(){
            return view;
        }
    }

    public FeiHuRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
        View view = View.inflate(container.getContext(), R.layout.item_feihu_asset, null);
        FeiHuRecyclerAdapter.ViewHolder holder = new FeiHuRecyclerAdapter.ViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        FrescoImageFetcherModule.getInstance().attachImage(assets.get(position).getPicUrl(), holder.picImageView);
        holder.picImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The slot label is the one-based page number followed by the position. For
                // example, page 0, position 3 gives "1_3". The asset's layout and jsonUrl then
                // choose what IntentMap opens.
                final ActivityFeiHuCs.AssetElement item = assets.get(position);
                WasuStatistics.getInstance().hot_Click("飞狐专区",  (pageIndex+1) + "_" + position, item.getTitle(), "" + item.getId());
                IntentMap.startIntent(context, null, item.getLayout(), item.getJsonUrl(), null);
            }
        });
        if (!TextUtils.isEmpty(assets.get(position).getTitle())) {
            holder.nameTextView.setText(assets.get(position).getTitle());
            holder.nameTextView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the title's space so tiles with and without titles stay the same
            // height.
            holder.nameTextView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return assets.size();
    }

}
