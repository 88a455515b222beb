/*
 * Shows the outcome of a payment. onCreateView builds the panel with its loading layout. Later,
 * showPayResult hides the loading layout and fills the result text, colors and button label
 * according to success and the error code. On success a ten-second countdown runs on the button
 * and then presses it. Any click, manual or automatic, cancels the timer, records an analytics
 * event and navigates back. showPayResult needs the views from onCreateView, and destroyView stops
 * the timer.
 */
package com.yunos.tvbuyview.fragments.horizontal;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.fragments.BasePayFragment;
import com.yunos.tvbuyview.fragments.InnerDirectAction;
import com.yunos.tvbuyview.util.UTDetailAnalyUtil;

public class PayFragment extends BasePayFragment {

	private Button btn_pay;
	private TextView tv_pay_price;
	private TextView tv_pay_name;
	private LinearLayout mLoadingLinearLayout;
	private LinearLayout zalriRiaPayResult;
	private boolean mIsSuccess;
	private View viewPayResultBg;

	/**
	 * Error code whose failure text sends the user to another app to finish paying; code 7 and all
	 * other codes have their own branches in showPayResult.
	 */
	public static final int PAY_NEED_MORE = 56;

	public static PayFragment newInstance(Context context, InnerDirectAction action) {
		PayFragment fragment = new PayFragment();
		fragment.mAction = action;
		fragment.mContext = context;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View payView = inflater.inflate(R.layout.layout_horizontal_pay, container, false);
		mLoadingLinearLayout = (LinearLayout) payView.findViewById(R.id.loading_layout);
		zalriRiaPayResult = (LinearLayout) payView.findViewById(R.id.tv_taobao_pay_result);
		btn_pay = (Button) payView.findViewById(R.id.btn_pay);
		tv_pay_price = (TextView) payView.findViewById(R.id.tv_pay_price);
		tv_pay_name = (TextView) payView.findViewById(R.id.tv_pay_name);
		if(mAction != null && mAction.getFloatLayerBackground() != 0){
			viewPayResultBg = payView.findViewById(R.id.view_pay_result_bg);
			viewPayResultBg.setBackgroundResource(mAction.getFloatLayerBackground());
		}
		btn_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancelling first stops a countdown that is still running from firing onFinish
				// and clicking again after navigation.
				countTime.cancel();
				// mIsSuccess holds the last result from showPayResult; before any result it is
				// false, so the button goes to the detail page.
				if(mIsSuccess){
					UTDetailAnalyUtil.utQRPaySuccess();
					// Success prefers the goods list and falls back to the detail page only when
					// backToGoodListPage returns false.
					if(!mAction.backToGoodListPage()){
						mAction.backToGoodDetailPage();
					}
				}else {
					UTDetailAnalyUtil.utQRPayViewFail();
					mAction.backToGoodDetailPage();
				}
			}
		});

		return loadViewWithAnimation(payView);
	}

	/**
	 * Runs 10 s and ticks every 500 ms. It is created with the fragment but started only by a
	 * successful showPayResult. It writes to btn_pay, so onCreateView must have run first.
	 */
	private CountDownTimer countTime = new CountDownTimer(10000, 500) {

		@Override
		public void onTick(long millisUntilFinished) {
			// Adding 200 ms before integer division lifts ticks that land just under a whole
			// second: 9990 ms shows 10 and 800 ms shows 1, while 700 ms shows 0.
			btn_pay.setText("知道了(" + (millisUntilFinished + 200) / 1000 + ")");
		}

		@Override
		public void onFinish() {
			// Reuses the click handler, so the automatic dismissal takes exactly the path of a
			// manual press, including the timer cancel.
			btn_pay.performClick();
		}
	};

	@Override
	protected void showPayResult(boolean success, String price, String account, int errorCode, String errorMsg) {
		// A result that arrives after teardown is dropped, so no view is touched and the timer
		// does not start.
		if(isDestroy()){
			return;
		}
		mLoadingLinearLayout.setVisibility(View.GONE);
		zalriRiaPayResult.setVisibility(View.VISIBLE);
		btn_pay.requestFocus();
		mIsSuccess = success;
		if (mIsSuccess) {
			UTDetailAnalyUtil.utQRPaySuccess();
			String prices = "成功支付:¥" + price;
			int red = mContext.getResources().getColor(R.color.colorff5500);
			SpannableString redSpannableString = new SpannableString(prices);
			ForegroundColorSpan redSpan = new ForegroundColorSpan(red);
			// The span runs from the currency sign to the end. For "成功支付:¥12.5" that is index 5
			// onward, so the sign and the amount are colored.
			int priceSymbolIndex = prices.indexOf("¥");
			redSpannableString.setSpan(redSpan, priceSymbolIndex, prices.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_pay_price.setText(redSpannableString);
			int white = mContext.getResources().getColor(R.color.colorWhite);
			account = "使用账号(" + account + ")";
			tv_pay_name.setText(account);
			tv_pay_name.setTextColor(white);
			// Only success starts the countdown; the failure screens stay until the user presses
			// the button.
			countTime.start();
		}else {
			if (errorCode == PAY_NEED_MORE) {
				tv_pay_price.setText("当日购物金额超出免密支付额度或余额不足");
				tv_pay_price.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
				String nameText = "请打开【支付宝】完成付款";
				int red = mContext.getResources().getColor(R.color.color59c2f7);
				// Minus one and plus two (the end is exclusive) pull in the surrounding brackets: in
				// "请打开【支付宝】完成付款" the span is 3 to 8, covering "【支付宝】".
				int paySymbol = nameText.indexOf("支")- 1;
				int paySymbol2 = nameText.indexOf("宝")+ 2;
				ForegroundColorSpan redSpan = new ForegroundColorSpan(red);
				SpannableString redSpannableString = new SpannableString(nameText);
				redSpannableString.setSpan(redSpan, paySymbol, paySymbol2,SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				tv_pay_name.setText(redSpannableString);
				btn_pay.setText("知道了");
			}else if(errorCode == 7){
				tv_pay_price.setText("您还没有添加收货地址");
				tv_pay_price.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
				String nameText = "打开【手机淘宝】, 进入【我的淘宝】添加 ";
				// Each span covers one bracketed group. The first runs from one before 手 (2) to
				// the comma (8). The second runs from one before 我 (12) to one before 加 (18),
				// ending just past the closing bracket.
				int symbol = nameText.indexOf("手")-1;
				int symbol2 = nameText.indexOf(",");
				int red = mContext.getResources().getColor(R.color.colorff4400);
				int paySymbol = nameText.indexOf("我")-1;
				int paySymbol2 = nameText.indexOf("加")-1;
				SpannableString redSpannableString = new SpannableString(nameText);
				ForegroundColorSpan redSpan = new ForegroundColorSpan(red);
				redSpannableString.setSpan(redSpan, symbol, symbol2,SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
				redSpannableString.setSpan(new ForegroundColorSpan(red), paySymbol, paySymbol2,SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_pay_name.setText(redSpannableString);
				btn_pay.setText("知道了");
			}else {				
				// A null or empty message is treated as a network problem and shows a fixed hint
				// in place of the message.
				if (errorMsg == null || errorMsg.length() == 0) {
					tv_pay_price.setText("网络好像有点不通畅");
					tv_pay_price.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
					String nameText = "请打开【手机淘宝】或【支付宝】完成付款";
					// Here the spans are 3 to 9 and 10 to 15. Each covers one bracketed group and
					// ends at the character after its closing bracket.
					int symbol = nameText.indexOf("手")- 1;
					int symbol2 = nameText.indexOf("或");
					int red = mContext.getResources().getColor(R.color.colorff4400);
					int blue = mContext.getResources().getColor(R.color.color59c2f7);
					int paySymbol = nameText.indexOf("支")- 1;
					int paySymbol2 = nameText.indexOf("完");
					SpannableString redSpannableString = new SpannableString(nameText);
					ForegroundColorSpan redSpan = new ForegroundColorSpan(red);
					ForegroundColorSpan blueSpan = new ForegroundColorSpan(blue);
					redSpannableString.setSpan(redSpan, symbol, symbol2,SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
					redSpannableString.setSpan(blueSpan, paySymbol, paySymbol2,SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
					tv_pay_name.setText(redSpannableString);
					btn_pay.setText("知道了");
					UTDetailAnalyUtil.utQRPayViewFail();
					// Returning skips the generic failure text below; both paths record the same
					// analytics event.
					return;
				}
				tv_pay_price.setText("支付失败");
				tv_pay_price.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
				tv_pay_name.setText(errorMsg);
				btn_pay.setText("知道了");
				UTDetailAnalyUtil.utQRPayViewFail();
			}
		}
	}
	@Override
	public void destroyView() {
		// Stops the countdown so onFinish cannot click the button of a destroyed view.
		countTime.cancel();
	}
}
