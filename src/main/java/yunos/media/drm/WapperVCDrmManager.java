package yunos.media.drm;

import android.content.Context;
import android.net.Uri;
import android.widget.FrameLayout;

import cn.pelveno.alidemo.VCinemaDrmManager;

import com.intertrust.wasabi.licensestore.License;
import com.intertrust.wasabi.media.PlaylistProxy;

import yunos.media.drm.interfc.DrmManager;
import yunos.media.drm.utils.DrmManagerUtils;

/**
 * This class implements DrmManager on top of the VCinemaDrmManager
 * to support the play of VCinemaDrm video.
 */
public class WapperVCDrmManager implements DrmManager {

	private static final String logTag = "WapperVCDrmManager";

	/**
	 * An VCinemaDrmManager object of VCinemaSDK which is wrapped in the class
	 * for playing VCinemaDrm video.
	 */
	private VCinemaDrmManager vcinemaDrmManager = null;

	/**
	 * cached video path.
	 */
	private String videoPath;

	/**
	 * The content id, replaced by the VCinemaDrm token in makeUrl().
	 */
	private String contentId;

	/**
	 * Called to create a WapperVCDrmManager instance.
	 */
	public WapperVCDrmManager(Context context) {
		// Every public method delegates to this object, so it is created once here and never
		// replaced.
		vcinemaDrmManager = new VCinemaDrmManager(context);
	}

	@Override
	public void addWatermarkView(FrameLayout wFL, String watermarkText,
			int watermarkColor, int watermarkTransparency, int watermarkFontSize) {
		vcinemaDrmManager.addWatermarkView(wFL, watermarkText, watermarkColor,
				watermarkTransparency, watermarkFontSize);
	}
		
	/**
 	 * Not supported here; always returns null.
 	 */
	@Override
	public License[] findLicensesByContentIds(String contentIds) {
		return null;
	}

	/**
	 * In VCinemaDrm condition, this API retrieves a token from the cached video
	 * path and starts playing with it; the given url is not used.
	 */
	@Override
	public void makeUrl(String url, PlaylistProxy.MediaSourceType msType, PlaylistProxy.MediaSourceParams param,
			final ICallBack callback) {
		// The cached contentId is overwritten with a token derived from videoPath, so setVideoPath
		// must run before makeUrl. A value given earlier through setContentId is lost here.
		contentId = DrmManagerUtils.getVCDrmToken(logTag, videoPath);
		// The url, msType and param arguments are not passed on. These fixed values are used
		// instead, and no watermark layout is given.
		this.vcinemaDrmManager.startToPlay(videoPath, contentId, "30", "0", false, null,
				"123321123", 5, 5, 4,
				new VCinemaDrmManager.ICallBack() {
			@Override
			public void onComplete(Uri uri) {
				if (uri != null) {
					DrmLog.d("AdoDrmManager", "vcinemaDrm onComplete:" + uri.toString());
				}else {
					DrmLog.e("AdoDrmManager", "vcinemaDrm onComplete: url==null");
				}
				// The callback runs even when uri is null, so callers must check the Uri. It is
				// not null-checked here, unlike in vStart. The item index is always 0.
				callback.onComplete(uri, 0);
			}
		});
	}

	@Override
	public void setContentId(String value) {
		// The value is forwarded to the wrapped manager and also cached, but makeUrl replaces the
		// cached copy.
		vcinemaDrmManager.setCid(value);
		contentId = value;
	}

	/**
	 * It is responsible for playing an VCinemaDrm secure video provided to the
	 * application.
	 *
	 * @param videoPath
	 *            the video path
	 * @param checkToken
	 *            the check token
	 * @param typeId
	 *            the type id
	 * @param channelId
	 *            the channel id
	 * @param isSingleFile
	 *            the is single file
	 * @param wFL
	 *            the watermark FrameLayout
	 * @param serverIP
	 *            the server ip
	 * @param timeOut
	 *            the time out
	 * @param intervalTime
	 *            the interval time
	 * @param requestCount
	 *            the request count
	 * @param callback
	 * 			  The callback that is invoked when an event occurs
	 */
	@Override
  public void startToPlay(String videoPath, String checkToken,
			String typeId, String channelId,
			boolean isSingleFile, FrameLayout wFL, String serverIP, int timeOut,
			int intervalTime, int requestCount,
			final ICallBack callback) {

		// All arguments are forwarded unchanged. Only the result callback is adapted, adding an
		// item index of 0.
		this.vcinemaDrmManager.startToPlay(videoPath, checkToken,
				typeId, channelId, isSingleFile, wFL, serverIP,
				timeOut, intervalTime, requestCount,
				new VCinemaDrmManager.ICallBack() {

					@Override
					public void onComplete(Uri uri) {
						if (uri != null) {
							DrmLog.d("AdoDrmManager", "vcinemaDrm onComplete:" + uri.toString());
						}else {
							DrmLog.e("AdoDrmManager", "vcinemaDrm onComplete: url==null");
						}
						// Invoke the callback when the proxy URL has generated
						callback.onComplete(uri, 0);
					}
				});
	}

	@Override
	public void setToken(String value) {
		//Nothing to do.
	}		

	@Override
	public void shutDown() {
		vcinemaDrmManager.shutdown();
	}

	@Override
	public void setOperatorsId(String value) {
		vcinemaDrmManager.setOperatorsId(value);
	}

	@Override
	public void setTokenType(String value) {
		vcinemaDrmManager.setTokenType(value);
	}

	/**
	 * Cache the video path for its further usage later.
	 * @param videoPath
	 *            The video path is provided to DRM from the secure video
	 *            player.
	 */
	@Override
	public void setVideoPath(String videoPath) {
		vcinemaDrmManager.setVideoPath(videoPath);
		// This cached copy is the only source makeUrl reads the path from.
		this.videoPath = videoPath;
	}

	/**
	 * The listener is ignored for VCinemaDrm video.
	 */
	@Override
	public void setOnDrmErrorListener(DrmErrorListener listener) {
		//Nothing to do.
	}

	@Override
	public void setSingleFile(boolean isSingleFile) {
		vcinemaDrmManager.setSingleFile(isSingleFile);
	}

	/**
	 * Starts VCinemaDrm playback through the wrapped manager.
	 *
	 * @param callback
	 *            The callback that is invoked when an event occurs, may be null
	 */
	@Override
	public void vStart(final ICallBack callback){
		// A null callback is allowed here. The wrapped manager still gets a non-null adapter, and
		// the result is dropped.
		this.vcinemaDrmManager.vStart(new VCinemaDrmManager.ICallBack() {
			@Override
			public void onComplete(Uri uri) {
				if (callback != null) {
					// Invoke the callback when the proxy URL has generated
					callback.onComplete(uri, 0);
				}
			}
		});
	}

}
