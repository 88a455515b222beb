package com.nornezo.cs.model;

import java.io.Serializable;

public class VipMsgModel implements Serializable {
    private int code;
    private String message;
    private String vipmessage;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getVipmessage() {
        return vipmessage;
    }

    public void setVipmessage(String vipmessage) {
        this.vipmessage = vipmessage;
    }
}
