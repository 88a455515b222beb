/*
 * Builds the search request, which needs no login. It sends encodeText under the searchimg key,
 * along with the app key, the m and n values and a fixed version of 2.
 */
package com.yunos.tvbuyview.request;

import com.zalriria.common.request.RequestBkbmBase;

import java.util.HashMap;

public class RequestTvTaoSearch extends RequestBkbmBase {
	public RequestTvTaoSearch(String m, String encodeText,String appKey,String n) {
		apiName = "mtop.taobao.tvtao.speech.pailitao.search";
		apiVersion = "1.0";
		needLogin = false;
		needAuth = true;
		needWua = false;
		isPost = true;
		paramMap = new HashMap<String, Object>();
		paramMap.put("searchimg", encodeText);
		paramMap.put("appKey", appKey);
		paramMap.put("n", n);
		paramMap.put("m", m);
		paramMap.put("version", 2);
		initLogExt(appKey);
	}
}
