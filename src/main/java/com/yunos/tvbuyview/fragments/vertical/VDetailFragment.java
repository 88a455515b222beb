/*
 * Renders the vertical product detail page from the detail result held by `mAction`. `setData`
 * first sorts the item into a `GOOD_TYPE` string and caches its `Unit`. `setGoodInfo` then picks a
 * renderer: sold-out, pre-sale, the asynchronous `"feizhu"` path or the common one. Each renderer
 * fills the price, original price, images, sold count, title and up to two service rows. `setData`
 * must run before `setGoodInfo`, because the branch taken, the sold-count labels and the button
 * clicks all read `GOOD_TYPE` and `mUnit`. For time-limited items an `EndTimer` counts down inside
 * the buy button until the end time, and `onDestroyView` stops timers and image loads and recycles
 * bitmaps.
 */
package com.yunos.tvbuyview.fragments.vertical;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.login.callback.LogoutCallback;
import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.alibaba.baichuan.android.trade.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.android.trade.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.android.trade.adapter.mtop.NetworkResponse;
import com.tvlife.imageloader.core.assist.FailReason;
import com.tvlife.imageloader.core.listener.ImageLoadingListener;
import com.zalriria.common.util.TaoKeAnalysisUtil;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.util.ZTCUtils;
import com.zalriria.common.widget.RecycleBitmapImageView;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.fragments.InnerDirectAction;
import com.yunos.tvbuyview.fragments.base.ContentFragment;
import com.yunos.tvbuyview.model.FeiZhuBean;
import com.yunos.tvbuyview.model.TBDetailResultV6;
import com.yunos.tvbuyview.model.Unit;
import com.yunos.tvbuyview.request.RequestFeizhu;
import com.yunos.tvbuyview.util.DetailV6Utils;
import com.yunos.tvbuyview.util.ImageLoaderManager;
import com.yunos.tvbuyview.util.JsonUtil;
import com.yunos.tvbuyview.util.UTDetailAnalyUtil;
import com.yunos.tvbuyview.util.Util;
import com.yunos.tvbuyview.widget.AutoSplitTextView;
import com.yunos.tvbuyview.widget.BannerSwitch;
import com.yunos.tvbuyview.widget.LoginOutButton;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import mtopsdk.mtop.global.SDKUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment whose `mAction` and `mContext` are inherited fields, set only through `newInstance`;
 * every render method reads the detail result again from `mAction.getSkuDetail()` rather than
 * storing it.
 */
public class VDetailFragment extends ContentFragment {
	private static final String TAG = "VDetailFragment";
	private String mShopType;
	private String mSellerId;
	private FeiZhuBean feiZhuBean;
	private View rootView;
	/**
	 * Countdown started for the `"jhs"` type while its sale window is open; cancelled and cleared
	 * in `onDestroyView`.
	 */
	private EndTimer timer;
	/**
	 * Countdown started for the `"qianggou"` type while its sale window is open; cancelled and
	 * cleared in `onDestroyView`.
	 */
	private EndTimer timer3;
	private String mItemId;
	/**
	 * Every value assigned here is a string literal, and the methods below compare it with `==`
	 * against literals. That comparison holds only because literals are interned, so any new value
	 * must also come from a literal. It stays `"qrdinarygoods"` unless `setData` finds a more
	 * specific type.
	 */
	private String GOOD_TYPE = "qrdinarygoods";

	/**
	 * `Unit` extracted from the detail result by `setData`. It stays null both for `"feizhu"`
	 * items and for items with no unit, which `setGoodInfo` then renders as off-shelf.
	 */
	private Unit mUnit;

	/**
	 * Must be used instead of the no-arg constructor: `onCreateView` dereferences both `mContext`
	 * and `mAction` immediately, so both need to be non-null.
	 */
	public static VDetailFragment newInstance(Context context, InnerDirectAction mAction) {
		VDetailFragment vDetailFragment = new VDetailFragment();
		vDetailFragment.mAction = mAction;
		vDetailFragment.mContext = context;
		return vDetailFragment;
	}

	private RelativeLayout rlDetailLogin;
	private LoginOutButton btnDetailLogin;
	private TextView tvDetailNick;
	private AutoSplitTextView tvDetailItemTitle;
	private ImageView ivDetailSellOut, ivDetailItemType;
	private TextView tvDetailItemPrice;
	private LinearLayout llDetailButton;
	private View viewDetailButtonSaleout;
	private TextView tvDetailItemOriginPrice;
	private TextView tvDetailItemSell;
	private TextView tvServer1Name;
	private TextView tvServer2Name;
	private LinearLayout llServer1, llServer2;
	private TextView tvBuy;
	private TextView tvAddBag;

