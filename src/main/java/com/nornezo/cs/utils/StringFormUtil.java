package com.nornezo.cs.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

/**
 * Highlights the numbers in a text.
 */
public class StringFormUtil {

    /**
     * The text with every run of digits in the given colour.
     */
    public static SpannableString findSearchNumber(int color, String text) {
        return findSearchNumber(color, text, 0);
    }

    /**
     * The text with every run of digits in the given colour and, when textSizePx is above 0, at that
     * size in pixels.
     */
    public static SpannableString findSearchNumber(int color, String text, int textSizePx) {
        if (text == null) {
            text = "";
        }
        SpannableString ss = new SpannableString(text);
        int i = 0;
        while (i < text.length()) {
            if (Character.isDigit(text.charAt(i))) {
                int start = i;
                while (i < text.length() && Character.isDigit(text.charAt(i))) {
                    i++;
                }
                ss.setSpan(new ForegroundColorSpan(color), start, i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (textSizePx > 0) {
                    ss.setSpan(new AbsoluteSizeSpan(textSizePx), start, i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {
                i++;
            }
        }
        return ss;
    }
}
