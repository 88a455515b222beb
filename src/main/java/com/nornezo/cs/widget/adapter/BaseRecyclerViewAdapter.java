package com.nornezo.cs.widget.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Base RecyclerView adapter over a list of items: subclasses create and bind the item views; a
 * click on an item is handed to the OnItemClickListener with its index and data. An optional
 * header view goes before the items (full width in a grid); indexes given to subclasses and the
 * listener are item indexes, without the header.
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewHolder> {

    private static final int TYPE_HEADER = -1;

    private List<T> dataList = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private View headerView;
    private int headerViewType = TYPE_HEADER;

    public interface OnItemClickListener {
        void onItemClick(int index, Object data);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setData(List<T> dataList) {
        this.dataList = dataList == null ? new ArrayList<T>() : dataList;
        notifyDataSetChanged();
    }

    public void setHeaderView(View headerView) {
        if (headerView != this.headerView) {
            headerViewType--;
        }
        this.headerView = headerView;
        notifyDataSetChanged();
    }

    private int headerCount() {
        return headerView == null ? 0 : 1;
    }

    public T getItemData(int position) {
        return dataList.get(position);
    }

    protected abstract BaseRecyclerViewHolder createItem(ViewGroup parent, int viewType);

    protected abstract void bindData(BaseRecyclerViewHolder holder, int position);

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == headerViewType) {
            return new BaseRecyclerViewHolder(headerView) {
                @Override
                protected View getView() {
                    return itemView;
                }
            };
        }
        return createItem(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final BaseRecyclerViewHolder holder, int adapterPosition) {
        if (getItemViewType(adapterPosition) == headerViewType) {
            return;
        }
        final int position = adapterPosition - headerCount();
        bindData(holder, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, getItemData(position));
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return position < headerCount() ? headerViewType : 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == headerViewType ? grid.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return headerCount() + dataList.size();
    }
}
