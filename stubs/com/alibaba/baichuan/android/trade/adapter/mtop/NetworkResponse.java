// Stand-in for the Alibaba Baichuan trade SDK mtop answer (trade service; not rebuilt).
package com.alibaba.baichuan.android.trade.adapter.mtop;

public class NetworkResponse {
    public boolean isSuccess;
    public String errorCode;
    public String errorMsg;
    public String jsonData;
    public byte[] byteData;
}
