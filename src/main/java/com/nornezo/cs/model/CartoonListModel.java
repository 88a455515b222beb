package com.nornezo.cs.model;

import java.io.Serializable;

public class CartoonListModel implements Serializable {
    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
