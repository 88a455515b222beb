/*
 * Builds the overlay layer that sits on top of a video player and decides which overlay is shown,
 * how it slides or fades, who gets focus and how keys reach the player. Child overlays are added
 * once with an AnimInfo tag holding a prepared show and hide animator. Every show or hide goes
 * through setVisibility, showView and hideView. Overlays shown with animation are tracked in
 * currentViews, and a 5 second runnable hides them again. While currentViews is empty,
 * dispatchKeyEvent turns remote keys into overlay actions. Player callbacks toggle the buffer
 * prompt and can start a login, VIP and purchase flow or a lower-bitrate restart.
 */
package com.nornezo.cs.widget.mediacontrol;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Property;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Toast;

import basic.BuilderTypeManager.BuilderTypeManager;

import cn.com.nornezo.main.IntentMap;

import com.media.IMediaControl;
import com.media.IMediaListener;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.authsdk.entity.OrderPlanList;
import com.nornezo.cs.business.usergrowth.UGSSingleton;
import com.nornezo.cs.evenbus.MedLoadingSucceedEvent;
import com.nornezo.cs.model.DemandPlayinfo;
import com.nornezo.cs.model.DemandProgram;
import com.nornezo.cs.model.IAssetList;
import com.nornezo.cs.ui.ActivityPlayer;
import com.nornezo.cs.utils.PrintUtil;
import com.nornezo.cs.utils.UserUtils;
import com.nornezo.cs.widget.mediacontrol.adapter.PromptExitAsset;
import com.nornezo.cs.widget.videoview.PlayerParams;
import com.nornezo.cs.widget.videoview.WasuPlayerView;
import com.nornezo.cs.widget.videoview.WasuPlayerViewPayUtil;
import com.nornezo.module.log.WLog;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.util.NetUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**mediaPlayer 控制类
 */
public class MediaController extends FrameLayout implements IMediaListener, IMediaController {

	/**
	 * Direction bits for slide animations; each is a single distinct bit, so they can also serve
	 * as display-option flags below.
	 */
	public static final int LEFT = 0x1;
	public static final int RIGHT = 0x1 << 1;
	public static final int UP = 0x1 << 2;
	public static final int DOWN = 0x1 << 3;
	public static final int CENTER = 0x1 << 4;

	/**
	 * Display options form a bit set held in displayOption; the first five reuse the direction
	 * bits 0x1 to 0x10, and the rest continue upward from 0x20 to 0x400.
	 */
	public static final int DISPLAY_LEFTSIDEPANEL_CONTROLLER = LEFT;
	public static final int DISPLAY_BITRATE_CONTROLLER = RIGHT;
	public static final int DISPLAY_PROMPT_FOOTER = UP;
	public static final int DISPLAY_PROMPT_BUFFER = DOWN;
	public static final int DISPLAY_PROMPT_EXIT_AD = CENTER;
	public static final int DISPLAY_PROMPT_PAUSE_AD = 0x20;
	public static final int DISPLAY_SEEKBAR_CONTROLLER = 0x40;
	public static final int DISPLAY_VOLUME_CONTROLLER = 0x80;
	public static final int DISPLAY_VOLUME_MUTE_CONTROLLER = 0x100;
	public static final int DISPLAY_CANT_OFF_SCREEN = 0x200;
	public static final int DISPLAY_QUIT_BY_DOUBLE_CLICK_RETURNBTN = 0x400;// 双击返回退出播放
	/**
	 * Passing this to the two-argument constructor keeps the default option set untouched.
	 */
	public static final int NONE_EXCLUDE_OPTION = -1;

	/**
	 * key bitrate share preference
	 */
	public static final String SHARED_PREFERENCES_NAME = "player";
	/**
	 * SharedPreferences entry that bitrateSwitchRunnable reads as the current play rate, inside
	 * the file named by SHARED_PREFERENCES_NAME.
	 */
	public static final String SHARED_PREFERENCES_KEY_CURRENT_RATE = "1";

	/**
	 * Shared across all instances; generateID pre-increments it, so the first id handed out is
	 * 500000001.
	 */
	private static int idCounter = 500000000;

	private PromptPauseAD pauseAdView;
	private PromptPauseADOffScreen pauseAdOffScreenView;
	private PromptExitAD exitAdView;
	private PromptHeader header;
	private PromptFooter footer;
	private SeekbarController seekbarController;
	private LeftSidePanelController leftSidePanel;
	private PromptBuffer bufferPrompt;
	private PromptPay payPrompt;

    private PromptImageAD imageAd;
    private PromptADCountdown adCountdown;

	/**
	 * Labels passed to WasuStatistics when the OK key is pressed during a pre-roll ad.
	 */
	private String statPageName = "广告页";
	private String statPreAdName = "前贴广告";
	private String statSkipEventName = "OK键跳广告1-1";

	/**
	 * Set by setReady; most key handlers and the pay prompt do nothing until it is true.
	 */
	private boolean ready;
	private boolean adPlaying;

	/**
	 * Must be set through setPlayer before any overlay is shown or hidden, because showView and
	 * hideView call addObserver and removeObserver on it without a null check.
	 */
	private IMediaControl player;
	private WasuPlayerView wasuPlayerView;
	public DemandProgram assetInfo;
	private String assetUrl;
	private int playType;
	private IAssetList assetList;
	private int playIndex;
	private String traceid;
	private PlayerParams playerParams;

	/**
	 * Every option except DISPLAY_QUIT_BY_DOUBLE_CLICK_RETURNBTN, which gives 0x3FF; for example,
	 * excluding DISPLAY_CANT_OFF_SCREEN leaves 0x1FF.
	 */
	public int displayOption = DISPLAY_LEFTSIDEPANEL_CONTROLLER | DISPLAY_BITRATE_CONTROLLER | DISPLAY_PROMPT_FOOTER
			| DISPLAY_PROMPT_BUFFER | DISPLAY_PROMPT_EXIT_AD | DISPLAY_PROMPT_PAUSE_AD | DISPLAY_SEEKBAR_CONTROLLER
			| DISPLAY_VOLUME_CONTROLLER | DISPLAY_VOLUME_MUTE_CONTROLLER | DISPLAY_CANT_OFF_SCREEN;

	/**
	 * Maps a view id to each overlay shown by a non-instant show. An empty map means the
	 * controller itself handles remote keys, and a non-empty one means keys go to the focused
	 * overlay.
	 */
	private HashMap<Integer, IMediaControllerChildView> currentViews;

	/**
	 * Shared by all instances: show animations decelerate into place and hide animations
	 * accelerate away.
	 */
	private static AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
	private static DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();

	/**
	 * Not synchronized; callers are expected to run on one thread, such as the UI thread.
	 */
	public static int generateID() {
		return ++idCounter;
	}

	public MediaController(Context context) {
		super(context);
		initViews(context);
	}

