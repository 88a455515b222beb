// Stand-in for the Alibaba Baichuan trade SDK network client interface (trade service; not rebuilt).
package com.alibaba.baichuan.android.trade.adapter.mtop;

public interface NetworkClient {
    boolean sendRequest(NetworkRequestListener listener, NetworkRequest request);

    interface NetworkRequestListener {
        void onSuccess(int requestType, NetworkResponse response);

        void onError(int requestType, NetworkResponse response);
    }
}
