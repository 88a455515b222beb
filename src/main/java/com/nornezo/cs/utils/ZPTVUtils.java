/*
 * Holds one public static counter that callers raise and lower through two methods.
 */
package com.nornezo.cs.utils;

/**
 * 工具类
 */
public class ZPTVUtils {
    public static int refCount = 0;
    public static void addRefCount() {
        refCount++;
    }
    public static void subRefCount() {
        refCount--;
    }
}
