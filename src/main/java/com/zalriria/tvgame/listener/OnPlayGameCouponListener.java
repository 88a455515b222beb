package com.zalriria.tvgame.listener;

import com.zalriria.tvgame.entity.GameDetail;

/** Result of loading a game's material. */
public interface OnPlayGameCouponListener {
    void onSuccess(GameDetail gameDetail);

    void onError();
}
