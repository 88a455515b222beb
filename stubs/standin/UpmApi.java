/*
 * Part of the backend stand-in (see BackendStandIn): UPM device sign-in on itf.example/um (POST, header Msg, JSON body).
 * A plain stand-in: register gives the device an id made from its tvId, login answers plainly (no encryption);
 * a device listed in data.json "stoppedTvIds" is told the service stopped (code 131). No key, no licence check passes.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class UpmApi {

    private UpmApi() {
    }

    static void install(BackendStandIn b) {
        b.route("itf.example", "/um", (r, data) -> BackendStandIn.Reply.json(answer(r.headers.get("msg"), body(r), data)));
    }

    static JsonObject body(BackendStandIn.Request r) {
        try {
            JsonElement e = new JsonParser().parse(r.body);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    static JsonObject answer(String msg, JsonObject body, JsonObject data) {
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
        if ("1101001".equals(msg)) {
            reply.addProperty("deviceId", deviceId(tvId));
        } else if ("1101002".equals(msg)) {
            reply.addProperty("encryptV", 0);
        }
        return reply;
    }

    /** The device id the stand-in gives a tvId: the same on each registration. */
    static String deviceId(String tvId) {
        return "D" + Integer.toHexString(tvId.hashCode() & 0x7fffffff);
    }
}
