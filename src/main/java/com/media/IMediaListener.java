package com.media;

import android.media.MediaPlayer;

/**
 * Observer of one player's life: preparing, start, progress, pause/resume, seek, completion and
 * errors, plus the ad and platform (play limit) events the app's players post.
 */
public interface IMediaListener {

    void onPreparing(MediaPlayer mp);

    void onPrepareComplete(MediaPlayer mp);

    void onStart(MediaPlayer mp);

    void onPause(MediaPlayer mp);

    void onResume(MediaPlayer mp);

    void onStop(MediaPlayer mp);

    void onSeeking(MediaPlayer mp);

    void onSeekComplete(MediaPlayer mp);

    void onCompletion(MediaPlayer mp);

    void onProgress(int position, int duration, int bufferPercentage);

    void onError(MediaPlayer mp, int what, int extra);

    void onInfo(MediaPlayer mp, int what, int extra);

    void onStatusChanged(MediaPlayer mp, int status);

    void onAdStatusChanged(int status, int extra);

    void onWasuError(int code, String msg);

    void onWasuPlayLimit(int limitType, String msg);
}
