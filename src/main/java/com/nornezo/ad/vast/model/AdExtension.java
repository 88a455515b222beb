/*
 * Serializable holder of ad extension settings, read and written through getters and setters, plus
 * public tool fields that are set directly. Most setters store their argument as given, while the
 * link URL setter keeps its old value on empty input.
 */
package com.nornezo.ad.vast.model;

import java.io.Serializable;

/**
 * 
 * 广告扩展model
 * 
 */
public final class AdExtension implements Serializable{
	private static final long serialVersionUID = 1L;
	private int Mustview;
	private String ClickModal;
	
	private String Linkurl;
	
	private String Catid;
	
	private String Assetid;
	
	private String LayoutCode;
	//是否支持点击
	private boolean SupportClick;
	
	

	public int getMustview() {
		return Mustview;
	}

	public void setMustview(int mustview) {
		Mustview = mustview;
	}

	public String getClickModal() {
		return ClickModal;
	}

	public void setClickModal(String clickModal) {
		ClickModal = clickModal;
	}

	public String getLayoutCode() {
		return LayoutCode;
	}

	public void setLayoutCode(String layoutCode) {
		LayoutCode = layoutCode;
	}

	public String getLinkurl() {
		return Linkurl;
	}

	public boolean isSupportClick() {
		return SupportClick;
	}

	public void setSupportClick(boolean supportClick) {
		SupportClick = supportClick;
	}

	/**
	 * Null or empty input is ignored, so a link URL set earlier survives a later empty value.
	 */
	public void setLinkurl(String linkurl) {
		if(linkurl!=null&&linkurl.length()>0){
			Linkurl=linkurl;
		}
	}

	public String getCatid() {
		return Catid;
	}

	public void setCatid(String catid) {
		Catid = catid;
	}

	public String getAssetid() {
		return Assetid;
	}

	public void setAssetid(String assetid) {
		Assetid = assetid;
	}
	
	/***工具参数*****/
	public boolean showTime;
	/**
	 * Like showTime above, these public fields have no accessors and are read and written
	 * directly.
	 */
	public int adClickType;
	public String startDate;
	public String endDate;
	public int frequentDay;
	//记录当前哪天
	public String currentDay;
	
}
