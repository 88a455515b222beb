/*
 * Holds six text fields for one match guess entry. They are set together by the constructor and
 * then read or replaced one at a time, with no parsing or checks.
 */
package com.nornezo.cs.model;

public class MatchGuessModel {
    String matchTime;
    String team;
    String event;
    String reward;
    String coinGet;
    String state;

    /**
     * Stores every argument as given, nulls included.
     */
    public MatchGuessModel(String matchTime, String team, String event, String reward, String coinGet, String state) {
        this.matchTime = matchTime;
        this.team = team;
        this.event = event;
        this.reward = reward;
        this.coinGet = coinGet;
        this.state = state;
    }

    public String getMatchTime() {
        return matchTime;
    }

    public void setMatchTime(String matchTime) {
        this.matchTime = matchTime;
    }

    public String getTeam() {
        return team;
    }

    public void setTeam(String team) {
        this.team = team;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getReward() {
        return reward;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public String getCoinGet() {
        return coinGet;
    }

    public void setCoinGet(String coinGet) {
        this.coinGet = coinGet;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
