/*
 * Shows a special topic as two rows of items: the top row holds the asset element at currentIndex,
 * and the bottom row holds the next one, wrapping to the first. doCreate checks the intent URI,
 * binds the views and fetches CatData through CatProtocol; the callback sets the background and
 * assets, or shows an exit dialog on failure. DPAD up and down move currentIndex cyclically and
 * redraw both rows, reusing the existing item views. New top-row items are created focusable, and
 * the top layout draws the moving focus highlight; bottom-row items are not focusable.
 */
package com.nornezo.cs.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentConstant;

import com.nornezo.cs.model.CatData;
import com.nornezo.cs.protocol.CatProtocol;
import com.nornezo.cs.widget.FocusLinearLayoutEx;
import com.nornezo.cs.widget.SpecialTpItem;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.module.log.WLog;

import java.util.List;

/**
 * 活动专题
 */
public class ActivityActSpecial extends ActivityBase {
	private String tag = "ActivityActSpecial";
	
	private ImageView bgImage;
	
	private TextView topText;
	private TextView bottomText;
	private ImageView topImage;
	private ImageView bottomImage;

	private FocusLinearLayoutEx topLayout;
	private LinearLayout bottomLayout;
	
	
	private String dataUri;
	private List<CatData.AssetElement> assets;
	/**
	 * Position of the top row's element in assets; the bottom row shows the following element.
	 */
	private int currentIndex = 0;
	
	private Handler handler = new Handler();
	
	@Override
	protected void doCreate(Bundle savedInstanceState) {
		WLog.i(tag, "doCreate()");
		setContentView(R.layout.activity_act_special);
		
		dataUri = getIntent().getStringExtra(IntentConstant.DATAURI.value());
		if(TextUtils.isEmpty(dataUri)){
			showErrorExitDlg("没有数据源");
			return;
		}
		
		bindViews();
		
		loadData();
	}
	
	private void bindViews(){
		bgImage = (ImageView) findViewById(R.id.bgImage);
		
		topText = (TextView) findViewById(R.id.topText);
		bottomText = (TextView) findViewById(R.id.bottomText);
		topImage = (ImageView) findViewById(R.id.topImage);
		bottomImage = (ImageView) findViewById(R.id.bottomImage);
		topLayout = (FocusLinearLayoutEx) findViewById(R.id.topLayout);
		bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
		
		topLayout.setFocusHighlightDrawable(R.drawable.shadow_yellowf);
		topLayout.setFocusRealId(R.id.ivPic);
		topLayout.setFocusMovingDuration(200);
	}
	
	private void bindCatData(CatData catData){
		FrescoImageFetcherModule.getInstance().attachImage(catData.getCat().getBgImage(), bgImage);
		topLayout.requestFocus();

		assets = catData.getAssets();
		if(assets != null && assets.size() > 0){
			showCurrentPair();
		}
	}
	
	private void showCurrentPair(){
		// This guard keeps an out-of-range index from throwing.
		if(assets.size() > currentIndex){
			CatData.AssetElement assetElement = assets.get(currentIndex);
			topText.setText(assetElement.getCatName());
			FrescoImageFetcherModule.getInstance().attachImage(assetElement.getBgImage(), topImage);
			fillItems(topLayout, assetElement, true);
		}
		
		// Wraps after the last element; with 3 assets and currentIndex 2, the bottom row shows
		// element 0. With a single asset, both rows show the same element.
		int nextIndex = currentIndex + 1;
		if(nextIndex == assets.size()){
			nextIndex = 0;
		}
		if(assets.size() > nextIndex){
			CatData.AssetElement assetElement = assets.get(nextIndex);
			bottomText.setText(assetElement.getCatName());
			FrescoImageFetcherModule.getInstance().attachImage(assetElement.getBgImage(), bottomImage);
			fillItems(bottomLayout, assetElement, false);
		}
	}
	
	/**
	 * Existing children are reused by position, new items are appended only when there are more
	 * details than children, and children beyond the details are removed. focusable only applies
	 * to newly created items.
	 */
	private void fillItems(LinearLayout layout, CatData.AssetElement assetElement, boolean focusable){
		// The count is zero when the element or its details are missing, which removes every
		// child. With 5 children and 3 details, removeViews(3, 2) runs, and children 0 to 2 are
		// rebound below.
		int count = (assetElement != null && assetElement.getDetails() != null) ? assetElement.getDetails().size() : 0;
		if(layout.getChildCount() > count){
			layout.removeViews(count, layout.getChildCount() - count);
		}
		if(assetElement != null && assetElement.getDetails() != null){
			for(int i=0; i<assetElement.getDetails().size(); i++){
				SpecialTpItem tpItem;
				boolean isNewItem = false;
				if(i<layout.getChildCount()){
					tpItem = (SpecialTpItem) layout.getChildAt(i);
				}else{
					// Zero width with weight 1 makes new items share the row width equally.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
					params.leftMargin = params.rightMargin = getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_15dp);
					params.weight = 1f;
					tpItem = new SpecialTpItem(this);
					tpItem.setLayoutParams(params);
					tpItem.setFocusEnable(focusable);
					isNewItem = true;
				}
				
				tpItem.setData(assetElement.getDetails().get(i));
				if(isNewItem){
					layout.addView(tpItem);	
				}
			}
		}
	}
	
	private void loadData(){
		CatProtocol.fetchData(handler, dataUri, new CatProtocol.CatFetchCallback() {
			@Override
			public void onResult(boolean valid, CatData data) {
				if (valid) {
					bindCatData(data);
				} else {
					showErrorExitDlg("获取数据失败");
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// nothing to page through until data has arrived
		if(assets == null || assets.isEmpty()){
			return super.onKeyDown(keyCode, event);
		}
		// Down advances and wraps from the last element to 0; up steps back and wraps from 0 to
		// the last. The key still reaches super, so default handling also runs.
		if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
			if(currentIndex < assets.size() - 1){
				currentIndex += 1;
			}else{
				currentIndex = 0;
			}
			showCurrentPair();
		}else if(keyCode == KeyEvent.KEYCODE_DPAD_UP){
			if(currentIndex == 0){
				currentIndex = assets.size() - 1;
			}else{
				currentIndex -= 1;
			}
			showCurrentPair();
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void reTry(int retryCode) {
		
	}

}
