// Stand-in for the YunOS AdoPlayer service AIDL type of the same name (com.yunos.adoplayer.aidl); the
// AdoPlayer service itself does not exist here, so nothing ever binds to it.
package com.yunos.adoplayer.aidl;

/** Retry count and timeout handed to the service with setParameter4Parcel. */
public class InputParameterParcel {
    private int retryTime;
    private int timeOutTime;

    public void setRetryTime(int retryTime) {
        this.retryTime = retryTime;
    }

    public void setTimeOutTime(int timeOutTime) {
        this.timeOutTime = timeOutTime;
    }
}
