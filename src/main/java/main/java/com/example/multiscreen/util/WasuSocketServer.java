/*
 * TCP server that accepts clients on the configured port, reads framed text and keeps one socket
 * per client token. Each frame is the text wasuStart: followed by a JSON body and wasuEnd. The
 * accept thread hands each connection to a thread pool, where handleClient joins chunks into
 * frames. It registers the socket under its token on cmdCode 21001 and answers it, and it passes
 * other commands to the ReceivedMessageCallBack while the app named by packageName is in the
 * foreground. sendMessage writes a frame to the socket registered for a token. A heartbeat flag,
 * refreshed by accepted connect requests and cleared by a 35-second handler check, is reported
 * through ConnectStateCallBack and isHeart.
 */
package main.java.com.example.multiscreen.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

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

import main.java.com.example.multiscreen.aidl.ConnectStateCallBack;
import main.java.com.example.multiscreen.aidl.ReceivedMessageCallBack;
import main.java.com.example.multiscreen.model.WebConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class WasuSocketServer {
    private final Context context;
    private final WebConfig config;
    private final ExecutorService executor;
    /**
     * Set by startServerAsync and stopServerAsync and read by the accept and client threads
     * between their blocking calls.
     */
    private boolean running;
    private ReceivedMessageCallBack messageCallBack;
    private ConnectStateCallBack connectStateCallBack;
    /**
     * Held weakly; acceptLoop keeps a strong local reference for as long as it runs.
     */
    private WeakReference<ServerSocket> serverSocket;
    /**
     * Token to socket, guarded by synchronizing on the map itself at every access. One socket can
     * sit under several tokens if it sends connect requests with different tokens.
     */
    private HashMap<String, Socket> clientSockets = new HashMap<>();
    private String token;
    /**
     * deviceName and deviceIp are shared by all connections, so each holds the last value parsed
     * from any client.
     */
    private String deviceName;
    private String deviceIp;
    private boolean heartbeat = false;
    private String packageName;
    /**
     * Time of the last accepted connect response, compared against 35000 ms by the heartbeat
     * handler.
     */
    private long lastHeartTime;
    /**
     * Built without a Looper argument, so it uses the looper of the thread that constructs the
     * server, which is where its callbacks run. Each message 100 checks the time since
     * lastHeartTime and reposts itself 35 s later. For example, with an accept at t=0, the check
     * at t=35 s finds 35000 >= 35000 and clears the flag, unless another accept has moved
     * lastHeartTime. Callbacks fire only on a change of state and only while the app is
     * foreground.
     */
    private Handler heartbeatHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 100) {
                if (System.currentTimeMillis() - lastHeartTime >= 35000) {
                    if (heartbeat) {
                        heartbeat = false;
                        try {
                            if (isAppForeground() && connectStateCallBack != null) {
                                connectStateCallBack.onConnectState(false);
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (!heartbeat) {
                        heartbeat = true;
                        try {
                            if (isAppForeground() && connectStateCallBack != null) {
                                connectStateCallBack.onConnectState(true);
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    } else {
                        heartbeat = true;
                    }
                }
                // Removing first keeps a single pending check even if sendAcceptResponse has
                // posted another 100.
                heartbeatHandler.removeMessages(100);
                heartbeatHandler.sendEmptyMessageDelayed(100, 35000);
            }

            return false;
        }
    });


    public WasuSocketServer(Context context, WebConfig config) {
        this.context = context;
        this.config = config;
        // Cached pool: a thread is reused or created for each client being served.
        executor = Executors.newCachedThreadPool();
    }

    public void setReceivedMessageCallBack(ReceivedMessageCallBack messageCallBack) {
        this.messageCallBack = messageCallBack;
    }

    public void setConnectStateCallBack(ConnectStateCallBack connectStateCallBack) {
        this.connectStateCallBack = connectStateCallBack;
    }

    /**
     * running is set before the thread starts so acceptLoop's loop condition holds on entry; the
     * call returns at once.
     */
    public void startServerAsync() {
        running = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        }).start();
    }

    /**
     * Setting running to false alone would not unblock anything. Closing each client socket makes
     * its blocking read throw, and closing the server socket makes accept throw, so both loops
     * end. A second call, or a call without a start, returns at once.
     */
    public void stopServerAsync() throws IOException {
        if (!running) return;
        running = false;
        heartbeatHandler.removeCallbacksAndMessages(null);
        synchronized (clientSockets) {
            for (Socket s : clientSockets.values()) closeQuietly(s);
        }
        // The reference is null, or already cleared, if acceptLoop has not created its socket yet.
        ServerSocket server = serverSocket != null ? serverSocket.get() : null;
        if (server != null)
            server.close();
        serverSocket = null;
    }

    private void acceptLoop() {
        Socket clientSocket = null;
        try {
            // The wildcard address on the configured port, i.e. all local interfaces.
            InetSocketAddress localhost = new InetSocketAddress(config.getPort());
            ServerSocket server = new ServerSocket();
            serverSocket = new WeakReference<>(server);
            // Set before bind so it applies to the sockets that accept returns.
            server.setReceiveBufferSize(2048);
            server.bind(localhost);
            while (running) {
                // Blocks until a client connects; once stopServerAsync closes the server, accept
                // throws and the loop leaves through the catch.
                clientSocket = server.accept();
               if (clientSocket != null && !clientSocket.isClosed()){
                   final Socket client = clientSocket;
                   executor.submit(new Runnable() {
                       @Override
                       public void run() {
                           handleClient(client);
                       }
                   });
               }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public boolean isHeart(){
        return heartbeat;
    }

    /**
     * Serves one client until end of stream, an error or stop. Each pass blocks for one byte and
     * then reads whatever is already available, so one chunk may hold part of a frame or several
     * frames. A chunk that begins with wasuStart: opens a new buffer, and later chunks are
     * appended to it. Once a chunk ends with wasuEnd, the buffer is split into frames and each
     * frame's JSON is handled. The finally block unregisters and closes the socket.
     */
    private void handleClient(final Socket socket) {
        try {
            StringBuffer buffer = null;
            String token = null;
            while (running && !socket.isClosed() && !socket.isInputShutdown()) {
                InputStream inputStream = socket.getInputStream();
                int first = inputStream.read();
                if (first == -1) break;
                // available counts bytes readable without blocking; e.g. a first byte plus 40
                // available bytes gives a 41-byte array.
                int available = inputStream.available();
                byte[] result = new byte[available + 1];
                result[0] = (byte) first;
                inputStream.read(result, 1, available);

                final String textMsg = new String(result, "UTF-8");

                if (!TextUtils.isEmpty(textMsg)) {

                    if (textMsg.startsWith("wasuStart:")) {
                        buffer = new StringBuffer();//初始化当前字符容器
                    }
                    if (buffer != null)
                        buffer.append(textMsg);//拼接单个字符串
                    if (textMsg.endsWith("wasuEnd") && buffer != null) {

                        String message = null;
                        // Line breaks are removed because the frame regex in splitMessages does
                        // not match across them.
                        Pattern p = Pattern.compile("\r|\n");
                        Matcher m = null;
                        if (buffer != null) {
                            m = p.matcher(buffer);
                            message = m.replaceAll("");
                        }

                        List<String> messages = splitMessages(message);
                        for (int i = 0; i < messages.size(); i++) {

                            String str = messages.get(i);
                            // Drops everything before the first '{'; with no brace, indexOf gives
                            // -1, Math.max turns it into 0 and the whole string is kept; e.g.
                            // x{"a":1} becomes {"a":1}.
                            String jsonStr = str.substring(Math.max(str.indexOf("{"), 0));
                            Log.e("WasuSocketServer","accept:"+jsonStr);
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(jsonStr);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A frame that is not valid JSON is skipped without ending the
                                // connection.
                                continue;
                            }
                            // The token persists across frames on this connection, so a frame
                            // without one uses the last token seen; before any token it is null,
                            // and a connect request then registers under the null key.
                            if (jsonObject.has("token")) {
                                token = jsonObject.getString("token");
                            }
                            if (jsonObject.has("deviceName")) {
                                deviceName = jsonObject.getString("deviceName");
                            }
                            if (jsonObject.has("deviceIp")) {
                                deviceIp = jsonObject.getString("deviceIp");
                            }

                            if (jsonObject.has("cmdCode")) {
                                String cmdCode = jsonObject.getString("cmdCode");
                                switch (cmdCode) {
                                    case "21001"://连接
                                        // If another socket already holds the token, it is
                                        // replaced and closed; its own handler thread then fails
                                        // its read and runs its cleanup, which no longer finds it
                                        // in the map.
                                        synchronized (clientSockets) {
                                            if (!clientSockets.containsKey(token)) {
                                                clientSockets.put(token, socket);
                                            } else {
                                                Socket old = clientSockets.remove(token);
                                                clientSockets.put(token, socket);
                                                if (old != socket) closeQuietly(old);
                                            }
                                        }
                                        // The reply depends on whether the bound app is in the
                                        // foreground; only the accept reply refreshes the
                                        // heartbeat.
                                        if (isAppForeground()) {
                                            sendAcceptResponse(socket);
                                        } else {
                                            sendNotForegroundResponse(socket);
                                        }
                                        break;
                                    default:
                                        // Other commands are delivered only while the app is in
                                        // the foreground and a callback is set, otherwise they are
                                        // dropped; a RemoteException from the callback ends this
                                        // connection through the outer catch.
                                        if (isAppForeground() && messageCallBack != null) {
                                            messageCallBack.onReceivedDate(jsonStr);
                                        }

                                        break;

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
            synchronized (clientSockets) {
                // Removes by value, so every token that maps to this socket goes, including one
                // registered under several tokens.
                clientSockets.values().removeAll(Collections.singleton(socket));
            }
            closeQuietly(socket);
        }
    }

    /**
     * Logs and swallows the close failure so cleanup can go on.
     */
    private static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the fixed accept frame and stores the current time as lastHeartTime. When the flag
     * goes from false to true, it notifies the foreground callback and posts the first heartbeat
     * check. While the flag is already true, only the timestamp moves, which keeps the next check
     * from clearing it. If the write fails, neither heartbeat nor lastHeartTime changes.
     */
    private void sendAcceptResponse(final Socket socket) {
        String content = "";
        StringBuilder responseData = new StringBuilder();
        content = "{\"code\":\"0\",\"cmdCode\":\"21001\",\"des\":\"接受成功\"}";
        responseData.append("wasuStart:").append(content)
                .append("wasuEnd");
        try {
            socket.getOutputStream().write(responseData.toString().getBytes("utf-8"));
            socket.getOutputStream().flush();
            lastHeartTime = System.currentTimeMillis();
            if (!heartbeat) {
                heartbeat = true;
                try {
                    if (isAppForeground() && connectStateCallBack != null) {
                        connectStateCallBack.onConnectState(true);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                heartbeatHandler.sendEmptyMessage(100);
            }
            Log.e("WasuSocketServer","保持心跳");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The non-greedy match gives each frame's body in order; e.g.
     * wasuStart:{a}wasuEndwasuStart:{b}wasuEnd yields {a} and {b}, and text outside frames is
     * ignored.
     */
    private static List<String> splitMessages(String message) {
        List<String> strings = new ArrayList<String>();
        String regex = "wasuStart:(.*?)wasuEnd";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(message);
        while (matcher.find()) {
            strings.add(matcher.group(1));
        }
        return strings;
    }

    /**
     * Same frame shape as the accept reply but with a different description; it leaves the
     * heartbeat untouched, and any write failure is logged and ignored.
     */
    private void sendNotForegroundResponse(final Socket socket) {
        String content = "";
        StringBuilder responseData = new StringBuilder();
        content = "{\"code\":\"0\",\"cmdCode\":\"21001\",\"des\":\"应用不在前台\"}";
        responseData.append("wasuStart:").append(content)
                .append("wasuEnd");
        try {
            socket.getOutputStream().write(responseData.toString().getBytes("utf-8"));
            socket.getOutputStream().flush();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("WasuSocketServer",e.getMessage());
        }
        Log.e("WasuSocketServer","应用不在前台");
    }

    /**
     * Looks up the socket under the lock and writes outside it; an unknown token or a null msg
     * sends nothing. Line breaks are removed from msg so the receiver's framing can match, then
     * the body is wrapped in wasuStart: and wasuEnd. After a write error the entry is removed only
     * if the token still maps to the same socket, so a newer connection registered in the meantime
     * is kept.
     */
    public void sendMessage(final String token, final String msg) {
        Socket socket;
        synchronized (clientSockets) {
            socket = clientSockets.get(token);
        }
        try {
            if (socket != null) {
                Pattern p = Pattern.compile("\r|\n");
                Matcher m = null;
                if (msg != null) {
                    m = p.matcher(msg);
                }
                String content = null;
                if (m != null) {
                    content = m.replaceAll("");
                }
                StringBuilder builder;
                if (content != null) {
                    builder = new StringBuilder("wasuStart:");
                    builder.append(content);
                    builder.append("wasuEnd");

                    socket.getOutputStream().write(builder.toString().getBytes("UTF-8"));
                    socket.getOutputStream().flush();
                    Log.e("WasuSocketServer","已经发送:"+builder);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            synchronized (clientSockets) {
                if (clientSockets.get(token) == socket) {
                    clientSockets.remove(token);
                }
            }
        }
    }

    /**
     * Looks for a running process named exactly packageName with foreground importance; it returns
     * false when packageName is unset, when no process list is available or when no entry matches.
     */
    private boolean isAppForeground() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = null;
        if (am != null) {
            processes = am.getRunningAppProcesses();
        }
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
                if (!TextUtils.isEmpty(packageName)) {
                    if (processInfo.processName.equals(packageName) && processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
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
     * Set from SocketService.onBind; until then every foreground check is false, so no callback
     * runs and connect requests get the not-foreground reply.
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
