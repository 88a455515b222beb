package com.yunos.tvbuyview.util;

import android.content.Context;

/** Sizes and texts of the overlay. */
public class Util {
    /** The overlay's layouts are drawn for a 1280 pixel wide screen. */
    public static final int DESIGN_WIDTH = 1280;

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** A size of the 1280 wide design at this screen's width. */
    public static int compatiblePx(Context context, int px) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        return Math.round(px * (float) width / DESIGN_WIDTH);
    }

    /**
     * The text cut to maxLen Chinese characters, where other characters count half, with "..." when cut.
     */
    public static String getChineseLength(String text, double maxLen) {
        if (text == null) {
            return "";
        }
        double length = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            length += c > 0x7f ? 1 : 0.5;
            if (length > maxLen) {
                return text.substring(0, i) + "...";
            }
        }
        return text;
    }
}
