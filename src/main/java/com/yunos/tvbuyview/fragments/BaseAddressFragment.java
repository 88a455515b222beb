package com.yunos.tvbuyview.fragments;

import com.yunos.tvbuyview.fragments.base.ContentFragment;
import com.yunos.tvbuyview.model.Address;

import java.util.List;

/** Base of the order pages that list the delivery addresses. */
public abstract class BaseAddressFragment extends ContentFragment {
    public abstract void updateAddress(List<Address> list);
}
