/*
 * Adapts the platform android.media.MediaPlayer to the AbsMediaPlayer interface. The constructor
 * creates one MediaPlayer on the music stream, and almost every method forwards to it. Callbacks
 * come back through one inner listener adapter that passes them on through the base class's notify
 * methods; the constructor, reset() and release() register it for seven callbacks. A lock covers
 * creation, release() and setDisplay(), where a released flag turns setDisplay() into a no-op once
 * release() has run. Queries answer false or 0 when MediaPlayer throws IllegalStateException.
 */
package com.media.systemplayer;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.media.AbsMediaPlayer;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Map;

public class SystemPlayer extends AbsMediaPlayer {
    private final MediaPlayer mediaPlayer;
    private final AndroidMediaPlayerListenerHolder listenerAdapter;
    /**
     * Written only by release() and read only by setDisplay(), both while holding lock.
     */
    private boolean released;
    private final Object lock = new Object();

    /**
     * The context argument is not used; the stream type is set right after creation, before any
     * data source is given.
     */
    public SystemPlayer(final Context aContext) {
        synchronized (lock) {
            mediaPlayer = new MediaPlayer();
        }
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        listenerAdapter = new AndroidMediaPlayerListenerHolder(this);

        attachListeners();

        Log.d("wasu", "==========using SystemPlayer==========");
    }

    /**
     * Calls made directly on the returned player bypass the lock and the released flag.
     */
    public MediaPlayer getInternalMediaPlayer() {
        return mediaPlayer;
    }

    @Override
    public void setDisplay(final SurfaceHolder aSurfaceHolder) {
        // The lock keeps release() from running between the flag check and setDisplay(), so a
        // released player is never handed a holder.
        synchronized (lock) {
            if (!released)
                mediaPlayer.setDisplay(aSurfaceHolder);
        }
    }

