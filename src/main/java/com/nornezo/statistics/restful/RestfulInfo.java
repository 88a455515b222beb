/*
 * Holds a site id, an app version and the endpoint URL for each kind of statistics event. A
 * non-empty commonUrl overrides every endpoint getter, so the three-argument constructor sends all
 * events to one URL, while the eight-argument constructor leaves commonUrl null and uses the
 * per-event URLs. Getters return "" instead of null.
 */
package com.nornezo.statistics.restful;

import android.text.TextUtils;

public class RestfulInfo {

    private  String registUrl;
    private  String pageViewUrl;
    private  String indexUrl;
    private  String detailUrl;
    private  String restfulUrl;
    private  String secondColumnUrl;
    private  String commonUrl;
    private  String appVersion;
    private  String siteId;



    /**
     * Only commonUrl is set here; if it is null or empty, every endpoint getter returns "", and
     * RestfulUpload then sends nothing.
     */
    public RestfulInfo(String siteId, String version, String commonUrl){
        this.siteId = siteId;
        this.commonUrl = commonUrl;
        this.appVersion = version;
    }

    public RestfulInfo(String siteId, String version, String registAndLogin, String restful, String detail,
                       String index, String pageView, String secondColumn){
        this.siteId = siteId;
        this.registUrl = registAndLogin;
        this.secondColumnUrl = secondColumn;
        this.restfulUrl = restful;
        this.detailUrl = detail;
        this.indexUrl = index;
        this.pageViewUrl = pageView;
        this.appVersion = version;
    }

    public String getAppVersion(){
        return appVersion != null?appVersion:"";
    }

    public String getRegistAndLogin(){
        // TextUtils.isEmpty treats null and "" alike, so only a non-empty commonUrl wins; e.g.
        // commonUrl "" with registUrl "X" returns "X".
        if( !TextUtils.isEmpty(commonUrl) ){
            return commonUrl;
        }
        return registUrl != null?registUrl:"";
    }

    public String getSecondColumn(){
        if( !TextUtils.isEmpty(commonUrl) ){
            return commonUrl;
        }
        return secondColumnUrl != null?secondColumnUrl:"";
    }

    public String getRestful(){
        if( !TextUtils.isEmpty(commonUrl) ){
            return commonUrl;
        }
        return restfulUrl != null?restfulUrl:"";
    }

    public String getDetail(){
        if( !TextUtils.isEmpty(commonUrl) ){
            return commonUrl;
        }
        return detailUrl != null?detailUrl:"";
    }

    public String getIndex(){
        if( !TextUtils.isEmpty(commonUrl) ){
            return commonUrl;
        }
        return indexUrl != null?indexUrl:"";
    }

    public String getPageView(){
        if( !TextUtils.isEmpty(commonUrl) ){
            return commonUrl;
        }
        return pageViewUrl != null?pageViewUrl:"";
    }

    public String getSiteId(){
        return siteId != null?siteId:"";
    }
}
