/*
 * Declares errorPath; each shown error subclass returns a constant slash-separated class path.
 */
package com.yunos.tv.media.error;

public interface IMediaErrorPath {
	/**
	 * 返回错误对应的路径
	 *
	 */
	public String errorPath();

}
