// Stand-in for the Alibaba account SDK result codes (sign-in service; not rebuilt).
package com.ali.auth.third.core.model;

public class ResultCode {
    public static final ResultCode SUCCESS = new ResultCode(100, "SUCCESS");
    public final int code;
    public final String message;

    public ResultCode(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
