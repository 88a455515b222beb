/*
 * Shows a vertical order-confirmation page on a TV, with an order summary, a gallery of delivery
 * addresses and a pay button. The order JSON comes from the "mAddressDate" argument or from
 * setObj. buildOrderView parses it into the BuyEngine, and upCommonContent fills the labels from
 * the builder's goods display info. Picking an address posts a delayed message, and handleMessage
 * confirms it only if the gallery still rests there. When the engine raises a linkage, the inner
 * delegate sends an adjust request, and its response re-enters buildOrderView. The pay button
 * submits final data or asks the action for a redirect dialog.
 */
package com.yunos.tvbuyview.fragments.vertical;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.android.trade.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.android.trade.adapter.mtop.NetworkResponse;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;
import com.taobao.wireless.trade.mbuy.sdk.engine.LinkageDelegate;
import com.taobao.wireless.trade.mbuy.sdk.engine.LinkageNotification;
import com.zalriria.common.util.TvBuyLog;
import com.yunos.tv.app.widget.AdapterView;
import com.yunos.tv.app.widget.focus.FocusPositionManager;
import com.yunos.tv.app.widget.focus.listener.ItemSelectedListener;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.adapter.VAddressListAdapter;
import com.yunos.tvbuyview.buildorder.TVBuyGoodsDisplayInfo;
import com.yunos.tvbuyview.buildorder.TVBuyOrderBuilder;
import com.yunos.tvbuyview.fragments.BaseAddressFragment;
import com.yunos.tvbuyview.fragments.InnerDirectAction;
import com.yunos.tvbuyview.model.Address;
import com.yunos.tvbuyview.request.RequestAdjustBuildOrder;
import com.yunos.tvbuyview.util.ImageLoaderManager;
import com.yunos.tvbuyview.util.UTDetailAnalyUtil;
import com.yunos.tvbuyview.widget.AutoSplitTextView;
import com.yunos.tvbuyview.widget.FocusGallery;
import com.yunos.tvbuyview.widget.FocusLayout;
import com.yunos.tvbuyview.widget.StrokeFocusDrawable;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Implements Handler.Callback so the Handler built in onCreateView delivers MSG_SELECT_ADDRESS to
 * this fragment's handleMessage.
 */
public class VAddressFragment extends BaseAddressFragment implements Handler.Callback {
	private static final String TAG = VAddressFragment.class.getSimpleName();

	private TextView itemTitleLabel;

	private TextView priceLabel;

	private TextView numberLabel;

	private TextView deliveryLabel;

	private TextView discountLabel;

	private TextView totalLabel;

	private TextView taxLabel;

	private ImageView itemIcon;

	private FocusLayout payButton;

	private FrameLayout addressWrapper;

	private FocusGallery addressGallery;

	private LinearLayout llAddressTop;
	private LinearLayout llAddressContent;
	private LinearLayout labelContainer;

	private StrokeFocusDrawable rectDrawable;
	private BuyEngine mBuyEngine;
	private TVBuyOrderBuilder mOrderBuilder;
	private VAddressListAdapter mAdapter;
	private View viewTaobao;
	private FocusPositionManager focusManager;
	/**
	 * Raw order JSON that buildOrderView parses. onResume replaces it only when the arguments
	 * carry a non-empty "mAddressDate"; otherwise the value given to setObj is kept.
	 */
	private String mObj;
	private Handler mHandler;
	private BuildOrderLinkageDelegate mBuildOrderLinkageDelegate;

