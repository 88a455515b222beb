package com.nornezo.ad.vast.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Text helpers of the ad engine.
 */
public class StringUtil {

    /**
     * Splits a query string "a=1&b=2" into its pairs; a pair without "=" maps to "". A null query
     * gives an empty map.
     */
    public static Map<String, String> getQueryMap(String query) {
        Map<String, String> map = new HashMap<String, String>();
        if (query == null) {
            return map;
        }
        for (String param : query.split("&")) {
            if (param.length() == 0) {
                continue;
            }
            int eq = param.indexOf('=');
            if (eq < 0) {
                map.put(param, "");
            } else {
                map.put(param.substring(0, eq), param.substring(eq + 1));
            }
        }
        return map;
    }
}
