/*
 * Extends the library GoliveVideoView so that its prepared, seek-complete, completion, pause and
 * stop events reach a GoLiveMediaListener set through setMediaListener. Each forward checks for a
 * null listener, so events before that call are dropped.
 */
package com.nornezo.cs.widget.videoview.ext.golive;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;

import com.sellania.business.GoliveVideoView;
import com.nornezo.module.log.WLog;

public class GoLiveTvVideoView extends GoliveVideoView {
    public GoLiveTvVideoView(Context context) {
        super(context);
        // Only this Context constructor installs the prepared and completion forwarders; views
        // made with the attribute-set constructors forward only pause and stop.
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                if(mediaListener != null){
                    mediaListener.onPrepared(mediaPlayer);
                }
                if(mediaPlayer != null){
                    // The seek listener is attached to the MediaPlayer handed to each prepare, so
                    // every new player gets it after preparation.
                    mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                        @Override
                        public void onSeekComplete(MediaPlayer mediaPlayer) {
                            if(mediaListener!=null){
                                mediaListener.onSeekComplete(mediaPlayer);
                            }
                        }
                    });
                }
            }
        });
        setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if(mediaListener!=null) {
                    mediaListener.onCompletion(mp);
                }
            }
        });
    }

    public GoLiveTvVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoLiveTvVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private GoLiveMediaListener mediaListener;

    @Override
    public void setGoliveVideoPath(String path) {
        // Failures while setting the path are logged and swallowed, so callers such as
        // GoLiveMediaControl get no exception.
        try {
            super.setGoliveVideoPath(path);
        }catch(Exception e){
            WLog.e("GoLiveTvVideoView", e.toString());
        }
    }


    @Override
    public void pause() {
        super.pause();
        // Listeners are told after the library has paused, and the MediaPlayer argument is null.
        if(mediaListener!=null){
            mediaListener.onPause(null);
        }
    }

    @Override
    public void start() {
        super.start();
    }

    @Override
    public void stopPlayback() {
        super.stopPlayback();
        // Listeners hear onStop after the library stops, which is how GoLiveMediaControl clears
        // its prepared state on a stop or suspend.
        if(mediaListener!=null){
            mediaListener.onStop();
        }
    }


    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        super.setOnPreparedListener(listener);
    }
    public void setMediaListener(GoLiveMediaListener mediaListener){
        this.mediaListener = mediaListener;
    }
}
