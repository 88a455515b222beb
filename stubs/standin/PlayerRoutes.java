/*
 * Part of the backend stand-in (see BackendStandIn): the UPM play interface on itf.example/p (POST, header Msg, JSON
 * body), as the player asks it. A billing stand-in: nothing is ever paid, so an asset's price (data.json "price") is
 * what the price query answers; play counts are only acknowledged.
 */
package standin;

import com.google.gson.JsonObject;

final class PlayerRoutes {

    private PlayerRoutes() {
    }

    static void install(BackendStandIn b) {
        b.route("itf.example", "/p", (r, data) -> r.path.equals("/p") ? answer(r.headers.get("msg"), UpmApi.body(r), data) : null);
    }

    static BackendStandIn.Reply answer(String msg, JsonObject body, JsonObject data) {
        JsonObject reply = new JsonObject();
        if ("1104111".equals(msg)) {
            // price query: the asset's price, unpaid
            String id = body.has("resourceId") ? body.get("resourceId").getAsString() : "";
            JsonObject asset = ContentApi.find(data, "assets", "id", id);
            if (asset == null) {
                reply.addProperty("code", 1);
                reply.addProperty("description", "no resource " + id);
            } else {
                reply.addProperty("code", 0);
                reply.addProperty("resourceId", id);
                reply.addProperty("price", asset.get("price").getAsDouble());
                reply.addProperty("originalPrice", asset.get("price").getAsDouble());
            }
        } else if ("1104025".equals(msg)) {
            // play count
            reply.addProperty("code", 0);
            reply.addProperty("description", "ok");
        } else {
            return null;
        }
        return BackendStandIn.Reply.json(reply);
    }
}
