/*
 * Requests top-bar VIP and push configuration. Each method creates a TopBarDataInterface from
 * RetrofitManager, asks BuilderTypeManager to build the full URL from a fixed query fragment, and
 * subscribes the given observer. The request runs on Schedulers.io() and results arrive on the
 * Android main thread.
 */
package com.nornezo.bo;

import basic.BuilderTypeManager.BuilderTypeManager;

import com.nornezo.cs.retrofit.RetrofitManager;
import com.nornezo.cs.retrofit.TopBarDataInterface;
import com.nornezo.cs.retrofit.base.BaseDefaultObserver;
import com.nornezo.module.log.WLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class AdBo {

    /**
     * 查询vip配置信息
     */
    public static void queryTopBarVipInfo(BaseDefaultObserver observer) {
        TopBarDataInterface service = RetrofitManager.getInstance().getRetrofit().create(TopBarDataInterface.class);
        // Only p differs between the two queries (sntMessage here, appPush below); k and v are the
        // same.
        String param = "&p=sntMessage&k=1&v=3";
        String url = BuilderTypeManager.getInstance().getCommonUrl(param);
        WLog.d("AdBo", " url : " + url);
        // Subscribing starts the request at once, and the observer receives its Disposable through
        // onSubscribe if it needs to cancel.
        service.getVipMessage(url).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    /**
     * 查询顶部广告
     */
    public static void queryTopBarAdInfo(BaseDefaultObserver observer) {
        TopBarDataInterface service = RetrofitManager.getInstance().getRetrofit().create(TopBarDataInterface.class);
        String param = "&p=appPush&k=1&v=3";
        String url = BuilderTypeManager.getInstance().getCommonUrl(param);
        service.getPushInfo(url).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
