/*
 * Shows a payment-authorization QR code through AliPayQRManager and listens on PayTaskListener for
 * the result of the authorization query. A completed authorization hands the stored payment
 * parameters to the action's final pay step. Any other status, or a failed query, redraws the code
 * and keeps waiting. Handler message 52, repeated every 15 minutes, stops the state task and draws
 * a fresh code. The listener and the timer are active only from creation or resume until pause or
 * detach.
 */
package com.yunos.tvbuyview.fragments.horizontal;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalriria.common.util.TvBuyLog;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.alipay.AliPayQRManager;
import com.yunos.tvbuyview.alipay.PayTaskListener;
import com.yunos.tvbuyview.fragments.InnerDirectAction;
import com.yunos.tvbuyview.fragments.base.ContentFragment;
import com.yunos.tvbuyview.util.UTDetailAnalyUtil;

import java.lang.ref.WeakReference;

public class AuthZhiFuBaoFragment extends ContentFragment  implements PayTaskListener.PayTaskResultListener{
    private final static String TAG = AuthZhiFuBaoFragment.class.getName();
    private ImageView ivCodePay;
    private ImageView ivSmallPay;
    private ImageView ivPay;

    private TextView tvTipFirst;
    private TextView tvTipSecond;

    private View rootView;
    private View viewPayBg;
    /**
     * Payment values from the arguments: the account drives the QR code, and the other three go to
     * showFinalPay once authorization completes.
     */
    private String mKeyPayAccount;
    private String mKeyPayId;
    private String mKeyPayParams;
    private String mKeyPayPrice;
    /**
     * Created with the fragment; its Handler binds to the looper of the thread that constructs the
     * fragment, and that thread handles its messages.
     */
    private MyHandler myHandler = new MyHandler(this);

    public static AuthZhiFuBaoFragment newInstance(Context context, InnerDirectAction action) {
        AuthZhiFuBaoFragment f = new AuthZhiFuBaoFragment();
        f.mAction = action;
        f.mContext = context;
        return f;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TvBuyLog.i(TAG, "onCreateView");
        // Arguments are required here: getArguments() is used without a null check, and a missing
        // key gives null.
        mKeyPayPrice = getArguments().getString("mKeyPayPrice");
        mKeyPayParams = getArguments().getString("mKeyPayParams");
        mKeyPayAccount = getArguments().getString("mKeyPayAccount");
        mKeyPayId = getArguments().getString("mKeyPayId");
        // Auth results arrive only while registered. The listener is removed in onPause and
        // onDetach and added again here and in onResume.
        PayTaskListener.registerQRListener(this);

        rootView = inflater.inflate(R.layout.layout_horizontal_qrpay, container, false);
        // The root view takes focus as soon as it is inflated.
        rootView.setFocusable(true);
        rootView.requestFocus();


        ivCodePay = (ImageView) rootView.findViewById(R.id.iv_codepay);
        ivSmallPay = (ImageView) rootView.findViewById(R.id.iv_small_pay);
        tvTipSecond = (TextView) rootView.findViewById(R.id.tv_tip_second);
        tvTipFirst = (TextView) rootView.findViewById(R.id.tv_tip_first);
        ivPay = (ImageView) rootView.findViewById(R.id.iv_pay);


        if (null != mAction && 0 != mAction.getFloatLayerBackground()) {
            viewPayBg = rootView.findViewById(R.id.view_pay_bg);
            viewPayBg.setBackgroundResource(mAction.getFloatLayerBackground());
        }

        // The pay image stays hidden while the tips are set up and is shown again after the code
        // is displayed.
        ivPay.setVisibility(View.GONE);
        String temp = "打开【支付宝】扫一扫完成付款";
        // first is 2 (the opening bracket) and second is 6 (the closing bracket). Because the span
        // end is exclusive, indices 2 to 5 are colored, which covers the opening bracket and the
        // name.
        int first = temp.indexOf("【");
        int second = temp.indexOf("】");
        int color = mContext.getResources().getColor(R.color.color59c2f7);
        SpannableString ss = new SpannableString(temp);
        ss.setSpan(new ForegroundColorSpan(color), first, second, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTipFirst.setText(ss);
        // getDimension returns pixels, so COMPLEX_UNIT_PX applies the dimension as already
        // resolved for the screen, without scaling it a second time.
        tvTipFirst.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.sp_28));

