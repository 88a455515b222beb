package com.nornezo.authsdk.entity;

/**
 * UPM answer (filled by fastjson from the response body).
 */
public class SpQueryVisualPlanInfo {
    public int code;
    public String description;
}
