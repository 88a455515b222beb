/*
 * Serializable result record holding an order number, a result description, a status code and a
 * gold count, with no logic beyond getters and setters.
 */
package com.nornezo.cs.model;

import java.io.Serializable;

public class GuessingPeopleAndCoins implements Serializable {
    private int orderNum;
    private String resultDesc;
    private int code;

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public String getResultDesc() {
        return resultDesc;
    }

    public void setResultDesc(String resultDesc) {
        this.resultDesc = resultDesc;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Declared after the accessors above but an ordinary field like the rest; reads 0 until set.
     */
    private int goldNum;

    public int getGoldNum() {
        return goldNum;
    }

    public void setGoldNum(int goldNum) {
        this.goldNum = goldNum;
    }
}
