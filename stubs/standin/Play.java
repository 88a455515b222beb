/*
 * Part of the backend stand-in (see BackendStandIn): play addresses. An episode's play address points at this
 * machine; asking it gives a tiny HLS playlist of one 10 s segment that holds no media (an engine that reads it fails,
 * and the app falls back to the system player, which the host plays).
 */
package standin;

final class Play {

    private Play() {
    }

    static void install(BackendStandIn b) {
        b.route("play.video.example", "/media/", (r, data) -> BackendStandIn.Reply.text("application/vnd.apple.mpegurl",
                "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXTINF:10.0,\nsegment-1.ts\n#EXT-X-ENDLIST\n"));
    }

    static String address(String assetId, int episode) {
        return "http://play.video.example/media/" + assetId + "-" + episode + ".m3u8";
    }
}
