/*
 * Places one child on each area of a PuzzleLayout and turns key presses that would leave the grid
 * edge into shake feedback. Measuring fixes the group height at 88% of the first measured height.
 * The first measure or any size change then derives inset outer bounds and re-runs the layout.
 * Child i is sized to area i, laid out on its rectangle and handed to the listener for binding.
 */
package com.nornezo.cs.widget.homepage.headview.straight.puzzle;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.nornezo.cs.utils.PrintUtil;
import com.nornezo.module.log.WLog;
import com.nornezo.update.R;
import com.nornezo.widgets.tools.AnimTools;

public class PuzzleViewGroup extends ViewGroup {

    /**
     * Stays null until updateLayout first runs; onLayout does nothing while it is null.
     */
    private RectF bounds;
    private PuzzleLayout puzzleLayout;
    private Context context;
    private float bottomOffset = 0;

    private PuzzleListener listener;

    /**
     * Time of the last left-edge shake; other key presses reset it to 0 so the next left-edge
     * press shakes again.
     */
    private long lastShakeTime;
    /**
     * Caches the first measured height, so later measure passes reuse it even if the incoming
     * height spec changes.
     */
    private int height = 0;

    public PuzzleViewGroup(Context context) {
        super(context);
        this.context = context;
        init(context, null);
    }

    public PuzzleViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context, attrs);
    }

    public PuzzleViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context, attrs);
    }

    /**
     * This is the only constructor that sets puzzleLayout and listener, which the measure and
     * layout passes use.
     */
    public PuzzleViewGroup(Context context, PuzzleLayout layout, PuzzleListener puzzleListener) {
        super(context);
        init(context, null);
        this.context = context;
        puzzleLayout = layout;
        listener = puzzleListener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (bounds == null) {
            return;
        }

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Child index i maps to area i, so the layout needs at least as many areas as there
            // are children.
            RectF rect = puzzleLayout.getArea(i).getAreaRect();
            child.layout((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
            // The listener rebinds every child on each layout pass, not only when children are
            // added.
            listener.bindView(child, i);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (height == 0) {
            height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        }
        int widthSize = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // For a first measured height of 1000, the group reports 880.
        setMeasuredDimension(widthSize, (int) (height * 0.88));
        WLog.d("PuzzleViewGroup", "onMeasure" + widthSize + "  " + height);

        // This computes the areas before the first onSizeChanged so that the child measure below
        // has sizes to use.
        if (bounds == null) {
            updateLayout(widthSize, getMeasuredHeight());
        }

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            Area area = puzzleLayout.getArea(i);
            // The raw pixel sizes have no mode bits, so each child gets an UNSPECIFIED spec that
            // carries the area size.
            child.measure((int) area.width(), (int) area.height());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        WLog.d("PuzzleViewGroup", "onSizeChanged" + w);
        updateLayout(w, h);
    }

    /**
     * If d_44dp resolves to 66 px with zero padding and w is 1920, the bounds run horizontally
     * from 66 to 1854.
     */
    private void updateLayout(int w, int h) {
        bounds = new RectF();

        bounds.left = getPaddingLeft() + getResources().getDimensionPixelOffset(R.dimen.d_44dp);
        bounds.top = getPaddingTop() + getResources().getDimensionPixelOffset(R.dimen.d_15dp);
        bounds.right = w - getPaddingRight() - getResources().getDimensionPixelOffset(R.dimen.d_44dp);
        bounds.bottom = h - getPaddingBottom() - bottomOffset;

        // The call order matters: the layout is cleared, then given the new bounds, then asked to
        // compute its areas from them.
        puzzleLayout.reset();
        puzzleLayout.setOuterBounds(bounds);
        puzzleLayout.layout();
    }

    private void init(Context context, AttributeSet attrs) {
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        View cFocus = getFocusedChild();
        final int cnt = getChildCount();
        return handleKeyEvent(cFocus, event, cnt);
    }

    private boolean handleKeyEvent(View cFocus, KeyEvent event, final int cnt) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Treats the focused child as being in the leftmost column when its left edge,
                    // less the d_44dp inset, equals this group's left padding.
                    if (cFocus.getLeft() - getResources().getDimensionPixelOffset(R.dimen.d_44dp) == getPaddingLeft()) {
                        long now = System.currentTimeMillis();
                        // A first left press at the edge shows a toast, shakes the child and
                        // consumes the key. A second press within 2000 ms, for example at 1500 ms,
                        // calls resetFlag and falls through to the default dispatch, so focus may
                        // move on.
                        if (now - lastShakeTime > 2000) {
                            PrintUtil.shakeToastShort(context.getResources().getString(cn.com.nornezo.esports.R.string.shake_msg_to_lastpage));
                            cFocus.startAnimation(AnimTools.shakeLeft2Right());
                            lastShakeTime = now;
                            return true;
                        } else {
                            PrintUtil.resetFlag();
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    lastShakeTime = 0;
                    // At the bottom edge, with nothing below it, the key is consumed and the child
                    // shakes instead of moving focus down.
                    if (cFocus.getBottom() == getBottom() && focusSearch(cFocus, FOCUS_DOWN) == null) {
                        cFocus.startAnimation(AnimTools.shakeUp2Down());
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    lastShakeTime = 0;
                    // This mirrors the left-edge test, with the d_44dp inset taken off the right
                    // side of the group.
                    if (cFocus.getRight() + getResources().getDimensionPixelOffset(R.dimen.d_44dp) == getWidth() - getPaddingRight()) {
                        cFocus.startAnimation(AnimTools.shakeLeft2Right());
                        return true;
                    }
                    break;
                default:
                    lastShakeTime = 0;
                    break;
            }
        }
        // Key-up events and any press not consumed above go through the default ViewGroup
        // dispatch.
        return super.dispatchKeyEvent(event);
    }

    public interface PuzzleListener {
        void bindView(View view, int index);
    }
}