	/**
	 * The exclusion is applied before initViews because initViews reads DISPLAY_CANT_OFF_SCREEN
	 * and DISPLAY_PROMPT_EXIT_AD to choose which overlays to build.
	 */
	public MediaController(Context context, int excludeOption) {
		super(context);
		if (excludeOption != NONE_EXCLUDE_OPTION)
			setExcludeOption(excludeOption);
		initViews(context);
	}

	public MediaController(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public MediaController(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context);
	}

	/**
	 * Subscribed on the main thread through the EventBus registration made in initViews; each
	 * load-success event restarts the 5 second auto-hide countdown.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(MedLoadingSucceedEvent event) {
		removeCallbacks(hideViewsRunnable);
		postDelayed(hideViewsRunnable, 5000);
	}

	public void setDisplayOption(int displayOption) {
		this.displayOption = displayOption;
	}

	/**
	 * True only when every bit of option is set, so a combined mask such as LEFT | RIGHT needs
	 * both bits.
	 */
	public boolean hasOption(int option) {
		return (displayOption & option) == option;
	}

	/**
	 * Clears the given bits; for example, 0x3FF with option 0x200 becomes 0x1FF. Bits already
	 * clear stay clear.
	 */
	public void setExcludeOption(int option) {
		displayOption = displayOption & (~option);
	}

	public void addDisplayOption(int option) {
		displayOption = displayOption | option;
	}

	/**
	 * Also forwards the flag to the buffer prompt, which is skipped once destory has nulled it.
	 */
	public void setReady(boolean b) {
		ready = b;
		if (bufferPrompt != null)
			bufferPrompt.handleReady(b);
	}

	/**
	 * Flags the pay prompt so it can be told not to come back, then hides every tracked overlay.
	 */
	public void suspend() {
		payPrompt.setHideFlag(true);
		hideCurrentView();
	}

	public boolean isAdPlaying() {
		return adPlaying;
	}

	public void setAdPlaying(boolean b) {
		adPlaying = b;
	}

	public WasuPlayerView getWasuPlayer() {
		return wasuPlayerView;
	}

	@Override
	public IMediaControl getPlayer() {
		return player;
	}

	public void setPlayer(IMediaControl player) {
		this.player = player;
	}

	public void setPlayer(IMediaControl player, WasuPlayerView wasuPlayerView) {
		this.player = player;
		this.wasuPlayerView = wasuPlayerView;
	}

	public DemandProgram getAssetInfo() {
		return assetInfo;
	}

	public void setAssetInfo(DemandProgram assetInfo) {
		this.assetInfo = assetInfo;
		if (bufferPrompt != null)
			bufferPrompt.setAssetInfo(assetInfo);
	}

	public String getAssetUrl() {
		return assetUrl;
	}

	public void setAssetUrl(String assetUrl) {
		this.assetUrl = assetUrl;
	}

	public int getPlayType() {
		return playType;
	}

	public void setPlayType(int playType) {
		this.playType = playType;
	}

	public IAssetList getAssetList() {
		return assetList;
	}

	public void setAssetList(IAssetList assetList) {
		this.assetList = assetList;
	}

	public int getPlayIndex() {
		return playIndex;
	}

	public void setPlayIndex(int playIndex) {
		this.playIndex = playIndex;
	}

	public String getTraceid() {
		return traceid;
	}

	public void setTraceid(String traceid) {
		this.traceid = traceid;
	}

	public PlayerParams getPlayerParams() {
		return playerParams;
	}

	public void setPlayerParams(PlayerParams playerParams) {
		this.playerParams = playerParams;
	}

	/**
	 * Returns early while any tracked overlay is up, so the pay prompt never stacks on another
	 * overlay. Otherwise it is shown only when ready and either no player view is attached, or the
	 * view needs payment and is full screen. Even then it stays hidden when the asset's
	 * getOttEarly() equals "1".
	 */
	public void setPromptPay() {
		if(payPrompt == null || currentViews.size() > 0)
			return;

		if (!ready) {
			setVisibility(false, payPrompt.getId());
		} else if (wasuPlayerView == null || ( wasuPlayerView.mbNeedPay && wasuPlayerView.isFullScreen())) {
			if (wasuPlayerView != null
					&& wasuPlayerView.getAssetInfo() != null
					&& "1".equals(wasuPlayerView.getAssetInfo().getOttEarly())) {
				setVisibility(false, payPrompt.getId());
			} else {
				setVisibility(true, payPrompt.getId());
			}
		} else {
			setVisibility(false, payPrompt.getId());
		}
	}

	public int getCurrentViewListSize() {
		return currentViews != null ? currentViews.size() : 0;
	}

	/**
	 * Creates the child overlays, adds them hidden and prepares their animators. Children added
	 * later draw above earlier ones in this FrameLayout, so the buffer prompt is at the bottom and
	 * the left side panel is on top.
	 */
	@SuppressLint({ "UseSparseArrays", "RtlHardcoded" })
	private void initViews(Context context) {
		setFocusable(true);
		setFocusableInTouchMode(true);

		currentViews = new HashMap<Integer, IMediaControllerChildView>();

		// 注册 EventBus 事件处理
		EventBus.getDefault().register(this);

		// Centered overlays get the CENTER direction, which means a fade rather than a slide.
		bufferPrompt = new PromptBuffer(context);
		bufferPrompt.setVisibility(GONE);
		addViewWithAnimInfo(bufferPrompt, Gravity.CENTER | Gravity.CENTER_VERTICAL, CENTER);

		header = new PromptHeader(context);
		footer = new PromptFooter(context);

		seekbarController = new SeekbarController(context);
		leftSidePanel = new LeftSidePanelController(context);

        imageAd = new PromptImageAD(context);
        adCountdown = new PromptADCountdown(context);

		payPrompt = new PromptPay(context);
		
		// Exactly one of the two pause-ad variants is built, depending on DISPLAY_CANT_OFF_SCREEN;
		// the other field stays null and the methods that use it branch on the same option.
		if (hasOption(DISPLAY_CANT_OFF_SCREEN)) {
			pauseAdView = new PromptPauseAD(context);
			pauseAdView.setVisibility(GONE);
			addViewWithAnimInfo(pauseAdView, Gravity.CENTER | Gravity.CENTER_VERTICAL, CENTER);
		} else {
			pauseAdOffScreenView = new PromptPauseADOffScreen(context);
			pauseAdOffScreenView.setVisibility(GONE);
			addViewWithAnimInfo(pauseAdOffScreenView, Gravity.CENTER | Gravity.CENTER_VERTICAL, CENTER);
		}

		// exitAdView exists only when DISPLAY_PROMPT_EXIT_AD was set at construction;
		// handleKeyBack relies on the same option before using it.
		if (hasOption(DISPLAY_PROMPT_EXIT_AD)) {
			exitAdView = new PromptExitAD(context);
			exitAdView.setVisibility(GONE);
			addViewWithAnimInfo(exitAdView, Gravity.CENTER | Gravity.CENTER_VERTICAL, CENTER);
		}

		header.setVisibility(GONE);
		footer.setVisibility(GONE);
		seekbarController.setVisibility(GONE);
		leftSidePanel.setVisibility(GONE);

        imageAd.setVisibility(GONE);
        adCountdown.setVisibility(GONE);

		payPrompt.setVisibility(GONE);

		// Top-anchored views slide down into place and bottom-anchored views slide up; the side
		// panel is anchored left and slides right.
		addViewWithAnimInfo(payPrompt, Gravity.TOP, DOWN);
		addViewWithAnimInfo(header, Gravity.TOP, DOWN);
		addViewWithAnimInfo(footer, Gravity.BOTTOM, UP);
		addViewWithAnimInfo(seekbarController, Gravity.BOTTOM, UP);
		addViewWithAnimInfo(leftSidePanel, Gravity.LEFT, RIGHT);
	}

