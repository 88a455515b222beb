/*
 * Shows a short-lived tip banner: show attaches the view to a FrameLayout, picks an icon and
 * message from a numeric flag, and starts a two-second CountDownTimer. When that timer finishes it
 * calls hide, which detaches the view and drops the timer. Having a parent acts as the busy state,
 * so a show call while a tip is visible does nothing until the timer removes it.
 */
package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalriria.common.util.TvBuyLog;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.fragments.InnerDirectAction;

/**
 * 弹出提示
 */

public class VTipViewLayout extends RelativeLayout {

    private static String TAG = "com.yunos.tvbuyview.widget.VTipViewLayout";

    private TextView textView;
    private ImageView imageView;
    private RelativeLayout rlPopTip;
    private Context context;
    private CountLoginTimer countTimer;
    /**
     * Total display time in milliseconds; the timer ticks once a second, but a tick only logs.
     */
    private static final int countTime = 2 * 1000;
    public VTipViewLayout(Context context) {
        this(context, null);
    }

    public VTipViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VTipViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's views become children of this view and the
        // findViewById calls below search them.
        inflater.inflate(R.layout.pop_floating_layer, this, true);
        textView = (TextView) findViewById(R.id.tv_pop_tip);
        textView.setTextColor(context.getResources().getColor(R.color.colorWhite));
        imageView = (ImageView) findViewById(R.id.iv_pop_addbag);
        rlPopTip = (RelativeLayout) findViewById(R.id.rl_pop_tip);
    }



    /**
     * Returns at once while the view still has a parent, which leaves the running timer and the
     * current text unchanged. innerDirectAction must be non-null, since its getDisplayPixel value
     * sets the tip box width.
     */
    public void show(FrameLayout parent, int flag, String msg, InnerDirectAction innerDirectAction) {
        if (getParent() != null)
            return;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams
                .WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        parent.addView(this, params);
        rlPopTip.getLayoutParams().width = innerDirectAction.getDisplayPixel();
        // Unlisted flags hide the icon and set no text, so the label keeps its last text unless
        // msg is non-empty.
        switch (flag) {
            case 52: // 加入购物车成功
                imageView.setVisibility(View.VISIBLE);
                imageView.setBackgroundResource(R.drawable.tvtao_check);
                textView.setText(context.getResources().getString(R.string.add_shopcart_success));
                break;
            case 57: // 用户登录
                imageView.setVisibility(View.VISIBLE);
                imageView.setBackgroundResource(R.drawable.tvtao_icon_user_auth);
                if (!TextUtils.isEmpty(msg)) {
                    textView.setText(msg);
                } else {
                    textView.setText(context.getResources().getString(R.string.user_login));
                }
                break;
            case 53: // 加入购物车失败
                imageView.setVisibility(View.INVISIBLE);
                textView.setText(context.getResources().getString(R.string.sku_add_bag_fail));
                break;
            case 54: // 未选择SKU信息
                imageView.setVisibility(View.INVISIBLE);
                textView.setText(context.getResources().getString(R.string.select_complete_info));
                break;
            case 8: // 未获取到地址信息
                imageView.setVisibility(View.INVISIBLE);
                int color = context.getResources().getColor(R.color.colorff5500);
                String content = context.getResources().getString(R.string.no_address);
                SpannableString spannableString = new SpannableString(content);
                // The color span runs from the opening bracket up to, but not including, the
                // closing one; the resource string must contain both.
                int start = content.indexOf("【");
                int end = content.indexOf("】");
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
                spannableString.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(spannableString);
                break;
            default:
                imageView.setVisibility(View.INVISIBLE);
                break;
        }
        // A non-empty msg replaces the text chosen above for every flag, including the login and
        // no-address cases.
        if (!TextUtils.isEmpty(msg)) {
            textView.setText(msg);
        }
        countTimer = new CountLoginTimer(countTime, 1000);
        countTimer.start();
    }

    /**
     * Detaching first is what lets the next show call pass its parent check; the timer is then
     * cancelled and cleared so each show starts a fresh one.
     */
    private void hide() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (countTimer != null) {
            countTimer.cancel();
            countTimer = null;
        }
    }

    private class CountLoginTimer extends CountDownTimer {

        public CountLoginTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            TvBuyLog.e(TAG, "millisUntilFinished = " + millisUntilFinished);
        }

        @Override
        public void onFinish() {
            this.cancel();
            hide();
        }
    }
}
