/*
 * Adapts a DemoPlayer pipeline to the AbsMediaPlayer contract. setDataSource picks a renderer
 * builder from the URL text: HLS, DASH with a DRM callback built from the stored license URL and
 * token, or a generic extractor. prepareAsync then builds a DemoPlayer from that builder, attaches
 * the listener and event logger, applies any stored surface, and prepares it paused. Playback
 * controls forward to the player and silently do nothing while none exists. The inner listener
 * turns player state changes into prepared, buffering, completion, error and video-size
 * notifications. The required order is setDrmInfo, then setDataSource, then prepareAsync, and
 * reset clears the player so prepareAsync can run again.
 */
package com.media.exoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.util.Util;
import com.media.AbsMediaPlayer;

import java.io.FileDescriptor;
import java.util.Map;

public class WasuExoPlayer extends AbsMediaPlayer {
    public static final int TYPE_OTHER = 3;
    public static final int TYPE_HLS = 2;
    public static final int TYPE_SS = 1;
    public static final int TYPE_DASH = 0;
    /**
     * A no-argument Handler binds to the Looper of the thread that constructs this object, so the
     * delayed seek-complete callback runs on that thread.
     */
    private Handler handler = new Handler();
    private SurfaceHolder surfaceHolder;
    /**
     * Kept so that a surface supplied before prepareAsync can be applied once the player is built.
     */
    private Surface surface;
    private Context context;

    /**
     * Both dimensions are 0 until onVideoSizeChanged reports a size, and are set back to 0 by
     * reset.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Read only when setDataSource takes the DASH branch, so setDrmInfo must be called before
     * setDataSource to take effect.
     */
    private String drmLicenseUrl = "";
    private String drmToken = "";
    private boolean screenOnWhilePlaying;
    /**
     * Null until prepareAsync and again after reset; prepareAsync refuses to run while it is
     * non-null.
     */
    private DemoPlayer player;


    /**
     * Produced by setDataSource and consumed by prepareAsync; reset leaves it in place, so a reset
     * player can be prepared again from the same source.
     */
    private DemoPlayer.RendererBuilder rendererBuilder;


    private DemoPlayerListener playerListener;
    private EventLogger eventLogger;
    private String url;


    /**
     * Keeps the application context rather than the caller's, and opens the logger session that
     * release later closes.
     */
    public WasuExoPlayer(Context c) {
        this.context = c.getApplicationContext();
        this.playerListener = new DemoPlayerListener();
        this.eventLogger = new EventLogger();
        eventLogger.startSession();
        Log.d("wasu", "==========using exoplayer==========");
    }


    public void setDrmInfo(String drmLicenseUrl, String drmToken) {
        this.drmLicenseUrl = drmLicenseUrl;
        this.drmToken = drmToken;
    }



    @Override
    public void setDisplay(SurfaceHolder surfaceHolder) {
        // Keep-screen-on is applied to the new holder first, then its surface (or null) is routed
        // through setSurface so the player picks it up.
        this.surfaceHolder = surfaceHolder;
        applyKeepScreenOn();
        if (surfaceHolder == null) {
            setSurface(null);
        } else {
            setSurface(surfaceHolder.getSurface());
        }
    }

    @Override
    public void setSurface(Surface surface) {
        this.surface = surface;
        if (player != null) {
            player.setSurface(surface);
        }
  }

    @Override
    public void setDataSource(Context context, Uri uri) {
        url = uri.toString().trim();
        if (url.contains("m3u8")) {
            rendererBuilder = new HlsRendererBuilder(context, buildUserAgent(), url);
        } else if(url.contains("mpd")){
            rendererBuilder = new DashRendererBuilder(context,buildUserAgent(),url,new PlayReadyMediaDrmCallback(drmLicenseUrl,drmToken));
        }else {

            rendererBuilder = new ExtractorRendererBuilder(context, buildUserAgent(), uri);
        }
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) {
        // The headers map is ignored.
        setDataSource(context, uri);
    }

    @Override
    public void setDataSource(String path) {
         setDataSource(context, Uri.parse(path));
    }


    @Override
    public void setDataSource(FileDescriptor fd) {
        throw new UnsupportedOperationException("no support");
    }


    /**
     * The surface is attached before prepare so that rendering targets it from the start.
     * setPlayWhenReady(false) leaves playback waiting for start().
     */
    @Override
    public void prepareAsync() throws IllegalStateException {
        if(player!=null){
            throw new IllegalStateException("can't prepare a prepared player");
        }
        player = new DemoPlayer(rendererBuilder);
        player.addListener(playerListener);
        player.addListener(eventLogger);
        player.setInfoListener(eventLogger);
        player.setInternalErrorListener(eventLogger);
        if (surface != null) {
            player.setSurface(surface);
        }
        player.prepare();
        player.setPlayWhenReady(false);

    }



    @Override
    public void start() throws IllegalStateException {
        // Calls made before prepareAsync are ignored instead of throwing.
        if (player == null) return;
        player.setPlayWhenReady(true);
    }

