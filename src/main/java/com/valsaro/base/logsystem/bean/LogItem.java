package com.valsaro.base.logsystem.bean;

import com.valsaro.base.logsystem.LogService;
import com.valsaro.partner.DeviceConstant;
import com.valsaro.partner.SettingConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A log record: its type, the path on the statistics host and its parameters in order. It is
 * sent at once and, when that fails, stored for the heartbeat upload.
 */
public class LogItem implements Logable {

    private static final long serialVersionUID = 1L;

    public static final int TYPE_USER_ACTION = 0;
    public static final int TYPE_VIDEO_PLAY = 1;
    public static final int TYPE_PLAY_QUALITY = 2;

    public static final String PATH_ACTION = "/action.gif";
    public static final String PATH_PLAY = "/playvv.gif";
    public static final String PATH_QUALITY = "/caton.gif";

    /** Statistics host the records go to. */
    public static String sHost = LogService.PV_HOST;

    private final int itemType;
    private final String path;
    private final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

    public LogItem(int itemType, String path) {
        this.itemType = itemType;
        this.path = path;
    }

    public void put(String key, String value) {
        params.put(key, value == null ? "" : value);
    }

    public String get(String key) {
        return params.get(key);
    }

    /**
     * Device, platform and user values shared by all records.
     */
    public void fillGlobleAppParams() {
        put("uid", DeviceConstant.getInstance().getGID());
        put("platform", SettingConstants.getInstance().getPlatform());
        put("channel_id", SettingConstants.getInstance().getPartnerNo());
        put("cv", SettingConstants.getInstance().getAppVersion());
        put("passport", SettingConstants.getInstance().getPassport());
    }

    public void fillRealTimeRarams() {
        put("ts", String.valueOf(System.currentTimeMillis()));
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    @Override
    public boolean needSendRealtime() {
        return true;
    }

    @Override
    public boolean needSendByHeartbeat() {
        return true;
    }

    @Override
    public String toUrl() {
        StringBuilder sb = new StringBuilder(sHost).append(path).append('?');
        try {
            boolean first = true;
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (!first) {
                    sb.append('&');
                }
                first = false;
                sb.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return "LogItem[" + itemType + "]" + params;
    }
}
