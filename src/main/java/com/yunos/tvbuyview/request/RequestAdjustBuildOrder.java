package com.yunos.tvbuyview.request;

import com.alibaba.baichuan.android.trade.adapter.mtop.NetworkRequest;

import java.util.HashMap;

/** Adjusts a built order after a choice on the order page (e.g. another address); requires login. */
public class RequestAdjustBuildOrder extends NetworkRequest {
    public RequestAdjustBuildOrder(String params) {
        apiName = "mtop.trade.adjustBuildOrder";
        apiVersion = "3.0";
        needLogin = true;
        isPost = true;
        needWua = false;
        needAuth = true;
        paramMap = new HashMap<String, Object>();
        paramMap.put("params", params);
        paramMap.put("feature", "{\"gzip\":\"true\"}");
        requestType = this.hashCode();
    }
}
