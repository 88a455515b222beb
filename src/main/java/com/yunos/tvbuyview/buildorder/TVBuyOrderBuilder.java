package com.yunos.tvbuyview.buildorder;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentTag;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.AddressComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemInfoComponent;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a built order's components: the goods, the address block and the sums shown on the order page, and
 * whether the order can be submitted.
 */
public class TVBuyOrderBuilder {
    private final BuyEngine mBuyEngine;
    public final List<ItemInfoComponent> itemInfoComponent = new ArrayList<ItemInfoComponent>();
    public AddressComponent mAddressComponent;
    public TVBuyGoodsDisplayInfo mGoodsDisplayInfo;
    public boolean submitOrderOk;

    public TVBuyOrderBuilder(BuyEngine buyEngine) {
        this.mBuyEngine = buyEngine;
    }

    private void collect() {
        itemInfoComponent.clear();
        mAddressComponent = null;
        submitOrderOk = false;
        for (Component c : mBuyEngine.getComponents()) {
            ComponentTag tag = ComponentTag.getComponentTagByDesc(c.getTag());
            if (c instanceof ItemInfoComponent) {
                itemInfoComponent.add((ItemInfoComponent) c);
            } else if (c instanceof AddressComponent) {
                mAddressComponent = (AddressComponent) c;
            } else if (tag == ComponentTag.SUBMIT_ORDER) {
                submitOrderOk = !"false".equals(c.getFields().getString("submitOk"));
            }
        }
    }

    /** Fills mGoodsDisplayInfo from the goods, delivery and pay components. */
    public void fillGoodsInfoComponents() {
        collect();
        TVBuyGoodsDisplayInfo info = new TVBuyGoodsDisplayInfo();
        double pay = 0;
        for (ItemInfoComponent item : itemInfoComponent) {
            if (info.title == null) {
                info.title = item.getTitle();
                info.price = item.getPrice();
                info.quantity = item.getQuantity();
            }
            pay += number(item.getPrice()) * Math.max(1, (int) number(item.getQuantity()));
        }
        info.mPay = pay;
        for (Component c : mBuyEngine.getComponents()) {
            ComponentTag tag = ComponentTag.getComponentTagByDesc(c.getTag());
            JSONObject fields = c.getFields();
            if (tag == ComponentTag.DELIVERY_METHOD) {
                info.delivery = fields.getString("delivery");
            } else if (tag == ComponentTag.ORDER_PAY) {
                info.totalPrice = fields.getString("price");
                info.taxInfo = fields.getString("taxInfo");
            }
        }
        if (info.totalPrice == null) {
            info.totalPrice = String.valueOf(pay);
        }
        mGoodsDisplayInfo = info;
    }

    /** The id of the address chosen in the order, or null without an address block. */
    public String getComponentSelectedAddress() {
        if (mAddressComponent == null) {
            collect();
        }
        return mAddressComponent == null ? null : mAddressComponent.getSelectedId();
    }

    private static double number(String s) {
        try {
            return s == null ? 0 : Double.parseDouble(s.replace("\u00a5", "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
