/*
 * Builds a vertical SKU picker: onCreateView sizes the views from mAction.getDisplayPixel(),
 * addSkuView creates a SkuEngine from the item detail and adds one VPropLayout row per property
 * group, and addKuCunView appends the quantity control. After that, the price, button label and
 * default picture are filled in. SkuEngine reports changes through mOnSkuPropLayoutListener to
 * refresh a row, the total price or the picture, and a quantity change also recomputes the price.
 * setItemPriceAndBuyCount reads both mSkuEngine and buyCountView, so it only works once addSkuView
 * and addKuCunView have run. The next button either creates an order or adds to the bag, or opens
 * the login page when the session is not valid.
 */
package com.yunos.tvbuyview.fragments.vertical;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ali.auth.third.core.service.impl.CredentialManager;
import com.tvlife.imageloader.core.assist.FailReason;
import com.tvlife.imageloader.core.listener.ImageLoadingListener;
import com.zalriria.common.util.TvBuyLog;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.fragments.InnerDirectAction;
import com.yunos.tvbuyview.fragments.base.ContentFragment;
import com.yunos.tvbuyview.fragments.base.SkuEngine;
import com.yunos.tvbuyview.fragments.process.ProcessCreateOrder;
import com.yunos.tvbuyview.model.SkuPriceNum;
import com.yunos.tvbuyview.model.TBDetailResultV6;
import com.yunos.tvbuyview.util.ImageLoaderManager;
import com.yunos.tvbuyview.util.UTDetailAnalyUtil;
import com.yunos.tvbuyview.widget.AutoScrollView;
import com.yunos.tvbuyview.widget.VCountLayout;
import com.yunos.tvbuyview.widget.VPropLayout;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

public class VSkuFragment extends ContentFragment {
    private static String TAG = VSkuFragment.class.getName();

    /**
     * The pattern puts the yuan sign in front and keeps at most two decimals, dropping trailing
     * zeros: 12.5 becomes "¥12.5" and 3.0 becomes "¥3".
     */
    private static final DecimalFormat format = new DecimalFormat("¥#.##");

    private LinearLayout scrollLinearLayout;
    private TextView tvSkuButtonNext;
    private TextView tvSkuItemPrice;
    private ImageView ivSkuItemPicture;
    private View viewSkuButtonNext;
    private View viewTaobao;

    //购买数量
    private VCountLayout buyCountView;
    //商品SKU的业务类
    private SkuEngine mSkuEngine;
    private AutoScrollView scrollSkuProp;
    /**
     * Created only when a previous SKU choice is being restored; onDestroy removes it from the
     * button's queue if it is still pending.
     */
    private SkuRecovery skuRecovery;

    //回调监听
    private SkuEngine.OnSkuPropLayoutListener mOnSkuPropLayoutListener = new SkuEngine.OnSkuPropLayoutListener() {

        // Scans the children of scrollLinearLayout for the row whose propId matches and updates
        // only that first match. The instanceof check skips the quantity view, which shares the
        // same container.
        @Override
        public void updateSkuProp(SkuEngine.PropItem propItem) {
            for (int i = 0; scrollLinearLayout != null && i < scrollLinearLayout.getChildCount(); i++) {
                if (scrollLinearLayout.getChildAt(i) instanceof VPropLayout) {
                    VPropLayout mSkuItemHorizontalScrollView = (VPropLayout) scrollLinearLayout.getChildAt(i);
                    if (mSkuItemHorizontalScrollView != null && mSkuItemHorizontalScrollView.getPropId() == propItem.propId) {
                        mSkuItemHorizontalScrollView.updateValueViewStatus(propItem);
                        return;
                    }
                }
            }
        }

        @Override
        public void updateSkuKuCunAndPrice(SkuEngine.SkuItem skuItem) {
            //根据sku信息设置页面
            setItemPriceAndBuyCount();
        }

        // The picture changes only when the chosen value carries an image URL; otherwise the
        // current picture stays.
        @Override
        public void updateItemImage(SkuEngine.PropItem propItem) {
            //当选中一个属性的时候，判断使用哪个显示。（主要是色号,当前sku框使用配色的）
            if (propItem != null && !TextUtils.isEmpty(propItem.imageUrl)) {
                setItemImage(propItem.imageUrl);
            }
        }
    };

