package com.yunos.tv.media.error;

/**
 * 用于生成错误信息
 *
 */
public interface IMediaErrorMsg {
	/**
	 * 生成错误信息
	 * @return String 返回生成的错误信息
	 */
	public String buildErrormsg();
}
