// Stand-in for the YunOS AdoPlayer service AIDL type of the same name (com.yunos.adoplayer.aidl); the
// AdoPlayer service itself does not exist here, so nothing ever binds to it.
package com.yunos.adoplayer.aidl;

/** Values the service reports through getParcelParameter. */
public class OutputParameterParcel {
    private long videoCurBitrate;
    private String videoUrl;
    private String urlResponseHeader;
    private int darWidth;
    private int darHeight;

    public long getVideoCurBitrate() {
        return videoCurBitrate;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getUrlResponseHeader() {
        return urlResponseHeader;
    }

    public int getDarWidth() {
        return darWidth;
    }

    public int getDarHeight() {
        return darHeight;
    }
}
