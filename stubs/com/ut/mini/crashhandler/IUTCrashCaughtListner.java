// Stand-in for the Alibaba UT analytics SDK crash listener (analytics service; not rebuilt).
package com.ut.mini.crashhandler;

import java.util.Map;

public interface IUTCrashCaughtListner {
    Map<String, String> onCrashCaught(Thread thread, Throwable throwable);
}
