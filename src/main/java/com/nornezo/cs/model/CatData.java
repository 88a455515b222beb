/*
 * Builds a category page from a JSON response: CatData.from reads its "data" object into one
 * top-level Cat, a list of child Cats, a list of Elements, a list of AssetElements and a total
 * count. The inner classes share BaseElement, whose from fills layout, name, URLs, selection and
 * source code, and each subclass calls it before reading its own keys; Element and AssetElement in
 * turn nest AssetElements and Details parsed the same way. The inner classes are non-static, so
 * each needs an enclosing CatData instance to be created and carries a reference to it.
 */
package com.nornezo.cs.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The lists are created once in the constructor and filled in place by from, so references handed
 * out by the getters see later parses.
 */
public class CatData extends Model implements Serializable {
    private static final long serialVersionUID = 1L;
    private Cat                  cat;
    /**
     * Stays 0 until a parse finds "data"; optInt then gives 0 again when the key is missing.
     */
    private int total = 0;
    private List<Cat>            childCats;
    private List<Element>        elements;
    private List<AssetElement> assets;

    public CatData() {
        childCats = new ArrayList<Cat>();
        elements = new ArrayList<Element>();
        assets = new ArrayList<AssetElement>();
    }

    public Cat getCat() {
        return cat;
    }

    public int getTotal() {
        return total;
    }

    public List<Cat> getChildCats() {
        return childCats;
    }

    public List<Element> getElements() {
        return elements;
    }

    public List<AssetElement> getAssets() {
        return assets;
    }

