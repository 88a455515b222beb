/*
 * Plain holder linking a film's id and name to an order serial and a uuid. Every field starts as
 * an empty string, so the getters return "" rather than null until a setter stores something else.
 */
package com.sellania.pojo;

public class SimpleFilm {
    /**
     * 电影id
     */
    String filmId = "";
    /**
     * 电影名
     */
    String filmName = "";
    /**
     * 订单流水号
     */
    String orderSerial = "";
    /**
     * uuid
     */
    String uuid = "";
    public String getFilmId() {
        return filmId;
    }
    public void setFilmId(String filmId) {
        this.filmId = filmId;
    }
    public String getFilmName() {
        return filmName;
    }
    public void setFilmName(String filmName) {
        this.filmName = filmName;
    }
    public String getOrderSerial() {
        return orderSerial;
    }
    public void setOrderSerial(String orderSerial) {
        this.orderSerial = orderSerial;
    }
    public String getUuid() {
        return uuid;
    }
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
