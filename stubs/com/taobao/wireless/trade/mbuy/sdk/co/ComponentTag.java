// Stand-in for the Taobao trade (buy) SDK component tags (trade service; not rebuilt).
package com.taobao.wireless.trade.mbuy.sdk.co;

public enum ComponentTag {
    ADDRESS("address"), ITEM_INFO("itemInfo"), ORDER_PAY("orderPay"), DELIVERY_METHOD("deliveryMethod"),
    SUBMIT_ORDER("submitOrder"), UNKNOWN("unknown");

    public final String desc;

    ComponentTag(String desc) {
        this.desc = desc;
    }

    public static ComponentTag getComponentTagByDesc(String desc) {
        for (ComponentTag tag : values()) {
            if (tag.desc.equals(desc)) {
                return tag;
            }
        }
        return UNKNOWN;
    }
}
