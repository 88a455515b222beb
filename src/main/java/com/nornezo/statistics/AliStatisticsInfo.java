package com.nornezo.statistics;

/**
 * App key and secret of the Ali statistics backend.
 */
public class AliStatisticsInfo {
    private String appKey;
    private String appSecret;

    public AliStatisticsInfo(String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }
}
