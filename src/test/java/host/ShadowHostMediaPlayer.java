package host;

import android.media.MediaPlayer;
import android.os.Handler;

import java.net.URL;
import java.util.Scanner;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host side of the system player: Robolectric's MediaPlayer only opens addresses a test has described. On the host
 * every other address opens as the device's player reads it, ready after 100 ms: an HLS playlist lasts its segments
 * where it ends (EXT-X-ENDLIST); one that does not end is live (no duration, no completion); an address that is no
 * playlist opens as a 10-minute stream. Registered in robolectric.properties; a test's own addMediaInfo/addException
 * still decide for their address.
 */
@Implements(MediaPlayer.class)
public class ShadowHostMediaPlayer extends ShadowMediaPlayer {

    @Override
    public void doSetDataSource(DataSource dataSource) {
        if (getMediaInfo(dataSource) == null) {
            addMediaInfo(dataSource, read(ReflectionHelpers.getField(dataSource, "dataSource")));
        }
        super.doSetDataSource(dataSource);
    }

    private static MediaInfo read(String address) {
        int ms = 0;
        boolean playlist = false;
        boolean ends = false;
        try (Scanner in = new Scanner(new URL(address).openStream(), "UTF-8")) {
            while (in.hasNextLine()) {
                String line = in.nextLine();
                playlist |= line.startsWith("#EXTM3U");
                ends |= line.startsWith("#EXT-X-ENDLIST");
                if (line.startsWith("#EXTINF:")) {
                    ms += (int) (Double.parseDouble(line.substring(8).split(",")[0]) * 1000);
                }
            }
        } catch (Exception notAStream) {
            playlist = false; // no address of this machine's stand-in (a file, another host)
        }
        if (!playlist) {
            return new MediaInfo(10 * 60 * 1000, 100);
        }
        if (ends) {
            return new MediaInfo(ms, 100);
        }
        MediaInfo live = new MediaInfo(-1, 100); // its only event lies past any position: it never completes
        live.events.clear();
        live.scheduleEventAtOffset(Integer.MAX_VALUE, (player, shadow) -> { });
        return live;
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
