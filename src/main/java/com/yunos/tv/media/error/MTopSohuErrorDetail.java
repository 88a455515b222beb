/*
 * The error type that all three ErrorDetail factories create for FROM_SOHU. buildErrormsg passes
 * getErrorMessage through as plain text instead of wrapping it in JSON, so an unset message comes
 * out as an empty string. errorPath returns a fixed string naming this class.
 */
package com.yunos.tv.media.error;

class MTopSohuErrorDetail extends ErrorDetail {
    private static final long serialVersionUID = 5055709047264703248L;

    public MTopSohuErrorDetail() {
        super();
    }

    public MTopSohuErrorDetail(String detailMessage) {
        super(detailMessage);
    }

    public MTopSohuErrorDetail(Throwable throwable) {
        super(throwable);
    }

    public MTopSohuErrorDetail(int code) {
        super(code);
    }

    public MTopSohuErrorDetail(int code, String detailMessage) {
        super(code, detailMessage);
    }

    public MTopSohuErrorDetail(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public MTopSohuErrorDetail(int code, String detailMessage, Throwable throwable) {
        super(code, detailMessage, throwable);
    }

    @Override
    public String buildErrormsg() {
        return getErrorMessage();
    }

    @Override
    public String errorPath() {
        return "/com/yunos/tv/media/error/MTopSohuErrorDetail";
    }
}
