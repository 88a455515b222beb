/*
 * Builds a multipart/form-data POST over HttpURLConnection and provides MD5/SHA-1 signing helpers.
 * The constructor opens the connection and its output stream at once, so the URL and request
 * properties are fixed before any part is written. addFormField and addFilePart then append parts,
 * and finish() writes the closing delimiter, reads the reply and disconnects. Header text goes
 * through the PrintWriter, while file bytes go straight to the shared output stream, so each step
 * flushes the writer before raw bytes follow.
 */
package com.nornezo.statistics.restful;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class MultipartUtility {

    private final String boundary;
    private HttpURLConnection connection;
    private OutputStream outputStream;
    private PrintWriter writer;
    private String charset;

    String logTag = "MultipartUtility";

    /**
     * This constructor initializes a new HTTP request with content type
     * set to multipart/form-data
     * 
     * @throws IOException
     */
    public MultipartUtility(String requestURL, String charset)
            throws IOException {
        this.charset = charset;

        // The boundary is "===" plus the current millisecond count. Part content must not contain
        // this string, or the server would split the body there.
        boundary = "===" + System.currentTimeMillis() + "===";

        URL url = new URL(requestURL);

        Log.e(logTag, "url = " + url.toString());
        connection = (HttpURLConnection) url
                .openConnection();

        connection.setUseCaches(false);
        // setDoOutput(true) turns the request into a POST and allows getOutputStream below.
        connection.setDoOutput(true);
        connection.setDoInput(true);

        connection.setRequestProperty("Content-Type"
                , "multipart/form-data; boundary=" + boundary);

        // Getting the output stream here connects, so every request property must be set above
        // this line.
        outputStream = connection.getOutputStream();
        // Autoflush fires only on println, printf and format, not on append, so each method calls
        // flush() itself.
        writer = new PrintWriter(new OutputStreamWriter(outputStream, charset), true);
    }

    /**
     * Adds a form field to the request
     * 
     * @param name
     *            field name
     * @param value
     *            field value
     */
    public void addFormField(String name, String value) {
        // Each part is "--" plus the boundary, its header lines, a blank CRLF line, then the value
        // and a closing CRLF.
        writer.append("--" + boundary).append("\r\n");
        writer.append("Content-Disposition: form-data; name=\"" + name + "\"")
                .append("\r\n");
        writer.append("Content-Type: text/plain; charset=" + charset).append(
                "\r\n");
        writer.append("\r\n");
        writer.append(value).append("\r\n");
        writer.flush();
    }

    /**
     * Adds a upload file section to the request
     * 
     * @param fieldName
     *            name attribute in <input type="file" name="..." />
     * @param uploadFile
     *            a File to be uploaded
     * @throws IOException
     */
    public void addFilePart(String fieldName, File uploadFile)
            throws IOException {
        String fileName = uploadFile.getName();
        writer.append("--" + boundary).append("\r\n");
        writer.append(
                "Content-Disposition: form-data; name=\"" + fieldName
                        + "\"; filename=\"" + fileName + "\"")
                .append("\r\n");
        writer.append(
                "Content-Type: "
                        + URLConnection.guessContentTypeFromName(fileName))
                .append("\r\n");
        writer.append("Content-Transfer-Encoding: binary").append("\r\n");
        writer.append("\r\n");
        // Flushing here makes the buffered header text reach outputStream before the raw file
        // bytes written below.
        writer.flush();

        FileInputStream inputStream = new FileInputStream(uploadFile);
        byte[] buffer = new byte[4096];
        int bytesRead = -1;
        // Copies in 4096-byte chunks and writes only bytesRead bytes of each, so a short final
        // chunk adds no stale buffer data.
        while ((bytesRead = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, bytesRead);
        }
        outputStream.flush();
        inputStream.close();

        // This CRLF ends the file content before the next boundary or the closing delimiter.
        writer.append("\r\n");
        writer.flush();
    }

    /**
     * 添加Header信息
     */
    public void addHeaderField(String name, String value) {
        // Writes the line into the request body at the current position, because the connection's
        // output is already open; it does not set an HTTP request header.
        writer.append(name + ": " + value).append("\r\n");
        writer.flush();
    }

    /**
     * Completes the request and receives response from the server.
     * 
     * @return a list of Strings as response in case the server returned status
     *         OK, otherwise an exception is thrown.
     * @throws IOException
     */
    public List<String> finish() throws IOException {
        List<String> response = new ArrayList<String>();

        // "--boundary--" marks the last part. Closing the writer also closes outputStream, so no
        // part can be added after this.
        writer.append("--" + boundary + "--").append("\r\n");
        writer.close();

        // checks server's status code first
        int status = connection.getResponseCode();
        // Only 200 counts as success; any other code, even another 2xx, throws an IOException.
        if (status == HttpURLConnection.HTTP_OK) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    connection.getInputStream()));
            String line = null;
            // Each reply line becomes one list entry, with its line terminator stripped.
            while ((line = reader.readLine()) != null) {
                response.add(line);
            }
            reader.close();
            connection.disconnect();
        } else {
            throw new IOException("Server returned non-OK status: " + status);
        }

        return response;
    }

    /**
     * 将字节数组转换为十六进制字符串
     */
    public static String toHex(byte[] b) {
        StringBuffer sb = new StringBuffer("");
        for (int n = 0; n < b.length; n++) {
            int stmp = b[n];
            // 负数转换为无符号值
            if (stmp < 0) {
                stmp += 256;
            }
            // A leading zero keeps every byte at two hex digits, so the result is always 2 ×
            // b.length characters; e.g. 10 gives "0a" and -1 becomes 255, giving "ff".
            if (stmp < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(stmp));
        }
        return sb.toString();
    }

    /**
     * 生成签名
     * 
     * @throws Exception
     */
    public static byte[] getSign(String appkey, String serialNo,
                                 String userSign, String body) throws Exception {
        // The signature is built in three steps: hex MD5 of body; hex MD5 of appkey + userSign +
        // that hex; SHA-1 of serialNo + second hex + serialNo. digest() resets the MessageDigest,
        // so one md5 instance serves both rounds.
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        byte[] digist1 = md5.digest(body.getBytes("UTF-8"));
        String sign3 = toHex(digist1);

        String sign2 = appkey + userSign + sign3;
        byte[] digist2 = md5.digest(sign2.getBytes("UTF-8"));
        String sign1 = toHex(digist2);
        // sign sha1
        MessageDigest sha1 = MessageDigest.getInstance("SHA1");
        byte[] sign = sha1.digest((serialNo + sign1 + serialNo)
                .getBytes("UTF-8"));

        // Returns the raw 20-byte SHA-1 digest; toHex turns it into a 40-character string.
        return sign;
    }
}
