/*
 * Parses JSON into an instance of the class given at construction, using a new Gson on each call;
 * null input returns null.
 */
package com.valsaro.base.parser;

import com.google.gson.Gson;

import org.json.JSONException;

/**
 * GSON解析器
 * 
 * @param <T> 解析结果的类型
 */
public class GSONParser<T> implements Parser<T> {

	private Class targetClass;

	public GSONParser(Class targetClass) {
		this.targetClass = targetClass;
	}

	@Override
	public T parse(String json) throws JSONException {
		if (json == null) {
			return null;
		}
		return (T) new Gson().fromJson(json, targetClass);
	}
}
