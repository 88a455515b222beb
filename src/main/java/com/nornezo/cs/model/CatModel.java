/*
 * Holds one channel's descriptive fields read from JSON; from fills them only when the parent's
 * from accepts the object.
 */
package com.nornezo.cs.model;

import org.json.JSONObject;

public class CatModel extends Model {
    private static final long serialVersionUID = 1L;
    /**
     * catId and catType are kept as strings here, so a JSON number such as 5 is stored as "5".
     */
    private String catId;       // 频道ID
    private String catType;     // 频道类型
    private String name;        // 频道名称，用于客户端展示的频道名称
    private String engName;     // 频道英文名称
    private String nameColor;   // 频道名称的字体颜色
    private String bgColor;     // 频道的背景色
    private String bgImage;     // 频道的背景图片

    public String getCatId() {
        return catId;
    }

    public String getCatType() {
        return catType;
    }

    public String getName() {
        return name;
    }

    public String getEngName() {
        return engName;
    }

    public String getNameColor() {
        return nameColor;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getBgImage() {
        return bgImage;
    }

    @Override
    public boolean from(JSONObject json) {
        // On rejection nothing is assigned; on success a missing key becomes "" rather than null,
        // so the getters are non-null after a true return.
        boolean res = super.from(json);
        if (res) {
            catId = json.optString("catId", "");
            catType = json.optString("catType", "");
            name = json.optString("name", "");
            engName = json.optString("engName", "");
            nameColor = json.optString("nameColor", "");
            bgColor = json.optString("bgColor", "");
            bgImage = json.optString("bgImage", "");
        }
        return res;
    }
}
