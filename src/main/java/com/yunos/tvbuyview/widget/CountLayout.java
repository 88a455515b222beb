/*
 * Shows a buy-quantity stepper whose inner focusable row takes the left and right D-pad keys,
 * lowering the count to no less than 1 and raising it up to the stock or purchase limit.
 * setSkuItem loads those bounds and clamps the current count. Each key press updates the number
 * text, the add and subtract icons and the hint tag, then reports the new count to the registered
 * OnBuyCountChangedListener. The hint tag shows only while the row has focus.
 */
package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalriria.common.util.TvBuyLog;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.model.SkuPriceNum;

public class CountLayout extends LinearLayout {
	private final static String TAG = "NumLinearLayout";
	
	/**
	 * Purchase limit; starts at -1 and after setSkuItem is 0 or more, where 0 means no limit.
	 */
	private int mLimitCount = -1;
	/**
	 * Stock quantity; starts at -1 and after setSkuItem is 0 or more.
	 */
	private int mkucunCount = -1;
	/**
	 * Current buy count; the key handlers and setSkuItem keep it at 1 or more.
	 */
	private int count = 1;
	
	private TextView mNumTxt;
	private TextView mNumTagTxt;
	
	private ImageView countSubInvaildImg;
	private ImageView countAddInvaildImg;
	
	private OnBuyCountChangedListener mOnBuyCountClickedListener;
	
    public CountLayout(Context context) {
		super(context);
	}
	
    public CountLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only this constructor inflates the layout and looks up the child views and listeners;
		// the other two constructors leave these fields unset.
		LayoutInflater.from(context).inflate(R.layout.item_horizontal_sku_num, this);
		setOrientation(LinearLayout.HORIZONTAL);
		mNumLinearLayout = (LinearLayout) findViewById(R.id.tvb_num_layout);
		countSubInvaildImg = (ImageView) findViewById(R.id.tvb_img_count_sub_invaild);
		countAddInvaildImg = (ImageView) findViewById(R.id.tvb_img_count_add_invaild);
		mNumTxt = (TextView) findViewById(R.id.tvb_txt_sold_num);
		mNumTagTxt = (TextView) findViewById(R.id.tvb_txt_num_tag);
		
		mNumLinearLayout.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(event.getAction()!=KeyEvent.ACTION_DOWN)return false;
				if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
					countSubInvaildImg.setImageResource(R.drawable.tvtao_count_sub);
					
					// The count is raised first and then lowered again below if it passes the
					// active bound. For example, with limit 3, stock 10 and count 3, it becomes 4,
					// then goes back to 3 and the limit message stays.
					count++;
					
					//库存大于限购
					if(mkucunCount >= mLimitCount) {
						// Stock covers the limit, so a positive limit is the bound; reaching it
						// exactly already shows the disabled add icon.
						if(mLimitCount > 0) {
							if(count >= mLimitCount) {
								countAddInvaildImg.setImageResource(R.drawable.tvtao_count_add_invaild);
								if(count > mLimitCount) {
									count--;
								}
								mNumTagTxt.setText("限购"+mLimitCount+"件");
							} else {
								countAddInvaildImg.setImageResource(R.drawable.tvtao_count_add_normal);
								mNumTagTxt.setText("左右键增减数量");
							}
						} else {
							// No limit, so stock is the bound. With stock 0 the count goes 1 to 2
							// and back to 1, so it never drops below 1 here.
							if(count < mkucunCount) {
								countAddInvaildImg.setImageResource(R.drawable.tvtao_count_add_normal);
								mNumTagTxt.setText("左右键增减数量");
							} else {
								countAddInvaildImg.setImageResource(R.drawable.tvtao_count_add_invaild);
								if(count > mkucunCount) {
									count--;
								}
								mNumTagTxt.setText("库存"+mkucunCount+"件");
							}
						}
					} else {//限购大于库存
						if(mkucunCount < mLimitCount) {
							if(mkucunCount > 0) {
								// Stock is below the limit, so stock is the bound. Unlike the
								// limit case, a count equal to stock still shows the normal add
								// icon.
								if(count > mkucunCount) {
									countAddInvaildImg.setImageResource(R.drawable.tvtao_count_add_invaild);
									mNumTagTxt.setText("库存"+mkucunCount+"件");
									count--;
								} else {
									countAddInvaildImg.setImageResource(R.drawable.tvtao_count_add_normal);
									mNumTagTxt.setText("左右键增减数量");
								}
							} else {
								// Stock is 0 and a limit is set, so only the limit bounds the
								// count here.
								if(count <= mLimitCount) {
									countAddInvaildImg.setImageResource(R.drawable.tvtao_count_add_normal);
									mNumTagTxt.setText("左右键增减数量");
								} else {
									countAddInvaildImg.setImageResource(R.drawable.tvtao_count_add_invaild);
									mNumTagTxt.setText("限购"+mLimitCount+"件");
									count--;
								}
							}
						}
					}
					
