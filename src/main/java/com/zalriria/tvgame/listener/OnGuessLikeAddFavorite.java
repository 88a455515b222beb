package com.zalriria.tvgame.listener;

/** Result of adding a "guess you like" item to the favourites; the error is "code,message". */
public interface OnGuessLikeAddFavorite {
    void onSuccess();

    void onError(String error);
}
