/*
 * Runs a short-video album detail page for a TV-style remote UI: an embedded player, an episode
 * chooser, title, score, date and description, VIP and favorite buttons, recommendations and ads.
 * doCreate reads the asset URL and layout code from the intent, inflates the views, builds the
 * player and attaches a ShortVideoPresenter that calls back through the IShortVideoView methods.
 * The first changePlayResource call fills the album metadata and starts the price, ad and
 * recommendation queries; later calls switch episodes. currentIndex is shared by every
 * episode-navigation path, the player's index callback and the chooser. A static list keeps track
 * of open instances so that older ones are finished.
 */
package com.nornezo.cs.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import basic.BuilderTypeManager.BuilderTypeManager;
import basic.db.model.DBSpecial;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.AppUtil;
import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.IntentMap;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.ad.AdView;
import com.nornezo.ad.vast.model.AdExtension;
import com.nornezo.authsdk.AuthListener;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.authsdk.entity.PriceInfo;
import com.nornezo.cs.business.usergrowth.UGSSingleton;
import com.nornezo.cs.evenbus.BackHomeEvent;
import com.nornezo.cs.evenbus.LoadingSucceedEvent;
import com.nornezo.cs.evenbus.WasuPlayerControlEvent;
import com.nornezo.cs.model.CatData;
import com.nornezo.cs.model.DemandProgram;
import com.nornezo.cs.model.DemandProgramColumn;
import com.nornezo.cs.model.EsportRecomModel;
import com.nornezo.cs.model.TopBarAdModel;
import com.nornezo.cs.module.FavAndHisModule;
import com.nornezo.cs.mvp.IView.IShortVideoView;
import com.nornezo.cs.mvp.presenter.ShortVideoPresenter;
import com.nornezo.cs.statistics.StatisitcsOberserver;
import com.nornezo.cs.statistics.StatisticsOberserverInterface;
import com.nornezo.cs.utils.CurrencyUtils;
import com.nornezo.cs.utils.MemoryDateUtil;
import com.nornezo.cs.utils.PrintUtil;
import com.nornezo.cs.utils.UserUtils;
import com.nornezo.cs.viewinterface.EpisodeInterface;
import com.nornezo.cs.webView.comp.userlogin.DialogLogin;
import com.nornezo.cs.webView.compfactory.WasuCompFactory;
import com.nornezo.cs.widget.DetailTopBar;
import com.nornezo.cs.widget.ShortSeriesChoiceView;
import com.nornezo.cs.widget.adapter.ESportsDetailRecomAdapter;
import com.nornezo.cs.widget.videoview.PlayerParams;
import com.nornezo.cs.widget.videoview.WasuPlayerView;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.datafetch.ObjectBase;
import com.nornezo.module.db.DBManage;
import com.nornezo.module.log.WLog;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.widgets.focuswidget.SmoothVorizontalScrollView;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own click listener, presenter view, episode callback target and play-index listener,
 * so the presenter, the chooser and the player all report back into this one object.
 */
