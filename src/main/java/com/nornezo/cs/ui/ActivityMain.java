/*
 * Runs the TV home screen. onCreate handles the phone-state permission and SDK setup, then
 * doCreate builds the views and loads the tab list, either from a preload extra on the launching
 * intent or from a Retrofit request. applyHomeData filters the server tabs into the shared tabs
 * list. That list feeds both the MainTabBar adapter and the ContPagerAdapter, whose callback
 * builds one fragment per layout code. The bar and the ViewPager stay in step through their
 * selection and page-change listeners, with currentPage and recommendPageIdx as the shared
 * indices. onResume drives the update check through needUpdate and onState, a delayed fetch may
 * show a promotional dialog capped through shared preferences, and EventBus events switch pages or
 * open other screens.
 */
package com.nornezo.cs.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import basic.BuilderTypeManager.BuilderTypeManager;
import basic.app.TvApp;
import basic.update.ActivityNewUpdateDialog;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.AppUtil;
import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.IntentMap;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sohu.ott.ad.AdUtil;
import com.sohu.player.DecSohuBinaryFile;
import com.valsaro.partner.DeviceConstant;
import com.valsaro.sdk.ValsaRoPlayer;
import com.nornezo.ad.AdView;
import com.nornezo.ad.AdViewListener;
import com.nornezo.ad.WasuAdEngine;
import com.nornezo.ad.vast.model.AdExtension;
import com.nornezo.bo.AdBo;
import com.nornezo.cs.business.usergrowth.UGSSingleton;
import com.nornezo.cs.business.usergrowth.WxtgService;
import com.nornezo.cs.evenbus.BackHomeEvent;
import com.nornezo.cs.evenbus.HideTopBarEvent;
import com.nornezo.cs.evenbus.LoadingSucceedEvent;
import com.nornezo.cs.evenbus.WasuPlayerControlEvent;
import com.nornezo.cs.model.ActivityRequestResultBean;
import com.nornezo.cs.model.HomeModel;
import com.nornezo.cs.model.HomeModel.DataBean.TabsBean;
import com.nornezo.cs.model.VipMsgModel;
import com.nornezo.cs.module.ScreenSaverModule;
import com.nornezo.cs.retrofit.RetrofitManager;
import com.nornezo.cs.retrofit.WasuTvHomeInterface;
import com.nornezo.cs.retrofit.base.BaseDefaultObserver;
import com.nornezo.cs.service.AppointService;
import com.nornezo.cs.ui.Fragment.homePage.Fragment4K;
import com.nornezo.cs.ui.Fragment.homePage.FragmentCup;
import com.nornezo.cs.ui.Fragment.homePage.FragmentDemand;
import com.nornezo.cs.ui.Fragment.homePage.FragmentEsportsCarousel;
import com.nornezo.cs.ui.Fragment.homePage.FragmentGames;
import com.nornezo.cs.ui.Fragment.homePage.FragmentLeague;
import com.nornezo.cs.ui.Fragment.homePage.FragmentLongVideoModel;
import com.nornezo.cs.ui.Fragment.homePage.FragmentRecommend;
import com.nornezo.cs.ui.Fragment.homePage.FragmentShortVideo;
import com.nornezo.cs.ui.Fragment.homePage.FragmentSingleTemplate;
import com.nornezo.cs.ui.Fragment.homePage.FragmentVipPage;
import com.nornezo.cs.utils.JsonUtil;
import com.nornezo.cs.utils.MemoryDateUtil;
import com.nornezo.cs.utils.PrintUtil;
import com.nornezo.cs.utils.SearchDeviceUtil;
import com.nornezo.cs.utils.SharedPreferencesUtils;
import com.nornezo.cs.utils.UserUtils;
import com.nornezo.cs.widget.DialogAssetExitApp;
import com.nornezo.cs.widget.MainTabBar;
import com.nornezo.cs.widget.MainTabItem;
import com.nornezo.cs.widget.TopBar;
import com.nornezo.cs.widget.adapter.ContAdapter;
import com.nornezo.cs.widget.adapter.ContPagerAdapter;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.log.WLog;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.update.Update;
import com.nornezo.update.action.ActionSets;
import com.nornezo.update.action.ConfirmAction;
import com.nornezo.update.bean.UpdateInfo;
import com.nornezo.update.bean.UpdateResponse;
import com.nornezo.update.callback.UpdateListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 首页Activity
 */
public class ActivityMain extends ActivityBase {
    private static final String logTag = "ActivityMain";
    /**
     * Matched in onRequestPermissionsResult so that only the READ_PHONE_STATE request made in
     * onCreate triggers the deferred initialisation.
     */
    private final int requestCode = 127;
    /**
     * Filtered tab list whose order gives the positions in both the tab bar and the pager.
     * loadHomeData skips reloading while it is non-empty, and releaseResources sets it to null,
     * which is why later handlers check it for null.
     */
    private List<TabsBean> tabs = new ArrayList<>();
    private TabsBean currentTab;
    /**
     * Index of the Home_Rec tab within the filtered list, not within the server list. It is static
     * so that the static isFirstFocus can use it, and it keeps its old value (0 at start) when a
     * load has no Home_Rec tab.
     */
    private static int recommendPageIdx;
    /**
     * Static so that isfocus and isFirstFocus can reach it without an instance; initViews assigns
     * it and releaseResources sets it back to null.
     */
    private static MainTabBar tabBar;
    private ViewPager contentPager;
    private SimpleDraweeView backKeyToast;
    /**
     * Makes the press-OK hint appear at most once per activity instance; it is set in
     * showToastHint and never reset.
     */
    private boolean toastShown = false;
    private DialogAssetExitApp exitDialog;
    /**
     * Taken at the start of onCreate and handed to the exit dialog through setStartTime.
     */
    private long startTime;
    /**
     * Time of the last device discovery, used in onResume to run discovery at most once per
     * minute.
     */
    private long lastCheckTime = 0;
    /**
     * Theme background from the home data, used whenever the current tab has no background of its
     * own. Being static, it outlives this instance.
     */
    private static String bgPicUrl;
    private LinearLayout topLayout;
    private ContPagerAdapter pagerAdapter;
    public RelativeLayout parentContainer;
    /**
     * Last state reported by the update listener; onResume skips the update check while it equals
     * 3.
     */
    public int onState;

