/*
 * Reads an InputStream fully into a UTF-8 string, and sends a GET whose outcome is only logged.
 */
package com.ixnoria.sdk;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class Utils {
    public static String StreamToString(InputStream is) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = -1;
            // Copies the stream in 1024-byte chunks until read returns -1; any exception makes the
            // method return "".
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
                baos.flush();
            }
            String jsonStr = baos.toString("utf-8");
            baos.close();
            return jsonStr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void getHttp(String url) {
        OkManager.getInstance().asyncGet(url, new OkManager.Fun1() {
            @Override
            public void onResponseSuccess(String result) {
                L.e("yzt", "three success!");
            }

            @Override
            public void onResponseFailed() {
                L.e("yzt", "three failed!");
            }
        });
    }
}
