// Stand-in for the Intertrust Wasabi DRM SDK runtime com.intertrust.wasabi.Runtime. There is no
// DRM runtime or licence service here: initialisation and properties work, but no licence is ever
// held, so checkLicense always refuses.
package com.intertrust.wasabi;

import java.util.HashMap;
import java.util.Map;

public class Runtime {
    /** Error code of a refused licence check. */
    public static final int ERROR_NO_LICENSE = -100002;

    public enum Property {
        ROOTED_OK, PROXY_DASH_CONTENT_LENGTH
    }

    private static final Map<Property, Object> properties = new HashMap<Property, Object>();
    private static String dataDir;

    public static synchronized void initialize(String dir) throws ErrorCodeException {
        dataDir = dir;
    }

    public static synchronized void shutdown() throws ErrorCodeException {
        dataDir = null;
    }

    public static synchronized void setProperty(Property property, Object value) throws ErrorCodeException {
        properties.put(property, value);
    }

    public static synchronized Object getProperty(Property property) throws ErrorCodeException {
        return properties.get(property);
    }

    public static void checkLicense(String contentId) throws ErrorCodeException {
        throw new ErrorCodeException(ERROR_NO_LICENSE, "no licence for " + contentId);
    }
}