					mNumTxt.setText(String.valueOf(count));
					mOnBuyCountClickedListener.OnBuyCountChanged(count);
					return true;
				} else if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
					// Lowering has a floor of 1, and the subtract icon is disabled once the count
					// reaches it. Any lowering re-enables the add icon and restores the default
					// hint.
					count--;
					if(count <= 1){
						count = 1;
						countSubInvaildImg.setImageResource(R.drawable.tvtao_count_sub_invaild);
					} else {
						countSubInvaildImg.setImageResource(R.drawable.tvtao_count_sub);
					}
					mNumTagTxt.setText("左右键增减数量");
					countAddInvaildImg.setImageResource(R.drawable.tvtao_count_add_normal);
					mNumTxt.setText(String.valueOf(count));
					mOnBuyCountClickedListener.OnBuyCountChanged(count);
					return true;
				}
				return false;
			}
		});
		
		mNumLinearLayout.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				TvBuyLog.e(TAG, "mNumLinearLayout onFocusChange =  " + hasFocus);
				// The count is highlighted and the hint tag is shown only while focused. On blur
				// the tag is reset so the next focus starts with the default hint.
				if(hasFocus) {
					mNumTxt.setTextColor(getResources().getColor(R.color.color33bbff));
					mNumTagTxt.setVisibility(View.VISIBLE);
				} else {
					mNumTxt.setTextColor(getResources().getColor(R.color.colorWhite));
					mNumTagTxt.setVisibility(View.GONE);
					mNumTagTxt.setText("左右键增减数量");
				}
			}
		});
	}
	
	public CountLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * 添加购买改变数量的监听器
	 */
	public void setOnBuyCountChangedListener(OnBuyCountChangedListener listener){
		mOnBuyCountClickedListener = listener;
	}
	
	private LinearLayout mNumLinearLayout;
	/**
	 * Returns the inner row that owns the key and focus listeners; callers must give focus to this
	 * view, not to the CountLayout itself, to get quantity changes.
	 */
	public View getCanFocusableView(){
		return mNumLinearLayout;
	}
	
	/**
	 * 获取默认的购买数量
	 */
	public int getBuyCount() {
		return count;
	}

	public void setSkuItem(SkuPriceNum skuPriceNum) {
		// Negative stock or limit values become 0. The count is then capped by a positive limit
		// and by stock, and finally raised to at least 1. For example, stock 2, limit 0 and count
		// 5 give 2; stock 0 gives 0 and then 1. The icons are left unchanged.
		mkucunCount = skuPriceNum.getQuantity();
		mLimitCount = skuPriceNum.getLimit();
		mkucunCount = mkucunCount > 0 ? mkucunCount : 0;
		mLimitCount = mLimitCount > 0 ? mLimitCount : 0;
		
		if(mLimitCount > 0) {
			count = Math.min(mLimitCount, count);
		}
		count = Math.min(mkucunCount, count);
		count = Math.max(1, count);
		
		Log.d(TAG, "mkucunCount : "+mkucunCount + " ,mLimitCount : "+mLimitCount);
		
		mNumTxt.setText(String.valueOf(count));
	}
	
	public interface OnBuyCountChangedListener{
		void OnBuyCountChanged(int curCount);
	}
}
