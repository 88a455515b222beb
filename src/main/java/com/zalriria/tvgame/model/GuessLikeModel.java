package com.zalriria.tvgame.model;

import com.alibaba.baichuan.android.trade.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.android.trade.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.android.trade.adapter.mtop.NetworkResponse;
import com.zalriria.tvgame.interfa.IGuessLikeModel;
import com.zalriria.tvgame.listener.OnGuessLikeAddFavorite;
import com.zalriria.tvgame.request.RequestManageFav;

/** Adds a "guess you like" item to the user's favourites; a failure is reported as "code,message". */
public class GuessLikeModel implements IGuessLikeModel {

    @Override
    public void addToFavorite(String productId, final OnGuessLikeAddFavorite onGuessLikeAddFavorite) {
        AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int i, NetworkResponse networkResponse) {
                if (onGuessLikeAddFavorite != null) {
                    onGuessLikeAddFavorite.onSuccess();
                }
            }

            @Override
            public void onError(int i, NetworkResponse networkResponse) {
                if (onGuessLikeAddFavorite != null) {
                    onGuessLikeAddFavorite.onError(networkResponse.errorCode + "," + networkResponse.errorMsg);
                }
            }
        }, new RequestManageFav(productId));
    }
}