    /**
     * On API levels below 23 (M) this returns without doing anything, because PlaybackParams do
     * not exist there.
     */
    @Override
    public void setPlaySpeed(float fPlaySpeed) throws UnsupportedOperationException, IllegalStateException {
        //android系统播放速度判断不一样，android 6.0开始才有
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(fPlaySpeed));
                } else {
                    // A nonzero speed set through setPlaybackParams starts playback, so pause()
                    // returns a stopped player to not playing.
                    mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(fPlaySpeed));
                    mediaPlayer.pause();
                }
                // The speed is read back, and any mismatch is reported as IllegalStateException,
                // so callers know the request did not take effect.
                if (mediaPlayer.getPlaybackParams().getSpeed() != fPlaySpeed) {
                    throw new IllegalStateException();
                }
            } catch (IllegalArgumentException e) {
                // A rejected speed, which MediaPlayer signals with IllegalArgumentException, is
                // rethrown as UnsupportedOperationException.
                throw new UnsupportedOperationException();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void setSurface(Surface aSurface) {
        mediaPlayer.setSurface(aSurface);
    }

    @Override
    public void setDataSource(final Context aContext, final Uri aUri) throws IOException,
            IllegalArgumentException, SecurityException, IllegalStateException {
        mediaPlayer.setDataSource(aContext, aUri);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void setDataSource(final Context aContext, final Uri aUri, final Map<String, String> aMap)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        mediaPlayer.setDataSource(aContext, aUri, aMap);
    }

    @Override
    public void setDataSource(final FileDescriptor aFileDescriptor) throws IOException,
            IllegalArgumentException,IllegalStateException {
        mediaPlayer.setDataSource(aFileDescriptor);
    }

    @Override
    public void setDataSource(final String aPath) throws IOException, IllegalArgumentException,
            SecurityException, IllegalStateException {
        Uri uri = Uri.parse(aPath);
        String scheme = uri.getScheme();
        if (!TextUtils.isEmpty(scheme) && scheme.equalsIgnoreCase("file")) {
            mediaPlayer.setDataSource(uri.getPath());
        } else {
            mediaPlayer.setDataSource(aPath);
        }
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        // Declares no IOException, since MediaPlayer reports preparation failures through the
        // error callback.
        mediaPlayer.prepareAsync();
    }

    @Override
    public void start() throws IllegalStateException {
        mediaPlayer.start();
    }

    @Override
    public void stop() throws IllegalStateException {
            mediaPlayer.stop();
    }

    @Override
    public void pause() throws IllegalStateException {
            mediaPlayer.pause();
    }

    @Override
    public void setScreenOnWhilePlaying(final boolean aScreenOn) {
            mediaPlayer.setScreenOnWhilePlaying(aScreenOn);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public MediaPlayer.TrackInfo[] getTrackInfo() {
        return mediaPlayer.getTrackInfo();
    }

    @Override
    public int getVideoWidth() {
        return mediaPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mediaPlayer.getVideoHeight();
    }

    @Override
    public boolean isPlaying() {
        try {
            // A call in a state MediaPlayer rejects is printed and answered with false.
            return mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void seekTo(final long aTimeMillis) throws IllegalStateException {
            // Narrowing to int wraps values above Integer.MAX_VALUE: 2147483648 ms becomes
            // -2147483648.
            mediaPlayer.seekTo((int)aTimeMillis);
    }

    @Override
    public long getCurrentPosition() {
        try {
            // 0 is returned on IllegalStateException, the same as for a real position of zero;
            // getDuration() below behaves alike.
            return mediaPlayer.getCurrentPosition();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public long getDuration() {
        try {
            return mediaPlayer.getDuration();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void release() {
        // The flag is set under the same lock as setDisplay(), so no display can be attached while
        // or after the player is released.
        synchronized (lock) {
            released = true;
            mediaPlayer.release();
        }
        resetListeners();

        // The adapter is registered again after resetListeners(), the same sequence reset()
        // follows.
        attachListeners();
    }

    @Override
    public void reset() {
        try {
            // An IllegalStateException from reset is printed and swallowed, so listener reset and
            // re-registration still happen.
            mediaPlayer.reset();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        resetListeners();

        attachListeners();
    }

    @Override
    public void setLooping(boolean aLooping) {
        mediaPlayer.setLooping(aLooping);
    }

    @Override
    public boolean isLooping() {
        return mediaPlayer.isLooping();
    }

    @Override
    public void setVolume(float aLeftVolume, float aRightVolume) {
        mediaPlayer.setVolume(aLeftVolume,aRightVolume);
    }

    @Override
    public int getAudioSessionId() {
        return mediaPlayer.getAudioSessionId();
    }
    @Override
    public void setAudioStreamType(final int aStreamType) {
        mediaPlayer.setAudioStreamType(aStreamType);
    }


    private void attachListeners() {
        mediaPlayer.setOnPreparedListener(listenerAdapter);
        mediaPlayer.setOnBufferingUpdateListener(listenerAdapter);
        mediaPlayer.setOnCompletionListener(listenerAdapter);
        mediaPlayer.setOnSeekCompleteListener(listenerAdapter);
        mediaPlayer.setOnVideoSizeChangedListener(listenerAdapter);
        mediaPlayer.setOnErrorListener(listenerAdapter);
        mediaPlayer.setOnInfoListener(listenerAdapter);
    }

    /**
     * One object implements all seven MediaPlayer callback interfaces, so attachListeners() can
     * hand the same instance to every setter.
     */
    private class AndroidMediaPlayerListenerHolder
            implements MediaPlayer.OnBufferingUpdateListener,
            MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
            MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
            MediaPlayer.OnSeekCompleteListener,
            MediaPlayer.OnVideoSizeChangedListener {
        /**
         * Each handler dereferences this reference first and does nothing further once it has been
         * cleared.
         */
        public final WeakReference<SystemPlayer> mWeakMediaPlayer;

        public AndroidMediaPlayerListenerHolder(final SystemPlayer aWeakMediaPlayer) {
            mWeakMediaPlayer =
                    new WeakReference<SystemPlayer>(aWeakMediaPlayer);
        }

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            SystemPlayer mediaPlayer = mWeakMediaPlayer.get();
            if (mediaPlayer == null) {
                return false;
            }
            return mediaPlayer.notifyOnInfo(what, extra);
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            SystemPlayer mediaPlayer = mWeakMediaPlayer.get();
            if (mediaPlayer == null) {
                // Returning false reports the error as not handled when no player is reachable;
                // onInfo above does the same.
                return false;
            }
            return mediaPlayer.notifyOnError(what, extra);
        }

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            SystemPlayer mediaPlayer = mWeakMediaPlayer.get();
            if (mediaPlayer == null) {
                return;
            }
            // MediaPlayer supplies only width and height, so the last two arguments are fixed at
            // 1.
            mediaPlayer.notifyOnVideoSizeChanged(width, height, 1, 1);
        }

        @Override
        public void onSeekComplete(MediaPlayer mp) {
            SystemPlayer mediaPlayer = mWeakMediaPlayer.get();
            if (mediaPlayer == null) {
                return;
            }
            mediaPlayer.notifyOnSeekComplete();
        }

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            SystemPlayer mediaPlayer = mWeakMediaPlayer.get();
            if (mediaPlayer == null) {
                return;
            }
            mediaPlayer.notifyOnBufferingUpdate(percent);
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            SystemPlayer mediaPlayer = mWeakMediaPlayer.get();
            if (mediaPlayer == null) {
                return;
            }
            mediaPlayer.notifyOnCompletion();
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            SystemPlayer mediaPlayer = mWeakMediaPlayer.get();
            if (mediaPlayer == null) {
                return;
            }
            mediaPlayer.notifyOnPrepared();
        }
    }

}
