/*
 * Holds the title, picture URL, JSON URL and point strings of one recommended item, with plain
 * getters and setters. generateList builds one entry per index from 0 up to getRealSize() minus
 * one of an IAssetList, copying those four values at each index in order, so a source with size 0
 * yields an empty list.
 */
package com.nornezo.cs.widget.mediacontrol.adapter;

import com.nornezo.cs.model.IAssetList;

import java.util.ArrayList;
import java.util.List;

public class RecommendEntry {
	private String title;
	private String picUrl;
	private String jsonUrl;
	private String point;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getJsonUrl() {
		return jsonUrl;
	}

	public void setJsonUrl(String jsonUrl) {
		this.jsonUrl = jsonUrl;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public static List<RecommendEntry> generateList(IAssetList recommendList) {
		List<RecommendEntry> list = new ArrayList<>();
		int count = recommendList.getRealSize();
		for (int i = 0; i < count; i++) {
			RecommendEntry recommend = new RecommendEntry();
			recommend.setTitle(recommendList.getTitle(i));
			recommend.setPicUrl(recommendList.getPicUrl(i));
			recommend.setJsonUrl(recommendList.getJsonUrl(i));
			recommend.setPoint(recommendList.getPoint(i));
			list.add(recommend);
		}
		return list;
	}
}
