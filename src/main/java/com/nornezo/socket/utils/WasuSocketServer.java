/*
 * TCP server whose clients send JSON wrapped between "wasuStart:" and "wasuEnd". startServerAsync
 * runs the accept loop on its own thread and hands each client to a cached pool. A frame with
 * cmdCode 21001 registers that socket under its token, closing any older socket for the same
 * token, and gets an acknowledgement. Frames with any other cmdCode go to the received-message
 * callback when the app is in the foreground. Each acknowledgement refreshes lastHeartbeatTime,
 * and a handler check every 35 s reports connected or disconnected changes to the connect-state
 * callback. sendMessage frames text and writes it to a token's socket. The clients map is shared
 * across threads and locked on itself.
 */
package com.nornezo.socket.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.nornezo.module.log.WLog;
import com.nornezo.socket.aidl.ConnectStateCallBack;
import com.nornezo.socket.aidl.ReceivedMessageCallBack;
import com.nornezo.socket.common.WebConfig;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class WasuSocketServer {

	private final Context context;
	private final ExecutorService executor;
	private final WebConfig config;
	/**
	 * Both the accept loop and each client loop run only while this is true.
	 */
	private boolean running;
	/**
	 * stopServerAsync reads this to close the listening socket.
	 */
	private WeakReference<ServerSocket> serverSocket;
	private ReceivedMessageCallBack receivedMessageCallBack;
	private ConnectStateCallBack connectStateCallBack;
	private String token;
	private String deviceName;
	private String deviceIp;
	/**
	 * Maps a token to its socket. Pool threads, binder calls and stop all touch it, so every
	 * access locks the map.
	 */
	private HashMap<String, Socket> clients = new HashMap<String, Socket>();
	/**
	 * Set by each 21001 acknowledgement; the heartbeat check compares against it.
	 */
	private long lastHeartbeatTime;
	private boolean connected = false;
	/**
	 * Handler(Callback) binds to the constructing thread's Looper, so this check runs on that
	 * thread.
	 */
	private Handler heartbeatHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
			if (message.what == 100) {
				// Example: with the last acknowledgement at t = 0, a check at t = 35 s finds 35000
				// >= 35000 and marks the link down; an acknowledgement at t = 10 s instead gives
				// 25 s and it stays up.
				if (System.currentTimeMillis() - lastHeartbeatTime >= 35 * 1000) {
					if (connected) {
						connected = false;
						try {
							// A state change is reported only while the app is in the foreground,
							// and it is not sent again later.
							if (isAppForeground() && connectStateCallBack != null) {
								connectStateCallBack.onConnectState(connected);
							}
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				} else {
					if (!connected) {
						connected = true;
						try {
							if (isAppForeground() && connectStateCallBack != null) {
								connectStateCallBack.onConnectState(connected);
							}
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					} else {
						connected = true;
					}
				}
				// Removing before reposting leaves exactly one pending check, even when
				// sendAcceptResponse also posts one.
				heartbeatHandler.removeMessages(100);
				heartbeatHandler.sendEmptyMessageDelayed(100, 35 * 1000);
			}
			return false;
		}
	});

	public WasuSocketServer(Context context, WebConfig webConfig) {
		this.context = context;
		this.config = webConfig;
		// Starts one thread per concurrent client; no limit from config is applied.
		this.executor = Executors.newCachedThreadPool();
	}

	public void setReceivedMessageCallBack(ReceivedMessageCallBack receivedMessageCallBack) {
		this.receivedMessageCallBack = receivedMessageCallBack;
	}

	public void setConnectStateCallBack(ConnectStateCallBack connectStateCallBack) {
		this.connectStateCallBack = connectStateCallBack;
	}

	public void startServerAsync() {
		// Set before the thread starts so runServer enters its loop and stopServerAsync's guard
		// works.
		running = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				runServer();
			}
		}).start();
	}

	public void stopServerAsync() throws IOException {
		// A second call, or a call before start, does nothing.
		if (!running) {
			return;
		}
		running = false;
		heartbeatHandler.removeCallbacksAndMessages(null);
		synchronized (clients) {
			for (Socket client : clients.values()) {
				closeQuietly(client);
			}
		}
		ServerSocket server = serverSocket != null ? serverSocket.get() : null;
		if (server != null) {
			// Closing the socket makes a blocked accept throw SocketException, which ends
			// runServer.
			server.close();
		}
		serverSocket = null;
	}

	private void runServer() {
		try {
			// Wildcard address on the configured port.
			InetSocketAddress socketAddress = new InetSocketAddress(config.getPort());
			ServerSocket s = new ServerSocket();
			serverSocket = new WeakReference<>(s);
			// Set before bind so it also applies to sockets accepted from this server.
			s.setReceiveBufferSize(2048);
			s.bind(socketAddress);
			while (running) {
				final Socket client = s.accept();
				if (client == null || client.isClosed()) {
					continue;
				}
				executor.submit(new Runnable() {
					@Override
					public void run() {
						handleClient(client);
					}
				});
			}
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public boolean isHeart() {
		return connected;
	}

	private void handleClient(Socket client) {
		try {
			StringBuffer msg = null;
			String token = null;
			while (running && !client.isClosed() && !client.isInputShutdown()) {
				InputStream inIn = client.getInputStream();
				// Blocks until data arrives; -1 means the peer closed its side.
				int first = inIn.read();
				if (first == -1) {
					break;
				}
				// One chunk is the first byte plus whatever is already buffered, so a frame can
				// span chunks. Example: "wasuStart:{..." opens the buffer and a later
				// "...}wasuEnd" completes it.
				int len = inIn.available();
				byte[] buf = new byte[len + 1];
				buf[0] = (byte) first;
				inIn.read(buf, 1, len);
				String msgpre = new String(buf, "UTF-8");
				if (!TextUtils.isEmpty(msgpre)) {
					// A start marker discards any partial buffer; chunks that arrive before any
					// start marker are dropped because msg is still null.
					if (msgpre.startsWith("wasuStart:")) {
						msg = new StringBuffer();
					}
					if (msg != null) {
						msg.append(msgpre);
					}
					// Frames are parsed only when a chunk ends with the end marker.
					if (msgpre.endsWith("wasuEnd") && msg != null) {
						// Removing line breaks lets the "." in extractMessages match across the
						// whole frame.
						Pattern p = Pattern.compile("\r|\n");
						Matcher m = null;
						if (msg != null) {
							m = p.matcher(msg);
						}
						String after = null;
						if (m != null) {
							after = m.replaceAll("");
						}
						// Example: "wasuStart:{a}wasuEndwasuStart:{b}wasuEnd" yields "{a}" and
						// "{b}".
						List<String> list = extractMessages(after);
						for (int i = 0; i < list.size(); i++) {
							String msgStr = list.get(i);
							// Starts at the first "{", or at 0 when there is none because indexOf
							// returns -1.
							String jsonStr = msgStr.substring(Math.max(msgStr.indexOf("{"), 0));
							WLog.e("WasuSocketServer", "accept:" + jsonStr);
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(jsonStr);
							} catch (JSONException e) {
								e.printStackTrace();
								// A frame that is not valid JSON is skipped and the rest are still
								// processed.
								continue;
							}
							// This local token lasts for the whole connection, so later frames
							// without a token reuse the last one seen.
							if (jsonObject.has("token")) {
								token = jsonObject.getString("token");
							}
							if (jsonObject.has("deviceName")) {
								// Device details go into shared fields, so the most recent frame
								// from any client wins.
								deviceName = jsonObject.getString("deviceName");
							}
							if (jsonObject.has("deviceIp")) {
								deviceIp = jsonObject.getString("deviceIp");
							}
							if (jsonObject.has("cmdCode")) {
								if ("21001".equals(jsonObject.getString("cmdCode"))) {
									synchronized (clients) {
										// When a token registers again, the newer socket takes its
										// place and the older one is closed; the same socket
										// registering twice is not closed.
										if (!clients.containsKey(token)) {
											clients.put(token, client);
										} else {
											Socket old = clients.remove(token);
											clients.put(token, client);
											if (old != client) {
												closeQuietly(old);
											}
										}
									}
									if (isAppForeground()) {
										sendAcceptResponse(client);
									} else{
										sendNotForegroundResponse(client);
									}
								} else {
									// Any other command is passed on as the raw JSON text.
									if (isAppForeground() && receivedMessageCallBack != null) {
										receivedMessageCallBack.onReceivedDate(jsonStr);
									}
								}
							}
						}
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		} finally {
			synchronized (clients) {
				// Removing by value drops only entries still pointing at this socket, so a token
				// that has moved to a newer socket keeps it.
				clients.values().removeAll(Collections.singleton(client));
			}
			closeQuietly(client);
		}
	}

	private static void closeQuietly(Socket client) {
		try {
			client.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void sendAcceptResponse(Socket client) {
		StringBuilder buf = new StringBuilder().append("wasuStart:")
				.append("{\"code\":\"0\",\"cmdCode\":\"21001\",\"des\":\"接受成功\"}")
				.append("wasuEnd");
		try {
			client.getOutputStream().write(buf.toString().getBytes("utf-8"));
			client.getOutputStream().flush();
			// Every acknowledgement refreshes the heartbeat time. Only the first one after a
			// disconnect reports the state and starts the check loop.
			lastHeartbeatTime = System.currentTimeMillis();
			if (!connected) {
				connected = true;
				try {
					if (isAppForeground() && connectStateCallBack != null) {
						connectStateCallBack.onConnectState(true);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				// Starts the 35 s check cycle that handleMessage keeps reposting.
				heartbeatHandler.sendEmptyMessage(100);
			}
			WLog.e("WasuSocketServer", "保持心跳");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static List<String> extractMessages(String msg) {
		List<String> list = new ArrayList<String>();
		// The non-greedy group stops at the nearest end marker, giving one entry per frame.
		Pattern p = Pattern.compile("wasuStart:(.*?)wasuEnd");
		Matcher m = p.matcher(msg);
		while (m.find()) {
			list.add(m.group(1));
		}
		return list;
	}

	/**
	 * Still answers with code 0, but the heartbeat time and connected state are left as they are.
	 */
	private void sendNotForegroundResponse(Socket client) {
		StringBuilder buf = new StringBuilder().append("wasuStart:")
				.append("{\"code\":\"0\",\"cmdCode\":\"21001\",\"des\":\"应用不在前台\"}")
				.append("wasuEnd");
		try {
			client.getOutputStream().write(buf.toString().getBytes("utf-8"));
			client.getOutputStream().flush();
		} catch (Exception e) {
			e.printStackTrace();
			WLog.e("WasuSocketServer", e.getMessage());
		}
		WLog.e("WasuSocketServer", "应用不在前台");
	}

	public void sendMessage(String token, String message) {
		Socket client;
		synchronized (clients) {
			client = clients.get(token);
		}
		try {
			// An unknown token or a null message sends nothing.
			if (client != null) {
				Pattern p = Pattern.compile("\r|\n");
				Matcher m = null;
				if (message != null) {
					m = p.matcher(message);
				}
				String after = null;
				if (m != null) {
					after = m.replaceAll("");
				}
				if (after != null) {
					StringBuilder buf = new StringBuilder().append("wasuStart:");
					buf.append(after);
					buf.append("wasuEnd");
					client.getOutputStream().write(buf.toString().getBytes("UTF-8"));
					client.getOutputStream().flush();
					WLog.e("WasuSocketServer", "已经发送:" + buf);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			// On a write failure the mapping is removed only if it still points at the same
			// socket, so a newer registration stays; the socket itself is not closed here.
			synchronized (clients) {
				if (clients.get(token) == client) {
					clients.remove(token);
				}
			}
		}
	}


	private boolean isAppForeground() {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningProcess = null;
		if (am != null) {
			runningProcess = am.getRunningAppProcesses();
		}
		if (runningProcess != null) {
			for (ActivityManager.RunningAppProcessInfo process : runningProcess) {
				// With an empty packageName the first process returns false. Otherwise the result
				// is true only for a process named exactly packageName at foreground importance.
				if (!TextUtils.isEmpty(packageName)) {
					if (process.processName.equals(packageName) && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
						return true;
					}
				} else {
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * Set through SocketService.onBind; it stays null until a bind supplies it.
	 */
	private String packageName;

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
}
