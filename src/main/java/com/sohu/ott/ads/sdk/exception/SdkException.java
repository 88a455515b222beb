package com.sohu.ott.ads.sdk.exception;

/**
 * Failure inside the advert SDK.
 */
public class SdkException extends Exception {

    public SdkException(String message) {
        super(message);
    }
}
