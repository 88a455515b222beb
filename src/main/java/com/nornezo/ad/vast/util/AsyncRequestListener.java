package com.nornezo.ad.vast.util;

/**
 * Steps of an AsyncRequest, called on the main thread.
 */
public interface AsyncRequestListener {
    void onPreExecute();

    void onProgressUpdate(Integer progress);

    /** result is what the request produced (an InputStream for "input_stream"), or null. */
    void onPostExecute(Object result);

    void onCancelled();
}
