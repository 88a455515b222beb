/*
 * Adapts an RMHDPlayer engine to the AbsMediaPlayer interface by forwarding playback calls to one
 * wrapped engine instance. Engine callbacks come back through a single inner listener adapter,
 * which passes them on through the base class's notify methods. The constructor, reset() and
 * release() all register that adapter for all seven engine callbacks; reset() and release() call
 * resetListeners() first. The display, surface, volume and stream-type setters have empty bodies,
 * and file-descriptor sources throw. Queries that catch IllegalStateException answer false or 0
 * instead.
 */
package com.media.realplay;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.media.AbsMediaPlayer;
import com.altarel.rmhd.RMHDPlayer;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Map;

public class RealPlayer extends AbsMediaPlayer {
    /**
     * The single engine every call is delegated to; being final, reset() and release() keep acting
     * on this same instance.
     */
    private final RMHDPlayer mInternalMediaPlayer;
    /**
     * One adapter object serves all seven callback types; it is created once and re-registered,
     * never replaced.
     */
    private final AndroidMediaPlayerListenerHolder mInternalListenerAdapter;


    /**
     * Package-private, so only code in com.media.realplay can build one; the adapter is assigned
     * before attachInternalListeners() because that method registers it.
     */
    RealPlayer(RMHDPlayer aRealPlayer) {
        mInternalMediaPlayer = aRealPlayer;

        mInternalListenerAdapter = new AndroidMediaPlayerListenerHolder(this);

        attachInternalListeners();

        // just a info affirmation
        Log.d("wasu", "==========using RealPlayer==========");
    }

    /**
     * Empty body: the holder is not passed to the engine, so calling this changes nothing.
     */
    @Override
    public synchronized void setDisplay(final SurfaceHolder aSurfaceHolder) {
    }

    @Override
    public void setPlaySpeed(float fPlaySpeed) throws UnsupportedOperationException, IllegalStateException {
        // The requested speed goes to the engine unchanged as its playback rate, with no range
        // check here.
        mInternalMediaPlayer.setPlaybackRate(fPlaySpeed);
    }