    @Override
    public boolean from(JSONObject json) {
        // If the parent's check rejects the JSON, nothing is touched and false is returned.
        boolean res = super.from(json);
        if (res) {
            // A response without a "data" object still returns true, leaving cat, the lists and
            // total exactly as before.
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                cat = new Cat();
                // Two shapes are accepted: {"data":{"cat":{...}}} parses the nested object, while
                // {"data":{"catId":5,...}} treats data itself as the category.
                if (data.optJSONObject("cat") != null) {
                    cat.from(data.optJSONObject("cat"));
                } else {
                    cat.from(data);
                }


                // Cleared before refilling so a repeated from does not keep children from the
                // previous response.
                childCats.clear();
                JSONArray childCatJson = data.optJSONArray("childCats");
                if (childCatJson != null) {
                    // One Cat per array slot: a slot that is not an object gives optJSONObject
                    // null, from returns false, and an empty Cat is still added, so the list
                    // length always equals the array length.
                    for (int i = 0; i < childCatJson.length(); i++) {
                        // This local cat shadows the field cat; the top-level category set above
                        // is not affected.
                        Cat cat = new Cat();
                        cat.from(childCatJson.optJSONObject(i));
                        childCats.add(cat);
                    }
                }

                elements.clear();
                JSONArray elemJson = data.optJSONArray("elements");
                if (elemJson != null) {
                    // Same one-entry-per-slot rule as the child categories, here and in the assets
                    // loop below.
                    for (int i = 0; i < elemJson.length(); i++) {
                        Element e = new Element();
                        e.from(elemJson.optJSONObject(i));
                        elements.add(e);
                    }
                }

                JSONArray assetJson = data.optJSONArray("assets");
                if (assetJson != null) {
                    for (int i = 0; i < assetJson.length(); i++) {
                        AssetElement e = new AssetElement();
                        e.from(assetJson.optJSONObject(i));
                        assets.add(e);
                    }
                }

                // Read from data, not the root object; e.g. {"data":{"total":42}} gives 42.
                total = data.optInt("total");



            }
            return true;
        }
        return false;
    }

    /**
     * Common fields and parsing for every node in the tree; its from overrides Model's entirely
     * without calling super, accepting any non-null object.
     */
    public class BaseElement extends Model implements Serializable {
        private static final long serialVersionUID = 1L;

        private String layout;
        private String name;
        private String jsonUrl;
        private String recommendUrl;
        private String picUrl;
        /**
         * Source code compared with the AssetFrom constants; 0 when the key is absent.
         */
        private int    assetFrom;
        private int    selected;

        public BaseElement() {

        }

        /**
         * Copies only layout, name and jsonUrl; picUrl, recommendUrl, assetFrom and selected start
         * at null or 0.
         */
        public BaseElement(BaseElement e) {
            layout = e.layout;
            name = e.name;
            jsonUrl = e.jsonUrl;
        }

        public void setLayout(String layout) {
            this.layout = layout;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setJsonUrl(String jsonUrl) {
            this.jsonUrl = jsonUrl;
        }

        public void setSelected(int selected) {
            this.selected = selected;
        }

        public String getLayout() {
            // Only the pair of layout "Detail_Movie" and assetFrom equal to
            // AssetFrom.QUANQIUBO_ASSET is rewritten; e.g. layout "Detail_Movie" with assetFrom 91
            // is returned as is.
            if (! TextUtils.isEmpty(layout) && "Detail_Movie".equals(layout) && assetFrom == AssetFrom.QUANQIUBO_ASSET) {
                return "Quanqiubo_detail";
            } else {
                return layout;
            }
        }

        public String getName() {
            return name;
        }

        public String getJsonUrl() {
            return jsonUrl;
        }

        public int getSelected() {
            return selected;
        }

        public String getRecommendUrl() {
            return recommendUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getPicUrl() {
            return picUrl;
        }

        @Override
        public boolean from(JSONObject json) {
            if (json != null) {
                // optString without a default gives "" for a missing key, which is what the
                // isEmpty fallbacks below rely on.
                layout = json.optString("layout");
                name = json.optString("name");
                jsonUrl = json.optString("jsonUrl");
                selected = json.optInt("selected");
                recommendUrl = json.optString("recommendUrl");
                picUrl = json.optString("picUrl");

                assetFrom = json.optInt("assetFrom");

                // Name falls back from "name" to "title" to "content": {"title":"A","content":"B"}
                // yields "A", and {"content":"B"} yields "B".
                if (TextUtils.isEmpty(name)) {
                    name = json.optString("title");
                }
                if (TextUtils.isEmpty(name)) {
                    name = json.optString("content");
                }

                // jsonUrl likewise falls back to the "json" key when "jsonUrl" is missing or
                // empty.
                if (TextUtils.isEmpty(jsonUrl)) {
                    jsonUrl = json.optString("json");
                }
                return true;

            } else {
                // A null object, as the array loops pass for non-object slots, leaves every field
                // unset.
                return false;
            }
        }

        public int getAssetFrom() {
            return assetFrom;
        }

        public void setAssetFrom(int assetFrom) {
            this.assetFrom = assetFrom;
        }
    }

    /**
     * A category node. It declares its own name and selected fields, and getName, getSelected and
     * setName use them, so BaseElement's values and its title/content name fallback are not what a
     * Cat reports.
     */
    public class Cat extends BaseElement implements Serializable {

        private static final long serialVersionUID = 1L;

        private String  bgImage;
        private int     catType;
        private int     catId;
        private String  engName;
        private String  bgColor;
        private String  assetListUrl;
        private int     catProp;
        private int     selected;
        private String  name;

        public Cat() {
            super();
        }

        public String getBgImage() {
            return bgImage;
        }

        public int getCatType() {
            return catType;
        }

        public String getEngName() {
            return engName;
        }

        public String getBgColor() {
            return bgColor;
        }

        public String getAssetListUrl() {
            return assetListUrl;
        }

        public int getCatProp() {
            return catProp;
        }

        @Override
        public int getSelected() {
            return selected;
        }

        @Override
        public String getName() {
            return name;
        }


        public int getCatId() {
            return catId;
        }

        public void setCatId(int catId) {
            this.catId = catId;
        }

        @Override
        public void setName(String name) {
            this.name = name;
        }

        /**
         * Base fields are read first; if json is null it returns false before any Cat field is
         * touched.
         */
        public boolean from(JSONObject json) {
            if (super.from(json)) {
                bgImage = json.optString("bgImage");
                catType = json.optInt("catType");
                engName = json.optString("engName");
                bgColor = json.optString("bgColor");
                assetListUrl = json.optString("assetListUrl");
                // catProp uses -1 when the key is missing, so 0 stays a real value; catType and
                // selected use 0.
                catProp = json.optInt("catProp", -1);
                selected = json.optInt("selected");
                // Read again without fallback, so {"title":"Movies"} with no "name" gives
                // getName() "" on a Cat though BaseElement stored "Movies".
                name = json.optString("name");
                catId = json.optInt("catId", 0);
                return true;
            }
            return false;
        }

    }



    /**
     * A layout element; elementType 0 is treated as a picture whose content is its image address.
     */
    public class Element extends BaseElement implements Serializable {
        private static final long serialVersionUID = 1L;

        private String         eid;
        private String         position, tbgColor;
        private int            elementType;         // 0：图片

        private String description, title, summary;
        private String nameColor, descColor, summaryColor;
        private String content;               // 图片地址等
        private int linkType;


        /**
         * Created with the element and only cleared and refilled by from, never replaced.
         */
        private List<AssetElement> assets = new ArrayList<AssetElement>();

        public String getEid() {
            return eid;
        }

        public String getPosition() {
            return position;
        }

        public String getTbgColor() {
            return tbgColor;
        }

        public int getElementType() {
            return elementType;
        }

        public String getDescription() {
            return description;
        }

        public String getContent() {
            return content;
        }

        public String getTitle() {
            return title;
        }

        public String getDescColor() {
            return descColor;
        }

        public String getNameColor() {
            return nameColor;
        }

        public String getSummaryColor() {
            return summaryColor;
        }

        public List<AssetElement> getAssets() {
            return assets;
        }

        public String getSummary() {
            return summary;
        }

        public Element() {     }

        /**
         * Copies the base's three fields plus eid, title, elementType and summary; colors,
         * content, description and position stay unset and assets is an empty list.
         */
        public Element(Element e) {
            super(e);
            eid = e.eid;
            title = e.title;
            elementType = e.elementType;
            summary = e.summary;
        }

        public boolean from(JSONObject json) {
            // Same order as Cat: base fields first, then element keys only if json was non-null.
            boolean res = super.from(json);
            if (res) {
                eid = json.optString("eid");
                position = json.optString("position");
                tbgColor = json.optString("tbgColor");
                elementType = json.optInt("elementType");
                description = json.optString("description");
                content = json.optString("content");
                title = json.optString("title");
                linkType = json.optInt("linkType");
                summary = json.optString("summary");
                nameColor = json.optString("nameColor");
                descColor = json.optString("descColor");
                summaryColor = json.optString("summaryColor");

                // For picture elements the content value replaces any picUrl BaseElement read,
                // e.g. {"elementType":0,"picUrl":"a","content":"b"} ends with picUrl "b".
                if (elementType == 0) {
                    setPicUrl(content);
                }

                // Nested assets come from "assetsList", not "assets", and are rebuilt on each
                // successful from with one entry per array slot.
                assets.clear();
                JSONArray data = json.optJSONArray("assetsList");
                if (data != null) {
                    for (int i = 0; i < data.length(); i++) {
                        AssetElement e = new AssetElement();
                        e.from(data.optJSONObject(i));
                        assets.add(e);
                    }
                }

                return true;

            } else {
                return false;
            }
        }
    }

    /**
     * An asset entry, with playback, rating, corner-mark and monthly-package carousel fields plus
     * a list of Detail children.
     */
    public class AssetElement extends BaseElement implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Starts empty and is refilled in place by from, so the list the getter returns stays the
         * same object.
         */
        private List<Detail> details = new ArrayList<Detail>();
        private        String  id;
        private        String  title;
        private        String  summary;
        private        String  assetType;
        private String  datetime;
        private String  catName;
        private int     catId;
        private int     total;
        private String  bgImage;
        private String  playUrl;
        private String points;      // 评价分值
        private String cmark;      // 角标
        private String csJsonUrl;        // 包月轮播json
        private String periodJsonUrl;    // 包月期数json
        private String csLayout;         // 轮播器类型
        private int    nowItem;          // 包月当前播放到的集数
        private String nowItemUrl;       // 包月播放应该展示的资产

        private int         itemNum;                      // 包月总集数
        private String      time;                         // 包月播放时间



        public AssetElement() {

        }

        public int getCatId() {
            return catId;
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getSummary() {
            return summary;
        }

        public String getDatetime() {
            return datetime;
        }

        public String getCatName() {
            return catName;
        }

        public int getTotal() {
            return total;
        }

        public String getBgImage() {
            return bgImage;
        }

        public String getAssetType() {
            return assetType;
        }

        public String getPlayUrl() {
            return playUrl;
        }

        public void setPlayUrl(String playUrl) {
            this.playUrl = playUrl;
        }

        public List<Detail> getDetails() {
            return details;
        }

        /**
         * Hides a zero score: "0" or "0.0" become "", while anything else, including "0.00" or
         * null before from, is returned unchanged.
         */
        public String getPoints() {
            return "0".equals(points) || "0.0".equals(points) ? "" : points;
        }

        public void setPoints(String points) {
            this.points = points;
        }

        public String getCmark() {
            return cmark;
        }

        public void setCmark(String cmark) {
            this.cmark = cmark;
        }

        public String getCsJsonUrl() {
            return csJsonUrl;
        }

        public String getCsLayout() {
            return csLayout;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public int getNowItem() {
            return nowItem;
        }

        public void setNowItem(int nowItem) {
            this.nowItem = nowItem;
        }

        public int getItemNum() {
            return itemNum;
        }

        public void setItemNum(int itemNum) {
            this.itemNum = itemNum;
        }

        public String getPeriodJsonUrl() {
            return periodJsonUrl;
        }

        public String getNowItemUrl() {
            return nowItemUrl;
        }

        public void setNowItemUrl(String nowItemUrl) {
            this.nowItemUrl = nowItemUrl;
        }

        public void setPeriodJsonUrl(String periodJsonUrl) {
            this.periodJsonUrl = periodJsonUrl;
        }

        public boolean from(JSONObject json) {
            boolean res = super.from(json);
            if (res) {
                id = json.optString("id");
                title = json.optString("title");
                time = json.optString("time");
                summary = json.optString("summary");
                datetime = json.optString("datetime");
                assetType = json.optString("assetType");
                catId = json.optInt("catId");
                catName = json.optString("catName");
                total = json.optInt("total");
                bgImage = json.optString("bgImage");
                points = json.optString("points");
                cmark = json.optString("cmark");
                // These keys default to "" explicitly, and nowItem to -1, so a missing current
                // episode differs from a real episode 0.
                csJsonUrl = json.optString("csJsonUrl", "");
                periodJsonUrl = json.optString("periodJsonUrl", "");
                csLayout = json.optString("csLayout", "");
                nowItem = json.optInt("nowItem", -1);
                nowItemUrl = json.optString("nowItemUrl", "");

                // itemNum, unlike nowItem, falls back to 0.
                itemNum = json.optInt("itemNum");
                // Details are cleared and rebuilt per call, one Detail per array slot, each parsed
                // only by BaseElement's from.
                details.clear();
                JSONArray data = json.optJSONArray("details");
                if (data != null) {
                    for (int i = 0; i < data.length(); i++) {
                        Detail e = new Detail();
                        e.from(data.optJSONObject(i));
                        details.add(e);
                    }
                }

                return true;

            }
            return false;
        }
    }

    /**
     * Leaf node carrying only the BaseElement fields; its from adds nothing to the base parse.
     */
    public class Detail extends BaseElement implements Serializable {
        private static final long serialVersionUID = 1L;

        public Detail() {
            super();
        }

        public boolean from(JSONObject json) {

            return super.from(json);
        }
    }
}
