package com.nornezo.cs.model;

import java.io.Serializable;
import java.util.List;

public class ChildrenRecommendModel implements Serializable {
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
        private List<Cat> list;

        public List<Cat> getList() {
            return list;
        }

        public void setList(List<Cat> list) {
            this.list = list;
        }

        public static class Cat implements Serializable {
        }
    }
}
