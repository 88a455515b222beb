package com.zalriria.tvgame.interfa;

/**
 * Actions the game screen asks for. Every result comes back through view callbacks, never as a
 * return value.
 */
public interface IPlayGamepresenter {

    /**
     * 获取优惠券列表
     *
     * @param gameId
     */
    void getCouponList(String gameId);

    /**
     * 抽奖
     *
     * @param gameId
     * @param lotteryId
     * @param token
     */
    void getLotteryDraw(String gameId, String lotteryId, String token);

    /**
     * 判断是否登录
     */
    void showWhetherLogin();

    /**
     * 退出登录
     */
    void loginOut();

    /**
     * 加入收藏夹
     *
     * @param productId
     */
    public void addToFavorite(String productId);

}
