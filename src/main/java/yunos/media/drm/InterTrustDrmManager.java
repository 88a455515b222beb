/*
 * Prepares DRM playback of one video path in a chain of handler messages and worker threads.
 * makeUrl stores the request and posts MSG_GET_WASABI_ENVIRONMENT. That handler saves the path's
 * playlist to a private file, reads back a string kept as contentId, and posts
 * MSG_PARSE_DRM_URL_COMPLETED. That message starts WasabiInitTask, which initializes the runtime,
 * personalizes the engine and starts a PlaylistProxy. The task reports the proxy URL through
 * MSG_DRM_MAKE_URL_COMPLETED to the ICallBack, then validates a license by contentId or by
 * processing the token, and unblocks the proxy. shutDown sets shutDownFlag, which the handler and
 * the worker both check before continuing.
 */
package yunos.media.drm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.SystemProperties;
import android.util.Log;
import android.widget.FrameLayout;

import com.intertrust.wasabi.ErrorCodeException;
import com.intertrust.wasabi.Runtime;
import com.intertrust.wasabi.drm.Engine;
import com.intertrust.wasabi.licensestore.License;
import com.intertrust.wasabi.licensestore.LicenseStore;
import com.intertrust.wasabi.media.PlaylistProxy;

import java.util.EnumSet;

import yunos.media.drm.interfc.DrmManager;
import yunos.media.drm.utils.DrmManagerUtils;
import yunos.media.drm.utils.DrmUtils;

/**
 * <p>
 * Title: DrmManager
 * </p>
 * <p>
 * Description: DRM 管理类，通过该类能为InterTrust DRM 提供统一的调用接口
 * </p>
 *
 */
public class InterTrustDrmManager implements DrmManager {

    private static final String TAG = InterTrustDrmManager.class
            .getSimpleName();
    /**
     * Set to null by shutDown; after that, sendEvent logs and drops every event.
     */
    private EventHandler eventHandler;
    private Context context;
    private DrmManager.ICallBack callback;
    private String token;
    private PlaylistProxy.MediaSourceType mediaSourceType;
    private PlaylistProxy.MediaSourceParams mediaSourceParams;
    /**
     * Static, so it is shared by all instances; the static init and shutdown methods guard it with
     * the class lock, and WasabiInitTask also sets it.
     */
    private static boolean wasabiInitialized = false;
	private String contentId;
	private String videoPath;
	/**
	 * Set only by shutDown and never cleared, so an instance cannot be restarted after shutdown.
	 */
	private boolean shutDownFlag;
	/**
	 * Assigned on the WasabiInitTask thread and stopped either by shutDown or by the task itself.
	 */
	private PlaylistProxy playlistProxy;
	DrmErrorListener listener;

    /**
     * 构造函数
     * @param context Android 上下文信息，主要用于创建对象
     */
	public InterTrustDrmManager(Context context) {
        this.context = context;
        // Same looper choice as elsewhere: the constructing thread if it has one, else the main
        // looper.
        Looper looper = Looper.myLooper();
        if (looper != null)
            eventHandler = new EventHandler(this, looper);
        else {
            if ((looper = Looper.getMainLooper()) != null)
                eventHandler = new EventHandler(this, looper);
            else {
                eventHandler = null;
            }
        }
    }
	
