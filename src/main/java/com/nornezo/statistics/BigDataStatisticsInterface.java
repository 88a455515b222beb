package com.nornezo.statistics;

/**
 * Same events as the bigdata package's interface (this package's BigDataStatistics is the older
 * copy of bigdata.BigDataStatistics).
 */
public interface BigDataStatisticsInterface extends com.nornezo.statistics.bigdata.BigDataStatisticsInterface {
}
