/*
 * Partitions message IDs into ranges for general messages, generated unique IDs, per-module blocks
 * and app messages; each range's MAX equals the next range's MIN.
 */
package com.nornezo.module.msgqueue;

/**
 * Android 自定义消息ID段定义
 */

public final class MsgIdConstant {

	/**
	 * 通用消息，即不指定具体handler处理的消息
	 */
	public final static int MSGID_INTERNAL_MIN = 0;
	public final static int MSGID_INTERNAL_MAX = 1000;

	/**
	 * GenerateUniqueMsgId returns 1001 through 1999, then 1000 after wrapping, then 1001 again.
	 */
	public final static int MSGID_UNIQUE_MIN = 1000;
	public final static int MSGID_UNIQUE_MAX = 2000; // 主要用于生成唯一MSGID

	/**
	 * App 层消息ID
	 */
	public final static int MSGID_APP_MIN = 10000;

	// HTTP模块
	public final static int MSGID_MODULE_HTTP_MIN = 3000;
	public final static int MSGID_MODULE_HTTP_MAX = 3100;

	// IMAGE模块
	public final static int MSGID_MODULE_IMAGE_MIN = 3100;
	public final static int MSGID_MODULE_IMAGE_MAX = 3200;

	// FETCH模块
	public final static int MSGID_MODULE_FETCH_MIN = 3200;
	public final static int MSGID_MODULE_FETCH_MAX = 3300;

	// DB 模块
	public final static int MSGID_MODULE_DB_MIN = 3300;
	public final static int MSGID_MODULE_DB_MAX = 3400;
}
