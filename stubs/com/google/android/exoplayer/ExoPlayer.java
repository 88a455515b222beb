// Stand-in for the ExoPlayer v1 interface com.google.android.exoplayer.ExoPlayer (v1 is not served):
// only its playback state constants, which WasuExoPlayer and DemoPlayer use.
package com.google.android.exoplayer;

public interface ExoPlayer {
    int STATE_IDLE = 1;
    int STATE_PREPARING = 2;
    int STATE_BUFFERING = 3;
    int STATE_READY = 4;
    int STATE_ENDED = 5;
}
