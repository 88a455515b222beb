package com.valsaro.base.api;

import android.net.Uri;

import com.valsaro.partner.SettingConstants;

/**
 * Addresses of the player API on {@link SettingConstants#Common_server_host}.
 */
public class URLFactory {

    private static Uri.Builder api(String path) {
        return Uri.parse(SettingConstants.Common_server_host + path).buildUpon()
                .appendQueryParameter("plat", SettingConstants.getInstance().getPlatform())
                .appendQueryParameter("partner", SettingConstants.getInstance().getPartnerNo())
                .appendQueryParameter("sver", SettingConstants.getInstance().getSver());
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }

    /**
     * 鉴定用户的播放权限
     */
    public static String filmCheckPermission(String uid, String passport, long vid, long cid, long pid) {
        return api("/v4/film/checkpermission.json").appendQueryParameter("uid", str(uid))
                .appendQueryParameter("passport", str(passport)).appendQueryParameter("vid", String.valueOf(vid))
                .appendQueryParameter("cid", String.valueOf(cid)).appendQueryParameter("pid", String.valueOf(pid))
                .build().toString();
    }

    /**
     * Key that unlocks the play addresses of a paid video.
     */
    public static String getMkey(String uid, String passport, String sign, long vid, long cid, long pid) {
        return api("/v4/film/mkey.json").appendQueryParameter("uid", str(uid))
                .appendQueryParameter("passport", str(passport)).appendQueryParameter("sign", str(sign))
                .appendQueryParameter("vid", String.valueOf(vid)).appendQueryParameter("cid", String.valueOf(cid))
                .appendQueryParameter("pid", String.valueOf(pid)).build().toString();
    }

    /**
     * Play addresses of a video, one per definition (version id).
     */
    public static String getPlayInfo(String uid, long vid, long cid, String passport, String key) {
        return api("/v4/video/playinfo.json").appendQueryParameter("uid", str(uid))
                .appendQueryParameter("vid", String.valueOf(vid)).appendQueryParameter("cid", String.valueOf(cid))
                .appendQueryParameter("passport", str(passport)).appendQueryParameter("key", str(key))
                .build().toString();
    }
}
