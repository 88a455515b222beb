/*
 * Part of the backend stand-in (see BackendStandIn): the news page and the weibo page on api.example (ActivityNeteaseNews
 * and ActivityWeiboList, which open by their explicit intents with these addresses), computed from data.json's "news"
 * and "weibo". p=sntNews: the news page's body: its recommended video (playWin, an asset's detail), its tabs (each a
 * category's list, p=sntNewsList, with each asset's time) and its picture news (imgNewsUrl, p=sntImgNews: the assets of
 * the "pictures" category, paged; each opens p=sntImgNewsPics&assetId=<id>, a picture per episode with its title as
 * note). p=sntWeibo&: the topic, its posts paged (page, psize) and the emotions that their texts name.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class NewsRoutes {

    private NewsRoutes() {
    }

    static void install(BackendStandIn b) {
        b.route("api.example", "/", (r, data) -> {
            JsonObject reply;
            switch (r.q("p", "")) {
                case "sntNews":
                    reply = news(data);
                    break;
                case "sntNewsList":
                    reply = ContentApi.catList(data, r.q("catId", ""), r.qi("page", 1), r.qi("psize", 20));
                    for (JsonElement a : reply.getAsJsonObject("data").getAsJsonArray("assets")) { // the time that a news row shows
                        a.getAsJsonObject().addProperty("time", ContentApi.s(a.getAsJsonObject(), "datetime") + " 00:00:00");
                    }
                    break;
                case "sntImgNews":
                    reply = imgNews(data, r.qi("page", 1), r.qi("psize", 6));
                    break;
                case "sntImgNewsPics":
                    reply = pictures(data, r.q("assetId", ""));
                    break;
                case "sntWeibo":
                    reply = weibo(data, r.qi("page", 1), r.qi("psize", 50));
                    break;
                default:
                    return null;
            }
            return BackendStandIn.Reply.json(reply);
        });
    }

    /** The news page: the recommended video, a tab per category of "tabs", the picture news' address. */
    static JsonObject news(JsonObject data) {
        JsonObject news = data.getAsJsonObject("news");
        JsonObject playWin = new JsonObject();
        playWin.addProperty("jsonUrl", ContentApi.detailUrl(ContentApi.find(data, "assets", "id", ContentApi.s(news, "playWin"))));
        JsonArray tabs = new JsonArray();
        for (JsonElement id : news.getAsJsonArray("tabs")) {
            JsonObject tab = new JsonObject();
            tab.addProperty("title", ContentApi.s(ContentApi.find(data, "categories", "id", id.getAsString()), "name"));
            tab.addProperty("jsonUrl", ContentApi.API + "sntNewsList&catId=" + id.getAsString());
            tabs.add(tab);
        }
        JsonObject body = new JsonObject();
        body.add("playWin", playWin);
        body.addProperty("imgNewsUrl", ContentApi.API + "sntImgNews");
        body.add("list", tabs);
        JsonObject d = new JsonObject();
        d.add("body", body);
        return ContentApi.ok(d);
    }

    /** One page of the picture news: the assets of the "pictures" category, and the number of pages. */
    static JsonObject imgNews(JsonObject data, int page, int size) {
        List<JsonObject> all = ContentApi.assetsOf(data, ContentApi.s(data.getAsJsonObject("news"), "pictures"));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < Math.min(all.size(), page * size); i++) {
            String id = ContentApi.s(all.get(i), "id");
            JsonObject item = new JsonObject();
            item.addProperty("newsId", id);
            item.addProperty("title", ContentApi.s(all.get(i), "title"));
            item.addProperty("picUrl", Media.image("asset-" + id));
            item.addProperty("jsonUrl", ContentApi.API + "sntImgNewsPics&assetId=" + id);
            list.add(item);
        }
        JsonObject d = new JsonObject();
        d.addProperty("pages", (all.size() + size - 1) / size);
        d.add("list", list);
        return ContentApi.ok(d);
    }

    /** A picture news' gallery: a picture per episode of the asset, its title as the note. */
    static JsonObject pictures(JsonObject data, String assetId) {
        JsonObject asset = ContentApi.find(data, "assets", "id", assetId);
        JsonArray list = new JsonArray();
        int n = 0;
        for (JsonElement ep : asset == null ? new JsonArray() : asset.getAsJsonArray("episodes")) {
            JsonObject picture = new JsonObject();
            picture.addProperty("picUrl", Media.image("asset-" + assetId + "-" + ++n));
            picture.addProperty("note", ep.getAsString());
            list.add(picture);
        }
        JsonObject d = new JsonObject();
        d.add("list", list);
        return ContentApi.ok(d);
    }

    /** The weibo page: its topic, one page of its posts (their times counted back from now by "hoursAgo"), the emotions. */
    static JsonObject weibo(JsonObject data, int page, int size) {
        JsonObject weibo = data.getAsJsonObject("weibo");
        JsonObject topic = new JsonObject();
        topic.addProperty("topic", ContentApi.s(weibo, "topic"));
        topic.addProperty("profileImgUrl", Media.image("weibo-profile"));
        topic.addProperty("topicImgUrl", Media.image("weibo-topic"));
        JsonArray posts = weibo.getAsJsonArray("posts");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < Math.min(posts.size(), page * size); i++) {
            JsonObject p = posts.get(i).getAsJsonObject();
            JsonObject post = new JsonObject();
            for (String key : new String[]{"nickname", "content", "isVuser", "repostsCount", "commentsCount", "likesCount"}) {
                post.add(key, p.get(key));
            }
            post.addProperty("publishTime", format.format(new Date(System.currentTimeMillis() - p.get("hoursAgo").getAsLong() * 3600000L)));
            post.addProperty("profileSmallUrl", Media.image("weibo-user-" + i));
            post.addProperty("profileLargeUrl", Media.image("weibo-user-" + i));
            JsonArray pics = new JsonArray();
            for (int n = 1; n <= p.get("pics").getAsInt(); n++) {
                JsonObject pic = new JsonObject();
                pic.addProperty("bmiddlePicUrl", Media.image("weibo-" + i + "-" + n));
                pic.addProperty("largePicUrl", Media.image("weibo-" + i + "-" + n));
                pics.add(pic);
            }
            post.add("pics", pics);
            list.add(post);
        }
        JsonObject weibos = new JsonObject();
        weibos.addProperty("total", posts.size());
        weibos.add("list", list);
        JsonObject emotions = new JsonObject(); // each emotion as the texts write it, [name], and its picture
        int n = 0;
        for (JsonElement e : weibo.getAsJsonArray("emotions")) {
            emotions.addProperty("[" + e.getAsString() + "]", Media.image("emotion-" + ++n));
        }
        JsonObject d = new JsonObject();
        d.add("topic", topic);
        d.add("weibos", weibos);
        d.add("emotions", emotions);
        return ContentApi.ok(d);
    }
}
