package com.nornezo.cs.utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Finds the other devices of the local network: discover sends a small datagram to every address
 * of the /24 network so that the kernel learns their MAC addresses, readArp reads them from
 * /proc/net/arp, FindNewDevice tells whether one was not there at the last look.
 */
public class SearchDeviceUtil {

    private static final List<Map<String, String>> devices = new ArrayList<>();
    private static final Set<String> knownMacs = new HashSet<>();

    public static void discover() {
        String localIp = getLocalIp();
        if (localIp == null) {
            return;
        }
        String prefix = localIp.substring(0, localIp.lastIndexOf('.') + 1);
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            byte[] data = new byte[1];
            for (int i = 1; i < 255; i++) {
                String ip = prefix + i;
                if (ip.equals(localIp)) {
                    continue;
                }
                socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(ip), 137));
            }
        } catch (Exception e) {
            // best effort
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }

    public static synchronized void readArp() {
        devices.clear();
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/net/arp"))) {
            String line = reader.readLine(); // header
            while ((line = reader.readLine()) != null) {
                String[] parts = line.trim().split("\\s+");
                if (parts.length < 4 || "00:00:00:00:00:00".equals(parts[3])) {
                    continue;
                }
                Map<String, String> device = new HashMap<>();
                device.put("ip", parts[0]);
                device.put("mac", parts[3]);
                devices.add(device);
            }
        } catch (Exception e) {
            // no arp table readable
        }
    }

    /**
     * Whether the last readArp found a MAC address not seen before; the found ones count as seen.
     */
    public static synchronized boolean FindNewDevice() {
        boolean found = false;
        for (Map<String, String> device : devices) {
            if (knownMacs.add(device.get("mac"))) {
                found = true;
            }
        }
        return found;
    }

    /**
     * The devices of the last readArp, each with "ip" and "mac".
     */
    public static synchronized List<Map<String, String>> getDevics() {
        return new ArrayList<>(devices);
    }

    private static String getLocalIp() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address && address.isSiteLocalAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no network
        }
        return null;
    }
}
