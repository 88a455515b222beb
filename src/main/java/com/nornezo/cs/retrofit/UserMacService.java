/*
 * POSTs a prebuilt RequestBody to a path relative to the base URL, with k and t sent as query
 * parameters.
 */
package com.nornezo.cs.retrofit;

import com.nornezo.cs.model.ResultModel;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface UserMacService {

    @POST("api/v1/tv")
    Observable<ResultModel> postMac(@Query("k") String k, @Query("t") long t, @Body RequestBody macInfo);

}
