/*
 * Sends a JSON object's top-level entries as URL query parameters through MultipartUtility, then
 * logs each line of the server's reply. The multipart body holds only the closing boundary,
 * because finish() is called without adding any fields or files.
 */
package com.nornezo.statistics.restful;

import android.util.Log;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 将JSON内容作为URL参数上传
 */
public class MANApiRawEditionUpload {

    private String logTag = "MANApiRawEditionUpload";

    public MANApiRawEditionUpload(){
        Log.i(logTag, "MANAPI raw init.");
    }

    public void upLoad(JSONObject content, String url) {

        try {
            StringBuilder builder = new StringBuilder();
            builder.append("?");
            // flag is true only for the first pair, so "&" goes between pairs and never before the
            // first; e.g. values "1" and "x y" give "?a=1&b=x+y", in keys() order.
            boolean flag = true;
            Iterator<String> keyiter = content.keys();
            while (keyiter.hasNext()) {
                String key = keyiter.next();
                String value = content.getString(key);
                if(flag){
                    flag = false;
                }
                else{
                    builder.append("&");
                }
                builder.append(key);
                builder.append("=");
                builder.append(URLEncoder.encode(value, "UTF-8"));
            }

            // An empty object still yields url + "?". Any failure, including the IOException
            // finish() throws on a non-200 status, ends in the catch below and is only logged.
            MultipartUtility finur = new MultipartUtility(url + builder.toString() ,"UTF-8");
            List<String> list = finur.finish();
            for(String str : list){
                Log.i(logTag, "server reply :" + str);
            }
        } catch (Exception e) {
            Log.e(logTag, "upload error! ");
            e.printStackTrace();
        }
    }
}
