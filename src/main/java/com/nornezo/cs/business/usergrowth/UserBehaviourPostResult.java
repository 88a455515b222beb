package com.nornezo.cs.business.usergrowth;

/**
 * Reply of the user growth system to a behaviour post or a credits query: code and msg, and the
 * user's credits in data.
 */
public class UserBehaviourPostResult {
    private int code;
    private String msg;
    private int data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getData() {
        return data;
    }
}
