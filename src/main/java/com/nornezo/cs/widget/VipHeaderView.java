/*
 * Builds a header view with three areas, all filled from one banner template: a user card on the
 * left, a middle banner that pages through ad images, and two recommendation tiles on the right.
 * Construction inflates the layout, wires listeners and images, then calls bindUserData to fill
 * the user card from login and VIP state; bindUserData is public, so a caller can refresh the card
 * later. A click opens a target page through IntentMap, stores an entry code in AppUtil.playEnter
 * and reports a click statistic. Focus changes scale the focused item, and a D-pad left or right
 * press at an outer edge first shakes the item before focus may leave.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import basic.BuilderTypeManager.BuilderTypeManager;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.AppUtil;
import cn.com.nornezo.main.IntentMap;

import com.facebook.drawee.view.SimpleDraweeView;
import com.flyco.pageindicator.indicator.RoundCornerIndicaor;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.cs.business.usergrowth.UGSSingleton;
import com.nornezo.cs.model.TemplateBannerBean;
import com.nornezo.cs.utils.FocusAnimUtils;
import com.nornezo.cs.utils.PrintUtil;
import com.nornezo.cs.utils.StringFormUtil;
import com.nornezo.cs.utils.UserUtils;
import com.nornezo.cs.webView.comp.userlogin.DialogLogin;
import com.nornezo.cs.webView.compfactory.WasuCompFactory;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.module.log.WLog;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.util.ConfigUtils;
import com.nornezo.widgets.tools.AnimTools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class VipHeaderView extends FrameLayout implements View.OnClickListener, View.OnFocusChangeListener {
    private SimpleDraweeView userIcon;
    private SimpleDraweeView recommendPos1;
    private SimpleDraweeView recommendPos2;
    private SimpleDraweeView frontImg;
    private FrameLayout userIconLay;
    private RelativeLayout btnInfoLay;
    private TextView userName;
    private TextView hintInfo;
    private TextView btnInfo;
    private VipImageBanner adBanner;
    private RoundCornerIndicaor indicator;
    private Context context;
    /**
     * Created on first use by showLoginDialog and reused after that.
     */
    private DialogLogin loginDialog;
    private TemplateBannerBean bannerBean;
    /**
     * position and sourceId are passed through to click statistics; sourceId also prefixes each
     * entry code, so sourceId "home" gives "home_1_3" for the banner.
     */
    private int position;
    private String sourceId;
    /**
     * Times of the last edge shake for each direction, in milliseconds; 0 means no recent shake,
     * so the next edge press in that direction shakes again.
     */
    private long leftShakeTime, rightShakeTime;

    public VipHeaderView(Context context, TemplateBannerBean bannerBean, int position,String sourceId) {
        super(context);
        this.context = context;
        this.position = position;
        this.sourceId = sourceId;

        // Set before initView runs, because initView only wires listeners and tiles when
        // bannerBean is non-null.
        this.bannerBean = bannerBean;
        initView();
    }

    public VipHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public VipHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * With bannerBean, needs a middle section and a right list of at least two items. Right items 0
     * and 1 fill recommendPos1 and recommendPos2.
     */
    private void initView() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.vip_header, this);
        LinearLayout parentlayout = (LinearLayout) root.findViewById(R.id.parentlayout);
        userIcon = (SimpleDraweeView) root.findViewById(R.id.user_icon);
        recommendPos1 = (SimpleDraweeView) root.findViewById(R.id.recommend_pos1);
        recommendPos2 = (SimpleDraweeView) root.findViewById(R.id.recommend_pos2);
        frontImg = (SimpleDraweeView) root.findViewById(R.id.front_img);
        userName = (TextView) root.findViewById(R.id.user_name);
        hintInfo = (TextView) root.findViewById(R.id.hint_info);
        btnInfo = (TextView) root.findViewById(R.id.btn_info);
        adBanner = (VipImageBanner) root.findViewById(R.id.ad_ultrapager);
        indicator = (RoundCornerIndicaor) root.findViewById(R.id.indicator_circle);
        btnInfoLay = (RelativeLayout) root.findViewById(R.id.btn_info_lay);
        userIconLay = (FrameLayout) root.findViewById(R.id.user_icon_lay);

        // Pressing up from the top row moves focus to the view with id label_area_tabbar.
        userIconLay.setNextFocusUpId(R.id.label_area_tabbar);
        adBanner.setNextFocusUpId(R.id.label_area_tabbar);
        recommendPos1.setNextFocusUpId(R.id.label_area_tabbar);

        // Inflated from a layout (the AttributeSet constructors) there is no bannerBean: only the
        // user card is shown, and no tile is bound.
        if (bannerBean == null) {
            bindUserData();
            return;
        }

        // Listeners are registered only when a template is present, so a header inflated from a
        // layout ignores clicks and gets no focus scaling.
        adBanner.setOnFocusChangeListener(this);
        recommendPos1.setOnClickListener(this);
        recommendPos2.setOnClickListener(this);
        btnInfoLay.setOnClickListener(this);
        userIconLay.setOnClickListener(this);
        adBanner.setOnClickListener(this);
        userIcon.setOnClickListener(this);

        // The outer layout's focus listener passes focus straight on to the banner; see
        // onFocusChange.
        parentlayout.setOnFocusChangeListener(this);
        recommendPos1.setOnFocusChangeListener(this);
        recommendPos2.setOnFocusChangeListener(this);
        btnInfoLay.setOnFocusChangeListener(this);
        userIconLay.setOnFocusChangeListener(this);

        // getMiddle() must not be null; a null or empty list only hides the indicator and gives
        // the pager no source.
        final List<TemplateBannerBean.ItemBean> list = bannerBean.getMiddle().getList();
        final ViewPager viewPager = adBanner.getViewPager();

        if (list != null && !list.isEmpty()){
            // A single item keeps the pager still and hides the indicator; two or more items turn
            // on auto-scroll and show it.
            if (list.size() == 1) {
                adBanner.setAutoScrollEnable(false);
                adBanner.setSource(list).startScroll();
                indicator.setVisibility(GONE);
            } else {
                adBanner.setAutoScrollEnable(true);
                adBanner.setSource(list).startScroll();
                indicator.setVisibility(VISIBLE);
            }

            // The indicator is bound to the pager with the item count in both cases, even when it
            // is hidden.
            indicator.setViewPager(viewPager,list.size());

            // A limit of list size plus one keeps every page alive, so with three items the limit
            // is four and no page is destroyed and rebuilt while paging.
            viewPager.setOffscreenPageLimit(list.size() + 1);
            viewPager.setPageTransformer(false, new BottomToTopPageTransformer());
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int offset, float sold, int position) {

                }

                @Override
                public void onPageSelected(int position) {
                    // position indexes the middle list, read fresh from bannerBean; a page with a
                    // top picture URL shows it in frontImg, otherwise frontImg turns INVISIBLE,
                    // which keeps its space in the layout.
                    if (!TextUtils.isEmpty(bannerBean.getMiddle().getList().get(position).getTopPicUrl())) {
                        frontImg.setVisibility(VISIBLE);
                        frontImg.setImageURI(bannerBean.getMiddle().getList().get(position).getTopPicUrl());
                    } else {
                        frontImg.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        } else {
            indicator.setVisibility(GONE);
        }

        // Both right tiles load their pictures with the same fixed dimensions.
        int height = getResources().getDimensionPixelOffset(com.nornezo.library.R.dimen.d_185dp);
        int width = getResources().getDimensionPixelOffset(com.nornezo.library.R.dimen.d_119dp);
        FrescoImageFetcherModule.getInstance().attachImage(bannerBean.getRight().getList().get(0).getPicUrl(), recommendPos1, 4, height, width);
        FrescoImageFetcherModule.getInstance().attachImage(bannerBean.getRight().getList().get(1).getPicUrl(), recommendPos2, 4, height, width);

        bindUserData();
    }


    public void bindUserData() {
        // The saved head image URL is read in every case but used only for a logged-in user.
        String userIconUrl = ConfigUtils.getString(getContext(), "usercenter", "headUrl");
        WLog.d("VipHeaderView", "binduserdata headUrl = " + userIconUrl);
        // Logged out: placeholder name, login hint, login button text and the default icon.
        if (!UserUtils.isUserLogin()) {
            userName.setText(R.string.unload);
            hintInfo.setText(R.string.loading_to_enjoy_more_video);
            btnInfo.setText(R.string.load);
            userIcon.setImageDrawable(getResources().getDrawable(R.drawable.default_unload_user_icon));
        } else {
            userIcon.setImageURI(userIconUrl);
            // For a logged-in user, the name line shows the phone value from AuthSDK.
            String phoneNum = AuthSDK.getInstance().getValue("phone");
            userName.setText(phoneNum);
            if (!UserUtils.isVip()) {
                hintInfo.setText(R.string.open_vip_to_enjoy_privilege);
                btnInfo.setText(R.string.open_vip);
            } else {
                // vipExpireTime is read as epoch milliseconds; if it is null or not a number, the
                // exception is caught, expireTime stays 0 and the membership counts as ended.
                String vipInfo = AuthSDK.getInstance().getValue("vipExpireTime");
                long expireTime = 0;
                try {
                    expireTime = Long.parseLong(vipInfo.trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                long curTimstamp = System.currentTimeMillis();
                // An expiry at or before now shows the ended text with a renewal button.
                if (expireTime <= curTimstamp) {
                    hintInfo.setText(R.string.vip_has_end);
                    btnInfo.setText(R.string.immediate_renewal);
                } else {
                    long timestamp = expireTime - curTimstamp;
                    // 剩余超过 10 天时显示到期日期
                    if (timestamp > 864000000L || timestamp <= 0) {
                        String expireTimeStr = getContext().getString(R.string.member_validation_to) + formatDate(expireTime);
                        hintInfo.setText(expireTimeStr);
                        btnInfo.setText(R.string.renewal_vip);
                    } else {
                        // Whole days left, rounded down: 3 days 20 hours gives 3 and the day
                        // message, while 20 hours gives 0 and falls through to the hour check.
                        int day = (int) (timestamp / 86400000L);
                        if (day == 0) {
                            // Whole hours left: 5 h 30 min gives 5; anything under one hour gives
                            // 0, which is shown as ended even though the expiry is still ahead.
                            int hour = (int) (timestamp / 3600000L);
                            if (hour <= 0) {
                                hintInfo.setText(R.string.vip_has_end);
                                btnInfo.setText(R.string.immediate_renewal);
                            } else {
                                String left = String.format(getContext().getString(R.string.vip_info_msg_format_hour), hour);
                                SpannableString ss = StringFormUtil.findSearchNumber(Color.parseColor("#ffffff"), left);
                                hintInfo.setText(ss);
                                btnInfo.setText(R.string.immediate_renewal);
                            }

                        } else {
                            String left = String.format(getContext().getString(R.string.vip_info_msg_format_day), day);
                            SpannableString ss = StringFormUtil.findSearchNumber(Color.parseColor("#ffffff"), left);
                            hintInfo.setText(ss);
                            btnInfo.setText(R.string.immediate_renewal);
                        }
                    }
                }
            }
        }
    }

    /**
     * Formats epoch milliseconds as year-month-day in the device's default time zone.
     */
    private String formatDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE).format(new Date(time));
    }

    /**
     * description 显示登录对话框
     */
    private void showLoginDialog() {
        // The dialog is built once from the login URL and reused on later calls.
        if (loginDialog == null) {
            WasuCompFactory factory = new WasuCompFactory();
            String loginUrl = BuilderTypeManager.getInstance().getLoginUrl();
            loginDialog = factory.createUniLogin(context, loginUrl);
        }
        // The listener is set again on every call, replacing any earlier one; a successful login
        // refreshes VIP state and sends a LOGON growth request, while a failed one shows a toast.
        loginDialog.setLoginStatusListener(new DialogLogin.LoginStatusListener() {
            @Override
            public void onLogStatus(boolean isSuccess) {
                if (isSuccess) {
                    UserUtils.updateWasuVip(null);
                    UGSSingleton.getInstance().ugsRequest(UGSSingleton.BehaviourEnum.LOGON);
                } else {
                    Toast.makeText(context, "登录失败", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Skipping show while the dialog is already visible keeps repeated clicks from reopening
        // it.
        if (!loginDialog.isShowing()) {
            loginDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        // 1_1 用户头像
        // 1_2 登录按钮
        // 1_3 大广告图
        // 1_4,1_5 推荐位
        switch (v.getId()){
            case R.id.ad_ultrapager:
                // The banner's current pager item picks the middle-list entry; its layout and JSON
                // URL are opened and its title is reported.
                IntentMap.startIntent(context, null, bannerBean.getMiddle().getList().get(adBanner.getViewPager().getCurrentItem()).getLayout(),
                        bannerBean.getMiddle().getList().get(adBanner.getViewPager().getCurrentItem()).getJsonUrl(), null);

                //保存最后一次的入口地址
                AppUtil.playEnter = sourceId+"_1_3";
                WasuStatistics.getInstance().homeItemClick(position,sourceId,"banner_1_3","",
                        bannerBean.getMiddle().getList().get(adBanner.getViewPager().getCurrentItem()).getTitle());
                break;
            case R.id.user_icon_lay: //会员
                // The left list's first JSON URL is used when the list is not empty and that URL
                // is not empty; otherwise the default user center URL opens.
                if (bannerBean.getLeft().getList().size() != 0 && !bannerBean.getLeft().getList().get(0).getJsonUrl().equals("")) {
                    IntentMap.startIntent(context, null,
                            "Wasu_UserCenter",bannerBean.getLeft().getList().get(0).getJsonUrl(),null);
                } else {
                    IntentMap.startIntent(context, null,
                            "Wasu_UserCenter",BuilderTypeManager.getInstance().getUserCenterUrl(),null);
                }

                //保存最后一次的入口地址
                AppUtil.playEnter = sourceId+"_1_1";
                WasuStatistics.getInstance().homeItemClick(position,sourceId,"banner_1_1","","用户头像");
                break;
            case R.id.btn_info_lay:
                // A logged-out user gets the login dialog, and no entry code or statistic is
                // recorded; a logged-in user opens the package page.
                if (!UserUtils.isUserLogin()) {
                    showLoginDialog();
                } else {
                    String packageUrl = BuilderTypeManager.getInstance().geteSportPackageUrl();
                    IntentMap.startIntent(context, null, "Wasu_UserCenter",packageUrl,null);
                    //保存最后一次的入口地址
                    AppUtil.playEnter = sourceId+"_1_2";
                    WasuStatistics.getInstance().homeItemClick(position,sourceId,"banner_1_2","","登录按钮");
                }
                break;
            case R.id.recommend_pos1:
                // The tiles map to right-list items 0 and 1, the same items initView loaded into
                // them.
                IntentMap.startIntent(context, null, bannerBean.getRight().getList().get(0).getLayout(),
                        bannerBean.getRight().getList().get(0).getJsonUrl(), null);

                //保存最后一次的入口地址
                AppUtil.playEnter = sourceId+"_1_4";
                WasuStatistics.getInstance().homeItemClick(position,sourceId,"banner_1_4","",
                        bannerBean.getRight().getList().get(0).getTitle());
                break;
            case R.id.recommend_pos2:
                IntentMap.startIntent(context, null, bannerBean.getRight().getList().get(1).getLayout(),
                        bannerBean.getRight().getList().get(1).getJsonUrl(), null);

                //保存最后一次的入口地址
                AppUtil.playEnter = sourceId+"_1_5";
                WasuStatistics.getInstance().homeItemClick(position,sourceId,"banner_1_5","",
                        bannerBean.getRight().getList().get(1).getTitle());
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // parentlayout only hands focus on to the banner; the banner scales to 1.04, and every
        // other view, including the two right tiles, scales to 1.1.
        switch (v.getId()) {
            case R.id.parentlayout:
                if (hasFocus)
                    adBanner.requestFocus();
                break;
            case R.id.ad_ultrapager:
                FocusAnimUtils.animItem(v, hasFocus, 1.04f);
                break;
            case R.id.user_icon_lay:
            case R.id.btn_info_lay:
            default:
                FocusAnimUtils.animItem(v, hasFocus, 1.1f);
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Auto-scroll is paused when the view leaves the window.
        adBanner.pauseScroll();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event){
        // Only key-down events are checked; key-up and other actions go straight to super.
        if(event.getAction() == KeyEvent.ACTION_DOWN){
            switch (event.getKeyCode()) {
                // A right press clears the left timer, so a later left press at the edge shakes
                // again.
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    leftShakeTime = 0;
                    // On a right tile, a press more than 2000 ms after the last shake shows a
                    // toast, shakes the tile and consumes the event, so focus stays put; a press
                    // within 2000 ms resets PrintUtil's flag and goes on to super, so focus can
                    // leave. For presses at 0 ms and 1500 ms, the first shakes and the second
                    // passes.
                    if (recommendPos1.isFocused()) {
                        long temp = System.currentTimeMillis();
                        if (temp - rightShakeTime > 2000) {
                            PrintUtil.shakeToastShort(context.getResources().getString(R.string.shake_msg_to_nextpage));
                            recommendPos1.startAnimation(AnimTools.shakeLeft2Right());
                            rightShakeTime = temp;
                            return true;
                        } else {
                            PrintUtil.resetFlag();
                        }
                    } else if (recommendPos2.isFocused()) {
                        long temp = System.currentTimeMillis();
                        if (temp - rightShakeTime > 2000) {
                            PrintUtil.shakeToastShort(context.getResources().getString(R.string.shake_msg_to_nextpage));
                            recommendPos2.startAnimation(AnimTools.shakeLeft2Right());
                            rightShakeTime = temp;
                            return true;
                        } else {
                            PrintUtil.resetFlag();
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Left mirrors right for the user card and the button: the first press shakes,
                    // and a second press within 2000 ms passes through.
                    rightShakeTime = 0;
                    if (userIconLay.isFocused()) {
                        long temp = System.currentTimeMillis();
                        if (temp - leftShakeTime > 2000) {
                            PrintUtil.shakeToastShort(context.getResources().getString(R.string.shake_msg_to_lastpage));
                            userIconLay.startAnimation(AnimTools.shakeLeft2Right());
                            leftShakeTime = temp;
                            return true;
                        } else {
                            PrintUtil.resetFlag();
                        }
                    } else if (btnInfoLay.isFocused()) {
                        long temp = System.currentTimeMillis();
                        if (temp - leftShakeTime > 2000) {
                            PrintUtil.shakeToastShort(context.getResources().getString(R.string.shake_msg_to_lastpage));
                            btnInfoLay.startAnimation(AnimTools.shakeLeft2Right());
                            leftShakeTime = temp;
                            return true;
                        } else {
                            PrintUtil.resetFlag();
                        }
                    }
                    break;
                default:
                    // Any other key clears both timers, so the next edge press in either direction
                    // shakes again.
                    rightShakeTime = 0;
                    leftShakeTime = 0;
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
