// Stand-in for the YunOS AdoPlayer service AIDL type of the same name (com.yunos.adoplayer.aidl); the
// AdoPlayer service itself does not exist here, so nothing ever binds to it.
package com.yunos.adoplayer.aidl;

public class SubtitleData {
    private byte[] data;

    public String getSubtitleText() {
        return data == null ? null : new String(data);
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
