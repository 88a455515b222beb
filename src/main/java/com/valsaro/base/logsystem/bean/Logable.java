package com.valsaro.base.logsystem.bean;

import java.io.Serializable;

/**
 * A log record that LogService sends as one GET request. Item types: 0 user action, 1 video
 * play, 2 play quality.
 */
public interface Logable extends Serializable {

    int getItemType();

    boolean needSendRealtime();

    boolean needSendByHeartbeat();

    String toUrl();
}
