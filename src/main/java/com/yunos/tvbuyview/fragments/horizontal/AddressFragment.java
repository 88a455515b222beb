/*
 * Shows an order confirmation panel on a horizontal TV layout: goods title, unit price, shipping,
 * discount, import tax and total, plus a horizontally scrolling address list and a pay button.
 * Order JSON from the fragment arguments is parsed into a BuyEngine in onCreateView, and a
 * TVBuyOrderBuilder wrapping that engine fills a display-info object that every text getter reads.
 * When the engine reports a linkage, the inner delegate zips the triggering component into an
 * async request, and the response is parsed again and redraws the panel. A list passed to
 * updateAddress is shown with the selected address first, and pay hands the zipped final submit
 * data and total to the InnerDirectAction. The engine and builder are created in onCreateView, so
 * the order methods rely on the view having been created first.
 */
package com.yunos.tvbuyview.fragments.horizontal;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.adapter.HAddressListAdapter;
import com.yunos.tvbuyview.buildorder.TVBuyGoodsDisplayInfo;
import com.yunos.tvbuyview.buildorder.TVBuyOrderBuilder;
import com.yunos.tvbuyview.fragments.BaseAddressFragment;
import com.yunos.tvbuyview.fragments.InnerDirectAction;
import com.yunos.tvbuyview.model.Address;
import com.yunos.tvbuyview.request.RequestAdjustBuildOrder;
import com.yunos.tvbuyview.util.UTDetailAnalyUtil;
import com.yunos.tvbuyview.util.Util;
import com.yunos.tvbuyview.widget.BorderView;
import com.yunos.tvbuyview.widget.SpaceItemDecoration;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AddressFragment extends BaseAddressFragment {
    private final String TAG = AddressFragment.class.getName();
    private HAddressListAdapter mAdapter;
    public LinearLayoutManager linearLayoutManager = null;
    private RecyclerView recyclerView;
    private Button btnPay = null;
    private View rootView;
    private BorderView borderView = null;
    /**
     * Starts empty so FreshAddress hides the list before any update; updateAddress replaces it
     * with the caller's list object and then reorders that same list in place.
     */
    private List<Address> addressList = new ArrayList<>();
    /**
     * Order JSON text from the "mAddressDate" argument; stays null when the argument is absent or
     * empty, and buildOrderView then does nothing.
     */
    private String mObj;
    private TextView tvTotalAmount;
    private ImageView iv_address_more;
    private TextView tvName;
    private TextView tvPrice;
    private TextView tvFare;
    private TextView tvPromotion;
    private TextView tvFax;
    private LinearLayout llAddressBg;
    private LinearLayout mLoadingLinearLayout;
    private TVBuyOrderBuilder mOrderBuilder;
    private BuildOrderLinkageDelegate mBuildOrderLinkageDelegate;
    public BuyEngine mBuyEngine;

    /**
     * Empty input returns before anything is parsed, so the panel keeps its initial state. The
     * linkage delegate is set after the views are filled, and set again on every parse, including
     * re-parses from adjustBuildOrder.
     */
    public void buildOrderView(String obj) {
        if(TextUtils.isEmpty(obj)) return;
        JSONObject jsonObject = JSON.parseObject(obj);
        mBuyEngine.parse( jsonObject );
        upCommonContent();
        mBuyEngine.setLinkageDelegate(mBuildOrderLinkageDelegate);
    }

    /**
     * Must run before buildOrderView, updateAddress or adjustBuildOrder, since those read
     * mBuyEngine and mOrderBuilder; the builder wraps this same engine instance, so both work on
     * the same parsed order.
     */
    private void initparameter(){
        mBuyEngine = new BuyEngine();
        mBuildOrderLinkageDelegate = new BuildOrderLinkageDelegate(new WeakReference<Context>(mContext));

        mOrderBuilder = new TVBuyOrderBuilder(mBuyEngine);
    }

    /**
     * Context and action are set straight on the fields; the order JSON itself arrives only
     * through the arguments read in onCreate.
     */
    public static AddressFragment newInstance(Context context, InnerDirectAction action) {
        AddressFragment addressFragment = new AddressFragment();
        addressFragment.mAction = action;
        addressFragment.mContext = context;
        return addressFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle b = getArguments();
        if (b != null && !TextUtils.isEmpty(b.getString("mAddressDate"))) {
            mObj = b.getString("mAddressDate");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.layout_horizontal_address, container, false);
        mLoadingLinearLayout = (LinearLayout) rootView.findViewById(R.id.loading_layout);
        mLoadingLinearLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);

        btnPay = (Button) rootView.findViewById(R.id.btn_pay_id);
        iv_address_more = (ImageView) rootView.findViewById(R.id.iv_address_more);
        if (null != mAction && 0 != mAction.getFloatLayerBackground()) {
            llAddressBg = (LinearLayout) rootView.findViewById(R.id.ll_address_bg);
            llAddressBg.setBackgroundResource(mAction.getFloatLayerBackground());
        }

        // Pay stays disabled until upCommonContent or FreshAddress enables it, so it cannot be
        // pressed before an order has been shown.
        btnPay.setEnabled(false);

        tvTotalAmount = (TextView) rootView.findViewById(R.id.txt_total_amount);

        tvName = (TextView) rootView.findViewById(R.id.item_name);
        tvPrice = (TextView) rootView.findViewById(R.id.item_price);
        tvFare = (TextView) rootView.findViewById(R.id.item_fare);
        tvPromotion = (TextView) rootView.findViewById(R.id.item_promotion);
        tvFax = (TextView) rootView.findViewById(R.id.item_fax);

        int dimen = mContext.getResources().getDimensionPixelSize(R.dimen.dp_4);

        linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(dimen));

        borderView = new BorderView(mContext, Util.compatiblePx(mContext, 481), Util.compatiblePx(mContext, 182)
                , Util.compatiblePx(mContext, 20), rootView);

        borderView.setBackgroundResource(R.drawable.tvtao_address_select_bg_focus);
        // The focus border follows the recycler view's items; onStop detaches it again.
        borderView.attachTo(recyclerView);

        // Engine and builder are created only after every view is looked up, because
        // buildOrderView writes into those views straight away.
        initparameter();
        buildOrderView(mObj);
        UTDetailAnalyUtil.utAddressLogin();
        return loadViewWithAnimation(rootView);
    }

    @Override
    public void onStop() {
        super.onStop();
        borderView.detachFrom();
    }


    /**
     * Colors from the character after the first ':' to the end, e.g. "运费: ¥10.00" colors "
     * ¥10.00". With no ':' indexOf gives -1, so the span starts at 0 and covers the whole text.
     * Color.parseColor throws IllegalArgumentException on an unparsable color.
     */
    public void setTextColor(TextView view,String totalPrice ,String color) {
        // 冒号之后的部分着色
        SpannableStringBuilder builder = new SpannableStringBuilder(totalPrice);
        int indexOf = totalPrice.indexOf(":");
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor(color));
        builder.setSpan(redSpan, indexOf + 1, totalPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(builder);
    }

    public void upCommonContent() {
        // Must come first: it fills mGoodsDisplayInfo, which every getter below reads; with a null
        // display info each getter returns its empty or default text.
        mOrderBuilder.fillGoodsInfoComponents();
        tvName.setText(getTitleText());
        setTextColor(tvPrice,getPrice(),"#ff5500");

        String delivery = getDelivery();
        if (delivery.length() > 0) {
            setTextColor(tvFare,delivery,"#ff5500");
            tvFare.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the row's space, so the rows below do not shift.
            tvFare.setVisibility(View.INVISIBLE);
        }

        // 优惠信息
        if (getPromotion().length() > 0) {
            setTextColor(tvPromotion,getPromotion(),"#00cc33");
            tvPromotion.setVisibility(View.VISIBLE);
        } else {
            tvPromotion.setVisibility(View.INVISIBLE);
        }

        // 进口税
        String taxInfo = getTaxInfo();
        // Without tax the four rows are 32 high. With tax all five rows are 28 high. tvFax is
        // cleared when there is no tax text.
        if (taxInfo.length() == 0) {
            tvFax.setText("");
            tvName.setHeight(Util.compatiblePx(mContext, 32));
            tvFare.setHeight(Util.compatiblePx(mContext, 32));
            tvPrice.setHeight(Util.compatiblePx(mContext, 32));
            tvPromotion.setHeight(Util.compatiblePx(mContext, 32));
        } else {
            tvName.setHeight(Util.compatiblePx(mContext, 28));
            tvFare.setHeight(Util.compatiblePx(mContext, 28));
            tvPrice.setHeight(Util.compatiblePx(mContext, 28));
            tvPromotion.setHeight(Util.compatiblePx(mContext, 28));
            tvFax.setHeight(Util.compatiblePx(mContext, 28));
            setTextColor(tvFax,taxInfo,"#ff5500");
        }

        // The list and pay button are enabled only after all text is set; an exception thrown by a
        // number parse above leaves them as they were.
        setTotalPrice();
        btnPay.setEnabled(true);
        recyclerView.setEnabled(true);
    }


    /**
     * Adds the import-tax label and prefixes '¥' only when it is absent: "5" and "¥5" both give
     * "进口税:¥5". No display info or an empty tax gives "".
     */
    private String getTaxInfo() {
        TVBuyGoodsDisplayInfo displayInfo = mOrderBuilder.mGoodsDisplayInfo;

        if (displayInfo == null || TextUtils.isEmpty(displayInfo.getTaxInfo())) return "";

        if(displayInfo.getTaxInfo() == null) return "";
        String taxInfo = displayInfo.getTaxInfo();
        String str = "";
        if (!TextUtils.isEmpty(taxInfo) ) {
            if(taxInfo.contains("¥") )
                str = "进口税:" + taxInfo;
            else
                str = "进口税:" + "¥" + taxInfo;
        }
        return str;
    }

    private String getTitleText() {
        TVBuyGoodsDisplayInfo displayInfo = mOrderBuilder.mGoodsDisplayInfo;


        // Without display info the title row is blank.
        if (displayInfo == null) return "";
        double maxlen = 12.00; // 最多 12个汉字
        String name = Util.getChineseLength(displayInfo.getTitle(), maxlen);

        return name;
    }

    /**
     * Example: total "95" gives "合计:  ¥95", with "  ¥95" colored. With no display info or an empty
     * total the label keeps whatever text it had before.
     */
    private void setTotalPrice() {
        TVBuyGoodsDisplayInfo displayInfo = mOrderBuilder.mGoodsDisplayInfo;

        if (displayInfo == null || TextUtils.isEmpty(displayInfo.getTotalPrice())) return;

        if (!TextUtils.isEmpty(displayInfo.getTotalPrice())) {
            //"合计:  ¥"
            String totalPrice = "合计:  ¥" + displayInfo.getTotalPrice();
            SpannableStringBuilder builder = new SpannableStringBuilder(totalPrice);
            int indexOf = totalPrice.indexOf(":");
            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#ff5500"));
            builder.setSpan(redSpan, indexOf + 1, totalPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvTotalAmount.setText(builder);
        }
    }

    // 单价：¥34 ( X2)
    private String getPrice() {
        // Example: price "34" and quantity "2" give "单价：¥34 ( X2)"; price "34.50" gives "¥34.5"
        // because "#.##" drops trailing zeros. Quantity "1" or empty adds no suffix, and an empty
        // price gives the fixed zero label. Float.valueOf throws NumberFormatException on a
        // non-numeric price.
        String price = mOrderBuilder.mGoodsDisplayInfo == null  ? null : mOrderBuilder.mGoodsDisplayInfo.getPrice();
        if (TextUtils.isEmpty(price)) {
            return "单价：¥ 0.00";
        }

        DecimalFormat df = new DecimalFormat("#.##");
        String quantity = mOrderBuilder.mGoodsDisplayInfo.getQuantity();

        String str = "";
        if (!TextUtils.isEmpty(quantity) && !"1".equals(quantity)) {
            str = " ( X" + quantity + ")";
        }

        return "单价："+"¥" + df.format(Float.valueOf(price)) + str;
    }

    // 运费: ¥10.00
    private String getDelivery() {
        TVBuyGoodsDisplayInfo displayInfo = mOrderBuilder.mGoodsDisplayInfo;
        TvBuyLog.d(TAG, "mGoodsDisplayInfo.getDelivery() == " + (displayInfo == null ? null : displayInfo.getDelivery()));
        if (displayInfo == null || TextUtils.isEmpty(displayInfo.getDelivery())) return "";

        String delivery = displayInfo.getDelivery();
        // The literal text "null" is also treated as no delivery fee.
        if (delivery == null || "null".equals(delivery) || delivery.length() == 0) {
            return "";
        }

        // Drops any prefix before the first character with code 165, keeping that character; when
        // it is absent (-1) or already first (0) the text is left as is. Example: if it sits at
        // index 3, the first three characters are removed.
        int indexOf = delivery.indexOf(165);
        if (indexOf > 0) {
            delivery = delivery.substring(indexOf, delivery.length());
        }

        return "运费: " + delivery;
    }

    /**
     * The fee parts are read from display strings. A non-numeric value makes Double.parseDouble
     * throw, and a missing total price gives "".
     */
    private String getPromotion() {
        TVBuyGoodsDisplayInfo displayInfo = mOrderBuilder.mGoodsDisplayInfo;

        if (displayInfo == null) return "";

        String delivery = displayInfo.getDelivery();
        double deliveryfee;
        if (!TextUtils.isEmpty(delivery) && !"null".equals(delivery)) {
            // Keeps what follows the first '¥'; with no '¥' indexOf gives -1, so the whole string
            // is parsed.
            delivery = delivery.substring(delivery.indexOf("¥") + 1, delivery.length());
            deliveryfee = Double.parseDouble(delivery);
        } else {
            deliveryfee = 0;
        }

        if (TextUtils.isEmpty(displayInfo.getTotalPrice())) return "";
        double totalPrice = Double.parseDouble(displayInfo.getTotalPrice());
        DecimalFormat df = new DecimalFormat("0.00");

        String taxInfo = displayInfo.getTaxInfo();
        // Only the first character is dropped, so a tax text containing '¥' is parsed correctly
        // only when '¥' is its first character.
        if (!TextUtils.isEmpty(taxInfo) && taxInfo.contains("¥")) {
            taxInfo = taxInfo.substring(1, taxInfo.length());
        }

        double taxFee;
        if (!TextUtils.isEmpty(taxInfo)) {
            taxFee = Double.parseDouble(taxInfo);
        } else {
            taxFee = 0;
        }

        // Example: mPay 100, delivery "¥10.00", tax "¥5" and total "95" give 100 + 10 + 5 - 95 =
        // 20, shown as "优惠: ¥20.00". A result of zero or below shows no discount row.
        double promotionFee = displayInfo.mPay + deliveryfee + taxFee - totalPrice;
        if (promotionFee > 0) {
            return "优惠: "+"¥" + df.format(promotionFee);
        }

        return "";
    }

    @Override
    public void updateAddress(List<Address> list) {
        if (null != list) {
            addressList = list;
        }
        // Moves the address whose deliver id matches the selected id to the front, e.g. [A, B, C]
        // with C selected becomes [C, A, B]. No selection or no match keeps the order; a null list
        // keeps the previous list.
        String selectedId = this.mOrderBuilder.getComponentSelectedAddress();
        if (!TextUtils.isEmpty(selectedId)) {
            Address tmpAddress;
            String deliverId;
            for (int i = 0; i < addressList.size(); i++) {
                tmpAddress = addressList.get(i);
                if (tmpAddress != null) {
                    deliverId = tmpAddress.getDeliverId();
                    if (selectedId.equals(deliverId)) {
                        addressList.remove(i);
                        addressList.add(0, tmpAddress);
                        break;
                    }
                }
            }
        }
        FreshAddress();
    }

    /**
     * Builds a new adapter on each call, so listeners set on an earlier adapter are no longer
     * used.
     */
    public void FreshAddress() {
        btnPay.setEnabled(true);
        btnPay.setOnKeyListener( new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consumes left and right on the pay button so horizontal key presses cannot move
                // focus off it; every other key goes on to normal handling.
                if( keyCode == KeyEvent.KEYCODE_DPAD_LEFT ||keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
                    return true;
                }
                return false;
            }
        });

        if (addressList.size() > 0) {
            if (btnPay != null) {
                // Pay loses focus and is made unfocusable so the posted runnable can put focus on
                // the first address; onSetAddressComponentSelected makes it focusable again when
                // the chosen address is already the selected one.
                if (btnPay.hasFocus()) {
                    btnPay.clearFocus();
                    btnPay.setFocusable(false);
                    btnPay.setSelected(false);
                }
                btnPay.setText("付款");
            }

            mAdapter = new HAddressListAdapter(mContext, addressList);
            mAdapter.setOnFocusChangeListener(new HAddressListAdapter.OnFocusChangeListener() {
                @Override
                public void onFocusChange(int pos) {
                    // The more-arrow hides on the last item and shows on any other item only when
                    // there are more than two addresses; with two or fewer, focusing a non-last
                    // item leaves its visibility unchanged.
                    if(pos == addressList.size() - 1)
                        iv_address_more.setVisibility(View.INVISIBLE);
                    else if(addressList.size() > 2)
                        iv_address_more.setVisibility(View.VISIBLE);
                }
            });
            mAdapter.setDelegate(new HAddressListAdapter.DataControlDelegate() {

                @Override
                public void onOK(Address address) {
                    // Hands the chosen address to the order's address component, then resets the
                    // pay label.
                    onSetAddressComponentSelected(address);
                    btnPay.setText("付款");
                }

            });
            recyclerView.setAdapter(mAdapter);
            recyclerView.setVisibility(View.VISIBLE);
            btnPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoSubmitBuildOrder();
                }
            });

            // Posted so it runs after the adapter's items are laid out; before layout the manager
            // finds no completely visible position and nothing would get focus. The cast requires
            // the pay button's parent to be a RelativeLayout.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    int firstVisibleItemPos = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                    if(linearLayoutManager.findViewByPosition(firstVisibleItemPos) != null)
                        linearLayoutManager.findViewByPosition(firstVisibleItemPos).requestFocus();
                    RelativeLayout parent = (RelativeLayout)btnPay.getParent();
                    parent.setVisibility(View.VISIBLE);
                }
            });
        } else {
            // With no addresses the list is hidden and unfocusable, while pay stays enabled from
            // the start of this method.
            recyclerView.setFocusable(false);
            recyclerView.setVisibility(View.INVISIBLE);
        }
    }

    private void gotoSubmitBuildOrder() {
        UTDetailAnalyUtil.utAddressViewClick();
        // Submits only when the builder's submitOrderOk flag is true; otherwise a message says the
        // address cannot take orders, and focus and the loading view are left alone.
        if(mOrderBuilder.submitOrderOk) {
            btnPay.clearFocus();
            // Focus is removed only from children attached when the runnable runs, so items
            // scrolled in later stay focusable.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    int count = recyclerView.getChildCount();
                    for(int i = 0;i < count;i ++)
                    recyclerView.getChildAt(i).setFocusable(false);
                }
            });
            mLoadingLinearLayout.setVisibility(View.VISIBLE);
            // The final submit data is zipped from the engine's current state, so it reflects the
            // latest parse, including re-parses after linkage.
            mAction.showFinalPay( mBuyEngine.generateFinalSubmitDataWithZip(),mOrderBuilder.mGoodsDisplayInfo.getTotalPrice(), "" );
        }else {
            mAction.showMessage(0, "该地址不支持下单");
        }
    }

    /**
     * 地址组件选中
     */
    private void onSetAddressComponentSelected(Address address) {
        // If the chosen address is already selected, the order is not touched; pay is just made
        // focusable again after FreshAddress disabled it.
        String selectedId = this.mOrderBuilder.getComponentSelectedAddress();
        String deliverId = address.getDeliverId();
        if(mOrderBuilder == null || deliverId.equals(selectedId)) {
            btnPay.setFocusable(true);
            return;
        }

        if (mOrderBuilder.mAddressComponent != null) {
            mOrderBuilder.mAddressComponent.setSelectedId(deliverId);
        }
    }

    /**
     * Sends the request asynchronously. On success the response JSON goes back through
     * buildOrderView, which re-parses the engine and redraws the panel, and an empty response is
     * ignored there; on error the server message is shown through the action.
     */
    public void adjustBuildOrder(String params) {
        TvBuyLog.d(TAG, "adjustBuildOrder   ---->");
        AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int i, NetworkResponse networkResponse) {
                buildOrderView( networkResponse.jsonData );

            }

            @Override
            public void onError(int i, NetworkResponse networkResponse) {
                TvBuyLog.e(TAG, "adjustBuildOrder.jsonData = " + networkResponse.jsonData);
                mAction.showMessage(0, networkResponse.errorMsg);
            }
        }, new RequestAdjustBuildOrder(params));
    }

    /**
     * buildOrder联动委托
     */
    private class BuildOrderLinkageDelegate implements LinkageDelegate
    {
        /**
         * Held weakly so the delegate does not keep the context alive.
         */
        private WeakReference<Context> mRefActivity;

        public BuildOrderLinkageDelegate( WeakReference<Context> refActivity ) {
            this.mRefActivity = refActivity;
        }

        @Override
        public void respondToLinkage(LinkageNotification notification) {
            if (this.mRefActivity != null) {

                // The triggering component is zipped into request parameters and sent, closing the
                // loop: engine change, request, re-parse, redraw.
                Component full = notification.getTrigger();

                String mDataParams = mBuyEngine.generateAsyncRequestDataWithZip( full );

                adjustBuildOrder(mDataParams);

            }
        }
    }

    @Override
    public void destroyView() {
    }
}
