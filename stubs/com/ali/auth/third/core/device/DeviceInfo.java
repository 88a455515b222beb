// Stand-in for the Alibaba account SDK device info (sign-in service; not rebuilt).
package com.ali.auth.third.core.device;

public class DeviceInfo {
    public static String deviceId = "";
}
