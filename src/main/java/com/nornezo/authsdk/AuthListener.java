package com.nornezo.authsdk;

/**
 * Result of an AuthSDK call: code 0 is success; 605 service stopped (server code 131), 604 other
 * server refusals, 3 a malformed answer, other codes come from the http layer.
 */
public interface AuthListener {
    void result(int code, String message, Object object);
}
