/*
 * A banner whose pages each show one asset poster, loaded at a fixed size of 1038 by 280 dp, with
 * no indicator and no title handling.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import cn.com.nornezo.esports.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.model.CatData;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;

public class ChinaBlueImageBanner extends WasuBanner<CatData.AssetElement, ChinaBlueImageBanner> {


	public ChinaBlueImageBanner(Context context) {
		this(context, null);
	}

	public ChinaBlueImageBanner(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ChinaBlueImageBanner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 创建广告view
	 * @return banner view
	 */
	@Override
	public View onCreateItemView(int position) {
		// Uses the context and list inherited from the base banner; position must be within list.
		View view = View.inflate(context, R.layout.layout_banner_child, null);

		int w = view.getResources().getDimensionPixelOffset(com.nornezo.library.R.dimen.d_1038dp);
		int h = view.getResources().getDimensionPixelOffset(com.nornezo.library.R.dimen.d_280dp);


		SimpleDraweeView bannerView = (SimpleDraweeView) view.findViewById(R.id.banner_poster);
		// Passing the pixel size makes the image fetcher resize the poster to the banner's
		// dimensions.
		FrescoImageFetcherModule.getInstance().attachImageResize(list.get(position).getPicUrl(), bannerView,w,h);
		return view;
	}

	@Override
	public View onCreateIndicator() {
		// Returning null gives the banner no indicator view.
		return null;
	}

	/**
	 * Titles and the indicator state need no updates for this banner.
	 */
	@Override
	public void onTitleSlect(TextView tv, int position) {

	}

	@Override
	public void setCurrentIndicator(int position) {
	}

}