    private FrameLayout carouselContainer;
    /**
     * True when the theme supplied a background, so that showing the fallback background still
     * counts for addBGStatistics.
     */
    private boolean hasBgUrl;
    private TopBar topBar;
    private Dialog activityDialog;
    private WasuTvHomeInterface homeInterface;
    /**
     * Page last selected in the pager. onPause, hideTopBar and the tab click listener read it.
     */
    private int currentPage = 0;
    /**
     * Gate for the device discovery block in onResume.
     */
    private boolean deviceSearchEnabled = false;

    public ActivityMain() {
    }

    /**
     * Requests focus for the bar view as a whole, unlike isFirstFocus, which focuses a specific
     * item.
     */
    public static void isfocus() {
        tabBar.requestFocus();
    }

    /**
     * Focuses the recommend tab item. Any exception, such as a NullPointerException while tabBar
     * is unset, is printed and swallowed.
     */
    public static void isFirstFocus() {
        try {
            tabBar.setItemFocused(recommendPageIdx);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the "front" page view on every resume. A logged-in user gets a VIP refresh; otherwise
     * LoadingSucceedEvent is posted, which this activity handles by rebinding the user icon.
     */
    @Override
    protected void onResume() {
        super.onResume();
        WasuStatistics.getInstance().pageViewStart("front");
        if (UserUtils.isUserLogin()) {
            UserUtils.updateWasuVip(null); // 更新VIP信息
        } else {
            EventBus.getDefault().post(new LoadingSucceedEvent());
        }
        // The update check is skipped entirely for this channel id. The same id also hides one tab
        // in applyHomeData.
        if (BuilderTypeManager.getChannelId().equals("030143003")) {
            //小米渠道屏蔽检测更新
            WLog.d(logTag, "onCreate: 小米屏蔽升级");
        } else {
            // The check also needs onState other than 3 and needUpdate above 1. needUpdate starts
            // at 2, so the first resume checks; after that, onConfirmUpdate overwrites it with the
            // server value, so later resumes check only if that value exceeds 1.
            if (onState != 3) {
                if (needUpdate > 1) {
                    try {
                        update();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        long curTime = System.currentTimeMillis();
        // Throttle: with resumes at t=0 s, 30 s and 61 s, discovery runs at 0 s, is skipped at 30
        // s because 30,000 ms is not above 60,000 ms, and runs again at 61 s. lastCheckTime moves
        // only when discovery actually runs.
        if (deviceSearchEnabled && curTime - lastCheckTime > 60 * 1000) {
            lastCheckTime = curTime;
            SearchDeviceUtil.discover();
            SearchDeviceUtil.readArp();
            // Local MAC addresses are posted only when the scan reports a device not seen before.
            if (SearchDeviceUtil.FindNewDevice()) {
                WxtgService.getInstance().postLocalMac(SearchDeviceUtil.getDevics());
            }
        }
    }

    /**
     * Overwritten with mNeedUpdate in onConfirmUpdate, where 0 means nothing to install.
     */
    public int needUpdate = 2; // 初始为2，保证首次onResume时检测更新
    /**
     * Confirm action from the update library. It is set only in onConfirmUpdate and only when
     * mNeedUpdate is not 0; being public and static, it can be reached without this instance.
     */
    public static ConfirmAction<UpdateResponse> mDecide;

    /**
     * Builds the update request from the platform string in BuilderTypeManager and the installed
     * versionName. It queues the task with a listener that records state, reports failures, opens
     * the update dialog and finishes downloads.
     */
    public void update() {
        UpdateInfo.builder builder;
        try {
            builder = new UpdateInfo.builder(this).plat(BuilderTypeManager.getInstance().getUpdate_info()).version(this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName);//表示应用真正版本
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Without package info there is no version to compare, so no update task is queued.
            return;
        }
        ActionSets.builder builder2 = new ActionSets.builder(this);
        Update.getInstance().addUpdateTask(builder, builder2, new UpdateListener() {
            @Override
            public void onStateChange(int i) {
                // Stored so that onResume can suppress further checks while the state is 3.
                onState = i;
                WLog.d(logTag, "onStateChange: " + i);
            }

            @Override
            public void onFailed(int i, String s) {
                PrintUtil.toastShort(s);
            }

            @Override
            public void onConfirmUpdate(UpdateResponse updateResponse, ConfirmAction<UpdateResponse> mDecide) {
                // The server value replaces needUpdate and so decides whether later resumes check
                // again; 0 ends the flow here without storing the confirm action.
                needUpdate = updateResponse.mNeedUpdate;
                if (needUpdate == 0) {
                    return;
                }
                ActivityMain.mDecide = mDecide;

                if (ActivityMain.mDecide == null) {
                    return;
                }
                // The application context is not an Activity, and Android requires
                // FLAG_ACTIVITY_NEW_TASK to start an activity from such a context.
                Intent intent = new Intent(TvApp.getContext(), ActivityNewUpdateDialog.class);// 传递的是AppContext，不是this
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The whole response goes across as JSON, with mNeedUpdate and mUpdateDesc also
                // sent as separate extras.
                intent.putExtra("updateResponse", JsonUtil.toJson(updateResponse));
                intent.putExtra("mNeedUpdate", updateResponse.mNeedUpdate);
                intent.putExtra("mUpdateDesc", updateResponse.mUpdateDesc);
                TvApp.getContext().startActivity(intent);
            }

            @Override
            public void onDownloadProgress(long l, long l1) {
            }

            @Override
            public void onDownloadFinish(UpdateResponse updateResponse, String s, ConfirmAction<UpdateResponse> confirmAction) {
                // Once the download finishes, the response is handed straight to the library's
                // confirm action, with no further prompt from this class.
                confirmAction.process(updateResponse);
            }
        });
    }

    @Override
    protected void onPause() {
        // Ends the page view opened in onResume, tagged with the current tab name. The guards
        // cover tabs being null after releaseResources and tabs not loaded yet; for example, with
        // size 0 and currentPage 0 the size check fails and nothing is logged.
        super.onPause();
        if (tabs == null) {
            return;
        }
        if (tabs.size() > currentPage && tabs.get(currentPage) != null && !tabs.get(currentPage).getName().isEmpty()) {
            WasuStatistics.getInstance().pageViewEnd("front", "推荐", tabs.get(currentPage).getName());
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recorded before any SDK setup, so the time the exit dialog receives includes that setup.
        startTime = System.currentTimeMillis();
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        UGSSingleton.getInstance().getPublicKey(3);
        // From API 23 READ_PHONE_STATE is a runtime permission. Without it, GID generation and
        // ValsaRoPlayer.init wait for onRequestPermissionsResult. Below API 23 the permission is
        // granted at install, so they run immediately.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasWriteContactsPermission = this.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, requestCode);
            } else {
                DeviceConstant.getInstance().generateGID(this);
                ValsaRoPlayer.init(this);
            }
        } else {//低于API 23可以正常申请
            DeviceConstant.getInstance().generateGID(this);
            ValsaRoPlayer.init(this);
        }
        DecSohuBinaryFile.dec2SBF(this, null, true);
        AdUtil.initAdSdk(this);

        //添加预约推送的服务
        Intent intent = new Intent(this, AppointService.class);
        startService(intent);
    }

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        // The layout must be inflated before initViews looks up views, and initViews must run
        // before loadHomeData, because applyHomeData uses tabBar, topBar and contentPager
        // directly.
        setContentView(R.layout.activity_main);
        initViews();
        loadHomeData();
        WasuStatistics.getInstance().login();
        // 顶部栏展示会员信息
        AdBo.queryTopBarVipInfo(new BaseDefaultObserver() {
            @Override
            public void onSuccess(Object value) {
                // The observer receives an untyped value, which is cast to the model this query
                // returns.
                VipMsgModel model = (VipMsgModel) value;
                handleVip(model);
            }

            // Shows the VIP message when it is non-empty; otherwise passes null to showVipInfo.
            public void handleVip(VipMsgModel model) {
                if (!TextUtils.isEmpty(model.getMessage()) && topBar != null) {
                    topBar.showVipInfo(model.getMessage());
                } else {
                    topBar.showVipInfo(null);
                }
            }
        });
    }

    /**
     * Caches the views from activity_main. Assigning tabBar here replaces the static field with
     * this instance's bar.
     */
    private void initViews() {
        carouselContainer = (FrameLayout) findViewById(R.id.main_fl_carousel_player);
        topLayout = (LinearLayout) findViewById(R.id.main_ll_top);
        parentContainer = (RelativeLayout) findViewById(R.id.home_parent_container);//主页父容器
        backKeyToast = (SimpleDraweeView) findViewById(R.id.backkey_toast);
        topBar = (TopBar) findViewById(R.id.function_area_bottombar);
        tabBar = (MainTabBar) findViewById(R.id.label_area_tabbar);
        contentPager = (ViewPager) findViewById(R.id.content_area_pager);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes fall through to the superclass only. When the first result is
        // granted, GID generation and player setup run here instead of in onCreate; when it is
        // denied, a toast reports that initialisation failed and both steps are skipped.
        if (requestCode == this.requestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                DeviceConstant.getInstance().generateGID(this);
                ValsaRoPlayer.init(this);
            } else {
                PrintUtil.toastShort("权限被禁止，初始化失败");
            }
        }
    }

    private void loadHomeData() {
        // Also reached from reTry(1). Because tabs stays empty after a failed request, a retry
        // requests again rather than returning here.
        if (tabs != null && tabs.size() > 0) {
            return;//如果tabs不为空就不重新刷新了
        }
        // 首次加载检查是否有预加载数据
        if (getIntent() != null && getIntent().hasExtra(getString(R.string.key_preload))) {
            WLog.d(logTag, "load preload data");
            // The preloaded model is applied synchronously, so no loading indicator is shown on
            // this path.
            Object obj = getIntent().getExtras().get(getResources().getString(R.string.key_preload));
            applyHomeData((HomeModel) obj);
        } else {
            WLog.d(logTag, "request home data");
            // The loading indicator is hidden in handleHomeModel on success; the error path shows
            // its own retry UI instead.
            showLoading();
            requestHomeData();
        }
    }

    private void requestHomeData() {
        WLog.d(logTag, "requestHomeData() called with: ");
        // The Retrofit service is created once and reused on retries.
        if (homeInterface == null) {
            homeInterface = RetrofitManager.getInstance().getRetrofit().create(WasuTvHomeInterface.class);
        }
        // Arguments are the domain with a trailing slash, the site id, the fixed page key "wHome",
        // the url key and the version number. The work runs on the IO scheduler and results come
        // back on the main thread, because the handlers touch views.
        homeInterface.getRemoteHomeData(BuilderTypeManager.getInstance().getHTTP_DOMAIN() + "/",
                BuilderTypeManager.getInstance().getSiteId(), "wHome",
                BuilderTypeManager.getInstance().getUrlKey(), BuilderTypeManager.getInstance().getVersionNumber())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onError(Throwable e) {
                // Error code 1 is the value reTry checks, so retrying from this error calls
                // loadHomeData again.
                showDataFetchError("首页数据加载失败", 1);
                WLog.d("activimain", e.toString());
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Object t) {
                handleHomeModel((HomeModel) t);
            }

            public void handleHomeModel(@Nullable HomeModel model) {
                // Loading is hidden before either outcome, so a null model leaves only the exit
                // dialog on screen.
                hideLoading();
                if (model == null) {
                    showErrorExitDlg("服务器开小差了，请稍后重试...");
                    return;
                }
                applyHomeData(model);
            }
        });
    }

    /**
     * Applies a home model: the background, the corner marks, the filtered tabs, the pager setup
     * and then the optional launch promotion.
     */
    private void applyHomeData(@Nullable HomeModel model) {
        if (model == null) {
            return;
        }
        List<HomeModel.DataBean.ConfigBean.BackgroundBean> themes = model.getData().getConfig().getThemes();
        // Only the first theme is used. If there are no themes, bgPicUrl is not assigned, and
        // because it is static, a value from an earlier load remains.
        if (themes != null && themes.size() > 0) {
            HomeModel.DataBean.ConfigBean.BackgroundBean themesBean = themes.get(0);
            bgPicUrl = themesBean.getBgPicUrl();
        }

        if (bgPicUrl == null) {
            hasBgUrl = false;
        } else {
            hasBgUrl = true;
        }
        setBg(bgPicUrl);
        //设置统一角标
        MemoryDateUtil.setCornerMarks(model.getData().getConfig().getCornerMarks());
        // i counts only the tabs that are kept, so recommendPageIdx matches a position in tabs.
        // For example, with server tabs [search page, A, recommend], the search page is skipped, A
        // gets i=0 and recommend gets i=1, so recommendPageIdx=1.
        int i = 0;
        for (TabsBean tabsBean : model.getData().getTabs()) {
            // Renames the tab in place on the model before the filters below test its name.
            if (tabsBean.getName().equals("首页")) {
                tabsBean.setName("推荐");
            }
            if ("随心购".equals(tabsBean.getName()) && BuilderTypeManager.getChannelId().equals("030143003")) {
                //小米tab屏蔽
                WLog.d(logTag, ": 小米屏蔽随心购");
                continue;
            }
            // This tab is dropped on devices below API 19 (KITKAT).
            if ("RMHD专区".equals(tabsBean.getName()) && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
                //REALPLAYER4.4下
                WLog.d(logTag, ": 版本号小于4.4屏蔽realPlayer");
                continue;
            }
            if ("Wasu_Search".equals(tabsBean.getLayout())) {
                //搜索页不展示在首页顶部导航条
                WLog.d(logTag, ": 搜索页屏蔽");
                continue;
            }
            // If several tabs use Home_Rec, the last one wins.
            if ("Home_Rec".equals(tabsBean.getLayout())) {
                recommendPageIdx = i;
                WLog.d(logTag, ": recommendPageIdx = " + recommendPageIdx);
            }
            i++;
            tabs.add(tabsBean);
        }
        // Order matters: the tab bar adapter needs tabs, setupPager attaches the pager adapter
        // that setupPagerAdapter created, and only then can the pager be moved to the recommend
        // page.
        setupTabs();
        setupPagerAdapter();
        setupPager();
        contentPager.setCurrentItem(recommendPageIdx);
        String appStartJsonUrl = model.getData().getAppStartJsonUrl();
        // The launch promotion is optional; without its URL, loading ends here.
        if (TextUtils.isEmpty(appStartJsonUrl)) {
            return;
        }
        fetchActivityData(appStartJsonUrl);
    }

    /**
     * Frequency cap for the launch promotion, kept in shared preferences: a URL shows on at most 3
     * distinct days and at most 2 times per day. Trace for one URL: first launch on day 1 shows it
     * (days=1, count=1); a second launch that day shows it (count=2); a third that day is refused.
     * Day 2 shows it (days=2, count=1), day 3 shows it (days=3), and day 4 is refused because days
     * is already 3.
     */
    private boolean shouldShowActivity(String strurl) {
        int keyDayCount = 3;
        int keyActivityLoadInDayCount = 2;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
        String date = sdf.format(System.currentTimeMillis());
        String url = SharedPreferencesUtils.newInstance().getString(getString(R.string.key_activity_url));
        String firstDay = SharedPreferencesUtils.newInstance().getString(getString(R.string.keyFirstShowData));
        // A missing or different stored URL counts as a new promotion and resets every counter, so
        // a changed URL is shown again at once.
        if (TextUtils.isEmpty(url) || !url.equalsIgnoreCase(strurl)) {
            //首次加载
            WLog.d(logTag, "活动首次展示:date =" + date + ",url = " + strurl);
            SharedPreferencesUtils.newInstance().put(getString(R.string.keyFirstShowData), date);
            SharedPreferencesUtils.newInstance().put(getString(R.string.keyActivityLoadInDayCount), 1);
            SharedPreferencesUtils.newInstance().put(getString(R.string.keyDayCount), 1);
            SharedPreferencesUtils.newInstance().put(getString(R.string.key_activity_url), strurl);
            return true;
        } else {
            //不是首次加载
            //日期不同
            if (!firstDay.equalsIgnoreCase(date)) {
                //计算累计天数，首次加载和下一天加载
                int day = SharedPreferencesUtils.newInstance().getInt(getString(R.string.keyDayCount));
                // Negative stored values are refused as well as exhausted ones.
                if (day < 0 || day >= keyDayCount) {
                    WLog.d(logTag, "展示天数已经达到：" + day);
                    return false;
                }
                day++;
                WLog.d(logTag, "展示天数：" + day);
                SharedPreferencesUtils.newInstance().put(getString(R.string.keyFirstShowData), date);
                SharedPreferencesUtils.newInstance().put(getString(R.string.keyActivityLoadInDayCount), 1);
                SharedPreferencesUtils.newInstance().put(getString(R.string.keyDayCount), day);
                return true;
            } else {
                //计算一天内的展示次数
                int count = SharedPreferencesUtils.newInstance().getInt(getString(R.string.keyActivityLoadInDayCount));
                if (count >= keyActivityLoadInDayCount || count < 0) {
                    WLog.d(logTag, "今日展示次数已经达到：" + count);
                    return false;
                }
                count++;
                WLog.d(logTag, "今日展示次数：" + count);
                SharedPreferencesUtils.newInstance().put(getString(R.string.keyActivityLoadInDayCount), count);
                return true;
            }
        }

    }

    private void fetchActivityData(final String url) {
        // Posted on the tab bar with a 2000 ms delay, so the request starts on the main thread two
        // seconds after the home data is applied.
        tabBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                DataFetchModule.getInstance().fetchJsonGet(url, new DataFetchListener.JsonListener() {
                    @Override
                    public void onJsonGet(int i, String s, JSONObject jsonObject) {
                        // A non-zero status or a null JSON object is logged and dropped, and no
                        // dialog is shown.
                        if (i != 0 || jsonObject == null) {
                            WLog.e(logTag, "onJsonGet() called with: i = [" + i + "], s = [" + s + "], jsonObject = [" + (jsonObject != null ? jsonObject.toString() : null) + "]");
                            return;
                        }
                        ActivityRequestResultBean bean = JsonUtil.fromJson(jsonObject.toString(), ActivityRequestResultBean.class);
                        if (bean != null && bean.getData() != null && bean.getData().getList() != null && bean.getData().getList().size() > 0) {
                            final List<ActivityRequestResultBean.DataBean.ListBean> list = bean.getData().getList();
                            // Only the first list entry is checked against the cap and shown, and
                            // the cap is keyed by its jsonUrl.
                            if (!shouldShowActivity(list.get(0).getJsonUrl())) {
                                return;
                            }
                            showActivityDialog(bean);
                        }
                    }
                });
            }
        }, 2000);

    }

    private void showActivityDialog(@NonNull ActivityRequestResultBean bean) {
        // One Dialog instance is reused, with its content view reset on each call.
        if (activityDialog == null) {
            activityDialog = new Dialog(this, R.style.Dialog_Fullscreen);
        }
        activityDialog.setContentView(R.layout.dialog_activity);
        SimpleDraweeView image = (SimpleDraweeView) activityDialog.getWindow().getDecorView().findViewById(R.id.activitypic);
        final List<ActivityRequestResultBean.DataBean.ListBean> list = bean.getData().getList();
        image.setImageURI(list.get(0).getPicUrl());
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click records the statistic, opens the entry's layout and jsonUrl through
                // IntentMap, and then dismisses the dialog.
                WasuStatistics.getInstance().spec_Click("startup", list.get(0).getTitle()
                        , list.get(0).getTitle(), "查看详情");
                IntentMap.startIntent(ActivityMain.this, null, list.get(0).getLayout(), list.get(0).getJsonUrl(), null);
                if (activityDialog != null) {
                    activityDialog.dismiss();
                }
            }
        });
        activityDialog.show();
    }

    private void setupTabs() {
        // Pressing down from the top bar moves focus to the tab bar; the user icon is bound again
        // each time the tabs are set up.
        topBar.setDownFcousView(tabBar);
        topBar.bindUserIcon();
        ContAdapter adapter = new ContAdapter(tabs);
        // Writes the first-run flag as true whenever it reads back false.
        boolean firstRun = SharedPreferencesUtils.newInstance().getBoolean(getString(R.string.key_appfirstrun));
        if (!firstRun) {
            SharedPreferencesUtils.newInstance().put(getString(R.string.key_appfirstrun), true);
        }
        adapter.setViewInterface(new ContAdapter.ViewInterface() {
            @Override
            public View getView(int position, Object item, View convertView, ViewGroup parent) {
                TabsBean tabsBean = (TabsBean) item;
                MainTabItem tabView;
                // Recycled tab views are reused as MainTabItem and re-initialised with the tab's
                // data.
                if (convertView == null) {
                    tabView = new MainTabItem(ActivityMain.this);
                } else {
                    tabView = (MainTabItem) convertView;
                }
                tabView.initTabItem(tabsBean);
                return tabView;
            }
        });
        tabBar.setOnItemSelectedListener(new MainTabBar.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View v, int position) {
                // Selecting the first tab resets the bar scroll to its origin, undoing any
                // scrollBy offsets from onPageSelected.
                if (position == 0) {
                    tabBar.scrollTo(0, 0);
                }

                // Tabs with an OK action URL trigger the one-time press-OK hint.
                if (tabs.get(position).getTvCtrl() != null && !TextUtils.isEmpty(tabs.get(position).getTvCtrl().getOkJsonUrl())) {
                    showToastHint();
                }
                if (contentPager != null) {
                    contentPager.setCurrentItem(position);
                }
                // Pressing up from the selected tab moves focus to the search icon in the top bar.
                v.setNextFocusUpId(R.id.topbar_iv_search);
            }
        });
        tabBar.setOnItemClickListener(new MainTabBar.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Pressing OK on a tab with a category id opens ActivityChannel with a category
                // URL built from "sntCat"; any other tab shows a toast, and focus returns to the
                // current page's tab.
                if (tabs == null) {
                    return;
                } else if (tabs.get(position) == null) {
                    return;
                } else if (tabs.get(position).getDetailID() != null && !TextUtils.isEmpty(tabs.get(position).getDetailID().getOnokcatid())) {
                    String url = BuilderTypeManager.getInstance().getCommonUrlWithP("sntCat", "&catId=" + tabs.get(position).getDetailID().getOnokcatid());
                    Intent intent = new Intent(ActivityMain.this, ActivityChannel.class);
                    intent.putExtra(IntentConstant.DATAURI.value(), url);
                    startActivity(intent);
                } else {
                    Toast.makeText(ActivityMain.this, "该频道不支持查看全部哦", Toast.LENGTH_SHORT).show();
                    tabBar.setItemFocused(currentPage);
                }
            }
        });
        tabBar.setAdapter(adapter);
        // The initial selection is the recommend tab, matching the pager position set in
        // applyHomeData.
        tabBar.setItemSelected(recommendPageIdx);
    }

    /**
     * Moves the pager; its page-change listener then selects the matching tab.
     */
    public void setViewPagerCurrentItem(int position) {
        contentPager.setCurrentItem(position);
    }

    private void setupPager() {
        // Keeps one page on each side of the current page alive in the pager.
        contentPager.setOffscreenPageLimit(1);
        contentPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                WLog.d(logTag, "onPageSelected() called with: position = [" + position + "]");
                // The previous page is saved before currentPage changes, because the scroll
                // direction below depends on it.
                int previousPage = currentPage;
                currentPage = position;
                if (pagerAdapter == null) {
                    return;
                }
                if (tabBar != null) {
                    tabBar.setVisibility(View.VISIBLE);
                }
                if (topBar != null) {
                    topBar.setVisibility(View.VISIBLE);
                }
                // 根据切换方向滚动tab栏
                int offset = ActivityMain.this.getResources().getDimensionPixelOffset(com.nornezo.update.R.dimen.d_90dp);
                if (position > previousPage) {
                    if (position > 4) {
                        tabBar.scrollBy(offset, 0);
                    }
                } else {
                    if (position < (tabs.size() - 6)) {
                        if (position == 0) {
                            tabBar.scrollTo(0, 0);
                        } else {
                            tabBar.scrollBy(-offset, 0);
                        }
                    }
                }
                if (tabBar != null) {
                    tabBar.setItemSelected(position);
                }

                currentPage = position;
                // A tab's own background takes priority. The fallback theme background is recorded
                // through addBGStatistics only when the theme supplied one.
                String bgurl = tabs.get(currentPage).getBackgroudImg();
                if (!TextUtils.isEmpty(bgurl)) {
                    setBg(bgurl);
                    addBGStatistics();
                } else {
                    setBg(bgPicUrl);
                    if (hasBgUrl) {
                        addBGStatistics();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        contentPager.setAdapter(pagerAdapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BackHomeEvent event) {
        if (contentPager != null && tabBar != null) {
            contentPager.setCurrentItem(recommendPageIdx);
            tabBar.setItemFocused(recommendPageIdx);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoadingSucceedEvent event) {
        topBar.bindUserIcon();
    }

    public void hideTopBar(boolean hide) {
        // Acts only while the live tab is the current page. liveTabIndex stays -1 until the live
        // fragment is built, so before that every call returns here.
        if (liveTabIndex != currentPage) {
            return;
        }
        if (hide) {
            topLayout.setVisibility(View.GONE);
        } else {
            topLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates the pager adapter, whose callback maps each tab's layout code to a fragment.
     */
    private void setupPagerAdapter() {
        pagerAdapter = new ContPagerAdapter(getSupportFragmentManager(), tabs);
        pagerAdapter.setViewInterface(new ContPagerAdapter.ViewInterface() {
            @Override
            public Fragment getView(int position, Object item, Fragment convertView, ViewGroup parent) {
                Fragment contentView;
                // currentTab is overwritten on every call, so it holds the tab built most
                // recently.
                currentTab = (TabsBean) item;
                // An existing fragment is returned unchanged, so the switch runs only when a
                // fragment has to be created.
                if (convertView != null) {
                    return convertView;
                }
                if (currentTab != null && !TextUtils.isEmpty(currentTab.getLayout())) {
                    String tvKeyUrl = null;
                    switch (currentTab.getLayout()) {
                        case "Home_Rec":
                            //推荐
                            contentView = FragmentRecommend.newInstance(currentTab.getJsonUrl(), position + 1, currentTab.getName());
                            break;
                        case "Home_Demand":
                            //点播
                            contentView = FragmentDemand.newInstance(currentTab.getJsonUrl(), position + 1, currentTab.getName());
                            break;
                        case "Home_Live":
                            //直播
                            liveTabIndex = position;
                            contentView = FragmentEsportsCarousel.newInstance(currentTab.getJsonUrl(), position + 1, currentTab.getName());
                            break;
                        case "Home_Special":
                            //专区
                            contentView = FragmentSingleTemplate.newInstance(currentTab.getJsonUrl(), position + 1, currentTab.getName());
                            break;
                        case "Home_short_Video":
                            //短视频
                            if (currentTab.getTvCtrl() != null && currentTab.getTvCtrl().getOkJsonUrl() != null) {
                                tvKeyUrl = currentTab.getTvCtrl().getOkJsonUrl();
                            }
                            boolean isCar = false;
                            if ("Car".equals(currentTab.getCmark())) {
                                isCar = true;
                            }
                            contentView = FragmentShortVideo.newInstance(currentTab.getJsonUrl(), position + 1, currentTab.getName(), tvKeyUrl, isCar);
                            break;
                        case "Home_long_video":
                            //长视频
                            if (currentTab.getTvCtrl() != null && currentTab.getTvCtrl().getOkJsonUrl() != null) {
                                tvKeyUrl = currentTab.getTvCtrl().getOkJsonUrl();
                            }
                            boolean isCarlongVideo = false;
                            if ("Car".equals(currentTab.getCmark())) {
                                isCarlongVideo = true;
                            }
                            contentView = FragmentLongVideoModel.newInstance(currentTab.getJsonUrl(), position + 1, currentTab.getName(), tvKeyUrl, isCarlongVideo);
                            break;
                        case "Home_Vip":
                            contentView = FragmentVipPage.newInstance(currentTab.getJsonUrl(), position + 1, currentTab.getName());
                            break;
                        case "Home_4K":
                            //4k
                            contentView = Fragment4K.newInstance(currentTab.getJsonUrl(), position + 1, currentTab.getName());
                            break;
                        case "Home_League":
                            //联赛
                            contentView = FragmentLeague.newInstance(currentTab.getJsonUrl(), position + 1, currentTab.getName());
                            break;
                        case "Home_Cup":
                            //杯赛
                            contentView = FragmentCup.newInstance(currentTab.getJsonUrl(), position + 1, currentTab.getName());
                            break;
                        case "Home_Games":
                            //电竞
                            contentView = FragmentGames.newInstance(currentTab.getJsonUrl(), position + 1, currentTab.getName());
                            break;
                        // Unknown layout codes produce no fragment.
                        default:
                            contentView = null;
                            break;
                    }
                    return contentView;
                }
                return null;
            }
        });
    }

    /**
     * Same background choice as onPageSelected, but no statistics are recorded.
     */
    public void setBackGround(String bgurl) {
        WLog.d("devtag", "bgurl = " + bgurl);
        if (!TextUtils.isEmpty(bgurl)) {
            setBg(bgurl);
        } else {
            setBg(bgPicUrl);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On ACTION_DOWN, the back key is always consumed. Focus in the content goes to the tab
        // bar, focus on another tab goes to the recommend tab, and on the recommend page the exit
        // dialog opens, so leaving from elsewhere can take three presses.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (tabBar == null) {
                        showExitDialog();
                        return true;
                    }
                    // A visible hint is hidden and also removed from its parent.
                    if (backKeyToast.getVisibility() == View.VISIBLE) {
                        backKeyToast.setVisibility(View.GONE);
                        parentContainer.removeView(backKeyToast);
                    }
                    if (tabBar.hasFocus()) {
                        if (contentPager.getCurrentItem() == recommendPageIdx) {
                            showExitDialog();
                        } else {
                            tabBar.setItemFocused(recommendPageIdx);
                        }
                    } else {
                        tabBar.requestFocus();
                    }
                    return true;
                default:
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showToastHint() {
        // Shown only once per instance and only while hidden; hideToastRunnable hides it 3000 ms
        // later.
        if (!toastShown && backKeyToast.getVisibility() == View.GONE) {
            Drawable drawable = getResources().getDrawable(R.drawable.home_toast_press_ok_show_all);
            backKeyToast.setImageDrawable(drawable);
            backKeyToast.setVisibility(View.VISIBLE);
            backKeyToast.postDelayed(hideToastRunnable, 3000);//3s后隐藏提示
            toastShown = true;
        }
    }

    /**
     * Kept as one field so the same Runnable instance is posted each time.
     */
    private final Runnable hideToastRunnable = new Runnable() {
        @Override
        public void run() {
            if (backKeyToast.getVisibility() == View.VISIBLE) {
                backKeyToast.setVisibility(View.GONE);
            }
        }
    };

    private void showExitDialog() {
        // A second request while the dialog is showing is ignored; otherwise a new dialog is built
        // each time.
        if (exitDialog != null && exitDialog.isShowing()) {
            return;
        }
        exitDialog = new DialogAssetExitApp(this);
        exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // On dismiss, the dialog is torn down and the field cleared, but only while the
                // activity is not finishing.
                if (exitDialog != null && !isFinishing()) {
                    exitDialog.DestoryDialog();
                    exitDialog.dismiss();
                    exitDialog = null;
                }
            }
        });
        exitDialog.setStartTime(startTime);
        exitDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After clearing screen-saver tasks and releasing the top bar, System.exit(0) ends the
        // whole process, not just this activity.
        ScreenSaverModule.getInstance().clearTask();
        if (topBar != null) {
            topBar.releaseResources();
        }
        System.exit(0);
    }

    @Override
    public void reTry(int reload) {
        // Only code 1, the home-data error from requestHomeData, reloads the home data.
        if (1 == reload) {
            loadHomeData();
        }
    }

    public void releaseResources() {
        // Releases the bar, the pager, the adapter and the tab list, then nulls each one. The
        // static tabBar becomes null as well, which is why the handlers above check these fields
        // for null.
        if (tabBar != null) {
            tabBar.releaseResources();
            tabBar.removeAllViews();
            tabBar = null;
        }
        if (contentPager != null) {
            contentPager.removeAllViews();
            contentPager = null;
        }
        if (pagerAdapter != null) {
            pagerAdapter.releaseResources();
            pagerAdapter = null;
        }
        if (tabs != null) {
            tabs.clear();
            tabs = null;
        }
    }

    @Override
    public void finish() {
        // Releases the views and data before the superclass finishes the activity.
        releaseResources();
        super.finish();
    }

    /**
     * -1 until the live tab's fragment is created; only hideTopBar reads it.
     */
    private int liveTabIndex = -1;

    /**
     * 让首页tab栏获取焦点，成功返回true。
     */
    public boolean mainTabBarRequestFocus() {
        // Focuses the tab of the current pager page, or the bar as a whole if the pager has
        // already been released.
        if (tabBar != null) {
            if (contentPager != null) {
                tabBar.setItemFocused(contentPager.getCurrentItem());
            } else {
                tabBar.requestFocus();
            }
            return true;
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WasuPlayerControlEvent event) {
        // A value of 1 opens the history screen, 2 opens favourites, and a VIP value of 1 opens
        // the user center with the package URL.
        if (event.getFavAndHis() == 1) {
            Toast.makeText(ActivityMain.this, "为您打开历史页面", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, ActivityFavAndHistory.class);
            intent.putExtra(IntentConstant.LAYOUT_CODE.value(), "Wasu_History");
            startActivity(intent);

        }
        if (event.getFavAndHis() == 2) {
            Toast.makeText(ActivityMain.this, "为您打开收藏页面", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, ActivityFavAndHistory.class);
            intent.putExtra(IntentConstant.LAYOUT_CODE.value(), "Wasu_Favorite");
            startActivity(intent);
        }

        // 开通会员
        if (event.getVip() == 1) {
            Toast.makeText(ActivityMain.this, "开通VIP热门影视抢先看", Toast.LENGTH_SHORT).show();
            IntentMap.startIntent(ActivityMain.this, null, "Wasu_UserCenter", BuilderTypeManager.getInstance().geteSportPackageUrl(), null);
        }

        if (tabs == null || tabs.size() <= 0) {
            return;
        }
        if (event.getChannelName() != null) {
            String name = event.getChannelName();
            // 位移
            int offset = getResources().getDimensionPixelOffset(com.nornezo.update.R.dimen.d_90dp);
            // Every tab whose name matches case-insensitively is selected. The bar scrolls by the
            // index difference from AppUtil.MAIN_PAGERVIEW_POSITION; for example, with the last
            // position 2 and a match at 5, it scrolls by 3 offsets and the stored position becomes
            // 5.
            for (int i = 0; i < tabs.size(); i++) {
                if (tabs.get(i).getName().equalsIgnoreCase(name)) {
                    int currentIdx = i;
                    int lastIdx = AppUtil.MAIN_PAGERVIEW_POSITION;
                    int dir = currentIdx - lastIdx; // 偏移方向
                    AppUtil.MAIN_PAGERVIEW_POSITION = i;
                    tabBar.scrollBy(dir * offset, 0);
                    tabBar.tabBox.setSelectedChildStyle(i);

                    contentPager.setCurrentItem(i);
                }
            }
        }
    }


    public void addBGStatistics() {
        // Requests an image ad from the ad engine as the background statistic. None of the
        // callbacks uses the result; AdStarted and AdError only write log lines.
        WasuAdEngine.getInstance().getImageAd(2453, 0, true, null, new AdViewListener() {
            @Override
            public void AdUserClose() {

            }

            @Override
            public void AdBufferEnd() {

            }

            @Override
            public void AdLoaded(AdView.Property propertyBean) {

            }

            @Override
            public void AdResume() {

            }

            @Override
            public void AdPause() {

            }

            @Override
            public void AdStarted(AdExtension extension) {
                WLog.d("AdStarted", String.valueOf(extension != null && extension.isSupportClick())); // UE ads start with no extension
            }

            @SuppressLint("NewApi")
            @Override
            public void AdError() {
                WLog.d("AdError", "");
            }

            @Override
            public void AdStopped() {

            }

            @Override
            public void AdClickThru(AdExtension extension) {

            }

            @Override
            public void AdBufferStart() {

            }

            @Override
            public void AdSkipped() {

            }

        });
    }


    /**
     * Returns the carousel container found in initViews; it is null before initViews runs.
     */
    public FrameLayout getCarousel() {
        return carouselContainer;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HideTopBarEvent event) {
    }

}
