/*
 * Parses a JSON object whose "data" array lists recommendation items and sorts them into a hot
 * list and a watch list. from builds one Recommend per element, keeps all of them in recommends,
 * then calls classifyRecommends, which routes each item by its rgroup value. When no item is
 * marked hot, the first four items of the whole list become hot and are removed from watch. The
 * hot and watch lists are created once and never cleared, so a second from call adds to them.
 */
package com.nornezo.cs.model;

import com.nornezo.library.custom.recycleview.entity.MultiItemEntity;
import com.nornezo.module.log.WLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendModel extends Model {

    private static final long serialVersionUID = -7450402270155873281L;

    /**
     * One list item, filled from a JSON object; its rgroup value decides whether it counts as hot
     * or watch.
     */
    public static class Recommend extends Model implements MultiItemEntity {
        private static final long serialVersionUID = 2029603105105961890L;
        private String id;
        private String img_id;
        private String jsonUrl;
        private String layout;
        private String picUrl;
        private String summary;
        private String title;
        // 推荐分组：1 为 hot，2 为 watch
        private int rgroup;
        // 辅助字段，服务器端下发。
        private String rgroupval;
        /**
         * These two constants are compared with rgroup; any other value, including the default 0,
         * is neither hot nor watch.
         */
        private final int TYPE_RECOMMEND_HOT = 1;
        private final int TYPE_RECOMMEND_WATCH = 2;
        /**
         * Public and starting at 1, this value is what getItemType returns unless a caller assigns
         * it directly.
         */
        public int itemTypes = TYPE_RECOMMEND_HOT;
        public int position = 10;
        @Override
        public boolean from(JSONObject jsonData) {
            if (super.from(jsonData)) {
                id = jsonData.optString("id");
                img_id = jsonData.optString("img_id");
                jsonUrl = jsonData.optString("jsonUrl");
                layout = jsonData.optString("layout");
                picUrl = jsonData.optString("picUrl");
                summary = jsonData.optString("summary");
                title = jsonData.optString("title");

                // The JSON key is "rgroupVal" with a capital V, while the field is spelled
                // rgroupval.
                rgroupval = jsonData.optString("rgroupVal");
                // A missing rgroup reads as 0, so such an item matches neither group and is logged
                // as an unknown type during classification.
                rgroup = jsonData.optInt("rgroup", 0);
            }
            return false;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setImg_id(String img_id) {
            this.img_id = img_id;
        }

        public void setJsonUrl(String jsonUrl) {
            this.jsonUrl = jsonUrl;
        }

        public void setLayout(String layout) {
            this.layout = layout;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setRgroupval(String rgroupval) {
            this.rgroupval = rgroupval;
        }

        public void setRgroup(int rgroup) {
            this.rgroup = rgroup;
        }

        public String getId() {
            return id;
        }

        public String getImgId() {
            return img_id;
        }

        public String getJsonUrl() {
            return jsonUrl;
        }

        public String getLayout() {
            return layout;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getSummary() {
            return summary;
        }
        
        public String getTitle(){
			return title;
		}

        public int getRgroup() {
            return rgroup;
        }

        public String getRgroupval() {
            return rgroupval;
        }

        public boolean isHotRecommend() {
            return TYPE_RECOMMEND_HOT == rgroup;
        }

        public boolean isWatchRecommend() {
            return TYPE_RECOMMEND_WATCH == rgroup;
        }

        @Override
        public int getItemType() {
            return itemTypes;
        }

        public int getPosition(){
            return position;
        }

        public void setPosition(int position){
            this.position = position;
        }
    }

    private List<Recommend> recommends = null;
    private List<Recommend> hotRecommends = new ArrayList<>();
    private List<Recommend> watchRecommends = new ArrayList<>();

    @Override
    public boolean from(JSONObject jsonData) {
        if (super.from(jsonData)) {
            // A missing or empty "data" array returns false and leaves recommends null and the hot
            // and watch lists as they were.
            JSONArray jsonArray = jsonData.optJSONArray("data");
            if (jsonArray != null) {
                int recommendsNum = jsonArray.length();
                if (recommendsNum > 0) {
                    Recommend recommend;
                    recommends = new ArrayList<>();
                    for (int i = 0; i < recommendsNum; ++i) {
                        recommend = new Recommend();
                        recommend.from(jsonArray.optJSONObject(i));
                        recommends.add(recommend);
                    }
                    classifyRecommends(recommends);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Worked cases: rgroups 1,1,1,1,1,2 give hot = the first four, the fifth item fails the size
     * check, is not watch, and is only logged, and watch = the sixth. Six items all rgroup 2 first
     * go to watch; the fallback then moves items 0 to 3 to hot, and at index 4 watch still holds
     * two items, so it returns with hot 4 and watch 2.
     */
    private void classifyRecommends(List<Recommend> recommends) {
        if (recommends == null || recommends.isEmpty()) {
            return;
        }
        for (Recommend recommend : recommends) {
            // Hot is capped at four; a hot item beyond that falls through to the log branch and
            // lands in neither list.
            if (recommend.isHotRecommend() && hotRecommends.size() < 4) {
                hotRecommends.add(recommend);
            } else if (recommend.isWatchRecommend()) {
                watchRecommends.add(recommend);
            } else {
                WLog.w("RecommendModel", "classifyRecommends() unknow recommend type: " + recommend.getRgroup());
            }
        }
        // Fallback when nothing was marked hot: the first four items by position become hot
        // regardless of group.
        if (hotRecommends.isEmpty()) {
            int size = recommends.size();
            for (int i = 0; i < size; i++){
                if(i < 4){
                    hotRecommends.add(recommends.get(i));
                    // Removing it from watch keeps an item from showing in both lists.
                    watchRecommends.remove(recommends.get(i));
                }else {
                    // Beyond index 3, one item is added only if watch is empty; once watch holds
                    // anything the method stops. Six items all rgroup 0 end with hot 4 and watch
                    // holding item 4 only.
                    if(watchRecommends.isEmpty()){
                        watchRecommends.add(recommends.get(i));
                    }else {
                        return;
                    }
                }
            }
        }
    }

    public List<Recommend> getRecommends() {
        return recommends;
    }

    public List<Recommend> getHotRecommends() {
        return hotRecommends;
    }

    public List<Recommend> getWatchRecommends() {
        return watchRecommends;
    }
}
