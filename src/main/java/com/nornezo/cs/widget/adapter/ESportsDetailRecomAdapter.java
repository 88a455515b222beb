/*
 * Lists esports recommendations as poster cards in a plain RecyclerView. Each card shows a title
 * and a poster loaded at a fixed pixel size, grows slightly while focused, and opens the item's
 * layout and JSON URL through IntentMap when clicked. The adapter owns a private copy of the list;
 * setRecomModelList replaces it without notifying, so callers follow it with notifyDataSetChanged.
 * Poster dimensions are read once from dimension resources in either constructor and reused on
 * every bind.
 */
package com.nornezo.cs.widget.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.nornezo.main.IntentMap;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.model.EsportRecomModel;
import com.nornezo.cs.utils.FocusAnimUtils;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.library.R;

import java.util.ArrayList;
import java.util.List;

public class ESportsDetailRecomAdapter extends RecyclerView.Adapter<ESportsDetailRecomAdapter.RecomItemViewHolder> {
    private List<EsportRecomModel> recomModels;
    private Context context;
    private int posterWidth;
    private int posterHeight;

    public ESportsDetailRecomAdapter(Context context) {
        recomModels = new ArrayList<>();
        this.context = context;
        // getDimensionPixelOffset drops the fractional part of the scaled value, e.g. 175dp at
        // density 1.5 gives 262.5, which becomes 262.
        posterWidth = context.getResources().getDimensionPixelOffset(R.dimen.d_175dp);
        posterHeight = context.getResources().getDimensionPixelOffset(R.dimen.d_233dp);
    }

    public ESportsDetailRecomAdapter(Context context, List<EsportRecomModel> recomModels) {
        this.recomModels = new ArrayList<>();
        this.context = context;
        // The list given here must not be null, because addAll is called on it directly;
        // setRecomModelList, by contrast, accepts null.
        this.recomModels.addAll(recomModels);
        posterWidth = context.getResources().getDimensionPixelOffset(R.dimen.d_175dp);
        posterHeight = context.getResources().getDimensionPixelOffset(R.dimen.d_233dp);
    }

    public void setRecomModelList(List<EsportRecomModel> recomModels) {
        this.recomModels.clear();
        // A null argument leaves the list empty.
        if (recomModels != null)
            this.recomModels.addAll(recomModels);
    }

    @NonNull
    @Override
    public RecomItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The layout comes from the esports R class, while the dimensions above come from the
        // library R class. Inflating without a parent means the root's layout parameters are not
        // resolved against the RecyclerView.
        View itemView = LayoutInflater.from(context).inflate(cn.com.nornezo.esports.R.layout.item_shortv_recommend, null);
        return new RecomItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecomItemViewHolder recomItemViewHolder, int i) {
        EsportRecomModel model = recomModels.get(i);
        recomItemViewHolder.titleView.setText(model.getTitle());

        // Passes the poster size computed in the constructor, so every card requests the same
        // dimensions from the image loader.
        FrescoImageFetcherModule.getInstance().attachImage(model.getPicUrl(),
                recomItemViewHolder.posterView, 4,
                posterWidth, posterHeight);

        // Listeners are set again on every bind and replace those left from the holder's previous
        // item, so a recycled card always acts on its current model. Focus scales the card to 1.01
        // through FocusAnimUtils and switches the title's selected state along with it.
        recomItemViewHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                FocusAnimUtils.animItem(v, hasFocus, 1.01f);
                recomItemViewHolder.titleView.setSelected(hasFocus);
            }
        });

        recomItemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentMap.startIntent(context, null, model.getLayout(), model.getJsonUrl(), null);
            }
        });
        
        // The poster area gets the same action as the whole card, so a click opens the item
        // whichever of the two views receives it.
        recomItemViewHolder.posterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentMap.startIntent(context, null, model.getLayout(), model.getJsonUrl(), null);
            }
        });

    }

    @Override
    public int getItemCount() {
        return recomModels.size();
    }

    /**
     * Looks up the title, poster and poster container once per holder, so onBindViewHolder only
     * fills them in.
     */
    class RecomItemViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private SimpleDraweeView posterView;
        private LinearLayout posterLayout;

        public RecomItemViewHolder(@NonNull View itemView) {
            super(itemView);

            titleView = itemView.findViewById(cn.com.nornezo.esports.R.id.assets_Name);
            posterView = itemView.findViewById(cn.com.nornezo.esports.R.id.assets_postr);
            posterLayout = itemView.findViewById(cn.com.nornezo.esports.R.id.ll_assets_postr);
        }
    }
}
