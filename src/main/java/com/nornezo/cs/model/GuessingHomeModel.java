package com.nornezo.cs.model;

import java.io.Serializable;
import java.util.List;

public class GuessingHomeModel implements Serializable {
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
        private List<LeaguesBean> leagues;

        public List<LeaguesBean> getLeagues() {
            return leagues;
        }

        public void setLeagues(List<LeaguesBean> leagues) {
            this.leagues = leagues;
        }

        public static class LeaguesBean implements Serializable {
            private String leagueName;
            private String jsonUrl;

            public String getLeagueName() {
                return leagueName;
            }

            public void setLeagueName(String leagueName) {
                this.leagueName = leagueName;
            }

            public String getJsonUrl() {
                return jsonUrl;
            }

            public void setJsonUrl(String jsonUrl) {
                this.jsonUrl = jsonUrl;
            }
        }
    }
}
