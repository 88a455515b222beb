/*
 * Concrete HttpApi that sets the shared client's proxy before each request. It uses the system's
 * default proxy when the active network is mobile and one is configured, and clears the proxy
 * otherwise. doHttpRequest simply runs the base class's request, status and parsing path.
 */
package com.valsaro.base.api;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valsaro.base.api.exception.SohuParseException;
import com.valsaro.base.api.exception.SohuPlayerException;
import com.valsaro.base.api.exception.SohuSecurityException;
import com.valsaro.base.utils.AppContext;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;

public class BasicHttpApi extends AbstractHttpApi {

	
	public BasicHttpApi(DefaultHttpClient httpClient, String clientVersion) {
		super(httpClient, clientVersion);
	}

	
	@Override
    public HttpClient getHttpClient() {
    	AppContext.getInstance();
    	NetworkInfo info = ((ConnectivityManager)AppContext.getSystemService( "connectivity" )).getActiveNetworkInfo();
    	// No active network (null info) also clears the proxy.
    	if( info != null && info.getType() == ConnectivityManager.TYPE_MOBILE ) {
	        String proxyHost = android.net.Proxy.getDefaultHost();
	        int port = android.net.Proxy.getDefaultPort();
	        // A port of -1 means no default proxy is set.
	        if( proxyHost != null && port != -1 ) {
	        	HttpHost proxy = new HttpHost( proxyHost, port );
	        	// This writes to the shared client's parameters, so it affects every request on
	        	// that client until the next call changes it.
	        	mHttpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
	        } else {
	        	mHttpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, null);
	        }
    	} else {
    		mHttpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, null);
    	}
    	return mHttpClient;
    }

	@Override
	public <T> T doHttpRequest(String url, RequestParam<T> param) throws SohuParseException, SohuSecurityException, SohuPlayerException, IOException {
		return executeHttpRequest(url, param);
	}

}
