/*
 * A GridView for D-pad use that keeps its own selected adapter position and moves it itself in
 * onKeyDown, while descendants are blocked from taking focus. On each move, it hands the old and
 * new child views to the focus helper to animate a frame, flips their selected flags and plays a
 * direction sound. dispatchDraw asks the helper to draw the frame and then aligns the base class
 * selection with the tracked position. getChildDrawingOrder draws the selected child last. The
 * tracked position is carried through instance state in SavedState.
 */
package com.nornezo.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.GridView;

import java.lang.reflect.Field;

public class FocusGridView extends GridView implements IFocus {

    /**
     * Receives every focus-frame drawing, animation and configuration call; the IFocus setters
     * below only forward to it.
     */
    private FocusVerticalImp focusHelper;
    private OnScrollListener scrollListener;
    /**
     * Adapter position treated as selected; it changes on key moves, setSelectedViewIndex, restore
     * and reset, and is pushed into the base class only from dispatchDraw.
     */
    private int selectedPosition = 0;
    /**
     * Position and view from the last successful getSelectedView lookup, reused while the view
     * still sits in the matching child slot.
     */
    private int cachedSelectedPosition = 0;
    private View cachedSelectedView = null;
    /**
     * Set by onSaveInstanceState; a restore on an instance that never saved runs reset(), so the
     * restored position is overwritten with 0.
     */
    private boolean stateSaved = false;

    /**
     * Last state sent to scrollListener; it is updated only when a listener is set, so without one
     * it stays at its initial 0.
     */
    private int scrollState;
    /**
     * Time of the last key that passed the 200 ms throttle in onKeyDown.
     */
    private long lastKeyTime = 0;

    public FocusGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FocusGridView(Context context) {
        super(context);
        init();
    }

    /**
     * 初始化GridView的属性
     */
    private void init() {
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);

        // A transparent selector and cache hint hide the platform highlight, since the frame comes
        // from focusHelper; drawing order must be enabled for getChildDrawingOrder to be
        // consulted.
        this.setClipToPadding(true);
        this.setCacheColorHint(Color.TRANSPARENT);
        this.setSelector(new ColorDrawable(Color.TRANSPARENT));
        this.setChildrenDrawingOrderEnabled(true);

        // Must be created before setScrollMode, which forwards to this helper.
        focusHelper = new FocusVerticalImp(this);

