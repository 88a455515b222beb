package com.yunos.tvbuyview.util;

import android.app.ActivityManager;
import android.content.Context;

/** What the device can do: low-memory devices get fewer animations and smaller pictures. */
public class DeviceJudge {
    private static long totalMemory;
    private static int cpuCores;

    public static void initSystemInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            totalMemory = info.totalMem;
        }
        cpuCores = Runtime.getRuntime().availableProcessors();
    }

    public static boolean isLowDevice() {
        return totalMemory > 0 && totalMemory < 1024L * 1024 * 1024 || cpuCores > 0 && cpuCores < 2;
    }
}
