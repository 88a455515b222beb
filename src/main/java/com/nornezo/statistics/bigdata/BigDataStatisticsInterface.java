package com.nornezo.statistics.bigdata;

/**
 * User behaviour events collected for the big data platform.
 */
public interface BigDataStatisticsInterface {

    void login();

    void view(String item_id, String trace_id);

    void click(String item_id);

    void use(String item_id, String bhv_amt);

    void consume(String item_id, String bhv_amt);

    void collect(String item_id);

    void search_click(String item_id, String content);
}
