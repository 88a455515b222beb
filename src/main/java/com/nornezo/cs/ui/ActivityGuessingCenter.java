/*
 * Hosts the guessing center, where three focusable tabs switch one content area between record,
 * recharge and help fragments, and a header shows the user's avatar and coin count. Focus drives
 * the tabs: onFocusChange calls switchTab, which hides all fragments and adds or shows the chosen
 * one in a single transaction. The coin count comes from a Retrofit and RxJava request whose
 * service is built once and rerun whenever a UserCoinChangedEvent arrives. Its subscription is
 * kept for disposal in onDestroy.
 */
package com.nornezo.cs.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import basic.BuilderTypeManager.BuilderTypeManager;

import cn.com.nornezo.esports.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.cs.evenbus.UserCoinChangedEvent;
import com.nornezo.cs.model.UserInfoResultBean;
import com.nornezo.cs.mvp.model.UserInfoServletBean;
import com.nornezo.cs.retrofit.UserInfoQueryService;
import com.nornezo.cs.ui.Fragment.FragmentCoinRecharge;
import com.nornezo.cs.ui.Fragment.FragmentGuessHelpHome;
import com.nornezo.cs.ui.Fragment.FragmentGuessingRecord;
import com.nornezo.cs.utils.UserUtils;
import com.nornezo.cs.widget.FavHisLinearLayout;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.module.log.WLog;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.util.ConfigUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ActivityGuessingCenter extends ActivityBase implements View.OnFocusChangeListener {

    private TextView coinCountView;
    /**
     * Tab to open first, from the pageIndex extra; updated whenever a tab gains focus.
     */
    private int pageIndex;

    private FavHisLinearLayout tabLayout;
    private TextView recordTab;
    private TextView rechargeTab;

    /**
     * Fragments are created on first visit and then only hidden or shown, so each keeps its state
     * while the activity lives.
     */
    private FragmentGuessingRecord recordFragment;
    private FragmentCoinRecharge rechargeFragment;
    private FragmentGuessHelpHome helpFragment;


    private final String pageName = "GuessingCenter";

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        // Without extras the page opens on tab 0; with extras lacking the key, getInt also gives
        // 0.
        pageIndex=bundle!=null?bundle.getInt("pageIndex"):0;

        initViews();

    }

    private void initViews() {
        setContentView(R.layout.activity_guessing_center);
        SimpleDraweeView iconview = (SimpleDraweeView) findViewById(R.id.guesseinguserIcon);
        recordTab = (TextView) findViewById(R.id.tvjcjl);
        rechargeTab = (TextView) findViewById(R.id.tvjbcz);
        TextView helpTv = (TextView) findViewById(R.id.guess_help);
        coinCountView = (TextView) findViewById(R.id.coincount);

        // Listeners are set before the initial requestFocus below, so that focus change runs
        // switchTab and the first fragment appears.
        recordTab.setOnFocusChangeListener(this);
        rechargeTab.setOnFocusChangeListener(this);
        helpTv.setOnFocusChangeListener(this);
        tabLayout = (FavHisLinearLayout) findViewById(R.id.guessingtablayout);
        // The tab layout's own id matches no case in onFocusChange, so its focus changes do
        // nothing there.
        tabLayout.setOnFocusChangeListener(this);

        // Values other than 0, 1 and 2 request no focus, so no fragment shows until a tab is
        // focused.
        switch (pageIndex){
            case 0:
                recordTab.requestFocus();
                break;
            case 1:
                rechargeTab.requestFocus();
                break;
            case 2:
                helpTv.requestFocus();
                break;
        }

        // Avatar key read from saved config; the avatar and coin count load only when a user is
        // logged in.
        String iconkey = ConfigUtils.getString(this, getString(R.string.key_usercenter), getString(R.string.key_headUrl));

        if (UserUtils.isUserLogin()) {
            FrescoImageFetcherModule.setRouteDisplayImager(iconview, iconkey);
            getCoinState();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserCoinChangedEvent event) {
        getCoinState();
    }

    private UserInfoQueryService userInfoService;
    private Disposable coinDisposable;

    public void getCoinState() {
        // The Retrofit service is built on the first call and reused for later refreshes.
        if (userInfoService == null) {
            userInfoService = new Retrofit.Builder()
                    .baseUrl(BuilderTypeManager.getInstance().getQUERY_USER_INFO_BASE_URL())
                    .addConverterFactory(GsonConverterFactory.create())
                    // 使用支持 Rxjava2 的CallAdapterFactory
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(UserInfoQueryService.class);
        }
        // The request carries the stored user key; the network call runs on the IO scheduler and
        // the result arrives on the main thread, where the view can be updated.
        userInfoService.getUserInfo(new UserInfoServletBean(AuthSDK.getInstance().getValue("userKey"),3))
                .subscribeOn(Schedulers.io())               //在IO线程进行网络请求
                .observeOn(AndroidSchedulers.mainThread())  //回到主线程去处理请求结果
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Keeps the latest subscription so onDestroy can dispose of it.
                        coinDisposable = d;
                    }

                    @Override
                    public void onNext(@NonNull Object value) {
                        // The raw Observer delivers Object, so the value is cast to the result
                        // bean.
                        setCoinCount((UserInfoResultBean) value);
                    }

                    public void setCoinCount(@NonNull UserInfoResultBean userInfoResultBean) {
                        String count = "";
                        // Caps the display: 12345 shows as "12345", while 99999999 or more shows
                        // as "99999999+".
                        if ((userInfoResultBean.getData().getCurPoint()) < 99999999) {
                            count  = count + userInfoResultBean.getData().getCurPoint();
                        } else {
                            count = "99999999+";
                        }
                        coinCountView.setText(count);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Errors are only logged; the count keeps its previous text.
                        WLog.e("ActivityGuessingCenter", "getCoinState onError: " + e.toString());
                    }

                    @Override
                    public void onComplete() {
                        WLog.d("ActivityGuessingCenter", "onComplete() called with: getCoinState");
                    }
                });
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();
        switch (id) {
            case R.id.tvjcjl:
                if (hasFocus) {
                    switchTab(0);
                    tabLayout.setIndex(0);
                    pageIndex=0;
                } else {
                    if (tabLayout.getDirection() == View.FOCUS_RIGHT) {
                        v.setSelected(true);
                    } else {
                        v.setSelected(false);
                    }
                }
                break;
            case R.id.tvjbcz:
                if (hasFocus) {
                    switchTab(1);
                    tabLayout.setIndex(1);
                    pageIndex=1;
                } else {
                    if (tabLayout.getDirection() == View.FOCUS_RIGHT) {
                        v.setSelected(true);
                    } else {
                        v.setSelected(false);
                    }
                }
                break;
            case R.id.guess_help:
                if (hasFocus) {
                    switchTab(2);
                    tabLayout.setIndex(2);
                    pageIndex = 2;
                } else {
                    if (tabLayout.getDirection() == View.FOCUS_RIGHT) {
                        v.setSelected(true);
                    } else {
                        v.setSelected(false);
                    }
                }
                break;
        }
    }

    private void switchTab(int index) {
        // All fragments are hidden and the chosen one added or shown in one transaction, so only
        // one is visible after the commit; an index other than 0 to 2 leaves all hidden.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideAllFragments(transaction);
        switch (index) {
            case 0:
                if (recordFragment == null) {
                    recordFragment = new FragmentGuessingRecord();
                    transaction.add(R.id.fl_content, recordFragment);
                } else {
                    transaction.show(recordFragment);
                }
                break;
            case 1:
                if (rechargeFragment == null) {
                    rechargeFragment = new FragmentCoinRecharge();
                    transaction.add(R.id.fl_content, rechargeFragment);
                } else {
                    transaction.show(rechargeFragment);
                }
                break;
            case 2:
                if (helpFragment == null) {
                    helpFragment = new FragmentGuessHelpHome();
                    transaction.add(R.id.fl_content, helpFragment);
                } else {
                    transaction.show(helpFragment);
                }
                break;
        }
        // Allows the commit even after state has been saved, accepting that this change may be
        // lost on restore.
        transaction.commitAllowingStateLoss();
    }

    private void hideAllFragments(FragmentTransaction transation) {
        // Clears every tab's selected mark, including one kept by a rightward focus move, before
        // the new tab takes over.
        recordTab.setSelected(false);
        rechargeTab.setSelected(false);
        findViewById(R.id.guess_help).setSelected(false);

        if (recordFragment != null)
            transation.hide(recordFragment);
        if (rechargeFragment != null)
            transation.hide(rechargeFragment);
        if (helpFragment != null)
            transation.hide(helpFragment);
    }

    @Override
    public void reTry(int errorCode) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        WasuStatistics.getInstance().pageViewStart(pageName);
    }

    @Override
    protected void onPause() {
        super.onPause();
        WasuStatistics.getInstance().pageViewEnd(pageName, "竞猜中心", "竞猜中心");
    }

    @Override
    protected void onDestroy() {
        // Disposes of the coin request so its result isn't delivered to a destroyed page.
        if (coinDisposable != null) {
            coinDisposable.dispose();
        }
        super.onDestroy();
    }
}
