/*
 * A text span that redraws its characters with a fixed text size and color and moves them up or
 * down so their center lines up with the center of the line box instead of the shared baseline.
 * Measuring and drawing both build the same kind of paint copy, so the reported width matches the
 * drawn glyphs.
 */
package com.nornezo.cs.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

public class CustomVerticalCenterSpan extends ReplacementSpan {

    private int  fontSizeSp;
    private int  TextColor;

    public CustomVerticalCenterSpan(int fontSizeSp,int color) {
        this.fontSizeSp = fontSizeSp;
        this.TextColor = color;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        CharSequence charSequence = text.subSequence(start, end);
        return (int) getCustomTextPaint(paint).measureText(charSequence.toString());
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        CharSequence charSequence = text.subSequence(start, end);
        Paint customTextPaint = getCustomTextPaint(paint);
        Paint.FontMetricsInt fontMetricsInt = customTextPaint.getFontMetricsInt();
        // space is the text center minus the line center. For example, y=40, ascent -20, descent
        // 5, top 0 and bottom 50 give 65/2 - 50/2 = 32 - 25 = 7, so the text is drawn at baseline
        // 33.
        int realY = y + y + fontMetricsInt.ascent + fontMetricsInt.descent;
        int realX = bottom + top;
        int space = (realY / 2) - (realX / 2);
        canvas.drawText(charSequence.toString(), x, y - space, customTextPaint);
    }

    private TextPaint getCustomTextPaint(Paint srcPaint) {
        TextPaint textPaint = new TextPaint(srcPaint);
        // fontSizeSp goes to setTextSize unchanged, so it acts as a pixel size. Copying the paint
        // leaves the caller's paint untouched.
        textPaint.setTextSize(fontSizeSp);
        textPaint.setColor(TextColor);
        return textPaint;
    }
}
