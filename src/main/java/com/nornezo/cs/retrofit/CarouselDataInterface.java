package com.nornezo.cs.retrofit;

import com.nornezo.cs.model.CarouselAssetModel;
import com.nornezo.cs.model.CarouselClassificationModel;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * 轮播图相关接口
 *
 */
public interface CarouselDataInterface {

    /**
     * 此类接口主要是获取轮播请求下来的详细资源Id  如Movie ,MovieGroup ,Series
     *
     * @param url
     * @return
     */
    @GET
    Observable<CarouselAssetModel> getAssetData(@Url String url);

    /**
     * 此类接口主要是获取轮播分类  如直播 专题
     *
     * @param url
     * @return
     */
    @GET
    Observable<CarouselClassificationModel> getRemoteData(@Url String url);

}
