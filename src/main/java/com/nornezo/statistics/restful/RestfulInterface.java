package com.nornezo.statistics.restful;

import com.nornezo.statistics.PlayInfo;

/**
 * Events uploaded to the restful statistics endpoints.
 */
public interface RestfulInterface {

    void regist();

    void load();

    void playstart(PlayInfo info, String from);

    void BufferEnd();

    void play(int playTime, int playProgress);

    void pageview(String backup, String ppvPath, String page_title);

    void click(int type, String pagename, String position, String itemid, String itemname);

    void column_click(String pagename, String Itemname, String itemid);

    void detail_click(String content_name, String content_id, String ppvpath, String position);

    void vip_click(String position);

    void hot_click(String pagename, String position, String content_name, String content_id);
}
