// Stand-in for the Alibaba account SDK context (sign-in service; not rebuilt). No app key is registered.
package com.ali.auth.third.core.context;

public class KernelContext {
    private static String appKey = "";

    public static String getAppKey() {
        return appKey;
    }
}
