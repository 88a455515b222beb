/*
 * Part of the backend stand-in (see BackendStandIn): UPM on itf.example (/um sign-in, /pay and /p: prices, orders,
 * play rights), POST with header Msg and a JSON body. A plain stand-in: register gives the device an id made from
 * its tvId, login opens an encrypted session (Keys); a device listed in data.json "stoppedTvIds" is told the service
 * stopped (code 131). Nothing is ever paid: a price is the asset's (or category's, or live channel's) price from
 * data.json, the month package's plans are data.json "plans", every order query finds no order, and no licence or key
 * passes a check. A user's plans (vip.media.example productHistory.do) are
 * those data.json "vipPlans" lists for the userKey: none, unless a test lists one.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;

final class UpmApi {

    private UpmApi() {
    }

    static void install(BackendStandIn b) {
        for (String path : new String[]{"/um", "/pay", "/p"}) {
            b.route("itf.example", path, (r, data) -> r.path.equals(path) ? upm(r, data) : null);
        }
        // the configuration message goes to the content API's sntConfig address
        b.route("api.example", "/", (r, data) -> r.headers.containsKey("msg") ? upm(r, data) : null);
        b.route("vip.media.example", "/business/product/productHistory.do", (r, data) -> {
            JsonArray plans = new JsonArray();
            for (JsonElement plan : data.getAsJsonArray("vipPlans")) {
                if (plan.getAsJsonObject().get("userKey").getAsString().equals(r.q("userKey", ""))) {
                    plans.add(plan);
                }
            }
            JsonObject upmInfo = new JsonObject();
            upmInfo.add("planAndCategoryBOs", plans);
            JsonObject reply = new JsonObject();
            reply.add("upmInfo", upmInfo);
            return BackendStandIn.Reply.json(reply);
        });
    }

    /** One UPM message; after login (header V not 0) the body comes encrypted and the answer goes back so. */
    static BackendStandIn.Reply upm(BackendStandIn.Request r, JsonObject data) throws Exception {
        boolean sealed = !"0".equals(r.headers.getOrDefault("v", "0")) && r.raw.length > 0;
        JsonObject body = parse(sealed ? new String(Keys.open(r.raw), StandardCharsets.UTF_8) : r.body);
        String answer = answer(r.headers.get("msg"), body, data).toString();
        return sealed ? new BackendStandIn.Reply(200, "application/octet-stream", Keys.seal(answer.getBytes(StandardCharsets.UTF_8)))
                : BackendStandIn.Reply.json(answer);
    }

    static JsonObject parse(String text) {
        try {
            JsonElement e = new JsonParser().parse(text);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    static JsonObject answer(String msg, JsonObject body, JsonObject data) throws Exception {
        String tvId = body.has("tvId") ? body.get("tvId").getAsString() : "";
        JsonObject reply = new JsonObject();
        for (JsonElement stopped : data.getAsJsonArray("stoppedTvIds")) {
            if (stopped.getAsString().equals(tvId)) {
                reply.addProperty("code", 131);
                reply.addProperty("description", "service stopped for this device");
                return reply;
            }
        }
        reply.addProperty("code", 0);
        reply.addProperty("description", "ok");
        switch (String.valueOf(msg)) {
            case "1101001": // register
                reply.addProperty("deviceId", deviceId(tvId));
                break;
            case "1101002": // login
                reply.addProperty("encryptV", 1);
                reply.addProperty("publicKey", Keys.publicKey());
                break;
            case "1104111": // price of a resource: the asset's, the category's (c<catId>, the education pages) or the live channel's, unpaid
            case "1104011":
            case "1104113":
                String id = body.has("resourceId") ? body.get("resourceId").getAsString() : "";
                JsonObject priced = priced(data, id);
                if (priced == null) {
                    reply.addProperty("code", 1);
                    reply.addProperty("description", "no resource " + id);
                } else {
                    reply.addProperty("resourceId", id);
                    reply.addProperty("price", priced.get("price").getAsDouble());
                    reply.addProperty("originalPrice", priced.get("price").getAsDouble());
                }
                break;
            case "1104130": // the plans of a package category (the month package): data.json "plans"
                reply.add("data", data.getAsJsonArray("plans"));
                break;
            case "1107001": // configuration
                reply.add("data", ContentApi.config());
                break;
            default: // the other queries (play counts, orders, rights, users): acknowledged, no order, no right
                break;
        }
        return reply;
    }

    /**
     * The priced resource of data.json a resource id names: the asset, the category (c<catId>), or the live channel (the
     * live pages ask by channel id, a match's matchId: its title and price, 0 where the match has none); null if none.
     */
    static JsonObject priced(JsonObject data, String id) {
        if (id.startsWith("c")) {
            return ContentApi.find(data, "categories", "id", id.substring(1));
        }
        JsonObject asset = ContentApi.find(data, "assets", "id", id);
        JsonObject match = asset == null ? ContentApi.find(data, "schedule", "matchId", id) : null;
        if (match == null) {
            return asset;
        }
        JsonObject channel = new JsonObject();
        channel.add("title", match.get("raceTitle"));
        channel.addProperty("price", match.has("price") ? match.get("price").getAsDouble() : 0);
        return channel;
    }

    /** The device id the stand-in gives a tvId: the same on each registration. */
    static String deviceId(String tvId) {
        return "D" + Integer.toHexString(tvId.hashCode() & 0x7fffffff);
    }
}
