package com.nornezo.ad.vast.util;

import android.os.AsyncTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a logo image (the execute argument) in the background and hands its bytes to the
 * listener as an InputStream.
 */
public class AsyncLogo extends AsyncTask<String, Void, InputStream> {
    private final AsyncLogoListener listener;

    public AsyncLogo(AsyncLogoListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        listener.onImageStart();
    }

    @Override
    protected InputStream doInBackground(String... urls) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(urls[0].trim()).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return new ByteArrayInputStream(out.toByteArray());
        } catch (IOException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(InputStream result) {
        if (result == null) {
            listener.onImageFailed();
        } else {
            listener.ImageLoaded(result);
        }
    }

    @Override
    protected void onCancelled() {
        listener.onImageCancelled();
    }
}
