/*
 * Part of the backend stand-in (see BackendStandIn): ad delivery (a plain stand-in). cms.example answers the boot ad
 * slot (a JSON object from slot key to address, the image list as XML, the video list as JSON: each video ad for the
 * assets it names, at its "startTime": 0 pre-roll, -1 post-roll), the delivery hosts answer VAST 3; every ad comes
 * from data.json "ads", and its images are plain PNGs that Media serves.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

final class AdsApi {

    private AdsApi() {
    }

    static void install(BackendStandIn b) {
        b.route("cms.example", "/pic/ad/boot-tv4.0.shtml", (r, data) -> BackendStandIn.Reply.json(slots(data)));
        b.route("cms.example", "/pic/ad/boot.xml", (r, data) -> BackendStandIn.Reply.text("text/xml; charset=utf-8", bootXml(data)));
        b.route("cms.example", "/pic/ad/video.json", (r, data) -> BackendStandIn.Reply.json(videoList(data, r.q("cid", ""))));
        for (String host : new String[]{"delivery.vast.example", "delivery.adserver.example", "delivery.example", "delivery.partner.example"}) {
            b.route(host, "/", (r, data) -> BackendStandIn.Reply.text("text/xml; charset=utf-8", vast(data)));
        }
    }

    /** Each slot key that has ads in the data file, to the address of its list. */
    static JsonObject slots(JsonObject data) {
        JsonObject ads = data.getAsJsonObject("ads");
        JsonObject slots = new JsonObject();
        if (ads.getAsJsonArray("boot").size() > 0) {
            slots.addProperty("recommend", "http://cms.example/pic/ad/boot.xml");
        }
        if (ads.getAsJsonArray("video").size() > 0) {
            slots.addProperty("ad_video1", "http://cms.example/pic/ad/video.json");
        }
        return slots;
    }

    static String bootXml(JsonObject data) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ads>");
        for (JsonElement e : data.getAsJsonObject("ads").getAsJsonArray("boot")) {
            JsonObject ad = e.getAsJsonObject();
            String id = ad.get("id").getAsString();
            xml.append("<ad><ID>").append(id).append("</ID><VerSRC>").append(Media.image(ad.get("image").getAsString()))
                    .append("</VerSRC><PlayTime>").append(ad.get("playTime").getAsInt()).append("</PlayTime><pvurla>")
                    .append(pv(id, "a")).append("</pvurla><pvurlb>").append(pv(id, "b")).append("</pvurlb></ad>");
        }
        return xml.append("</ads>").toString();
    }

    /** The video ads for the asset the app plays (cid): those whose "assets" list holds it. */
    static JsonObject videoList(JsonObject data, String cid) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonObject("ads").getAsJsonArray("video")) {
            JsonObject ad = e.getAsJsonObject();
            if (!ad.getAsJsonArray("assets").contains(new JsonPrimitive(cid))) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("ID", ad.get("id").getAsString());
            item.addProperty("StartTime", ad.has("startTime") ? ad.get("startTime").getAsString() : "0");
            item.addProperty("PlayTime", ad.get("playTime").getAsString());
            item.addProperty("VerSRC", Media.video(ad.get("video").getAsString()));
            item.addProperty("VerTYPE", "video");
            item.addProperty("PvURLA", pv(ad.get("id").getAsString(), "a"));
            item.addProperty("PvURLB", pv(ad.get("id").getAsString(), "b"));
            list.add(item);
        }
        JsonObject reply = new JsonObject();
        reply.add("AdList", list);
        return reply;
    }

    /** VAST 3: one linear ad a boot ad of the data file, its image as the media file. */
    static String vast(JsonObject data) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><VAST version=\"3.0\">");
        for (JsonElement e : data.getAsJsonObject("ads").getAsJsonArray("boot")) {
            JsonObject ad = e.getAsJsonObject();
            String id = ad.get("id").getAsString();
            int s = ad.get("playTime").getAsInt();
            xml.append("<Ad id=\"").append(id).append("\"><InLine><AdSystem>stand-in</AdSystem><AdTitle>").append(ad.get("title").getAsString())
                    .append("</AdTitle><Impression><![CDATA[").append(pv(id, "a")).append("]]></Impression><Creatives><Creative id=\"")
                    .append(id).append("\"><Linear><Duration>").append(String.format("00:00:%02d", s))
                    .append("</Duration><TrackingEvents><Tracking event=\"complete\"><![CDATA[").append(pv(id, "b"))
                    .append("]]></Tracking></TrackingEvents><VideoClicks><ClickThrough/></VideoClicks><MediaFiles>")
                    .append("<MediaFile delivery=\"progressive\" type=\"image/png\" width=\"1280\" height=\"720\"><![CDATA[")
                    .append(Media.image(ad.get("image").getAsString())).append("]]></MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad>");
        }
        return xml.append("</VAST>").toString();
    }

    /** The show-record address of an ad (a and b: start and end); Stats accepts and records it. */
    static String pv(String id, String which) {
        return "http://cms.example/pv/" + which + "?id=" + id;
    }
}
