package com.yunos.tvbuyview.util;

/** Constants of the shopping overlay. */
public class ContentsConst {
    /** Alipay authorisation states. */
    public static final String COMPLATE_AUTH = "COMPLETE_AUTH";
    public static final String CANCELAUTH = "CANCEL_AUTH";
    /** Order errors: the user has no delivery address. */
    public static final String ADDRESS_EMPTY = "ADDRESS_EMPTY";
    public static final String NO_ADDRESS = "NO_ADDRESS";
    /** Why the login QR code is drawn again. */
    public static final String TYPE_TIME_OUT = "time_out";
    public static final String TYPE_REFRESH_CODE = "refresh_code";
    public static final String REFALSH_IMAGE = "refresh_image";
    /** Sources of a goods list request. */
    public static final String REQUEST_TYPE_SEARCH = "search";
    public static final String REQUEST_TYPE_TIMELINE = "timeline";
}
