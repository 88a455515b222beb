package com.nornezo.cs.widget.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Base RecyclerView adapter over a list of items: subclasses create and bind the item views; a
 * click on an item is handed to the OnItemClickListener with its index and data.
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewHolder> {

    private List<T> dataList = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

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

    public T getItemData(int position) {
        return dataList.get(position);
    }

    protected abstract BaseRecyclerViewHolder createItem(ViewGroup parent, int viewType);

    protected abstract void bindData(BaseRecyclerViewHolder holder, int position);

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItem(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final BaseRecyclerViewHolder holder, final int position) {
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
    public int getItemCount() {
        return dataList.size();
    }
}
