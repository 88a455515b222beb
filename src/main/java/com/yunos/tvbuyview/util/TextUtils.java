package com.yunos.tvbuyview.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.widget.TextView;

/** Struck-through prices. */
public class TextUtils {

    public static void addStrikeSpan(TextView view, String text) {
        addStrikeSpanFromStart(view, 0, text);
    }

    /** Shows text with the part from start on struck through. */
    public static void addStrikeSpanFromStart(TextView view, int start, String text) {
        if (view == null || text == null) {
            return;
        }
        SpannableString span = new SpannableString(text);
        if (start >= 0 && start < text.length()) {
            span.setSpan(new StrikethroughSpan(), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(span);
    }
}
