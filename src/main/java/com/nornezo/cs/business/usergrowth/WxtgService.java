package com.nornezo.cs.business.usergrowth;

import basic.BuilderTypeManager.BuilderTypeManager;

import com.google.gson.Gson;
import com.nornezo.cs.retrofit.RetrofitManager;
import com.nornezo.cs.retrofit.UserMacService;
import com.nornezo.module.log.WLog;

import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Posts the devices found on the local network (SearchDeviceUtil) to the server, signed with the
 * site's url key and the current time.
 */
public class WxtgService {
    private static final String TAG = "WxtgService";
    private static volatile WxtgService instance;

    private WxtgService() {
    }

    public static WxtgService getInstance() {
        if (instance == null) {
            synchronized (WxtgService.class) {
                if (instance == null) {
                    instance = new WxtgService();
                }
            }
        }
        return instance;
    }

    public void postLocalMac(List<Map<String, String>> devices) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                new Gson().toJson(devices));
        RetrofitManager.getInstance().getRetrofit().create(UserMacService.class)
                .postMac(String.valueOf(BuilderTypeManager.getInstance().getUrlKey()), System.currentTimeMillis(), body)
                .subscribeOn(Schedulers.io())
                .subscribe(r -> WLog.d(TAG, "postLocalMac done"), e -> WLog.e(TAG, "postLocalMac failed: " + e));
    }
}
