/*
 * Draws the selected gallery item flat and gives the other items a 3D look using one shared Camera
 * and Matrix. Just before each non-selected child is drawn, transformChild builds its transform:
 * the two immediate neighbours turn about the Y axis, and every farther item is shifted sideways
 * and pushed back in depth. The angle and both shifts are set once at construction from the screen
 * width.
 */
package com.nornezo.cs.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.SpinnerAdapter;

import cn.com.nornezo.esports.R;

import us.feras.ecogallery.EcoGallery;

public class RotateGallery extends EcoGallery {

    private Camera camera = new Camera();
    private Matrix matrix = new Matrix();
    private int rotateDegrees;
    private int sideShift;
    private int depthShift;

    public RotateGallery(Context context) {
        super(context);
        initDimens();
    }

    public RotateGallery(Context context,AttributeSet attrs){
        super(context, attrs);
        initDimens();
    }

    public RotateGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDimens();
    }

    /**
     * The cast requires an Activity context. A screen exactly 1280 pixels wide gets 40 degrees and
     * the 390/270 dimens; any other width gets 25 degrees and the 330/180 dimens.
     */
    private void initDimens() {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if (metrics.widthPixels == 1280){
            rotateDegrees = 40;
            sideShift = getContext().getResources().getDimensionPixelOffset(R.dimen.d_390dp);
            depthShift = getContext().getResources().getDimensionPixelOffset(R.dimen.d_270dp);
        } else{
            rotateDegrees = 25;
            sideShift = getContext().getResources().getDimensionPixelOffset(R.dimen.d_330dp);
            depthShift = getContext().getResources().getDimensionPixelOffset(R.dimen.d_180dp);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        super.setAdapter(adapter);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean flag = false;
        int mCenterChildPosition = getSelectedItemPosition();
        int mChildPosition = getPositionForView(child);

        if (mChildPosition == mCenterChildPosition) {
            flag = super.drawChild(canvas, child, drawingTime);
        } else {
            // 左右相邻的view旋转，其余的view平移
            if (mChildPosition == mCenterChildPosition - 1) {
                // The left neighbour turns by minus the angle about its right edge, and the right
                // neighbour by plus the angle about its left edge, so each one hinges on the side
                // next to the selection.
                transformChild(child, -rotateDegrees ,0);
            } else if (mChildPosition == mCenterChildPosition + 1) {
                transformChild(child, rotateDegrees, 0) ;
            } else {
                // Farther items left of the selection get +sideShift, those to the right get
                // -sideShift, and all of them get the same depth.
                if (mChildPosition < mCenterChildPosition) {
                    transformChild(child, 0, sideShift);
                } else {
                    transformChild(child, 0, -sideShift);
                }
            }
            // The save and restore keep the matrix on this child only; the selected child skips
            // both and is drawn untransformed.
            int saveCount = canvas.save();
            canvas.concat(matrix);
            flag = super.drawChild(canvas, child, drawingTime);
            canvas.restoreToCount(saveCount);
        }
        return flag;
    }

    private void transformChild(View child, int degreeY, int transX) {
        // The pivot defaults to the child's centre; for example, a left edge of 100 and a width of
        // 200 give pivotX 200.
        int childCenter = child.getMeasuredWidth() >> 1;
        int childCenterX =  child.getLeft() + childCenter;
        int childCenterY = child.getTop() + (child.getMeasuredHeight() >> 1);
        int pivotX = childCenterX;
        int pivotY = childCenterY;
        // Saving and restoring the camera stops one child's rotation or shift from carrying over
        // to the next child.
        camera.save();
        if (degreeY != 0) {
            if (degreeY > 0) {
                pivotX = child.getLeft();
            } else {
                pivotX = child.getRight();
            }
            camera.rotateY(degreeY);
        } else {
            camera.translate(transX, 0, depthShift);
        }
        camera.getMatrix(matrix);
        camera.restore();
        // Moving the pivot to the origin before the camera transform and back afterwards makes the
        // transform act about the pivot instead of the view's top-left corner.
        matrix.preTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pivotX, pivotY);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        return i;
    }


}
