package com.yunos.tvbuyview.request;

import com.alibaba.baichuan.android.trade.adapter.mtop.NetworkRequest;

import java.util.HashMap;

/** Asks for an item's outside preferential tag at the given total price; requires login. */
public class RequestGetProductTag extends NetworkRequest {
    public RequestGetProductTag(String itemId, String totalPrice) {
        apiName = "mtop.taobao.tvtao.product.tag";
        apiVersion = "1.0";
        needLogin = true;
        isPost = true;
        needWua = false;
        needAuth = true;
        paramMap = new HashMap<String, Object>();
        paramMap.put("itemId", itemId);
        paramMap.put("totalPrice", totalPrice);
        requestType = this.hashCode();
    }
}
