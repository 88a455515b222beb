package com.zalriria.tvgame.listener;

import com.zalriria.tvgame.entity.Lottery;
import com.zalriria.tvgame.entity.ZTCItem;

/**
 * showGuessView gets every successful draw. notWin gets request errors other than a login failure.
 */
public interface OnPlayGameLotteryListener {

    /**
     * 展示猜你喜欢页面
     * @param type
     * @param item
     * @param result
     */
    public void showGuessView(String type, ZTCItem item, Lottery result);

    /**
     * 未中奖
     */
    public void notWin();

}
