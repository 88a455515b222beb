package host;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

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
}
