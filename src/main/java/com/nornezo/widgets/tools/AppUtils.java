package com.nornezo.widgets.tools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AppUtils {

    /** URL-encodes a query value in UTF-8; null gives "". */
    public static String toURLEncoded(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
