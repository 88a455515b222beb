package com.nornezo.statistics;

import com.nornezo.statistics.bigdata.BigDataInfo;
import com.nornezo.statistics.oss.AliOss;
import com.nornezo.statistics.restful.RestfulInfo;

/**
 * Settings of each statistics backend for WasuStatistics.init; a null entry leaves that backend
 * off.
 */
public class StatisticsOpenConfig {
    private AliStatisticsInfo aliStatisticsInfo;
    private BigDataInfo bigDataInfo;
    private AliOss.OssInfo ossInfo;
    private RestfulInfo restfulInfo;

    public StatisticsOpenConfig(AliStatisticsInfo aliStatisticsInfo, BigDataInfo bigDataInfo,
                                AliOss.OssInfo ossInfo, RestfulInfo restfulInfo) {
        this.aliStatisticsInfo = aliStatisticsInfo;
        this.bigDataInfo = bigDataInfo;
        this.ossInfo = ossInfo;
        this.restfulInfo = restfulInfo;
    }

    public AliStatisticsInfo getAliStatisticsInfo() {
        return aliStatisticsInfo;
    }

    public BigDataInfo getBigDataInfo() {
        return bigDataInfo;
    }

    public AliOss.OssInfo getOssInfo() {
        return ossInfo;
    }

    public RestfulInfo getRestfulInfo() {
        return restfulInfo;
    }
}
