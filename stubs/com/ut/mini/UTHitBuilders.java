// Stand-in for the Alibaba UT analytics SDK event builders (analytics service; not rebuilt): builds the event map.
package com.ut.mini;

import java.util.HashMap;
import java.util.Map;

public class UTHitBuilders {
    public static class UTHitBuilder {
        protected final Map<String, String> map = new HashMap<String, String>();

        public UTHitBuilder setProperty(String key, String value) {
            map.put(key, value);
            return this;
        }

        public UTHitBuilder setProperties(Map<String, String> properties) {
            if (properties != null) {
                map.putAll(properties);
            }
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(map);
        }
    }

    public static class UTCustomHitBuilder extends UTHitBuilder {
        public UTCustomHitBuilder(String eventLabel) {
            map.put("_field_arg1", eventLabel);
            map.put("_field_event_id", "19999");
        }

        public UTCustomHitBuilder setEventPage(String page) {
            map.put("_field_page", page);
            return this;
        }

        public UTCustomHitBuilder setDurationOnEvent(long duration) {
            map.put("_field_arg3", String.valueOf(duration));
            return this;
        }
    }

    public static class UTControlHitBuilder extends UTHitBuilder {
        public UTControlHitBuilder(String controlName) {
            map.put("_field_arg1", controlName);
            map.put("_field_event_id", "2101");
        }

        public UTControlHitBuilder(String pageName, String controlName) {
            this(controlName);
            map.put("_field_page", pageName);
        }
    }
}
