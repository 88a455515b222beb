// Stand-in for the Alibaba account SDK utilities (sign-in service; not rebuilt).
package com.ali.auth.third.core.util;

import com.ali.auth.third.core.model.InternalSession;

public class SystemUtils {
    public static String toInternalSessionJSON(InternalSession session) {
        if (session == null || session.user == null) {
            return "{}";
        }
        return "{\"sid\":\"" + session.sid + "\",\"user\":{\"userId\":\"" + session.user.userId + "\",\"nick\":\""
                + session.user.nick + "\"}}";
    }
}
