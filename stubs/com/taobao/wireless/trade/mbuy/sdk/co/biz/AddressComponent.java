// Stand-in for the Taobao trade (buy) SDK address block (trade service; not rebuilt).
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;

public class AddressComponent extends Component {
    public AddressComponent(JSONObject data) {
        super(data);
    }

    public String getSelectedId() {
        return getFields().getString("selectedId");
    }

    public void setSelectedId(String id) {
        getFields().put("selectedId", id);
    }
}
