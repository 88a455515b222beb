package com.nornezo.cs.retrofit;

import com.nornezo.cs.model.GiveFreeCoinsRequestBean;
import com.nornezo.cs.model.GiveFreeCoinsResultBean;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Description : 发放免费金币的接口
 */
public interface GiveFreeCoins {
    /**
     * 用户发放金币的接口
     */
    @POST("/wyx/user/coinHandle")
    Observable<GiveFreeCoinsResultBean> giveFreeCoinstoUser(@Body GiveFreeCoinsRequestBean requestBean);

}
