package com.zalriria.common.util;

import android.app.Application;
import android.os.Build;
import android.provider.Settings;

import com.yunos.baseservice.clouduuid.CloudUUID;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Device facts sent with the shopping requests. The application is looked up from the running process,
 * since the callers hand in no context.
 */
public class DeviceUtil {
    public static final String SDK_VERSION = "1.0.0";

    private static Application application() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getPackageName() {
        Application app = application();
        return app == null ? "" : app.getPackageName();
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getUUID() {
        return CloudUUID.getCloudUUID();
    }

    /** The signed-in user's id, as saved after a login; "" when nobody signed in. */
    public static String getUid() {
        Application app = application();
        return app == null ? "" : SharePreUtil.getString(app, "userid", "");
    }

    /** The set-top box id: the device's Android id. */
    public static String getStbID() {
        Application app = application();
        if (app == null) {
            return "";
        }
        String id = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** MAC address of the wired port, else of the wireless one; "" when neither can be read. */
    public static String getMac() {
        for (String dev : new String[]{"eth0", "wlan0"}) {
            try (BufferedReader reader = new BufferedReader(new FileReader("/sys/class/net/" + dev + "/address"))) {
                String mac = reader.readLine();
                if (mac != null && mac.trim().length() > 0) {
                    return mac.trim();
                }
            } catch (Exception ignored) {
            }
        }
        return "";
    }
}
