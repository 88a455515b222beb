// Stand-in for the Taobao trade (buy) SDK item block (trade service; not rebuilt).
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;

public class ItemInfoComponent extends Component {
    public ItemInfoComponent(JSONObject data) {
        super(data);
    }

    public String getPic() {
        return getFields().getString("pic");
    }

    public String getTitle() {
        return getFields().getString("title");
    }

    public String getPrice() {
        return getFields().getString("price");
    }

    public String getQuantity() {
        return getFields().getString("quantity");
    }
}
