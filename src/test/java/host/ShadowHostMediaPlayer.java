package host;

import android.media.MediaPlayer;
import android.os.Handler;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host side of the system player: Robolectric's MediaPlayer only opens addresses a test has described. On the host
 * every other address opens as a 10-minute stream that is ready after 100 ms (the device's decoder would read it).
 * Registered in robolectric.properties; a test's own addMediaInfo/addException still decide for their address.
 */
@Implements(MediaPlayer.class)
public class ShadowHostMediaPlayer extends ShadowMediaPlayer {

    @Override
    public void doSetDataSource(DataSource dataSource) {
        if (getMediaInfo(dataSource) == null) {
            addMediaInfo(dataSource, new MediaInfo(10 * 60 * 1000, 100));
        }
        super.doSetDataSource(dataSource);
    }

    /**
     * A device's player reports the end of a playback once. Robolectric's posts a completion each time it schedules at
     * the end (after a seek to the end: from the seek's start and again after its event), and a stop only drops
     * events it keeps: a stop (the completion itself, a reset, a seek) drops a completion still queued.
     */
    @Override
    public void doStop() {
        super.doStop();
        Handler handler = ReflectionHelpers.getField(this, "handler");
        if (handler != null) {
            handler.removeMessages(MEDIA_EVENT, ReflectionHelpers.getStaticField(ShadowMediaPlayer.class, "completionCallback"));
        }
    }
}
