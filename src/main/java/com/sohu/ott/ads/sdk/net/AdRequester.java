package com.sohu.ott.ads.sdk.net;

import android.os.AsyncTask;

import com.sohu.ott.ads.sdk.utils.AdXmlParser;

/**
 * Fetches one picture advert off the main thread and answers on it. Request type 5 (banner,
 * corner logo) reads a companion advert, the others a non-linear one.
 */
public class AdRequester {

    public interface ResponseCallback {
        void onResponse(int requestType, Object res);
    }

    public void request(final String host, final String query, final ResponseCallback callback, final int requestType) {
        new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                AdXmlParser parser = AdXmlParser.getInstance();
                return requestType == 5 ? parser.fetchCompanion(host, query) : parser.fetchNonLinear(host, query);
            }

            @Override
            protected void onPostExecute(Object result) {
                if (callback != null) {
                    callback.onResponse(requestType, result);
                }
            }
        }.execute();
    }
}
