/*
 * Wraps one JSONObject, which is kept only when from receives a non-null value.
 */
package com.nornezo.cs.model;

import org.json.JSONObject;

public class Model {
	
	private JSONObject json = null;
	
	public boolean from(JSONObject data) {
		if (data == null) {
			return false;
		}
		this.json = data;
		return true;
	}
	
	public JSONObject getJSON() {
		return json;
	}
	
}
