/*
 * Turns an XML server reply about the latest app version into a KDMServerVersion. The static
 * parseData reads the stream once with a pull parser. It copies the attributes of any error
 * element into the error fields and those of any data element into latestVersion, downloadUrl and
 * type, then closes the stream. type is kept as the raw attribute string, so checks against the
 * update-type constants must use equals.
 */
package com.sellania.pojo;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class KDMServerVersion {
    
    private static final String logTag = KDMServerVersion.class.getSimpleName();
    
    // update types
    public final static String normal = "0";
    
    public final static String force = "1";
    
    public final static String noNeed = "2";

    // error element info (type,note,time)
    private String errorType;
    private String errorNote;
    private String errorTime;
    
    // data element info (latestversion,downloadurl,type)
    private String latestVersion;
    private String downloadUrl;
    private String type;
    
    public String geteType() {
        return errorType;
    }
    public void seteType(String errorType) {
        this.errorType = errorType;
    }
    public String geteNote() {
        return errorNote;
    }
    public void seteNote(String errorNote) {
        this.errorNote = errorNote;
    }
    public String geteTime() {
        return errorTime;
    }
    public void seteTime(String errorTime) {
        this.errorTime = errorTime;
    }
    public String getLatestversion() {
        return latestVersion;
    }
    public void setLatestversion(String latestVersion) {
        this.latestVersion = latestVersion;
    }
    public String getDownloadurl() {
        return downloadUrl;
    }
    public void setDownloadurl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    
    /**
     * parse server version info
     */
    public static KDMServerVersion parseData(InputStream inputStream) throws XmlPullParserException, IOException {
        
        // A null stream logs an error and returns null instead of throwing, so callers must handle
        // a null result as well as the declared exceptions.
        if (inputStream == null) {
            Log.e(logTag, "Null input stream!");
            return null;
        }
        KDMServerVersion kdmVersion = new KDMServerVersion();
        
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = factory.newPullParser();
        // A null encoding lets the parser detect the charset from the document itself.
        parser.setInput(inputStream,null);
        int eventType = parser.getEventType();
       
        // Only START_TAG events do any work; other events fall through to parser.next(). Element
        // names match without regard to case, so <DATA> and <data> are both read.
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
            case XmlPullParser.START_DOCUMENT:
                break;
            case XmlPullParser.START_TAG:
                String name = parser.getName();
                
                if (name.equalsIgnoreCase("error")) {
                    // getAttributeValue returns null for an absent attribute, so a missing one
                    // leaves its field null. If an element name repeats, the last element's values
                    // win.
                    kdmVersion.seteType(parser.getAttributeValue(null, "type"));
                    kdmVersion.seteNote(parser.getAttributeValue(null, "note"));
                    kdmVersion.seteTime(parser.getAttributeValue(null, "time"));
                } else if (name.equalsIgnoreCase("data")) {
                    kdmVersion.setLatestversion(parser.getAttributeValue(null, "latestversion"));
                    kdmVersion.setDownloadurl(parser.getAttributeValue(null, "downloadurl"));
                    kdmVersion.setType(parser.getAttributeValue(null, "type"));
                }
                
                break;
            }
            
            eventType = parser.next();
        }
        
        // The caller's stream is closed once the end of the document is reached, so it cannot be
        // read again afterwards.
        inputStream.close();
        
        return kdmVersion;
    }
}
