/*
 * Adapts GoLiveTvVideoView to the IMediaControl interface, using a GoLiveMediaListener both to
 * broadcast events and to learn the view's state. The constructor registers the dispatcher on the
 * view and an internal listener on the dispatcher; that listener sets prepared on
 * onPrepareComplete and clears it on completion, stop and error. Calls that need a prepared
 * player, such as start, getDuration and seeks, are ignored, return zero or are deferred until
 * then. Once prepared, a ProgressHandler reports position and duration every second, and a seek
 * requested before preparation is applied one second later.
 */
package com.nornezo.cs.widget.videoview.ext.golive;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.media.IMediaControl;
import com.media.IMediaInterceptListener;
import com.media.IMediaListener;
import com.media.UrlProperty;

public class GoLiveMediaControl implements IMediaControl{
    private GoLiveTvVideoView videoView;
    private GoLiveMediaListener dispatcher;
    private boolean prepared;

    /**
     * -1 means no pending seek. Other values are applied once, one second after onPrepareComplete.
     */
    private int pendingSeekPosition = -1;


    public GoLiveMediaControl(GoLiveTvVideoView videoView, @NonNull GoLiveMediaListener dispatcher){
        this.videoView = videoView;
        if(this.videoView != null){
            videoView.setMediaListener(dispatcher);
        }
        // Bound to the constructing thread's looper, which is where progress ticks and the
        // deferred seek run.
        progressHandler = new ProgressHandler();
        this.dispatcher = dispatcher;
        // playerListener is built by its field initializer before this constructor body runs, so
        // it is non-null when registered.
        this.dispatcher.addListener(playerListener);
    }

    @Override
    public void setVideoPath(String path, UrlProperty property) throws IllegalArgumentException {
        if(videoView!=null) {
            videoView.setGoliveVideoPath(path);;
        }
        // Listeners hear onStart as soon as the path is set, before any preparation, and receive a
        // null MediaPlayer.
        dispatcher.onStart();
    }

    public String getVideoPath() {
        return videoView!=null?videoView.getVideoPath():"";
    }

    @Override
    public void pause() {
        if(videoView!=null) {
            videoView.pause();
        }
        dispatcher.onPause(null);
    }

    @Override
    public void start() {
        // Before preparation this call is dropped; playback still begins because onPrepareComplete
        // calls start itself.
        if(videoView!=null && prepared){
            videoView.start();
        }
    }

    @Override
    public void resume(String path) {
        // Unlike start, this does not wait for prepared; an empty path leaves the view untouched.
        if(videoView!=null && !TextUtils.isEmpty(path)){
            videoView.setGoliveVideoPath(path);
            videoView.start();
        }
    }

    @Override
    public void suspend() {
        if(videoView!=null){
            // The position is saved for the next preparation; for example, suspending at 90000 ms
            // makes the next onPrepareComplete seek to 90000 one second later.
            pendingSeekPosition = videoView.getCurrentPosition();
            videoView.stopPlayback();
            dispatcher.onStop();
        }
    }

    @Override
    public void seekTo(int msec) {

        if(videoView==null) {
            return;
        }

        if (prepared) {
            pendingSeekPosition = -1; // a seek of its own replaces one still waiting from before prepare
            videoView.seekTo(msec);
        }else{
            // Before preparation the latest request wins: seekTo(5000) then seekTo(8000) leaves
            // 8000 to be applied.
            pendingSeekPosition = msec;
        }
    }

    @Override
    public boolean isPlaying() {
        return videoView!=null?videoView.isPlaying():false;
    }

    @Override
    public int getVideoWidth() {
        // This is the view's laid-out size in pixels, not the decoded video's size.
        return videoView!=null?videoView.getWidth():0;
    }

    @Override
    public int getVideoHeight() {
        return videoView!=null?videoView.getHeight():0;
    }

    @Override
    public boolean isInPlaybackState() {
        return prepared;
    }

    @Override
    public int getDuration() {
        return prepared&&videoView!=null?videoView.getDuration():0;
    }

    @Override
    public int getCurrentPosition() {
        return prepared&&videoView!=null?videoView.getCurrentPosition():0;
    }

