/*
 * Part of the backend stand-in (see BackendStandIn): play addresses. An episode's play address points at this
 * machine; asking it gives a tiny HLS playlist of data.json's "media" entry.
 */
package standin;

final class Play {

    private Play() {
    }

    static void install(BackendStandIn b) {
        b.route("play.video.example", "/media/", (r, data) -> BackendStandIn.Reply.text("application/vnd.apple.mpegurl",
                "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-ENDLIST\n"));
    }

    static String address(String assetId, int episode) {
        return "http://play.video.example/media/" + assetId + "-" + episode + ".m3u8";
    }
}
