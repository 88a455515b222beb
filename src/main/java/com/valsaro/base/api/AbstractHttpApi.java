/*
 * Base HTTP layer that turns a RequestParam into a GET with a query string or a POST with an
 * entity, adds fixed headers, and executes the request through the client the subclass's
 * getHttpClient returns. It then maps the status code to a parsed result or an exception. The
 * static createHttpClient builds the pooled, thread-safe DefaultHttpClient that subclasses
 * receive, with 10-second timeouts, redirects off and its own TLS socket factory for https. A
 * separate helper prepares an HttpURLConnection for multipart POST uploads.
 */
package com.valsaro.base.api;

import com.valsaro.base.api.exception.SohuParseException;
import com.valsaro.base.api.exception.SohuPlayerException;
import com.valsaro.base.api.exception.SohuSecurityException;
import com.valsaro.base.log.LogManager;
import com.valsaro.base.utils.JSONUtil;
import com.valsaro.partner.DeviceConstant;
import com.valsaro.partner.SettingConstants;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public abstract class AbstractHttpApi implements HttpApi {
	
	/**
	 * Shared by every request; a subclass may change its parameters, such as the proxy, before
	 * each call.
	 */
	protected final DefaultHttpClient mHttpClient;
	private final String mClientVersion;
	
	public static final String API_KEY_TV = "YOUR_API_KEY";
    private static final String CLIENT_VERSION_HEADER = "User-Agent";
    private static final String DEFAULT_CLIENT_VERSION = "com.valsaro.player";
    /**
     * Given in seconds and multiplied by 1000 wherever a millisecond timeout is set.
     */
    private static final int TIMEOUT = 10;

    public AbstractHttpApi(DefaultHttpClient httpClient, String clientVersion) {
    	this.mHttpClient = httpClient;
    	if(clientVersion != null){
    		this.mClientVersion = clientVersion;
    	}else{
    		this.mClientVersion = DEFAULT_CLIENT_VERSION;
    	}
    }
    
    /**
     * Only status 200 yields a result: the body is read whole and parsed by the param's parser, or
     * null is returned when there is no param. Every other status throws the player exception. For
     * example, because redirects are off, a 302 reaches the default branch as "Error connecting
     * ...: 302".
     */
    public <T> T executeHttpRequest(String url, RequestParam<T> param) throws SohuPlayerException, IOException, SohuParseException, SohuSecurityException {
        HttpRequestBase request = createHttpRequest(url, param);
		LogManager.d("HttpApi", "doHttpRequest: " + request.getURI());
		HttpResponse mHttpResponse =  executeHttpRequest(request);
		LogManager.d("HttpApi", "executed HttpRequest for: " + request.getURI().toString());
		
		int status = mHttpResponse.getStatusLine().getStatusCode();
		if (status == 200) {
			String response = EntityUtils.toString(mHttpResponse.getEntity());
			LogManager.d("HttpApi", "response:"+ response);
			if(param != null){
				return JSONUtil.consume(param.parser, response);
			} else {
				return null;
			}
		} 
        if (status == 404) {
            // Consuming the body hands the pooled connection back to the manager; without this the
            // connection stays leased.
            mHttpResponse.getEntity().consumeContent();
            LogManager.d("HttpApi", "HTTP Code: 404");
            throw new SohuPlayerException(mHttpResponse.getStatusLine().toString());
        } 
        if (status == 500) {
            mHttpResponse.getEntity().consumeContent();
            LogManager.d("HttpApi", "HTTP Code: 500");
            throw new SohuPlayerException("Sohu Server is down. Try again later.");
        }  
        switch (status) {
	        case 400:
		        LogManager.d("HttpApi", "HTTP Code: 400");
		        // For a 400 the body is read into the message instead, which also frees the
		        // connection.
		        throw new SohuPlayerException(mHttpResponse.getStatusLine().toString() + "\r\n" + EntityUtils.toString(mHttpResponse
		                .getEntity()));
	        case 401:
	            mHttpResponse.getEntity().consumeContent();
	            LogManager.d("HttpApi", "HTTP Code: 401");
	            throw new SohuPlayerException(mHttpResponse.getStatusLine().toString());
	        default:
	            LogManager.d("HttpApi", "Default case for status code reached: " + mHttpResponse.getStatusLine().toString());
	            mHttpResponse.getEntity().consumeContent();
	            throw new SohuPlayerException("Error connecting to Sohu Server: " + status + ". Try again later.");
        }
		
    }

    public HttpResponse executeHttpRequest(HttpRequestBase get) throws IOException {
		LogManager.d("HttpApi", "executing HttpRequest for: " + get.getURI().toString());
		try {
			// Expired pooled connections are dropped before each call. getHttpClient is used
			// rather than the field so a subclass can set a proxy first.
			mHttpClient.getConnectionManager().closeExpiredConnections();
			return getHttpClient().execute(get);
		} catch (IOException e) {
			// Aborting keeps a half-used connection from going back to the pool before the error
			// is rethrown.
			get.abort();
			throw e;
		}
	}
    
    /**
     * Sets only the connect timeout, not a read timeout. openConnection does not connect yet, and
     * the caller must write the multipart body using this same boundary.
     */
    public HttpURLConnection createHttpURLConnectionPost( URL httpUrl, String boundary ) throws IOException {
    	HttpURLConnection httpConn = (HttpURLConnection)httpUrl.openConnection(); 
    	httpConn.setDoInput( true ); 
    	httpConn.setDoOutput( true ); 
    	httpConn.setUseCaches( false ); 
    	httpConn.setConnectTimeout(1000 * TIMEOUT);
    	httpConn.setRequestMethod( "POST" ); 
    	httpConn.setRequestProperty(CLIENT_VERSION_HEADER, this.mClientVersion); 
    	httpConn.setRequestProperty( "Connection", "Keep-Alive" ); 
    	httpConn.setRequestProperty( "Content-Type", "multipart/form-data;" + "boundary=" + boundary );
    	
        return httpConn;
    }

    public static final DefaultHttpClient createHttpClient() {
    	SchemeRegistry supportedSchemes = new SchemeRegistry();
    	supportedSchemes.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
    	try {
	        KeyStore trustStore  = KeyStore.getInstance( KeyStore.getDefaultType() );
	        // Loading with nulls initialises an empty key store, which the SSLSocketFactory
	        // constructor needs; certificate checks come from the system trust managers inside
	        // UnVerifySocketFactory.
	        trustStore.load( null, null );
            SSLSocketFactory sslfactory = new UnVerifySocketFactory( trustStore );
	    	supportedSchemes.register(new Scheme("https", sslfactory, 443));
    	} catch (Exception e) {
    		LogManager.d("HttpApi", "创建自定义HttpClient对象失败，尝试创建普通HttpClient对象");
    		e.printStackTrace();
        } 
    	final HttpParams httpParams = createHttpParams();
    	// With redirects off, 3xx responses reach executeHttpRequest and throw.
    	HttpClientParams.setRedirecting(httpParams, false);
    	// The thread-safe manager pools connections so one client can serve several threads.
    	final ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(httpParams, supportedSchemes);
    	return new DefaultHttpClient(ccm, httpParams);
    }
    
    private static final HttpParams createHttpParams() {
    	final HttpParams params = new BasicHttpParams();
    	
    	// Skips the per-request check for connections the server has closed; the 10-second socket
    	// timeout bounds each read.
    	HttpConnectionParams.setStaleCheckingEnabled(params, false);
    	HttpConnectionParams.setConnectionTimeout(params, 1000 * TIMEOUT);
    	HttpConnectionParams.setSoTimeout(params, 1000 * TIMEOUT);
    	HttpConnectionParams.setSocketBufferSize(params, 8192);
    	
    	return params;
    }

    public HttpRequestBase createHttpRequest(String url, RequestParam<?> param) {
		HttpRequestBase httpRequest = null;
		
		// A null param means a plain GET of the URL as given.
		RequestParam.HttpMethod method = (param == null) ? RequestParam.HttpMethod.GET : param.method;
		switch (method) {
			case GET:
				httpRequest = new HttpGet(getUrlWithQueryString(url, param));
				break;
			case POST:
				httpRequest = addEntityToRequestBase(new HttpPost(url), param.getEntity());
				break;
			default:
				break;
		}
		
		// These headers go on every GET and POST; the switch leaves the request null only for any
		// other method.
		if (httpRequest != null) {
			httpRequest.addHeader(CLIENT_VERSION_HEADER, this.mClientVersion);
			httpRequest.addHeader("app_id", "5");
			httpRequest.addHeader("plat", SettingConstants.getInstance().getPlatform());
			httpRequest.addHeader("gid", DeviceConstant.getInstance().getGID());
			httpRequest.addHeader("api_key", API_KEY_TV);
			httpRequest.addHeader("sver", SettingConstants.getInstance().getSver());
		}
		
		return httpRequest;
	}

    /**
     * Creates TLS sockets from its own SSLContext rather than the parent's, then checks the host
     * name with the parent's verifier on layered sockets.
     */
    private static class UnVerifySocketFactory extends SSLSocketFactory {
    	
        /**
         * Instance initialisers run after super(), so the context already exists when the
         * constructor body initialises it.
         */
        SSLContext sslContext = SSLContext.getInstance("TLS"); // 创建SSLContext
        public UnVerifySocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
            super(truststore);
            // 使用系统默认的TrustManager
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null key store makes the factory use the platform's default trust store.
            tmf.init((KeyStore) null);
            sslContext.init( null, tmf.getTrustManagers(), null ); // 初始化
        }
        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
            SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket( socket, host, port, autoClose );
            // verify throws on a host-name mismatch, so in that case the socket is never returned.
            getHostnameVerifier().verify( host, sslSocket );
            return sslSocket;
        }
        @Override
        public Socket createSocket() throws IOException {
            return sslContext.getSocketFactory().createSocket();
        }
    }
    
    /**
     * For example, "/a" with param string "x=1" becomes "/a?x=1", and "/a?y=2" becomes
     * "/a?y=2&x=1"; a null param leaves the URL unchanged.
     */
    private static String getUrlWithQueryString(String url, RequestParam<?> param) {
		if (param != null) {
			String paramString = param.getParamString();
			if (url.indexOf("?") == -1) {
				url += "?" + paramString;
			} else {
				url += "&" + paramString;
			}
		}
		LogManager.d("HttpApi", "url with query string:" + url);
		return url;
	}

	private static HttpEntityEnclosingRequestBase addEntityToRequestBase(HttpEntityEnclosingRequestBase httpRequest, HttpEntity entity) {
		// A null entity leaves the POST without a body.
		if (entity != null) {
			httpRequest.setEntity(entity);
		}
		
		return httpRequest;
	}
}
