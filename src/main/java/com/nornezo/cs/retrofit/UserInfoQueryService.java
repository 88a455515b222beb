/*
 * Single POST that sends the user bean as a JSON body, with the Content-Type header set
 * explicitly. Its leading "/" roots the path at the host.
 */
package com.nornezo.cs.retrofit;

import com.nornezo.cs.model.UserInfoResultBean;
import com.nornezo.cs.mvp.model.UserInfoServletBean;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface UserInfoQueryService {

    @Headers("Content-Type: application/json")
    @POST("/wyx/user/info")
    Observable<UserInfoResultBean> getUserInfo(@Body UserInfoServletBean restUserBean);

}
