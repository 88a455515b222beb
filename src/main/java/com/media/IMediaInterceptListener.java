package com.media;

import android.media.MediaPlayer;

/**
 * Sees each player event before the IMediaListener observers; returning true consumes the event.
 */
public interface IMediaInterceptListener {

    boolean onPreparing(MediaPlayer mp);

    boolean onPrepareComplete(MediaPlayer mp);

    boolean onStart(MediaPlayer mp);

    boolean onPause(MediaPlayer mp);

    boolean onResume(MediaPlayer mp);

    boolean onStop(MediaPlayer mp);

    boolean onSeeking(MediaPlayer mp);

    boolean onSeekComplete(MediaPlayer mp);

    boolean onCompletion(MediaPlayer mp);

    boolean onProgress(int position, int duration, int bufferPercentage);

    boolean onError(MediaPlayer mp, int what, int extra);

    boolean onInfo(MediaPlayer mp, int what, int extra);

    boolean onStatusChanged(MediaPlayer mp, int status);

    boolean onAdStatusChanged(int status, int extra);
}
