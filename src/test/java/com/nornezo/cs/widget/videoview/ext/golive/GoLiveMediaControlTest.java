package com.nornezo.cs.widget.videoview.ext.golive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.widget.VideoView;

import host.ShadowHostSurfaceView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The cinema zone's player control: a seek asked for before the video is ready. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GoLiveMediaControlTest.ShadowHostVideoView.class)
public class GoLiveMediaControlTest {
    /** The host's SurfaceView (a surface once attached) for the system's VideoView, which then plays as on a device. */
    @Implements(VideoView.class)
    public static class ShadowHostVideoView extends ShadowHostSurfaceView {
    }

    private static final String URL = "http://media.test/film.mp4";

    /** The pending seek runs a second after the video is ready, not within the ready callback, which would hold it up. */
    @Test
    public void aPendingSeekRunsASecondAfterPrepareWithoutHoldingUpTheCallback() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(URL)), new ShadowMediaPlayer.MediaInfo(60000, 100));
        GoLiveTvVideoView view = new GoLiveTvVideoView(activity);
        GoLiveMediaControl control = new GoLiveMediaControl(view, new GoLiveMediaListener());
        activity.setContentView(view);
        control.setVideoPath(URL, null);
        control.seekTo(5000);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the video gets ready
        assertTrue(control.isInPlaybackState());
        assertTrue(control.getCurrentPosition() < 5000);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue("position " + control.getCurrentPosition(), control.getCurrentPosition() >= 5000);
    }
}
