/*
 * Parses a recommendation list response into RecommendItem objects, and also builds items from
 * AssetsDataModel values or as empty placeholders. createFromResponse requires code 200 and a data
 * array, then replaces the stored list with one item per array element. getRecommendItems returns
 * that same list object. RecommendItem is an inner, non-static class, so each item is created
 * through a DemandRecommand instance.
 */
package com.nornezo.cs.model;

import com.nornezo.cs.mvp.model.AssetsDataModel;
import com.nornezo.module.datafetch.DataFetchException;
import com.nornezo.module.datafetch.ObjectBase;
import com.nornezo.module.log.WLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DemandRecommand extends ObjectBase {
	private static final long serialVersionUID = 5454449627069444362L;
	/**
	 * Log tag used when a model conversion fails.
	 */
	private String TAG = "DemandRecommand";
	/**
	 * Package-visible and returned as is by getRecommendItems, so callers share it with later
	 * parses.
	 */
	ArrayList<RecommendItem> recommendItems = new ArrayList<RecommendItem>();
	
	@Override
	public void createFromResponse(String data) throws DataFetchException {
		try {
			JSONObject obj = new JSONObject(data);
			int code = obj.getInt("code");
			if (code == 200) {
				JSONArray array = obj.getJSONArray("data");
				int count = array.length();
				// Cleared only after the data array is read, so a response without one keeps the
				// previous items. An element that fails midway leaves only the items parsed before
				// it.
				recommendItems.clear();
				for (int i = 0; i < count; i++) {
					JSONObject itemObj = array.getJSONObject(i);
					RecommendItem item = new RecommendItem(itemObj);
					recommendItems.add(item);
				}
			} else {
				// A non-200 code throws with the server's message; a missing message key turns
				// into the generic parse error below.
				throw new DataFetchException(3, obj.getString("message"));
			}
	
		} catch (JSONException e) {
			e.printStackTrace();
			throw new DataFetchException(3, "json解析出错");
		}

	}
	
	public ArrayList<RecommendItem> getRecommendItems(){
		return recommendItems;
	}
	
	/**
	 * 将大数据内容转换成推荐项
	 * @param model
	 */
	public RecommendItem convertBigDataToRecommend(AssetsDataModel model){
		RecommendItem item = null;
		if(model != null){
			// img_id has no source in the model and is set empty; id and traceid are turned into
			// text by concatenation.
			item =  new RecommendItem(model.getId() + "", 
					"", 
					model.getJsonUrl(), 
					model.getLayout(), 
					model.getPicUrl(), 
					model.getSummary(), 
					model.getTitle(),
					model.getTraceid() + "");
		} else{
			// A null model is logged and null is returned, so callers must check the result.
			WLog.e(TAG, "大数据转换推荐数据失败！");
		}
		return item;
	}
	
	/**
	 * 获取空数据
	 * @param count 需要的数量
	 */
	public List<RecommendItem> getEmptyData(int count){
		List<RecommendItem> items = new ArrayList<DemandRecommand.RecommendItem>();
		RecommendItem emptyItem = null;
		// A count of 0 or less yields an empty list.
		for(int i = 0; i < count; i++){
			emptyItem = new RecommendItem();
			emptyItem.setIsEmptyData(true);
			items.add(emptyItem);
		}
		return items;
	}
	
	public class RecommendItem{
		private String id;
		private String img_id;
		private String jsonUrl;
		private String layout;
		private String picUrl;
		private String summary;
		private String title;
		private String traceid;
		
		
		/**
		 * Set to true by getEmptyData for placeholder items that carry no content.
		 */
		private Boolean isEmptyData = false; // 当作占位item，没有数据
		
		/**
		 * Placeholders built here keep null text fields, unlike the other two constructors.
		 */
		public RecommendItem(){
			
		}
		
		public RecommendItem(String id, String img_id, String jsonUrl, String layout, String picUrl, String summary, String title, String traceid){
			// Null arguments become empty strings, so the getters never return null for items
			// built here.
			this.id = id == null ? "" : id;
			this.img_id = img_id == null ? "" : img_id;
			this.jsonUrl = jsonUrl == null ? "" : jsonUrl;
			this.layout = layout == null ? "" : layout;
			this.picUrl = picUrl == null ? "" : picUrl;
			this.summary = summary == null ? "" : summary;
			this.title = title == null ? "" : title;
			this.traceid = traceid == null ? "" : traceid;
		}
	
		public RecommendItem(JSONObject obj) {
			// Missing keys default to empty strings, matching the argument constructor; obj must
			// be non-null.
			this.id = obj.optString("id", "");
			this.img_id = obj.optString("img_id", "");
			this.jsonUrl = obj.optString("jsonUrl", "");
			this.layout = obj.optString("layout", "");
			this.picUrl = obj.optString("picUrl", "");
			this.summary = obj.optString("summary", "");
			this.title = obj.optString("title", "");
			this.traceid = obj.optString("traceid", "");
		}
		
		public void setIsEmptyData(boolean isEmpty){
			this.isEmptyData = isEmpty;
		}
		
		public String getId() {
			return id;
		}

		public String getImgid() {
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

		public String getTitle() {
			return title;
		}
		
		public String getTraceid() {
			return traceid;
		}

	}
}
