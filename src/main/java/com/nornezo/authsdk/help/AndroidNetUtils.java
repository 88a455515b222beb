package com.nornezo.authsdk.help;

import java.net.NetworkInterface;

/**
 * The wired (eth0) MAC address, as upper-case hex with colons; null when there is none.
 */
public class AndroidNetUtils {

    public String getMacFromJNI() {
        try {
            NetworkInterface eth = NetworkInterface.getByName("eth0");
            byte[] addr = eth == null ? null : eth.getHardwareAddress();
            if (addr == null) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : addr) {
                if (sb.length() > 0) sb.append(':');
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
