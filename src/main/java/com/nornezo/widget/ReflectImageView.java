/*
 * Turns an image bitmap into a copy that is rotated with a 3D camera and/or has a fading mirror
 * reflection underneath, then sizes the view to match. createImage builds the rotation matrix, and
 * createReflection draws the composite and stores its width-to-height ratio as the view's tag.
 * setImageBitmap reads that tag together with the height saved by onMeasure to set fixed
 * RelativeLayout parameters, so the view needs to be measured before a bitmap is set.
 */
package com.nornezo.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class ReflectImageView extends ImageView {

    public ReflectImageView(Context context) {
        super(context);
    }

    public ReflectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Set by setEnableTurn; once either effect is enabled, setImageBitmap passes each new bitmap
     * through createImage.
     */
    private boolean turnEnabled = false;
    /**
     * 是否开启倒影
     */
    private boolean reflectEnabled = false;

    /**
     * Angles in degrees for Camera rotation; only values above 0 are applied.
     */
    private int rotateX = 0;
    private int rotateY = 0;
    private int rotateZ = 0;

    /**
     * 倒影高
     */
    private int reflectHeight = 0;
    /**
     * 间隙
     */
    private int reflectGap = 0;
    /**
     * 测量高
     */
    private int measuredHeight = 0;

    public void setEnableReflect(int reflectGap, int reflectHeight) {
        this.reflectEnabled = true;
        this.reflectHeight = reflectHeight;
        this.reflectGap = reflectGap;
    }

    public void setEnableTurn(int rotateX, int rotateY, int rotateZ) {
        this.turnEnabled = true;
        this.rotateX = rotateX;
        this.rotateY = rotateY;
        this.rotateZ = rotateZ;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(reflectEnabled || turnEnabled ? createImage(bm) : bm);
        // Width comes from the tag, which must be a Float ratio, times the height saved by the
        // last onMeasure.
        int w = (int) ((Float) getTag() * measuredHeight);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, measuredHeight);
        setLayoutParams(lp);
    }

    private Bitmap createReflection(Bitmap b, Matrix matrix) {
        // Used only for its size; the original bitmap b is what gets drawn through the matrix.
        Bitmap bmp = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);

        int bwidth = bmp.getWidth();
        int bheight = bmp.getHeight();

        Matrix m = new Matrix();
        m.preScale(1, -1);

        // Flips the bottom reflectHeight rows of the original upside down; reflectHeight must be
        // above 0 and no more than the bitmap's height.
        Bitmap reflectionImage = Bitmap.createBitmap(b, 0, b.getHeight() - reflectHeight, b.getWidth(), reflectHeight, m, true);

        Bitmap reflectedImage = Bitmap.createBitmap(bwidth, bheight + reflectHeight + reflectGap, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(reflectedImage);
        // The skew is added after bmp has been built, so it changes how the image is drawn here
        // but not the size of the output.
        matrix.postSkew(0, 0.06f);
        c.setMatrix(matrix);
        c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        c.drawBitmap(b, 0, 0, null);
        Paint p = new Paint();
        p.setAntiAlias(true);
        // The gap strip is drawn with a default Paint, which is opaque black.
        c.drawRect(0, bheight, bwidth, bheight + reflectGap, p);
        c.drawBitmap(reflectionImage, 0, bheight + reflectGap, null);
        Paint paint = new Paint();
        // DST_IN keeps the reflection's pixels while scaling their alpha by the gradient, so the
        // reflection fades from 0x70 to fully clear toward the bottom.
        paint.setShader(new LinearGradient(0, b.getHeight(), 0, reflectedImage.getHeight() + reflectGap, 0x70FFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP));
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        c.drawRect(0, bheight, b.getWidth() + 1, reflectedImage.getHeight() + reflectGap + 1, paint);

        // For example, with bwidth 200, bheight 300, a reflectHeight of 60 and a gap of 4, the
        // output is 200×364 and the tag is 200/369.
        setTag(bwidth / Float.valueOf(reflectedImage.getHeight() + reflectGap + 1));

        return reflectedImage;
    }

    public Bitmap createImage(Bitmap b) {
        Matrix matrix = new Matrix();
        if (turnEnabled) {
            Camera localCamera = new Camera();
            // save and restore wrap the rotations, so the camera's state changes only while the
            // matrix is read.
            localCamera.save();
            if (rotateX > 0)
                localCamera.rotateX(rotateX);
            if (rotateY > 0)
                localCamera.rotateY(rotateY);
            if (rotateZ > 0)
                localCamera.rotateZ(rotateZ);
            localCamera.getMatrix(matrix);
            localCamera.restore();
        }
        if (reflectEnabled) {
            return createReflection(b, matrix);
        } else if (turnEnabled) {
            return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
        }
        // Returns null when neither effect is enabled; setImageBitmap calls this only when at
        // least one is.
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

}
