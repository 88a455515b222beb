package com.nornezo.authsdk.entity;

/**
 * UPM answer (filled by fastjson from the response body).
 */
public class HisenseUserInfo {
    public int code;
    public String description;
    public String userKey;
    public String token;
}
