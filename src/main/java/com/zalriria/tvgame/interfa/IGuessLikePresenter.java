package com.zalriria.tvgame.interfa;

public interface IGuessLikePresenter {
    void addToFavorite(String productId);

    void showWhetherLogin();

    void loginOut();
}
