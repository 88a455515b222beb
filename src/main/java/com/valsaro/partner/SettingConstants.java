/*
 * Holds fixed platform and host constants, plus one instance created at class load. The
 * constructor fills that instance's identity fields (version, product, partner, platform, client
 * type) from PLATFORM_ID. Callers then set mutable ad and video request parameters on the shared
 * instance through setters. The static host strings and flags are plain globals that any caller
 * can change.
 */
package com.valsaro.partner;

import android.util.Log;

/**
 * 系统设置类
 */

public class SettingConstants {
    public static boolean DEBUG;
    public static final int HaixinTV = 16;
    public static final int DianShiMao = 21;
    public static final int HuaShu = 25;
    /**
     * Picks the constructor branch. Setting it to one of the other two platform constants changes
     * only the partner number and platform code. Any other value leaves all identity fields null.
     */
    public static final int PLATFORM_ID = HaixinTV;
    /**
     * Holds the same text that every constructor branch assigns to mSver.
     */
    public static final String SERVER = "6.3.0";
    public static final String AD_HOST = "http://ads.video.example/tv";// 广告服务器地址
    public static final String AD_HOST_YINHE = "http://ads.partner.example/tv";// 广告服务器地址
    public static final String SECRET_HOST = "http://stats.video.example";// 打点服务器地址

    public static final String PLAY_HOST = "play.video.example"; // 播放域名
    public static final String USER_PAY_HOST = "https://store.video.example";// 媒体信息接口域名

    /**
     * These are boxed Booleans, unlike the primitive flags below, so they can hold null.
     */
    public static Boolean isSDK = false;
    public static Boolean showBeforeVideoAD = false; // 前贴广告
    public static Boolean showPauseAD = false; // 暂停广告

    public static boolean isPlayTest = false;   // 是否测试播放流地址
    public static boolean isAdTestServer = false;  // 是否测试广告服务器

    public static String Yinhe_server_host = "http://api.partner.example";// 服务器地址
    public static String Common_server_host = "http://api.video.example"; // 服务器地址

    public static String Test_server_host = "http://10.16.15.164:19090"; // 测试服务器地址
    public static String Yinhe_play_host = "http://play.partner.example";   // 播放域名
    public static final String Common_play_host = "http://play.video.example";


    /**
     * The identity fields are set only in the constructor. Apart from appVersion and proType,
     * nothing here changes them afterwards.
     */
    private String mSver; // 版本号
    private String mClientType; // 电视客户端类型,电视高清10
    private String mPartnerNo; // 合作商ID
    private String mPlatform; // 平台号
    private String mPoid; // 产品号
    private String appVersion; // app版本号
    private String proType; //视频请求参数

    private String adSite; //广告参数
    private String uid;    //广告参数
    private String passport;//广告参数
    private String feeType;//广告参数
    private String isFee;//广告参数
    private String aid;
    private long vid;

    private int adal;//广告参数
    private int addu;//广告参数
    private int advc;//广告参数
    private int adar;//广告参数
    private int adqt;//广告参数

    /**
     * Created during class initialization, so the constructor and its log line run once, on first
     * use of SettingConstants. PLATFORM_ID is a compile-time constant, so its value is already
     * available here.
     */
    private static final SettingConstants mIntance = new SettingConstants(
            PLATFORM_ID);

    public static SettingConstants getInstance() {
        return mIntance;
    }

    /**
     * The three known branches differ only in mPartnerNo and mPlatform. The default branch leaves
     * every field null, and the log line then prints "null" for each.
     */
    private SettingConstants(int platform) {

        switch (platform) {
            case HaixinTV:
                mSver = "6.3.0";
                mPoid = "18";
                mPartnerNo = "1018033060";
                mPlatform = "10";
                mClientType = "10";
                appVersion = "6.0.0";
                proType = "18";
                break;
            case DianShiMao:
                mSver = "6.3.0";
                mPoid = "18";
                mPartnerNo = "1018032926";
                mPlatform = "21";
                mClientType = "10";
                appVersion = "6.0.0";
                proType = "18";
                break;
            case HuaShu:
                mSver = "6.3.0";
                mPoid = "18";
                mPartnerNo = "1018033059";
                mPlatform = "37";
                mClientType = "10";
                appVersion = "6.0.0";
                proType = "18";
                break;
            default:
                break;
        }

        Log.i("Sohuplayer", "parterno="+mPartnerNo+" poid="+mPoid +" platform="+mPlatform+" sver="+mSver );
    }

    /**
     * @return the mSver
     */
    public String getSver() {
        return mSver;
    }

    /**
     * @return the mPlatform
     */
    public String getPlatform() {
        return mPlatform;
    }

    /**
     * @return the mPoid
     */
    public String getPoid() {
        return mPoid;
    }

    /**
     * @return the mClientType
     */
    public String getClientType() {
        return mClientType;
    }

    /**
     * @return the mPartnerNo
     */
    public String getPartnerNo() {
        return mPartnerNo;
    }

    public String getAppVersion(){
        return appVersion;
    }

    /**
     * Because there is a single shared instance, this replaces the constructor's value for every
     * caller.
     */
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * The ad and video parameters start as null or 0 until set. Every caller reads the value last
     * written on the shared instance.
     */
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPassport() {
        return passport;
    }

    public void setPassport(String passport) {
        this.passport = passport;
    }

    public String getFeeType() {
        return feeType;
    }

    public void setFeeType(String feeType) {
        this.feeType = feeType;
    }

    public String getIsFee() {
        return isFee;
    }

    public void setIsFee(String isFee) {
        this.isFee = isFee;
    }

    public String getAid(){
        return aid;
    }

    public void setAid(String aid){
        this.aid = aid;
    }

    public String getProType() {
        return proType;
    }

    /**
     * Overrides the proType that the constructor set from the platform branch.
     */
    public void setProType(String proType) {
        this.proType = proType;
    }

    public String getAdSite() {
        return adSite;
    }

    public void setAdSite(String adSite) {
        this.adSite = adSite;
    }

    public int getAdal() {
        return adal;
    }

    public void setAdal(int adal) {
        this.adal = adal;
    }

    public int getAddu() {
        return addu;
    }

    public void setAddu(int addu) {
        this.addu = addu;
    }

    public int getAdvc() {
        return advc;
    }

    public void setAdvc(int advc) {
        this.advc = advc;
    }

    public int getAdar() {
        return adar;
    }

    public void setAdar(int adar) {
        this.adar = adar;
    }

    public int getAdqt() {
        return adqt;
    }

    public void setAdqt(int adqt) {
        this.adqt = adqt;
    }

    public long getVid() {
        return vid;
    }

    /**
     * vid is a long that defaults to 0 until set.
     */
    public void setVid(long vid) {
        this.vid = vid;
    }
}
