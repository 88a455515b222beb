package com.nornezo.module.http;

import java.util.Map;

/**
 * One request for HttpRequestModule: method, address, headers, body, the listener that gets the
 * answer, an optional decryptor for the answer and the timeout / retry policy.
 */
public class RequestParams {

    public static final int METHOD_GET = 0;
    public static final int METHOD_POST = 1;

    /**
     * Gets the answer on the main thread. resultCode is 0 on success (result is the body), else
     * the HTTP status or a WError code, with the body or the failure text in result.
     */
    public interface RequestListener {
        boolean onResponse(int resultCode, String result, int httpStatusCode, Object resultObject);
    }

    int method;
    String uri;
    Map<String, String> header;
    byte[] postContent;
    RequestListener listener;
    IDecryptInterface encryptImpl;
    int timeoutMs = 15000;
    int retryCount = 0;

    /**
     * A GET request.
     */
    public RequestParams(String uri, Map<String, String> header, RequestListener listener) {
        this(METHOD_GET, uri, header, null, listener);
    }

    public RequestParams(int method, String uri, Map<String, String> header, byte[] postContent, RequestListener listener) {
        this.method = method;
        this.uri = uri;
        this.header = header;
        this.postContent = postContent;
        this.listener = listener;
    }

    public void setEncryptImpl(IDecryptInterface encryptImpl) {
        this.encryptImpl = encryptImpl;
    }

    /**
     * @param timeoutMs  connect and read timeout in milliseconds
     * @param retryCount how many times a request that failed on the network is sent again
     */
    public void setRequestPolicy(int timeoutMs, int retryCount) {
        this.timeoutMs = timeoutMs;
        this.retryCount = retryCount;
    }
}
