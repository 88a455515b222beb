package com.nornezo.socket.udp;

import com.nornezo.module.log.WLog;
import com.nornezo.socket.WasuMultiScreenManager;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class UdpBroadcast extends Thread {
	private long intervalMillis;
	/**
	 * volatile so that setEnable and the isEnable checks from other threads see the loop's current
	 * state.
	 */
	private volatile boolean enabled = true;
	private DatagramSocket socket;
	private int port;
	/**
	 * True from a send until the following sleep ends; isSleep returns it.
	 */
	private boolean sending;

	public UdpBroadcast(long intervalMillis, int port) {
		this.intervalMillis = intervalMillis;
		this.port = port;
	}

	@Override
	public void run() {
		try {
			String dataString = buildMessage();
			byte[] data = dataString.getBytes("UTF-8");
			InetAddress address = InetAddress.getByName("224.0.0.1");
			DatagramPacket packet = new DatagramPacket(data, data.length, address, port);
			if (socket == null) {
				// Created unbound so that address reuse can be set first; the first send binds it
				// to an ephemeral local port.
				socket = new DatagramSocket(null);
				socket.setReuseAddress(true);
			}
			while (enabled) {
				socket.send(packet);
				sending = true;
				// An interrupt during this sleep throws InterruptedException and ends the loop.
				Thread.sleep(intervalMillis);
				WLog.e("UdpBroadcast", "广播: " + dataString);
				sending = false;
			}
		} catch (IOException | InterruptedException e) {
			// A cleared flag is what lets SocketService's check replace this thread.
			enabled = false;
			e.printStackTrace();
		} finally {
			if (socket != null) {
				socket.close();
				socket = null;
			}
		}
	}

	public void setEnable(boolean enable) {
		enabled = enable;
	}

	public boolean isEnable() {
		return enabled;
	}

	public boolean isSleep() {
		return sending;
	}

	private String buildMessage() {
		// The advertised port is the fixed text 2200; the port field sets only where the datagram
		// is sent.
		StringBuilder buf = new StringBuilder().append("{\"key\":\"wasuSocket\",")
				.append("\"deviceName\": \"")
				.append(WasuMultiScreenManager.getInstance().getName())
				.append("\",")
				.append("\"ip\":\"")
				.append(getLocalIp())
				.append("\",")
				.append("\"port\":\"2200\"")
				.append("}");
		return buf.toString();
	}

	private static String getLocalIp() {
		String localIp = null;
		try {
			// Scanning stops at the first interface that yields an address; if none qualifies,
			// null is returned and the text "null" appears in the message.
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); localIp == null && en.hasMoreElements(); ) {
				NetworkInterface inf = en.nextElement();
				for (Enumeration<InetAddress> ipAddr = inf.getInetAddresses(); ipAddr.hasMoreElements(); ) {
					InetAddress inetAddress = ipAddr.nextElement();
					if (!(inetAddress instanceof Inet6Address) && !"127.0.0.1".equals(inetAddress.getHostAddress())) {
						localIp = inetAddress.getHostAddress();
						break;
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return localIp;
	}

}
