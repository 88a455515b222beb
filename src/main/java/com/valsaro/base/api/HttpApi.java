package com.valsaro.base.api;

import com.valsaro.base.api.exception.SohuParseException;
import com.valsaro.base.api.exception.SohuPlayerException;
import com.valsaro.base.api.exception.SohuSecurityException;

import java.io.IOException;

import org.apache.http.client.HttpClient;

public interface HttpApi {

    HttpClient getHttpClient();

    <T> T doHttpRequest(String url, RequestParam<T> param)
            throws SohuParseException, SohuSecurityException, SohuPlayerException, IOException;
}
