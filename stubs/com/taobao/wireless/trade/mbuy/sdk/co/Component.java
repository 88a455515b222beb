// Stand-in for the Taobao trade (buy) SDK component (trade service; not rebuilt): one block of an order page,
// with its tag, type and fields.
package com.taobao.wireless.trade.mbuy.sdk.co;

import com.alibaba.fastjson.JSONObject;

public class Component {
    protected JSONObject data;

    public Component(JSONObject data) {
        this.data = data == null ? new JSONObject() : data;
    }

    public String getTag() {
        return data.getString("tag");
    }

    public String getId() {
        return data.getString("id");
    }

    public ComponentType getType() {
        return ComponentType.getComponentTypeByDesc(data.getString("type"));
    }

    public JSONObject getFields() {
        JSONObject fields = data.getJSONObject("fields");
        if (fields == null) {
            fields = new JSONObject();
            data.put("fields", fields);
        }
        return fields;
    }

    public JSONObject getData() {
        return data;
    }
}
