/*
 * Builds a TV guessing home page with a vertical league tab list, a two-column match grid and
 * header entries for coin recharge, guessing records, help and a login or center entry. The data
 * URI from the launching intent goes to a presenter, which reports leagues back through
 * onGetLeaguesSucceed; that callback fills the tabs and requests plate 0. Match lists come back
 * through onGetMatchsSucceed, are cached per plate in matchCache and are shown by MatchAdapter,
 * and moving focus to another tab reloads the grid from the cache or from the presenter. For a
 * logged-in user, a coin query refreshes the avatar and balance on create, on resume and after
 * login. A free-coin dialog chains a third-party user-info request into a coin grant, with each
 * Retrofit service built on first use.
 */
package com.nornezo.cs.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import basic.BuilderTypeManager.BuilderTypeManager;
import basic.app.TvApp;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.IntentMap;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.cs.business.usergrowth.UGSSingleton;
import com.nornezo.cs.model.GetThirdLoginFullUserInfoResultBean;
import com.nornezo.cs.model.GetThirdLoginFullUserInfoSeveletBean;
import com.nornezo.cs.model.GiveFreeCoinsRequestBean;
import com.nornezo.cs.model.GiveFreeCoinsResultBean;
import com.nornezo.cs.model.GuessingHomeModel;
import com.nornezo.cs.model.GuessingMatchModel;
import com.nornezo.cs.model.GuessingPeopleAndCoins;
import com.nornezo.cs.model.UserInfoResultBean;
import com.nornezo.cs.mvp.IView.IGuessingHomeView;
import com.nornezo.cs.mvp.model.UserInfoServletBean;
import com.nornezo.cs.mvp.presenter.GuessingHomePresenter;
import com.nornezo.cs.retrofit.GetThirdLoginFullUserInfoService;
import com.nornezo.cs.retrofit.GiveFreeCoins;
import com.nornezo.cs.retrofit.MatchBetNumService;
import com.nornezo.cs.retrofit.UserInfoQueryService;
import com.nornezo.cs.utils.BeanCloneUtil;
import com.nornezo.cs.utils.FocusAnimUtils;
import com.nornezo.cs.utils.SharedPreferencesUtils;
import com.nornezo.cs.utils.UserUtils;
import com.nornezo.cs.webView.comp.userlogin.DialogLogin;
import com.nornezo.cs.webView.compfactory.WasuCompFactory;
import com.nornezo.cs.widget.FocusGridLayoutManager;
import com.nornezo.cs.widget.GuessingHomeRecyclerView;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.module.log.WLog;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.util.ConfigUtils;
import com.nornezo.util.MD5Utils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ActivityGuessingHome extends ActivityBase implements IGuessingHomeView {

    /**
     * pageName and pageTitle feed the statistics calls: onResume and onPause bracket a page view
     * with them, and pageTitle also labels every column click and hot click.
     */
    private final String pageName = "GuessingHome";
    private final String pageTitle = "竞猜首页";
    private int tabCount = 5;
    /**
     * Maps a plate id to the last match model received for it. It is created in
     * onGetLeaguesSucceed, sized to the league count, so the league reply must arrive before
     * loadMatches reads it.
     */
    private SparseArray<GuessingMatchModel> matchCache;

    /**
     * Application context from TvApp, set in initViews and used for the ConfigUtils read of the
     * stored head image URL.
     */
    private Context appContext;

    private GuessingHomeRecyclerView tabRecyclerView;
    private RecyclerView gridRecyclerView;
    private LinearLayoutManager tabLayoutManager;
    private FocusGridLayoutManager gridLayoutManager;
    private SimpleDraweeView avatarView;
    private TextView coinView;
    private LinearLayout coinRechargeLayout, guessRecordLayout, helpCenterLayout;
    private TextView loadingHintView;
    private ImageView arrowUpView, arrowDownView;

    /**
     * Index of the tab whose matches are shown. It starts at 0, matching the getMatchData(0)
     * request made after leagues load, so focusing tab 0 again does not reload.
     */
    private int focusedTabPosition;

    /**
     * Tab labels in the order the server lists leagues. They are appended in onGetLeaguesSucceed,
     * so a tab's position is the index later passed to getMatchData and used as the matchCache
     * key.
     */
    private final List<String> leagueNames = new ArrayList<>();
    private MatchAdapter matchAdapter;
    private GuessingHomePresenter presenter;
    private UserInfoQueryService userInfoService;
    private DialogLogin loginDialog;

    //第三方登录接口服务
    private GetThirdLoginFullUserInfoService thirdLoginService;
    //领取金币接口
    private GiveFreeCoins giveCoinsService;
    /**
     * Filled during the free-coin flow: userKey is read from AuthSDK in loadThirdLoginUserInfo,
     * and account and accountType are copied from a successful third-party user-info reply.
     */
    private String userKey;
    private String account;
    private int accountType;
    private final String appId = "YOUR_APP_ID";


    /**
     * Fixed type and amount sent with every free-coin grant request.
     */
    private final String coinRechargeType = "COIN_RECHARGE";
    private final int coinRechargeAmount = 100;
    /**
     * Built in initListeners. It is shown from the login entry when the current userKey has no
     * claimed flag in SharedPreferences, and it is dismissed after a successful grant.
     */
    private Dialog coinDialog;
    /**
     * Every refreshCoinState call takes the next number from coinQueries. coinShown holds the
     * number of the newest answer that has reached the view, so an older reply arriving late is
     * dropped.
     */
    private final AtomicInteger coinQueries = new AtomicInteger();
    private int coinShown;

    /**
     * Gates the user-specific actions here: recharge, records, the login entry, the coin refresh
     * and the header view. The answer returned is UserUtils.isUserLogin().
     */
    private boolean isUserLoggedIn() {
        ConfigUtils.getString(appContext, "usercenter", "headUrl");
        return UserUtils.isUserLogin();
    }

    /**
     * The data URI is required. Without it an error dialog is shown and the presenter, views and
     * listeners are never created, which onResume's coinView null check allows for.
     */
    @Override
    protected void doCreate(Bundle savedInstanceState) {
        //获取上一个页面传到本页面的数据信息（数据内容参数）
        String url = getIntent().getStringExtra(IntentConstant.DATAURI.value());

        WLog.d("ActivityGuessingHome", "doCreate: caturl" + url);
        if (TextUtils.isEmpty(url)) {
            showErrorExitDlg(getString(R.string.boot_type_error));
            return;
        }

        // The home data request starts before initViews, and the presenter callbacks it drives
        // write to the views and listeners set up by the next two calls.
        presenter = new GuessingHomePresenter();
        presenter.attachView(this);
        presenter.getHomeData(url);
        initViews();
        initListeners();
    }

    /**
     * 获取第三方登录用户信息，成功后领取免费金币
     */
    private void loadThirdLoginUserInfo() {
        //必要参数
        userKey = AuthSDK.getInstance().getValue("userKey");
        // The sign source is built only when both userKey and the channel id are non-empty:
        // timeLong, tvid and userkey, then a fixed signing key, joined with & in that order. Its
        // MD5 is sent lower-cased together with the same timestamp and channel id. If either value
        // is empty or hashing throws, mySign stays empty and no request is sent, so the coin
        // dialog just stays open.
        long timeLong = System.currentTimeMillis();
        String tvid = BuilderTypeManager.getChannelId();

        //获取MD5加密串
        String mySign = "";
        String signSrc = "";
        if (!TextUtils.isEmpty(userKey) && !TextUtils.isEmpty(tvid)) {
            signSrc = "timeLong=" + timeLong + "&tvid=" + tvid + "&userkey=" + userKey + "&key=YOUR_SIGN_KEY";
            if (!TextUtils.isEmpty(signSrc)) {
                try {
                    mySign = MD5Utils.encode(signSrc);
                    WLog.i("ActivityGuessingHome", " mySign= " + mySign);
                } catch (Exception e) {
                    WLog.e("ActivityGuessingHome", " mySign= " + mySign + "Exception" + e.toString());
                }
            }
        } else {
            WLog.e("ActivityGuessingHome", "userKey or tvid is empty");
        }

        if (!TextUtils.isEmpty(mySign)) {
            // The service is built on the first claim and reused for later presses of the dialog's
            // confirm key.
            if (thirdLoginService == null) {
                thirdLoginService = new Retrofit.Builder()
                        .baseUrl(BuilderTypeManager.getInstance().getThirdLoginFullUserInfoBaseUrl())
                        .addConverterFactory(GsonConverterFactory.create())
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .build()
                        .create(GetThirdLoginFullUserInfoService.class);
            }
            GetThirdLoginFullUserInfoSeveletBean body =
                    new GetThirdLoginFullUserInfoSeveletBean(userKey, timeLong, tvid, mySign.toLowerCase());

            // No observeOn is applied to this call, so these callbacks run on an io thread, and
            // each toast is posted back with runOnUiThread.
            Observer<GetThirdLoginFullUserInfoResultBean> setPraiseNumRespondObserver =
                    new Observer<GetThirdLoginFullUserInfoResultBean>() {

                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                            WLog.i("ActivityGuessingHome", "getThirdLoginFullUserInfoService--onSubscribe()");
                        }

                        @Override
                        public void onNext(@NonNull GetThirdLoginFullUserInfoResultBean resultBean) {
                            handleUserInfo(resultBean);
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            WLog.e("ActivityGuessingHome", "getThirdLoginFullUserInfoService--onError()");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ActivityGuessingHome.this, "获取用户信息失败", Toast.LENGTH_LONG).show();
                                }
                            });
                        }

                        @Override
                        public void onComplete() {
                            WLog.i("ActivityGuessingHome", "getThirdLoginFullUserInfoService--onComplete()");
                        }

                        // Code 0 counts as success: account and accountType are stored, and the
                        // grant request follows with terminal id 3 and the site id parsed as an
                        // int. Any other code only shows a failure toast.
                        void handleUserInfo(@NonNull GetThirdLoginFullUserInfoResultBean userInfoResultBean) {
                            WLog.i("ActivityGuessingHome", "getThirdLoginFullUserInfoService--onNext()");
                            if (userInfoResultBean.getCode() == 0) {
                                account = userInfoResultBean.account;
                                accountType = userInfoResultBean.accountType;
                                //调用领取金币服务器
                                giveFreeCoins(userKey, coinRechargeType, coinRechargeAmount, 3, Integer.parseInt(BuilderTypeManager.getInstance().getSiteId()));
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(ActivityGuessingHome.this, "获取用户信息失败", Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        }
                    };
            // The request is subscribed on the io scheduler, and the observer above reacts on that
            // same thread.
            thirdLoginService.getFullUserInfo(body).subscribeOn(Schedulers.io()).subscribe(setPraiseNumRespondObserver);
        }
    }

    /**
     * 领取免费金币
     */
    private void giveFreeCoins(String userKey, String coinRechargeType, int coinRechargeAmount, int terminalId, int siteId) {
        //注入领取金币服务接口
        if (giveCoinsService == null) {
            // Built once on the first grant and reused afterwards, pointing at the grant server's
            // base URL.
            giveCoinsService = new Retrofit.Builder()
                    .baseUrl(BuilderTypeManager.getInstance().getGiveCoinsToUserBaseUrl()) //领取金币服务器
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(GiveFreeCoins.class);
        }

        // The request carries the user key, the recharge type, the amount, terminal id 3 and the
        // site id that handleUserInfo supplies.
        GiveFreeCoinsRequestBean body = new GiveFreeCoinsRequestBean(userKey, coinRechargeType, coinRechargeAmount, terminalId, siteId);

        Observer<GiveFreeCoinsResultBean> resultBeanObserver =
                new Observer<GiveFreeCoinsResultBean>() {

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        WLog.i("ActivityGuessingHome", "giveFreeCoinstoUser--onSubscribe()");
                    }

                    @Override
                    public void onNext(@NonNull GiveFreeCoinsResultBean giveFreeCoinsResultBean) {
                        handleGiveResult(giveFreeCoinsResultBean);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        WLog.e("ActivityGuessingHome", "giveFreeCoinstoUser--onError()");
                        // A transport failure hides the loading indicator and shows a failure
                        // toast on the UI thread, and the dialog stays open for another try.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                Toast.makeText(ActivityGuessingHome.this, "领取金币失败", Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                    @Override
                    public void onComplete() {
                        WLog.i("ActivityGuessingHome", "giveFreeCoinstoUser--onComplete()");
                    }

                    void handleGiveResult(@NonNull GiveFreeCoinsResultBean giveFreeCoinsResultBean) {
                        WLog.i("ActivityGuessingHome", "giveFreeCoinstoUser--onNext()" + " code/msg = " + giveFreeCoinsResultBean.getCode() + "/" + giveFreeCoinsResultBean.getMsg());
                        // On code 0 the userKey itself is stored as claimed, so the login entry
                        // opens the center instead of the dialog next time, and each account on
                        // the device claims separately. refreshCoinState may be called here from
                        // the io thread because its observer switches to the main thread before
                        // touching views.
                        if (giveFreeCoinsResultBean.getCode() == 0) {
                            SharedPreferencesUtils.newInstance().put(AuthSDK.getInstance().getValue("userKey"), true);
                            refreshCoinState();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    coinDialog.dismiss();
                                    Toast.makeText(ActivityGuessingHome.this, "领取金币成功", Toast.LENGTH_LONG).show();
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ActivityGuessingHome.this, "领取金币失败", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                };
        // As with the user-info call, the request runs on io and its callbacks are marshalled to
        // the UI thread by hand.
        giveCoinsService.giveFreeCoinstoUser(body).subscribeOn(Schedulers.io()).subscribe(resultBeanObserver);
    }

    //自定义获取字节数组
    public static byte[] getContentBytes(String content, String charset) {
        // A null or empty charset returns UTF-8 bytes. Any other name is used as given, and an
        // unsupported name becomes a RuntimeException whose message carries that name.
        if (charset == null || "".equals(charset)) {
            try {
                return content.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        try {
            return content.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("MD5签名过程中出现错误,指定的编码集不对,您目前指定的编码集是:" + charset);
        }
    }

    private void initViews() {
        // The layout must be set before any findViewById call, or each lookup returns null.
        setContentView(R.layout.activity_guessing_home);
        loadingHintView = (TextView) findViewById(R.id.tvloadinghint);
        avatarView = (SimpleDraweeView) findViewById(R.id.guesseinguserIcon);
        tabRecyclerView = (GuessingHomeRecyclerView) findViewById(R.id.guessing_tab);
        gridRecyclerView = (RecyclerView) findViewById(R.id.guessing_grid);
        coinRechargeLayout = (LinearLayout) findViewById(R.id.coinrecharge_layout);
        guessRecordLayout = (LinearLayout) findViewById(R.id.guessrecord_layout);
        helpCenterLayout = (LinearLayout) findViewById(R.id.helpcenter_layout);
        loadingHintView = (TextView) findViewById(R.id.tvloadinghint);
        coinView = (TextView) findViewById(R.id.tv_coin);
        arrowUpView = (ImageView) findViewById(R.id.arrowup);
        arrowDownView = (ImageView) findViewById(R.id.arrowdown);

        appContext = TvApp.getContext();
        // Passes the login entry and the grid to the tab list as its up and right focus targets.
        // The tab layout manager is taken from the list for updateArrowVisibility.
        tabRecyclerView.setUpFocusView(loadingHintView);
        tabRecyclerView.setRightFocusView(gridRecyclerView);
        tabLayoutManager = tabRecyclerView.getLayoutManager();

        // With FOCUS_BEFORE_DESCENDANTS the grid itself takes focus first, so the focus listener
        // in initListeners can forward focus to a card. The layout manager uses two columns, which
        // the card key handling assumes.
        gridRecyclerView.setHasFixedSize(true);
        gridRecyclerView.setFocusable(true);
        gridRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        gridLayoutManager = new FocusGridLayoutManager(this, 2);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        gridRecyclerView.setLayoutManager(gridLayoutManager);
        // Every card gets the same d_5dp inset on all four sides, so neighbouring cards are two
        // insets apart.
        gridRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_5dp);
                outRect.right = getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_5dp);
                outRect.bottom = getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_5dp);
                outRect.top = getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_5dp);
            }
        });

        // Queries the balance right away. On first start onResume queries too: the calls get
        // numbers 1 and 2, and if answer 2 arrives first, coinShown becomes 2 and answer 1 is
        // dropped.
        if (isUserLoggedIn())
            refreshCoinState();
    }

    private void initListeners() {
        // One click listener serves all four header views and dispatches on view id, and each
        // branch logs a column click under pageTitle before acting.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // Recharge opens the center at page index 1 and records open it at 0. Both
                    // need a login and otherwise show the login dialog.
                    case R.id.coinrecharge_layout:
                        WasuStatistics.getInstance().columnClick(pageTitle, getResources().getString(R.string.coin_recharge), "");
                        if (isUserLoggedIn()) {
                            openGuessingCenter(1);
                        } else {
                            showLogin();
                        }
                        break;
                    case R.id.guessrecord_layout:
                        WasuStatistics.getInstance().columnClick(pageTitle, getResources().getString(R.string.guessing_record), "");
                        if (isUserLoggedIn()) {
                            openGuessingCenter(0);
                        } else {
                            showLogin();
                        }
                        break;
                    case R.id.helpcenter_layout:
                        WasuStatistics.getInstance().columnClick(pageTitle, getResources().getString(R.string.helping_center), "");
                        IntentMap.startIntent(ActivityGuessingHome.this, null, null, null, ActivityGuessHelp.class);
                        break;
                    // Login entry: a logged-out user gets the login dialog. A logged-in user
                    // without the claimed flag gets the coin dialog, and one with the flag opens
                    // the center at page 0.
                    case R.id.tvloadinghint:
                        WasuStatistics.getInstance().columnClick(pageTitle, getResources().getString(R.string.loading_entry), "");
                        if (isUserLoggedIn()) {
                            //判断用户有没有领取金币
                            if (!SharedPreferencesUtils.newInstance().getBoolean(AuthSDK.getInstance().getValue("userKey"))) {
                                if (coinDialog != null)
                                    coinDialog.show();//显示领取金币提示框
                            } else {
                                openGuessingCenter(0);
                            }
                        } else {
                            showLogin();
                        }
                        break;
                }
            }
        };
        loadingHintView.setOnClickListener(listener);
        coinRechargeLayout.setOnClickListener(listener);
        guessRecordLayout.setOnClickListener(listener);
        helpCenterLayout.setOnClickListener(listener);
        // Acts only when focus lands on a different tab: it loads that tab's matches, updates the
        // scroll arrows, then records the new position.
        tabRecyclerView.setOnItemFocusChangeListener(new GuessingHomeRecyclerView.OnItemFocusChangeListener() {
            @Override
            public void onFocusChange(int position) {
                if (focusedTabPosition != position) {
                    loadMatches(position);
                    updateArrowVisibility();
                    focusedTabPosition = position;
                }
            }
        });

        // When the grid itself gains focus, focus moves on to the first fully visible card. If
        // that card has no bound holder, as with an empty list, focus returns to the tab list.
        gridRecyclerView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (gridRecyclerView == null || matchAdapter == null)
                    return;

                if (hasFocus) {
                    if (gridRecyclerView.findViewHolderForAdapterPosition(gridLayoutManager.findFirstCompletelyVisibleItemPosition()) != null) {
                        gridRecyclerView.findViewHolderForAdapterPosition(gridLayoutManager.findFirstCompletelyVisibleItemPosition()).itemView.requestFocus();
                    } else {
                        tabRecyclerView.requestFocus();
                    }
                }
            }
        });

        //领取免费金币的提示框
        coinDialog = new Dialog(this, com.ixnoria.sdk.R.style.Theme_AppCompat_DayNight_NoActionBar);
        coinDialog.setContentView(R.layout.dialog_guessing_coin);
        // Only a key-down of DPAD_CENTER starts the claim chain. Returning false leaves every key,
        // back included, to the dialog's default handling.
        coinDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {//确认键
                        loadThirdLoginUserInfo();//领取金币
                    }
                }
                return false;
            }
        });

    }

    /**
     * The index travels as the pageIndex extra: callers pass 1 for recharge, and 0 for records and
     * the login entry.
     */
    private void openGuessingCenter(int position) {
        Intent it = new Intent();
        it.putExtra("pageIndex", position);
        IntentMap.startIntent(ActivityGuessingHome.this, it, null, null, ActivityGuessingCenter.class);
    }

    /**
     * The login dialog is created once and reused, but its status listener is set again on each
     * call. A successful login refreshes the balance and reports a LOGON behaviour to
     * UGSSingleton, while a failure shows a toast. The isShowing check stops a second show while
     * it is already open.
     */
    private void showLogin() {
        if (loginDialog == null)
            loginDialog = new WasuCompFactory().createUniLogin(this, BuilderTypeManager.getInstance().getLoginUrl());
        loginDialog.setLoginStatusListener(new DialogLogin.LoginStatusListener() {
            @Override
            public void onLogStatus(boolean isLogin) {
                if (isLogin) {
                    refreshCoinState();
                    UGSSingleton.getInstance().ugsRequest(UGSSingleton.BehaviourEnum.LOGON);
                } else {
                    Toast.makeText(ActivityGuessingHome.this, com.chad.library.R.string.load_failed, Toast.LENGTH_LONG).show();
                }
            }
        });
        if (!loginDialog.isShowing()) {
            loginDialog.show();
        }
    }

    /**
     * Called on create, on resume, after login and after a coin grant. The service is built on
     * first use, and the body sends the user key with type 3.
     */
    private void refreshCoinState() {
        WLog.i("ActivityGuessingHome", "getCoinState: ");
        if (userInfoService == null) {
            userInfoService = new Retrofit.Builder()
                    .baseUrl(BuilderTypeManager.getInstance().getQUERY_USER_INFO_BASE_URL())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(UserInfoQueryService.class);
        }

        String userToken = AuthSDK.getInstance().getValue("userKey");
        UserInfoServletBean body = new UserInfoServletBean(userToken, 3);
        // The query number is taken before subscribing, so the order of the numbers matches the
        // order of the calls, whatever order the replies come back in.
        final int query = coinQueries.incrementAndGet();
        Observer<UserInfoResultBean> coinObserver = new Observer<UserInfoResultBean>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
            }

            @Override
            public void onNext(@NonNull UserInfoResultBean userInfoResultBean) {
                // an answer shows unless a newer query's answer has shown: an earlier one's may come back after it
                if (query < coinShown) return;
                coinShown = query;
                handleUserInfo(userInfoResultBean);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                WLog.e("ActivityGuessingHome", "getCoinState onError: " + e.toString());
            }

            @Override
            public void onComplete() {

            }

            void handleUserInfo(@android.support.annotation.NonNull UserInfoResultBean userInfoResultBean) {
                updateCoinView(userInfoResultBean);
            }
        };
        // observeOn(mainThread) delivers onNext and onError on the UI thread, so coinShown is
        // touched on a single thread and updateCoinView can set views directly.
        userInfoService.getUserInfo(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(coinObserver);
    }

    /**
     * Hides the up arrow when the first tab is visible and the down arrow when the last tab is the
     * last one visible. For example, with 8 tabs and tabs 0 to 5 on screen, up is hidden and down
     * is shown.
     */
    private void updateArrowVisibility() {
        arrowUpView.setVisibility(tabLayoutManager.findFirstVisibleItemPosition() == 0 ? View.INVISIBLE : View.VISIBLE);
        arrowDownView.setVisibility(tabLayoutManager.getItemCount() - 1 == tabLayoutManager.findLastVisibleItemPosition() ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * The login state is checked again at render time. A logged-in user gets the stored head
     * image, the center label and the balance capped for display: 12345 shows as "12345" and
     * 100000000 as "99999999+". A logged-out user gets the login label, an empty avatar and the
     * recharge text.
     */
    private void updateCoinView(@android.support.annotation.NonNull UserInfoResultBean bean) {
        String headUrl = ConfigUtils.getString(appContext, "usercenter", "headUrl");
        if (isUserLoggedIn()) {
            FrescoImageFetcherModule.setRouteDisplayImager(avatarView, headUrl);
            loadingHintView.setText(getResources().getString(R.string.guessing_center));
            String str = "";
            if (bean.getData().getCurPoint() < 99999999) {
                str += bean.getData().getCurPoint();
            } else {
                str += "99999999+";
            }
            coinView.setText(str);
        } else {
            loadingHintView.setText(getResources().getString(R.string.please_load));
            avatarView.setImageURI(Uri.EMPTY);
            coinView.setText(getResources().getString(R.string.coin_recharge));
        }
    }

    /**
     * A cached plate is shown without a request. Otherwise the presenter fetches it, and the reply
     * arrives in onGetMatchsSucceed.
     */
    private void loadMatches(int position) {
        if (matchCache.get(position) != null) {
            matchAdapter.setMatches(matchCache.get(position).getData().getMatchs());
        } else {
            presenter.getMatchData(position);
        }
    }

    /**
     * The model is cached under plateId first. The first reply creates the adapter and attaches it
     * to the grid, and every reply then replaces the grid's list, so the plate whose reply arrives
     * last is the one shown.
     */
    @Override
    public void onGetMatchsSucceed(@android.support.annotation.NonNull GuessingMatchModel model, @android.support.annotation.NonNull int plateId) {
        //获取赛程安排数据列表
        matchCache.put(plateId, model);
        if (matchAdapter == null) {
            matchAdapter = new MatchAdapter(this, matchCache.get(plateId).getData().getMatchs());
            gridRecyclerView.setAdapter(matchAdapter);
        }
        if (matchAdapter != null) matchAdapter.setMatches(model.getData().getMatchs());
    }

    /**
     * The model is cloned before it is read. The cache is allocated once, with capacity equal to
     * the league count, and league names are appended to the tab list before plate 0 is requested,
     * matching the initial focusedTabPosition of 0.
     */
    @Override
    public void onGetLeaguesSucceed(@android.support.annotation.NonNull GuessingHomeModel model) {
        //竞猜首页返回数据
        GuessingHomeModel clone = BeanCloneUtil.cloneTo(model);
        List<GuessingHomeModel.DataBean.LeaguesBean> leagues = clone.getData().getLeagues();
        if (matchCache == null) {
            matchCache = new SparseArray<>(clone.getData().getLeagues().size());
        }

        for (GuessingHomeModel.DataBean.LeaguesBean league : leagues) {
            leagueNames.add(league.getLeagueName());
        }
        tabRecyclerView.setData(leagueNames);
        presenter.getMatchData(0);
    }

    /**
     * Every presenter failure shows the same short toast; the view state is left unchanged.
     */
    @Override
    public void onGetDataFailed(Throwable throwable) {
        Toast.makeText(this, R.string.fetch_data_failed_hint, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void reTry(int type) {

    }

    /**
     * Starts the page-view timer and, when views exist and the user is logged in, queries the
     * balance again so a change made in another screen shows on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        WasuStatistics.getInstance().pageViewStart(pageName);
        if (coinView != null && isUserLoggedIn())
            refreshCoinState();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page view that onResume started, under the same name and with pageTitle for
        // both title fields.
        WasuStatistics.getInstance().pageViewEnd(pageName, pageTitle, pageTitle);
    }

    /**
     * Binds match cards, fetches a bet-count summary for each bound card, and wires click, focus
     * and DPAD handling to a two-column layout where even positions are the left column.
     */
    private class MatchAdapter extends RecyclerView.Adapter<MatchAdapter.MatchViewHolder> {

        private final Context context;
        private List<GuessingMatchModel.DataBean.MatchsBean> matches;
        /**
         * Records the position of the last card whose focus changed, in either direction.
         */
        private int selectedPosition;
        /**
         * Overwritten on every bind. The bet request reads it during that same bind, before the
         * next bind can change it.
         */
        private GuessingMatchModel.DataBean.MatchsBean currentMatch;
        /**
         * One bet-count service per adapter, built in the constructor and shared by every card's
         * request.
         */
        private final MatchBetNumService betNumService;

        final class MatchViewHolder extends RecyclerView.ViewHolder {
            final TextView matchNameView;
            final TextView matchInfoView;
            final TextView teamANameView;
            final TextView teamBNameView;
            final TextView matchTimeView;
            final SimpleDraweeView teamAIconView;
            final SimpleDraweeView teamBIconView;

            public MatchViewHolder(View itemView) {
                super(itemView);
                matchNameView = (TextView) itemView.findViewById(R.id.tv_match_name);
                matchInfoView = (TextView) itemView.findViewById(R.id.tv_match_info);
                teamANameView = (TextView) itemView.findViewById(R.id.teama_name);
                teamBNameView = (TextView) itemView.findViewById(R.id.teamb_name);
                matchTimeView = (TextView) itemView.findViewById(R.id.match_time);
                teamAIconView = (SimpleDraweeView) itemView.findViewById(R.id.teamA);
                teamBIconView = (SimpleDraweeView) itemView.findViewById(R.id.teamB);
            }
        }

        public MatchAdapter(@android.support.annotation.NonNull Context context, @android.support.annotation.NonNull List<GuessingMatchModel.DataBean.MatchsBean> list) {
            this.context = context;
            matches = list;
            betNumService = new Retrofit.Builder()
                    .baseUrl(BuilderTypeManager.getInstance().getMATCH_BET_NUM_INFO())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(MatchBetNumService.class);
        }

        /**
         * Replaces the list reference and rebinds every card, which also refreshes the positions
         * the listeners capture.
         */
        protected void setMatches(@android.support.annotation.NonNull List<GuessingMatchModel.DataBean.MatchsBean> list) {
            matches = list;
            notifyDataSetChanged();
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        @Override
        public MatchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MatchViewHolder(LayoutInflater.from(context).inflate(R.layout.item_guessing_home, parent, false));
        }

        @Override
        public void onBindViewHolder(final MatchViewHolder holder, int position) {
            // The position is captured once per bind, and every listener set below uses it. A
            // later notifyDataSetChanged rebinds the card and captures the new position.
            final int adapterPosition = holder.getAdapterPosition();
            currentMatch = matches.get(adapterPosition);
            holder.matchNameView.setText(currentMatch.getLeagueName());
            holder.teamANameView.setText(currentMatch.getHometeamName());
            holder.teamBNameView.setText(currentMatch.getGuestteamName());
            holder.matchTimeView.setText(currentMatch.getMatchTime());
            holder.teamAIconView.setImageURI(currentMatch.getHometeamPicUrl());
            holder.teamBIconView.setImageURI(currentMatch.getGuestteamPicUrl());
            // Each bind tags the info view with a new object and clears its text. A bet reply
            // writes only while that tag is still in place, so a reply for an earlier match is
            // ignored once the holder has been rebound.
            final Object bindToken = new Object();
            holder.matchInfoView.setTag(bindToken);
            holder.matchInfoView.setText("");
            // Sends the app parameter, the bet token and this match's id; the request runs on io,
            // and the reply is handled on the main thread.
            betNumService.
                    getPeopleAndCoins(BuilderTypeManager.getInstance().getAPP_PARAMETER(), BuilderTypeManager.getInstance().getBET_TOKEN(), currentMatch.getMatchId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<GuessingPeopleAndCoins>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                        }

                        @Override
                        public void onNext(@NonNull GuessingPeopleAndCoins guessingPeopleAndCoins) {
                            handleCoins(guessingPeopleAndCoins);
                        }

                        void handleCoins(@NonNull GuessingPeopleAndCoins bean) {
                            if (holder.matchInfoView.getTag() != bindToken) return;
                            String strMatchPeopleNum;
                            String str;
                            // People and coin counts are capped for display: an order count of
                            // 9999999 or more shows as "9999999+" and a gold count of 999999999 or
                            // more as "999999999+". For example, 120 and 5000 give
                            // "120人竞猜/5000金币".
                            if (bean.getOrderNum() < 9999999) {
                                strMatchPeopleNum = bean.getOrderNum() + "";
                            } else {
                                strMatchPeopleNum = "9999999+";
                            }
                            if (bean.getGoldNum() < 999999999) {
                                str = bean.getGoldNum() + "";
                            } else {
                                str = "999999999+";
                            }
                            holder.matchInfoView.setText(strMatchPeopleNum + "人竞猜/" + str + "金币");
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            WLog.e("ActivityGuessingHome", "onError: " + e.toString());
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the first ten cards report a hot click, keyed by row and column from
                    // formatPosition, league name and match id.
                    if (adapterPosition < 10) {
                        //统计前10场比赛的热点点击
                        GuessingMatchModel.DataBean.MatchsBean clickedMatch = matches.get(adapterPosition);
                        WasuStatistics.getInstance().hot_Click(pageTitle, formatPosition(adapterPosition), clickedMatch.getLeagueName(), String.valueOf(clickedMatch.getMatchId()));
                    }
                    // Every card opens the detail page with the match's JSON URL, under the
                    // "Guess_Detail" label.
                    IntentMap.startIntent(context,
                            null,
                            "Guess_Detail",
                            matches.get(adapterPosition).getJsonUrl(),
                            ActivityGuessDetail.class
                    );
                }
            });
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // On any focus change the card calls setLeaveTag on the tab list and scales
                    // itself with FocusAnimUtils to 1.05 when focused. It also records its
                    // position.
                    tabRecyclerView.setLeaveTag();
                    FocusAnimUtils.animItem(v, hasFocus, 1.05f);
                    setSelectedPosition(adapterPosition);
                }
            });
            holder.itemView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Positions 0 and 1 form the top row: UP there moves to the recharge entry.
                    // RIGHT moves to the next position if its holder exists, which is the right
                    // neighbour for a left card and the next row's left card for a right card.
                    // LEFT on an even position returns to the tab list. DOWN is swallowed on the
                    // last two positions, so with 5 cards it is swallowed at 3 and 4.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DPAD_UP:
                                if (adapterPosition < 2 && coinRechargeLayout != null) {
                                    coinRechargeLayout.requestFocus();
                                    return true;
                                }
                                break;
                            case KeyEvent.KEYCODE_DPAD_RIGHT:
                                if (adapterPosition + 1 < getItemCount() && gridRecyclerView.findViewHolderForAdapterPosition(adapterPosition + 1) != null) {
                                    gridRecyclerView.findViewHolderForAdapterPosition(adapterPosition + 1).itemView.requestFocus();
                                    return true;
                                }
                                break;
                            case KeyEvent.KEYCODE_DPAD_LEFT:
                                if (tabRecyclerView != null && adapterPosition % 2 == 0) {
                                    tabRecyclerView.requestFocus();
                                    return true;
                                }
                                break;
                            case KeyEvent.KEYCODE_DPAD_DOWN:
                                if (adapterPosition >= getItemCount() - 2) {
                                    return true;
                                }
                                break;
                        }
                    }
                    return false;
                }
            });
        }

        /**
         * Turns a grid position into a one-based "row_column" label; for example, position 5 gives
         * "3_2" and position 0 gives "1_1".
         */
        private String formatPosition(int position) {
            return position / 2 + 1 + "_" + (position % 2 + 1);
        }

        /**
         * A null list counts as zero cards.
         */
        @Override
        public int getItemCount() {
            return matches == null ? 0 : matches.size();
        }
    }
}
