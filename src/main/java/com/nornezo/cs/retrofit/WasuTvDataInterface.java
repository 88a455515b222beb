/*
 * Retrofit GET service for on-demand detail and carousel data. Each of the four calls takes its
 * full URL from the caller and wraps its payload in BaseReponse.
 */
package com.nornezo.cs.retrofit;

import com.nornezo.cs.model.BaseReponse;
import com.nornezo.cs.model.EsportRecomModel;
import com.nornezo.cs.model.EsportsCarouselModel;
import com.nornezo.cs.model.EsportsCarouselProgram;
import com.nornezo.cs.model.RecommendInMyModel;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Url;

public interface WasuTvDataInterface {

    /**
     * 获取点播详情页数栏目列表数据
     *
     * @param url
     * @return
     */
    @GET
    Observable<BaseReponse<List<EsportRecomModel>>> getRecomData(@Url String url);

    /**
     * 获取点播详情页推荐更多数据
     *
     * @param url
     * @return
     */
    @GET
    Observable<BaseReponse<RecommendInMyModel>> getRecomInMy(@Url String url);

    /**
     * 获取点播轮播数据
     *
     * @param url
     * @return
     */
    @GET
    Observable<BaseReponse<EsportsCarouselModel>> getChannelData(@Url String url);

    /**
     * 获取点播电视节目单数据
     *
     * @param url
     * @return
     */
    @GET
    Observable<BaseReponse<EsportsCarouselProgram>> getProgramData(@Url String url);

}
