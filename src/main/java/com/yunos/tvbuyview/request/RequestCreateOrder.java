/*
 * Builds the createOrder POST, which needs login. The caller's JSON goes in unchanged as params,
 * the order carries a terminal marker that embeds the device cloud UUID, and a gzip feature flag
 * is set.
 */
package com.yunos.tvbuyview.request;

import com.alibaba.baichuan.android.trade.adapter.mtop.NetworkRequest;
import com.yunos.baseservice.clouduuid.CloudUUID;

import java.util.HashMap;

public class RequestCreateOrder extends NetworkRequest {
	public RequestCreateOrder(String paramJSON) {
		apiName = "mtop.trade.createOrder";
		apiVersion = "3.0";
		needLogin = true;
		isPost = true;
		needWua = false;
		needAuth = true;
		paramMap = new HashMap<String, Object>();
		paramMap.put("orderMarker", "m:terminal=alitv|v:uuid=" + CloudUUID.getCloudUUID());
		paramMap.put("params", paramJSON);
		paramMap.put("feature", "{\"gzip\":\"true\"}");
		requestType = this.hashCode();
	}
}
