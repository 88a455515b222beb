package com.valsaro.base.logsystem;

import java.io.Serializable;

/**
 * Counters of LogService at one moment, broadcast for testing.
 */
public class LogStatisticsResult implements Serializable {

    private static final long serialVersionUID = 1L;

    public final String cause;
    public final int receivedNum;
    public final int realtimeSendNum;
    public final int savedNum;
    public final int sendNum;
    public final int savedFailNum;
    public final int logFileNum;

    public LogStatisticsResult(String cause, int receivedNum, int realtimeSendNum, int savedNum, int sendNum,
                               int savedFailNum, int logFileNum) {
        this.cause = cause;
        this.receivedNum = receivedNum;
        this.realtimeSendNum = realtimeSendNum;
        this.savedNum = savedNum;
        this.sendNum = sendNum;
        this.savedFailNum = savedFailNum;
        this.logFileNum = logFileNum;
    }
}
