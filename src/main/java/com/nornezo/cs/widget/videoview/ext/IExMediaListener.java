/*
 * Adds callbacks for the remaining ad time and for thrown errors.
 */
package com.nornezo.cs.widget.videoview.ext;

import com.media.IMediaInterceptListener;

/**
 * 监听播放器回调
 */
public interface IExMediaListener extends IMediaInterceptListener {

    void adRemainTime(int remain);

    void throwableCallBack(Throwable e);
}
