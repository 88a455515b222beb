package com.zalriria.tvgame.request;

import com.alibaba.baichuan.android.trade.adapter.mtop.NetworkRequest;

import java.util.HashMap;

/** Adds an item to the signed-in user's favourites. */
public class RequestManageFav extends NetworkRequest {

    public RequestManageFav(String productId) {
        this.apiName = "mtop.taobao.tvtao.favorite.add";
        this.apiVersion = "1.0";
        this.needLogin = true;
        this.isPost = true;
        paramMap = new HashMap<>();
        paramMap.put("itemId", productId);
        requestType = this.hashCode();
    }
}
