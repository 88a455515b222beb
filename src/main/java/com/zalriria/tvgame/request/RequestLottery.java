/*
 * Builds a request for the lottery draw API, version 1.0, that needs a logged-in user and sends
 * the three constructor arguments as named parameters.
 */
package com.zalriria.tvgame.request;

import com.alibaba.baichuan.android.trade.adapter.mtop.NetworkRequest;

import java.util.HashMap;

public class RequestLottery extends NetworkRequest {

    public RequestLottery(String drawBizType, String drawProtocol, String asac){
        this.apiName = "mtop.taobao.tvtao.lottery.draw";
        this.apiVersion = "1.0";
        this.needLogin = true;

        paramMap = new HashMap<>();
        paramMap.put("type", drawBizType);
        paramMap.put("uuid", drawProtocol);
        paramMap.put("asac", asac);
    }

}
