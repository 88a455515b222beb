package com.yunos.tvbuyview.request;

import com.zalriria.common.request.RequestBkbmBase;

import java.util.HashMap;

/** Timeline lookup of a live TV channel; login not required. */
public class RequestTimeLineFromLive extends RequestBkbmBase {
    public RequestTimeLineFromLive(String appKey, String channelName, String channelCode) {
        apiName = "mtop.taobao.tvtao.tvbuyliveservice.gettimeline";
        apiVersion = "1.0";
        needLogin = false;
        isPost = true;
        needWua = false;
        needAuth = true;
        paramMap = new HashMap<String, Object>();
        paramMap.put("appKey", appKey);
        paramMap.put("channelName", channelName);
        paramMap.put("channelCode", channelCode);
        requestType = this.hashCode();
        initLogExt(appKey);
    }
}
