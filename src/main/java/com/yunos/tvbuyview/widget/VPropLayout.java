/*
 * Builds one vertical SKU property row: a name label above a SkuView strip of value labels, with a
 * focus frame image and a background that show focus and selection. The constructor sizes these
 * children from the parent width, then initSkuView attaches focus and selection listeners.
 * setSkuPropView must be called next to fill the strip and record the property id. Focus changes,
 * value selection and clicks all report to the shared SkuEngine, and updateValueViewStatus lets
 * the caller restyle one value after the engine's state changes.
 */
package com.yunos.tvbuyview.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalriria.common.util.TvBuyLog;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.fragments.base.SkuEngine;
import com.yunos.tvbuyview.fragments.base.SkuEngine.PropItem;

import java.util.List;

@SuppressLint("ViewConstructor")
public class VPropLayout extends RelativeLayout {

    private static final String TAG= "SkuPropItemLayout";
    private SkuView mSkuPropView;
    private TextView mSkuPropName;
    private ImageView mItemShowPre;
    private View mItemShowBack;
    /**
     * Mirrors the SkuView's focus; freshFocusAndPropUI reads it to pick the frame image level.
     */
    private boolean mHasFocus = false;
    private SkuEngine mSkuEngine;
    /**
     * Taken from the first item in setSkuPropView and stays 0 until then; it is the id passed to
     * the engine's selection check.
     */
    private long mPropId;
    private Context mContext;
	/**
	 * Kept so value labels created later get the same 56% width as the name column.
	 */
	private int parentWidth;

    public enum VALUE_VIEW_STATUS{
        UNKNOWN,
        UNSELECT,
        SELECTED,
        DISABLE,
        ENABLE
    }

    public VPropLayout(Context context, SkuEngine skuEngine, int parentWidth) {
        super(context);
        mContext = context;
        mSkuEngine = skuEngine;
        this.parentWidth = parentWidth;
		float proportion = 0.56f;
		float skuPercent = 0.04f;
		// The name label and the strip both start 4% of the parent width from the left, e.g.
		// parentWidth 1000 gives marginLeft 40 and a name width of 560.
		int marginLeft = (int)(parentWidth * skuPercent);

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_vertical_sku_prop_lay, this);
        mSkuPropName = (TextView) view.findViewById(R.id.sku_prop_item_name);
        RelativeLayout skuPropLayout = (RelativeLayout) view.findViewById(R.id.sku_prop_item_layout);
        mItemShowPre = (ImageView) view.findViewById(R.id.view_sku_prop_focus);
        mItemShowBack = view.findViewById(R.id.sku_prop_item_bg);
		LayoutParams paramsName = (LayoutParams) mSkuPropName.getLayoutParams();
         paramsName.width =(int) (proportion * parentWidth);
		 paramsName.leftMargin = marginLeft;
        mSkuPropView = (SkuView)view.findViewById(R.id.sku_prop_item_content);
		LayoutParams paramsContent = (LayoutParams) mSkuPropView.getLayoutParams();
        paramsContent.leftMargin = marginLeft;

		LayoutParams paramsBG = (LayoutParams) mItemShowPre.getLayoutParams();
		int dp8 = (int)mContext.getResources().getDimension(R.dimen.dp_8);
		int dp4 = (int)mContext.getResources().getDimension(R.dimen.dp_4);
		// The focus frame is dp_8 wider than the name column and starts dp_4 further left, so it
		// overhangs the column by dp_4 on each side; the background below matches the column
		// exactly.
		paramsBG.width =(int) (proportion * parentWidth + dp8);
		paramsBG.leftMargin = marginLeft - dp4;

