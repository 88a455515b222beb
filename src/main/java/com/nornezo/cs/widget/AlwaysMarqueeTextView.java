/*
 * A text view that always reports itself as focused, so a marquee ellipsis keeps scrolling even
 * while another view holds real focus.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 只需设置xml.
 * <p>
 * android:focusable="true"
 * android:marqueeRepeatLimit="marquee_forever"
 * android:singleLine="true"
 * android:ellipsize="marquee"
 */
public class AlwaysMarqueeTextView extends
        AppCompatTextView {

    public AlwaysMarqueeTextView(Context context) {
        super(context);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * TextView runs its marquee only while focused, so answering true here starts it without
     * taking input focus.
     */
    @Override
    public boolean isFocused() {
        return true;
    }

}
