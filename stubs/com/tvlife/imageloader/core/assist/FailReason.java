// Small working replacement for the tvlife image loader (hands the work on to Glide): why a load failed.
package com.tvlife.imageloader.core.assist;

public class FailReason {
    private final Throwable cause;

    public FailReason(Throwable cause) {
        this.cause = cause;
    }

    public Throwable getCause() {
        return cause;
    }
}
