package com.valsaro.base.utils;

public class StringUtil {

    public static boolean isNull(String s) {
        return s == null;
    }

    /**
     * Empty or blank.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static String toString(int value) {
        return String.valueOf(value);
    }
}
