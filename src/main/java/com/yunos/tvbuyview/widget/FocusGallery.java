/*
 * Provides a gallery that moves its selection one item per left or right key press, scrolling by
 * one child width plus the spacing. For each move it calls the ItemSelectedListener with focus
 * false for the old item and true for the new one. Through FocusListener it supplies the scale
 * params, a focus rectangle covering the whole view and the focus-background flag. preOnKeyDown
 * reports which keys the gallery will handle, and checkState blocks all four D-pad keys while the
 * last scroll state is 2.
 */
package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.yunos.tv.app.widget.Gallery;
import com.yunos.tv.app.widget.Interpolator.AccelerateDecelerateFrameInterpolator;
import com.yunos.tv.app.widget.focus.listener.FocusListener;
import com.yunos.tv.app.widget.focus.listener.ItemListener;
import com.yunos.tv.app.widget.focus.listener.ItemSelectedListener;
import com.yunos.tv.app.widget.focus.params.FocusRectParams;
import com.yunos.tv.app.widget.focus.params.Params;

import java.util.ArrayList;

public class FocusGallery extends Gallery implements FocusListener {
    protected final static String TAG = "FocusGallery";
    protected final static boolean DEBUG = false;
    /**
     * Scale and animation settings returned by getParams; getParams throws if this is null.
     */
    protected Params mParams = new Params(1.1f, 1.1f, 10, null, true, 20,
                    new AccelerateDecelerateFrameInterpolator());
    protected FocusRectParams mFocusRectparams=new FocusRectParams();
    protected Rect mClipFocusRect=new Rect();
    
    /**
     * Returned by canDraw only while the adapter has items.
     */
    boolean mCanDraw=true;
    boolean mIsAnimate=true;
    boolean mLayouted = false;
    boolean mReset=false;
    boolean mFocusBackground=false;
    /**
     * Per-direction animation choices set by setAnimateWhenGainFocus and read by checkAnimate.
     */
    boolean mAimateWhenGainFocusFromLeft=false;
    boolean mAimateWhenGainFocusFromRight=false;
    boolean mAimateWhenGainFocusFromUp=false;
    boolean mAimateWhenGainFocusFromDown=false;

	public FocusGallery(Context context) {
		super(context);
		setLayerType(View.LAYER_TYPE_HARDWARE, null);
	}

