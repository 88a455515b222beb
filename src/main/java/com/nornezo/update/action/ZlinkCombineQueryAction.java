/*
 * Runs two Zlink update queries in sequence, master first, and falls back to the slave. A master
 * reply whose mNeedUpdate is not 0 is handed straight to the caller. A reply of 0, or a master
 * failure, sends the same UpdateInfo with the caller's own callback to the slave, so the caller
 * sees only the slave's result. An IOException thrown by the master itself leaves doQuery
 * uncaught.
 */
package com.nornezo.update.action;

import com.nornezo.update.bean.UpdateInfo;
import com.nornezo.update.bean.UpdateResponse;
import com.nornezo.update.callback.Callback;

import java.io.IOException;

public class ZlinkCombineQueryAction implements QueryAction {
    private AbsQueryAction mQueryMaster;
    private AbsQueryAction mQuerySlave;

    public ZlinkCombineQueryAction(AbsQueryAction master, AbsQueryAction slave) {
        mQueryMaster = master;
        mQuerySlave = slave;

        if (mQueryMaster == null || mQuerySlave == null) {
            throw new IllegalArgumentException("非法的参数，参数为空");
        }
    }

    /**
     * Defaults to the V2 server as master and the V1 server as slave, each with timeout 2.
     */
    public ZlinkCombineQueryAction() {
        mQueryMaster = new ZlinkV2QueryAction(2);
        mQuerySlave = new ZlinkV1QueryAction(2);
    }


    @Override
    public void doQuery(final UpdateInfo info, final Callback<UpdateResponse> callback) throws IOException {
        mQueryMaster.doQuery(info, new Callback<UpdateResponse>() {
            @Override
            public void onSuccess(UpdateResponse result) {
                if (result.mNeedUpdate == 0) {
                    // 没有升级内容，从升级服务器继续查询
                    try {
                        mQuerySlave.doQuery(info, callback);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A slave that cannot be started leaves the master's no-update answer as
                        // the result.
                        callback.onSuccess(result);
                    }
                } else {
                    // 找到升级信息
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                try {
                    mQuerySlave.doQuery(info, callback);
                } catch (IOException e) {
                    e.printStackTrace();
                    // Failure on both servers is reported as -3 and replaces the master's code and
                    // message.
                    callback.onFailed(-3, "无法连接slave服务器");
                }
            }
        });
    }
}
