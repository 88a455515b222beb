/*
 * Runs the detail page for one program: an embedded player, a description panel with favorite and
 * purchase buttons, an episode chooser, a two-row recommendation grid, a second horizontal list,
 * an ad slot and a top bar. doCreate reads the launch extras, binds the views and asks the
 * presenter for detail, ad-free, VIP and top-bar data, whose results arrive through the DetailView
 * callbacks implemented here. loadAssetDetailSuccess stores program, builds the player through
 * setupPlayer and starts playback, and playAfterLoadDetailSuccess then requests price,
 * recommendations and ads. The shared fields program, mVideoView and presenter stay null until
 * their steps run and are cleared in onDestroy, so most handlers null-check them. Focus drives
 * layout: focusing a lower list scrolls the page down and hides the player, while focusing the
 * player or the description scrolls back up and shows it again.
 */
package com.nornezo.cs.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import basic.BuilderTypeManager.BuilderTypeManager;

import cn.com.nornezo.main.AppUtil;
import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.IntentMap;

import com.ixnoria.sdk.VdySdk;
import com.nornezo.ad.AdView;
import com.nornezo.ad.AdViewListener;
import com.nornezo.ad.vast.model.AdExtension;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.authsdk.entity.PriceInfo;
import com.nornezo.authsdk.entity.QueryHighestPlanInfo;
import com.nornezo.cs.business.usergrowth.UGSSingleton;
import com.nornezo.cs.evenbus.BackHomeEvent;
import com.nornezo.cs.evenbus.FinishActivityEvent;
import com.nornezo.cs.evenbus.LoadingSucceedEvent;
import com.nornezo.cs.evenbus.WasuPlayerControlEvent;
import com.nornezo.cs.model.DemandPlayinfo;
import com.nornezo.cs.model.DemandProgram;
import com.nornezo.cs.model.DemandRecommand;
import com.nornezo.cs.model.DemandSeries;
import com.nornezo.cs.model.TopBarAdModel;
import com.nornezo.cs.mvp.IView.DetailView;
import com.nornezo.cs.mvp.PlayerOberserver;
import com.nornezo.cs.mvp.model.AssetsDataModel;
import com.nornezo.cs.mvp.presenter.DetailPresenter;
import com.nornezo.cs.utils.BitmapUtils;
import com.nornezo.cs.utils.CurrencyUtils;
import com.nornezo.cs.utils.UserUtils;
import com.nornezo.cs.webView.comp.pay.DialogPay;
import com.nornezo.cs.webView.comp.userlogin.DialogLogin;
import com.nornezo.cs.webView.compfactory.WasuCompFactory;
import com.nornezo.cs.widget.DetailDescriptionView;
import com.nornezo.cs.widget.DetailTopBar;
import com.nornezo.cs.widget.SeriesChoiceView;
import com.nornezo.cs.widget.adapter.DetailBigDataRecycAdapter;
import com.nornezo.cs.widget.adapter.DetailRecomRecycAdapter;
import com.nornezo.cs.widget.mediacontrol.DialogPlanBuy;
import com.nornezo.cs.widget.videoview.ExtPlayer;
import com.nornezo.cs.widget.videoview.PlayerParams;
import com.nornezo.cs.widget.videoview.WasuPlayerView;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.datafetch.ObjectBase;
import com.nornezo.module.log.WLog;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.widgets.adapter.BaseFocusRecyclerViewAdapterTv;
import com.nornezo.widgets.focuswidget.IRecyclerView;
import com.nornezo.widgets.focuswidget.ItemViewFocusSearchListener;
import com.nornezo.widgets.focuswidget.SmoothVorizontalScrollView;
import com.nornezo.widgets.focuswidget.TvRecyclerView;

