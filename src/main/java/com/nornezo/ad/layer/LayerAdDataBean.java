/*
 * Mutable holder for one layer ad's settings and view; time defaults to 10,000 ms and start_time
 * to 0.
 */
package com.nornezo.ad.layer;

import android.view.View;

import java.util.List;
import java.util.Map;

public class LayerAdDataBean {

    public int start_time;//第一次出现时间
    public int time = 10*1000;//（ms）
    public Map<String, List<String>> trackingEvents;
    public String effect;//动画效果
    public boolean isshow;
    public String pos;
    public String corner_img;
    public String product_show_type;
    public int product_ad_type;
    public View view;
}
