/*
 * Builds the tobuyLog POST, which needs no login. It reports an event together with program,
 * episode, user and device identifiers and SDK details, and stores each argument under its server
 * key as given, null included.
 */
package com.yunos.tvbuyview.request;

import com.alibaba.baichuan.android.trade.adapter.mtop.NetworkRequest;

import java.util.HashMap;

public class RequestTobuyLog extends NetworkRequest {

	public RequestTobuyLog(String id, String programId, String program,String episodeId,String episode, String uid,String uuid, 
			String mac,String appKey, String packageName,	String sdkVersion,	String os_version,String model,String event) {
		apiName = "mtop.taobao.tvtao.log.tobuyLog";
		apiVersion = "1.0";
		needLogin = false;
		needAuth = true;
		needWua = false;
		isPost = true;
		paramMap = new HashMap<String, Object>();
		paramMap.put("businessId", id);
		paramMap.put("externalProgramId", programId);
		paramMap.put("externalProgramName", program);
		paramMap.put("externalEpisodeId", episodeId);
		paramMap.put("externalEpisodeName", episode);
		paramMap.put("uid", uid);
		paramMap.put("uuid", uuid);
		paramMap.put("mac", mac);
		paramMap.put("appkey", appKey);
		paramMap.put("packageName", packageName);
		paramMap.put("sdkVersion", sdkVersion);
		// os_version is sent under the key osVersion.
		paramMap.put("osVersion", os_version);
		paramMap.put("sdkVersion", sdkVersion);
		paramMap.put("model", model);
		paramMap.put("event", event);

	}

}
