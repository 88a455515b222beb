// Small working replacement for the YunOS TV focus widgets: a layout that draws its focus frame (the selector)
// over the focused descendant.
package com.yunos.tv.app.widget.focus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.yunos.tv.app.widget.focus.listener.FocusListener;

public class FocusPositionManager extends FrameLayout {
    private Drawable mSelector;
    private final Rect mFocusRect = new Rect();

    public FocusPositionManager(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public FocusPositionManager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public FocusPositionManager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    public void setSelector(Drawable selector) {
        mSelector = selector;
        invalidate();
    }

    public void focusStart() {
        invalidate();
    }

    public void focusStop() {
        invalidate();
    }

    public void requestFocus(View view, int direction) {
        if (view != null) {
            view.requestFocus(direction);
        }
        invalidate();
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View focused = findFocus();
        if (mSelector == null || focused == null) {
            return;
        }
        if (focused instanceof FocusListener && !((FocusListener) focused).canDraw()) {
            return;
        }
        if (focused instanceof FocusListener && ((FocusListener) focused).getFocusParams() != null) {
            mFocusRect.set(((FocusListener) focused).getFocusParams().focusRect());
        } else {
            focused.getDrawingRect(mFocusRect);
        }
        offsetDescendantRectToMyCoords(focused, mFocusRect);
        mSelector.setBounds(mFocusRect);
        mSelector.draw(canvas);
    }
}
