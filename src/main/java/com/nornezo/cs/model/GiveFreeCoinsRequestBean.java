/*
 * Bundles the parameters of one free-coin grant: the user key, an action mark, the coin amount and
 * the platform and site ids, all given to the constructor and replaceable through setters.
 */
package com.nornezo.cs.model;

public class GiveFreeCoinsRequestBean {
    private String userKey;
    private String actionMark;
    /**
     * Stored exactly as passed; zero or negative amounts are not rejected here, so any bounds
     * check belongs to whoever builds or sends the request.
     */
    private int coinValue;
    private int platformId;
    private int siteId;

    public GiveFreeCoinsRequestBean(String userKey, String actionMark, int coinValue, int platformId, int siteId) {
        this.userKey = userKey;
        this.actionMark = actionMark;
        this.coinValue = coinValue;
        this.platformId = platformId;
        this.siteId = siteId;
    }

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public String getActionMark() {
        return actionMark;
    }

    public void setActionMark(String actionMark) {
        this.actionMark = actionMark;
    }

    public int getCoinValue() {
        return coinValue;
    }

    public void setCoinValue(int coinValue) {
        this.coinValue = coinValue;
    }

    public int getPlatformId() {
        return platformId;
    }

    public void setPlatformId(int platformId) {
        this.platformId = platformId;
    }

    public int getSiteId() {
        return siteId;
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }
}
