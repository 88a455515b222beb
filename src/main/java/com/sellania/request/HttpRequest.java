/*
 * Wraps every network call the client makes. The static setMode picks the main-config endpoint,
 * and a lazily created shared instance holds the XML and query-string builders. Most typed methods
 * build an XML body with requestXml, POST it as text/xml, and buffer the reply into a UTF-8 byte
 * stream. That stream goes to a parseData method, and any failure comes back as null. The JSON
 * methods instead send a GET with parameters built by requestGetParams and parse the reply into a
 * JSONObject. The POST helpers differ only in timeouts, whether they fall back to a second HTTP
 * client, and whether they use HTTPS.
 */
package com.sellania.request;

import android.util.Log;

import com.sellania.pojo.CommStatus;
import com.sellania.pojo.Film;
import com.sellania.pojo.KDMServerVersion;
import com.sellania.pojo.LoginInfo;
import com.sellania.pojo.MainConfig;
import com.sellania.pojo.Order;
import com.sellania.pojo.PayOrderResult;
import com.sellania.pojo.Ticket;
import com.sellania.util.DeviceConfig;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class HttpRequest{
	private static final String TAG = HttpRequest.class.getSimpleName();
	/**
	 * Read by setMode only when isPrerelease is false, so it must be set before setMode is called
	 * to have any effect.
	 */
	public static boolean DEVELOP = false;//是否是开发状态
	private static HttpRequest instance;
	/**
	 * Only the prerelease branch of setMode assigns this, so after a non-prerelease call it keeps
	 * whatever value it had before (null if never set).
	 */
	public static String mainserver;
	/**
	 * Endpoint used by getMainConfigInfo; stays null until setMode runs.
	 */
	public static String mainServerurl;
	
	/**
	 * In the prerelease branch, both static URLs are set, and the config URL host depends on
	 * DeviceConfig.isCibn(). Otherwise only mainServerurl changes: DEVELOP true selects the
	 * develop host, and false selects the test host.
	 */
	public static void setMode(boolean isPrerelease) {
		if (isPrerelease) /*预发布地址 */
		{
			mainserver = "http://api3.video-service.example/videoAPI/api2";
			if(DeviceConfig.isCibn()){
				mainServerurl = "http://api3.partner-ott.example/videoAPI2/api2/getMainConfig-getMainConfig.action";
			}else{
				mainServerurl = "http://api3.video-service.example/videoAPI2/api2/getMainConfig-getMainConfig.action";
			}
		} 
		else 
		{/*是否使用测试地址*/
			if (DEVELOP)
			{/*开发地址 */
				mainServerurl = "http://develop.video-service.example:7089/videoAPI2/api2/getMainConfig-getMainConfig.action";
			} 
			else/*测试地址*/
			{
				mainServerurl = "http://test.slave.video-service.example:8089/videoAPI2/api2/getMainConfig-getMainConfig.action";
			}
		}
	}
	
	/**
	 * Both builders are created once per instance, so clearCache followed by getInstance gives
	 * fresh ones.
	 */
	private RequestXml requestXml;
	private RequestGetParams requestGetParams;
    private String lineSeparator;

	/**
	 * Drops the shared instance; the next getInstance call builds a new one with new builders.
	 */
	public static void clearCache(){
		Log.i(TAG, "clear");
		instance = null;
	}
	/**
	 * Lazy creation on first call; later calls return the same object until clearCache resets it.
	 */
	public static HttpRequest getInstance(){
		if(instance == null){
			Log.i(TAG,"init------->");
			instance = new HttpRequest();
		}
		return instance;
	}
	
	private HttpRequest(){
		requestXml = new RequestXml();
		requestGetParams = new RequestGetParams();
		// Used to rejoin response lines, so a reply read on one platform is rebuilt with that
		// platform's separator.
		lineSeparator = System.getProperty("line.separator");
	}
	
	public RequestXml getRequestXml() {
		return requestXml;
	}
	
	/**
	 * Sends the UTF-8 bytes of request as the body, with a 20 s connect and 40 s read timeout, and
	 * returns the raw response stream. On failure it may retry once through
	 * tryAgainMethodDefaultHttpClient, and the result is null if both attempts fail.
	 */
	public InputStream postMethod(String request, String serverUrl,String conetType){
		InputStream inputStream = null;
		// Marks whether the body was fully written, so an IOException after sending is not retried
		// and the request is not posted twice.
		boolean requestSent = false;
		URLConnection uc = null;
		URL u = null;
		try {
			byte[] bypes = request.getBytes("utf-8");
			 
			u = new URL(serverUrl);
			uc = u.openConnection();
			// With an HTTP URL, enabling output makes the connection send a POST.
			uc.setDoOutput(true);  
			uc.setDoInput(true);
			uc.setConnectTimeout(20000);
			uc.setReadTimeout(40000);
			uc.setUseCaches(false);;
			uc.setRequestProperty("Content-Type", conetType);
			// The length is taken from the encoded bytes, not the string, so a multi-byte
			// character such as "é" counts as 2.
			uc.setRequestProperty("Content-length", String.valueOf(bypes.length));
			DataOutputStream dos = new DataOutputStream(uc.getOutputStream());
	        dos.write(bypes);
	        dos.flush();
	        dos.close();
			requestSent = true;
			inputStream =  uc.getInputStream();
		}
		catch (IOException e) {
			Log.e(TAG, "Url connection failed!");
			e.printStackTrace();
			// Only failures before the body is written, such as a bad URL or refused connection,
			// are retried. A failure while reading the reply returns null.
			if (!requestSent) {
				Log.e(TAG, "DefaultHttpClient try again!");
				inputStream = tryAgainMethodDefaultHttpClient(request, serverUrl,conetType);
			}
		}
        catch (Exception e) {
        	// Non-IO exceptions, for example a null request causing a NullPointerException, are
        	// always retried regardless of requestSent.
        	Log.e(TAG, "Failed getting input stream！");
			e.printStackTrace();
			Log.e(TAG, "DefaultHttpClient try again!");
			inputStream = tryAgainMethodDefaultHttpClient(request, serverUrl,conetType);
		}
		return inputStream;
	}
	
	/**
	 * Writes the request body exactly like postMethod, so the server sees a POST. Its only
	 * difference is that every IOException triggers the fallback client, even after the body was
	 * sent.
	 */
	public InputStream getMethod(String request, String serverUrl,String conetType){
		InputStream inputStream = null;
		URLConnection uc = null;
		URL u = null;
		try {
			byte[] bypes = request.getBytes("utf-8");
			 
			u = new URL(serverUrl);
			uc = u.openConnection();
			uc.setDoOutput(true);  
			uc.setDoInput(true);
			uc.setConnectTimeout(20000);
			uc.setReadTimeout(40000);
			uc.setUseCaches(false);;
			uc.setRequestProperty("Content-Type", conetType);
			uc.setRequestProperty("Content-length", String.valueOf(bypes.length));
			DataOutputStream dos = new DataOutputStream(uc.getOutputStream());
	        dos.write(bypes);
	        dos.flush();
	        dos.close();
			inputStream =  uc.getInputStream();
		}
		catch (IOException e) {
			Log.e(TAG, "Url connection failed!");
			e.printStackTrace();
			Log.e(TAG, "DefaultHttpClient try again!");
			inputStream = tryAgainMethodDefaultHttpClient(request, serverUrl,conetType);
		}
        catch (Exception e) {
        	Log.e(TAG, "Failed getting input stream！");
			e.printStackTrace();
			Log.e(TAG, "DefaultHttpClient try again!");
			inputStream = tryAgainMethodDefaultHttpClient(request, serverUrl,conetType);
		}
		return inputStream;
		
	}
	
	
	
	/**
	 * Appends reqestDatas to the URL after "?" exactly as given, so the caller must supply an
	 * already encoded query string. Returns the response stream, or null on any exception, with no
	 * retry.
	 */
	public static InputStream sendGet(String urlString,String reqestDatas)/*发送Get请求*/
	{ 
		InputStream inputStream = null;
		try {
			urlString = urlString+"?"+reqestDatas;
			Log.i(TAG, urlString);
			URL url = new URL(urlString);
			URLConnection connection = url.openConnection();
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(40000);
			// Only logs the request headers set so far; nothing is changed before connecting.
			Map<String, List<String>> map = connection.getRequestProperties();
			Iterator<Entry<String, List<String>>> iterator = map.entrySet().iterator(); 
			while (iterator.hasNext())
			{  
		           Entry<String, List<String>> entry = iterator.next();  
		           Log.i(TAG, entry.getKey()+":"+entry.getValue());
			}
			connection.connect();
			inputStream = connection.getInputStream();
		} catch (Exception e) {
			Log.e(TAG, "发送GET请求出现异常！");
			e.printStackTrace();
		}
		return inputStream;
	}
	
	
	/**
	 * Same POST as postMethod but with no fallback, so a failed ticket request is never sent a
	 * second time; returns null on any error.
	 */
	public InputStream postTicketMethod(String request, String serverUrl,String conetType){
		InputStream inputStream = null;
		URLConnection uc = null;
		URL u = null;
		try {
			byte[] bypes = request.getBytes("utf-8");
			 
			u = new URL(serverUrl);
			uc = u.openConnection();
			uc.setDoOutput(true);  
			uc.setDoInput(true);
			uc.setConnectTimeout(20000);
			uc.setReadTimeout(40000);
			uc.setUseCaches(false);;
			uc.setRequestProperty("Content-Type", conetType);
			uc.setRequestProperty("Content-length", String.valueOf(bypes.length));
			DataOutputStream dos = new DataOutputStream(uc.getOutputStream());
	        dos.write(bypes);
	        dos.flush();
	        dos.close();
			inputStream =  uc.getInputStream();
		}
		catch (IOException e) {
			Log.e(TAG, "Url connection failed!");
			e.printStackTrace(); 
		}
        catch (Exception e) {
        	Log.e(TAG, "Failed getting input stream！");
			e.printStackTrace();
			
			
		}
		return inputStream;
		
	}
	/**
	 * Fallback POST through the Apache client with a UTF-8 entity. Only a 200 status yields a
	 * stream; any other status or exception gives null.
	 */
	public InputStream tryAgainMethodDefaultHttpClient(String request, String serverUrl,String conetType)
	{
		DefaultHttpClient client = new DefaultHttpClient();  
		if(serverUrl == null)
			return null;
		InputStream inputStream = null;
		try {
			HttpPost post = new HttpPost(serverUrl);
			post.addHeader("Content-Type", conetType);  
			StringEntity s = new StringEntity(request,"UTF-8");  
			post.setEntity(s);  
			HttpResponse response = client.execute(post);  
			// A non-200 reply leaves inputStream null, so callers cannot tell an HTTP error from a
			// network failure.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) // success  
			{   
				// The body is copied fully into memory because the connection manager is shut down
				// before returning, which would close a live entity stream.
				inputStream = new ByteArrayInputStream(EntityUtils.toByteArray(response.getEntity()));
			}  
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			Log.e(TAG, "UnsupportedEncodingException！");
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			Log.e(TAG, "ClientProtocolException！");
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, "IOException！");
		} catch (Exception e) {
			e.printStackTrace();
		} 
		client.getConnectionManager().shutdown();
		return inputStream;
	}
	/**
	 * Uses the single timeout value, in milliseconds, for both connect and read, and has no
	 * fallback; returns null on any error.
	 */
	public InputStream postMethod(String request, String serverUrl,String conetType,int timeout){
		InputStream inputStream = null;
		URLConnection uc = null;
		URL u = null;
		try {
			byte[] bypes = request.getBytes("utf-8");
			 
			u = new URL(serverUrl);
			uc = u.openConnection();
			uc.setDoOutput(true);  
			uc.setDoInput(true);
			uc.setConnectTimeout(timeout);
			uc.setReadTimeout(timeout);
			uc.setUseCaches(false);;
			uc.setRequestProperty("Content-Type", conetType);
			uc.setRequestProperty("Content-length", String.valueOf(bypes.length));
			DataOutputStream dos = new DataOutputStream(uc.getOutputStream());
	        dos.write(bypes);
	        dos.flush();
	        dos.close();
			inputStream =  uc.getInputStream();
		}
		catch (IOException e) {
			Log.e(TAG, "Url connection failed!");
			e.printStackTrace(); 
		}
        catch (Exception e) {
        	Log.e(TAG, "Failed getting input stream！");
			e.printStackTrace();
		}
		return inputStream;
	}
	
	/**
	 * Created on the first postMethodHttps call and reused afterwards.
	 */
	SSLContext sslContext; 
	String key="1234567890123456";
	/**
	 * Returns null immediately if the TLS context cannot be built; otherwise posts like postMethod
	 * but over HTTPS, with no fallback.
	 */
	public InputStream postMethodHttps(String request, String serverUrl,String conetType){
		if(sslContext == null) {
			if(!initTrustAllSsl()) {
				return null;
			}
		}
		
		InputStream inputStream = null;
		URL u = null;
		try {
			byte[] bypes = request.getBytes("utf-8");
			 
			u = new URL(serverUrl);
			HttpsURLConnection conn = (HttpsURLConnection)u.openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(40000);
	        // Each connection gets the shared context's socket factory and the platform's default
	        // hostname verifier held in hostnameVerifier.
	        conn.setSSLSocketFactory(sslContext.getSocketFactory());  
	        conn.setHostnameVerifier(hostnameVerifier);
	        
			conn.setDoOutput(true);  
			conn.setDoInput(true);
			conn.setUseCaches(false);;
			conn.setRequestProperty("Content-Type", conetType);
			conn.setRequestProperty("Content-length", String.valueOf(bypes.length));
			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
	        dos.write(bypes);
	        dos.flush();
	        dos.close();
			inputStream =  conn.getInputStream();
		}
		catch (IOException e) {
			Log.e(TAG, "Url connection failed!");
			e.printStackTrace(); 
		}
        catch (Exception e) {
        	Log.e(TAG, "Failed getting input stream！");
			e.printStackTrace();
		}
		return inputStream;
	}
	
	
	HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
    /**
     * Returns true once sslContext is ready. Passing null for key managers, trust managers and
     * random source makes the context use the platform defaults.
     */
    private boolean initTrustAllSsl() {  
        boolean result = false;
        
        try {  
        	sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, null); 
            result = true;
        } catch (NoSuchAlgorithmException e) {  
            e.printStackTrace();
            result = false;
        } catch (KeyManagementException e) {  
            e.printStackTrace();
            result = false;
        }    
        return result;  
    }
	
	/**
	 * Reads the whole reply as text with the platform's default charset and rejoins lines with
	 * lineSeparator. The trailing line terminator is dropped, and the text is returned as UTF-8
	 * bytes. For example, "a\r\nb\n" becomes "a" + separator + "b". A null input or an empty body
	 * gives null.
	 */
	private InputStream readToByteStream(InputStream inputStream) {
		if (inputStream == null)
			return null;
		ByteArrayInputStream byteArrayInputStream = null;
		BufferedReader reader = null;
		StringBuilder buffer = new StringBuilder();
		String line = null;
		String str = null;
		try {
			reader = new BufferedReader(new InputStreamReader(inputStream));
			boolean isFrist = true;
			// The separator goes before every line except the first, so N lines get N-1
			// separators.
			while ((line = reader.readLine()) != null) {
			    if(isFrist) {
			    	isFrist = false;
			    }else {
			    	buffer.append(lineSeparator);
			    }
				buffer.append(line);
			}
			// An empty body is turned into null rather than an empty string, so parsers receive
			// null for no content.
			if (buffer.length() == 0)
				str = null;
			else
				str = buffer.toString();
			
			
			Log.i(TAG, str);

			if (str != null)
				byteArrayInputStream = new ByteArrayInputStream(str
						.toString().getBytes("utf-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return byteArrayInputStream;
	}

	
	/**
	 * Same line joining as readToByteStream, but returns the text itself for JSON parsing; null
	 * for null input or an empty body.
	 */
	private String readStreamToString(InputStream inputStream) {
		if (inputStream == null)
			return null;
		BufferedReader reader = null;
		StringBuilder buffer = new StringBuilder();
		String line = null;
		String str = null;
		try {
			reader = new BufferedReader(new InputStreamReader(inputStream));
			boolean isFrist = true;
			while ((line = reader.readLine()) != null) {
			    if(isFrist) {
			    	isFrist = false;
			    }else {
			    	buffer.append(lineSeparator);
			    }
				buffer.append(line);
			}
			if (buffer.length() == 0)
				str = null;
			else
				str = buffer.toString();
				
			Log.i(TAG, str);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return str;
	}
	/**
	 * Requires setMode to have run. If mainServerurl is null, the URL fails before sending, and
	 * the fallback returns null for a null URL, so this method yields null.
	 */
	public MainConfig getMainConfigInfo(){
		
		String url = mainServerurl;

		
		String request = requestXml.getRequestConfigInfo(url);
		Log.i(TAG, request);
		try {
			return MainConfig.parseData(readToByteStream(postMethod(request, url,"text/xml")));
		} catch (XmlPullParserException e) {
			Log.e(TAG, "Parse xml failed!");
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch(Exception e){
			e.printStackTrace();
		}
		
		return null;
	}
	
	public KDMServerVersion getKDMServerVersion(String serverUrl,String interfaceVersion,String uuid){
		String request = requestXml.getRequestKDMUpgrade(serverUrl,interfaceVersion, uuid);
		Log.i(TAG, request);
		try {
			return KDMServerVersion.parseData(readToByteStream(postMethod(request, serverUrl,"text/xml")));
		} catch (XmlPullParserException e) {
			Log.e(TAG, "Parse xml failed!");
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Uses postTicketMethod, so a failed ticket request is not retried through the fallback
	 * client.
	 */
	public Ticket getTicket(String urlStr,String filmUUid,String filmMac,String interfaceVersion,String token){
		String request = requestXml.getTicket(urlStr,filmUUid,filmMac,interfaceVersion,token);
		Log.i(TAG, request);
		try {
			return Ticket.parseData(readToByteStream(postTicketMethod(request,urlStr,"text/xml")));
		} catch (XmlPullParserException e) {
			Log.e(TAG, "Parse xml failed!");
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch(Exception e){
			e.printStackTrace();
		}
		return null;
		
	}
	/**
	 * Like getTicket, posts without the fallback and returns null on any transport or parse
	 * failure.
	 */
	public Ticket getTicketToken(String url,String filmUUID,String mac,String token){
		
		String request = requestXml.getTicketToken(url,filmUUID,mac,token);
		Log.i(TAG, request);
		try {
			return Ticket.parseData(readToByteStream(postTicketMethod(request, url,"text/xml")));
		} catch (XmlPullParserException e) {
			Log.e(TAG, "Parse xml failed!");
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch(Exception e){
			e.printStackTrace();
		}
		
		return null;
		
	}

	/**
	 * Uses postMethod, so unlike the ticket requests above, it can be retried once by the fallback
	 * client.
	 */
	public Ticket getTrailerToken(String serverUrl,String filmId,String validity){
		String request = requestXml.getTrailerToken(serverUrl, filmId,validity);
		Log.i(TAG, request);
		try {
			return Ticket.parseData(readToByteStream(postMethod(request, serverUrl,"text/xml")));
		} catch (XmlPullParserException e) {
			Log.e(TAG, "Parse xml failed!");
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Ticket status is parsed with the same Ticket parser as the ticket requests, and it goes
	 * through the retrying postMethod.
	 */
	public Ticket getTicketStatus(String urlstr,String token){
		String request = requestXml.getTicketStatus(urlstr, token);
		Log.i(TAG, request);
		try {
			return Ticket.parseData(readToByteStream(postMethod(request, urlstr,"text/xml")));
		} catch (XmlPullParserException e) {
			Log.e(TAG, "Parse xml failed!");
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Returns the server's status reply, or null if sending, reading or parsing fails.
	 */
	public CommStatus reportTicketStatus(String urlStr,String uuid,String status,String deviceName){
		String request = requestXml.reportTicketStatus(urlStr,uuid,status,deviceName);
		Log.i(TAG, request);
		try {
			return CommStatus.parseData(readToByteStream(postMethod(request, urlStr,"text/xml")));
		} catch (XmlPullParserException e) {
			Log.e(TAG, "Parse xml failed!");
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Sends error details through the retrying postMethod; null result means no parsable reply was
	 * received.
	 */
	public CommStatus reportTicketFailure(String urlStr,String filmUUID,String mac,String token,String errorNo,String errorMsg,String guid){
		String request = requestXml.ReportTicketFailure(urlStr,filmUUID,mac,token,errorNo,errorMsg,guid);
		Log.i(TAG, request);
		try {
			return CommStatus.parseData(readToByteStream(postMethod(request, urlStr,"text/xml")));
		} catch (XmlPullParserException e) {
			Log.e(TAG, "Parse xml failed!");
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Builds the login XML from all given fields and returns the parsed LoginInfo, or null on any
	 * failure.
	 */
	public LoginInfo Login(String serverUrl,String userId,String fileUUID,String fileMac,String assetId,String userFreq,String guid){
		String request = requestXml.getRequestLogin(serverUrl, userId,fileUUID,fileMac,assetId,userFreq,guid);
		Log.i(TAG, request);
		try {
			return LoginInfo.parseData(readToByteStream(postMethod(request, serverUrl,"text/xml")));
		} catch (XmlPullParserException e) {
			Log.e(TAG, "Parse xml failed!");
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * GET-based login: parameters come from requestGetParams and the reply is parsed as JSON. A
	 * null or unparsable reply makes the JSONObject constructor throw, which is caught, so null is
	 * returned.
	 */
	public JSONObject LoginJO(String serverUrl ,String reqestDatas){
		String param = requestGetParams.getLoginParam(reqestDatas);
		JSONObject jsonObject = null;
		try {
			// Goes through sendGet, which has no retry, so one network failure yields null here.
			String respose = readStreamToString(sendGet(serverUrl,param));
			jsonObject = new JSONObject(respose);  
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	
	
	/**
	 * Same GET-and-parse path as LoginJO with status-report parameters; returns null on any
	 * failure.
	 */
	public JSONObject  reportTicketStatusJo(String serverUrl,String reqestDatas){
		String param = requestGetParams.getReportTicketStatusParam(reqestDatas);
		JSONObject  jsonObject = null;
		try {
			String respose = readStreamToString(sendGet(serverUrl,param));
			jsonObject = new JSONObject(respose);  
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	
	/**
	 * Same GET-and-parse path with parameters built from the film id and token.
	 */
	public JSONObject getTicketJO(String serverUrl,String filmUUID,String token)
	{
		
		String param = requestGetParams.getGetTicketParam(filmUUID,token);
		JSONObject  jsonObject = null;
		try {
			String respose = readStreamToString(sendGet(serverUrl,param));
			jsonObject = new JSONObject(respose);  
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	
	
	
	/**
	 * Posts the order fields as XML through the retrying postMethod. Because the retry happens
	 * only before the body is sent, an order is not submitted twice by that path.
	 */
	public Order createUserOrder(String serverUrl,String userId,String productType,String productId,String amount,String payChannel,String guid){
		String request = requestXml.createUserOrder(serverUrl, userId,productType,productId,amount,payChannel,guid);
		Log.i(TAG, request);
		try {
			return Order.parseData(readToByteStream(postMethod(request, serverUrl,"text/xml")));
		} catch (XmlPullParserException e) {
			Log.e(TAG, "Parse xml failed!");
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Returns the parsed payment result, or null on any transport or parse failure.
	 */
	public PayOrderResult payOrder(String serverUrl,String orderId){
		String request = requestXml.payOrder(serverUrl,orderId);
		Log.i(TAG, request);
		try {
			return PayOrderResult.parseData(readToByteStream(postMethod(request, serverUrl,"text/xml")));
		} catch (XmlPullParserException e) {
			Log.e(TAG, "Parse xml failed!");
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
		
	/**
	 * Returns the parsed Film, or null if the request or parsing fails.
	 */
	public Film getFilmInfo(String serverUrl,String userId,String clientMac){
		String request = requestXml.getRequestFilmInfo(serverUrl, userId,clientMac);
		Log.i(TAG, request);
		try {
			return Film.parseData(readToByteStream(postMethod(request, serverUrl,"text/xml")));
		} catch (XmlPullParserException e) {
			Log.e(TAG, "Parse xml failed!");
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch(Exception e){
			e.printStackTrace();
		}
		return null;
		
	}
	/**
	 * Reports the initialization status through postMethod and returns the parsed CommStatus, or
	 * null on failure.
	 */
	public CommStatus reportKdmInit(String urlStr,String uuid,String interfaceVersion,String status,String deviceName){
		String request = requestXml.reportKdmInit(urlStr,uuid,interfaceVersion,status, deviceName);
		Log.i(TAG, request);
		try {
			return CommStatus.parseData(readToByteStream(postMethod(request, urlStr,"text/xml")));
		} catch (XmlPullParserException e) {
			Log.e(TAG, "Parse xml failed!");
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	
	
}
