/*
 * Holds one string key and six distinct integer codes, numbered 1 through 6, for DRM notifications
 * and messages.
 */
package yunos.media.drm.utils;

public class DrmConstant {

	public static final String DEBUG_DRM_ROOTED_OK = "debug.drm.rooted.ok";
	public static final int NOTIFY_MAKEURL_CALL_BACK = 1;
	public static final int NOTIFY_DRM_ERROR_CODE = 2;
	/**
	 * Message codes continue after the two notification codes, so no value repeats among them.
	 */
	public static final int MSG_BIND_ADO_CACHESERVICE = 3;
	public static final int MSG_GET_LOCAK_PROXY_URL = 4;
	public static final int MSG_PROCESS_WSBABI_TOKEN = 5;
	public static final int MSG_PARSE_URL_CONTENT_ID = 6;

}
