package com.nornezo.module.datafetch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nornezo.common.WError;
import com.nornezo.module.IModule;
import com.nornezo.module.http.HttpRequestModule;
import com.nornezo.module.http.IDecryptInterface;
import com.nornezo.module.http.RequestParams;
import com.nornezo.module.log.WLog;

import java.util.Map;

import org.json.JSONObject;

/**
 * Fetches a URL through HttpRequestModule and hands the answer to the listener on the main thread:
 * as a JSONObject (JsonListener) or as an instance of the ObjectBase subclass the caller names,
 * filled by its createFromResponse (ObjectListener). A failed request or a body that can not be
 * parsed reaches the listener with a nonzero error and null data.
 */
public class DataFetchModule extends IModule {

    private static final String TAG = "DataFetchModule";

    /** listenerType of processHttpRequest: the listener is an ObjectListener. */
    protected static final int LISTENER_OBJECT = 1;
    /** listenerType of processHttpRequest: the listener is a JsonListener. */
    protected static final int LISTENER_JSON = 2;

    private static DataFetchModule instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected DataFetchModule() {
    }

    public static DataFetchModule getInstance() {
        synchronized (DataFetchModule.class) {
            if (instance == null) {
                instance = new DataFetchModule();
            }
            return instance;
        }
    }

    public void init(Context context) {
        if (isInited()) {
            return;
        }
        setContext(context);
        setInited(true);
    }

    public void fetchJsonGet(String uri, DataFetchListener.JsonListener listener) {
        fetchJsonGet(uri, null, null, listener);
    }

    public void fetchJsonGet(String uri, Map<String, String> query, Map<String, String> header,
                             DataFetchListener.JsonListener listener) {
        processHttpRequest(RequestParams.METHOD_GET, LISTENER_JSON, uri, query, header, null, null, listener, null);
    }

    public void fetchObjectGet(String uri, Class<? extends ObjectBase> clazz, DataFetchListener.ObjectListener listener) {
        fetchObjectGet(uri, null, null, clazz, listener);
    }

    public void fetchObjectGet(String uri, Map<String, String> query, Map<String, String> header,
                               Class<? extends ObjectBase> clazz, DataFetchListener.ObjectListener listener) {
        processHttpRequest(RequestParams.METHOD_GET, LISTENER_OBJECT, uri, query, header, null, clazz, listener, null);
    }

    public void fetchJsonPost(String uri, Map<String, String> query, Map<String, String> header,
                              byte[] postContent, DataFetchListener.JsonListener listener) {
        fetchJsonPost(uri, query, header, postContent, listener, null);
    }

    public void fetchJsonPost(String uri, Map<String, String> query, Map<String, String> header,
                              byte[] postContent, DataFetchListener.JsonListener listener,
                              IDecryptInterface iDecryptImpl) {
        processHttpRequest(RequestParams.METHOD_POST, LISTENER_JSON, uri, query, header, postContent, null, listener, iDecryptImpl);
    }

    public void fetchObjectPost(String uri, Map<String, String> query, Map<String, String> header,
                                byte[] postContent, Class<? extends ObjectBase> clazz,
                                DataFetchListener.ObjectListener listener) {
        fetchObjectPost(uri, query, header, postContent, clazz, listener, null);
    }

    public void fetchObjectPost(String uri, Map<String, String> query, Map<String, String> header,
                                byte[] postContent, Class<? extends ObjectBase> clazz,
                                DataFetchListener.ObjectListener listener, IDecryptInterface iDecryptImpl) {
        processHttpRequest(RequestParams.METHOD_POST, LISTENER_OBJECT, uri, query, header, postContent, clazz, listener, iDecryptImpl);
    }

    /**
     * Sends the request and parses the answer by listenerType (1 = object of clazz, 2 = JSON).
     */
    protected void processHttpRequest(final int method, final int listenerType, final String uri,
                                      final Map<String, String> query, final Map<String, String> header,
                                      final byte[] postContent, final Class<? extends ObjectBase> clazz,
                                      final Object listener, final IDecryptInterface iDecryptImpl) {
        if (uri == null) {
            notifyFailure(listenerType, WError.ERROR_INVALID_PARAM, "uri is null", listener);
            return;
        }
        String fullUri = HttpRequestModule.composeUri(uri, query);
        RequestParams params = new RequestParams(method, fullUri, header, postContent, new RequestParams.RequestListener() {
            @Override
            public boolean onResponse(int resultCode, String result, int httpStatusCode, Object resultObject) {
                if (resultCode != 0) {
                    WLog.e(TAG, "fetch " + uri + " failed: " + resultCode + " " + result);
                    DataFetchModule.this.notifyFailure(listenerType, resultCode, result, listener);
                    return true;
                }
                try {
                    if (listenerType == LISTENER_OBJECT) {
                        ObjectBase object = clazz.newInstance();
                        object.createFromResponse(result);
                        doNotify(0, null, object, (DataFetchListener.ObjectListener) listener);
                    } else if (listenerType == LISTENER_JSON) {
                        doNotify(0, null, new JSONObject(result), (DataFetchListener.JsonListener) listener);
                    }
                } catch (DataFetchException dfe) {
                    WLog.e(TAG, "parse " + uri + " failed: " + dfe.extraMsg);
                    DataFetchModule.this.notifyFailure(listenerType, dfe.code, dfe.extraMsg, listener);
                } catch (Exception e) {
                    WLog.e(TAG, "parse " + uri + " failed: " + e);
                    DataFetchModule.this.notifyFailure(listenerType, WError.ERROR_UNKNOWN, e.toString(), listener);
                }
                return true;
            }
        });
        params.setEncryptImpl(iDecryptImpl);
        HttpRequestModule.getInstance().addTask(params);
    }

    private void notifyFailure(int listenerType, int error, String msg, Object listener) {
        if (listenerType == LISTENER_OBJECT) {
            doNotify(error, msg, null, (DataFetchListener.ObjectListener) listener);
        } else if (listenerType == LISTENER_JSON) {
            doNotify(error, msg, null, (DataFetchListener.JsonListener) listener);
        }
    }

    protected void doNotify(final int error, final String msg, final ObjectBase object,
                            final DataFetchListener.ObjectListener listener) {
        if (listener == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                listener.onObjectGet(error, msg, object);
            }
        });
    }

    protected void doNotify(final int error, final String msg, final JSONObject json,
                            final DataFetchListener.JsonListener listener) {
        if (listener == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                listener.onJsonGet(error, msg, json);
            }
        });
    }

    private void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }
}
