/*
 * The error type that every ErrorDetail factory returns for FROM_YOUKU, whether or not a code or
 * message is supplied. buildErrormsg returns getErrorMessage directly, with no JSON wrapping, so
 * an instance without any message yields an empty string. errorPath returns a constant path naming
 * this class.
 */
package com.yunos.tv.media.error;

class MTopYoukuErrorDetail extends ErrorDetail {
    private static final long serialVersionUID = 5055709047264703248L;

    public MTopYoukuErrorDetail() {
        super();
    }

    public MTopYoukuErrorDetail(String detailMessage) {
        super(detailMessage);
    }

    public MTopYoukuErrorDetail(Throwable throwable) {
        super(throwable);
    }

    public MTopYoukuErrorDetail(int code) {
        super(code);
    }

    public MTopYoukuErrorDetail(int code, String detailMessage) {
        super(code, detailMessage);
    }

    public MTopYoukuErrorDetail(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public MTopYoukuErrorDetail(int code, String detailMessage, Throwable throwable) {
        super(code, detailMessage, throwable);
    }

    @Override
    public String buildErrormsg() {
        return getErrorMessage();
    }

    @Override
    public String errorPath() {
        return "/com/yunos/tv/media/error/MTopYoukuErrorDetail";
    }

}
