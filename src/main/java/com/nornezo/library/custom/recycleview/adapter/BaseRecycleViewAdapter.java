package com.nornezo.library.custom.recycleview.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nornezo.library.custom.recycleview.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of typed items: each item type is shown with the layout registered for it by
 * addItemType, and subclasses fill the views in convert. Clicks on an item go to the
 * OnItemClickListener with the item's position.
 */
public abstract class BaseRecycleViewAdapter<T extends MultiItemEntity, K extends BaseViewHolder>
        extends RecyclerView.Adapter<K> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private List<T> data;
    private final SparseIntArray layouts = new SparseIntArray();
    private OnItemClickListener onItemClickListener;

    public BaseRecycleViewAdapter(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
    }

    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    protected abstract void convert(K holder, T item);

    public List<T> getData() {
        return data;
    }

    public void addData(T item) {
        data.add(item);
        notifyDataSetChanged(); // callers may have changed the list through getData()
    }

    public void addData(List<T> items) {
        int start = data.size();
        data.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).getItemType();
    }

    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layouts.get(viewType), parent, false);
        final K holder = (K) new BaseViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        convert(holder, data.get(position));
    }
}
