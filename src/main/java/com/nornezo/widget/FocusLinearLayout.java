/*
 * A LinearLayout that tracks one selected child by index and draws its own focus highlight around
 * it. Key presses find a neighbour with View.focusSearch. moveFocus then flips selected flags,
 * scales the views on Honeycomb and later, and records start and end rectangles. dispatchDraw
 * draws the highlight sliding between those rectangles until the timed transition ends, after
 * which drawFocus paints shadow and highlight around the resting selection. Each selection change
 * goes to an optional listener, first the old view with false, then the new one with true.
 */
package com.nornezo.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.LinearLayout;

import com.nornezo.widget.util.UIUtil;

public class FocusLinearLayout extends LinearLayout {
    /**
     * True from moveFocus until drawMovingFocus reaches the end rectangle; while true, the resting
     * focus is not drawn.
     */
    private boolean animating = false;
    /**
     * Highlight is drawn both moving and at rest, shadow only at rest; each is skipped when null.
     */
    private Drawable highlightDrawable = null;
    private Drawable shadowDrawable = null;
    /**
     * Applied both to the selected view's scale and to the focus rectangles, so the frame matches
     * the enlarged child.
     */
    private float focusScaleX = 1.0f;

    private float focusScaleY = 1.0f;

    /**
     * Index of the selected child; -1 means none, and getSelectedView then returns null.
     */
    private int selectedIndex = -1;

    /**
     * Rectangles allocated once in init and refilled on every move and draw.
     */
    private View previousView = null;
    private View selectedView = null;
    private Rect fromRect = null;
    private Rect toRect = null;

    /**
     * Transition length in ms; zero or less makes the first frame land on the target.
     */
    private long movingDuration = 300;
    /**
     * -1 when no timed transition is running, which makes the next frame finish at once.
     */
    private long animStartTime = 0;
    private OnChildViewSelectedListener selectedListener = null;

    // true时在子控件之上绘制获焦效果,false时在子控件之下绘制获焦效果
    private boolean drawFocusOnTop = true;

    // 绘制获焦效果的子控件的id
    private int realId = -1;

    public void setDrawFocusOnTop(boolean isDrawFocusOnTop) {
        drawFocusOnTop = isDrawFocusOnTop;
    }

    public FocusLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FocusLinearLayout(Context context) {
        super(context);
        init(context);
    }

    /**
     * 初始化LinearLayout的属性
     */
    private void init(Context context) {
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);

        // Padding is not clipped so the highlight and shadow can extend past the children into it.
        this.setClipToPadding(false);
        this.setChildrenDrawingOrderEnabled(true);

