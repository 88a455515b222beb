/*
 * The error type that every ErrorDetail factory returns for FROM_QIYI. buildErrormsg returns
 * getErrorMessage unchanged, so the output is plain text rather than MTopErrorDetail's JSON
 * object. When no message was ever set it returns an empty string. errorPath returns a constant
 * that names this class.
 */
package com.yunos.tv.media.error;

class MTopQiyiErrorDetail extends ErrorDetail {

    private static final long serialVersionUID = 5055709047264703248L;

    public MTopQiyiErrorDetail() {
        super();
    }

    public MTopQiyiErrorDetail(String detailMessage) {
        super(detailMessage);
    }

    public MTopQiyiErrorDetail(Throwable throwable) {
        super(throwable);
    }

    public MTopQiyiErrorDetail(int code) {
        super(code);
    }

    public MTopQiyiErrorDetail(int code, String detailMessage) {
        super(code, detailMessage);
    }

    public MTopQiyiErrorDetail(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public MTopQiyiErrorDetail(int code, String detailMessage, Throwable throwable) {
        super(code, detailMessage, throwable);
    }

    @Override
    public String buildErrormsg() {
        return getErrorMessage();
    }

    @Override
    public String errorPath() {
        return "/com/yunos/tv/media/error/MTopQiyiErrorDetail";
    }
}
