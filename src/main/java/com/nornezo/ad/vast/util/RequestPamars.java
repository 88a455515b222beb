/*
 * Holds ad request parameters and builds from them the query-string fragment that is appended to
 * an ad request URL.
 */
package com.nornezo.ad.vast.util;

import android.content.Context;

import com.nornezo.ad.statics.AbsStactics;

import java.net.URLEncoder;

/**
 * 请求的参数
 */
public class RequestPamars {
    private String sessionId;
    private String prol;
    private String letv_uid;
    private String adSpace;
    private String brand;
    private String ccid;
    private String cid;
    private String pay;
    private String strrate;
    private String os;
    private String ur;
    private String cururl;
    private int vd;
    private String rslt;
    private String ccName;
    private String cName;

    public String getCcName() {
        return ccName;
    }

    public void setCcName(String ccName) {
        this.ccName = ccName;
    }

    public String getcName() {
        return cName;
    }

    public void setcName(String cName) {
        this.cName = cName;
    }

    /**
     * Sets only the eight parameters given; sessionId, letv_uid, adSpace, brand, os, ur, cururl
     * and rslt stay null until their setters are called.
     */
    public RequestPamars(String prol, String ccid, String cid, String pay, String strrate, int vd, String ccName, String cName) {
        this.prol = prol;
        this.ccid = ccid;
        this.cid = cid;
        this.pay = pay;
        this.strrate = strrate;
        this.vd = vd;
        this.ccName = ccName;
        this.cName = cName;
    }
    public RequestPamars() {
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getProl() {
        return prol;
    }

    public void setProl(String prol) {
        this.prol = prol;
    }

    public String getLetv_uid() {
        return letv_uid;
    }

    public void setLetv_uid(String letv_uid) {
        this.letv_uid = letv_uid;
    }

    public String getAdSpace() {
        return adSpace;
    }

    public void setAdSpace(String adSpace) {
        this.adSpace = adSpace;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getCcid() {
        return ccid;
    }

    public void setCcid(String ccid) {
        this.ccid = ccid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getPay() {
        return pay;
    }

    public void setPay(String pay) {
        this.pay = pay;
    }

    public String getStrrate() {
        return strrate;
    }

    public void setStrrate(String strrate) {
        this.strrate = strrate;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getUr() {
        return ur;
    }

    public void setUr(String ur) {
        this.ur = ur;
    }

    public String getCururl() {
        return cururl;
    }

    public void setCururl(String cururl) {
        this.cururl = cururl;
    }

    public int getVd() {
        return vd;
    }

    public void setVd(int vd) {
        this.vd = vd;
    }

    public String getRslt() {
        return rslt;
    }

    public void setRslt(String rslt) {
        this.rslt = rslt;
    }

    /**
     * Each optional part is added only when its value is not blank; os, rslt and ur are always
     * present, brand is taken from std, and only prol and strrate are URL-encoded. Example: prol
     * "a b", ccid "12", vd 0 and everything else null give "&prol=a+b&ccid=12&os=Android&rslt="
     * followed by the window size and "&ur=0". The result starts with "&", so the caller must
     * already have a "?" in the URL.
     */
    public String getPamars(Context context,String std, String ll) {

        String param = (isEmpty(prol) ? "" : "&prol=" + URLEncoder.encode(prol))
                + (isEmpty(std) ? "" : "&brand=" + std)
                + (isEmpty(ccid) ? "" : "&ccid=" + ccid)
                + (isEmpty(cid) ? "" : "&cid=" + cid)
                + (isEmpty(pay) ? "" : "&pay=" + pay)
                + (isEmpty(strrate) ? "" : "&strrate=" + URLEncoder.encode(strrate))
                + "&os=" + "Android"
                + (vd <= 0 ? "" : "&vd=" + vd)
                + "&rslt="+AbsStactics.getWindowWH(context)+"&ur=0";
        return param;
    }
    /**
     * Treats null and whitespace-only strings as empty, so "  " leaves its parameter out just like
     * null.
     */
    private boolean isEmpty(String str) {
        if (str == null || str.trim().equals("")) {
            return true;
        }
        return false;
    }

}
