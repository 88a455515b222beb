/*
 * A Button that works as an item for the focus framework. It reports its own size and focused
 * rectangle, a scale setting, and whether to animate based on the direction focus came from.
 * onFocusChanged reads the four flags set by setAnimateWhenGainFocus and stores the answer that
 * isAnimate returns. Focus start and finish are forwarded to an optional FocusStateListener with
 * the parent as second argument, and preOnKeyDown claims Enter and D-pad center.
 */
package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Button;

import com.yunos.tv.app.widget.Interpolator.AccelerateDecelerateFrameInterpolator;
import com.yunos.tv.app.widget.focus.listener.FocusDrawStateListener;
import com.yunos.tv.app.widget.focus.listener.FocusListener;
import com.yunos.tv.app.widget.focus.listener.FocusStateListener;
import com.yunos.tv.app.widget.focus.listener.ItemListener;
import com.yunos.tv.app.widget.focus.params.FocusRectParams;
import com.yunos.tv.app.widget.focus.params.Params;

public class LoginOutButton extends Button implements FocusListener, ItemListener {
    
    /**
     * Returned by getParams, which throws IllegalArgumentException if this field is null.
     */
    protected Params mParams = new Params(1f, 1f, 1, (Interpolator)null,
            false, 20, new AccelerateDecelerateFrameInterpolator());
    
    protected FocusRectParams mFocusRectparams = new FocusRectParams();
    /**
     * Returned by isFocusBackground; it stays false unless setFocusBackground is called.
     */
    boolean mFocusBackground = false;
    /**
     * Per-side flags read by checkAnimate. All default to false, so focus arriving from any arrow
     * direction does not animate until setAnimateWhenGainFocus is called.
     */
    boolean mAimateWhenGainFocusFromLeft = false;
    boolean mAimateWhenGainFocusFromRight = false;
    boolean mAimateWhenGainFocusFromUp = false;
    boolean mAimateWhenGainFocusFromDown = false;
    
    /**
     * Recomputed from the move direction on every focus change, whether focus was gained or lost.
     */
    boolean mIsAnimate = false;
    boolean mScale = false;

    protected FocusStateListener mFocusStateListener = null;
    protected FocusDrawStateListener mFocusDrawStateListener = null;

    public LoginOutButton(Context context) {
        super(context);
    }

    public LoginOutButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginOutButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnFocusStateListener(FocusStateListener listener) {
        this.mFocusStateListener = listener;
    }

    public void setOnFocusDrawStateListener(FocusDrawStateListener listener) {
        this.mFocusDrawStateListener = listener;
    }
    
    public void setCanScale(boolean scale) {
        mScale = scale;
    }
    
    /**
     * The arguments come in the order left, up, right, down, which is not the order the fields are
     * declared in.
     */
    public void setAnimateWhenGainFocus(boolean fromLeft, boolean fromUp, boolean fromRight, boolean fromDown) {
        mAimateWhenGainFocusFromLeft = fromLeft;
        mAimateWhenGainFocusFromUp = fromUp;
        mAimateWhenGainFocusFromRight = fromRight;
        mAimateWhenGainFocusFromDown = fromDown;
    }
    
    public void setFocusBackground(boolean background) {
        mFocusBackground = background;
    }
    
    @Override
    protected void onFocusChanged(boolean focused, int direction,
            Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        
        mIsAnimate = checkAnimate(direction);
    }   
    
    private boolean checkAnimate(int direction) {
        // The move direction is opposite to the side focus comes from: a FOCUS_LEFT move means
        // focus arrives from the right, so it reads the FromRight flag. Example: after
        // setAnimateWhenGainFocus(true, false, false, false), a FOCUS_RIGHT move animates and a
        // FOCUS_LEFT move does not.
        switch (direction) {
        
            case View.FOCUS_LEFT:
                return mAimateWhenGainFocusFromRight;

            case View.FOCUS_UP:
                return mAimateWhenGainFocusFromDown;

            case View.FOCUS_RIGHT:
                return mAimateWhenGainFocusFromLeft;

            case View.FOCUS_DOWN:
                return mAimateWhenGainFocusFromUp;

            default:
                // Any other value, such as FOCUS_FORWARD or FOCUS_BACKWARD, always animates.
                return true;
        }
    }

    @Override
    public FocusRectParams getFocusParams() {        
        Rect r = new Rect();
        // The rectangle is refilled on each call into the one mFocusRectparams instance, so
        // callers get the same object every time.
        getFocusedRect(r);
        mFocusRectparams.set(r, 0.5f, 0.5f);

        return mFocusRectparams;
    }
    
    @Override
    public boolean isAnimate() {
        return mIsAnimate;
    }

    @Override
    public boolean isScale() {
        return mScale;
    }

    @Override
    public Params getParams() {
        if (mParams==null) {
            throw new IllegalArgumentException("The params is null, you must call setScaleParams before it's running");
        }
        return mParams;
    }
    
    @Override
    public Rect getClipFocusRect() {
        return null;
    }
    
    @Override
    public Rect getManualPadding() {
        return null;
    }
    
    @Override
    public void drawBeforeFocus(Canvas canvas) {
        
    }
    
    @Override
    public void drawAfterFocus(Canvas canvas) {
        
    }
    
    @Override
    public boolean isScrolling() {
        return false;
    }

    @Override
    public int getItemWidth() {
            return this.getWidth();
    }
    
    @Override
    public int getItemHeight() {
            return this.getHeight();
    }
    
    @Override
    public boolean isFinished() {
        return true;
    }

    @Override
    public void onFocusStart() {
        // The parent view is passed as the second argument; nothing is sent when no listener is
        // set.
        if (mFocusStateListener != null) mFocusStateListener.onFocusStart(this, (View)getParent());
    }

    @Override
    public void onFocusFinished() {
        if (mFocusStateListener != null) mFocusStateListener.onFocusFinished(this, (View)getParent());
    }

    @Override
    public boolean isFocusBackground() {
        return mFocusBackground;
    }
    
    @Override
    public boolean canDraw() {
        return false;
    }
    @Override
    public ItemListener getItem() {
        return this;
    }
    
    @Override
    public boolean preOnKeyDown(int keyCode, KeyEvent event) {
        // Returns true only for Enter and D-pad center; every other key returns false.
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            return true;
        }
        return false;
    }
}
