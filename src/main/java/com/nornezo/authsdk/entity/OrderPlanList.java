/*
 * Parses a JSON reply into a list of OrderPlan items, one per element of the data array. A nonzero
 * code becomes a DataFetchException with the reply's code and description. A missing data array or
 * malformed JSON becomes code 3.
 */
package com.nornezo.authsdk.entity;

import com.nornezo.module.datafetch.DataFetchException;
import com.nornezo.module.datafetch.ObjectBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderPlanList extends ObjectBase {

    /**
     * Created once and only appended to, so parsing twice into one object accumulates both
     * replies.
     */
    private List<OrderPlan> plans = new ArrayList<>();

    public List<OrderPlan> getList() {
        return plans;
    }

    @Override
    public void createFromResponse(String response) throws DataFetchException {
        try {
            JSONObject rootJson = new JSONObject(response);
            // A reply without a code defaults to -1 and is treated as a failure.
            int code = rootJson.optInt("code", -1);
            String description = rootJson.optString("description");
            if (code != 0) {
                throw new DataFetchException(code, description);
            }
            JSONArray dataJson = rootJson.optJSONArray("data");
            if (dataJson == null) {
                throw new DataFetchException(3, null);
            }
            int count = dataJson.length();
            for (int i = 0; i < count; i++) {
                JSONObject jsonItem = dataJson.optJSONObject(i);
                OrderPlan item = new OrderPlan();
                item.categoryBizId = jsonItem.optString("categoryBizId");
                item.description = jsonItem.optString("description");
                item.logoPath = jsonItem.optString("logoPath");
                item.name = jsonItem.optString("name");
                item.planBizId = jsonItem.optString("planBizId");
                // A missing price makes optDouble return NaN, while the missing ints below default
                // to 0.
                item.price = jsonItem.optDouble("price");
                item.priority = jsonItem.optInt("priority");
                // siteId is filled from the JSON key sizeId.
                item.siteId = jsonItem.optString("sizeId");
                item.type = jsonItem.optInt("type");
                plans.add(item);
            }
        } catch (JSONException e) {
            throw new DataFetchException(3, null);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (OrderPlan plan : plans) {
            // The builder holds only "[" before the first item, so a comma goes before every item
            // except the first. Two plans give "[{...},{...}]" and an empty list gives "[]".
            if (sb.length() != 1) {
                sb.append(",");
            }
            sb.append(plan.toString());
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Flat record for one plan, filled field by field in createFromResponse. Its toString prints
     * the values unquoted.
     */
    public static class OrderPlan {
        public String categoryBizId;
        public String description;
        public String logoPath;
        public String name;
        public String planBizId;
        public double price;
        public int priority;
        public String siteId;
        public int type;

        @Override
        public String toString() {
            return "{" +
                    "categoryBizId:" + categoryBizId +
                    ",description:" + description +
                    ",logoPath:" + logoPath +
                    ",name:" + name +
                    ",planBizId:" + planBizId +
                    ",price:" + price +
                    ",priority:" + priority +
                    ",siteId:" + siteId +
                    ",type:" + type +
                    "}";
        }
    }
}
