// Stand-in for the Alibaba UT analytics SDK page helper (analytics service; not rebuilt).
package com.ut.mini;

import java.util.HashMap;
import java.util.Map;

public class UTPageHitHelper {
    private static final UTPageHitHelper INSTANCE = new UTPageHitHelper();
    private String currentPageName;
    private final Map<String, String> pageProperties = new HashMap<String, String>();

    public static UTPageHitHelper getInstance() {
        return INSTANCE;
    }

    public String getCurrentPageName() {
        return currentPageName;
    }

    public void updatePageProperties(Map<String, String> properties) {
        if (properties != null) {
            pageProperties.putAll(properties);
        }
    }
}
