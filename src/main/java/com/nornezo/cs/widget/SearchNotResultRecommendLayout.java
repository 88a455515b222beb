/*
 * Shows recommended items in a four-column RecyclerView grid laid out by HeaderGridLayoutManager.
 * show() copies a list into the inner adapter and refreshes the grid. Each bound cell scales on
 * focus, records its position in the shared focusedIndex, and opens the item's layout and JSON URL
 * when clicked. Its key listener reads focusedIndex to decide whether a down press comes from the
 * last row, and if so it consumes the key and shakes the cell.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentMap;

import com.nornezo.cs.model.RecommendModel;
import com.nornezo.cs.utils.FocusAnimUtils;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.module.log.WLog;
import com.nornezo.widgets.tools.AnimTools;
import com.nornezo.widgets.tools.HeaderGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class SearchNotResultRecommendLayout extends RelativeLayout {

    private final String TAG = "SearchNotResultRecommendLayout";
    /**
     * Sets the grid's span count and is also used for the last-row check, so both stay in step.
     */
    private int columns=4;
    RecommendAdapter adapter;

    public SearchNotResultRecommendLayout(Context context) {
        super(context);
        initView(context);
    }

    public SearchNotResultRecommendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SearchNotResultRecommendLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_search_not_result_recommend, this, true);

        RecyclerView recommendRecyclerView = (RecyclerView) findViewById(R.id.rv_fragment_channel_movie_home);
        HeaderGridLayoutManager mainLayoutManager = new HeaderGridLayoutManager(getContext(), columns);
        recommendRecyclerView.setLayoutManager(mainLayoutManager);
        adapter = new RecommendAdapter();
        recommendRecyclerView.setAdapter(adapter);
    }

    //------------RecommendAdapter start---------//
    public void show(List<RecommendModel.Recommend> recommends) {
        // A null or empty list is logged and ignored, and the grid keeps its previous items.
        if (recommends == null || recommends.isEmpty()) {
            WLog.w(TAG, " show() no recommends found");
            return;
        }
        adapter.setItems(recommends);
        adapter.notifyDataSetChanged();
    }

    /**
     * Written by whichever cell gains focus; it starts at 0 before any cell is focused.
     */
    int focusedIndex;
    private class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<RecommendModel.Recommend> items = new ArrayList<>();

        public void setItems(List<? extends RecommendModel.Recommend> items) {
            // Clears the list first, so each call replaces the items; later changes to the
            // caller's list do not affect the adapter's own list.
            this.items.clear();
            this.items.addAll(items);
        }

        public RecommendModel.Recommend getItem(int position) {
            // Positions past the end give null.
            return position < items.size() ? items.get(position) : null;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the item view itself.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_gridview_new, parent, false);
            return new RecommendViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final RecommendModel.Recommend recommend = getItem(position);
            final RecommendViewHolder viewHolder = (RecommendViewHolder) holder;
            viewHolder.itemView.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // The position was captured when the cell was bound.
                        focusedIndex = position;
                    }
                    FocusAnimUtils.animItem(v, hasFocus, 1.05F);
                    viewHolder.nameView.setSelected(hasFocus);
                }
            });
            (viewHolder.itemView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the recommend bound to this cell when it was created or rebound.
                    RecommendModel.Recommend finalRec = recommend;
                    // 跳转
                    String url = finalRec.getJsonUrl();
                    String template = finalRec.getLayout();
                    IntentMap.startIntent(getContext(), null, template, url, null);
                }
            });

            (viewHolder.itemView).setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // 最后一行按下键时抖动提示
                    if (focusedIndex >= getItemCount() - (getItemCount() % columns == 0 ? columns : getItemCount() % columns)
                            && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        v.startAnimation(AnimTools.shakeUp2Down());
                        // Consuming the key keeps a down press on the last row from being handled
                        // further.
                        return true;// 消耗键按
                    }
                    return false;
                }
            });

            viewHolder.nameView.setText(recommend.getTitle());
            FrescoImageFetcherModule.getInstance().attachImage(recommend.getPicUrl(),
                    viewHolder.posterImage,4);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    //------------RecommendAdapter end---------//

    //------------ViewHolder start---------//
    static class RecommendViewHolder extends RecyclerView.ViewHolder {
        ImageView posterImage;
        TextView updateInfoView;
        TextView nameView;

        public RecommendViewHolder(View view) {
            super(view);
            posterImage = (ImageView) view.findViewById(R.id.ivPic);
            updateInfoView = (TextView) view.findViewById(R.id.update_info);
            nameView = (TextView) view.findViewById(R.id.name);
        }
    }
    //------------ViewHolder end---------//
}