	/**
	 * Cancels both pending runnables so no auto-hide or bitrate switch fires after a reset, then
	 * clears each child. Unlike destory, it keeps the EventBus registration and the buffer prompt.
	 */
	@Override
	public void clear() {
		removeCallbacks(hideViewsRunnable);
		removeCallbacks(bitrateSwitchRunnable);

		if (header != null)
			header.clear();
		if (footer != null)
			footer.clear();
		if (seekbarController != null)
			seekbarController.clear();
		if (leftSidePanel != null)
			leftSidePanel.clear();
		if (bufferPrompt != null)
			bufferPrompt.clear();
        if (imageAd!= null)
        	imageAd.clear();
        if (adCountdown != null)
        	adCountdown.clear();

		if (pauseAdView != null)
			pauseAdView.clear();
		
		if (pauseAdOffScreenView != null)
			pauseAdOffScreenView.clear();
		
		if (exitAdView != null)
			exitAdView.clear();

		if (payPrompt != null)
			payPrompt.clear();

		adPlaying = false;
	}

	/**
	 * Must be the last call on this controller: it unregisters from EventBus and drops the buffer
	 * prompt and the player view.
	 */
	public void destory() {
		clear();

		// 解除 EventBus 事件处理
		EventBus.getDefault().unregister(this);

		// Nulling bufferPrompt makes the later null checks in setReady, setAssetInfo and the
		// buffer show and hide methods skip it.
		if (bufferPrompt != null) {
			bufferPrompt.destory();
			bufferPrompt = null;
		}

		wasuPlayerView = null;
	}

	/**
	 * Hides every tracked overlay that allows auto-hide.
	 */
	@Override
	public void hideCurrentView() {
		// Iterates over a clone because hideCurrentView(id) ends in hideView, which removes
		// entries from currentViews and would break iteration over the live key set.
		HashMap<Integer, IMediaControllerChildView> copy = (HashMap<Integer, IMediaControllerChildView>) currentViews.clone();
		if (copy != null && copy.size() > 0) {
			for (int id : copy.keySet()) {
				hideCurrentView(id);
			}
		}

	}

	/**
	 * Only tracked views whose isAutoHide is true are hidden. Ids that are not tracked, or views
	 * that refuse auto-hide, are left alone.
	 */
	public void hideCurrentView(int id) {
		IMediaControllerChildView hiddenView = currentViews != null ? (currentViews.get(id) != null ? currentViews.get(id) : null) : null;
		if (hiddenView != null && hiddenView.isAutoHide()) {
			AnimInfo animInfo = (AnimInfo) ((View) hiddenView).getTag();
			// Leaves a view that is still sliding in untouched; the next timer or key event tries
			// again.
			if (animInfo != null && animInfo.showAnimator != null && animInfo.showAnimator.isRunning())
				return;

			// If any companion view is still animating in, the whole group is left alone so the
			// group never half-hides.
			List<IMediaControllerChildView> subViews = hiddenView.getRelativeViews();
			if (subViews != null) {
				for (IMediaControllerChildView subView : subViews) {
					animInfo = (AnimInfo) ((View) subView).getTag();
					if (animInfo != null && animInfo.showAnimator != null && animInfo.showAnimator.isRunning())
						return;
				}
			}

			// opacity hide
			if (subViews != null) {
				// Companion views were shown instantly and never tracked, so they are hidden with
				// the instant flag as well; this keeps currentViews and focus unchanged.
				for (IMediaControllerChildView subView : subViews) {
					setVisibility(false, true, subView.getId());
				}
				// Clears the relation list so the same companions are not hidden again by a later
				// call.
				hiddenView.getRelativeViews().clear();
			}

			// hide default
			setVisibility(false, hiddenView.getId());
		}
	}

	/**
	 * 位置,方向
	 */
	public void addViewWithAnimInfo(View view, int gravity, int direction) {
		// An index of -1 appends the view, placing it above every child added before it.
		addViewWithAnimInfo(view, gravity, direction, -1);
	}

