/*
 * Holds a login reply from the server: an optional error (type, note) plus the account and session
 * attributes of a data element. These include live key, user id, region, link key, IP address,
 * currency, user level and several timing values. parseData builds one instance from an XML stream
 * and closes it, and other code reads it through the getters or changes the level with setVIP.
 * Every value is kept as the raw attribute string, and an attribute missing from the reply leaves
 * its field null.
 */
package com.sellania.pojo;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Login information
 */
public class LoginInfo {
    
    private static final String logTag = LoginInfo.class.getSimpleName();

    // error element info (type,note)
    private String eType;
    private String note;
    
    /**
     * None of the fields below has a default value. Each stays null until parseData or a setter
     * assigns it.
     */
    private String status;
    private String liveKey;
    private String userId;
    private String region;
    private String manufacturerCode;// factory code
    private String signStatus;      // signing status
    private String linkKey;
    private String ipAddress;
    private String currency;
    
    private String userLevel;       // user class 2 is vip
    private String userLevelLogo;   // user type logo
    private String effectiveTime;   // user class effective time
    
    /**
     * These six fields are copied from the data element like the others and are stored unchanged,
     * with no parsing or checks.
     */
    private String contentId;
    private String content;
    private String times;
    private String validate;
    private String startTime;
    private String endTime;
    
    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentid() {
        return contentId;
    }

    public void setContentid(String contentId) {
        this.contentId = contentId;
    }

    /**
     * True only for the exact string "2". Null, empty, " 2" or "02" all give false; for example,
     * userlevel="2" in the reply makes this true.
     */
    public boolean isVIP() {
        //vip 2
        return !TextUtils.isEmpty(userLevel) && "2".equals(userLevel);
    }

    /**
     * Writes the parsed level field itself. true stores "2" and false stores "", replacing
     * whatever the server sent, so getUserlevel shows the change too.
     */
    public void setVIP(boolean isVIP) {
        this.userLevel = isVIP ? "2" : "";
    }
    
    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
    
    public String getEtype() {
        return eType;
    }
    
    public void setEtype(String eType) {
        this.eType = eType;
    }
    
    public String getNote() {
        return note;
    }
    
    public void setNote(String note) {
        this.note = note;
    }
    
    public String getLinkkey() {
        return linkKey;
    }
    
    public void setLinkkey(String linkKey) {
        this.linkKey = linkKey;
    }
    
    public String getIpaddress() {
        return ipAddress;
    }
    
    public void setIpaddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLiveKey() {
        return liveKey;
    }

    public void setLiveKey(String liveKey) {
        this.liveKey = liveKey;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getManufacturercode() {
        return manufacturerCode;
    }

    public void setManufacturercode(String manufacturerCode) {
        this.manufacturerCode = manufacturerCode;
    }

    public String getSignstatus() {
        return signStatus;
    }

    public void setSignstatus(String signStatus) {
        this.signStatus = signStatus;
    }

    public String getUserlevel() {
        return userLevel;
    }

    public void setUserlevel(String userLevel) {
        this.userLevel = userLevel;
    }

    public String getUserlevellogo() {
        return userLevelLogo;
    }

    public void setUserlevellogo(String userLevelLogo) {
        this.userLevelLogo = userLevelLogo;
    }

    public String getEffectivetime() {
        return effectiveTime;
    }

    public void setEffectivetime(String effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    /**
     * Parsing login information
     */
    public static LoginInfo parseData(InputStream inputStream) throws XmlPullParserException, IOException {
        // A null stream logs an error and returns null. Malformed XML still raises
        // XmlPullParserException, so callers must handle both outcomes.
        if (inputStream == null) {
            Log.e(logTag, "Null input stream!");
            return null;
        }
        LoginInfo loginInfo = new LoginInfo();
        
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = factory.newPullParser();
        // A null encoding makes the parser detect the charset from the document.
        parser.setInput(inputStream,null);
        int eventType = parser.getEventType();
       
        // The document is read in a single forward pass, and only start tags are inspected, with
        // names compared without regard to case. If several error or data elements appear, the
        // last one's attributes win, because each setter overwrites the previous value.
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
            case XmlPullParser.START_DOCUMENT:
                break;
            case XmlPullParser.START_TAG:
                String name = parser.getName();
                
                if (name.equalsIgnoreCase("error")) {
                    loginInfo.setEtype(parser.getAttributeValue(null, "type"));
                    loginInfo.setNote(parser.getAttributeValue(null, "note"));
                } else if (name.equalsIgnoreCase("data")) {
                    // Each attribute is copied verbatim. userlevel is stored as a string, so isVIP
                    // later depends on it being exactly "2".
                    loginInfo.setStatus(parser.getAttributeValue(null, "status"));
                    loginInfo.setLiveKey(parser.getAttributeValue(null, "livekey"));
                    loginInfo.setUserId(parser.getAttributeValue(null, "userid"));
                    loginInfo.setRegion(parser.getAttributeValue(null, "region"));
                    loginInfo.setManufacturercode(parser.getAttributeValue(null, "manufacturercode"));
                    loginInfo.setSignstatus(parser.getAttributeValue(null, "signstatus"));
                    loginInfo.setLinkkey(parser.getAttributeValue(null, "linkkey"));
                    loginInfo.setIpaddress(parser.getAttributeValue(null, "ipaddress"));
                    loginInfo.setCurrency(parser.getAttributeValue(null, "currency"));
                    
                    loginInfo.setUserlevel(parser.getAttributeValue(null, "userlevel"));
                    loginInfo.setUserlevellogo(parser.getAttributeValue(null, "userlevellogo"));
                    loginInfo.setEffectivetime(parser.getAttributeValue(null, "effectivetime"));
                    loginInfo.setContentid(parser.getAttributeValue(null, "contentid"));
                    loginInfo.setContent(parser.getAttributeValue(null, "content"));
                    loginInfo.setTimes(parser.getAttributeValue(null, "times"));
                    
                    loginInfo.setStarttime(parser.getAttributeValue(null, "starttime"));
                    loginInfo.setEndtime(parser.getAttributeValue(null, "endtime"));
                    loginInfo.setValidate(parser.getAttributeValue(null, "validate"));
                }
                
                break;
            }
            
            eventType = parser.next();
        }
        
        // The stream is closed here after END_DOCUMENT, so the caller must not read from it
        // afterwards.
        inputStream.close();
        
        return loginInfo;
    }
    
    public String getEndtime() {
        return endTime;
    }
    
    public void setEndtime(String endTime) {
        this.endTime = endTime;
    }
    
    public String getStarttime() {
        return startTime;
    }
    
    public void setStarttime(String startTime) {
        this.startTime = startTime;
    }
    
    public String getValidate() {
        return validate;
    }
    
    public void setValidate(String validate) {
        this.validate = validate;
    }
}
