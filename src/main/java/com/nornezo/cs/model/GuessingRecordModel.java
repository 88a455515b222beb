/*
 * Wraps a list of guessing records with an error number and message. Each DataBean is one bet on a
 * match: the league and team names, final goals for each side, what was bet and its result, the
 * stake, odds and win amount, a prize status and four timestamps. Nothing is computed here; all
 * values arrive as set, and the field names keep underscores, which the accessor names copy, so
 * renaming a field also renames its getter and setter.
 */
package com.nornezo.cs.model;

import java.util.List;

public class GuessingRecordModel extends Model {

    /**
     * Reads 0 when never set, so 0 cannot be told apart from an unset value; errmsg then stays
     * null.
     */
    private int errno;
    private String errmsg;
    /**
     * Null when no list was set; an empty list and null both mean no records, and readers need to
     * handle both.
     */
    private List<DataBean> data;

    public int getErrno() {
        return errno;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One bet record; identifiers are split between the int id and the strings betmatch_id and
     * orderno, and none are checked for uniqueness here.
     */
    public static class DataBean {

        private int away_whole_goals;
        private String awayteam_name;
        private int bet_fee;
        private String bet_name;
        private String bet_result;
        /**
         * Times are held as long values with no unit or zone applied in this class; bet_time,
         * create_time, match_time and prize_time are independent and no order among them is
         * enforced.
         */
        private long bet_time;
        private String betmatch_id;
        /**
         * Odds are a double while stake and win amount are ints; winfee is stored, not derived
         * from bet_fee and betodds, so the three can disagree.
         */
        private double betodds;
        private long create_time;
        private int home_whole_goals;
        private String hometeam_name;
        private int id;
        private String kind;
        private String leaguename;
        private long match_time;
        private String orderno;
        /**
         * Status codes are not defined here; the field is 0 until set.
         */
        private int prize_status;
        private long prize_time;
        private String userkey;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getBetmatch_id() {
            return betmatch_id;
        }

        public void setBetmatch_id(String betmatch_id) {
            this.betmatch_id = betmatch_id;
        }

        public String getUserkey() {
            return userkey;
        }

        public void setUserkey(String userkey) {
            this.userkey = userkey;
        }

        public String getOrderno() {
            return orderno;
        }

        public void setOrderno(String orderno) {
            this.orderno = orderno;
        }

        public int getBet_fee() {
            return bet_fee;
        }

        public void setBet_fee(int bet_fee) {
            this.bet_fee = bet_fee;
        }

        public long getBet_time() {
            return bet_time;
        }

        public void setBet_time(long bet_time) {
            this.bet_time = bet_time;
        }

        public long getPrize_time() {
            return prize_time;
        }

        public void setPrize_time(long prize_time) {
            this.prize_time = prize_time;
        }

        public int getPrize_status() {
            return prize_status;
        }

        public void setPrize_status(int prize_status) {
            this.prize_status = prize_status;
        }

        public String getHometeam_name() {
            return hometeam_name;
        }

        public void setHometeam_name(String hometeam_name) {
            this.hometeam_name = hometeam_name;
        }

        public String getAwayteam_name() {
            return awayteam_name;
        }

        public void setAwayteam_name(String awayteam_name) {
            this.awayteam_name = awayteam_name;
        }

        /**
         * Reads the winfee field declared further down; Java allows a field to be used before its
         * declaration inside a class body.
         */
        public int getWinfee() {
            return winfee;
        }

        public void setWinfee(int winfee) {
            this.winfee = winfee;
        }

        private int winfee;

        public String getBet_name() {
            return bet_name;
        }

        public void setBet_name(String bet_name) {
            this.bet_name = bet_name;
        }

        public String getBet_result() {
            return bet_result;
        }

        public void setBet_result(String bet_result) {
            this.bet_result = bet_result;
        }

        public double getBetodds() {
            return betodds;
        }

        public void setBetodds(double betodds) {
            this.betodds = betodds;
        }

        public String getKind() {
            return kind;
        }

        public void setKind(String kind) {
            this.kind = kind;
        }

        public int getAway_whole_goals() {
            return away_whole_goals;
        }

        public void setAway_whole_goals(int away_whole_goals) {
            this.away_whole_goals = away_whole_goals;
        }

        public int getHome_whole_goals() {
            return home_whole_goals;
        }

        public void setHome_whole_goals(int home_whole_goals) {
            this.home_whole_goals = home_whole_goals;
        }

        public String getLeaguename() {
            return leaguename;
        }

        public void setLeaguename(String leaguename) {
            this.leaguename = leaguename;
        }

        public long getCreate_time() {
            return create_time;
        }

        public void setCreate_time(long create_time) {
            this.create_time = create_time;
        }

        public long getMatch_time() {
            return match_time;
        }

        public void setMatch_time(long match_time) {
            this.match_time = match_time;
        }
    }
}
