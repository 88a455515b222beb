package com.valsaro.base.logsystem.bean;

/**
 * A search made by the user.
 */
public class SearchLogItem extends LogItem {

    private static final long serialVersionUID = 1L;

    public SearchLogItem(String keyword) {
        super(TYPE_USER_ACTION, PATH_ACTION);
        put("type", "search");
        put("keyword", keyword);
    }

    public void fillAppParams() {
        fillGlobleAppParams();
        fillRealTimeRarams();
    }
}
