/*
 * A buy-quantity selector for a SKU. mCurBuyCount stays between 1 and mLimit, and setSkuItem
 * recomputes mLimit from stock and purchase limit. D-pad right and left on mSkuBuyNumLayout change
 * the count, which notifies OnBuyCountChangedListener and redraws through flushUI. Center fires
 * OnBuyCountClickedListener. At the cap a tip explains why it cannot grow. Widths and margins are
 * derived from parentWidth given at construction.
 */
package com.yunos.tvbuyview.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalriria.common.util.TvBuyLog;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.model.SkuPriceNum;

@SuppressLint("ViewConstructor")
public class VCountLayout extends RelativeLayout {
    private static final String TAG = "CountLayout";
    private long mCurBuyCount = 1;//当前购买的商品数量
    /**
     * Upper bound for the count until setSkuItem replaces it.
     */
    private long mLimit = 134217727L;
    private OnBuyCountChangedListener mOnBuyCountChangedListener;
    private OnBuyCountClickedListener mOnBuyCountClickedListener;
    private TextView mSkuPropName;
    public RelativeLayout mSkuBuyNumLayout;
    private ImageView mSkuBuyNumLeftArray;
    private ImageView mSkuBuyNumRightArray;
    private TextView mSkuBuyNumTextView;

    private TextView tvSkuPropPopTip;
    private int parentWidth;
    private View view_sku_num_bg;

    private int mMarginLeft;
    private Context mContext;
    /**
     * Chooses which tip text appears at the cap; setSkuItem sets it.
     */
    private boolean outOfQuantity = false;
    private int pix_4 = 4;

    /**
     * Only a programmatic constructor exists, hence the lint suppression. With parentWidth 1000,
     * the left margin is 40.
     */
    public VCountLayout(Context context, int parentWidth) {
        super(context);
        this.mContext = context;
        this.parentWidth = parentWidth;
        this.mMarginLeft = (int) (0.04F * parentWidth);
        this.mCurBuyCount = 1;
        pix_4 = context.getResources().getDimensionPixelOffset(R.dimen.dp_4);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_vertical_sku_count, this, true);
        mSkuPropName = (TextView) view.findViewById(R.id.sku_prop_item_name);
        mSkuBuyNumLayout = (RelativeLayout) view.findViewById(R.id.sku_buy_num_layout);
        mSkuBuyNumLeftArray = (ImageView) view.findViewById(R.id.sku_buy_num_left_array);
        mSkuBuyNumRightArray = (ImageView) view.findViewById(R.id.sku_buy_num_right_array);
        mSkuBuyNumTextView = (TextView) view.findViewById(R.id.sku_buy_num);
        tvSkuPropPopTip = (TextView) view.findViewById(R.id.tv_sku_prop_pop_tip);
        view_sku_num_bg = view.findViewById(R.id.view_sku_num_bg);


        // With parentWidth 1000, the tip is 560 wide at margin 40. The number row is 560 + 2*pix_4
        // wide at margin 40 - pix_4, so it sticks out pix_4 past the tip on each side.
        MarginLayoutParams marginLayoutParams = (MarginLayoutParams) tvSkuPropPopTip.getLayoutParams();
        marginLayoutParams.leftMargin = mMarginLeft;
        marginLayoutParams.width = (int) (0.56F*parentWidth);

        marginLayoutParams = (MarginLayoutParams) mSkuPropName.getLayoutParams();
        marginLayoutParams.leftMargin = mMarginLeft;

        marginLayoutParams = (MarginLayoutParams) mSkuBuyNumLayout.getLayoutParams();
        marginLayoutParams.leftMargin = mMarginLeft - pix_4;
        marginLayoutParams.width = (int) (0.56F*parentWidth + pix_4*2);

