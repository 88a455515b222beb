// Stand-in for the Intertrust Wasabi DRM SDK class com.intertrust.wasabi.ErrorCodeException: a
// Wasabi call that failed, with its error code.
package com.intertrust.wasabi;

public class ErrorCodeException extends Exception {
    private final int errorCode;

    public ErrorCodeException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
