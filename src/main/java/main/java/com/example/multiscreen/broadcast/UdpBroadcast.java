package main.java.com.example.multiscreen.broadcast;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import main.java.com.example.multiscreen.WasuMultiScreenManager;

/**
 * 功能描述：Udp方式 发送ip、port和key消息
 */

public class UdpBroadcast extends Thread {
    /**
     * Pause in milliseconds between sends, passed straight to Thread.sleep.
     */
    private long interval;
    private int port;
    /**
     * Volatile so a setEnable call from another thread is seen by the send loop; run also clears
     * it when it fails.
     */
    private volatile boolean enable = true;
    private DatagramSocket socket;
    /**
     * True only while the thread sleeps between two sends; read through isSleep.
     */
    private boolean is_sleep;

    public UdpBroadcast(long interval, int port) {
        this.interval = interval;
        this.port = port;
    }

    @Override
    public void run() {

        try {
            String result = buildMessage();
            byte[] send = result.getBytes("UTF-8");

            InetAddress address = InetAddress.getByName("224.0.0.1");
            DatagramPacket pack = new DatagramPacket(send, send.length, address, port);
            if (socket == null){
                // The socket is created unbound so that SO_REUSEADDR can be set before any bind
                // happens.
                socket = new DatagramSocket(null);
                socket.setReuseAddress(true);
            }
            while (enable) {
                // One send per turn, then a wait of interval; with 5000 a packet goes out about
                // every five seconds, and the log line runs after the sleep.
                socket.send(pack);
                is_sleep = true;
                Thread.sleep(interval);
                Log.e("UdpBroadcast","广播: " + result);
                is_sleep = false;
            }

        } catch (IOException | InterruptedException e) {
            // Clearing enable marks the thread as finished; SocketService restarts the broadcaster
            // only when both isAlive and isEnable are false.
            enable = false;
            e.printStackTrace();

        } finally {
            // Runs on every exit, normal or failed, and resets the field so a later run would
            // build a new socket.
            if (socket != null) {
                socket.close();
                socket = null;
            }
        }

    }

    public void setEnable(boolean enable) {
        this.enable = enable;

    }

    public boolean isEnable() {
        return enable;
    }
    public boolean isSleep(){
        return is_sleep;
    }

    /**
     * The advertised port is fixed at 2200, apart from the port field used as the UDP destination;
     * if getLocalIp finds nothing, the ip value is the text null.
     */
    private String buildMessage() {
        return "{" +
                "\"key\":\"wasuSocket\"," +
                "\"deviceName\": \"" + WasuMultiScreenManager.getInstance().getName() + "\"," +
                "\"ip\":\"" + getLocalIp() + "\"," +
                "\"port\":\"" + 2200 + "\"" +
                "}";
    }
    private static String getLocalIp() {
        String hostIp= null;
        try {
            Enumeration
                    nis = NetworkInterface.getNetworkInterfaces();
            InetAddress ia = null;
            while (hostIp == null && nis.hasMoreElements()) {
                NetworkInterface ni = (NetworkInterface) nis.nextElement();
                Enumeration<InetAddress>
                        ias = ni.getInetAddresses();
                while (ias.hasMoreElements()) {
                    ia = ias.nextElement();
                    if (ia instanceof Inet6Address) {
                        continue;
                    }

                    String ip = ia.getHostAddress();
                    if (!"127.0.0.1".equals(ip)) {
                        hostIp = ia.getHostAddress();
                        break;
                    }
                }
            }

        } catch (SocketException e) {
            e.printStackTrace();
        }
        return hostIp;
    }
}
