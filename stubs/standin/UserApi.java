/*
 * Part of the backend stand-in (see BackendStandIn): user growth on growth.example (a plain stand-in): its public key
 * for the user key the client sends encrypted (the sign-in key pair, Keys); point queries and point events are
 * accepted (recorded in BackendStandIn.received()) and no points are ever given.
 */
package standin;

import com.google.gson.JsonObject;

final class UserApi {

    private UserApi() {
    }

    static void install(BackendStandIn b) {
        b.route("growth.example", "/rsakey/get", (r, data) -> {
            JsonObject key = new JsonObject();
            key.addProperty("publicKey", Keys.publicKey());
            key.addProperty("version", r.qi("id", 1));
            JsonObject reply = new JsonObject();
            reply.addProperty("code", 0);
            reply.addProperty("msg", "ok");
            reply.add("data", key);
            return BackendStandIn.Reply.json(reply);
        });
        b.route("growth.example", "/", (r, data) -> {
            JsonObject points = new JsonObject();
            points.addProperty("integral", 0);
            JsonObject reply = new JsonObject();
            reply.addProperty("code", 0);
            reply.addProperty("msg", "ok");
            reply.add("data", points);
            return BackendStandIn.Reply.json(reply);
        });
    }
}
