package com.nornezo.statistics.bigdata;

/**
 * Access id and key of the big data platform.
 */
public class BigDataInfo {
    private String access_id;
    private String access_key;

    public BigDataInfo(String access_id, String access_key) {
        this.access_id = access_id;
        this.access_key = access_key;
    }

    public String getAccess_id() {
        return access_id;
    }

    public String getAccess_key() {
        return access_key;
    }
}
