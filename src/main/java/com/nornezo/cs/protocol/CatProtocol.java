/*
 * List protocol for category data: each parsed reply also fills a CatData, whose total drives
 * paging.
 */
package com.nornezo.cs.protocol;

import android.os.Handler;

import com.nornezo.cs.model.CatData;

import org.json.JSONObject;

public class CatProtocol extends BaseListProtocol {
    public interface CatFetchCallback {
        void onResult(boolean successed, CatData data);
    }

    private CatData catData = new CatData();

    @Override
    public boolean from(JSONObject json) {
        boolean ret = super.from(json);
        if (ret) {
            // Recreates the holder after cleanData so a cleared protocol can parse again.
            if (catData == null) {
                catData = new CatData();
            }
            catData.from(json);
        }
        return ret;
    }

    @Override
    public int getTotalSize() {
        return catData == null ? 0 : catData.getTotal();
    }

    @Override
    public CatData getData() {
        return catData;
    }

    /**
     * One-off fetch on a fresh protocol with 10 items per page and page 1; it keeps no paging
     * state, and the callback gets that protocol's CatData on success.
     */
    public static void fetchData(Handler handler, String url, final CatFetchCallback callback) {
        CatProtocol protocol = new CatProtocol();
        protocol.withPageSize(10).withUrl(url);

        fetch(protocol.getRequestUrl(), new FetchCallback() {
            @Override
            public void onResult(boolean successed, BaseProtocol data) {
                callback.onResult(successed, successed ? ((CatProtocol) data).getData() : null);
            }
        }, protocol);
    }

    /**
     * After clearing, getTotalSize reports 0, so hasNextPage is false until the next reply is
     * parsed.
     */
    public void cleanData() {
        if (catData != null) {
            catData = null;
        }
    }
}
