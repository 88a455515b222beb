/*
 * Fans playback events out to a list of IMediaListener objects, letting one optional
 * IMediaInterceptListener see each event first. For every event, if the interceptor exists and
 * returns true the event stops there; otherwise each registered listener receives it in
 * registration order.
 */
package com.nornezo.cs.widget.videoview.ext.golive;

import android.media.MediaPlayer;

import com.media.IMediaInterceptListener;
import com.media.IMediaListener;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GoLiveMediaListener {
    /**
     * Copy-on-write iteration lets a listener add or remove listeners during a callback, with the
     * change applying from the next event. Duplicates are allowed, so a listener added twice is
     * called twice, and remove drops one occurrence.
     */
    private List<IMediaListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Held weakly, so an interceptor with no other strong reference can be collected, after which
     * all events go straight to the listeners.
     */
    private WeakReference<IMediaInterceptListener> interceptListener = new WeakReference<>(null);

    public GoLiveMediaListener(){
        this(null);
    }

    public GoLiveMediaListener(IMediaInterceptListener listener){
        if(listener!=null) {
            interceptListener = new WeakReference<>(listener);
        }
    }

    public void onStatusChanged(MediaPlayer mp, int status) {
        // An interceptor returning true hides the status change from every listener; returning
        // false lets all of them see it.
        if (interceptListener.get() == null || !interceptListener.get().onStatusChanged(mp, status)) {
            for (IMediaListener l : listeners) {
                l.onStatusChanged(mp, status);
            }
        }
    }

    public void onProgress(int progress, int duration) {
        // The interceptor and listeners always get 0 as secondary progress.
        if (interceptListener.get() == null || !interceptListener.get().onProgress(progress, duration, 0)) {
            for (IMediaListener l : listeners) {
                l.onProgress(progress, duration, 0);
            }
        }
    }


    public void onPause(MediaPlayer mp) {
        if (interceptListener.get() == null || !interceptListener.get().onPause(mp)) {
            for (IMediaListener l : listeners) {
                l.onPause(mp);
            }
        }
    }

    public void onStart() {


        // Start and stop carry no MediaPlayer, so receivers get null.
        if (interceptListener.get() == null || !interceptListener.get().onStart(null)) {
            for (IMediaListener l : listeners) {
                l.onStart(null);
            }
        }
    }

    public void onStop() {

        if (interceptListener.get() == null || !interceptListener.get().onStop(null)) {
            for (IMediaListener l : listeners) {
                l.onStop(null);
            }
        }
    }

    public void addListener(IMediaListener listener){
        listeners.add(listener);
    }

    public void removeListener(IMediaListener listener){
        listeners.remove(listener);
    }

    public void setInterceptListener(IMediaInterceptListener listener) {
        // Passing null clears interception, since the reference then yields null.
        this.interceptListener = new WeakReference<IMediaInterceptListener>(listener);
    }

    public void onPrepared(MediaPlayer mediaPlayer) {
        if (interceptListener.get() == null || !interceptListener.get().onPrepareComplete(mediaPlayer)) {
            for (IMediaListener l : listeners) {
                l.onPrepareComplete(mediaPlayer);
            }
        }
    }

    public void onCompletion(MediaPlayer mediaPlayer) {
        if (interceptListener.get() == null || !interceptListener.get().onCompletion(mediaPlayer)) {
            for (IMediaListener l : listeners) {
                l.onCompletion(mediaPlayer);
            }
        }
    }

    public void onSeekComplete(MediaPlayer mediaPlayer) {
        if (interceptListener.get() == null || !interceptListener.get().onSeekComplete(mediaPlayer)) {
            for (IMediaListener l : listeners) {
                l.onSeekComplete(mediaPlayer);
            }
        }
    }
}