        this.setScrollMode(2);
        // With descendants blocked, focus stays on the grid so D-pad keys reach onKeyDown instead
        // of a child.
        this.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }

    /**
     * 通过反射将 {@link android.widget.AbsListView} 中 <code>mSelectedTop</code> 的值加上顶部内边距。
     */
    private void adjustSelectedTop() {
        try {
            Class<?> processClz = AbsListView.class;
            Field field = processClz.getDeclaredField("mSelectedTop");
            field.setAccessible(true);
            // Example: a stored value of 40 with 16 px top padding becomes 56.
            int mSelectedTop = field.getInt(this);
            mSelectedTop += getPaddingTop();
            field.setInt(this, mSelectedTop);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void restoreSelectedTop() {
        try {
            Field field = AbsListView.class.getDeclaredField("mSelectedTop");
            field.setAccessible(true);
            field.setInt(this, field.getInt(this) - getPaddingTop());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // The base save captures mSelectedTop plus the top padding; restoreSelectedTop subtracts
        // it right after, so the live layout value is unchanged.
        adjustSelectedTop();
        Parcelable superState = super.onSaveInstanceState();
        restoreSelectedTop();
        SavedState savedState = new SavedState(superState);
        savedState.selectedPosition = selectedPosition;

        stateSaved = true;

        return savedState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // no save
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        selectedPosition = savedState.selectedPosition;

        // Only when this instance has not saved its own state.
        if (!stateSaved) {
            reset();
        }
    }

    /**
     * 重载函数，用户控制在GridView中的图层的获焦绘制的次序。
     *
     * @param childCount
     *         <p>
     *         子图层总数
     * @param i
     *         <p>
     *         当前绘制次序
     * @return 该次序对应的子图层索引值
     */
    protected int getChildDrawingOrder(int childCount, int i) {
        // Index of the selected item among the visible children; negative when it lies above the
        // first visible one, giving the plain order.
        int selected = selectedPosition - getFirstVisiblePosition();
        if (selected < 0) {
            return i;
        }

        if (i < selected)
            return i;

        // From the selected slot on, the order runs backwards. Example: 6 children, selected 2
        // gives 0,1,5,4,3,2, so the selected child is drawn last and overlaps its neighbours.
        if (i >= selected)
            return (childCount - 1) - i + selected;

        return i;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // The frame is drawn only while the grid holds focus.
        if (!hasFocus()) {
            return;
        }

        View view = getSelectedView();
        // When drawFrame returns true, the selected child is marked selected and the base
        // selection is moved to selectedPosition if they differ.
        if (focusHelper.drawFrame(canvas, view)) {
            if (view != null && !view.isSelected()) {
                view.setSelected(true);
            }
            if (selectedPosition != getSelectedItemPosition()) {
                setSelection(selectedPosition);
            }
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Only the base focus handling runs when the selected item is not laid out.
        View view = getSelectedView();
        if (view == null) {
            return;
        }
        // Selected state mirrors focus, so the child's own selected styling turns off when the
        // grid loses focus.
        view.setSelected(gainFocus);

        postInvalidate();
    }

    public View getSelectedView() {
        // With no children laid out there is nothing to return, and the cache is left as is.
        if (getChildCount() <= 0) {
            return null;
        }

        // 选中位置未变化时直接返回缓存的子图层
        if (cachedSelectedPosition == selectedPosition && cachedSelectedView != null
            && cachedSelectedView == getChildAt(selectedPosition - getFirstVisiblePosition())) {
            // The cache is only trusted while the cached view still occupies the slot for
            // selectedPosition, because scrolling can put a different view there.
            return cachedSelectedView;
        }

        int index = selectedPosition;
        // Example: visible positions 8..19 and selectedPosition 5 give null, and the cache is not
        // touched.
        if (index < getFirstVisiblePosition() || index > getLastVisiblePosition()) {
            return null;
        }
        View view = getChildAt(index - getFirstVisiblePosition());
        cachedSelectedPosition = selectedPosition;
        cachedSelectedView = view;

        return view;
    }

    /**
     * 移动子图层
     *
     * @param offsetY
     *         <p>
     *         偏移值
     */
    private void offsetChildrenTop(int offsetY) {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            view.offsetTopAndBottom(offsetY);
        }
    }

    public void setSelectedViewIndex(int newIndex) {
        selectedPosition = newIndex;

        requestFocus();
    }

    @Override
    public void scrollBy(int x, int y) {
        // Only vertical movement is applied: every child is shifted by y and a layout pass is
        // requested; x is ignored.
        if (y != 0) {
            // 移动子图层绘制的位置
            offsetChildrenTop(y);

            requestLayout();
        }
    }

    void setScrollState(int newState) {
        // Fires the listener only on an actual change of state.
        if (newState != scrollState) {
            if (scrollListener != null) {
                scrollState = newState;
                scrollListener.onScrollStateChanged(this, newState);
            }
        }
    }

    @Override
    /**
     * @see OnScrollListener
     */
    public void setOnScrollListener(OnScrollListener l) {
        // Kept locally as well because setScrollState calls it directly.
        scrollListener = l;
        super.setOnScrollListener(l);
    }

    @SuppressLint("NewApi")
    @Override
    public int getNumColumns() {
        // Below Honeycomb, the column count comes from GridView's private field. getSuperclass()
        // is GridView only when the runtime class is FocusGridView itself; otherwise the lookup
        // throws and 1 is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return super.getNumColumns();
        } else {
            try {
                Field numColumns;
                numColumns = getClass().getSuperclass().getDeclaredField("mNumColumns");
                numColumns.setAccessible(true);
                return numColumns.getInt(this);
            } catch (Exception e) {
                return 1;
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Releasing any key reports idle, ending the touch-scroll state set for held up/down keys.
        setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
        return super.onKeyUp(keyCode, event);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Position one step beyond the new selection in the move direction; it stays -1 when no
        // move happens, and tells the helper whether another item lies further on.
        int nextPosition = -1;
        int nCols = getNumColumns();
        int scrollY;
        int direction;
        View selectView = getSelectedView();

        // Column arithmetic below needs a positive count, so other values go to the default
        // handling.
        if (nCols <= 0) {

            return super.onKeyDown(keyCode, event);
        }

        // 限制按键处理频率
        long currentTime = 0;
        // D-pad and Enter keys within 200 ms of the last handled key are consumed and dropped,
        // repeats included.
        boolean navKey = keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
            || keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
            || keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER;
        if ((currentTime = System.currentTimeMillis()) - lastKeyTime < 200 && navKey) {

            return true;
        } else {
            // Any key that is not dropped restarts the window, non-navigation keys included.
            lastKeyTime = currentTime;
        }

        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_UP:
            // Moves up one row only from the second row on. Example: 4 columns, position 6 goes to
            // 2, and nextPosition -2 marks no row above.
            if (selectedPosition >= nCols) {
                selectedPosition -= nCols;
                nextPosition = selectedPosition - nCols;
            }
            direction = View.FOCUS_UP;
            scrollY = 0;
            break;
        case KeyEvent.KEYCODE_DPAD_DOWN:
            // Moves down only if the last item lies in a later row. Example: 10 items, 4 columns,
            // position 5 goes to 9; from 7, 7+4 exceeds 9, so it selects 9 with scrollY 2.
            if (((getCount() - 1) / nCols - selectedPosition / nCols) >= 1) {
                if ((selectedPosition + nCols) > (getCount() - 1)) {
                    // 下一行不足一整行时选中最后一项
                    scrollY = selectedPosition + nCols - getCount() + 1;
                    selectedPosition = getCount() - 1;
                    nextPosition = selectedPosition + nCols;
                } else {
                    selectedPosition += nCols;
                    nextPosition = selectedPosition + nCols;
                    scrollY = 0;
                }
            } else {
                scrollY = 0;
            }
            direction = View.FOCUS_DOWN;
            break;
        case KeyEvent.KEYCODE_DPAD_LEFT:
            // Moves left only when not in the first column, so focus never wraps to the previous
            // row.
            if (selectedPosition > 0) {
                if (selectedPosition % nCols > 0) {
                    selectedPosition--;
                    nextPosition = selectedPosition - 1;
                }
            }
            direction = View.FOCUS_LEFT;
            scrollY = 0;
            break;
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            // Moves right only within the row and not past the last item. Example: 4 columns,
            // position 3 stays because 4 % 4 is 0.
            if (selectedPosition < getCount() - 1 && (selectedPosition + 1) % nCols > 0) {
                selectedPosition++;
                nextPosition = selectedPosition + 1;
            }
            direction = View.FOCUS_RIGHT;
            scrollY = 0;
            break;
        case KeyEvent.KEYCODE_DPAD_CENTER:
        case KeyEvent.KEYCODE_ENTER:
            // A held key clicks only once, but every press is consumed.
            if (event.getRepeatCount() == 0) {
                performItemClick(getSelectedView(), selectedPosition, getItemIdAtPosition(selectedPosition));
            }
            return true;
        default:
            // Other keys leave the position unchanged, so they normally fall through to the base
            // handling below.
            direction = View.FOCUS_DOWN;
            scrollY = 0;
            break;
        }

        // Holding up or down with another row beyond reports touch scrolling until onKeyUp reports
        // idle.
        if ((keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP) && nextPosition >= 0
            && event.getRepeatCount() > 0) {
            setScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        }

        // A move is detected by comparing child views; if the new position is off screen, nextView
        // is null and the helper still receives the move.
        if (selectView != getSelectedView()) {
            // Ends any running frame animation before starting the next one.
            focusHelper.endFocusAnimation();
            View nextView = getSelectedView();

            // The boolean tells the helper that no item exists one step further, for example when
            // moving into the first or last row.
            if (nextPosition < 0 || nextPosition > getCount() - 1) {
                // 不存在，不需要处理
                focusHelper.startFocusMoveAnimation(selectView, nextView, true, direction, scrollY);
            } else {

                focusHelper.startFocusMoveAnimation(selectView, nextView, false, direction, scrollY);
            }

            if (selectView != null) {
                selectView.setSelected(false);
            }

            if (nextView != null) {
                nextView.setSelected(true);
            }

            playDirectionSound(keyCode);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 播放方向键音效
     *
     * @param keyCode
     *         左右上下键
     */
    private void playDirectionSound(final int keyCode) {
        // Only the four D-pad keys play a sound; other keys are silent.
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

    /**
     * The IFocus methods from here down to setScrollMode pass their values straight to
     * focusHelper.
     */
    @Override
    public void postFocusScale(float scaleX, float scaleY) {
        focusHelper.postFocusScale(scaleX, scaleY);
    }

    @Override
    public void postAnimation(int duration, Interpolator interpolator) {
        focusHelper.postAnimation(duration, interpolator);
    }

    @Override
    public void setFocusHightlightDrawable(int resId) {
        focusHelper.setFocusHightlightDrawable(resId);
    }

    @Override
    public void setFocusShadowDrawable(int resId) {
        focusHelper.setFocusShadowDrawable(resId);
    }

    @Override
    public void setFocusRealId(int realId) {
        focusHelper.setFocusRealId(realId);
    }

    @Override
    public void setScrollMode(int type) {
        focusHelper.setScrollMode(type);
    }

    @Override
    public void reset() {
        // Returns selection to the first item and clears the saved flag; it does not redraw or
        // move the base selection.
        selectedPosition = 0;
        stateSaved = false;
    }

    @Override
    public boolean isInTouchMode() {

        // On KitKat only, an unfocused grid reports touch mode regardless of the system state.
        if (Build.VERSION_CODES.KITKAT == Build.VERSION.SDK_INT) {
            return !hasFocus() || super.isInTouchMode();
        } else {
            return super.isInTouchMode();
        }
    }

    /**
     * Adds selectedPosition to the base list state; writeToParcel writes the base state first and
     * the int after, and the Parcel constructor reads them in that same order.
     */
    static class SavedState extends BaseSavedState {
        int selectedPosition;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            selectedPosition = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(selectedPosition);
        }

        /**
         * The static CREATOR is required for Parcelable restore.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