        mSkuBuyNumLayout.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean changed = false;
                // Acts only on ACTION_DOWN and always returns false, so the key is not consumed
                // and later handlers still receive it.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        if (mCurBuyCount < mLimit) {
                            mCurBuyCount++;
                            if (tvSkuPropPopTip.getVisibility() == VISIBLE) {
                                tvSkuPropPopTip.setVisibility(GONE);
                            }
                            changed = true;
                        } else {
                            // At the cap the tip is shown and the count is unchanged, so no
                            // listener call or redraw happens.
                            tvSkuPropPopTip.setVisibility(VISIBLE);
                            tvSkuPropPopTip.setText(outOfQuantity ? "超出库存" : getResources().getString(R.string.more_than_limit_quantity));
                        }
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        // Never goes below 1. Any left press hides the tip while the count is
                        // under the cap.
                        if (mCurBuyCount > 1) {
                            mCurBuyCount--;
                            changed = true;
                        }

                        if (mCurBuyCount < mLimit) {
                            tvSkuPropPopTip.setVisibility(GONE);
                        }
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                        if (mOnBuyCountClickedListener != null) {
                            mOnBuyCountClickedListener.OnBuyCountClicked();
                        }
                    }
                }

                if (changed) {
                    if (mOnBuyCountChangedListener != null) {
                        // The listener gets the count narrowed to int.
                        mOnBuyCountChangedListener.OnBuyCountChanged((int) mCurBuyCount);
                    }
                    flushUI();
                }
                return false;
            }
        });
        mSkuBuyNumTextView.setTextColor(getResources().getColor(R.color.colorWhite));
        // Losing focus restores the unfocused background and also hides the tip.
        mSkuBuyNumLayout.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    mSkuBuyNumTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.tvato_v_bg_sku_prop_focus));
                    view_sku_num_bg.setVisibility(View.VISIBLE);
                } else {
                    mSkuBuyNumTextView.setBackgroundColor(getResources().getColor(R.color.color7f4b5b6a));
                    view_sku_num_bg.setVisibility(View.GONE);
                    tvSkuPropPopTip.setVisibility(GONE);
                }
            }
        });
    }


    /**
     * An arrow is greyed at its bound. For example, count 1 with limit 1 disables both arrows.
     */
    private void flushUI() {
        if (mCurBuyCount <= 1) {
            mSkuBuyNumLeftArray.setImageResource(R.drawable.tvtao_icon_sku_buy_num_left_disable);
        } else {
            mSkuBuyNumLeftArray.setImageResource(R.drawable.tvtao_icon_sku_buy_num_left_normal);
        }

        if (mCurBuyCount >= mLimit) {
            mSkuBuyNumRightArray.setImageResource(R.drawable.tvtao_icon_sku_buy_num_right_disable);
        } else {
            mSkuBuyNumRightArray.setImageResource(R.drawable.tvtao_icon_sku_buy_num_right_normal);
        }
        mSkuBuyNumTextView.setText(String.valueOf(mCurBuyCount));
    }

    /**
     * Stock 5, limit 3: outOfQuantity false, mLimit 3. Stock 2, limit 0: no purchase limit,
     * outOfQuantity true, mLimit 2. Stock 0: mLimit 0, the count is forced to 1 and the right
     * arrow is disabled. The listener is not told about the clamped count.
     */
    public void setSkuItem(SkuPriceNum skuPriceNum) {
        long quantity = skuPriceNum.getQuantity();
        long limitQuantity = skuPriceNum.getLimit();

        outOfQuantity = (limitQuantity > 0 && quantity >= limitQuantity) ? false : true;
        mLimit = limitQuantity <= 0 ? quantity : Math.min(quantity, limitQuantity);
        //注意最小是1，否则上一个商品购买2个，下一个数量是等于1的话，就无解了
        mCurBuyCount = mLimit <= 0 ? quantity : Math.min(mLimit, mCurBuyCount);
        mCurBuyCount = Math.max(1, mCurBuyCount);

        String kuCunStr = getResources().getString(R.string.ytm_sku_kucun_text) + quantity;
        // The limit is added to the label only when it is positive and no more than stock.
        if (limitQuantity > 0) {
            if (limitQuantity <= quantity) {
                TvBuyLog.e(TAG, "商品存在限购，且<=库存，去显示限购信息");
                kuCunStr += getResources().getString(R.string.ytm_sku_limit_count_text) + limitQuantity;
            }
        }

        mSkuPropName.setText(getResources().getString(R.string.ytm_sku_kucun_count) + " ( " + kuCunStr + " ) ");

        flushUI();
    }

    public int getBuyCount() {
        return (int) mCurBuyCount;
    }

    public void setOnBuyCountChangedListener(OnBuyCountChangedListener onBuyCountChangedListener) {
        mOnBuyCountChangedListener = onBuyCountChangedListener;

    }

    public void setOnBuyCountClickedListener(OnBuyCountClickedListener onBuyCountClickedListener) {
        mOnBuyCountClickedListener = onBuyCountClickedListener;

    }

    public interface OnBuyCountChangedListener {
        void OnBuyCountChanged(int count);
    }

    public interface OnBuyCountClickedListener {
        void OnBuyCountClicked();
    }

}
