/*
 * Overlays image ads on a playing video. initData fetches a JSON strategy that lists ad slots and
 * their start times, and then requests one VAST creative per slot; each response fills in the
 * slot's image URL, display time and tracking URLs, and preloads the image. The page posts
 * messages to MovieHandler whose what value is the playback position, in the same millisecond
 * units as start_time. On each message the handler adds or removes ImageViews inside a full-size
 * LayerAdRelativeLayout attached to the parent view. Every size is a dp constant scaled by the
 * design-to-screen ratios. initLayout must run before messages arrive, because views need context
 * and adLayout, and closeCurrentAd tears everything down.
 */
package com.nornezo.ad.layer;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.nornezo.ad.vast.model.CreativeModel;
import com.nornezo.ad.vast.model.MediaFileModel;
import com.nornezo.ad.vast.model.VASTModel;
import com.nornezo.ad.vast.util.LogUtil;
import com.nornezo.ad.vast.util.OkADUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class LayerAdSdk {
	public static final String TAG = "LayerAdSdk";

	// 渠道id
	private String channelId;
	// 内容ID
	private String contentId;
	// 图片加载耗时，移除广告时顺延
	int showDuration = 0;

	/**
	 * Wall-clock timestamps taken when a view is added and when Glide delivers its image; their
	 * difference becomes showDuration.
	 */
	private long showStartMillis;
	private long readyMillis;

	// 重要数据结构
	private ArrayList<LayerAdDataBean> adList = null;
	// 视频最大时长
	private int duration = 0;

	private Context context;
	private LayerAdRelativeLayout adLayout;
	private ViewGroup parentView;
	private ILayerAdStateInterface stateListener;
	// 默认要显示
	private boolean adVisible = true;

	/**
	 * Screen size in pixels, with a 1280x720 fallback, used as the denominator of both ratios.
	 */
	private int screenWidth;
	private int screenHeight;
	// 设计稿
	private int designWidth;

	// 设计稿
	private int designHeight;

	/**
	 * designWidth / screenWidth multiplies every dp-derived width and horizontal margin; for
	 * example, design 1920 on a 1280 px screen gives 1.5.
	 */
	private float widthRatio;

	private float heightRatio;

	// banner广告的高度
	private static int bannerHeightDp = 145;

	// banner广告的左右边距
	private static int sideMarginDp = 20;

	// banner广告的底下边距
	private static int bottomMarginDp = 115;

	// corner广告的宽度
	private static int cornerWidthDp = 380;

	// corner广告的高度
	private static int cornerHeightDp = 260;

	// corner广告的右边边距
	private static int cornerRightMarginDp = 30;

	// corner广告的底下边距
	private static int cornerBottomMarginDp = 105;

	/**
	 * Disk caching of all image forms lets the image preloaded in requestCreative be reused when
	 * the ad is shown.
	 */
	private static final RequestOptions cacheOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);

	public void setAdStateInterface(ILayerAdStateInterface stateInterface) {
		stateListener = stateInterface;
	}

	/**
	 * Detaches any overlay left in the previous parent before adding a new full-size layer, so
	 * repeated calls never stack overlays. It then computes the scale ratios, e.g. design
	 * 1920x1080 on a 1280x720 screen gives 1.5 and 1.5.
	 */
	public void initLayout(Context context, ViewGroup parentView, int designWidth, int designHeight) {
		this.context = context;
		if (adLayout != null && this.parentView != null) {
			this.parentView.removeView(adLayout);
		}
		this.parentView = parentView;
		adLayout = new LayerAdRelativeLayout(this.context);
		this.parentView.addView(adLayout,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		this.designWidth = designWidth;
		this.designHeight = designHeight;
		DisplayMetrics outMetrics = this.context.getResources().getDisplayMetrics();
		screenWidth = outMetrics.widthPixels;
		screenHeight = outMetrics.heightPixels;
		LogUtil.e(TAG, "getScreenWidth=" + screenWidth);
		// A zero width would make both ratios infinite, so a 1280x720 screen is assumed instead.
		if (screenWidth == 0) {
			screenWidth = 1280;
			screenHeight = 720;
		}

		widthRatio = this.designWidth / (float) screenWidth;

		heightRatio = this.designHeight / (float) screenHeight;

		LogUtil.d(TAG, "初始化成功 w_ratio=" + widthRatio);
		LogUtil.d(TAG, "初始化成功 h_ratio=" + heightRatio);

	}

	/**
	 * Starts the asynchronous strategy fetch. Slots exist only after onComplete succeeds with code
	 * 0, and creatives are requested only after that.
	 */
	public void initData(String channelId, String contenId, String position, int videoTime) {
		this.channelId = channelId;
		contentId = contenId;
		this.duration = videoTime;
		String url = LayerAdModule.getInstance().getUrl(channelId, contenId, position, videoTime);
		LogUtil.d(TAG, "initData url =" + url);
		// 从这里获取下发策略（json格式）
		LayerAdRequest layerAdRequest = new LayerAdRequest(new ILayerAdRequestInterface() {

			@Override
			public void onFaile() {
				LogUtil.d(TAG, "initData fail");

			}

			@Override
			public void onComplete(JSONObject jsonObject) {
				if (jsonObject != null) {
					int code = jsonObject.optInt("code");
					Log.d(TAG, "initData code =" + code);
					if (code == 0) {
						// With st "fixed", each item's point is a fraction "a/b" of duration, e.g.
						// duration 600000 and "1/2" give start_time 300000. Otherwise timeOffset
						// is parsed as hh:mm:ss.
						JSONArray jsonArray = jsonObject.optJSONArray("strategy");
						String st = jsonObject.optString("st");
						LogUtil.d(TAG, "st=" + st);
						LogUtil.d(TAG, "duration=" + duration);
						if (adList == null) {
							adList = new ArrayList<>();
						} else {
							adList.clear();
						}

						if (jsonArray != null) {
							for (int i = 0; i < jsonArray.length(); i++) {
								LayerAdDataBean dataBean = new LayerAdDataBean();
								JSONObject item = jsonArray.optJSONObject(i);
								dataBean.pos = item.optString("pos");
								dataBean.product_ad_type = item.optInt("type");// 给item加个属性(半屏幕,四分之一屏幕)
								if ("fixed".equalsIgnoreCase(st)) {
									String value = item.optString("point");
									String[] ret = value.split("/");
									// A point without a "/" leaves start_time unassigned by this
									// loop.
									if (ret != null && ret.length > 1) {
										LogUtil.d(TAG, "Integer.parseInt(ret[0])=" + Integer.parseInt(ret[0]));
										LogUtil.d(TAG, "Integer.parseInt(ret[1])=" + Integer.parseInt(ret[1]));
										dataBean.start_time = (duration * Integer.parseInt((ret[0]))) / Integer.parseInt(ret[1]);
									} else {
										LogUtil.d(TAG, "ret<1");
									}
								} else {
									dataBean.start_time = (HHMMSSToSeconds(item.optString("timeOffset")));
								}
								adList.add(dataBean);
								LogUtil.d(TAG, "dataBean.start_time=" + dataBean.start_time);
							}
							// Runs only when a strategy array came back; an empty array still
							// clears the old slots.
							requestCreatives();
						}
					} else {
						LogUtil.d(TAG, "else code =" + code);

					}
				}

			}

			@Override
			public void onCancle() {

			}
		});
		layerAdRequest.parse(url);
	}

	/**
	 * For every slot, it shows the ad when the position lies within [start_time, start_time + 500]
	 * and the slot is not yet shown. It removes the ad when the slot is shown and the position has
	 * passed start_time + time + showDuration or has gone back more than 1000 before start_time.
	 * Example: start 300000, time 10000, showDuration 800 shows at 300000–300500 and removes at
	 * 310800 or later, or at 299000 or earlier.
	 */
	public Handler MovieHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			if (adVisible && adList != null) {
				int i = 0;
				while (i < adList.size()) {
					try {
						int startTtime = adList.get(i).start_time;
						int time = adList.get(i).time;

						if (msg.what >= startTtime && msg.what <= startTtime + 500 && !adList.get(i).isshow) {

							final LayerAdDataBean dataBean = adList.get(i);

							// A slot whose creative has not arrived yet is not shown; it is tried
							// again on later messages while the position is still inside the
							// window.
							if (dataBean != null && !TextUtils.isEmpty(dataBean.corner_img)) {
								int type = dataBean.product_ad_type;
								// Marked shown before the image loads, so later messages inside
								// the 500 ms window do not add a second view.
								dataBean.isshow = true;
								dataBean.view = new ImageView(LayerAdSdk.this.context);
								RelativeLayout.LayoutParams lp;
								// Type 0 is a full-width bottom banner with side and bottom
								// margins; any other type is a fixed-size box at the bottom right
								// whose image is fitted to its end.
								if (type == 0) {
									lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
											(int) (DisplayUtil.dip2px(LayerAdSdk.this.context, bannerHeightDp) * heightRatio));
									lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
									lp.bottomMargin = (int) (DisplayUtil.dip2px(LayerAdSdk.this.context, bottomMarginDp) * heightRatio);
									lp.leftMargin = (int) (DisplayUtil.dip2px(LayerAdSdk.this.context, sideMarginDp) * widthRatio);
									lp.rightMargin = (int) (DisplayUtil.dip2px(LayerAdSdk.this.context, sideMarginDp) * widthRatio);
								} else {

									((ImageView) dataBean.view).setScaleType(ImageView.ScaleType.FIT_END);
									lp = new RelativeLayout.LayoutParams(
											(int) (DisplayUtil.dip2px(LayerAdSdk.this.context, cornerWidthDp) * widthRatio),
											(int) (DisplayUtil.dip2px(LayerAdSdk.this.context, cornerHeightDp) * heightRatio));
									lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
									lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
									lp.rightMargin = (int) (DisplayUtil.dip2px(LayerAdSdk.this.context, cornerRightMarginDp) * widthRatio);
									lp.bottomMargin = (int) (DisplayUtil.dip2px(LayerAdSdk.this.context, cornerBottomMarginDp) * heightRatio);
								}
								lp.addRule(RelativeLayout.CENTER_IN_PARENT);
								adLayout.addView(dataBean.view, lp);
								// Starts timing the image load; showDuration stays 0 until the
								// image is ready, so removal timing stretches by the load delay.
								showStartMillis = System.currentTimeMillis();
								showDuration = 0;
								// On failure only onError fires. When the image is ready, the load
								// delay is recorded, the view fades in, onStart fires and the
								// "start" tracking URLs are sent. Returning false lets Glide still
								// place or handle the result itself.
								Glide.with(dataBean.view)
										.load(dataBean.corner_img)
										.apply(cacheOptions)
										.listener(new RequestListener<Drawable>() {
											@Override
											public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
												if (stateListener != null) {
													stateListener.onError();
												}
												return false;
											}

											@Override
											public boolean onResourceReady(
													Drawable drawable,
													Object o,
													Target<Drawable> target,
													DataSource dataSource,
													boolean b) {
												readyMillis = System.currentTimeMillis();
												showDuration = (int) (readyMillis - showStartMillis);
												LogUtil.d(TAG, "广告show diff=" + (readyMillis - showStartMillis));
												startAnimation(dataBean);
												if (stateListener != null) {
													stateListener.onStart();
												}
												if (dataBean != null && dataBean.trackingEvents != null) {
													List<String> startEventUrl = dataBean.trackingEvents.get("start");
													LayerAdModule.getInstance().getStatics().sendRequests(startEventUrl);
												}
												return false;
											}

										}).into((ImageView) dataBean.view);

							}
							// 显示之后跳过下一条
							i++;
						} else {
							// && binds tighter than ||, so both removal cases require the slot to
							// be shown.
							if (msg.what >= startTtime + time + showDuration && adList.get(i).isshow || msg.what <= (startTtime-1000) && adList.get(i).isshow) {
								final LayerAdDataBean dataBean = adList.get(i);
								// onStop fires only when a view was actually removed. isshow is
								// cleared in every case, so the slot can show again if playback
								// returns into its window.
								if (dataBean.view != null && adLayout != null) {
									adLayout.removeView(dataBean.view);
									dataBean.view = null;
									LogUtil.e(TAG, "移除广告");
									showDuration = 0;
									if (stateListener != null) {
										stateListener.onStop();
									}

								}
								dataBean.isshow = false;
							}
						}
						i++;

					} catch (Exception e) {
						// An exception is reported through onError instead of escaping the
						// handler.
						LogUtil.e(TAG, "广告显示异常: " + e);
						if (stateListener != null) {
							stateListener.onError();
						}
					}
				}
			}

		}
	};

	/**
	 * Because the switch key is the constant "alpha", the view fades from 0.3 to full opacity over
	 * 500 ms.
	 */
	public void startAnimation(LayerAdDataBean dataBean) {
		if (dataBean == null || dataBean.view == null) {
			return;
		}
		View view = dataBean.view;

		// 固定使用alpha动画
		switch ("alpha") {
		case "alpha":
			ObjectAnimator rotationAnim;
			rotationAnim = ObjectAnimator.ofFloat(view, "alpha", 0.3f, 1f);
			rotationAnim.setDuration(500);
			rotationAnim.start();
			break;
		case "left":
			ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1);
			scaleAnimation.setDuration(1500);
			view.startAnimation(scaleAnimation);
			break;
		case "rotation":
			ObjectAnimator rotationAnim1;

			rotationAnim1 = ObjectAnimator.ofFloat(view, "rotation", 0f, 360f);

			rotationAnim1.setDuration(1000);
			rotationAnim1.start();
			break;
		case "rotationX":
			ObjectAnimator rotationAnim2;

			rotationAnim2 = ObjectAnimator.ofFloat(view, "rotationX", 0f, 360f);

			rotationAnim2.setDuration(1000);
			rotationAnim2.start();
			break;
		case "rotationY":
			ObjectAnimator rotationAnim3;

			rotationAnim3 = ObjectAnimator.ofFloat(view, "rotationY", 0f, 360f);

			rotationAnim3.setDuration(1000);
			rotationAnim3.start();
			break;
		}

	}

	/**
	 * While false, handleMessage neither shows nor removes ads. Setting true resumes on the next
	 * message, and slots still inside their 500 ms window can show again.
	 */
	public void setAdvisible(boolean isvisible) {
		if (isvisible) {
			adVisible = true;
			LogUtil.e(TAG, "广告开启了");
		} else {
			adVisible = false;
			hideAllAds();
			LogUtil.e(TAG, "广告关闭了");
		}
	}

	// 隐藏
	private void hideAllAds() {
		// Clears every view and resets shown slots so they can reappear later. No onStop callback
		// is sent here.
		if (adLayout != null && adList != null) {
			adLayout.removeAllViews();
			for (int i = 0; i < adList.size(); i++) {
				final LayerAdDataBean dataBean = adList.get(i);
				if (dataBean.isshow) {
					dataBean.isshow = false;
					dataBean.view = null;
				}
			}

		}

	}

	// 退出页面销毁
	public void closeCurrentAd() {
		// MovieHandler becomes null, so callers must check it before posting positions after
		// teardown.
		if (MovieHandler != null) {
			MovieHandler.removeCallbacksAndMessages(null);
			MovieHandler = null;
		}
		if (adLayout != null && parentView != null) {
			final ViewGroup parent = parentView;
			final View layout = adLayout;
			// Removed on the next pass: the page may be detaching parentView's children right now.
			parent.post(new Runnable() {
				@Override
				public void run() {
					parent.removeView(layout);
				}
			});
		}
		// Nulling adList makes late creative responses and later handler work do nothing, since
		// both check for null first.
		if (adLayout != null && adList != null && parentView!= null) {
			adLayout.removeAllViews();
			adLayout = null;
			for (int i = 0; i < adList.size(); i++) {
				final LayerAdDataBean dataBean = adList.get(i);
				if (dataBean.isshow) {
					dataBean.isshow = false;
					dataBean.view = null;
				}
			}
			adList.clear();
			adList=null;
		}
	}

	// 分辨率切换
	public void switchScreen(int designWidth, int designHeight) {
		this.designWidth = designWidth;
		this.designHeight = designHeight;
		widthRatio = this.designWidth / (float) screenWidth;
		heightRatio = this.designHeight / (float) screenHeight;
		switchAd();
		LogUtil.e(TAG, "屏幕切换w_ratio=" + widthRatio);
	}

	/**
	 * Re-sizes only ads currently shown. Here type 1 is the corner box and every other type gets
	 * banner sizing.
	 */
	public void switchAd() {
		if (adLayout != null && adList != null) {
			for (int i = 0; i < adList.size(); i++) {
				final LayerAdDataBean dataBean = adList.get(i);
				if (dataBean.isshow && dataBean.view != null) {
					if (dataBean.product_ad_type == 1) {
						RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) dataBean.view.getLayoutParams();
						// Builds fresh corner parameters with the same alignment rules used when
						// the view was first added.
						if (lp == null) {
							LogUtil.d(TAG, "屏幕切换lp==null");
							lp = new RelativeLayout.LayoutParams((int) (DisplayUtil.dip2px(LayerAdSdk.this.context, cornerWidthDp) * widthRatio),
									(int) (DisplayUtil.dip2px(LayerAdSdk.this.context, cornerHeightDp) * heightRatio));
							lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
							lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
							lp.addRule(RelativeLayout.CENTER_IN_PARENT);
						} else {
							LogUtil.d(TAG, "屏幕切换lp!=null");
						}
						lp.width = (int) (DisplayUtil.dip2px(LayerAdSdk.this.context, cornerWidthDp) * widthRatio);
						lp.height = (int) (DisplayUtil.dip2px(LayerAdSdk.this.context, cornerHeightDp) * heightRatio);
						lp.rightMargin = (int) (DisplayUtil.dip2px(LayerAdSdk.this.context, cornerRightMarginDp) * widthRatio);
						lp.bottomMargin = (int) (DisplayUtil.dip2px(LayerAdSdk.this.context, cornerBottomMarginDp) * heightRatio);
						dataBean.view.setLayoutParams(lp);
					} else {
						RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) dataBean.view.getLayoutParams();
						// Without parameters, a full-width banner aligned to the bottom is built
						// before the sizes are applied.
						if (lp == null) {
							lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
									(int) (DisplayUtil.dip2px(LayerAdSdk.this.context, bannerHeightDp) * heightRatio));
							lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
							lp.addRule(RelativeLayout.CENTER_IN_PARENT);
						}
						lp.height = (int) (DisplayUtil.dip2px(LayerAdSdk.this.context, bannerHeightDp) * heightRatio);
						lp.bottomMargin = (int) (DisplayUtil.dip2px(LayerAdSdk.this.context, bottomMarginDp) * heightRatio);
						lp.leftMargin = (int) (DisplayUtil.dip2px(LayerAdSdk.this.context, sideMarginDp) * widthRatio);
						lp.rightMargin = (int) (DisplayUtil.dip2px(LayerAdSdk.this.context, sideMarginDp) * widthRatio);
						dataBean.view.setLayoutParams(lp);
					}
				}
			}

		}

	}

	// 发送请求广告素材
	private void requestCreatives() {// 一次性请求
		if (context != null) {
			if (adList != null && adList.size() > 0) {
				for (int i = 0; i < adList.size(); i++) {
					requestCreative(i, adList.get(i));
				}
			}

		}

	}

	/**
	 * The query asks for a single creative for the slot's pos and adds the device, brand and
	 * optional channel and content ids. vd is duration in whole seconds, e.g. 600000 becomes 600.
	 */
	private void requestCreative(final int index, final LayerAdDataBean dataBean) {
		Uri.Builder buurl = Uri.parse("http://delivery.adserver.example/d/vast/3.0?").buildUpon();
		buurl.appendQueryParameter("pos", dataBean.pos);
		buurl.appendQueryParameter("maxc", "1");
		buurl.appendQueryParameter("muid", LayerAdModule.getInstance().getStatics().getUID());
		buurl.appendQueryParameter("brand", LayerAdModule.getInstance().getTvid());
		if (!TextUtils.isEmpty(channelId)) {
			buurl.appendQueryParameter("ccid", channelId);
		}
		if (!TextUtils.isEmpty(contentId)) {
			buurl.appendQueryParameter("cid", contentId);
		}
		buurl.appendQueryParameter("vd", "" + duration / 1000);
		buurl.appendQueryParameter("os", "Android");

		String url = buurl.toString();
		LogUtil.d(TAG, "getImgUrl url=" + url);
		// index 为广告数组中在 strategy接口中返回广告的序号
		OkADUtil.getInstance().asynAdGetXmlData(url, new OkADUtil.StreamResult() {
			@Override
			public void onResponseSuccess(VASTModel vastModel) {
				LogUtil.d(TAG, "onResponseSuccess");
				// adList may have been nulled by closeCurrentAd before this response arrives. Only
				// the first media file of the next creative is used.
				if (adList != null && adList.size() > 0 && vastModel != null) {
					CreativeModel creativeModel = vastModel.findNextCreative();
					if (creativeModel != null && creativeModel.mediaFiles != null && creativeModel.mediaFiles.size() != 0
							&& creativeModel.mediaFiles.get(0).uri != null) {
						try {
							MediaFileModel mediaFileModel = creativeModel.mediaFiles.get(0);
							String type = mediaFileModel.type;
							String mediaUrl = mediaFileModel.uri;
							String prototype = LayerAdModule.getInstance().getMediaTypes().get(type);
							// The list may have been rebuilt with fewer slots by a later strategy
							// response, so the index is bounds-checked.
							if (index < adList.size()) {

								final LayerAdDataBean dataBean = adList.get(index);
								if (dataBean == null) {
									return;
								}
								dataBean.product_show_type = prototype;
								dataBean.corner_img = mediaUrl;
								// A creative duration is accepted only within 5000–20000 ms;
								// outside that range, time keeps its previous value.
								if (creativeModel.duration >= 5000 && creativeModel.duration <= 20000) {
									dataBean.time = creativeModel.duration;// 广告显示时间
								}
								dataBean.trackingEvents = creativeModel.trackingEvents;

								LogUtil.d(TAG, "onResponseSuccess type=" + prototype);
								LogUtil.d(TAG, "onResponseSuccess mediaUrl=" + mediaUrl);
								LogUtil.d(TAG, "onResponseSuccess dataBean.time=" + dataBean.time);
								// Warms the Glide cache so the image can appear quickly when its
								// start time is reached.
								Glide.with(context).load(dataBean.corner_img).preload();
							}

						} catch (Exception e) {
						}

					} else {
						LogUtil.d(TAG, "onResponseSuccess result is null");
					}
				}

			}

			@Override
			public void onResponseFailed() {
				Log.d(TAG, "onResponseFailed");

			}
		});
	}

	/*
	 * 转化时分秒到毫秒
	 * 
	 * @param hhmmss 00:00:00.000
	 * 
	 * @return 00 * 3600秒 + 00 * 60秒 + 00 秒 × 1000+000
	 */
	public static int HHMMSSToSeconds(String hhmmss) {
		if (hhmmss == null)
			return 0;
		int hours = 0, mins = 0, secs = 0, millsecs = 0;
		Matcher matcher = Pattern.compile("(\\d{1,2})\\:(\\d{1,2})\\:(\\d{1,2})(?:\\.(\\d{1,3}))?").matcher(hhmmss.trim());

		if (matcher.find()) {
			hours = Integer.parseInt(matcher.group(1));
			mins = Integer.parseInt(matcher.group(2));
			secs = Integer.parseInt(matcher.group(3));
			// This pattern always has four groups; group 4 is null when no fraction is present.
			if (matcher.groupCount() >= 4)
				if (matcher.group(4) != null)
					try {
						// Pads the fraction to three digits, so ".5" gives 500 and ".05" gives 50.
						millsecs = Integer.parseInt((matcher.group(4) + "00").substring(0, 3));
					} catch (Exception e) {
						e.printStackTrace();
					}
		} else {
			return 0;
		}
		return (hours * 3600 + mins * 60 + secs) * 1000 + millsecs;
	}

}
