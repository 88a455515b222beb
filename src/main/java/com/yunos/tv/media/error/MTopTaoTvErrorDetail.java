/*
 * The error type that only the no-argument ErrorDetail factory creates, for FROM_TAOTV; the
 * code-taking factories give MTopErrorDetail instead. buildErrormsg returns getErrorMessage as
 * plain text, and errorPath returns a constant naming this class.
 */
package com.yunos.tv.media.error;

class MTopTaoTvErrorDetail extends ErrorDetail {
    private static final long serialVersionUID = 5055709047264703248L;

    public MTopTaoTvErrorDetail() {
        super();
    }

    public MTopTaoTvErrorDetail(String detailMessage) {
        super(detailMessage);
    }

    public MTopTaoTvErrorDetail(Throwable throwable) {
        super(throwable);
    }

    public MTopTaoTvErrorDetail(int code) {
        super(code);
    }

    public MTopTaoTvErrorDetail(int code, String detailMessage) {
        super(code, detailMessage);
    }

    public MTopTaoTvErrorDetail(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public MTopTaoTvErrorDetail(int code, String detailMessage, Throwable throwable) {
        super(code, detailMessage, throwable);
    }

    @Override
    public String buildErrormsg() {
        return getErrorMessage();
    }

    @Override
    public String errorPath() {
        return "/com/yunos/tv/media/error/MTopTaoTvErrorDetail";
    }
}
