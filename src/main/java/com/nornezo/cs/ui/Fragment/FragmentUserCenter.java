/*
 * Shows the user's account panel on a D-pad driven screen: login state, phone number, avatar, VIP
 * status, and up to five recommended assets fetched once when the view is created.
 * refreshUserState redraws the account part on every resume and whenever a LoadingSucceedEvent
 * arrives on the event bus, and both login and logout post that event. The assets list filled by
 * loadRecommendData is shared with onClick, which maps each image view to a fixed list index and
 * opens that asset through IntentMap. Key listeners and the FocusListener callback move focus
 * between the login area, the button row, the images and a listener supplied by the parent.
 */
package com.nornezo.cs.ui.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import basic.BuilderTypeManager.BuilderTypeManager;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.IntentMap;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.authsdk.AuthListener;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.bo.CarouselBo;
import com.nornezo.cs.business.usergrowth.UGSSingleton;
import com.nornezo.cs.evenbus.LoadingSucceedEvent;
import com.nornezo.cs.model.RecommendInMyModel;
import com.nornezo.cs.retrofit.base.BaseDefaultObserver;
import com.nornezo.cs.ui.ActivityFavAndHistory;
import com.nornezo.cs.utils.FocusAnimUtils;
import com.nornezo.cs.utils.JsonUtil;
import com.nornezo.cs.utils.UserUtils;
import com.nornezo.cs.viewinterface.OnItemFocusChangeUIListener;
import com.nornezo.cs.webView.comp.userlogin.DialogLogin;
import com.nornezo.cs.webView.compfactory.WasuCompFactory;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.module.log.WLog;
import com.nornezo.util.ConfigUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentUserCenter extends Fragment implements View.OnClickListener, View.OnFocusChangeListener, ActivityFavAndHistory.FocusListener {


    /**
     * Set in onCreateView, so it is null before the view exists; refreshUserState, the login
     * dialog and openUserCenterUrl all rely on it.
     */
    private Context context;
    private View rootView;
    /**
     * Fetched lazily on the first refreshUserState call and reused after that.
     */
    private AuthSDK authSdk;
    private TextView vipText;
    private TextView nameText;
    private TextView statusText;
    private TextView statusDetailText;
    private TextView loginOutText;
    private SimpleDraweeView avatarImage;
    private FrameLayout vipLayout;
    private FrameLayout loginLayout;
    private FrameLayout loginOutLayout;
    private FrameLayout userCenterLayout;

    private LinearLayout buttonLayout;
    private SimpleDraweeView smallImageOne, smallImageTwo, smallImageThree, smallImageFour, bigImage;

    /**
     * Written by refreshUserState only while a user is logged in.
     */
    private boolean isVip;
    /**
     * Attaches an empty argument bundle; neither parameter is read or stored.
     */
    public static FragmentUserCenter newInstance(String param1, String param2) {
        FragmentUserCenter fragment = new FragmentUserCenter();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so the subscriber below can fire while
        // the view is gone; the views it touches stay assigned after the first onCreateView.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_user_center, container, false);
        context = getContext();
        // Views must be bound before loadRecommendData, because its callbacks write into the image
        // views and the smallImages list.
        initViews();
        loadRecommendData();
        return rootView;
    }

    private void initViews() {

        avatarImage = (SimpleDraweeView) rootView.findViewById(R.id.iv_header);
        nameText = (TextView) rootView.findViewById(R.id.tv_name);
        statusText = (TextView) rootView.findViewById(R.id.tv_status);
        statusDetailText = (TextView) rootView.findViewById(R.id.tv_status_detail);
        loginLayout = (FrameLayout) rootView.findViewById(R.id.layout_login);
        vipText = (TextView) rootView.findViewById(R.id.tv_vip);
        loginOutText = (TextView) rootView.findViewById(R.id.tv_login_out);
        buttonLayout = (LinearLayout) rootView.findViewById(R.id.layout_btn);
        vipLayout = (FrameLayout) rootView.findViewById(R.id.layout_vip);
        loginOutLayout = (FrameLayout) rootView.findViewById(R.id.layout_login_out);
        userCenterLayout = (FrameLayout) rootView.findViewById(R.id.layout_user_center);

        smallImageOne = (SimpleDraweeView) rootView.findViewById(R.id.user_center_iv_small_one);
        smallImageTwo = (SimpleDraweeView) rootView.findViewById(R.id.user_center_iv_small_two);
        smallImageThree = (SimpleDraweeView) rootView.findViewById(R.id.user_center_iv_small_three);
        smallImageFour = (SimpleDraweeView) rootView.findViewById(R.id.user_center_iv_small_four);
        bigImage = (SimpleDraweeView) rootView.findViewById(R.id.user_center_iv_big);
        // Index order matters: position 3 is bigImage and smallImageFour is left out, so short
        // asset lists fill the three small images first and then the big one. The same mapping is
        // used in onClick (asset 3 opens from the big image, asset 4 from the fourth small one).
        smallImages = Arrays.asList(smallImageOne, smallImageTwo, smallImageThree, bigImage);

        smallImageOne.setOnFocusChangeListener(this);
        smallImageTwo.setOnFocusChangeListener(this);
        smallImageThree.setOnFocusChangeListener(this);
        smallImageFour.setOnFocusChangeListener(this);
        bigImage.setOnFocusChangeListener(this);

        smallImageOne.setOnClickListener(this);
        smallImageTwo.setOnClickListener(this);
        smallImageThree.setOnClickListener(this);
        smallImageFour.setOnClickListener(this);
        bigImage.setOnClickListener(this);

        loginLayout.setOnClickListener(this);
        vipLayout.setOnClickListener(this);
        loginOutLayout.setOnClickListener(this);
        userCenterLayout.setOnClickListener(this);

        loginLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down event is consumed; the matching key-up returns false. When no
                // listener has been set, LEFT is not handled here at all. The argument 1 is passed
                // through unchanged to the listener.
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN && null != focusChangeListener) {
                    focusChangeListener.onItemRequestFocus(1);
                    return true;//拦截重要，该事件不会往上分发，否则会自动跳走
                }
                return false;
            }
        });

        userCenterLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN && null != focusChangeListener) {
                    focusChangeListener.onItemRequestFocus(1);
                    return true;//拦截重要，该事件不会往上分发，否则会自动跳走
                }
                return false;
            }
        });

        smallImageOne.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Only one of the two targets is visible at a time, because refreshUserState
                    // hides loginLayout when logged in and hides buttonLayout when logged out. The
                    // check picks the view that can actually take focus.
                    if (!UserUtils.isUserLogin()){
                        loginLayout.requestFocus();
                    }else {
                        userCenterLayout.requestFocus();
                    }
                    return true;//拦截重要，该事件不会往上分发，否则会自动跳走
                }
                return false;
            }
        });
    }

    private void loadRecommendData(){
        // The category id is appended as a raw query fragment to the common URL for the
        // "sntAssetList" request.
        String sntUrl = BuilderTypeManager.getInstance().getCommonUrlWithP("sntAssetList", "&catId=" + 409298);
        CarouselBo.queryRecomDataInMy(sntUrl, new BaseDefaultObserver(){
            @Override
            public void onSuccess(Object o) {
                RecommendInMyModel recommendInMyModel = (RecommendInMyModel) o;
                showRecommend(recommendInMyModel);
            }

            private void showRecommend(RecommendInMyModel model) {
                WLog.d("FragmentUserCenter", JsonUtil.toJson(model));
                // Handles a null model, a null list, and lists of up to four items, which fit the
                // four-entry smallImages list. For example, 3 assets fill small images one to
                // three and leave the big and fourth images empty. Clicks on the empty ones do
                // nothing, because onClick checks the list size.
                if (null == model || null == model.getAssets() || model.getAssets().size() <= 4){
                    // assets is still stored even when short or null, so the size guards in
                    // onClick stay correct.
                    assets = null == model ? null : model.getAssets();
                    for (int i = 0; null != assets && i < assets.size(); i++) {
                        FrescoImageFetcherModule.getInstance().attachImage(assets.get(i).getPicUrl(), smallImages.get(i));
                    }
                    return;
                }
                // Five or more assets: the first five are shown and any extra ones are ignored for
                // display, though they stay in the list.
                assets = model.getAssets();

                FrescoImageFetcherModule.getInstance().attachImage(assets.get(0).getPicUrl(), smallImageOne);
                FrescoImageFetcherModule.getInstance().attachImage(assets.get(1).getPicUrl(), smallImageTwo);
                FrescoImageFetcherModule.getInstance().attachImage(assets.get(2).getPicUrl(), smallImageThree);
                FrescoImageFetcherModule.getInstance().attachImage(assets.get(3).getPicUrl(), bigImage);
                FrescoImageFetcherModule.getInstance().attachImage(assets.get(4).getPicUrl(), smallImageFour);

            }

            @Override
            public void onFail(int errCode, String errMsg) {
                super.onFail(errCode, errMsg);
                // On failure all five recommendation views are removed from the layout, so they
                // can no longer take D-pad focus.
                smallImageOne.setVisibility(View.GONE);
                smallImageTwo.setVisibility(View.GONE);
                smallImageThree.setVisibility(View.GONE);
                smallImageFour.setVisibility(View.GONE);
                bigImage.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so the panel reflects logins or VIP changes made in other screens.
        refreshUserState();
    }

    private void refreshUserState() {
        if (authSdk == null) {
            authSdk = AuthSDK.getInstance();
        }
        // The avatar URL comes from the "usercenter" config group, not from AuthSDK; logout clears
        // a "headUrl" value in AuthSDK instead.
        String headUrl = ConfigUtils.getString(context, "usercenter", "headUrl");
        if (UserUtils.isUserLogin()) {
            buttonLayout.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);

            // The display name is the "phone" value stored by AuthSDK.
            nameText.setText(authSdk.getValue("phone"));
            FrescoImageFetcherModule.setRouteDisplayImager(avatarImage, headUrl);

            statusDetailText.setVisibility(View.VISIBLE);
            statusText.setText(R.string.vip_status);
            isVip = UserUtils.isVip();
            if (isVip) {
                // The expiry date text and the localized "expire" string are joined directly, with
                // no separator added here.
                statusDetailText.setText(UserUtils.getVipExpiringDate() + getString(R.string.expire));
                vipText.setText(getString(R.string.renewal_vip));
            } else {
                statusDetailText.setText(R.string.vip_status_no_vip);
                vipText.setText(getString(R.string.open_vip));
            }
        } else {
            // Logged-out state: local placeholder avatar, login prompt texts, and the detail line
            // hidden.
            avatarImage.setImageResource(R.drawable.ic_user_center_unlogin);
            nameText.setText(R.string.login_wasu);
            statusDetailText.setVisibility(View.GONE);
            statusText.setText(R.string.login_tips);

            buttonLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoadingSucceedEvent loadingSucceedEvent) {
        refreshUserState();
    }

    public void setOnItemFocusChangeUIListener(OnItemFocusChangeUIListener listener) {
        focusChangeListener = listener;
    }

    /**
     * Null until the setter is called; every use checks for null first.
     */
    private OnItemFocusChangeUIListener focusChangeListener;

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.layout_login:
                showLoginDialog();
                break;
            case R.id.layout_vip:

                // Opens the package URL with the same layout key as openUserCenterUrl, but without
                // an Intent, so no device-type extra is sent.
                IntentMap.startIntent(getActivity(), null, "Wasu_UserCenter", BuilderTypeManager.getInstance().geteSportPackageUrl(), null);

                break;
            case R.id.layout_login_out:
                showLogoutDialog();
                break;
            case R.id.layout_user_center:
                openUserCenterUrl(BuilderTypeManager.getInstance().getUserCenterUrl());
                break;
            case R.id.user_center_iv_small_one:
                // Each image case checks the list size against its own index, so a click before
                // data arrives, or after a failed load, is ignored.
                if (null != assets && assets.size() > 0) {
                    openAssetItem(assets.get(0));
                }
                break;
            case R.id.user_center_iv_small_two:
                if (null != assets && assets.size() > 1) {
                    openAssetItem(assets.get(1));
                }
                break;
            case R.id.user_center_iv_small_three:
                if (null != assets && assets.size() > 2) {
                    openAssetItem(assets.get(2));
                }
                break;
            case R.id.user_center_iv_small_four:
                if (null != assets && assets.size() > 4) {
                    openAssetItem(assets.get(4));
                }
                break;
            case R.id.user_center_iv_big:
                if (null != assets && assets.size() > 3) {
                    openAssetItem(assets.get(3));
                }
                break;
        }
    }

    private void openAssetItem(RecommendInMyModel.Assert asset) {
        // Routing is fully data-driven: the asset's own layout key and JSON URL decide which
        // screen opens.
        IntentMap.startIntent(getActivity(), null, asset.getLayout(), asset.getJsonUrl(), null);
    }

    private void logout() {
        String headUrl = ConfigUtils.getString(getContext(), "usercenter", "headUrl");
        // Does nothing when no user is logged in, so AuthSDK is never asked to log out an
        // anonymous session.
        if (!UserUtils.isUserLogin()) return;
        AuthSDK.getInstance().userLogout(new HashMap(), new AuthListener() {
            @Override
            public void result(int i, String s, Object Object) {
                WLog.d("shen", "i = " + i + "s = " + s);
                // Only result code 0 counts as success; any other code leaves the stored state and
                // the UI as they are, apart from the log line.
                if (i == 0) {
                    // Resets the cached VIP flag and avatar value before the UI is refreshed, so
                    // the logged-out state is drawn from the cleared data.
                    AuthSDK.getInstance().saveValue("vipState", "0");
                    AuthSDK.getInstance().saveValue("headUrl", "");
                    // The posted event also reaches this fragment's own subscriber, so
                    // refreshUserState runs both through the bus and through the direct call
                    // below.
                    EventBus.getDefault().post(new LoadingSucceedEvent());
                    refreshUserState();
                    // Delayed by 300 ms, which gives the refresh time to make loginLayout visible
                    // before focus is requested, because a GONE view cannot take focus.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loginLayout.requestFocus();
                        }
                    }, 300);
                }
            }
        });
    }

    private void showLogoutDialog() {
        final Dialog dialog = new Dialog(getContext(), R.style.Dialog_Fullscreen);
        dialog.setTitle("确定退出账户吗");
        dialog.setContentView(R.layout.dialog_loginout);

        TextView commit = (TextView) dialog.findViewById(R.id.loginout_commit);
        TextView cancel = (TextView) dialog.findViewById(R.id.loginout_cancel);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // logout completes asynchronously, so the dialog is dismissed before the server
                // result arrives.
                logout();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void openUserCenterUrl(String url) {

        Intent intent = new Intent();
        // Tags the request with the device type "cs" for the target screen.
        intent.putExtra(IntentConstant.DEVICE_TYPE.value(), "cs");
        IntentMap.startIntent(context, intent, "Wasu_UserCenter", url, null);
    }

    private void showLoginDialog() {

        WasuCompFactory factory = new WasuCompFactory();
        final DialogLogin loginDialog = factory.createUniLogin(context, BuilderTypeManager.getInstance().getLoginUrl());
        loginDialog.setLoginStatusListener(new DialogLogin.LoginStatusListener() {
            @Override
            public void onLogStatus(boolean loginStatus) {
                if (loginStatus) {
                    //判断当前用户是否是vip
                    UserUtils.updateWasuVip(new UserUtils.OnRquestListener() {
                        @Override
                        public void onSuccess(int i, String s) {
                            WLog.d("shen", "i = " + i + ", s = " + s);
                            refreshUserState();
                            vipLayout.requestFocus();
                            EventBus.getDefault().post(new LoadingSucceedEvent());
                        }

                        @Override
                        public void onFailed(int i) {
                            vipLayout.requestFocus();
                            EventBus.getDefault().post(new LoadingSucceedEvent());
                        }
                    });

                    // The logon behaviour report is sent right after the VIP query starts, without
                    // waiting for its result.
                    UGSSingleton.getInstance().ugsRequest(UGSSingleton.BehaviourEnum.LOGON);
                } else {
                    // A failed login only shows a long toast; the state and focus stay unchanged.
                    Toast.makeText(getActivity(), "登录失败", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Shows the dialog only if it is not already visible, so a second show call on the same
        // dialog is avoided.
        if (!loginDialog.isShowing()) {
            loginDialog.show();
        }
    }






    @Override
    public boolean loginRequestFocus() {
        if (loginLayout != null && loginLayout.getVisibility() == View.VISIBLE) {
            loginLayout.requestFocus();
            return true;
        } else if (vipLayout != null && vipLayout.getVisibility() == View.VISIBLE) {
            userCenterLayout.requestFocus();
            return true;
        }
        return false;
    }


    /**
     * Shared between the network callback, which writes it, and onClick, which reads it; it stays
     * null until the first response arrives.
     */
    private List<RecommendInMyModel.Assert> assets;
    private List<SimpleDraweeView> smallImages;
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.user_center_iv_small_one:
            case R.id.user_center_iv_small_two:
            case R.id.user_center_iv_small_three:
            case R.id.user_center_iv_small_four:
            case R.id.user_center_iv_big:
                // Scales the focused image to 102% and back when it loses focus; views other than
                // the five images fall through unchanged.
                FocusAnimUtils.animItem(v, hasFocus, 1.02f);
                break;
        }
    }
}
