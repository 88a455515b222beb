/*
 * Requests carousel channel, program and recommendation data. Each method takes a URL already
 * built by the caller and passes it through unchanged, creates a WasuTvDataInterface from
 * RetrofitManager.getInstance().getRetrofit(), and subscribes the typed observer. Network work
 * runs on Schedulers.io() and callbacks come on the Android main thread. Nothing is shared between
 * calls, so the methods can be used in any order.
 */
package com.nornezo.bo;

import com.nornezo.cs.model.EsportRecomModel;
import com.nornezo.cs.model.EsportsCarouselModel;
import com.nornezo.cs.model.EsportsCarouselProgram;
import com.nornezo.cs.model.RecommendInMyModel;
import com.nornezo.cs.retrofit.RetrofitManager;
import com.nornezo.cs.retrofit.WasuTvDataInterface;
import com.nornezo.cs.retrofit.base.BaseDefaultObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class CarouselBo {
    /**
     * 播控大平台
     * 获取轮播的频道信息
     * <p>
     * return callbak  EsportsCarouselModel
     */
    public static void queryChannelData(String url, BaseDefaultObserver<EsportsCarouselModel> observer) {
        WasuTvDataInterface service = RetrofitManager.getInstance().getRetrofit().create(WasuTvDataInterface.class);
        // A new service proxy is created on every call, and the observer's type parameter must
        // match what getChannelData emits, here EsportsCarouselModel.
        service.getChannelData(url).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 播控大平台
     * 获取轮播的节目信息
     * <p>
     * return callbak  EsportsCarouselProgram
     */
    public static void queryPorgramData(String url, BaseDefaultObserver<EsportsCarouselProgram> observer) {
        WasuTvDataInterface service = RetrofitManager.getInstance().getRetrofit().create(WasuTvDataInterface.class);
        // Same wiring as queryChannelData; only the interface method and the emitted type differ.
        service.getProgramData(url).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 播控大平台
     * 获取推荐位数据
     * <p>
     * return callbak  List<EsportRecomModel>
     */
    public static void queryRecomData(String url, BaseDefaultObserver<List<EsportRecomModel>> observer) {
        WasuTvDataInterface service = RetrofitManager.getInstance().getRetrofit().create(WasuTvDataInterface.class);
        // Each emission is the whole List of EsportRecomModel, not one item per element.
        service.getRecomData(url).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 播控大平台
     * 主页 中 “我的” tab 获取推荐位数据
     * <p>
     * return callbak  RecommendInMyModel
     */
    public static void queryRecomDataInMy(String url, BaseDefaultObserver<RecommendInMyModel> observer) {
        WasuTvDataInterface service = RetrofitManager.getInstance().getRetrofit().create(WasuTvDataInterface.class);
        service.getRecomInMy(url).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
