package com.media.exoplayer;

import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;

/**
 * Logs a DemoPlayer session: its states, errors, video size and dropped frames, with the time
 * since startSession.
 */
public class EventLogger implements DemoPlayer.Listener, DemoPlayer.InfoListener, DemoPlayer.InternalErrorListener {
    private static final String TAG = "EventLogger";
    private long sessionStartTimeMs;

    public void startSession() {
        sessionStartTimeMs = SystemClock.elapsedRealtime();
        Log.d(TAG, "start [0]");
    }

    public void endSession() {
        Log.d(TAG, "end [" + getSessionTimeString() + "]");
    }

    @Override
    public void onStateChanged(boolean playWhenReady, int state) {
        Log.d(TAG, "state [" + getSessionTimeString() + ", " + playWhenReady + ", " + getStateString(state) + "]");
    }

    @Override
    public void onError(Exception e) {
        Log.e(TAG, "playerFailed [" + getSessionTimeString() + "]", e);
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        Log.d(TAG, "videoSizeChanged [" + width + ", " + height + ", " + unappliedRotationDegrees + ", " + pixelWidthHeightRatio + "]");
    }

    @Override
    public void onDroppedFrames(int count, long elapsed) {
        Log.d(TAG, "droppedFrames [" + getSessionTimeString() + ", " + count + "]");
    }

    @Override
    public void onLoadError(IOException e) {
        Log.e(TAG, "internalError [" + getSessionTimeString() + ", loadError]", e);
    }

    private String getSessionTimeString() {
        return String.format(java.util.Locale.US, "%.2f", (SystemClock.elapsedRealtime() - sessionStartTimeMs) / 1000f);
    }

    private static String getStateString(int state) {
        switch (state) {
            case DemoPlayer.STATE_BUFFERING:
                return "B";
            case DemoPlayer.STATE_ENDED:
                return "E";
            case DemoPlayer.STATE_IDLE:
                return "I";
            case DemoPlayer.STATE_PREPARING:
                return "P";
            case DemoPlayer.STATE_READY:
                return "R";
            default:
                return "?";
        }
    }
}
