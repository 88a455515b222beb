/*
 * Builds the "uc_pay_click" analytics event for a payment button in the user center. It sends the
 * shared token, read when toString runs, along with the amount, the wallet balance and the clicked
 * button, all as strings.
 */
package com.sellania.cinema.analysis.data;

import com.sellania.cinema.analysis.UserBehaviorAnalysis;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户中心-支付
 */
public class UserCenterPayBehavior {
    /**
     * The fields are public and mutable, so values changed after construction show up in the next
     * toString.
     */
    public String price;//金额
    public String wallet_value;//钱包余额
    public String button;//点击的按钮

    public UserCenterPayBehavior(String price, String wallet_value, String button) {
        this.price = price;
        this.wallet_value = wallet_value;
        this.button = button;
    }

    @Override
    public String toString() {
        JSONObject pro = new JSONObject();
        try {
            pro.put("token", UserBehaviorAnalysis.token);
            pro.put("price", price);
            pro.put("wallet_value",wallet_value);
            pro.put("button",button);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject totalPro = new JSONObject();
        try {
            totalPro.put("event", "uc_pay_click");
            // The properties go in as a string, so a consumer must parse the "properties" value a
            // second time.
            totalPro.put("properties", pro.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return totalPro.toString();
    }
}
