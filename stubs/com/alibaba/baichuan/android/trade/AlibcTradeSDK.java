// Stand-in for the Alibaba Baichuan trade SDK entry (trade service; not rebuilt). Nothing needs starting, so the
// callback is told at once that the SDK is ready.
package com.alibaba.baichuan.android.trade;

import android.content.Context;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;

public class AlibcTradeSDK {
    public static void asyncInit(Context context, AlibcTradeInitCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
