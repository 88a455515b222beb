/*
 * The default concrete error: the factories return it for FROM_TAOTV when a code is given and for
 * unlisted media types. Its buildErrormsg puts getErrorMessage into a JSON object with one key.
 */
package com.yunos.tv.media.error;

import org.json.JSONObject;

class MTopErrorDetail extends ErrorDetail {
	private static final long serialVersionUID = 5055709047264703248L;
	 public MTopErrorDetail() {
		super();
	}


	public MTopErrorDetail(String detailMessage) {
		super(detailMessage);
	}

	public MTopErrorDetail(Throwable throwable) {
		super(throwable);
	}

	public MTopErrorDetail(int code) {
		super(code);
	}


	public MTopErrorDetail(int code, String detailMessage) {
		super(code, detailMessage);
	}


	public MTopErrorDetail(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}


	public MTopErrorDetail(int code, String detailMessage, Throwable throwable) {
		super(code, detailMessage, throwable);
	}
	
	@Override
	public String buildErrormsg() {
		 // A message "timeout" yields {"error":"timeout"}. If the message is null, put drops the
		 // key and the result is {}. Any exception is printed and NULL is returned.
		 try {
			JSONObject json=new JSONObject();
			json.put("error", getErrorMessage());
			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return NULL;
		}
	}
	@Override
	public String errorPath() {
        return "/com/yunos/tv/media/error/MTopErrorDetail";
	}
}
