package com.yunos.tvbuyview;

import android.view.ViewGroup;

import com.ali.auth.third.login.callback.LogoutCallback;

/**
 * 类描述：tvbuy 对外
 */

public interface ZalriRiaBundle {

    /**
     * 设置appKey
     *
     * @param key
     */
    void setAppKey(String key);

    /**
     * 显示窗口类型
     *
     * @param type
     */
    void setWindowsType(int type);

    /**
     * 设置竖直页面是否靠右
     *
     * @param right
     */
    void setVerticalGravityRight(boolean right);


    /**
     * 竖直页面下边距
     */
    void setVerticalBottomPadding(int bottomPadding);

    /**
     * 竖直页面左边距
     */
    void setVerticalLeftPadding(int leftPadding);

    /**
     * 竖直页面右边距
     *
     * @param rightPadding
     */
    void setVerticalRightPadding(int rightPadding);

    /**
     * 竖直页面上边距
     */
    void setVerticalTopPadding(int topPadding);

    /**
     * 竖直页面背景图
     *
     * @param resId drawable
     */
    void setVerticalBackground(int resId);

    /**
     * 水平模式下边距
     *
     * @param bottomMargin
     */
    void setHoriBottomMargin(int bottomMargin);

    /**
     * 设置floatLayer背景
     *
     * @param resId drawable
     */
    void setFloatLayerBackground(int resId);

    /**
     * 设置标题
     *
     * @param title
     */
    void setTitle(String title);

    /**
     * 内容UI等比缩放
     *
     * @param ratio 缩放比例
     */
    void setContentUIRatio(float ratio);


    /**
     * 获取浮层的操作接口
     *
     * @return customOperation
     */
    OperationCustom getOperationCustom();

    /**
     * 获取图搜的操作接口
     *
     * @return operationImageSearch
     */
    OperationImageSearch getOperationImageSearch();

    /**
     * 获取淘宝操作接口
     *
     * @return
     */
    OperationTaoBao getOperationTabBao();

    /**
     * 切换窗口动画效果
     *
     * @param isAnimation
     */
    void enableAnimation(boolean isAnimation);

    /**
     * 清除内存
     *
     * @param floatLayer
     */
    void clearMemory(boolean floatLayer);

    /**
     * 关闭淘宝全部Activity
     */
    void finishAllTaoActivity();

    /**
     * 是否为显示状态
     *
     * @return
     */
    boolean isShowing();

    /**
     * 隐藏当前容器
     *
     * @param animation 是否使用隐藏动画
     */
    void disappear(boolean animation);

    /**
     * 设置自动隐藏时间
     *
     * @param duration
     */
    void setAutoDismissDuration(int duration);

    /**
     * 界面显示状态监听
     *
     */
    interface OnUIStatusListener {
        /**
         * This is called when the container becomes visible. It is registered through
         * setOnUIStatusLister and is separate from the full-screen game listener.
         */
        void onShow();

        /**
         * isByUser tells the listener whether the dismissal came from the user, so it can react
         * differently from hides triggered by code.
         */
        void onDismiss(boolean isByUser);
    }

    /**
     * 全屏游戏显示状态监听器
     */
    interface OnFullScreenGameListener {
        /**
         * This is registered through setFullScreenGameListener. It covers only the full-screen
         * game, not the floating container reported by OnUIStatusListener.
         */
        void onShow();

        /**
         * This is called when the full-screen game is hidden. It takes no argument, so listeners
         * cannot tell what caused the hide.
         */
        void onHide();
    }

    /**
     * 设置全屏游戏显示监听器
     *
     * @param listener 监听器
     */
    void setFullScreenGameListener(OnFullScreenGameListener listener);

    /**
     * 设置界面状态监听
     *
     * @param listener
     */
    void setOnUIStatusLister(OnUIStatusListener listener);

    /**
     * 将容器添加到视图中
     *
     * @param group
     */
    void attachToView(ViewGroup group);

    /**
     * 设置屏幕方向
     *
     * @param isPortrait
     */
    public void setOrientation(boolean isPortrait);

    /**
     * 设置电视型号值
     *
     * @param model
     */
    void setDeviceModel(String model);

    /**
     * 获取当前用户昵称
     *
     * @return
     */
    String getUserNick();

    /**
     * 用户登出
     *
     * @param callback
     */
    void userLogOut(LogoutCallback callback);
}
