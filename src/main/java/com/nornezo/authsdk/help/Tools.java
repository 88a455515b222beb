/*
 * Static helpers that read device facts (MAC address, IP, CPU name and serial, free memory, app
 * version) plus small string utilities. getMacAddress is the main path: it tries the value from
 * AndroidNetUtils.getMacFromJNI, then parsed "ip link" output, then a scan of every network
 * interface, passing candidates through getValidMac, and only when all fail builds a
 * time-plus-random substitute ID. There are no fields, so each call reads the system afresh, and
 * most methods turn failures into a fallback return value instead of throwing.
 */
package com.nornezo.authsdk.help;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

import com.nornezo.util.ShellUtils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Random;

/*********************************************
 * 工具类
 *
 *********************************************/
public class Tools {

    /**
     * Right-pads str with '0' up to length, treating null as empty; a string already that long or
     * longer comes back unchanged. Example: zeroFill("12", 5) gives "12000" and zeroFill(null, 3)
     * gives "000".
     */
    public static String zeroFill(String str, int length) {
        StringBuffer sb = null;
        if (str == null) {
            sb = new StringBuffer();
        } else {
            sb = new StringBuffer(str);
        }

        int fillLength = length - sb.length();
        while (fillLength > 0) {
            sb.append("0");
            fillLength--;
        }

        return sb.toString();

    }

    /**
     * Removes colons, upper-cases and trims, then accepts the value only if it has more than two
     * characters other than '0' and more than two other than 'F'; null or empty input returns
     * null.
     */
    public static String getValidMac(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return null;
        }

        String tempMac = mac.replaceAll(":", "").toUpperCase().trim();
        // zeroCount is the count of characters that are not '0', and ffCount the count that are
        // not 'F'. Example: "00:00:00:00:00:00" becomes "000000000000", leaving 0 such characters,
        // so it is rejected.
        int zeroCount = tempMac.replaceAll("0", "").length();
        int ffCount = tempMac.replaceAll("F", "").length();
        if (zeroCount > 2 && ffCount > 2) {
            return tempMac;
        }

