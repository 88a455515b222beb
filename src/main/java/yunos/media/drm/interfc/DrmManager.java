package yunos.media.drm.interfc;

import android.net.Uri;
import android.widget.FrameLayout;

import com.intertrust.wasabi.licensestore.License;
import com.intertrust.wasabi.media.PlaylistProxy;

/**
 * Implementations may leave methods unsupported. WapperVCDrmManager returns null from
 * findLicensesByContentIds and ignores setToken and the error listener, so callers must not rely
 * on every call taking effect.
 */
public interface DrmManager {

	/**
	 * For some drm, callers can find his License by a specified conditions
	 */
	License[] findLicensesByContentIds(final String contentIds);

	/**
	 * For some drm, callers can send a specified video URL and get back a URL
	 * to play through the callback.
	 */
	void makeUrl(final String originalUrl, final PlaylistProxy.MediaSourceType msType, final PlaylistProxy.MediaSourceParams msParams, final ICallBack callBack);

	/**
	 * set property contentId.
	 *
	 * @param contentId Content ID.
	 */
	void setContentId(final String contentId);

	/**
	 * Needed by VCinema DRM.
	 */
	void startToPlay(final String videoPath, final String checkToken, final String typeId, final String channelId, final boolean isSingleFile,
			final FrameLayout wFL, final String serverIP, final int timeout, final int intervalTime, final int requestCount, final ICallBack callback);
	/**
	 * set property Token. The format of the token is string.
	 *
	 * @param token Token id.
	 */
	void setToken(final String token);
	/**
	 * stop the DRM manager.
	 */
	void shutDown();

	/**
	 * Needed by VCinema DRM.
	 */
	void setOperatorsId(final String value);

	/**
	 * Needed by VCinema DRM.
	 */
	void setTokenType(final String value);

	/**
	 * Needed by VCinema DRM.
	 */
	void setVideoPath(final String videoPath);

	/**
	 * set the listener for DRM errors.
	 */
	void setOnDrmErrorListener(final DrmErrorListener listener);

	/**
	 * Needed by VCinema DRM.
	 */
	void setSingleFile(final boolean isSingleFile);

	/**
	 * add watermark
	 */
	void addWatermarkView(FrameLayout wFL, String watermarkText,
			int watermarkColor, int watermarkTransparency, int watermarkFontSize);

	/**
	 * <p>Interface definition of a callback to be invoked to communicate some
	 * info and/or warning about the manager.
	 */
	public interface DrmErrorListener {
		/**
		 * Called to indicate an error.
		 *
		 * @param mp      the Drm Manager the error pertains to
		 * @param what    the type of error that has occurred
		 * @param extra   an extra code, specific to the info. Typically
		 *                implementation dependant.
		 * @param message describes the error
		 */
		public void onErrorListener(DrmManager mp, int what, int extra, Object message);
	}

	/**
	 * The uri passed to onComplete can be null when no playable URL was produced.
	 * WapperVCDrmManager always reports an itemIndex of 0.
	 */
	public interface ICallBack {
		public void onComplete(final Uri uri, final int itemIndex);
	}

	/**
	 * Starts playback without a URL argument. In WapperVCDrmManager the callback may be null, and
	 * a URL is delivered through it when one is produced.
	 */
	public void vStart(final ICallBack callback);
}
