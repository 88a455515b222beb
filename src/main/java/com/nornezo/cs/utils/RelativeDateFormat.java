/*
 * Formats how long ago a time was as a short Chinese phrase, for example a count followed by
 * "分钟前". format picks a unit from the millisecond difference to now. The private helpers convert
 * that difference by chained integer division, so each count is truncated.
 */
package com.nornezo.cs.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RelativeDateFormat {
    private static final long ONE_MINUTE = 60000L;
    private static final long ONE_HOUR = 3600000L;
    private static final long ONE_DAY = 86400000L;
    private static final long ONE_WEEK = 604800000L;

    private static final String ONE_SECOND_AGO = "秒前";
    private static final String ONE_MINUTE_AGO = "分钟前";
    private static final String ONE_HOUR_AGO = "小时前";
    private static final String ONE_DAY_AGO = "天前";
    private static final String ONE_MONTH_AGO = "月前";
    private static final String ONE_YEAR_AGO = "年前";

    /**
     * Parses "yyyy-MM-dd HH:m:s" in the default time zone; text that does not match throws
     * ParseException.
     */
    public static String TransformTime(String time) throws ParseException {
        return format(new SimpleDateFormat("yyyy-MM-dd HH:m:s").parse(time));
    }

    public static String format(Date date) {

        long delta = new Date().getTime() - date.getTime();
        // Under 1 minute prints seconds, under 45 minutes minutes, under 24 hours hours, and under
        // 48 hours "昨天". A zero count prints as 1, so 50 minutes gives 0 hours and prints "1小时前".
        // A future date has a negative delta and prints "1秒前".
        if (delta < 1L * ONE_MINUTE) {
            long seconds = toSeconds(delta);
            return (seconds <= 0 ? 1 : seconds) + ONE_SECOND_AGO;
        }
        if (delta < 45L * ONE_MINUTE) {
            long minutes = toMinutes(delta);
            return (minutes <= 0 ? 1 : minutes) + ONE_MINUTE_AGO;
        }
        if (delta < 24L * ONE_HOUR) {
            long hours = toHours(delta);
            return (hours <= 0 ? 1 : hours) + ONE_HOUR_AGO;
        }
        if (delta < 48L * ONE_HOUR) {
            return "昨天";
        }
        if (delta < 30L * ONE_DAY) {
            long days = toDays(delta);
            return (days <= 0 ? 1 : days) + ONE_DAY_AGO;
        }
        // Under 48 weeks (336 days) prints months of 30 days; anything longer prints years of 12
        // such months. So 340 days gives 11 months, which is 0 years, and prints "1年前".
        if (delta < 12L * 4L * ONE_WEEK) {
            long months = toMonths(delta);
            return (months <= 0 ? 1 : months) + ONE_MONTH_AGO;
        } else {
            long years = toYears(delta);
            return (years <= 0 ? 1 : years) + ONE_YEAR_AGO;
        }
    }

    private static long toSeconds(long date) {
        return date / 1000L;
    }

    private static long toMinutes(long date) {
        return toSeconds(date) / 60L;
    }

    private static long toHours(long date) {
        return toMinutes(date) / 60L;
    }

    private static long toDays(long date) {
        return toHours(date) / 24L;
    }

    private static long toMonths(long date) {
        return toDays(date) / 30L;
    }

    private static long toYears(long date) {
        return toMonths(date) / 12L;
    }
}
