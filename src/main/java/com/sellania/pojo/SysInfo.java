package com.sellania.pojo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.sellania.business.GoliveApp;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

/**
 * Class to get the system information, includes version, MAC address, and so on.
 * 
 */
public class SysInfo {
    /**
     * TAG for log printer
     */
    private static final String TAG = SysInfo.class.getSimpleName();

    /**
     * Application context
     */
    private Context context = GoliveApp.getAppContext();

    /**
     * Locale info of operation system
     */
    private Locale locale;

    /**
     * Version code of app
     */
    private String versionCode;

    /**
     * Version name of app
     */
    private String versionName;

    /**
     * Device ID
     */
    private String deviceId;

    /**
     * Device model
     */
    private String deviceModel;

    /**
     * MAC Address
     */
    private String mac;

    /**
     * Constructor function to initialize system information
     */
    public SysInfo() {
        // Steps run in this order against the app context taken from GoliveApp when the field is
        // initialised, so that context must exist before any SysInfo is built.
        initLocale();
        loadPackageInfo();
        loadDeviceInfo();
        this.mac = getMacAddress(context);
    }

    /**
     * Get the language of system
     */
    public void initLocale() {
        Configuration config = context.getResources().getConfiguration();
        locale = config.locale;
    }

    /**
     * Get current package information
     */
    private void loadPackageInfo() {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            versionCode = String.valueOf(packageInfo.versionCode);
            versionName = packageInfo.versionName;
            if (TextUtils.isEmpty(versionCode)) {
                versionCode = "";
            }

        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Package name not found!");
            e.printStackTrace();
        }

    }

    /**
     * Get the MAC Address of current host
     * 
     * @param context
     * @return
     */
    public static String getMacAddress(Context context) {
        int len = 0;

        String macStr = "";
        StringBuffer fileData = new StringBuffer(1000);
        char[] buf = new char[1024];
        BufferedReader reader = null;

        Log.d(TAG, "首先获取有线网络mac");

        // Lookup order for the MAC is the eth0 sysfs file, then the efuse file, then the Wi-Fi
        // connection info.
        try {
            reader = new BufferedReader(new FileReader(
                    "/sys/class/net/eth0/address"));
        } catch(FileNotFoundException e) {
            e.printStackTrace();
            try {
                reader = new BufferedReader(new FileReader("/sys/class/efuse/mac"));
            } catch(FileNotFoundException e1) {
                e1.printStackTrace();
                reader = null;
            }
        }
        if (reader != null) {
            try {
                // Reads the whole file in 1024-char chunks; sysfs values usually end with a
                // newline, which the trim below removes.
                while ((len = reader.read(buf)) != -1) {
                    fileData.append(String.valueOf(buf, 0, len));
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // If a read fails partway, whatever was appended before the IOException is kept.
            macStr = fileData.toString();

            Log.d(TAG, "try get Ethernet MAC Address : " + macStr);
        }

        // Wi-Fi is asked only when neither file exists or the file gave no characters.
        if (TextUtils.isEmpty(macStr)) {

            WifiManager wifiManager = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);

            macStr = wifiManager.getConnectionInfo().getMacAddress();

            Log.d(TAG, "其次获取无线网络MAC Address : " + macStr);

        }

        if (!TextUtils.isEmpty(macStr)) {
            // Example: "00:1a:2b:3c:4d:5e\n" becomes "001A2B3C4D5E". Locale.US keeps the
            // upper-casing independent of the device language.
            macStr = macStr.trim().replaceAll(":", "").toUpperCase(Locale.US);

            return macStr;
        }
        // Returns "" or whatever Wi-Fi reported, which can be null.
        return macStr;
    }

    /**
     * Get the device ID and device model
     * 
     */
    private void loadDeviceInfo() {
        TelephonyManager mgr = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // TelephonyManager returns null here when no device ID is available, so deviceId can be
        // null.
        deviceId = mgr.getDeviceId();
        deviceModel = android.os.Build.MODEL;
    }

    /**
     * Getter Function for Local
     * 
     * @return
     */
    public Locale getLocale() {
        return locale;
    }

    /**
     * Getter function for version code
     * 
     * @return
     */
    public String getVersionCode() {
        return versionCode;
    }

    /**
     * Getter function for version name
     * 
     * @return
     */
    public String getVersionName() {
        return versionName;
    }

    /**
     * Getter function for device ID
     * 
     * @return
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Getter function for device model
     * 
     * @return
     */
    public String getDeviceModel() {
        return deviceModel;
    }

    /**
     * Getter function for MAC Address
     * 
     * @return
     */
    public String getMac() {
        return mac;
    }

}
