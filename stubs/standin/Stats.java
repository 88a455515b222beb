/*
 * Part of the backend stand-in (see BackendStandIn): the statistics, log and ad show-record hosts (accepted and
 * recorded in BackendStandIn.received()) and the server clock on time.example.
 */
package standin;

import com.google.gson.JsonObject;

final class Stats {

    private Stats() {
    }

    static void install(BackendStandIn b) {
        b.route("time.example", "/getJsonTime", (r, data) -> {
            JsonObject t = new JsonObject();
            t.addProperty("data", System.currentTimeMillis() / 1000);
            return BackendStandIn.Reply.json(t);
        });
        for (String host : new String[]{"pb.stats.example", "stats.video.example", "log.video-service.example", "collector.partner.example",
                "record.vendor.example", "tang-ds-cs.example"}) {
            b.route(host, "/", (r, data) -> accepted());
        }
        b.route("shujuapi.aliyun.com", "/", (r, data) -> { // the big-data log upload: success 1 is accepted
            JsonObject ok = new JsonObject();
            ok.addProperty("success", 1);
            ok.addProperty("errMsg", "");
            return BackendStandIn.Reply.json(ok);
        });
        b.route("cms.example", "/pv/", (r, data) -> accepted());
        b.route("api.example", "/", (r, data) -> "sntBD".equals(r.q("p", "")) ? accepted() : null);
    }

    static BackendStandIn.Reply accepted() {
        JsonObject ok = new JsonObject();
        ok.addProperty("code", 0);
        return BackendStandIn.Reply.json(ok);
    }
}
