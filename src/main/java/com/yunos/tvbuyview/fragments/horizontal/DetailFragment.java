/*
 * Shows one product's detail panel in a horizontal layout and routes its buy and add-to-cart
 * buttons. onCreateView binds the views, sets up the login bar, then calls setData and
 * handleGoodInfo in that order: setData reads the detail from mAction and sets mUnit and
 * GOOD_TYPE, and handleGoodInfo then fills the panel from that state. For feizhu items it first
 * fetches extra JSON through AlibcMtop and renders it asynchronously. Other items either get the
 * sold-out panel or have their price, original price, image, sold count, title, service labels
 * and, for jhs or qianggou items, a countdown filled in. The click listeners choose an mAction
 * dialog from GOOD_TYPE and the trade flags, and onDestroyView cancels the countdown timers.
 */
package com.yunos.tvbuyview.fragments.horizontal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ali.auth.third.core.service.impl.CredentialManager;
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
import com.yunos.tvbuyview.util.TextUtils;
import com.yunos.tvbuyview.util.UTDetailAnalyUtil;
import com.yunos.tvbuyview.widget.LoginOutButton;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import mtopsdk.mtop.global.SDKUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Built through newInstance, which supplies mContext and mAction; every piece of item data is read
 * from mAction, and views exist only between onCreateView and destroyView.
 */
public class DetailFragment extends ContentFragment {

    private static final String TAG = "DetailFragment";

    private Button btnCart;
    private LinearLayout llServer1;
    private TextView tvServer1;
    private LinearLayout llServer2;
    private TextView tvServer2;
    private LinearLayout llServer3;
    private TextView tvServer3;
    private LinearLayout llServerLine;
    private TextView tvItemSoldNum;
    private TextView tvItemName;
    private TextView tvPrice;
    private ImageView imgItem;
    private TextView tvOriginPrice;
    private ImageView iv_null;
    private RelativeLayout rlContainBuyAndCart;
    private Button btnBuy;
    private LoginOutButton btnLoginOut;
    private LinearLayout llUserLoginOut;
    private TextView tvUserNick;

    private TextView tvEndTime;
    private LinearLayout llEndTime;
    private RelativeLayout rlDetailInvalidGood;
    private TextView tvEmpty;
    private RelativeLayout rlGoodDetail;
    /**
     * Inflated root; the countdown timers call postInvalidate on it when they finish.
     */
    private View rootView;

    /**
     * Filled only by the feizhu network callback, so it stays null until that response arrives;
     * the add-to-cart listener reads its buy text.
     */
    private FeiZhuBean feiZhuBean;
    /**
     * Detail fetched from mAction.getSkuDetail() in setData; setGoodInfo fetches it again if it is
     * still null.
     */
    private TBDetailResultV6 tbDetailResultV6 ;
    /**
     * Countdown for the jhs sale window; timer3 does the same for qianggou. They are kept as
     * fields so onDestroyView can cancel them.
     */
    private EndTimer timer;
    private MyCountDownTimer timer2;
    private EndTimer timer3;
    private final DecimalFormat format = new DecimalFormat("¥#.##");
    private String buyText;
    private String cartText;
    private Unit mUnit;
    /**
     * Item category chosen in setData: 0 for a plain item or one of the codes declared below. The
     * click listeners, price colour, sold-count wording and countdown all branch on it.
     */
    private int GOOD_TYPE = 0;
    /**
     * Category codes compared against GOOD_TYPE; they are instance fields, but nothing in this
     * class changes them.
     */
    private int preSale = 1;
    private int jhs = 2;
    private int qianggou = 3;
    private int feizhu = 4;
    private int huafeichongzhi = 5;