	/**
	 * Assigns mAction and mContext straight to the fields rather than through arguments;
	 * onCreateView reads both of them, for sizes and resources.
	 */
	public static VAddressFragment newInstance(Context ctx,
			InnerDirectAction action) {
		VAddressFragment f = new VAddressFragment();
		f.mAction = action;
		f.mContext = ctx;
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View top = inflater.inflate(R.layout.layout_vertical_address, container,
				false);
		viewTaobao = top.findViewById(R.id.view_taobao);
		mHandler = new Handler(this);
		focusManager = (FocusPositionManager) top.findViewById(R.id.focusmanage);
		rectDrawable = new StrokeFocusDrawable(0xffffffff, mContext
				.getResources().getDimensionPixelSize(R.dimen.dp_2), 0, 5);
		focusManager.setSelector(rectDrawable);

		payButton = (FocusLayout) top.findViewById(R.id.ll_buy_button);
		payButton.setOnFocusDropListener(listener);

		addressWrapper = (FrameLayout) top.findViewById(R.id.addressWrapper);

		addressGallery = (FocusGallery) top.findViewById(R.id.address_gallery);
		addressGallery.setFlingScrollFrameCount(10);
		addressGallery.setCanDraw(false);
		itemTitleLabel = (AutoSplitTextView) top
				.findViewById(R.id.text_item_title);
		priceLabel = (TextView) top.findViewById(R.id.label_itemprice);

		numberLabel = (TextView) top.findViewById(R.id.label_number);

		deliveryLabel = (TextView) top.findViewById(R.id.label_delivery);

		discountLabel = (TextView) top.findViewById(R.id.label_discount);

		totalLabel = (TextView) top.findViewById(R.id.label_orderprice);
		itemIcon = (ImageView) top.findViewById(R.id.img_item_icon);

		taxLabel = (TextView) top.findViewById(R.id.label_tax);

		llAddressTop = (LinearLayout) top.findViewById(R.id.ll_address_top);
		labelContainer = (LinearLayout) top.findViewById(R.id.labelContainer);
		llAddressContent = (LinearLayout) top
				.findViewById(R.id.ll_address_content);

		ViewGroup.LayoutParams llp = focusManager.getLayoutParams();
		llp.width = mAction.getDisplayPixel();

		FrameLayout.LayoutParams atp = (FrameLayout.LayoutParams) llAddressTop
				.getLayoutParams();
		// The side padding is 4% of the display width, truncated to int. For example, 1080 px
		// gives 43 px.
		int paddingWidth = (int) (mAction.getDisplayPixel() * 0.04f);
		int focusWidth = mContext.getResources().getDimensionPixelOffset(
				R.dimen.dp_4);
		atp.leftMargin = paddingWidth;
		atp.rightMargin = paddingWidth;

		FrameLayout.LayoutParams ltp = (FrameLayout.LayoutParams) labelContainer
				.getLayoutParams();
		ltp.leftMargin = paddingWidth;
		ltp.rightMargin = paddingWidth;

		FrameLayout.LayoutParams alp = (FrameLayout.LayoutParams) llAddressContent
				.getLayoutParams();
		alp.leftMargin = paddingWidth;

		FrameLayout.LayoutParams agp = (FrameLayout.LayoutParams) addressGallery
				.getLayoutParams();
		// The gallery is shifted left by the focus stroke width and centred by subtracting twice
		// that margin. With a width of 1080 and dp_4 at 8 px, the margin is 35 and the width is
		// 1010; the pay button reuses the same margins.
		agp.leftMargin = paddingWidth - focusWidth;
		agp.width = llp.width - (agp.leftMargin) * 2;

		FrameLayout.LayoutParams plp = (FrameLayout.LayoutParams) payButton
				.getLayoutParams();
		plp.leftMargin = agp.leftMargin;
		plp.rightMargin = agp.leftMargin;

		FrameLayout.LayoutParams vlp = new FrameLayout.LayoutParams(
				((int) mContext.getResources().getDimension(R.dimen.dp_120)),
				((int) mContext.getResources().getDimension(R.dimen.dp_40)));
		vlp.leftMargin = paddingWidth;
		viewTaobao.setLayoutParams(vlp);

		addressGallery
				.setOnItemSelectedListener(new ItemSelectedListener() {
					@Override
					public void onItemSelected(View parent, int position, boolean selected,
							View view) {
						// Any pending confirmation is dropped first, so within the 1-second window
						// only the last selected position reaches handleMessage. The builder's
						// selected id is updated at once, but the adapter highlight waits for the
						// message.
						mHandler.removeMessages(MSG_SELECT_ADDRESS);
						if (selected) {
							Message m = mHandler.obtainMessage(MSG_SELECT_ADDRESS);
							m.arg1 = position;
							mHandler.sendMessageDelayed(m, 1 * 1000);
							// Negative positions and a missing adapter are skipped; the adapter
							// only exists after updateAddress found a default address.
							if (mAdapter != null && position >= 0) {
								Address tempAddress = mAdapter.getItem(position);
								mOrderBuilder.mAddressComponent
								.setSelectedId(tempAddress.getDeliverId());
							}
						}
					}
				}
			);
		addressGallery
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					public void onFocusChange(View v, boolean hasFocus) {
						// Focus changes redraw every gallery item through the adapter; before
						// updateAddress has set an adapter, they are ignored.
						if (null == mAdapter) {
							return;
						}
						mAdapter.setHasFocus(hasFocus);
						mAdapter.notifyDataSetChanged();
					}
				});
		addressGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TvBuyLog.d("test", "clicked position:" + position);
			}
		});

		// 地址页属于登陆页，登陆曝光属于自己发送
		UTDetailAnalyUtil.utAddressLogin();
		focusManager.requestFocus();
		// After the manager takes focus, the pay button is made the first focused view.
		focusManager.requestFocus(payButton, View.FOCUS_DOWN);

		// The engine, delegate and builder are created here, before onResume reads mOrderBuilder.
		// The builder wraps this same engine, and the delegate is registered so engine linkages
		// reach adjustBuildOrder.
		mBuyEngine = new BuyEngine();
		mBuildOrderLinkageDelegate = new BuildOrderLinkageDelegate(new WeakReference<Context>(mContext));
		mOrderBuilder = new TVBuyOrderBuilder(this.mBuyEngine);
		mBuyEngine.setLinkageDelegate(this.mBuildOrderLinkageDelegate);
		return loadViewWithAnimation(top);
	}

	@Override
	public void destroyView() {

	}

	private final static int MSG_SELECT_ADDRESS = 0x10010;

	@Override
	public void onResume() {
		super.onResume();
		UTDetailAnalyUtil.utAddressLogin();

		// The arguments are read on every resume, so an order passed through the Bundle always
		// wins over one passed to setObj.
		Bundle bundle = this.getArguments();
		if (null != bundle) {
			String data = bundle.getString("mAddressDate");
			if (!TextUtils.isEmpty(data))
				mObj = bundle.getString("mAddressDate");
		}

		buildOrderView(mObj);
		TvBuyLog.d(TAG, "pic : "+ mOrderBuilder.itemInfoComponent.get(0).getPic() + "_160x160.jpg_.webp");
		// The first item's picture URL gets a size suffix appended, so the parsed order needs at
		// least one item component here.
		ImageLoaderManager.getImageLoaderManager(mContext).displayImage(
				mOrderBuilder.itemInfoComponent.get(0).getPic() + "_160x160.jpg_.webp",
				itemIcon);
	}

	/**
	 * 确保地址中有默认收获地址，且始终在列表第一位
	 */
	@Override
	public void updateAddress(List<Address> addresses) {
		// The default id comes from the builder. If it matches no entry, the list keeps its order
		// and the adapter is still installed.
		String defaultAddressID = mOrderBuilder.getComponentSelectedAddress();
		if (!TextUtils.isEmpty(defaultAddressID)) {
			int size = addresses.size();
			for (int i = 0; i < size; i++) {
				Address address = addresses.get(i);
				if (address != null && defaultAddressID.equals(address.getDeliverId())) {
					// The list is changed in place. Removing and then inserting at 0 moves the
					// default to the front, for example [A,B,C] with C as the default becomes
					// [C,A,B]. The break is needed because the indices have shifted.
					addresses.remove(i);
					addresses.add(0, address);
					break;
				}
			}
			mAdapter = new VAddressListAdapter(mContext, addresses);
			mAdapter.setSelectedAddress(mOrderBuilder.mAddressComponent
					.getSelectedId());
			addressGallery.setAdapter(mAdapter);
			addressGallery.setSelection(0);
		} else {
			// With no default id the address area is hidden. That also makes the pay click take
			// the redirect-dialog branch, which checks addressWrapper's visibility.
			addressWrapper.setVisibility(View.GONE);
			llAddressContent.setVisibility(View.GONE);
			addressGallery.setEnabled(false);
		}
	}

	public void buildOrderView(String data) {
		// Empty data leaves the engine and every label untouched.
		if(TextUtils.isEmpty(data)) {
			return;
		}
		JSONObject obj = JSON.parseObject(data);
		mBuyEngine.parse(obj);
		// upCommonContent refills the builder's display info from the just-parsed engine before
		// reading it, so this order of steps matters.
		upCommonContent();
	}

	private String getTitleText() {
		String title = "";
		TVBuyGoodsDisplayInfo info = mOrderBuilder.mGoodsDisplayInfo;
		if (info != null && !TextUtils.isEmpty(info.getTitle())) {
			title = info.getTitle();
		}

		return title;
	}

	private void setTotalPrice() {
		TVBuyGoodsDisplayInfo info = mOrderBuilder.mGoodsDisplayInfo;
		if (info == null) {
			return;
		}
		// An empty total leaves the label's previous text in place.
		if (!TextUtils.isEmpty(info.getTotalPrice())) {
			String totalDes = "\u00A5" + info.getTotalPrice();
			totalLabel.setText(totalDes);
		}

	}

	private String getPrice() {
		String price = "";

		TVBuyGoodsDisplayInfo info = mOrderBuilder.mGoodsDisplayInfo;
		// A missing info yields null here, which the empty check below turns into "0.00".
		// DecimalFormat "#.##" drops trailing zeros, so "12.50" shows as "12.5" and "10.00" shows
		// as "10". Text that is not a number makes Float.valueOf throw NumberFormatException.
		price = null == info ? null : info.getPrice();

		String priceDes;

		if (TextUtils.isEmpty(price)) {
			priceDes = "单价：\u00A5 0.00";
		} else {
			priceDes = "单价：\u00A5"
					+ new java.text.DecimalFormat("#.##").format(Float
					.valueOf(price));
		}

		return priceDes;
	}

	private String getDelivery() {
		String delivery = "";
		TVBuyGoodsDisplayInfo info = mOrderBuilder.mGoodsDisplayInfo;
		if (info == null) {
			return "";
		}
		delivery = info.getDelivery();

		// The literal text "null" counts as no delivery fee, and the label is then hidden by
		// upCommonContent.
		if (delivery == null || "null".equals(delivery)
				|| delivery.length() == 0) {
			return "";
		}

		// A ¥ is cut away, together with everything before it. For
		// example, "快递 ¥10.00" becomes "10.00", shown as "运费：¥10".
		int numberIndex = delivery.indexOf('\u00A5');
		if (numberIndex >= 0) {
			delivery = delivery.substring(numberIndex + 1, delivery.length());
		}
		String deliveryDes = "运费：\u00A5"
				+ new java.text.DecimalFormat("#.##").format(Float
				.valueOf(delivery));
		return deliveryDes;
	}

	private String getPromotion() {
		String promotion = "";
		String delivery = "";
		double deliveryDouble = 0.00;
		double pay = 0.00;
		String totalprice = "";
		double totalpriceDouble = 0.00;
		String taxInfo = "";
		double taxDouble = 0.00;
		TVBuyGoodsDisplayInfo info = mOrderBuilder.mGoodsDisplayInfo;
		if (info == null) {
			return "";
		}

		delivery = info.getDelivery();
		if (!TextUtils.isEmpty(delivery) && !"null".equals(delivery)){
			int numberIndex = delivery.indexOf("\u00A5");
			// Without a ¥ the index is -1, so substring(0) keeps the whole string.
			delivery = delivery.substring(numberIndex + 1, delivery.length());
			deliveryDouble = Double.parseDouble(delivery);
		}

		pay = info.mPay;
		totalprice = info.getTotalPrice();
		if (TextUtils.isEmpty(totalprice)) {
			return "";
		}
		totalpriceDouble = Double.parseDouble(totalprice);
		java.text.DecimalFormat df = new java.text.DecimalFormat("#.##");

		taxInfo = info.getTaxInfo();
		if (!TextUtils.isEmpty(taxInfo) && taxInfo.contains("\u00A5")) {
			// When a ¥ is present, the first character is dropped, which fits the form where the ¥
			// leads: "¥3.20" becomes "3.20".
			taxInfo = taxInfo.substring(1, taxInfo.length());
		}
		if (!TextUtils.isEmpty(taxInfo)){
			taxDouble = Double.parseDouble(taxInfo);
		}
		// The discount is whatever the delivery fee, item payment and tax exceed the order total
		// by. For example, with pay 100, delivery 10, tax 0 and total 95, dv is 15 and the result
		// is "优惠：¥15". Zero or negative values give "", which hides the label.
		double dv = deliveryDouble + pay + taxDouble - totalpriceDouble;

		TvBuyLog.e(TAG, "mPromotion = " + dv);

		if (dv > 0) {

			String totalDes = "优惠：\u00A5" + df.format(dv);
			return totalDes;
		} else {
			return "";
		}
	}

	public void setTextColor(TextView titleText, String text, String color) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);

		// Only the text after the first full-width colon "：" is coloured, so "单价：¥12.5" colours
		// "¥12.5". Without a colon, indexOf gives -1, the start becomes 0 and the whole text is
		// coloured.
		int startIndex = text.indexOf("：") + 1;
		ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor(color));
		builder.setSpan(redSpan, startIndex, text.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		titleText.setText(builder);
	}

	private String getQuantity() {

		TVBuyGoodsDisplayInfo info = mOrderBuilder.mGoodsDisplayInfo;
		if (info == null) {
			return "";
		}

		return info.getQuantity();
	}

	private String getTaxInfo() {

		String taxInfo = "";
		TVBuyGoodsDisplayInfo info = mOrderBuilder.mGoodsDisplayInfo;
		if (info == null) {
			return "";
		}
		if (info.getTaxInfo() == null) {
			return "";
		}
		taxInfo = info.getTaxInfo();

		if (!TextUtils.isEmpty(taxInfo)) {
			if (taxInfo.contains("\u00A5")) {

				// A ¥ is added only when the tax text lacks one, so "¥3" and "3" both become
				// "进口税：¥3".
				taxInfo = "进口税：" + taxInfo;
			} else {

				taxInfo = "进口税：\u00A5" + taxInfo;
			}
		}
		return taxInfo;
	}

	/**
	 * 更新商品信息
	 */
	public void upCommonContent() {
		mOrderBuilder.fillGoodsInfoComponents();

		itemTitleLabel.setText(getTitleText());

		setTextColor(priceLabel, getPrice(), "#ff5500");

		String delivery = getDelivery();
		// getDelivery returns "" for a missing or "null" fee, and the label is then removed from
		// the layout.
		if (delivery.length() > 0) {
			setTextColor(deliveryLabel, delivery, "#ff5500");
			deliveryLabel.setVisibility(View.VISIBLE);
		} else {
			deliveryLabel.setVisibility(View.GONE);
		}

		String promotion = getPromotion();
		// The plain text set here is replaced by the coloured copy below when the discount is
		// non-empty. When it is empty, the label is cleared and hidden.
		discountLabel.setText(promotion);
		if (promotion.length() > 0) {
			setTextColor(discountLabel, getPromotion(), "#00cc33");
			discountLabel.setVisibility(View.VISIBLE);
		} else {
			discountLabel.setVisibility(View.GONE);
		}

		String taxDes = getTaxInfo();
		if (!TextUtils.isEmpty(taxDes)) {
			setTextColor(taxLabel, taxDes, "#ff5500");
			taxLabel.setVisibility(View.VISIBLE);
		} else {
			taxLabel.setVisibility(View.GONE);
		}
		String numberDes = "数量：" + getQuantity() + "件";
		numberLabel.setText(numberDes);
		setTotalPrice();

	}

	public void setObj(String mObj) {
		this.mObj = mObj;
	}

	/**
	 * Sends the zipped async data to the adjust-order request. On success the response JSON is
	 * parsed again through buildOrderView, which refreshes every label. On error it only logs, so
	 * the view keeps the earlier order.
	 */
	public void adjustBuildOrder(String buildorderInfo) {
		TvBuyLog.e(TAG, "adjustBuildOrder   ---->");

		AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {
					@Override
					public void onSuccess(int i, NetworkResponse networkResponse) {
						buildOrderView(networkResponse.jsonData);
						Log.e(TAG,
								"adjustBuildOrder.jsonData  success  = "
										+ networkResponse.jsonData);
					}

					@Override
					public void onError(int i, NetworkResponse networkResponse) {
						Log.e(TAG,
								"adjustBuildOrder.jsonData  fail = "
										+ networkResponse.jsonData);
					}
				},
				new RequestAdjustBuildOrder(buildorderInfo));


	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case MSG_SELECT_ADDRESS:
				int defaultSelectPosition = msg.arg1;
				int viewSelectPosition = addressGallery.getSelectedItemPosition();
				if (defaultSelectPosition == viewSelectPosition && defaultSelectPosition >= 0) {
					Address tempAddress = mAdapter.getItem(defaultSelectPosition);
					mOrderBuilder.mAddressComponent.setSelectedId(tempAddress.getDeliverId());
					mAdapter.setSelectedAddress(tempAddress.getDeliverId());
					mAdapter.notifyDataSetChanged();
				}
				return true;
		}
		return false;
	}

	/**
	 * Only clicks act; entering and leaving focus do nothing.
	 */
	FocusLayout.OnFocusDropListener listener = new FocusLayout.OnFocusDropListener(){
		@Override
		public void onFocusLeave(FocusLayout view, View... popviews) {
		}
		@Override
		public void onFocusEnter(FocusLayout view, View popwindow, View... popviews) {
		}
		@Override
		public void onFocusClick(FocusLayout view, View popwindow, View... popviews) {
			// 埋点:详情页--我的收货地址页点击
			UTDetailAnalyUtil.utAddressViewClick();
			// The order is submitted only when the builder reports submitOrderOk and the address
			// area is showing; otherwise the action shows a redirect dialog. The final data is the
			// engine's zipped submit payload, together with the display total price.
			if (mOrderBuilder.submitOrderOk &&
					addressWrapper.getVisibility() == View.VISIBLE) {
				String buildOrderResult = mBuyEngine
						.generateFinalSubmitDataWithZip();
				String price = mOrderBuilder.mGoodsDisplayInfo.getTotalPrice();
				mAction.showFinalPay(buildOrderResult,price,"");
			} else {
				mAction.showReDirectDialog();
			}
		}

	};

	/**
	 * Registered on the BuyEngine in onCreateView. When a component triggers a linkage, it turns
	 * that component into zipped async request data and hands it to adjustBuildOrder, whose
	 * response re-renders the page.
	 */
	private class BuildOrderLinkageDelegate implements LinkageDelegate {

		private WeakReference<Context> mRefActivity;

		public BuildOrderLinkageDelegate(WeakReference<Context> activity) {
			this.mRefActivity = activity;
		}

		@Override
		public void respondToLinkage(LinkageNotification notification) {
			if (mRefActivity != null) {
				Component component = notification.getTrigger();
				String buildorderResult = mBuyEngine
						.generateAsyncRequestDataWithZip(component);
				adjustBuildOrder(buildorderResult);
			}
		}

	}
}
