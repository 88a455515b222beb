// Stand-in for the Alibaba Baichuan trade SDK environment (trade service; not rebuilt).
package com.alibaba.baichuan.trade.common;

public enum Environment {
    ONLINE, PRE, TEST
}
