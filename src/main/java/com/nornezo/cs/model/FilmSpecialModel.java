/*
 * Maps one film-special entry from JSON into read-only fields. Reading happens only if the base
 * Model.from accepts the object. Missing ints become 0 and missing strings become "", so getters
 * never return null after a successful from.
 */
package com.nornezo.cs.model;

import org.json.JSONObject;

public class FilmSpecialModel extends Model {
	private int id;
	private int catId;

	private String title;
	private String summary;
	private String picUrl;
	private String layout;
	private String jsonUrl;
	private String datetime;
	private String cmark;
	private String points;

	@Override
	public boolean from(JSONObject jsonObj) {
		// When the base check rejects the object, no field is touched and false is returned. The
		// fields then keep their Java defaults, with null strings.
		if (super.from(jsonObj)) {
			this.id = jsonObj.optInt("id", 0);
			this.catId = jsonObj.optInt("catId", 0);
			this.title = jsonObj.optString("title", "");
			this.summary = jsonObj.optString("summary", "");
			this.picUrl = jsonObj.optString("picUrl", "");
			this.layout = jsonObj.optString("layout", "");
			this.jsonUrl = jsonObj.optString("jsonUrl", "");
			this.datetime = jsonObj.optString("datetime", "");
			this.cmark = jsonObj.optString("cmark", "");
			this.points = jsonObj.optString("points", "");
			return true;
		} else {
			return false;
		}
	}

	public int getId() {
		return id;
	}

	public int getCatId() {
		return catId;
	}

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getLayout() {
		return layout;
	}

	public String getJsonUrl() {
		return jsonUrl;
	}

	public String getDatetime() {
		return datetime;
	}

	public String getCmark() {
		return cmark;
	}

	public String getPoints() {
		return points;
	}

}
