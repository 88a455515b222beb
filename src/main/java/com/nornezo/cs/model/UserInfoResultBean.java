package com.nornezo.cs.model;

import java.io.Serializable;

public class UserInfoResultBean implements Serializable {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private int curPoint;

        public int getCurPoint() {
            return curPoint;
        }

        public void setCurPoint(int curPoint) {
            this.curPoint = curPoint;
        }
    }
}
