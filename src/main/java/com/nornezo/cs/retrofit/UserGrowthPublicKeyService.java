package com.nornezo.cs.retrofit;

import com.nornezo.cs.business.usergrowth.PublicKeyBean;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 用户成长体系获取 公钥
 *
 */
public interface UserGrowthPublicKeyService {

    /**
     * 获取RSA公钥
     *
     * @return
     * Observable<PublicKeyBean> 公钥Bean
     */
    @GET("rsakey/get")
    Observable<PublicKeyBean> getUserGrowthPublicKey(@Query("id") int id);

    /**
     * 获取用户积分值
     *
     * 请求方式：POST
     */
    @POST("user/select")
    Observable<ResponseBody> getUserCredits(@Header("platform") String platform, @Header("version") String version, @Body RequestBody requestBody);

    /**
     * 用户积分增加
     *
     * 请求方式：POST
     */
    @POST("integralBehavior/normal")
    Observable<ResponseBody> ugsRequest(@Header("platform") String platform, @Header("version") String version, @Body RequestBody requestBody);

}