        LayoutParams paramsBG2 = (LayoutParams) mItemShowBack.getLayoutParams();
		paramsBG2.width =(int) (proportion * parentWidth);
		paramsBG2.leftMargin = marginLeft;
        skuPropLayout.setVisibility(View.VISIBLE);
        initSkuView();
    }
    private void initSkuView() {
        mSkuPropView.setFocusable(true);
        mSkuPropView.setFocusableInTouchMode(true);
        mSkuPropView.setReferenceDistance(0);
        mSkuPropView.setItemSpace(getResources().getDimensionPixelSize(R.dimen.dp_10));
        mSkuPropView.setScrollDuration(500);
        mSkuPropView.setNextFocusLeftId(R.id.sku_prop_item_content);
        mSkuPropView.setNextFocusRightId(R.id.sku_prop_item_content);

        mSkuPropView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Stored before the refresh because freshFocusAndPropUI reads mHasFocus, not the
                // listener argument.
                mHasFocus = hasFocus;
                freshFocusAndPropUI();
                TvBuyLog.e(TAG, "mSkuPropView onFocusChange  " + hasFocus);
            }
        });
        mSkuPropView.setOnSelectedItemListener(new SkuView.OnSelectedItemListener() {
            @Override
            public void onSelectedItemListener(int position, View view, boolean isSelect) {
                TvBuyLog.e(TAG, "mSkuPropView setOnSelectedItemListener  " + isSelect);
                // Only a selection reaches the engine; a deselect event is just logged. The tag is
                // the PropItem set on each label in setSkuPropView.
                if (isSelect) {
                    PropItem propItem = (PropItem) view.getTag();
                    mSkuEngine.selectedPropAdd(propItem);
                }
            }
        });

    }

    /**
     * The level is 2 when the property has a selection, plus 1 when focused: selected and focused
     * gives 3, neither gives 0. The background's selected state follows focus alone.
     */
    private void freshFocusAndPropUI() {
        if (mSkuEngine.checkPropIdHasSelect(mPropId)) {
            if (mHasFocus) {
                mItemShowPre.setImageLevel(3);
            } else {
                mItemShowPre.setImageLevel(2);
            }
        } else {
            if (mHasFocus) {
                mItemShowPre.setImageLevel(1);
            } else {
                mItemShowPre.setImageLevel(0);
            }
        }
        mItemShowBack.setSelected(mHasFocus);
    }

    /**
     * Expects a non-empty list of values for one property, since the name and id come from item 0.
     * The first item that is both enabled and selected becomes the strip's selected index.
     */
    public void setSkuPropView(List<PropItem> dataList){
		PropItem propItemFirst = dataList.get(0);
        mSkuPropName.setText(propItemFirst.propName);
        mPropId = propItemFirst.propId;
        // stays at the list size when no enabled item is selected
        int selectedId = dataList.size();
        for (int index = 0; index < dataList.size(); index++) {
            PropItem skuItem = dataList.get(index);
            if (skuItem.enable && skuItem.selected) {
                selectedId=index;
                break;
            }
        }

        int dp8 = (int)mContext.getResources().getDimension(R.dimen.dp_8);
        // Each value becomes a non-focusable, single-line TextView whose min and max width are
        // both 56% of parentWidth, with a one-pass marquee. The PropItem tag lets the listeners
        // and updateValueViewStatus map a label back to its item.
        for (PropItem skuItem : dataList) {
            TextView view = new TextView(mContext);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams
                    .WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            view.setTextColor(getResources().getColorStateList(R.color.colorWhite));
            view.setText(skuItem.valueName);
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_22));
			 view.setPadding(dp8,0,dp8,0);
            view.setMinWidth((int)(parentWidth*0.56f));
            view.setMaxWidth((int)(parentWidth*0.56f));
			 view.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			 view.setSingleLine();
			 view.setMarqueeRepeatLimit(1);
            view.setIncludeFontPadding(false);
            view.setGravity(Gravity.CENTER_VERTICAL);
            view.setTag(skuItem);
            view.setFocusable(false);
            view.setFocusableInTouchMode(false);
            mSkuPropView.addView(view, params);
            // The check is by property id, not by item: if the engine holds any selection for this
            // property, the clicked item goes to selectedPropDelete, otherwise to selectedPropAdd.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    TvBuyLog.v(TAG, "SkuPropItemLayout.setOnClickListener v = " + v);
                    PropItem propItem = (PropItem) v.getTag();
                    if (mSkuEngine.checkPropIdHasSelect(mPropId)) {
                       mSkuEngine.selectedPropDelete(propItem);
                    } else {
                       mSkuEngine.selectedPropAdd(propItem);
                    }
                }
            });
        }
        mSkuPropView.setSelect(selectedId);
    }

    /**
     * Enabled and unselected gives ENABLE, disabled gives DISABLE, and enabled and selected gives
     * UNKNOWN, which the switch leaves unstyled. The frame image is refreshed first, so it updates
     * even when no label matches.
     */
    public void updateValueViewStatus(PropItem propItem){
        VALUE_VIEW_STATUS status = propItem.enable ? (propItem.selected ? VALUE_VIEW_STATUS.UNKNOWN : VALUE_VIEW_STATUS.ENABLE) : VALUE_VIEW_STATUS.DISABLE;
        freshFocusAndPropUI();
        TextView targetWidget = null;
        // The value labels sit in the SkuView's one child, its row container.
        ViewGroup values = (ViewGroup) mSkuPropView.getChildAt(0);
        for(int index = 0; index < values.getChildCount(); index++){
            // Matches by reference, so propItem must be the same instance setSkuPropView stored as
            // a tag.
            if(propItem == values.getChildAt(index).getTag()){
                targetWidget = (TextView)values.getChildAt(index);
                break;
            }
        }

        if(targetWidget == null){
            return ;
        }

        switch(status){
            case DISABLE:
            {
                targetWidget.setEnabled(false);
                targetWidget.setGravity(Gravity.CENTER_VERTICAL);
                targetWidget.setTextColor(getResources().getColor(R.color.color6786a5));
                // setFlags replaces the whole flag set, so the strike-through set here is dropped
                // again by the ENABLE case, and both cases keep anti-aliasing on.
                targetWidget.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                break;
            }


            case ENABLE:
            {
                targetWidget.setEnabled(true);
                targetWidget.setGravity(Gravity.CENTER_VERTICAL);
                targetWidget.setTextColor(getResources().getColor(R.color.colorWhite));
                targetWidget.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
                break;
            }

        }
    }

    public long getPropId() {
        return mPropId;
    }


}