	/**
	 * 位置,方向,索引
	 */
	@SuppressLint("RtlHardcoded")
	public void addViewWithAnimInfo(View view, int gravity, int direction, int index) {
		if (NO_ID == view.getId())
			return;
		View existView = findViewById(view.getId());
		if (existView != null)
			return;

		// The AnimInfo tag is the link between a view and its animators; showView, hideView and
		// every setup method read it back from the tag.
		AnimInfo animInfo = new AnimInfo();
		animInfo.direction = direction;
		animInfo.gravity = gravity;
		view.setTag(animInfo);

		if ((gravity & Gravity.TOP) == Gravity.TOP || (gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
			addView(view, index, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, gravity));

		} else if ((gravity & Gravity.LEFT) == Gravity.LEFT || (gravity & Gravity.RIGHT) == Gravity.RIGHT) {
			addView(view, index, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity));
		} else if ((gravity & Gravity.CENTER) == Gravity.CENTER) {
			addView(view, index, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, gravity));
		} else {
			addView(view, index, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, gravity));
		}
		prepareViewAnimation(view);
	}

	/**
	 * Builds the animators at most once; a view that already has both keeps them. The direction in
	 * the tag selects the setup method, and an unknown direction leaves the view without
	 * animators.
	 */
	public void prepareViewAnimation(View view) {
		AnimInfo animInfo = (AnimInfo) view.getTag();
		if (animInfo == null)
			return;

		if (animInfo.showAnimator != null && animInfo.hideAnimator != null)
			return;

		switch (animInfo.direction) {
		case LEFT:
			setupViewAnimationLeft(view);
			break;
		case RIGHT:
			setupViewAnimationRight(view);
			break;
		case UP:
			setupViewAnimationUp(view);
			break;
		case DOWN:
			setupViewAnimationDown(view);
			break;
		case CENTER:
			setupViewAnimationCenter(view);
            break;
		default:
			break;
		}
	}

	/**
	 * Fades the view: its alpha starts at 0, the show animator jumps to alpha 1 with a 0 ms
	 * duration, and the hide animator fades to 0 over 500 ms.
	 */
	@SuppressLint("NewApi")
	private void setupViewAnimationCenter(final View view) {
		AnimInfo animInfo = (AnimInfo) view.getTag();
		if (null == animInfo)
			return;

		view.setAlpha(0);

		createShowAnimationWithDuration(view, View.ALPHA, 1, 0);

		createHideAnimation(view, View.ALPHA, 0);
	}

	/**
	 * The offsets come from the widths measured at the moment of the call. A right-anchored view
	 * is pushed out by its own width, and showing it translates it by that same negative width.
	 */
	@SuppressLint({ "NewApi", "RtlHardcoded" })
	private void setupViewAnimationLeft(final View view) {
		AnimInfo animInfo = (AnimInfo) view.getTag();
		if (null == animInfo)
			return;

		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
		if ((animInfo.gravity & Gravity.LEFT) == Gravity.LEFT) {
			layoutParams.leftMargin = getMeasuredWidth();
			updateViewLayout(view, layoutParams);
			createShowAnimation(view, View.TRANSLATION_X, -getMeasuredWidth());
			createHideAnimationToZero(view, View.TRANSLATION_X);
		} else if ((animInfo.gravity & Gravity.RIGHT) == Gravity.RIGHT) {
			layoutParams.rightMargin = -view.getMeasuredWidth();
			updateViewLayout(view, layoutParams);
			createShowAnimation(view, View.TRANSLATION_X, -view.getMeasuredWidth());
			createHideAnimationToZero(view, View.TRANSLATION_X);
		}
	}

	/**
	 * For a left-anchored view such as the side panel, leftMargin becomes minus its width, so it
	 * starts off-screen. Showing it translates X by plus that width, back to the edge, and hiding
	 * it returns the translation to 0.
	 */
	@SuppressLint({ "NewApi", "RtlHardcoded" })
	private void setupViewAnimationRight(final View view) {
		AnimInfo animInfo = (AnimInfo) view.getTag();
		if (null == animInfo)
			return;

		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
		if ((animInfo.gravity & Gravity.LEFT) == Gravity.LEFT) {
			layoutParams.leftMargin = -view.getMeasuredWidth();
			updateViewLayout(view, layoutParams);
			createShowAnimation(view, View.TRANSLATION_X, view.getMeasuredWidth());
			createHideAnimationToZero(view, View.TRANSLATION_X);
		} else if ((animInfo.gravity & Gravity.RIGHT) == Gravity.RIGHT) {
			layoutParams.rightMargin = getMeasuredWidth();
			updateViewLayout(view, layoutParams);
			createShowAnimation(view, View.TRANSLATION_X, getMeasuredWidth());
			createHideAnimationToZero(view, View.TRANSLATION_X);
		}
	}

	/**
	 * For a bottom-anchored view such as the footer or seekbar, bottomMargin becomes minus its
	 * height. Showing it translates Y by minus that height, sliding it up into view, and hiding it
	 * returns to 0, off the bottom edge.
	 */
	@SuppressLint("NewApi")
	private void setupViewAnimationUp(final View view) {
		AnimInfo animInfo = (AnimInfo) view.getTag();
		if (null == animInfo)
			return;
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();

		if ((animInfo.gravity & Gravity.TOP) == Gravity.TOP) {
			layoutParams.topMargin = getMeasuredHeight();
			updateViewLayout(view, layoutParams);
			createShowAnimation(view, View.TRANSLATION_Y, -getMeasuredHeight());
			createHideAnimationToZero(view, View.TRANSLATION_Y);
		} else if ((animInfo.gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
			layoutParams.bottomMargin = -view.getMeasuredHeight();
			updateViewLayout(view, layoutParams);
			createShowAnimation(view, View.TRANSLATION_Y, -view.getMeasuredHeight());
			createHideAnimationToZero(view, View.TRANSLATION_Y);
		}
	}

	/**
	 * For a top-anchored view such as the header or pay prompt with a height of 80, topMargin
	 * becomes -80. Showing it translates Y to +80, so it slides down into place, and hiding it
	 * returns the translation to 0, above the top.
	 */
	@SuppressLint("NewApi")
	private void setupViewAnimationDown(final View view) {
		AnimInfo animInfo = (AnimInfo) view.getTag();
		if (null == animInfo)
			return;
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();

		if ((animInfo.gravity & Gravity.TOP) == Gravity.TOP) {
			layoutParams.topMargin = -view.getMeasuredHeight();
			updateViewLayout(view, layoutParams);
			createShowAnimation(view, View.TRANSLATION_Y, view.getMeasuredHeight());
			createHideAnimationToZero(view, View.TRANSLATION_Y);
		} else if ((animInfo.gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
			layoutParams.bottomMargin = getMeasuredHeight();
			updateViewLayout(view, layoutParams);
			createShowAnimation(view, View.TRANSLATION_Y, getMeasuredHeight());
			createHideAnimationToZero(view, View.TRANSLATION_Y);
		}
	}

	/**
	 * Slide-ins use the default 500 ms duration.
	 */
	@SuppressLint("NewApi")
	private void createShowAnimation(final View view, Property<?, Float> property, float value) {
		createShowAnimationWithDuration(view, property, value, 500);
	}

	/**
	 * The view becomes VISIBLE when the animator starts rather than when it ends, so a view hidden
	 * with GONE appears at the start of its slide. Child views also get onShow with this
	 * controller.
	 */
	@SuppressLint("NewApi")
	private void createShowAnimationWithDuration(final View view, Property<?, Float> property, float value, long duration) {
		AnimInfo animInfo = (AnimInfo) view.getTag();
		if (null == animInfo)
			return;
		animInfo.showAnimator = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat(property, value));
		animInfo.showAnimator.setDuration(duration);
		animInfo.showAnimator.setInterpolator(decelerateInterpolator);
		animInfo.showAnimator.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationStart(Animator animation) {
				view.setVisibility(VISIBLE);
				if (view instanceof IMediaControllerChildView) {
					((IMediaControllerChildView) view).onShow(MediaController.this);
				}
			}
		});
	}

	@SuppressLint("NewApi")
	private void createHideAnimationToZero(final View view, Property<?, Float> property) {
		createHideAnimation(view, property, 0);
	}

	/**
	 * Hide animators last 500 ms. The child hears onHide when the animation starts and is set to
	 * GONE only when it ends, so it stays drawn while it slides out.
	 */
	@SuppressLint("NewApi")
	private void createHideAnimation(final View view, Property<?, Float> property, float value) {
		AnimInfo animInfo = (AnimInfo) view.getTag();
		if (null == animInfo)
			return;
		animInfo.hideAnimator = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat(property, value));
		animInfo.hideAnimator.setDuration(500);
		animInfo.hideAnimator.setInterpolator(accelerateInterpolator);
		animInfo.hideAnimator.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationStart(Animator animation) {
				if (view instanceof IMediaControllerChildView)
					((IMediaControllerChildView) view).onHide(MediaController.this);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				view.setVisibility(GONE);
			}
		});
	}

	/**
	 * The interface form always animates and tracks the view, so it counts as a non-instant
	 * change.
	 */
	@Override
	public void setVisibility(boolean flag, int id) {
		setVisibility(flag, false, id);
	}

	/**
	 * showInstantly serves two purposes: it allows the call to cut short an opposite animation
	 * already running, and it skips currentViews bookkeeping and the auto-hide timer.
	 */
	public void setVisibility(boolean flag, boolean showInstantly, int id) {
		if (flag)
			showView(id, showInstantly);
		else
			hideView(id, showInstantly);
	}

	/**
	 * The view must implement IMediaControllerChildView, because it is cast to that type for the
	 * player observer list.
	 */
	private void showView(int id, boolean showInstantly) {
		View shownView = findViewById(id);
		if (shownView != null) {
			AnimInfo animInfo = (AnimInfo) shownView.getTag();
			if (animInfo != null) {
				// A show already running makes the call a no-op, and the view is not registered
				// with the player a second time.
				if (animInfo.showAnimator.isRunning())
					return;
				// A normal show waits for a running hide; an instant show ends the hide at once.
				// That fires onAnimationEnd, sets the view to GONE, and lets the show's start set
				// it back to VISIBLE.
				if (animInfo.hideAnimator.isRunning()) {
					if (!showInstantly) {
						return;
					} else {
						animInfo.hideAnimator.end();
					}
				}

				animInfo.showAnimator.start();
			}

			// Every shown view, tracked or not, observes the player so it can react to playback
			// callbacks.
			player.addObserver((IMediaControllerChildView) shownView);

			// Only non-instant shows are tracked and restart the 5 second auto-hide. Companion
			// views and the buffer prompt use instant shows, so they neither block key handling
			// nor expire on their own.
			if (!showInstantly) {
				currentViews.put(id, (IMediaControllerChildView) shownView);
				removeCallbacks(hideViewsRunnable);
				postDelayed(hideViewsRunnable, 5000);
			}
		} else {
			WLog.e("AdPlayerView", "showView null");
		}
	}

	/**
	 * Mirrors showView. A running hide makes the call a no-op, a running show blocks a normal
	 * hide, and an instant hide ends the show first. The view must implement
	 * IMediaControllerChildView.
	 */
	private void hideView(int id, boolean hideInstantly) {
		View hiddenView = findViewById(id);
		if (hiddenView != null) {
			AnimInfo animInfo = (AnimInfo) hiddenView.getTag();
			if (animInfo != null) {
				if (animInfo.hideAnimator.isRunning()) {
					WLog.e("AdPlayerView", "hideView anim out running");
					return;
				}
				if (animInfo.showAnimator.isRunning()) {
					if (!hideInstantly) {
						WLog.e("AdPlayerView", "hideView anim in running");
						return;
					} else {
						animInfo.showAnimator.end();
					}
				}

				animInfo.hideAnimator.start();
			}

			// Stops the view from getting player callbacks once it starts hiding.
			player.removeObserver((IMediaControllerChildView) hiddenView);

			// Only normal hides update the tracking map. The PromptExitAsset check reads the entry
			// before it is removed. setPromptPay then runs with that overlay already gone from the
			// map, so the pay prompt can come back once nothing else is tracked.
			if (!hideInstantly) {
				if((currentViews.get(id) instanceof PromptExitAsset)){
					currentViews.remove(id);
					setPromptPay();
				}else{
					currentViews.remove(id);
				}
					

				// Hands focus to the first remaining tracked overlay that accepts it. HashMap
				// order is unspecified, so with several overlays up, which one wins is not fixed.
				if (currentViews != null && currentViews.size() > 0) {
					for (int viewId : currentViews.keySet()) {
						if (currentViews.get(viewId).requestFocus()) {
							break;
						}
					}
				}
			}
		} else {
			WLog.e("AdPlayerView", "hideView null");
		}
	}

	/**
	 * With no tracked overlay and a key-down event, keys become controller actions and are
	 * consumed; Back is the exception when handleKeyBack declines it. Any other event, including
	 * key-up, goes to the focused child and restarts the 5 second auto-hide.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (currentViews != null && currentViews.size() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				// A false result means the back press should leave playback, so the event
				// continues to the parent, such as the hosting activity.
				if (handleKeyBack()) {
					return true;
				}
				return super.dispatchKeyEvent(event);
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_DPAD_CENTER:
				handleKeyEnter();
				return true;
			case KeyEvent.KEYCODE_DPAD_UP:
				handleKeyUp();
				return true;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				handleKeyDown(false);
				return true;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				handleKeyLeft(false);
				return true;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				handleKeyRight(false);
				return true;
			case KeyEvent.KEYCODE_MENU:
				handleKeyMenu(false);
				return true;
			default:
				return super.dispatchKeyEvent(event);
			}
		}

		// Any key activity while an overlay is open keeps it on screen another 5 seconds.
		removeCallbacks(hideViewsRunnable);
		postDelayed(hideViewsRunnable, 5000);
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Fires 5 seconds after the last show, key or load event. In full screen, once every overlay
	 * is gone, it reclaims focus so the next remote key reaches dispatchKeyEvent.
	 */
	private Runnable hideViewsRunnable = new Runnable() {

		@Override
		public void run() {
			hideCurrentView();

			if (wasuPlayerView != null && wasuPlayerView.isFullScreen() && currentViews != null && currentViews.size() == 0)
				requestFocus();
		}
	};

	/**
	 * Lets a child close itself. Focus goes back to the controller when nothing else is tracked,
	 * and otherwise to the first tracked overlay that accepts it.
	 */
	public void currentViewBack(int id) {
		hideCurrentView(id);

		if (currentViews == null || currentViews.size() <= 0) {
			requestFocus();
		} else {
			for (int viewId : currentViews.keySet()) {
				if (currentViews.get(viewId).requestFocus())
					break;
			}
		}
	}

	/**
	 * Returns true to consume the press and false to let the parent handle it. With
	 * DISPLAY_PROMPT_EXIT_AD and ready, it shows the exit ad; before ready it needs a double
	 * press. Without that option, DISPLAY_QUIT_BY_DOUBLE_CLICK_RETURNBTN uses the same double
	 * press, and otherwise the press toggles full screen, which needs wasuPlayerView.
	 */
	public boolean handleKeyBack() {
			if (hasOption(DISPLAY_PROMPT_EXIT_AD)) {
				if (ready) {
					setVisibility(true, exitAdView.getId());
					return true;
				} else {
					// Double press: the first press sets the count to 1, schedules a reset in 1500
					// ms and shows a toast. A second press within that time cancels the reset,
					// sees a count of 2, resets it and returns false so playback can close. After
					// 1500 ms the count is back to 0.
					handler.removeMessages(0);
					backPressCount++;
					if (backPressCount==2) {
						backPressCount = 0;
						return false;
					}else{
						handler.sendEmptyMessageDelayed(0,1500);
						Toast.makeText(getContext(), "再按一次退出播放", Toast.LENGTH_SHORT).show();
						return true;
					}
				}
			} else if(hasOption(DISPLAY_QUIT_BY_DOUBLE_CLICK_RETURNBTN)){
				handler.removeMessages(0);
				backPressCount++;
				if (backPressCount==2) {
					backPressCount = 0;
					return false;
				}
				handler.sendEmptyMessageDelayed(0,1500);
				Toast.makeText(getContext(), "再按一次退出播放", Toast.LENGTH_SHORT).show();
				return true;
			}else {
				// wasuPlayerView must be attached here; it is dereferenced without a check.
				wasuPlayerView.toggleFullScreen();
				return true;
			}
	}
	/**
	 * Number of back presses in the current 1500 ms window; reset by the handler message or by
	 * reaching 2.
	 */
	int backPressCount = 0;
	/**
	 * Uses the looper of the thread that constructed this view; message 0 ends the double-press
	 * window.
	 */
	@SuppressLint("HandlerLeak") private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0){
				backPressCount = 0;
			}
		};
	};

	/**
	 * During a pre-roll ad, OK records a statistics click and starts the login and purchase flow.
	 * Otherwise, with no overlay open, it shows the pause ad.
	 */
	public void handleKeyEnter() {
		if (!isAdPlaying()) {
			if (currentViews != null && currentViews.size() == 0) {
				// Seekbar and header are shown instantly and attached as relative views of the
				// pause ad, which is the only tracked overlay. Hiding the pause ad through
				// hideCurrentView therefore takes both companions down with it.
				if (ready && hasOption(DISPLAY_PROMPT_PAUSE_AD)) {
					setVisibility(true, true, seekbarController.getId());
					setVisibility(true, true, header.getId());

					if (hasOption(DISPLAY_CANT_OFF_SCREEN)) {
						seekbarController.resetSeekIndicatorToPause();
						pauseAdView.setRelativeViews(seekbarController, header);
						setVisibility(true, pauseAdView.getId());
						pauseAdView.setHideFlag(false);
					} else {
						seekbarController.resetSeekIndicatorToPause();
						pauseAdOffScreenView.setRelativeViews(seekbarController, header);
						setVisibility(true, pauseAdOffScreenView.getId());
					}

					header.assetName.setSelected(true);
				}
			}
		} else {
			// The last argument is passed as null; the labels are the fixed fields declared above.
			WasuStatistics.getInstance().spec_Click(statPageName, statPreAdName, statSkipEventName, null);

			handleLoginThenBuy();
		}
	}

	/**
	 * Same display as the OK-key path, but it needs neither an empty overlay map nor the absence
	 * of an ad, and it hides the pay prompt first.
	 */
	public void showPauseAD() {
		if (ready && hasOption(DISPLAY_PROMPT_PAUSE_AD)) {
			setVisibility(false, payPrompt.getId());

			setVisibility(true, true, seekbarController.getId());
			setVisibility(true, true, header.getId());

			if (hasOption(DISPLAY_CANT_OFF_SCREEN)) {
				seekbarController.resetSeekIndicatorToPause();
				pauseAdView.setRelativeViews(seekbarController, header);
				setVisibility(true, pauseAdView.getId());
				pauseAdView.setHideFlag(false);
			} else {
				seekbarController.resetSeekIndicatorToPause();
				pauseAdOffScreenView.setRelativeViews(seekbarController, header);
				setVisibility(true, pauseAdOffScreenView.getId());
			}

			header.assetName.setSelected(true);
		}
	}

	/**
	 * Sets each view's hide flag before the hide request. Only pauseAdView is handled here;
	 * pauseAdOffScreenView, used when DISPLAY_CANT_OFF_SCREEN is excluded, is not touched.
	 */
	public void hidePauseAD() {
		if (hasOption(DISPLAY_CANT_OFF_SCREEN)) {
			if (null != pauseAdView) {
				pauseAdView.setHideFlag(true);
				hideCurrentView(pauseAdView.getId());
			}
		}
		
		if(hasOption(DISPLAY_PROMPT_EXIT_AD)){
			if(null != exitAdView){
				exitAdView.setHideFlag(true);
				hideCurrentView(exitAdView.getId());
			}
		}
	}

	/**
	 * Opens the footer in bitrate mode, gated by DISPLAY_BITRATE_CONTROLLER. With
	 * fastDisppearEffect true, the footer opens alone without the header as a companion.
	 */
	public void handleKeyMenu(boolean fastDisppearEffect) {
		if (ready && hasOption(DISPLAY_BITRATE_CONTROLLER)) {
			footer.setBitrate(true);
			setVisibility(true, footer.getId());

			if (!fastDisppearEffect) {
				setVisibility(true, true, header.getId());
				footer.setRelativeViews(header);
			}
		}
	}

	public void handleKeyUp() {

	}

	/**
	 * Opens the same footer with bitrate mode off, gated by DISPLAY_PROMPT_FOOTER instead;
	 * otherwise it behaves like handleKeyMenu.
	 */
	public void handleKeyDown(boolean fastDisppearEffect) {
		if (ready && hasOption(DISPLAY_PROMPT_FOOTER)) {
			footer.setBitrate(false);
			setVisibility(true, footer.getId());

			if (!fastDisppearEffect) {
				setVisibility(true, true, header.getId());
				footer.setRelativeViews(header);
			}
		}
	}

	/**
	 * Opens the seekbar, with the header as an instant companion unless fastDisppearEffect is set;
	 * the right key does the same.
	 */
	public void handleKeyLeft(boolean fastDisppearEffect) {
		if (ready && hasOption(DISPLAY_SEEKBAR_CONTROLLER)) {
			setVisibility(true, seekbarController.getId());

			if (!fastDisppearEffect) {
				setVisibility(true, true, header.getId());
				seekbarController.setRelativeViews(header);
			}
		}
	}

	public void handleKeyRight(boolean fastDisppearEffect) {
		if (ready && hasOption(DISPLAY_SEEKBAR_CONTROLLER)) {
			setVisibility(true, seekbarController.getId());

			if (!fastDisppearEffect) {
				setVisibility(true, true, header.getId());
				seekbarController.setRelativeViews(header);
			}
		}
	}

	@Override
	public void notifyVolumeChanged(int volumePercentage) {

	}

	/**
	 * The buffer prompt is always shown and hidden instantly, so it is never tracked, never
	 * auto-hidden and never blocks remote keys.
	 */
	public void showBufferView() {
		if (hasOption(DISPLAY_PROMPT_BUFFER) && bufferPrompt != null)
			setVisibility(true, true, bufferPrompt.getId());
	}

	public void hideBufferView() {
		if (hasOption(DISPLAY_PROMPT_BUFFER) && bufferPrompt != null)
			setVisibility(false, true, bufferPrompt.getId());
	}

	/**
	 * Forwards the mode to three children, then re-evaluates the pay prompt, since setPromptPay
	 * depends on isFullScreen.
	 */
	@Override
	public void handleFullScreen(boolean isFullScreen) {
		bufferPrompt.handleFullScreen(isFullScreen);
		footer.handleFullScreen(isFullScreen);
		payPrompt.handleFullScreen(isFullScreen);
		setPromptPay();
	}

	/**
	 * Status 1 marks an ad as playing and clears all tracked overlays. Status 2 ends the ad state
	 * and shows the buffer prompt until playback callbacks hide it. Status 5 hides the buffer
	 * prompt, and other codes are ignored.
	 */
	@Override
	public void onAdStatusChanged(int status, int code) {
		switch (status) {
		case 1:
			adPlaying = true;
			hideCurrentView();
			break;
		case 2:
			adPlaying = false;
			showBufferView();
			break;
		case 5:
			hideBufferView();
			break;
		}
	}

	/**
	 * For type 1, param is a whole number of minutes turned into milliseconds; for example, "5"
	 * becomes 300000. Text that is not a number throws NumberFormatException. Type 2 lifts the
	 * limit with Integer.MAX_VALUE, and other types change nothing.
	 */
	@Override
	public void onWasuPlayLimit(int type, String param) {
		if (type == 1) // 试看时间
			seekbarController.setLimitTime(Integer.parseInt(param) * 60 * 1000);
		else if (type == 2) // 完整播放时间
			seekbarController.setLimitTime(Integer.MAX_VALUE);
	}

    /**
     * A logged-in user goes straight to the VIP check. Otherwise the login UI opens and its
     * boolean result arrives in onLoginResult.
     */
    private void handleLoginThenBuy() {

		if(WasuPlayerViewPayUtil.getInstance().checkLogin()) {
            checkVipAndBuy();
		} else {// 未登录
			WasuPlayerViewPayUtil.getInstance().ShowLoginUI(getContext(), BuilderTypeManager.getInstance()
                    .getLoginUrl(), (code)-> onLoginResult(code));
		}

    }

	/**
	 * After a successful login it reports the LOGON behaviour, then refreshes VIP state. A non-VIP
	 * user is sent to the user center with the sport package URL. A VIP gets a price re-query, the
	 * current ad skipped, ads ignored and playback restarted with playerParams.
	 */
	private void onLoginResult(boolean code) {
		if (code) {
			UGSSingleton.getInstance().ugsRequest(UGSSingleton.BehaviourEnum.LOGON);
			// 登录成功,查询是否是vip,如果非vip,则展示包月订购
			UserUtils.updateWasuVip(new UserUtils.OnRquestListener() {
				@Override
				public void onSuccess(int code, String msg) {
					if (!UserUtils.isVip()) {
						IntentMap.startIntent(getContext(), null, "Wasu_UserCenter", BuilderTypeManager.getInstance().geteSportPackageUrl(), null);
					} else {

						if(wasuPlayerView != null && wasuPlayerView.mDetailLogic != null)
							wasuPlayerView.mDetailLogic.queryPrice(false);

						//调用片头广告接口，跳转广告
						if (wasuPlayerView != null && wasuPlayerView.getVideoView()!=null && isAdPlaying()) {
							wasuPlayerView.getVideoView().skipCurrentAd();
						}

						// Ads are suppressed both for the rest of the play life and for the
						// current play before play restarts with the stored params.
						if(wasuPlayerView != null){
							wasuPlayerView.ignoreAllAdWithAllPlayLife();
						}

						if (wasuPlayerView != null) {
							wasuPlayerView.ignoreAllAd();
							wasuPlayerView.play(playerParams);
						}
					}
				}

				@Override
				public void onFailed(int errorCode) {
					WLog.e("danxx", "getUserVipState return String--->null");
				}
			});

		} else {
			Toast.makeText(getContext(), "用户登录失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Refreshes VIP state first. A non-VIP user opens the user center. A VIP triggers an
	 * order-plan query for a fixed category id, and the chosen plan is offered in a purchase
	 * dialog.
	 */
	private void checkVipAndBuy() {
		UserUtils.updateWasuVip(new UserUtils.OnRquestListener() {
			@Override
			public void onSuccess(int code, String msg) {
				if (!UserUtils.isVip()) {
					//如果非VIP，则跳转到订购页面
					IntentMap.startIntent(getContext(), null, "Wasu_UserCenter", BuilderTypeManager.getInstance().geteSportPackageUrl(), null);
				} else {
					//如果是VIP，则弹出实例化按次购买界面
					//获得当前vip的订购包planBizId
					Map<String, Object> params = new HashMap<String, Object>();
					// The category id is a fixed literal; the query result is handled
					// asynchronously in onOrderPlansFetched.
					params.put("categoryBizId", "40815337066670000001969");
					AuthSDK.getInstance().queryOrderPlanByCategoryBizId(params, (state1, msg1, obj1)-> onOrderPlansFetched(state1, msg1, obj1) );

				}

			}

			// State 0 means success; any other state, an empty list or a missing plan ends the
			// flow silently.
			private void onOrderPlansFetched(int state1, String msg1, Object obj1) {
				if (state1 == 0) {
					List<OrderPlanList.OrderPlan> list = ((OrderPlanList) obj1).getList();
					if (list != null && list.size() > 0) {
						//根据包月订购包planBizId-->查询价格
						double price = 0;
						String resourceName = "";
						for (int i = 0; i < list.size(); i++) {
							// Takes the first plan whose planBizId matches the fixed id. A price
							// of 0 afterwards means no plan matched, or the match had price 0, and
							// no dialog is shown.
							if (list.get(i).planBizId.equals("40414189714680000002551")) {
								price = list.get(i).price;
								resourceName = list.get(i).name;
								break;
							}
						}
						if (price != 0) {
							Map<String, Object> params2 = new HashMap<String, Object>();
							params2.put("planBizId", "40414189714680000002551");
							params2.put("resourceName", resourceName);
							params2.put("price", price);
							// The dialog gets the pay-type URL and the plan id, name and price;
							// its result arrives in onPurchaseResult.
							final DialogCommonPlanBuy dialog = new DialogCommonPlanBuy(getContext(), BuilderTypeManager.getInstance().getPayTypeUrl(), params2, (code2, msg2)-> onPurchaseResult(code2, msg2) );
							if (!dialog.isShowing()) {
								dialog.show();
							}

						} else {
							return;
						}
					} else {
						return;
					}
				} else {
					return;
				}
			}

			// Code 0 is success: it re-queries the price, skips a running ad and shows a toast.
			// Any other code is a failure, and msg2 equal to 12 gets a message asking the user to
			// log in again.
			private void onPurchaseResult(int code2, int msg2) {
				if (code2 == 0) {
					if (wasuPlayerView.mDetailLogic != null) {
						wasuPlayerView.mDetailLogic.queryPrice(false);
					}
					//调用片头广告接口，跳转广告
					if (wasuPlayerView != null && wasuPlayerView.getVideoView()!=null && isAdPlaying()) {
						wasuPlayerView.getVideoView().skipCurrentAd();
					}
					PrintUtil.toastLong("订购成功!");
				} else {
					if (msg2 == 12) {
						PrintUtil.toastLong("支付失败，请重新登录后再支付！");
					} else {
						PrintUtil.toastLong("支付失败");
					}
				}
			}

			@Override
			public void onFailed(int errorCode) {
				WLog.e("danxx", "getUserVipState return String--->null");
			}
		});
	}

	/**
	 * -1 until the host calls onResume, which sets 0, or onPause, which sets 1.
	 */
	private int curState = -1;

    public int getCurState() {
        return curState;
    }

    public void onResume() {
        curState = 0;
    }

    public void onPause() {
        curState = 1;
    }

    /**
     * The buffer prompt is hidden once the media is prepared, a seek completes or an error occurs,
     * and shown again while seeking.
     */
    @Override
    public void onPrepareComplete(MediaPlayer player) {
        hideBufferView();
    }

	@Override
	public void onSeekComplete(MediaPlayer player) {
		hideBufferView();
	}

	@Override
	public void onSeeking(MediaPlayer player) {
		showBufferView();
	}

	@Override
	public void onStart(MediaPlayer player) {

	}

	@Override
	public void onPause(MediaPlayer player) {

	}

	@Override
	public void onResume(MediaPlayer player) {

	}

	@Override
	public void onStop(MediaPlayer player) {

	}

	/**
	 * Each status change cancels the pending bitrate check. Status 1 or 3 shows the buffer prompt
	 * and arms the check for 8 seconds later, so it runs only if no other status arrives first.
	 * Otherwise the prompt is hidden, but only once the player reports a playback state.
	 */
	@Override
	public void onStatusChanged(MediaPlayer player, int status) {
		removeCallbacks(bitrateSwitchRunnable);
		if (status == 1 || status == 3) {
			showBufferView();

			postDelayed(bitrateSwitchRunnable, 8000);
		} else if (this.player != null && this.player.isInPlaybackState()) {
			hideBufferView();
		}
	}

	@Override
	public void onWasuError(int code, String msg) {

	}

	@Override
	public void onError(MediaPlayer player, int what, int extra) {
		hideBufferView();
	}

	@Override
	public void onPreparing(MediaPlayer player) {

	}

	/**
	 * Maps the framework's buffering start and end info codes onto the buffer prompt; other info
	 * codes are ignored.
	 */
	@Override
	public void onInfo(MediaPlayer player, int what, int extra) {
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			showBufferView();
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			hideBufferView();
			break;
		}
	}

	/**
	 * At completion every tracked overlay and the buffer prompt are removed.
	 */
	@Override
	public void onCompletion(MediaPlayer player) {
		hideCurrentView();
		hideBufferView();
	}

	@Override
	public void onProgress(int position, int duration, int bufferPercentage) {

	}

	// 播放卡顿时切换到较低码率
	private Runnable bitrateSwitchRunnable = new Runnable() {
		
		// Runs after 8 seconds of continued buffering. It does nothing when offline, when bitrate
		// control is off or when no asset is set.
		@Override
		public void run() {
			if(!NetUtils.isNetConnected(getContext())){
				return;
			}
			if (!hasOption(DISPLAY_BITRATE_CONTROLLER) || assetInfo == null) {
				return;
			}

			// The current rate comes from the player preferences, or
			// WasuPlayerView.DEFAULT_PLAY_RATE if none is stored.
			long currentPlayRate = getContext()
					.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)
					.getLong(SHARED_PREFERENCES_KEY_CURRENT_RATE, WasuPlayerView.DEFAULT_PLAY_RATE);
			long switchedRate = currentPlayRate;

			// Picks the highest available rate strictly below the current one. For example, a
			// current rate of 2000 with keys 800, 1500 and 2500 yields 1500, since 2500 is skipped
			// and 1500 has the smallest gap, 500. With no lower rate, switchedRate stays equal to
			// the current rate.
			Set<Map.Entry<Long, DemandPlayinfo>> playinfos = assetInfo.getPlayinfoList().entrySet();
			Iterator<Map.Entry<Long, DemandPlayinfo>> playinfoIterator = playinfos.iterator();
			long difference = Long.MAX_VALUE;
			while (playinfoIterator.hasNext()) {
				Long playinfoRate = playinfoIterator.next().getKey();
				if (playinfoRate >= currentPlayRate)
					continue;

				long differ = currentPlayRate - playinfoRate;
				if (Math.abs(differ) <= difference) {
					difference = Math.abs(differ);
					switchedRate = playinfoRate;
				}
			}

			// player must be a WasuPlayerView on the switching path, because it is cast to that
			// type.
			if (player == null)
				return;
			// While the footer is open, the user is only told a lower rate exists; playback is not
			// interrupted.
			if(footer.isShowed() && currentPlayRate != switchedRate){
				Toast.makeText(getContext(),"当前网络较差,您可以通过菜单键选择较低码率",Toast.LENGTH_SHORT).show();
				return;			
			}else{
				// Switching shows a toast, stops playback and skips the head ad. Inside
				// ActivityPlayer it then starts the play action with all asset fields and the new
				// bitrate as extras. Elsewhere it sets the bitrate on playerParams and replays in
				// place. The new rate is not written back to preferences here.
				if(currentPlayRate != switchedRate) {
					Toast.makeText(getContext(),"当前网络较差,已为您切换到较低码率,您可以通过菜单键重新选择",Toast.LENGTH_SHORT).show();
					player.stopPlayback();
					((WasuPlayerView) player).ignoreHeadAd();
					if (getContext() instanceof ActivityPlayer) {
						Intent intent = new Intent("com.nornezo.esports.action.play");
						intent.putExtra(ActivityPlayer.ASSET_INFO, assetInfo);
						intent.putExtra(ActivityPlayer.ASSET_URL, assetUrl);
						intent.putExtra(ActivityPlayer.PLAY_TYPE, playType);
						intent.putExtra(ActivityPlayer.PLAY_INDEX, playIndex);
						intent.putExtra("asset_list", (Serializable) assetList);
						intent.putExtra("traceid", traceid);
						intent.putExtra("bitrate", switchedRate);
						getContext().startActivity(intent);
					} else {
						playerParams.setBitrate(switchedRate);
						((WasuPlayerView) player).play(playerParams);
					}
				}else{
					// With no lower rate left, the only response is a waiting toast, and only
					// while the player is not playing.
					if(!player.isPlaying()){
						Toast.makeText(getContext(),"当前网络较差,正在努力加载中,请耐心等待",Toast.LENGTH_SHORT).show();
					}
				}
				return;
			}
		}
	};

	/**
	 * Tag object attached to each overlay by addViewWithAnimInfo. direction holds one of LEFT,
	 * RIGHT, UP, DOWN or CENTER, and gravity holds the Gravity flags used for its layout params.
	 */
	public class AnimInfo {
		/**
		 * Created once by prepareViewAnimation; showView and hideView assume both animators exist
		 * whenever the tag does.
		 */
		ObjectAnimator showAnimator;
		ObjectAnimator hideAnimator;
		public int direction;
		public int gravity;
	}

}
