/*
 * Runs a Parser over a JSON string and returns its result. A JSONException is logged and rethrown
 * as SohuParseException holding the full input text; other exceptions pass through unchanged.
 */
package com.valsaro.base.utils;

import com.valsaro.base.api.exception.SohuParseException;
import com.valsaro.base.api.exception.SohuPlayerException;
import com.valsaro.base.log.LogManager;
import com.valsaro.base.parser.Parser;

import java.io.IOException;

import org.json.JSONException;

public class JSONUtil {

	/**
	 * 通用解析json方法
	 */
	public static <T> T consume(Parser<T> parser, String json) throws SohuPlayerException, IOException, SohuParseException {
		try {
			return parser.parse(json);
		} catch (JSONException e) {
			LogManager.e("Parser", e.getMessage());
			e.printStackTrace();
			throw new SohuParseException("error parse JSON content:" + json);
		}
	}

}
