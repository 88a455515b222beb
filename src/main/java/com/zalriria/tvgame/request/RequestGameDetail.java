package com.zalriria.tvgame.request;

import com.alibaba.baichuan.android.trade.adapter.mtop.NetworkRequest;

import java.util.HashMap;

/** Loads a game's material (skin, rule, prizes); no login needed. */
public class RequestGameDetail extends NetworkRequest {

    public RequestGameDetail(String gameId) {
        this.apiName = "mtop.taobao.tvtao.game.detail";
        this.apiVersion = "1.0";
        this.needLogin = false;
        paramMap = new HashMap<>();
        paramMap.put("gameId", gameId);
        requestType = this.hashCode();
    }
}
