/*
 * One queued record: a log label plus the payload text to upload.
 */
package com.sellania.cinema.analysis;

/**
 * 用于存放用户行为相关的数据对象
 */
public class UserBehaviorData {
	public String behaviorName;
	public String data;
}
