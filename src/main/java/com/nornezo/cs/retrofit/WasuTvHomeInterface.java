package com.nornezo.cs.retrofit;

import com.nornezo.cs.model.HomeModel;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface WasuTvHomeInterface {
    /**
     * 获取wasuTV首页Model
     *
     * @param url
     * @param s
     * @param p
     * @param k
     * @param v
     * @return
     */
    @GET
    Observable<HomeModel> getRemoteHomeData(@Url String url, @Query("s") String s, @Query("p") String p, @Query("k") int k, @Query("v") int v);

}
