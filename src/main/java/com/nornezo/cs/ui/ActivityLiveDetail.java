/*
 * Shows one esports match on a focus-driven detail page: a player that plays the match's live
 * channel only between its start and finish time, otherwise a background image with an appointment
 * button, plus a strip of up to five other matches and top bar, VIP, guess and ad entries. The
 * page needs two intent extras, a data URI and a schedule model; doCreate and onNewIntent build or
 * refresh everything from them, and show an error if either is missing. LiveDetailPresenter is
 * attached with this activity as its view and reports back through the notify and load callbacks.
 * Appointments live in a local database table keyed by match id. EventBus events on the main
 * thread refresh the player state, show guess questions and rebind the user icon, and
 * RealTimeGuessingService runs from onStart to onStop when the match has guess data.
 */
package com.nornezo.cs.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import basic.BuilderTypeManager.BuilderTypeManager;
import basic.db.model.DBEsportsAppoint;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.IntentMap;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.ad.AdView;
import com.nornezo.ad.vast.model.AdExtension;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.cs.business.usergrowth.UGSSingleton;
import com.nornezo.cs.evenbus.EsportsGameBeginEvent;
import com.nornezo.cs.evenbus.GuessingPostEvent;
import com.nornezo.cs.evenbus.LoadingSucceedEvent;
import com.nornezo.cs.model.ESportsScheduleModel;
import com.nornezo.cs.model.TopBarAdModel;
import com.nornezo.cs.mvp.IView.ILiveDetailView;
import com.nornezo.cs.mvp.presenter.LiveDetailPresenter;
import com.nornezo.cs.mvp.presenter.ShortVideoPresenter;
import com.nornezo.cs.service.RealTimeGuessingService;
import com.nornezo.cs.statistics.StatisitcsOberserver;
import com.nornezo.cs.statistics.StatisticsOberserverInterface;
import com.nornezo.cs.utils.DateTimeUtil;
import com.nornezo.cs.utils.MemoryDateUtil;
import com.nornezo.cs.utils.PrintUtil;
import com.nornezo.cs.utils.UserUtils;
import com.nornezo.cs.webView.comp.userlogin.DialogLogin;
import com.nornezo.cs.webView.compfactory.WasuCompFactory;
import com.nornezo.cs.widget.DetailScheduleView;
import com.nornezo.cs.widget.DetailTopBar;
import com.nornezo.cs.widget.GuessDialog;
import com.nornezo.cs.widget.recycleview.SeriesMatchRecycleView;
import com.nornezo.cs.widget.videoview.PlayerParams;
import com.nornezo.cs.widget.videoview.WasuPlayerView;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.module.db.DBManage;
import com.nornezo.module.log.WLog;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.widgets.focuswidget.SmoothVorizontalScrollView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityLiveDetail extends ActivityBase implements View.OnClickListener, ILiveDetailView,
		StatisticsOberserverInterface {
	/**
	 * dataUri is what the presenter fetches the match list from, and it is also handed on to the
	 * schedule page and to sibling match pages; logTag and pageName label log lines and click
	 * statistics.
	 */
	private String dataUri, logTag = "LiveDetail", pageName = "直播详情页";
	/**
	 * Static, so every instance in the process shares it; doCreate appends and onDestroy removes,
	 * which keeps the oldest page at index 0.
	 */
	private static List<Activity> activityStack = new LinkedList<Activity>();
	@ViewInject(R.id.live_detail_rl_player)
	private RelativeLayout playerLayout;
	@ViewInject(R.id.detail_player_bg)
	private ImageView playerBgImage;
	@ViewInject(R.id.live_detail_tv_vip)
	private TextView vipText;
	@ViewInject(R.id.live_detail_rl_appint)
	private LinearLayout appointLayout;
	@ViewInject(R.id.live_detail_tv_appint)
	private TextView appointText;
	@ViewInject(R.id.live_detail_rl_schedule)
	private LinearLayout scheduleLayout;
	@ViewInject(R.id.live_detail_rl_guess)
	private LinearLayout guessLayout;
	@ViewInject(R.id.live_detail_rv_match)
	private SeriesMatchRecycleView matchRecycleView;
	@ViewInject(R.id.live_detail_rl_ad_small)
	private LinearLayout smallAdLayout;
	@ViewInject(R.id.live_detail_push_info)
	private SimpleDraweeView pushInfoImage;
	@ViewInject(R.id.live_detail_tb_topbar)
	private DetailTopBar topBar;
	@ViewInject(R.id.live_detail_schedule_view)
	private DetailScheduleView scheduleView;
	@ViewInject(R.id.live_detail_fl_ad)
	private ViewGroup adContainer2;
	@ViewInject(R.id.live_detail_ll_ad_block)
	private LinearLayout adBlockLayout;
	private Handler handler = new Handler();
	/**
	 * Created once by initPlayer and kept across onNewIntent; onDestroy sets it to null, which is
	 * what onResume's guard checks.
	 */
	private WasuPlayerView playerView;
	private ESportsScheduleModel schedule;
	@ViewInject(R.id.live_detail_rl_full_screen)
	private LinearLayout fullScreenLayout;
	@ViewInject(R.id.live_detail_rl_vip)
	private LinearLayout vipLayout;
	/**
	 * Backs the match strip; loadDataSuccess clears and refills it on every call, with at most
	 * five entries.
	 */
	private List<ESportsScheduleModel> matchList = new ArrayList<ESportsScheduleModel>(5);
	private StatisitcsOberserver statisticsObserver;
	@ViewInject(R.id.live_detail_srcollview)
	private SmoothVorizontalScrollView scrollView;
	/**
	 * Kept between resumes so the same channel is replayed; onNewIntent sets it to null so the
	 * next initLoadingView builds it from the new schedule.
	 */
	private PlayerParams playerParams;
	private GuessDialog guessDialog;
	/**
	 * Assigned only when the presenter reports an ad with a non-empty json url; showPushInfo and
	 * the small-ad click read it.
	 */
	private TopBarAdModel topBarAdModel;
	private AdView adView;
	private LiveDetailPresenter presenter;

	@Override
	protected void doCreate(Bundle pSavedInstanceState) {
		// Keep at most three live detail pages open
		if (activityStack.size() >= 3) {
			// With three pages already stored, index 0 is the oldest because add appends; opening
			// a fourth finishes the first, and that page's onDestroy later removes it from the
			// list.
			activityStack.get(0).finish();
		}
		activityStack.add(this);
		setContentView(R.layout.activity_live_detail);
		dataUri = getIntent().getStringExtra(IntentConstant.DATAURI.value());
		schedule = (ESportsScheduleModel) getIntent().getSerializableExtra(IntentConstant.SCHEDULE_MODEL.value());
		// Without both extras no player or presenter is built, so onResume's null guard returns
		// early and the page only shows the error.
		if (dataUri != null && schedule != null) {
			initFloatAdView();
			initPlayer(this);
			presenter = new LiveDetailPresenter();
			presenter.attachView(this);
			// Results come back through notifyTopBarVipInfoSucess and notifyTopBarAdInfoSucess.
			presenter.queryTopBarVipMsg();
			presenter.queryTopBarAdInfo();
			setupAdListener();
			// Must come after presenter is assigned, because it may call presenter.dataFetch.
			releaseImageResources();
			// Gives the initial remote-control focus to the full-screen button.
			fullScreenLayout.requestFocus();
		} else {
			showDataFetchError("数据有误！", 1);
		}
	}

	/**
	 * Refreshes all page state except the player from the current schedule: user icon, schedule
	 * view, appointment label, VIP label and match strip. doCreate, onResume and onNewIntent all
	 * call it, so it runs again whenever the page returns.
	 */
	private void releaseImageResources() {
		topBar.bindUserIcon();
		scheduleView.initData(schedule);
		if (isAppointed(schedule)) {
			appointLayout.setSelected(true);
			appointText.setText("已预约");
		} else {
			appointLayout.setSelected(false);
			appointText.setText("预约");
		}
		uploadFeedbackLog();
		// A match list cached in MemoryDateUtil goes straight to loadDataSuccess; only an empty
		// cache triggers a fetch from dataUri, whose result arrives at the same callback.
		if (MemoryDateUtil.getmMatchList().isEmpty()) {
			presenter.dataFetch(dataUri);
		} else {
			loadDataSuccess(MemoryDateUtil.getmMatchList());
		}
	}

	/**
	 * Builds the player only on the first call; later calls attach it to playerLayout again only
	 * when it has no parent, and set the two exclude options each time.
	 */
	private void initPlayer(Context context) {
		if (playerView == null) {
			playerView = new WasuPlayerView(context, BuilderTypeManager.getInstance().getPayTypeUrl());
			playerView.setExcludeOption(16);
			// The observer is bound to this player and receives its events until onDestroy removes
			// it.
			statisticsObserver = new StatisitcsOberserver(this, playerView);
			playerView.addObserver(statisticsObserver);
		}
		if (playerView.getParent() == null) {
			playerView.setAnchorView(playerLayout, this);
		}
		playerView.setExcludeOption(32);
		playerView.setExcludeOption(4);
	}

	/**
	 * Sets up focus routing and click handling. onNewIntent calls it again, which just reassigns
	 * the listeners; they read schedule and dataUri when clicked, so they follow the latest
	 * intent.
	 */
	private void initFloatAdView() {
		// Pressing up from the player or the small ad moves focus to the top bar search icon.
		playerLayout.setNextFocusUpId(R.id.topbar_iv_search);
		smallAdLayout.setNextFocusUpId(R.id.topbar_iv_search);
		matchRecycleView.setOnItemClickListener(new SeriesMatchRecycleView.OnItemClickListener() {
			@Override
			public void onClick(ESportsScheduleModel esportsModel) {
				// Clicking the match already shown does nothing, since matches are compared by id.
				if (esportsModel != null && schedule.getMatchId() != esportsModel.getMatchId()) {
					Date date = new Date();
					// A finished match opens its replay only if both review url and review layout
					// are set, otherwise a toast; an upcoming or live match opens another live
					// detail page carrying that schedule, which counts toward the three-page cap.
					if (date.after(DateTimeUtil.parseDate(esportsModel.getFinishTime()))) {
						WLog.d(logTag, "比赛已结束");
						if (TextUtils.isEmpty(esportsModel.getReviewJsonUrl())
								|| TextUtils.isEmpty(esportsModel.getReviewLayout())) {
							PrintUtil.toastShort("暂无资源，请稍候。");
						} else {
							IntentMap.startIntent(ActivityLiveDetail.this, null, esportsModel.getReviewLayout(),
									esportsModel.getReviewJsonUrl(), null);
						}
					} else {
						Intent intent = new Intent();
						intent.putExtra(IntentConstant.SCHEDULE_MODEL.value(), esportsModel);
						IntentMap.startIntent(ActivityLiveDetail.this, intent, "Esports_live_detail", dataUri, null);
					}
				}
			}
		});
		playerLayout.setOnClickListener(this);
		fullScreenLayout.setOnClickListener(this);
		appointLayout.setOnClickListener(this);
		scheduleLayout.setOnClickListener(this);
		smallAdLayout.setOnClickListener(this);
		vipLayout.setOnClickListener(this);
		guessLayout.setOnClickListener(this);
		// Top bar clicks only report statistics here; each location string is the item plus its
		// position, and any other id returns without reporting.
		topBar.setOnItemListener(new DetailTopBar.OnItemListener() {
			@Override
			public void onClick(View view) {
				String item, location;
				switch (view.getId()) {
					case R.id.topbar_iv_search:
						item = "搜索";
						location = "搜索#0-1";
						break;
					case R.id.topbar_iv_user:
						item = "我的";
						location = "我的#0-2";
						break;
					case R.id.topbar_iv_vip:
						item = "开通VIP";
						location = "开通VIP#0-3";
						break;
					default:
						return;
				}
				if (schedule != null) {
					WasuStatistics.getInstance().spec_Click(pageName, schedule.getRaceTitle(), item, location);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Without the required extras there is no player or presenter to refresh.
		if (playerView == null || presenter == null || schedule == null) {
			return;
		}
		// Order matters: the player resumes first, then initLoadingView picks the shown state and
		// may start playback, then the rest of the page refreshes.
		playerView.onResume();
		initLoadingView();
		releaseImageResources();
		// The pay flag is cleared on every resume for VIP users; for others it is left as it is.
		if (UserUtils.isVip()) {
			playerView.mbNeedPay = false;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The service runs only for matches with guess data and is keyed by the guess id; onStop
		// stops it whether or not it was started.
		if (schedule != null && schedule.getGuessData() != null) {
			Intent guessingIntent = new Intent(this, RealTimeGuessingService.class);
			guessingIntent.putExtra("guess_id", schedule.getGuessData().getGuessId());
			startService(guessingIntent);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		Intent guessingIntent = new Intent(this, RealTimeGuessingService.class);
		stopService(guessingIntent);
	}

	/**
	 * Picks one of three states by comparing now with start and finish time. Before start it shows
	 * the unstarted background and the appointment button; after finish, the finished background;
	 * in between, the player. Example: start 20:00, finish 22:00, at 21:00 the player plays.
	 */
	private void initLoadingView() {
		if (schedule == null) {
			showDataFetchError("未获取到数据", 1);
		} else {
			Date now = new Date();
			if (now.before(DateTimeUtil.parseDate(schedule.getStartTime()))) {
				WLog.d(logTag, "未开始比赛");
				playerView.setVisibility(View.GONE);
				playerBgImage.setVisibility(View.VISIBLE);
				appointLayout.setVisibility(View.VISIBLE);
				playerBgImage.setImageResource(R.drawable.detail_video_bg_unstart);
			} else {
				if (now.after(DateTimeUtil.parseDate(schedule.getFinishTime()))) {
					WLog.d(logTag, "比赛已结束");
					playerView.setVisibility(View.GONE);
					playerBgImage.setVisibility(View.VISIBLE);
					appointLayout.setVisibility(View.VISIBLE);
					playerBgImage.setImageResource(R.drawable.detail_video_bg_finished);
				} else {
					playerView.setVisibility(View.VISIBLE);
					playerBgImage.setVisibility(View.GONE);
					// Focus moves to the player before the appointment button is hidden, so it is
					// not left on a gone view.
					if (appointLayout.hasFocus()) {
						playerLayout.requestFocus();
					}
					appointLayout.setVisibility(View.GONE);
					// Params are built once from the channel json url with play type 2; later
					// calls replay the same params.
					if (playerParams == null) {
						playerParams = new PlayerParams();
						playerParams.setAssetUrl(schedule.getLinkChannelJsonUrl());
						playerParams.setPlayType(2);
						playerView.play(playerParams);
					} else {
						playerView.play(playerParams);
					}
				}
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EsportsGameBeginEvent event) {
		WLog.d("WasuPlayerViewBase", "**************************************");
		// Rechecks the time state so a match that has just begun switches from background to
		// player, but only when ActivityManager reports a live detail page as current.
		if (ActivityManager.getInstance().get() instanceof ActivityLiveDetail) {
			initLoadingView();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(GuessingPostEvent event) {
		WLog.d("WasuPlayerViewBase", "**GuessingPostEvent************************************");
		if (event == null) {
			return;
		}
		// One dialog is reused for all events; each event replaces its question and shows it.
		if (guessDialog == null) {
			guessDialog = new GuessDialog(this);
		}
		guessDialog.initData(event.getQuestion());
		guessDialog.show();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		WLog.d(logTag, "onNewIntent");
		setIntent(intent);
		dataUri = getIntent().getStringExtra(IntentConstant.DATAURI.value());
		schedule = (ESportsScheduleModel) getIntent().getSerializableExtra(IntentConstant.SCHEDULE_MODEL.value());
		if (dataUri != null && schedule != null) {
			initFloatAdView();
			releaseImageResources();
			if (playerView != null) {
				playerView.onPause();
				playerView.suspend();
				playerView.stopPlayback();
			}
			playerParams = null;
			// Only reached with valid extras; the error branch skips the superclass call.
			super.onNewIntent(intent);
		} else {
			showDataFetchError("数据有误！", 1);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (activityStack.size() > 0) {
			activityStack.remove(this);
		}
		if (playerView != null) {
			if (statisticsObserver != null) {
				// playEnd is reported before the observer is detached and the player destroyed;
				// nulling playerView makes any later onResume return early.
				statisticsObserver.playEnd();
			}
			playerView.removeObserver(statisticsObserver);
			playerView.destory();
			playerView = null;
		}
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onBackPressed() {
		// When the page is scrolled, back first scrolls to the top and refocuses the player; only
		// from the top does back leave the page.
		if (scrollView != null && scrollView.getScrollY() != 0) {
			scrollView.fullScroll(View.FOCUS_UP);
			if (playerLayout != null) {
				playerLayout.requestFocus();
			}
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Looks up an appointment row by match id; any of the three caught exceptions is printed and
	 * counts as not appointed, and the row's id must match the schedule's.
	 */
	private boolean isAppointed(ESportsScheduleModel schedule) {
		DBEsportsAppoint appoint = null;
		try {
			appoint = DBManage.queryBy(DBEsportsAppoint.class, "matchId", schedule.getMatchId());
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return appoint != null && appoint.matchId == schedule.getMatchId();
	}

	/**
	 * Sets the VIP entry label: renew for a logged-in VIP user, open in every other case.
	 */
	private void uploadFeedbackLog() {
		if (vipText != null) {
			if (UserUtils.isUserLogin() && UserUtils.isVip()) {
				vipText.setText("续费VIP");
			} else {
				vipText.setText("开通VIP");
			}
		}
	}

	@Override
	public void onClick(View v) {
		String item = null;
		switch (v.getId()) {
			case R.id.live_detail_rl_full_screen:
				// Full screen toggles only once the player has started, is playing or shows an ad;
				// the statistic is sent either way.
				if (playerView != null && (playerView.isHasStart() || playerView.isPlaying() || playerView.isAdPlaying
						())) {
					playerView.toggleFullScreen();
				}
				if (schedule != null) {
					WasuStatistics.getInstance().spec_Click(pageName, schedule.getRaceTitle(), "全屏", "全屏#0-2");
				}
				break;
			case R.id.live_detail_rl_player:
				if (playerView != null && (playerView.isHasStart() || playerView.isPlaying() || playerView.isAdPlaying
						())) {
					playerView.toggleFullScreen();
				}
				if (schedule != null) {
					WasuStatistics.getInstance().spec_Click(pageName, schedule.getRaceTitle(), "播放器", "播放器#0-1");
				}
				break;
			case R.id.live_detail_rl_schedule:
				IntentMap.startIntent(this, null, "Fixture_List", dataUri, ActivitySchedule.class);
				if (schedule != null) {
					WasuStatistics.getInstance().spec_Click(pageName, schedule.getRaceTitle(), "赛程表", "赛程表#0-5");
				}
				break;
			case R.id.live_detail_rl_appint:
				// An appointment can only be made before the start time; afterwards a toast says
				// whether the match has finished or is running.
				Date now = new Date();
				if (now.before(DateTimeUtil.parseDate(schedule.getStartTime()))) {
					makeAppointment();
				} else {
					if (now.after(DateTimeUtil.parseDate(schedule.getFinishTime()))) {
						WLog.d(logTag, "比赛已结束");
						PrintUtil.toastShort("比赛已结束");
					} else {
						PrintUtil.toastShort("比赛已开始");
					}
				}
				if (schedule != null) {
					WasuStatistics.getInstance().spec_Click(pageName, schedule.getRaceTitle(), "预约", "预约#0-4");
				}
				break;
			case R.id.live_detail_rl_vip:
				if (schedule != null) {
					if (UserUtils.isVip()) {
						item = "续费VIP";
					} else {
						item = "开通VIP";
					}
					WasuStatistics.getInstance().spec_Click(pageName, schedule.getRaceTitle(), item, item + "#0-3");
				}
				// Final so the login callback below can use it.
				final String TO_VIP_URL = BuilderTypeManager.getInstance().geteSportPackageUrl();
				// An empty userKey counts as logged out: a login dialog appears, and only a
				// successful login sends the growth report and opens the user center.
				if (TextUtils.isEmpty(AuthSDK.getInstance().getValue("userKey"))) {
					DialogLogin login = new WasuCompFactory().createUniLogin(this, BuilderTypeManager.getInstance()
							.getLoginUrl());
					login.setLoginStatusListener(new DialogLogin.LoginStatusListener() {

						@Override
						public void onLogStatus(boolean logged) {
							if (logged) {
								// 用户登录成功，上报统计
								UGSSingleton.getInstance().ugsRequest(UGSSingleton.BehaviourEnum.LOGON);
								IntentMap.startIntent(ActivityLiveDetail.this, null, "Wasu_UserCenter", TO_VIP_URL,
										null);
							} else {
								PrintUtil.toastShort("用户登录失败");
							}
						}
					});
					login.show();
				} else {
					IntentMap.startIntent(this, null, "Wasu_UserCenter", TO_VIP_URL, null);
				}
				break;
			case R.id.live_detail_rl_guess:
				// The guess entry needs guess data with a non-empty active link; otherwise a toast
				// is shown and no statistic is sent.
				if (schedule != null && schedule.getGuessData() != null
						&& !TextUtils.isEmpty(schedule.getGuessData().getActiveLink())) {
					IntentMap.startIntent(this, null, "Link", schedule.getGuessData().getActiveLink()
							, null);
					if (schedule != null) {
						WasuStatistics.getInstance().spec_Click(pageName, schedule.getRaceTitle(), "竞猜", "竞猜#0-6");
					}
				} else {
					PrintUtil.toastShort("没有相关竞猜");
				}
				break;
			case R.id.live_detail_rl_ad_small:
				// The small ad opens only after the presenter delivered a model with both json url
				// and layout.
				if (topBarAdModel != null && topBarAdModel.getJsonUrl() != null && topBarAdModel.getLayout() != null) {
					if (schedule != null) {
						WasuStatistics.getInstance().spec_Click(pageName, schedule.getRaceTitle(), "推送广告", "推送广告#0-5");
					}
					IntentMap.startIntent(this, null, topBarAdModel.getLayout(), topBarAdModel.getJsonUrl(), null);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Inserts an appointment row, with isOrder 0, when none exists for this match; if the insert
	 * throws, the label stays unchanged. An existing row only updates the label.
	 */
	private void makeAppointment() {
		if (schedule == null) {
			return;
		}
		DBEsportsAppoint appoint = null;
		try {
			appoint = DBManage.queryBy(DBEsportsAppoint.class, "matchId", schedule.getMatchId());
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		if (appoint == null || appoint.matchId != schedule.getMatchId()) {
			appoint = new DBEsportsAppoint();
			appoint.gameName = schedule.getGameName();
			appoint.finishTime = schedule.getFinishTime();
			appoint.linkChannelJsonUrl = schedule.getLinkChannelJsonUrl();
			appoint.isOrder = 0;
			appoint.matchId = schedule.getMatchId();
			appoint.raceName = schedule.getRaceTitle();
			appoint.startTime = schedule.getStartTime();
			try {
				appoint.insertOrUpdate();
				appointText.setText("已预约");
				appointLayout.setSelected(true);
				PrintUtil.toastShort("预约成功！将在直播前10分钟提醒您~");
			} catch (SQLException e) {
				e.printStackTrace();
			}
		} else {
			PrintUtil.toastShort("已预约");
			appointText.setText("已预约");
			appointLayout.setSelected(true);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(LoadingSucceedEvent event) {
		if (topBar != null) {
			topBar.bindUserIcon();
		}
	}

	@Override
	public void notifyTopBarVipInfoSucess(String vipInfo) {
		topBar.showVipInfo(vipInfo);
	}

	@Override
	public void notifyTopBarAdInfoSucess(final TopBarAdModel adData) {
		// Ads without a json url are ignored and any earlier model is kept.
		if (adData != null && !TextUtils.isEmpty(adData.getJsonUrl())) {
			topBarAdModel = adData;
			showPushInfo();
		}
	}

	/**
	 * Relies on topBarAdModel being set, which notifyTopBarAdInfoSucess does just before calling
	 * it; the small ad layout becomes visible, focusable and clickable, and the picture is loaded
	 * through Fresco.
	 */
	public void showPushInfo() {
		if (pushInfoImage != null && topBarAdModel.getPicUrl() != null) {
			smallAdLayout.setVisibility(View.VISIBLE);
			smallAdLayout.setFocusable(true);
			smallAdLayout.setClickable(true);
			FrescoImageFetcherModule.getInstance().attachImage(topBarAdModel.getPicUrl(), pushInfoImage, 4);
		}
	}

	@Override
	public boolean uiIsFinishing() {
		// From API 17, isDestroyed exists and either flag is enough. Older versions fall back to
		// isFinishing alone.
		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
			return isFinishing() || isDestroyed();
		}
		return isFinishing();
	}

	@Override
	public void loadAdSuccess(AdView adView) {
		// The ad view fills the container, and the block layout is brought to the front so it
		// draws above it.
		this.adView = adView;
		if (null != this.adView && adContainer2 != null) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			adContainer2.addView(adView, layoutParams);
			adBlockLayout.bringToFront();
		}
	}

	@Override
	public void loadAdFailed() {
		adContainer2.setVisibility(View.GONE);
	}

	@Override
	public void loadSmallAdSuccess(AdView adView) {
	}

	@Override
	public void loadSmallAdFailed() {
	}

	@Override
	public void loadDataSuccess(List<ESportsScheduleModel> data) {
		Date now = new Date();
		matchList.clear();
		int i = 0;
		// Collect up to five matches that have not finished yet
		for (ESportsScheduleModel sche : data) {
			if (now.before(DateTimeUtil.parseDate(sche.getFinishTime()))) {
				matchList.add(sche);
				i++;
				if (i >= 5) {
					break;
				}
			}
		}
		if (matchList.size() < 5 && data.size() >= 5) {
			matchList.clear();
			matchList.addAll(data.subList(data.size() - 5, data.size()));
		}
		matchRecycleView.initData(matchList);
	}

	@Override
	public void loadDataFailed(int code, String reason) {

	}

	/**
	 * When the ad starts, a clickable one shows the block layout and makes the container focusable
	 * with a click handler; any other leaves the container unfocusable.
	 */
	private void setupAdListener() {
		presenter.loadAdData(new ShortVideoPresenter.MyAdViewListener() {

			@Override
			public void AdStarted(final AdExtension extension) {
				if (extension != null && extension.isSupportClick()) {
					adBlockLayout.setVisibility(View.VISIBLE);
					adContainer2.setFocusable(true);
					setAdClickListener(adContainer2, extension);

				} else {
					adContainer2.setFocusable(false);
				}
			}
		});
	}

	/**
	 * A layout code containing "detail", in any case, opens an asset detail page whose query is
	 * built from the ad's category and asset ids through getCommonUrl; any other code opens the
	 * ad's link url with that layout. A null layout code does nothing.
	 */
	private void setAdClickListener(ViewGroup adContainer2, final AdExtension adExtension) {
		if (adContainer2 != null) {
			adContainer2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (adExtension != null && adExtension.getLayoutCode() != null) {
						if (adExtension.getLayoutCode().toLowerCase().contains("detail")) {
							String adExtra = "&p=sntAssetDetail&k=1&v=3";
							String catId = "&catId=" + adExtension.getCatid();
							String id = "&assetId=" + adExtension.getAssetid();
							adExtra = BuilderTypeManager.getInstance().getCommonUrl(adExtra, catId, id);
							IntentMap.startIntent(ActivityLiveDetail.this, null, adExtension.getLayoutCode(), adExtra, null);
						} else {
							IntentMap.startIntent(ActivityLiveDetail.this, null, adExtension.getLayoutCode(), adExtension.getLinkurl(), null);
						}
					}
				}
			});
		}
	}

	@Override
	public void onAdStatusChanged(int playStatus, int adStatus) {
	}

	@Override
	public void onStatusChanged(MediaPlayer mediaPlayer, int statusType) {
	}

	@Override
	public void onProgress(int status, int adType, int preType) {
	}

	@Override
	public void onWasuError(int errorDomain, String name) {
	}

	@Override
	public void onWasuPlayLimit(int licenItem, String limitReson) {
	}

	@Override
	public void reTry(int strategy) {
	}

	@Override
	public void notifyDescriptionVipInfoSucess(String vipInfo) {
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
	}

	@Override
	public void onPrepareComplete(MediaPlayer mp) {
	}

	@Override
	public void onPreparing(MediaPlayer mp) {

	}

	@Override
	public void onInfo(MediaPlayer mp, int what, int extra) {
	}

	@Override
	public void onError(MediaPlayer mp, int what, int extra) {
	}

	@Override
	public void onStart(MediaPlayer mp) {
	}

	@Override
	public void onResume(MediaPlayer mp) {
	}

	@Override
	public void onPause(MediaPlayer mp) {
	}

	@Override
	public void onStop(MediaPlayer mp) {
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
	}

	@Override
	public void onSeeking(MediaPlayer mp) {
	}

}
