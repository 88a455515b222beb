package com.nornezo.statistics;

/**
 * The upload of the bigdata package, under the name the older BigDataStatistics copy uses.
 */
public class BigdataVolleyNet extends com.nornezo.statistics.bigdata.BigdataVolleyNet {
}
