package com.valsaro.base.logsystem.bean;

/**
 * A user action: the action id (type) and its detail (stype).
 */
public class UserActionLogItem extends LogItem {

    private static final long serialVersionUID = 1L;

    public UserActionLogItem(String actionId, String extraInfo) {
        super(TYPE_USER_ACTION, PATH_ACTION);
        put("type", actionId);
        put("stype", extraInfo);
    }

    public String getActionId() {
        return get("type");
    }

    public String getExtraInfo() {
        return get("stype");
    }
}
