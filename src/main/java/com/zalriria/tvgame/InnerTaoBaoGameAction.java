/*
 * Extends the setup calls of ZalriRiaGameBundle with getters that views use to read the configured
 * values back. It also adds page navigation and input calls: showing the play, login and
 * guess-like pages, key and back-press dispatch, and closing the window. ZalriRiaGameImp below
 * implements it.
 */
package com.zalriria.tvgame;

import android.view.KeyEvent;

import com.zalriria.tvgame.entity.ZTCItem;

public interface InnerTaoBaoGameAction extends ZalriRiaGameBundle {

    /**
     * 窗体类型 默认1000
     */
    int getWindowsType();

    /**
     * 获取背景 默认是浮层
     */
    int getBackGround();

    /**
     * 获取底部距离
     */
    int getHoriBottomMargin();

    /**
     * In ZalriRiaGameImp this returns -1 in horizontal layout and otherwise a rounded pixel width.
     */
    int getDisplayPixel();

    /**
     * 显示游玩玩法页面
     */
    void showPlayGameView();

    /**
     * 展示登录页面
     */
    void showTaoLoginView(ZTCItem ztcItem, String type);

    /**
     * 展示猜你喜欢页面
     */
    void showGuessLikeView(ZTCItem ztcItem, boolean isByText);

    /**
     * 分发事件
     */
    boolean dispatchKeyEvent(KeyEvent event);

    /**
     * 当前窗体退出
     */
    void disappear();

    /**
     * 分发返回按钮事件
     */
    boolean dispatchBackPress();

    String getPlayGameId();

    int getVerticalTopPadding();

    int getVerticalBottomPadding();

    int getVerticalLeftPadding();

    int getVerticalRightPadding();

    boolean isVerticalGravityRight();

    boolean isHorizontalLayout();

    void setVerticalBackground(int drawable);

    int getVerticalBackground();

}
