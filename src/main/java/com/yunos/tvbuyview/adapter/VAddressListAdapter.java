/*
 * Binds a list of Address records to vertically laid out AddressView rows. It keeps two separate
 * notions of choice: a selected position, taken at construction from the first address whose
 * status is 1, and a selected deliver id, which alone decides which row shows the toggle image.
 * Row text colour and toggle image follow the hasFocus flag, and only setHasFocus redraws the
 * rows.
 */
package com.yunos.tvbuyview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yunos.tv.app.widget.AbsGallery;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.model.Address;
import com.yunos.tvbuyview.widget.AddressView;

import java.util.List;

public class VAddressListAdapter extends BaseAdapter {

    /**
     * Snapshot of the list size at construction; entries added to or removed from the list later
     * are not counted.
     */
    private int mCount = 0;
    private List<Address> mAddresses;
    private Context mContext;
    private String selectedAddress = null;
    private boolean hasFocus = false;

    public VAddressListAdapter(Context context, List<Address> addresses) {
        this.mContext = context;
        this.mAddresses = addresses;
        this.mCount = this.mAddresses.size();
        // Stops at the first match, so with several status-1 entries the earliest wins; with none,
        // the position stays -1.
        for (int i = 0; i < mCount; i++) {
            if (addresses.get(i).getStatus() == 1) {// 设置默认地址status=1
                setSelectPosition(i);
                break;
            }
        }
    }

    /**
     * Compared against each row's deliver id in getView, so a null value shows no toggle on any
     * row; does not redraw by itself.
     */
    public void setSelectedAddress(String selectedAddress) {
        this.selectedAddress = selectedAddress;
    }

    public void setHasFocus(boolean hasFocus) {
        this.hasFocus = hasFocus;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public Address getItem(int i) {
        return mAddresses.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * -1 means nothing selected; getSelectionItem and getSelectionId only work once this holds an
     * index within the list.
     */
    private int selectPosition = -1;

    public Integer getSelectPosition() {
        return selectPosition;
    }

    public String getSelectionId() {
        return getSelectionItem().getDeliverId();
    }

    public Address getSelectionItem() {
        return getItem(getSelectPosition());
    }

    public void setSelectPosition(Integer selectPosition) {
        this.selectPosition = selectPosition;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        AddressView addressView = null;
        View rtn = null;
        // Child views are looked up once when a row is inflated and kept in AddressView fields, so
        // recycled rows skip findViewById.
        if (view == null) {
            addressView = (AddressView) LayoutInflater.from(mContext).inflate(R.layout.item_vertical_address, null);
            addressView.usernameTextView = (TextView) addressView.findViewById(R.id.name);
            addressView.addressDistrictTextView = (TextView) addressView.findViewById(R.id.district);
            addressView.addressDetailTextView = (TextView) addressView.findViewById(R.id.address);
            addressView.addressMobileTextView = (TextView) addressView.findViewById(R.id.phone);
            addressView.addressToggle = (ImageView) addressView.findViewById(R.id.address_toggle);
            rtn = addressView;
        } else {
            addressView = (AddressView) view;
            rtn = view;
        }
        Address address = getItem(position);
        addressView.usernameTextView.setText(address.getFullName());
        // Null province, city or area become empty strings, leaving a gap between the separators
        // instead of the text null.
        addressView.addressDistrictTextView.setText(String.format("%s  %s  %s",
                nullToEmpty(address.getProvince()), nullToEmpty(address.getCity()), nullToEmpty(address.getArea())));
        // White when the list has focus, otherwise the fixed second colour.
        addressView.addressDistrictTextView.setTextColor(hasFocus ? 0xFFFFFFFF : 0xFFAABBCC);
        addressView.addressDetailTextView.setText(address.getAddressDetail());
        addressView.addressMobileTextView.setText(address.getMobile());
        // Fresh params on every call make each row fill its gallery cell, including recycled rows.
        AbsGallery.LayoutParams params = new AbsGallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (address.getDeliverId().equals(selectedAddress)) {
            addressView.addressToggle.setVisibility(View.VISIBLE);
            addressView.addressToggle.setImageResource(hasFocus ? R.drawable.tvtao_v_address_toggle_focus
                    : R.drawable.tvtao_v_address_toggle);
        } else {
            addressView.addressToggle.setVisibility(View.GONE);
        }
        rtn.setLayoutParams(params);
        return rtn;
    }

    private String nullToEmpty(String s) {
        if (s == null)
            return "";
        return s;
    }
}
