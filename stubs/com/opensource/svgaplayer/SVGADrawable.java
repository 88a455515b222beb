// Stand-in for SVGAPlayer's SVGADrawable (com.opensource.svgaplayer), which no registry serves here:
// the animation itself is not rendered; the drawable is a plain placeholder, a rounded rectangle of
// the movie's aspect ratio.
package com.opensource.svgaplayer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class SVGADrawable extends Drawable {
    private final SVGAVideoEntity videoItem;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SVGADrawable(SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
        paint.setColor(Color.argb(0x80, 0x3d, 0x8b, 0xff));
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) videoItem.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) videoItem.getHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float radius = Math.min(b.width(), b.height()) / 8f;
        canvas.drawRoundRect(new RectF(b), radius, radius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
