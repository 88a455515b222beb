/*
 * A list cell that inflates item_special_tp into itself and shows a CatData element's name and
 * picture. Clicking it opens a screen through IntentMap using the element's layout and JSON URL,
 * so setData must be called before a click.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentMap;

import com.nornezo.cs.model.CatData;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;

public class SpecialTpItem extends LinearLayout implements View.OnClickListener{
	private TextView titleView;
	private ImageView imageView;
	private CatData.BaseElement element;
	
	public SpecialTpItem(Context context) {
		super(context);
		init(context);
	}
	
	public SpecialTpItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public SpecialTpItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.item_special_tp, this);
		this.titleView = (TextView)this.findViewById(R.id.name);
		this.imageView = (ImageView)this.findViewById(R.id.ivPic);
		
		// The cell handles its own clicks rather than leaving them to an adapter or parent.
		this.setOnClickListener(this);
	}
	
	/**
	 * Focus, touch-mode focus and clicks are switched together, so a non-focusable cell also
	 * ignores clicks.
	 */
	public void setFocusEnable(boolean focusable) {
		this.setFocusable(focusable);
		this.setFocusableInTouchMode(focusable);
		this.setClickable(focusable);
	}
	
	public void setData(CatData.BaseElement element) {
		this.element = element;
		titleView.setText(element.getName());

		// The image is loaded through the shared Fresco module with a 5dp dimension converted to
		// pixels.
		FrescoImageFetcherModule.getInstance().attachImage(element.getPicUrl(), imageView, this.getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_5dp));
	}
	@Override
	public void onClick(View v) {
		IntentMap.startIntent(this.getContext(), null, element.getLayout(), element.getJsonUrl(), null);
	}
	
}
