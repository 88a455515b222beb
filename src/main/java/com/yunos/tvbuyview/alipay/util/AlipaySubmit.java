package com.yunos.tvbuyview.alipay.util;

import com.yunos.tvbuyview.alipay.config.AlipayConfig;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends a request to the Alipay gateway: the parameters, sorted by name, are signed with the partner key
 * (MD5) and posted; the answer (XML) is returned.
 */
public class AlipaySubmit {
    private static final OkHttpClient client = new OkHttpClient();

    /** The "k=v&..." text that is signed: empty values and the signature fields are left out. */
    public static String createLinkString(Map<String, String> params) {
        List<String> keys = new ArrayList<String>(params.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            String value = params.get(key);
            if (value == null || value.isEmpty() || key.equalsIgnoreCase("sign") || key.equalsIgnoreCase("sign_type")) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(key).append('=').append(value);
        }
        return sb.toString();
    }

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(AlipayConfig.input_charset));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static String buildRequest(String strParaFileName, String strFilePath, Map<String, String> sParaTemp)
            throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : sParaTemp.entrySet()) {
            if (e.getValue() != null) {
                form.add(e.getKey(), e.getValue());
            }
        }
        form.add("sign", md5(createLinkString(sParaTemp) + AlipayConfig.key));
        form.add("sign_type", AlipayConfig.sign_type);
        Request request = new Request.Builder()
                .url(AlipayConfig.gateway + "_input_charset=" + AlipayConfig.input_charset).post(form.build()).build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("alipay gateway answered " + response.code());
            }
            return response.body().string();
        }
    }
}
