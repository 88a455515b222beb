/*
 * Shows a PNG or JPEG ad in a full-size ImageView added to the container at construction. If
 * WasuAdEngine.isGildeContain is set it loads with Glide, otherwise with AsyncImage. On success,
 * both paths set startTime, record the drawable's intrinsic size, call PlayerStarted and start the
 * 300 ms timer if needTimer or needShowTime is set. On failure, they call PlayerError, reset the
 * position and clear queued ticks. Ticks report the time since load or resume plus the offset
 * saved by pauseView. destroy cancels the download, detaches the view and drops the handler.
 */
package com.nornezo.ad.vast.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.nornezo.ad.WasuAdEngine;
import com.nornezo.ad.vast.util.AsyncImage;
import com.nornezo.ad.vast.util.AsyncImageListener;
import com.nornezo.ad.vast.util.FileUtil;
import com.nornezo.ad.vast.util.NormalADLogUtil;

import java.util.Arrays;
import java.util.List;

public class VASTImagePlayer extends VASTPlayer implements AsyncImageListener {
	private static final String TAG = "VASTImagePlayer";
	/**
	 * isCompatibleWith needs an exact match with one of these strings; any other value, including
	 * a differently cased one, returns false.
	 */
	protected final List<String> MEDIA_TYPES = Arrays.asList(
		"image/png",
		"image/jpeg"
	);

	private Context context;
	private int containerWidth = 0;
	private int containerHeight = 0;
	private int imageWidth = 0;
	private int imageHeight = 0;
	private ImageView imageView;// image
	private ViewGroup rootView;// inner ad view
	private AsyncImage asyncImage;// to download image
	private VASTPlayerListener playerListener;// will pass up ad life circle listener
	private boolean needTimer;
	private String imageUrl; // pic url
	private long startTime = 0;
	private int playerPosition = 0;
	private boolean isfirst = true;
	private boolean needShowTime = false;
	private int pausePostition = 0;
	private boolean shouldfinsh;

	/**
	 * The view is built and attached, and the load started, within this call.
	 */
	private void init(ViewGroup parentLayout ,
			 Context context, VASTPlayerListener listener, String url, int defaultImageResId,
			boolean needTimer,boolean needCountDowm,boolean shouldfinsh) {

		this.rootView = parentLayout;
		this.context = context;
		this.playerListener = listener;
		this.imageUrl = url;
		this.needTimer = needTimer;
		this.needShowTime = needCountDowm;
		this.shouldfinsh = shouldfinsh;
		imageView = new ImageView(context);
		RelativeLayout.LayoutParams iLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		iLP.addRule(RelativeLayout.CENTER_IN_PARENT);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setLayoutParams(iLP);
		// A positive resource id shows a default image until the ad arrives. Without one,
		// shouldfinsh gives a black background instead.
		if (defaultImageResId > 0) {
			setDefaultImage(defaultImageResId);
		} else {
			if (shouldfinsh) {
				imageView.setBackgroundColor(android.graphics.Color.BLACK);
			}
		}
		rootView.addView(imageView);
		play(url);
	}

	public VASTImagePlayer(ViewGroup parentLayout, Context context, VASTPlayerListener listener, String url,
			int width, int height,int defaultImageResId,boolean needTimer, boolean needCountDowm, boolean shouldfinsh) {
		// init runs, and the load starts, before the container size is stored.
		this(parentLayout, context, listener, url, defaultImageResId,needTimer,needCountDowm,shouldfinsh);
		this.containerWidth = width;
		this.containerHeight = height;
	}

	public VASTImagePlayer(ViewGroup parentLayout, Context context, VASTPlayerListener listener, String url,
			int defaultImageResId,boolean needTimer, boolean needCountDowm, boolean shouldfinsh) {
		init(parentLayout, context, listener, url, defaultImageResId, needTimer, needCountDowm, shouldfinsh);
	}

	@Override
	public boolean isCompatibleWith(String mediaFileString) {
		return MEDIA_TYPES.contains(mediaFileString);
	}

