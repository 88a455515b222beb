/*
 * Stores one category's display settings, counters, a list of item records (Assert) and an
 * optional "more" entry (More) as a serializable bean. Nothing in it parses or checks values:
 * every field gets its value only through its setter, and every getter returns that value or
 * reference unchanged. Assert and More are non-static inner classes, so each of their instances is
 * bound to an enclosing RecommendInMyModel.
 */
package com.nornezo.cs.model;

import java.io.Serializable;
import java.util.List;

public class RecommendInMyModel implements Serializable {

	/**
	 * Stays null until setAssets is called; getAssets hands out this same list, so a caller that
	 * edits it changes this model.
	 */
	private List<Assert> assets;
	private String bgColor;
	private String bgImage;
	/**
	 * The int fields default to 0 when never set, so a stored 0 looks the same as a missing value.
	 */
	private int catId;
	private String catName;
	private int catProp;
	/**
	 * Null unless setMore was called; callers must check before reading its fields.
	 */
	private More more;
	private String nameColor;
	private int page;
	private String pcatName;
	private String pengName;
	private int psize;
	private int scene;
	private int total;
	
	public List<Assert> getAssets() {
		return assets;
	}
	/**
	 * Keeps the caller's list itself, not a copy, so later edits by the caller show through
	 * getAssets.
	 */
	public void setAssets(List<Assert> assets) {
		this.assets = assets;
	}
	public String getBgColor() {
		return bgColor;
	}
	public void setBgColor(String bgColor) {
		this.bgColor = bgColor;
	}
	public String getBgImage() {
		return bgImage;
	}
	public void setBgImage(String bgImage) {
		this.bgImage = bgImage;
	}
	public int getCatId() {
		return catId;
	}
	public void setCatId(int catId) {
		this.catId = catId;
	}
	public String getCatName() {
		return catName;
	}
	public void setCatName(String catName) {
		this.catName = catName;
	}
	public int getCatProp() {
		return catProp;
	}
	public void setCatProp(int catProp) {
		this.catProp = catProp;
	}
	public More getMore() {
		return more;
	}
	public void setMore(More more) {
		this.more = more;
	}
	public String getNameColor() {
		return nameColor;
	}
	public void setNameColor(String nameColor) {
		this.nameColor = nameColor;
	}
	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public String getPcatName() {
		return pcatName;
	}
	public void setPcatName(String pcatName) {
		this.pcatName = pcatName;
	}
	public String getPengName() {
		return pengName;
	}
	public void setPengName(String pengName) {
		this.pengName = pengName;
	}
	public int getPsize() {
		return psize;
	}
	public void setPsize(int psize) {
		this.psize = psize;
	}
	public int getScene() {
		return scene;
	}
	public void setScene(int scene) {
		this.scene = scene;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	
	/**
	 * Being a non-static inner class, an Assert can only be created from an existing model
	 * (model.new Assert()), holds a reference to it, and Java serialization of an Assert also
	 * writes that enclosing model.
	 */
	public class Assert implements Serializable{
		/**
		 * Of the Assert fields, only aliRecommend and linkType are ints; they read 0 when unset,
		 * while every String field reads null.
		 */
		private int aliRecommend;
		private String cmark;
		private String csJsonUrl;
		private String csLayout;
		private String id;
		private String jsonUrl;
		private String layout;
		private int linkType;
		private String periodJsonUrl;
		private String picUrl;
		private String points;
		private String position;
		private String summary;
		private String title;
		private String traceid;
		public int getAliRecommend() {
			return aliRecommend;
		}
		public void setAliRecommend(int aliRecommend) {
			this.aliRecommend = aliRecommend;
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
		public void setCsJsonUrl(String csJsonUrl) {
			this.csJsonUrl = csJsonUrl;
		}
		public String getCsLayout() {
			return csLayout;
		}
		public void setCsLayout(String csLayout) {
			this.csLayout = csLayout;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getJsonUrl() {
			return jsonUrl;
		}
		public void setJsonUrl(String jsonUrl) {
			this.jsonUrl = jsonUrl;
		}
		public String getLayout() {
			return layout;
		}
		public void setLayout(String layout) {
			this.layout = layout;
		}
		public int getLinkType() {
			return linkType;
		}
		public void setLinkType(int linkType) {
			this.linkType = linkType;
		}
		public String getPeriodJsonUrl() {
			return periodJsonUrl;
		}
		public void setPeriodJsonUrl(String periodJsonUrl) {
			this.periodJsonUrl = periodJsonUrl;
		}
		public String getPicUrl() {
			return picUrl;
		}
		public void setPicUrl(String picUrl) {
			this.picUrl = picUrl;
		}
		public String getPoints() {
			return points;
		}
		public void setPoints(String points) {
			this.points = points;
		}
		public String getPosition() {
			return position;
		}
		public void setPosition(String position) {
			this.position = position;
		}
		public String getSummary() {
			return summary;
		}
		public void setSummary(String summary) {
			this.summary = summary;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getTraceid() {
			return traceid;
		}
		public void setTraceid(String traceid) {
			this.traceid = traceid;
		}
	}
	
	/**
	 * Same binding as Assert: creating a More needs an enclosing model, and serializing it writes
	 * that model as well.
	 */
	public class More implements Serializable{
		private String mJsonUrl;
		private String mLayout;
		private String mPicUrl;
		private String title;
		/**
		 * The accessor names keep the field's lowercase "m" prefix, so callers must use
		 * getmJsonUrl, getmLayout and getmPicUrl exactly as spelled.
		 */
		public String getmJsonUrl() {
			return mJsonUrl;
		}
		public void setmJsonUrl(String mJsonUrl) {
			this.mJsonUrl = mJsonUrl;
		}
		public String getmPicUrl() {
			return mPicUrl;
		}
		public void setmPicUrl(String mPicUrl) {
			this.mPicUrl = mPicUrl;
		}
		public String getmLayout() {
			return mLayout;
		}
		public void setmLayout(String mLayout) {
			this.mLayout = mLayout;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
	}
	
}
