package com.yunos.tvbuyview;

import java.util.List;

/** Shows a list of goods the caller picks by their item addresses. */
public interface OperationCustom {
    void showItemsList(List<String> itemUrls, String scmInfo, String extra, String utParam);

    void setRequestListener(RequestListener requestListener);
}
