package com.sellania.pojo;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Main configuration of the cinema service: the error element (type, note) and the
 * interface addresses given as attributes of the data element.
 */
public class MainConfig {

    private static final String logTag = MainConfig.class.getSimpleName();

    private String eType;
    private String eNote;
    private String reportkdminit;
    private String reportTicketFailureUrl;
    private String haier_ticketStatus;

    public String geteType() {
        return eType;
    }

    public String getReportkdminit() {
        return reportkdminit;
    }

    public String getReportTicketFailureUrl() {
        return reportTicketFailureUrl;
    }

    public String getHaier_ticketStatus() {
        return haier_ticketStatus;
    }

    public static MainConfig parseData(InputStream inputStream) throws XmlPullParserException, IOException {
        if (inputStream == null) {
            Log.e(logTag, "Null input stream!");
            return null;
        }
        MainConfig config = new MainConfig();
        try {
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setInput(inputStream, null);
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if (name.equalsIgnoreCase("error")) {
                    config.eType = parser.getAttributeValue(null, "type");
                    config.eNote = parser.getAttributeValue(null, "note");
                } else if (name.equalsIgnoreCase("data")) {
                    config.reportkdminit = parser.getAttributeValue(null, "reportkdminit");
                    config.reportTicketFailureUrl = parser.getAttributeValue(null, "reportticketfailure");
                    config.haier_ticketStatus = parser.getAttributeValue(null, "haier_ticketstatus");
                }
            }
            eventType = parser.next();
        }
        } finally {
            inputStream.close();
        }
        return config;
    }
}
