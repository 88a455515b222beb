/*
 * Shows a five-column grid of 80 numbered cells under a header view, with no network fetch.
 * doCreate fills items with 0 to 79 before initViews hands them to CollectionAdapter, which labels
 * each cell with its number.
 */
package com.nornezo.cs.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.nornezo.esports.R;

import com.nornezo.cs.widget.FocusGridLayoutManager;
import com.nornezo.cs.widget.adapter.BaseRecyclerViewAdapter;
import com.nornezo.cs.widget.adapter.BaseRecyclerViewHolder;
import com.nornezo.module.log.WLog;

import java.util.ArrayList;
import java.util.List;

public class ActivityGameVideoCollection extends ActivityBase {

    private String tag = ActivityGameVideoCollection.class.getSimpleName();

    private RecyclerView recyclerView;
    private TextView titleView;
    private CollectionAdapter adapter;
    private List<Integer> items = new ArrayList<>();

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        WLog.i(tag, "doCreate()");
        setContentView(R.layout.activity_game_video_collection);
        // Items must be filled before initViews, because setData receives this list when the
        // adapter is built.
        for (int i=0;i<80;i++){
            items.add(i);
        }
        initViews();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tvCollectionName);
        recyclerView = (RecyclerView) findViewById(R.id.gRecyclerView);

        // Five spans per row, so the 80 items fill 16 full rows.
        FocusGridLayoutManager layoutManager = new FocusGridLayoutManager(this,5);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CollectionAdapter(this);
        adapter.setData(items);
        // Inflating against recyclerView with attachToRoot false gives the header the
        // RecyclerView's layout params without adding the header to it directly.
        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_header_view, recyclerView, false);
        adapter.setHeaderView(headerView);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Nothing is fetched, so there is nothing to retry.
     */
    @Override
    public void reTry(int tag) {

    }

    class CollectionAdapter extends BaseRecyclerViewAdapter<Integer> {
        private LayoutInflater inflater;
        private Context context;

        public CollectionAdapter(Context context) {
            super();
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        protected BaseRecyclerViewHolder createItem(ViewGroup parent, int viewType) {
            // Each cell view is inflated without a parent, and its TextView is cached in the
            // holder so that binding skips findViewById.
            View itemView = inflater.inflate(R.layout.item_grid_recycler_view, null);
            CollectionViewHolder holder = new CollectionViewHolder(itemView);
            holder.titleView = (TextView) itemView.findViewById(R.id.ttvv);
            return holder;
        }

        @Override
        protected void bindData(BaseRecyclerViewHolder holder, int position) {
            CollectionViewHolder h = (CollectionViewHolder) holder;
            // The cell text is the prefix plus the integer stored for that position, e.g. the cell
            // holding value 7 reads 位置7.
            h.titleView.setText("位置"+getItemData(position));
        }

        class CollectionViewHolder extends BaseRecyclerViewHolder {

            TextView titleView;

            public CollectionViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            protected View getView() {
                return null;
            }
        }
    }

}
