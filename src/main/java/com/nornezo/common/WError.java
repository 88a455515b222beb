/*
 * Collects integer error constants and packs them into composite codes. Module ids (100–106) and
 * error numbers below 1000 (generic 1–15, HTTP-like statuses, media 101–107, UPM 601–605) are
 * combined by makeError into 12,000,000 + module × 1000 + error, and getError recovers the last
 * three digits. For example makeError(MODULE_HTTP, ERROR_HTTP_404) gives 12,000,000 + 106,000 +
 * 404 = 12,106,404, and getError of that returns 404.
 */
package com.nornezo.common;

public class WError {
    /**
     * Module ids fill the thousands digits of a composite code, so each must stay within 0–999 to
     * keep clear of the 12,000,000 base and of the error number.
     */
    public static final int MODULE_NONE       = 0;
    public static final int MODULE_AD         = 102;
    public static final int MODULE_MEDIA      = 100;
    public static final int MODULE_SYSTEM     = 103;
    public static final int MODULE_WEB        = 104;
    public static final int MODULE_DB         = 105;
    public static final int MODULE_HTTP       = 106;
    public static final int MODULE_UPM        = 101;

    //-----------------------------------------------------------

    public static final int ERROR_NONE              = 0;    // 无错误
    /**
     * Generic error numbers shared by all modules; they occupy the low three digits once passed
     * through makeError.
     */
    public static final int ERROR_UNKNOWN           = 1;    // 未知错误
    public static final int ERROR_UNSUPPORT         = 2;    // 不支持
    public static final int ERROR_INVALID_DATA      = 3;    // 无效数据
    public static final int ERROR_UNAUTH            = 4;    // 未授权
    public static final int ERROR_NET               = 5;    // 网络错误
    public static final int ERROR_TIMEOUT           = 6;    // 超时
    public static final int ERROR_IO                = 7;    // IO错误
    public static final int ERROR_MEM_NOT_ENGOUGH   = 8;    // 内存不足
    public static final int ERROR_NOT_READY         = 9;    // 未就绪
    public static final int ERROR_ASYNC_PROC        = 10;   // 异步处理错误
    public static final int ERROR_ENCRYPT           = 11;   // 加解密错误
    public static final int ERROR_DNS_RESOLVE       = 12;   // DNS解析错误
    public static final int ERROR_DISCONNECT        = 13;   // 连接断开
    public static final int ERROR_INVALID_PARAM     = 14;   // 参数无效
    public static final int ERROR_SOCKET            = 15;   // Socket错误

    public static final int ERROR_HTTP_400          = 400; // Bad Request
    public static final int ERROR_HTTP_401          = 401; // Unauthorized
    public static final int ERROR_HTTP_403          = 403; // Forbidden
    public static final int ERROR_HTTP_404          = 404; // Not Found
    public static final int ERROR_HTTP_408          = 408; // Timeout
    public static final int ERROR_HTTP_500          = 500; // Internal Server Error
    public static final int ERROR_HTTP_503          = 503; // Service Unavailable
    public static final int ERROR_HTTP_304          = 304; // Not Modified

    public static final int ERROR_HTTP_470          = 470; // Invalid Format

    /**
     * Additional 4xx statuses; like every error number here they are below 1000, so makeError
     * treats them as module-relative.
     */
    public static final int ERROR_HTTP_450          = 450; // Not Exist
    public static final int ERROR_HTTP_451          = 451; // Reached Limit
    public static final int ERROR_HTTP_452          = 452; // Not Matching
    public static final int ERROR_HTTP_453          = 453; // Parameter illegal
    public static final int ERROR_HTTP_471          = 471; // empty file

    // 错误号格式定义:
    // base + 模块基值（0 - 999） + 序号（0 - 999）
    // 12 000 000
    public static final int ERROR_MEDIA_BASE                            = 100;  // 播放器错误
    /**
     * Media codes run from 101 to 107 and UPM codes from 601 to 605, just above their bases; each
     * still fits in the three-digit error slot.
     */
    public static final int ERROR_UPM_BASE                              = 600;  // 鉴权模块错误
    public static final int ERROR_MEDIA_SERVER_DIED                     = 101;
    public static final int ERROR_MEDIA_NOT_VALID_PROGRESSIVE           = 102;
    public static final int ERROR_MEDIA_CODEC_UNSUPPORT                 = 103;
    public static final int ERROR_MEDIA_SOURCE_UNSUPPORTED_SCHEME       = 104;
    public static final int ERROR_MEDIA_SOURCE_NETWORK_CONNECTION       = 105;
    public static final int ERROR_MEDIA_SOURCE_STREAM_OPEN              = 106;
    public static final int ERROR_MEDIA_SOURCE_STREAM_SEEK              = 107;

    public static final int ERROR_UPM_TOKEN_SYNC_FAILED                 = 601;
    public static final int ERROR_UPM_TVID_NULL                         = 602;
    public static final int ERROR_UPM_USERKEY_NULL                      = 603;
    public static final int ERROR_UPM_SERVER_REPORT                     = 604;
    public static final int ERROR_UPM_NOT_AUTH                          = 605;

    /**
     * Returns err modulo 1000, the low three digits; applied to a makeError result it drops the
     * base and module, e.g. 12,100,105 gives 105.
     */
    public static int getError(int err) {
        return (err % 1000);
    }
    public static int makeError(int module, int err) {
        // Numbers of 1000 or more are taken as already carrying a module part, so no module is
        // added.
        if (err >= 1000) {
            // A value already at or above the 12,000,000 base is returned unchanged, which keeps
            // makeError from adding the base twice when fed its own output.
            return err >= 12000000 ? err : (err + 12000000);
        } else {
            return (module * 1000) + err + 12000000;
        }
    }

}