        fromRect = new Rect();
        toRect = new Rect();
    }

    /**
     * The selected child and the last child swap drawing slots. Example: 4 children, selected 1
     * gives 0,3,2,1, so the scaled selection is drawn over its neighbours.
     */
    protected int getChildDrawingOrder(int childCount, int i) {
        if (selectedIndex < 0) {
            return i;
        }
        if (i < (childCount - 1)) {
            if (selectedIndex == i)
                return childCount - 1;
            return i;
        } else
            return selectedIndex;

    }

    private void invalidateFocusRect() {
        Rect padding = new Rect();
        // Repaints the area covering both rectangles, widened by the shadow padding if a shadow is
        // set, otherwise by the highlight padding.
        Rect invalidateRect = UIUtil.combineRects(fromRect, toRect);
        if (shadowDrawable != null) {
            shadowDrawable.getPadding(padding);
            invalidateRect = UIUtil.includPadding(invalidateRect, padding);
        } else if (highlightDrawable != null) {
            highlightDrawable.getPadding(padding);
            invalidateRect = UIUtil.includPadding(invalidateRect, padding);
        }
        postInvalidate(invalidateRect.left, invalidateRect.top, invalidateRect.right, invalidateRect.bottom);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The order decides whether the focus frame is painted over or under the children.
        if (drawFocusOnTop) {
            super.dispatchDraw(canvas);
            drawMovingFocus(canvas);
            drawFocus(canvas);
        } else {
            drawMovingFocus(canvas);
            drawFocus(canvas);
            super.dispatchDraw(canvas);
        }

    }

    // 播放方向键音效
    private void playDirectionSound(int keyCode) {
        // Only the four D-pad keys produce a sound.
        int direction = View.FOCUS_DOWN;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                direction = View.FOCUS_UP;
                playSoundEffect(SoundEffectConstants.getContantForFocusDirection(direction));
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                direction = View.FOCUS_DOWN;
                playSoundEffect(SoundEffectConstants.getContantForFocusDirection(direction));
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                direction = View.FOCUS_LEFT;
                playSoundEffect(SoundEffectConstants.getContantForFocusDirection(direction));
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                direction = View.FOCUS_RIGHT;
                playSoundEffect(SoundEffectConstants.getContantForFocusDirection(direction));
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        View nextView = null;
        // Without a selected child the layout does no focus moves of its own.
        View view = getSelectedView();

        if (view == null) {
            return super.onKeyDown(keyCode, event);
        }

        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                nextView = view.focusSearch(FOCUS_UP);
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                nextView = view.focusSearch(FOCUS_DOWN);
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                nextView = view.focusSearch(FOCUS_LEFT);
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                nextView = view.focusSearch(FOCUS_RIGHT);
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // Clicks the selected child, yet the key still goes to the base handling.
                view.performClick();
                return super.onKeyDown(keyCode, event);
            default:
                break;
        }

        // Only a neighbour that is a direct child is selectable; others leave the key to the base
        // handling.
        if (nextView == null || nextView.getParent() != this) {
            return super.onKeyDown(keyCode, event);
        }

        moveFocus(view, nextView);
        setSelectedViewIndex(indexOfChild(nextView));

        if (selectedListener != null) {
            selectedListener.OnChildViewSelected(view, false);
            selectedListener.OnChildViewSelected(nextView, true);
        }

        playDirectionSound(keyCode);
        return true;
    }

    @SuppressLint("NewApi")
    private void moveFocus(View srcView, View dstView) {
        // Both null means no move; one null means focus is entering or leaving the layout.
        if (srcView == null && dstView == null) {
            return;
        }

        if (srcView != null && srcView.isSelected()) {
            srcView.setSelected(false);
        }

        if (dstView != null && dstView.isSelected() == false) {
            dstView.setSelected(true);
        }

        resetAnimation();
        previousView = srcView;
        selectedView = dstView;

        // View scaling needs Honeycomb; below that only the frame rectangles are scaled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (previousView != null) {
                previousView.setScaleX(1.0f);
                previousView.setScaleY(1.0f);
            }
            if (selectedView != null) {
                selectedView.setScaleX(focusScaleX);
                selectedView.setScaleY(focusScaleY);
            }
        }

        // When either side is null, animStartTime stays -1, so drawMovingFocus computes a factor
        // far above 1 and ends on the first frame.
        if (dstView != null && srcView != null) {
            animStartTime = System.currentTimeMillis();
        }

        animating = true;
        // Entering focus starts from the new view's unscaled bounds; leaving focus ends on the old
        // view's unscaled bounds.
        if (previousView != null) {
            UIUtil.getViewRect(previousView, realId, fromRect);
            UIUtil.scaleRect(fromRect, focusScaleX, focusScaleY);
        } else {
            UIUtil.getViewRect(selectedView, realId, fromRect);
        }
        if (selectedView != null) {
            UIUtil.getViewRect(selectedView, realId, toRect);
            UIUtil.scaleRect(toRect, focusScaleX, focusScaleY);
        } else {
            UIUtil.getViewRect(previousView, realId, toRect);
        }

        invalidateFocusRect();
    }

    private void resetAnimation() {
        animStartTime = -1;
        animating = false;
    }

    private void drawFocus(Canvas canvas) {
        // Skipped during a transition or with no selection.
        if (animating || selectedIndex < 0) {
            return;
        }
        if (!hasFocus()) {
            return;
        }

        // Recomputed on every draw so the frame follows layout changes of the selected child.
        if (selectedView != null) {
            UIUtil.getViewRect(selectedView, realId, toRect);
            UIUtil.scaleRect(toRect, focusScaleX, focusScaleY);
        }

        drawDrawable(canvas, toRect, shadowDrawable);
        drawDrawable(canvas, toRect, highlightDrawable);
    }

    private void drawMovingFocus(Canvas canvas) {
        if (animating == false) {
            return;
        }

        float factor = 1.0f;
        // Example: 300 ms duration and 150 ms elapsed give 0.5, a rectangle halfway between
        // fromRect and toRect.
        if (0 < movingDuration) {
            factor = (System.currentTimeMillis() - animStartTime) / (float) movingDuration;
        }

        if (1.0f <= factor) {
            factor = 1.0f;
        }

        Rect midRect = new Rect();
        UIUtil.calculateFocusPosition(midRect, fromRect, toRect, factor);
        drawDrawable(canvas, midRect, highlightDrawable);

        if (factor >= 1.0f) {
            resetAnimation();
        }

        // Requests the next frame; the final call after reset lets drawFocus paint the resting
        // frame.
        invalidateFocusRect();
    }

    private void drawDrawable(Canvas canvas, Rect rect, Drawable drawable) {
        if (canvas == null || rect == null || drawable == null) {
            return;
        }
        Rect padding = new Rect();
        // The drawable's padding grows the bounds. Example: rect (10,10,110,60) with 8 px padding
        // on all sides draws at (2,2,118,68).
        drawable.getPadding(padding);
        Rect tmpRect = new Rect();
        tmpRect.left = rect.left - padding.left;
        tmpRect.top = rect.top - padding.top;
        tmpRect.right = rect.right + padding.right;
        tmpRect.bottom = rect.bottom + padding.bottom;
        drawable.setBounds(tmpRect);
        drawable.draw(canvas);
    }

    protected int findFirstFocusableViewIndex() {
        // Picks the visible focusable child with the smallest left edge, keeping the earlier one
        // on ties. It writes selectedIndex directly and leaves it unchanged when no child
        // qualifies.
        int leftMost = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); ++i) {
            View v = getChildAt(i);
            if (v.getVisibility() == View.VISIBLE && v.isFocusable()) {
                if (v.getLeft() < leftMost) {
                    leftMost = v.getLeft();
                    selectedIndex = i;
                }
            }
        }

        return selectedIndex;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        View focusView = null;

        // On first focus, a default child is chosen before moveFocus(null, view) shows the frame
        // on it.
        if (true == gainFocus) {
            if (-1 == getSelectedViewIndex()) {
                setSelectedViewIndex(findFirstFocusableViewIndex());
            }

            focusView = getSelectedView();
            moveFocus(null, focusView);
            if (selectedListener != null) {
                selectedListener.OnChildViewSelected(focusView, true);
            }
        } else {
            focusView = getSelectedView();
            moveFocus(focusView, null);
            if (selectedListener != null) {
                selectedListener.OnChildViewSelected(focusView, false);
            }
        }

        // The base focus handling runs after the selection and frame are updated.
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    public interface OnChildViewSelectedListener {
        public void OnChildViewSelected(View view, boolean selected);
    }

    public View getSelectedView() {
        // getChildAt returns null for -1 or any index past the last child.
        return getChildAt(selectedIndex);
    }

    public void setSelectedViewIndex(int newIndex) {
        // Stores the index only: no redraw, scaling or listener call.
        selectedIndex = newIndex;
    }

    public void setSelectView(View dstView) {
        View srcView = getSelectedView();
        // Only direct children are accepted; the call then behaves like a key move without the
        // sound.
        if (dstView == null || dstView.getParent() != this) {
            return;
        }

        moveFocus(srcView, dstView);
        setSelectedViewIndex(indexOfChild(dstView));

        if (selectedListener != null) {
            selectedListener.OnChildViewSelected(srcView, false);
            selectedListener.OnChildViewSelected(dstView, true);
        }
    }

    public int getSelectedViewIndex() {
        return selectedIndex;
    }

    public void setFocusHighlightDrawable(int resId) {
        highlightDrawable = getContext().getResources().getDrawable(resId);
    }

    public void setFocusShadowDrawable(int resId) {
        shadowDrawable = getContext().getResources().getDrawable(resId);
    }

    public void setFocusScale(float scaleX, float scaleY) {
        focusScaleX = scaleX;
        focusScaleY = scaleY;
    }

    public void setFocusMovingDuration(long duration) {
        movingDuration = duration;
    }

    public void setFocusRealId(int realId) {
        this.realId = realId;
    }

    public void setOnChildViewSelectedListener(OnChildViewSelectedListener listener) {
        selectedListener = listener;
    }

}
