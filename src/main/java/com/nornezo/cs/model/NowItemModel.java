package com.nornezo.cs.model;

import java.io.Serializable;
import java.util.List;

public class NowItemModel implements Serializable {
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
        private int nowItem;

        public int getNowItem() {
            return nowItem;
        }

        public void setNowItem(int nowItem) {
            this.nowItem = nowItem;
        }
    }
}