        return null;
    }

    /**
     * Draws len letters uniformly from G to Z with a new Random on each call; len of zero or less
     * gives "".
     */
    public static String getRandomString(int len) {
        String base = "GHIJKLMNOPQRSTUVWXYZ";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int ii = 0; ii < len; ii++) {
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }

    public static String getMacAddress(Context context) {
        String mac = null;

        String tempmac = new AndroidNetUtils().getMacFromJNI();
        mac = getValidMac(tempmac);
        if (mac != null) {
            return mac;
        }

        tempmac = getLocalMacAddress(context);
        mac = getValidMac(tempmac);
        if (mac != null) {
            return mac;
        }

        // No getValidMac check here, because getOtherMacAddress only returns values that already
        // passed it.
        tempmac = getOtherMacAddress(context);
        if (tempmac != null) {
            return tempmac;
        }

        Log.e("wasu", "alert: we cannot get mac, so we use random string !!!!!!!!!");
        // Fallback ID: the current Unix time in seconds as upper-case hex, cut to eight digits,
        // plus four letters from G to Z, none of which are hex digits, giving 12 characters like a
        // colon-free MAC.
        long now = System.currentTimeMillis() / 1000;
        String tvid = Long.toHexString(now).substring(0, 8).toUpperCase();
        tvid += getRandomString(4);

        Log.d("wasu", "get radom tvid: " + tvid);
        return tvid;
    }

    /**
     * Runs "ip link" and, only when some interface shows <BROADCAST,MULTICAST,UP,LOWER_UP>,
     * returns the trimmed text between the first "link/ether" (10 characters, skipped by the +10)
     * and the next "brd". Any exception, such as no "brd" after that point, gives null.
     */
    @SuppressLint("DefaultLocale")
    public static String getLocalMacAddress(Context context) {
        try {
            final String result = ShellUtils.execCommand("ip link", false).successMsg;
            if (result.contains("<BROADCAST,MULTICAST,UP,LOWER_UP>")) {
                String mac = result.substring(result.indexOf("link/ether") + 10);
                return mac.substring(0, mac.indexOf("brd")).trim();
            }
        } catch (Exception e) {
            e.toString();
        }
        return null;

    }

    /**
     * Formats wlan0's hardware address as colon-separated upper-case hex. Formatter prints a
     * negative byte as unsigned, so bytes 0x1A, 0xAB give "1A:AB". Returns "" rather than null
     * when wlan0 or its address is missing, or on SocketException.
     */
    public static String getWifiMacAddress(Context context) {
        StringBuffer sb = new StringBuffer();

        try {

            NetworkInterface netWork = NetworkInterface.getByName("wlan0");

            if (netWork == null) {
                return "";
            }
            byte[] by = netWork.getHardwareAddress();
            if (by == null) {
                return "";
            }
            for (byte b : by) {
                sb.append(String.format("%02X:", b));

            }

            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);

            }

            return sb.toString();

        } catch (SocketException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Walks the interfaces in enumeration order, skips any without a hardware address, and formats
     * the rest as in getWifiMacAddress. It returns the first value getValidMac accepts, which has
     * no colons, or null when none qualifies or an exception occurs.
     */
    public static String getOtherMacAddress(Context contenx) {
        try {
            Enumeration<NetworkInterface> ls = NetworkInterface.getNetworkInterfaces();
            while (ls.hasMoreElements()) {
                NetworkInterface ni = ls.nextElement();
                byte[] by = ni.getHardwareAddress();
                if (by == null || by.length == 0) {
                    continue;

                }
                StringBuilder builder = new StringBuilder();
                for (byte b : by) {
                    builder.append(String.format("%02X:", b));

                }

                if (builder.length() > 0) {
                    builder.deleteCharAt(builder.length() - 1);

                }

                String mac = getValidMac(builder.toString());
                if (mac != null) {
                    return mac;

                }

            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;
    }

    /**
     * Returns MemoryInfo.availMem, the memory currently available in bytes, not the device total.
     */
    public static long getMemSize(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.availMem;
    }

    /**
     * Returns the versionName of this app's own package; any failure in the lookup gives "".
     */
    public static String getVersion(Context context) {
        PackageInfo pkginfo = null;
        try {
            pkginfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            return pkginfo.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns the first non-loopback address across all interfaces, which may be IPv4 or IPv6
     * depending on enumeration order; "n/a" when none is found or an exception occurs.
     */
    public static String getLocalIpAddress() {
        String ip = "n/a";
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
                        .hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ip;
    }


    public static String getCpuName() {

        FileReader fr = null;
        BufferedReader br = null;
        try {

            fr = new FileReader("/proc/cpuinfo");
            br = new BufferedReader(fr);
            String text = br.readLine();
            // Only the first line is read, and the limit of two parts keeps later colons in the
            // value. Example: "Processor\t: ARMv7 Processor rev 1" gives "ARMv7 Processor rev 1".
            String[] array = text.split(":\\s+", 2);
            for (int i = 0; i < array.length; i++) {
            }
            br.close();
            return array[1];
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }


    /**
     * Returns the trimmed text after the first colon of the first line containing "Serial". The
     * sixteen-zero default remains when no such line appears within 99 lines or before the output
     * ends, or when an exception occurs.
     */
    public static String getCPUSerial() {

        String cpuSerial = "0000000000000000";

        Process pp = null;
        LineNumberReader input = null;
        try {
            pp = Runtime.getRuntime().exec("cat /proc/cpuinfo");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            input = new LineNumberReader(ir);
            String str;
            for (int i = 1; i < 100; i++) {
                str = input.readLine();
                if (str == null) {
                    break;
                }
                if (str.indexOf("Serial") > -1) {
                    cpuSerial = str.substring(str.indexOf(":") + 1,
                            str.length()).trim();
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Closes the reader and destroys the child process on every path, including after an
            // exception.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (pp != null) {
                pp.destroy();
            }
        }
        return cpuSerial;

    }

    /**
     * Returns longVersionName unless it is null, in which case s; an empty string is kept.
     * Example: isNull(null, "1.0") gives "1.0".
     */
    public static String isNull(String longVersionName, String s) {
        if (longVersionName == null) return s;
        return longVersionName;
    }
}
