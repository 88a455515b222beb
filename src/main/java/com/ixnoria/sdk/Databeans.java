/*
 * Plain data holder for one ad entry: product details, position and timing, display styling,
 * attachment lists and monitoring codes, all in public fields. Three nested types describe list
 * elements, and one of them nests a further attachment type. Lists start empty and strings start
 * null.
 */
package com.ixnoria.sdk;

import android.view.View;

import java.util.ArrayList;

public class Databeans {
    /**
     * The lists are created here, so callers can iterate them without null checks unless a field
     * is reassigned to null.
     */
    public ArrayList<Datapoint> associate = new ArrayList<Datapoint>();
    public ArrayList<Mon_code> mon_code = new ArrayList<Mon_code>();
    public ArrayList<String> tpjg = new ArrayList<>();
    public ArrayList<Databeanss> attache = new ArrayList<>();
    public String adid;
    public String vote_problem;
    public String point_name;
    public String point_id;
    public String product_id;
    public String product_name;
    public String product_description;
    public String product_min_price;
    public String product_icon;
    public String product_link;
    public String product_text;
    public String time;
    public String x;
    public String y;
    /**
     * Unlike the other fields, this holds a UI object rather than a plain value.
     */
    public View view;
    public String border;
    public String color;
    public String logo_place;
    public String client_logo;
    public String logo_img;
    public String format;
    public String mater_id;
    public String material_id;
    public String platform;
    public String code;
    public String product_ad_type;
    public String start_time;
    public String end_description;
    public String work_video_id;
    public String member_id;
    public String corner_img;
    public String subtitles_img;
    public String template_img;
    public String drama_id;
    public String second;
    public String minute;
    public String float_product_id;
    public String effect;
    /**
     * An int, whereas product_ad_type is a String.
     */
    public int product_ad_type_float;
    public boolean repeat;
    public String video_url;
    public String video_path;
    public String video_tmp;
    public String shape;
    public int img_width;
    public int img_height;
    public boolean isshow;
    public boolean isvia;
    public String log_id;
    public boolean isDown;
    public String red_packet;
    public String convert_description;
    public String activity_description;
    public int click_effect;
    public String requestId;

    public int video_w;
    public int video_h;

    /**
     * A non-static inner class, so Java requires an enclosing Databeans instance to create one.
     */
    public class Databeanss {
        public String vote_options;
        public String attache_id;
        public String attache_url;
    }


    public class Mon_code {
        public String monitor_click_code;
        public String monitor_code;
    }

    /**
     * Repeats many of the outer product fields for one associated item.
     */
    public class Datapoint {
        public String product_corner_state;
        public String product_modify_time;
        public String product_member_id;
        public String product_team_id;
        public String product_id;
        public String product_state;
        public String product_name;
        public String username;
        public String product_description;
        public String product_link;
        public String product_icon;
        public String product_min_price;
        public String product_creat_time;
        public String product_ad_type;
        public String product_text;
        public String logo_img;
        public String client_logo;
        public String border;
        public String logo_place;
        public String color;
        public ArrayList<Datapoints> attache = new ArrayList<Datapoints>();


        /**
         * An inner class of Datapoint, so creating one needs a Datapoint instance.
         */
        public class Datapoints {
            public String attache_id;
            public String attache_url;
        }
    }
}
