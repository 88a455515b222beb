/*
 * Gets a playable URL from a remote AIDL service and passes the result back on a looper thread.
 * The caller sets the video path, token type, operator id, single-file flag and error listener,
 * then calls MakeUrl. MakeUrl stores the token, source type, params and callback, then either
 * calls the connected service at once or binds it. On connection, startMakeUrl pushes every stored
 * field to the service, requests the URL and registers an error stub. Both stubs run on binder
 * threads, so they repost results through postMessage to ClientHandler, which calls ICallback or
 * DrmErrorListener. shutDown releases the binding.
 */
package yunos.media.adodrm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.yunos.adodrm.aidl.IDrmCallback;
import com.yunos.adodrm.aidl.MediaSourceParams;
import com.yunos.adodrm.aidl.RemoteAdoDrm;

import yunos.media.AdoLog;
import yunos.media.AdoUtils;

/**
 * DRM管理器客户端类
 * 根据输入的视频源和封装类型、解密因子等信息，返回带token的播放URL
 *
 */

public class DrmManagerClient {

    private static final String TAG = DrmManagerClient.class.getSimpleName();
    /**
     * Message codes shared by postMessage and ClientHandler: 1 carries the URL result and 2
     * carries a DRM error.
     */
    private static final int GET_VIDEO_URL_COMPLETED = 1;
    private static final int DRM_ERROR = 2;
    private DrmErrorListener drmErrorListener;
    private int mediaSourceType;
    private String token;
    private String videoPath;
    private String operatorsId;
    private String tokenType;
    private boolean singleFile;
    private Context context;
    private ClientHandler eventHandler;
    private RemoteAdoDrm remoteAdoDrm;
    private ICallback callback;
    private MediaSourceParams mediaSourceParams;
    /**
     * True only when bindService reported success; shutDown uses it so the binding is released
     * once and the proxy is cleared with it.
     */
    private boolean bound;
    /**
     * A single connection object is kept so that unbindService receives the same instance that
     * bindService was given.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AdoLog.d(TAG, "onServiceConnected");
            // A null proxy stops here, so no request is sent and the ICallback is not called for
            // this connection.
            remoteAdoDrm = RemoteAdoDrm.Stub.asInterface(service);
            if (remoteAdoDrm == null) {
                AdoLog.e(TAG, "mRemoteAdoDrm == null");
                return;
            }
            // The fields are read at connection time, so setter calls made after MakeUrl but
            // before the connection are still included.
            startMakeUrl();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            AdoLog.e(TAG, "onServiceDisconnected");
        }
    };

    /**
     * 构造函数
     *
     * @param context Android上下文信息，保证能正确读取到Android系统信息
     */

    public DrmManagerClient(Context context) {
        String logLevel = AdoUtils.getStringSystemProperties("debug.adoplayer.log.level");
        // The log level comes from a system property and is applied before anything else is set
        // up.
        AdoUtils.setLogcatLevel(logLevel);
        this.context = context;
        // The handler is built here, so its looper is chosen from the thread that constructs the
        // client.
        initMessageHandler();
    }

    /**
     * 绑定远程服务
     */

    private void bindRemoteService() {
        Intent intent = new Intent();
        intent.setAction("com.yunos.adodrm.service.action");
        // Resolves the action to a service; when a match is found, setPackage limits the intent to
        // that package, otherwise the package is left unset.
        ResolveInfo info = DrmManagerClient.this.context.getPackageManager().resolveService(intent, 0);
        if (info != null && info.serviceInfo != null) {
            intent.setPackage(info.serviceInfo.packageName);
        }
        bound = DrmManagerClient.this.context.bindService(intent,
            DrmManagerClient.this.serviceConnection,
            Context.BIND_AUTO_CREATE);
    }

    /**
     * 向事件处理对象发送消息
     */

    private static void postMessage(Object object, int msg, int arg1, int arg2, Object obj) {
        // Static and typed as Object so the binder stubs can pass DrmManagerClient.this; a null
        // manager or handler silently drops the message.
        DrmManagerClient manager = (DrmManagerClient) object;
        // If the event handler is not set, do not send message and return
        if (manager == null || manager.eventHandler == null) {
            return;
        }
        // Packs the stub values into one Message; for example, onComplete("u", 0) becomes what=1,
        // arg1=0, obj="u".
        Message movieMessage = manager.eventHandler.obtainMessage(msg, arg1,
            arg2, obj);
        manager.eventHandler.sendMessage(movieMessage);
    }

    /**
     * 实现消息对列
     */

    private void initMessageHandler() {
        Looper looper;
        // Prefers the calling thread's looper and falls back to the main looper, so callbacks run
        // on that thread.
        if ((looper = Looper.myLooper()) != null) {
            eventHandler = new ClientHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            eventHandler = new ClientHandler(this, looper);
        } else {
            eventHandler = null;
        }
    }

    /**
     * 调用远程服务完成真正的解密功能，此处注意远程服务端的安全
     */

