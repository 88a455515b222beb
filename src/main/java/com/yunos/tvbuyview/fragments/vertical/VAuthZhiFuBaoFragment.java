/*
 * Shows an Alipay authorization QR code for a payment and waits for the authorization result.
 * onCreateView reads the payment values from the arguments, sizes the square code view, has
 * AliPayQRManager draw the code for mKeyPayAccount and schedules message 52. Each 52 stops the
 * auth state task, redraws the code and schedules the next 52 fifteen minutes later. A
 * PayTaskListener result equal to ContentsConst.COMPLATE_AUTH calls mAction.showFinalPay; any
 * other result or a failure redraws the code. Pausing clears the handler, resuming restarts the
 * countdown, and detaching unregisters and stops the task.
 */
package com.yunos.tvbuyview.fragments.vertical;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalriria.common.util.TvBuyLog;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.alipay.AliPayQRManager;
import com.yunos.tvbuyview.alipay.PayTaskListener;
import com.yunos.tvbuyview.fragments.InnerDirectAction;
import com.yunos.tvbuyview.fragments.base.ContentFragment;
import com.yunos.tvbuyview.util.ContentsConst;
import com.yunos.tvbuyview.util.UTDetailAnalyUtil;

/**
 * 购买-授权
 */

public class VAuthZhiFuBaoFragment extends ContentFragment implements Handler.Callback, PayTaskListener.PayTaskResultListener {
    private static final String TAG = VAuthZhiFuBaoFragment.class.getName();
    private View rootView;
    private ImageView ivCodepay;
    private TextView tvTipFirst;
    private TextView tvTipSecond;
    private String mKeyPayPrice;
    private String mKeyPayParams;
    private String mKeyPayAccount;
    private String mKeyPayId;
    private ImageView ivSmallPay;
    private RelativeLayout rlQrpayView;
    private ImageView iv_pay;

    /**
     * Created in onCreateView on the calling thread's looper with this fragment as its callback;
     * onResume, onPause and onDetach check it for null.
     */
    private Handler mHandler;

