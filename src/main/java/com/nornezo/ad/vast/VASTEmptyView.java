/*
 * Placeholder ad view that plays nothing: the three-argument constructor makes it fill its
 * RelativeLayout parent, optionally sets a background, and reports failure to the listener
 * asynchronously. Every control method does nothing, and every query returns 0 or null.
 */
package com.nornezo.ad.vast;

import android.content.Context;
import android.widget.RelativeLayout;

import com.nornezo.ad.AdView;
import com.nornezo.ad.AdViewListener;
import com.nornezo.ad.vast.model.AdExtension;

/**
 * 传递空视图对象
 * 
 *
 */
public class VASTEmptyView extends AdView {
	
	private AdViewListener mlistener;
	
	Context context;

	public VASTEmptyView(Context context) {
		super(context);
	}

	/**
	 * The listener is kept in a field so that the posted task can read it after construction. A
	 * backResid of 0 or less leaves the background unset.
	 */
	public VASTEmptyView(Context context, int backResid,final AdViewListener listner) {
		super(context);
		this.mlistener = listner;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		this.setLayoutParams(params);
		this.setPadding(0, 0, 0, 0);
		if(backResid>0){
			setBackgroundResource(backResid);    //设置默认背景
		}
		
		// Posting defers AdError to the view's message queue, so the caller gets this view back
		// before the error callback fires.
		this.post(new Runnable() {
			
			@Override
			public void run() {
				if(mlistener!=null){
					mlistener.AdError();
				}
			}
		});
	}

	@Override
	public void pauseAd() {

	}

	@Override
	public void resumeAd() {

	}

	@Override
	public void stopAd() {
		
	}

	@Override
	public void skipAD(String adCode) {
		
	}

	@Override
	public void destroyAd() {
		
	}

	@Override
	public int getLeftTime() {
		return 0;
	}

	@Override
	public AdExtension adKeyPressed(int keycode) {
		return null;
	}

	@Override
	public AdExtension getAdExtesion() {
		return null;
	}

	@Override
	public int getToatalTime() {
		return 0;
	}

	@Override
	public void startAd() {
		
	}

	@Override
	public void setAdSpace(String adspace) {
		
	}
}
