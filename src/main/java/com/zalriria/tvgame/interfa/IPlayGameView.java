package com.zalriria.tvgame.interfa;

import com.zalriria.common.base.IView;
import com.zalriria.tvgame.entity.GameDetail;
import com.zalriria.tvgame.entity.Lottery;
import com.zalriria.tvgame.entity.ZTCItem;

/**
 * Screen callbacks driven by request results. showLocalView is the fallback when the coupon list
 * request fails. notWinList gets "unlucky" when a draw request errors.
 */
public interface IPlayGameView extends IView {


    /**
     * 获取优惠券认去列表成功，初始化数据
     *
     * @param gameDetail
     */
    public void initCouponList(GameDetail gameDetail);

    /**
     * 猜你喜欢页面
     * @param type
     * @param ztcItem
     * @param lottery
     */
    public void showGuessView(String type, ZTCItem ztcItem, Lottery lottery);

    /**
     * 未中奖
     * @param type
     */
    public void notWinList(String type);

    /**
     * 全部优惠券本地
     */
    public void showLocalView();

    /**
     * 显示登录用户的名称
     */
    public void showLogin(String userName);

    /**
     * 退出登录
     */
    public void loginOut();

    /**
     * 已加入收藏夹
     */
    public void addCollectSuccess();

    /**
     * 加入收藏夹失败
     */
    public void addCollectFail();

    /**
     * 商品已经收藏
     * */
    void addAlreadyCollectFail();
}