    public static VAuthZhiFuBaoFragment newInstance(Context context , InnerDirectAction innerDirectAction) {
        VAuthZhiFuBaoFragment fragment = new VAuthZhiFuBaoFragment();
        fragment.mContext = context;
        fragment.mAction = innerDirectAction;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TvBuyLog.i(TAG, "onCreateView");

        PayTaskListener.registerQRListener(this);
        mHandler = new Handler(this);

        // getArguments() must not be null here, because there is no fallback as in the Taobao
        // fragment.
        Bundle bundle = getArguments();
        mKeyPayPrice = bundle.getString("mKeyPayPrice");
        mKeyPayParams = bundle.getString("mKeyPayParams");
        mKeyPayAccount = bundle.getString("mKeyPayAccount");
        mKeyPayId = bundle.getString("mKeyPayId");


        rootView = inflater.inflate(R.layout.layout_vertical_qrpay, container, false);
        // The root view takes focus as soon as it is inflated.
        rootView.setFocusable(true);
        rootView.requestFocus();
        ivCodepay = (ImageView) rootView.findViewById(R.id.iv_codepay);
        ivSmallPay = (ImageView) rootView.findViewById(R.id.iv_small_pay);
        tvTipSecond = (TextView) rootView.findViewById(R.id.tv_tip_second);
        tvTipFirst = (TextView) rootView.findViewById(R.id.tv_tip_first);
        iv_pay = (ImageView) rootView.findViewById(R.id.iv_pay);
        iv_pay.setVisibility(View.GONE);
        rlQrpayView = (RelativeLayout) rootView.findViewById(R.id.rl_qrpay_view);
        rlQrpayView.getLayoutParams().width = mAction.getDisplayPixel();

        double widthReal = mAction.getDisplayPixel() * 0.92d;
        // getDimension returns a float, so Math.min compares as floats and the result is cast back
        // to int: for a display of 300 px, width is 276 unless dp_368 is smaller.
        int width = (int) Math.min(mContext.getResources().getDimension(R.dimen.dp_368), (int) widthReal);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivCodepay.getLayoutParams();
        params.width = width;
        params.height = width;

        ViewGroup.MarginLayoutParams params1 = (ViewGroup.MarginLayoutParams) ivSmallPay.getLayoutParams();
        // Centers the small icon vertically over the square code: for a width of 276 and an icon
        // height of 60, the top margin is 108.
        int topMarin = (width - params1.height) / 2;
        params1.topMargin = topMarin;

        int codePayPadding = (int) (mAction.getDisplayPixel() * 0.02d);
        ivCodepay.setPadding(codePayPadding, codePayPadding, codePayPadding, codePayPadding);

        int starIndex = "打开【支付宝】扫码付款".indexOf("【");
        int enIndex = "打开【支付宝】扫码付款".indexOf("】");
        int colorScan = mContext.getResources().getColor(R.color.color59c2f7);

        SpannableString spanStr = new SpannableString("打开【支付宝】扫码付款");
        // 【 is at 2 and 】 at 6, so the span covers indices 2 to 5, 【支付宝, and the closing bracket
        // keeps its own color.
        spanStr.setSpan(new ForegroundColorSpan(colorScan), starIndex, enIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tvTipFirst.setText(spanStr);
        AliPayQRManager.displayAuthQRImage(ivCodepay, null, mKeyPayAccount);
        // 15 * 60 * 1000 = 900000 ms, so the code is redrawn every 15 minutes.
        mHandler.sendEmptyMessageDelayed(52, 15 * 60 * 1000);
        ivSmallPay.setVisibility(View.VISIBLE);
        iv_pay.setVisibility(View.VISIBLE);
        UTDetailAnalyUtil.utQRPayViewLogin();
        return loadViewWithAnimation(rootView);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mHandler != null) {
            // Replaces any queued 52, including the one from onCreateView, so the 15 minutes
            // always count from the latest resume.
            mHandler.removeMessages(52);
            mHandler.sendEmptyMessageDelayed(52, 15 * 60 * 1000);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears message 52, so the 15-minute refresh stops while paused; onResume restarts it.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void destroyView() {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After unregistering, query results no longer reach this fragment, and the auth state
        // task is stopped.
        PayTaskListener.unregisterQRListener(this);
        AliPayQRManager.stopAuthStateTask();

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        if (ivCodepay != null) {
            ivCodepay = null;
        }
        if (ivSmallPay != null) {
            ivSmallPay = null;
        }

        if (tvTipSecond != null) {
            tvTipSecond = null;
        }
    }

    @Override
    public void onAuthQuerySuccess(String result, String errorMsg) {
        TvBuyLog.d(TAG,"扫码页面授权查询的回调 onAuthQuerySuccess result = "+result);
        // Only an exact match with COMPLATE_AUTH moves on to the final payment; any other result
        // redraws the code.
        if (ContentsConst.COMPLATE_AUTH.equals(result)) {
            mAction.showFinalPay(mKeyPayParams, mKeyPayPrice, mKeyPayId);
        }else
        {
            AliPayQRManager.displayAuthQRImage(ivCodepay, null, mKeyPayAccount);
            // Adds a 52 without removing a pending one; the next 52 to run clears any others
            // before it reschedules.
            mHandler.sendEmptyMessageDelayed(52, 15 * 60 * 1000);
        }
    }

    @Override
    public void onAuthQueryFailure(final String errorMsg) {
        TvBuyLog.e(TAG,"扫码页面授权查询的回调 onAuthQueryFailure result = "+errorMsg);
        AliPayQRManager.displayAuthQRImage(ivCodepay, null, mKeyPayAccount);
        mHandler.sendEmptyMessageDelayed(52, 15 * 60 * 1000);
    }

    @Override
    public void onPayResultSuccess(String result, String errorMsg) {

    }

    @Override
    public boolean handleMessage(Message msg) {
        // 定时刷新授权二维码
        if (msg.what == 52) {
            AliPayQRManager.stopAuthStateTask();
            AliPayQRManager.clearDisplayAuthQRImage();
            AliPayQRManager.displayAuthQRImage(ivCodepay, null, mKeyPayAccount);

            if (mHandler.hasMessages(52)) {
                mHandler.removeMessages(52);
            }
            mHandler.sendEmptyMessageDelayed(52, 15 * 60 * 1000);
        }
        // Returning false lets the Handler also call its own handleMessage, which for a plain
        // Handler does nothing.
        return false;
    }
}
