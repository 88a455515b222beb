/*
 * Lazily builds one process-wide holder of two Retrofit clients that share one OkHttpClient and
 * one Gson. One client is rooted at the HTTP domain from BuilderTypeManager and the other at the
 * growth-system base URL. Both decode with Gson and adapt calls to RxJava2, so service interfaces
 * can return Observables. Both base URLs are read once at construction.
 */
package com.nornezo.cs.retrofit;

import basic.BuilderTypeManager.BuilderTypeManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.nornezo.cs.retrofit.base.IntegerDefault0Adapter;
import com.nornezo.cs.utils.SSLContextUtil;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 创建Retrofit客户端
 *
 */
public class RetrofitManager {
    /**
     * volatile is needed for double-checked locking, so that no thread sees a partly constructed
     * instance.
     */
    private static volatile RetrofitManager instance;

    private Retrofit retrofit;
    private Retrofit upmRetrofit;

    private RetrofitManager() {
        initRetrofit();
    }

    /**
     * The first null check skips the lock once the instance exists. The second check, made inside
     * the lock, stops two threads that both passed the first check from each building an instance.
     */
    public static RetrofitManager getInstance() {
        if (instance == null) {
            synchronized (RetrofitManager.class) {
                if (instance == null) {
                    instance = new RetrofitManager();
                }
            }
        }
        return instance;
    }

    /**
     * Runs once from the private constructor, and the two Retrofit fields are never reassigned
     * afterwards.
     */
    private void initRetrofit() {

        //配置Gson转换器
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Integer.class, new IntegerDefault0Adapter())
                .create();

        // One client serves both Retrofit instances, so they share its connection pool and the SSL
        // settings from SSLContextUtil.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .sslSocketFactory(SSLContextUtil.getDefaultSLLContext().getSocketFactory(), SSLContextUtil.getTrustManagers())
                .hostnameVerifier(SSLContextUtil.HOSTNAME_VERIFIER)
                .build();

        // Retrofit rejects a base URL whose path does not end in "/", so one is appended to the
        // domain. The growth URL is passed as is and must already end in "/".
        retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(BuilderTypeManager.getInstance().getHTTP_DOMAIN() + "/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()) //配置Rxjava 装饰模式
                .build();

        upmRetrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(BuilderTypeManager.getInstance().getGrowthSystemBaseUrl())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()) //配置Rxjava 装饰模式
                .build();
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    public Retrofit getUpmRetrofit() {
        return upmRetrofit;
    }

}
