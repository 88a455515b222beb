package com.zalriria.tvgame.interfa;

import com.zalriria.common.base.IModel;
import com.zalriria.tvgame.listener.OnPlayGameCouponListener;
import com.zalriria.tvgame.listener.OnPlayGameLotteryListener;

/**
 * Network side of the game screen. Each method sends one request and reports back only through the
 * listener it is given.
 */
public interface IPlayGameModel extends IModel {

    /**
     * 获取优惠券列表
     *
     * @param gameId
     * @param onPlayGameCouponListener
     */
    void doCouponList(String gameId, OnPlayGameCouponListener onPlayGameCouponListener);

    /**
     * 抽奖
     *
     * @param gameId
     * @param lotteryId
     * @param token
     * @param onPlayGameLotteryListener
     */
    void lotteryDraw(String gameId, String lotteryId, String token, OnPlayGameLotteryListener onPlayGameLotteryListener);

}
