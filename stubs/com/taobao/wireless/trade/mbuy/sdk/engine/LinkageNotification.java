// Stand-in for the Taobao trade (buy) SDK linkage notice (trade service; not rebuilt).
package com.taobao.wireless.trade.mbuy.sdk.engine;

import com.taobao.wireless.trade.mbuy.sdk.co.Component;

public class LinkageNotification {
    private final Component trigger;

    public LinkageNotification(Component trigger) {
        this.trigger = trigger;
    }

    public Component getTrigger() {
        return trigger;
    }
}