    private void startMakeUrl() {
        AdoLog.d(TAG, "startToMakeUrl");
        try {
            // All stored request fields are pushed to the service before MakeUrl, so the service
            // sees the current values.
            remoteAdoDrm.setVideoPath(videoPath);
            remoteAdoDrm.setToken(token);
            remoteAdoDrm.setOperatorsId(operatorsId);
            remoteAdoDrm.setTokenType(tokenType);
            remoteAdoDrm.setSingleFile(singleFile);
            remoteAdoDrm.setMediaSourceType(mediaSourceType);
            // The IDrmCallback stub is invoked by the service on a binder thread, so it only
            // forwards to postMessage.
            remoteAdoDrm.MakeUrl(token, mediaSourceType, mediaSourceParams,
                new IDrmCallback.Stub() {
                    public void onComplete(String url, int errorCode) throws RemoteException {
                        DrmManagerClient.postMessage(DrmManagerClient.this,
                            GET_VIDEO_URL_COMPLETED, errorCode, 0, url);
                    }
                });
        } catch (Exception e) {

        }
        // Registered in its own try block, so it runs even when the MakeUrl block above threw.
        try {
            remoteAdoDrm.setDrmErrorListener(new com.yunos.adodrm.aidl.DrmErrorListener.Stub() {
                public void onError(RemoteAdoDrm adoDrm, int arg1, int arg2, String arg3) throws RemoteException {
                    // arg1, arg2 and arg3 become errorId, message and returnObject in omDrmError.
                    DrmManagerClient.postMessage(DrmManagerClient.this, DRM_ERROR, arg1, arg2, arg3);
                }
            });
        } catch (Exception e) {

        }

    }

    /***
     * DRM错误类回调接口
     *
     */

    public interface DrmErrorListener {

        /***
         * 错误回调函数
         *
         * @param drmManagerClient 返回该实例对象，应用程序能够在可以处理该事件
         * @param errorId 返回错误码，该错误码为drm的错误码
         * @param message 返回附加的错误参数
         * @param returnObject 返回对象，如回调类获取的URL串等
         */

        void omDrmError(DrmManagerClient drmManagerClient, int errorId, int message,
                        Object returnObject);
    }

    /***
     * DRM 事件回调接口
     *
     */

    public interface ICallback {

        /***
         * 获取视频URL回调函数
         *
         * @param uri 视频URL串地址，如失败则为空
         * @param errorcode 错误码
         */

        void onComplete(String uri, int errorcode);
    }

    /***
     * DRM 事件处理对象
     *
     */

    private class ClientHandler extends Handler {

        /**
         * The instance passed as the first argument of omDrmError.
         */
        private DrmManagerClient client;

        public ClientHandler(DrmManagerClient client, Looper looper) {
            super(looper);
            this.client = client;
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                // callback must be non-null here, as it is used without a check. DRM_ERROR is
                // dropped when no drmErrorListener is set.
                case GET_VIDEO_URL_COMPLETED: {

                    // obj is the URL string and may be null; arg1 carries the service's error
                    // code.
                    String url = (String) message.obj;
                    int errorCode = message.arg1;
                    DrmManagerClient.this.callback.onComplete(url, errorCode);
                }
                break;
                case DRM_ERROR: {
                    if (DrmManagerClient.this.drmErrorListener != null) {
                        DrmManagerClient.this.drmErrorListener.omDrmError(client,
                            message.arg1, message.arg2, message.obj);
                    }
                }
                break;

                default:
                    // Unknown codes are logged and ignored.
                    Log.e(TAG, "Unknown message type " + message.what);
                    return;
            }
        }

    }

    /**
     * Stores the request and binds the service. The remote call happens when onServiceConnected
     * runs, or at once when the service is already connected.
     */
    public void MakeUrl(String token, int mediaSourceType, MediaSourceParams mediaSourceParams, ICallback mCallback) {
        this.mediaSourceType = mediaSourceType;
        this.token = token;
        this.mediaSourceParams = mediaSourceParams;
        this.callback = mCallback;
        // A connected proxy is reused directly; otherwise the request waits for
        // onServiceConnected.
        if (remoteAdoDrm != null) {
            startMakeUrl();
        } else {
            bindRemoteService();
        }
    }

    public void setDrmErrorListener(DrmErrorListener drmErrorListener) {
        this.drmErrorListener = drmErrorListener;
    }

    public void setMediaSourceType(int mediaSourceType) {
        this.mediaSourceType = mediaSourceType;
    }

    public void setOperatorsId(String operatorsId) {
        this.operatorsId = operatorsId;
    }

    public void setSingleFile(boolean singleFile) {
        this.singleFile = singleFile;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    /**
     * The path is sent to the service only when startMakeUrl next runs.
     */
    public void setVidePath(String videoPath) {
        this.videoPath = videoPath;
    }

    /**
     * Calls the remote shutDown only after the service has connected, because remoteAdoDrm is
     * null before that. The service binding is released in either case.
     */
    public void shutDown() throws RemoteException {
        try {
            if (remoteAdoDrm != null) {
                remoteAdoDrm.shutDown();
            }
        } finally {
            // Runs even if the remote shutDown threw, so the binding and proxy are always released
            // when bound.
            if (bound) {
                bound = false;
                remoteAdoDrm = null;
                context.unbindService(serviceConnection);
            }
        }
    }
}