	private BannerSwitch zalriRiaGoodDetailBanner;
	/**
	 * Five banner image slots filled in order by `setImage`; slots with no image are removed from
	 * the banner.
	 */
	private RecycleBitmapImageView[] iconS;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.layout_vertical_detail, container, false);
		rlDetailLogin = (RelativeLayout) rootView.findViewById(R.id.rl_detail_login);
		btnDetailLogin = (LoginOutButton) rootView.findViewById(R.id.btn_detail_login);
		tvDetailNick = (TextView) rootView.findViewById(R.id.tv_detail_nick);
		tvDetailItemTitle = (AutoSplitTextView) rootView.findViewById(R.id.tv_detail_item_title);
		ivDetailSellOut = (ImageView) rootView.findViewById(R.id.iv_detail_sell_out);
		ivDetailItemType = (ImageView) rootView.findViewById(R.id.iv_detail_item_type);
		tvDetailItemPrice = (TextView) rootView.findViewById(R.id.tv_detail_item_price);
		llDetailButton = (LinearLayout) rootView.findViewById(R.id.ll_detail_button);
		viewDetailButtonSaleout = rootView.findViewById(R.id.view_detail_button_saleout);
		tvDetailItemOriginPrice = (TextView) rootView.findViewById(R.id.tv_detail_item_origin_price);
		tvDetailItemSell = (TextView) rootView.findViewById(R.id.tv_detail_item_sell);

		tvServer1Name = (TextView) rootView.findViewById(R.id.tv_server1_name);
		tvServer2Name = (TextView) rootView.findViewById(R.id.tv_server2_name);
		llServer1 = (LinearLayout) rootView.findViewById(R.id.ll_server1);
		llServer2 = (LinearLayout) rootView.findViewById(R.id.ll_server2);

		tvBuy = (TextView) rootView.findViewById(R.id.tv_buy);
		tvAddBag = (TextView) rootView.findViewById(R.id.tv_addbag);

		zalriRiaGoodDetailBanner = (BannerSwitch) rootView.findViewById(R.id.tv_taobao_good_detail_banner);
		// The array length caps how many product images `setImage` will load, even when the item
		// has more.
		iconS = new RecycleBitmapImageView[5];
		iconS[0] = (RecycleBitmapImageView) rootView.findViewById(R.id.iv_detail_item_pic);
		iconS[1] = (RecycleBitmapImageView) rootView.findViewById(R.id.iv_detail_item_pic1);
		iconS[2] = (RecycleBitmapImageView) rootView.findViewById(R.id.iv_detail_item_pic2);
		iconS[3] = (RecycleBitmapImageView) rootView.findViewById(R.id.iv_detail_item_pic3);
		iconS[4] = (RecycleBitmapImageView) rootView.findViewById(R.id.iv_detail_item_pic4);
		AlibcLogin alibcLogin = AlibcLogin.getInstance();
		// When a session exists, the nick and the logout button are shown. The nick becomes null
		// when the session object is missing.
		if (alibcLogin.isLogin()) {
			tvDetailNick.setVisibility(View.VISIBLE);
			btnDetailLogin.setVisibility(View.VISIBLE);
			Session session = alibcLogin.getSession();
			tvDetailNick.setText(session == null ? null : session.nick);
		} else {
			tvDetailNick.setVisibility(View.GONE);
			btnDetailLogin.setVisibility(View.GONE);
		}
		btnDetailLogin.setOnClickListener(listener);
		// Login row margins are 4% of the display pixel value from `mAction`; for example 1080
		// gives 43 px on each side.
		int height = (int) mContext.getResources().getDimension(R.dimen.dp_40);
		int width = (int) (mAction.getDisplayPixel() * 0.04);
		LinearLayout.LayoutParams loginParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		loginParam.leftMargin = width;
		loginParam.rightMargin = width;
		loginParam.bottomMargin = (int) mContext.getResources().getDimension(R.dimen.dp_8);
		rlDetailLogin.setLayoutParams(loginParam);

		// Forces the root's first child to exactly the display pixel width, which the percentage
		// paddings below assume.
		ViewGroup.LayoutParams mll = ((ViewGroup)rootView).getChildAt(0).getLayoutParams();
		mll.width = mAction.getDisplayPixel();

		View content = rootView.findViewById(R.id.tv_detail_content_layout);
		// Content and button row share a 3.5% side padding; 1080 gives 37 px.
		int globalPadding = (int) (mAction.getDisplayPixel() * 0.035);
		content.setPadding(globalPadding, 0, globalPadding, 0);

		double contentWidth = mAction.getDisplayPixel();
		// Banner height is 0.9 of the width while that stays below 465 px, otherwise the `dp_310`
		// dimension. For example a width of 500 gives 450 px, but 600 gives 540, which is not
		// below 465, so `dp_310` is used.
		int contentHeight = (int) (contentWidth * 0.9);

		RelativeLayout.LayoutParams bottomParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		bottomParam.leftMargin = globalPadding;
		bottomParam.rightMargin = globalPadding;
		bottomParam.bottomMargin = (int) mContext.getResources().getDimension(R.dimen.dp_16);
		bottomParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		llDetailButton.setLayoutParams(bottomParam);
		LinearLayout.LayoutParams bannerParam;
		if (contentHeight < 465) {
			bannerParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, contentHeight);
		} else {
			bannerParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) mContext.getResources().getDimension(R.dimen.dp_310));
		}

		TvBuyLog.d(TAG, "picWidth : " + mAction.getDisplayPixel());
		zalriRiaGoodDetailBanner.setLayoutParams(bannerParam);

		// Order matters: `setGoodInfo` branches on the `GOOD_TYPE` and `mUnit` that `setData` just
		// set.
		setData();
		setGoodInfo();
		// ut 埋点
		UTDetailAnalyUtil.utDetailLogin();
		return loadViewWithAnimation(rootView);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Type 55 is the same code passed to `showSkuDialog` for adding to the cart, so that flow
		// starts with the cart button focused, and any other value focuses buy. The focus
		// listeners are called by hand, so the focused and unfocused looks apply even if focus
		// does not actually change.
		if (mAction.getTypeAddBagOrBuy() != 55) {
			tvBuy.requestFocus();
			onAddBagFocusChangeListener.onFocusChange(tvAddBag, false);
			onBuyFocusChangeListener.onFocusChange(tvBuy, true);
		}else {
			tvAddBag.requestFocus();
			onAddBagFocusChangeListener.onFocusChange(tvAddBag, true);
			onBuyFocusChangeListener.onFocusChange(tvBuy, false);
		}
	}

	/**
	 * Logout handler for the login button. `SDKUtils.logOut()` runs right after the logout request
	 * is issued, without waiting for `onSuccess` or `onFailure`.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			AlibcLogin.getInstance().logout(null,new LogoutCallback() {
				@Override
				public void onSuccess() {
					tvDetailNick.setVisibility(View.GONE);
					btnDetailLogin.setVisibility(View.GONE);
					// Focus only moves to buy when it is focusable; sold-out and some time-limited
					// states turn that off.
					if (tvBuy.isFocusable()) {
						tvBuy.requestFocus();
					}
				}

				@Override
				public void onFailure(int i, String s) {
					Log.e(TAG, "退出失败 i = " + i + ", s = " + s);
				}
			});
			SDKUtils.logOut();
		}
	};

	/**
	 * Classification order is fixed: jhs, then presale, then qianggou, then a title containing a
	 * recharge keyword, else ordinary. An item carrying more than one vertical marker therefore
	 * takes the first match. Without a unit, the item counts as `"feizhu"` only when the trade
	 * redirect URL contains `"trip"`; otherwise `GOOD_TYPE` keeps its earlier value.
	 */
	private void setData() {
		TBDetailResultV6 skuDetail = mAction.getSkuDetail();
		if (skuDetail != null) {
			mUnit = DetailV6Utils.getUnit(skuDetail);
			if (mUnit != null) {
				if (mUnit.getVertical() != null && mUnit.getVertical().getJhs() != null) {
					GOOD_TYPE = "jhs";
					TaoKeAnalysisUtil.taoKeJHSAnalysis(mContext);
					TvBuyLog.v(TAG, "GoodType.JHS商品");
				} else if (mUnit.getVertical() != null && mUnit.getVertical().getPresale() != null) {
					GOOD_TYPE = "preSale";
					TvBuyLog.v(TAG, "GoodType.PRESALE商品");
				} else if (mUnit.getVertical() != null && mUnit.getVertical().getQianggou() != null) {
					GOOD_TYPE = "qianggou";
					TvBuyLog.v(TAG, "GoodType.QAINGGOU商品");
				} else if (mUnit.getItem() != null && mUnit.getItem().getTitle() != null && (mUnit.getItem().getTitle().contains("充值") || mUnit.getItem().getTitle().contains("话费"))) {
					GOOD_TYPE = "huafeichongzhi";
					TvBuyLog.v(TAG, "话费充值商品");
				} else {
					GOOD_TYPE = "qrdinarygoods";
					TvBuyLog.v(TAG, "普通商品");
				}
			} else {
				// 为null ,判断是否为飞猪

				if (skuDetail.getData().getTrade() != null && skuDetail.getData().getTrade().getRedirectUrl() != null && skuDetail.getData().getTrade().getRedirectUrl().contains("trip")) {
					GOOD_TYPE = "feizhu";
					TvBuyLog.v(TAG, "GoodType.FEIZHU商品");
				}
			}
		}
	}
	

	/**
	 * 设置按钮事件及商品信息
	 */
	private void setGoodInfo() {
		// Listeners are attached before the null check below, so the buttons react even when no
		// detail data arrived.
		tvAddBag.setOnClickListener(onAddBagClickListener);
		tvAddBag.setOnFocusChangeListener(onAddBagFocusChangeListener);
		tvBuy.setOnClickListener(onBuyOnClickListener);
		tvBuy.setOnFocusChangeListener(onBuyFocusChangeListener);

		TBDetailResultV6 skuDetail = mAction.getSkuDetail();
		if (skuDetail != null && skuDetail.getData() != null) {
			if (skuDetail.getData().getSeller() != null) {
				mShopType = skuDetail.getData().getSeller().getSellerType();
				mSellerId = skuDetail.getData().getSeller().getUserId();
			}
			// Seller type `"B"` selects one platform logo; any other value, including null,
			// selects the other.
			if ("B".equals(mShopType)) {
				ivDetailItemType.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.tvtao_icon_detail_logo_tmall));
			} else {
				ivDetailItemType.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.tvtao_icon_detail_logo_taobao));
			}
            
			// The `"feizhu"` test has to come first because such items have a null `mUnit` and
			// would otherwise fall into the off-shelf branch. The remaining order is off-shelf
			// when there is no unit, off-shelf when the hint banner text carries the off-shelf
			// word, sold out when the default SKU quantity is "0", then pre-sale, then everything
			// else.
			if ("feizhu".equals(GOOD_TYPE)) {
				setFeiZhu();
			} else if (mUnit == null) {
				// 下架状态
				sellOutState();
			} else if (mUnit != null && mUnit.getTrade() != null && mUnit.getTrade().getHintBanner() != null && mUnit.getTrade().getHintBanner().getText() != null && !mUnit.getTrade().getHintBanner().getText().equals("") && mUnit.getTrade().getHintBanner().getText().contains("下架")) {
				// 下架状态
				sellOutState();
			} else if (mUnit != null && mUnit.getSkuCore().getSku2info().get_$0() != null && mUnit.getSkuCore().getSku2info().get_$0().getQuantity().equals("0")) {
				// 售罄
				sellOutState();
			} else if (GOOD_TYPE == "preSale") {
				// 预售商品
				setPreSale();
			} else {
				// 普通商品，聚划算，抢购
				setOther();
			}
		}
	}

	// 售罄的处理
	private void sellOutState() {
		// Shared by the off-shelf and sold-out branches. It still shows prices, images, sold count
		// and title, then locks the purchase controls.
		TBDetailResultV6 skuDetail = mAction.getSkuDetail();
		setNowPrice();
		setOriginal();
		setImage();
		// This branch is reached with a null `mUnit`, so the unit is looked up once more before
		// the sold count is read.
		if (mUnit == null) {
			mUnit = DetailV6Utils.getUnit(skuDetail);
		}
		if (mUnit != null && !(mUnit.getItem() == null) && !(TextUtils.isEmpty(mUnit.getItem().getSellCount()))) {
			setSoldCount(Integer.parseInt(mUnit.getItem().getSellCount()));
		}
		if (!(skuDetail.getData() == null) && !(skuDetail.getData().getItem() == null) && !(skuDetail.getData().getItem().getTitle() == null)) {
			// The nine leading spaces match the title indent used by every other renderer.
			tvDetailItemTitle.setText("         " + skuDetail.getData().getItem().getTitle());
		} else {
			tvDetailItemTitle.setText("");
		}
		// Both buttons lose focus and enabled state, so D-pad navigation cannot reach them while
		// the sold-out view replaces the button row.
		tvAddBag.setFocusable(false);
		tvBuy.setFocusable(false);
		tvAddBag.setEnabled(false);
		tvBuy.setEnabled(false);

		ivDetailSellOut.setVisibility(View.VISIBLE);
		llDetailButton.setVisibility(View.GONE);
		viewDetailButtonSaleout.setVisibility(View.VISIBLE);
	}

	// 飞猪商品
	private void setFeiZhu() {
		// Fetches the extra data for this item type by item id. Rendering happens only in the
		// success callback, so prices and sold count stay empty until the response arrives.
		TBDetailResultV6 skuDetail =mAction.getSkuDetail();
		AlibcMtop instance = AlibcMtop.getInstance();
		RequestFeizhu feizhu = new RequestFeizhu(skuDetail.getData().getItem().getItemId());
		instance.sendRequest(new NetworkClient.NetworkRequestListener() {

			@Override
			public void onSuccess(int i, NetworkResponse networkResponse) {
				String str = networkResponse.jsonData;
				TvBuyLog.v(TAG, "飞猪的数据= " + str);
				// An empty body is treated like a network error and shows the detail error page
				// instead of rendering partial data.
				if (!TextUtils.isEmpty(str)) {
					feiZhuBean = resolveFeiZhu(str);
					onHandlerFeizhuRequest(feiZhuBean);
				} else {
					mAction.showDetailErrorPage();
				}
			}

			@Override
			public void onError(int i, NetworkResponse networkResponse) {
				Log.e(TAG, "onError errorCode = " + networkResponse.errorCode + "errorMsg = " + networkResponse.errorMsg);
				mAction.showDetailErrorPage();
			}

		}, feizhu);
	}

	/**
	 * Runs the three structured parsers in order. The first `JSONException` stops the chain and
	 * switches to the `JsonUtil` path lookups, which can overwrite fields the earlier parsers
	 * already set. Errors in that second pass are only printed, so the caller always gets a
	 * non-null bean, possibly with empty fields.
	 */
	private FeiZhuBean resolveFeiZhu(String str) {
		FeiZhuBean feiZhuBean = new FeiZhuBean();
		try {
			resolveFeiZhuSoldNum(str, feiZhuBean);
			resolveFeiZhuService(str, feiZhuBean);
			resolveFeiZhuText(new JSONObject(str), feiZhuBean);
		} catch (JSONException e) {
			try {
				feiZhuBean.setNewPrice(JsonUtil.getString(str, "jhs", "data", "started", "price"));
				feiZhuBean.setOldPrice(JsonUtil.getString(str, "jhs", "data", "started", "originalPrice"));
				feiZhuBean.setSoldCount(JsonUtil.getString(str, "jhs", "data", "started", "sold"));
				feiZhuBean.setBuyText(JsonUtil.getString(str, "title", "data", "itemTitle"));
				List<String> service = JsonUtil.getStringList(str, "services", "data", "cells", "title");
				feiZhuBean.setService(service);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}
		return feiZhuBean;
	}

	/**
	 * Reads `price.data.aidedPrice`. The sold count comes from the first `extra` entry's content,
	 * the old price from `aidedPrice.price` and the new price from `data.mainPrice.price`. A
	 * missing price, data or aidedPrice object throws and sends `resolveFeiZhu` to its second
	 * pass. A missing `price` or `mainPrice` key only sets an empty string.
	 */
	private void resolveFeiZhuSoldNum(String str, FeiZhuBean feiZhuBean) throws JSONException {
		JSONObject jsonObject = new JSONObject(str).getJSONObject("price");
		JSONObject data = jsonObject.getJSONObject("data");
		JSONObject aidedPrice = data.getJSONObject("aidedPrice");
		JSONArray extra = aidedPrice.getJSONArray("extra");
		// An empty `extra` array leaves the sold count unset; `onHandlerFeizhuRequest` then shows
		// 0.
		if (extra.length() != 0) {
			try {
				feiZhuBean.setSoldCount(getSoldCount(((JSONObject) extra.get(0)).optString("content")));
			} catch (JSONException | ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
			}
		}
		if (!aidedPrice.has("price") || aidedPrice.getString("price") == null) {
			feiZhuBean.setOldPrice("");
		} else {
			String oldPrice = aidedPrice.getString("price");
			if (oldPrice != null) {
				feiZhuBean.setOldPrice(oldPrice);
			}
		}
		if (!data.has("mainPrice") || data.getJSONObject("mainPrice") == null) {
			feiZhuBean.setNewPrice("");
		} else {
			JSONObject setPrice = data.getJSONObject("mainPrice");
			String newPrice = setPrice.getString("price");
			if (newPrice != null) {
				feiZhuBean.setNewPrice(newPrice);
				TvBuyLog.e("GoodType.FEIZHU price3", newPrice);
			}
		}
	}

	/**
	 * Takes the text between the monthly-sales marker and the count suffix, then removes thousands
	 * separators. For example "月售1,234笔" splits to "1,234", which becomes "1234". Without the
	 * marker the first split has one element and index 1 throws.
	 */
	private String getSoldCount(String str) {
		String[] split = str.split("月售")[1].split("笔");
		String retStr = "";
		if (split[0].contains(",")) {
			String[] split2 = split[0].split(",");
			for (int i = 0; i < split2.length; i++) {
				retStr += split2[i];
			}
		} else {
			retStr = split[0];
		}
		return retStr;
	}

	/**
	 * Collects each cell's title under `services.data.cells`. A cell without a title is skipped,
	 * so the list can be shorter than the array.
	 */
	private void resolveFeiZhuService(String str, FeiZhuBean feiZhuBean) throws JSONException {
		JSONArray jsonArray = new JSONObject(str).getJSONObject("services").getJSONObject("data").getJSONArray("cells");

		List<String> strings = new ArrayList<String>();
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				strings.add(((JSONObject) jsonArray.get(i)).getString("title"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		feiZhuBean.setService(strings);
	}

	/**
	 * The button texts are optional: a missing `buyBanner` or an empty description leaves the
	 * bean's value untouched. A `buyBanner` without `data` or either description throws into the
	 * second pass of `resolveFeiZhu`.
	 */
	private void resolveFeiZhuText(JSONObject jsonObject, FeiZhuBean feiZhuBean) throws JSONException {
		if (jsonObject.has("buyBanner")) {
			JSONObject buyBanner = jsonObject.getJSONObject("buyBanner");
			if (buyBanner != null) {
				JSONObject data = buyBanner.getJSONObject("data");
				String buyButtonDesc = data.getString("buyButtonDesc");
				String carDesc = data.getString("carDesc");
				if (!buyButtonDesc.equals("")) {
					feiZhuBean.setBuyText(buyButtonDesc);
				}
				if (!carDesc.equals("")) {
					feiZhuBean.setCartText(carDesc);
				}
			}
		}
	}

	/**
	 * Renders the parsed bean in the same order as the other renderers. The buttons keep their
	 * default state here because this type always redirects on click.
	 */
	private void onHandlerFeizhuRequest(FeiZhuBean feiZhuBean) {
		setFeiZhuNowPrice(feiZhuBean);
		setFeiZhuOriginal(feiZhuBean);
		setImage();
		int soldCount = 0;
		try {
			// A null or non-numeric sold count falls back to 0 instead of aborting the render.
			soldCount = Integer.parseInt(feiZhuBean.getSoldCount());
		} catch (Exception e) {
			e.printStackTrace();
		}
		setSoldCount(soldCount);
		TBDetailResultV6 skuDetail = mAction.getSkuDetail();
		if (!(skuDetail.getData().getItem().getTitle() == null)) {
			tvDetailItemTitle.setText("         " + skuDetail.getData().getItem().getTitle());
		} else {
			tvDetailItemTitle.setText("");
		}
		setFeiZhuService(feiZhuBean);
	}

	private void setFeiZhuNowPrice(FeiZhuBean feiZhuBean) {
		if (!TextUtils.isEmpty(feiZhuBean.getNewPrice())) {
			String newPrice = feiZhuBean.getNewPrice();
			TvBuyLog.e(TAG, "活动价格=" + newPrice);
			// The price string is treated as an amount in hundredths: the first part of a range is
			// parsed and integer-divided by 100. For example "12900-15900" gives 12900, then 129,
			// then "¥129", and a remainder such as "12950" is truncated to 129.
			String value = "" + (Integer.parseInt(newPrice.split("-")[0].toString()) / 100);
			String nowPrice = "¥" + value;
			int length = nowPrice.length();
			// Text size shrinks with the string length: under 9 uses `sp_36`, 9 to 13 `sp_30`, 15
			// to 16 `sp_26` and 17 to 18 `sp_24`. Any other length replaces the price with the
			// fixed placeholder text.
			if (nowPrice.length() < 9) {
				tvDetailItemPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.sp_36));
			} else if (length >= 9 && length < 14) {
				tvDetailItemPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.sp_30));
			} else if (length >= 15 && length < 17) {
				tvDetailItemPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.sp_26));
			} else if (length >= 17 && length < 19) {
				tvDetailItemPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.sp_24));
			} else {
				nowPrice = "无价之宝";
			}
			tvDetailItemPrice.setText(nowPrice);
		} else {
			tvDetailItemPrice.setText("");
		}
	}

	private void setFeiZhuOriginal(FeiZhuBean feiZhuBean) {
		// A null old price leaves the view as it is, while an empty one hides it.
		if (feiZhuBean.getOldPrice() != null) {
			String oldPrice = feiZhuBean.getOldPrice();
			TvBuyLog.e(TAG, "原价=" + oldPrice);
			if (!oldPrice.equals("")) {
				// Same hundredths conversion as the current price. For example "15900" gives "价格:
				// ¥159", whose length 8 is under 13, so the smaller `sp_16` size is applied.
				String value = "" + (Integer.parseInt(oldPrice.split("-")[0].toString()) / 100);
				String originPrice = "价格: ¥" + value;
				if (originPrice.length() < 13) {
					tvDetailItemOriginPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.sp_16));
				}
				// The strike span starts after the five-character label prefix, so only the amount
				// is struck through.
				com.yunos.tvbuyview.util.TextUtils.addStrikeSpanFromStart(tvDetailItemOriginPrice, "价格: ¥".length(), originPrice);
			} else {
				tvDetailItemOriginPrice.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Loads at most five images, requesting the 640x640 variant first and retrying with 560x560 on
	 * failure. The placeholder drawable is shown while loading and on cancel. `count` includes
	 * entries with empty URLs, so those slots stay in the banner showing whatever they held.
	 */
	public void setImage() {
		TBDetailResultV6 skuDetail = mAction.getSkuDetail();
		if (!(skuDetail.getData() == null) && !(skuDetail.getData().getItem() == null)) {
			List<String> images = skuDetail.getData().getItem().getImages();
			int count = 0;
			for (int i = 0; images != null && i < images.size() && i < iconS.length; i++) {
				final String image = images.get((i));
				TvBuyLog.v(TAG, "image = " + image);
				final ImageView imageView = iconS[i];
				if (!TextUtils.isEmpty(image) && mContext != null) {
					// Skipped when `mContext` is null, since the loader manager is obtained from
					// it.
					ImageLoaderManager.getImageLoaderManager(mContext).loadImage(image + "_640x640.jpg_.webp", imageView, new ImageLoadingListener() {
						public void onLoadingStarted(String imageUri, View view) {
							if (imageView != null) {
								imageView.setImageResource(R.drawable.tvtao_icon_detail_item_pic);
							}
						};

						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							TvBuyLog.i(TAG, "onLoadingFailed reason:" + failReason);
							if (imageView != null) {
								ImageLoaderManager.getImageLoaderManager(mContext).displayImage(image + "_560x560.jpg_.webp", imageView);
							}
						}

						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							TvBuyLog.d(TAG, "loadingComplete ");
							if (loadedImage != null && imageView != null) {
								imageView.setImageBitmap(loadedImage);
								imageView.setVisibility(View.VISIBLE);
							}
						}

						public void onLoadingCancelled(String imageUri, View view) {
							TvBuyLog.i(TAG, "cacelled");
							if (imageView != null) {
								imageView.setImageResource(R.drawable.tvtao_icon_detail_item_pic);
							}
						};
					});
				}
				count++;
			}
			// At least one slot is always kept, so an item with no images still shows `iconS[0]`.
			if (count <= 0) {
				count = 1;
			}
			// Surplus slots are removed from the banner rather than hidden. For example three
			// images remove `iconS[3]` and `iconS[4]`, which keeps the banner from switching to
			// empty pages.
			for (int i = count; i < iconS.length; i++) {
				zalriRiaGoodDetailBanner.removeView(iconS[i]);
			}
		}
	}

	/**
	 * Counts above 10000 are shown in units of ten thousand with two decimals: three decimals are
	 * formatted and the last one dropped. For example 25000 gives "2.500", then "2.50". The label
	 * depends on `GOOD_TYPE`. For jhs and qianggou it also depends on the current time against the
	 * start and end epoch-millisecond strings: before start reads as want-to-buy, strictly after
	 * start and up to end reads as paid. After the window, jhs uses the monthly-sales label only
	 * when status is "1", and qianggou leaves the text unchanged.
	 */
	public void setSoldCount(int soldCount) {
		if (soldCount > 10000) {
			DecimalFormat decimalFormat = new DecimalFormat("#.000");
			String soldCountDouble = decimalFormat.format((double) soldCount / (double) 10000);
			String substring = soldCountDouble.substring(0, soldCountDouble.length() - 1);
			if (GOOD_TYPE == "preSale") {
				tvDetailItemSell.setText("想买: " + substring + "万人");
			} else if (GOOD_TYPE == "jhs") {
				// `mUnit.getVertical().getJhs()` is non-null here because `setData` only assigns
				// `"jhs"` when both exist.
				String startTime = mUnit.getVertical().getJhs().getStartTime();
				String endTime = mUnit.getVertical().getJhs().getEndTime();
				if (startTime != null && System.currentTimeMillis() < Long.parseLong(startTime)) {
					tvDetailItemSell.setText("想买: " + substring + "万人");
				} else if (startTime != null && endTime != null && System.currentTimeMillis() > Long.parseLong(startTime) && System.currentTimeMillis() <= Long.parseLong(endTime)) {
					tvDetailItemSell.setText("付款: " + substring + "万人");
				} else if (mUnit.getVertical().getJhs().getStatus().equals("1")) {
					tvDetailItemSell.setText("月销: " + substring + "万件");
				}
			} else if (GOOD_TYPE == "qianggou") {
				String startTime = mUnit.getVertical().getQianggou().getStartTime();
				String endTime = mUnit.getVertical().getQianggou().getEndTime();
				if (startTime != null && System.currentTimeMillis() < Long.parseLong(startTime)) {
					tvDetailItemSell.setText("想买: " + substring + "万人");
				} else if (startTime != null && endTime != null && System.currentTimeMillis() > Long.parseLong(startTime) && System.currentTimeMillis() <= Long.parseLong(endTime)) {
					tvDetailItemSell.setText("付款: " + substring + "万人");
				}
			} else {
				tvDetailItemSell.setText("月销: " + substring + "万件");
			}
		} else {
			// Same label rules as above, with the raw count and the plain units.
			if (GOOD_TYPE == "preSale") {
				tvDetailItemSell.setText("想买: " + soldCount + "人");
			} else if (GOOD_TYPE == "jhs") {
				String startTime = mUnit.getVertical().getJhs().getStartTime();
				String endTime = mUnit.getVertical().getJhs().getEndTime();
				if (startTime != null && System.currentTimeMillis() < Long.parseLong(startTime)) {
					tvDetailItemSell.setText("想买: " + soldCount + "人");
				} else if (startTime != null && endTime != null && System.currentTimeMillis() > Long.parseLong(startTime) && System.currentTimeMillis() <= Long.parseLong(endTime)) {
					tvDetailItemSell.setText("付款: " + soldCount + "人");
				} else if (mUnit.getVertical().getJhs().getStatus().equals("1")) {
					tvDetailItemSell.setText("月销: " + soldCount + "件");
				}
			} else if (GOOD_TYPE == "qianggou") {
				String startTime = mUnit.getVertical().getQianggou().getStartTime();
				String endTime = mUnit.getVertical().getQianggou().getEndTime();
				if (startTime != null && System.currentTimeMillis() < Long.parseLong(startTime)) {
					tvDetailItemSell.setText("想买: " + soldCount + "人");
				} else if (startTime != null && endTime != null && System.currentTimeMillis() > Long.parseLong(startTime) && System.currentTimeMillis() <= Long.parseLong(endTime)) {
					tvDetailItemSell.setText("付款: " + soldCount + "人");
				}
			} else {
				tvDetailItemSell.setText("月销: " + soldCount + "件");
			}
		}
		// Made visible even when no branch above set text, so it can show the layout's default
		// text.
		tvDetailItemSell.setVisibility(View.VISIBLE);
	}

	/**
	 * Only the first two services are considered. Filtered payment or instalment entries are
	 * dropped without being replaced, so zero, one or two rows end up shown. A null or empty list
	 * returns before `showData`, leaving the rows as they were.
	 */
	private void setFeiZhuService(FeiZhuBean feiZhuBean) {
		List<String> mData = new ArrayList<String>();
		if (feiZhuBean == null || feiZhuBean.getService() == null||feiZhuBean.getService().size()<=0) {
			return;
		}
		List<String> list = feiZhuBean.getService();
		for (int i = 0; i < list.size() && i < 2; i++) {
			if (list.get(i).contains("蚂蚁") || list.get(i).contains("花呗") || list.get(i).contains("分期")) {
				// 屏蔽
			} else {
				mData.add(list.get(i));
			}
		}
		showData(mData);
	}

	/**
	 * Fills the two service rows in order, ignoring anything past the second entry. An empty list
	 * makes visible rows `INVISIBLE`, not `GONE`, so the layout keeps their space.
	 */
	public void showData(List<String> mData) {
		if (mData.size() > 0) {
			if (mData.size() == 1) {
				llServer1.setVisibility(View.VISIBLE);
				tvServer1Name.setText(mData.get(0));
			} else if (mData.size() == 2) {
				llServer1.setVisibility(View.VISIBLE);
				tvServer1Name.setText(mData.get(0));
				llServer2.setVisibility(View.VISIBLE);
				tvServer2Name.setText(mData.get(1));
			} else if (mData.size() >= 3) {
				llServer1.setVisibility(View.VISIBLE);
				tvServer1Name.setText(mData.get(0));
				llServer2.setVisibility(View.VISIBLE);
				tvServer2Name.setText(mData.get(1));
			}
		} else {
			if (llServer1.getVisibility() == View.VISIBLE) {
				llServer1.setVisibility(View.INVISIBLE);
			}
			if (llServer2.getVisibility() == View.VISIBLE) {
				llServer2.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Pre-sale renderer. It returns early without a unit, though `setGoodInfo` only reaches it
	 * with one. Sold count and service rows follow the same rules as `setOther`, and the price
	 * turns green in `setNowPrice` through the `GOOD_TYPE` check.
	 */
	private void setPreSale() {
		TBDetailResultV6 skuDetail = mAction.getSkuDetail();
		if (mUnit == null) {
			return;
		}
		setOriginal();
		setNowPrice();
		setImage();
		if (!TextUtils.isEmpty(DetailV6Utils.getUnit(skuDetail).getItem().getSellCount())) {
			setSoldCount(Integer.parseInt(DetailV6Utils.getUnit(skuDetail).getItem().getSellCount()));
		}
		if (!(skuDetail.getData().getItem().getTitle() == null)) {
			tvDetailItemTitle.setText("         " + skuDetail.getData().getItem().getTitle());
		} else {
			tvDetailItemTitle.setText("");
		}

		List<String> mData = new ArrayList<String>();
		if (mUnit.getConsumerProtection() != null) {
			List<Unit.ConsumerProtectionBean.ItemsBeanX> items = mUnit.getConsumerProtection().getItems();
			if (items != null && items.size() > 0) {
				// Like the other service lists, only the first two protection items are checked,
				// and filtered ones are not replaced by later items.
				for (int i = 0; i < items.size() && i < 2; i++) {
					if (items.get(i).getTitle().contains("蚂蚁") || items.get(i).getTitle().contains("花呗") || items.get(i).getTitle().contains("分期")) {
						// 屏蔽
					} else {
						mData.add(items.get(i).getTitle());
					}
				}
			}
			if (mData.size() > 0) {
				showData(mData);
			}
		}
	}

	// 普通商品
	private void setOther() {
		// Common renderer for ordinary, jhs, qianggou and recharge items. The unit is looked up
		// again from the detail result for the sold count and service rows, and the time-window
		// button state is applied last from the cached `mUnit`.
		TBDetailResultV6 skuDetail = mAction.getSkuDetail();
		setNowPrice();
		setOriginal();
		setImage();
		Unit tbDetailResultV6 = DetailV6Utils.getUnit(skuDetail);
		if (!TextUtils.isEmpty(tbDetailResultV6 .getItem().getSellCount())) {
			setSoldCount(Integer.parseInt(tbDetailResultV6.getItem().getSellCount()));
		}
		if (!(skuDetail.getData().getItem().getTitle() == null)) {
			tvDetailItemTitle.setText("         " + skuDetail.getData().getItem().getTitle());
		} else {
			tvDetailItemTitle.setText("");
		}
		if (tbDetailResultV6 != null) {
			List<String> mData = new ArrayList<String>();
			if (tbDetailResultV6.getConsumerProtection() != null) {
				List<Unit.ConsumerProtectionBean.ItemsBeanX> items = tbDetailResultV6.getConsumerProtection().getItems();
				if (items != null && items.size() > 0) {
					for (int i = 0; i < items.size() && i < 2; i++) {
						if (items.get(i).getTitle().contains("蚂蚁") || items.get(i).getTitle().contains("花呗") || items.get(i).getTitle().contains("分期")) {
							// 屏蔽
						} else {
							mData.add(items.get(i).getTitle());
						}
					}
				}
				if (mData.size() > 0) {
					showData(mData);
				}
			}
			// Only changes anything for the jhs and qianggou types; other types keep the buttons
			// as the layout defines them.
			setJuAndQianggou(mUnit);
		}
	}

	// 原价
	public void setOriginal() {
		String mPrice = "";
		if (mUnit != null && mUnit.getPrice() != null && mUnit.getPrice().getExtraPrices() != null && mUnit.getPrice().getExtraPrices().size() > 0) {
			mPrice = mUnit.getPrice().getExtraPrices().get(0).getPriceText();
		}

		if (!mPrice.equals("")) {
			mPrice = "价格: ¥" + mPrice;
			// Splitting after adding the prefix works because the prefix contains no '-'.
			mPrice = mPrice.split("-")[0].toString();
			if (mPrice.contains(".")) {
				if (mPrice.substring(mPrice.indexOf(".") + 1).length() == 1 && mPrice.substring(mPrice.indexOf(".") + 1).equals("0")) {
					mPrice = mPrice.substring(0, mPrice.indexOf("."));
				} else if (mPrice.substring(mPrice.indexOf(".") + 1).length() == 2 && mPrice.substring(mPrice.indexOf(".") + 1).equals("00")) {
					mPrice = mPrice.substring(0, mPrice.indexOf("."));
				}
			}
			com.yunos.tvbuyview.util.TextUtils.addStrikeSpanFromStart(tvDetailItemOriginPrice, "价格: ¥".length(), mPrice);
		} else {
			tvDetailItemOriginPrice.setVisibility(View.GONE);
		}
	}

	// 价格
	public void setNowPrice() {
		String mItemPrice = "";
		if (mUnit != null && mUnit.getPrice() != null && mUnit.getPrice().getPrice() != null) {
			mItemPrice = mUnit.getPrice().getPrice().getPriceText();
		}
		
		if (mItemPrice.contains("-")) {
			mItemPrice = mItemPrice.split("-")[0].toString();
		}

		String nowPrice = "";
		if (TextUtils.isEmpty(mItemPrice)) {
			nowPrice = "";
		} else {
			if (mItemPrice.contains(".")) {
				// The digit limit applies to the integer part only: "12345.67" keeps five digits
				// and is shown, but "123456.7" is not.
				String substring = mItemPrice.split("\\.")[0];
				if (substring.length() < 6) {
					nowPrice = "¥" + mItemPrice;
					if (nowPrice.substring(nowPrice.indexOf(".") + 1).length() == 1 && nowPrice.substring(nowPrice.indexOf(".") + 1).equals("0")) {
						nowPrice = nowPrice.substring(0, nowPrice.indexOf("."));
					} else if (nowPrice.substring(nowPrice.indexOf(".") + 1).length() == 2 && nowPrice.substring(nowPrice.indexOf(".") + 1).equals("00")) {
						nowPrice = nowPrice.substring(0, nowPrice.indexOf("."));
					}
				} else {
					nowPrice = "无价之宝";
				}
			} else {
				if (mItemPrice.length() < 6) {
					nowPrice = "¥" + mItemPrice;
				} else {
					nowPrice = "无价之宝";
				}
			}
		}
		// Pre-sale prices are drawn green; other types keep the layout's colour.
		if (GOOD_TYPE == "preSale") {
			tvDetailItemPrice.setTextColor(Color.parseColor("#00cc33"));
		}
		int length = nowPrice.length();
		// Same length-to-size buckets as the fixed-price variant, but any length outside them
		// keeps the current text size instead of replacing the text.
		if (length < 9) {
			tvDetailItemPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.sp_36));
		} else if (length >= 9 && length < 14) {
			tvDetailItemPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.sp_30));
		} else if (length >= 15 && length < 17) {
			tvDetailItemPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.sp_26));
		} else if (length >= 17 && length < 19) {
			tvDetailItemPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.sp_24));
		}
		tvDetailItemPrice.setText(nowPrice);

	}

	/**
	 * Sets button state from the sale window, with start and end as epoch-millisecond strings.
	 * Before the start, `notOnSale` shows the start time. Inside the window both buttons are
	 * enabled (for jhs only when status is "1") and a one-second `EndTimer` runs until the end.
	 * For jhs after the window with status "1", the buttons are disabled and the sold-out mark is
	 * shown.
	 */
	private void setJuAndQianggou(Unit vDetailResultTv6) {
		if (GOOD_TYPE == "qianggou") {
			String startTime = vDetailResultTv6.getVertical().getQianggou().getStartTime();
			String endTime = vDetailResultTv6.getVertical().getQianggou().getEndTime();
			if (startTime != null && System.currentTimeMillis() < Long.parseLong(startTime)) {
				notOnSale(startTime);
			} else if (startTime != null && endTime != null && System.currentTimeMillis() > Long.parseLong(startTime) && System.currentTimeMillis() <= Long.parseLong(endTime)) {
				changeButtonState(true);
				long targetTime = Long.parseLong(endTime) - System.currentTimeMillis();
				timer3 = new EndTimer(targetTime, 1000);
				timer3.start();
			}
		} else if (GOOD_TYPE == "jhs") {
			String startTime = vDetailResultTv6.getVertical().getJhs().getStartTime();
			String endTime = vDetailResultTv6.getVertical().getJhs().getEndTime();
			if (startTime != null && System.currentTimeMillis() < Long.parseLong(startTime)) {
				notOnSale(startTime);
			} else if (startTime != null && endTime != null && System.currentTimeMillis() > Long.parseLong(startTime) && System.currentTimeMillis() <= Long.parseLong(endTime)) {
				if (vDetailResultTv6.getVertical().getJhs().getStatus().equals("1")) {
					changeButtonState(true);
				}
				// The negative top padding shifts the buy text up by `dp_3` to fit the two-line
				// countdown text.
				tvBuy.setPadding(0, -mContext.getResources().getDimensionPixelOffset(R.dimen.dp_3), 0, 0);
				long targetTime = Long.parseLong(endTime) - System.currentTimeMillis();
				timer = new EndTimer(targetTime, 1000);
				timer.start();
			} else if (vDetailResultTv6.getVertical().getJhs().getStatus().equals("1")) {
				changeButtonState(false);
				// The background is cleared here, but `onBuyFocusChangeListener` sets it again if
				// the button gains focus.
				tvBuy.setBackgroundDrawable(null);
				ivDetailSellOut.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Enabled and focusable state are always changed together for both buttons, so a disabled
	 * button is also skipped by D-pad focus.
	 */
	private void changeButtonState(boolean state) {
		tvBuy.setEnabled(state);
		tvAddBag.setEnabled(state);

		tvBuy.setFocusable(state);
		tvAddBag.setFocusable(state);
	}

	/**
	 * The buttons stay enabled before the start, so clicks still reach the SKU or redirect dialog.
	 * The start time is always formatted in GMT+8 regardless of device zone, and the
	 * colon-separated month, day, hour and minute fields are rebuilt into the opening-time text.
	 */
	private void notOnSale(String startTime) {
		changeButtonState(true);
		tvDetailItemPrice.setTextColor(Color.parseColor("#00cc33"));

		Date date = new Date(Long.parseLong(startTime));
		SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("MM:dd:HH:mm");
		mSimpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		String result = mSimpleDateFormat.format(date);
		String[] split = result.split(":");
		String message = split[0] + "月" + split[1] + "日" + split[2] + ":" + split[3] + " 开抢";
		tvBuy.setText(message);
		tvBuy.setTextColor(mContext.getResources().getColor(R.color.color99bbdd));
		tvBuy.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.sp_16));
	}

	@Override
	public void onDestroyView() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timer3 != null) {
			timer3.cancel();
			timer3 = null;
		}
		ImageLoaderManager.getImageLoaderManager(mContext).cancelLoadAllTaskFor();
		if (iconS != null) {
			for (RecycleBitmapImageView b : iconS) {
				if (b != null) {
					b.recycleDrawableBitmap();
				}
			}
		}
		ZTCUtils.destroy();
		super.onDestroyView();
	}

	@Override
	public void destroyView() {

	}

	@SuppressWarnings("deprecation")
	public class EndTimer extends CountDownTimer {
		public EndTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public void onFinish() {
			// Calls `cancel()` on itself as well; the countdown has already finished at this
			// point.
			cancel();
			tvBuy.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.sp_26));
			tvBuy.setText("加入购物车");
		}

		public void onTick(long millisUntilFinished) {
			// The minutes and seconds are formatted as a clock time in GMT+0 and the hours are
			// counted in full, so the fields read as a duration. 3725000 ms gives "01小时02分05秒".
			Date date = new Date(millisUntilFinished);
			SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("HH:mm:ss");
			mSimpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
			String result = mSimpleDateFormat.format(date);
			String[] split = result.split(":");
			long hours = millisUntilFinished / 3600000;
			String message = "马上抢 \n还剩:" + (hours < 10 ? "0" + hours : "" + hours) + "小时" + split[1] + "分" + split[2] + "秒";
			SpannableString spannableString = new SpannableString(message);
			// Characters 0 and 1 get the larger compat size and character 2 keeps the view's text
			// size. Everything from index 3 on, including the line break and the remaining time,
			// uses the smaller size.
			spannableString.setSpan(new AbsoluteSizeSpan(Util.compatiblePx(mContext, 26)), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(new AbsoluteSizeSpan(Util.compatiblePx(mContext, 16)), 3, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvBuy.setText(spannableString);
		}
	}

	

	/**
	 * Focused, the buy button gets white text and the focus background; unfocused, it gets the
	 * muted colour and no background. `onResume` also calls this directly to set the starting
	 * look.
	 */
	private View.OnFocusChangeListener onBuyFocusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				tvBuy.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
				tvBuy.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.tvtao_icon_detail_buy_focus));
			} else {
				tvBuy.setTextColor(mContext.getResources().getColor(R.color.color99bbdd));
				tvBuy.setBackgroundDrawable(null);
			}
		}
	};

	/**
	 * Focused, the add-to-cart button shows a two-line label over the focus background; unfocused,
	 * the label is cleared and only the icon background shows.
	 */
	private View.OnFocusChangeListener onAddBagFocusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				tvAddBag.setText("加入\n购物车");
				tvAddBag.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
				tvAddBag.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.tvtao_icon_detail_addbag_focus));
			} else {
				tvAddBag.setText("");
				tvAddBag.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.tvtao_icon_add_bag));
			}
		}
	};

	private View.OnClickListener onBuyOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Ordering is allowed for every type except feizhu, preSale and huafeichongzhi, unless
			// buyEnable is exactly "false". A null unit, trade or flag also passes. Within that
			// path only "true" opens the SKU dialog with code 56; anything else redirects. The
			// analytics event is logged only on that path.
			if ((GOOD_TYPE != "feizhu") && (GOOD_TYPE != "preSale")&&(GOOD_TYPE != "huafeichongzhi") && (mUnit == null || mUnit.getTrade() == null || mUnit.getTrade().getBuyEnable() == null || (!mUnit.getTrade().getBuyEnable().equals("false")))) {
				if (mUnit != null && mUnit.getTrade() != null && mUnit.getTrade().getBuyEnable() != null && mUnit.getTrade().getBuyEnable().equals("true")) {
					mAction.showSkuDialog(56);
				} else {
					// 跳转到详情页
					mAction.showReDirectDialog();
				}
				UTDetailAnalyUtil.utDetailToBuy();
			} else {
				// 根据goodType跳转到详情页
				TvBuyLog.v(TAG, "飞猪、预售、话费充值、不能下单");
				mAction.showReDirectDialog();
			}
		}
	};

	/**
	 * Checks run in order: feizhu redirects, then preSale, recharge or cartEnable "false"
	 * redirect. After that only cartEnable "true" opens the SKU dialog with code 55, and anything
	 * else, including a null unit, redirects. The analytics event is logged only for these last
	 * two outcomes.
	 */
	private View.OnClickListener onAddBagClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (GOOD_TYPE == "feizhu") {
				TvBuyLog.v(TAG, "飞猪商品");
				mAction.showReDirectDialog();
				return;
			} 
			if((GOOD_TYPE == "preSale")||(GOOD_TYPE == "huafeichongzhi") || (mUnit != null && mUnit.getTrade() != null && mUnit.getTrade().getCartEnable() != null && mUnit.getTrade().getCartEnable().equals("false"))){
				// 部分预售,查看详情没有addbag
				TvBuyLog.v(TAG, "部分预售、话费充值或不支持加入购物车");
				mAction.showReDirectDialog();
				return;
			}
			
			if (mUnit != null && mUnit.getTrade() != null && mUnit.getTrade().getCartEnable() != null && mUnit.getTrade().getCartEnable().equals("true")) {
				mAction.showSkuDialog(55);// 加入购物车
			} else {
				mAction.showReDirectDialog();
			}
			UTDetailAnalyUtil.utDetailAddBagClick();
		}
	};

}
