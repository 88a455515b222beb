/*
 * A focusable FrameLayout that takes focus as a single unit and tells an OnFocusDropListener which
 * of its focusable descendants is current and which are not. onAttachedToWindow collects the
 * visible focusable descendants into allFocusable by a depth-first search that stops at each
 * focusable view. It keeps mFocusCurrent only if that view is still among them. onFocusDeeped
 * passes focus gain or loss on as onFocusEnter or onFocusLeave, the first layout without focus
 * fires onFocusLeave once, and Enter or D-pad center fires onFocusClick. The DeepListener and
 * ItemListener methods mostly give fixed answers, such as no scaling, no animation and no drawing.
 */
package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalriria.common.util.TvBuyLog;
import com.yunos.tv.app.widget.Interpolator.AccelerateDecelerateFrameInterpolator;
import com.yunos.tv.app.widget.focus.listener.DeepListener;
import com.yunos.tv.app.widget.focus.listener.ItemListener;
import com.yunos.tv.app.widget.focus.params.FocusRectParams;
import com.yunos.tv.app.widget.focus.params.Params;

import java.util.ArrayList;
import java.util.List;

public class ListFocusLayout extends FrameLayout implements DeepListener, ItemListener {

    /**
     * Guards only the Log.d calls in onFocusDeeped; the TvBuyLog calls are not guarded.
     */
    protected static final boolean DEBUG = true;
    protected static final String TAG = "FocusLayout";

    public interface OnFocusDropListener {
        /**
         * FocusLayout得到焦点
         * @param FocusLayout
         * @param fristFocus 第一个焦点
         * @param focusList 其他焦点
         */
        public void onFocusEnter(ListFocusLayout FocusLayout, View fristFocus, View... focusList);
        /**
         * FocusLayout失去焦点
         * @param FocusLayout
         * @param focusList
         */
        public void onFocusLeave(ListFocusLayout FocusLayout, View... focusList);

        /**
         * FocusLayout的焦点被点击
         * @param FocusLayout
         * @param fristFocus 第一个焦点
         * @param focusList 其他焦点
         */
        public void onFocusClick(ListFocusLayout FocusLayout, View fristFocus, View... focusList) ;
    }

    /**
     * Returned by getParams, while isScale and isAnimate both return false.
     */
    protected Params mParams = new Params(1.05f, 1.05f, 10, null,
            true, 20, new AccelerateDecelerateFrameInterpolator());
    protected FocusRectParams mFocusRectparams = new FocusRectParams();
    /**
     * Visible focusable descendants in depth-first order. The list is rebuilt by
     * onAttachedToWindow, and by onFocusDeeped when mFocusCurrent is null.
     */
    private List<View> allFocusable = new ArrayList<View>();

    /**
     * The descendant reported as the first focus. It is null when allFocusable is empty and is
     * only changed by those rebuilds.
     */
    private View mFocusCurrent;
    private OnFocusDropListener mOnFocusDropListener;
    /**
     * A scratch list reused by the enter and click callbacks. It holds allFocusable minus
     * mFocusCurrent.
     */
    private ArrayList<View> unFocus = new ArrayList<View>();
    /**
     * The last focus state given to onFocusDeeped. It keeps onLayout from reporting a leave once
     * focus has been gained.
     */
    private boolean mIsGainFocus = false;
    private int mDirection = 0;
    /**
     * 是否应该分发视图处理事件
     */
    private boolean mShouldDropKeyEvent = false;
    /**
     * 是否初始化过了焦点处理
     */
    private boolean isInitFocusDropListener;

