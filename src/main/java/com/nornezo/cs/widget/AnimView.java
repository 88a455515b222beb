package com.nornezo.cs.widget;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a soft white highlight band that sweeps diagonally across a rounded rectangle the size of
 * the view, as a shimmer. onSizeChanged builds the gradient, the matrix and an 800 ms point
 * animator for the current size, and startAnimator and stopAnimator toggle the running flag that
 * onDraw checks. Each animation frame stores the new point and invalidates, and onDraw shifts the
 * gradient by that point. The view shows itself when the animation starts and hides when it ends
 * or is cancelled.
 */
public class AnimView extends View {
    private Paint paint;
    private LinearGradient gradient;
    private Matrix matrix;

    private RectF bounds;

    private ValueAnimator animator;

    private PointF currentPoint;

    /**
     * True from startAnimator until stopAnimator; while false, onDraw paints nothing.
     */
    private boolean running = false;

    public AnimView(Context context) {
        super(context);
    }

    public AnimView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Until a non-zero width arrives, paint, gradient and animator stay null, so startAnimator
        // does nothing.
        if (w > 0) {
            paint = new Paint();

            // The gradient runs from (-w,-h) to (0,0), fully outside the view at rest, with its
            // brightest stop at the midpoint. For w=100 and h=50, a translation of (100,50) moves
            // the bright centre to (50,25), the middle of the view.
            gradient = new LinearGradient(-w, -h, 0, 0,
                    new int[]{0x00FFFFFF, 0x22FFFFFF, 0x99FFFFFF, 0x22FFFFFF, 0x00FFFFFF},
                    new float[]{0, 0.25f, 0.5f, 0.75f, 1f}, Shader.TileMode.CLAMP);
            paint.setShader(gradient);

            matrix = new Matrix();
            bounds = new RectF(0, 0, w, h);
            // The point moves linearly from (0,0) to (2w,2h), far enough for the band to enter at
            // the top-left and leave past the bottom-right.
            animator = ValueAnimator.ofObject(new TypeEvaluator() {
                @Override
                public Object evaluate(float fraction, Object startValue, Object endValue) {
                    return interpolatePoint(fraction, (PointF) startValue, (PointF) endValue);
                }

                public PointF interpolatePoint(float fraction, PointF startPos, PointF endPos) {
                    float x = startPos.x + (endPos.x - startPos.x) * fraction;
                    float y = startPos.y + fraction * (endPos.y - startPos.y);
                    return new PointF(x, y);
                }
            }, new PointF(0, 0), new PointF(w * 2, h * 2));
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    setVisibility(INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    setVisibility(INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.setDuration(800);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    currentPoint = (PointF) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!running) {
            // When stopped, the translation is reset to zero so the next run starts with the band
            // outside the view.
            if (matrix!=null) {
                matrix.setTranslate(0, 0);
                gradient.setLocalMatrix(matrix);
            }
            return;
        }
        if (bounds != null) {
            // The rectangle is painted with the gradient's current matrix before the new
            // translation is set, so each frame shows the point stored on the previous draw.
            canvas.drawRoundRect(bounds, 3, 3, paint);
            matrix.setTranslate(currentPoint.x, currentPoint.y);
            gradient.setLocalMatrix(matrix);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    public void startAnimator() {
        if (animator != null) {
            if (!animator.isRunning()) {
                running = true;
                animator.start();
            }
        }
    }

    public void stopAnimator() {
        if (animator != null) {
            if (animator.isRunning()) {
                animator.cancel();
                running = false;
                invalidate();
            }
        }
    }

}
