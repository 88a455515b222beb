/*
 * Supplies the endpoints for fetching line data, saving records, and the WASU request and view
 * calls. Each public getter first runs initUrl, which copies one constant address set into the
 * four working fields according to isRelease and isHttps. A change to isHttps therefore takes
 * effect on the next getter call. The working fields stay empty until a getter runs.
 */
package com.ixnoria.sdk;

public class NetUrl {

    private static String url_main = "";
    private static String url_update = "";
    private static String WASU_URL = "";
    private static String WASU_UP = "";

    /**
     * Public and mutable, and read again on every getter call.
     */
    public static boolean isHttps = false;
    /**
     * Not reassigned in this class, so initUrl takes the release branch.
     */
    private static boolean isRelease = true;
    /**
     * With isHttps false, url_main takes url_main_http and url_update takes url_update_http; the
     * WASU pair depends only on isRelease.
     */
    private static void initUrl(){
        if (isRelease) {
            if (isHttps) {
                url_main = url_main_https;
                url_update = url_update_https;
            } else {
                url_main = url_main_http;
                url_update = url_update_http;
            }
            WASU_URL = WASU_URL_release;
            WASU_UP = WASU_UP_release;
        } else {
            if (isHttps) {
                url_main = url_main_https_test;
                url_update = url_update_https_test;
            } else {
                url_main = url_main_http_test;
                url_update = url_update_http_test;
            }
            WASU_URL = WASU_URL_test;
            WASU_UP = WASU_UP_test;
        }

    }

    private static String url_main_http = "http://api.vendor.example/workorder/get-line-list"; //正式链接
    private static String url_main_http_test = "http://testapi.vendor.example/workorder/get-line-list"; //测试链接
    private static String url_main_https_test = "https://javaapi.vendor.example/workorder/get-line-list";  //https 测试链接
    private static String url_main_https = "https://api.vendor.example/workorder/get-line-list";  //https 正式链接

    private static String url_update_http = "http://record.vendor.example:8080/record/save?"; //正式更新数据链接
    private static String url_update_http_test = "http://203.0.113.10:8080/record/save?"; //测试更新数据链接
    private static String url_update_https_test = "http://record.vendor.example:8080/record/save?";  //https 测试更新链接
    private static String url_update_https = "https://record.vendor.example/record/save?";  //https 正式更新链接


    private static final String WASU_URL_release = "http://delivery.partner.example/d/cm/3.0?";
    private static final String WASU_UP_release = "http://collector.partner.example/cm/view?";

    private static final String WASU_URL_test = "http://203.0.113.20/d/cm/3.0?";
    private static final String WASU_UP_test = "http://203.0.113.20:8083/cm/view?";

    public static String getUrl_main() {
        initUrl();
        return url_main;
    }

    public static String getUrl_update() {
        initUrl();
        return url_update;
    }
    public static String get_WASU_URL() {
        initUrl();
        return WASU_URL;
    }
    public static String get_WASU_UP() {
        initUrl();
        return WASU_UP;
    }
}
