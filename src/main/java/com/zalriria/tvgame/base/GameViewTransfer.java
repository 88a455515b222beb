package com.zalriria.tvgame.base;

/** Puts the game's pages into its window and takes them out. */
public interface GameViewTransfer {
    GameViewTransfer add(int enterAnim, BaseContentView view);

    GameViewTransfer remove(BaseContentView view);

    int commit();
}
