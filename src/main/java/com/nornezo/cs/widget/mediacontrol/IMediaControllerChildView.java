/*
 * Defines what a child view of a media controller provides: player events through IMediaListener,
 * plus show, hide, clear and key-shield hooks called by a controller of type T.
 */
package com.nornezo.cs.widget.mediacontrol;

import android.view.KeyEvent;

import com.media.IMediaListener;

import java.util.List;

public interface IMediaControllerChildView<T extends IMediaController> extends IMediaListener {
    void clear();

    /**
     * 连续按键是否盾行
     * @param keyEvent
     */
    boolean onShield(KeyEvent keyEvent);
    int getId();

    /**
     * 获取拥有自动隐藏属性值
     */
    boolean isAutoHide();

    /**
     * 获取同时显示的view
     */
    List<IMediaControllerChildView<T>> getRelativeViews();

    /**
     * 监听相关view的显示或隐藏来决定自身的显示或隐藏
     * @param relativeViews
     */
    void setRelativeViews(IMediaControllerChildView<T>... relativeViews);

    boolean requestFocus();

    void onShow(T mediaController);
    void onHide(T mediaController);
}
