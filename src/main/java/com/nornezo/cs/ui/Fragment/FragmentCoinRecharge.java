/*
 * Shows six coin packages, and clicking one opens a payment dialog for that amount, built from
 * AuthSDK session values and a fixed payment page. When payment ends, a shared callback refreshes
 * the coin state on the host activity and shows a toast. It then posts a UserCoinChangedEvent and
 * dismisses the dialog. The coin shop area opens the user center through IntentMap instead. The
 * host may register a view that takes focus on D-pad left from two of the tiles.
 */
package com.nornezo.cs.ui.Fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import basic.BuilderTypeManager.BuilderTypeManager;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentMap;

import com.nornezo.authsdk.AuthSDK;
import com.nornezo.cs.evenbus.UserCoinChangedEvent;
import com.nornezo.cs.ui.ActivityGuessingCenter;
import com.nornezo.cs.utils.FocusAnimUtils;
import com.nornezo.cs.widget.mediacontrol.DialogCommonPlanBuy;
import com.nornezo.module.log.WLog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class FragmentCoinRecharge extends Fragment
        implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Holds the most recent dialog so the pay callback can dismiss it; each purchase click
     * replaces it with a new one.
     */
    private DialogCommonPlanBuy rechargeDialog;
    private DialogCommonPlanBuy.PayStatusListener payStatusListener;
    /**
     * Set by the host through setLeftFocusView; while null, left key presses fall back to the
     * system's own focus search.
     */
    private View leftFocusView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.layout_coin_recharge, container, false);
        LinearLayout coinShopLayout = (LinearLayout)view.findViewById(R.id.coin_shop_layout);
        ImageView iv600 = (ImageView)view.findViewById(R.id.ivcoin600);
        ImageView iv1800 = (ImageView)view.findViewById(R.id.ivcoin1800);
        ImageView iv3000 = (ImageView)view.findViewById(R.id.ivcoin3000);
        ImageView iv6000 = (ImageView)view.findViewById(R.id.ivcoin6000);
        ImageView iv18000 = (ImageView)view.findViewById(R.id.ivcoin18000);
        ImageView iv30000 = (ImageView)view.findViewById(R.id.ivcoin30000);
        iv600.setOnClickListener(this);
        iv1800.setOnClickListener(this);
        iv3000.setOnClickListener(this);
        iv6000.setOnClickListener(this);
        iv18000.setOnClickListener(this);
        iv30000.setOnClickListener(this);
        coinShopLayout.setOnClickListener(this);

        iv600.setOnFocusChangeListener(this);
        iv1800.setOnFocusChangeListener(this);
        iv3000.setOnFocusChangeListener(this);
        iv6000.setOnFocusChangeListener(this);
        iv18000.setOnFocusChangeListener(this);
        iv30000.setOnFocusChangeListener(this);
        // Only the 600 and 6000 tiles get the key listener, so only they jump to leftFocusView on
        // D-pad left.
        iv600.setOnKeyListener(keyListener);
        iv6000.setOnKeyListener(keyListener);
        // Built here, before any tile can be clicked, so every dialog created in startRecharge
        // receives a non-null listener.
        payStatusListener = new DialogCommonPlanBuy.PayStatusListener() {
            @Override
            public void onPay(int paystatus, int code) {
                // A status of 0 counts as success; the cast requires the host to be an
                // ActivityGuessingCenter or it throws ClassCastException.
                if (paystatus == 0) {//charge success
                    ((ActivityGuessingCenter)(getActivity())).getCoinState();
                    Toast.makeText(getActivity(), "充值成功!", Toast.LENGTH_LONG).show();
                } else {
                    WLog.e("FragmentCoinRecharge",
                            "onPay()paystatus=" + paystatus + "   code= " + code);
                    // Code 12 gets its own message telling the user to log in again before paying;
                    // every other failure gets a plain failure toast.
                    if (code == 12) {
                        Toast.makeText(getActivity(), "支付失败，请重新登录后再支付！", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getActivity(), "支付失败!", Toast.LENGTH_LONG).show();
                    }
                }
                // Posted after success and failure alike, so listeners refresh the balance
                // whatever the outcome.
                EventBus.getDefault().post(new UserCoinChangedEvent());

                if (rechargeDialog != null) {
                    rechargeDialog.dismiss();
                }

            }
        };
        return view;
    }

    public void setLeftFocusView(@NonNull View view) {
        leftFocusView = view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivcoin600:
                startRecharge(600);
                break;
            case R.id.ivcoin1800:
                startRecharge(1800);
                break;
            case R.id.ivcoin3000:
                startRecharge(3000);
                break;
            case R.id.ivcoin6000:
                startRecharge(6000);
                break;
            case R.id.ivcoin18000:
                startRecharge(18000);
                break;
            case R.id.ivcoin30000:
                startRecharge(30000);
                break;
            case R.id.coin_shop_layout:
                // The shop area does not pay directly; it starts the user center target with the
                // COIN_SHOP builder type.
                IntentMap.startIntent(getActivity(), null, "Wasu_UserCenter",
                        BuilderTypeManager.getInstance().getCOIN_SHOP(), null);
                break;
            default:
                break;
        }
    }

    private void startRecharge(int num) {
        // The capacity of 6 matches the six entries put below: user key, amount, device id, tv id,
        // siteId and v.
        Map<String, Object> paramsMap = new HashMap<>(6);
        // The user, device and tv identifiers are read from AuthSDK on each click, so a new login
        // is picked up without recreating the fragment.
        paramsMap.put("userkey", AuthSDK.getInstance().getValue("userKey"));
        paramsMap.put("num", num);
        paramsMap.put("deviceId", AuthSDK.getInstance().getValue("deviceId"));
        paramsMap.put("tvId", AuthSDK.getInstance().getValue("tvid"));

        paramsMap.put("siteId", 232);

        paramsMap.put("v", 1);
        // A new dialog is built for every click; clicking 1800, for example, sends num=1800 with
        // the same fixed fields to the payment page.
        rechargeDialog =
                new DialogCommonPlanBuy(getActivity(), "https://pay.example/wpay-interface/pay1/gold_pay_type_cs.jsp?", paramsMap,
                        payStatusListener);
        rechargeDialog.getWebView().setMaxForceBackCount(1);
        if (!rechargeDialog.isShowing()) {
            rechargeDialog.show();
        }

    }

    @Override
    public void onFocusChange(View view, boolean b) {
        // Every coin tile passes its focus state and a 1.05 scale factor to FocusAnimUtils.
        FocusAnimUtils.animItem(view, b, 1.05f);
    }

    private final View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            // Only the key-down of D-pad left is consumed, and only when leftFocusView is set; any
            // other key returns false so normal handling goes on.
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    if (leftFocusView != null) {
                        leftFocusView.requestFocus();
                        return true;
                    }
                }
            }
            return false;
        }
    };
}
