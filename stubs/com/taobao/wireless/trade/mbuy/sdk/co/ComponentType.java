// Stand-in for the Taobao trade (buy) SDK component kinds (trade service; not rebuilt).
package com.taobao.wireless.trade.mbuy.sdk.co;

public enum ComponentType {
    BIZ, SYNTHETIC, UNKNOWN;

    public static ComponentType getComponentTypeByDesc(String desc) {
        return "biz".equalsIgnoreCase(desc) ? BIZ : "synthetic".equalsIgnoreCase(desc) ? SYNTHETIC : UNKNOWN;
    }
}
