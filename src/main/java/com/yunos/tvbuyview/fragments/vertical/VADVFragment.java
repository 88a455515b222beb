/*
 * Shows the vertical goods list with a login header: the user's nick and a logout button appear
 * only while logged in. newInstance must be used to create it, because it sets mContext and
 * mAction, which onCreateView reads. onCreateView inflates the layout, sizes it to the action's
 * display width, fills the list adapter from the action's goods, sets focus onto the list, and
 * returns the view through the base class animation. The logout listener shares the view fields
 * set there; its success callback hides the header and moves focus back to the list.
 */
package com.yunos.tvbuyview.fragments.vertical;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.login.callback.LogoutCallback;
import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.yunos.tv.app.widget.Interpolator.AccelerateDecelerateFrameInterpolator;
import com.yunos.tv.app.widget.focus.StaticFocusDrawable;
import com.yunos.tv.app.widget.focus.listener.ItemSelectedListener;
import com.yunos.tv.app.widget.focus.params.Params;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.adapter.VFocusListAdapter;
import com.yunos.tvbuyview.fragments.InnerDirectAction;
import com.yunos.tvbuyview.fragments.base.ContentFragment;
import com.yunos.tvbuyview.model.GoodItem;
import com.yunos.tvbuyview.widget.InnerFocusListView;
import com.yunos.tvbuyview.widget.LoginOutButton;
import com.yunos.tvbuyview.widget.ShopFocusPositionManager;

import java.util.List;

import mtopsdk.mtop.global.SDKUtils;

public class VADVFragment extends ContentFragment {

    private static final String TAG = "VADVFragment";
    private View view;
    private InnerFocusListView focusListView;
    private ShopFocusPositionManager focusPositionManager;
    private VFocusListAdapter listAdapter;
    private LoginOutButton loginOutButton;
    private TextView zalriRiaNick;
    /**
     * Attached to the logout button in onCreateView, so the views it touches have been looked up
     * by the time it can fire.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The Alibc logout is asynchronous; its callback updates the header, while the mtop
            // SDK logout below runs right away without waiting for it.
            AlibcLogin.getInstance().logout(null, new LogoutCallback() {
                @Override
                public void onSuccess() {
                    // The header is changed only when the nick, button and focus manager were all
                    // found in the layout.
                    if (null != zalriRiaNick && null != loginOutButton
                            && null != focusPositionManager) {
                        zalriRiaNick.setVisibility(View.GONE);
                        loginOutButton.setVisibility(View.GONE);
                        focusPositionManager.requestFocus(focusListView, View.FOCUS_DOWN);
                    }
                }

                @Override
                public void onFailure(int i, String s) {
                    // On failure the header stays visible; only the code and message are logged.
                    Log.e(TAG, "退出失败" + " i = " + i + ", s = " + s);
                }
            });

            SDKUtils.logOut();
        }
    };

    /**
     * Sets the base class's context and action fields directly instead of passing arguments
     * through a Bundle.
     */
    public static VADVFragment newInstance(Context context, InnerDirectAction action) {
        VADVFragment adFragment = new VADVFragment();
        adFragment.mContext = context;
        adFragment.mAction = action;
        return adFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_vertical_adv, container, false);
        focusListView = (InnerFocusListView) view.findViewById(R.id.ry_goods_list);
        focusPositionManager = (ShopFocusPositionManager) view.findViewById(R.id.layout);
        loginOutButton = (LoginOutButton) view.findViewById(R.id.tv_taobao_resize_login);
        zalriRiaNick = (TextView) view.findViewById(R.id.tv_taobao_nick);
        // The focus container's width is forced to the action's display pixel value.
        focusPositionManager.getLayoutParams().width = mAction.getDisplayPixel();
        // Margins are 4% of that width, truncated by the cast; for 1920 this gives 76.8, so 76.
        int padding = (int) (mAction.getDisplayPixel() * 0.04f);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.findViewById(R.id.tv_taobao_resize_icon).getLayoutParams();
        layoutParams.leftMargin = padding;
        ViewGroup.MarginLayoutParams textLP = (ViewGroup.MarginLayoutParams) loginOutButton.getLayoutParams();
        textLP.rightMargin = padding;
        AlibcLogin alibcLogin = AlibcLogin.getInstance();
        if (alibcLogin.isLogin()) {
            zalriRiaNick.setVisibility(View.VISIBLE);
            loginOutButton.setVisibility(View.VISIBLE);
            Session session = alibcLogin.getSession();
            // A missing session leaves the nick null, which sets empty text.
            String nick = session == null ? null : session.nick;
            zalriRiaNick.setText(nick);
        } else {
            zalriRiaNick.setVisibility(View.GONE);
            loginOutButton.setVisibility(View.GONE);
        }
        loginOutButton.setOnClickListener(listener);
        focusPositionManager.setSelector(new StaticFocusDrawable(mContext.getResources().getDrawable(R.drawable.tvtao_v_bg_list_item_focus)));
        focusPositionManager.requestFocus();
        listAdapter = new VFocusListAdapter(mContext, mAction, focusListView);
        List<GoodItem> goodList = mAction.getGoodList();
        // Data is given to the adapter before it is attached, so the first layout already has the
        // goods.
        listAdapter.setData(goodList);
        focusListView.setAdapter(listAdapter);
        focusListView.setDeepMode(true);
        focusListView.setFlipScrollFrameCount(4);
        focusListView.setFlipScrollMaxStep(30);
        focusListView.setParams(new Params(1.05f, 1.05f, 10, null, true, 20, new AccelerateDecelerateFrameInterpolator()));
        focusListView.setOnItemSelectedListener(new ItemSelectedListener() {
            @Override
            public void onItemSelected(View itemView, int position, boolean isSelected, View scaleView) {
                // Selection changes are forwarded to the adapter, which updates the item view at
                // that position.
                listAdapter.selectedShopItemView(position, isSelected, itemView);
            }
        });
        // Focus goes to the container first and is then directed downward into the list, so the
        // list starts focused.
        focusPositionManager.requestFocus();
        focusPositionManager.requestFocus(focusListView, View.FOCUS_DOWN);
        // The base class wraps the inflated view in its entry animation.
        return loadViewWithAnimation(view);
    }

    /**
     * Left empty, so nothing is released when the view is destroyed.
     */
    @Override
    public void destroyView() {

    }

}
