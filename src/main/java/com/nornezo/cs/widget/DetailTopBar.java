/*
 * Top bar for detail screens that inflates four icon buttons, a clock and a message line, swaps
 * icon images as focus moves, and opens screens on click. Focus changes and clicks from the icons
 * come back to this class's onFocusChange and onClick, and a caller-set listener hears each click
 * before the bar's own navigation runs. One shared key listener sends D-pad down to a view chosen
 * by setDownFcousView and swallows D-pad up. A Timer posts message 0 to a Handler every minute to
 * redraw the clock. The timer starts on construction, restarts on reattach and is cancelled on
 * detach.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import basic.BuilderTypeManager.BuilderTypeManager;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentMap;

import com.nornezo.cs.business.usergrowth.UGSSingleton;
import com.nornezo.cs.ui.ActivityFavAndHistory;
import com.nornezo.cs.ui.ActivitySearch;
import com.nornezo.cs.utils.PrintUtil;
import com.nornezo.cs.utils.StringFormUtil;
import com.nornezo.cs.utils.UserUtils;
import com.nornezo.cs.webView.comp.userlogin.DialogLogin;
import com.nornezo.cs.webView.compfactory.WasuCompFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class DetailTopBar extends RelativeLayout implements View.OnClickListener, View.OnFocusChangeListener {

    private ImageView historyView;
    private ImageView searchView;
    private ImageView vipView;
    private ImageView userView;
    private View downFocusView;
    private Context context;
    private OnItemListener itemListener;

    private Timer timer;
    private TextView timeText;
    private SimpleDateFormat timeFormat;
    /**
     * Built with the looper of the constructing thread, so updateTime runs there and not on the
     * Timer's background thread, which must not touch views.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only message 0 is acted on: the timer task sends it and onDetachedFromWindow removes
            // it.
            switch (msg.what){
                case 0:
                    updateTime();
                    break;
            }
            return false;
        }
    });

    private TextView vipMsgView;

    /**
     * The empty check runs before trim, so null or empty text and a missing view are ignored, but
     * whitespace-only text goes on as an empty string. StringFormUtil.findSearchNumber styles the
     * text, given a fixed color and the d_24dp pixel size. If it returns null, the line stays as
     * it was.
     */
    public void showVipInfo(String text){
        if(vipMsgView == null || TextUtils.isEmpty(text)) {
            return;
        }

        String content = text.trim();
        SpannableString ss = StringFormUtil.findSearchNumber(Color.parseColor("#a90000"),content, getContext().getResources().getDimensionPixelOffset(com.nornezo.update.R.dimen.d_24dp));
        if(ss != null) {
            vipMsgView.setText(ss);
            vipMsgView.setGravity(Gravity.CENTER_VERTICAL);
            vipMsgView.setVisibility(VISIBLE);
        }
    }

    /**
     * Notified of every click on any of the four icons, before the bar's own navigation for that
     * icon.
     */
    public interface OnItemListener{
        void onClick(View view);
    }

    public DetailTopBar(Context context) {
        super(context);
        initViews(context);
    }

    public DetailTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public DetailTopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }


    /**
     * Shared by all three constructors. The layout is inflated into this bar itself, so the views
     * found are its children. The history icon gets a focus listener, but onFocusChange leaves its
     * image alone.
     */
    private void initViews(Context context){
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.detail_top_bar, this);
        historyView = (ImageView)findViewById(R.id.topbar_iv_history);
        searchView = (ImageView)findViewById(R.id.topbar_iv_search);
        vipView = (ImageView)findViewById(R.id.topbar_iv_vip);
        userView = (ImageView)findViewById(R.id.topbar_iv_user);
        timeText = (TextView) findViewById(R.id.time_text);
        vipMsgView = (TextView) findViewById(R.id.topbar_tv_msg_vip);

        historyView.setOnFocusChangeListener(this);
        searchView.setOnFocusChangeListener(this);
        vipView.setOnFocusChangeListener(this);
        userView.setOnFocusChangeListener(this);

        // Acts only on ACTION_DOWN. Down moves focus to downFocusView and consumes the key when
        // one is set, otherwise it falls through to the default focus search. Up is always
        // consumed, so focus never moves above the bar from an icon.
        View.OnKeyListener listener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(event.getAction()==KeyEvent.ACTION_DOWN){
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            if(downFocusView != null){
                                downFocusView.requestFocus();
                                return true;
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_UP:
                            return true;
                    }
                }
                return false;
            }
        };

        historyView.setOnClickListener(this);
        searchView.setOnClickListener(this);
        vipView.setOnClickListener(this);
        userView.setOnClickListener(this);

        historyView.setOnKeyListener(listener);
        searchView.setOnKeyListener(listener);
        vipView.setOnKeyListener(listener);
        userView.setOnKeyListener(listener);


        // Shows the time at once. The timer's first run also has a delay of 0, but its update
        // reaches the view only later, through the handler.
        updateTime();
        startTimer();
    }

    /**
     * Sets where D-pad down goes from any icon. Null brings back the default focus search.
     */
    public void setDownFcousView(View view){
        downFocusView = view;
    }

    /**
     * Applies the VIP icon again for the current focus and VIP state, using the same three images
     * as onFocusChange. This lets a caller refresh the icon after the VIP state changes without
     * waiting for a focus event.
     */
    public void bindUserIcon(){
        if(vipView.hasFocus()){
            if(UserUtils.isVip()){
                vipView.setImageResource(R.drawable.vip_focus_icon_login);
            }
            else{
                vipView.setImageResource(R.drawable.vip_focus_icon_unlogin);
            }
        }
        else{
            vipView.setImageResource(R.drawable.home_vip_icon);
        }
    }

    /**
     * Swaps each icon between its focused and normal image. The VIP icon's focused image also
     * depends on UserUtils.isVip at the moment focus arrives.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()){
            case R.id.topbar_iv_history:
                break;
            case R.id.topbar_iv_search:
                if(hasFocus){
                    searchView.setImageResource(R.drawable.search_focus_icon);
                }
                else{
                    searchView.setImageResource(R.drawable.home_search_icon);
                }
                break;
            case R.id.topbar_iv_vip:
                if(hasFocus){
                    if(UserUtils.isVip()){
                        vipView.setImageResource(R.drawable.vip_focus_icon_login);
                    }
                    else{
                        vipView.setImageResource(R.drawable.vip_focus_icon_unlogin);
                    }
                }
                else{
                    vipView.setImageResource(R.drawable.home_vip_icon);
                }
                break;
            case R.id.topbar_iv_user:
                if(hasFocus){
                    userView.setImageResource(R.drawable.user_focus_icon);
                }
                else{
                    userView.setImageResource(R.drawable.home_user_icon);
                }
                break;
        }
    }

    /**
     * The outside listener runs first, then navigation chosen by view id.
     */
    @Override
    public void onClick(View v) {
        if(itemListener != null){
            itemListener.onClick(v);
        }

        switch (v.getId()){
            case R.id.topbar_iv_search:
                IntentMap.startIntent(context, null, "Wasu_Search", BuilderTypeManager.getInstance().getSearchUrl(), ActivitySearch.class);
                break;
            case R.id.topbar_iv_history:
                IntentMap.startIntent(context, null, "Wasu_History",null,ActivityFavAndHistory.class);
                break;

            case R.id.topbar_iv_vip:

                // With no user logged in, a login dialog opens. On success it refreshes the VIP
                // data, reports a LOGON behaviour and opens the user-center page; on failure it
                // shows a short toast. A logged-in user goes straight to the user-center page.
                if (!UserUtils.isUserLogin()) {
                    //vip 登录入口
                    DialogLogin dialogLogin = new WasuCompFactory().createUniLogin(context, BuilderTypeManager.getInstance().getLoginUrl());
                    dialogLogin.setLoginStatusListener(new DialogLogin.LoginStatusListener() {
                        @Override
                        public void onLogStatus(boolean isUserLogin) {
                            if (isUserLogin) {
                                UserUtils.updateWasuVip(null);
                                UGSSingleton.getInstance().ugsRequest(UGSSingleton.BehaviourEnum.LOGON);
                                IntentMap.startIntent(context, null, "Wasu_UserCenter", BuilderTypeManager.getInstance().geteSportPackageUrl(), null);
                            } else {
                                PrintUtil.toastShort("用户登录失败");
                            }
                        }
                    });
                    dialogLogin.show();
                } else {
                    IntentMap.startIntent(context, null, "Wasu_UserCenter", BuilderTypeManager.getInstance().geteSportPackageUrl(), null);
                }
                break;
            case R.id.topbar_iv_user:
                // Opens the same activity as the history icon, but passes no name.
                IntentMap.startIntent(context, null, null, null,ActivityFavAndHistory.class);
                break;
        }
    }

    /**
     * Runs the task at once and then every 60000 ms on the Timer's own thread; the task only posts
     * message 0. Each call makes a new Timer, so it is called only while timer is null.
     */
    private void startTimer(){
        timer = new Timer();

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.removeCallbacks(this);
                handler.sendEmptyMessage(0);
            }
        }, 0, 60000);
    }

    /**
     * On the first attach, timer is already set by initViews, so no second timer starts. After a
     * detach, this starts the clock again.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(timer == null) {
            startTimer();
        }
    }

    /**
     * Cancels the timer and drops any queued message 0, so no clock update reaches a detached
     * view. Setting timer to null lets onAttachedToWindow start a new one.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
        handler.removeMessages(0);
    }

    /**
     * Formats the current time as 24-hour HH:mm; for example, 9:05 pm shows as 21:05. The
     * formatter is made once and reused.
     */
    private void updateTime(){
        if(timeFormat == null) {
            timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
        }

        if(timeText != null) {
            timeText.setText(timeFormat.format(new Date()));
        }
    }
    /**
     * Replaces any earlier listener. Null stops the callback but leaves the bar's navigation in
     * place.
     */
    public void setOnItemListener(OnItemListener listener){
        itemListener = listener;
    }
}
