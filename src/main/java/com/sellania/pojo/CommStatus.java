package com.sellania.pojo;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Common reply of the report interfaces: only the attributes of the error element
 * (type, note, time). A missing element or attribute leaves its field null.
 */
public class CommStatus {

    private static final String logTag = CommStatus.class.getSimpleName();

    private String eType;
    private String eNote;
    private String eTime;

    public String geteNote() {
        return eNote;
    }

    public static CommStatus parseData(InputStream inputStream) throws XmlPullParserException, IOException {
        if (inputStream == null) {
            Log.e(logTag, "Null input stream!");
            return null;
        }
        CommStatus status = new CommStatus();
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setInput(inputStream, null);
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("error")) {
                status.eType = parser.getAttributeValue(null, "type");
                status.eNote = parser.getAttributeValue(null, "note");
                status.eTime = parser.getAttributeValue(null, "time");
            }
            eventType = parser.next();
        }
        inputStream.close();
        return status;
    }

    @Override
    public String toString() {
        return "CommStatus [eType=" + eType + ", eNote=" + eNote + ", eTime=" + eTime + "]";
    }
}