	public FocusGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayerType(View.LAYER_TYPE_HARDWARE, null);
	}

	public FocusGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setLayerType(View.LAYER_TYPE_HARDWARE, null);
	}
	
	public void setCanDraw(boolean canDraw){
	    mCanDraw=canDraw;
	}
	
	/**
	 * 设置是否获取焦点时是否显示动画
	 * @param left 左
	 * @param top 上
	 * @param right 右
	 * @param bottom 下
	 */
   public void setAnimateWhenGainFocus(boolean left,boolean top,boolean right,boolean bottom){
       mAimateWhenGainFocusFromLeft=left;
       mAimateWhenGainFocusFromUp=top;
       mAimateWhenGainFocusFromRight=right;
       mAimateWhenGainFocusFromDown=bottom;
   }
   
   public void setFocusBackground(boolean focusBackground){
       mFocusBackground=focusBackground;
   }
   
   /**
    * The listener gets only up and down key presses, from preOnKeyDown, before the focus move.
    */
   public void setPreKeyListener(GalleyPreKeyListener listener){
       mGalleryPreKeyListener=listener;
   }
   
   GalleyPreKeyListener mGalleryPreKeyListener;
   public interface GalleyPreKeyListener{
       public void preKeyDownListener(View view, int keyCode, KeyEvent event);
   }
   
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
	    super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	    // When focus is gained with laid-out children and no left scroll offset, the focus
	    // rectangle is rebuilt from the selected item before the listener is told about the
	    // selection.
	    if(gainFocus&&gainFocus && getChildCount()>0 && mLayouted && getLeftScrollDistance()==0){
            reset();
        }
	    mIsAnimate=checkAnimate(direction);
	    performSelect(gainFocus);
	}
	
	/**
	 * The direction is where focus is moving, so FOCUS_LEFT means focus came from the right and
	 * uses the from-right flag. Any other direction animates.
	 */
	private boolean checkAnimate(int direction) {
	    switch (direction) {
            case FOCUS_LEFT:
                return mAimateWhenGainFocusFromRight;
            case FOCUS_RIGHT:
                return mAimateWhenGainFocusFromLeft;
            case FOCUS_UP:
                return mAimateWhenGainFocusFromDown;
            case FOCUS_DOWN:
                return mAimateWhenGainFocusFromUp;
            default:
                break;
        }
        return true;
    }

    protected void reset(){
	    // Copies the selected item's focus params and converts the rectangle from the item's
	    // coordinates into this gallery's coordinates. The selected view must implement
	    // ItemListener, or the cast throws.
	    ItemListener item=(ItemListener) getSelectedView();
	    if(item!=null){
	        mFocusRectparams.set(item.getFocusParams());
	        offsetDescendantRectToMyCoords(getSelectedView(), mFocusRectparams.focusRect());
	    }
	}

	@Override
	public Params getParams() {
	    if (mParams == null)
            throw new IllegalArgumentException(
                    "The params is null, you must call setScaleParams before it's running");
        return mParams;
	}

	@Override
	public boolean canDraw() {
	    // With no items there is nothing to draw focus on, whatever mCanDraw says.
	    if(mItemCount <= 0){
	        return false;
	    }
	    return mCanDraw;
	}

	@Override
	public ItemListener getItem() {
		return (ItemListener) getSelectedView();
	}

	@Override
	public boolean isScrolling() {
		return isFling();
	}
	
	@Override
      public boolean onKeyDown(int keyCode, KeyEvent event) {
          Log.d(TAG, "onKeyDown keyCode = "+keyCode);
          // While a fling is in progress the D-pad keys are consumed and do nothing.
          if(checkState(keyCode)){
              return true;
          }
          switch (keyCode) {
              case KeyEvent.KEYCODE_DPAD_LEFT:
                  // At the first item the key is still consumed, so focus does not leave the
                  // gallery to the left.
                  if(getSelectedItemPosition() <= 0){
                      return true;
                  }
                  // The old item is reported unfocused before the position changes, and the new
                  // one focused after it. The positive scroll moves the content right by one item
                  // plus spacing.
                  performSelect(false);
                  mIsAnimate=true;
                  setSelectedPositionInt(getSelectedItemPosition()-1);
                  setNextSelectedPositionInt(getSelectedItemPosition()-1);
                  smoothScrollBy(getChildItemWidth()+mSpacing);
                  mReset=false;
                  performSelect(true);
                  return true;
              case KeyEvent.KEYCODE_DPAD_RIGHT:
                  // At the last item the key is consumed without moving. The check below covers a
                  // case already handled by this one.
                  if(getSelectedItemPosition() >= mItemCount-1){
                      return true;
                  }
                  if(getSelectedItemPosition() == mItemCount-1){
                      return true;
                  }
                  performSelect(false);
                  mIsAnimate=true;
                  setSelectedPositionInt(getSelectedItemPosition()+1);
                  setNextSelectedPositionInt(getSelectedItemPosition()+1);
                  // Negative scroll moves the content left by one item plus spacing.
                  smoothScrollBy(-(getChildItemWidth()+mSpacing));
                  mReset=false;
                  performSelect(true);
                  return true;
              default:
                  break;
          }
          // Keys other than left and right go to Gallery without animation.
          mIsAnimate=false;
          return super.onKeyDown(keyCode, event);
      }
	protected int getChildItemWidth() {
	    // Uses the first child's width as the width of every item; it is 0 when there are no
	    // children.
	    View child=getChildAt(0);
	    if(child!=null){
	        return child.getWidth();
	    }
        return 0;
    }
    @Override
    public boolean preOnKeyDown(int keyCode, KeyEvent event) {
	    if(checkState(keyCode)){
	        return true;
	    }
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_LEFT:
            // Left and right are reported as handled only when a neighbouring item exists in that
            // direction. At either end the result is false.
            if(getSelectedItemPosition() > 0){
                return true;
            }
            break;
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            if(getSelectedItemPosition() < mItemCount-1){
                return true;
            }
            break;
        case KeyEvent.KEYCODE_DPAD_CENTER:
        case KeyEvent.KEYCODE_ENTER:
            return true;
        // Up and down only notify the pre-key listener and are never reported as handled.
        case KeyEvent.KEYCODE_DPAD_UP:
        case KeyEvent.KEYCODE_DPAD_DOWN:
            if(mGalleryPreKeyListener!=null){
                mGalleryPreKeyListener.preKeyDownListener(this, keyCode, event);
            }
            break;
        default:
            break;
        }
        return false;
    }
    public boolean checkState(int keyCode) {
        // 2: fling scroll state
        if(mLastScrollState == 2
                && (keyCode==KeyEvent.KEYCODE_DPAD_UP
                ||keyCode==KeyEvent.KEYCODE_DPAD_DOWN
                ||keyCode==KeyEvent.KEYCODE_DPAD_RIGHT
                ||keyCode==KeyEvent.KEYCODE_DPAD_LEFT)){
            return true;
        }
        return false;
    }
	@Override
	public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
		if (views == null) {
	         return;
	    }
	    if (!isFocusable()) {
	        return;
	    }
	    if ((focusableMode & FOCUSABLES_IN_TOUCH_MODE) == FOCUSABLES_IN_TOUCH_MODE
	            && isInTouchMode() && !isFocusableInTouchMode()) {
	        return;
	    }
	    // Only the gallery itself is added, never its children, so focus search treats the whole
	    // gallery as one target.
	    views.add(this);
	}
	ItemSelectedListener mItemSelectedListener;
	public void setOnItemSelectedListener(ItemSelectedListener onItemSelectedListener){
	    mItemSelectedListener=onItemSelectedListener;
	}
	/**
	 * Passes the currently selected view and position, so callers must update the selection before
	 * reporting focus true.
	 */
	private void performSelect(boolean focus){
	    if(mItemSelectedListener!=null){
	        mItemSelectedListener.onItemSelected(getSelectedView(), getSelectedItemPosition(), focus,this);
	    }
	}

    @Override
    public FocusRectParams getFocusParams() {
        // The focus rectangle always covers the whole view from the origin, whichever item is
        // selected.
        Rect rect=new Rect(0, 0, getWidth(), getHeight());
        mFocusRectparams.set(rect,0.5f,0.5f );
        return mFocusRectparams;
    }

    @Override
    public boolean isAnimate() {
        // Returns false in every case.
        return false;
    }

    @Override
    public boolean isFocusBackground() {
        return mFocusBackground;
    }

    @Override
    public Rect getClipFocusRect() {
        return null;
    }

}