    /**
     * send 消息到事件处理对象
     */
    private void sendEvent(int what, int arg1, int arg2, Object obj) {
        // The field is read once into a local, so a shutDown that nulls it mid-call cannot cause a
        // null dereference here.
        EventHandler handler = eventHandler;
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.what = what;
            message.arg1 = arg1;
            message.arg2 = arg2;
            message.obj = obj;
            handler.sendMessage(message);
        } else {
            DrmLog.e(TAG, "mEventHandler == NULL,Send message fail! ");
        }
    }
	
	
    private class EventHandler extends Handler {

        static final int MSG_DRM_MAKE_URL_COMPLETED = 1;
        /**
         * Value 2 is also sent as a literal by MarlinBroadbandTransactionListener through the
         * handler passed to it in processToken.
         */
        static final int MSG_DRM_ERROR = 2;
        static final int MSG_DRM_LICENSE_PLAY_PROGRESS = 3;
        static final int MSG_DRM_MAKE_URL = 4;
        static final int MSG_PARSE_DRM_URL_COMPLETED = 5;
        static final int MSG_GET_WASABI_ENVIRONMENT = 6;

        private InterTrustDrmManager manager;

        public EventHandler(InterTrustDrmManager manager, Looper looper) {
            super(looper);
            this.manager = manager;
        }

        public void handleMessage(Message message) {
        	// Once shutDown has run, every queued message is ignored, so no callback fires
        	// afterwards.
        	if(manager.shutDownFlag) {
        		DrmLog.e(TAG, "ShutDown flag is true  ---exit handle wasabi process");
        		return;
        	}
            switch (message.what) {

            case EventHandler.MSG_PARSE_DRM_URL_COMPLETED: {
            	// The runtime, engine and proxy calls block, so they run on a fresh thread rather
            	// than the looper thread.
            	new Thread(new WasabiInitTask()).start();
            }
                break;
            case EventHandler.MSG_DRM_LICENSE_PLAY_PROGRESS: {
                Intent intent = new Intent("com.yunos.adocache.service.action");
                // On connection, MSG_DRM_MAKE_URL is posted back to this handler.
                manager.context.bindService(intent, new ServiceConnection() {

                    public void onServiceConnected(ComponentName name,
                            IBinder service) {
                        DrmLog.d(TAG, "Bind adoCacheSerive success~!");
                        manager.sendEvent(EventHandler.MSG_DRM_MAKE_URL, 0, 0, null);
                    }

                    public void onServiceDisconnected(ComponentName name) {
                        DrmLog.d(TAG, "Bind adoCacheSerive fail~!");
                    }
                }, Context.BIND_AUTO_CREATE);
            }
                break;
            case EventHandler.MSG_DRM_MAKE_URL: {
            }
                break;
            case EventHandler.MSG_DRM_ERROR: {
                if (manager.listener != null) {
                    manager.listener
                            .onErrorListener(manager, message.arg1, message.arg2,
                                    message.obj);
                } else {
                    DrmLog.d(TAG, "onErrorListener ==null");
                }
            }
                break;
            case EventHandler.MSG_DRM_MAKE_URL_COMPLETED: {
                if (manager.callback != null) {
                    // A null obj marks failure; for example, sendEvent(1, -20802, 0, null) ends as
                    // onComplete(null, -20802), while success passes arg1 0 and the parsed URL.
                    if(message.obj!=null) {
                        String videoUrl=(String)message.obj;
                        DrmLog.d(TAG, "Make url completed ,url:"+videoUrl);
                        manager.callback.onComplete(Uri.parse(videoUrl), message.arg1);
                    }else{
                        DrmLog.e(TAG, "Make url fail!!!");
                        manager.callback.onComplete(null, message.arg1);
                    }
                }
            }
                break;
                
            case EventHandler.MSG_GET_WASABI_ENVIRONMENT: {
            	// The file writing and reading run off the looper thread.
            	new Thread(new Runnable() {
                    public void run() {
                    	DrmLog.i(TAG, "Save drm url for get content id");
                        boolean saveOk = DrmManagerUtils.saveProxyM3u8ToDataFile(TAG,
                                InterTrustDrmManager.this.context,
                                InterTrustDrmManager.this.videoPath,
                                "proxyM3U8");
                        DrmLog.i(TAG, "Parse drm url for get content id");
						if (saveOk) {
                            // 从私有目录中保存的m3u8文件读取content id
                            String m3u8Url = DrmManagerUtils.getM3u8FromDataDir(TAG,
                                    InterTrustDrmManager.this.context,
                                    "proxyM3U8");
                            InterTrustDrmManager.this.contentId = m3u8Url;
                            DrmLog.d(TAG, "has readed content id form  m3u8 file ");
                            // get wasabi environment:
                            manager.sendEvent(
                                    InterTrustDrmManager.EventHandler.MSG_PARSE_DRM_URL_COMPLETED,
                                    0, 0, null);
                        } else {
                            DrmLog.e(TAG, "Parse drm url failed");
                            manager.sendEvent(
                                    InterTrustDrmManager.EventHandler.MSG_DRM_MAKE_URL_COMPLETED,
                                    -100063,
                                    0, null);
                        }
                    }
                }).start();
            }
                break;
            default:
                return;
            }
        }
    }

    // 初始化Wasabi环境
    public static void initializeWasabi(Context context) {
        synchronized(InterTrustDrmManager.class) {
        	// A null context returns before the runtime is touched, leaving wasabiInitialized
        	// unchanged.
        	if(context ==null) {
        		DrmLog.e(TAG, "initializeWasabi,context == null");
        		return;
        	}
	        try {
	            // The runtime directory is the app-private "wasabi" directory from getDir, which
	            // creates it if needed.
	            Runtime.initialize(context.getDir("wasabi", 0)
	                    .getAbsolutePath());
	        } catch (NullPointerException e) {
	            e.printStackTrace();
	        } catch (ErrorCodeException e) {
	            e.printStackTrace();
	        }
	        wasabiInitialized = true;
        }
    }
    // 关闭wasabi环境
    public static void shutDownWasabi() {
    	synchronized(InterTrustDrmManager.class) {
	        // Shuts down only what was marked initialized and resets the flag, so a repeated call
	        // just logs.
	        if (wasabiInitialized==true) {
	        	DrmLog.i(TAG, "Start to shutdown Runtime");
	            try {
	                Runtime.shutdown();
	            } catch (ErrorCodeException e) {
	                e.printStackTrace();
	            }
	            wasabiInitialized=false;
	            DrmLog.i(TAG, "Completed shutdown Runtime");
	        }
	        else{
	        	DrmLog.i(TAG, "Shut down ,But do'nt init wasabi environment!");
	        }
    	}
    }

    /**
     * Returns true when processServiceToken returns normally and false on ErrorCodeException.
     * Negative transaction results are also posted as MSG_DRM_ERROR by the listener through
     * eventHandler. The engine is destroyed in either case.
     */
    protected  boolean processToken(String tokenStr) {
        MarlinBroadbandTransactionListener transactionListener = new MarlinBroadbandTransactionListener();
        transactionListener.setHandler (eventHandler);
        
        Engine engine = null;
        try {
            engine = new Engine();
            engine.addTransactionListener(transactionListener);
            engine.processServiceToken(tokenStr);
            return true;
        } catch (ErrorCodeException e) {
            return false;
        } finally {
            destroyQuietly(engine);
        }
    }

    /** Destroys an engine that was made, whatever its work ended with; an error here is only printed. */
    private static void destroyQuietly(Engine engine) {
        // The engine is null when its constructor threw before assignment.
        if (engine != null) {
            try {
                engine.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public void setOnDrmErrorListener(DrmErrorListener listener) {
        this.listener = listener;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void startToPlay(String videoUrl, String token, String certPath,
            String cerPasswd, boolean isSingleFile, FrameLayout frameLayout,
            String storageId, int mediaSourceType, int drmFlag, int nTimeOut, ICallBack callback) {
    	
    }

    public void makeUrl(String token, PlaylistProxy.MediaSourceType mediaSourceType,
            PlaylistProxy.MediaSourceParams mediaSourceParams,  ICallBack callback) {
    	// The fields are stored even after shutdown, but then nothing is posted and the callback
    	// is never called.
    	this.callback = callback;
    	this.token = token;
        this.mediaSourceType = mediaSourceType;
        this.mediaSourceParams = mediaSourceParams;
        if(InterTrustDrmManager.this.shutDownFlag) {
        	DrmLog.e(TAG, "ShutDown flag is true  ---do'nt start handle wasabi process");
        	return ;
        }
        // Starts the message chain; the URL arrives later on the handler's looper thread.
        sendEvent(EventHandler.MSG_GET_WASABI_ENVIRONMENT, 0, 0, null);
        
    }

    public void addWatermarkView(FrameLayout frameLayout,
            String fireText, int imageResID, int fireTextSize,
            int fireImageSize) {
    }

    public void shutDown() {
    	// The flag is set first, so the handler and the running task stop at their next check.
    	shutDownFlag=true;
        try {
        	if(playlistProxy!=null) {
	        	DrmLog.i(TAG, "Start to stop playerProxy");
				playlistProxy.stop();
				DrmLog.i(TAG, "Completed stop playerProxy");
        	}
    	
        } catch (ErrorCodeException e) {
        } catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Drops pending messages of the queued types, then nulls the handler, so later
			// sendEvent calls from the worker are only logged.
			if(eventHandler!=null) {
	        	eventHandler.removeMessages(EventHandler.MSG_PARSE_DRM_URL_COMPLETED);
	        	eventHandler.removeMessages(EventHandler.MSG_DRM_LICENSE_PLAY_PROGRESS);
	        	
	        	eventHandler.removeMessages(EventHandler.MSG_DRM_MAKE_URL_COMPLETED);
	        	eventHandler.removeMessages(EventHandler.MSG_DRM_ERROR);
	        	eventHandler.removeMessages(EventHandler.MSG_GET_WASABI_ENVIRONMENT);
	        	eventHandler=null;
        	}
		}
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }
    
    public void setToken(String token) {
        this.token = token;
    }

    public void setTokenType(String tokenType) {
    }

    /**
     * Runs on its own thread in four stages: runtime and engine setup, proxy URL, license check or
     * token, then unblock. An early stage's failure reports and returns.
     */
    private class WasabiInitTask implements Runnable {
        public void run() {
            DrmLog.d(TAG, "Start Wasabi Runtiem initialize in:"
                    + DrmUtils.getCurrentSystemTime());
            
            boolean rootedOk = false;
            Engine engine = null;

            try {
            	try {
            		// A property value of exactly 1 sets ROOTED_OK; a missing property reads as 0,
            		// and a read failure counts as false.
            		rootedOk = SystemProperties.getInt("debug.drm.rooted.ok", 0) == 1;
            	} catch (Exception e) {
            		DrmLog.e(TAG, "Get system property failed");
            		rootedOk = false;
            	}
            	if (rootedOk) {
                    Runtime.setProperty(Runtime.Property.ROOTED_OK, true);
            	}
                // Initializes the runtime in the same directory used by initializeWasabi.
                Runtime.initialize(InterTrustDrmManager.this.context
                        .getDir("wasabi", 0).getAbsolutePath());
                wasabiInitialized = true;
                DrmLog.d(TAG, "PROXY_DASH_CONTENT_LENGTH :" + Runtime.getProperty(Runtime.Property.PROXY_DASH_CONTENT_LENGTH));
                
                // Engine is the Wasabi DRM engine
                engine = new Engine();
                // Personalization runs only when the engine is not yet personalized, and it is
                // timed for the log.
                if (!engine.isPersonalized()) {
                    long persanalizeStart = System.currentTimeMillis();
                    engine.personalize(null);
                    DrmLog.d(TAG,
                            "Wasabi successfully personalized in (ms): "
                                    + (System.currentTimeMillis() - persanalizeStart));
                }
                DrmLog.d(TAG, "End Wasabi Runtiem initialize in:" + DrmUtils.getCurrentSystemTime());
            } catch (ErrorCodeException e) {
				e.printStackTrace();
				Log.e(TAG,
	                    "Wasabi failed personalization - exiting,errorCode:"
	                            + e.getErrorCode());
				sendEvent(
	                    InterTrustDrmManager.EventHandler.MSG_DRM_MAKE_URL_COMPLETED,
	                    -100626, 0, null);
				return;
            } catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG,
	                    "Wasabi failed personalization - exiting");
				sendEvent(
	                    InterTrustDrmManager.EventHandler.MSG_DRM_MAKE_URL_COMPLETED,
	                    -55100, 0, null);
				return;
            } finally {
                destroyQuietly(engine);
            }

            try {
            	DrmLog.d(TAG, "Start construt proxy in:" + DrmUtils.getCurrentSystemTime());
            	EnumSet flags;
                flags = EnumSet.noneOf(PlaylistProxy.Flags.class);
                // With this flag, the proxy holds the player's requests until unblockForLicense is
                // called.
                flags.add(PlaylistProxy.Flags.BLOCK_FOR_LICENSE_EXPLICIT);
               
				playlistProxy = new PlaylistProxy(flags);
				DrmLog.d(TAG, "End construt proxy in:" + DrmUtils.getCurrentSystemTime());
				playlistProxy.start();
				DrmLog.d(TAG, "Start make url by proxy in:" + DrmUtils.getCurrentSystemTime());
				String clearUrl = playlistProxy.makeUrl(videoPath, mediaSourceType, mediaSourceParams);
				DrmLog.d(TAG, "End make url by proxy in:" + DrmUtils.getCurrentSystemTime());
				DrmLog.d(TAG, "clear url:" + clearUrl);
				// The URL reaches the callback before any license check, and the player's requests
				// wait on the proxy until the unblock below.
				sendEvent(
	                    InterTrustDrmManager.EventHandler.MSG_DRM_MAKE_URL_COMPLETED,
	                    0, 0, clearUrl);
			} catch (Exception e) {
				Log.e(TAG,
	                    "Failed to create PlaylistProxy URL - exiting");
				e.printStackTrace();
				sendEvent(
	                    InterTrustDrmManager.EventHandler.MSG_DRM_MAKE_URL_COMPLETED,
	                    -20802, 0, null);
				return;
			}

            boolean tokenValid = false;
            try {
                // A null or empty contentId skips the license lookup, so only the token can
                // validate playback.
                if (InterTrustDrmManager.this.contentId != null && InterTrustDrmManager.this.contentId.length()>0) {
                    long checkLicenseStart = System.currentTimeMillis();
                    Runtime.checkLicense(InterTrustDrmManager.this.contentId);
                    DrmLog.d(TAG, "Check license success! Token valid~~");
                    tokenValid = true;
                    DrmLog.d(TAG,
                            "successfully check license in (ms): "
                                    + (System.currentTimeMillis() - checkLicenseStart));
                }
            } catch (ErrorCodeException e) {
				e.printStackTrace();
				Log.e(TAG,
	                    "Failed to Check license,Error code:" + e.getErrorCode());
			}

            if (!tokenValid) {
            	// Because the URL was already reported, a missing token is sent as MSG_DRM_ERROR
            	// rather than MSG_DRM_MAKE_URL_COMPLETED.
            	if(InterTrustDrmManager.this.token==null||InterTrustDrmManager.this.token.length()==0) {
            		Log.e(TAG,
                            "HandleWasabiProcess ,input parameter token ==null, exiting");
            		sendEvent(
                            InterTrustDrmManager.EventHandler.MSG_DRM_ERROR,
                            -100605, 0,  null);
            		return;
            	}
                long processTokenStart = System.currentTimeMillis();
                tokenValid = processToken(InterTrustDrmManager.this.token);
                DrmLog.d(TAG,
                        "License successfully acquired in (ms): "
                                + (System.currentTimeMillis() - processTokenStart));
            }
            
            // 进入播放页后立刻退出时，playerProxy可能未执行到或未执行完start就执行了stop操作
            if(InterTrustDrmManager.this.shutDownFlag) {
            	DrmLog.d(TAG, "ShutDown flag is true  ---exiting handle wasabi process");
            	try {
            		if (playlistProxy != null) {
            			playlistProxy.stop();
            		}
            	} catch (Exception e) {
            		e.printStackTrace();
            	}
            	return;
            }

            if (!tokenValid) {
                DrmLog.e(TAG,
                        "Could not acquire license from the license acquisition token - exiting");
                sendEvent(
                        InterTrustDrmManager.EventHandler.MSG_DRM_ERROR,
                        -100605, 0,  null);
                return;
            }

            // In this particular application license acquisition is synchronous
            // so we need
            // to unblock mPlaylistProxy right away so that player can
            // synchronously
            // 'fetch' locations of the primary and backup manifests as well as
            // initialization
            // segments and child playlists when they are referenced by those
            // manifests
            try {
            	DrmLog.d(TAG,"Start unblockForLicense");
                // Runs only after a license was found or obtained, and it releases the requests
                // held by BLOCK_FOR_LICENSE_EXPLICIT.
                playlistProxy.unblockForLicense();
                DrmLog.d(TAG,"End unblockForLicense");
			} catch (ErrorCodeException e) {
				e.printStackTrace();
				// The runtime's own error code is forwarded as arg1 of the error event.
				sendEvent(
                        InterTrustDrmManager.EventHandler.MSG_DRM_ERROR,
                        e.getErrorCode(), 0,  null);
			}
            
        }
    };
    
    public void vStart(ICallBack callback) {
    }

    /**
     * Expired licenses are removed first, so only unexpired ones are returned. The result is null
     * when the store throws, and the store is closed in finally.
     */
    public License[] findLicensesByContentIds(String contentId) {
        LicenseStore localLicenseStore=null;
        License[] license =null;
        try {
            localLicenseStore = new LicenseStore();
            localLicenseStore.expungeExpiredLicenses();
            license = localLicenseStore.findLicensesByContentIds(new String[] { contentId });
            
        } catch (ErrorCodeException e) {
        } finally{
        	try {
        		if(localLicenseStore!=null) {
        			localLicenseStore.close();
        			localLicenseStore=null;
        		}
        	} catch (ErrorCodeException e) {
            }
        }
        return license;
    }


	@Override
	public void setOperatorsId(String operatorsId) {
		
	}

	@Override
	public void setSingleFile(boolean singleFile) {
		
	}

}
