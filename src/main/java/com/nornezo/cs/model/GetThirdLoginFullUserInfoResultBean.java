package com.nornezo.cs.model;

import java.io.Serializable;

public class GetThirdLoginFullUserInfoResultBean implements Serializable {
    private int code;

    public String account;
    public int accountType;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
