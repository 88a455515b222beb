package com.nornezo.statistics.oss;

import android.app.Application;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads log files to the object storage: each file is PUT to endpoint/bucket/objectPath, where
 * the object path is the given ossPath, or appKey/path/fileName.
 */
public class AliOss {
    private static final String TAG = "AliOss";

    /**
     * Where the files go.
     */
    public static class OssInfo {
        public String endpoint;
        public String bucket;

        public OssInfo(String endpoint, String bucket) {
            this.endpoint = endpoint;
            this.bucket = bucket;
        }
    }

    private final Application app;
    private final String appKey;
    private final OssInfo info;

    public AliOss(Application app, String appKey, OssInfo info) {
        this.app = app;
        this.appKey = appKey;
        this.info = info;
    }

    public void asynchronousUpLoadFile(String path, String filePath) {
        asynchronousUpLoadFile(path, filePath, appKey + "/" + path + "/" + new File(filePath).getName());
    }

    public void asynchronousUpLoadFile(String path, final String filePath, final String ossPath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload(new File(filePath), ossPath);
            }
        }).start();
    }

    /**
     * Uploads every file of the app's crash/log folder "path" (under the app's files dir).
     */
    public void upLoadLogFileAutoCatch(String path) {
        File dir = new File(app.getFilesDir(), path);
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isFile()) {
                asynchronousUpLoadFile(path, f.getAbsolutePath());
            }
        }
    }

    boolean upload(File file, String ossPath) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(info.endpoint + "/" + info.bucket + "/" + ossPath);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("PUT");
            conn.setDoOutput(true);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            InputStream in = new FileInputStream(file);
            try {
                OutputStream out = conn.getOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                out.close();
            } finally {
                in.close();
            }
            int code = conn.getResponseCode();
            Log.i(TAG, "upload " + file + " -> " + code);
            return code / 100 == 2;
        } catch (Exception e) {
            Log.e(TAG, "upload failed: " + e);
            return false;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
