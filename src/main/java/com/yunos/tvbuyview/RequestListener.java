package com.yunos.tvbuyview;

import java.util.List;

/** Told when the goods of a custom list cannot be loaded; gets the item addresses that were asked for. */
public interface RequestListener {
    void onFail(List<String> itemUrls);
}