    @Override
    public void setDataSource(final Context aContext, final Uri aUri) throws IOException, IllegalArgumentException,
            SecurityException, IllegalStateException {
        // The context is not used; only the URI's string form reaches the engine.
        mInternalMediaPlayer.setDataSource(aUri.toString());
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void setDataSource(final Context aContext, final Uri aUri, final Map<String, String> aMap)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException  {
        // The header map is dropped as well as the context, so request headers never reach the
        // engine.
        mInternalMediaPlayer.setDataSource(aUri.toString());
    }

    @Override
    public void setDataSource(final FileDescriptor aFileDescriptor)
            throws IllegalArgumentException, IllegalStateException {
        // Any file descriptor is refused with an unchecked UnsupportedOperationException saying
        // local files are not supported.
        throw new UnsupportedOperationException("不支持本地文件");
    }

    @Override
    public void setDataSource(final String aPath) throws IOException, IllegalArgumentException,
            SecurityException, IllegalStateException {
        Uri uri = Uri.parse(aPath);
        String scheme = uri.getScheme();
        if (!TextUtils.isEmpty(scheme) && scheme.equalsIgnoreCase("file")) {
          mInternalMediaPlayer.setDataSource(uri.toString());
        } else {
          mInternalMediaPlayer.setDataSource(aPath);
        }
    }

    @Override
    public void prepareAsync() throws IllegalStateException, IOException {
        mInternalMediaPlayer.prepareAsync();
    }

    @Override
    public void start() throws IllegalStateException {
        mInternalMediaPlayer.start();
    }

    @Override
    public void stop() throws IllegalStateException {
        mInternalMediaPlayer.stop();
    }

    @Override
    public void pause() throws IllegalStateException {
        mInternalMediaPlayer.pause();
    }

    @Override
    public void setScreenOnWhilePlaying(final boolean aScreenOn) {
        mInternalMediaPlayer.setKeepScreenOn(aScreenOn);
    }

    @Override
    public int getVideoWidth() {
        return mInternalMediaPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mInternalMediaPlayer.getVideoHeight();
    }

    @Override
    public boolean isPlaying() {
        // An IllegalStateException from the engine is printed and turned into false, so callers
        // never see it.
        try {
            return mInternalMediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void seekTo(final long aTimeMillis) throws IllegalStateException {
        // The long is narrowed to int, so positions above Integer.MAX_VALUE wrap: 2147483648 ms
        // arrives as -2147483648.
        mInternalMediaPlayer.seekTo((int)aTimeMillis);
    }

    @Override
    public long getCurrentPosition() {
        // An IllegalStateException yields 0, so callers cannot tell a failed query from position
        // zero; getDuration() below does the same.
        try {
            return mInternalMediaPlayer.getCurrentPosition();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public long getDuration() {
        try {
            return mInternalMediaPlayer.getDuration();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void release() {
        // The engine is released before the base listeners are reset, and the adapter is then
        // registered on the engine again.
        mInternalMediaPlayer.release();
        resetListeners();

        attachInternalListeners();
    }

    @Override
    public void reset() {
        // A failing engine reset is printed and swallowed, so resetListeners() and re-registration
        // still run.
        try {
            mInternalMediaPlayer.reset();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        resetListeners();

        attachInternalListeners();
    }

    @Override
    public MediaPlayer.TrackInfo[] getTrackInfo() {
        return null;
    }

    @Override
    public void setVolume(float aLeftVolume, float aRightVolume) {
    }

    @Override
    public int getAudioSessionId() {
        return mInternalMediaPlayer.getSelectedAudioTrack();
    }

    @Override
    public void setAudioStreamType(final int aStreamType) {
    }

    @Override
    public void setSurface(Surface aSurface) {
    }

    @Override
    public void setLooping(boolean aLooping) {
        mInternalMediaPlayer.setLooping(aLooping);
    }

    @Override
    public boolean isLooping() {
        return mInternalMediaPlayer.isLooping();
    }

    private void attachInternalListeners() {
        mInternalMediaPlayer.setOnPreparedListener(mInternalListenerAdapter);
        mInternalMediaPlayer.setOnBufferingUpdateListener(mInternalListenerAdapter);
        mInternalMediaPlayer.setOnCompletionListener(mInternalListenerAdapter);
        mInternalMediaPlayer.setOnSeekCompleteListener(mInternalListenerAdapter);
        mInternalMediaPlayer.setOnVideoSizeChangedListener(mInternalListenerAdapter);
        mInternalMediaPlayer.setOnErrorListener(mInternalListenerAdapter);
        mInternalMediaPlayer.setOnInfoListener(mInternalListenerAdapter);
    }

    /**
     * Implements all seven engine callback interfaces in one object, so a single instance can be
     * passed to every setter in attachInternalListeners().
     */
    private class AndroidMediaPlayerListenerHolder
            implements RMHDPlayer.OnBufferingUpdateListener,
            RMHDPlayer.OnCompletionListener, RMHDPlayer.OnErrorListener,
            RMHDPlayer.OnInfoListener, RMHDPlayer.OnPreparedListener,
            RMHDPlayer.OnSeekCompleteListener,
            RMHDPlayer.OnVideoSizeChangedListener {

        /**
         * Callbacks reach the player only through this reference, and each handler returns early
         * once it has been cleared.
         */
        final WeakReference<RealPlayer> mWeakMediaPlayer;

        AndroidMediaPlayerListenerHolder(final RealPlayer aWeakMediaPlayer) {
            mWeakMediaPlayer = new WeakReference<RealPlayer>(aWeakMediaPlayer);
        }

        @Override
        public void onBufferingUpdate(RMHDPlayer mp, int percent) {
            RealPlayer mediaPlayer = mWeakMediaPlayer.get();
            if (mediaPlayer == null) {
                return;
            }
            mediaPlayer.notifyOnBufferingUpdate(percent);
        }

        @Override
        public boolean onError(RMHDPlayer mp, int what, int extra) {
            RealPlayer mediaPlayer = mWeakMediaPlayer.get();
            if (mediaPlayer == null) {
                // With no player left, the error is reported as not handled.
                return false;
            }
            return mediaPlayer.notifyOnError(what, extra);
        }

        @Override
        public boolean onInfo(RMHDPlayer mp, int what, int extra) {
            RealPlayer mediaPlayer = mWeakMediaPlayer.get();
            if (mediaPlayer == null) {
                return false;
            }
            return mediaPlayer.notifyOnInfo(what, extra);
        }

        @Override
        public void onPrepared(RMHDPlayer mp) {
            RealPlayer mediaPlayer = mWeakMediaPlayer.get();
            if (mediaPlayer == null) {
                return;
            }
            mediaPlayer.notifyOnPrepared();
        }

        @Override
        public void onSeekComplete(RMHDPlayer mp) {
            RealPlayer mediaPlayer = mWeakMediaPlayer.get();
            if (mediaPlayer == null) {
                return;
            }
            mediaPlayer.notifyOnSeekComplete();
        }

        @Override
        public void onVideoSizeChanged(RMHDPlayer mp, int width, int height) {
            RealPlayer mediaPlayer = mWeakMediaPlayer.get();
            if (mediaPlayer == null) {
                return;
            }
            // The engine callback carries only width and height, so the last two arguments are
            // fixed at 1.
            mediaPlayer.notifyOnVideoSizeChanged(width, height, 1, 1);
        }

        @Override
        public void onCompletion(RMHDPlayer mp) {
            RealPlayer mediaPlayer = mWeakMediaPlayer.get();
            if (mediaPlayer == null) {
                return;
            }
            mediaPlayer.notifyOnCompletion();
        }

    }

}
