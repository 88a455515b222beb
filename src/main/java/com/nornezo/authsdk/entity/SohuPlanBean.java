package com.nornezo.authsdk.entity;

/**
 * Request of sohuPlanGrant.
 */
public class SohuPlanBean {
    public String thirdChannel;
}
