/*
 * Retrofit POST to user/select that sends no body or parameters and emits the parsed
 * UserBehaviourPostResult through an RxJava Observable.
 */
package com.nornezo.cs.retrofit;

import com.nornezo.cs.business.usergrowth.UserBehaviourPostResult;

import io.reactivex.Observable;

import retrofit2.http.POST;

public interface UserCreditsQueryService {
    /**
     * 查询用户积分请求
     */
    @POST("user/select")
    Observable<UserBehaviourPostResult> getUserCredits();
}
