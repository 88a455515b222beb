package com.yunos.tvbuyview.util;

import android.app.ActivityManager;
import android.content.Context;

/** The device's memory and processor count, read when the overlay starts. */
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
}
