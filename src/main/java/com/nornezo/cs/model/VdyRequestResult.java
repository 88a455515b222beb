package com.nornezo.cs.model;

import java.io.Serializable;
import java.util.List;

public class VdyRequestResult implements Serializable {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private boolean YP;

        public boolean isYP() {
            return YP;
        }

        public void setYP(boolean YP) {
            this.YP = YP;
        }
    }
}
