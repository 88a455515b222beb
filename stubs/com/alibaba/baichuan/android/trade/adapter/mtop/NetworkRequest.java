// Stand-in for the Alibaba Baichuan trade SDK mtop request (trade service; not rebuilt): the API name,
// version and parameters a request carries.
package com.alibaba.baichuan.android.trade.adapter.mtop;

import java.util.Map;

public class NetworkRequest {
    public String apiName;
    public String apiVersion;
    public boolean needLogin;
    public boolean isPost;
    public boolean needWua;
    public boolean needAuth;
    public Map<String, Object> paramMap;
    public int requestType;

    @Override
    public String toString() {
        return "NetworkRequest{apiName=" + apiName + ", apiVersion=" + apiVersion + ", paramMap=" + paramMap + "}";
    }
}
