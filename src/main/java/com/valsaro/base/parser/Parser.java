package com.valsaro.base.parser;

import org.json.JSONException;

/**
 * Turns a response body into a result object.
 *
 * @param <T> result type
 */
public interface Parser<T> {

    T parse(String json) throws JSONException;
}
