/*
 * Favorites calls for page scripts that change nothing: getList always returns null and remove
 * always returns false, whatever URL is given.
 */
package com.nornezo.cs.webView.comp.wasuwebview;

import android.content.Context;
import android.webkit.JavascriptInterface;

public class WR_Favorites {

	private Context context;
	
	public WR_Favorites(Context cxt) {
		super();
		this.context = cxt;
	}

	/**
	 * 获取收藏列表，目前未实现，返回null
	 */
	@JavascriptInterface
	public String getList() {
		return null;
	}

	/**
	 * 删除指定收藏网址，目前未实现，返回false
	 * @param url
	 */
	@JavascriptInterface
	public boolean remove(String url) {
		return false;
	}

}