import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityNewDetail extends ActivityBase implements DetailView {
    /**
     * Static and shared by every instance: it holds the open detail pages in creation order,
     * oldest first, and doCreate uses it to keep at most three alive.
     */
    private static List<Activity> activityStack = new LinkedList<Activity>();
    private DetailPresenter presenter;
    private TvRecyclerView recommendRecycler;
    private TvRecyclerView bigDataRecycler;
    private DetailDescriptionView descriptionView;
    private DetailRecomRecycAdapter recommendAdapter;
    private DetailBigDataRecycAdapter bigDataAdapter;
    private AdView adView;
    private ViewGroup adContainer3;
    private DemandProgram program;
    public SeriesChoiceView newDetailSeriesView;
    private String dataUri = "";
    private String itemId;
    /**
     * Episode to start at; -1 means none chosen. It comes from the LAST_SERIES extra and is
     * overwritten when the ITEM_ID extra matches an episode in the loaded detail.
     */
    private int seriesIndex = -1;
    /**
     * Start offset from the LAST_PLAY_TIME extra. It is applied only when greater than zero, and
     * is narrowed to int before it reaches the player.
     */
    private long lastPlayTime = 0;
    /**
     * When true, the player is switched to full screen at creation, on each resume and on each
     * play() call.
     */
    private boolean fullPlay = false;
    public ViewGroup mPlayerGroup;
    public WasuPlayerView mVideoView;
    public String traceid = "";
    private String enter = "";
    private boolean backPressed;
    private PlayerOberserver playerObserver;
    /**
     * Set only by adFreeQuerySuccess, so that play() suppresses ads on players that start after
     * the query answered.
     */
    private boolean adFree = false;
    /**
     * Last non-empty VIP text received, kept so that queryPriceSuccess can replay it once the
     * price is known.
     */
    private String vipInfoText;
    /**
     * Guards against scheduling the VIP text twice: notifyDescriptionVipInfoSucess sets it, and
     * queryPriceSuccess replays the text only while it is still false.
     */
    private boolean vipInfoShown = false;
    private Handler handler = new Handler();
    private Runnable hideVipInfoRunnable;
    private Runnable showVipInfoRunnable;
    private DetailTopBar topBar;
    /**
     * Filled by notifyHighestPlanInfo. When it is empty, the user-center button follows
     * UserUtils.isVip(); otherwise it follows highestPlanFlag.
     */
    private String categoryId;
    private boolean highestPlanFlag = false;
    private ImageView playerBgView;
    private LinearLayout hintLayout;
    private ViewGroup contentGroup;
    private TextView recommendTitle;
    private TextView bigDataTitle;
    private SmoothVorizontalScrollView scrollView;

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        // Cap of three pages: with three already listed, the oldest is removed and finished before
        // this one is added, so opening a fourth page closes the first. The cast holds because
        // only this class adds entries.
        if (activityStack.size() >= 3) {
            //最多保留3个详情页，超出时关闭最早的一个
            ActivityNewDetail top = (ActivityNewDetail) activityStack.remove(0);
            top.finish();
        }
        activityStack.add(this);
        setContentView(cn.com.nornezo.esports.R.layout.activity_new_detail);
        // Copied from a global at creation time, so later changes to AppUtil.playEnter do not
        // reach this page; getEnter returns this copy.
        enter = AppUtil.playEnter;
        Intent intent = getIntent();
        // Without an intent, the page shows an error dialog and stops here, so presenter, the
        // views and the player stay null; onResume and the other callbacks guard against that.
        if (intent == null) {
            showErrorExitDlg("\u542f\u52a8\u65b9\u5f0f\u9519\u8bef");
            return;
        }
        dataUri = intent.getStringExtra(IntentConstant.DATAURI.value());
        seriesIndex = intent.getIntExtra(IntentConstant.LAST_SERIES.value(), -1);
        lastPlayTime = intent.getLongExtra(IntentConstant.LAST_PLAY_TIME.value(), 0);
        fullPlay = intent.getBooleanExtra(IntentConstant.Full_Play.value(), false);
        traceid = intent.getStringExtra("traceid");
        itemId = intent.getStringExtra(IntentConstant.ITEM_ID.value());
        // The view is attached before any request is made, so callbacks from the presenter can
        // reach this page. The views are bound next, because those callbacks write into them.
        presenter = new DetailPresenter();
        presenter.attachView(this);
        releaseImageResources();
        // These four requests run independently, and their answers can come back in any order,
        // which is why the callbacks check program, mVideoView and descriptionView for null.
        presenter.loadAssetDetail(dataUri);
        presenter.adFreeQuery();
        presenter.queryTopBarVipInfo();
        presenter.queryTopBarAdInfo();
    }

    /**
     * Closes this page whenever a FinishActivityEvent is posted, with delivery on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FinishActivityEvent event) {
        finish();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // 统计相关
        WasuStatistics.getInstance().pageViewStart("detail");
        // mVideoView exists only after loadAssetDetailSuccess has run setupPlayer, so before the
        // detail loads a resume only logs statistics and queries the price.
        if (mVideoView != null) {
            mVideoView.onResume();
            play();
            if (fullPlay && !mVideoView.isFullScreen()) {
                mVideoView.toggleFullScreen();
            }
            String userKey = AuthSDK.getInstance().getValue("userKey");
            WLog.i("ActivityNewDetail", "onResume: " + (TextUtils.isEmpty(userKey) ? "no user" : "user logged in"));
            // Only a logged-in user, meaning one with a non-empty userKey, gets VIP ad skipping
            // and the rate change. A non-VIP user triggers a VIP status refresh with a null
            // callback.
            if (!TextUtils.isEmpty(userKey)) {
                mVideoView.skipVIPAd(UserUtils.isVip());
                if (UserUtils.isVip()) {
                    // The rate is raised to 2500000 only when the default is exactly 1300000. Any
                    // other default rate is left as it is.
                    if (WasuPlayerView.getDefaultPlayRate() == 1300000L) {
                        mVideoView.changeRate(2500000L);
                    }
                } else {
                    UserUtils.updateWasuVip(null);
                }
                // The same button rule appears in onEventMainThread(LoadingSucceedEvent) and in
                // notifyHighestPlanInfo. Keep the three copies in step when changing it.
                if (TextUtils.isEmpty(categoryId)) {
                    if (descriptionView != null) {
                        descriptionView.setUserCenter(UserUtils.isVip());
                    }
                } else {
                    if (descriptionView != null) {
                        descriptionView.setUserCenter(highestPlanFlag);
                    }
                }
            }

        }
        // The play observer exists only once setupPlayer has run, so MarkPlayInfo is reached only
        // for a loaded program.
        if (playerObserver != null && program != null) {
            playerObserver.MarkPlayInfo();
        }
        if (presenter != null) {
            // The price is queried again on every resume with false. The login path in dealVipPay
            // passes true, which reaches queryPriceSuccess as needShowDialog.
            presenter.queryPrice(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoadingSucceedEvent loadingSucceedEvent) {

        // Runs after a successful load event. A VIP with a player resumes playback with ads
        // skipped and the same rate bump as onResume. Non-VIP users only get the button, icon and
        // price refresh below.
        if (UserUtils.isVip() && mVideoView != null){
            mVideoView.onResume();
            play();
            mVideoView.skipVIPAd(true);
            if (WasuPlayerView.getDefaultPlayRate() == 1300000L) {
                mVideoView.changeRate(2500000L);
            }
        }
        if (TextUtils.isEmpty(categoryId)) {
            if (descriptionView != null) {
                descriptionView.setUserCenter(UserUtils.isVip());
            }
        } else {
            if (descriptionView != null) {
                descriptionView.setUserCenter(highestPlanFlag);
            }
        }
        // topBar is not null-checked here. It is bound in doCreate, except when the intent was
        // null.
        topBar.bindUserIcon();

        if (presenter != null) {
            presenter.queryPrice(false);
            // Plan expiry is queried only on this path. It is not queried in onResume.
            presenter.queryPlanExpireTime();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BackHomeEvent backHomeEvent) {
        // The whole stack is cleared, so after going home the cap count starts again from zero for
        // new detail pages.
        activityStack.clear();
        Activity activity = ActivityManager.getInstance().get();
        // ActivityMain is started with a cleared task only when the current activity is a detail
        // page and finishUntilClass returns false. In every other case the method returns after
        // clearing the stack.
        if (!(activity instanceof ActivityNewDetail) || ActivityManager.getInstance().finishUntilClass(ActivityMain.class)) {
            return;
        }

        Intent i = new Intent(this, ActivityMain.class);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);

    }

    @Override
    public void onBackPressed() {
        // backPressed is set even when the press is used up by scrolling. onDestroy removes this
        // page from activityStack whether or not it is set.
        backPressed = true;
        //页面已向下滚动时，按返回键先滚回顶部并把焦点交给播放区域
        if (scrollView!=null&&scrollView.getScrollY()!=0){
            scrollView.fullScroll(View.FOCUS_UP);
            if (mPlayerGroup != null) {
                mPlayerGroup.requestFocus();
            }
            return;
        }
        // Playback stops and the player's children are removed before the activity closes. Any
        // Throwable from removeAllViews is printed and ignored, so closing still goes ahead.
        if (mVideoView != null) {
            mVideoView.stopPlayback();
            try {
                mVideoView.removeAllViews();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        super.onBackPressed();
    }

    /**
     * 初始化界面控件
     */
    private void releaseImageResources() {
        // Despite its name, this binds every view and wires the lists, player area and listeners.
        // It has to run after setContentView, because every findViewById here depends on the
        // inflated layout.
        topBar =(DetailTopBar)findViewById(cn.com.nornezo.esports.R.id.newdetail_tb_topbar);

        //描述和推荐联动的
        scrollView =(SmoothVorizontalScrollView) findViewById(cn.com.nornezo.esports.R.id.detailScrollView);
        //详情的描述信息
        descriptionView = (DetailDescriptionView) findViewById(cn.com.nornezo.esports.R.id.detailDescriptionView);
        recommendRecycler = (TvRecyclerView) findViewById(cn.com.nornezo.esports.R.id.recycViewRecommend);
        bigDataRecycler = (TvRecyclerView) findViewById(cn.com.nornezo.esports.R.id.recycViewBigData);
        recommendTitle= (TextView)findViewById(cn.com.nornezo.esports.R.id.tv_detail_recommend);
        bigDataTitle= (TextView)findViewById(cn.com.nornezo.esports.R.id.tv_detail_big_data);
        adContainer3 = (ViewGroup) findViewById(cn.com.nornezo.esports.R.id.detail_ad);
        hintLayout = (LinearLayout) findViewById(cn.com.nornezo.esports.R.id.ll_Hint);
        contentGroup = (ViewGroup) findViewById(cn.com.nornezo.esports.R.id.contenGroup);
        // Recommendation cells get 16dp on the right and on top, which also spaces the two grid
        // rows. The second list only needs right spacing, because it has a single row.
        recommendRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.right = getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_16dp);
                outRect.top = getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_16dp);
            }
        });
        bigDataRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.right = getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_16dp);
            }
        });
        recommendAdapter = new DetailRecomRecycAdapter(this, recommendRecycler);
        bigDataAdapter = new DetailBigDataRecycAdapter(this, bigDataRecycler);
        //推荐的配置 默认 行数 是2
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        recommendRecycler.setLayoutManager(gridLayoutManager);
        recommendRecycler.setAdapter(recommendAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        bigDataRecycler.setLayoutManager(linearLayoutManager);
        bigDataRecycler.setAdapter(bigDataAdapter);
        bigDataAdapter.setEmptyView(6);

        mPlayerGroup = (ViewGroup) findViewById(cn.com.nornezo.esports.R.id.detail_player);
        //播放区域
        mPlayerGroup.setNextFocusRightId(cn.com.nornezo.esports.R.id.detailDescriptionView);
        /**** 播放界面上点击切换到全屏 * */
        mPlayerGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoView == null) {
                    return;
                }
                if (program != null) {
                    WasuStatistics.getInstance().detailClick(program.getTitle(), program.getId(), program.getPpv(), "0_1");
                }
                if (!mVideoView.isHasStart() && !mVideoView.isPlaying()&&!mVideoView.isAdPlaying()) {
                    play();
                    mVideoView.toggleFullScreen();
                } else {
                    mVideoView.toggleFullScreen();
                }
            }
        });
        newDetailSeriesView = (SeriesChoiceView) findViewById(cn.com.nornezo.esports.R.id.newDetailSeriesView);
        newDetailSeriesView.setUpfocusview(mPlayerGroup);
        //播放器存在表面的蒙版
        playerBgView=(ImageView)findViewById(cn.com.nornezo.esports.R.id.detail_player_bg);
        // The mask is decoded at the pixel sizes of the two dimension resources rather than at
        // full size. queryPriceSuccess decodes it again to restore it for single-pay programs.
        Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromResource(getResources(), cn.com.nornezo.esports.R.drawable.player_mask, getResources().getDimensionPixelSize(com.nornezo.library.R.dimen.d_540dp), getResources().getDimensionPixelSize(com.nornezo.library.R.dimen.d_328dp));
        playerBgView.setImageBitmap(bitmap);
        topBar.setDownFcousView(mPlayerGroup);
        topBar.bindUserIcon();
        // The page opens with focus on the description panel and not on the player, so the page
        // stays scrolled to the top.
        descriptionView.requestFocus();
        // Listener setup has to come after the adapters, the recyclers, mPlayerGroup and topBar
        // are assigned, because it dereferences all of them.
        initFloatAdView();
    }

    /**
     * 初始化播放器
     */
    private void createVideoView(ExtPlayer mode) {
        // get() is called while this activity is still referenced by the running method, so it
        // returns this.
        SoftReference<ActivityNewDetail> activityReference = new SoftReference<ActivityNewDetail>(this);
        // An assetFrom of 94 always uses ExtPlayer.Golive and ignores the mode argument. Every
        // other source uses the mode passed in, which may be null.
        if (program.getAssetFrom() == 94) {
            mVideoView = new WasuPlayerView(activityReference.get(),
                    BuilderTypeManager.getInstance().getPayTypeUrl(), ExtPlayer.Golive, 16);
        } else {
            mVideoView = new WasuPlayerView(activityReference.get(),
                    BuilderTypeManager.getInstance().getPayTypeUrl(), mode, 16);
        }
        // Full screen is applied right after the player is anchored into mPlayerGroup. play()
        // applies it again on each start.
        mVideoView.setFullPlay(fullPlay);
        mVideoView.setAnchorView(mPlayerGroup,this);
        if (fullPlay && !mVideoView.isFullScreen()) {
            mVideoView.toggleFullScreen();
        }
    }

    /**
     * 设置各列表、播放区域、描述区域和顶栏的监听
     */
    private void initFloatAdView() {

        // Clicks on recommendation items whose layout is empty do nothing. Otherwise the click is
        // logged with a label built from row (position parity) and column (position/2+1), and then
        // the item's layout and JSON URL are opened.
        recommendAdapter.setOnItemListener(new BaseFocusRecyclerViewAdapterTv.OnItemListener() {
            @Override
            public void onItemClick(IRecyclerView parent, View itemView, int position) {
                DemandRecommand.RecommendItem recommendItem = recommendAdapter.getItemData(position);
                if (TextUtils.isEmpty(recommendItem.getLayout())) {
                    return;
                }
                // Example: position 4 is logged with the first-row prefix and column 3, and
                // position 5 with the second-row prefix and column 3.
                if (position % 2 == 0) {
                    WasuStatistics.getInstance().detailClick(recommendAdapter.getItemData(position).getTitle(), recommendAdapter.getItemData(position).getId(), program.getPpv(), "\u5173\u8054\u63a8\u8350 1_" + (position / 2 + 1));
                } else {
                    WasuStatistics.getInstance().detailClick(recommendAdapter.getItemData(position).getTitle(), recommendAdapter.getItemData(position).getId(), program.getPpv(), "\u5173\u8054\u63a8\u8350 2_" + (position / 2 + 1));
                }
                // 统计相关
                WasuStatistics.getInstance().click(recommendAdapter.getItemData(position).getId());
                IntentMap.startIntent(ActivityNewDetail.this, null,
                        recommendAdapter.getItemData(position).getLayout(),
                        recommendAdapter.getItemData(position).getJsonUrl(),
                        null);
            }

            @Override
            public void onItemFocusChanged(IRecyclerView parent, View
                    itemView, int position, boolean hasFocus) {
                // Focusing any recommendation item while a player exists scrolls the page down and
                // hides the player.
                if (mVideoView != null) {
                    initLoadingView();
                }
                itemView.setSelected(hasFocus);
            }
        });

        bigDataAdapter.setOnItemListener(new BaseFocusRecyclerViewAdapterTv.OnItemListener() {
            @Override
            public void onItemClick(IRecyclerView parent, View itemView, int position) {
                // Second-list items with an empty layout are ignored. The rest are logged with
                // column position+1 and opened through IntentMap.
                AssetsDataModel assetsDataModel = bigDataAdapter.getItemData(position);
                if (TextUtils.isEmpty(assetsDataModel.getLayout())) {
                    return;
                }

                WasuStatistics.getInstance().detailClick(bigDataAdapter.getItemData(position).getTitle(),
                        bigDataAdapter.getItemData(position).getId() + "",
                        program.getPpv(), "\u731c\u4f60\u559c\u6b22 1_" + (position + 1));

                IntentMap.startIntent(ActivityNewDetail.this, null,
                        assetsDataModel.getLayout(),
                        assetsDataModel.getJsonUrl(),
                        null);
            }

            @Override
            public void onItemFocusChanged(IRecyclerView parent, View itemView, int position, boolean hasFocus) {
                if (mVideoView != null) {
                    initLoadingView();
                }
            }
        });

        // DPAD left on the first column (positions 0 and 1) and DPAD right on the positions
        // itemCount-1 and itemCount-2 are consumed with a shake, so focus cannot leave the grid
        // sideways. With 12 items, positions 10 and 11 block right. Key-up events pass through.
        recommendRecycler.setItemViewFocusSearchListener(new ItemViewFocusSearchListener() {
            @Override
            public boolean onItemViewFocusSearch(IRecyclerView parent, View itemView, int itemCount, int position, KeyEvent event) {
                if (position + 1 == itemCount || (position + 2 == itemCount)) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() != KeyEvent.ACTION_UP) {
                        parent.shockAnimX(itemView);
                        return true;
                    }
                }
                if (position == 0 || position == 1) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() != KeyEvent.ACTION_UP) {
                        parent.shockAnimX(itemView);
                        return true;
                    }
                }
                return false;
            }
        });

        bigDataRecycler.setItemViewFocusSearchListener(new ItemViewFocusSearchListener() {
            @Override
            public boolean onItemViewFocusSearch(IRecyclerView parent, View itemView, int itemCount, int position, KeyEvent event) {
                // DPAD down only shakes: it returns false, so the key event is not consumed. Only
                // left at position 0 and right at the last position are consumed.
                if (KeyEvent.KEYCODE_DPAD_DOWN == event.getKeyCode() && event.getAction() != KeyEvent.ACTION_UP) {
                    parent.shockAnimY(itemView);
                }
                if (position == 0 && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() != KeyEvent.ACTION_UP) {
                    parent.shockAnimX(itemView);
                    return true;
                }
                if (position == itemCount - 1 && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() != KeyEvent.ACTION_UP) {
                    parent.shockAnimX(itemView);
                    return true;
                }
                return false;
            }
        });
        /* 播放区域获得焦点时，滚回顶部并重新显示播放器 */
        mPlayerGroup.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When the player area gains focus, the page scrolls to the top and the hidden
                // player becomes visible again after a short delay. This undoes what
                // initLoadingView did.
                if (hasFocus) {
                    if (scrollView!=null){
                        scrollView.smoothScrollTo(0, 0);
                    }

                    uploadFeedbackLog();
                }
            }
        });
        descriptionView.addOnItemListener(new DetailDescriptionView.OnItemListener() {
            @Override
            public void onClick(int id, View currentView) {
                // Each button id has its own action. Favorite needs a loaded program. Month pay
                // goes through login first. Price opens the player's pay dialog. User center opens
                // the package URL. Marketing opens the program's push target.
                switch (id) {
                    case cn.com.nornezo.esports.R.id.detail_favorite:
                        if (program==null){
                            return;
                        }
                        if (presenter != null) {
                            presenter.doFavorite();
                        }
                        UGSSingleton.getInstance().ugsRequest(UGSSingleton.BehaviourEnum.COLLECT);
                        WasuStatistics.getInstance().detailClick(program.getTitle(), program.getId(), program.getPpv(), "0_4");
                        break;
                    case cn.com.nornezo.esports.R.id.detail_pay_month:
                        dealVipPay();
                        break;
                    case cn.com.nornezo.esports.R.id.detail_pay_price:
                        if (program != null) {
                            WasuStatistics.getInstance().detailClick(program.getTitle(), program.getId(), program.getPpv(), "0_2");
                        }
                        if (mVideoView != null) {
                            if (program != null) {
                                // The pay dialog receives the current price from program. On
                                // result 0 the price is queried again and focus goes back to the
                                // player; any other result shows a failure toast.
                                mVideoView.showPayDialog(true, program.getTitle(), program.getId(), program.getPriceInfo().mPrice, new DialogPay.PayStatusListener() {
                                    @Override
                                    public void onPay(int i, int j) {
                                        if (i == 0) {
                                            if (presenter != null) {
                                                presenter.queryPrice(false);
                                            }
                                            if (mPlayerGroup != null) {
                                                mPlayerGroup.requestFocus();
                                            }
                                        } else {
                                            Toast.makeText(ActivityNewDetail.this, "\u652f\u4ed8\u5931\u8d25", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }

                        }
                        break;
                    case cn.com.nornezo.esports.R.id.detail_usercenter:
                        // The package URL is read before the statistics call, and the user-center
                        // page opens whether or not program has loaded.
                        String packageUrl = BuilderTypeManager.getInstance().geteSportPackageUrl();
                        if (program != null) {
                            WasuStatistics.getInstance().detailClick(program.getTitle(), program.getId(), program.getPpv(), "0_3");
                        }
                        IntentMap.startIntent(ActivityNewDetail.this, null,
                                "Wasu_UserCenter",
                                packageUrl,
                                null);
                        break;
                    case cn.com.nornezo.esports.R.id.layout_marketing:
                        // The push target comes straight from program, so this case relies on the
                        // detail having loaded.
                        DemandProgram.PushBean pushBean = program.getPushDetail();
                        IntentMap.startIntent(ActivityNewDetail.this,
                                null,
                                pushBean.getLayout(),
                                pushBean.getJsonUrl(),
                                null);
                        break;
                }

            }

            @Override
            public void onFocusChange(int id, View view, boolean hasFoucus) {
                // Focusing the description behaves like focusing the player: the page returns to
                // the top and the player is shown again. Nothing happens while scrollView is null.
                if (hasFoucus&&scrollView!=null) {
                    if (scrollView.getScrollY()!=0){
                        scrollView.smoothScrollTo(0, 0);
                    }
                    uploadFeedbackLog();
                }
            }
        });

        topBar.setOnItemListener(new DetailTopBar.OnItemListener() {
            @Override
            public void onClick(View v) {
                String warpResult = "";
                switch (v.getId()) {
                    case cn.com.nornezo.esports.R.id.topbar_iv_vip:
                        warpResult = "\u5f00\u901aVIP";
                        break;
                    case cn.com.nornezo.esports.R.id.topbar_iv_search:
                        warpResult = "\u641c\u7d22";

                        break;
                    case cn.com.nornezo.esports.R.id.topbar_iv_history:
                        warpResult = "\u5386\u53f2";
                        break;
                    case cn.com.nornezo.esports.R.id.topbar_iv_user:
                        warpResult = "\u6211\u7684";
                        break;
                    default:
                        break;
                }
                // The top-bar listener here only logs statistics. Ids outside the four icons leave
                // the label empty, so nothing is logged for them.
                if (program != null && !TextUtils.isEmpty(warpResult)) {
                    WasuStatistics.getInstance().detailClick(program.getTitle(), program.getId(), program.getPpv(), warpResult);
                }
            }
        });
    }


    /**
     * 播放视频
     */

    public void play() {
        // Restarts playback from program: a running stream is stopped first, full screen and ad
        // suppression are applied, and new PlayerParams carry the asset and the HTTP domain. It
        // does nothing until setupPlayer has created mVideoView.
        if (mVideoView != null) {
            if (mVideoView.isPlaying()) {
                mVideoView.stopPlayback();
            }
            if (fullPlay&&!mVideoView.isFullScreen()) {
                     mVideoView.toggleFullScreen();
              }
            if (adFree) {
                mVideoView.ignoreAllAdWithAllPlayLife();
            }
            PlayerParams params = new PlayerParams();
            params.setAssetInfo(program);
            params.setDomain(BuilderTypeManager.getInstance().getHTTP_DOMAIN());
            mVideoView.play(params);
        }

    }

    /**
     * 播放上一集
     */
    public void lastPlay() {
        // Episode controls act only on assetType 3. The index is read from the player, and the
        // step back happens only when that index is at least 2. For example, current 3 goes to
        // episode 2, while current 1 shows the no-such-episode toast.
        if (3 == program.getAssetType()) {
            seriesIndex = mVideoView.getAssetInfo().getCurPlayIndex();
            if (seriesIndex - 1 > 0) {
                newDetailSeriesView.setCurrentPlay(seriesIndex - 1);
                initExtalPlayParams(seriesIndex - 1);
                Toast.makeText(this, "\u4e3a\u60a8\u64ad\u653e\u7b2c" + seriesIndex + "\u96c6", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "\u6ca1\u6709\u8fd9\u4e2a\u96c6\u6570,\u8bf7\u91cd\u65b0\u9009\u62e9", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 播放下一集
     */
    public void nextPlay() {
        if (3 == program.getAssetType()) {
            seriesIndex = mVideoView.getAssetInfo().getCurPlayIndex();
            // Indexes below 1 are clamped to 1, so an index of 0 moves to episode 2. With 10
            // episodes, current 10 shows the toast and current 9 plays episode 10.
            seriesIndex = seriesIndex < 1 ? 1 : seriesIndex;
            if (seriesIndex + 1 > program.getSeriesCount()) {
                Toast.makeText(this, "\u6ca1\u6709\u8fd9\u4e2a\u96c6\u6570,\u8bf7\u91cd\u65b0\u9009\u62e9", Toast.LENGTH_SHORT).show();

            } else {
                newDetailSeriesView.setCurrentPlay(seriesIndex + 1);
                initExtalPlayParams(seriesIndex + 1);
                Toast.makeText(this, "\u4e3a\u60a8\u64ad\u653e\u7b2c" + seriesIndex + "\u96c6", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 播放集数
     */
    public void playEpisode(int episode) {
        if (3 == program.getAssetType()) {
            // Only the upper bound is checked here. Callers in this file pass episodes greater
            // than zero.
            if (episode > program.getSeriesCount()) {
                Toast.makeText(this, "\u6ca1\u6709\u8fd9\u4e2a\u96c6\u6570,\u8bf7\u91cd\u65b0\u9009\u62e9", Toast.LENGTH_SHORT).show();
                return;
            } else {
                newDetailSeriesView.setCurrentPlay(episode);
                initExtalPlayParams(episode);
                Toast.makeText(this, "\u4e3a\u60a8\u64ad\u653e\u7b2c" + episode + "\u96c6", Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }

    /**
     * 播放最新集数
     */
    public void playNewEpisode() {
        // Jumps to getLastSeries() with no bounds check, through the same path as the other
        // episode jumps.
        if (3 == program.getAssetType()) {
            newDetailSeriesView.setCurrentPlay(program.getLastSeries());
            initExtalPlayParams(program.getLastSeries());
        }
    }

    /**
     * Applies a playback control event to the player. Each field is checked in turn, so one event
     * can trigger several actions in the order written.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WasuPlayerControlEvent event) {
        if (mVideoView == null) {
            return;
        }
        // Start, pause, forward and back are refused while the position is still 0, meaning the
        // main content has not begun. Seeks by seconds or minutes, and episode changes, are not
        // blocked by this check.
        if (((event.getStart() == 1) || (event.getPause() == 1) || (event.getForward() >= 1) || (event.getBack() >= 1)) &&
                mVideoView.getCurrentPosition() == 0) {
            Toast.makeText(this, "\u6b63\u7247\u672a\u5f00\u59cb\u6682\u4e0d\u652f\u6301\u8be5\u64cd\u4f5c", Toast.LENGTH_SHORT).show();
            return;
        }
        // Any action that resumes, seeks or changes episode hides the pause ad first, so it does
        // not stay over the new content.
        if (((event.getStart() == 1) || (event.getForward() >= 1) || (event.getBack() >= 1)) || event.getSecondForward() > 1 || event.getSecondBack() > 1 ||
                event.getMin() > 0 || event.getLastEpisode() == 1 || event.getNextEpisode() == 1 || event.getNewEpisode() == 1 || event.getEpisode() > 0) {
            mVideoView.getMediaController().hidePauseAD();
        }
        // Playback only resumes when a session has started and is paused. A never-started player
        // is left alone.
        if (event.getStart() == 1 && !mVideoView.isPlaying() && mVideoView.isHasStart()) {
            mVideoView.start();
            mVideoView.requestFocus();
            Toast.makeText(this, "\u5df2\u4e3a\u60a8\u7ee7\u7eed\u64ad\u653e", Toast.LENGTH_SHORT).show();
        }
        if (event.getPause() == 1 && mVideoView.isPlaying()) {
            // In full screen, pausing is handed to the media controller's pause-ad display. In the
            // embedded view, pause() is called directly.
            if(mVideoView.isFullScreen()){
                mVideoView.getMediaController().showPauseAD();
            }else{
                mVideoView.pause();
            }
            Toast.makeText(this, "\u5df2\u4e3a\u60a8\u6682\u505c\u64ad\u653e", Toast.LENGTH_SHORT).show();
        }

        // A value of 1 means one default step through CurrencyUtils. Values above 1 pass the
        // amount as well. Second-based seeks act only above 1, so a value of 1 there is ignored.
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
        // The minute value goes to seekTo unchanged, without any conversion.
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
            // For a replay, history is saved at position 0 and play() restarts the stream. The
            // pay-fail flag is set to true during these calls and reset to false afterwards.
            mVideoView.setPayFail(true);
            mVideoView.saveHistory(0, mVideoView.getDuration());
            play();
            mVideoView.setPayFail(false);
            Toast.makeText(this, "\u5f00\u59cb\u4e3a\u60a8\u91cd\u65b0\u64ad\u653e", Toast.LENGTH_SHORT).show();
        }
        // Full screen is only entered here, never left, and the toast shows only when the mode
        // actually changes.
        if (event.getFillScreen() == 1 && !mVideoView.isFullScreen()) {
            mVideoView.toggleFullScreen();
            Toast.makeText(this, "\u6b63\u5728\u5168\u5c4f\u64ad\u653e", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void loadAssetDetailSuccess(DemandProgram
                                               program) {
        // Stores the loaded program and prepares the player. The starting episode is resolved,
        // then either initExtalPlayParams or a direct play starts playback. Then the description
        // is filled and, when present, the monitoring request is sent.
        hideLoading();
        this.program = program;
        // The episode chooser is hidden for every asset type except 3.
        if (3 != program.getAssetType()) {//有系列集的类型单独的ui
            if (newDetailSeriesView != null) {
                newDetailSeriesView.setVisibility(View.GONE);
            }
        }
        // setupPlayer must run before initExtalPlayParams, because that method calls
        // mVideoView.setPosition without a null check.
        setupPlayer();
        if (program.getCurPlayIndex() != 0) {
            newDetailSeriesView.setCurrentPlay(program.getCurPlayIndex());
        }
        // When an ITEM_ID extra was passed, every series in every play-info entry is scanned. The
        // last matching item's episode wins and overrides the LAST_SERIES extra.
        if (itemId != null) {
            Map<Long, DemandPlayinfo> listMap = program.getmPlayinfoList();
            Iterator<Long> it = listMap.keySet().iterator();
            while (it.hasNext()) {
                DemandPlayinfo demandPlayinfo = listMap.get(it.next());
                List<DemandSeries> seriesList = demandPlayinfo.getSeriesList();
                for (DemandSeries series : seriesList) {
                    if (series.getItemId().equals(itemId)) {
                        seriesIndex = series.getEpisode();
                    }
                }

            }
        }
        // 播放需定位到上次观看的点
        if (seriesIndex >= 0) {
            // A resolved episode (0 or more) goes through initExtalPlayParams, which may fetch
            // that episode's page first. Otherwise, with -1, playback starts straight away.
            newDetailSeriesView.setCurrentPlay(seriesIndex);
            initExtalPlayParams(seriesIndex);

        } else {
            playAfterLoadDetailSuccess();
        }
        //加载描述内容
        descriptionView.setData(program);
        //视频云监测
        if (program.getCheckAssetDot() != null) {
            // The monitored item is the current episode's entry in the first play info, at index
            // curPlayIndex-1. Index 0 falls back to the first entry, so curPlayIndex 5 reads list
            // index 4.
            int curPlayIndex = program.getCurPlayIndex();
            String itemId = program.getFirstPlayinfo().getmSeriesList().get(curPlayIndex > 0 ? curPlayIndex - 1 : 0).getItemId();
            presenter.requestVdy(program.getCheckAssetDot(), itemId);
        }

    }

    public void initExtalPlayParams(int episode) {
        // Sets the episode on both this page and program. For episodes from 30 up, it fetches the
        // page of 30 that holds the episode before playing; lower episodes play at once.
        this.seriesIndex = episode;
        program.setCurPlayIndex(seriesIndex);
        //播放第30集及往后的集数时先请求该集所在分页的数据
        if (seriesIndex >= 30) {
            // Pages are 30 episodes long and 1-based. Episode 45 gives 45/30+1 = 2. Episode 30
            // gives 2 at first, but the zero remainder corrects it to 30/30 = 1. Episode 61 gives
            // 3.
            int filishPage = seriesIndex / 30 + 1;

            filishPage = (seriesIndex % 30) == 0 ? seriesIndex / 30 : filishPage;

            String mUrl = new StringBuilder(program.getDetailUrl()).append("&page=").
                    append(filishPage).append("&psize=30").toString();
            // The fetch is asynchronous. Playback starts in the callback whether it fails (result
            // not 0) or succeeds, and only success merges the fetched series into program.
            DataFetchModule.getInstance().fetchObjectGet(mUrl, DemandProgram.class, new DataFetchListener.ObjectListener() {
                @Override
                public void onObjectGet(int result, String url, ObjectBase objectBase) {
                    if (result != 0) {
                        playAfterLoadDetailSuccess();
                        return;
                    }
                    program.addPlaySeriesInfo(((DemandProgram) objectBase));
                    playAfterLoadDetailSuccess();
                }
            });
        } else {
            playAfterLoadDetailSuccess();
        }
        // The resume position is set right away, so on the fetch path it is already on the player
        // before the callback's play() runs.
        if (lastPlayTime > 0) {
            mVideoView.setPosition((int) lastPlayTime);
        }
    }

    /**
     * Starts playback and then, in this order, queries the price, loads recommendations from
     * program's URL and requests ad data. Every episode change through this method repeats all
     * four.
     */
    public void playAfterLoadDetailSuccess() {
        play();
        presenter.queryPrice(false);
        presenter.loadRecommend(program.getRecommendUrl());
        presenter.loadAdData(new AdViewListener() {
            @Override
            public void AdLoaded(AdView.Property property) {

            }

            @Override
            public void AdStarted(AdExtension extension) {
                // Of all the ad callbacks, only AdStarted acts. A clickable ad shows the hint
                // layout and makes the ad container open the ad's target.
                if (extension != null && extension.isSupportClick()) {
                    hintLayout.setVisibility(View.VISIBLE);
                    bindAdClick(extension);
                }
            }

            @Override
            public void AdStopped() {

            }

            @Override
            public void AdSkipped() {

            }

            @Override
            public void AdUserClose() {


            }

            @Override
            public void AdClickThru(AdExtension extension) {

            }

            @Override
            public void AdBufferStart() {

            }

            @Override
            public void AdBufferEnd() {

            }

            @Override
            public void AdPause() {

            }

            @Override
            public void AdResume() {

            }

            @Override
            public void AdError() {
            }
        });
    }

    /**
     * 广告可点击时，点击广告区域跳转到广告指向的页面
     *
     * @param extension
     */
    private void bindAdClick(AdExtension extension) {
        // The container is made focusable so the remote can select it. A null container leaves the
        // ad without a click action.
        if (adContainer3 != null) {
            adContainer3.setFocusable(true);
            adContainer3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (extension != null && extension.getLayoutCode() != null) {
                        // A layout code containing "detail", in any letter case, opens a detail
                        // page whose URL is built from the ad's catId and assetId. Any other
                        // layout code opens the ad's own link URL.
                        if (extension.getLayoutCode().toLowerCase().contains("detail")) {
                            // This URL is built by hand only for the debug log next to it. The
                            // page is opened with the URL from getCommonUrl.
                            String mock =
                                    BuilderTypeManager.getInstance().getHTTP_DOMAIN() + "/?s="
                                            + BuilderTypeManager.getInstance().getSiteId() +
                                            "&p=sntAssetDetail&k=1&v=3&catId=" + extension.getCatid() + "&assetId=" + extension.getAssetid();
                            String comm = BuilderTypeManager.getInstance().getCommonUrl("&p=sntAssetDetail&k=1&v=3", "&catId=" + extension.getCatid(), "&assetId=" + extension.getAssetid());
                            WLog.d("shen", "1=" + comm);
                            WLog.d("shen", "0=" + mock);
                            IntentMap.startIntent(ActivityNewDetail.this, null, extension.getLayoutCode(),
                                    comm, null);

                        } else {
                            IntentMap.startIntent(ActivityNewDetail.this, null, extension.getLayoutCode(), extension.getLinkurl(), null);
                        }
                    }
                }
            });
        }
    }

    /**
     * Moves the episode chooser to program's current index for asset type 3, so it follows a
     * change of episode.
     */
    public void playNext() {
        if (program.getAssetType() == 3) {//系列集类型播放时需要重新设置滚动条位置
            newDetailSeriesView.setCurrentPlay(program.getCurPlayIndex());
        }
    }

    public void videoStop() {
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
    }

    @Override
    public void loadSeriesSetSuccess
            (DemandProgram
                     seriesProgram) {
        // Reads the series set from this.program and not from the argument. When that set is
        // missing or empty, a toast is shown, the online episodes are requested again, and the
        // chooser is not built.
        if (this.program.getDetailSeriesSet() == null || this.program.getDetailSeriesSet().getSize() == 0) {
            Toast.makeText(this, "\u6ca1\u6709\u53ef\u4ee5\u64ad\u653e\u7684\u5267\u96c6", Toast.LENGTH_SHORT).show();
            presenter.loadSeriesSet(this.program.getOnlineEpisodesUrl());
            return;
        }

        //先比较现在 的索引位子
        if (this.program.getCurPlayIndex() < 0) {
            // A negative current index leaves the chooser unbuilt.
            return;
        }


        if (newDetailSeriesView != null) {
            // Episode clicks scroll to the top and show the player. Picking the playing episode
            // starts it if idle and toggles full screen. Picking another stops playback, updates
            // monitoring, and either fetches that episode's page or plays it from cache.
            newDetailSeriesView.initdata(ActivityNewDetail.this, this.program, new SeriesChoiceView.onSeriesClicked() {
                @Override
                public void onChoice(int index) {
                    //分集点击
                    if (scrollView!=null){
                        scrollView.smoothScrollTo(0,0);
                    }
                    uploadFeedbackLog();
                    //选中正在播放的一集时切换全屏
                    if (index == program.getCurPlayIndex()) {
                        //全屏播放 或者 播放
                        if (mVideoView != null) {
                            if (!mVideoView.isHasStart() && !mVideoView.isPlaying()&&!mVideoView.isAdPlaying()) {
                                play();
                            }
                            mVideoView.toggleFullScreen();
                        }

                    } else {
                        //选择播放 另外一集的动作
                        if (mVideoView != null) {
                            mVideoView.stopPlayback();
                        }
                        //更新视频云监测的集数
                        if (vdySdk != null) {
                            // Monitoring is updated only when the series list has at least index
                            // entries, since the item id is read at index-1. Failing that check
                            // returns before the new episode is played.
                            if (program == null || program.getFirstPlayinfo() == null || program.getFirstPlayinfo().getSeriesList() == null || program.getFirstPlayinfo().getSeriesList().size() < index)
                                return;
                            String itemId = program.getFirstPlayinfo().getmSeriesList().get(index - 1).getItemId();
                            vdySdk.sethttp(itemId, "9");
                        }
                        //判断选中的这一集 在缓存list中有没有
                        if (!program.requestSeriesInfo(index)) {
                            //去 重新请求 集数
                            initExtalPlayParams(index);
                        } else {
                            // The episode is already cached, so only the index changes before
                            // play(), and no page fetch is made.
                            program.setCurPlayIndex(index);
                            play();
                        }

                    }
                }
            });
        }
    }

    /**
     * A failed detail load is only logged. The page stays open with no player.
     */
    @Override
    public void loadAssetDetailFailed(int errno, String msg) {
        WLog.d("ActivityNewDetail", "loadAssetDetailFailed() called with: errno = [" + errno + "], msg = [" + msg + "]");
    }

    @Override
    public void queryPriceFailed(int errno, String msg) {
        WLog.d("ActivityNewDetail", "queryPriceFailed() called with: errno = [" + errno + "], msg = [" + msg + "]");
    }

    /**
     * Applies a new price only when the price or the original price differs from program's. Free
     * programs and single-pay programs return after updating the UI, as do month-pay programs with
     * assetFrom 91, so no dialog opens for them. An unchanged price falls straight through to the
     * dialog check.
     */
    @Override
    public void queryPriceSuccess(PriceInfo
                                          priceInfo, boolean needShowDialog) {
        if (priceInfo.mPrice != program.getPriceInfo().mPrice || priceInfo.mOriginalPrice != program.getPriceInfo().mOriginalPrice) {
            program.setPriceInfo(priceInfo);
            program.setPrice(priceInfo.getPrice());
            if (program.isFree()) {
                descriptionView.showFreeUI();
                return;
            }
            // VIP text that came before the price, while the program was still unknown, is
            // replayed here once.
            if (!vipInfoShown) {
                notifyDescriptionVipInfoSucess(vipInfoText);
            }
            if (program.isSinglePay()) {
                descriptionView.showSinglePayUI();
                //恢复播放区域的蒙版
                Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromResource(getResources(), cn.com.nornezo.esports.R.drawable.player_mask, getResources().getDimensionPixelSize(com.nornezo.library.R.dimen.d_540dp), getResources().getDimensionPixelSize(com.nornezo.library.R.dimen.d_328dp));
                playerBgView.setImageBitmap(bitmap);
                return;
            }
            if (program.isMonthPay() && program.getAssetFrom() == 91) {

                // A pending VIP text display is cancelled before this UI replaces the panel
                // content. The hide runnable stays scheduled.
                handler.removeCallbacks(showVipInfoRunnable);
                descriptionView.showFeiHuVipUI();
                return;
            }
        }
        // needShowDialog comes from queryPrice(true), which the login success path uses. The
        // month-pay dialog then opens for an unchanged price, or for a changed one that matched
        // none of the early returns.
        if (needShowDialog) {
            showMonthPayDialog();
        }
    }

    /***
     * 处理Vip支付( 需要登录 在完成 支付逻辑的事情 )
     */
    protected void dealVipPay() {
        // Without a stored userKey, a login dialog opens. Its success queries the price with true,
        // which can then open the month-pay dialog, and refocuses the player. A logged-in user
        // goes to the dialog at once.
        String currUser = AuthSDK.getInstance().getValue("userKey");
        if (TextUtils.isEmpty(currUser)) {
            //登录跳转界面
            WasuCompFactory wasuCompFactory = new WasuCompFactory();
            DialogLogin loginDlg = wasuCompFactory.createUniLogin(ActivityNewDetail.this,
                    BuilderTypeManager.getInstance().getLoginUrl());
            loginDlg.setLoginStatusListener(new DialogLogin.LoginStatusListener() {
                @Override
                public void onLogStatus(boolean loginSuccess) {
                    if (loginSuccess) {
                        presenter.queryPrice(true);
                        mPlayerGroup.requestFocus();
                        UGSSingleton.getInstance().ugsRequest(UGSSingleton.BehaviourEnum.LOGON);
                    } else {
                        Toast.makeText(ActivityNewDetail.this, "\u7528\u6237\u767b\u5f55\u5931\u8d25", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            loginDlg.show();
        } else {
            showMonthPayDialog();
        }
    }

    protected void showMonthPayDialog() {
        // No dialog is shown once the activity is finishing, because there would be no live window
        // to show it in.
        if (isFinishing()) {
            return;
        }
        String url = BuilderTypeManager.getInstance().getFeiHuPackageUrl();

        DialogPlanBuy dialog = new DialogPlanBuy
                (ActivityNewDetail.this, url,
                        program.getAssetFromLabel(),
                        new DialogPlanBuy.PayStatusListener
                                () {
                            @Override
                            public void onPay(int result, int
                                    code) {
                                // A successful purchase refocuses the player, queries the price
                                // again and restarts playback. Any other result only shows a
                                // failure toast.
                                if (result == 0) {//支付成功 再次请求价格
                                    mPlayerGroup
                                            .requestFocus();
                                    presenter.queryPrice(false
                                    );
                                    //开始播放
                                    play();
                                } else {
                                    Toast.makeText
                                            (ActivityNewDetail.this, "\u652f\u4ed8\u5931\u8d25", Toast.LENGTH_SHORT)
                                            .show();
                                }
                            }
                        });
        dialog.show();
    }

    @Override
    public void loadRecommendSuccess
            (DemandRecommand
                     demandRecommand) {
        if (recommendAdapter == null || isFinishing()) {
            return;
        }
        // The section is filled only when more than 12 items arrive, and then only the first 12
        // are kept. With 12 or fewer, the title and grid are hidden, so 13 items show 12 and 12
        // items show none.
        if (demandRecommand.getRecommendItems().size() > 12) {
            recommendAdapter.setData(demandRecommand.getRecommendItems().subList(0, 12));
            recommendAdapter.notifyDataSetChanged();
        }else {
            recommendTitle.setVisibility(View.GONE);
            recommendRecycler.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadRecommendFailed(int errno, String msg) {

    }

    @Override
    public void loadBigDataSuccess(List<AssetsDataModel> demandBigData) {
        if (bigDataAdapter == null || isFinishing()) {
            return;
        }
        // The second list takes the whole result. It is hidden only when loadBigDataFailed runs.
        bigDataAdapter.setData(demandBigData);
        bigDataAdapter.notifyDataSetChanged();
    }

    @Override
    public void loadBigDataFailed(int errno, String msg) {
        bigDataTitle.setVisibility(View.GONE);
        bigDataRecycler.setVisibility(View.GONE);
    }
    @Override
    public void loadAdSuccess(AdView ad) {
        adView = ad;
        // 展示广告
        if (adView != null && adContainer3 != null) {
            LinearLayout.LayoutParams params = new
                    LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // The ad fills the container, and the hint layout is brought to the front so it stays
            // drawn above the ad when AdStarted makes it visible.
            adContainer3.addView(adView, params);
            hintLayout.bringToFront();
        }
    }

    @Override
    public void loadAdFailed() {
        if (adView != null) {
            adView.setVisibility(View.GONE);
        }
        if (adContainer3 != null) {
            adContainer3.setVisibility(View.GONE);
        }
    }

    @Override
    public void adFreeQuerySuccess(int adFree) {
        // Only the value 1 turns ads off, both for the current player and, through the adFree
        // flag, for later play() calls. Other values change nothing.
        if (adFree == 1) {
            //鉴权的结构 adFree =1 不要广告
            if (mVideoView != null) {
                mVideoView.ignoreAllAdWithAllPlayLife();
            }
            this.adFree = true;
        }
    }

    @Override
    public void adFreeQueryFailed(int errno, String msg) {

    }

    @Override
    public void fatalError(String msg) {
        WLog.d("ActivityNewDetail", "fatalError() called with: msg = [" + msg + "]");
        // Errors reported as fatal close the page through the exit dialog.
        showErrorExitDlg(msg);
    }

    @Override
    public void updateFavoriteUi(boolean favorite) {
        if (descriptionView != null) {
            descriptionView.updateFavoriteUi(favorite);
        }
    }

    @Override
    public void notifyPlayerPriceChanged(int currentPrice, String productId, Object skuInfo) {
        if (mVideoView != null) {
            mVideoView.priceChanged(currentPrice, productId, skuInfo);
        }
    }

    @Override
    public String getEnter() {

        return enter;
    }

    @Override
    public void toastMsg(String msg) {
        postMessage(msg);
    }

    /**
     * Created in initVdy, read by the episode chooser to report the new item, and released in
     * onDestroy.
     */
    VdySdk vdySdk;

    @Override
    public void initVdy(String catId, String layout) {
        vdySdk = VdySdk.getInstance();
        // mVideoView must already exist here. The measured size is whatever the player has at call
        // time, which is 0 if it has not been measured yet.
        vdySdk.initLayout(ActivityNewDetail.this, mVideoView,
                mVideoView.getMeasuredWidth(), mVideoView.getMeasuredHeight());
        vdySdk.sethttp(catId, layout);
        mVideoView.setVdy(vdySdk);
    }

    @Override
    public boolean uiIsFinishing() {
        // Always reports false, even while the activity is finishing.
        return false;
    }

    @Override
    public void reTry(int what) {

    }


    @Override
    public void notifyTopBarVipInfoSucess(String vip) {
        if (topBar != null) {
            topBar.showVipInfo(vip);
        }
    }

    @Override
    public void notifyTopBarAdInfoSucess(TopBarAdModel model) {

    }

    @Override
    public void notifyDescriptionVipInfoSucess(final String vip) {
        // Empty text is ignored. Other text is cached, and it is scheduled only when no user is
        // logged in and a loaded program is not free. Otherwise queryPriceSuccess can replay it
        // later.
        if (TextUtils.isEmpty(vip)) {
            return;
        }
        vipInfoText = vip;
        if (!UserUtils.isUserLogin() && program != null && !program.isFree()) {
            vipInfoShown = true;
            showVipInfoRunnable = new Runnable() {
                @Override
                public void run() {
                    if (descriptionView != null) {
                        descriptionView.setVipInfo(vip);
                    }
                }
            };
            hideVipInfoRunnable = new Runnable() {
                @Override
                public void run() {
                    if (descriptionView != null) {
                        descriptionView.hideVipInfo();
                    }
                }
            };
            // The text appears after 1 second and is hidden at 6 seconds, so it shows for about 5
            // seconds. onDestroy removes both runnables.
            handler.postDelayed(showVipInfoRunnable, 1000);
            handler.postDelayed(hideVipInfoRunnable, 6000);
        }
    }

    @Override
    public void notifyHighestPlanInfo(QueryHighestPlanInfo highestPlanInfo, boolean isFollowUp) {
        if (highestPlanInfo != null) {
            // A null plan info changes nothing. Otherwise the button uses UserUtils.isVip() when
            // categoryId is empty, and highestPlanFlag when it is set.
            categoryId = highestPlanInfo.categoryId;
            highestPlanFlag = isFollowUp;
            if (TextUtils.isEmpty(categoryId)) {
                //普通会员
                if (descriptionView != null) {
                    descriptionView.setUserCenter(UserUtils.isVip());
                }
            } else {
                if (descriptionView != null) {
                    descriptionView.setUserCenter(highestPlanFlag);
                }
            }
        }

    }

    @Override
    protected void onPause() {
        // Page statistics close with empty ppv and title when no program loaded.
        WasuStatistics.getInstance().pageViewEnd("detail", program != null ? program.getPpv() : "", program != null ? program.getTitle() : "");
        // Only a player that is playing is paused, suspended and stopped. onResume calls play() to
        // start it again.
        if (mVideoView != null && mVideoView.isPlaying()) {
            mVideoView.onPause();
            mVideoView.suspend();
            mVideoView.stopPlayback();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //清理播放器背景图片资源
        BitmapUtils.releaseImageViewResources(playerBgView);

        // A page leaves activityStack here however it was closed. Pages finished because the cap
        // was reached were already removed in doCreate, and a back-home event clears the whole
        // stack.
        if (activityStack.size()>0){
            // remove(this) does nothing if the page was already removed, because the cap or a
            // back-home event took it out earlier.
            activityStack.remove(this);
        }
        handler.removeCallbacks(showVipInfoRunnable);
        handler.removeCallbacks(hideVipInfoRunnable);
        if (presenter != null) {
            presenter.detachView();
        }
        if (mVideoView != null) {
            // The observer is unregistered before the player and its controller are destroyed.
            // mVideoView is then set to null, which makes the delayed runnables from
            // initLoadingView and uploadFeedbackLog do nothing.
            if (playerObserver != null) {
                mVideoView.removeObserver(playerObserver);
                playerObserver = null;
            }
            if (mVideoView.getMediaController() != null) {
                mVideoView.getMediaController().clear();
                mVideoView.getMediaController().destory();
            }
            mVideoView.destory();
            mVideoView = null;
        }

        // presenter was already detached above. This second block only detaches it again and drops
        // the reference.
        if(presenter!=null){
            presenter.detachView();
            presenter=null;
        }
        if(program!=null){
            program=null;
        }

        // Views, adapters, the ad and the monitoring SDK are emptied and set to null, so this
        // destroyed page holds no reference to them.
        if (descriptionView!=null){
            descriptionView=null;
        }

        if (mPlayerGroup!=null){
            mPlayerGroup.removeAllViews();
            mPlayerGroup=null;
        }
        if(newDetailSeriesView!=null){
            newDetailSeriesView.removeAllViews();
             newDetailSeriesView=null;
        }
        if (recommendRecycler!=null){
            recommendRecycler.removeAllViews();
            recommendRecycler=null;
        }

        if(bigDataRecycler!=null){
            bigDataRecycler.removeAllViews();
            bigDataRecycler=null;
        }
        if(recommendAdapter!=null){
            recommendAdapter.clearData();
            //清理资源
            recommendAdapter=null;
        }
        if (bigDataAdapter!=null){
            bigDataAdapter.clearData();
            bigDataAdapter=null;
        }
        if(adView!=null){
            adView.removeAllViews();
            adView=null;
        }

        if(adContainer3!=null){
            adContainer3.removeAllViews();
            adContainer3=null;
        }

        if (vdySdk != null) {
            vdySdk.release();
            vdySdk = null;
        }
    }

    /**
     * 焦点移到下方列表时，向下滚动页面并隐藏播放器
     */
    private void initLoadingView() {
        // Despite its name, this scrolls the page down by the player area's height and hides the
        // player. It is posted, so it runs after the current focus change.
        if (mVideoView != null) {
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    if (mVideoView != null) {
                        //移动整个布局
                        if (mVideoView.getVisibility()!=View.GONE){
                            // The scroll happens only while the player is still visible. Moving
                            // focus between list items therefore scrolls once and not once per
                            // item.
                            scrollView.smoothScrollBy(0,mPlayerGroup.getMeasuredHeight());
                        }
                        mVideoView.setVisibility(View.GONE);
                    }

                }
            });


        }
    }


    /**
     * 延迟300毫秒后重新显示播放器
     */
    private void uploadFeedbackLog() {
        // Despite its name, this shows the player again. The delayed runnable checks mVideoView
        // again, because onDestroy may set it to null before the delay ends.
        if (mVideoView != null) {
            mVideoView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mVideoView != null) {
                        mVideoView.setVisibility(View.VISIBLE);
                    }
                }
            }, 300);
        }
    }

    /**
     * 播放区域初始化
     */
    private void setupPlayer() {
        //支持飞狐
        if (null != program && program.getAssetFrom() == 91) {
            // A program with assetFrom 91 gets a new player whenever none exists or the current
            // one is not ExtPlayer.Sohu, and is then switched to that player.
            if (mVideoView == null || mVideoView.getCurPlayer() != ExtPlayer.Sohu) {
                createVideoView(null);
                mVideoView.switchPlayer(ExtPlayer.Sohu);
            }
        } else if (null != program && program.getAssetFrom() == 29) {
            // For assetFrom 29, a player is created with ExtPlayer.RealPlay when none exists or
            // the current one uses a different player.
            if (mVideoView == null || mVideoView.getCurPlayer() != ExtPlayer.RealPlay) {
                createVideoView(ExtPlayer.RealPlay);
            }
        } else if (mVideoView == null) {
            createVideoView(null);
            mVideoView.switchPlayer(ExtPlayer.Default);
        }


        // From here on mVideoView is always non-null. A new observer bound to the current program
        // is attached, and leaving full screen returns focus to the player area.
        mVideoView.setExcludeOption(16);
        playerObserver = new PlayerOberserver(this, program, presenter, mVideoView);
        mVideoView.addObserver(playerObserver);
        mVideoView.addOnScreenChangedListener(new WasuPlayerView.OnScreenChangedListener() {
            @Override
            public void onScreenChanged(boolean isFullScreen) {
                if(!isFullScreen){
                    mPlayerGroup.requestFocus();
                }
            }
        });

        // The saved start offset is applied here, as it is in initExtalPlayParams. Setting it in
        // both places covers the direct-play path as well as the episode path.
        if (lastPlayTime > 0) {
            mVideoView.setPosition((int) lastPlayTime);
        }
    }
}
