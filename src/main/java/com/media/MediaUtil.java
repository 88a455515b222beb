/*
 * Turns a stored play address into the URL handed to the player, and checks the device's decoders
 * for a few codec types. getRealPlayUrl passes local, file and brace-wrapped addresses through
 * untouched, decrypts non-HTTP addresses according to WSetting, and returns HTTP addresses that
 * already carry a guard segment; the rest may then go through CDN guarding, liveSignAli signing
 * and extra-parameter appending, in that order. verifyDecoderAvailable maps a CodecType to a MIME
 * type and scans MediaCodecList for a decoder of it.
 */
package com.media;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.setting.WSetting;
import com.nornezo.decode.DecryptUtil;
import com.nornezo.decode.WatchDog;
import com.nornezo.util.MD5Utils;

import wasu.WasuDecryptUtil;

public class MediaUtil {

    /**
     * URL获取
     */
    public static String getRealPlayUrl(Context context, String path, UrlProperty urlProperty) {
        if (TextUtils.isEmpty(path) || context == null) {
            return path;
        }
        // Loopback and file addresses get no decryption, guarding or signing.
        if (path.startsWith("http://127.0.0.1") || path.startsWith("file://")) {
            return path;
        }
        // A path wrapped in braces is returned as is; it is not parsed here.
        if (path.startsWith("{") && path.endsWith("}")) {
            return path;
        }
        if (!(path.regionMatches(true, 0, "http://", 0, "http://".length())
                || path.regionMatches(true, 0, "https://", 0, "https://".length()))) {
            try {
                // Only decrypt types 2 and 1 change the path; any other value leaves it as stored,
                // and it still goes on to the guard and signing steps below.
                if (WSetting.getInt("url.decrypt.type") == 2) {
                    path = DecryptUtil.decrypt(context, WSetting.getInt("url.decrypt.version"), path);
                } else if (WSetting.getInt("url.decrypt.type") == 1) {
                    path = WasuDecryptUtil.decrypt(WSetting.getString("url.decrypt.version"), path);
                    // With version "1" the decrypted text must contain a '|'; otherwise the index
                    // 1 access throws and is turned into UnknownError below.
                    if (WSetting.getString("url.decrypt.version").equals("1")) {
                        /* 版本1：地址在以 | 分隔的第二段 */
                        path = path.split("\\|")[1];
                    }
                }
            } catch (Exception e) {
                // UnknownError is an Error, so callers that catch only Exception will not catch
                // it.
                throw new UnknownError("播放地址无法解密: + " + path);
            }
        } else {
            String[] urls = path.split("/");
            boolean isProguard = false;
            for (int i = 0; i < (urls.length - 1); i++) {
                if (urls[i].matches("^([a-fA-F0-9]{32})$") && urls[i + 1].length() == 8) {
                    isProguard = true;
                    break;
                }
            }
            if (isProguard) {
                return path;
            }
        }

        // Guarding runs before signing, so any auth_key is computed over the path of the guarded
        // URL.
        if (WSetting.getBoolean("url.doGuard")) {
            path = DecryptUtil.fetchCdnUrl(context, path, urlProperty.getTvId(), urlProperty.getAppId());
        }
        // urlProperty must be non-null once a path gets past the early returns, because
        // getLiveSign is read unconditionally.
        if (urlProperty.getLiveSign() != 0) {
            path = liveSignAli(context, path, urlProperty);
        }
        if (!TextUtils.isEmpty(urlProperty.getExtraParam())) {
            if (!TextUtils.isEmpty(path)) {
                // A '?' after the first character means a query exists, so the parameter is joined
                // with '&': "a.m3u8?x=1" plus "y=2" gives "a.m3u8?x=1&y=2". The parameter is
                // appended without URL encoding.
                if (path.indexOf("?") > 0) {
                    path = path + "&" + urlProperty.getExtraParam();
                } else {
                    path = path + "?" + urlProperty.getExtraParam();
                }
            }
        }

        return path;
    }

