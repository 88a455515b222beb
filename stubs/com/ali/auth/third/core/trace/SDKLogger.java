// Stand-in for the Alibaba account SDK logger (sign-in service; not rebuilt).
package com.ali.auth.third.core.trace;

import android.util.Log;

import com.ali.auth.third.core.message.Message;

public class SDKLogger {
    public static void log(String tag, Message message, Throwable t) {
        Log.e(tag, message.code + " " + message.message, t);
    }
}