    @Override
    public int getCurrentADDuration() {
        // No ad position is tracked for this player, so both ad getters return zero.
        return 0;
    }

    @Override
    public int getCurrentADPosition() {
        return 0;
    }

    @Override
    public IMediaControl getMediaControl() {
        return this;
    }

    @Override
    public View getVideoView() {
        return videoView;
    }

    @Override
    public void stopPlayback(boolean isIdle) {
        // The idle flag is ignored.
        stopPlayback();
    }

    @Override
    public void stopPlayback() {
        dispatcher.onStop();
        // Unlike suspend, a stop discards any saved position, so the next preparation applies no
        // seek.
        pendingSeekPosition = -1;
        if(videoView!=null) {
            videoView.stopPlayback();
        }
    }

    @Override
    public boolean isPreparing() {
        // The plain inverse of prepared, so it is also true when idle, stopped, completed or after
        // an error.
        return !prepared;
    }

    @Override
    public void addObserver(IMediaListener l) {
        if(dispatcher!=null)
        dispatcher.addListener(l);
    }

    @Override
    public void removeObserver(IMediaListener l) {
        if(dispatcher!=null)
        dispatcher.removeListener(l);
    }

    @Override
    public void setInterceptListener(IMediaInterceptListener listener) {
        if(dispatcher!=null)
        dispatcher.setInterceptListener(listener);
    }

    @Override
    public void setVideoClips(int in, int out) {

    }

    private IMediaListener playerListener = new IMediaListener() {
        @Override
        public void onStatusChanged(MediaPlayer mp, int status) {

        }

        @Override
        public void onInfo(MediaPlayer mp, int what, int extra) {

        }

        @Override
        public void onWasuError(int code, String desc) {

        }

        @Override
        public void onWasuPlayLimit(int code, String desc) {

        }

        @Override
        public void onProgress(int progress, int duration, int secondaryProgress) {

        }

        @Override
        public void onPause(MediaPlayer mp) {

        }

        @Override
        public void onPrepareComplete(MediaPlayer mp) {
            // Runs only if the dispatcher's intercept listener does not consume onPrepareComplete;
            // if it does, prepared stays false and start, seeks and progress stay disabled.
            prepared = true;
            videoView.start();
            dispatcher.onStatusChanged(mp, 2);
            // Starts the progress loop with message code 0, which the stop paths below cancel by
            // that code.
            progressHandler.sendEmptyMessage(0);
            if(pendingSeekPosition!=-1) {
                // The pending seek runs one second later, posted so that the thread delivering
                // the prepared callback is not blocked. A stop or suspend meanwhile skips it.
                progressHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (prepared && pendingSeekPosition != -1) {
                            videoView.seekTo(pendingSeekPosition);
                            pendingSeekPosition = -1;
                        }
                    }
                }, 1000);
            }
        }

        @Override
        public void onSeekComplete(MediaPlayer mediaPlayer) {

        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            // Clearing prepared ends the progress loop at its next tick, and removeMessages
            // cancels the tick already queued.
            prepared = false;
            progressHandler.removeMessages(0);
        }

        @Override
        public void onStop(MediaPlayer mp) {
            prepared = false;
            progressHandler.removeMessages(0);
        }

        @Override
        public void onError(MediaPlayer mp, int errCode, int errType) {
            prepared = false;
            progressHandler.removeMessages(0);
        }

        @Override
        public void onStart(MediaPlayer mp) {

        }

        @Override
        public void onAdStatusChanged(int status, int controlType) {

        }

        @Override
        public void onPreparing(MediaPlayer mp) {

        }

        @Override
        public void onSeeking(MediaPlayer mp) {

        }

        @Override
        public void onResume(MediaPlayer mp) {

        }
    };
    private ProgressHandler progressHandler;

     class ProgressHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            // Reads the view directly rather than through the prepared-guarded getters, and
            // reschedules only while prepared.
            dispatcher.onProgress(videoView.getCurrentPosition(), videoView.getDuration());
            if(prepared){
                sendEmptyMessageDelayed(0,1000);
            }
        }
    }

}
