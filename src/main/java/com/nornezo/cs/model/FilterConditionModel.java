/*
 * Parses a filter-configuration response into a tree of three levels: the model carries a result
 * URL, a recommendation URL and a list of Filter. Each Filter has a list of ChildFilter name/value
 * pairs. Every level uses the same pattern: run the base Model.from, read its fields, then build
 * children and keep only those whose own from returns true. Filter.getValueByName searches one
 * filter's children by display name.
 */
package com.nornezo.cs.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FilterConditionModel extends Model {
	private static final long serialVersionUID = -8440387881455471989L;

	private String url;
	private String recommendUrl;
	private List<Filter> filters;

	@Override
	public boolean from(JSONObject jsonObj) {
		if (super.from(jsonObj)) {
			// Everything lives under "data"; without it the whole parse returns false.
			JSONObject jsonObject = jsonObj.optJSONObject("data");
			if (jsonObject != null) {
				// The URL comes from the lowercase key "jsonurl".
				this.url = jsonObject.optString("jsonurl");
				this.recommendUrl = jsonObject.optString("recommendUrl");
				JSONArray jsonArray = jsonObject.optJSONArray("filters");
				if (jsonArray != null) {
					// filters is created only when the array exists, so getFilters returns null
					// rather than an empty list when "filters" is absent.
					filters = new ArrayList<FilterConditionModel.Filter>();
					for (int i = 0, Count = jsonArray.length(); i < Count; ++i) {
						Filter item = new Filter();
						// Entries rejected by Filter.from are dropped silently, so list positions
						// need not match the JSON array.
						if (item.from(jsonArray.optJSONObject(i))) {
							filters.add(item);
						}
					}
				}
				// Success does not require any filters to have been read.
				return true;
			}
		}
		return false;
	}

	public String getUrl() {
		return url;
	}

	public String getRecommendUrl() {
		return recommendUrl;
	}

	public List<Filter> getFilters() {
		return filters;
	}

	public static class Filter extends Model {
		private static final long serialVersionUID = -450581475424980502L;
		private String id;
		private String name;
		private List<ChildFilter> childFilters;

		@Override
		public boolean from(JSONObject jsonObj) {
			if (super.from(jsonObj)) {
				this.id = jsonObj.optString("id");
				this.name = jsonObj.optString("name");
				JSONArray jsonArray = jsonObj.optJSONArray("childFilters");
				if (jsonArray != null) {
					// As with filters, childFilters stays null when the JSON lacks the array.
					childFilters = new ArrayList<FilterConditionModel.ChildFilter>();
					for (int i = 0, Count = jsonArray.length(); i < Count; ++i) {
						ChildFilter item = new ChildFilter();
						if (item.from(jsonArray.optJSONObject(i))) {
							childFilters.add(item);
						}
					}
				}
				return true;
			}
			return false;
		}

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public List<ChildFilter> getChildFilters() {
			return childFilters;
		}

		/**
		 * 根据当前的childFilter的name，获取对应的value值
		 * 
		 * @return childFilter的值
		 */
		public String getValueByName(String name) {
			if (getChildFilters() == null) {
				return null;
			}
			int size = getChildFilters().size();
			for (int i = 0; i < size; i++) {
				if (name.equals(getChildFilters().get(i).getName())) {
					return getChildFilters().get(i).getValue();
				}
			}
			return null;
		}
	}

	public static class ChildFilter extends Model {
		private static final long serialVersionUID = -1424732368346993068L;
		private String id;
		private String name;
		private String value;

		@Override
		public boolean from(JSONObject jsonObj) {
			if (super.from(jsonObj)) {
				this.id = jsonObj.optString("id");
				this.name = jsonObj.optString("name");
				this.value = jsonObj.optString("value");
				return true;
			}
			return false;
		}

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getValue() {
			return value;
		}

	}
}