        temp = "获取小额免密支付授权";
        tvTipSecond.setText(temp);
        color = mContext.getResources().getColor(R.color.color8899bb);
        tvTipSecond.setTextColor(color);
        tvTipSecond.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.sp_24));

        // 展示二维码
        AliPayQRManager.displayAuthQRImage(ivCodePay, null, mKeyPayAccount);// 展示二维码，就是授权操作
        // The first refresh comes after 15 minutes; onResume replaces it with a new 15-minute
        // timer.
        myHandler.sendEmptyMessageDelayed(52, 15 * 60 * 1000);
        // 展示两个图片
        ivSmallPay.setVisibility(View.VISIBLE);
        ivPay.setVisibility(View.VISIBLE);

        // UT
        UTDetailAnalyUtil.utQRPayViewLogin();
        return loadViewWithAnimation(rootView);
    }


    @Override
    public void destroyView() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Removing before adding restores the registration dropped in onPause; on the first resume
        // it replaces the one made in onCreateView.
        PayTaskListener.unregisterQRListener(this);
        PayTaskListener.registerQRListener(this);
        // 恢复定时
        if (myHandler != null) {
            // Restarts the full 15 minutes, because onPause cleared every message.
            myHandler.removeMessages(52);
            myHandler.sendEmptyMessageDelayed(52, 15 * 60 * 1000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        PayTaskListener.unregisterQRListener(this);
        // 取消定时
        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Also stops the manager's authorization-state task, which onPause leaves running.
        PayTaskListener.unregisterQRListener(this);
        // 停止授权状态查询
        AliPayQRManager.stopAuthStateTask();
        // 取消定时
        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onPayResultSuccess(String orderId, String PayStatus) {

    }

    // 如果授权成功，直接发起支付（支付宝支付），失败就显示二维码，继续等待，并且发起任务重新执行
    @Override
    public void onAuthQuerySuccess(String status, String reason) {
        TvBuyLog.e(TAG, "扫码页面授权查询的回调 result = " + status);
        // Only this exact status string counts as authorized; every other value redraws the code.
        if ("COMPLATE_AUTH".equals(status)) {
            mAction.showFinalPay(mKeyPayParams, mKeyPayPrice, mKeyPayId);
            Log.i(TAG, "支付宝授权 成功");
        } else {
            TvBuyLog.e(TAG, "未授权，显示二维码");
            AliPayQRManager.displayAuthQRImage(ivCodePay, null, mKeyPayAccount);// 展示二维码，就是授权操作
            myHandler.sendEmptyMessageDelayed(52, 15 * 60 * 1000);
        }
    }

    @Override
    public void onAuthQueryFailure(String reason) {
        TvBuyLog.e(TAG, "未授权，显示二维码 onAuthQueryFailure");
        AliPayQRManager.displayAuthQRImage(ivCodePay, null, mKeyPayAccount);// 展示二维码，就是授权操作
        myHandler.sendEmptyMessageDelayed(52, 15 * 60 * 1000);
    }

    /**
     * A weak reference lets a fragment with a 15-minute refresh pending be collected; messages
     * that arrive after that are dropped.
     */
    private static final class MyHandler extends Handler {
        private WeakReference<AuthZhiFuBaoFragment> authZhiFuBaoFragmentWeakReference;

        public MyHandler(AuthZhiFuBaoFragment authZhiFuBaoFragment) {
            authZhiFuBaoFragmentWeakReference = new WeakReference<AuthZhiFuBaoFragment>(authZhiFuBaoFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            AuthZhiFuBaoFragment authZhiFuBaoFragment = authZhiFuBaoFragmentWeakReference.get();
            if (authZhiFuBaoFragment == null) return;
            if (msg.what == 52) {// 说明需要刷新authcode
                // The state task is stopped and the old image cleared before the new code is
                // drawn, so neither outlives it.
                AliPayQRManager.stopAuthStateTask();
                AliPayQRManager.clearDisplayAuthQRImage();
                AliPayQRManager.displayAuthQRImage(authZhiFuBaoFragment.ivCodePay, null, authZhiFuBaoFragment.mKeyPayAccount);// 展示二维码，就是授权操作
                // Any other queued 52 is removed, so exactly one refresh stays pending, due 15
                // minutes from now.
                if (authZhiFuBaoFragment.myHandler.hasMessages(52)) {
                    authZhiFuBaoFragment.myHandler.removeMessages(52);
                }
                authZhiFuBaoFragment.myHandler.sendEmptyMessageDelayed(52, 15 * 60 * 1000);
            }
        }
    }
}
