package com.zalriria.tvgame.interfa;

import com.zalriria.tvgame.listener.OnGuessLikeAddFavorite;

public interface IGuessLikeModel {
    void addToFavorite(String productId, OnGuessLikeAddFavorite onGuessLikeAddFavorite);
}
