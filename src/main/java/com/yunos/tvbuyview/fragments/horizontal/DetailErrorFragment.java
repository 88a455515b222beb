/*
 * Shows an error panel in the detail flow with one focused button. Pressing it asks the action to
 * go back to the goods list, and if that is refused, it hides the whole layer. The context and
 * action arrive only through newInstance.
 */
package com.yunos.tvbuyview.fragments.horizontal;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalriria.common.util.TvBuyLog;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.fragments.InnerDirectAction;
import com.yunos.tvbuyview.fragments.base.ContentFragment;

public class DetailErrorFragment extends ContentFragment {

	/**
	 * Both fields are plain assignments that onCreateView and the click listener read later, so
	 * build the fragment here rather than with the bare constructor.
	 */
	public static DetailErrorFragment newInstance(Context context, InnerDirectAction action) {
		DetailErrorFragment fragment = new DetailErrorFragment();
		fragment.mAction = action;
		fragment.mContext = context;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View detailView = LayoutInflater.from(mContext).inflate(R.layout.layout_horizontal_detail_error, null);
    	detailView.findViewById(R.id.btn_pay).setOnClickListener(onClickListener);
    	// Focus goes to the button so that a remote's confirm key presses it with no navigation
    	// first.
    	detailView.findViewById(R.id.btn_pay).requestFocus();
    	if(mAction != null && mAction.getFloatLayerBackground() != 0){
    		detailView.findViewById(R.id.view_detail_error_bg).setBackgroundResource(mAction.getFloatLayerBackground());
    	}
    	return loadViewWithAnimation(detailView);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A false return means the list page was not shown, so the layer is closed instead.
			if (!mAction.backToGoodListPage()) {
				TvBuyLog.i("DetailErrorFragment", "DetailErrorFragment disappear");
				mAction.disappear(false);
			}
		}
	};
	@Override
	public void destroyView() {

	}
}