    @Override
    public void stop() throws IllegalStateException {
        if (player == null) return;
        player.release();
    }

    @Override
    public void pause() throws IllegalStateException {
        if (player == null) return;
        player.setPlayWhenReady(false);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        // Only a real change is pushed to the holder.
        if (screenOnWhilePlaying != screenOn) {
            screenOnWhilePlaying = screenOn;
            applyKeepScreenOn();
        }
    }



    private void applyKeepScreenOn() {
        if (surfaceHolder != null) {
            surfaceHolder.setKeepScreenOn(screenOnWhilePlaying);
        }
    }


    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    /**
     * Buffering counts as playing only while playWhenReady is set, so a paused player that is
     * buffering reports false.
     */
    @Override
    public boolean isPlaying() {
        if (player == null) return false;
        int state = player.getPlaybackState();
        switch (state) {
            case DemoPlayer.STATE_BUFFERING:
            case DemoPlayer.STATE_READY:
                return player.getPlayWhenReady();
            case DemoPlayer.STATE_IDLE:
            case DemoPlayer.STATE_PREPARING:
            case DemoPlayer.STATE_ENDED:
            default:
                return false;
        }
    }

    @Override
    public void seekTo(long msec) throws IllegalStateException {
        if (player == null) return;
        player.seekTo(msec);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyOnSeekComplete();
            }
        }, 500);
    }

    @Override
    public long getCurrentPosition() {
        if (player == null) return 0;
        return (int) player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        if (player == null) return 0;
        return (int) player.getDuration();
    }

    @Override
    public void reset() {
        if (player != null) {
            player.release();
            player.removeListener(playerListener);
            player.removeListener(eventLogger);
            player.setInfoListener(null);
            player.setInternalErrorListener(null);
            player = null;
        }
        surface = null;
        url = null;
        videoWidth = 0;
        videoHeight = 0;
    }

    @Override
    public void setLooping(boolean looping) {
        throw new UnsupportedOperationException("no support");
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {

    }

    @Override
    public void release() {
       if(player!=null){
           reset();
           playerListener = null;
           eventLogger.endSession();
           eventLogger = null;
       }
        player=null;

    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    /**
     * Built from the application context stored at construction.
     */
    private String  buildUserAgent(){
        return Util.getUserAgent(this.context, "wasuExoPlayer");
    }

    @Override
    public MediaPlayer.TrackInfo[] getTrackInfo() {
        return  null;
    }

    /**
     * Returns 0 while no player exists.
     */
    public int getBufferedPercentage(){
        if(player==null){
            return 0;
        }
        return player.getBufferedPercentage();
    }


    @Override
    public void setAudioStreamType(int streamtype) {

    }

    @Override
    public boolean isLooping() {
        return false;
    }


    //回调方法要接收
    private class DemoPlayerListener implements DemoPlayer.Listener {
        /**
         * Set when PREPARING is seen and cleared on the first READY after it, so onPrepared fires
         * once per preparation.
         */
        private boolean preparing = false;
        private boolean buffering = false;

        public DemoPlayerListener() {

        }

        @Override
        public void onStateChanged(boolean playWhenReady, int state) {
            // Buffering end is handled before the main switch. For BUFFERING then READY, this
            // block emits BUFFERING_END and the READY case below adds nothing.
            if (buffering) {
                switch (state) {
                    case DemoPlayer.STATE_READY:
                    case DemoPlayer.STATE_ENDED:
                        notifyOnInfo(MediaPlayer.MEDIA_INFO_BUFFERING_END, player.getBufferedPercentage());
                        buffering = false;
                        break;
                }
            }
            if (preparing && state == DemoPlayer.STATE_READY) {
                preparing = false;
                notifyOnPrepared();
            }

            switch (state) {

                case ExoPlayer.STATE_IDLE:
                    notifyOnCompletion();
                    break;
                case ExoPlayer.STATE_BUFFERING:
                    // Repeated BUFFERING states while already buffering emit BUFFERING_START only
                    // once.
                    if (!buffering) {
                        notifyOnInfo(MediaPlayer.MEDIA_INFO_BUFFERING_START, player.getBufferedPercentage());
                    }
                    buffering = true;
                    break;
                case ExoPlayer.STATE_PREPARING:
                    preparing = true;
                    break;
                case ExoPlayer.STATE_READY:
                    break;
                case ExoPlayer.STATE_ENDED:
                    notifyOnCompletion();
                    break;

            }

        }


        @Override
        public void onError(Exception e) {
            // Every player error is reported as MEDIA_ERROR_UNKNOWN with an extra code of 0.
            notifyOnError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }

        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            videoWidth = width;
            videoHeight = height;
            // Rotation and pixel ratio are not forwarded; the last two arguments are passed as
            // zeros.
            notifyOnVideoSizeChanged(width, height, 0, 0);
        }


    }


}
