package com.zalriria.tvgame.entity;

import java.io.Serializable;

/** A promoted item as shown on the "guess you like" page, its texts already formatted. */
public class ZTCItem implements Serializable {
    private String title;
    private String price;
    private String discount;
    private String sold;
    private String eurl;
    private String post;
    private String tbgoodslink;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getSold() {
        return sold;
    }

    public void setSold(String sold) {
        this.sold = sold;
    }

    public String getEurl() {
        return eurl;
    }

    public void setEurl(String eurl) {
        this.eurl = eurl;
    }

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public String getTbgoodslink() {
        return tbgoodslink;
    }

    public void setTbgoodslink(String tbgoodslink) {
        this.tbgoodslink = tbgoodslink;
    }
}
