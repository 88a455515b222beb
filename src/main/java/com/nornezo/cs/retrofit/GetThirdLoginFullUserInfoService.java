/*
 * Retrofit endpoint that posts the request bean as the JSON body to the relative path "um" and
 * emits the parsed result bean through an RxJava Observable.
 */
package com.nornezo.cs.retrofit;

import com.nornezo.cs.model.GetThirdLoginFullUserInfoResultBean;
import com.nornezo.cs.model.GetThirdLoginFullUserInfoSeveletBean;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface GetThirdLoginFullUserInfoService {
    @Headers({"Msg: 1101051", "V: 0"})
    @POST("um")
    Observable<GetThirdLoginFullUserInfoResultBean> getFullUserInfo(@Body GetThirdLoginFullUserInfoSeveletBean bean);
}
