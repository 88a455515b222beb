package com.nornezo.ad.vast.db;

/**
 * Request and view counts of one ad, as kept by VastDatabaseHelp in its file: the eight fields
 * joined with ":" (getAllContent).
 */
public class OAdInfo {
    private String adId;
    private int periodReqCount;
    private int periodViewCount;
    private String periodStartDate;
    private int totalReqCount;
    private int totalViewCount;
    private String expireDate;
    private int peridCount;

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setPeriodReqCount(int periodReqCount) {
        this.periodReqCount = periodReqCount;
    }

    public void setPeriodViewCount(int periodViewCount) {
        this.periodViewCount = periodViewCount;
    }

    public void setPeriodStartDate(String periodStartDate) {
        this.periodStartDate = periodStartDate;
    }

    public void setTotalReqCount(int totalReqCount) {
        this.totalReqCount = totalReqCount;
    }

    public void setTotalViewCount(int totalViewCount) {
        this.totalViewCount = totalViewCount;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public void setPeridCount(int peridCount) {
        this.peridCount = peridCount;
    }

    public String getAllContent() {
        return adId + ":" + periodReqCount + ":" + periodViewCount + ":" + periodStartDate + ":"
                + totalReqCount + ":" + totalViewCount + ":" + expireDate + ":" + peridCount;
    }
}
