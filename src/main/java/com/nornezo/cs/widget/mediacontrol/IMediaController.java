package com.nornezo.cs.widget.mediacontrol;

import com.media.IMediaControl;

/**
 * Host of the child views; setVisibility's sender lets a child hide views it did not create.
 */
public interface IMediaController {
    public IMediaControl getPlayer();

    /**
     * 隐藏当前的view
     */
    void hideCurrentView();

    /**
     * 设置是否可见
     * @param show
     * @param sender sender是设置人的id，调用该方法可以隐藏非自己本身创建的view
     */
    void setVisibility(boolean show, int sender);

    /**
     * 处理全屏
     * @param flag
     */
    void handleFullScreen(boolean flag);
    void clear();

    /**
     * 音量变化
     * @param volume
     */
    void notifyVolumeChanged(int volume);


}
