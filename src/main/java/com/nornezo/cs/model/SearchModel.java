/*
 * Parses search results: a "data" array of category groups (Assets), each holding up to 100 item
 * records (AssetsItem). SearchModel.from keeps a group only when its own from succeeds and its
 * total is nonzero, and succeeds only if at least one group is kept. A group whose catName is
 * exactly "全部" also keeps the ids of its items in an array, and getALLItemIds returns a copy of
 * that array from the first such kept group. Item getters return stored values, except getPoints,
 * which turns "0" and "0.0" into an empty string.
 */
package com.nornezo.cs.model;

import com.nornezo.library.custom.recycleview.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchModel extends Model {

	private static final long serialVersionUID = 78233680098689151L;
	
	/**
	 * 资产节目信息
	 *
	 */
	public static class AssetsItem extends Model implements MultiItemEntity{
        private static final long serialVersionUID = 212382906404265017L;

		private String id;
        private String title;
		private String assetType;
		private String assetTypeVal;
		private String layout;
		private String summary;
		private String picUrl;
		private String jsonUrl;
		private String catClassUrl;
		private String points;
		private String cmark;
		/**
		 * nowItem and itemNum are read with optInt, so a missing key leaves 0.
		 */
		private int nowItem;
		private int itemNum;
        private String nowItemUrl;

        // 资产类型
        private final String TYPE_MOVIE = "movie";
        /**
         * These constants are compared with assetType ignoring case, so "Movie" or "SERIES" also
         * match.
         */
        private final String TYPE_SERIES = "series";
        private final String UNION = "union";

        /**
         * Public and starting at 1, this value is what getItemType returns unless a caller assigns
         * it directly.
         */
        public int itemTypes = 1;
        
		@Override
		public boolean from(JSONObject jsonData) {
			if (super.from(jsonData)) {
				id 			= jsonData.optString("id");
				title 		= jsonData.optString("title");
				assetType 	= jsonData.optString("assetType");
				assetTypeVal= jsonData.optString("assetTypeVal");
				layout 		= jsonData.optString("layout");
				summary 		= jsonData.optString("summary");
				picUrl 	= jsonData.optString("picUrl");
				jsonUrl 	= jsonData.optString("jsonUrl");
				catClassUrl = jsonData.optString("catClassUrl");
				points 		= jsonData.optString("points");
				cmark 		= jsonData.optString("cmark");
                nowItemUrl  = jsonData.optString("nowItemUrl");
                nowItem = jsonData.optInt("nowItem");
                itemNum = jsonData.optInt("itemNum");
				return true;
			}
			return false;
		}

		public void setLayout(String layout){
			this.layout = layout;
		}

		public void setTitle(String title){
			this.title = title;
		}
	
		public void setPicUrl(String url){
			this.picUrl = url;
		}
		
		public void setJsonUrl(String url){
			this.jsonUrl = url;
		}
		
		public String getId(){
			return id;
		}
	
		public String getTitle(){
			return title;
		}

		public String getAssetType(){
			return assetType;
		}
	
		public String getAssetTypeVal(){
			return assetTypeVal;
		}

		public String getLayout(){
			return layout;
		}
	
		public String getSummary(){
			return summary;
		}
	
		public String getPicUrl(){
			return picUrl;
		}
	
		public String getJsonUrl(){
			return jsonUrl;
		}
	
		public String getCatClassUrl() {
			return catClassUrl;
		}

		public void setCatClassUrl(String catClassUrl) {
			this.catClassUrl = catClassUrl;
		}

		public String getPoints() {
			// Only the exact strings "0" and "0.0" are blanked: "0.00" or " 0" come back
			// unchanged, and null stays null when from never ran.
			if ("0".equals(points) || "0.0".equals(points)) {
				return "";
			}
			return points;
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

        public String getNowItemUrl() {
            return nowItemUrl;
        }

        public void setNowItemUrl(String nowItemUrl) {
            this.nowItemUrl = nowItemUrl;
        }

		public boolean isMovieOrSeries(){
			// equalsIgnoreCase returns false for a null argument, so an item whose from never ran
			// is neither movie nor series.
			return TYPE_MOVIE.equalsIgnoreCase(assetType) || TYPE_SERIES.equalsIgnoreCase(assetType);
		}

        public boolean isUnion(){
            return UNION.equalsIgnoreCase(assetType);
        }

		public boolean isUnknow(){
			// True only for an empty assetType, which is what optString gives for a missing key; a
			// null assetType (from never ran) returns false.
			return "".equalsIgnoreCase(assetType);
		}

        @Override
        public int getItemType(){
            return itemTypes;
        }
	}


	/**
	 * 资产节目列表总类
	 *
	 */
	public static class Assets extends Model {
		private static final long serialVersionUID = 2294059669190826531L;
		
		private String catId;
		private String catName;
		private int total;
		private int page;
		private String layout;
		private String jsonUrl;
		private List<AssetsItem> assetsItems;
        /**
         * Allocated only when catName is "全部" and at least one asset was read; otherwise it stays
         * null.
         */
        private String[] mAllItemIds;
		
		@Override
		public boolean from(JSONObject jsonData) {
			if (super.from(jsonData)) {
				catId 		= jsonData.optString("catId");
				catName 	= jsonData.optString("catName");
				total 		= jsonData.optInt("total");
				page 		= jsonData.optInt("page");				
				layout 	= jsonData.optString("layout");
				jsonUrl 	= jsonData.optString("jsonUrl");
				JSONArray jsonArray = jsonData.optJSONArray("assets");
				// If "assets" is missing or empty, assetsItems stays null yet from still returns
				// true.
				if (jsonArray != null) {
					int j = jsonArray.length();
                    // Caps reading at 100 items: an array of 150 yields 100 items, while total
                    // keeps the server's number, so total can exceed the item count.
                    if(j > 100){
                        j = 100;
                    }
					if (j > 0) {
                        if(isAll(catName)){
                            mAllItemIds = new String[j];
                        }
						AssetsItem item;
						assetsItems = new ArrayList<>();
						for (int i = 0; i < j; i++) {
							item = new AssetsItem();
							// The result of item.from is ignored; an item whose from fails is
							// still added, and its null id goes into mAllItemIds.
							item.from(jsonArray.optJSONObject(i));
                            if(isAll(catName)){
                                mAllItemIds[i] = item.getId();
                            }
							assetsItems.add(item);
						}
					}
				}
				return true;
			}
			return false;
		}

		public List<AssetsItem> getAssetsItems() {
			return assetsItems;
		}

		public String getCatId() {
			return catId;
		}
	
		public String getCatName() {
			return catName;
		}
	
		public int getTotal() {
			return total;
		}

		public void setPage(int page) {
			this.page = page;
		}
	
		public int getPage() {
			return page;
		}
	
		public String getLayout() {
			return layout;
		}
	
		public String getJsonUrl() {
			return jsonUrl;
		}

        public String[] getmAllItemIds() {

            // Returns a copy so callers cannot change the stored id array; null when no "全部" ids
            // were collected.
            return mAllItemIds != null ? mAllItemIds.clone() : null;
        }

        public boolean isAll(String name){

            // An exact, case-sensitive match; a null name gives false.
            return "全部".equals(name);
        }
	}

	/**
	 * Stays null until a non-empty "data" array is parsed; after that it is a list, possibly
	 * empty.
	 */
	private List<Assets> assetes = null;
	@Override
	public boolean from(JSONObject jsonData) {
		if (super.from(jsonData)) {
			JSONArray jsonArray = jsonData.optJSONArray("data");
			if (jsonArray != null) {
				int i = jsonArray.length();
				if (i > 0) {
					Assets assets;
					assetes = new ArrayList<>();
					for (int j = 0; j < i; j++) {
						assets = new Assets();
						// Groups with total 0 are dropped even when they parsed: totals 5, 0, 2
						// keep two groups and return true, while all zeros leave an empty list and
						// return false.
						if (assets.from(jsonArray.optJSONObject(j)) && assets.getTotal() != 0) {
							assetes.add(assets);
						}
					}
					return assetes.size() > 0 ? true : false;
				}
			}
		}
		return false;
	}

	public List<Assets> getAssetes() {
		return assetes;
	}

    /**
     * Returns null when nothing was parsed, when no kept group is named "全部", or when that group
     * read no assets.
     */
    public String[] getALLItemIds(){

        if(assetes == null){
            return null;
        }
        for(Assets assets : assetes){
            if(assets.isAll(assets.getCatName())){
                return assets.getmAllItemIds();
            }
        }
        return null;
    }
}
