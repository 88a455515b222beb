/*
 * Frame container that, on Android versions before M, measures each child a second time after the
 * normal pass. The second measure uses the parent's incoming measure specs reduced by this view's
 * padding and the child's margins, and in every other respect the class acts as a plain
 * FrameLayout.
 */
package com.nornezo.cs.widget.homepage.headview.straight.puzzle;

import android.content.Context;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class PuzzleFrameLayout extends FrameLayout {

    public PuzzleFrameLayout(@NonNull Context context) {
        super(context);
    }

    public PuzzleFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PuzzleFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //Android M版本之前,按去掉内边距和外边距后的尺寸重新测量Child
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                // The cast holds because FrameLayout gives its children FrameLayout.LayoutParams,
                // which is a MarginLayoutParams subclass.
                MarginLayoutParams layoutParams = (MarginLayoutParams) child.getLayoutParams();
                // Subtracting pixels straight from the spec lowers its size bits and keeps its
                // mode bits, so an EXACTLY 1080 spec with left and right padding of 20 and margins
                // of 10 becomes EXACTLY 1020.
                int childWidthSpec = widthMeasureSpec - getPaddingLeft() - getPaddingRight() - layoutParams.leftMargin - layoutParams.rightMargin;
                int childHeightSpec = heightMeasureSpec - getPaddingTop() - getPaddingBottom() - layoutParams.topMargin - layoutParams.bottomMargin;
                child.measure(childWidthSpec, childHeightSpec);
            }
        }
    }
}