    /**
     * 阿里防盗链 auth_key 签名
     */
    public static String liveSignAli(Context context, String url, UrlProperty property) {
        // A null or empty url is returned unchanged.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // Writes "0" back into the caller's UrlProperty, so the change outlives this call.
        if (TextUtils.isEmpty(property.getTvId())) {
            property.setTvId("0");
        }
        Uri uri = Uri.parse(url);
        StringBuilder authkey = new StringBuilder();
        // The key starts with the watch parameter divided by 1000 plus the player.live.exceed
        // setting: a watch value of 5000 and an exceed of 100 give "105", then "105-0-0-" for an
        // empty tvId.
        authkey.append((WatchDog.getInstance().getWatchParam() / 1000L) + WSetting.getInt("player.live.exceed"));
        authkey.append("-");
        authkey.append(property.getTvId());
        authkey.append("-");
        authkey.append("0");
        authkey.append("-");
        // The hash covers the URL path, a dash, the key built so far including its trailing dash,
        // and the sign string, and is lowercased before being appended as the last field.
        authkey.append(MD5Utils.encode(Uri.parse(url).getPath() + "-" + authkey.toString() + DecryptUtil.sign(context)).toLowerCase());
        // appendQueryParameter encodes the value and adds it with '?' or '&' as the existing query
        // needs.
        return uri.buildUpon().appendQueryParameter("auth_key", authkey.toString()).build().toString();
    }

    /** 定义类型 */
    public static enum CodecType {
        /**
         * Only AUDIO_DOLBY_AC3, AUDIO_DOLBY_EAC3 and VIDEO_H265 can be checked; VIDEO_H264_DRM
         * makes verifyDecoderAvailable throw.
         */
        VIDEO_H264_DRM, VIDEO_H265, AUDIO_DOLBY_AC3, AUDIO_DOLBY_EAC3,
    }

    /**
     * 是否支持定义的编解码类型
     * 
     * @param type
     *            [i] 编解码类型枚举
     * @param params
     *            [i] 扩展参数，对于H265是宽高
     * @return true 支持，false 不支持
     */
    public static boolean verifyDecoderAvailable(CodecType type, int... params) {

        String name = null;
        boolean isVideo = false;
        switch (type) {
            case AUDIO_DOLBY_AC3:
                name = "audio/ac3";
                break;
            case AUDIO_DOLBY_EAC3:
                name = "audio/eac3";
                break;
            case VIDEO_H264_DRM:
                throw new UnsupportedOperationException("目前不支持");
            case VIDEO_H265:
                isVideo = true;
                name = "video/hevc";
                // params must hold the width and then the height; fewer than two values throws
                // before any decoder is examined.
                if (params == null || params.length < 2) {
                    throw new UnsupportedOperationException("必须指定视频宽高");
                }
                break;
            default:
                throw new UnsupportedOperationException("目前不支持类型：" + type);
        }

        // The API check comes after argument validation, so an unsupported type still throws on
        // old devices instead of returning false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return false;
        }

        int numOfCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numOfCodecs; i++) {
            MediaCodecInfo codecinfo = MediaCodecList.getCodecInfoAt(i);

            // Only decoders count; an encoder for the same MIME type is ignored.
            if (codecinfo.isEncoder()) {
                continue;
            }

            String[] types = codecinfo.getSupportedTypes();

            if (types == null) {
                continue;
            }

            for (int j = 0; j < types.length; j++) {
                if (TextUtils.isEmpty(types[j])) {
                    continue;
                }
                if (types[j].equalsIgnoreCase(name)) {
                    // For audio, the first decoder listing the MIME type is enough.
                    if (!isVideo) {
                        return true;
                    }
                    // The first matching video decoder decides: if it rejects 3840x2160 the method
                    // returns false without asking later decoders. Below API 21 the fixed
                    // 1920x1088 cap applies, so 1920x1080 passes and 3840x2160 fails.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        return codecinfo.getCapabilitiesForType(types[j]).getVideoCapabilities().isSizeSupported(params[0], params[1]);
                    } else {
                        // 5.0以下无法查询尺寸能力，按1080p上限判断
                        if (params[0] <= 1920 && params[1] <= 1088) {
                            return true;
                        }
                        return false;
                    }
                }
            }
        }
        // Reached when no decoder lists the MIME type.
        return false;
    }
}
