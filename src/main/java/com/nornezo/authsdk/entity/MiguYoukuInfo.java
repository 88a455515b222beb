/*
 * Plain holder for a reply's code, description, account, ytid, access token and timestamp, whose
 * getAccount returns "" in place of a null account.
 */
package com.nornezo.authsdk.entity;

public class MiguYoukuInfo {

    public int code;
    public String description;
    public String account;
    public String ytid;
    public String access_token;
    public long timeStamp; // 时间戳

    public String getAccount() {
        return account != null ? account : "";
    }
}
