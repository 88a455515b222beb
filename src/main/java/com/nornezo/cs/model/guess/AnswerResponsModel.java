package com.nornezo.cs.model.guess;

import java.io.Serializable;

public class AnswerResponsModel implements Serializable {
    private int result;
    private int earnCoin;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getEarnCoin() {
        return earnCoin;
    }

    public void setEarnCoin(int earnCoin) {
        this.earnCoin = earnCoin;
    }
}