    /**
     * The two constructors that take attributes make the layout clickable; the context-only
     * constructor does not.
     */
    public ListFocusLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setClickable(true);
    }

    public ListFocusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public ListFocusLayout(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Fires onFocusLeave at most once: on the first layout after a listener is set, while
        // focus has not been gained. The flag is set before the call.
        if (mOnFocusDropListener != null && !isInitFocusDropListener
                && !mIsGainFocus) {
            isInitFocusDropListener = true;
            mOnFocusDropListener.onFocusLeave(this, allFocusable.toArray(new View[allFocusable.size()]));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Clearing first keeps descendants from being added twice after the view is detached and
        // attached again.
        allFocusable.clear();
        reStoreFocusableViews(this);
        // Example: if mFocusCurrent was detached or became invisible, it falls back to the first
        // collected view, or to null when nothing was found.
        if (!allFocusable.contains(mFocusCurrent)) {
            mFocusCurrent = allFocusable.size() == 0 ? null : allFocusable.get(0);
        }
    }

    private void reStoreFocusableViews(View view) {
        // Views that are invisible or gone are skipped along with their whole subtree.
        if(view.getVisibility() != View.VISIBLE)
            return;
        // A focusable descendant is recorded and its children are not searched. The layout itself
        // is excluded so that the search descends from it.
        if(view.isFocusable() && view != this) {
            allFocusable.add(view);
            return;
        }
        if(view instanceof ViewGroup) {
            ViewGroup vGroup = ((ViewGroup)view);
            for(int i=0; i<vGroup.getChildCount(); i++)
                reStoreFocusableViews(vGroup.getChildAt(i));
        }
    }

    /**
     * Calls the View implementation directly, because setScaleX and setScaleY below are overridden
     * to ignore their argument.
     */
    public void setIScaleX(float scale) {
        super.setScaleX(scale);
    }

    public void setIScaleY(float scale) {
        super.setScaleY(scale);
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
    public int getItemWidth() {
        return getWidth();
    }

    @Override
    public int getItemHeight() {
        return getHeight();
    }

    @Override
    public boolean canDeep() {
        return true;
    }

    @Override
    public boolean hasDeepFocus() {
        return true;
    }

    /**
     * The boolean named keyCode is the focus-gained flag. True reports onFocusEnter with
     * mFocusCurrent and the remaining views; false reports onFocusLeave with every view in
     * allFocusable. focusId and focusRec are not read.
     */
    @Override
    public void onFocusDeeped(boolean keyCode, int focusId, Rect focusRec) {
        mIsGainFocus = keyCode;
        if (keyCode) {
            if (mOnFocusDropListener != null) {
                // If no current view is set, the descendants are collected again and the first one
                // becomes current.
                if (mFocusCurrent == null) {
                    allFocusable.clear();
                    reStoreFocusableViews(this);
                    mFocusCurrent = allFocusable.size() == 0 ? null : allFocusable.get(0);
                }
                unFocus.clear();
                unFocus.addAll(allFocusable);
                if (mFocusCurrent != null) {
                    // Example: with allFocusable [A, B, C] and current B, the listener gets B as
                    // the first focus and [A, C] as the rest.
                    unFocus.remove(mFocusCurrent);
                }
                mOnFocusDropListener.onFocusEnter(this, mFocusCurrent, unFocus.toArray(new View[unFocus.size()]));
                if (DEBUG)
                    Log.d(TAG, "onFocusDeeped keyCode xxxxxx = true");
            }
        } else {
            if (mOnFocusDropListener != null) {
                mOnFocusDropListener.onFocusLeave(this, allFocusable.toArray(new View[allFocusable.size()]));
                if (DEBUG)
                    Log.d(TAG, "onFocusDeeped keyCode xxxxxx = false");
            }
        }
    }

    @Override
    public boolean isScrolling() {
        return false;
    }

    @Override
    public boolean isFinished() {
        return true;
    }

    @Override
    public FocusRectParams getFocusParams() {
        // Rebuilt from getFocusedRect on every call and stored in the one mFocusRectparams
        // instance, which is returned each time.
        Rect r = new Rect();
        getFocusedRect(r);
        mFocusRectparams.set(r, 0.5f, 0.5f);
        return mFocusRectparams;
    }

    @Override
    public boolean isScale() {
        return false;
    }

    @Override
    public boolean isAnimate() {
        return false;
    }

    @Override
    public Params getParams() {
        return mParams;
    }

    @Override
    public void onFocusStart() {
    }

    @Override
    public void onFocusFinished() {
    }

    @Override
    public boolean isFocusBackground() {
        return false;
    }

    /**
     * Ignored; setIScaleX and setIScaleY reach the View scale instead.
     */
    @Override
    public void setScaleX(float scaleX) {
    }

    @Override
    public void setScaleY(float scaleY) {
    }

    @Override
    public ItemListener getItem() {
        return this;
    }

    @Override
    public boolean canDraw() {
        return false;
    }

    @Override
    public void onItemSelected(boolean keyCode) {
    }

    @Override
    public void onItemClick() {

    }

    /**
     * Returns false for every key. After this runs, mShouldDropKeyEvent stays true in the shown
     * code, so onKeyDown then returns the FrameLayout result.
     */
    @Override
    public boolean preOnKeyDown(int keyCode, KeyEvent event) {
        /**
         * 屏蔽焦点处理
         */
        mShouldDropKeyEvent = true;
        TvBuyLog.e(TAG, "preOnKeyDown ,mShouldDropKeyEvent : " + mShouldDropKeyEvent);
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        TvBuyLog.d(TAG, "onKeyDown keyCode : " + keyCode);
        // Enter and D-pad center become onFocusClick, with the same current/rest split as
        // onFocusEnter, and are consumed. Without a listener they fall through to the code below.
        if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
                && mOnFocusDropListener != null) {
            unFocus.clear();
            unFocus.addAll(allFocusable);
            if (mFocusCurrent != null) {
                unFocus.remove(mFocusCurrent);
            }
            mOnFocusDropListener.onFocusClick(this, mFocusCurrent, unFocus.toArray(new View[unFocus.size()]));
            return true;
        }
        boolean boo = super.onKeyDown(keyCode, event);
        // Until preOnKeyDown has run, every other key is reported as handled, even when
        // FrameLayout did not handle it.
        if (mShouldDropKeyEvent) {
            /**
             * 屏蔽焦点处理
             */
            return boo;
        }
        /**
         * 不屏蔽焦点处理
         */
        return true;
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // Offers only the layout itself and never its children, so a framework focus search treats
        // the layout as one item.
        if (views == null) {
            return;
        }
        if (!isFocusable()) {
            return;
        }
        // When the caller asks for touch-mode focusables while in touch mode, a view that is not
        // focusable in touch mode is left out.
        if ((focusableMode & FOCUSABLES_TOUCH_MODE) == FOCUSABLES_TOUCH_MODE && isInTouchMode() && !isFocusableInTouchMode()) {
            return;
        }
        views.add(this);
        return;
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    public void setOnFocusDropListener(OnFocusDropListener l) {
        this.mOnFocusDropListener = l;
    }
}
