/*
 * Shows a D-pad driven bar with four buttons (search, history, user center, VIP) and an HH:mm
 * clock, swaps each button's icon as focus moves, and turns clicks into a statistics report
 * followed by an activity launch or a login dialog. A java.util.Timer ticks once a minute on its
 * own thread and hands each tick to a Handler, which redraws the clock on the handler's thread.
 * The host sets the D-pad down target with setDownFcousView, refreshes login state with
 * bindUserIcon, and refreshes expiry text with showVipInfo. It calls releaseResources to stop the
 * timer.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import basic.BuilderTypeManager.BuilderTypeManager;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentMap;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.cs.business.usergrowth.UGSSingleton;
import com.nornezo.cs.ui.ActivityFavAndHistory;
import com.nornezo.cs.ui.ActivitySearch;
import com.nornezo.cs.utils.PrintUtil;
import com.nornezo.cs.utils.StringFormUtil;
import com.nornezo.cs.utils.UserUtils;
import com.nornezo.cs.webView.comp.userlogin.DialogLogin;
import com.nornezo.cs.webView.compfactory.WasuCompFactory;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.util.ConfigUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class TopBar extends RelativeLayout implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Used for activity launches, config lookups and the login dialog; releaseResources sets it to
     * null.
     */
    private Context context;
    /**
     * Created by startTimer during construction and cancelled and cleared by releaseResources.
     */
    private Timer timer;
    private TextView timeText;
    private SimpleDateFormat timeFormat;
    /**
     * Where D-pad down goes from any of the four buttons; while null, down is left to normal focus
     * search.
     */
    private View downFocusView;
    private TextView vipText, userName;
    private SimpleDraweeView userIcon;
    private ConstraintLayout searchLayout, historyLayout;
    private ConstraintLayout vipLayout, userCenterLayout;
    //默认前台
    private boolean paused = false;
    private ImageView vipBadge, searchIcon, historyIcon, vipIcon;
    /**
     * Built in a field initializer without a Looper argument, so it binds to the looper of the
     * thread that constructs the view. Message 0 from the timer runs updateTime there. Returning
     * false lets the Handler's own empty handleMessage run as well.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                updateTime();
            }
            return false;
        }
    });

    public TopBar(Context context) {
        super(context);
        initView(context);
    }

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        this.context = context;
        // Inflates the layout into this view itself, so each findViewById below searches the
        // inflated children and assumes that id exists in the layout.
        LayoutInflater.from(context).inflate(R.layout.main_bottom_bar, this);
        searchLayout = (ConstraintLayout) this.findViewById(R.id.topbar_iv_search);
        searchIcon = (ImageView) this.findViewById(R.id.iv_search);
        historyLayout = (ConstraintLayout) this.findViewById(R.id.topbar_iv_history);
        historyIcon = (ImageView) this.findViewById(R.id.iv_history);
        userCenterLayout = (ConstraintLayout) this.findViewById(R.id.topbar_iv_usercenter);
        userIcon = (SimpleDraweeView) this.findViewById(R.id.iv_usercenter);
        userName = (TextView) this.findViewById(R.id.tv_usercenter);
        vipBadge = (ImageView) this.findViewById(R.id.vip_icon);
        vipLayout = (ConstraintLayout) this.findViewById(R.id.topbar_iv_vip);
        vipIcon = (ImageView) this.findViewById(R.id.iv_vip);
        vipText = (TextView) this.findViewById(R.id.tv_vip);
        timeText = (TextView) this.findViewById(R.id.time_text);
        historyLayout.setOnFocusChangeListener(this);
        searchLayout.setOnFocusChangeListener(this);
        vipLayout.setOnFocusChangeListener(this);
        userCenterLayout.setOnFocusChangeListener(this);
        // One listener is shared by all four buttons, and it only reacts to key presses, not
        // releases. Keys it does not handle return false, so clicks and left/right focus movement
        // keep their default handling.
        final OnKeyListener keyListener = new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            // With no target set, the key falls through so the framework's focus
                            // search picks the next view below.
                            if (downFocusView != null) {
                                downFocusView.requestFocus();
                                return true;
                            }
                            break;
                        // Up is always consumed, so focus can never leave the bar upward.
                        case KeyEvent.KEYCODE_DPAD_UP:
                            return true;
                    }
                }
                return false;
            }
        };
        historyLayout.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        historyLayout.setOnKeyListener(keyListener);
        searchLayout.setOnKeyListener(keyListener);
        vipLayout.setOnKeyListener(keyListener);
        vipLayout.setOnClickListener(this);
        userCenterLayout.setOnKeyListener(keyListener);
        userCenterLayout.setOnClickListener(this);
        // Draws the clock at once; the timer's first tick also fires with zero delay on the timer
        // thread.
        updateTime();
        startTimer();
    }

    public void setDownFcousView(View view) {
        downFocusView = view;
    }

    /**
     * Repeats every 60,000 ms (1000 * 60) from the moment it is scheduled. The task runs on the
     * Timer's background thread, which must not touch views, so it only sends message 0 to the
     * handler.
     */
    private void startTimer() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // While paused is true, ticks are dropped, and the clock keeps its last value
                // until a later tick finds it false.
                if (paused) {
                    return;
                }
                handler.removeCallbacks(this);
                handler.sendEmptyMessage(0);
            }

        }, 0, 1000 * 60);
    }

    /**
     * The format is created on first use and pinned to a fixed locale with a 24-hour pattern, so
     * 9:05 pm shows as 21:05 whatever the device language.
     */
    private void updateTime() {
        if (timeFormat == null) {
            timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
        }
        // releaseResources sets timeText to null, and a message that is already queued can still
        // be delivered afterwards.
        if (timeText != null) {
            timeText.setText(timeFormat.format(new Date()));
        }
    }

    /**
     * 绑定用户信息
     * 更新用户头像、昵称
     */
    public void bindUserIcon() {

        // A logged-in user gets the avatar URL stored under "usercenter"/"headUrl" and the AuthSDK
        // "phone" value as the name. Otherwise the default icon and the login prompt string are
        // shown.
        if (UserUtils.isUserLogin()) {
            String imageUrl = ConfigUtils.getString(context, "usercenter", "headUrl");
            String nickName = AuthSDK.getInstance().getValue("phone");
            FrescoImageFetcherModule.setRouteDisplayImager(userIcon, imageUrl);
            userName.setText(nickName);
        } else {
            userIcon.setImageResource(R.drawable.home_user_icon);
            userName.setText(R.string.user_login);
        }
        if (UserUtils.isVip()) {
            vipBadge.setVisibility(VISIBLE);
        } else {
            vipBadge.setVisibility(GONE);
        }
        // Picks the VIP icon from the current focus state, so a refresh while the VIP button is
        // focused keeps its focused look.
        if (vipLayout.hasFocus()) {
            vipIcon.setImageResource(R.drawable.topbar_vip_icon_f);
        } else {
            vipIcon.setImageResource(R.drawable.topbar_vip_icon);
        }

    }

    /**
     * Stops the minute timer and drops the references it holds. Only timer, timeText, timeFormat,
     * downFocusView and context are cleared; the button views and listeners stay attached.
     */
    public void releaseResources() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timeText = null;
        timeFormat = null;
        downFocusView = null;
        context = null;
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Each button swaps between a focused and an unfocused icon. The ids matched here are the
        // container layouts that had this listener registered in initView.
        switch (v.getId()) {
            case R.id.topbar_iv_history:
                if (hasFocus) {
                    historyIcon.setImageResource(R.drawable.history_focus_icon);
                } else {
                    historyIcon.setImageResource(R.drawable.home_history_icon);
                }
                break;
            case R.id.topbar_iv_search:
                if (hasFocus) {
                    searchIcon.setImageResource(R.drawable.search_focus_icon);
                } else {
                    searchIcon.setImageResource(R.drawable.home_search_icon);
                }
                break;
            // Both branches reload avatar, name and VIP badge from current login state. They
            // differ only when logged out, where focus shows user_focus_icon and loss of focus
            // shows home_user_icon.
            case R.id.topbar_iv_usercenter:
                if (hasFocus) {
                    if (UserUtils.isUserLogin()) {
                        String imageUrl = ConfigUtils.getString(context, "usercenter", "headUrl");
                        String nickName = AuthSDK.getInstance().getValue("phone");
                        FrescoImageFetcherModule.setRouteDisplayImager(userIcon, imageUrl);
                        userName.setText(nickName);
                    } else {
                        userIcon.setImageResource(R.drawable.user_focus_icon);
                        userName.setText(R.string.user_login);
                    }

                    if (UserUtils.isVip()) {
                        vipBadge.setVisibility(VISIBLE);
                    } else {
                        vipBadge.setVisibility(GONE);
                    }
                } else {
                    if (UserUtils.isUserLogin()) {
                        String imageUrl = ConfigUtils.getString(context, "usercenter", "headUrl");
                        String nickName = AuthSDK.getInstance().getValue("phone");
                        FrescoImageFetcherModule.setRouteDisplayImager(userIcon, imageUrl);
                        userName.setText(nickName);
                    } else {
                        userIcon.setImageResource(R.drawable.home_user_icon);
                        userName.setText(R.string.user_login);
                    }
                    if (UserUtils.isVip()) {
                        vipBadge.setVisibility(VISIBLE);
                    } else {
                        vipBadge.setVisibility(GONE);
                    }
                }
                break;
            case R.id.topbar_iv_vip:
                if (hasFocus) {
                    vipIcon.setImageResource(R.drawable.topbar_vip_icon_f);
                } else {
                    vipIcon.setImageResource(R.drawable.topbar_vip_icon);
                }
                break;
        }
    }


    @Override
    public void onClick(View v) {
        // Every case first reports a home-page item click whose position tag is "#0-1" to "#0-4",
        // then navigates. Each navigation uses the stored context.
        switch (v.getId()) {
            case R.id.topbar_iv_history:
                WasuStatistics.getInstance().homeItemClick(0, "首页", "历史#0-1", "", "历史收藏");
                IntentMap.startIntent(context, null, "Wasu_History", null, ActivityFavAndHistory.class);
                break;
            case R.id.topbar_iv_search:
                WasuStatistics.getInstance().homeItemClick(0, "首页", "搜索#0-2", "", "搜索");
                IntentMap.startIntent(context, null, "Wasu_Search", BuilderTypeManager.getInstance().getSearchUrl(), ActivitySearch.class);
                break;
            case R.id.topbar_iv_usercenter:
                WasuStatistics.getInstance().homeItemClick(0, "首页", "用户中心#0-4", "", "用户中心");
                // Starts ActivityFavAndHistory with null for both the name and the URL argument.
                IntentMap.startIntent(context, null, null, null, ActivityFavAndHistory.class);
                break;
            case R.id.topbar_iv_vip:
                // The label shown and reported depends on current VIP state, and the statistics
                // tag is that label plus "#0-3".
                String vipName = UserUtils.isVip() ? "续费VIP" : "开通VIP";
                WasuStatistics.getInstance().homeItemClick(0, "首页", vipName + "#0-3", "", vipName);
                // A logged-in user goes straight to the page at the eSport package URL. Otherwise
                // a login dialog is shown first, and the same page opens only after a successful
                // login.
                if (UserUtils.isUserLogin()) {
                    IntentMap.startIntent(context, null, "Wasu_UserCenter", BuilderTypeManager.getInstance().geteSportPackageUrl(), null);
                } else {
                    DialogLogin loginCom = new WasuCompFactory().createUniLogin(context, BuilderTypeManager.getInstance().getLoginUrl());
                    loginCom.setLoginStatusListener(new DialogLogin.LoginStatusListener() {
                        @Override
                        public void onLogStatus(boolean b) {
                            // On success the code refreshes VIP state, reports a LOGON behaviour
                            // event, and then opens the package page. On failure it only shows a
                            // short toast.
                            if (b) {
                                UserUtils.updateWasuVip(null);
                                UGSSingleton.getInstance().ugsRequest(UGSSingleton.BehaviourEnum.LOGON);
                                IntentMap.startIntent(context, null, "Wasu_UserCenter", BuilderTypeManager.getInstance().geteSportPackageUrl(), null);
                            } else {
                                PrintUtil.toastShort("用户登录失败");
                            }
                        }
                    });
                    loginCom.show();
                }
                break;
        }
    }

    /**
     * Sets the VIP text from the expiry string passed in and from the near-expiry notice built by
     * getVipExpireInfo, both styled with the same highlight colour. With no vipText it does
     * nothing.
     */
    public void showVipInfo(final String expireTime) {
        if (vipText == null) {
            return;
        }
        if (!TextUtils.isEmpty(expireTime)) {
            final String expireStr = expireTime.trim();
            // With no near-expiry notice, the trimmed expiry string is shown directly at the
            // d_24dp size.
            if (TextUtils.isEmpty(getVipExpireInfo())) {
                SpannableString sp = StringFormUtil.findSearchNumber(Color.parseColor("#a90000"), expireStr, getContext().getResources().getDimensionPixelOffset(com.nornezo.update.R.dimen.d_24dp));
                vipText.setText(sp);
            } else {
                String expireInfo = getVipExpireInfo();
                SpannableString sp = StringFormUtil.findSearchNumber(Color.parseColor("#a90000"), expireInfo);
                vipText.setText(sp);
                // When a notice exists, it is shown first, and after 6000 ms the trimmed expiry
                // string replaces it. The runnable checks vipText again before using it.
                vipText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (vipText != null) {
                            SpannableString sp = StringFormUtil.findSearchNumber(Color.parseColor("#a90000"), expireStr, getContext().getResources().getDimensionPixelOffset(com.nornezo.update.R.dimen.d_24dp));
                            vipText.setText(sp);
                        }
                    }
                }, 6000);
            }
        } else {
            // An empty or null expiry string shows only the notice. If there is no notice either,
            // the current text is left as it is.
            String expireInfo = getVipExpireInfo();
            if (!TextUtils.isEmpty(expireInfo)) {
                SpannableString sp = StringFormUtil.findSearchNumber(Color.parseColor("#a90000"), expireInfo);
                vipText.setText(sp);
            }
        }
    }

    /**
     * Returns a notice only for a logged-in VIP whose expiry lies within the next five days, and
     * null in every other case.
     */
    private String getVipExpireInfo() {
        if (UserUtils.isUserLogin() && UserUtils.isVip()) {
            String vipExpireTime = AuthSDK.getInstance().getValue("vipExpireTime");
            long milsLen = 0;
            try {
                // vipExpireTime is read as epoch milliseconds. A null or non-numeric value throws
                // here, is caught, and leaves 0, which puts the expiry in the past, so null is
                // returned.
                milsLen = Long.parseLong(vipExpireTime.trim());
            } catch (Exception e) {
                e.printStackTrace();
            }
            long vipLeftMillseconds = milsLen - System.currentTimeMillis();
            // The five-day limit is 5 * 24 * 60 * 60 * 1000 = 432,000,000 ms. That fits in an int
            // and is widened for the long comparison. Already-expired times fail the second test.
            if (vipLeftMillseconds <= 5 * 24 * 60 * 60 * 1000 && vipLeftMillseconds > 0) {
                // The division floors to whole days. For example, 216,000,000 ms left (2.5 days)
                // gives 2 and the day format. 18,000,000 ms left (5 h) gives 0 days, then 5 in the
                // hour format. 1,800,000 ms left (30 min) gives 0 hours and the ended string.
                int vipLastDay = (int) (vipLeftMillseconds / (1000 * 60 * 60 * 24));
                if (vipLastDay == 0) {
                    int vipLastHours = (int) (vipLeftMillseconds / (1000 * 60 * 60));
                    if (vipLastHours > 0) {
                        return String.format(getContext().getString(R.string.vip_info_msg_format_hour), vipLastHours);
                    } else {
                        return getContext().getString(R.string.vip_has_end);
                    }
                } else {
                    return String.format(getContext().getString(R.string.vip_info_msg_format_day), vipLastDay);
                }
            }
        }
        return null;
    }
}