    //focus改变监听
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        // When focused, the highlight view is shown and the text turns white; when focus leaves,
        // the highlight is hidden and the text goes back to the other color. addSkuView and
        // SkuRecovery also call this directly to set the button's look.
        @Override
        public void onFocusChange(View view, boolean focus) {
            if (focus) {
                viewSkuButtonNext.setVisibility(View.VISIBLE);
                tvSkuButtonNext.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
            } else {
                viewSkuButtonNext.setVisibility(View.GONE);
                tvSkuButtonNext.setTextColor(mContext.getResources().getColor(R.color.color99bbdd));
            }
        }
    };

    /**
     * mContext and mAction are assigned straight onto the instance and are used throughout
     * onCreateView, so both must be set before the view is created.
     */
    public static VSkuFragment newInstance(Context mContext, InnerDirectAction mAction) {
        VSkuFragment fragment = new VSkuFragment();
        fragment.mContext = mContext;
        fragment.mAction = mAction;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_vertical_sku, container, false);
        scrollSkuProp = (AutoScrollView) view.findViewById(R.id.sku_prop_scrollview);
        scrollLinearLayout = (LinearLayout) view.findViewById(R.id.scroll_linearlayout);
        tvSkuButtonNext = (TextView) view.findViewById(R.id.tv_sku_button_next);
        tvSkuItemPrice = (TextView) view.findViewById(R.id.tv_sku_item_price);
        ivSkuItemPicture = (ImageView) view.findViewById(R.id.iv_sku_item_picture);
        viewSkuButtonNext = view.findViewById(R.id.view_sku_button_next);
        viewTaobao = view.findViewById(R.id.view_taobao);
        View rlSkuTop = view.findViewById(R.id.rl_sku_top);
        int width = mAction.getDisplayPixel();
        ViewGroup viewGroup = (ViewGroup) view;
        // The first child is stretched to the display width reported by mAction.
        viewGroup.getChildAt(0).getLayoutParams().width = mAction.getDisplayPixel();

        // The top area is a square capped at 540 px: a width of 720 gives 540x540, while a width
        // of 480 gives 480x480.
        ViewGroup.MarginLayoutParams rlSkuTopLayoutParams = (ViewGroup.MarginLayoutParams) rlSkuTop.getLayoutParams();
        //顶部区域最大540
        if (width > 540) {
            rlSkuTopLayoutParams.width = 540;
            rlSkuTopLayoutParams.height = 540;
        } else {
            rlSkuTopLayoutParams.width = width;
            rlSkuTopLayoutParams.height = width;
        }

        //logo位置
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) mContext.getResources().getDimension(R.dimen.dp_120),
                (int) mContext.getResources().getDimension(R.dimen.dp_40));
        // The left margin is 4% of the display width, truncated: 720 gives 28 (from 28.8).
        layoutParams.leftMargin = (int)((double)mAction.getDisplayPixel() * 0.04);
        viewTaobao.setLayoutParams(layoutParams);

        TvBuyLog.d(TAG,"height: " + ivSkuItemPicture.getLayoutParams().height);

        ViewGroup.MarginLayoutParams buttonparams = (ViewGroup.MarginLayoutParams) tvSkuButtonNext.getLayoutParams();
        // The button is 92% of the display width: 720 gives 662 (from 662.4).
        buttonparams.width = (int) (mAction.getDisplayPixel() * 0.92f);
        ViewGroup.MarginLayoutParams itemLayoutParams = (ViewGroup.MarginLayoutParams) ivSkuItemPicture.getLayoutParams();
        // Unlike the top area, the picture height is the full display width with no 540 cap.
        itemLayoutParams.height = width;

        //获取focus长度
        ViewGroup.MarginLayoutParams viewbuttonparams = (ViewGroup.MarginLayoutParams) viewSkuButtonNext.getLayoutParams();
        int extra = (int) mContext.getResources().getDimension(R.dimen.dp_2);
        // The focus highlight is the button width plus four times the dp_2 dimension, so it is
        // wider than the button it surrounds.
        viewbuttonparams.width = (int) (mAction.getDisplayPixel() * 0.92f + (extra * 4));
        //添加SKU属性
        addSkuView();
        //购买数量与合计
        addKuCunView();
        setItemPriceAndBuyCount();
        //加载信息
        initInfoView();

        //设置 属性包含状态 缺货/正常
        mSkuEngine.updatePropValueStatus();
        return loadViewWithAnimation(view);
    }

    @Override
    public void onDestroy() {
        // Drops a SkuRecovery that has not run yet, so it cannot scroll or request focus after the
        // fragment is destroyed.
        if (skuRecovery != null && tvSkuButtonNext != null) {
            tvSkuButtonNext.removeCallbacks(skuRecovery);
        }
        super.onDestroy();
    }

    /**
     * 添加SKU属性
     */
    private void addSkuView() {
        //初始化SKU业务引擎
        mSkuEngine = new SkuEngine(mAction.getSkuDetail());
        //设置属性监听
        mSkuEngine.setOnSkuPropLayoutListener(mOnSkuPropLayoutListener);
        //加入SKU属性列表
        VPropLayout tempPropHorizontalScrollView = null;
        // One row is added per map entry, in the map's iteration order. Every row except the first
        // gets a dp_10 top margin.
        for (Map.Entry<Long, List<SkuEngine.PropItem>> entry : mSkuEngine.getPropMap().entrySet()) {
            List<SkuEngine.PropItem> list = entry.getValue();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            VPropLayout skuItemHorizontalScrollView = new VPropLayout(mContext, mSkuEngine, mAction.getDisplayPixel());
            skuItemHorizontalScrollView.setSkuPropView(list);
            if (tempPropHorizontalScrollView != null)
                params.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_10);
            scrollLinearLayout.addView(skuItemHorizontalScrollView, params);
            tempPropHorizontalScrollView = skuItemHorizontalScrollView;
        }

        // Without a restored choice, focus goes to the first row that offers more than one value.
        // The cast is valid because the quantity view is not added yet at this point. If every row
        // has at most one value, focus goes to the button. The listener is called by hand because
        // initInfoView has not registered it yet.
        if (!SkuEngine.isReSotrePreSku()) {
            for (int i = 0; i < scrollLinearLayout.getChildCount(); i++) {
                VPropLayout skuItemHorizontalScrollView = (VPropLayout) scrollLinearLayout.getChildAt(i);
                List<SkuEngine.PropItem> list = mSkuEngine.getPropMap().get(skuItemHorizontalScrollView.getPropId());
                if (list != null && list.size() > 1) {
                    skuItemHorizontalScrollView.requestFocus();
                    focusChangeListener.onFocusChange(tvSkuButtonNext, false);
                    return;
                }
            }
            tvSkuButtonNext.requestFocus();
            focusChangeListener.onFocusChange(tvSkuButtonNext, true);
        } else {
            // Posting delays recovery until after the current layout pass, so the scroll and focus
            // apply to views that are already measured.
            skuRecovery = new SkuRecovery();
            tvSkuButtonNext.post(skuRecovery);
        }

    }

    /**
     * 添加购买数量与库存SKU属性
     */
    private void addKuCunView() {
        TBDetailResultV6 tbDetailResultV6 = mAction.getSkuDetail();
        // Without an engine or detail, no quantity view is added and buyCountView stays null.
        if (mSkuEngine == null || tbDetailResultV6 == null) {
            return;
        }

        //购买数量，加减数量后展示总价格
        buyCountView = new VCountLayout(mContext, mAction.getDisplayPixel());

        buyCountView.setOnBuyCountChangedListener(new VCountLayout.OnBuyCountChangedListener() {
            @Override
            public void OnBuyCountChanged(int value) {
                setItemPriceAndBuyCount();
            }
        });

        // Pressing the quantity control moves focus straight to the next button.
        buyCountView.setOnBuyCountClickedListener(new VCountLayout.OnBuyCountClickedListener() {
            @Override
            public void OnBuyCountClicked() {
                tvSkuButtonNext.requestFocus();
            }
        });

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_10);

        scrollLinearLayout.addView(buyCountView, params);
    }

    /**
     * 初始化
     */
    private void initInfoView() {
        //button文字设置
        if (mAction.getTypeAddBagOrBuy() == 55
                || mAction.getTypeAddBagOrBuy() == 57) {
            //加入购物车
            tvSkuButtonNext.setText(mContext.getResources().getString(R.string.sku_button_addbag));
            //首次进入页面加入购物车的按钮展示
            UTDetailAnalyUtil.utSkuViwShopCartLogin();
        } else {
            //确定：生成订单
            tvSkuButtonNext.setText(mContext.getResources().getString(R.string.sku_button_create_order));
            //首次进入页面点击确定生成订单的展示
            UTDetailAnalyUtil.utSkuViewCreateLogin();
        }

        // initInfoView labels the button "add to bag" for types 55 and 57 and "create order" for
        // any other type. On a click, the request is sent first. The click statistic is then split
        // by type: 56 reports a create click, and every other type, including 55 and 57, reports a
        // bag click.
        tvSkuButtonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBusinessRequest();
                //点击加入购物车与生成订单的ut，sku选购框
                if (mAction.getTypeAddBagOrBuy() == 56) {
                    UTDetailAnalyUtil.utSkuViewCreateClick();
                } else {
                    UTDetailAnalyUtil.utSkuViewShopCartClick();
                }
            }
        });

        tvSkuButtonNext.setOnFocusChangeListener(focusChangeListener);

        //设置默认产品图片
        TBDetailResultV6 mTBItem = mAction.getSkuDetail();
        // The first item image is the default picture; when there is no image list or it is empty,
        // nothing is loaded.
        if (mTBItem.getData().getItem().getImages() != null && mTBItem.getData().getItem().getImages().size() > 0) {
            setItemImage(mTBItem.getData().getItem().getImages().get(0));
        }
    }

    /**
     * 设置产品的价格与数量
     */
    private void setItemPriceAndBuyCount() {
        //sku单价乘以购买数量，展示到当前sku选择框的价格处
        SkuPriceNum skuPriceNum = mSkuEngine.getPrice();
        // With no price or empty price text, nothing is updated, and the quantity view keeps its
        // previous SKU.
        if (skuPriceNum.getPrice() == null || TextUtils.isEmpty(skuPriceNum.getPrice().getPriceText())) {
            return;
        }
        buyCountView.setSkuItem(skuPriceNum);

        String price = skuPriceNum.getPrice().getPriceText();
        try {
            // The unit price text is parsed and multiplied by the quantity: "19.90" times 3 gives
            // 59.7, shown as "¥59.7". If parsing fails, the raw text is kept and the check below
            // adds the sign.
            double value = Double.valueOf(price) * (buyCountView == null ? 1 : buyCountView.getBuyCount());
            price = format.format(value);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        tvSkuItemPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_26));
        // Only text that skipped the format path lacks the sign, so this avoids printing "¥¥".
        if (!price.contains("¥")) {
            price = "¥" + price;
        }
        tvSkuItemPrice.setText(price);
    }

    /**
     * 设置产品图片
     */
    private void setItemImage(String imageUrl) {
        // Empty URLs are ignored. Otherwise a size suffix is appended to the URL as given: density
        // above 1.5 turns "x.jpg" into "x.jpg_640x640.jpg", and anything else gives
        // "x.jpg_320x320.jpg".
        if (TextUtils.isEmpty(imageUrl)) return;
        //按屏幕密度选择固定的图片尺寸
        if (mContext.getResources().getDisplayMetrics().density > 1.5) {
            imageUrl += "_640x640.jpg";
        } else {
            imageUrl += "_320x320.jpg";
        }

        //加载IMAGE
        ImageLoaderManager.getImageLoaderManager(mContext).loadImage(imageUrl, new ImageLoadingListener() {

            // The placeholder is shown at start, on failure and on cancel; a bitmap replaces it
            // only when loading completes with a non-null image.
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                if (ivSkuItemPicture != null) {
                    ivSkuItemPicture.setImageResource(R.drawable.tvtao_good_moren_iv);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (ivSkuItemPicture != null) {
                    ivSkuItemPicture.setImageResource(R.drawable.tvtao_good_moren_iv);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null && ivSkuItemPicture != null) {
                    ivSkuItemPicture.setImageBitmap(loadedImage);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                if (ivSkuItemPicture != null) {
                    ivSkuItemPicture.setImageResource(R.drawable.tvtao_good_moren_iv);
                }
            }
        });
    }

    /**
     * 业务请求：生成订单或加入购物车
     */
    private void setBusinessRequest() {
        // If the item has SKUs but no complete SKU is selected, message 54 is shown and no request
        // is sent. An item without SKUs continues with a null skuId.
        SkuEngine.SkuItem mskuItem = mSkuEngine.getSkuId();
        if (mSkuEngine.hasSku() && mskuItem == null) {
            mAction.showMessage(54, null);
        } else {
            String skuId = mskuItem == null ? null : mskuItem.skuId;
            String itemId = mAction.getSkuDetail().getData().getItem().getItemId();
            // Type 56 creates an order and any other type adds to the bag. Each path needs a valid
            // session; otherwise the login page opens with the current quantity, which defaults to
            // 1, and type 56 or 55 so the action can resume.
            if (mAction.getTypeAddBagOrBuy() == 56) {
                if (CredentialManager.INSTANCE.isSessionValid()) {
                    ProcessCreateOrder.queryOutPreferentialId(mAction, itemId, "142857", buyCountView != null ? buyCountView.getBuyCount() : 1, skuId);
                } else {
                    mAction.showAuthTaoBaoPage(itemId, buyCountView == null ? 1 : buyCountView.getBuyCount(), skuId, null, 56);
                }
            } else {
                if (CredentialManager.INSTANCE.isSessionValid()) {
                    mAction.businessAddBag(itemId, buyCountView != null ? buyCountView.getBuyCount() : 1, skuId, null);
                } else {
                    mAction.showAuthTaoBaoPage(itemId, buyCountView == null ? 1 : buyCountView.getBuyCount(), skuId, null, 55);
                }
            }
        }
    }

    @Override
    public void destroyView() {

    }

    /**
     * Scrolls the property list to the bottom so the button is on screen, then focuses and styles
     * it. It returns early if a view or the listener is already null.
     */
    private class SkuRecovery implements Runnable {

        @Override
        public void run() {
            if (scrollSkuProp == null || tvSkuButtonNext == null
                    || focusChangeListener == null)
                return;
            scrollSkuProp.fullScroll(View.FOCUS_DOWN);
            tvSkuButtonNext.requestFocus();
            focusChangeListener.onFocusChange(tvSkuButtonNext, true);
        }
    }

}
