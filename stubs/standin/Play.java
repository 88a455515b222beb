/*
 * Part of the backend stand-in (see BackendStandIn): play addresses. An episode's play address points at this
 * machine; asking it gives an HLS playlist of the asset's "duration" (seconds, data.json; 10 minutes where it has
 * none), a video ad's clip one of its "playTime", in segments of Stream.SECONDS, each segment a valid H.264 stream
 * (Stream). A live channel's address (live-<matchId>.m3u8) gives a live playlist of the latest five segments,
 * which moves on by one segment each time it is read, so the live edge advances as fast as its viewer reloads it.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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
                String stream = name.substring(0, dash);
                long n = Long.parseLong(name.substring(dash + 1, name.length() - 3));
                int seconds = seconds(data, stream);
                return new BackendStandIn.Reply(200, "video/mp2t",
                        Stream.segment(stream, n, seconds == 0 ? Stream.SECONDS : (int) Math.min(Stream.SECONDS, seconds - n * Stream.SECONDS)));
            }
            String stream = name.replaceFirst("\\.[^.]*$", "");
            return BackendStandIn.Reply.text("application/vnd.apple.mpegurl", playlist(stream, seconds(data, stream)));
        });
    }

    static String address(String assetId, int episode) {
        return "http://play.video.example/media/" + assetId + "-" + episode + ".m3u8";
    }

    /** The length of an asset's episode (<assetId>-<n>) or of a video ad's clip, in seconds; 0 for a live one (no end). */
    static int seconds(JsonObject data, String stream) {
        if (stream.startsWith("live-")) {
            return 0;
        }
        for (JsonElement e : data.getAsJsonObject("ads").getAsJsonArray("video")) {
            if (stream.equals(e.getAsJsonObject().get("video").getAsString())) {
                return e.getAsJsonObject().get("playTime").getAsInt();
            }
        }
        return seconds(ContentApi.find(data, "assets", "id", stream.replaceAll("-\\d+$", "")));
    }

    /** The length of each episode of an asset: its "duration" (seconds), or 10 minutes. */
    static int seconds(JsonObject asset) {
        return asset != null && asset.has("duration") ? asset.get("duration").getAsInt() : 600;
    }

    private static String playlist(String stream, int seconds) {
        boolean live = seconds == 0;
        long first = live ? LIVE_READS.merge(stream, 1L, Long::sum) : 0;
        StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + Stream.SECONDS
                + "\n#EXT-X-MEDIA-SEQUENCE:" + first + "\n");
        for (long n = first; n < first + (live ? 5 : (seconds + Stream.SECONDS - 1) / Stream.SECONDS); n++) {
            m3u8.append("#EXTINF:").append(live ? Stream.SECONDS : Math.min(Stream.SECONDS, seconds - n * Stream.SECONDS))
                    .append(".0,\n").append(stream).append('-').append(n).append(".ts\n");
        }
        return m3u8.append(live ? "" : "#EXT-X-ENDLIST\n").toString();
    }
}
