/*
 * Part of the backend stand-in (see BackendStandIn): play addresses. An episode's play address points at this
 * machine; asking it gives an HLS playlist of 10 minutes in segments of Stream.SECONDS, each segment a valid H.264
 * stream (Stream). A live channel's address (live-<matchId>.m3u8) gives a live playlist of the latest five segments,
 * which moves on by one segment each time it is read, so the live edge advances as fast as its viewer reloads it.
 */
package standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class Play {

    private static final Map<String, Long> LIVE_READS = new ConcurrentHashMap<>();

    private Play() {
    }

    static void install(BackendStandIn b) {
        b.route("play.video.example", "/media/", (r, data) -> {
            String name = r.path.substring("/media/".length());
            int dash = name.lastIndexOf('-');
            if (name.endsWith(".ts") && dash > 0) {
                return new BackendStandIn.Reply(200, "video/mp2t",
                        Stream.segment(name.substring(0, dash), Long.parseLong(name.substring(dash + 1, name.length() - 3))));
            }
            return BackendStandIn.Reply.text("application/vnd.apple.mpegurl", playlist(name.replaceFirst("\\.[^.]*$", "")));
        });
    }

    static String address(String assetId, int episode) {
        return "http://play.video.example/media/" + assetId + "-" + episode + ".m3u8";
    }

    private static String playlist(String stream) {
        boolean live = stream.startsWith("live-");
        long first = live ? LIVE_READS.merge(stream, 1L, Long::sum) : 0;
        StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + Stream.SECONDS
                + "\n#EXT-X-MEDIA-SEQUENCE:" + first + "\n");
        for (long n = first; n < first + (live ? 5 : 600 / Stream.SECONDS); n++) {
            m3u8.append("#EXTINF:").append(Stream.SECONDS).append(".0,\n").append(stream).append('-').append(n).append(".ts\n");
        }
        return m3u8.append(live ? "" : "#EXT-X-ENDLIST\n").toString();
    }
}
