package com.nornezo.ad.vast.util;

import android.os.AsyncTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a URL (the first execute argument) in the background and hands the body to the
 * listener: as an InputStream for the type "input_stream", else as a String. Any failure hands on
 * null.
 */
public class AsyncRequest extends AsyncTask<Object, Integer, Object> {
    private static final int TIMEOUT_MS = 5000;
    private final AsyncRequestListener listener;
    private final String type;

    public AsyncRequest(AsyncRequestListener listener, String type) {
        this.listener = listener;
        this.type = type;
    }

    @Override
    protected void onPreExecute() {
        listener.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object... params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(String.valueOf(params[0])).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                if (isCancelled()) {
                    return null;
                }
                out.write(buffer, 0, n);
            }
            in.close();
            if ("input_stream".equals(type)) {
                return new ByteArrayInputStream(out.toByteArray());
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            NormalADLogUtil.e("AsyncRequest", "request failed: " + e.getMessage());
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        listener.onProgressUpdate(values.length > 0 ? values[0] : null);
    }

    @Override
    protected void onPostExecute(Object result) {
        listener.onPostExecute(result);
    }

    @Override
    protected void onCancelled() {
        listener.onCancelled();
    }
}
