/*
 * Retrofit GET service for top-bar data. Both calls take a caller-built URL and wrap their payload
 * in BaseReponse, so they can be observed with BaseDefaultObserver or BaseUGSObserver, which
 * unwrap the payload by code.
 */
package com.nornezo.cs.retrofit;

import com.nornezo.cs.model.BaseReponse;
import com.nornezo.cs.model.TopBarAdModel;
import com.nornezo.cs.model.VipMsgModel;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Url;

public interface TopBarDataInterface {
    /**
     * 获取挂件相关Model
     *
     * @param url
     * @return
     */
    @GET
    Observable<BaseReponse<TopBarAdModel>> getPushInfo(@Url String url);

    /**
     * 获取VIP飞入消息
     *
     * @param url
     * @return
     */
    @GET
    Observable<BaseReponse<VipMsgModel>> getVipMessage(@Url String url);

}
