/*
 * Setup surface for the game window: app key, device model, window type, an optional view to
 * attach into, margins, padding, background and orientation, plus showGameView to open it and a
 * listener for show and dismiss. ZalriRiaGameImp picks horizontal or vertical page classes when it
 * first builds each page, so setOrientation belongs before showGameView.
 */
package com.zalriria.tvgame;

import android.view.ViewGroup;

import com.zalriria.tvgame.listener.OnGameStatusListener;

public interface ZalriRiaGameBundle {
    /**
     * 设置AppKey
     */
    void setAppKey(String appKey);


    /**
     * 设置设备型号
     */
    void setDeviceModel(String model);

    /**
     * 设置窗体类型
     */
    void setWindowsType(int windowsType);


    /**
     * When no attach view is set, ZalriRiaGameImp hosts the window in a dialog instead.
     */
    void setAttachView(ViewGroup attachView);


    void setHoriBottomMargin(int horiBottomMargin);

    void setFloatLayerBackGround(int background);

    /**
     * 展示主页
     */
    void showGameView(String gameId, String pageName);

    void setOnGameStatusListener(OnGameStatusListener onGameStatusListener);

    boolean isShowing();

    void setVerticalGravityRight(boolean right);

    /**
     * ZalriRiaGameImp caps the top and bottom padding at 24.
     */
    void setVerticalTopPadding(int topPadding);

    void setVerticalBottomPadding(int bottomPadding);

    void setVerticalLeftPadding(int leftPadding);

    void setVerticalRightPadding(int rightPadding);

    void setOrientation(boolean horizontal);
}
