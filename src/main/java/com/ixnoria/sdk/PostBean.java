/*
 * Serializable report record whose string fields describe a viewing or ad action; UpdatePostUtil
 * sends it as JSON. Every field defaults to "", so an untouched field serializes as an empty
 * string rather than null.
 */
package com.ixnoria.sdk;

import java.io.Serializable;

public class PostBean implements Serializable {

    public String work_video_id = "";
    public String member_id = "";
    public String log_id = "";
    public String r_time = "";
    public String cp_id = "";
    public String drama_id = "";
    public String material_id = "";
    public String out_id = "";
    public String adid = "";
    public String product_id = "";
    public String r_from = "";
    public String user_id = "";
    public String product_type = "";
    public String point_type = "";
    public String action_type = "";
    public String sdkver = "";
    public String brand = "";
    public String os = "";

    /**
     * Prints every field quoted, in declaration order, e.g. PostBean{work_video_id='',
     * member_id='', …}; UpdatePostUtil checks only the length of this text.
     */
    @Override
    public String toString() {
        return "PostBean{" +
                "work_video_id='" + work_video_id + '\'' +
                ", member_id='" + member_id + '\'' +
                ", log_id='" + log_id + '\'' +
                ", r_time='" + r_time + '\'' +
                ", cp_id='" + cp_id + '\'' +
                ", drama_id='" + drama_id + '\'' +
                ", material_id='" + material_id + '\'' +
                ", out_id='" + out_id + '\'' +
                ", adid='" + adid + '\'' +
                ", product_id='" + product_id + '\'' +
                ", r_from='" + r_from + '\'' +
                ", user_id='" + user_id + '\'' +
                ", product_type='" + product_type + '\'' +
                ", point_type='" + point_type + '\'' +
                ", action_type='" + action_type + '\'' +
                ", sdkver='" + sdkver + '\'' +
                ", brand='" + brand + '\'' +
                ", os='" + os + '\'' +
                '}';
    }
}
