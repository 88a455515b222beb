/*
 * Retrofit GET service that loads a ChannelDataModel from a caller-built URL and emits it as an
 * RxJava Observable.
 */
package com.nornezo.cs.retrofit;

import com.nornezo.cs.model.ChannelDataModel;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Url;

public interface DemandDataInterface {

    @GET
    Observable<ChannelDataModel> getRemoteData(@Url String url);

}
