package com.yunos.tvbuyview.request;

import com.alibaba.baichuan.android.trade.adapter.mtop.NetworkRequest;

import java.util.HashMap;

/** Loads the detail of a travel (Fliggy) item; login not required. */
public class RequestFeizhu extends NetworkRequest {
    public RequestFeizhu(String itemId) {
        apiName = "mtop.trip.travel.item.detail";
        apiVersion = "1.0";
        needLogin = false;
        isPost = false;
        needWua = false;
        needAuth = true;
        paramMap = new HashMap<String, Object>();
        paramMap.put("itemId", itemId);
        requestType = this.hashCode();
    }
}
