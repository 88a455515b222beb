package com.yunos.tvbuyview.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.yunos.tvbuyview.model.BannerInfoBean;
import com.yunos.tvbuyview.model.GoodItem;
import com.yunos.tvbuyview.model.TimeLine;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the overlay's service answers: the list under "result" (or "data", "items") of the answer, and the
 * banner object under "result" (or "data"). Unreadable answers give null.
 */
public class JsonResolver {
    private static final Gson gson = new Gson();

    private static JsonElement find(String json, String... keys) {
        try {
            JsonElement root = new JsonParser().parse(json);
            for (int depth = 0; depth < 2 && root != null && root.isJsonObject(); depth++) {
                JsonObject obj = root.getAsJsonObject();
                JsonElement next = null;
                for (String key : keys) {
                    if (obj.has(key)) {
                        next = obj.get(key);
                        break;
                    }
                }
                if (next == null) {
                    return null;
                }
                if (!next.isJsonObject() || !hasAny(next.getAsJsonObject(), keys)) {
                    return next;
                }
                root = next;
            }
            return root;
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean hasAny(JsonObject obj, String... keys) {
        for (String key : keys) {
            if (obj.has(key)) {
                return true;
            }
        }
        return false;
    }

    public static List<TimeLine> resolveTimeLine(String json) {
        JsonElement list = find(json, "result", "data", "timeline");
        if (list == null || !list.isJsonArray()) {
            return null;
        }
        return gson.fromJson(list, new TypeToken<List<TimeLine>>() {
        }.getType());
    }

    /** The goods of an answer; both layouts list the same goods. */
    public static List<GoodItem> resolveHuDong(String json, boolean isHorizontalLayout) {
        JsonElement list = find(json, "result", "data", "items");
        if (list == null || !list.isJsonArray()) {
            return null;
        }
        List<GoodItem> goods = new ArrayList<GoodItem>();
        for (JsonElement e : (JsonArray) list) {
            goods.add(gson.fromJson(e, GoodItem.class));
        }
        return goods;
    }

    public static BannerInfoBean resolveBannerInfo(String json) {
        JsonElement banner = find(json, "result", "data");
        if (banner == null || !banner.isJsonObject()) {
            return null;
        }
        return gson.fromJson(banner, BannerInfoBean.class);
    }
}
