package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view that breaks its text at any character where a line is full, so that long titles mixing
 * Chinese and Latin words do not leave ragged lines.
 */
public class AutoSplitTextView extends TextView {
    private boolean mSplitting;

    public AutoSplitTextView(Context context) {
        super(context);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (mSplitting || width <= 0 || getText() == null) {
            return;
        }
        String split = splitText(getText().toString(), width);
        if (!split.equals(getText().toString())) {
            mSplitting = true;
            setText(split);
            mSplitting = false;
        }
    }

    private String splitText(String raw, int width) {
        StringBuilder sb = new StringBuilder();
        for (String line : raw.replace("\r", "").split("\n")) {
            float lineWidth = 0;
            for (int i = 0; i < line.length(); i++) {
                char c = line.charAt(i);
                float w = getPaint().measureText(String.valueOf(c));
                if (lineWidth + w > width) {
                    sb.append('\n');
                    lineWidth = 0;
                }
                sb.append(c);
                lineWidth += w;
            }
            sb.append('\n');
        }
        if (!raw.endsWith("\n") && sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }
}
