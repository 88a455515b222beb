/*
 * Keeps process-wide device settings in static fields with getters and setters, works out a device
 * id on first request, and reads token values from a content provider. getDeviceID picks its
 * source from the partner code: a system id found by reflection for "8", a fixed prefix plus the
 * MAC address for "7", and null otherwise. getDum, getDidtoken and getToken each query the
 * provider in Constant.devicetoken and return one column, with "" in place of null.
 */
package com.sellania.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.sellania.business.GoliveApp;
import com.sellania.pojo.SysInfo;

import java.lang.reflect.Method;

public class DeviceConfig {

    private static final String logTag = "DeviceConfig";

    /**
     * Starts empty so the first getDeviceID call computes it; because TextUtils.isEmpty also
     * treats null as empty, a null result is recomputed on every later call.
     */
    private static String deviceId = "";
    private static String clientType = "wasu-CN-OTT-SDK-wasu";
    private static boolean cibn = false;
    /**
     * Defaults to "9", which matches neither branch in getDeviceID, so the id stays null until
     * setPartner or setDeviceId supplies something.
     */
    private static String partner = "9";
    private static String deviceType = "1";

    public static String getDeviceID() {

        // Once deviceId is non-empty it is returned as is, even if the partner changes later, and
        // only setDeviceId replaces it; partner must not be null here, or equals throws a
        // NullPointerException.
        if (TextUtils.isEmpty(deviceId)) {
            if (partner.equals("8")) {
                deviceId = loadCloudUuid(GoliveApp.getAppContext());
            } else if (partner.equals("7")) {
                // Whatever SysInfo.getMacAddress returns is appended unchanged after the
                // four-letter prefix, so a null MAC gives the prefix followed by "null".
                deviceId = "LETV" + SysInfo.getMacAddress(GoliveApp.getAppContext());
            } else {
                deviceId = null;

            }
        }
        return deviceId;
    }

    public static void setDeviceId(String deviceId) {
        DeviceConfig.deviceId = deviceId;
    }

    // 通过反射读取系统的CloudUUID，取不到时返回null
    private static String loadCloudUuid(Context con) {
        String cloudUuid = null;
        try {
            // If the class or method is missing, or the result is not a String, the exception is
            // logged below and cloudUuid stays null.
            Class<?> cloudUuidClass = Class.forName("com.yunos.baseservice.clouduuid.CloudUUID");
            Method methodGetCloudUUID = cloudUuidClass.getMethod("getCloudUUID");
            // invoke(null) passes no receiver, so getCloudUUID must be static; otherwise invoke
            // throws and the catch below handles it.
            cloudUuid = (String) methodGetCloudUUID.invoke(null);
            // An empty string or the text "false", in any letter case, counts as no id.
            if (TextUtils.isEmpty(cloudUuid) || "false".equalsIgnoreCase(cloudUuid)) {
                cloudUuid = null;
            }
        } catch (Exception e) {
            Log.e(logTag, e.toString());
        }
        Log.i(logTag, "CloudUUID: " + cloudUuid);
        return cloudUuid;
    }


    public static String getClientType() {
        return clientType;
    }


    public static void setClientType(String clientType) {
        DeviceConfig.clientType = clientType;
    }

    public static boolean isCibn() {
        return cibn;
    }


    public static void setCibn(boolean cibn) {
        DeviceConfig.cibn = cibn;
    }


    public static String getPartner() {
        return partner;
    }


    public static void setPartner(String partner) {
        DeviceConfig.partner = partner;
    }

    public static String getDeviceType() {
        return deviceType;
    }

    public static void setDeviceType(String deviceType) {
        DeviceConfig.deviceType = deviceType;
    }

    /**
     * 获取用户的DUM
     */
    public static String getDum(Context context) {

        ContentResolver contentResolver = context.getContentResolver();

        String[] strProjection = new String[]{Constant.devicetoken.ACTIVE_FLAG, Constant.devicetoken.DEVICE_ID,
                Constant.devicetoken.DUM, Constant.devicetoken.DEVICE_MODEL, Constant.devicetoken.ACTIVE_KEY,
                Constant.devicetoken.DIDTOKEN, Constant.devicetoken.TOKEN, Constant.devicetoken.HUAN_ID,
                Constant.devicetoken.LICENSE_TYPE, Constant.devicetoken.LICENSE_DATA};

        String dum = "";

        // query returns null when no provider answers the URI, which leaves dum at ""; the loop
        // walks every row and keeps the value from the last, so with two rows the second row's DUM
        // wins.
        Cursor cursor = contentResolver.query(Constant.devicetoken.CONTENT_URI, strProjection, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    dum = cursor.getString(cursor.getColumnIndex(Constant.devicetoken.DUM));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        // getString gives null for a NULL column value, so this keeps the result non-null for
        // callers.
        if (dum == null)
            dum = "";

        return dum;
    }

    /**
     * 获取用户的didtoken
     */
    public static String getDidtoken(Context context) {

        ContentResolver contentResolver = context.getContentResolver();

        String[] strProjection = new String[]{Constant.devicetoken.ACTIVE_FLAG, Constant.devicetoken.DEVICE_ID,
                Constant.devicetoken.DUM, Constant.devicetoken.DEVICE_MODEL, Constant.devicetoken.ACTIVE_KEY,
                Constant.devicetoken.DIDTOKEN, Constant.devicetoken.TOKEN, Constant.devicetoken.HUAN_ID,
                Constant.devicetoken.LICENSE_TYPE, Constant.devicetoken.LICENSE_DATA};

        String didtoken = "";

        // Same query, last-row rule and empty-string fallback as getDum, reading the DIDTOKEN
        // column instead.
        Cursor cursor = contentResolver.query(Constant.devicetoken.CONTENT_URI, strProjection, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    didtoken = cursor.getString(cursor.getColumnIndex(Constant.devicetoken.DIDTOKEN));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        if (didtoken == null)
            didtoken = "";

        return didtoken;
    }

    /**
     * 获取用户的token
     */
    public static String getToken(Context context) {

        ContentResolver contentResolver = context.getContentResolver();

        String[] strProjection = new String[]{Constant.devicetoken.ACTIVE_FLAG, Constant.devicetoken.DEVICE_ID,
                Constant.devicetoken.DUM, Constant.devicetoken.DEVICE_MODEL, Constant.devicetoken.ACTIVE_KEY,
                Constant.devicetoken.DIDTOKEN, Constant.devicetoken.TOKEN, Constant.devicetoken.HUAN_ID,
                Constant.devicetoken.LICENSE_TYPE, Constant.devicetoken.LICENSE_DATA};

        String token = "";

        // Same pattern again, reading the TOKEN column.
        Cursor cursor = contentResolver.query(Constant.devicetoken.CONTENT_URI, strProjection, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    token = cursor.getString(cursor.getColumnIndex(Constant.devicetoken.TOKEN));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        if (token == null)
            token = "";

        return token;
    }

    /**
     * Ordinals follow declaration order with OTHER at 0; reordering changes ordinal() and any
     * value stored by it.
     */
    public enum CompanyType {
        OTHER, TCL, KONKA, CHANGHONG, DOMY, TOSHIBA, COOCAA, LETV, HAIER;
    }

}
