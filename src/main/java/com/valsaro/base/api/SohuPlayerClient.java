/*
 * Front end for the player's server calls. It owns one BasicHttpApi over a newly built pooled
 * HttpClient. Its static factories create typed RequestParam objects, with URLs built by
 * URLFactory, whose GSON parser turns the JSON reply into permission, key or play-info data.
 * request(param) sends a param to its baseURL and returns the parsed object. The client and system
 * versions are static, so the most recent constructor call sets them for every instance.
 */
package com.valsaro.base.api;

import com.valsaro.base.api.exception.SohuParseException;
import com.valsaro.base.api.exception.SohuPlayerException;
import com.valsaro.base.api.exception.SohuSecurityException;
import com.valsaro.base.parser.GSONParser;
import com.valsaro.partner.MKeyData;
import com.valsaro.partner.PermissionDataWrapper;
import com.valsaro.partner.PlayInfoData;

import java.io.IOException;

public class SohuPlayerClient {
	
	private static final String TAG = "SohuPlayerClient";
	private HttpApi httpApi = null;
	/**
	 * Written by each constructor and read by addCommonParams, so it is shared across all
	 * instances.
	 */
	private static String clientVersion = "";
	private static String systemVersion = "";
	
	/**
	 * Query-string key names; the VALUE_ constants are fixed values paired with some of them.
	 */
	private static final String NAME_C = "c";
	private static final String NAME_NETTYPE = "netType";//网络类型
	private static final String NAME_NETNAME = "netName";//网络名称
	private static final String NAME_WT = "wt";
	private static final String NAME_AG = "ag";
	private static final String NAME_OLDUID = "olduid";
	private static final String NAME_UID = "uid";
	private static final String NAME_PT = "pt";
	private static final String NAME_P = "p";
	private static final String NAME_AR = "ar";
	private static final String NAME_VC = "vc";
	private static final String NAME_PROP = "prop";
	private static final String NAME_IDATE = "idate";
	private static final String NAME_MODLE = "modle";//手机型号

	private static final String NAME_SOURCE = "source";
	private static final String NAME_PARTNER = "partner";
	private static final String NAME_SIM = "sim";
	private static final String NAME_PROT = "prot";
	private static final String NAME_VID = "vid";
	private static final String NAME_UNITTYPE = "unittype";
	private static final String NAME_RESOLUTION = "resolution";
	private static final String NAME_GENTYPE = "gentype";
	private static final String NAME_CHANNEL = "channel";
	private static final String NAME_SO = "so";
	private static final String NAME_ORDER = "order";
	private static final String NAME_PAGE = "page";
	private static final String NAME_PAGESIZE = "pagesize";
	private static final String NAME_PLAT = "plat";
	
	private static final String NAME_RES = "res";
	private static final String NAME_PID = "pid";
	private static final String NAME_CID = "cid";
	private static final String NAME_PLAYURLS = "playurls";
	private static final String NAME_DU = "du";
	private static final String NAME_TUV = "tuv";
	private static final String NAME_ST = "st";
	private static final String NAME_PN = "pn";
	private static final String NAME_MONTH = "month";
	private static final String NAME_YEAR = "year";
	private static final String NAME_APP = "app";
	private static final String NAME_CPU = "cpu";
	private static final String NAME_VU = "vu";
	private static final String NAME_CONTENT = "content";
	private static final String NAME_PASSPORT = "passport";
	private static final String NAME_N = "n";
	private static final String NAME_AL = "al";
	private static final String NAME_TVID = "tvId";
	private static final String NAME_API_KEY = "api_key";
	private static final String NAME_SID = "sid";
	private static final String NAME_SDKSVER = "sdksver";
	private static final String VALUE_APP = "playerSdk";
	private static final String VALUE_PROT = "vast";
	private static final String NAME_POID = "poid";
	private static final String NAME_SYSVER = "sysver";
	private static final String NAME_SVER = "sver";//sohuPlayer 版本号
	private static final String NAME_KEY = "key";
	private static final String NAME_SIGN = "sign";
	
	
	
	public SohuPlayerClient(String clientVersion,String systemVersion) {
		// Each instance builds its own client and connection pool.
		httpApi = new BasicHttpApi(AbstractHttpApi.createHttpClient(), clientVersion);
		SohuPlayerClient.clientVersion = clientVersion;
		SohuPlayerClient.systemVersion = systemVersion;
	}
	
	public void request(String url) throws SohuParseException, SohuSecurityException, SohuPlayerException, IOException {
		// A null param makes a plain GET of the URL; a 200 body is read and discarded, and any
		// other status throws.
		httpApi.doHttpRequest(url, null);
	}
	
	public <T> T request(RequestParam<T> param) throws SohuParseException, SohuSecurityException, SohuPlayerException, IOException {
		// The target URL comes from the param's baseURL, and for a GET its parameter string is
		// appended as the query.
		return httpApi.doHttpRequest(param.baseURL, param);
	}
	
	/**
	 * Adds the fixed key, poid, platform and partner values plus the two static version strings.
	 * Returns the same param, or null when given null.
	 */
	private static <T> RequestParam<T> addCommonParams(RequestParam<T> param) {
		if(param != null) {
			param.put(NAME_API_KEY, "YOUR_API_KEY");
			param.put(NAME_POID, "16");
			param.put(NAME_PLAT, "6");
			// Uses whatever version the latest constructor stored.
			param.put(NAME_SVER, clientVersion);
			param.put(NAME_PARTNER, "130001");
			param.put(NAME_SYSVER, systemVersion);
		} else {
			return null;
		}
		return param;
	}
	
	

	/**
	 * 鉴定用户的播放权限
	 */
	public static RequestParam<PermissionDataWrapper> getPermisionCheckRequset( String uid, String passport, long vid, long cid, long pid) {
		// Builds a request whose reply is parsed into PermissionDataWrapper; the URL comes from
		// URLFactory using uid, passport and the vid, cid and pid values.
		RequestParam<PermissionDataWrapper> param;
		
		param = new RequestParam<PermissionDataWrapper>(new GSONParser(PermissionDataWrapper.class), true);
		return param.setURL(URLFactory.filmCheckPermission(uid, passport, vid, cid, pid));
	}
	
	public static RequestParam<MKeyData> getMKeyRequset(String uid, String passport, String sign, long vid, long cid, long pid) {
		// Same pattern for the key request, which also passes the sign value to URLFactory; the
		// reply becomes MKeyData.
		RequestParam<MKeyData> param;
		param = new RequestParam<MKeyData>(new GSONParser(MKeyData.class), true);
		return param.setURL(URLFactory.getMkey(uid, passport, sign, vid, cid, pid));
	}
	
	public static RequestParam<PlayInfoData> getPlayInfoRequest(String uid, long vid, long cid, String passport, String key) {
		// The reply is parsed into PlayInfoData, and the key value goes into the URL that
		// URLFactory builds.
		RequestParam<PlayInfoData> param;
		param = new RequestParam<PlayInfoData>(new GSONParser(PlayInfoData.class), true);
		return param.setURL(URLFactory.getPlayInfo(uid, vid, cid, passport, key));
	}
	
}
