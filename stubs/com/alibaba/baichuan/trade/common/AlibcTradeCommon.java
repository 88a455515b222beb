// Stand-in for the Alibaba Baichuan trade SDK common settings (trade service; not rebuilt).
package com.alibaba.baichuan.trade.common;

public class AlibcTradeCommon {
    public static Environment environment = Environment.ONLINE;

    public static void setEnvironment(Environment env) {
        environment = env;
    }
}
