/*
 * Bean for an auth result holding a code, description, identification, a jsonP flag, a properties
 * object and a sourceId, each with a getter and setter. It does no parsing of its own.
 */
package com.nornezo.authsdk.entity;

/**
 * 鉴权返回
 */

public class RightResult {

	/**
	 * Fields keep Java defaults (0, null, false) until a setter assigns them.
	 */
	private int code;
	private String description;
	private String identification;
	private boolean jsonP;
	private PropertiesBean properties;
	private int sourceId;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIdentification() {
		return identification;
	}

	public void setIdentification(String identification) {
		this.identification = identification;
	}

	public boolean isJsonP() {
		return jsonP;
	}

	public void setJsonP(boolean jsonP) {
		this.jsonP = jsonP;
	}

	public PropertiesBean getProperties() {
		return properties;
	}

	public void setProperties(PropertiesBean properties) {
		this.properties = properties;
	}

	public int getSourceId() {
		return sourceId;
	}

	public void setSourceId(int sourceId) {
		this.sourceId = sourceId;
	}

	/**
	 * PropertiesBean declares no fields, so an instance carries no data.
	 */
	public static class PropertiesBean {
	}
}
