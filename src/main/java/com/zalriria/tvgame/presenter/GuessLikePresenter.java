package com.zalriria.tvgame.presenter;

import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.login.callback.LogoutCallback;
import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.zalriria.tvgame.interfa.IGuessLikeModel;
import com.zalriria.tvgame.interfa.IGuessLikePresenter;
import com.zalriria.tvgame.interfa.IGuessLikeView;
import com.zalriria.tvgame.listener.OnGuessLikeAddFavorite;
import com.zalriria.tvgame.model.GuessLikeModel;
import com.zalriria.tvgame.utils.TvGameLog;

import mtopsdk.mtop.global.SDKUtils;

/**
 * Connects the guess-you-like view to its model and to the Alibc login service. Favourite requests
 * go through a GuessLikeModel that the presenter creates itself. Login checks and logout call
 * AlibcLogin directly and report back through IGuessLikeView.
 */
public class GuessLikePresenter implements IGuessLikePresenter {
    private IGuessLikeModel iGuessLikeModel;
    private IGuessLikeView iGuessLikeView;
    private static final String TAG = "GuessLikePresenter";

    public GuessLikePresenter(IGuessLikeView iGuessLikeView) {
        this.iGuessLikeView = iGuessLikeView;
        iGuessLikeModel = new GuessLikeModel();
    }

    @Override
    public void addToFavorite(String productId) {
        iGuessLikeModel.addToFavorite(productId, new OnGuessLikeAddFavorite() {
            @Override
            public void onSuccess() {
                iGuessLikeView.addCollectSuccess();
                TvGameLog.e(TAG, "加入收藏夹成功！");
            }

            @Override
            public void onError(String error) {
                // The model reports errors as one string, so only this exact combined text selects
                // the already-collected message. Any other text, including the bare code on its
                // own, is shown as a generic failure.
                if("ALREADY_COLLECT,已经收藏".equals(error)){//已经收藏
                    iGuessLikeView.addAlreadyCollectFail();
                }else {//其他错误提示
                    iGuessLikeView.addCollectFail();
                }

                TvGameLog.e(TAG, "加入收藏夹失败 ：" + " error : " + error);
            }
        });

    }

    @Override
    public void showWhetherLogin() {
        AlibcLogin alibcLogin = AlibcLogin.getInstance();
        if (alibcLogin.isLogin()) {// 已登录
            TvGameLog.e(TAG, "猜你喜欢 ，用户已登录");
            Session session = alibcLogin.getSession();
            // A logged-in user with no session is shown with an empty name.
            iGuessLikeView.showLogin(session == null ? "" : session.nick);
        } else {// 未登录
            TvGameLog.e(TAG, "猜你喜欢，用户未登录");
            iGuessLikeView.loginOut();
        }

    }

    @Override
    public void loginOut() {
        // Only a successful logout updates the view. onFailure is empty, so after a failure the
        // view keeps showing the user.
        AlibcLogin.getInstance().logout(null, new LogoutCallback() {
            @Override
            public void onSuccess() {

                iGuessLikeView.loginOut();
            }

            @Override
            public void onFailure(int i, String s) {

            }
        });

        // This runs as soon as the logout has been requested, not from its callback, so the Mtop
        // session is cleared whether or not the logout succeeds.
        SDKUtils.logOut();
    }


}
