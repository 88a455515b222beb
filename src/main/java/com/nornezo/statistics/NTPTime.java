package com.nornezo.statistics;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Asks a time server (SNTP, port 123) once and reports how far the local clock is off, in ms
 * (server time minus local time).
 */
public class NTPTime implements Runnable {
    private static final String NTP_HOST = "ntp.example";
    // seconds from 1900 (NTP epoch) to 1970
    private static final long OFFSET_1900_TO_1970 = 2208988800L;

    public interface OffsetListener {
        void onOffset(long offset);
    }

    private final OffsetListener listener;

    public NTPTime(OffsetListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(5000);
            byte[] buf = new byte[48];
            buf[0] = 0x1B; // version 3, client mode
            long t0 = System.currentTimeMillis();
            socket.send(new DatagramPacket(buf, buf.length, InetAddress.getByName(NTP_HOST), 123));
            DatagramPacket reply = new DatagramPacket(buf, buf.length);
            socket.receive(reply);
            long t3 = System.currentTimeMillis();
            long serverTime = readTime(buf, 40);
            long offset = serverTime - (t0 + t3) / 2;
            if (listener != null) {
                listener.onOffset(offset);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (socket != null) socket.close();
        }
    }

    private static long readTime(byte[] b, int off) {
        long seconds = 0, fraction = 0;
        for (int i = 0; i < 4; i++) {
            seconds = (seconds << 8) | (b[off + i] & 0xff);
            fraction = (fraction << 8) | (b[off + 4 + i] & 0xff);
        }
        return (seconds - OFFSET_1900_TO_1970) * 1000 + fraction * 1000 / 0x100000000L;
    }
}
