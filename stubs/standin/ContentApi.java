/*
 * Part of the backend stand-in (see BackendStandIn): the content API on api.example (?s=<site>&p=<page>&...),
 * computed from data.json: the home tabs and their templates and rows (with the home entries of their own layouts),
 * category lists with paging, asset details with their episodes, keyword search, hot words, filters, the match schedule.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class ContentApi {

    static final String API = "https://api.example?s=2041&k=1&v=1&p=";

    private ContentApi() {
    }

    static void install(BackendStandIn b) {
        b.route("api.example", "/", (r, data) -> {
            JsonObject reply;
            switch (r.q("p", "")) {
                case "wHome":
                    reply = home(data);
                    break;
                case "wTemplate":
                    reply = template(data, r.q("catId", ""));
                    break;
                case "wRow":
                    reply = row(data, r.q("catId", ""), r.qi("psize", 20)); // the home pages ask their rows without a size
                    break;
                case "sntCat":
                case "sntAssetList":
                    reply = catList(data, r.q("catId", ""), r.qi("page", 1), r.qi("psize", 20));
                    break;
                case "sntAssetDetail":
                    reply = detail(data, r.q("assetId", ""));
                    break;
                case "sntAssetsUnion": // an asset's episodes, or (a deep link's catPid and catId) a category's assets
                    reply = r.query.containsKey("assetId") ? episodes(data, r.q("assetId", ""))
                            : catList(data, r.q("catId", ""), r.qi("page", 1), r.qi("psize", 20));
                    break;
                case "sntSearch":
                    reply = r.query.containsKey("config") ? searchConfig() : search(data, r.q("word", ""), r.qi("page", 1), r.qi("psize", 20));
                    break;
                case "sntAssetHotSearch":
                    reply = hot(data);
                    break;
                case "sntSearchRecommend":
                    reply = recommendations(data);
                    break;
                case "sntAssetFollow": // the latest episode of each followed asset (favourites, history)
                    JsonArray follow = new JsonArray();
                    for (String id : r.q("assetIds", "").split(",")) {
                        JsonObject asset = find(data, "assets", "id", id);
                        if (asset != null) {
                            JsonObject item = item(data, asset);
                            item.addProperty("episode", asset.getAsJsonArray("episodes").size());
                            follow.add(item);
                        }
                    }
                    reply = ok(follow);
                    break;
                case "sntPauseRecommend": // what the exit and pause prompts recommend: the catalogue's first assets
                    reply = row(data, "", r.qi("psize", 6));
                    break;
                case "sntFilter":
                    reply = r.query.containsKey("fvalues") ? filter(data, r.q("catId", ""), r.q("fvalues", ""), r.qi("page", 1), r.qi("psize", 20))
                            : filterConditions(data, r.q("catId", ""));
                    break;
                case "eSports":
                    reply = schedule(data);
                    break;
                case "sntConfig":
                    reply = ok(config());
                    break;
                case "sntMessage": // the device's VIP message: nothing is bought, so none
                    JsonObject vip = new JsonObject();
                    vip.addProperty("code", 0);
                    vip.addProperty("message", "");
                    vip.addProperty("vipmessage", "");
                    reply = ok(vip);
                    break;
                default:
                    return null;
            }
            return BackendStandIn.Reply.json(reply);
        });
    }

    /** sntConfig: the site, the server time, the cover shown while a video loads. */
    static JsonObject config() {
        JsonObject c = new JsonObject();
        c.addProperty("siteId", 2041);
        c.addProperty("stime", System.currentTimeMillis() / 1000);
        c.add("cornerMarks", new JsonArray());
        c.addProperty("playCoverPicUrl", Media.image("play-cover"));
        return c;
    }

    /** A content answer: the app's content models and protocols take code 200 as success. */
    static JsonObject ok(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 200);
        reply.addProperty("message", "");
        reply.add("data", data);
        return reply;
    }

    static JsonObject find(JsonObject data, String list, String key, String id) {
        for (JsonElement e : data.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static String s(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    static List<JsonObject> assetsOf(JsonObject data, String catId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("assets")) {
            if (catId.isEmpty() || s(e.getAsJsonObject(), "catId").equals(catId)) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    static String detailUrl(JsonObject asset) {
        return API + "sntAssetDetail&catId=" + s(asset, "catId") + "&assetId=" + s(asset, "id");
    }

    /** An asset as the lists, rows and search results show it. */
    static JsonObject item(JsonObject data, JsonObject asset) {
        JsonObject item = new JsonObject();
        item.addProperty("id", s(asset, "id"));
        item.addProperty("title", s(asset, "title"));
        item.addProperty("name", s(asset, "title"));
        int episodes = asset.getAsJsonArray("episodes").size();
        item.addProperty("layout", episodes > 1 ? "Detail_Series" : "Detail_Movie");
        item.addProperty("jsonUrl", detailUrl(asset));
        item.addProperty("picUrl", Media.image("asset-" + s(asset, "id")));
        item.addProperty("summary", s(asset, "year") + " " + s(asset, "area"));
        item.addProperty("datetime", s(asset, "year") + "-01-01"); // its date (loop-play lists need one): its year's first day
        item.addProperty("catId", s(asset, "catId"));
        item.addProperty("catName", s(find(data, "categories", "id", s(asset, "catId")), "name"));
        item.addProperty("assetType", episodes > 1 ? "Series" : "Movie");
        item.addProperty("itemNum", episodes);
        item.addProperty("nowItem", episodes);
        item.addProperty("cmark", asset.get("price").getAsDouble() > 0 ? "付费" : "");
        item.addProperty("points", "");
        return item;
    }

    /** wHome: the tab list of the home page, one tab per channel of the data file. */
    static JsonObject home(JsonObject data) {
        JsonArray tabs = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("channels")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject tab = new JsonObject();
            tab.addProperty("name", s(c, "name"));
            tab.addProperty("layout", s(c, "layout"));
            if (c.has("background")) {
                tab.addProperty("backgroudImg", Media.image(s(c, "background"))); // the tab's own background picture
            }
            tab.addProperty("jsonUrl", API + (c.has("page") ? s(c, "page") : "wTemplate&catId=" + s(c, "id"))); // page: a tab of its own kind
            JsonObject detail = new JsonObject(); // OK on the tab opens its first row's category (jsonData as HomeModel parses it)
            detail.addProperty("onokcatid", s(c.getAsJsonArray("rows").get(0).getAsJsonObject(), "catId"));
            tab.addProperty("jsonData", detail.toString());
            tabs.add(tab);
        }
        JsonObject config = new JsonObject();
        config.add("themes", new JsonArray());
        config.add("cornerMarks", new JsonArray());
        JsonObject d = new JsonObject();
        d.add("config", config);
        d.add("tabs", tabs);
        return ok(d);
    }

    /** A channel's page: the banner (its assets, and the schedule on the right) and its rows. */
    static JsonObject template(JsonObject data, String channelId) {
        JsonObject channel = find(data, "channels", "id", channelId);
        if (channel == null) {
            JsonObject none = new JsonObject();
            none.addProperty("code", 1);
            none.addProperty("message", "no channel " + channelId);
            return none;
        }
        JsonArray left = new JsonArray();
        JsonArray middle = new JsonArray();
        JsonArray all = new JsonArray(); // one flat list for the channel pages (Home_Demand) that read banner.list
        for (JsonElement id : channel.getAsJsonArray("banner")) {
            JsonObject item = item(data, find(data, "assets", "id", id.getAsString()));
            item.addProperty("desPicUrl", Media.image("des-" + id.getAsString())); // its description picture (the 4K head shows the chosen one's)
            item.addProperty("csLayout", s(item, "layout")); // the page it opens, as the 点播 head (Home_Demand) reads it
            (left.size() == 0 ? left : middle).add(item);
            all.add(item);
        }
        JsonObject fixtures = new JsonObject();
        fixtures.addProperty("title", "赛程表");
        fixtures.addProperty("layout", "Fixture_List");
        fixtures.addProperty("jsonUrl", API + "eSports");
        fixtures.addProperty("picUrl", Media.image("schedule"));
        JsonArray right = new JsonArray();
        right.add(fixtures);
        if (channel.has("right")) { // further tiles of the right slot, after the schedule (a head shows one to four)
            for (JsonElement id : channel.getAsJsonArray("right")) {
                right.add(item(data, find(data, "assets", "id", id.getAsString())));
            }
        }
        JsonObject banner = new JsonObject();
        banner.add("left", list(left));
        banner.add("middle", list(middle));
        banner.add("right", list(right));
        banner.add("list", all);
        JsonArray rows = new JsonArray();
        for (JsonElement e : channel.getAsJsonArray("rows")) {
            JsonObject row = e.getAsJsonObject();
            JsonObject r = new JsonObject();
            r.addProperty("title", s(row, "title"));
            r.addProperty("layout", s(row, "layout"));
            r.addProperty("jsonUrl", API + "wRow&catId=" + s(row, "catId"));
            rows.add(r);
        }
        JsonObject d = new JsonObject();
        d.add("banner", banner);
        d.add("body", list(rows));
        return ok(d);
    }

    static JsonObject list(JsonArray items) {
        JsonObject o = new JsonObject();
        o.add("list", items);
        return o;
    }

    /** A row of a page: the first assets of a category, then the data file's "entries" (pages of their own) in that row. */
    static JsonObject row(JsonObject data, String catId, int size) {
        JsonArray items = new JsonArray();
        for (JsonObject a : assetsOf(data, catId)) {
            if (items.size() < size) {
                items.add(item(data, a));
            }
        }
        for (JsonElement e : data.getAsJsonArray("entries")) {
            if (items.size() < size && s(e.getAsJsonObject(), "row").equals(catId)) {
                items.add(entry(data, e.getAsJsonObject()));
            }
        }
        return ok(list(items));
    }

    /** A home entry that opens a page of its layout: a zone's page, a category's page or an asset's page. */
    static JsonObject entry(JsonObject data, JsonObject e) {
        JsonObject item = new JsonObject();
        item.addProperty("id", s(e, "id"));
        item.addProperty("title", s(e, "title"));
        item.addProperty("name", s(e, "title"));
        item.addProperty("layout", s(e, "layout"));
        item.addProperty("jsonUrl", e.has("zone") ? API + "sntZone&zoneId=" + s(e, "zone") : e.has("cat") ? API + "sntCat&catId=" + s(e, "cat")
                : detailUrl(find(data, "assets", "id", s(e, "asset"))));
        item.addProperty("picUrl", Media.image("entry-" + s(e, "id")));
        item.addProperty("cmark", "");
        item.addProperty("points", "");
        return item;
    }

    /** sntCat / sntAssetList: one page of a category's assets, the total, the categories to switch to (this one selected). */
    static JsonObject catList(JsonObject data, String catId, int page, int size) {
        List<JsonObject> all = assetsOf(data, catId);
        JsonArray assets = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < Math.min(all.size(), page * size); i++) {
            assets.add(item(data, all.get(i)));
        }
        JsonObject d = new JsonObject();
        JsonObject category = find(data, "categories", "id", catId);
        if (category != null) {
            d.add("cat", cat(category));
        }
        // the channel page's header entries come first (the search, and the filter of this category), then the categories
        JsonArray childCats = new JsonArray();
        childCats.add(entry("搜索", "Wasu_Search", API + "sntSearch"));
        childCats.add(entry("筛选", "Wasu_Filter", API + "sntFilter&catId=" + catId));
        for (JsonElement e : data.getAsJsonArray("categories")) {
            JsonObject child = cat(e.getAsJsonObject());
            child.addProperty("selected", e.getAsJsonObject().equals(category) ? 1 : 0); // the page opens on the category asked
            childCats.add(child);
        }
        d.add("childCats", childCats);
        d.addProperty("total", all.size());
        d.addProperty("page", page);
        d.add("assets", assets);
        return ok(d);
    }

    static JsonObject entry(String name, String layout, String jsonUrl) {
        JsonObject c = new JsonObject();
        c.addProperty("name", name);
        c.addProperty("layout", layout);
        c.addProperty("jsonUrl", jsonUrl);
        return c;
    }

    static JsonObject cat(JsonObject category) {
        JsonObject c = new JsonObject();
        c.addProperty("catId", Integer.parseInt(s(category, "id")));
        c.addProperty("name", s(category, "name"));
        c.addProperty("catName", s(category, "name"));
        c.addProperty("layout", s(category, "layout"));
        c.addProperty("jsonUrl", API + "sntCat&catId=" + s(category, "id"));
        c.addProperty("assetListUrl", API + "sntAssetList&catId=" + s(category, "id"));
        return c;
    }

    /** sntAssetDetail: the asset, its episodes with their play addresses (Play), its price state (unpaid, Pay). */
    static JsonObject detail(JsonObject data, String assetId) {
        JsonObject asset = find(data, "assets", "id", assetId);
        if (asset == null) {
            JsonObject none = new JsonObject();
            none.addProperty("code", 1);
            none.addProperty("message", "no asset " + assetId);
            return none;
        }
        JsonObject d = item(data, asset);
        d.addProperty("description", s(asset, "title") + " (" + s(asset, "year") + ", " + s(asset, "area") + ")");
        d.addProperty("area", s(asset, "area"));
        d.addProperty("year", s(asset, "year"));
        d.addProperty("keywords", s(asset, "keywords"));
        d.addProperty("director", "");
        d.addProperty("actor", "");
        d.addProperty("language", "");
        d.addProperty("isFree", asset.get("price").getAsDouble() > 0 ? 0 : 1);
        d.addProperty("fee", asset.get("price").getAsDouble() > 0 ? "1" : "0");
        d.addProperty("total", asset.getAsJsonArray("episodes").size());
        JsonObject tag = new JsonObject();
        tag.addProperty("rate", 1500);
        tag.addProperty("tag", "高清");
        tag.add("items", series(asset));
        JsonArray tags = new JsonArray();
        tags.add(tag);
        JsonObject push = new JsonObject();
        List<JsonObject> others = assetsOf(data, s(asset, "catId"));
        others.remove(asset);
        if (!others.isEmpty()) {
            push = item(data, others.get(0));
        }
        JsonObject all = new JsonObject();
        all.add("detail", d);
        all.add("tags", tags);
        all.add("pushDetail", push);
        all.addProperty("onlineEpisodesUrl", API + "sntAssetsUnion&assetId=" + assetId);
        all.addProperty("relationUrl", API + "sntRelation&assetId=" + assetId);
        all.addProperty("recommendUrl", API + "sntRelation&assetId=" + assetId);
        all.addProperty("checkAssetDot", "http://cms.example/pic/ad/dot.json?assetId=" + assetId); // its corner ads (AdsApi)
        return ok(all);
    }

    static JsonArray series(JsonObject asset) {
        JsonArray items = new JsonArray();
        int n = 0;
        for (JsonElement ep : asset.getAsJsonArray("episodes")) {
            n++;
            JsonObject item = new JsonObject();
            item.addProperty("itemId", s(asset, "id") + "-" + n);
            item.addProperty("title", ep.getAsString());
            item.addProperty("episode", n);
            item.addProperty("duration", String.valueOf(Play.seconds(asset) * 1000)); // ms
            item.addProperty("picUrl", Media.image("asset-" + s(asset, "id")));
            JsonArray urls = new JsonArray();
            urls.add(Play.address(s(asset, "id"), n));
            item.add("playUrls", urls);
            items.add(item);
        }
        return items;
    }

    /** sntAssetsUnion: the numbers of an asset's episodes. */
    static JsonObject episodes(JsonObject data, String assetId) {
        JsonObject asset = find(data, "assets", "id", assetId);
        JsonObject d = new JsonObject();
        JsonArray numbers = new JsonArray(); // the episode numbers online
        for (int n = 1; asset != null && n <= asset.getAsJsonArray("episodes").size(); n++) {
            numbers.add(n);
        }
        d.add("onlineList", numbers);
        return ok(d);
    }

    static JsonObject searchConfig() {
        JsonObject d = new JsonObject();
        d.addProperty("searchUrl", API + "sntSearch");
        d.addProperty("recommendUrl", API + "sntSearchRecommend");
        return ok(d);
    }

    /** sntSearch: the assets whose title or keywords hold the word, grouped by category, paged. */
    static JsonObject search(JsonObject data, String word, int page, int size) {
        String w = word.toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject a : assetsOf(data, "")) {
            if (!w.isEmpty() && (s(a, "title") + " " + s(a, "keywords")).toLowerCase(Locale.ROOT).contains(w)) {
                found.add(a);
            }
        }
        return groups(data, found, page, size, API + "sntSearch&word=" + word);
    }

    static JsonObject groups(JsonObject data, List<JsonObject> found, int page, int size, String url) {
        JsonArray groups = new JsonArray();
        if (!found.isEmpty()) {
            JsonArray assets = new JsonArray();
            for (int i = (page - 1) * size; i >= 0 && i < Math.min(found.size(), page * size); i++) {
                assets.add(item(data, found.get(i)));
            }
            JsonObject group = new JsonObject();
            group.addProperty("catId", "0");
            group.addProperty("catName", "全部");
            group.addProperty("total", found.size());
            group.addProperty("page", page);
            group.addProperty("layout", "Movie_List");
            group.addProperty("jsonUrl", url);
            group.add("assets", assets);
            groups.add(group);
        }
        JsonObject reply = ok(groups);
        return reply;
    }

    /** sntAssetHotSearch: the hot videos, the assets that the data file's hot words find (each once). */
    static JsonObject hot(JsonObject data) {
        JsonArray list = new JsonArray();
        for (JsonObject a : hotAssets(data)) {
            list.add(recommend(data, a, 1));
        }
        return ok(list);
    }

    static List<JsonObject> hotAssets(JsonObject data) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement word : data.getAsJsonArray("hotWords")) {
            for (JsonElement e : search(data, word.getAsString(), 1, Integer.MAX_VALUE).getAsJsonArray("data")) {
                for (JsonElement a : e.getAsJsonObject().getAsJsonArray("assets")) {
                    JsonObject asset = find(data, "assets", "id", s(a.getAsJsonObject(), "id"));
                    if (!found.contains(asset)) {
                        found.add(asset);
                    }
                }
            }
        }
        return found;
    }

    /** The search page's recommendations (its config's recommendUrl): the data file's "watch" assets (group 2), then the hot ones (group 1). */
    static JsonObject recommendations(JsonObject data) {
        JsonArray list = new JsonArray();
        for (JsonElement id : data.getAsJsonArray("watch")) {
            list.add(recommend(data, find(data, "assets", "id", id.getAsString()), 2));
        }
        for (JsonObject a : hotAssets(data)) {
            list.add(recommend(data, a, 1));
        }
        return ok(list);
    }

    /** An asset as a recommendation of the search page: rgroup 1 hot, 2 to watch. */
    static JsonObject recommend(JsonObject data, JsonObject asset, int group) {
        JsonObject r = item(data, asset);
        r.addProperty("rgroup", group);
        return r;
    }

    static final String[] FILTER_FIELDS = {"type", "area", "year"};
    static final String[] FILTER_NAMES = {"类型", "地区", "年份"};

    /** The filter conditions of a category: each field's values found among its assets. */
    static JsonObject filterConditions(JsonObject data, String catId) {
        JsonArray filters = new JsonArray();
        for (int f = 0; f < FILTER_FIELDS.length; f++) {
            List<String> values = new ArrayList<>();
            for (JsonObject a : assetsOf(data, catId)) {
                if (!values.contains(s(a, FILTER_FIELDS[f]))) {
                    values.add(s(a, FILTER_FIELDS[f]));
                }
            }
            JsonArray children = new JsonArray();
            children.add(condition(FILTER_FIELDS[f], "全部", ""));
            for (String v : values) {
                children.add(condition(FILTER_FIELDS[f], v, FILTER_FIELDS[f] + ":" + v));
            }
            JsonObject filter = new JsonObject();
            filter.addProperty("id", FILTER_FIELDS[f]);
            filter.addProperty("name", FILTER_NAMES[f]);
            filter.add("childFilters", children);
            filters.add(filter);
        }
        JsonObject d = new JsonObject();
        d.addProperty("jsonurl", API + "sntFilter&catId=" + catId);
        d.add("filters", filters);
        return ok(d);
    }

    static JsonObject condition(String field, String name, String value) {
        JsonObject c = new JsonObject();
        c.addProperty("id", field + "-" + name);
        c.addProperty("name", name);
        c.addProperty("value", value);
        return c;
    }

    /** Filter: the category's assets that meet every given field:value (values joined by |). */
    static JsonObject filter(JsonObject data, String catId, String fvalues, int page, int size) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject a : assetsOf(data, catId)) {
            boolean all = true;
            for (String cond : fvalues.split("\\|")) {
                int colon = cond.indexOf(':');
                if (colon > 0 && !s(a, cond.substring(0, colon)).equals(cond.substring(colon + 1))) {
                    all = false;
                }
            }
            if (all) {
                found.add(a);
            }
        }
        return groups(data, found, page, size, API + "sntFilter&catId=" + catId + "&fvalues=" + fvalues);
    }

    /**
     * eSports: the match schedule, its times counted from now by the data file's hours and kept on the day that "day"
     * names (days from today, as the app reads them: in the default time zone), each match's best-of and live channel.
     */
    static JsonObject schedule(JsonObject data) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        long now = System.currentTimeMillis() / 3600000L * 3600000L;
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("schedule")) {
            JsonObject m = e.getAsJsonObject();
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_MONTH, m.get("day").getAsInt());
            day.set(Calendar.HOUR_OF_DAY, 0);
            day.set(Calendar.MINUTE, 0);
            day.set(Calendar.SECOND, 0);
            day.set(Calendar.MILLISECOND, 0);
            long first = day.getTimeInMillis();
            day.set(Calendar.HOUR_OF_DAY, 23);
            long start = Math.min(Math.max(now + m.get("startInHours").getAsLong() * 3600000L, first), day.getTimeInMillis());
            JsonObject match = new JsonObject();
            for (String key : new String[]{"matchId", "raceTitle", "gameName", "homeTeam", "guessTeam", "score", "number"}) {
                match.add(key, m.get(key));
            }
            match.addProperty("linkChannelJsonUrl", PlayerRoutes.channelUrl(s(m, "matchId"))); // its live channel, played once it begins
            match.addProperty("startTime", format.format(new Date(start)));
            match.addProperty("finishTime", format.format(new Date(start + m.get("hours").getAsLong() * 3600000L)));
            match.addProperty("homeImgUrl", Media.image("team-" + s(m, "homeTeam")));
            match.addProperty("guessImgUrl", Media.image("team-" + s(m, "guessTeam")));
            match.addProperty("gameImgUrl", Media.image("game-" + s(m, "gameName")));
            JsonObject asset = find(data, "assets", "id", s(m, "assetId"));
            if (m.has("guessId")) { // its real-time guessing, as the schedule and the live page read it
                JsonObject guess = new JsonObject();
                guess.add("guessId", m.get("guessId"));
                guess.addProperty("activeLink", "http://growth.example/act/guess/page?guessId=" + s(m, "guessId"));
                match.addProperty("jsonData", guess.toString());
            }
            match.addProperty("reviewLayout", "Detail_Movie");
            match.addProperty("reviewJsonUrl", detailUrl(asset));
            list.add(match);
        }
        return ok(list(list));
    }
}
