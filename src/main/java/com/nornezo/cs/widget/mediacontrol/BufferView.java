/*
 * Draws an animated band made of two quadratic curves between the same two points, one bulging up
 * and one down, filled with a mirrored gradient that slides sideways. onSizeChanged rebuilds the
 * paint, paths and gradient for each new size. onDraw shifts the gradient and schedules its own
 * next frame, so the animation keeps running as long as the view keeps being drawn.
 */
package com.nornezo.cs.widget.mediacontrol;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.nornezo.library.R;

public class BufferView extends View {
    private int width;
    private int height;
    private Paint paint;
    private Path path;
    private Path clipPath;
    private LinearGradient gradient;
    private int offset = 0;
    private Matrix matrix;
    private int delay = 150;

    public BufferView(Context context) {
        super(context);
        initLayerType();
    }

    public BufferView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayerType();
    }

    public BufferView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayerType();
    }

    private void initLayerType() {// software layer
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero width skips setup, leaving paint and paths null until a real size arrives; onDraw
        // needs them.
        if (w > 0) {
            paint = new Paint();
            path = new Path();
            clipPath = new Path();
            matrix = new Matrix();
            // 获得控件宽度
            this.width = w;
            offset = 0;
            // setPath also chooses the frame delay and the effective height.
            setPath(w, h);
            gradient = new LinearGradient(0, 0, getMeasuredWidth(), getMeasuredHeight(),
                    new int[]{0x50EF7836, 0xB0F39D36, 0xFFF6B235, 0xB0EF7738, 0x50E93939},
                    new float[]{0, 0.25f, 0.5f, 0.75f, 1.0f}, Shader.TileMode.MIRROR);
            paint.setShader(gradient);
            paint.setAntiAlias(true);// 抗锯齿
            paint.setFlags(Paint.ANTI_ALIAS_FLAG); // 设置画笔的标记
            paint.setDither(true);// 图像抖动处理
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // On API 19+ the lower curve is merged into the drawn path. Older versions draw it as a
        // separate path instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            path.op(clipPath, Path.Op.UNION);
        }
        // Each frame moves the gradient by a tenth of the width. Example at width 1000: 100, 200
        // ... 1000, then 1100 exceeds the width and restarts at -1000, so a full sweep takes 21
        // frames.
        offset += width / 10;
        if (offset > width) {
            offset = -width;  // 复位
        }
        matrix.setTranslate(offset, 0);
        gradient.setLocalMatrix(matrix);
        // Scheduling the next redraw from inside onDraw keeps the animation looping without a
        // separate timer.
        postInvalidateDelayed(delay);
        canvas.drawPath(path, paint);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            canvas.drawPath(clipPath, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * @param width  控件宽度
     * @param height 控件高度
     */
    public void setPath(int width, int height) {
        // Views narrower than the d_1000dp dimension animate at half the frame rate (300 ms per
        // frame) and use half the height.
        if (width < getResources().getDimension(R.dimen.d_1000dp)) {
            delay = 300;
            this.height = height / 2;
        } else {
            delay = 150;
            this.height = height;
        }
        // 设置起始顶点a位置
        float Y1 = this.height / 2;
        // Example: width 600 and height 40 on the narrow branch give a half height of 20 and Y1 of
        // 10. Both curves run from (100, 10) to (500, 10), the upper one bending toward (300, 0)
        // and the lower toward (300, 20).
        float X3 = width / 2, Y3 = 0;
        float clipX3 = width / 2, clipY3 = this.height;
        float X2 = width / 6, Y2 = Y1;
        float x4 = width * 5 / 6, y4 = Y1;
        path.moveTo(X2, Y2);
        path.quadTo(X3, Y3, x4, y4);
        // 设置截取区域
        clipPath.moveTo(X2, Y2);
        clipPath.quadTo(clipX3, clipY3, x4, y4);
    }

}
