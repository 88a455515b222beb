package com.zalriria.tvgame.listener;

/** Told when the game overlay is shown and when it goes away. */
public interface OnGameStatusListener {
    void show();

    void onDismiss();
}
