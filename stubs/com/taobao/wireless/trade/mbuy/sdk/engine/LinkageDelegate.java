// Stand-in for the Taobao trade (buy) SDK linkage delegate (trade service; not rebuilt).
package com.taobao.wireless.trade.mbuy.sdk.engine;

public interface LinkageDelegate {
    void respondToLinkage(LinkageNotification notification);
}
