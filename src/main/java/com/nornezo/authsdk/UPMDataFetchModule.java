/*
 * Sends HTTP requests through the shared HttpRequestModule, parses each reply as JSON and delivers
 * it to an object listener (listenerType 1) or a JSON listener (listenerType 2). A reply whose
 * body code is 12 makes AuthSDK renew the token through reletToken, then sends the same request
 * again. A transport failure is wrapped by WError and, for error type 471, triggers
 * AuthSDK.deviceLogin and a resend with a re-encrypted body. Both retry paths draw on the one
 * retryCount held by the singleton, so concurrent requests consume the same budget.
 */
package com.nornezo.authsdk;

import com.nornezo.common.WError;
import com.nornezo.module.datafetch.DataFetchException;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.datafetch.ObjectBase;
import com.nornezo.module.http.HttpRequestModule;
import com.nornezo.module.http.IDecryptInterface;
import com.nornezo.module.http.RequestParams;
import com.nornezo.module.log.WLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UPMDataFetchModule extends DataFetchModule {

    /**
     * Body code 12 is the one that triggers token renewal, and 12 and 120 to 122 are the renewal
     * failures that get folded into 601.
     */
    protected static final int CODE_12 = 12;
    protected static final int CODE_120 = 120;
    protected static final int CODE_121 = 121;
    protected static final int CODE_122 = 122;

    private static UPMDataFetchModule instance;
    /**
     * Retry budget shared by every request that goes through the singleton, not counted per
     * request. The default branch of handleResponseError and any parsed reply whose code is not
     * 12 reset it to 3.
     */
    private int retryCount = 3;

    private UPMDataFetchModule() {

    }

    /**
     * Lazily creates the single instance while holding the class lock, so two first callers cannot
     * each build one.
     */
    public static UPMDataFetchModule getInstance() {
        synchronized (UPMDataFetchModule.class) {
            if (instance == null) {
                instance = new UPMDataFetchModule();
            }
        }
        return instance;
    }

    /**
     * Composes the query into the URI once, queues the request and handles the reply
     * asynchronously in the listener below.
     */
    @Override
    protected void processHttpRequest(final int method, final int listenerType, final String uri,
                                      final Map<String, String> query, final Map<String, String> header,
                                      final byte[] postContent, final Class<? extends ObjectBase> clazz,
                                      final Object listener, final IDecryptInterface iDecryptImpl) {
        final String uriWithQueryString = HttpRequestModule.composeUri(uri, query);
        RequestParams params = new RequestParams(method, uriWithQueryString, header, postContent, new RequestParams.RequestListener() {

            @Override
            public boolean onResponse(int resultCode, String result, int httpStatusCode, Object resultObject) {
                // A nonzero resultCode is a request-level failure with no body to parse. The URI
                // already carries the query, so null is passed for query.
                if (resultCode != 0) {
                    // 请求错误
                    handleResponseError(resultCode, result, method, listenerType, uriWithQueryString, null, header, postContent, clazz, listener);
                } else {
                    try {
                        JSONObject resultJson = new JSONObject(result);
                        int code = resultJson.optInt("code", 0);
                        // The post-decrement tests the old value. Starting from 3, three renewals
                        // run (at 3, 2 and 1), and the fourth code 12 sees 0, drops the budget to
                        // -1 and falls through. Its reply is then delivered to the listener with
                        // resultCode 0. The count keeps falling on later code-12 replies until
                        // something resets it.
                        if (code == CODE_12 && retryCount-- > 0) {
                            // token验证失败
                            refreshTokenAndRetry(method, listenerType, uriWithQueryString, null, header, postContent, clazz, listener, iDecryptImpl);
                        } else {
                            if (code != CODE_12) {
                                retryCount = 3;
                            }
                            // clazz must have an accessible no-arg constructor for newInstance.
                            // createFromResponse may throw DataFetchException carrying the reply's
                            // own error code.
                            if (listenerType == 1) {
                                ObjectBase listenerObject = clazz.newInstance();
                                listenerObject.createFromResponse(result);
                                doNotify(resultCode, null, listenerObject, (DataFetchListener.ObjectListener) listener);
                            } else if (listenerType == 2) {
                                doNotify(resultCode, null, resultJson, (DataFetchListener.JsonListener) listener);
                            }
                        }
                    } catch (DataFetchException dfe) {
                        dfe.printStackTrace();
                        // Forwards the parser's code and message instead of the generic code 1.
                        doNotify(dfe.code, dfe.extraMsg, null, (DataFetchListener.ObjectListener) listener);
                    } catch (Exception e) {
                        // 异常错误
                        e.printStackTrace();
                        // Malformed JSON, reflection failures and any other exception reach the
                        // listener as code 1 with the exception text.
                        if (listenerType == 1) {
                            doNotify(1, e.toString(), null, (DataFetchListener.ObjectListener) listener);
                        } else if (listenerType == 2) {
                            doNotify(1, e.toString(), null, (DataFetchListener.JsonListener) listener);
                        }
                    }
                }
                // Returns true for every outcome, whether it succeeded, failed or went into a
                // retry.
                return true;
            }
        });
        // The same iDecryptImpl is handed to the request and reused unchanged by a token-renewal
        // retry.
        params.setEncryptImpl(iDecryptImpl);
        HttpRequestModule.getInstance().addTask(params);
    }

    /**
     * Asks AuthSDK to renew the token with an empty parameter map. On success it re-enters
     * processHttpRequest with the original arguments, so the retried reply passes through the same
     * code-12 check and retry budget.
     */
    private void refreshTokenAndRetry(final int method, final int listenerType, final String uri, final Map<String, String> query,
                                      final Map<String, String> header, final byte[] postContent,
                                      final Class<? extends ObjectBase> clazz, final Object listener,
                                      final IDecryptInterface iDecryptImpl) {
        AuthListener authListener = new AuthListener() {
            @Override
            public void result(int i, String s, Object o) {
                if (i == 0) {
                    processHttpRequest(method, listenerType, uri, query, header, postContent, clazz, listener, iDecryptImpl);
                } else {
                    // Token-related failures are reported as 601, and any other nonzero code
                    // passes through unchanged. For example, i = 121 reaches the listener as 601
                    // and i = 5 as 5.
                    if (i == CODE_12 || i == CODE_121 || i == CODE_122 || i == CODE_120) {
                        i = 601;
                    }
                    if (listenerType == 2) {
                        doNotify(i, s, null, (DataFetchListener.JsonListener) listener);
                    } else if (listenerType == 1) {
                        doNotify(i, s, null, (DataFetchListener.ObjectListener) listener);
                    }
                }
            }
        };
        AuthSDK.getInstance().reletToken(new HashMap<>(), authListener);
    }

    /**
     * Combines resultCode with 101 through WError.makeError and branches on the type that
     * WError.getError extracts. The listener always receives the combined code, not the raw
     * resultCode.
     */
    private void handleResponseError(int resultCode, String result, final int method, int listenerType,
                                     String uri, final Map<String, String> query,
                                     final Map<String, String> header, final byte[] postContent,
                                     Class<? extends ObjectBase> clazz, final Object listener) {
        int errorCode = WError.makeError(101, resultCode);
        final int typeCode = WError.getError(errorCode);

        final int finalErrorCode = errorCode;
        // 处理特殊情况
        switch (typeCode) {
            // These error types are reported straight away and leave retryCount untouched.
            case 450:
            case 451:
            case 452:
            case 453:
            case 470:
                notifyError(finalErrorCode, result, listenerType, listener);
                break;
            // Type 471 runs a device login first, and the request is retried only from the login
            // callback.
            case 471:
                // 触发找回token流程
                AuthSDK.getInstance().deviceLogin(new AuthListener() {
                    @Override
                    public void result(int i, String s, Object o) {
                        // Because of short-circuit evaluation, the budget is only decremented when
                        // the login succeeded and an encryptor exists.
                        if (i == 0 && AuthSDK.getInstance().getEncryptImpl() != null && retryCount-- > 0) {
                            if (header != null) {
                                // The caller's header map is changed in place, so the V value
                                // stays in it for later retries. With a null header, the request
                                // is resent without V.
                                header.put("V", AuthSDK.getInstance().getValue("encryptV"));
                            }
                            // The original postContent is encrypted again with AuthSDK's current
                            // encryptor, and that encryptor is also used for the new request.
                            processHttpRequest(method, listenerType, uri, query, header, AuthSDK.getInstance().getEncryptImpl().encrypt(postContent), clazz, listener, AuthSDK.getInstance().getEncryptImpl());
                        } else {
                            // 找回token失败
                            notifyError(finalErrorCode, result, listenerType, listener);
                        }
                    }
                });
                break;
            // Any other error type refills the shared budget to 3 before reporting.
            default:
                this.retryCount = 3;
                notifyError(finalErrorCode, result, listenerType, listener);
        }
    }

    /**
     * Logs every error but delivers it only for listenerType 1 or 2; any other type is logged and
     * dropped.
     */
    private void notifyError(int errorCode, String result, int listenerType, Object listener) {
        WLog.e("UPMDataFetchModule", "upm error, code: " + errorCode);
        switch (listenerType) {
            case 1:
                doNotify(errorCode, result, null, (DataFetchListener.ObjectListener) listener);
                break;
            case 2:
                doNotify(errorCode, result, null, (DataFetchListener.JsonListener) listener);
                break;
        }
    }
}
