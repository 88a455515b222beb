package com.valsaro.base.api;

import com.valsaro.base.parser.Parser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * One API request: target address, method, parameters in insertion order and the parser of
 * the answer. GET sends the parameters as query string, POST as a form body.
 */
public class RequestParam<T> {

    public enum HttpMethod {
        GET, POST
    }

    public String baseURL;
    public HttpMethod method;
    public final Parser<T> parser;
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public RequestParam(Parser<T> parser, boolean isGet) {
        this.parser = parser;
        this.method = isGet ? HttpMethod.GET : HttpMethod.POST;
    }

    public RequestParam<T> setURL(String url) {
        this.baseURL = url;
        return this;
    }

    public RequestParam<T> put(String name, String value) {
        params.put(name, value == null ? "" : value);
        return this;
    }

    public String getParamString() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    public HttpEntity getEntity() {
        if (params.isEmpty()) {
            return null;
        }
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            pairs.add(new BasicNameValuePair(e.getKey(), e.getValue()));
        }
        try {
            return new UrlEncodedFormEntity(pairs, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
