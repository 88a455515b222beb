package com.nornezo.cs.statistics;

import com.media.IMediaListener;

/**
 * 统计观察者接口
 */
public interface StatisticsOberserverInterface extends IMediaListener{

	
}
