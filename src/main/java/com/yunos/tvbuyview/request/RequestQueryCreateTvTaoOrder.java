/*
 * Builds the request that registers a TV order for a trade, which needs login. The item id is
 * optional and cartFlag is fixed at "2".
 */
package com.yunos.tvbuyview.request;

import android.text.TextUtils;

import com.ali.auth.third.core.device.DeviceInfo;
import com.alibaba.baichuan.android.trade.adapter.mtop.NetworkRequest;
import com.zalriria.common.util.DeviceUtil;

import java.util.HashMap;

public class RequestQueryCreateTvTaoOrder extends NetworkRequest {

    /**
     * Starts as DeviceInfo.deviceId but is overwritten in the constructor with the set-top box id.
     */
    private String stbId = DeviceInfo.deviceId;

    public RequestQueryCreateTvTaoOrder(String itemNumId, String tradeId, String from, String appKey) {
        apiName = "mtop.taobao.tvtao.tvtaoorderapiservice.createtvtaoorder";
        apiVersion = "1.0";
        needLogin = true;
        isPost = true;
        needWua = false;
        needAuth = true;
        paramMap = new HashMap<String, Object>();
        stbId = DeviceUtil.getStbID();
        if (!TextUtils.isEmpty(itemNumId))
            paramMap.put("itemNumId", itemNumId);
        paramMap.put("bizOrderId", tradeId);
        paramMap.put("cartFlag", "2");
        paramMap.put("from", from);
        // deviceId and appkey are sent together and only when a set-top box id exists; without
        // one, the app key is dropped as well.
        if (!TextUtils.isEmpty(stbId)) {
            paramMap.put("deviceId", stbId);
            paramMap.put("appkey", appKey);
        }
        requestType = this.hashCode();
    }
}
