/*
 * Shows a horizontal, focus-navigable list of goods from the InnerDirectAction, with a title and,
 * when AlibcLogin reports a logged-in user, that user's nick and a logout button. onCreateView
 * inflates the layout and wires the focus manager, adapter and selection listener. It then returns
 * the root through the base class's loadViewWithAnimation. The click listener logs out and hides
 * the login views on success. destroyView releases the adapter, clears goodLists and drops the
 * action and context.
 */
package com.yunos.tvbuyview.fragments.horizontal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.login.callback.LogoutCallback;
import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.yunos.tv.app.widget.Interpolator.AccelerateDecelerateFrameInterpolator;
import com.yunos.tv.app.widget.focus.StaticFocusDrawable;
import com.yunos.tv.app.widget.focus.listener.ItemSelectedListener;
import com.yunos.tv.app.widget.focus.params.Params;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.adapter.HFocusListAdapter;
import com.yunos.tvbuyview.fragments.InnerDirectAction;
import com.yunos.tvbuyview.fragments.base.ContentFragment;
import com.yunos.tvbuyview.model.GoodItem;
import com.yunos.tvbuyview.widget.InnerFocusHListView;
import com.yunos.tvbuyview.widget.LoginOutButton;
import com.yunos.tvbuyview.widget.ShopFocusPositionManager;

import java.util.List;

import mtopsdk.mtop.global.SDKUtils;

public class ADVFragment extends ContentFragment {
    private static final String TAG = ADVFragment.class.getName();
    /**
     * 焦点管理器
     */
    private ShopFocusPositionManager focusPositionManager;

    /**
     * 横向商品列表
     */
    private InnerFocusHListView hListView;


    /**
     * 适配器
     */
    private HFocusListAdapter adapter;

    private List<GoodItem> goodLists;

    private View rootView;

    // 标题
    private TextView tvTitle;


    private Animation animSmall;

    private Animation animBig;
    private TextView zalriRiaNick;
    private LoginOutButton zalriRiaLogin;
    /**
     * 初始化 fragment
     */
    public static ADVFragment newInstance(Context mContext, InnerDirectAction mAction) {
        // The inherited mContext and mAction are set directly, and onCreateView dereferences both,
        // so the fragment has to be built here before its view is created.
        ADVFragment advFragment = new ADVFragment();
        advFragment.mContext = mContext;
        advFragment.mAction = mAction;
        return advFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // 设置布局
        rootView = inflater.inflate(R.layout.layout_horizontal_adv, container, false);
        rootView.findViewById(R.id.rlAdvBg).setBackgroundResource(R.drawable.tvtao_h_bg_list);

        // 初始化焦点
        focusPositionManager = (ShopFocusPositionManager)rootView.findViewById(R.id.focusmanage_hl);
        // The selector drawn around the focused item is this drawable wrapped in a
        // StaticFocusDrawable.
        Drawable staticDrawable = mContext.getResources().getDrawable(
                R.drawable.tvtao_v_bg_list_item_focus);
        StaticFocusDrawable selector = new StaticFocusDrawable(staticDrawable);
        focusPositionManager.setSelector(selector);
        focusPositionManager.requestFocus();

        // 初始化listView
        hListView = (InnerFocusHListView)rootView.findViewById(R.id.detainMentListView);

        //登录相关
        zalriRiaNick = (TextView) rootView.findViewById(R.id.zalriRiaNick);
        zalriRiaLogin = (LoginOutButton) rootView.findViewById(R.id.zalriRiaLogin);

        // 设置标题
        tvTitle = (TextView)rootView.findViewById(R.id.hl_tv);
        hListView.setDeepMode(true);
        hListView.setFlipScrollFrameCount(3);


        // 设置适配器
        adapter = new HFocusListAdapter(mContext, mAction, hListView);
        // goodLists is kept so destroyView can clear it, while the adapter is given the result of
        // a second getGoodList call.
        goodLists = mAction.getGoodList();
        adapter.setData(mAction.getGoodList());
        hListView.setAdapter(adapter);

        Params params = new Params(1.05f, 1.05f, 10,
                null, true, 20, new AccelerateDecelerateFrameInterpolator());
        hListView.setParams(params);

        hListView.setOnItemSelectedListener(new ItemSelectedListener() {
            @Override
            public void onItemSelected(View parent, int position, boolean selected, View view) {
                // Each selection change is forwarded to the adapter with the position and whether
                // it became selected or deselected, so the adapter can restyle that item.
                adapter.selectedShopItemView(position, selected, parent);
            }
        });

        // TextUtils.isEmpty is true for both null and "", so either case falls back to the default
        // string resource.
        if (TextUtils.isEmpty(mAction.getTitle())) {
            tvTitle.setText(mContext.getString(R.string.horizontal_list_title));
        } else {
            tvTitle.setText(mAction.getTitle());
        }

        final AlibcLogin alibcLogin = AlibcLogin.getInstance();

        if(alibcLogin.isLogin()){
            zalriRiaNick.setVisibility(View.VISIBLE);
            zalriRiaLogin.setVisibility(View.VISIBLE);
            Session session = alibcLogin.getSession();

            // The session can be null even while isLogin is true; the nick is then null, and
            // setText(null) shows empty text.
            String nickName = session == null ? null : session.nick;
            zalriRiaNick.setText(nickName);
        }else {
            zalriRiaNick.setVisibility(View.GONE);
            zalriRiaLogin.setVisibility(View.GONE);
        }

        // The listener is attached even when the button is GONE, but a GONE view cannot be focused
        // or clicked.
        zalriRiaLogin.setOnClickListener(listener);

        //触发焦点
        focusPositionManager.requestFocus();
        // Focus is requested again now that the adapter and login views are set up, this time
        // moving down into the goods list.
        focusPositionManager.requestFocus(hListView, View.FOCUS_DOWN);

        return loadViewWithAnimation(rootView);
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final AlibcLogin alibcLogin = AlibcLogin.getInstance();
            alibcLogin.logout(null, new LogoutCallback() {
                @Override
                public void onSuccess() {
                    // The views are changed only when all three references are set. Focus is sent
                    // back to the list because the logout button that held it has just been
                    // hidden.
                    if (zalriRiaNick != null && zalriRiaLogin != null && focusPositionManager != null) {
                        zalriRiaNick.setVisibility(View.GONE);
                        zalriRiaLogin.setVisibility(View.GONE);
                        focusPositionManager.requestFocus(hListView, View.FOCUS_DOWN);
                    }

                }

                @Override
                public void onFailure(int i, String s) {
                    // On failure the error is only logged, and the nick and logout button stay
                    // visible.
                    Log.e(TAG, "退出失败 i = " + i + ", s = " + s);
                }
            });

            // This runs right after the logout request is issued, not from its callback, so it
            // happens whatever outcome the callback later reports.
            SDKUtils.logOut();


        }
    };

    @Override
    public void destroyView() {
        // The adapter is released and nulled first, so a repeated destroyView call skips it.
        if (adapter != null) {
            adapter.destroyView();
            adapter = null;
        }

        if (goodLists != null) {
            goodLists.clear();
            goodLists = null;
        }
        // After this the fragment cannot build its view again, because onCreateView dereferences
        // both fields.
        mAction = null;
        mContext = null;
    }
}
