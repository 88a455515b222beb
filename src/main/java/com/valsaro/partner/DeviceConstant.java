/*
 * Builds and stores a per-install device identifier (the GID) and a network-type code. generateGID
 * first refreshes the static webtype through init, then reuses a GID saved in the "config"
 * preferences if there is one. Otherwise it joins IMEI, IMSI, a MAC address and the Android ID,
 * hashes them with MD5, adds fixed codes and a four-flag marker in front, and saves the result.
 * The MAC lookup falls back from preferences to the Wi-Fi manager, then the eth0 sysfs file, then
 * the eth0 interface, and finally a random value, and it saves whichever value it picks. getGID
 * returns null until generateGID has run.
 */
package com.valsaro.partner;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.UUID;

public class DeviceConstant {
    private static final String TAG = "DeviceConstant";

    private static DeviceConstant sInstance;

    /**
     * Creation happens under the class lock, so concurrent first calls share one instance. The
     * constructor does nothing, so mGID stays null until generateGID is called.
     */
    public static DeviceConstant getInstance() {
        synchronized (DeviceConstant.class) {
            if (sInstance == null) {
                sInstance = new DeviceConstant();
            }
        }
        return sInstance;
    }

    /**
     * generateGID calls this before its saved-GID check, so webtype is refreshed on every
     * generateGID call, including the early return.
     */
    private void init(Context context) {
        generateNetworkType(context);
    }

    private static final String UNKNOWN_HW_SERIALNO = "unknown";

    private DeviceConstant() {
    }

    private static final String CONFIG = "config";

    public static final String PREF_KEY_NEW_GID = "new_tv_gid";

    private static final String PREF_KEY_NEW_UID = "uid_v3";

    private static final String PREF_KEY_WIFI_MAC = "wifi_mac";

    private static final String PREF_KEY_MAC = "mac";

    /**
     * The uid accessors use the same "config" store as the GID and MAC keys, under the "uid_v3"
     * key.
     */
    private static String getUid(Context context) {
        return PrefUtil.getString(context, CONFIG, PREF_KEY_NEW_UID, "");
    }

    private static void setUid(Context context, String uid) {
        PrefUtil.putString(context, CONFIG, PREF_KEY_NEW_UID, uid);
    }

    private static final String APPID = "1074";

    private static final String OSTYPE = "02";

    private static final String MODELTYPE = "ffff";


    /**
     * Values stored in mGidGenType: 0 when the hash came from a random UUID, 1 when it came from
     * device data, and 2 when the GID was loaded from preferences.
     */
    public static final int GID_GEN_TYPE_RANDOM = 0;
    public static final int GID_GEN_TYPE_DEVICE = 1;
    public static final int GID_GEN_TYPE_LOCAL_SAVED = 2;

    public static String GUID;
    /**
     * Static and overwritten by generateNetworkType, so every instance reports the most recent
     * value through getNetworkType.
     */
    public static String webtype;

    private int mGidGenType;
    private String mGID;

    /**
     * The 15-character check runs before spaces are removed. For example, "12345 678901234" passes
     * and becomes 14 characters.
     */
    private static String checkImeiParam(String imei) {
        String param = "";
        if (!TextUtils.isEmpty(imei) && imei.length() >= 15) {
            param = imei.trim().replaceAll(" ", "");
        }
        return param;
    }

    /**
     * Only the colon form "00:00:00" is rejected as a prefix. An accepted value such as
     * "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff".
     */
    private static String checkMacParamIsValid(String mac) {
        String param = "";
        if (!TextUtils.isEmpty(mac) && !mac.startsWith("00:00:00")) {
            param = mac.trim().replaceAll(":", "");
        }
        return param;
    }

    /**
     * generateGID uses this variant, so any MAC returned by getDeviceMacAddress, including a
     * random one, goes into the hash input.
     */
    private static String checkMacParam(String mac) {
        String param = "";
        if (!TextUtils.isEmpty(mac)) {
            param = mac.trim().replaceAll(":", "");
        }
        return param;
    }

