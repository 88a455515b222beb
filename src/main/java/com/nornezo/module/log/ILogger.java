package com.nornezo.module.log;

/**
 * A log sink used by WLog.
 */
public interface ILogger {

    void setPath(String path);

    void v(String tag, String msg);

    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);
}