public class ActivityShortVideo extends ActivityBase implements View.OnClickListener,
        StatisticsOberserverInterface, EpisodeInterface, IShortVideoView, WasuPlayerView.OnPlayIndexChangedListener {

    /**
     * Shared by every instance in the process; doCreate appends each new page and onDestroy
     * removes it, so the list is ordered oldest first.
     */
    private static List<Activity> activityStack = new LinkedList();
    private String logTag = ActivityShortVideo.class.getSimpleName();
    /**
     * Passed as the page argument of every spec_Click statistics call on this screen.
     */
    private String pageName = "短视频详情页";
    /**
     * These view fields are read right after setContentView in initViews, so they must be bound by
     * then; none of them is usable before initViews runs.
     */
    @ViewInject(R.id.episode_srcollview)
    private SmoothVorizontalScrollView episodeScrollView;

    @ViewInject(R.id.shortvideo_tb_topbar)
    private DetailTopBar topBar;
    @ViewInject(R.id.shortvideo_rl_player)
    private RelativeLayout playerLayout;
    @ViewInject(R.id.shortvideo_tv_title)
    private TextView titleText;
    @ViewInject(R.id.shortvideo_tv_score)
    private TextView scoreText;
    @ViewInject(R.id.shortvideo_tv_time)
    private TextView timeText;
    @ViewInject(R.id.short_tv_descrip)
    private TextView descripText;
    @ViewInject(R.id.shortvideo_tv_vip_info)
    private TextView vipInfoText;
    @ViewInject(R.id.shortvideo_rl_full_screen)
    private LinearLayout fullScreenLayout;
    @ViewInject(R.id.shortvideo_rl_vip)
    private LinearLayout vipLayout;
    @ViewInject(R.id.shortvideo_tv_vip)
    private TextView vipText;
    @ViewInject(R.id.shortvideo_rl_favorite)
    private LinearLayout favoriteLayout;
    @ViewInject(R.id.shortvideo_tv_favorite)
    private TextView favoriteText;
    @ViewInject(R.id.shortvideo_push_info)
    private SimpleDraweeView pushInfoImage;
    @ViewInject(R.id.shortvideo_rl_ad_small)
    private LinearLayout smallAdLayout;
    /**
     * Holds the banner AdView added in loadAdSuccess; it is hidden in loadAdFailed and gets a
     * click handler only when the ad supports clicks.
     */
    @ViewInject(R.id.shortvideo_fl_ad)
    private ViewGroup adContainer4;
    /**
     * Brought to the front over the ad container and shown only for clickable ads (see loadAd).
     */
    @ViewInject(R.id.shortvideo_ll_ad_block)
    private LinearLayout adBlockLayout;
    @ViewInject(R.id.shortvideo_series_choiceview)
    private ShortSeriesChoiceView seriesChoiceView;
    @ViewInject(R.id.shortvideo_rl_recommend)
    private RelativeLayout recommendLayout;
    @ViewInject(R.id.shortvideo_rv_recommend)
    private RecyclerView recommendRecycler;
    @ViewInject(R.id.shortvideo_tv_viptag)
    private TextView vipTagText;
    @ViewInject(R.id.shortvideo_img_viptag)
    private SimpleDraweeView vipTagImage;

    /**
     * Splits changePlayResource into its one-time metadata load and later episode picks; it stays
     * true if the first data arrives without a payload.
     */
    private boolean isFirstLoad = true;
    /**
     * Set to null in onDestroy, which is why the lifecycle and event handlers check it before use.
     */
    public WasuPlayerView mVideoView;
    private String assetUrl;
    private StatisitcsOberserver statisticsObserver;
    private String layoutCode;
    /**
     * Shared by all retries of one loadSynopsis request: starting from 3, a failing fetch is sent
     * at most four times in total, and a success resets it to 3.
     */
    private int retryCount = 3;
    /**
     * Zero-based index of the playing episode, -1 until the player, the chooser or an episode
     * command sets it.
     */
    private int currentIndex = -1;
    /**
     * Posts the delayed VIP tip show and hide runnables; onDestroy clears every pending callback
     * on it.
     */
    private Handler handler = new Handler();
    /**
     * Album id, used as the favorite key in toggleFavorite and in the hasSpecial check.
     */
    private int catId;
    private DialogMoreIntroduce introDialog;
    private TopBarAdModel topBarAdModel;
    private ShortVideoPresenter presenter;
    /**
     * Assigned only on the first changePlayResource load; nextPlay, playEpisode and playNewEpisode
     * dereference it directly and so depend on that load having happened.
     */
    private DemandProgramColumn programColumn;
    /**
     * Starts as an empty string, so the catName != null guards before the statistics calls pass
     * even before the album name is known.
     */
    private String catName = "";
    private String recommendUrl;
    private String introduction;
    private ESportsDetailRecomAdapter recomAdapter;
    private Runnable vipInfoRunnable;
    private Runnable hideVipInfoRunnable;
    private AdView adView;
    /**
     * Built on the first onResume with index 0 and then replayed unchanged on each later resume.
     */
    private PlayerParams playerParams;
    /**
     * Null until the queryPrice callback succeeds; notifyDescriptionVipInfoSucess shows its tip
     * only when this is known and above zero.
     */
    Double price;

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        // When three or more pages are recorded, the oldest is asked to finish; it leaves the list
        // only in its own onDestroy, so it can still be counted briefly.
        if (activityStack.size() >= 3) {
            Activity act = activityStack.get(0);
            act.finish();
        }
        activityStack.add(this);
        assetUrl = getIntent().getStringExtra(IntentConstant.DATAURI.value());
        layoutCode = getIntent().getStringExtra(IntentConstant.LAYOUT_CODE.value());
        // Without an asset URL the method returns before the views, player and presenter exist,
        // which is why later callbacks test mVideoView for null.
        if (assetUrl == null) {
            showDataFetchError("数据有误！", 1);
            return;
        }
        // initViews must come first because initVideoView anchors the player into playerLayout.
        initViews();
        initVideoView(this);
        // The presenter is created after the views, since its callbacks write straight into them.
        presenter = new ShortVideoPresenter();
        presenter.attachView(this);
        presenter.queryTopBarVipMsg();
        presenter.queryTopBarAdInfo();
        // Gives the full-screen button the initial remote-control focus.
        fullScreenLayout.requestFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The VIP state is re-read on every resume so a purchase made on another screen is
        // reflected in the button.
        boolean isVip = UserUtils.isVip();
        updateVipState(isVip);
        if (mVideoView != null) {
            mVideoView.onResume();
            // The first resume starts episode index 0 of the intent's asset; later resumes replay
            // the same params after onPause stopped playback.
            if(playerParams == null){
                playerParams = new PlayerParams();
                playerParams.setAssetUrl(assetUrl);
                playerParams.setPlayIndex(0);
                playerParams.setPlayType(1);
                mVideoView.play(playerParams);
            }else{
                mVideoView.play(playerParams);
            }
            // A VIP user never needs to pay, so the pay flag set by queryPrice is cleared here.
            if (UserUtils.isVip()) {
                mVideoView.mbNeedPay = false;
            }
        }
    }


    @Override
    protected void onPause() {
        if (mVideoView != null) {
            // Pause, suspend and stop together end playback fully; onResume restarts it through
            // play.
            mVideoView.onPause();
            mVideoView.suspend();
            mVideoView.stopPlayback();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this page from the shared list so the cap in doCreate counts only live pages.
        if (activityStack.size() > 0) {
            activityStack.remove(this);
        }
        if (mVideoView != null) {
            // The end-of-play statistic is sent before the observer is detached so that the report
            // can still reach it.
            if (statisticsObserver != null) {
                statisticsObserver.playEnd();
            }
            mVideoView.removeObserver(statisticsObserver);
            mVideoView.destory();
            mVideoView = null;
        }
        // Drops any pending VIP tip runnables so they do not touch views of a destroyed page.
        handler.removeCallbacksAndMessages(null);
    }

    private void initViews() {
        setContentView(R.layout.activity_shortvideo);
        // The chooser receives this activity as its callback target together with the asset URL
        // and layout code.
        seriesChoiceView.initData(assetUrl, this, layoutCode);
        // Routes remote focus: down from the player to the episode chooser, up to the top bar's
        // search button.
        playerLayout.setNextFocusDownId(seriesChoiceView.getId());
        playerLayout.setNextFocusUpId(R.id.topbar_iv_search);
        topBar.setDownFcousView(playerLayout);
        topBar.bindUserIcon();
        playerLayout.setOnClickListener(this);
        vipLayout.setOnClickListener(this);
        favoriteLayout.setOnClickListener(this);
        fullScreenLayout.setOnClickListener(this);
        descripText.setOnClickListener(this);
        smallAdLayout.setOnClickListener(this);
        descripText.setNextFocusUpId(R.id.topbar_iv_search);
        // Maps each top-bar button to a statistics name and parameter; any other id returns
        // without reporting.
        topBar.setOnItemListener(new DetailTopBar.OnItemListener() {
            @Override
            public void onClick(View view) {
                String name = null;
                String params = null;
                switch (view.getId()) {
                    case R.id.topbar_iv_search:
                        name = "搜索";
                        params = "搜索#0-1";
                        break;
                    case R.id.topbar_iv_vip:
                        name = "开通VIP";
                        params = "开通VIP#0-3";
                        break;
                    case R.id.topbar_iv_user:
                        name = "我的";
                        params = "我的#0-2";
                        break;
                    default:
                        return;
                }
                if (catName != null) {
                    WasuStatistics.getInstance().spec_Click(pageName, catName, name, params);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When the episode area is scrolled down, the first back press scrolls it to the top and
        // refocuses the player instead of leaving; a second press then exits.
        if (episodeScrollView != null && episodeScrollView.getScrollY() != 0) {
            episodeScrollView.fullScroll(View.FOCUS_UP);
            if (playerLayout != null) {
                playerLayout.requestFocus();
            }
        } else {
            super.onBackPressed();
        }
    }

    private void refreshVipState() {
        // A logged-out user is shown as non-VIP regardless of what UserUtils.isVip reports.
        if (UserUtils.isUserLogin()) {
            updateVipState(UserUtils.isVip());
        } else {
            updateVipState(false);
        }
    }

    private void initVideoView(Context ctx) {
        // The player is built only once; the statistics observer is attached before anything plays
        // so it sees every playback event.
        if (mVideoView == null) {
            mVideoView = new WasuPlayerView(ctx, BuilderTypeManager.getInstance().getPayTypeUrl());
            mVideoView.setExcludeOption(16);
            statisticsObserver = new StatisitcsOberserver(this, mVideoView);
            mVideoView.addObserver(statisticsObserver);
            mVideoView.addOnPlayIndexChangedListener(this);
            // Only the Education_Detail layout code is forwarded to the player; other codes keep
            // its default layout.
            if (layoutCode.equals("Education_Detail")) {
                mVideoView.setLayout(layoutCode);
            }
        }
        // Anchoring only when the player has no parent keeps a repeated call from adding it twice.
        if (mVideoView.getParent() == null) {
            mVideoView.setAnchorView(playerLayout, this);
        }
    }

    public void setVipInfo(String vipInfo) {
        // Null or empty tip text is ignored, and so is a call before the view exists.
        if (vipInfoText == null || TextUtils.isEmpty(vipInfo)) return;
        vipInfoText.setText(vipInfo);
        int[] location = new int[2];
        vipLayout.getLocationOnScreen(location);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // A VIP button further right than 50 px gets a tip aligned to the parent's right edge;
        // otherwise the tip is left-aligned with a left-pointing background.
        if (vipLayout.getLeft() > 50) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // Distance from the button's on-screen left edge to the screen's right edge; the tip
            // is then shifted by half its text width, half the button width and 40 dp.
            int rightMargin = getResources().getDisplayMetrics().widthPixels - location[0];
            Paint p = new Paint();
            p.setTextSize(vipInfoText.getTextSize());
            float infoWidth = p.measureText(vipInfo);
            int margin = AppUtil.dip2px(this, 40);
            // For example, a 1920 px screen with the button at x 1500 gives 420; minus 100 for a
            // 200 px text, minus 80 for a 160 px button, minus 60 for 40 dp at density 1.5,
            // leaving a 180 px right margin.
            layoutParams.rightMargin = (int) ((rightMargin - infoWidth / 2.0F - vipLayout.getWidth() / 2)) - margin;
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.leftMargin = vipLayout.getLeft();
            vipInfoText.setBackgroundResource(R.drawable.descrip_vipinfo_left_bg);
            int infoPadding = (int) getResources().getDimension(com.nornezo.update.R.dimen.d_8dp);
            vipInfoText.setPadding(infoPadding, 0, infoPadding, infoPadding);
            vipInfoText.setGravity(Gravity.CENTER);
        }
        vipInfoText.setLayoutParams(layoutParams);
        vipInfoText.setVisibility(View.VISIBLE);
        // Each call posts its own hide runnable, so every shown tip disappears five seconds after
        // that call.
        hideVipInfoRunnable = new Runnable() {
            @Override
            public void run() {
                if (vipInfoText != null) {
                    vipInfoText.setVisibility(View.GONE);
                }
            }
        };
        handler.postDelayed(hideVipInfoRunnable, 5000);
    }

    @Override
    public void onClick(View view) {
        // Ids not listed here are ignored.
        switch (view.getId()) {
            case R.id.short_tv_descrip:
                handleClickDescrip();
                break;
            case R.id.shortvideo_rl_ad_small:
                handleClickSmallAd();
                break;
            case R.id.shortvideo_rl_player:
                handleClickPlayer();
                break;
            case R.id.shortvideo_rl_full_screen:
                handleClickFullScreen();
                break;
            case R.id.shortvideo_rl_vip:
                handleClickVIP();
                break;
            case R.id.shortvideo_rl_favorite:
                handleClickFavorite();
                break;
        }
    }

    private void handleClickFavorite() {
        if (catName != null) {
            WasuStatistics.getInstance().spec_Click(pageName, catName, "收藏", "收藏#0-4");
        }
        toggleFavorite();
    }

    private void handleClickVIP() {
        if (catName != null) {
            // The label is "renew" for VIP users and "open" for others, and the same choice goes
            // into the parameter string.
            String type = UserUtils.isVip() ? "续费VIP" : "开通VIP";
            WasuStatistics.getInstance().spec_Click(pageName, catName, UserUtils.isVip() ? "续费VIP" : "开通VIP", type + "#0-3");
        }
        // Kept final so the login listener below can open the same package URL after a successful
        // login.
        final String packageUrl = BuilderTypeManager.getInstance().geteSportPackageUrl();
        if (!UserUtils.isUserLogin()) {
            DialogLogin dialogLogin = new WasuCompFactory().createUniLogin(this, BuilderTypeManager.getInstance().getLoginUrl());
            dialogLogin.setLoginStatusListener(new DialogLogin.LoginStatusListener() {
                @Override
                public void onLogStatus(boolean isLogin) {
                    // After a login the VIP status is refreshed and a logon event is reported
                    // before the user center opens.
                    if (isLogin) {
                        UserUtils.updateWasuVip(null);
                        UGSSingleton.getInstance().ugsRequest(UGSSingleton.BehaviourEnum.LOGON);
                        IntentMap.startIntent(ActivityShortVideo.this, null, "Wasu_UserCenter", packageUrl, null);
                        playerLayout.requestFocus();
                    } else {
                        PrintUtil.toastShort("用户登录失败");
                    }
                }
            });
            dialogLogin.show();
        } else {
            IntentMap.startIntent(this, null, "Wasu_UserCenter", packageUrl, null);
        }
    }

    private void handleClickFullScreen() {
        if (catName != null) {
            WasuStatistics.getInstance().spec_Click(pageName, catName, "全屏", "全屏#0-2");
        }
        if (mVideoView != null) {
            // Once playback or an ad has started, a click only toggles full screen; otherwise play
            // restarts from the controller's params first.
            if (mVideoView.isHasStart() || mVideoView.isPlaying() || mVideoView.isAdPlaying()) {
                mVideoView.toggleFullScreen();
            } else {
                play();
                mVideoView.toggleFullScreen();
            }

        }
    }

    private void handleClickPlayer() {
        if (catName != null) {
            WasuStatistics.getInstance().spec_Click(pageName, catName, "播放器", "播放器#0-1");
        }
        if (mVideoView != null) {
            // Same rule as the full-screen button: the player area toggles full screen, starting
            // playback first if nothing has started.
            if (mVideoView.isHasStart() || mVideoView.isPlaying() || mVideoView.isAdPlaying()) {
                mVideoView.toggleFullScreen();
            } else {
                play();
                mVideoView.toggleFullScreen();
            }

        }
    }

    private void handleClickSmallAd() {
        // Clicks before a complete push-ad model has arrived do nothing, and nothing is reported.
        if (topBarAdModel != null && topBarAdModel.getJsonUrl() != null && topBarAdModel.getLayout() != null) {
            if (catName != null) {
                WasuStatistics.getInstance().spec_Click(pageName, catName, "推送广告", "推送广告#0-5");
            }
            IntentMap.startIntent(this, null, topBarAdModel.getLayout(), topBarAdModel.getJsonUrl(), null);
        }
    }

    private void handleClickDescrip() {
        // The dialog is built once from the title and introduction current at the first click;
        // later changes to introduction do not reach it.
        if (introDialog == null) {
            introDialog = new DialogMoreIntroduce(this, titleText.getText(), introduction);
        }
        introDialog.show();
    }

    private void toggleFavorite() {
        // The button's selected state decides whether this click removes or adds the favorite, and
        // each branch flips it.
        if (favoriteLayout.isSelected()) {
            favoriteLayout.setSelected(false);
            favoriteText.setText("收藏");
            PrintUtil.toastShort("已取消收藏, 点击收藏");
            try {
                // Removal is keyed by catId, the same value changePlayResource checks with
                // hasSpecial.
                DBManage.deleteBy(DBSpecial.class, "specialId", catId);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } else {
            if (programColumn != null) {
                DBSpecial special = new DBSpecial();
                // Uses the album's first asset, so the asset list must hold at least one entry.
                CatData.AssetElement currentAsset = programColumn.getData().getAssets().get(0);
                if (currentAsset != null) {
                    special.specialId = programColumn.getData().getAssets().get(0).getCatId();
                    special.specialPic = currentAsset.getPicUrl();
                    special.specialName = programColumn.getData().getCat().getCatName();
                    // Falls back to Detail_ShortVideo when no layout code came with the intent.
                    special.specialLayout = TextUtils.isEmpty(layoutCode) ? "Detail_ShortVideo" : layoutCode;
                    special.detailUrl = assetUrl;
                    if (!TextUtils.isEmpty(currentAsset.getDatetime())) {
                        // The dashes are stripped and the rest parsed as an int, so "1-2-3"
                        // becomes 123; any other non-digit makes parseInt throw
                        // NumberFormatException.
                        special.updateSeries = Integer.parseInt(currentAsset.getDatetime().replaceAll("-", ""));
                    }
                    special.periodJsonUrl = currentAsset.getPeriodJsonUrl();
                    special.saveSpecialtime = System.currentTimeMillis();
                    FavAndHisModule.getInstance().saveSpecial(special);
                    PrintUtil.toastShort("已收藏, 点击取消");
                    favoriteText.setText("已收藏");
                    favoriteLayout.setSelected(true);
                }
            } else {
                WLog.e(logTag, "mDemandProgramColumn is null ! can not save special");
            }
        }
    }

    public void stopPlaying() {
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
    }

    private void loadSynopsis(String url) {
        // The listener passes itself to each retry, so every attempt lands back here and shares
        // retryCount.
        DataFetchListener.ObjectListener listener = new DataFetchListener.ObjectListener() {
            @Override
            public void onObjectGet(int type, String errorInfo, ObjectBase obj) {
                // 3 and 5 are retryable fetch errors, 0 is success
                if ((type == 3 || type == 5) && retryCount > 0) {
                    DataFetchModule.getInstance().fetchObjectGet(url, DemandProgram.class, this);
                    retryCount--;
                } else if (type == 0) {
                    // Shows the fetched summary without the prefix that changePlayResource adds to
                    // a cat description.
                    retryCount = 3;
                    DemandProgram newDemandProgram = (DemandProgram) obj;
                    // 获取简介数据
                    introduction = newDemandProgram.getSummary();
                    showDescription(introduction);
                } else {
                    WLog.e(logTag, "Synopsis数据请求出错");
                }
            }
        };
        DataFetchModule.getInstance().fetchObjectGet(url, DemandProgram.class, listener);
        // Runs right after the request is sent, not after its answer.
        refreshVipState();
    }

    private void showDescription(String description) {
        // Empty text leaves the current description untouched.
        if (TextUtils.isEmpty(description)) return;
        description = description.trim();
        // Only text longer than 70 characters becomes focusable, so only then can the remote reach
        // it and open the full-text dialog.
        if (description.length() > 70) {
            descripText.setText(description);
            descripText.setFocusable(true);
        } else {
            descripText.setFocusable(false);
        }
        descripText.setText(description);
    }

    public String getCatname() {
        String result = "";
        try {
            // Any failure, such as data not loaded yet, leaves the empty string as the result.
            result = "专题订阅_" + programColumn.getData().getCat().getCatName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BackHomeEvent event) {
        // When no main page is found on the stack, a new one is started in a fresh task that
        // clears all others.
        if (!ActivityManager.getInstance().finishUntilClass(ActivityMain.class)) {
            Intent intent = new Intent(this, ActivityMain.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    public void play() {
        // Replays the controller's current params at normal speed; changePlayResource sets the
        // wanted index on those params before calling this.
        stopPlaying();
        PlayerParams params = mVideoView.getMediaController().getPlayerParams();
        params.setPlaySpeed(1);
        mVideoView.play(params);
    }

    public void lastPlay() {
        // Index 2 moves to 1 and the toast shows episode 2; at 0 or -1 only the no-such-episode
        // toast appears.
        if (currentIndex - 1 >= 0) {
            currentIndex--;
            PlayerParams params = new PlayerParams();
            params.setAssetUrl(assetUrl);
            params.setAssetList(mVideoView.getMediaController().getAssetList());
            params.setPlayIndex(currentIndex);
            params.setPlayType(1);
            mVideoView.play(params);
            Toast.makeText(ActivityShortVideo.this, "为您播放第" + (currentIndex + 1) + "期", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(ActivityShortVideo.this, "没有这个期数,请重新选择", Toast.LENGTH_SHORT).show();
        }
    }

    public void nextPlay() {
        // An unset index counts as 0, the episode onResume starts with, so the first next command
        // plays index 1.
        if (currentIndex < 0) {
            currentIndex = 0;
        }
        // With 5 episodes, index 3 moves to 4; at 4 the no-such-episode toast is shown.
        if (currentIndex + 1 < programColumn.getData().getTotal()) {
            currentIndex++;
            PlayerParams params = new PlayerParams();
            params.setAssetUrl(assetUrl);
            params.setAssetList(mVideoView.getMediaController().getAssetList());
            params.setPlayIndex(currentIndex);
            params.setPlayType(1);
            mVideoView.play(params);
            Toast.makeText(ActivityShortVideo.this, "为您播放第" + (currentIndex + 1) + "期", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(ActivityShortVideo.this, "没有这个期数,请重新选择", Toast.LENGTH_SHORT).show();
        }
    }

    public void playEpisode(int ep) {
        // ep is one-based: ep 3 plays index 2. Values of 0 and below are kept out by the
        // control-event handler, which passes only positive numbers.
        if (ep <= programColumn.getData().getTotal()) {
            currentIndex = ep - 1;
            PlayerParams params = new PlayerParams();
            params.setAssetUrl(assetUrl);
            params.setAssetList(mVideoView.getMediaController().getAssetList());
            params.setPlayIndex(currentIndex);
            params.setPlayType(1);
            mVideoView.play(params);
            Toast.makeText(ActivityShortVideo.this, "为您播放第" + (currentIndex + 1) + "期", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(ActivityShortVideo.this, "没有这个期数,请重新选择", Toast.LENGTH_SHORT).show();
        }
    }

    public void playNewEpisode() {
        PlayerParams params = new PlayerParams();
        params.setAssetUrl(assetUrl);
        params.setAssetList(mVideoView.getMediaController().getAssetList());
        // Treats the last index of the list as the newest episode.
        currentIndex = programColumn.getData().getTotal() - 1;
        params.setPlayIndex(programColumn.getData().getTotal() - 1);
        params.setPlayType(1);
        mVideoView.play(params);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WasuPlayerControlEvent event) {
        if (mVideoView == null) return;
        // While the position is still 0, start, pause and seek commands are refused with a toast;
        // the other commands pass.
        if ((event.getStart() == 1 || event.getPause() == 1 || event.getForward() >= 1 || event.getBack() >= 1) && mVideoView.getCurrentPosition() == 0) {
            Toast.makeText(this, "正片未开始暂不支持该操作", Toast.LENGTH_SHORT).show();
        } else {
            //除开播放其他状态下都隐藏暂停广告
            if (event.getStart() == 1 || event.getForward() >= 1 || event.getBack() >= 1 || event.getSecondForward() > 1 || event.getSecondBack() > 1 || event.getMin() > 0 || event.getLastEpisode() == 1 || event.getNextEpisode() == 1 || event.getNewEpisode() == 1 || event.getEpisode() > 0) {
                mVideoView.getMediaController().hidePauseAD();
            }
            if (event.getStart() == 1) {
                // Resumes only a paused player that has already started; a stopped one is left
                // alone.
                if (!mVideoView.isPlaying() && mVideoView.isHasStart()) {
                    mVideoView.start();
                    Toast.makeText(this, "已为您继续播放", Toast.LENGTH_SHORT).show();
                }
            }
            if (event.getPause() == 1) {
                if (mVideoView.isPlaying()) {
                    // In full screen, pause goes through the controller's pause-ad path instead of
                    // calling pause directly.
                    if (mVideoView.isFullScreen()) {
                        mVideoView.getMediaController().showPauseAD();
                    } else {
                        mVideoView.pause();
                    }
                    Toast.makeText(this, "已为您暂停播放", Toast.LENGTH_SHORT).show();
                }
            }
            // A value of 1 seeks by the default step, while larger values pass the amount on to
            // CurrencyUtils.getProgress.
            if (event.getForward() == 1) {
                mVideoView.seekTo(CurrencyUtils.getProgress(mVideoView, 1));
            }
            if (event.getBack() == 1) {
                mVideoView.seekTo(CurrencyUtils.getProgress(mVideoView, 0));
            }
            if (event.getForward() > 1) {
                mVideoView.seekTo(CurrencyUtils.getProgress(mVideoView, 1, event.getForward()));
            }
            if (event.getBack() > 1) {
                mVideoView.seekTo(CurrencyUtils.getProgress(mVideoView, 0, event.getBack()));
            }
            if (event.getSecondForward() > 1) {
                mVideoView.seekTo(CurrencyUtils.getProgress(mVideoView, 1, event.getSecondForward()));
            }
            if (event.getSecondBack() > 1) {
                mVideoView.seekTo(CurrencyUtils.getProgress(mVideoView, 0, event.getSecondBack()));
            }
            // The value is passed to seekTo unchanged.
            if (event.getMin() > 0) {
                mVideoView.seekTo(event.getMin());
            }
            if (event.getLastEpisode() == 1) {
                lastPlay();
            }
            if (event.getNextEpisode() == 1) {
                nextPlay();
            }
            if (event.getEpisode() > 0) {
                playEpisode(event.getEpisode());
            }
            if (event.getNewEpisode() == 1) {
                playNewEpisode();
            }
            if (event.getRepeat() == 1) {
                // The pay-fail flag is held true only across the history save and the restart.
                mVideoView.setPayFail(true);
                mVideoView.saveHistory(0,mVideoView.getDuration());
                play();
                mVideoView.setPayFail(false);
                Toast.makeText(this, "开始为您重新播放", Toast.LENGTH_SHORT).show();
            }
            if (event.getFillScreen() == 1) {
                // Guarded because toggling while already full screen would leave full screen.
                if (!mVideoView.isFullScreen()) {
                    mVideoView.toggleFullScreen();
                    Toast.makeText(this, "正在全屏播放", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoadingSucceedEvent event) {
        // Refreshes the user icon and VIP buttons after a login finishes elsewhere.
        topBar.bindUserIcon();
        updateVipState(UserUtils.isVip());
    }

    @Override
    public void onDataError(String errorMsg, int type) {
        showDataFetchError(errorMsg, type);
    }

    @Override
    public void LoadDataSuccess() {
        hideLoading();
    }

    @Override
    public void changePlayResource(DemandProgramColumn data, int position) {
        // 第一次加载节目列表
        if (isFirstLoad) {
            // An empty payload returns with isFirstLoad still true, so the next call is again
            // treated as the first load.
            if (data == null || data.getData() == null) {
                return;
            }
            // The title comes from the cat's name, then the data's own cat name, then the first
            // asset's; catName keeps its last value if none exists.
            if (data.getData().getCat() != null && data.getData().getCat().getCatName() != null) {
                catName = data.getData().getCat().getCatName();
                titleText.setText(data.getData().getCat().getCatName());
            } else if (data.getData().getCatName() != null) {
                catName = data.getData().getCatName();
                titleText.setText(data.getData().getCatName());
            } else if (data.getData().getAssets() != null && data.getData().getAssets().size() > 0 && data.getData().getAssets().get(0).getCatName() != null) {
                catName = data.getData().getAssets().get(0).getCatName();
                titleText.setText(data.getData().getAssets().get(0).getCatName());
            }
            // 获取专辑ID
            if (data.getData().getCat() != null) {
                // The album id falls back to the first asset's catId when there is no cat object.
                catId = data.getData().getCat().getCatId();
            } else if (data.getData().getAssets() != null && data.getData().getAssets().size() > 0) {
                catId = data.getData().getAssets().get(0).getCatId();
            }
            boolean hasAssets = data.getData().getAssets() != null && !data.getData().getAssets().isEmpty();
            // 显示专辑评分
            if (hasAssets && !TextUtils.isEmpty(data.getData().getAssets().get(0).getPoints()) && !"0".equals(data.getData().getAssets().get(0).getPoints())) {
                scoreText.setText(data.getData().getAssets().get(0).getPoints() + "    /        ");
            } else {
                scoreText.setText("");
            }
            // 显示时间
            if (hasAssets && !TextUtils.isEmpty(data.getData().getAssets().get(0).getDatetime())) {
                timeText.setText(data.getData().getAssets().get(0).getDatetime() + "期");
            } else {
                timeText.setText("");
            }

            // Free albums hide the text tag; otherwise the VIP corner image is preferred, with the
            // text tag when no image URL is known.
            if (data.getData().getCat() != null && 1 == data.getData().getCat().getIsFree()) {
                // 免费播放
                vipTagText.setVisibility(View.GONE);
            } else {
                // 显示角标
                String markUrl = MemoryDateUtil.getCornerMarks("VIP");
                if (!TextUtils.isEmpty(markUrl)) {
                    FrescoImageFetcherModule.getInstance().attachImage(markUrl, vipTagImage);
                    vipTagImage.setVisibility(View.VISIBLE);
                } else {
                    vipTagText.setVisibility(View.VISIBLE);
                }
            }
            // 显示简介
            if (data.getData().getCat() != null) {
                introduction = data.getData().getCat().description;
            }
            // A missing cat description triggers a synopsis fetch from the first asset's JSON URL.
            if (!TextUtils.isEmpty(introduction)) {
                showDescription("简介：" + introduction);
            } else if (hasAssets) {
                loadSynopsis(data.getData().getAssets().get(0).getJsonUrl());
            }
            /********************************获取推荐数据******************************************/
            isFirstLoad = false;
            recommendUrl = data.getData().getRecommendUrl();
            if (!TextUtils.isEmpty(recommendUrl)) {
                presenter.queryRecommendData(recommendUrl);
            }
            // Must be set before queryPrice and loadAd, which both read programColumn.
            programColumn = data;
            // 获取价格信息
            queryPrice();
            // 获取广告信息
            loadAd();
            // 检查收藏状态
            if (FavAndHisModule.getInstance().hasSpecial(String.valueOf(catId))) {
                favoriteLayout.setSelected(true);
                favoriteText.setText("已收藏");
            } else {
                favoriteLayout.setSelected(false);
                favoriteText.setText("收藏");
            }
        } else {
            // Picking another episode sets its index on the controller's params and replays;
            // picking the current one behaves like a click on the player.
            if (currentIndex != position) {
                currentIndex = position;
                mVideoView.getMediaController().getPlayerParams().setPlayIndex(position);
                play();
            } else if (mVideoView != null) {
                if (mVideoView.isHasStart() || mVideoView.isPlaying() || mVideoView.isAdPlaying()) {
                    mVideoView.toggleFullScreen();
                } else {
                    play();
                    mVideoView.toggleFullScreen();
                }

            }
        }
    }

    @Override
    public void verticalScrolling(int src) {
        if (seriesChoiceView != null) {
            // Scrolls the episode area by the given number of pixels; a negative value scrolls up.
            episodeScrollView.scrollBy(0, src);
        }
    }

    @Override
    public void PlayRecommendAsset(String assetId, int playPosition) {
        // The player page receives the recommendation list URL and the picked position.
        Intent intent = new Intent();
        intent.putExtra(IntentConstant.PLAY_TYPE.value(), 1);
        intent.putExtra(IntentConstant.PLAY_INDEX.value(), playPosition);
        intent.putExtra(ActivityPlayer.ASSET_URL, recommendUrl);
        IntentMap.startIntent(this, intent, null, null, ActivityPlayer.class);
    }

    @Override
    public void onPlayIndexChanged(int playIndex, int secondIndex, int type) {
        // 收到播放器的播放期数变化回调
        currentIndex = playIndex;
        if (seriesChoiceView != null && mVideoView != null) {
            // The chooser shows six episodes per page: index 13 gives page 2, slot 1.
            int stage = playIndex / 6;
            int index = playIndex % 6;
            seriesChoiceView.refreshPlaying(stage, index);
        }
    }

    @Override
    public void loadAdSuccess(AdView adView) {
        this.adView = adView;
        if (this.adView != null && adContainer4 != null) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // The ad fills the whole container, and the block layout is then raised to draw above
            // it.
            adContainer4.addView(adView, layoutParams);
            adBlockLayout.bringToFront();
        }
    }

    @Override
    public void loadAdFailed() {
        // A failed load hides the whole ad area.
        adContainer4.setVisibility(View.GONE);
    }

    @Override
    public void loadSmallAdSuccess(AdView adView) {

    }

    @Override
    public void loadSmallAdFailed() {

    }

    @Override
    public void loadRecomDataSuccess(List<EsportRecomModel> data) {
        // An empty list leaves recommendLayout as it is.
        if (data.isEmpty()) return;
        recommendLayout.setVisibility(View.VISIBLE);
        // Recommendations are laid out in six columns, scrolling vertically.
        GridLayoutManager glm = new GridLayoutManager(this, 6);
        glm.setOrientation(GridLayoutManager.VERTICAL);
        recommendRecycler.setLayoutManager(glm);
        recomAdapter = new ESportsDetailRecomAdapter(this, data);
        recommendRecycler.setAdapter(recomAdapter);
    }

    @Override
    public void reTry(int times) {

    }

    @Override
    public void notifyTopBarVipInfoSucess(String vipTips) {
        topBar.showVipInfo(vipTips);
    }

    @Override
    public void notifyDescriptionVipInfoSucess(final String vipTips) {
        // The tip is only for logged-out users with a known positive price, so it is skipped if
        // the price has not arrived yet.
        if (!UserUtils.isUserLogin() && price != null && price > 0) {
            vipInfoRunnable = new Runnable(){
                @Override
                public void run() {
                    setVipInfo(vipTips);
                }
            };
            // setVipInfo reads vipLayout's on-screen position and size, which it does one second
            // after this call.
            handler.postDelayed(vipInfoRunnable, 1000);
        }
    }

    @Override
    public void notifyTopBarAdInfoSucess(TopBarAdModel topBarAdModel) {
        // An ad without a JSON URL is dropped, since the small-ad click needs one.
        if (topBarAdModel != null && !TextUtils.isEmpty(topBarAdModel.getJsonUrl())) {
            this.topBarAdModel = topBarAdModel;
            showPushInfo();
        }
    }

    public void showPushInfo() {
        // Reads topBarAdModel without a null check, so it may only run once that model is set.
        if (pushInfoImage != null && topBarAdModel.getPicUrl() != null) {
            smallAdLayout.setVisibility(View.VISIBLE);
            smallAdLayout.setFocusable(true);
            smallAdLayout.setClickable(true);
            FrescoImageFetcherModule.getInstance().attachImage(topBarAdModel.getPicUrl(), pushInfoImage, 4);
        }
    }

    private void updateVipState(boolean isVip) {
        // The selected state of vipLayout follows VIP status, and the label reads "renew" for VIP
        // users and "open" for others.
        if(vipText != null){
            vipLayout.setSelected(isVip);
            if (isVip) {
                vipText.setText("续费");
            } else {
                vipText.setText("开通");
            }
        }
    }

    /**
     * The player-state callbacks from here to onWasuPlayLimit do nothing in this activity.
     */
    @Override
    public void onAdStatusChanged(int state, int index) {

    }

    @Override
    public void onPreparing(MediaPlayer mPlayer) {

    }

    @Override
    public void onPrepareComplete(MediaPlayer mPlayer) {

    }

    @Override
    public void onStart(MediaPlayer mPlayer) {

    }

    @Override
    public void onResume(MediaPlayer mPlayer) {

    }

    @Override
    public void onProgress(int percent, int angle, int duration) {

    }

    @Override
    public void onPause(MediaPlayer mPlayer) {

    }

    @Override
    public void onStop(MediaPlayer mPlayer) {

    }

    @Override
    public void onCompletion(MediaPlayer mPlayer) {

    }

    @Override
    public void onInfo(MediaPlayer mPlayer, int what, int extra) {

    }

    @Override
    public void onError(MediaPlayer mPlayer, int errorType, int wasuErrorCode) {

    }

    @Override
    public void onSeeking(MediaPlayer mPlayer) {

    }

    @Override
    public void onSeekComplete(MediaPlayer mPlayer) {

    }

    @Override
    public void onStatusChanged(MediaPlayer mPlayer, int statusCode) {

    }

    @Override
    public void onWasuError(int code, String desc) {

    }

    @Override
    public void onWasuPlayLimit(int code, String info) {

    }

    /**
     * 加载广告
     */
    public void loadAd() {
        // Loads the ad for the current album, so it must run after programColumn is set; clickable
        // ads also show the block layout and make the container focusable.
        presenter.loadAdData(new ShortVideoPresenter.MyAdViewListener() {
            @Override
            public void AdStarted(final AdExtension adExtension) {
                if (adExtension != null && adExtension.isSupportClick()) {
                    adBlockLayout.setVisibility(View.VISIBLE);
                    adContainer4.setFocusable(true);
                    setAdClickListener(adContainer4, adExtension);
                } else {
                    adContainer4.setFocusable(false);
                }
            }
        }, programColumn);
    }

    /**
     * 设置广告点击
     */
    private void setAdClickListener(ViewGroup viewGroup, final AdExtension adExtension) {
        if (viewGroup != null) {
            viewGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without a layout code a click does nothing.
                    if (adExtension != null && adExtension.getLayoutCode() != null) {
                        // Layout codes containing "detail" in any case get a detail URL built from
                        // the ad's cat and asset ids; all others open the ad's link URL.
                        if (adExtension.getLayoutCode().toLowerCase().contains("detail")) {
                            String assetUrl = BuilderTypeManager.getInstance().getCommonUrl("&p=sntAssetDetail&k=1&v=3", "&catId=" + adExtension.getCatid(), "&assetId=" + adExtension.getAssetid());
                            IntentMap.startIntent(ActivityShortVideo.this, null, adExtension.getLayoutCode(), assetUrl, null);
                        } else {
                            IntentMap.startIntent(ActivityShortVideo.this, null, adExtension.getLayoutCode(), adExtension.getLinkurl(), null);
                        }
                    }
                }
            });
        }
    }

    /**
     * 查询价格
     */
    private void queryPrice() {
        // With no assets or no album name, no price is requested, so price stays null.
        if (programColumn == null
                ||programColumn.getData().getAssets() == null
                || programColumn.getData().getAssets().isEmpty()
                || catName == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // The resource id is the first asset's catId prefixed with "c".
        params.put("resourceId", "c" + programColumn.getData().getAssets().get(0).getCatId());
        params.put("resourceName", catName);
        params.put("orderType", 0);

        AuthSDK.getInstance().queryPrice(params, new AuthListener() {
            @Override
            public void result(int code, String msg, Object object) {
                // Only a zero result code is used; a later answer is ignored if programColumn has
                // been cleared.
                if (code == 0 && programColumn != null) {
                    PriceInfo priceModel = (PriceInfo) object;
                    // 设置价格信息
                    price = priceModel.getPrice();
                    // A positive price marks the player as needing payment, while zero or less
                    // clears the flag.
                    if(price > 0) {
                        mVideoView.mbNeedPay = true;
                    }else{
                        mVideoView.mbNeedPay = false;
                    }
                }
            }
        });
    }

}
