/*
 * Draws a closed lens shape from two mirrored quadratic curves and fills it with a diagonal
 * repeating gradient that shifts sideways each frame, redrawing itself about every 20 ms.
 * onSizeChanged must first run with a positive width, because it creates the paint, paths, matrix
 * and gradient that setPath and onDraw use.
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

public class VoiceBufferView extends View {
    private int viewHeight;
    private int viewWidth;

    /**
     * Upper and lower curves share both endpoints; onDraw merges them on KitKat and later, and
     * draws them one after the other on older versions.
     */
    private Path wavePath;
    private Path mirrorWavePath;

    private int translateX = 0;//波浪x偏移量
    private Paint paint;
    private Matrix shaderMatrix;
    private LinearGradient gradient;
    private int refreshDelay = 20; //刷新间隔

    public VoiceBufferView(Context context) {
        super(context);
        init();
    }

    public VoiceBufferView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VoiceBufferView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
         /* ---------- 基础 ---------- */
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0) {
            paint = new Paint();
            wavePath = new Path();
            mirrorWavePath = new Path();
            shaderMatrix = new Matrix();

            viewWidth = w;
            translateX = 0;
            setPath(w,h);

            // REPEAT tiling keeps the gradient covering the view while the shader matrix slides it
            // sideways.
            int[] colors = { 0x501C6FF4, 0xB0F39D36, 0xFF1C6FF4, 0xB0FF0000, 0x50954235};
            float[] position = {0, 0.25f,0.5f,0.75f, 1f};
            //关键坐标
            gradient = new LinearGradient(0, 0, getMeasuredWidth(), getMeasuredHeight(), colors, position, Shader.TileMode.REPEAT);
            paint.setShader(gradient);

             /* ---------- 画笔设定 ---------- */
            paint.setAntiAlias(true);
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
             /* ---------- 其他 ---------- */
            paint.setDither(true);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            wavePath.op(mirrorWavePath, Path.Op.UNION);// 合并两段波浪路径
        }
        // 左右移动
        translateX += viewWidth / 10;
        if (translateX > viewWidth) {
            translateX = -viewWidth;
        }
        shaderMatrix.setTranslate(translateX,0);//关键坐标
        gradient.setLocalMatrix(shaderMatrix);
        //绘制间隔，即刷新间隔
        postInvalidateDelayed(refreshDelay);
        canvas.drawPath(wavePath, paint);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            canvas.drawPath(mirrorWavePath, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Appends to the existing paths without resetting them, so it relies on onSizeChanged having
     * just created new ones. With w 600 and h 120, both curves run from (100, 60) to (500, 60),
     * and control points at y 0 and y 120 bend their middles to y 30 and y 90.
     */
    public void setPath(int w, int h) {
        /*波浪线*/
        int startWaveY; //波浪的起始y坐标
        int startWaveX;
        int halfWaveX;
        int endWaveY;

        refreshDelay = 20;
        viewHeight = h;

        startWaveX = w/6 ;
        startWaveY = h/2;

        halfWaveX = w/2;
        endWaveY = h/2;

        wavePath.moveTo(startWaveX,startWaveY); //波浪的起始点坐标 wavePath 画一段波浪线
        wavePath.quadTo(halfWaveX, 0, w * 5 / 6,endWaveY);

        mirrorWavePath.moveTo(startWaveX,startWaveY);
        mirrorWavePath.quadTo(halfWaveX, h, w * 5 / 6,endWaveY);
    }
}