	@Override
	public void play(String url) {
		NormalADLogUtil.d(TAG, "show image "+url);
		if (imageView == null ) return ;
		// Re-attaches the view when play is called after it was detached.
		if (imageView.getParent() == null) {
			rootView.addView(imageView);
		}
WasuAdEngine.getInstance();
if (WasuAdEngine.isGildeContain) {
	// DiskCacheStrategy.ALL caches both the source data and the decoded resource on disk.
	RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
	Glide.with(imageView)
		.load(url.trim())
		.apply(options)
		.listener(new RequestListener<Drawable>() {
          	@Override
          	public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
          		NormalADLogUtil.d(TAG, "image loaded");
          		if (imageView == null) {
          			return false;
          		}
          		
          		// Same steps as onImageComplete, but here they run directly inside Glide's
          		// callback.
          		startTime = System.currentTimeMillis();
          		imageWidth = resource.getIntrinsicWidth();
          		imageHeight = resource.getIntrinsicHeight();
			playerListener.PlayerStarted(VASTImagePlayer.this);
			if (needTimer || needShowTime) {
				startTimer();
			}
			isfirst = false;
          		// Returning false lets Glide go on to set the drawable into imageView.
          		return false;
          	}

          	@Override
              public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
          		playerListener.PlayerError(VASTImagePlayer.this);
          		stop();
          		if (mediaTimerHandler != null) {
          			mediaTimerHandler.removeCallbacksAndMessages(null);
          		}
          		return false;
          }}).into(imageView);
} else {
		asyncImage = new AsyncImage(imageView, needTimer, this);
		asyncImage.getImage(url.trim());
}
				
	}

	@Override
	public void pauseView() {
		stopTimer();
		// Keeps the tick offset so resumeView continues counting from here. Removing all messages
		// also drops a tick that is already queued.
		pausePostition = playerPosition;
		if (mediaTimerHandler != null) {
			mediaTimerHandler.removeCallbacksAndMessages(null);
		}

	}

	@Override
	public void stop() {
		stopTimer();
		// Unlike pauseView, stop zeroes the offset, so a later start counts from 0.
		pausePostition = 0;
		startTime = 0;
		playerPosition = 0;
	}

	@Override
	public void destroy() {
		stop();
		NormalADLogUtil.d(TAG, "destroy()");
		if (asyncImage != null) {
			asyncImage.cancel();
		}
		asyncImage = null;
		if (imageView != null) {
			// Only an attached view is removed and nulled. After that, play returns early because
			// imageView is null.
			if (imageView.getParent() != null) {
				rootView.removeView(imageView);
				imageView = null;
			}
		}
		// Nulling the handler makes the next startTimer create a new one, and a running tick sees
		// null and does not re-post.
		if (mediaTimerHandler != null) {
			mediaTimerHandler.removeCallbacksAndMessages(null);
			mediaTimerHandler = null;
		}

	}

	@Override
	public void resize(int i, int j) {

		NormalADLogUtil.d(TAG, "entered resize width/height " + i + "/" + j);

		// Sizes are known only after a successful load; before that, resize only logs. A width or
		// height of zero or less leaves that bound unchanged.
		if (imageWidth != 0 && imageHeight != 0) {
			if (j > 0) {
				imageView.setMaxHeight(j);
			}
			if (i > 0) {
				imageView.setMaxWidth(i);
			}
		} else {
			NormalADLogUtil.e(TAG, "media width or mediaHeight is 0, skipping calculateAspectRatio");
		}
	}
	
	

	@Override
	public void onImageStart() {
		NormalADLogUtil.d(TAG, "start loading image");
	}

	@Override
	public void onImageComplete() {
		NormalADLogUtil.d(TAG, "image loaded");
		if (imageView == null) {
			return;
		}
		// startTime is set on the callback's thread. The size read, PlayerStarted and timer start
		// are posted to the view's queue.
		startTime = System.currentTimeMillis();
		imageView.post(new Runnable() {
			@Override
			public void run() {
				// The view may be destroyed before the posted Runnable runs. Then the sizes stay
				// 0, but PlayerStarted still fires.
				if (imageView != null && imageView.getDrawable() != null) {
					imageWidth = imageView.getDrawable().getIntrinsicWidth();
					imageHeight = imageView.getDrawable().getIntrinsicHeight();
				}
				playerListener.PlayerStarted(VASTImagePlayer.this);
				if (needTimer || needShowTime) {
					startTimer();
				}
				isfirst = false;
			}
		});
	}

	@Override
	public void onImageFailed() {
		NormalADLogUtil.d(TAG, "image load failed");
		playerListener.PlayerError(this);
		stop();
		if (mediaTimerHandler != null) {
			mediaTimerHandler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public void onImageCancelled() {
		NormalADLogUtil.d(TAG, "image load cancelled");
	}

	@Override
	protected void onTimerTick() {
		if (mediaTimerNeedStop) return;
		try {
			playerPosition = (int) (System.currentTimeMillis() - startTime)+pausePostition;
			
			if (needShowTime) {
				playerListener.PlayerProgressChanged(this, playerPosition);
			}
		
			if (needTimer) {
				playerListener.PlayerImageProgressChanged(this, playerPosition);
			}
			if (mediaTimerHandler != null) {
				mediaTimerHandler.removeCallbacks(mediaTimerRunnable);
				mediaTimerHandler.postDelayed(mediaTimerRunnable, 300);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}

	@Override
	public void resumeView() {
		// Resume only restarts the timer, with startTime reset so ticks add pausePostition; the
		// image needs no restart.
		if (needTimer || needShowTime) {
			startTime = System.currentTimeMillis();
			startTimer();
		}
	}
	
	private void setDefaultImage(int defImageID) {
		Bitmap bmp = FileUtil.readBitMap(context, defImageID);
		if (bmp != null) {
			// A bitmap decoded from a nine-patch resource carries a chunk. Setting the resource
			// lets the framework build a stretchable nine-patch drawable; any other bitmap is set
			// directly.
			byte[] chunk = bmp.getNinePatchChunk();
			if (chunk != null) {
				boolean result = NinePatch.isNinePatchChunk(chunk);
				if (result) {
					NormalADLogUtil.d(TAG, "setDefaultImage: is .9");
					imageView.setImageResource(defImageID);
				} else {
					NormalADLogUtil.d(TAG, "setDefaultImage: is normal");
					imageView.setImageBitmap(bmp);
				}
			} else {
				NormalADLogUtil.d(TAG, "setDefaultImage: is normal");
				imageView.setImageBitmap(bmp);
			}
		}
	}
}
