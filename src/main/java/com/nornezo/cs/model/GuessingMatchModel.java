package com.nornezo.cs.model;

import java.io.Serializable;
import java.util.List;

public class GuessingMatchModel implements Serializable {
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
        private List<MatchsBean> matchs;

        public List<MatchsBean> getMatchs() {
            return matchs;
        }

        public void setMatchs(List<MatchsBean> matchs) {
            this.matchs = matchs;
        }

        public static class MatchsBean implements Serializable {
            private String guestteamName;
            private String guestteamPicUrl;
            private String hometeamName;
            private String hometeamPicUrl;
            private String leagueName;
            private int matchId;
            private String matchTime;
            private String jsonUrl;

            public String getGuestteamName() {
                return guestteamName;
            }

            public void setGuestteamName(String guestteamName) {
                this.guestteamName = guestteamName;
            }

            public String getGuestteamPicUrl() {
                return guestteamPicUrl;
            }

            public void setGuestteamPicUrl(String guestteamPicUrl) {
                this.guestteamPicUrl = guestteamPicUrl;
            }

            public String getHometeamName() {
                return hometeamName;
            }

            public void setHometeamName(String hometeamName) {
                this.hometeamName = hometeamName;
            }

            public String getHometeamPicUrl() {
                return hometeamPicUrl;
            }

            public void setHometeamPicUrl(String hometeamPicUrl) {
                this.hometeamPicUrl = hometeamPicUrl;
            }

            public String getLeagueName() {
                return leagueName;
            }

            public void setLeagueName(String leagueName) {
                this.leagueName = leagueName;
            }

            public int getMatchId() {
                return matchId;
            }

            public void setMatchId(int matchId) {
                this.matchId = matchId;
            }

            public String getMatchTime() {
                return matchTime;
            }

            public void setMatchTime(String matchTime) {
                this.matchTime = matchTime;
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
