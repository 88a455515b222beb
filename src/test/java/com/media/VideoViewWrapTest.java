package com.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Playback through VideoViewWrap and VideoViewInternal: which engine each preferred player picks,
 * a URL played to its end on the system player, and the error of a URL that cannot be opened.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoViewWrapTest {
    private static final String URL = "http://media.test/clip.mp4";
    private Context context;
    private final List<String> events = new ArrayList<>();

    private final IMediaListener observer = new IMediaListener() {
        public void onPreparing(MediaPlayer mp) { }
        public void onPrepareComplete(MediaPlayer mp) { events.add("prepared"); }
        public void onStart(MediaPlayer mp) { }
        public void onPause(MediaPlayer mp) { }
        public void onResume(MediaPlayer mp) { }
        public void onStop(MediaPlayer mp) { }
        public void onSeeking(MediaPlayer mp) { }
        public void onSeekComplete(MediaPlayer mp) { }
        public void onCompletion(MediaPlayer mp) { events.add("completion"); }
        public void onProgress(int position, int duration, int bufferPercentage) { }
        public void onError(MediaPlayer mp, int what, int extra) { events.add("error:" + what); }
        public void onInfo(MediaPlayer mp, int what, int extra) { }
        public void onStatusChanged(MediaPlayer mp, int status) { }
        public void onAdStatusChanged(int status, int extra) { }
        public void onWasuError(int code, String msg) { }
        public void onWasuPlayLimit(int limitType, String msg) { }
    };

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ShadowLog.clear();
    }

    /** Opens URL on a new wrapper with the given preferred player, once its surface exists. */
    private VideoViewWrap open(IMediaControl.PreferPlayer preferPlayer) {
        VideoViewWrap wrap = new VideoViewWrap(context);
        wrap.addObserver(observer);
        SurfaceView view = (SurfaceView) wrap.getVideoView();
        SurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        wrap.setVideoPath(URL, preferPlayer == null ? null : new UrlProperty().setPreferPlayer(preferPlayer));
        shadowOf(Looper.getMainLooper()).idle();
        return wrap;
    }

    private String engine() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("wasu");
        return logs.isEmpty() ? "none" : logs.get(logs.size() - 1).msg;
    }

    private String engineFor(IMediaControl.PreferPlayer preferPlayer) {
        ShadowLog.clear();
        events.clear();
        open(preferPlayer).stopPlayback();
        return engine();
    }

    @Test
    public void preferredPlayerPicksTheEngine() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(URL)), new ShadowMediaPlayer.MediaInfo(3000, 0));
        assertEquals("==========using SystemPlayer==========", engineFor(IMediaControl.PreferPlayer.SYSTEM));
        assertEquals("==========using SystemPlayer==========", engineFor(IMediaControl.PreferPlayer.ArcSoft));
        assertEquals("==========using exoplayer==========", engineFor(IMediaControl.PreferPlayer.Exo));
        assertEquals("==========using exoplayer v2==========", engineFor(IMediaControl.PreferPlayer.DEFAULT));
        assertEquals("==========using exoplayer v2==========", engineFor(null));
        // No MTK player library on this device: the open fails with a state error.
        assertEquals("none", engineFor(IMediaControl.PreferPlayer.sony_mtk));
        assertEquals("[error:4]", events.toString());
        // An injected player must be given before the path.
        assertEquals("none", engineFor(IMediaControl.PreferPlayer.InjectPlayer));
        assertEquals("[error:4]", events.toString());
    }

    @Test
    public void systemPlayerPlaysUrlToTheEnd() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(URL)), new ShadowMediaPlayer.MediaInfo(3000, 100));
        VideoViewWrap wrap = open(IMediaControl.PreferPlayer.SYSTEM);
        wrap.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("[prepared]", events.toString());
        assertTrue(wrap.isPlaying());
        assertEquals(3000, wrap.getDuration());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("[prepared, completion]", events.toString());
    }

    @Test
    public void urlThatCannotBeOpenedReportsError() {
        ShadowMediaPlayer.addException(DataSource.toDataSource(context, Uri.parse(URL)), new IOException("no such media"));
        VideoViewWrap wrap = open(IMediaControl.PreferPlayer.SYSTEM);
        wrap.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[error:1]", events.toString());
        assertEquals(false, wrap.isPlaying());
    }
}
