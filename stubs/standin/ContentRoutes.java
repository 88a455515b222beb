/*
 * Part of the backend stand-in (see BackendStandIn): the partner zones on api.example, computed from data.json's
 * "zones" (each a banner of asset ids and rows of categories): p=sntZone&zoneId=<id> answers the zone's page, its rows
 * pointing at the category lists (sntAssetList) that ContentApi pages; and a detail page's recommendations
 * (p=sntRelation&assetId=<id>): the other assets of its category.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class ContentRoutes {

    private ContentRoutes() {
    }

    static void install(BackendStandIn b) {
        b.route("api.example", "/", (r, data) -> "sntZone".equals(r.q("p", "")) ? BackendStandIn.Reply.json(zone(data, r.q("zoneId", ""))) : null);
        b.route("api.example", "/", (r, data) -> "sntRelation".equals(r.q("p", "")) ? BackendStandIn.Reply.json(relation(data, r.q("assetId", ""))) : null);
    }

    /** The assets recommended beside an asset: the others of its category. */
    static JsonObject relation(JsonObject data, String assetId) {
        JsonObject asset = ContentApi.find(data, "assets", "id", assetId);
        JsonArray items = new JsonArray();
        for (JsonObject other : ContentApi.assetsOf(data, asset == null ? "-" : ContentApi.s(asset, "catId"))) {
            if (!other.equals(asset)) {
                items.add(ContentApi.item(data, other));
            }
        }
        return ContentApi.ok(items);
    }

    /** A zone's page: the banner's assets, and per row its title, its category's list address and its total. */
    static JsonObject zone(JsonObject data, String zoneId) {
        JsonObject zone = ContentApi.find(data, "zones", "id", zoneId);
        if (zone == null) {
            JsonObject none = new JsonObject();
            none.addProperty("code", 1);
            none.addProperty("message", "no zone " + zoneId);
            return none;
        }
        JsonArray banner = new JsonArray();
        for (JsonElement id : zone.getAsJsonArray("banner")) {
            banner.add(ContentApi.item(data, ContentApi.find(data, "assets", "id", id.getAsString())));
        }
        JsonArray rows = new JsonArray();
        for (JsonElement e : zone.getAsJsonArray("rows")) {
            String catId = e.getAsString();
            JsonObject row = new JsonObject();
            row.addProperty("title", ContentApi.s(ContentApi.find(data, "categories", "id", catId), "name"));
            row.addProperty("jsonUrl", ContentApi.API + "sntAssetList&catId=" + catId);
            row.addProperty("picUrl", Media.image("cat-" + catId));
            row.addProperty("total", ContentApi.assetsOf(data, catId).size());
            rows.add(row);
        }
        JsonObject d = new JsonObject();
        d.add("banner", ContentApi.list(banner));
        d.add("body", ContentApi.list(rows));
        return ContentApi.ok(d);
    }
}
