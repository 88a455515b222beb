package com.yunos.tvbuyview.alipay.config;

/**
 * Alipay gateway settings. No partner id or key is configured for this build, so the gateway refuses every
 * request and no payment can be made.
 */
public class AlipayConfig {
    public static String partner = "";
    public static String key = "";
    public static String input_charset = "utf-8";
    public static String sign_type = "MD5";
    public static String gateway = "https://mapi.alipay.example/gateway.do?";
}
