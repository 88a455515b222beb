package com.zalriria.tvgame.presenter;

import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.login.callback.LogoutCallback;
import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.alibaba.baichuan.android.trade.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.android.trade.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.android.trade.adapter.mtop.NetworkResponse;
import com.zalriria.common.base.BasePresenter;
import com.zalriria.tvgame.entity.GameDetail;
import com.zalriria.tvgame.entity.Lottery;
import com.zalriria.tvgame.entity.ZTCItem;
import com.zalriria.tvgame.interfa.IPlayGameModel;
import com.zalriria.tvgame.interfa.IPlayGameView;
import com.zalriria.tvgame.interfa.IPlayGamepresenter;
import com.zalriria.tvgame.listener.OnPlayGameCouponListener;
import com.zalriria.tvgame.listener.OnPlayGameLotteryListener;
import com.zalriria.tvgame.request.RequestManageFav;
import com.zalriria.tvgame.utils.TvGameLog;

import mtopsdk.mtop.global.SDKUtils;

/**
 * Drives the play-game screen. Coupon loading and lottery draws go through the injected
 * IPlayGameModel. Login state, logout and adding to favourites call the Alibc login and Mtop
 * services directly. The mModel and mRootView fields used throughout are inherited from
 * BasePresenter and set by the constructor. Coupon, lottery, logout and favourite results come
 * back through callbacks that forward to IPlayGameView.
 */
public class PlayGamePresenter extends BasePresenter<IPlayGameModel, IPlayGameView> implements IPlayGamepresenter {

    public PlayGamePresenter(IPlayGameModel mModel, IPlayGameView mRootView) {
        super(mModel, mRootView);
    }

    /**
     * 获取优惠券列表
     *
     * @param gameId
     */
    @Override
    public void getCouponList(String gameId) {
        mModel.doCouponList(gameId, new OnPlayGameCouponListener() {

            @Override
            public void onSuccess(GameDetail gameDetail) {
                mRootView.initCouponList(gameDetail);
            }

            @Override
            public void onError() {
                // A failed or empty coupon reply falls back to showLocalView instead of reporting
                // an error.
                mRootView.showLocalView();
            }
        });
    }

    /**
     * 抽奖
     *
     * @param gameId
     * @param cardId
     * @param token
     */
    @Override
    public void getLotteryDraw(String gameId, String cardId, String token) {

        mModel.lotteryDraw(gameId, cardId, token, new OnPlayGameLotteryListener() {

            @Override
            public void showGuessView(String type, ZTCItem item, Lottery result) {
                mRootView.showGuessView(type, item, result);
            }

            @Override
            public void notWin() {
                // Every loss, whether an empty reply or a non-login network error, reaches the
                // view with the fixed type unlucky.
                mRootView.notWinList("unlucky");
            }
        });
    }


    @Override
    public void showWhetherLogin() {
        AlibcLogin alibcLogin = AlibcLogin.getInstance();
        // If no AlibcLogin instance is available, the view is left untouched.
        if (alibcLogin == null) {
            return;
        }
        if (alibcLogin.isLogin()) {// 已登录
            Session session = alibcLogin.getSession();
            // A logged-in user with no session is shown with an empty name.
            mRootView.showLogin(session == null ? "" : session.nick);
        } else {// 未登录
            mRootView.loginOut();
        }
    }

    /**
     * 登出
     */
    @Override
    public void loginOut() {
        AlibcLogin.getInstance().logout(null, new LogoutCallback() {
            @Override
            public void onSuccess() {

                // The view switches to logged-out only on success. Failures are ignored, so the
                // user stays shown.
                mRootView.loginOut();
            }

            @Override
            public void onFailure(int i, String s) {

            }
        });

        // This is called right after logout is requested rather than in its callback, so the Mtop
        // session is cleared even if the logout fails.
        SDKUtils.logOut();
    }

    /**
     * 加入收藏夹
     *
     * @param productId
     */
    @Override
    public void addToFavorite(String productId) {
        // The favourite request goes straight through AlibcMtop instead of the model. Any reply
        // that does not hit onError counts as success, and its data is never read.
        RequestManageFav requestManageFav = new RequestManageFav(productId);
        AlibcMtop mgr = AlibcMtop.getInstance();

        NetworkClient.NetworkRequestListener networkRequestListener = new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int i, NetworkResponse networkResponse) {
                TvGameLog.v(TAG, "addToFavorite is success");
                mRootView.addCollectSuccess();
            }

            @Override
            public void onError(int i, NetworkResponse networkResponse) {
                TvGameLog.v(TAG, "addToFavorite is error errorCode:" + networkResponse.errorCode + ",errorMsg:" + networkResponse.errorMsg);
                // Here the already-collected case is matched on the error code alone. The
                // guess-you-like presenter instead compares a combined code-and-message string.
                // Any other code is shown as a generic failure.
                if ("ALREADY_COLLECT".equals(networkResponse.errorCode)) {
                    mRootView.addAlreadyCollectFail();
                } else {
                    mRootView.addCollectFail();
                }
            }
        };

        mgr.sendRequest(networkRequestListener,requestManageFav);
    }
}
