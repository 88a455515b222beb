package yunos.media;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.PowerManager;
import android.os.RemoteException;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.yunos.adoplayer.aidl.AdoPlayerFactory;
import com.yunos.adoplayer.aidl.InfoExtend;
import com.yunos.adoplayer.aidl.InputParameterParcel;
import com.yunos.adoplayer.aidl.MediaTrackInfo;
import com.yunos.adoplayer.aidl.OutputParameterParcel;
import com.yunos.adoplayer.aidl.RemoteAdoPlayer;
import com.yunos.adoplayer.aidl.SubtitleData;
import com.yunos.adoplayer.aidl.TimedText;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Client-side proxy for a player that lives in a bound service. Settings made before the service
 * connects are stored and replayed in startPlayFlow(). Loss of the service is learned through
 * linkToDeath, the low-memory/crash broadcast and onServiceDisconnected, and is reported as
 * MEDIA_ERROR_SERVER_DIED.
 */
public class AdoPlayer implements IBinder.DeathRecipient {

    private Surface surface;
    private SurfaceHolder surfaceHolder;
    private EventHandler eventHandler;
    private AdoPlayerFactory playerFactory;
    private RemoteAdoPlayer remotePlayer;
    /**
     * Last value passed to seekTo(); it is reapplied after start() in the synchronous path.
     */
    private int seekPosition;
    private Context context;
    private boolean prepareAsyncRequested;

    /**
     * Set by binderDied() only if no low-memory broadcast came first; never cleared.
     */
    private boolean binderDied;
    /**
     * Set by LowMemoryReceiver only if binderDied() did not run first; never cleared.
     */
    private boolean lowMemoryTriggered;

    /************************************* listener proxy ****************************************/
    private OnAdoBundleInfoListener adoBundleInfoListener;
    private OnCompletionListener completionListener;
    private OnPreparedListener preparedListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    private OnInfoExtendListener infoExtendListener;
    private OnSeekCompleteListener seekCompleteListener;
    private OnVideoSizeChangedListener videoSizeChangedListener;
    private OnBufferingUpdateListener bufferingUpdateListener;
    private OnSubtitleDataListener subtitleDataListener;
    private OnTimedTextListener timedTextListener;

    // info extend
    private int dtsPresentionCount;

    private boolean listenersCleared;
    private PowerManager.WakeLock wakeLock = null;
    private boolean screenOnWhilePlaying;
    private boolean keepScreenOnEnabled = true;

    /**
     * Once true, startPlayFlow() sends the descriptor instead of the path.
     */
    private boolean useFileDescriptor;
    private ParcelFileDescriptor fileDescriptor;
    private long fileDescriptorOffset;
    private long dataLength;

    private LowMemoryReceiver lowMemoryReceiver;

    private String dataSourcePath;
    private String[] dataSourceValues;
    private String[] dataSourceKeys;
    private String nextDataSourcePath;
    private String[] nextDataSourceValues;
    private String[] nextDataSourceKeys;
    /**
     * Only the last setParameter(int, Parcel) call is kept.
     */
    private int parameterEvent;
    private InputParameterParcel inputParameters;
    private String appPackageName;
    private String videoId;
    private String videoName;
    private int audioStreamType;

    @SuppressLint("UseSparseArrays")
    private Map<Integer, Bundle> bundleParameters = new HashMap<Integer, Bundle>();
    /**
     * Listener registrations queued while unbound and replayed in startPlayFlow().
     */
    private List<BindServiceCompletedCallback> pendingCallbacks = new ArrayList<BindServiceCompletedCallback>();

    private static final String LOG_TAG = "AdoPlayer-API";
    private static final String KEY_VIDEO_ID = "video-id";
    private static final String KEY_VIDEO_NAME = "video-name";
    private static final String DTS_INFO_FILE = "/sys/class/amaudio/debug";
    private static final int SET_APP_PACKAGENAME = 65545;
    /**
     * Answered locally in getBundleParameter() from the DTS poll rather than by the service.
     */
    private static final int GET_DTS_PRESENTION = 65544;
    /**
     * Compared with the service's integer version code to pick the supported-event set.
     */
    private static final int ADOPLAYER_166 = 2100106600;

    private static final int MEDIA_NOP = 0; // interface test message
    private static final int MEDIA_PREPARED = 1;
    private static final int MEDIA_PLAYBACK_COMPLETE = 2;
    private static final int MEDIA_BUFFERING_UPDATE = 3;
    private static final int MEDIA_SEEK_COMPLETE = 4;
    private static final int MEDIA_SET_VIDEO_SIZE = 5;
    private static final int MEDIA_TIMED_TEXT = 99;
    private static final int MEDIA_ERROR = 100;
    private static final int MEDIA_INFO = 200;
    private static final int MEDIA_SUBTITLE_DATA = 201;
    private static final int MEDIA_INFO_EXTEND = 300;
    /**
     * Shared by the remote bundle-info listener and the local DTS poll.
     */
    private static final int MEDIA_DTS_HD_INFO = 400;
    /**
     * Internal message for the DTS file poll, posted only by the event handler itself.
     */
    private static final int MEDIA_DTS_STREAM_TYPE = 404;

    /**
     * Unspecified media player error.
     *
     * @see AdoPlayer.OnErrorListener
     */
    public static final int MEDIA_ERROR_UNKNOWN = 1;

    public static final int MEDIA_ERROR_TIMED_OUT = -110;

    /**
     * Equal to the internal MEDIA_ERROR code (100), so a bind failure reaches the app with this
     * value.
     */
    public static final int MEDIA_ERROR_SERVER_DIED = 100;

    public static final int MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = 200;

    /**
     * File or network related operation errors.
     */
    public static final int MEDIA_ERROR_IO = -1004;

    /**
     * Bitstream is not conforming to the related coding standard or file spec.
     */
    public static final int MEDIA_ERROR_MALFORMED = -1007;

    /**
     * Bitstream is conforming to the related coding standard or file spec, but
     * the media framework does not support the feature.
     */
    public static final int MEDIA_ERROR_UNSUPPORTED = -1010;

    /**
     * Badly interleaved file.
     *
     * @see AdoPlayer.OnInfoListener
     */
    public static final int MEDIA_INFO_BAD_INTERLEAVING = 800;

    /**
     * The media cannot be seeked.
     *
     * @see AdoPlayer.OnInfoListener
     */
    public static final int MEDIA_INFO_NOT_SEEKABLE = 801;

    /**
     * A new set of metadata is available.
     *
     * @see AdoPlayer.OnInfoListener
     */
    public static final int MEDIA_INFO_METADATA_UPDATE = 802;

    /**
     * The video is too complex for the decoder: it can't decode frames fast
     * enough. Possibly only the audio plays fine at this stage.
     *
     * @see AdoPlayer.OnInfoListener
     */
    public static final int MEDIA_INFO_VIDEO_TRACK_LAGGING = 700;

    /**
     * Playback is paused to buffer more data.
     *
     * @see AdoPlayer.OnInfoListener
     */
    public static final int MEDIA_INFO_BUFFERING_START = 701;

    /**
     * Buffering has ended.
     *
     * @see AdoPlayer.OnInfoListener
     */
    public static final int MEDIA_INFO_BUFFERING_END = 702;

    /**
     * Failed to handle timed text track properly.
     * 
     * @see AdoPlayer.OnInfoListener
     */
    public static final int MEDIA_INFO_TIMED_TEXT_ERROR = 900;

    /**
     * DTS audio stream type info.
     * 
     * @hide
     */
    public static final int MEDIA_INFO_DTS_HD_STREAM_TYPE = 2000;

    /** Unknown info. @see AdoPlayer.OnInfoListener */
    public static final int MEDIA_INFO_UNKNOWN = 1;

    /** The player just pushed the very first video frame for rendering. */
    public static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;

    /**
     * The player has started as the next player of another one.
     */
    public static final int MEDIA_INFO_STARTED_AS_NEXT = 2;

    /* @hide */
    public static final int KEY_PARAMETER_SOURCE_BITRATE = 1500;
    /* @hide */
    public static final int KEY_PARAMETER_NETSOURCE_URL = 1501;
    /* @hide */
    public static final int KEY_PARAMETER_NETWORK_TIMEOUT = 1505;

    public static final int KEY_PARAMETER_DISPLAY_ASPECT_RATIO = 1506;

    public static final int KEY_PARAMETER_NETSOURCE_URL_RESPHEADER = 1507;

    // bundle type parameter
    public static final int KEY_BUNDLE_PARAMETER_DRM_TOKEN = 2001;

    /**
     * The event handler binds to this thread's looper, so construct the player on the thread that
     * should receive callbacks.
     */
    public AdoPlayer(Context context) {
        AdoUtils.setLogcatLevel(AdoUtils.getStringSystemProperties("debug.adoplayer.log.level"));

        this.context = context;
        this.initEventHandler();
        String buildTime= "2015-6-9(Modify the method of unbindservice for setting context = null)-v2.3.5";
        AdoUtils.printSDKBulidTime(buildTime);
    }

    /**
     * Sends the bundles queued by setBundleParameter() while unbound. HashMap order is
     * unspecified, so bundles for different events may arrive in any order. A RemoteException is
     * ignored and the loop moves on.
     */
    private void applyBundleParameters() {
        for (Integer event : bundleParameters.keySet()) {
            Bundle parameter = bundleParameters.get(event);
            if (remotePlayer == null) {
                // Here , don't handle exception.These is a extreme condition
            } else {
                try {
                    remotePlayer.setBundleParameter(event, parameter);
                } catch (RemoteException e) {
                } catch (Exception e) {
                    AdoLog.e(LOG_TAG, "Set BundleParameter fail ...");
                }
            }
        }
    }

    /**
     * Stops playback after playback has been stopped or paused.
     */
    public void stop() {
        AdoLog.d(LOG_TAG, "Start stop() invoke:" + AdoUtils.getCurrentSystemTime());
        // Events and listeners are dropped before the remote stop, so nothing triggered by
        // stopping reaches the app, and no later event does either.
        this.releaseHandlerAndListeners();
        try {
            if (remotePlayer != null) {
                remotePlayer.stop();
            }
        } catch (RemoteException e) {
            handleServiceError(e);
        } catch (IllegalStateException e) {
            handleServiceError(e);
        }
        AdoLog.d(LOG_TAG, "End stop() invoke:" + AdoUtils.getCurrentSystemTime());
    }

