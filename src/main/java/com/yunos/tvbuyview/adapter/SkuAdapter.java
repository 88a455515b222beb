/*
 * Shows the values of one SKU property as horizontal RecyclerView items whose selected and enabled
 * states mirror each SkuEngine.PropItem. Clicking an enabled item adds it to, or removes it from,
 * the engine's selection. updateValueViewStatus then rebinds every cached holder so all items show
 * the engine's current flags. Holders are stored by position in cachedViewHolder on each bind.
 * dropFocus arms a one-shot flag that makes onViewAttachedToWindow focus the first attached item
 * meeting its conditions.
 */
package com.yunos.tvbuyview.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalriria.common.util.TvBuyLog;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.fragments.base.SkuEngine;

import java.util.List;

public class SkuAdapter extends RecyclerView.Adapter<SkuAdapter.ViewHolder> {
    private static final String TAG = "SkuAdapter";

    private Context mContext;

    private List<SkuEngine.PropItem> mDatas;
    private LinearLayoutManager linearLayoutManager;

    /**
     * Keyed by bound position. A recycled holder can remain under an earlier key as well, but
     * rebinding uses the holder's own mPostion, so it is simply bound again to its current
     * position.
     */
    private SparseArray<ViewHolder> cachedViewHolder = new SparseArray<ViewHolder>();

    private SkuEngine mSkuEngine;

    public SkuAdapter(Context context, LinearLayoutManager linearLayoutManager, List<SkuEngine.PropItem> mDatas, SkuEngine skuEngine) {
        mSkuEngine = skuEngine;
        this.linearLayoutManager = linearLayoutManager;
        this.mDatas = mDatas;
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_horizontal_sku_view, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int mPostion) {
        cachedViewHolder.put(mPostion, holder);
        SkuEngine.PropItem propItem = mDatas.get(mPostion);

        // Kept on the holder so the listeners and updateValueViewStatus rebind the right item.
        holder.propItem = propItem;
        holder.mPostion = mPostion;

        holder.itemView.setSelected(propItem.selected);
        holder.itemView.setEnabled(propItem.enable);

        // Colour priority: disabled first, then focused, then the default white.
        if (!holder.propItem.enable) {
            holder.mTxt.setTextColor(mContext.getResources().getColor(R.color.color6f89a3));
        } else if (holder.itemView.isFocused()) {
            holder.mTxt.setTextColor(mContext.getResources().getColor(R.color.color33aaff));
        } else {
            holder.mTxt.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
        }

        holder.mTxt.setText(propItem.valueName);

        // A focus change rebinds the holder so the text colour is recomputed from isFocused.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                onBindViewHolder(holder, holder.mPostion);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TvBuyLog.d(TAG, "click to data = " + holder.propItem);
                // Disabled items ignore clicks; enabled ones toggle their membership in the
                // engine's selection.
                if (!holder.propItem.enable) {
                    return;
                }
                if (holder.propItem.selected) {
                    mSkuEngine.selectedPropDelete(holder.propItem);

                } else {
                    mSkuEngine.selectedPropAdd(holder.propItem);
                }

                // Rebinds all cached holders so every visible item shows the flags the engine now
                // holds.
                updateValueViewStatus(null);
            }
        });

        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                boolean ret = false;
                if (linearLayoutManager == null) {
                    return ret;
                }

                // The position is looked up through the layout manager at key time. DPAD_LEFT on
                // the first item and DPAD_RIGHT on the last are consumed so focus stays in the
                // row.
                View v = linearLayoutManager.findContainingItemView(view);
                if(v == null){
                    return  ret;
                }
                int pos = linearLayoutManager.getPosition(v);
                if (pos == 0 && i == KeyEvent.KEYCODE_DPAD_LEFT) {
                    ret = true;
                } else if (pos == getItemCount() - 1 && i == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    ret = true;
                }
                return ret;

            }
        });
    }


    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        // The range check also rejects the -1 that getAdapterPosition gives for a holder without a
        // position. An attached item takes focus if it is enabled, selected or at position 4 or
        // later. For example, a disabled, unselected item at position 2 is passed over, while one
        // at position 5 takes focus and clears the flag.
        if (markFocus) {
            final int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition < mDatas.size() && adapterPosition >= 0) {
                boolean needRequestFocus = false;
                if (mDatas.get(adapterPosition).enable) {
                    needRequestFocus = true;
                } else if (mDatas.get(adapterPosition).selected) {
                    needRequestFocus = true;
                } else if (adapterPosition >= 4) {
                    needRequestFocus = true;
                }else if(adapterPosition == mDatas.size()){
                    needRequestFocus = true;
                }

                if (needRequestFocus) {
                    holder.itemView.requestFocus();
                    markFocus = false;
                }
            }
        }
    }

    @Override
    public int getItemCount() {

        return mDatas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTxt;

        SkuEngine.PropItem propItem;
        int mPostion;

        private ViewHolder(View view) {
            super(view);

            mTxt = (TextView) itemView.findViewById(R.id.tv_sku_text);
        }
    }

    public void updateValueViewStatus(SkuEngine.PropItem selectedValueItem) {

        for (int i = 0; i < cachedViewHolder.size(); i++) {
            ViewHolder holder = cachedViewHolder.valueAt(i);
            onBindViewHolder(holder, holder.mPostion);
        }
        return;
    }


    /**
     * Set by dropFocus and cleared once an attached item takes focus.
     */
    private boolean markFocus = false;

    public void dropFocus() {
        markFocus = true;
    }


}
