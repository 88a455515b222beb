/*
 * Holds the four values of one request, a user key, a time value, a tvid and a sign, all set by
 * the constructor; the time is kept as a primitive long but exposed through a boxed Long.
 */
package com.nornezo.cs.model;

public class GetThirdLoginFullUserInfoSeveletBean {
    private String userKey;
    private  long timeLong;
    private String tvid;
    private String sign;

    public GetThirdLoginFullUserInfoSeveletBean(String userKey, long timeLong, String tvid, String sign) {
        this.userKey = userKey;
        this.timeLong = timeLong;
        this.tvid = tvid;
        this.sign = sign;
    }

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public Long getTimeLong() {
        return timeLong;
    }

    /**
     * Unboxes into the primitive field, so passing null throws NullPointerException.
     */
    public void setTimeLong(Long timeLong) {
        this.timeLong = timeLong;
    }

    public String getTvid() {
        return tvid;
    }

    public void setTvid(String tvid) {
        this.tvid = tvid;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
