/*
 * Fetches a logo image with AsyncLogo as soon as it is constructed and forwards the outcome to a
 * VASTLogListener. ImageLoaded passes the stream on, and onImageFailed reports the failure. It
 * uses no timer, and its pause, resume, stop, destroy and resize methods do nothing.
 */
package com.nornezo.ad.vast.player;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nornezo.ad.vast.VASTLogListener;
import com.nornezo.ad.vast.util.AsyncLogo;
import com.nornezo.ad.vast.util.AsyncLogoListener;
import com.nornezo.ad.vast.util.NormalADLogUtil;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

public class VASTLogPlayer extends VASTPlayer implements AsyncLogoListener {
	private static final String TAG = "VASTLogPlayer";
	protected final List<String> MEDIA_TYPES = Arrays.asList(
		"image/png",
		"image/jpeg"
	);

	private Context context;
	private ImageView imageView;// image
	private RelativeLayout rootView;// inner ad view
	private VASTLogListener playerListener;// will pass up ad life circle listener
	private String imageUrl; // pic url

	public VASTLogPlayer(ImageView view,  Context context,
						 VASTLogListener listener, String url) {
		this.context = context;
		this.playerListener = listener;
		this.imageUrl = url;
		play(url);
	}

	@Override
	public boolean isCompatibleWith(String mediaFileString) {
		// Needs an exact match with one of the two MIME strings above.
		return MEDIA_TYPES.contains(mediaFileString);
	}

	@Override
	public void play(String url) {
		NormalADLogUtil.d(TAG, "show image "+url);
		// Each call starts a new AsyncLogo task that reports back to this player.
		new AsyncLogo(this).execute(url);
	}

	@Override
	public void pauseView() {
	}

	@Override
	public void stop() {
	}

	@Override
	public void destroy() {
	}

	@Override
	public void resize(int i, int j) {

	}


	@Override
	public void onImageStart() {
		NormalADLogUtil.d(TAG, "Image start ");
	}



	@Override
	public void ImageLoaded(InputStream inputStream) {
		NormalADLogUtil.d(TAG, "ImageLoaded ");
		// The stream is handed on as AsyncLogo delivered it; this player does not read it.
		playerListener.ImageLoaded(inputStream);
	}
	@Override
	public void onImageFailed() {
		NormalADLogUtil.d(TAG, "onImageFailed");
		// Only failure and success reach the listener; start and cancel are just logged.
		playerListener.onImageFailed();
	}

	@Override
	public void onImageCancelled() {
		NormalADLogUtil.d(TAG, "image load cancelled");
	}

	@Override
	public void resumeView() {
	}
}
