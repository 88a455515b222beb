/*
 * Holds the parameters for one playback request: resource identifiers, price and billing data, DRM
 * values, retry and ad flags, and the inputs getRealPlayUrl reads (tvId, appId, liveSign and
 * extraParam). The setters up to setIsFree return this so calls can be chained, while those from
 * setShowType onward return void and end a chain. Values are stored and returned as given, with no
 * validation.
 */
package com.media;

import com.nornezo.authsdk.entity.PriceInfo;

/**
 * 播放URL 参数
 * 
 */
public class UrlProperty {
    /**
     * Starts null, unlike the string ids below, which start as "", so callers must null-check it.
     */
    private String kidsId;
    /**
     * Stays PreferPlayer.DEFAULT until setPreferPlayer is called.
     */
    private IMediaControl.PreferPlayer preferPlayer = IMediaControl.PreferPlayer.DEFAULT;
    private String resourceId = "";
    private String resourceName = "";
    private String nodeId = "";
    /**
     * Holds -1 until setPrice is called.
     */
    private double price = -1;
    private int bitrate = 0; // 码流大小

    /** 是否有操整条片的权限 */
    private boolean isFree = true;

    /**
     * Defaults to 2; this class only stores the value and does not count retries.
     */
    private int maxRetryCount = 2;
    /** 计费信息 */
    private PriceInfo priceInfo;

    /** 电视所属模块 */
    private String module;

    /** 包名或appid */
    private String appId;

    /** tvid电视的设备号 */
    private String tvId;

    /** 非0时使用阿里防盗链签名 */
    private int liveSign = 0;

    /**
     * drmLaurl and drmToken default to empty strings rather than null.
     */
    private String drmLaurl = "";
    private String drmToken = "";
    private int showType = 0;

    private String ppvPath = "";

    /** 追加到播放地址后的额外参数 */
    private String extraParam;
    /** 额外数据 */
    private transient Object extraData;

    /**
     * Both ad flags default to true and change only through their setters.
     */
    private boolean adCacheEnable = true;

    private boolean allowForwardAd = true;

    public String getKidsId() {
        return kidsId;
    }

    public UrlProperty setKidsId(String kidsId) {
        this.kidsId = kidsId;
        return this;
    }

    public IMediaControl.PreferPlayer getPreferPlayer() {
        return preferPlayer;
    }

    public UrlProperty setPreferPlayer(IMediaControl.PreferPlayer preferPlayer) {
        this.preferPlayer = preferPlayer;
        return this;
    }

    public String getResourceId() {
        return resourceId;
    }

    public UrlProperty setResourceId(String resourceId) {
        this.resourceId = resourceId;
        return this;
    }

    public String getResourceName() {
        return resourceName;
    }

    public UrlProperty setResourceName(String resourceName) {
        this.resourceName = resourceName;
        return this;
    }

    public double getPrice() {
        return price;
    }

    public UrlProperty setPrice(double price) {
        this.price = price;
        return this;
    }

    public boolean isAllowForwardAd() {
        return allowForwardAd;
    }

    public UrlProperty setAllowForwardAd(boolean allowForwardAd) {
        this.allowForwardAd = allowForwardAd;
        return this;
    }

    public String getNodeId() {
        return nodeId;
    }

    public UrlProperty setNodeId(String nodeId) {
        this.nodeId = nodeId;
        return this;
    }

    public boolean isAdCacheEnable() {
        return adCacheEnable;
    }

    public UrlProperty setAdCacheEnable(boolean adCacheEnable) {
        this.adCacheEnable = adCacheEnable;
        return this;
    }

    public int getBitrate() {
        return bitrate;
    }

    public UrlProperty setBitrate(int bitrate) {
        this.bitrate = bitrate;

        return this;
    }

    public String getPpvPath() {
        return ppvPath;
    }

    public UrlProperty setPpvPath(String ppvPath) {
        this.ppvPath = ppvPath;
        return this;
    }

    /**
     * The getter is spelled IsFree, while the setter is setIsFree.
     */
    public boolean IsFree() {
        return isFree;
    }

    public UrlProperty setIsFree(boolean isFree) {
        this.isFree = isFree;
        return this;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    /**
     * Null by default; liveSignAli replaces an empty value with "0" through setTvId.
     */
    public String getTvId() {
        return tvId;
    }

    public void setTvId(String tvId) {
        this.tvId = tvId;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Passed with tvId to DecryptUtil.fetchCdnUrl when the url.doGuard setting is on.
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Spelled setPriceinfo, while the getter is getPriceInfo.
     */
    public void setPriceinfo(PriceInfo priceinfo) {
        this.priceInfo = priceinfo;
    }

    public PriceInfo getPriceInfo() {
        return priceInfo;
    }

    public String getDrmLaurl() {
        return drmLaurl;
    }

    public void setDrmLaurl(String drmLaurl) {
        this.drmLaurl = drmLaurl;
    }

    public void setDrmToken(String drmToken) {
        this.drmToken = drmToken;
    }

    public String getDrmToken() {
        return drmToken;
    }

    public int getMaxRetryCount() {
        return maxRetryCount;
    }

    public void setMaxRetryCount(int maxRetryCount) {
        this.maxRetryCount = maxRetryCount;
    }

    /**
     * The field is transient, so serializers that honour the modifier leave it out.
     */
    public Object getExtraData() {
        return extraData;
    }

    public void setExtraData(Object extraData) {
        this.extraData = extraData;
    }

    public int getLiveSign() {
        return liveSign;
    }

    /**
     * Any nonzero value makes getRealPlayUrl add an auth_key query parameter through liveSignAli.
     */
    public void setLiveSign(int liveSign) {
        this.liveSign = liveSign;
    }

    public String getExtraParam() {
        return extraParam;
    }

    /**
     * getRealPlayUrl appends this verbatim after '?' or '&'; null or empty adds nothing.
     */
    public void setExtraParam(String extraParam) {
        this.extraParam = extraParam;
    }

}
