package com.nornezo.authsdk;

/**
 * Addresses and identity of the UPM sign-in/billing service.
 */
public class AuthConfig {
    public String siteId;
    public String sdkV;
    // tvid = tvidPre + mac
    public String tvidPre;
    public String manageUrl;
    public String payUrl;
    public String playUrl;
    public String configUrl;
}
