/*
 * Holds a user id and a list of subscription plan entries read from a JSON object. createFrom
 * fills mPlanList from the object's "subscribes" array, and the caller sets userId separately.
 */
package com.nornezo.cs.webView.comp.upmproxy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.IllegalFormatException;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderPlan implements Serializable {
    public String userId;
    public ArrayList<PlanItem> mPlanList;

    public static class PlanItem implements Serializable {
        public String planBizId;
        public String planName;
        public String orderKey;
        public int price;
        public String payTime;       //购买时间
        public String effectTime;    //生效时间
        public String expireTime;    //到期时间
        public String status;

        public PlanItem() {

        }
    }

    public OrderPlan() {

    }

    /**
     * If "subscribes" is absent or is not an array, nothing changes, so mPlanList stays null on a
     * fresh object. In each entry, missing string keys become empty strings through optString and
     * a missing "price" becomes 0.
     */
    public void createFrom(JSONObject resourceInfo) throws IllegalFormatException {
        JSONArray plans = resourceInfo.optJSONArray("subscribes");
        if (plans != null) {
            try {
                // The list is replaced before the loop. If an element is not a JSON object,
                // getJSONObject throws, and the entries read so far are kept. The exception is
                // printed and not rethrown.
                mPlanList = new ArrayList<>();
                int size = plans.length();
                for (int i = 0; i < size; ++i) {
                    JSONObject object = plans.getJSONObject(i);
                    PlanItem planItem = new PlanItem();

                    planItem.planBizId = object.optString("planBizId");
                    planItem.planName = object.optString("planName");
                    planItem.orderKey = object.optString("payOrderKey");
                    // optInt truncates a fractional number, so a price of 12.5 is stored as 12.
                    planItem.price = object.optInt("price");
                    planItem.payTime = object.optString("payTime");
                    planItem.effectTime = object.optString("effectTime");
                    planItem.expireTime = object.optString("expireTime");
                    planItem.status = object.optString("status");
                    mPlanList.add(planItem);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
