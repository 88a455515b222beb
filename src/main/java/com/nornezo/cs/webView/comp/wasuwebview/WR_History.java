/*
 * History calls for page scripts that change nothing: getList always returns null, and remove and
 * clear always return false.
 */
package com.nornezo.cs.webView.comp.wasuwebview;

import android.content.Context;
import android.webkit.JavascriptInterface;

public class WR_History {
	
	private Context context;
	
	public WR_History(Context cxt) {
		super();
		this.context = cxt;
	}

	/**
	 * 获取历史列表，目前未实现，返回null
	 */
	@JavascriptInterface
	public String getList() {
		return null;
	}

	/**
	 * 删除指定网址记录，目前未实现，返回false
	 * @param url 网址记录
	 */
	@JavascriptInterface
	public boolean remove(String url) {
		return false;
	}

	/**
	 * 清空历史记录，目前未实现，返回false
	 */
	@JavascriptInterface
	public boolean clear() {
		return false;
	}
}