    /**
     * Pauses playback. Call start() to resume.
     */
    public void pause() {
        AdoLog.d(LOG_TAG, "Start pause() invoke:" + AdoUtils.getCurrentSystemTime());
        try {
            if (remotePlayer != null) {
                remotePlayer.pause();
            }

        } catch (RemoteException e) {
            handleServiceError(e);
        } catch (IllegalStateException e) {
            handleServiceError(e);
        }

        AdoLog.d(LOG_TAG, "End pause() invoke:" + AdoUtils.getCurrentSystemTime());
    }

    /**
     * Sets the data source (FileDescriptor) to use. It is the caller's
     * responsibility to close the file descriptor. It is safe to do so as soon
     * as this call returns.
     *
     * @param descriptor
     *            the FileDescriptor for the file you want to play
     * @param offset
     *            the offset into the file where the data to be played starts,
     *            in bytes
     * @param length
     *            the length in bytes of the data to be played
     * @throws IOException
     *             if fd can not be read.
     */
    public void setDataSource(FileDescriptor descriptor, long offset, long length)
            throws IOException, IllegalArgumentException, IllegalStateException {
        setFileDescriptorSource(descriptor, offset, length);
    }

    /**
     * Prepares the player for playback, asynchronously.
     */
    public void prepareAsync() {
        AdoLog.d(LOG_TAG, "Start prepareAsync() invoke:" + AdoUtils.getCurrentSystemTime());

        // Must be set before binding: it gates start() and selects the asynchronous branch in
        // startPlayFlow().
        prepareAsyncRequested = true;

        try {
            this.bindAdoService(this.context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        AdoLog.d(LOG_TAG, "End prepareAsync() invoke:" + AdoUtils.getCurrentSystemTime());
    }

    /**
     * Registers the low-memory/crash receiver, picks the service action from a system property and
     * binds with BIND_AUTO_CREATE. The connection arrives later through serviceConnection.
     */
    private void bindAdoService(Context context) {
        AdoLog.d(LOG_TAG, "Start :bindAdoPalyerService:" + AdoUtils.getCurrentSystemTime());
        if (context != null) {
            IntentFilter intentFilter = new IntentFilter();
            this.lowMemoryReceiver = new LowMemoryReceiver();
            intentFilter.addAction("com.yunos.adoplayer.lowmemory");
            intentFilter.addAction("com.yunos.adoplayer.adocrash");
            context.registerReceiver(this.lowMemoryReceiver, intentFilter);
        }
        Intent serviceIntent = new Intent();

        // a system property selects the release or the debug service
        int value = AdoUtils.getIntSystemProperties("debug.adoplayer.debugservice");
        // 0 selects the release action and 1 the debug action. Any other value leaves the intent
        // without an action.
        if (value == 0) {
            serviceIntent.setAction("com.yunos.adoplayer.service.action");
            AdoLog.i(LOG_TAG, "Set Action:com.yunos.adoplayer.service.action");
        } else if (value == 1) {
            serviceIntent.setAction("com.yunos.adoplayer.service.debug");
            AdoLog.d(LOG_TAG, "Set Action:com.yunos.adoplayer.service.debug");
        }

        boolean result = false;
        try {
            result = context.bindService(serviceIntent, this.serviceConnection,
                    Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result) {
            AdoLog.d(LOG_TAG, "End :bindAdoPalyerService:" + AdoUtils.getCurrentSystemTime());
            return;
        }
        AdoLog.d(LOG_TAG, "Bind adoPlayer service fail#############");
        // A bind failure posts MEDIA_ERROR as the error code. Its value 100 equals
        // MEDIA_ERROR_SERVER_DIED, so the app sees what == 100 and the statistics report is
        // triggered.
        notifyError(MEDIA_ERROR, "Bind adoPlayer service fail."
                + "Please check that whether or not installed AdoPlayerService.apk");
    }

    /**
     * The descriptor is duplicated, so the caller may close its own fd as soon as this returns.
     * useFileDescriptor is never cleared, so once a descriptor is set it wins over any path set
     * later.
     */
    private void setFileDescriptorSource(FileDescriptor fd, long offset, long length)
            throws IOException, IllegalArgumentException, IllegalStateException {
        ParcelFileDescriptor pfd = ParcelFileDescriptor.dup(fd);
        AdoLog.d(LOG_TAG, "Fd to parcelFileDescriptor");
        this.useFileDescriptor = true;
        closeFileDescriptor();
        this.fileDescriptor = pfd;
        this.fileDescriptorOffset = offset;
        this.dataLength = length;
    }

    private void closeFileDescriptor() {
        if (this.fileDescriptor != null) {
            try {
                this.fileDescriptor.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            this.fileDescriptor = null;
        }
    }

    private void handleServiceError(Exception e) {
        AdoLog.e(
                LOG_TAG,
                "AdoPlayer service has died ,please handle error code ! "
                        + (e != null ? e.getMessage() : ""));
    }

    /**
     * Stores path and headers for startPlayFlow(). video-id and video-name are taken from the
     * headers only when both arrays have the same nonzero length. Earlier values are kept when the
     * new headers lack them.
     */
    private void storeDataSource(String path, String[] keys, String[] values) throws IOException,
            IllegalArgumentException, SecurityException, IllegalStateException {
        this.dataSourcePath = path;
        this.dataSourceValues = values;
        this.dataSourceKeys = keys;

        if (dataSourceKeys != null && dataSourceValues != null && dataSourceKeys.length != 0
                && dataSourceValues.length == dataSourceKeys.length) {
            for (int i = 0; i < dataSourceKeys.length; i++) {
                if (dataSourceKeys[i] != null && dataSourceKeys[i].equals(KEY_VIDEO_ID)) {
                    this.videoId = dataSourceValues[i];
                } else if (dataSourceKeys[i] != null && dataSourceKeys[i].equals(KEY_VIDEO_NAME)) {
                    this.videoName = dataSourceValues[i];
                }
            }
        }
    }

    private boolean setRemoteParameter(int event, InputParameterParcel parameterParcel) {
        boolean result = false;
        if (this.remotePlayer != null && parameterParcel != null) {
            try {
                result = this.remotePlayer.setParameter4Parcel(event, parameterParcel);
            } catch (RemoteException e) {
                AdoLog.e(LOG_TAG, "setRemoteParameter exception:" + e.getMessage());
            } catch (Exception e) {
                AdoLog.e(LOG_TAG, "Set RemoteParameter fail...");
                return false;
            }
        }
        return result;
    }

    private static void postEvent(Object proxyObj, int what, int arg1, int arg2, Object obj) {
        AdoPlayer adoplayer = (AdoPlayer) proxyObj;
        if (adoplayer == null) {
            return;
        }
        // MEDIA_INFO_STARTED_AS_NEXT starts playback right here, on the calling binder thread,
        // before the info event is queued. start() still does nothing unless prepareAsync() was
        // called.
        if (what == MEDIA_INFO && arg1 == MEDIA_INFO_STARTED_AS_NEXT) {
            adoplayer.start();
        }
        // eventHandler is null after stop(), reset() or release(). From then on every event,
        // errors included, is dropped.
        if (adoplayer.eventHandler != null) {
            Message m = adoplayer.eventHandler.obtainMessage(what, arg1, arg2, obj);
            adoplayer.eventHandler.sendMessage(m);
        }
    }

    // Intentionally does nothing.
    public void setNextAdoPlayer(RemoteAdoPlayer nextPlayer) {
    }

    /**
     * Sets the next media to play. It is passed to the service as the next
     * data source, a local file by its path.
     *
     * @param nextPath
     *            homologous to {@link #setDataSource(String)};
     * @param key
     *            homologous to {@link #setDataSource(String, Map)};
     * @param valu
     *            homologous to {@link #setDataSource(String, Map)};
     */
    private void setNextDataSourceInternal(String nextPath, String[] key, String[] valu)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        // Both branches send the path, as setDataSourceInternal does: a local file that exists is
        // handed to the service by its path, not as a descriptor, and the current source stays.
        Uri uri = Uri.parse(nextPath);
        if ("file".equals(uri.getScheme())) {
            nextPath = uri.getPath();
        }
        final File file = new File(nextPath);
        if (file.exists()) {
            sendNextDataSource(nextPath, key, valu);
        } else {
            sendNextDataSource(nextPath, key, valu);
        }
    }

    /**
     * The next source is forwarded only if bound. startPlayFlow() does not send it, so a call
     * before the service connects never reaches the service.
     */
    private void sendNextDataSource(String path, String[] keys, String[] values)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        this.nextDataSourcePath = path;
        this.nextDataSourceValues = values;
        this.nextDataSourceKeys = keys;
        try {
            if (remotePlayer != null) {
                remotePlayer.setNextDataSource(path, keys, values);
            }
        } catch (RemoteException e) {
            handleServiceError(e);
        } catch (IllegalStateException e) {
            handleServiceError(e);
        }
    }

    private void setDataSourceInternal(String path, String[] keys, String[] values)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        // A null path only logs. Nothing is thrown and any earlier source stays.
        if (path == null) {
            AdoLog.e(LOG_TAG, "Path is null,please input right video path!");
            return;
        }
        Uri uri = Uri.parse(path);
        if ("file".equals(uri.getScheme())) {
            path = uri.getPath();
        }
        File file = new File(path);
        if (path != null && path.endsWith(".m3u8")) {
            AdoLog.i(LOG_TAG, "path ends with .m3u8");
        }
        // Both branches store the path. Local files are handed to the service by path, not as a
        // descriptor.
        if (file.exists() && !path.endsWith(".m3u8")) {
            storeDataSource(path, keys, values);
            AdoLog.d(LOG_TAG, "Local file do'nt change to Fd ,pass to Service!");
        } else {
            storeDataSource(path, keys, values);
        }
    }

    /**
     * Sets the data source as a content Uri.
     *
     * @param context
     *            the Context to use when resolving the Uri
     * @param uri
     *            the Content URI of the data you want to play
     */
    public void setDataSource(Context context, Uri uri) throws IOException,
            IllegalArgumentException, SecurityException, IllegalStateException {
        setDataSource(context, uri, null);
    }

    /**
     * Sets the data source (FileDescriptor) to use. It is the caller's
     * responsibility to close the file descriptor. It is safe to do so as soon
     * as this call returns.
     *
     * @param fd
     *            the FileDescriptor for the file you want to play
     * @throws IOException
     *             if fd can not be read.
     */
    public void setDataSource(FileDescriptor fd) throws IOException, IllegalArgumentException,
            IllegalStateException {
        // intentionally less than LONG_MAX
        this.setDataSource(fd, 0, 0x7ffffffffffffffL);
    }

    /**
     * Sets the data source (file-path or http/rtsp URL) to use.
     *
     * @param path
     *            the path of the file, or the http/rtsp URL of the stream you
     *            want to play
     */
    public void setDataSource(String path) throws IOException, IllegalArgumentException,
            SecurityException, IllegalStateException {
        setDataSourceInternal(path, null, null);
    }

    /**
     * Sets the data source (file-path or http/rtsp URL) to use.
     *
     * @param path
     *            the path of the file, or the http/rtsp URL of the stream you
     *            want to play
     * @param headers
     *            the headers associated with the http request for the stream
     *            you want to play
     */
    public void setDataSource(String path, Map<String, String> headers) throws IOException,
            IllegalArgumentException, SecurityException, IllegalStateException {
        String[] keys = null;
        String[] values = null;

        if (headers != null) {
            // keys[i] and values[i] come from the same entry, in the map's iteration order.
            keys = new String[headers.size()];
            values = new String[headers.size()];

            int i = 0;
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                keys[i] = entry.getKey();
                values[i] = entry.getValue();
                ++i;
            }
        }
        setDataSourceInternal(path, keys, values);
    }

