/*
 * Builds the POST for a program's banner info, which needs no login. It sends the app key, the
 * program id, and the episode id under the outerProgramName key.
 */
package com.yunos.tvbuyview.request;

import com.zalriria.common.request.RequestBkbmBase;

import java.util.HashMap;

public class RequestBannerInfo extends RequestBkbmBase {
	public RequestBannerInfo(String appKey, String outerProgramId, String episodeId) {
		apiName = "mtop.taobao.tvtao.tvbuyvodservice.getBannerInfo";
		apiVersion = "1.0";
		needLogin = false;
		isPost = true;
		needWua = false;
		needAuth = true;
		paramMap = new HashMap<String, Object>();
		paramMap.put("appkey", appKey);
		paramMap.put("outerProgramId", outerProgramId);
		paramMap.put("outerProgramName", episodeId);

		// The instance's own hash code serves as its request type.
		requestType = this.hashCode();
		initLogExt(appKey);
	}
}
