/*
 * Sends a batch of JSON events to a signed HTTPS upload endpoint. sendPostHTTPS gzips the array
 * with compressToByte, then builds a string to sign from the method, the accept and content types,
 * the Base64 MD5 of the compressed body, a GMT date from toGMTString and the URL path with its
 * query, and signs it with HMACSha1 using the access key secret. The same date and types go into
 * the request headers, with Authorization set to "Dataplus <id>:<signature>". The response is only
 * logged: a 200 body is parsed for success and errMsg, and other codes have their error stream
 * printed.
 */
package com.nornezo.statistics.bigdata;

import Decoder.BASE64Encoder;

import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public class BigdataVolleyNet {
    /**
     * Customer name and token travel in the query string, so they are also part of the signed
     * resource.
     */
    private static String customerName = "YOUR_CUSTOMER_NAME";
    private static String token = "YOUR_TOKEN";
    private static String uploadUrlBase = "https://shujuapi.aliyun.com/dataplus_10403/re/uploadlog?";
    private static String logTag = "BigdataVolleyNet";

    /**
     * Wraps each string from minuteLogs in a JSONArray and hands it to sendPostHTTPS; args is not
     * read, and an empty list returns before anything is built.
     */
    public static void main(String[] args, String accessKeyId, String accessKeySecret) throws IOException {
        List<String> minuteLogs = new LinkedList<String>();
        Integer size = minuteLogs.size();
        if (size == 0) {
            return;
        }
        JSONArray jsonArray = new JSONArray();
        for (String minuteLog : minuteLogs) {
            jsonArray.put(minuteLog);
        }
        sendPostHTTPS(jsonArray, accessKeyId, accessKeySecret);
    }


    public static void sendPostHTTPS(JSONArray jsonArray, String accessKeyId, String accessKeySecret) throws IOException {
        // A null or empty array returns without opening a connection.
        if (jsonArray == null || jsonArray.length() <= 0) {
            return;
        }
        HttpsURLConnection conn = null;
        try {
            String businessName = "recplat";
            URL url = new URL(uploadUrlBase + "businessName=" + businessName + "&customerName=" + customerName + "&token=" + token);

            StringBuilder responseString = new StringBuilder();
            // getFile returns the path plus the query, so businessName, customerName and token are
            // all covered by the signature.
            String resource = url.getFile();
            // get current date time with Date()
            String date = toGMTString(new Date());
            // The MD5 is taken over these compressed bytes, which are exactly the body written
            // below, so the server can check the signature against what it receives.
            byte[] content = compressToByte(jsonArray);
            // Each line must match the request: "json" is the accept header, "application/json"
            // the content-type, and date the same string sent in the date header; changing a
            // header without changing this string breaks the signature.
            String signStr = "POST\njson\n" +
                    MD5Base64(content) +
                    "\napplication/json\n" +
                    date +
                    "\n" + resource;
            String signature = HMACSha1(signStr, accessKeySecret);
            String auth = "Dataplus " + accessKeyId + ":" + signature;
            //开始HTTP请求
            conn = (HttpsURLConnection) url.openConnection();
            // Connect and read each wait at most 60000 ms.
            conn.setConnectTimeout(60000);
            conn.setReadTimeout(60000);
            // 设置请求方式（GET/POST）
            conn.setRequestMethod("POST");
            conn.setRequestProperty("accept", "json");
            conn.setRequestProperty("content-type", "application/json");
            conn.setRequestProperty("date", date);
            conn.setRequestProperty("Authorization", auth);
            // The body is already gzip bytes, and this header tells the server to decompress it.
            conn.setRequestProperty("Content-Encoding", "gzip");
            conn.setDoOutput(true); // 使用URL连接进行输出
            conn.setDoInput(true); // 使用URL连接进行输入
            conn.setUseCaches(false); // 忽略缓存
            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            dos.write(content);
            dos.flush();
            dos.close();

            String line;
            // Any code other than 200 counts as failure; nothing is returned to the caller either
            // way.
            if (conn.getResponseCode() != 200) {
                System.out.println("LogUpload连接不成功!");
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
                while ((line = br.readLine()) != null) {
                    responseString.append(line);
                }
                System.out.println(responseString.toString());
            } else {
                Log.e(logTag, "conn.getResponseCode() == 200");
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                while ((line = br.readLine()) != null) {
                    responseString.append(line);
                }
                if (responseString.length() > 0) {
                    // A 200 body is expected to be a JSON object with an int success and a string
                    // errMsg; a missing key throws JSONException, which the catch below logs.
                    JSONObject jsonObject = new JSONObject(responseString.toString());
                    int success = jsonObject.getInt("success");
                    if (success == 1) {
                        System.out.println("数据上传成功, msg: " + jsonObject.getString("errMsg"));
                    } else {
                        System.out.println("数据上传失败, 出错信息为: " + jsonObject.getString("errMsg"));
                    }
                }
            }
        } catch (Exception e) {
            // Every Exception ends here, so an I/O or parse failure is printed and the caller sees
            // a normal return.
            e.printStackTrace();
            System.out.println(e.toString());
        } finally {
            // Runs after success or failure, releasing the connection.
            if (conn != null) conn.disconnect();
        }
    }


    /**
     * Returns the 16-byte MD5 digest in Base64, 24 characters; null input returns null.
     */
    public static String MD5Base64(byte[] s) {
        if (s == null) return null;
        String encodedStr = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s);
            byte[] hash = digest.digest();
            BASE64Encoder base64 = new BASE64Encoder();
            encodedStr = base64.encode(hash);
            return encodedStr;
        } catch (Exception e) {
            // Rethrown as an Error, which the catch (Exception) blocks in sendPostHTTPS and
            // UploadTask do not intercept.
            throw new Error("Failed to generate MD5 : " + e.getMessage());
        }
    }

    /**
     * HMAC-SHA1 of value keyed by key gives 20 bytes, 28 Base64 characters; both strings are
     * encoded with the platform default charset, and a null key ends in an Error.
     */
    public static String HMACSha1(String value, String key) {
        try {
            SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(), "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(signingKey);
            byte[] rawHmac = mac.doFinal(value.getBytes());
            BASE64Encoder base64 = new BASE64Encoder();
            return base64.encode(rawHmac);
        } catch (Exception e) {
            throw new Error("Failed to generate HMAC : " + e.getMessage());
        }
    }

    public static String toGMTString(Date date) {
        // Locale.UK keeps day and month names in English whatever the device language, and the
        // zero-offset zone makes z print GMT, giving the weekday, day, month, year, time, GMT
        // layout used in HTTP dates.
        SimpleDateFormat df = new SimpleDateFormat("E, dd MMM yyyy HH:mm:ss z", Locale.UK);
        df.setTimeZone(new SimpleTimeZone(0, "GMT"));
        return df.format(date);
    }

    public static byte[] compressToByte(JSONArray data) {
        try {
            // The array is serialized here once just to report the uncompressed size, then again
            // for compression.
            int originalSize = data.toString().getBytes("utf-8").length;
            System.out.println("压缩前数据大小(B): " + originalSize);

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            GZIPOutputStream gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
            gzipOutputStream.write(data.toString().getBytes("utf-8"));
            // finish writes the gzip trailer, which has to be in place before toByteArray reads
            // the buffer.
            gzipOutputStream.finish();
            gzipOutputStream.close();
            byte[] ret = byteArrayOutputStream.toByteArray();
            int retSize = ret.length;
            System.out.println("压缩后数据大小(B): " + retSize);
            // The ratio is compressed over original size: 2000 bytes gzipped to 500 prints 0.25.
            System.out.println("压缩率: " + retSize * 1.0 / originalSize);
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when compression threw; sendPostHTTPS then signs with a null digest and
        // throws when writing the null content, which its own catch logs.
        return null;
    }
}
