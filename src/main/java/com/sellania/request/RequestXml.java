package com.sellania.request;

import android.text.TextUtils;

import com.sellania.util.DeviceConfig;

/**
 * Builds the XML bodies posted to the cinema interfaces: one request element naming the
 * interface, the device (partner, device id, client type) and one parameter element per value.
 * The server address itself is not part of the body.
 */
public class RequestXml {

    private static final String HEAD = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";

    /**
     * Client type sent with login and film info requests.
     */
    public String getType() {
        return DeviceConfig.getClientType();
    }

    private String build(String action, String... nameValues) {
        StringBuilder sb = new StringBuilder(HEAD);
        sb.append("<request action=\"").append(action).append("\" partner=\"")
                .append(encode(DeviceConfig.getPartner())).append("\" deviceid=\"")
                .append(encode(DeviceConfig.getDeviceID())).append("\" devicetype=\"")
                .append(encode(DeviceConfig.getDeviceType())).append("\">");
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            sb.append("<parameter name=\"").append(nameValues[i]).append("\">")
                    .append(encode(nameValues[i + 1])).append("</parameter>");
        }
        return sb.append("</request>").toString();
    }

    private static String encode(String value) {
        return value == null ? "" : TextUtils.htmlEncode(value);
    }

    public String getRequestConfigInfo(String url) {
        return build("getMainConfig", "clienttype", getType());
    }

    public String getRequestKDMUpgrade(String serverUrl, String interfaceVersion, String uuid) {
        return build("getKDMUpgrade", "interfaceversion", interfaceVersion, "uuid", uuid);
    }

    public String getTicket(String urlStr, String filmUUid, String filmMac, String interfaceVersion, String token) {
        return build("getTicket", "filmuuid", filmUUid, "filmmac", filmMac,
                "interfaceversion", interfaceVersion, "token", token);
    }

    public String getTicketToken(String url, String filmUUID, String mac, String token) {
        return build("getTicketToken", "filmuuid", filmUUID, "mac", mac, "token", token);
    }

    public String getTrailerToken(String serverUrl, String filmId, String validity) {
        return build("getTrailerToken", "filmid", filmId, "validity", validity);
    }

    public String getTicketStatus(String urlstr, String token) {
        return build("getTicketStatus", "token", token);
    }

    public String reportTicketStatus(String urlStr, String uuid, String status, String deviceName) {
        return build("reportTicketStatus", "uuid", uuid, "status", status, "devicename", deviceName);
    }

    public String ReportTicketFailure(String urlStr, String filmUUID, String mac, String token,
                                      String errorNo, String errorMsg, String guid) {
        return build("reportTicketFailure", "filmuuid", filmUUID, "mac", mac, "token", token,
                "errorno", errorNo, "errormsg", errorMsg, "guid", guid);
    }

    public String getRequestLogin(String serverUrl, String userId, String fileUUID, String fileMac,
                                  String assetId, String userFreq, String guid) {
        return build("login", "userid", userId, "fileuuid", fileUUID, "filemac", fileMac,
                "assetid", assetId, "userfreq", userFreq, "guid", guid);
    }

    public String createUserOrder(String serverUrl, String userId, String productType, String productId,
                                  String amount, String payChannel, String guid) {
        return build("createUserOrder", "userid", userId, "producttype", productType,
                "productid", productId, "amount", amount, "paychannel", payChannel, "guid", guid);
    }

    public String payOrder(String serverUrl, String orderId) {
        return build("payOrder", "orderid", orderId);
    }

    public String getRequestFilmInfo(String serverUrl, String userId, String clientMac) {
        return build("getFilmInfo", "userid", userId, "clientmac", clientMac);
    }

    public String reportKdmInit(String urlStr, String uuid, String interfaceVersion, String status, String deviceName) {
        return build("reportKdmInit", "uuid", uuid, "interfaceversion", interfaceVersion,
                "status", status, "devicename", deviceName);
    }
}
