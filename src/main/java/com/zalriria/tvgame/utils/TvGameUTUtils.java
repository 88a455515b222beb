package com.zalriria.tvgame.utils;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

/** The TV game's analytics events (pages shown, game started, "guess you like" actions). */
public class TvGameUTUtils {

    private static void control(String eventName, String type) {
        UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(eventName);
        builder.setProperty("model", TvGameUT.Model);
        builder.setProperty("type", type == null ? TvGameUT.Type : type);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    public static void utPlayGamePage() {
        control("tvgame_play_game_page", null);
    }

    public static void utFullPlayGamePage() {
        control("tvgame_full_play_game_page", null);
    }

    public static void utPlayGameStart() {
        control("tvgame_play_game_start", null);
    }

    public static void utFullGameShowDialogExpose(String type) {
        control("tvgame_full_game_dialog_expose", type);
    }

    public static void utGuessLikeExpose() {
        control("tvgame_guess_like_expose", null);
    }

    public static void utGuessLikeCollection() {
        control("tvgame_guess_like_collection", null);
    }

    public static void utGuessLikeContinue() {
        control("tvgame_guess_like_continue", null);
    }
}
