/*
 * Parser that returns its input string unchanged, null included.
 */
package com.valsaro.base.parser;

import org.json.JSONException;

/**
 * 空解析器，返回值为 String，原数据返回
 */
public class EmptyParser implements Parser<String> {
	@Override
	public String parse(String json) throws JSONException {
		return json;
	}
}