    /**
     * Null or empty input becomes "", so generateGID can concatenate the results and test their
     * length without null checks.
     */
    private static String checkDeviceParam(String param) {
        String retParam = "";
        if (!TextUtils.isEmpty(param)) {
            retParam = param.trim().replaceAll(" ", "");
        }
        return retParam;
    }

    /**
     * Reads ro.serialno through reflection, with "unknown" as the default. It then puts the last
     * hyphen-separated part of Build.MODEL (spaces removed) in front, cut so the total is at most
     * 20 characters. For example, model "AB-Box X1" gives "BoxX1", and a 16-character serial makes
     * 21 > 20, so the prefix is cut to "BoxX". If the serial alone is longer than 20 characters,
     * substring throws, the catch swallows it, and the raw serial is returned. A reflection
     * failure returns null.
     */
    private static String getHWSerialNumber(Context context) {
        String serialno = null;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            serialno = (String)get.invoke(c, "ro.serialno", UNKNOWN_HW_SERIALNO);
            if (!UNKNOWN_HW_SERIALNO.equals(serialno)) {
                String model = Build.MODEL.replaceAll(" ", "");
                String[] mArray = model.split("-");
                int maxlen = 20;
                String m = mArray[mArray.length - 1];
                int mLength = m.length();
                int serialnoLen = serialno.length();
                if (mLength + serialnoLen > maxlen) {
                    m = m.substring(0, maxlen - serialnoLen);
                    serialno = m + serialno;
                } else {
                    serialno = m + serialno;
                }
            }
        } catch (Exception e) {
        }
        if (UNKNOWN_HW_SERIALNO.equals(serialno)) {
            return null;
        } else {
            return serialno;
        }
    }

    /**
     * The order is the saved "mac" preference, then Wi-Fi, then eth0, then a random value. The
     * "mac" key is written only through setMac. The result is saved under wifi_mac, so later Wi-Fi
     * lookups return it from cache even if it was random. The result is never empty, because the
     * last fallback always yields 17 characters.
     */
    public static String getDeviceMacAddress(Context context) {
        String macAddress = getMac(context);
        if (!TextUtils.isEmpty(macAddress)) {
            return macAddress;
        }

        macAddress = getWifiMacAddress(context);
        if (!isValidateMac(macAddress)) {
            macAddress = getEthernetMacaddr();
        }
        if (!isValidateMac(macAddress))
            macAddress = genRandomMac();
        setWifiMac(context, macAddress);
        return macAddress;
    }

    /**
     * Returns the cached wifi_mac value first. It returns "" when there is no Wi-Fi service, and
     * it may return null when no address is reported.
     */
    public static String getWifiMacAddress(Context context) {
        String macAddress = getWifiMac(context.getApplicationContext());
        if (!TextUtils.isEmpty(macAddress)) {
            return macAddress;
        }
        WifiManager wifiMgr = (WifiManager)context.getApplicationContext().getSystemService(
                Context.WIFI_SERVICE);
        if (wifiMgr == null) {
            return "";
        }

        macAddress = null;
        try {
            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
            macAddress = wifiInfo.getMacAddress();
            if (macAddress == null) {
                if (!wifiMgr.isWifiEnabled()) {
                    // Briefly turn Wi-Fi on so the adapter reports its MAC address
                    wifiMgr.setWifiEnabled(true);
                    // Polls up to five times, 500 ms apart, so this call can block the thread for
                    // about 2.5 seconds.
                    for (int i = 0; i < 5; i++) {
                        WifiInfo widInfo = wifiMgr.getConnectionInfo();
                        macAddress = widInfo.getMacAddress();
                        if (macAddress == null) {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            break;
                        }
                    }

                    // Wi-Fi is switched back off only on this path, where it was off before, so a
                    // user's enabled Wi-Fi is left alone.
                    wifiMgr.setWifiEnabled(false);
                }
            }
            // Only non-empty results are cached, so a failed lookup is tried again on the next
            // call.
            if (!TextUtils.isEmpty(macAddress)) {
                setWifiMac(context.getApplicationContext(), macAddress);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return macAddress;
    }

    /**
     * Returns the first line of the eth0 address file, trimmed. It returns null when there is no
     * output or an IOException occurs. The child process is always destroyed in finally.
     */
    public static String getWiredMac() {
        String macSerial = null;
        String str = "";
        Process pp = null;
        try {
            pp = Runtime.getRuntime().exec("cat /sys/class/net/eth0/address ");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            for (; null != str;) {
                str = input.readLine();
                if (str != null) {
                    macSerial = str.trim();// 去空格
                    break;
                }
            }
            input.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (pp != null) {
                pp.destroy();
            }
        }
        return macSerial;
    }

    public static String getWifiMac(Context context) {
        return PrefUtil.getString(context, CONFIG, PREF_KEY_WIFI_MAC, "");
    }

    public static void setWifiMac(Context context, String mac) {
        PrefUtil.putString(context, CONFIG, PREF_KEY_WIFI_MAC, mac);
    }

    public static String getMac(Context context) {
        return PrefUtil.getString(context, CONFIG, PREF_KEY_MAC, "");
    }

    public static void setMac(Context context, String mac) {
        PrefUtil.putString(context, CONFIG, PREF_KEY_MAC, mac);
    }

    public void generateGID(Context context) {
        Context appContext = context.getApplicationContext();
        init(context);

        String gid = getGid(appContext);
        if (!TextUtils.isEmpty(gid)) {
            mGID = gid;
            this.setGidGenType(GID_GEN_TYPE_LOCAL_SAVED);
            return;
        }

        // Flags 0 to 2 mark whether IMEI, IMSI and MAC were non-empty. Flag 3 is '1' only when the
        // hash comes from a random UUID. The Android ID gets no flag.
        char[] exLog = {'0', '0', '0', '0'};
        String imei = checkDeviceParam(SystemUtils.getDeviceId(appContext));
        if (imei.length() > 0)
            exLog[0] = '1';
        String imsi = checkDeviceParam(SystemUtils.getSubscriberId(appContext));
        if (imsi.length() > 0)
            exLog[1] = '1';
        String macAddress = checkMacParam(getDeviceMacAddress(context));
        if (macAddress.length() > 0)
            exLog[2] = '1';
        String andoridID = checkAndroidId(getAndroidId(appContext));
        // For example, IMEI "860000000000001", no IMSI, and MAC "aabbccddeeff" give flags "1010".
        // The string that gets hashed is the three values plus the Android ID, joined without
        // separators.
        String v4Info = imei + imsi + macAddress + andoridID;
        String gidV4 = "";
        int type = 0;
        if (!TextUtils.isEmpty(v4Info)) {
            type = 1;
            exLog[3] = '0';
            // The GID is the 10-character prefix "02" + "ffff" + "1074", then the four flag
            // characters, then the digest. For example: "02ffff10741010" followed by the MD5 text.
            gidV4 = OSTYPE + MODELTYPE + APPID + String.valueOf(exLog) + MD5Utils.getMD5Lower(v4Info);
        } else {
            exLog[3] = '1';
            String tmpInfo = UUID.randomUUID().toString();
            gidV4 = OSTYPE + MODELTYPE + APPID + String.valueOf(exLog) + MD5Utils.getMD5Lower(tmpInfo);
        }
        mGID = gidV4;
        // Saving the GID means the next generateGID call takes the early-return path with type 2.
        setGid(appContext, mGID);
        this.setGidGenType(type);
    }

    /**
     * Rejects empty values and known placeholder addresses in both the bare and the colon form.
     * The contains checks match anywhere in the string, while the last two need an exact
     * case-insensitive match.
     */
    private static boolean isValidateMac(String macAddress) {
        return !TextUtils.isEmpty(macAddress)
                && !macAddress.contains("000000000000")
                && !macAddress.contains("020000000000")
                && !macAddress.contains("00:00:00:00:00:00")
                && !macAddress.contains("02:00:00:00:00:00")
                && !macAddress.contains("001020304050")
                && !macAddress.contains("00:10:20:30:40:50")
                && !macAddress.equalsIgnoreCase("00301BBA02DB")
                && !macAddress.equalsIgnoreCase("00:30:1B:BA:02:DB");
    }

    /**
     * The counter i allows two hex digits and then inserts a colon and resets. So positions 2, 5,
     * 8, 11 and 14 are ':', giving the form "xx:xx:xx:xx:xx:xx" in lowercase.
     */
    private static String genRandomMac() {
        char[] mac = new char[17];
        char[] m = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        int i = 0;
        int j = 0;
        for (j = 0; j < mac.length; j++) {
            if (i != 2) {
                int l = (int)(Math.random() * 16);
                mac[j] = m[l];
                i++;
            } else {
                mac[j] = ':';
                i = 0;
            }
        }

        return String.valueOf(mac);
    }

    /**
     * Exceptions are logged and "" is returned. A null from the settings provider is passed on,
     * and checkAndroidId turns it into "".
     */
    public static String getAndroidId(Context context) {
        String androidID = "";
        try {
            androidID = Settings.Secure.getString(context.getContentResolver(), "android_id");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return androidID;
    }

    private static String checkAndroidId(String param) {
        String androidId = "";
        if (!TextUtils.isEmpty(param)) {
            androidId = param;
        }
        return androidId;
    }

    public static String getGid(Context context) {
        return PrefUtil.getString(context, CONFIG, PREF_KEY_NEW_GID, "");
    }

    public static void setGid(Context context, String gid) {
        PrefUtil.putString(context, CONFIG, PREF_KEY_NEW_GID, gid);
    }

    private static String getEthernetMacaddr() {
        String macAddress = getEthernetMacAddressFromFile();
        if (TextUtils.isEmpty(macAddress)) {
            macAddress = getEthernetMacAddressByName();
        }
        return macAddress;
    }

    /**
     * Lowercases the file contents and keeps the first 17 characters, which drops the trailing
     * newline of a colon-form MAC. Content shorter than 17 characters makes substring throw, and
     * the catch returns null.
     */
    private static String getEthernetMacAddressFromFile() {
        try {
            String macSrc = loadFileAsString("/sys/class/net/eth0/address").toLowerCase();
            macSrc = macSrc.substring(0, 17);
            return macSrc;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Each byte becomes two lowercase hex digits followed by ':', and the last colon is cut off. A
     * missing eth0 or a missing hardware address gives null. An empty address array makes
     * substring throw, which is caught and also gives null.
     */
    private static String getEthernetMacAddressByName() {
        try {
            NetworkInterface neti = NetworkInterface.getByName("eth0");
            if (neti == null) {
                return null;
            }
            byte[] hardWareAddress = neti.getHardwareAddress();
            if (hardWareAddress == null) {
                return null;
            }
            StringBuilder macString = new StringBuilder();
            for (byte b : hardWareAddress) {
                macString.append(String.format("%02x", b));
                macString.append(":");
            }
            return macString.substring(0, macString.length() - 1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the whole file in 1024-character chunks until read returns -1.
     */
    private static String loadFileAsString(String fileName) throws IOException {
        StringBuffer fileData = new StringBuffer(1000);
        BufferedReader reader = new BufferedReader(new FileReader(fileName));
        char[] buf = new char[1024];
        int numRead = 0;
        while ((numRead = reader.read(buf)) != -1) {
            String readData = String.valueOf(buf, 0, numRead);
            fileData.append(readData);
        }
        reader.close();
        return fileData.toString();
    }

    public void setGidGenType(int genType) {
        mGidGenType = genType;
    }

    public String getGID() {
        return mGID;
    }

    /**
     * Returns the shared static value. It is null until generateGID has run on some instance.
     */
    public String getNetworkType() {
        return webtype;
    }

    private void generateNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        webtype = "4"; // Default when there is no active network
        if (activeNetInfo != null) {
            int webtypeNum = activeNetInfo.getType();
            // Wi-Fi maps to "1", Ethernet to "3", and any other active type, such as mobile, to
            // "0".
            switch (webtypeNum) {
                case ConnectivityManager.TYPE_WIFI: // wifi
                    webtype = "1";
                    break;
                case ConnectivityManager.TYPE_ETHERNET: // eth
                    webtype = "3";
                    break;
                default:
                    webtype = "0"; // mobile and others

            }
        }

    }

}
