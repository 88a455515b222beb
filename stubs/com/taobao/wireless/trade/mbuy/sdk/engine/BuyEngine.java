// Stand-in for the Taobao trade (buy) SDK engine (trade service; not rebuilt). It reads the order page's
// "data" map into components and writes their fields back as submit data.
package com.taobao.wireless.trade.mbuy.sdk.engine;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentTag;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.AddressComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemInfoComponent;

import java.util.ArrayList;
import java.util.List;

public class BuyEngine {
    private final List<Component> components = new ArrayList<Component>();
    private LinkageDelegate linkageDelegate;

    public List<Component> parse(JSONObject page) {
        components.clear();
        JSONObject data = page == null ? null : page.getJSONObject("data");
        if (data != null) {
            for (String key : data.keySet()) {
                JSONObject item = data.getJSONObject(key);
                ComponentTag tag = ComponentTag.getComponentTagByDesc(item.getString("tag"));
                if (tag == ComponentTag.ITEM_INFO) {
                    components.add(new ItemInfoComponent(item));
                } else if (tag == ComponentTag.ADDRESS) {
                    components.add(new AddressComponent(item));
                } else {
                    components.add(new Component(item));
                }
            }
        }
        return components;
    }

    public List<Component> getComponents() {
        return components;
    }

    public void setLinkageDelegate(LinkageDelegate delegate) {
        this.linkageDelegate = delegate;
    }

    public String generateAsyncRequestDataWithZip(Component trigger) {
        JSONObject result = new JSONObject();
        result.put("operator", trigger == null ? null : trigger.getId());
        result.put("data", dataOf());
        return result.toJSONString();
    }

    public String generateFinalSubmitDataWithZip() {
        JSONObject result = new JSONObject();
        result.put("data", dataOf());
        return result.toJSONString();
    }

    private JSONObject dataOf() {
        JSONObject data = new JSONObject();
        for (Component c : components) {
            data.put(c.getTag() + "_" + c.getId(), c.getData());
        }
        return data;
    }
}
