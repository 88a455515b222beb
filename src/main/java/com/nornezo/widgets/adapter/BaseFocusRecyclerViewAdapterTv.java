package com.nornezo.widgets.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.nornezo.widgets.focuswidget.IRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a focus list: keeps the items, and hands the list and the item listener to the
 * holders it creates (see BaseFocusRecyclerViewHolderTv), which report clicks and focus changes.
 */
public abstract class BaseFocusRecyclerViewAdapterTv<T> extends RecyclerView.Adapter<BaseFocusRecyclerViewHolderTv> {

    public interface OnItemListener {
        void onItemClick(IRecyclerView parent, View itemView, int position);

        void onItemFocusChanged(IRecyclerView parent, View itemView, int position, boolean hasFocus);
    }

    private final IRecyclerView itemParent;
    private OnItemListener itemListener;
    private List<T> data = new ArrayList<>();

    public BaseFocusRecyclerViewAdapterTv(IRecyclerView parent) {
        this.itemParent = parent;
    }

    protected abstract BaseFocusRecyclerViewHolderTv createItem(ViewGroup parent, int viewType);

    protected abstract void bindData(BaseFocusRecyclerViewHolderTv holder, int position);

    /** Fills the list with itemCount placeholder items until the data arrives. */
    protected abstract void setEmptyView(int itemCount);

    public IRecyclerView getItemParent() {
        return itemParent;
    }

    public OnItemListener getItemListener() {
        return itemListener;
    }

    public void setOnItemListener(OnItemListener listener) {
        this.itemListener = listener;
    }

    public void setData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
    }

    /** Drops the items (when the screen is destroyed). */
    public void clearData() {
        data = new ArrayList<>();
    }

    public T getItemData(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public BaseFocusRecyclerViewHolderTv onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItem(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseFocusRecyclerViewHolderTv holder, int position) {
        bindData(holder, position);
    }
}
