/*
 * Binds a list of Address entries to horizontal RecyclerView items, each showing a name, a mobile
 * number and a full address, and keeps one item marked as selected. The selection is held in two
 * fields: selectView is the selected item view and lastPosition is its adapter position.
 * onBindViewHolder reads them to restore the selected state on recycled views, and the click
 * handler updates them. Focus recolours the two texts and reports the position to the
 * OnFocusChangeListener, while a click selects the item and passes its Address to the
 * DataControlDelegate. Both callbacks are called without null checks, so setDelegate and
 * setOnFocusChangeListener must run before items are clicked or focused.
 */
package com.yunos.tvbuyview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalriria.common.util.TvBuyLog;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.model.Address;

import java.util.List;

public class HAddressListAdapter extends RecyclerView.Adapter<HAddressListAdapter.ViewHolder> {

    private static final String TAG = HAddressListAdapter.class.getName();
    /**
     * Holds the caller's list reference as given, so it must be non-null for getItemCount.
     */
    private List<Address> addressData;
    private DataControlDelegate delegate;
    private Context mContext;
    private OnFocusChangeListener mOnFocusChangeListener;
    /**
     * The item view that currently shows the selected state; at most one view is left selected
     * after a click.
     */
    private View selectView = null;
    /**
     * Starts at 0, so the item at position 0 shows as selected until another item is clicked.
     */
    private int lastPosition = 0;

    public HAddressListAdapter(Context context, List<Address> addressData) {
        this.addressData = addressData;
        this.mContext = context;
    }

    public void setDelegate(final DataControlDelegate delegate) {
        this.delegate = delegate;
    }

    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        mOnFocusChangeListener = l;
    }

    @Override
    public int getItemCount() {
        return this.addressData.size();
    }

    @Override
    public HAddressListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_horizontal_address, parent, false);
        // New views start unselected; onBindViewHolder sets the real state.
        view.setSelected(false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final HAddressListAdapter.ViewHolder holder, final int position) {
        final Address address = addressData.get(position);
        // Name and mobile are joined by three spaces on one line.
        holder.tvName.setText(address.getFullName() + "   " + address.getMobile());
        holder.tvAddress.setText(address.getFullAddress());
        // Recycled views keep their old selected flag, so every bind resets it. Only the holder
        // bound at lastPosition is selected, and selectView is moved to that holder's view.
        if (position != lastPosition) {
            holder.itemView.setSelected(false);
        } else {
            if (lastPosition == 0 && null == selectView) {
                selectView = holder.itemView;
                holder.itemView.setSelected(true);
            } else {
                selectView = holder.itemView;
                holder.itemView.setSelected(true);
            }
        }

        // The bind-time position is stored as the tag so the focus listener can read it back.
        holder.itemView.setTag(position);
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    holder.tvAddress.setTextColor(mContext.getResources().getColor(R.color.color33aaff));
                    holder.tvName.setTextColor(mContext.getResources().getColor(R.color.color33aaff));
                    int position = (Integer) v.getTag();
                    TvBuyLog.e(TAG, "position = " + position);
                    // Reports the focused position; the listener must already be set.
                    mOnFocusChangeListener.onFocusChange(position);
                } else {
                    holder.tvAddress.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
                    holder.tvName.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TvBuyLog.d("addressAdapter", "view "+view+"  position : "+position);
                // Unselects the previous view before this one is marked, so only one item appears
                // selected.
                if(view!=selectView){
                    if(selectView!=null){
                        selectView.setSelected(false);
                    }
                }
                // Both branches report the address. Only a newly selected item also records
                // lastPosition, so later rebinds restore its state.
                if (view.isSelected()) {
                    selectView = view;
                    delegate.onOK(address);
                } else {
                    view.setSelected(true);
                    lastPosition = position;
                    selectView = view;
                    delegate.onOK(address);
                }
            }
        });

        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
                // Consuming DPAD_LEFT on the first item and DPAD_RIGHT on the last keeps focus
                // from leaving the row sideways. Other keys return false and get the default
                // handling.
                if (position == 0 && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    return true;
                } else if (position == addressData.size() - 1 && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    return true;
                }
                return false;
            }
        });
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvAddress;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.text_name);
            tvAddress = (TextView) itemView.findViewById(R.id.text_address);
        }
    }


    public interface DataControlDelegate {
        /**
         * Receives the Address of the clicked item.
         */
        void onOK(Address address);
    }

    public interface OnFocusChangeListener {
        /**
         * Receives the adapter position of the item that gained focus.
         */
        void onFocusChange(int position);
    }

}
