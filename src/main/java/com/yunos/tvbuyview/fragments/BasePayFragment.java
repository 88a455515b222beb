package com.yunos.tvbuyview.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yunos.tvbuyview.alipay.AliPayQRManager;
import com.yunos.tvbuyview.alipay.PayTaskListener;
import com.yunos.tvbuyview.fragments.base.ContentFragment;

/**
 * Base of the pay result pages: starts the payment of the order in the arguments and shows its result.
 * A payment counts as made only when the pay service answers with a success code.
 */
public abstract class BasePayFragment extends ContentFragment implements PayTaskListener.PayTaskResultListener {
    protected String mKeyPayPrice;
    protected String mKeyPayAccount;
    protected String mKeyPayId;

    protected abstract void showPayResult(boolean success, String price, String account, int errorCode, String errorMsg);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            mKeyPayPrice = args.getString("mKeyPayPrice");
            mKeyPayAccount = args.getString("mKeyPayAccount");
            mKeyPayId = args.getString("mKeyPayId");
        }
        if (mKeyPayId != null) {
            PayTaskListener.registerQRListener(this);
            AliPayQRManager.pay(mKeyPayId);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onPayResultSuccess(String result, String response) {
        boolean success = result != null && result.endsWith("SUCCESS");
        showPayResult(success, mKeyPayPrice, mKeyPayAccount, success ? 0 : -1, result);
    }

    @Override
    public void onAuthQuerySuccess(String status, String response) {
    }

    @Override
    public void onAuthQueryFailure(String reason) {
        showPayResult(false, mKeyPayPrice, mKeyPayAccount, -1, reason);
    }

    @Override
    public void onDestroyView() {
        PayTaskListener.unregisterQRListener(this);
        super.onDestroyView();
    }
}
