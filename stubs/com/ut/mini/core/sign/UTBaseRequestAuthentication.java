// Stand-in for the Alibaba UT analytics SDK request signing (analytics service; not rebuilt).
package com.ut.mini.core.sign;

public class UTBaseRequestAuthentication {
    private final String appkey;
    private final String appSecret;

    public UTBaseRequestAuthentication(String appkey, String appSecret) {
        this.appkey = appkey;
        this.appSecret = appSecret;
    }
}