    /**
     * Checks run in order: presale, huafeichongzhi, or a cartEnable of exactly "false" opens the
     * redirect dialog. For feizhu, a buy text of "true" opens the SKU dialog and "false"
     * redirects. Anything else, including feizhu before its bean has loaded, opens the SKU dialog
     * only when cartEnable is exactly "true", otherwise redirects, and in both cases logs the
     * click. Example: a plain item with no cartEnable value redirects and is still logged.
     */
    private View.OnClickListener onAddBagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (GOOD_TYPE == preSale || GOOD_TYPE == huafeichongzhi
                    || (mUnit != null && mUnit.getTrade() != null && mUnit.getTrade().getCartEnable() != null && mUnit.getTrade().getCartEnable().equals("false"))) {//预售 ||充值
                mAction.showReDirectDialog();
            } else if (GOOD_TYPE == feizhu && feiZhuBean != null && feiZhuBean.getBuyText() != null && feiZhuBean.getBuyText().equals("true")) {
                // Type 55 marks the cart flow; onResume compares mAction.getTypeAddBagOrBuy() with
                // 55 to decide which button gets focus.
                mAction.showSkuDialog(55);
            } else if (GOOD_TYPE == feizhu && feiZhuBean != null && feiZhuBean.getBuyText() != null && feiZhuBean.getBuyText().equals("false")) {
                mAction.showReDirectDialog();
            } else {
                if (mUnit != null && mUnit.getTrade() != null && mUnit.getTrade().getCartEnable() != null && mUnit.getTrade().getCartEnable().equals("true")) {
                    mAction.showSkuDialog(55);
                } else {
                    mAction.showReDirectDialog();
                }
                UTDetailAnalyUtil.utDetailAddBagClick();
            }
        }
    };

    /**
     * feizhu, presale and huafeichongzhi always redirect. For other items, a buyEnable that is
     * absent or anything but "false" enters the middle branch: exactly "true" opens the SKU dialog
     * with type 56, any other value redirects, and the click is logged. A buyEnable of "false"
     * redirects without logging.
     */
    private View.OnClickListener onBuyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (GOOD_TYPE == feizhu || GOOD_TYPE == preSale || GOOD_TYPE == huafeichongzhi) {//预售 飞猪 充值
                mAction.showReDirectDialog();
            } else if (mUnit == null || mUnit.getTrade() == null || mUnit.getTrade().getBuyEnable() == null || !mUnit.getTrade().getBuyEnable().equals("false")) {
                if (mUnit != null && mUnit.getTrade() != null && mUnit.getTrade().getBuyEnable() != null && mUnit.getTrade().getBuyEnable().equals("true")) {
                    mAction.showSkuDialog(56);
                } else {
                    mAction.showReDirectDialog();
                }
                UTDetailAnalyUtil.utDetailToBuy();
            } else {
                mAction.showReDirectDialog();
            }
        }
    };


    /**
     * Shared formatter, touched only by MyCountDownTimer.onTick.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);

    /**
     * Classification priority is jhs, then presale, then qianggou, then a title containing "充值" or
     * "话费" for huafeichongzhi, and otherwise 0. An item carrying both jhs and presale data
     * therefore counts as jhs. A null detail returns early and leaves GOOD_TYPE and mUnit
     * unchanged.
     */
    private void setData() {
        tbDetailResultV6 = mAction.getSkuDetail();
        if (tbDetailResultV6 == null) {
            return;
        }

        mUnit = DetailV6Utils.getUnit(tbDetailResultV6);
        if (mUnit != null) {
            if (mUnit.getVertical() != null && mUnit.getVertical().getJhs() != null) {
                GOOD_TYPE = jhs;
                TvBuyLog.v(TAG, "item type is jhs");

                // Only jhs items trigger this analytics call, and it runs each time setData
                // classifies one.
                TaoKeAnalysisUtil.taoKeJHSAnalysis(mContext);

            } else if (mUnit.getVertical() != null && mUnit.getVertical().getPresale() != null) {
                GOOD_TYPE = preSale;
                TvBuyLog.v(TAG, "item type is presale");
            } else if (mUnit.getVertical() != null && mUnit.getVertical().getQianggou() != null) {
                GOOD_TYPE = qianggou;
                TvBuyLog.v(TAG, "item type is qianggou");
            } else if (mUnit.getItem() != null && mUnit.getItem().getTitle() != null && (mUnit.getItem().getTitle().contains("充值") || mUnit.getItem().getTitle().contains("话费"))) {
                GOOD_TYPE = huafeichongzhi;
                TvBuyLog.v(TAG, "item type is phone ");
            } else {
                GOOD_TYPE = 0;
                TvBuyLog.v(TAG, "普通商品");
            }
        } else {
            // Reached only when no Unit could be built, so a feizhu item always has a null mUnit.
            // A redirect URL containing "trip" is the only feizhu signal; otherwise GOOD_TYPE
            // keeps its previous value.
            if (tbDetailResultV6.getData().getTrade() != null && tbDetailResultV6.getData().getTrade().getRedirectUrl() != null && tbDetailResultV6.getData().getTrade().getRedirectUrl().contains("trip")) {
                GOOD_TYPE = feizhu;
            }
        }

    }

    /**
     * Context and action are assigned straight onto the new instance's fields, so only instances
     * built here have mContext and mAction set.
     */
    public static DetailFragment newInstance(Context context, InnerDirectAction action) {

        DetailFragment homeFragment = new DetailFragment();
        homeFragment.mContext = context;
        homeFragment.mAction = action;
        return homeFragment;
    }

    /**
     * Fills up to three fixed slots in list order and ignores any entries past the third; for
     * example, four labels show only the first three. This method only turns slots on. An empty
     * list hides the whole line with INVISIBLE, which keeps its layout space. The list must not be
     * null.
     */
    public void showData(List<String> serviceStrings) {
        if (serviceStrings.size() > 0) {
            llServerLine.setVisibility(View.VISIBLE);
            if (serviceStrings.size() == 1) {
                llServer1.setVisibility(View.VISIBLE);
                tvServer1.setText(serviceStrings.get(0));
            } else if (serviceStrings.size() == 2) {
                llServer1.setVisibility(View.VISIBLE);
                tvServer1.setText(serviceStrings.get(0));
                llServer2.setVisibility(View.VISIBLE);
                tvServer2.setText(serviceStrings.get(1));
            } else if (serviceStrings.size() >= 3) {
                llServer1.setVisibility(View.VISIBLE);
                tvServer1.setText(serviceStrings.get(0));
                llServer2.setVisibility(View.VISIBLE);
                tvServer2.setText(serviceStrings.get(1));
                llServer3.setVisibility(View.VISIBLE);
                tvServer3.setText(serviceStrings.get(2));
            }

        } else {
            if (llServerLine.getVisibility() == View.VISIBLE)
                llServerLine.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the view is returned wrapped by
        // loadViewWithAnimation.
        rootView = inflater.inflate(R.layout.layout_horizontal_detail, container, false);

        btnCart = (Button) rootView.findViewById(R.id.btn_car);
        llServer1 = (LinearLayout) rootView.findViewById(R.id.server1);
        tvServer1 = (TextView) rootView.findViewById(R.id.server1_tv);
        llServer2 = (LinearLayout) rootView.findViewById(R.id.server2);
        tvServer2 = (TextView) rootView.findViewById(R.id.server2_tv);
        llServer3 = (LinearLayout) rootView.findViewById(R.id.server3);
        tvServer3 = (TextView) rootView.findViewById(R.id.server3_tv);
        llServerLine = (LinearLayout) rootView.findViewById(R.id.serverline);
        tvItemSoldNum = (TextView) rootView.findViewById(R.id.txt_sold_num);
        tvItemName = (TextView) rootView.findViewById(R.id.txt_item_name);
        tvPrice = (TextView) rootView.findViewById(R.id.txt_price);
        imgItem = (ImageView) rootView.findViewById(R.id.img_item_icon);
        tvOriginPrice = (TextView) rootView.findViewById(R.id.txt_originprice);
        iv_null = (ImageView) rootView.findViewById(R.id.iv_null);
        rlContainBuyAndCart = (RelativeLayout) rootView.findViewById(R.id.relative_buy_cart);
        // Strikes through whatever placeholder text the layout has; setOriginal or
        // setFeizhuOriginal later replace it with the real price.
        TextUtils.addStrikeSpan(tvOriginPrice, tvOriginPrice.getText().toString());

        btnBuy = (Button) rootView.findViewById(R.id.btn_buy_id);
        llUserLoginOut = (LinearLayout) rootView.findViewById(R.id.ll_userLoginOut);
        llEndTime = (LinearLayout) rootView.findViewById(R.id.ll_endTime);
        tvEndTime = (TextView) rootView.findViewById(R.id.tv_end_time);

        rlGoodDetail = (RelativeLayout) rootView.findViewById(R.id.rl_detail_main);

        //无货
        rlDetailInvalidGood = (RelativeLayout) rootView.findViewById(R.id.rl_detail_invalid_good);
        tvEmpty = (TextView) rootView.findViewById(R.id.tv_empty);

        btnCart.setOnClickListener(onAddBagClickListener);
        btnBuy.setOnClickListener(onBuyClickListener);

        // A value of 0 means no custom background resource, so the layout's own background stays.
        if(mAction != null && mAction.getFloatLayerBackground() != 0){
            rlGoodDetail.setBackgroundResource(mAction.getFloatLayerBackground());
        }

        UTDetailAnalyUtil.utDetailLogin();
        // The user bar appears only for a valid session with a non-empty nick. tvUserNick and
        // btnLoginOut are looked up only in this branch, so they stay null otherwise.
        if (CredentialManager.INSTANCE.isSessionValid()) {
            String user = CredentialManager.INSTANCE.getSession().nick;
            if (!android.text.TextUtils.isEmpty(user)) {
                llUserLoginOut.setVisibility(View.VISIBLE);
                tvUserNick = (TextView) rootView.findViewById(R.id.tv_userNick);
                tvUserNick.setText(user);
                btnLoginOut = (LoginOutButton) rootView.findViewById(R.id.btn_LoginOut);
                btnLoginOut.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    /* 退出登录*/

                        AlibcLogin.getInstance().logout(null, new LogoutCallback() {
                            @Override
                            public void onSuccess() {

                                // The bar holding the focused logout button disappears, so focus
                                // is moved to the buy button.
                                llUserLoginOut.setVisibility(View.GONE);
                                btnBuy.requestFocus();
                            }

                            @Override
                            public void onFailure(int i, String s) {
                                Log.e(TAG, "退出失败 i = " + i + ", s = " + s);
                            }
                        });
                        /* 退出登录重置淘宝token*/
                        SDKUtils.logOut();
                    }
                });
            }
        } else {
            llUserLoginOut.setVisibility(View.GONE);
        }

        // setData must come first, because handleGoodInfo branches on the GOOD_TYPE and mUnit it
        // sets.
        setData();
        handleGoodInfo();
        return loadViewWithAnimation(rootView);
    }

    /**
     * Empties the main containers and drops their references. The fields stay null until
     * onCreateView looks them up again.
     */
    @Override
    public void destroyView() {
        if (rlContainBuyAndCart != null) {
            rlContainBuyAndCart.removeAllViews();
            rlContainBuyAndCart = null;
        }

        if (llUserLoginOut != null) {
            llUserLoginOut.removeAllViews();
            llUserLoginOut = null;
        }

        if (llEndTime != null) {
            llEndTime.removeAllViews();
            llEndTime = null;
        }
        if (rlGoodDetail != null) {
            rlGoodDetail.removeAllViews();
            rlGoodDetail = null;
        }

        if (rlDetailInvalidGood != null) {
            rlDetailInvalidGood.removeAllViews();
            rlDetailInvalidGood = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any type other than 55, the cart flow, puts focus on the buy button.
        if (mAction.getTypeAddBagOrBuy() != 55) {
            btnBuy.requestFocus();
        } else {
            btnCart.requestFocus();
        }

    }

    @Override
    public void onDestroyView() {
        // Cancelling before the views go away keeps tick and finish callbacks from writing to
        // views that are gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timer2 != null) {
            timer2.cancel();
            timer2 = null;
        }
        if (timer3 != null) {
            timer3.cancel();
            timer3 = null;
        }

        // Run before super.onDestroyView().
        ZTCUtils.destroy();
        super.onDestroyView();
    }


    /**
     * 处理商品禁用等逻辑
     */
    public void handleGoodInfo() {
        TvBuyLog.d(TAG, "handleGoodInfo ");
        if (GOOD_TYPE == feizhu) {//飞猪商品
            setFeiZhu();
            return;
        } else if (mUnit == null) {
            if (mAction.getSkuDetail() == null) {
                return;
            } else {
                mUnit = DetailV6Utils.getUnit(mAction.getSkuDetail());
                if (mUnit == null) {
                    setSellOut();
                    return;
                }
            }
        }

        // A hint banner whose text contains "下架" marks the item as removed, whatever its stock.
        if (mUnit != null && mUnit.getTrade() != null && mUnit.getTrade().getHintBanner() != null && mUnit.getTrade().getHintBanner().getText() != null && !mUnit.getTrade().getHintBanner().getText().equals("") && mUnit.getTrade().getHintBanner().getText().contains("下架")) {
            setSellOut();

        } else if (mUnit != null && mUnit.getSkuCore().getSku2info().get_$0() != null && mUnit.getSkuCore().getSku2info().get_$0().getQuantity().equals("0")) {
            setSellOut();
        } else {
            setGoodInfo();
        }
    }


    /**
     * 设置无库存逻辑
     */
    private void setSellOut() {
        // The detail block is hidden with INVISIBLE rather than GONE, and both buttons lose
        // focusability as well as being disabled, so remote focus cannot land on them.
        rlGoodDetail.setVisibility(View.INVISIBLE);
        rlDetailInvalidGood.setVisibility(View.VISIBLE);
        tvEmpty.setText("此商品已下架");
        btnBuy.setFocusable(false);
        btnCart.setFocusable(false);
        btnBuy.setEnabled(false);
        btnCart.setEnabled(false);
    }

    /**
     * Requests extra data by the item id. A non-empty JSON reply is parsed into the feiZhuBean
     * field, where the add-to-cart listener reads it, and then rendered. An empty reply or an
     * error both show the detail error page.
     */
    private void setFeiZhu() {
        AlibcMtop networkClient = AlibcMtop.getInstance();
        TvBuyLog.v(TAG, "FeiZhu request : " + networkClient.toString());
        RequestFeizhu requestFeizhu = new RequestFeizhu(tbDetailResultV6.getData().getItem().getItemId());
        networkClient.sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int i, NetworkResponse networkResponse) {
                String data = networkResponse.jsonData;
                TvBuyLog.i(TAG, "飞猪数据 :" + data);
                if (!android.text.TextUtils.isEmpty(data)) {
                    feiZhuBean = resolveFeiZhu(data);
                    onHandlerFeizhuRequest(feiZhuBean);
                } else {
                    mAction.showDetailErrorPage();
                }
            }

            @Override
            public void onError(int i, NetworkResponse networkResponse) {
                Log.e(TAG, "onError" + networkResponse.errorCode + ", errorMsg = " + networkResponse.errorMsg);
                mAction.showDetailErrorPage();
            }
        }, requestFeizhu);
    }

    /**
     * 飞猪数据解析
     *
     * @param s
     * @return
     */
    private FeiZhuBean resolveFeiZhu(String s) {
        // Parses in stages: sold count and prices, then services, then button text. A
        // JSONException in any stage skips the later stages and runs the JsonUtil lookups with the
        // keys shown, which overwrite the fields. If a lookup fails too, the fields set before
        // that failure remain.
        FeiZhuBean feiZhuBean = new FeiZhuBean();
        try {
            resolveFeiZhuSoldNum(s, feiZhuBean);//销量
            resolveFeiZhuService(s, feiZhuBean);//服务
            JSONObject jsonObject = new JSONObject(s);
            resolveFeiZhuText(jsonObject, feiZhuBean);//去购买
        } catch (JSONException e) {
            try {
                feiZhuBean.setNewPrice(JsonUtil.getString(s, "jhs", "data", "started", "price"));
                feiZhuBean.setOldPrice(JsonUtil.getString(s, "jhs", "data", "started", "originalPrice"));
                feiZhuBean.setSoldCount(JsonUtil.getString(s, "jhs", "data", "started", "sold"));
                feiZhuBean.setBuyText(JsonUtil.getString(s, "title", "data", "itemTitle"));
                feiZhuBean.setService(JsonUtil.getStringList(s, "services", "data", "cells", "title"));

            } catch (Exception e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
        return feiZhuBean;
    }

    /**
     * Walks price, then data, then aidedPrice, then extra; a missing level throws JSONException up
     * to resolveFeiZhu. An empty string marks an absent price, so setFeizhuOriginal hides the
     * original-price view and setFeizhuNowPrice clears the price text.
     */
    private void resolveFeiZhuSoldNum(String s, FeiZhuBean feiZhuBean) throws JSONException {
        JSONObject jsonObject = new JSONObject(s);
        JSONObject priceObject = jsonObject.getJSONObject("price");
        JSONObject dataObject = priceObject.getJSONObject("data");
        JSONObject aidedPriceObject = dataObject.getJSONObject("aidedPrice");
        JSONArray extraObject = aidedPriceObject.getJSONArray("extra");
        if (extraObject.length() != 0) {
            String soldNumWithWord;
            try {
                soldNumWithWord = ((JSONObject) extraObject.get(0)).optString("content");
                String soldCount = getSoldCount(soldNumWithWord);
                feiZhuBean.setSoldCount(soldCount);

            } catch (JSONException | ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
        if (aidedPriceObject.has("price") && aidedPriceObject.getString("price") != null) {
            String oldPrice = aidedPriceObject.getString("price");//老价格
            if (oldPrice != null) {
                feiZhuBean.setOldPrice(oldPrice);
            }

        } else {
            // An empty old price makes setFeizhuOriginal hide the original-price view.
            feiZhuBean.setOldPrice("");
        }
        if (dataObject.has("mainPrice") && dataObject.getJSONObject("mainPrice") != null) {
            JSONObject mainPriceObject = dataObject.getJSONObject("mainPrice");
            String newPrice = mainPriceObject.getString("price");//新价格
            if (newPrice != null) {
                feiZhuBean.setNewPrice(newPrice);
                TvBuyLog.e("GoodType.FEIZHU price3", newPrice);

            }
        } else {
            feiZhuBean.setNewPrice("");
        }

    }

    /**
     * Requires services, then data, then cells, or throws to the caller. A single cell without a
     * title is skipped without losing the others.
     */
    private void resolveFeiZhuService(String s, FeiZhuBean feiZhuBean) throws JSONException {
        JSONObject jsonObject = new JSONObject(s);
        JSONObject jsonObject1 = jsonObject.getJSONObject("services");//服务
        JSONObject serviceObject = jsonObject1.getJSONObject("data");
        JSONArray cellsArray = serviceObject.getJSONArray("cells");
        List<String> stringList = new ArrayList<>();
        for (int i = 0; i < cellsArray.length(); i++) {
            try {
                stringList.add(((JSONObject) cellsArray.get(i)).getString("title"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        feiZhuBean.setService(stringList);
    }

    /**
     * buyBanner is optional. When present, both data.buyButtonDesc and data.carDesc must exist or
     * getString throws. An empty value leaves the bean's earlier text unchanged.
     */
    private void resolveFeiZhuText(JSONObject jsonObject, FeiZhuBean feiZhuBean) throws JSONException {
        if (jsonObject.has("buyBanner")) {
            JSONObject jsonObject2 = jsonObject.getJSONObject("buyBanner");//去购买
            if (jsonObject2 != null) {
                JSONObject jsonObject3 = jsonObject2.getJSONObject("data");
                String buyButtonDesc = jsonObject3.getString("buyButtonDesc");
                String carDesc = jsonObject3.getString("carDesc");
                if (!buyButtonDesc.equals(""))
                    feiZhuBean.setBuyText(buyButtonDesc);
                if (!carDesc.equals(""))
                    feiZhuBean.setCartText(carDesc);
            }
        }
    }

    /**
     * 销量转换
     */
    private String getSoldCount(String soldNumWithWord) {
        String soldNum = soldNumWithWord.split("月售")[1];
        String s[] = soldNum.split("笔");

        if (s[0].contains(",")) {
            String[] nums = s[0].split(",");
            String num = "";
            for (int i = 0; i < nums.length; i++) {
                num += nums[i];
            }
            return num;
        }
        return s[0];
    }


    /**
     * Relies on handleGoodInfo having made sure a Unit exists, since mUnit is dereferenced without
     * checks after the rebuild below. sellCount must be a plain integer string because it goes
     * straight to Integer.parseInt.
     */
    private void setGoodInfo() {
        if (tbDetailResultV6 == null) {
            tbDetailResultV6 = mAction.getSkuDetail();
        }
        if (GOOD_TYPE == preSale) {
            buyText = "立即购买";
            cartText = "加入购物车";
        }
        setNowPrice();//现价

        setOriginal();//原价
        setImage();

        if (mUnit == null) {
            mUnit = DetailV6Utils.getUnit(tbDetailResultV6);
        }
        if (!android.text.TextUtils.isEmpty(mUnit.getItem().getSellCount())) {
            setSoldCount(Integer.parseInt(mUnit.getItem().getSellCount()));//销量
        }

        if (tbDetailResultV6.getData().getItem().getTitle() != null) {
            tvItemName.setText(tbDetailResultV6.getData().getItem().getTitle());
        } else {
            tvItemName.setText("");
        }
        List<String> serviceStrings = new ArrayList<>();
        if (mUnit.getConsumerProtection() != null) {
            List<Unit.ConsumerProtectionBean.ItemsBeanX> itemsList = mUnit.getConsumerProtection().getItems();
            if (itemsList != null && itemsList.size() > 0) {
                // Only the first three protection items are scanned, and those mentioning 蚂蚁, 花呗
                // or 分期 are dropped. Example: [A, 花呗X, B, C] yields [A, B], and C is never
                // considered.
                for (int i = 0; i < itemsList.size() && i < 3; i++) {
                    if (!itemsList.get(i).getTitle().contains("蚂蚁") && !itemsList.get(i).getTitle().contains("花呗") && !itemsList.get(i).getTitle().contains("分期"))
                        serviceStrings.add(itemsList.get(i).getTitle());
                }

            }
            // An empty filtered list skips showData, so the service line keeps its layout state.
            if (serviceStrings.size() > 0) {
                showData(serviceStrings);
            }
        }

        // Only jhs and qianggou items have a sale window, so only they get the start-time label or
        // countdown.
        if (GOOD_TYPE == jhs || GOOD_TYPE == qianggou) {
            setJuAndQianggou();
        }
    }

    /**
     * 聚划算 and 抢购倒计时
     */
    private void setJuAndQianggou() {

        // Start and end times are epoch-millisecond strings. For qianggou, before the start the
        // buttons are disabled and the start time is shown. Inside the window the buttons become
        // focusable and an end countdown runs. After the end nothing is changed here.
        if (GOOD_TYPE == qianggou) {

            String startTime = mUnit.getVertical().getQianggou().getStartTime();//抢购
            String endTime = mUnit.getVertical().getQianggou().getEndTime();//抢购

            if (startTime != null && System.currentTimeMillis() < Long.parseLong(startTime)) {

                btnBuy.setFocusable(false);
                btnCart.setFocusable(false);
                btnBuy.setEnabled(false);
                btnCart.setEnabled(false);
                tvPrice.setTextColor(Color.parseColor("#00cc33"));
                llEndTime.setVisibility(View.VISIBLE);
                // The time is formatted in GMT+08:00 as "MM:dd:HH:mm", then split at the colons
                // and rebuilt as month 月, day 日, hour:minute, followed by "开抢".
                Date date = new Date(Long.parseLong(startTime));
                SimpleDateFormat sdf = new SimpleDateFormat("MM:dd:HH:mm");
                sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
                String[] string = sdf.format(date).split(":");
                tvEndTime.setText(string[0] + "月" + string[1] + "日" + string[2] + ":" + string[3] + " " + "开抢");
            } else if (startTime != null && endTime != null && System.currentTimeMillis() > Long.parseLong(startTime) && System.currentTimeMillis() <= Long.parseLong(endTime)) {

                btnBuy.setFocusable(true);
                btnCart.setFocusable(true);
                // The container and button labels are restored only if the container is currently
                // INVISIBLE.
                if (rlContainBuyAndCart.getVisibility() == View.INVISIBLE) {
                    rlContainBuyAndCart.setVisibility(View.VISIBLE);

                    btnBuy.setText("马上抢");
                    btnCart.setText("加入购物车");
                }
                if (iv_null.getVisibility() == View.VISIBLE) {
                    iv_null.setVisibility(View.INVISIBLE);
                }
                if (llEndTime.getVisibility() == View.INVISIBLE) {
                    llEndTime.setVisibility(View.VISIBLE);
                }
                // Counts down the milliseconds left until endTime and ticks once per second; it is
                // kept in timer3 so onDestroyView can cancel it.
                timer3 = new EndTimer(Long.parseLong(endTime) - System.currentTimeMillis(), 1000);
                timer3.start();
            }


        } else if (GOOD_TYPE == jhs) {

            String startTime = mUnit.getVertical().getJhs().getStartTime();//JHS
            String endTime = mUnit.getVertical().getJhs().getEndTime();//JHS


            // Unlike qianggou, the buttons are not disabled before a jhs sale starts; only the
            // price colour and start-time label change.
            if (startTime != null && System.currentTimeMillis() < Long.parseLong(startTime)) {

                TvBuyLog.e(TAG, "jhs还没开售，影藏购买按钮和架构按钮，显示开售倒计时");

                tvPrice.setTextColor(Color.parseColor("#00cc33"));
                llEndTime.setVisibility(View.VISIBLE);
                Date date = new Date(Long.parseLong(startTime));
                SimpleDateFormat sdf = new SimpleDateFormat("MM:dd:HH:mm");
                sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
                String[] string = sdf.format(date).split(":");
                tvEndTime.setText(string[0] + "月" + string[1] + "日" + string[2] + ":" + string[3] + " " + "开抢");

            } else if (startTime != null && endTime != null && System.currentTimeMillis() > Long.parseLong(startTime) && System.currentTimeMillis() <= Long.parseLong(endTime)) {

                TvBuyLog.e(TAG, "jhs开售中，显示购买按钮和加购按钮，显示结束倒计时");

                // Inside the window the buttons are enabled and relabelled only when the jhs
                // status is "1".
                if (mUnit.getVertical().getJhs().getStatus().equals("1")) {//jhs开售
                    btnBuy.setEnabled(true);
                    btnCart.setEnabled(true);
                    btnBuy.setFocusable(true);
                    btnCart.setFocusable(true);
                    btnBuy.setText("立即购买");
                    btnCart.setText("加入购物车");
                }
                if (iv_null.getVisibility() == View.VISIBLE) {
                    iv_null.setVisibility(View.INVISIBLE);
                }
                llEndTime.setVisibility(View.VISIBLE);
                timer = new EndTimer(Long.parseLong(endTime) - System.currentTimeMillis(), 1000);
                timer.start();
            } else if (mUnit.getVertical().getJhs().getStatus().equals("1")) {//下架
                btnBuy.setEnabled(false);
                btnCart.setEnabled(false);
                btnBuy.setFocusable(false);
                btnCart.setFocusable(false);
                btnBuy.setText("立即购买");
                btnCart.setText("加入购物车");
                iv_null.setVisibility(View.VISIBLE);
                iv_null.setImageDrawable(mContext.getResources().getDrawable(R.drawable.tvtao_sale_out));
                if (llEndTime.getVisibility() == View.VISIBLE) {
                    llEndTime.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * 设置原价
     */
    public void setOriginal() {
        String originalPrice = "";
        if (mUnit != null && mUnit.getPrice() != null && mUnit.getPrice().getExtraPrices() != null && mUnit.getPrice().getExtraPrices().size() > 0) {
            originalPrice = mUnit.getPrice().getExtraPrices().get(0).getPriceText();
        }
        if (!android.text.TextUtils.isEmpty(originalPrice)) {
            originalPrice = "价格: ¥" + originalPrice;
            String[] offDigit = originalPrice.split("-");
            originalPrice = offDigit[0].toString();
            if (originalPrice.contains(".")) {
                if (originalPrice.substring(originalPrice.indexOf(".") + 1).length() == 1 && originalPrice.substring(originalPrice.indexOf(".") + 1).equals("0")) {
                    originalPrice = originalPrice.substring(0, originalPrice.indexOf("."));
                } else if (originalPrice.substring(originalPrice.indexOf(".") + 1).length() == 2 && originalPrice.substring(originalPrice.indexOf(".") + 1).equals("00")) {
                    originalPrice = originalPrice.substring(0, originalPrice.indexOf("."));
                }
            }
            TextUtils.addStrikeSpanFromStart(tvOriginPrice, "价格: ¥".length(), originalPrice);
        } else {
            tvOriginPrice.setText("");
        }
    }

    /**
     * 设置现价
     */
    public void setNowPrice() {
        String newPrice = "";
        if (mUnit != null && mUnit.getPrice() != null && mUnit.getPrice().getPrice() != null) {
            newPrice = mUnit.getPrice().getPrice().getPriceText();
        }
        if (newPrice != null && newPrice.contains("-")) {
            String[] price = newPrice.split("-");
            newPrice = price[0];
        }
        if (android.text.TextUtils.isEmpty(newPrice)) {
            tvPrice.setText("");
            return;
        }
        if (newPrice.contains(".")) {

            if (newPrice.split("\\.")[0].length() < 6) {
                newPrice = "¥" + newPrice;
                if (newPrice.substring(newPrice.indexOf(".") + 1).length() == 1 && newPrice.substring(newPrice.indexOf(".") + 1).equals("0")) {
                    newPrice = newPrice.substring(0, newPrice.indexOf("."));
                } else if (newPrice.substring(newPrice.indexOf(".") + 1).length() == 2 && newPrice.substring(newPrice.indexOf(".") + 1).equals("00")) {
                    newPrice = newPrice.substring(0, newPrice.indexOf("."));
                }
                TvBuyLog.v(TAG, "after format price = " + newPrice);
            } else {
                newPrice = "无价之宝";
            }
        } else {
            if (newPrice.length() > 6) {
                newPrice = "无价之宝";
            }
        }
        tvPrice.setText(newPrice);
        if (GOOD_TYPE == preSale) {
            tvPrice.setTextColor(Color.parseColor("#00cc33"));
        }
    }

    /**
     * 设置销量
     */
    public void setSoldCount(int soldNum) {
        if (mUnit == null || mUnit.getVertical() == null) {
            tvItemSoldNum.setText("月销: " + soldNum + "件");
            return;
        }
        // Counts above 10000 are shown in units of 万, and exactly 10000 stays in the plain-number
        // branch.
        if (soldNum > 10000) {
            DecimalFormat decimalFormat = new DecimalFormat("#.000");

            // "#.000" rounds to three places, then the last digit is cut, leaving two. Example:
            // 123456 gives 12.3456, formatted as "12.346", shown as "12.34".
            String values = decimalFormat.format((double) soldNum / 10000);
            values = values.substring(0, values.length() - 1);
            if (GOOD_TYPE == preSale) {
                tvItemSoldNum.setText("想买: " + values + "万人");
            } else if (GOOD_TYPE == jhs) {

                String startTime = mUnit.getVertical().getJhs().getStartTime();//JHS
                String endTime = mUnit.getVertical().getJhs().getEndTime();//JHS

                // If no branch below matches, for example a qianggou item after its end, the label
                // keeps its previous text.
                if (startTime != null && System.currentTimeMillis() < Long.parseLong(startTime)) {
                    tvItemSoldNum.setText("想买: " + values + "万人");
                } else if (startTime != null && endTime != null && System.currentTimeMillis() > Long.parseLong(startTime) && System.currentTimeMillis() <= Long.parseLong(endTime)) {
                    tvItemSoldNum.setText("付款: " + values + "万人");
                } else if (mUnit.getVertical().getJhs().getStatus().equals("1")) {
                    tvItemSoldNum.setText("月销: " + values + "万件");
                }
            } else if (GOOD_TYPE == qianggou) {

                String startTime = mUnit.getVertical().getQianggou().getStartTime();//抢购
                String endTime = mUnit.getVertical().getQianggou().getEndTime();//抢购

                if (startTime != null && System.currentTimeMillis() < Long.parseLong(startTime)) {
                    tvItemSoldNum.setText("想买: " + values + "万人");
                } else if (startTime != null && endTime != null && System.currentTimeMillis() > Long.parseLong(startTime) && System.currentTimeMillis() <= Long.parseLong(endTime)) {
                    tvItemSoldNum.setText("付款: " + values + "万人");
                }
            } else {

                tvItemSoldNum.setText("月销: " + values + "万件");
            }

        } else {

            if (GOOD_TYPE == preSale) {
                tvItemSoldNum.setText("想买: " + soldNum + "人");
            } else if (GOOD_TYPE == jhs) {
                String startTime = mUnit.getVertical().getJhs() == null ? null : mUnit.getVertical().getJhs().getStartTime();//JHS
                String endTime = mUnit.getVertical().getJhs() == null ? null : mUnit.getVertical().getJhs().getEndTime();//JHS
                if (startTime != null && System.currentTimeMillis() < Long.parseLong(startTime)) {
                    tvItemSoldNum.setText("想买: " + soldNum + "人");
                } else if (startTime != null && endTime != null && System.currentTimeMillis() > Long.parseLong(startTime) && System.currentTimeMillis() <= Long.parseLong(endTime)) {
                    tvItemSoldNum.setText("付款: " + soldNum + "人");
                } else if (mUnit.getVertical().getJhs().getStatus().equals("1")) {
                    tvItemSoldNum.setText("月销: " + soldNum + "件");
                }
            } else if (GOOD_TYPE == qianggou) {

                String startTime = mUnit.getVertical().getQianggou().getStartTime();//抢购
                String endTime = mUnit.getVertical().getQianggou().getEndTime();//抢购

                if (startTime != null && System.currentTimeMillis() < Long.parseLong(startTime)) {
                    tvItemSoldNum.setText("想买: " + soldNum + "人");
                } else if (startTime != null && endTime != null && System.currentTimeMillis() > Long.parseLong(startTime) && System.currentTimeMillis() <= Long.parseLong(endTime)) {
                    tvItemSoldNum.setText("付款: " + soldNum + "人");
                }
            } else {
                tvItemSoldNum.setText("月销: " + soldNum + "件");
            }


        }
        // Made visible whatever branch ran, including one that set no text.
        tvItemSoldNum.setVisibility(View.VISIBLE);


    }

    /**
     * Loads the first detail image at the 320x320 suffix and shows the placeholder drawable while
     * loading or on cancel. On failure it displays the 560x560 variant instead. A missing URL or
     * context skips loading, so the layout's default image stays.
     */
    private void setImage() {
        final String url;
        if (tbDetailResultV6.getData() != null && tbDetailResultV6.getData().getItem() != null && tbDetailResultV6.getData().getItem().getImages() != null && tbDetailResultV6.getData().getItem().getImages().size() > 0) {
            url = tbDetailResultV6.getData().getItem().getImages().get(0);
        } else {
            url = null;
        }
        if (!android.text.TextUtils.isEmpty(url) && mContext != null) {
            ImageLoaderManager.getImageLoaderManager(mContext).loadImage(url + "_320x320.jpg_.webp", imgItem, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    if (imgItem != null) {
                        imgItem.setImageResource(R.drawable.tvtao_good_moren_iv);
                    }
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    TvBuyLog.i("loadImageError", "reason:" + failReason);
                    if (imgItem != null) {
                        ImageLoaderManager.getImageLoaderManager(mContext).displayImage(url + "_560x560.jpg_.webp", imgItem);
                    }
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    if (bitmap != null) {
                        if (imgItem != null) {
                            imgItem.setImageBitmap(bitmap);
                            imgItem.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    if (imgItem != null) {
                        imgItem.setImageResource(R.drawable.tvtao_good_moren_iv);
                    }
                }
            });
        }
    }

    /**
     * Runs after the feizhu response is parsed. A missing or non-numeric sold count falls back to
     * 0, and because mUnit is null for feizhu, setSoldCount shows "月销: 0件".
     */
    private void onHandlerFeizhuRequest(FeiZhuBean feiZhuBean) {
        setFeizhuNowPrice(feiZhuBean);//飞猪现价格

        setFeizhuOriginal(feiZhuBean);//飞猪原价格
        setImage();
        int soldCount = 0;
        try {
            soldCount = Integer.parseInt(feiZhuBean.getSoldCount());
        } catch (Exception e) {
            e.printStackTrace();
        }
        setSoldCount(soldCount);//销量
        if (tbDetailResultV6.getData().getItem().getTitle() != null) {
            tvItemName.setText(tbDetailResultV6.getData().getItem().getTitle());
        } else {
            tvItemName.setText("");
        }
        setFeizhuService(feiZhuBean);
    }


    /**
     * All services are filtered, not just the first three; showData then caps the display at
     * three. showData is called even when filtering leaves nothing, which hides the service line.
     */
    private void setFeizhuService(FeiZhuBean feiZhuBean) {
        List<String> list = new ArrayList<>();
        if (feiZhuBean != null && feiZhuBean.getService() != null && feiZhuBean.getService().size() > 0) {
            List<String> strings = feiZhuBean.getService();
            for (int i = 0; i < strings.size(); i++) {
                if (!strings.get(i).contains("蚂蚁") && !strings.get(i).contains("花呗") && !strings.get(i).contains("分期"))
                    list.add(strings.get(i));
            }
            showData(list);
        }
    }

    /**
     * 飞猪设置原价
     */
    private void setFeizhuOriginal(FeiZhuBean feiZhuBean) {
        if (feiZhuBean.getOldPrice() != null) {
            String oldPrice = feiZhuBean.getOldPrice();
            if (!oldPrice.equals("")) {
                oldPrice = "" + Integer.parseInt(oldPrice.split("-")[0].toString()) / 100;
                oldPrice = "价格: ¥" + oldPrice;
                TextUtils.addStrikeSpanFromStart(tvOriginPrice, "价格: ¥".length(), oldPrice);
            } else {
                tvOriginPrice.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 飞猪设置现价
     */
    private void setFeizhuNowPrice(FeiZhuBean feiZhuBean) {
        String newPrice;
        if (!android.text.TextUtils.isEmpty(feiZhuBean.getNewPrice())) {
            newPrice = feiZhuBean.getNewPrice();
            newPrice = "" + Integer.parseInt(newPrice.split("-")[0].toString()) / 100;
            newPrice = "¥" + newPrice;
            if (newPrice.length() >= 19) {
                newPrice = "无价之宝";
            }
            tvPrice.setText(newPrice);
        } else {
            tvPrice.setText("");
        }
    }


    /**
     * When it finishes, it hides iv_null, resets the buy and cart labels, enables the buy button
     * and redraws; each tick only sets the shared dateFormat's time zone.
     */
    public class MyCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        }

        @Override
        public void onFinish() {
            cancel();
            iv_null.setVisibility(View.INVISIBLE);
            buyText = "立即购买";
            cartText = "加入购物车";
            btnBuy.setText(buyText);
            btnCart.setText(cartText);
            btnBuy.setEnabled(true);
            btnCart.setText(cartText);
            rootView.postInvalidate();
        }
    }

    /**
     * Drives the "还剩" countdown in tvEndTime and hides that row when time runs out.
     */
    public class EndTimer extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public EndTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The minutes and seconds are formatted as a clock reading in GMT+0 and the hours are
            // counted in full. For example, 3,725,000 ms shows "还剩: 01小时02分05秒".
            Date date = new Date(millisUntilFinished);
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+0"));
            String[] string = sdf.format(date).split(":");
            // Hours come from the raw milliseconds because the formatter's HH wraps at 24.
            // Example: 90,000,000 ms shows "25小时00分00秒" where HH alone would give 01.
            long hours = millisUntilFinished / 3600000;
            tvEndTime.setText("还剩: " + (hours < 10 ? "0" + hours : "" + hours) + "小时" + string[1] + "分" + string[2] + "秒");
        }

        @Override
        public void onFinish() {
            cancel();//取消
            // INVISIBLE keeps the row's layout space, so the rest of the panel does not shift.
            llEndTime.setVisibility(View.INVISIBLE);
            rootView.postInvalidate();
        }
    }
}
