package com.nornezo.cs.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * How long before a reference time a date lies, in words: minutes, hours, "昨天", days, and the
 * plain date beyond a month.
 */
public class RelativeDateUtils {

    private static final long ONE_MINUTE = 60000L;
    private static final long ONE_HOUR = 60 * ONE_MINUTE;
    private static final long ONE_DAY = 24 * ONE_HOUR;

    public static String format(Date date, Date now) {
        if (date == null) {
            return "";
        }
        long delta = (now != null ? now.getTime() : System.currentTimeMillis()) - date.getTime();
        if (delta < ONE_MINUTE) {
            return "刚刚";
        }
        if (delta < ONE_HOUR) {
            return delta / ONE_MINUTE + "分钟前";
        }
        if (delta < ONE_DAY) {
            return delta / ONE_HOUR + "小时前";
        }
        if (delta < 2 * ONE_DAY) {
            return "昨天";
        }
        if (delta < 30 * ONE_DAY) {
            return delta / ONE_DAY + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }
}
