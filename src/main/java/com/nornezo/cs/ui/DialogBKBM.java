/*
 * A dialog pinned to the bottom of the screen that requests an image ad for a given position,
 * shows itself only when the ad starts, and dismisses itself after a per-second countdown.
 * Construction runs init, which inflates the layout, binds views, sizes the window and then
 * requests the ad, so every later step happens in the listener callbacks. AdLoaded adjusts the
 * container size, countdown, visibility and clickability. AdStarted shows the dialog and starts
 * the countdown. AdStopped and AdError re-request while retries remain.
 */
package com.nornezo.cs.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.nornezo.esports.R;

import com.nornezo.ad.AdView;
import com.nornezo.ad.AdViewListener;
import com.nornezo.ad.WasuAdEngine;
import com.nornezo.ad.vast.model.AdExtension;
import com.nornezo.module.log.WLog;

public class DialogBKBM extends Dialog {
	private Context context;
	private RelativeLayout adContainer;
	private ImageView adDetailView;
	private TextView countdownText;
	private DialogBKBM dialog;
	private String tag = "DialogBKBM";
	/**
	 * Countdown in seconds; AdLoaded replaces the default with the ad duration in milliseconds
	 * divided by 1000, so 7500 becomes 7 by integer division.
	 */
	private int countdown = 15;
	private boolean showCountDown = true;
	private boolean clickable = false;
	/**
	 * One counter shared by AdStopped and AdError, so together they allow two extra requests.
	 */
	private int retryCount=2;
	private int adPosition;
	/**
	 * Holds the latest tick runnable; a runnable that no longer matches stops itself, so a second
	 * startCountdown replaces the earlier loop rather than running alongside it.
	 */
	private Runnable countdownTask;
	AdView adView;

	public DialogBKBM(Context context) {
		super(context);
		init(context);
	}

	public DialogBKBM(Context context, int themeResId) {
		super(context, themeResId);
		init(context);
	}


	public DialogBKBM(Context context, int themeResId, int adPosition) {
		super(context, themeResId);
		// Set before init because init calls loadAd; the other constructors leave it 0, so loadAd
		// only logs.
		this.adPosition=adPosition;
		init(context);
	}

	protected DialogBKBM(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		setContentView(R.layout.dialog_bkbm);
		dialog = this;
		bindViews();
		configureWindow();
		loadAd();
	}

	private void bindViews() {
		adContainer = (RelativeLayout) findViewById(R.id.adview);
		countdownText = (TextView) findViewById(com.ixnoria.sdk.R.id.time);
		adDetailView = (ImageView) findViewById(R.id.ad_detail);
		countdownText.setText(buildCountdownText());
		if (!clickable) {
			adDetailView.setClickable(false);
		}
	}

	private void startCountdown() {
		final Handler handler = new Handler();
		countdownTask = new Runnable() {
			public void run() {
				// Stale runnables exit here without rescheduling.
				if (countdownTask != this) {
					return;
				}
				// Starting at 3, ticks at 1, 2 and 3 seconds show 2, 1 and 0, and the fourth tick
				// dismisses, so the dialog closes about countdown + 1 seconds after showing.
				if (countdown > 0) {
					countdown -= 1;
					countdownText.setText(buildCountdownText());
					handler.postDelayed(this, 1000);
				} else {
					handler.removeCallbacks(this);
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			}
		};
		// The first tick waits one second, so the starting number stays visible for a full second.
		handler.postDelayed(countdownTask, 1000);
	}

	private void loadAd() {
		if(adPosition!=0){
			adView=WasuAdEngine.getInstance().getImageAd(adPosition, 0, false, null, new AdViewListener(){

				@Override
				public void AdBufferStart() {
				
				}

				@Override
				public void AdBufferEnd() {
					
				}

				@Override
				public void AdLoaded(AdView.Property property) {
					// Non-positive dimensions leave the container at its layout size.
					if (property.width() > 0 && property.height() > 0) {
						// 设置广告容器的大小
						setAdSize(property.width(), property.height());
					}

					// A zero or negative duration keeps the current countdown.
					if (property.duration() > 0) {
						countdown = property.duration() / 1000;
					}

					showCountDown = property.showCountDown();
					clickable = property.clickable();
					countdownText.setVisibility(showCountDown ? View.VISIBLE : View.GONE);
					adDetailView.setClickable(clickable);
				}

				@Override
				public void AdStarted(AdExtension dspAdInfo) {
					// isDestroyed exists only from API 17, so older devices check isFinishing
					// alone; context is cast to Activity and must be one.
					if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1&&context!=null&&!((Activity)context).isDestroyed()&&!((Activity)context).isFinishing()) {
						// 页面没销毁时才显示
						dialog.show();
						startCountdown();
					}else if (Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN_MR1&&context!=null&&!((Activity)context).isFinishing()) {
						dialog.show();
						startCountdown();
					}
				}

				@Override
				public void AdStopped() {
					// Each retry builds a new AdView, which replaces the old one in the container.
					if (retryCount>0) {
						retryCount--;
						loadAd();
					}
				}

				@Override
				public void AdSkipped() {
					
				}

				@Override
				public void AdClickThru(AdExtension dspAdInfo) {
					
				}

				@Override
				public void AdError() {
					if (retryCount>0) {
						retryCount--;
						loadAd();
					}
				}

				@Override
				public void AdUserClose() {
					
				}

				@Override
				public void AdPause() {
					
				}

				@Override
				public void AdResume() {
					
				}
				
			});

			if(adView != null){
				// Clearing first keeps retries from stacking views in the container.
				adContainer.removeAllViews();
				adContainer.addView(adView);
			}
		}else{
			WLog.e(tag, "边看边买广告没有传入pos!");
		}
	}

	private void setAdSize(int width, int height) {
		// The cast requires the container to sit in a RelativeLayout.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) adContainer.getLayoutParams();
		lp.width = width;
		lp.height = height;
		adContainer.setLayoutParams(lp);
	}

	private Spanned buildCountdownText() {
		String countdownFormat = getContext().getResources().getString(
				R.string.duration);
		// The number is formatted into a string resource and parsed as HTML, so that resource may
		// carry markup.
		String countdownString = String.format(countdownFormat, "" + countdown);
		return Html.fromHtml(countdownString);
	}

	private void configureWindow() {
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// Full width, height fitted to content, anchored to the bottom edge.
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.BOTTOM;
		window.setAttributes(params);
	}
}
