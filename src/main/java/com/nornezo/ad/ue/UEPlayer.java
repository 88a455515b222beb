package com.nornezo.ad.ue;

import android.os.Handler;
import android.os.Looper;

/**
 * Base of the UE ad players, with a 300 ms tick on the main looper for progress reports.
 */
public abstract class UEPlayer {
    /** Images go round again after the last. */
    public boolean isLoop;
    protected Handler mediaTimerHandler;
    protected Runnable mediaTimerRunnable;
    protected boolean mediaTimerNeedStop;

    public abstract void play(String url);

    public abstract void pauseView();

    public abstract void resumeView();

    public abstract void stop();

    public abstract void destroy();

    public abstract void resize(int width, int height);

    /** Only sets a flag; a queued tick sees it and does not post again. */
    protected void stopTimer() {
        mediaTimerNeedStop = true;
    }

    protected void startTimer() {
        mediaTimerNeedStop = false;
        if (mediaTimerHandler == null) {
            mediaTimerHandler = new Handler(Looper.getMainLooper());
        }
        if (mediaTimerRunnable == null) {
            mediaTimerRunnable = new Runnable() {
                @Override
                public void run() {
                    onTimerTick();
                }
            };
        }
        mediaTimerHandler.removeCallbacks(mediaTimerRunnable);
        mediaTimerHandler.postDelayed(mediaTimerRunnable, 300);
    }

    protected void onTimerTick() {
        if (mediaTimerNeedStop) {
            return;
        }
        mediaTimerHandler.removeCallbacks(mediaTimerRunnable);
        mediaTimerHandler.postDelayed(mediaTimerRunnable, 300);
    }
}