    private final void notifyError(int error, String message) {

        if (null != message)
            AdoLog.e(LOG_TAG, message);
        // With no error listener the error is only logged. With one, the error is queued like a
        // remote error, so it also goes through the statistics report and the completion fallback
        // in handleMessage.
        if (this.errorListener != null) {
            postEvent(this, MEDIA_ERROR, error, 0, null);
        }
    }

    /**
     * Sets the SurfaceHolder to use for displaying the video portion of the
     * media. A null surface holder will effectively remove a surface holder
     * from the media player.
     *
     * @param sh
     *            the SurfaceHolder to use for video display
     */
    public void setDisplay(SurfaceHolder sh) {
        this.surfaceHolder = sh;

        this.setSurface(surfaceHolder != null ? this.surfaceHolder.getSurface() : null);
        this.updateKeepScreenOn();
    }

    /**
     * Sets the Surface to be used as the sink for the video portion of the
     * media. A null surface will effectively remove any surface or surface
     * holder from the media player.
     *
     * @param surface
     *            The surface to be used for the video portion of the media.
     */
    public void setSurface(Surface surface) {
        // The surface is sent to the service only in startPlayFlow() and must be valid at that
        // moment. A surface set after the service connects is not passed on.
        this.surface = surface;
        if (screenOnWhilePlaying && this.surface != null) {
            Log.w(LOG_TAG, "setScreenOnWhilePlaying(true) is ineffective for Surface");
        }
        this.surfaceHolder = null;
        this.updateKeepScreenOn();
    }

    /**
     * Control whether we should use the attached SurfaceHolder to keep the
     * screen on while video playback is occurring.
     *
     * @param screenOn
     *            Supply true to keep the screen on, false to allow it to turn
     *            off.
     */
    public void setScreenOnWhilePlaying(boolean screenOn) {
        if (this.screenOnWhilePlaying != screenOn) {
            if (screenOn && this.surfaceHolder == null) {
                Log.w(LOG_TAG,
                        "setScreenOnWhilePlaying(true) is ineffective without a SurfaceHolder");
            }
            this.screenOnWhilePlaying = screenOn;
            this.updateKeepScreenOn();
        }
    }

    private void updateKeepScreenOn() {
        if (this.surfaceHolder != null) {
            this.surfaceHolder.setKeepScreenOn(this.screenOnWhilePlaying
                    && this.keepScreenOnEnabled);
        }
    }

    /**
     * Set the audio stream type for this AdoPlayer. See
     * {@link android.media.AudioManager} for a list of stream types. Must call
     * this method before prepareAsync() in order for the target stream type to
     * become effective thereafter.
     *
     * @param streamtype
     *            the audio stream type
     * @see android.media.AudioManager
     */
    public void setAudioStreamType(int streamtype) {
        // Applied only in startPlayFlow(). A call after the service connects does not reach the
        // current remote player.
        this.audioStreamType = streamtype;
    }

    // --------------------------------------------------------------------
    // All interface of aidl defined///////////////////////////////////////
    // --------------------------------------------------------------------

