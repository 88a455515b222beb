package com.nornezo.cs.model.guess;

import java.io.Serializable;

public class GuessRecord implements Serializable {
    private String title;
    private int status;
    private int earn_coin;
    private String option;
    private String ymd;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getEarn_coin() {
        return earn_coin;
    }

    public void setEarn_coin(int earn_coin) {
        this.earn_coin = earn_coin;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public String getYmd() {
        return ymd;
    }

    public void setYmd(String ymd) {
        this.ymd = ymd;
    }
}
