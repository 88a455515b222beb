/*
 * Holds the detail of one asset read from a JSON object: from lets the parent's from decide
 * whether the object is usable and only then copies each known key into its field, and the getters
 * return those fields unchanged.
 */
package com.nornezo.cs.model;

import org.json.JSONObject;

public class AssetDetailModel extends Model {
    /**
     * Until a successful from these strings are null; afterwards a missing key yields "" instead.
     */
    private String actor,
            area,          // 地域
            assetType,     // 类型
            bgPicUrl,
            catEngName,
            catName,
            description,
            director,
            language,
            pgId,
            picUrl,
            ppv,
            summary,
            title,
            year;
    /**
     * Numeric attributes, including the yes/no flags isDolby and isFree, are kept as plain ints; a
     * missing key leaves 0, so 0 cannot be told apart from an absent value.
     */
    private int    catId,          // 频道ID
            id,             // 资产ID
            isDolby,        // 是否杜比效果
            isFree,         // 是否免费
            itemNum,        // 总集数
            module,
            nowItem,        // 当前集数
            total;          // 播放时长

    @Override
    public boolean from(JSONObject json) {
        // When the parent's check fails nothing is assigned, so fields keep whatever an earlier
        // call or the defaults left, and false is passed back.
        boolean ok = super.from(json);
        if (ok) {
            actor = json.optString("actor", "");
            area = json.optString("area", "");
            assetType = json.optString("assetType", "");
            bgPicUrl = json.optString("bgPicUrl", "");
            catEngName = json.optString("catEngName", "");
            // optInt falls back to 0 when the key is missing or not numeric, e.g. "abc"; no range
            // check links the counts, so nowItem may exceed itemNum.
            catId = json.optInt("catId", 0);
            catName = json.optString("catName", "");
            description = json.optString("description", "");
            director = json.optString("director", "");
            id = json.optInt("id", 0);
            isDolby = json.optInt("isDolby", 0);
            isFree = json.optInt("isFree", 0);
            itemNum = json.optInt("itemNum", 0);
            language = json.optString("language", "");
            module = json.optInt("module", 0);
            nowItem = json.optInt("nowItem", 0);
            pgId = json.optString("pgId", "");
            picUrl = json.optString("picUrl", "");
            ppv = json.optString("ppv", "");
            summary = json.optString("summary", "");
            title = json.optString("title", "");
            total = json.optInt("total", 0);
            year = json.optString("year", "");
        }
        // Returns the parent's verdict, so true means every field above was refreshed from this
        // object.
        return ok;
    }

    public String getActor() {
        return actor;
    }

    public String getArea() {
        return area;
    }

    public String getAssetType() {
        return assetType;
    }

    public String getBgPicUrl() {
        return bgPicUrl;
    }

    public String getCatEngName() {
        return catEngName;
    }

    public int getCatId() {
        return catId;
    }

    public String getCatName() {
        return catName;
    }

    public String getDescription() {
        return description;
    }

    public String getDirector() {
        return director;
    }

    public int getId() {
        return id;
    }

    public int getIsDolby() {
        return isDolby;
    }

    public int getIsFree() {
        return isFree;
    }

    public int getItemNum() {
        return itemNum;
    }

    public String getLanguage() {
        return language;
    }

    public int getModule() {
        return module;
    }

    public int getNowItem() {
        return nowItem;
    }

    public String getPgId() {
        return pgId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getPpv() {
        return ppv;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public int getTotal() {
        return total;
    }

    public String getYear() {
        return year;
    }
}
