/*
 * Part of the backend stand-in (see BackendStandIn): the live channels on api.example (p=sntLiveChannel&channelId=
 * <matchId>), one channel per match of data.json "schedule", as the carousel model reads them (data3's channel list),
 * playing the match's live address on this machine (Play); fee "1" marks a free channel (priced 0, UpmApi.priced). The
 * same answer gives the channel as an asset detail (detail, tags: one item, the live address) for ActivityPlayer's
 * Player_live, which plays the address as an asset's.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class PlayerRoutes {

    private PlayerRoutes() {
    }

    static void install(BackendStandIn b) {
        b.route("api.example", "/", (r, data) -> "sntLiveChannel".equals(r.q("p", "")) ? BackendStandIn.Reply.json(channel(data, r.q("channelId", ""))) : null);
        b.route("api.example", "/", (r, data) -> "sntLiveHome".equals(r.q("p", "")) ? BackendStandIn.Reply.json(carousel(data)) : null);
        b.route("api.example", "/", (r, data) -> "sntLiveBill".equals(r.q("p", "")) ? BackendStandIn.Reply.json(bill(data, r.q("channelId", "0"))) : null);
    }

    /**
     * sntLiveBill: a channel's programme, the data file's assets in turn (each channel from its own one on) every two
     * hours from yesterday 22:30 for 40 hours.
     */
    static JsonObject bill(JsonObject data, String channelId) {
        java.util.Calendar at = java.util.Calendar.getInstance();
        at.set(java.util.Calendar.HOUR_OF_DAY, 0);
        at.set(java.util.Calendar.MINUTE, 30);
        at.add(java.util.Calendar.HOUR_OF_DAY, -2);
        JsonArray assets = data.getAsJsonArray("assets");
        JsonArray programs = new JsonArray();
        for (int i = 0; i < 20; i++, at.add(java.util.Calendar.HOUR_OF_DAY, 2)) {
            JsonObject asset = assets.get((i + Integer.parseInt(channelId)) % assets.size()).getAsJsonObject();
            JsonObject p = new JsonObject();
            p.addProperty("assetId", ContentApi.s(asset, "id"));
            p.addProperty("catId", ContentApi.s(asset, "catId"));
            p.addProperty("itemId", "1");
            p.addProperty("playUrl", Play.address(ContentApi.s(asset, "id"), 1));
            p.addProperty("startTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA).format(at.getTime()));
            p.addProperty("vodTitle", ContentApi.s(asset, "title"));
            p.addProperty("layout", "Detail_Movie");
            programs.add(p);
        }
        return ContentApi.ok(ContentApi.list(programs));
    }

    /** sntLiveHome: the live tab's carousel, every match's channel in one list (data4). */
    static JsonObject carousel(JsonObject data) {
        JsonArray channels = new JsonArray();
        for (com.google.gson.JsonElement e : data.getAsJsonArray("schedule")) {
            JsonObject one = channel(data, e.getAsJsonObject().get("matchId").getAsString()).getAsJsonObject("data");
            channels.addAll(one.getAsJsonObject("data3").getAsJsonArray("channelList"));
        }
        JsonObject list = new JsonObject();
        list.addProperty("type", 1);
        list.addProperty("name", "直播");
        list.add("channelList", channels);
        JsonObject d = new JsonObject();
        d.add("data4", list);
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 200);
        reply.add("data", d);
        return reply;
    }

    static String channelUrl(String matchId) {
        return ContentApi.API + "sntLiveChannel&channelId=" + matchId;
    }

    static JsonObject channel(JsonObject data, String matchId) {
        JsonObject reply = new JsonObject();
        JsonObject match = null;
        for (com.google.gson.JsonElement e : data.getAsJsonArray("schedule")) {
            if (e.getAsJsonObject().get("matchId").getAsString().equals(matchId)) {
                match = e.getAsJsonObject();
            }
        }
        if (match == null) {
            reply.addProperty("code", 1);
            reply.addProperty("message", "no channel " + matchId);
            return reply;
        }
        JsonObject asset = ContentApi.find(data, "assets", "id", ContentApi.s(match, "assetId"));
        JsonObject playUrl = new JsonObject();
        playUrl.addProperty("httpUrl", "http://play.video.example/media/live-" + matchId + ".m3u8");
        JsonObject channel = new JsonObject();
        channel.addProperty("channelId", match.get("matchId").getAsInt());
        channel.addProperty("channelName", ContentApi.s(match, "raceTitle"));
        channel.addProperty("picUrl", Media.image("game-" + ContentApi.s(match, "gameName")));
        channel.add("playUrl", playUrl);
        channel.addProperty("channelFee", UpmApi.priced(data, matchId).get("price").getAsDouble() > 0 ? "0" : "1");
        channel.addProperty("channelPreviewTime", "60");
        channel.addProperty("channelBillUrl", ContentApi.API + "sntLiveBill&channelId=" + matchId);
        JsonArray channels = new JsonArray();
        channels.add(channel);
        JsonObject list = new JsonObject();
        list.addProperty("type", 1);
        list.addProperty("name", ContentApi.s(match, "raceTitle"));
        list.add("channelList", channels);
        JsonObject d = new JsonObject();
        d.add("data3", list);
        // the channel as an asset of one item, its live address, for the player that plays it as an asset (Player_live)
        JsonObject detail = ContentApi.item(data, asset);
        detail.addProperty("title", ContentApi.s(match, "raceTitle"));
        detail.addProperty("assetType", "Movie");
        detail.addProperty("itemNum", 1);
        detail.addProperty("nowItem", 1);
        detail.addProperty("isFree", asset.get("price").getAsDouble() > 0 ? 0 : 1);
        JsonObject item = new JsonObject();
        item.addProperty("itemId", "live-" + matchId);
        item.addProperty("title", ContentApi.s(match, "raceTitle"));
        item.addProperty("episode", 1);
        item.addProperty("duration", String.valueOf(match.get("hours").getAsLong() * 3600000L)); // ms: the match's length
        JsonArray urls = new JsonArray();
        urls.add(playUrl.get("httpUrl"));
        item.add("playUrls", urls);
        JsonArray items = new JsonArray();
        items.add(item);
        JsonObject tag = new JsonObject();
        tag.addProperty("rate", 1500);
        tag.addProperty("tag", "高清");
        tag.add("items", items);
        JsonArray tags = new JsonArray();
        tags.add(tag);
        d.add("detail", detail);
        d.add("tags", tags);
        d.add("pushDetail", new JsonObject());
        reply.addProperty("code", 200);
        reply.add("data", d);
        return reply;
    }
}
