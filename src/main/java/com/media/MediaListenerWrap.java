/*
 * Fans player events out to a set of observers, with one optional intercept listener that sees
 * each event first. Every postOn method asks the intercept listener first, and if it returns true
 * the event stops there; otherwise each registered observer gets the same callback in list order.
 * Observers live in a copy-on-write list, so adding or removing one while an event is being
 * delivered does not disturb that delivery, which walks a snapshot. Every callback except
 * onStatusChanged is passed null in place of a MediaPlayer, so observers cannot rely on that
 * argument.
 */
package com.media;

import android.media.MediaPlayer;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MediaListenerWrap {
    /**
     * Copy-on-write, so an observer that unregisters itself from inside a callback does not break
     * the loop delivering it; duplicates are allowed, so a listener added twice is called twice
     * per event.
     */
    private List<IMediaListener> listeners = new CopyOnWriteArrayList<IMediaListener>();
    /**
     * Held only softly, so the garbage collector may drop the intercept listener if nothing else
     * references it, after which events go straight to the observers; starts empty, so nothing is
     * intercepted until setInterceptListener is called.
     */
    private SoftReference<IMediaInterceptListener> interceptListener = new SoftReference<IMediaInterceptListener>(null);

    /**
     * Returns the live list, not a copy; entries added through it bypass the null check in
     * addObserver, which is why every delivery loop still skips null entries.
     */
    public List<IMediaListener> getListenerList() {
        return this.listeners;
    }

    /**
     * Drops every observer and empties the intercept reference in place; a later
     * setInterceptListener installs a fresh reference.
     */
    public void clearObserver() {
        this.listeners.clear();
        this.interceptListener.clear();
    }

    public void setInterceptListener(IMediaInterceptListener listener) {
        this.interceptListener = new SoftReference<IMediaInterceptListener>(listener);
    }

    public void addObserver(IMediaListener listener) {
        if (listener == null) {
            return;
        }
        listeners.add(listener);
    }

    /**
     * List.remove takes out only the first equal entry, so a listener added twice needs two calls
     * to stop receiving events.
     */
    public void removeObserver(IMediaListener listener) {
        if (listener == null) {
            return;
        }
        listeners.remove(listener);
    }

    /**
     * A true result from the intercept listener suppresses onStart for all observers; false, or no
     * intercept listener, lets it through. The other postOn methods follow the same rule.
     */
    public void postOnStart() {
        if (interceptListener.get() != null && interceptListener.get().onStart(null)) {
            return;
        }
        for (IMediaListener l : listeners) {
            if (l != null) {
                l.onStart(null);
            }
        }
    }

    public void postOnPreparing() {
        if (interceptListener.get() != null && interceptListener.get().onPreparing(null)) {
            return;
        }
        for (IMediaListener l : listeners) {
            if (l != null) {
                l.onPreparing(null);
            }
        }
    }

    public void postOnPrepareComplete() {
        if (interceptListener.get() != null && interceptListener.get().onPrepareComplete(null)) {
            return;
        }
        for (IMediaListener l : listeners) {
            if (l != null) {
                l.onPrepareComplete(null);
            }
        }
    }

    public void postOnSeeking() {
        if (interceptListener.get() != null && interceptListener.get().onSeeking(null)) {
            return;
        }
        for (IMediaListener l : listeners) {
            if (l != null) {
                l.onSeeking(null);
            }
        }
    }

    public void postOnSeekcomplete() {
        if (interceptListener.get() != null && interceptListener.get().onSeekComplete(null)) {
            return;
        }
        for (IMediaListener l : listeners) {
            if (l != null) {
                l.onSeekComplete(null);
            }
        }
    }

    public void postOnPause() {
        if (interceptListener.get() != null && interceptListener.get().onPause(null)) {
            return;
        }
        for (IMediaListener l : listeners) {
            if (l != null) {
                l.onPause(null);
            }
        }
    }

    public void postOnResume() {
        if (interceptListener.get() != null && interceptListener.get().onResume(null)) {
            return;
        }
        for (IMediaListener l : listeners) {
            if (l != null) {
                l.onResume(null);
            }
        }
    }

    public void postOnStop() {
        if (interceptListener.get() != null && interceptListener.get().onStop(null)) {
            return;
        }
        for (IMediaListener l : listeners) {
            if (l != null) {
                l.onStop(null);
            }
        }
    }

    public void postOnCompletion() {
        if (interceptListener.get() != null && interceptListener.get().onCompletion(null)) {
            return;
        }
        for (IMediaListener l : listeners) {
            if (l != null) {
                l.onCompletion(null);
            }
        }
    }

    public void postOnError(int what, int extra) {
        if (interceptListener.get() != null && interceptListener.get().onError(null, what, extra)) {
            return;
        }
        for (IMediaListener l : listeners) {
            if (l != null) {
                l.onError(null, what, extra);
            }
        }
    }

    public void postOnInfo(int what, int extra) {
        if (interceptListener.get() != null && interceptListener.get().onInfo(null, what, extra)) {
            return;
        }
        for (IMediaListener l : listeners) {
            if (l != null) {
                l.onInfo(null, what, extra);
            }
        }
    }

    /**
     * The three values pass through with no range check; the intercept listener and each observer
     * receive the same triple.
     */
    public void postOnProgress(int curPosition, int total, int buffer) {
        if (interceptListener.get() != null && interceptListener.get().onProgress(curPosition, total, buffer)) {
            return;
        }
        for (IMediaListener l : listeners) {
            if (l != null) {
                l.onProgress(curPosition, total, buffer);
            }
        }
    }

    /**
     * Only event that forwards a real MediaPlayer; whatever the caller passes, including null,
     * reaches the intercept listener and the observers as is.
     */
    public void postOnStatusChanged(MediaPlayer mediaPlayer, int status) {
        if (interceptListener.get() != null && interceptListener.get().onStatusChanged(mediaPlayer, status)) {
            return;
        }
        for (IMediaListener l : listeners) {
            if (l != null) {
                l.onStatusChanged(mediaPlayer, status);
            }
        }
    }

    public void postOnAdStatusChanged(int status, int extra) {
        if (interceptListener.get() != null && interceptListener.get().onAdStatusChanged(status, extra)) {
            return;
        }
        for (IMediaListener l : listeners) {
            if (l != null) {
                l.onAdStatusChanged(status, extra);
            }
        }
    }

}
