/*
 * Builds the "uc_vip_click" analytics event for the VIP purchase screen. It carries the token,
 * amount, wallet balance and button, each serialized into a properties string.
 */
package com.sellania.cinema.analysis.data;

import com.sellania.cinema.analysis.UserBehaviorAnalysis;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开通会员
 */
public class UserCenterVipBehavior {
    /**
     * The fields are public and mutable; toString reads them every time it runs, so changes made
     * after construction appear in the output.
     */
    public String price;//金额
    public String wallet_value;//钱包余额
    public String button;//点击的按钮

    public UserCenterVipBehavior(String price, String wallet_value, String button) {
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
            // If a put throws, the error is only printed and the event is still produced without
            // that key.
            e.printStackTrace();
        }
        JSONObject totalPro = new JSONObject();
        try {
            totalPro.put("event", "uc_vip_click");
            totalPro.put("properties", pro.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return totalPro.toString();
    }
}
