/*
 * Part of the backend stand-in (see BackendStandIn): ad delivery (a plain stand-in). cms.example answers the boot ad
 * slot (a JSON object from slot key to address, the image list as XML, the video list as JSON: each video ad for the
 * assets it names, at its "startTime": 0 pre-roll, -1 post-roll), delivery.example the layer ads over the player
 * (switch and strategy as JSON, each by its slot as VAST 3 from delivery.adserver.example), the corner ads of the
 * detail page's player (the detail's check at cms.example, the list at api.vendor.example, each material's image at
 * delivery.partner.example), the delivery hosts answer VAST 3; every ad comes from data.json "ads", and its images are
 * plain PNGs as Media serves them. The ad SDK's domain configuration (getConfigInfo.json) comes from "configInfo", the
 * pushed ad of the content pages (api.example p=appPush) from "push".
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
        b.route("delivery.example", "/d/float/switch", (r, data) -> BackendStandIn.Reply.json(layerSwitch(data)));
        b.route("delivery.example", "/d/float/1.0", (r, data) -> BackendStandIn.Reply.json(layerStrategy(data, r.q("cid", ""))));
        b.route("delivery.adserver.example", "/d/vast/3.0", (r, data) -> BackendStandIn.Reply.text("text/xml; charset=utf-8", layerVast(data, r.q("pos", ""))));
        b.route("cms.example", "/pic/ad/dot.json", (r, data) -> BackendStandIn.Reply.json(dotCheck(data, r.q("assetId", ""))));
        b.route("api.vendor.example", "/workorder/get-line-list", (r, data) -> BackendStandIn.Reply.json(cornerList(data, r.q("video_id", ""))));
        b.route("api.vendor.example", "/img/", (r, data) -> new BackendStandIn.Reply(200, "image/png", Media.png(r.path.substring(5))));
        b.route("delivery.partner.example", "/d/cm/3.0", (r, data) -> BackendStandIn.Reply.json(cornerMaterial(data, r.q("materialId", ""))));
        b.route("api.example", "/", (r, data) -> "appPush".equals(r.q("p", "")) ? BackendStandIn.Reply.json(push(data)) : null);
        b.route("203.0.113.10", "/ott-api-v4/v4/common/getConfigInfo.json", (r, data) -> BackendStandIn.Reply.json(configInfo(data, r.q("key", ""))));
        for (String host : new String[]{"delivery.vast.example", "delivery.adserver.example", "delivery.example", "delivery.partner.example"}) {
            b.route(host, "/", (r, data) -> BackendStandIn.Reply.text("text/xml; charset=utf-8", vast(data)));
        }
    }

    /** The pushed ad of the detail, short-video and live pages (p=appPush): data.json "push", the asset whose page it opens, its picture. */
    static JsonObject push(JsonObject data) {
        JsonObject push = data.getAsJsonObject("push");
        JsonObject asset = ContentApi.find(data, "assets", "id", push.get("asset").getAsString());
        JsonObject ad = new JsonObject();
        ad.addProperty("layout", asset.getAsJsonArray("episodes").size() > 1 ? "Detail_Series" : "Detail_Movie");
        ad.addProperty("jsonUrl", ContentApi.detailUrl(asset));
        ad.addProperty("picUrl", Media.image(push.get("image").getAsString()));
        return ContentApi.ok(ad);
    }

    /** The ad SDK's domain configuration of a key (data.json "configInfo"): status 0 and its host replacements, or status 1. */
    static JsonObject configInfo(JsonObject data, String key) {
        JsonObject reply = new JsonObject();
        JsonObject config = data.getAsJsonObject("configInfo").getAsJsonObject(key);
        reply.addProperty("status", config == null ? 1 : 0);
        reply.add("data", config == null ? new JsonObject() : config);
        return reply;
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

    /** The layer ad switch: layer ads over the player are on when the data file lists any. */
    static JsonObject layerSwitch(JsonObject data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.addProperty("player", data.getAsJsonObject("ads").getAsJsonArray("layer").size() > 0);
        reply.addProperty("page", false);
        return reply;
    }

    /** The layer ads over the asset the app plays (cid): each one's slot (pos), kind (type 1 corner, 0 banner), time. */
    static JsonObject layerStrategy(JsonObject data, String cid) {
        JsonArray strategy = new JsonArray();
        for (JsonElement e : data.getAsJsonObject("ads").getAsJsonArray("layer")) {
            JsonObject ad = e.getAsJsonObject();
            if (ad.getAsJsonArray("assets").contains(new JsonPrimitive(cid))) {
                JsonObject item = new JsonObject();
                item.addProperty("pos", ad.get("pos").getAsString());
                item.addProperty("type", ad.get("type").getAsInt());
                item.addProperty("timeOffset", ad.get("timeOffset").getAsString());
                strategy.add(item);
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.addProperty("st", "time");
        reply.add("strategy", strategy);
        return reply;
    }

    /** VAST 3 of the layer ad in slot pos: its image, seconds, and the show record as the "start" tracking. */
    static String layerVast(JsonObject data, String pos) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><VAST version=\"3.0\">");
        for (JsonElement e : data.getAsJsonObject("ads").getAsJsonArray("layer")) {
            JsonObject ad = e.getAsJsonObject();
            String id = ad.get("id").getAsString();
            if (pos.equals(ad.get("pos").getAsString())) {
                xml.append("<Ad id=\"").append(id).append("\"><InLine><AdSystem>stand-in</AdSystem><AdTitle>").append(ad.get("title").getAsString())
                        .append("</AdTitle><Creatives><Creative id=\"").append(id).append("\"><Linear><Duration>")
                        .append(String.format("00:00:%02d", ad.get("playTime").getAsInt())).append("</Duration><TrackingEvents><Tracking event=\"start\"><![CDATA[")
                        .append(pv(id, "a")).append("]]></Tracking></TrackingEvents><MediaFiles><MediaFile delivery=\"progressive\" type=\"image/png\"")
                        .append(" width=\"380\" height=\"260\"><![CDATA[").append(Media.image(ad.get("image").getAsString()))
                        .append("]]></MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad>");
            }
        }
        return xml.append("</VAST>").toString();
    }

    /** The corner ads (VdySdk, data.json "ads" "corner") whose "assets" hold the asset, or whose episode (assetId-n) it is. */
    static java.util.List<JsonObject> corners(JsonObject data, String id) {
        java.util.List<JsonObject> list = new java.util.ArrayList<>();
        for (JsonElement e : data.getAsJsonObject("ads").getAsJsonArray("corner")) {
            if (e.getAsJsonObject().getAsJsonArray("assets").contains(new JsonPrimitive(id.replaceAll("-\\d+$", "")))) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** The detail page's check (its checkAssetDot address): YP, whether the asset has corner ads. */
    static JsonObject dotCheck(JsonObject data, String assetId) {
        JsonObject dot = new JsonObject();
        dot.addProperty("YP", !corners(data, assetId).isEmpty());
        JsonArray list = new JsonArray();
        list.add(dot);
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.add("data", list);
        return reply;
    }

    /** The corner ads of an episode (video_id): when (s), how long, where (% of the player) and how large each shows. */
    static JsonObject cornerList(JsonObject data, String videoId) {
        JsonArray list = new JsonArray();
        for (JsonObject ad : corners(data, videoId)) {
            JsonObject item = new JsonObject();
            for (String key : new String[]{"point_id", "product_id", "mater_id", "material_id", "log_id", "drama_id"}) {
                item.addProperty(key, ad.get("id").getAsString());
            }
            item.addProperty("product_ad_type", "12");
            item.addProperty("repeat", true);
            item.addProperty("start_time", ad.get("startTime").getAsString());
            item.addProperty("time", ad.get("playTime").getAsString());
            item.addProperty("x", ad.get("x").getAsString());
            item.addProperty("y", ad.get("y").getAsString());
            item.addProperty("img_width", ad.get("width").getAsInt());
            item.addProperty("img_height", ad.get("height").getAsInt());
            list.add(item);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("state", true);
        reply.add("data", list);
        return reply;
    }

    /** A corner ad's material: its image, on the vendor's own host (the player takes only those). */
    static JsonObject cornerMaterial(JsonObject data, String materialId) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "0");
        for (JsonElement e : data.getAsJsonObject("ads").getAsJsonArray("corner")) {
            if (materialId.equals(e.getAsJsonObject().get("id").getAsString())) {
                reply.addProperty("code", "1");
                reply.addProperty("file_url", "http://api.vendor.example/img/" + e.getAsJsonObject().get("image").getAsString() + ".png");
            }
        }
        return reply;
    }

    /** The show-record address of an ad (a and b: start and end); Stats accepts and records it. */
    static String pv(String id, String which) {
        return "http://cms.example/pv/" + which + "?id=" + id;
    }
}
