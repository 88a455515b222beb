/*
 * Shows the result of a QR payment in a vertical popup and routes the user back afterwards.
 * onCreateView inflates the layout, registers the fragment with PayTaskListener and shows the
 * progress layout. showPayResult then swaps in the dialog and picks a message from the success
 * flag, resultStatus and resultInfo. On success a ten-second countdown on the confirm button
 * clicks it automatically. The click uses mIsSuccess to choose between going back to the goods
 * list page and going back to the detail page.
 */
package com.yunos.tvbuyview.fragments.vertical;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yunos.tv.app.widget.focus.FocusPositionManager;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.alipay.PayTaskListener;
import com.yunos.tvbuyview.fragments.BasePayFragment;
import com.yunos.tvbuyview.fragments.InnerDirectAction;
import com.yunos.tvbuyview.util.UTDetailAnalyUtil;
import com.yunos.tvbuyview.widget.FocusButton;
import com.yunos.tvbuyview.widget.StrokeFocusDrawable;

public class VPayFragment extends BasePayFragment{

    /**
     * Context and action are set on the instance before it is attached, so onCreateView and the
     * click handler can use both.
     */
    public static VPayFragment newInstance(Context context, InnerDirectAction action){
        VPayFragment mVPayPop = new VPayFragment();
        mVPayPop.mAction = action;
        mVPayPop.mContext = context;
        return mVPayPop;
    }
    private FocusButton mConfirmButton;
    private FocusPositionManager popUpView;
    private LinearLayout progressLayout,dialogLayout;
    private TextView msgContainer;
    /**
     * Written by showPayResult and read by the confirm click, so it decides which back navigation
     * runs.
     */
    private boolean mIsSuccess;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container,savedInstanceState);
        View view = inflater.inflate(R.layout.layout_vertical_pay, container ,false);
        PayTaskListener.registerQRListener(this);
        mConfirmButton = (FocusButton) view.findViewById(R.id.confirm_button);

        popUpView = (FocusPositionManager) view.findViewById(R.id.popup);
        popUpView.setSelector(new StrokeFocusDrawable(Color.WHITE,
                mContext.getResources().getDimensionPixelSize(R.dimen.dp_2),mContext.getResources().getDimensionPixelSize(R.dimen.dp_5),0));
        progressLayout = (LinearLayout) view.findViewById(R.id.progresslayout);
        dialogLayout = (LinearLayout) view.findViewById(R.id.dialog_layout);
        msgContainer = (TextView) view.findViewById(R.id.msgContainer);
        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On success, list-page navigation is tried first; the detail page is used only
                // when backToGoodListPage returns false.
                if (mIsSuccess) {
                    UTDetailAnalyUtil.utQRPaySuccess();
                    if (!mAction.backToGoodListPage()) {
                        //如果回退到列表页失败, 则尝试回退到DetailPage
                        mAction.backToGoodDetailPage();
                    }
                } else {
                    UTDetailAnalyUtil.utQRPayViewFail();
                    mAction.backToGoodDetailPage();
                }
                // Stops the countdown so onFinish cannot click again after the user has already
                // navigated away.
                countTime.cancel();
            }
        });
        ((FrameLayout.LayoutParams)popUpView.getLayoutParams()).width = mAction.getDisplayPixel();
        // Width comes from the action's display pixel value; the progress layout stays visible
        // until showPayResult hides it.
        popUpView.setVisibility(View.VISIBLE);
        dialogLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        popUpView.requestFocus();
        UTDetailAnalyUtil.utAddressLogin();
        return loadViewWithAnimation(view);
    }

    @Override
    protected void showPayResult(boolean isSuccess, String price, String account, int resultStatus, String resultInfo) {
        // The result can arrive after the view is gone, so the views are left untouched once the
        // fragment reports it is destroyed.
        if (isDestroy()) {
            return;
        }

        dialogLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        // Focus moves to the confirm button so the remote can dismiss the dialog at once.
        popUpView.requestFocus(mConfirmButton, View.FOCUS_DOWN);
        mIsSuccess = isSuccess;
        if (isSuccess) {
            String msg = "成功支付:¥" + price +"\n使用账号(" + account + ")";
            int colorRed = mContext.getResources().getColor(R.color.colorff5500);// 设置红色
            SpannableString span = new SpannableString(msg);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(colorRed);
            // The red span runs from "¥" up to the line break, so only the sign and price are
            // colored; for price "99.00" the message starts "成功支付:¥99.00", "¥" is at index 5, "\n"
            // at 11, and characters 5 to 10 are colored.
            span.setSpan(colorSpan, msg.indexOf("¥"), msg.indexOf("\n"), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            msgContainer.setText(span);
            // Only the success path starts the countdown, so failure dialogs wait for a manual
            // click.
            countTime.start();
            UTDetailAnalyUtil.utQRPaySuccess();
        } else {
            //当日 购物 金额已超额度   且是支付宝的错误弹出层
            if (resultStatus == 56) {
                String alistr = "当日购物金额已超出免密额度\n或账号余额不足\n请打开【支付宝】完成付款";
                int start = alistr.indexOf("【");
                int end = alistr.indexOf("】");

                int colorBlue = mContext.getResources().getColor(R.color.color59c2f7);// 设置蓝色
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(colorBlue);
                SpannableString span = new SpannableString(alistr);

                // The end index is the position of "】", so the closing bracket is not colored; the
                // INCLUSIVE flags only change how text typed at the span edges is treated, not
                // this range.
                span.setSpan(colorSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                msgContainer.setText(span);
                mConfirmButton.setText("知道了");
                UTDetailAnalyUtil.utQRPayViewOver();
            } else if (resultStatus == 59) {

                // Same message, color and tracking as the status 56 branch.
                String alistr = "当日购物金额已超出免密额度\n或账号余额不足\n请打开【支付宝】完成付款";
                int start = alistr.indexOf("【");
                int end = alistr.indexOf("】");

                int colorBlue = mContext.getResources().getColor(R.color.color59c2f7);// 设置蓝色
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(colorBlue);
                SpannableString span = new SpannableString(alistr);

                span.setSpan(colorSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                msgContainer.setText(span);
                mConfirmButton.setText("知道了");
                UTDetailAnalyUtil.utQRPayViewOver();
            } else if (resultStatus == 7) {

                String alistr = "您还没有添加收货地址\n打开【手机淘宝】进行添加 ";
                int start = alistr.indexOf("【");
                int end = alistr.indexOf("】");

                // An ARGB color literal is used here instead of a color resource.
                int color = 0xFFFF5500;//设置颜色
                SpannableString span = new SpannableString(alistr);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
                span.setSpan(colorSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                msgContainer.setText(span);
                mConfirmButton.setText("知道了");
                UTDetailAnalyUtil.utQRPayViewFail();
            }else if (TextUtils.isEmpty(resultInfo)) {

                String alistr = "网络不通畅哦\n 请打开【手机淘宝】完成付款";
                int start = alistr.indexOf("【");
                int end = alistr.indexOf("】");

                int color = 0xFFFF5500;//设置颜色
                SpannableString span = new SpannableString(alistr);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
                span.setSpan(colorSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                msgContainer.setText(span);
                mConfirmButton.setText("知道了");
                UTDetailAnalyUtil.utQRPayViewFail();
            } else {
                msgContainer.setText(resultInfo);
                mConfirmButton.setText("知道了");
                UTDetailAnalyUtil.utQRPayViewFail();
            }
        }

    }


    /**
     * Runs 10000 ms with a tick every 500 ms; it is created with the fragment, started only by a
     * successful result, and cancelled by the click or by destroyView.
     */
    private CountDownTimer countTime = new CountDownTimer(10000,500){

        @Override
        public void onTick(long millisUntilFinished) {
            // Adding 200 before dividing keeps the label near the whole seconds left, e.g. 9990 ms
            // shows (10190/1000) = 10 and 4800 ms shows 5.
            mConfirmButton.setText("知道了("+(millisUntilFinished+200)/1000+")");
        }

        @Override
        public void onFinish() {
            // Goes through the same click handler as a manual press, so the success navigation
            // runs and the timer is cancelled.
            mConfirmButton.performClick();
        }
    };

    @Override
    public void destroyView() {
        // Without this, a pending countdown could still fire onFinish and click a button whose
        // fragment is gone.
        countTime.cancel();
    }
}
