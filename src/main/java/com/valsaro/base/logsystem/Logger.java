/*
 * Static entry point that completes a log item's parameters and hands it to LogService by
 * startService with CMD_LOG_RECEIVED. Starting the service creates it if needed, and the service
 * either sends the item at once or stores it; a null item is ignored.
 */
package com.valsaro.base.logsystem;

import android.content.Context;
import android.content.Intent;

import com.valsaro.base.log.LogManager;
import com.valsaro.base.logsystem.bean.LogItem;
import com.valsaro.base.logsystem.bean.Logable;
import com.valsaro.base.logsystem.bean.SearchLogItem;
import com.valsaro.base.utils.AppContext;

/**
 * 日志系统入口
 */
public class Logger {

    private static final String TAG = "Logger";

    /**
     * 记录一条日志
     */
    public static void log(LogItem item) {
        if (item == null) {
            return;
        }

        // 填充全局参数
        item.fillGlobleAppParams();
        // Real-time parameters are filled after the global app parameters.
        item.fillRealTimeRarams();

        // 输出日志
        doLog(item);

        LogManager.d(TAG, item.toString());
    }

    /**
     * 记录一条搜索日志
     */
    public static void searchLog(SearchLogItem item) {
        if (item == null) {
            return;
        }

        // 填充全局参数
        item.fillAppParams();

        // 输出日志
        doLog(item);

        LogManager.d(TAG, item.toString());
    }

    /**
     * 将日志传递给日志Service，进行存储或发送
     */
    private static void doLog(Logable item) {
        // AppContext must already hold a context before any log call.
        Context context = AppContext.getContext();
        Intent intent = new Intent();
        intent.setClass(context, LogService.class);
        intent.setAction(LogService.CMD_LOG_RECEIVED);
        intent.putExtra(LogService.PARAM_LOG_ITEM, item);
        // startService runs LogService.onCreate if the service is not running, then
        // onStartCommand, which reads the item.
        context.startService(intent);
    }
}
