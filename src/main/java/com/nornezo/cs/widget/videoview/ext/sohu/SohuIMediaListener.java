/*
 * Relays ValsaRoPlayer monitor callbacks to IMediaListener observers, passing null for the
 * MediaPlayer argument. Buffering and play become MEDIA_INFO_BUFFERING_START and
 * MEDIA_INFO_BUFFERING_END infos, while prepared, complete, error, pause, stop and progress go to
 * the listener methods of matching meaning. onStart and onStatusChanged are extra entry points
 * that the control calls; they only notify observers.
 */
package com.nornezo.cs.widget.videoview.ext.sohu;

import android.media.MediaPlayer;

import com.media.IMediaInterceptListener;
import com.media.IMediaListener;
import com.valsaro.sdk.PlayerError;
import com.valsaro.sdk.PlayerMonitor;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Turns ValsaRoPlayer monitor events into IMediaListener calls. The intercept listener sees each
 * event first. If it returns true, the other listeners and the base PlayerMonitor handling are
 * skipped.
 */
public class SohuIMediaListener extends PlayerMonitor {

    /**
     * Copy-on-write list, so each dispatch loops over a snapshot and is not disturbed by changes
     * made during it. Duplicates are kept, so a listener added twice is called twice.
     */
    private List<IMediaListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Starts as an empty reference, so get() returns null and every event goes to all listeners.
     */
    private WeakReference<IMediaInterceptListener> observers = new WeakReference<>(null);

    public void setInterceptListener(IMediaInterceptListener observer) {
        observers = new WeakReference<>(observer);
    }

    public SohuIMediaListener() {
        this(null);
    }

    /**
     * A null observer keeps the empty reference.
     */
    public SohuIMediaListener(IMediaInterceptListener observer) {
        if (observer != null) {
            observers = new WeakReference<>(observer);
        }
    }

    @Override
    public void onBuffering(int percent) {
        // percent is not passed to listeners; every buffering update is reported as a buffering
        // start with extra 0.
        if (observers.get() == null || !observers.get().onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0)) {
            for (IMediaListener listener : listeners) {
                listener.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
            }
            super.onBuffering(percent);
        }
    }

    @Override
    public void onPlay() {
        if (observers.get() == null || !observers.get().onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0)) {
            for (IMediaListener listener : listeners) {
                listener.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
            }
            super.onPlay();
        }
    }

    @Override
    public void onError(PlayerError error, int errorReason) {
        // errorReason becomes the what code and extra is 0; the PlayerError object reaches only
        // the base handler.
        if (observers.get() == null || !observers.get().onError(null, errorReason, 0)) {
            for (IMediaListener listener : listeners) {
                listener.onError(null, errorReason, 0);
            }
            super.onError(error, errorReason);
        }
    }

    @Override
    public void onComplete() {
        if (observers.get() == null || !observers.get().onCompletion(null)) {
            for (IMediaListener listener : listeners) {
                listener.onCompletion(null);
            }
            super.onComplete();
        }
    }

    @Override
    public void onPrepared() {
        if (observers.get() == null || !observers.get().onPrepareComplete(null)) {
            for (IMediaListener listener : listeners) {
                listener.onPrepareComplete(null);
            }
            super.onPrepared();
        }

    }

    public void addListener(IMediaListener listener) {
        listeners.add(listener);
    }

    public void removeListener(IMediaListener listener) {
        listeners.remove(listener);
    }

    /**
     * Not an override, so the intercept result only decides whether listeners are notified.
     */
    public void onStart() {
        if (observers.get() == null || !observers.get().onStart(null)) {
            for (IMediaListener listener : listeners) {
                listener.onStart(null);
            }

        }
    }

    @Override
    public void onStop() {
        // The only override in this class that does not forward to the base handler.
        if (observers != null && (observers.get() == null || !observers.get().onStop(null))) {
            for (IMediaListener listener : listeners) {
                listener.onStop(null);
            }
        }
    }


    @Override
    public void onProgressUpdated(int currentPositon, int duration) {
        // Listeners receive the raw position and duration, with progress fixed at 0.
        if (observers.get() == null || !observers.get().onProgress(currentPositon, duration, 0)) {
            for (IMediaListener listener : listeners) {
                listener.onProgress(currentPositon, duration, 0);
            }
            super.onProgressUpdated(currentPositon, duration);
        }
    }

    /**
     * The control calls this with status 2 on prepare completion; mp and status pass through
     * unchanged.
     */
    public void onStatusChanged(MediaPlayer mp, int status) {
        if (observers.get() == null || !observers.get().onStatusChanged(mp, status)) {
            for (IMediaListener listener : listeners) {
                listener.onStatusChanged(mp, status);
            }
        }
    }

    @Override
    public void onPause() {
        if (observers.get() == null || !observers.get().onPause(null)) {
            for (IMediaListener listener : listeners) {
                listener.onPause(null);
            }
            super.onPause();
        }
    }
}