    /*************************************************************/
    private boolean registerBufferingUpdateListener() {
        // Register methods are called only when remotePlayer is non-null, either from a setter
        // that checked it or from the replay in startPlayFlow(). The stub forwards into postEvent,
        // so the listener runs on the event handler's looper, not the binder thread.
        if (this.bufferingUpdateListener != null) {
            try {
                this.remotePlayer.setOnBufferingUpdateListener(
                        new com.yunos.adoplayer.aidl.OnBufferingUpdateListener.Stub() {

                    @Override
                    public void onBufferingUpdate(RemoteAdoPlayer adoPlayer, int percent)
                            throws RemoteException {
                        postEvent(AdoPlayer.this, MEDIA_BUFFERING_UPDATE, percent, 0, null);
                    }
                });
            } catch (RemoteException e) {
                handleServiceError(e);
            } catch (IllegalStateException e) {
                handleServiceError(e);
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    private boolean registerTimedTextListener() {
        if (this.timedTextListener != null) {
            AdoLog.i(LOG_TAG, "setOnTimedTextListener");
            try {
                this.remotePlayer.setOnTimedTextListener(
                        new com.yunos.adoplayer.aidl.OnTimedTextListener.Stub() {
                    @Override
                    public void onTimedText(RemoteAdoPlayer adoPlayer, TimedText text)
                            throws RemoteException {
                        postEvent(AdoPlayer.this, MEDIA_TIMED_TEXT, 0, 0, text);
                    }
                });
                return true;
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            } catch (IllegalStateException e) {
                handleServiceError(e);
                return false;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    private boolean registerSubtitleDataListener() {
        if (this.subtitleDataListener != null) {
            AdoLog.i(LOG_TAG, "setOnSubtitleDataListener");
            try {
                this.remotePlayer.setOnSubtitleDataListener(
                        new com.yunos.adoplayer.aidl.OnSubtitleDataListener.Stub() {
                    @Override
                    public void onSubtitleData(RemoteAdoPlayer adoPlayer, SubtitleData subtitleData)
                            throws RemoteException {
                        postEvent(AdoPlayer.this, MEDIA_SUBTITLE_DATA, 0, 0, subtitleData);
                    }
                });
                return true;
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            } catch (IllegalStateException e) {
                handleServiceError(e);
                return false;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    private boolean registerInfoExtendListener() {
        if (this.infoExtendListener != null) {
            try {
                this.remotePlayer.setOnInfoExtendListener(
                        new com.yunos.adoplayer.aidl.OnInfoExtendListener.Stub() {

                    @Override
                    public boolean onInfoExtend(RemoteAdoPlayer adoplayer, int what, int extra,
                            InfoExtend info) throws RemoteException {
                        postEvent(AdoPlayer.this, MEDIA_INFO_EXTEND, what, extra, info);
                        return true;
                    }
                });
                return true;
            } catch (RemoteException e) {
                handleServiceError(e);
            } catch (IllegalStateException e) {
                handleServiceError(e);
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    private boolean registerInfoListener() {
        if (this.infoListener != null) {
            try {
                this.remotePlayer.setOnInfoListener(new com.yunos.adoplayer.aidl.OnInfoListener.Stub() {

                    @Override
                    public boolean onInfo(RemoteAdoPlayer adoplayer, int what, int extra)
                            throws RemoteException {
                        postEvent(AdoPlayer.this, MEDIA_INFO, what, extra, null);
                        return true;
                    }
                });
                return true;
            } catch (RemoteException e) {
                handleServiceError(e);
            } catch (IllegalStateException e) {
                handleServiceError(e);
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    private boolean registerErrorListener() {
        if (this.errorListener != null) {
            try {
                this.remotePlayer.setOnErrorListener(new com.yunos.adoplayer.aidl.OnErrorListener.Stub() {

                    @Override
                    public boolean onError(RemoteAdoPlayer adoplayer, int what, int extra)
                            throws RemoteException {
                        postEvent(AdoPlayer.this, MEDIA_ERROR, what, extra, null);
                        return true;
                    }
                });
                return true;
            } catch (RemoteException e) {
                handleServiceError(e);
            } catch (IllegalStateException e) {
                handleServiceError(e);
            } catch (Exception e) {
                AdoLog.e(LOG_TAG, "Set onErrorListener fail...");
                notifyError(MEDIA_ERROR_UNKNOWN, null);
                return false;
            }
        }
        return false;
    }

    private boolean registerAdoBundleInfoListener() {
        if (this.adoBundleInfoListener != null) {
            AdoLog.i(LOG_TAG, "setOnAdoBundleInfoListener");
            try {
                this.remotePlayer.setOnAdoBundleInfoListener(
                        new com.yunos.adoplayer.aidl.OnAdoBundleInfoListener.Stub() {

                    @Override
                    public boolean onAdoBundleInfo(RemoteAdoPlayer adoplayer, int what, int extra,
                            Bundle bundle) throws RemoteException {
                        postEvent(AdoPlayer.this, MEDIA_DTS_HD_INFO, what, extra, bundle);

                        return true;
                    }
                });
                return true;
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            } catch (IllegalStateException e) {
                handleServiceError(e);
                return false;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    private boolean registerSeekCompleteListener() {
        if (this.seekCompleteListener != null) {
            try {
                this.remotePlayer.setOnSeekCompleteListener(
                        new com.yunos.adoplayer.aidl.OnSeekCompleteListener.Stub() {

                    @Override
                    public void onSeekComplete(RemoteAdoPlayer adoplayer) throws RemoteException {
                        postEvent(AdoPlayer.this, MEDIA_SEEK_COMPLETE, 0, 0, null);
                    }
                });
                return true;
            } catch (RemoteException e) {
                handleServiceError(e);
            } catch (IllegalStateException e) {
                handleServiceError(e);
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    private boolean registerVideoSizeChangedListener() {
        if (this.videoSizeChangedListener != null) {
            try {
                this.remotePlayer.setOnVideoSizeChangedListener(
                        new com.yunos.adoplayer.aidl.OnVideoSizeChangedListener.Stub() {

                    @Override
                    public void onVideoSizeChanged(RemoteAdoPlayer adoplayer, int width, int height)
                            throws RemoteException {
                        postEvent(AdoPlayer.this, MEDIA_SET_VIDEO_SIZE, width, height, null);
                    }
                });
                return true;
            } catch (RemoteException e) {
                handleServiceError(e);
            } catch (IllegalStateException e) {
                handleServiceError(e);
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    private boolean registerCompletionListener() {
        if (this.completionListener != null) {
            try {
                this.remotePlayer.setOnCompletionListener(
                        new com.yunos.adoplayer.aidl.OnCompletionListener.Stub() {

                    @Override
                    public void onCompletion(RemoteAdoPlayer adoplayer) throws RemoteException {
                        postEvent(AdoPlayer.this, MEDIA_PLAYBACK_COMPLETE, 0, 0, null);
                    }
                });
                return true;
            } catch (RemoteException e) {
                handleServiceError(e);
            } catch (IllegalStateException e) {
                handleServiceError(e);
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    private boolean registerPreparedListener() {
        if (this.preparedListener != null) {
            try {
                this.remotePlayer.setOnPreparedListener(
                        new com.yunos.adoplayer.aidl.OnPreparedListener.Stub() {

                    @Override
                    public void onPrepared(RemoteAdoPlayer adoplayer) throws RemoteException {
                        postEvent(AdoPlayer.this, MEDIA_PREPARED, 0, 0, null);
                    }
                });
                return true;
            } catch (RemoteException e) {
                handleServiceError(e);
            } catch (IllegalStateException e) {
                handleServiceError(e);
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    private void initEventHandler() {
        Looper looper;
        // Events run on the looper of the constructing thread, or on the main looper if that
        // thread has none, and listeners are called there.
        if ((looper = Looper.myLooper()) != null) {
            this.eventHandler = new EventHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            this.eventHandler = new EventHandler(this, looper);
        } else {
            this.eventHandler = null;
        }
    }

    /**
     * Clears the whole queue, including a pending DTS poll, and then drops the handler. The
     * handler is created only in the constructor, so once this has run no further event reaches a
     * listener for the rest of this object's life.
     */
    private void releaseHandlerAndListeners() {
        if (this.eventHandler != null) {
            this.eventHandler.removeMessages(MEDIA_ERROR);
            this.eventHandler.removeMessages(MEDIA_TIMED_TEXT);
            this.eventHandler.removeMessages(MEDIA_SET_VIDEO_SIZE);
            this.eventHandler.removeMessages(MEDIA_SEEK_COMPLETE);
            this.eventHandler.removeMessages(MEDIA_BUFFERING_UPDATE);
            this.eventHandler.removeMessages(MEDIA_PLAYBACK_COMPLETE);
            this.eventHandler.removeMessages(MEDIA_INFO);
            this.eventHandler.removeMessages(MEDIA_INFO_EXTEND);
            this.eventHandler.removeMessages(MEDIA_SUBTITLE_DATA);
            this.eventHandler.removeMessages(MEDIA_DTS_HD_INFO);
            this.eventHandler.removeCallbacksAndMessages(null);
            AdoLog.d(LOG_TAG, "Remove message queue & all message !");
            this.eventHandler = null;
        }
        // The flag is set once and never reset, so listeners assigned after the first clear are
        // left alone by later calls.
        if (!this.listenersCleared) {

            this.preparedListener = null;
            this.bufferingUpdateListener = null;
            this.completionListener = null;
            this.seekCompleteListener = null;
            this.errorListener = null;
            this.infoListener = null;
            this.infoExtendListener = null;
            this.videoSizeChangedListener = null;
            this.subtitleDataListener = null;
            this.adoBundleInfoListener = null;
            this.timedTextListener = null;
            this.listenersCleared = true;
            AdoLog.d(LOG_TAG, "Set all listener = null !");
        }
    }

    /**
     * The listener that detect service bind status.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            AdoLog.d(LOG_TAG, "onServiceConnected");
            int i = 0;
            try {
                playerFactory = AdoPlayerFactory.Stub.asInterface(service);
                if (playerFactory == null) {
                    AdoLog.e(LOG_TAG, "Remoter AdoPlayerFactory  == null");
                    notifyError(MEDIA_ERROR_SERVER_DIED,
                            "Notify error code to application,adoPlayer service died!");
                    return;
                }

                remotePlayer = playerFactory.crateAdoPlayer();
                if (remotePlayer == null) {
                    AdoLog.e(LOG_TAG, "Remoter AdoPlayer == null");
                    notifyError(MEDIA_ERROR_SERVER_DIED,
                            "Notify error code to application,adoPlayer service died!");
                    return;
                }

                // Set deathlistener
                service.linkToDeath(AdoPlayer.this, i);
            } catch (RemoteException e) {
                AdoLog.e(LOG_TAG, "onServiceConnected , exception 1:" + e.getMessage());
                notifyError(MEDIA_ERROR_SERVER_DIED,
                        "Notify error code to application,adoPlayer service died!");
                return;
            } catch (IllegalStateException e) {
                AdoLog.e(LOG_TAG, "onServiceConnected , exception 2:" + e.getMessage());
                notifyError(MEDIA_ERROR_SERVER_DIED,
                        "Notify error code to application,adoPlayer service died!");
                return;
            } catch (Exception e) {
                AdoLog.e(LOG_TAG, "onServiceConnected , exception 3:" + e.getMessage());
                notifyError(MEDIA_ERROR_SERVER_DIED,
                        "Notify error code to application,adoPlayer service died!");
                return;
            }
            startPlayFlow();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            playerFactory = null;
            AdoLog.d(LOG_TAG, "onServiceDisconnected");
            // A disconnect that follows a death or a low-memory broadcast has already been
            // reported, so only an unexplained disconnect posts the error here. remotePlayer is
            // left in place.
            if ((!binderDied) && (!lowMemoryTriggered)) {
                notifyError(MEDIA_ERROR_SERVER_DIED,
                        "Notify error code to application,adoPlayer service died!");
            }
        }
    };

    /**
     * Runs once the service connects and replays what the app set while unbound, in a fixed order:
     * queued listener registrations, data source, package name, queued bundle parameters, surface,
     * the saved parcel parameter, audio stream type, then prepare. Listeners are registered first
     * so they are in place before the data source is sent.
     */
    private void startPlayFlow() {
        AdoLog.d(LOG_TAG, "Start to play flow... " + AdoUtils.getCurrentSystemTime());
        try {
            if (pendingCallbacks != null) {
                AdoLog.d(LOG_TAG, "Listener size is: " + pendingCallbacks.size());
                // Callbacks run only while remotePlayer is set. An exception escaping any of them
                // ends the flow before the data source is sent.
                for (BindServiceCompletedCallback callback : pendingCallbacks) {
                    if (callback != null && remotePlayer != null) {
                        callback.callBack();
                    }
                }
            }
        } catch (Exception e) {
            AdoLog.e(LOG_TAG, "Set listener fail ...");
            return;
        }

        try {
            if (useFileDescriptor) {
                remotePlayer.setDataSource2(fileDescriptor, fileDescriptorOffset, dataLength);
            } else {
                remotePlayer.setDataSource1(dataSourcePath, dataSourceKeys, dataSourceValues);
            }
        } catch (Exception e) {
            AdoLog.e(LOG_TAG, "Set datasource fail ...");
            return;
        }

        Bundle bd = new Bundle();
        // The package-name bundle is sent before the queued bundles, so a queued bundle for
        // SET_APP_PACKAGENAME arrives after it.
        appPackageName = AdoUtils.getAppPackageName(this.context);
        if (appPackageName != null) {
            bd.putString("set_app_packagename", appPackageName);
            try {
                remotePlayer.setBundleParameter(SET_APP_PACKAGENAME, bd);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        // Apply bundle parameter.
        applyBundleParameters();

        // The surface is checked only after the data source and bundle parameters were sent. If it
        // is missing or invalid, the flow ends with MEDIA_ERROR_UNKNOWN and the remote player is
        // never prepared, so a valid surface must be set before the service connects.
        if (surface == null || !surface.isValid()) {
            AdoLog.d(LOG_TAG, "Surface is invaliad,player video fail");
            notifyError(MEDIA_ERROR_UNKNOWN, null);
            return;
        }
        try {
            // A surface failure is only logged, and the flow goes on to prepare.
            remotePlayer.setSurface(surface);
        } catch (Exception e) {
            AdoLog.e(LOG_TAG, "Set surface fail ...");
        }

        // Sends the parcel saved by setParameter(int, Parcel), and is skipped when none was saved.
        // This is the only place it is sent, so setParameter() after the service connects does not
        // reach the current remote player.
        setRemoteParameter(this.parameterEvent, this.inputParameters);

        try {
            remotePlayer.setAudioStreamType(audioStreamType);
        } catch (Exception e) {
            AdoLog.e(LOG_TAG, "Set AudioStreamType fail ...");
        }

        if (prepareAsyncRequested) {

            try {
                // Failures are only logged. The app learns of a problem only if the service
                // reports an error.
                remotePlayer.prepareAsync();
            } catch (Exception e) {
                AdoLog.e(LOG_TAG, "Set prepareAsync fail...");
            }

        } else {

            // Synchronous branch: prepare, start, then apply the last seekTo() position, so a seek
            // requested before the service connected takes effect after playback begins.
            try {
                remotePlayer.prepare();
                remotePlayer.start();
                remotePlayer.seekTo(seekPosition);
            } catch (Exception e) {
                AdoLog.e(LOG_TAG, "Set prepare fail...");
            }
            AdoLog.d(LOG_TAG, "App  invoke prepare method player video! ");
        }
        AdoLog.d(LOG_TAG, "End to play flow...  " + AdoUtils.getCurrentSystemTime());
    }

    /**
     * Each step has its own try, so a failure in one does not skip the others. Clearing context
     * and serviceConnection means this object cannot bind again, and a later prepareAsync() fails
     * the bind and only logs.
     */
    private void unbindAndReleaseResources() {
        try {
            if (context != null) {
                AdoLog.d(LOG_TAG, "unregister lowMemory receiver receiver!");
                // If prepareAsync() never ran, no receiver was registered and the resulting
                // failure is caught and printed.
                context.unregisterReceiver(lowMemoryReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.lowMemoryReceiver = null;
        }
        try {
            if (playerFactory != null) {
                AdoLog.d(LOG_TAG, "unlinkToDeath!");
                // Undoes the linkToDeath from onServiceConnected. It is skipped when a death or
                // the low-memory broadcast already cleared the factory.
                playerFactory.asBinder().unlinkToDeath(AdoPlayer.this, 0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            playerFactory = null;
        }

        try {
            if (context != null) {
                AdoLog.d(LOG_TAG, "unbind adoPlayer service!");
                this.context.unbindService(serviceConnection);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            context = null;
            serviceConnection = null;
        }
    }

    class LowMemoryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            AdoLog.d(LOG_TAG, "LowMemoryReceiver & AdoService crash onReceive()");
            // Mirrors binderDied(): the error is posted only if the death callback has not already
            // reported it.
            if (!binderDied) {
                lowMemoryTriggered = true;
                notifyError(MEDIA_ERROR_SERVER_DIED,
                        "Notify error code to application,adoPlayer service died!");
            } else {
                AdoLog.d(LOG_TAG, "Already callback binder died method,no need again nofify!");
            }
            playerFactory = null;
            remotePlayer = null;
        }
    }

    /**
     * Runs on a pool thread and parses the DTS info file. It posts a bundle as MEDIA_DTS_HD_INFO
     * (302, 413) and the stream type as MEDIA_INFO_DTS_HD_STREAM_TYPE through postEvent, and
     * stores the presentation count that getBundleParameter() reads.
     */
    private class DtsInfoTask implements Runnable {
        private AdoPlayer adoPlayer = null;

        public DtsInfoTask(AdoPlayer adoPlayer) {
            this.adoPlayer = adoPlayer;
        }

        public void run() {

            DtsInfo dtsInfo = AdoUtils.parseDTSInfo(DTS_INFO_FILE);
            int audioStreamType = -1;

            if (dtsInfo != null) {
                audioStreamType = dtsInfo.getAudioStreamType();
            }
            if (dtsInfo == null) {
                postEvent(this.adoPlayer, MEDIA_INFO, MEDIA_INFO_DTS_HD_STREAM_TYPE,
                        audioStreamType, null);
                return;
            }
            Bundle bd = new Bundle();
            bd.putInt("audio_stream_type", dtsInfo.getAudioStreamType());
            bd.putInt("total_presention_count", dtsInfo.getTotalPresentionCount());
            bd.putInt("HPS_hint", dtsInfo.getHpsHint());

            // Written on the pool thread and read by getBundleParameter(GET_DTS_PRESENTION) on the
            // caller's thread.
            dtsPresentionCount = dtsInfo.getTotalPresentionCount();

            postEvent(this.adoPlayer, MEDIA_DTS_HD_INFO, 302, 413, bd);
            postEvent(this.adoPlayer, MEDIA_INFO, MEDIA_INFO_DTS_HD_STREAM_TYPE, audioStreamType,
                    null);
        }
    }

    /**
     * Interface definition of a callback to be invoked when a track has data
     * available.
     */
    public interface OnSubtitleDataListener {

        public void onSubtitleData(AdoPlayer mp, SubtitleData data);
    }

    /*********************************************************************************************/
    private class EventHandler extends Handler {
        private AdoPlayer adoplayer;

        public EventHandler(AdoPlayer adoplayer, Looper looper) {
            super(looper);
            this.adoplayer = adoplayer;
        }

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
            case MEDIA_NOP: // interface test message - ignore
                break;

            case MEDIA_PREPARED:
                if (AdoPlayer.this.preparedListener != null) {
                    preparedListener.onPrepared(this.adoplayer);
                }
                return;

            case MEDIA_PLAYBACK_COMPLETE:
                if (AdoPlayer.this.completionListener != null) {
                    completionListener.onCompletion(this.adoplayer);
                }
                return;

            case MEDIA_BUFFERING_UPDATE:
                if (AdoPlayer.this.bufferingUpdateListener != null) {
                    bufferingUpdateListener.onBufferingUpdate(this.adoplayer, msg.arg1);
                }
                return;

            case MEDIA_SEEK_COMPLETE:
                if (AdoPlayer.this.seekCompleteListener != null) {
                    seekCompleteListener.onSeekComplete(this.adoplayer);
                }
                return;

            case MEDIA_SET_VIDEO_SIZE:
                if (AdoPlayer.this.videoSizeChangedListener != null) {
                    videoSizeChangedListener.onVideoSizeChanged(this.adoplayer, msg.arg1, msg.arg2);
                }
                return;

            case MEDIA_ERROR:
                AdoLog.e(LOG_TAG, "Error (" + msg.arg1 + "," + msg.arg2 + ")");

                // It's for statistics video playback error
                if (msg.arg1 == MEDIA_ERROR_TIMED_OUT || msg.arg1 == 300
                        || msg.arg1 == MEDIA_ERROR_SERVER_DIED) {

                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putInt("errorCode", msg.arg1);
                    bundle.putString("appName", AdoPlayer.this.appPackageName);

                    if (AdoPlayer.this.videoId != null) {
                        bundle.putString(KEY_VIDEO_ID, AdoPlayer.this.videoId);
                    }
                    if (AdoPlayer.this.videoName != null) {
                        bundle.putString(KEY_VIDEO_NAME, AdoPlayer.this.videoName);
                    }

                    intent.putExtra("to_upload_service", bundle);
                    intent.setAction("com.yunos.adoplayer.upload.action");
                    if (AdoPlayer.this.context != null) {
                        try {
                            AdoPlayer.this.context.startService(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                boolean error_was_handled = false;
                if (errorListener != null) {
                    error_was_handled = errorListener.onError(this.adoplayer, msg.arg1, msg.arg2);
                }

                // If the error listener is missing or returns false, completion is reported as
                // well. Return true from onError() to suppress it.
                if (completionListener != null && !error_was_handled) {
                    completionListener.onCompletion(this.adoplayer);
                }

                // After the service has died, the handler and all listeners are dropped once the
                // error has been delivered. Nothing more reaches the app from this instance.
                if (binderDied || lowMemoryTriggered) {
                    AdoLog.e(LOG_TAG, "Binder died ,release all event hander");
                    releaseHandlerAndListeners();
                    return;
                }
                break;

            case MEDIA_INFO:
                // Lagging reports are kept out of the log, but every info code still reaches the
                // listener.
                if (msg.arg1 != MEDIA_INFO_VIDEO_TRACK_LAGGING) {
                    AdoLog.i(LOG_TAG, "Info (" + msg.arg1 + "," + msg.arg2 + ")");
                }
                if (infoListener != null) {
                    infoListener.onInfo(this.adoplayer, msg.arg1, msg.arg2);
                }
                // No real default action so far.
                return;

            case MEDIA_INFO_EXTEND:
                if (infoExtendListener != null) {
                    // DTS audio: read the DTS info from the driver file
                    if (msg.arg1 == 302 && msg.arg2 == 413 && msg.obj != null
                            && msg.obj instanceof InfoExtend && ((InfoExtend) msg.obj).isDtsAudio()) {
                        AdoLog.i(LOG_TAG, "Is dts media file ,must parse dts config file.");
                        if (AdoPlayer.this.eventHandler != null) {
                            AdoPlayer.this.eventHandler.sendEmptyMessage(MEDIA_DTS_STREAM_TYPE);
                        }
                    }
                    infoExtendListener.onInfoExtend(this.adoplayer, msg.arg1, msg.arg2, msg.obj);
                }
                return;
            case MEDIA_TIMED_TEXT:
                if (timedTextListener != null) {
                    // A missing or mistyped payload is delivered as null rather than dropped.
                    if (msg.obj != null && msg.obj instanceof TimedText) {
                        timedTextListener.onTimedText(AdoPlayer.this, (TimedText) msg.obj);
                    } else {
                        timedTextListener.onTimedText(AdoPlayer.this, null);
                    }
                }
                return;
            case MEDIA_SUBTITLE_DATA:
                if (subtitleDataListener != null) {
                    if (msg.obj != null && msg.obj instanceof SubtitleData) {
                        SubtitleData subtitleData = (SubtitleData) msg.obj;
                        String subtitleText = subtitleData.getSubtitleText();
                        if (subtitleText != null) {
                            // Subtitle text is copied into the data bytes with the default charset
                            // before delivery.
                            subtitleData.setData(subtitleText.getBytes());
                        }
                        subtitleDataListener.onSubtitleData(AdoPlayer.this, (SubtitleData) msg.obj);
                    } else {
                        subtitleDataListener.onSubtitleData(AdoPlayer.this, null);
                    }
                }
                return;
            case MEDIA_DTS_HD_INFO:
                // Bundle info is delivered only with a Bundle payload.
                if (AdoPlayer.this.adoBundleInfoListener != null && msg.obj != null
                        && msg.obj instanceof Bundle) {
                    adoBundleInfoListener.onAdoBundleInfo(AdoPlayer.this, msg.arg1, msg.arg2,
                            (Bundle) msg.obj);
                }
                return;
            case MEDIA_DTS_STREAM_TYPE:
                // poll the DTS info file every 2 seconds while it exists
                if (DTS_INFO_FILE.length() > 0
                        && new File(DTS_INFO_FILE).exists()) {
                    try {
                        AdoUtils.createThreadPoolObject().execute(new DtsInfoTask(this.adoplayer));
                        if (AdoPlayer.this.eventHandler != null) {
                            Message message = AdoPlayer.this.eventHandler.obtainMessage();
                            message.what = MEDIA_DTS_STREAM_TYPE;
                            AdoPlayer.this.eventHandler.sendMessageDelayed(message, 2000);
                        }

                    } catch (Exception e) {
                        AdoLog.e(LOG_TAG, "The thread pool execute exception");
                    }
                }
                return;

            default:
                Log.e(LOG_TAG, "Unknown message type " + msg.what);
                return;
            }

        }

    }

    /**
     * Interface definition for a callback to be invoked when the player
     * finishes playing the current media item.
     */
    public interface OnCompletionListener {
        /**
         * Called when the player finished playing the current item.
         *
         * @param player
         */
        void onCompletion(AdoPlayer player);
    }

    /**
     * Register a callback to be invoked when the player has finished playing
     * the current item.
     *
     * @param listener
     *            the class which implements that
     *            {@link OnCompletionListener#onCompletion(AdoPlayer)} method;
     */
    public void setOnCompletionListener(OnCompletionListener listener) {

        // When bound, the listener is registered now. When unbound, a callback is queued for
        // startPlayFlow(); it registers whatever listener is current at replay time, so each call
        // queues one more registration of the latest listener. Setting null only stops local
        // delivery, and the stub already held by the service stays.
        this.completionListener = listener;
        if (this.remotePlayer != null) {
            this.registerCompletionListener();
        } else {
            BindServiceCompletedCallback llb = new BindServiceCompletedCallback() {

                @Override
                public void callBack() {
                    registerCompletionListener();
                }
            };
            this.pendingCallbacks.add(llb);
        }
    }

    /**
     * Interface definition for a callback to be invoked when the media source
     * is ready for playback.
     */
    public interface OnPreparedListener {
        /**
         * Called when the media file is ready for playback.
         *
         * @param player
         *            the player that is ready for playback
         */
        void onPrepared(AdoPlayer player);
    }

    /**
     * Register a callback to be invoked when the media source is ready for
     * playback.
     *
     * @param listener
     *            the callback that will be run
     */
    public void setOnPreparedListener(OnPreparedListener listener) {

        // Same bound/queued pattern as setOnCompletionListener().
        this.preparedListener = listener;
        if (this.remotePlayer != null) {
            this.registerPreparedListener();
        } else {
            BindServiceCompletedCallback llb = new BindServiceCompletedCallback() {

                @Override
                public void callBack() {
                    registerPreparedListener();
                }
            };
            this.pendingCallbacks.add(llb);
        }
    }

    /**
     * Interface definition of a callback to be invoked to communicate some
     * extended info about the media or its playback.
     */
    public interface OnInfoExtendListener {

        /**
         * Called to indicate an extended info about the media or the playback.
         *
         * @param mp
         *            the player the info pertains to.
         * @param what
         *            the type of info.
         * @param extra
         *            an extra code.
         * @param obj
         *            the info object.
         */
        boolean onInfoExtend(AdoPlayer mp, int what, int extra, Object obj);
    }

    /**
     * Register a callback to be invoked when an extended info is available.
     *
     * @param listener
     *            the listener want to handle the info;
     */
    public void setOnInfoExtendListener(OnInfoExtendListener listener) {

        // Same bound/queued pattern as setOnCompletionListener(). This listener also gates the DTS
        // file poll.
        this.infoExtendListener = listener;
        if (this.remotePlayer != null) {
            this.registerInfoExtendListener();
        } else {
            BindServiceCompletedCallback llb = new BindServiceCompletedCallback() {

                @Override
                public void callBack() {
                    registerInfoExtendListener();
                }
            };
            this.pendingCallbacks.add(llb);
        }
    }

    /**
     * Interface definition of a callback to be invoked to communicate some
     * info and/or warning about the media or its playback.
     */
    public interface OnInfoListener {

        /**
         * Called to indicate an info or a warning about the media or the
         * playback.
         *
         * @param mp
         *            the player the info pertains to.
         * @param what
         *            the type of info or warning.
         * @param extra
         *            an extra code.
         */
        boolean onInfo(AdoPlayer mp, int what, int extra);
    }

    /**
     * Register a callback to be invoked when an info or warning is available.
     *
     * @param listener
     *            the listener want to handle the info;
     */
    public void setOnInfoListener(OnInfoListener listener) {
        // Same bound/queued pattern as setOnCompletionListener().
        this.infoListener = listener;
        if (this.remotePlayer != null) {
            this.registerInfoListener();
        } else {
            BindServiceCompletedCallback llb = new BindServiceCompletedCallback() {

                @Override
                public void callBack() {
                    registerInfoListener();
                }
            };
            this.pendingCallbacks.add(llb);
        }
    }

    /**
     * Interface definition for a callback to be invoked when a timed text is
     * available for display.
     */
    public interface OnTimedTextListener {
        /**
         * Called to indicate that one timed text element is available.
         *
         * @param mp
         *            the player associated with this callback
         * @param text
         *            the timed text sent by the media framework.
         */
        void onTimedText(AdoPlayer mp, TimedText text);
    }

    /**
     * Register a callback to be invoked when a timed text is available for
     * display.
     *
     * @param listener
     *            the callback that will be run
     */
    public void setOnTimedTextListener(OnTimedTextListener listener) {
        this.timedTextListener = listener;
        if (this.remotePlayer != null) {
            this.registerTimedTextListener();
        } else {
            BindServiceCompletedCallback llb = new BindServiceCompletedCallback() {

                @Override
                public void callBack() {
                    registerTimedTextListener();
                }
            };
            this.pendingCallbacks.add(llb);
        }
    }

    /**
     * Interface definition of a callback to be invoked indicating buffering
     * status of a media resource being streamed over the network.
     */
    public interface OnBufferingUpdateListener {
        /**
         * Called to update status in buffering a media stream.
         *
         * @param mp
         *            the player the update pertains to
         * @param percent
         *            the percentage (0-100) of the content that has been
         *            buffered or played thus far
         */
        void onBufferingUpdate(AdoPlayer mp, int percent);
    }

    /**
     * Register a callback to be invoked when the status of a network stream's
     * buffer has changed.
     *
     * @param listener
     *            the callback that will be run.
     */
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {

        this.bufferingUpdateListener = listener;
        if (this.remotePlayer != null) {
            this.registerBufferingUpdateListener();
        } else {
            BindServiceCompletedCallback llb = new BindServiceCompletedCallback() {

                @Override
                public void callBack() {
                    registerBufferingUpdateListener();
                }
            };
            this.pendingCallbacks.add(llb);
        }
    }

    /**
     * Called to indicate the completion of a seek operation.
     */
    public interface OnSeekCompleteListener {
        /**
         * Called to indicate the completion of a seek operation.
         *
         * @param mp
         *            the player that issued the seek operation
         */
        void onSeekComplete(AdoPlayer mp);
    }

    /**
     * Register a callback to be invoked when a seek operation has been
     * completed.
     *
     * @param listener
     *            the callback that will be run
     */
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {

        this.seekCompleteListener = listener;
        if (this.remotePlayer != null) {
            this.registerSeekCompleteListener();
        } else {
            BindServiceCompletedCallback llb = new BindServiceCompletedCallback() {

                @Override
                public void callBack() {
                    registerSeekCompleteListener();
                }
            };
            this.pendingCallbacks.add(llb);
        }
    }

    /**
     * Interface definition of a callback to be invoked when the video size is
     * first known or updated.
     */
    public interface OnVideoSizeChangedListener {
        /**
         * Called to indicate the video size.
         *
         * @param mp
         *            the player associated with this callback
         * @param width
         *            the width of the video
         * @param height
         *            the height of the video
         */
        void onVideoSizeChanged(AdoPlayer mp, int width, int height);
    }

    /**
     * Register a callback to be invoked when the video size is known or
     * updated.
     *
     * @param listener
     *            the callback that will be run
     */
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {

        this.videoSizeChangedListener = listener;
        if (this.remotePlayer != null) {
            this.registerVideoSizeChangedListener();
        } else {
            BindServiceCompletedCallback llb = new BindServiceCompletedCallback() {

                @Override
                public void callBack() {
                    registerVideoSizeChangedListener();
                }
            };
            this.pendingCallbacks.add(llb);
        }
    }

    /**
     * Interface definition of a callback to be invoked when there has been an
     * error during an asynchronous operation.
     */
    public interface OnErrorListener {
        /**
         * Called to indicate an error.
         *
         * @param mp
         *            the player the error pertains to
         * @param what
         *            the type of error that has occurred:
         *            <ul>
         *            <li>{@link #MEDIA_ERROR_UNKNOWN}
         *            <li>{@link #MEDIA_ERROR_SERVER_DIED}
         *            <li>{@link #MEDIA_ERROR_TIMED_OUT}
         *            </ul>
         * @param extra
         *            an extra code, specific to the error.
         */
        boolean onError(AdoPlayer mp, int what, int extra);
    }

    /**
     * Register a callback to be invoked when an error has happened during an
     * asynchronous operation
     *
     * @param listener
     *            the callback that will be run
     */
    public void setOnErrorListener(OnErrorListener listener) {

        // Same bound/queued pattern as setOnCompletionListener(). This listener also decides
        // whether notifyError() posts anything.
        this.errorListener = listener;
        if (this.remotePlayer != null) {
            this.registerErrorListener();
        } else {
            BindServiceCompletedCallback llb = new BindServiceCompletedCallback() {

                @Override
                public void callBack() {
                    registerErrorListener();
                }
            };
            this.pendingCallbacks.add(llb);
        }
    }

    /**
     * Interface definition of a callback to be invoked when bundle info, such
     * as DTS audio info, is available.
     */
    public interface OnAdoBundleInfoListener {

        /**
         * Called to deliver bundle info about the media or the playback.
         *
         * @param mp
         *            the player the info pertains to.
         * @param what
         *            the type of info.
         * @param extra
         *            an extra code.
         * @param intBundle
         *            the info values.
         */
        public void onAdoBundleInfo(AdoPlayer mp, int what, int extra, Bundle intBundle);
    }

    /**
     * Register a callback to be invoked when bundle info is available.
     *
     * @param listener
     * @see #setOnInfoExtendListener(OnInfoExtendListener)
     */
    public void setOnAdoBundleInfoListener(final OnAdoBundleInfoListener listener) {

        this.adoBundleInfoListener = listener;
        if (this.remotePlayer != null) {
            this.registerAdoBundleInfoListener();
        } else {
            BindServiceCompletedCallback llb = new BindServiceCompletedCallback() {

                @Override
                public void callBack() {
                    registerAdoBundleInfoListener();
                }
            };
            this.pendingCallbacks.add(llb);
        }
    }

    /**
     * To get the bundle inforamtion.
     *
     * @param event
     *            The event type that we want to get extra information.
     *
     * @return the bundle used to get all information.
     */
    public Bundle getBundleParameter(int event) {
        Bundle bundle = new Bundle();
        try {

            if (remotePlayer != null) {
                // GET_DTS_PRESENTION is answered locally from the last DTS poll, but still only
                // while a remote player exists. Otherwise the empty bundle is returned.
                if (event == GET_DTS_PRESENTION) {
                    bundle.putInt("get_dts_presention", dtsPresentionCount);
                    return bundle;
                }

                // Events are gated by the service's integer version code. Codes below
                // ADOPLAYER_166 and equal to it each have their own supported set, and anything
                // above is passed through. An unsupported event returns an empty bundle.
                int currAdoplayerVersion = AdoUtils.judgeAdoServiceVersion(context);
                if (currAdoplayerVersion < ADOPLAYER_166) {
                    if (!AdoUtils.judgeAdoService146SpportEvent(event)) {
                        String errorMessage = "Current adoPlayer service(<1.6.6) unspport the event:"
                                + event;
                        AdoLog.e(LOG_TAG, errorMessage);
                        return bundle;
                    } else {
                        bundle = remotePlayer.getBundleParameter(event);
                    }
                } else if (currAdoplayerVersion == ADOPLAYER_166) {
                    if (!AdoUtils.judgeAdoService166SpportEvent(event)) {
                        String errorMessage = "Current adoPlayer service(1.6.6) unspport the event:"
                                + event;
                        AdoLog.e(LOG_TAG, errorMessage);
                        return bundle;
                    } else {
                        bundle = remotePlayer.getBundleParameter(event);
                    }
                } else {
                    AdoLog.i(LOG_TAG, "Current adoPlayer service version code > "
                            + ADOPLAYER_166);
                    bundle = remotePlayer.getBundleParameter(event);
                }

            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return bundle;
    }

    /**
     * Gets the video width.
     *
     * @return the width of the video, or 0 if there is no player or the width
     *         could not be read.
     */
    public int getVideoWidth() {
        try {
            if (remotePlayer != null) {
                return remotePlayer.getVideoWidth();
            }
        } catch (RemoteException e) {
            handleServiceError(e);
        } catch (IllegalStateException e) {
            handleServiceError(e);
        }
        return 0;
    }

    /**
     * Sets the listener for subtitle data.
     *
     * @param listener
     *            the listener take place of that handle the data when rendering
     */
    public void setOnSubtitleDataListener(OnSubtitleDataListener listener) throws RemoteException {
        this.subtitleDataListener = listener;
        if (remotePlayer != null) {
            this.registerSubtitleDataListener();
        } else {
            BindServiceCompletedCallback llb = new BindServiceCompletedCallback() {

                @Override
                public void callBack() {
                    registerSubtitleDataListener();
                }
            };
            this.pendingCallbacks.add(llb);
        }
    }

    /**
     * Not supported; always returns 0.
     */
    public int getIntParameter(int event) {
        return 0;
    }

    /**
     * Gets the current playback position.
     *
     * @return the current position in milliseconds, or -1 if unavailable
     */
    public int getCurrentPosition() {
        try {
            if (remotePlayer != null) {
                return remotePlayer.getCurrentPosition();
            }
        } catch (RemoteException e) {
            handleServiceError(e);
        } catch (IllegalStateException e) {
            handleServiceError(e);
        }
        return -1;
    }

    /**
     * Gets the duration of the file.
     *
     * @return the duration in milliseconds, or -1 if unavailable.
     */
    public int getDuration() {
        try {
            if (remotePlayer != null) {
                return remotePlayer.getDuration();
            }
        } catch (RemoteException e) {
            handleServiceError(e);
        } catch (IllegalStateException e) {
            handleServiceError(e);
        }
        return -1;
    }

    /**
     * Gets the video height.
     *
     * @return the height of the video, or 0 if there is no player or the
     *         height could not be read.
     */
    public int getVideoHeight() {
        try {
            if (remotePlayer != null) {
                return remotePlayer.getVideoHeight();
            }
        } catch (RemoteException e) {
            handleServiceError(e);
        } catch (IllegalStateException e) {
            handleServiceError(e);
        }
        return 0;
    }

    /**
     * Sets the parameters for get some extra info before prepare finished;
     * such as:KEY_PARAMETER_NETWORK_TIMEOUT.
     *
     * @param event
     *            the parameters event.
     */
    public boolean setParameter(int event, Parcel request) {

        if (request == null) {
            AdoLog.e(LOG_TAG, "Parameter parcel == null");
            return false;
        }
        // Only the last event and parcel are kept. The parcel is rewound to position 0 before
        // reading. For KEY_PARAMETER_NETWORK_TIMEOUT it must hold two ints, retry time then
        // timeout. Any other event stores an empty InputParameterParcel.
        this.parameterEvent = event;
        request.setDataPosition(0);
        this.inputParameters = new InputParameterParcel();

        if (event == KEY_PARAMETER_NETWORK_TIMEOUT) {
            this.inputParameters.setRetryTime(request.readInt());
            this.inputParameters.setTimeOutTime(request.readInt());
        }

        return true;
    }

    /**
     * To get some extra info from the player.
     *
     * @param event
     *            one of the KEY_PARAMETER_* constants;
     * @return the Parcel where you can find the info.
     */
    public Parcel getParcelParameter(int event) {

        // The caller gets a fresh parcel from Parcel.obtain() and should recycle it. Values are
        // appended, so call setDataPosition(0) before reading. The parcel is empty when unbound,
        // on failure or for an unknown event.
        Parcel parcel = Parcel.obtain();
        OutputParameterParcel outputParamerParcel = null;
        try {
            if (remotePlayer != null) {
                outputParamerParcel = remotePlayer.getParcelParameter(event);
            }
        } catch (Exception e) {
            AdoLog.e(LOG_TAG, "Get parcel parameter exception :" + e.getMessage());
        }

        if (outputParamerParcel != null) {

            if (event == KEY_PARAMETER_SOURCE_BITRATE) {
                parcel.writeLong(outputParamerParcel.getVideoCurBitrate());
                AdoLog.i(LOG_TAG,
                        "video current bitrate" + outputParamerParcel.getVideoCurBitrate());
            } else if (event == KEY_PARAMETER_NETSOURCE_URL) {
                parcel.writeString(outputParamerParcel.getVideoUrl());
                AdoLog.i(LOG_TAG, "Video url " + outputParamerParcel.getVideoUrl());
            } else if (event == KEY_PARAMETER_DISPLAY_ASPECT_RATIO) {
                // The aspect ratio is written as two ints, width then height.
                parcel.writeInt(outputParamerParcel.getDarWidth());
                AdoLog.i(LOG_TAG, "Dar width is:" + outputParamerParcel.getDarWidth());
                parcel.writeInt(outputParamerParcel.getDarHeight());
                AdoLog.i(LOG_TAG, "Dar width is:" + outputParamerParcel.getDarHeight());
            } else if (event == KEY_PARAMETER_NETSOURCE_URL_RESPHEADER) {
                AdoLog.i(LOG_TAG,
                        "Url response header is:" + outputParamerParcel.getUrlResponseHeader());
                parcel.writeString(outputParamerParcel.getUrlResponseHeader());
            }
        }
        return parcel;
    }

    /**
     * Not supported; always returns false.
     */
    public boolean setParameter(int event, int value) {
        return false;
    }

    /**
     * Not supported; always returns false.
     */
    public boolean setParameter(int event, String string) {
        return false;
    }

    /**
     * Not supported; always returns null.
     */
    public String getStringParameter(int event) {

        return null;
    }

    /**
     * Release resources associated with this AdoPlayer object and unbind the
     * player service.
     */
    public void release() {
        AdoLog.d(LOG_TAG, "Start release() invoke:" + AdoUtils.getCurrentSystemTime());

        // Order: drop events, release the remote player, then unbind in finally, so the service is
        // unbound even when the remote release throws.
        this.releaseHandlerAndListeners();
        try {
            if (remotePlayer != null) {
                remotePlayer.release();
                remotePlayer = null;
            }
        } catch (RemoteException e) {
            handleServiceError(e);
        } catch (IllegalStateException e) {
            handleServiceError(e);
        } finally {
            unbindAndReleaseResources();
            closeFileDescriptor();
        }
        AdoLog.d(LOG_TAG, "End release() invoke:" + AdoUtils.getCurrentSystemTime());
    }

    /**
     * Checks whether the player is playing.
     *
     * @return true if currently playing, false otherwise
     */
    public boolean isPlaying() {
        try {
            if (remotePlayer != null) {
                return remotePlayer.isPlaying();
            }
        } catch (RemoteException e) {
            handleServiceError(e);
        } catch (IllegalStateException e) {
            handleServiceError(e);
        }
        return false;
    }

    /**
     * Seeks to specified time position.
     *
     * @param seekPosition
     *            the offset in milliseconds from the start to seek to
     */
    public void seekTo(int seekPosition) {
        // Kept so the synchronous start path can reapply it after start().
        this.seekPosition = seekPosition;
        try {
            if (remotePlayer != null) {
                remotePlayer.seekTo(seekPosition);
            }
        } catch (RemoteException e) {
            handleServiceError(e);
        } catch (IllegalStateException e) {
            handleServiceError(e);
        }
    }

    /**
     * Gets the track info of the current media.
     *
     * @return track info, or null if unavailable.
     */
    public TrackInfo[] getTrackInfo() {
        TrackInfo[] info = null;
        // Returns null, not an empty array, when unbound, when the remote call fails or when there
        // are no tracks.
        if (remotePlayer == null) {
            AdoLog.d(LOG_TAG, "mRemoteAdoPlayer == null");
        } else {
            MediaTrackInfo[] infos = null;
            try {
                infos = remotePlayer.getTrackInfo();
            } catch (RemoteException e) {
            }
            if (infos != null && infos.length > 0) {
                info = new TrackInfo[infos.length];
                for (int i = 0; i < infos.length; i++) {
                    info[i] = new TrackInfo();
                    info[i].setLanguage(infos[i].getLanguage());
                    info[i].setTrackType(infos[i].getTrackType());
                }
            }
        }
        return info;
    }

    /**
     * Loads the timed text source file
     *
     * @param path
     *            the file path of the timed text source.
     * @throws IOException
     *             if the file does not exist.
     */
    public void addTimedTextSource(String path, String mimeType) throws IOException,
            IllegalArgumentException, IllegalStateException {

        File source = new File(path);
        // Existence is checked on this side before the path goes to the service.
        if (!source.exists()) {
            throw new IOException(path);
        }
        addSubtitleSource(path, mimeType);
    }

    public void addSubtitleSource(String path, String mimetype) {
        try {
            // Subtitle sources added before the service connects are not queued, so they never
            // reach the service.
            if (remotePlayer != null) {
                remotePlayer.addSubtitleSource(path, mimetype);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the timed text source file
     *
     * @param context
     *            the calling context
     * @param uri
     *            the Uri of the file to play.
     * @throws IOException
     *             if a local file does not exist.
     */
    public void addTimedTextSource(Context context, Uri uri, String mimeType) throws IOException,
            IllegalArgumentException, IllegalStateException {
        String scheme = uri.getScheme();
        // Non-file schemes pass the full URI string without a local check. A missing scheme is
        // treated like file.
        if (scheme != null && !scheme.equals("file")) {
            AdoLog.d(LOG_TAG, "addTimedTextSource,path is net subtitle file");
            String path = uri.toString();
            addSubtitleSource(path, mimeType);
        } else {
            String path = uri.getPath();
            addTimedTextSource(path, mimeType);
        }
    }

    public void printDumpInfo(int options) {
        try {
            if (remotePlayer != null) {
                remotePlayer.printDumpInfo();
            }
        } catch (RemoteException e) {
            handleServiceError(e);
        }
    }

    public void selectTrack(int index) {
        if (remotePlayer != null) {
            try {
                remotePlayer.selectTrack(index);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void deselectTrack(int index) {
        if (remotePlayer != null) {
            try {
                remotePlayer.deselectTrack(index);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Not queued: a call before the service connects has no effect.
     */
    public void setLooping(boolean looping) {
        try {
            if (remotePlayer != null) {
                remotePlayer.setLooping(looping);
            }
        } catch (RemoteException e) {
            handleServiceError(e);
        }
    }

    /**
     * Takes a picture in use mediaPlayer to the target path.The caller is
     * responsible for cleaning up the file created when it is done with it.
     *
     * @param path
     *            the picture path URL
     * @return true if picture captured successfully
     * @throws RemoteException
     *             if the remote call fails.
     */
    public boolean capturePicture(String path) throws RemoteException {
        // Unlike the other calls, a RemoteException here reaches the caller.
        if (remotePlayer != null) {
            AdoLog.d(LOG_TAG, "capturePicture:" + path);
            return remotePlayer.capturePicture(path);
        }
        return false;
    }

    public boolean setBundleParameter(int event, Bundle bundle) {
        AdoLog.i(LOG_TAG, "setBundleParameter,event:" + event);
        try {
            if (remotePlayer != null) {
                remotePlayer.setBundleParameter(event, bundle);
            } else {
                // Before binding, bundles are queued per event, and a later call for the same
                // event replaces the earlier one. true is returned although nothing was sent yet.
                // After binding, bundles go straight to the service and are not stored.
                this.bundleParameters.put(new Integer(event), bundle);
            }
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Not queued: a call before the service connects has no effect.
     */
    public void setNetworkBufferPolicy(int policy) {
        try {
            if (remotePlayer != null) {
                remotePlayer.setNetworkBufferPolicy(policy);
            }
        } catch (RemoteException e) {
            handleServiceError(e);
        }
    }

    /**
     * Starts or resumes playback. Only takes effect after prepareAsync() has
     * been called.
     */
    public void start() {
        AdoLog.d(LOG_TAG, "Start start player invoke:" + AdoUtils.getCurrentSystemTime());

        try {
            // Does nothing until prepareAsync() has been called, even if the remote player exists.
            if (remotePlayer != null && prepareAsyncRequested) {
                remotePlayer.start();
            }
        } catch (RemoteException e) {
            handleServiceError(e);
        } catch (IllegalStateException e) {
            handleServiceError(e);
        }
        AdoLog.d(LOG_TAG, "End start player invoke:" + AdoUtils.getCurrentSystemTime());

    }

    public void reset() {
        AdoLog.d(LOG_TAG, "Start reset() invoke:" + AdoUtils.getCurrentSystemTime());
        // As in stop(), the event handler and listeners are dropped, so no events are delivered
        // even if this player is prepared again.
        this.releaseHandlerAndListeners();
        try {
            if (remotePlayer != null) {
                remotePlayer.reset();
            }
        } catch (RemoteException e) {
            handleServiceError(e);
        } catch (IllegalStateException e) {
            handleServiceError(e);
        }

        AdoLog.d(LOG_TAG, "End reset() invoke:" + AdoUtils.getCurrentSystemTime());
    }

    public void setNextDataSource(String nextPath, Map<String, String> headers) throws IOException,
            IllegalArgumentException, SecurityException, IllegalStateException {

        String[] key = null;
        String[] valu = null;

        if (headers != null) {
            key = new String[headers.size()];
            valu = new String[headers.size()];
            int i = 0;
            for (Map.Entry<String, String> item : headers.entrySet()) {
                key[i] = item.getKey();
                valu[i] = item.getValue();
                ++i;
            }
        }
        setNextDataSourceInternal(nextPath, key, valu);
    }

    public void setDataSource(Context context, Uri uri, Map<String, String> headers)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        AdoLog.i(LOG_TAG, "setDataSource(Context context, Uri uri, Map<String, String> headers)");

        if (uri == null || uri.getPath() == null) {
            AdoLog.e(LOG_TAG, "Path is null,please input right video path!");
            return;
        }

        String scheme = uri.getScheme();
        if (scheme != null && scheme.endsWith(".m3u8")) {
            AdoLog.i(LOG_TAG, "Video path endsWith .m3u8");
        }

        // No scheme, or the file scheme, means a local path. An .m3u8 path keeps the full URI and
        // the headers, and any other local path is set without the headers.
        if (scheme == null || scheme.equals("file")) {
            AdoLog.i(LOG_TAG, "Pass through here!");
            String videoPath = uri.getPath();
            if (videoPath.endsWith(".m3u8")) {
                this.setDataSource(uri.toString(), headers);
            } else {
                this.setDataSource(videoPath);
            }
            return;
        }
        AssetFileDescriptor fd = null;
        try {
            // Resolution uses the context passed in here, not the one given to the constructor.
            fd = context.getContentResolver().openAssetFileDescriptor(uri, "r");
            // A null descriptor ends the call with no source set.
            if (fd == null) {
                return;
            }
            // A negative declared length, meaning unknown, plays the whole descriptor. Otherwise
            // only the declared range from the start offset is played.
            if (fd.getDeclaredLength() < 0) {
                setDataSource(fd.getFileDescriptor());
            } else {
                setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getDeclaredLength());
            }
            return;
        } catch (SecurityException ignored) {
        } catch (IOException ignored) {
        } finally {
            // The asset descriptor can be closed here because the stored source holds its own
            // duplicate. An IOException from close() reaches the caller.
            if (fd != null) {
                fd.close();
            }
        }

        // Reached when opening through the content resolver failed with a security or I/O error.
        // The URI string is then handed to the service instead.
        AdoLog.i(LOG_TAG, "Couldn't open file on client side, trying server side");

        setDataSource(uri.toString(), headers);
    }

    public interface BindServiceCompletedCallback {

        public void callBack();
    }

    @Override
    public void binderDied() {
        AdoLog.d(LOG_TAG, "binderDied()");
        // Death and the low-memory/crash broadcast are reported once between them. Whichever
        // arrives first sets its flag and posts MEDIA_ERROR_SERVER_DIED, and the other only logs.
        // Neither flag is ever cleared.
        if (!lowMemoryTriggered) {
            this.binderDied = true;
            this.notifyError(MEDIA_ERROR_SERVER_DIED,
                    "Notify error code to application,adoPlayer service died!");
        } else {
            AdoLog.d(LOG_TAG, "Already callback LowMemoryReceiver method,no need again nofify!");
        }
        // The dead remote player is kept, so later calls fail with a RemoteException and return
        // their default (0, -1, false or null).
        this.playerFactory = null;

    }

    public static class TrackInfo implements Parcelable {

        /** Track is an unknown type */
        public final static int MEDIA_TRACK_TYPE_UNKNOWN = 0;

        /** Track is a video stream */
        public final static int MEDIA_TRACK_TYPE_VIDEO = 1;

        /** Track is an audio stream */
        public final static int MEDIA_TRACK_TYPE_AUDIO = 2;

        /** Track is a timed text stream */
        public final static int MEDIA_TRACK_TYPE_TIMEDTEXT = 3;

        /** Track is a subtitle stream */
        public final static int MEDIA_TRACK_TYPE_SUBTITLE = 4;

        int trackType;

        String language;

        public TrackInfo() {

        }

        /**
         * Reads type then language, which must match the order in writeToParcel().
         */
        TrackInfo(Parcel in) {
            this.trackType = in.readInt();
            this.language = in.readString();
        }

        static final Parcelable.Creator<TrackInfo> CREATOR = new Parcelable.Creator<TrackInfo>() {
            @Override
            public TrackInfo createFromParcel(Parcel in) {
                return new TrackInfo(in);
            }

            @Override
            public TrackInfo[] newArray(int size) {
                return new TrackInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        public int getTrackType() {
            return trackType;
        }

        public String getLanguage() {
            return language;
        }

        public void setTrackType(int trackType) {
            this.trackType = trackType;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        @Override
        public void writeToParcel(Parcel dest, int flag) {
            dest.writeInt(trackType);
            dest.writeString(language);
        }
    }
}
