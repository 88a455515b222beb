/*
 * Part of the backend stand-in (see BackendStandIn): the content API on api.example (?s=<site>&p=<page>&...),
 * computed from data.json.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class ContentApi {

    private ContentApi() {
    }

    static void install(BackendStandIn b) {
        b.route("api.example", "/", (r, data) -> {
            switch (r.q("p", "")) {
                case "wHome":
                    return BackendStandIn.Reply.json(home(data));
                default:
                    return null;
            }
        });
    }

    /** wHome: the tab list of the home page, one tab per channel of the data file. */
    static JsonObject home(JsonObject data) {
        JsonArray tabs = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("channels")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject tab = new JsonObject();
            tab.addProperty("name", c.get("name").getAsString());
            tab.addProperty("layout", c.get("layout").getAsString());
            tab.addProperty("jsonUrl", "https://api.example?s=2041&p=sntCat&k=1&v=1&catId=" + c.get("id").getAsString());
            JsonObject detail = new JsonObject();
            detail.addProperty("onokcatid", c.get("id").getAsString());
            tab.add("detailID", detail);
            tabs.add(tab);
        }
        JsonObject config = new JsonObject();
        config.add("themes", new JsonArray());
        config.add("cornerMarks", new JsonArray());
        JsonObject d = new JsonObject();
        d.add("config", config);
        d.add("tabs", tabs);
        JsonObject home = new JsonObject();
        home.addProperty("code", 0);
        home.add("data", d);
        return home;
    }
}
