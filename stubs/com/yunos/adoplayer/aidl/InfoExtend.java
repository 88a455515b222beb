// Stand-in for the YunOS AdoPlayer service AIDL type of the same name (com.yunos.adoplayer.aidl); the
// AdoPlayer service itself does not exist here, so nothing ever binds to it.
package com.yunos.adoplayer.aidl;

public class InfoExtend {
    private boolean dtsAudio;

    public boolean isDtsAudio() {
        return dtsAudio;
    }
}
