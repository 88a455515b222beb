package com.sellania.request;

import android.net.Uri;

import com.sellania.util.DeviceConfig;

/**
 * Query strings of the GET interfaces (partner ticket exchange). Values are URL-encoded.
 */
public class RequestGetParams {

    private String query(String... nameValues) {
        Uri.Builder builder = new Uri.Builder();
        builder.appendQueryParameter("partner", DeviceConfig.getPartner());
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            builder.appendQueryParameter(nameValues[i], nameValues[i + 1] == null ? "" : nameValues[i + 1]);
        }
        return builder.build().getEncodedQuery();
    }

    public String getLoginParam(String reqestDatas) {
        return query("data", reqestDatas);
    }

    public String getReportTicketStatusParam(String reqestDatas) {
        return query("data", reqestDatas);
    }

    public String getGetTicketParam(String filmUUID, String token) {
        return query("filmuuid", filmUUID, "token", token);
    }
}
