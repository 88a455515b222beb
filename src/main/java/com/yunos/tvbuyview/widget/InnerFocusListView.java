/*
 * Routes D-pad keys between a list and its selected row when that row is an InnerFocusLayout, so
 * left and right can move focus among the widgets inside the row. The flag mItemInnerFocusState
 * records whether the row currently handles keys itself. preOnKeyDown and manualFindFocusInner
 * turn the flag on when the row accepts a left or right key as its first inner focus.
 * performSelect(false), clearInnerFocusState and a selected row that is not an InnerFocusLayout
 * turn it off. While the flag is set, onKeyDown, onKeyUp and innerFocus give events to the
 * selected row before falling back to the FocusListView handling.
 */
package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

public class InnerFocusListView extends FocusListView {
    
    /**
     * True while the selected row handles keys itself. It starts true, so the first selected row
     * gets the first chance at key events.
     */
    private boolean mItemInnerFocusState = true;               
    /**
     * When false, preOnKeyDown returns false instead of the superclass result for up, down, home
     * and end keys that the row did not consume.
     */
    private boolean retainFocus = true;

    public InnerFocusListView(Context context) {
        super(context);
    }
    
    public InnerFocusListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public InnerFocusListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * Only clears the flag; it is set again through preOnKeyDown or manualFindFocusInner on a left
     * or right key.
     */
    public void clearInnerFocusState() {
        mItemInnerFocusState = false;
    }
    
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key-up goes to the row only while it holds inner focus. If the row is an
        // InnerFocusLayout, its result is returned and the list never sees the event.
        if (mItemInnerFocusState) {
            View view = getSelectedView();
            
            if (view instanceof InnerFocusLayout) {
                return ((InnerFocusLayout) view).onKeyUp(keyCode, event);
            }
        }       
        return super.onKeyUp(keyCode, event);        
    }
    
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        
        // With no children there is no selected row to delegate to.
        if (getChildCount() <= 0) {
            return super.onKeyDown(keyCode, event);
        }
        // A true result from checkState means the left or right key is consumed and dropped.
        if (checkState(keyCode)) {
            return true;
        }
        
        if (mItemInnerFocusState) {
            View view = getSelectedView();
            
            if (view instanceof InnerFocusLayout) {
                if (((InnerFocusLayout) view).onKeyDown(keyCode, event)) {
                    return true;
                }
            } else {
                // A selected row that is not an InnerFocusLayout cannot hold inner focus, so the
                // flag is cleared and later keys go straight to the list.
                mItemInnerFocusState = false;
            }
        }
        return super.onKeyDown(keyCode, event);
        
    }
    
    @Override
    protected void performSelect(boolean flag) {
        // On deselection the row's own item selection is cleared and inner focus is dropped, so
        // the next selected row starts with the flag off.
        if (!flag) {
            View view = getSelectedView();
            
            if (view instanceof InnerFocusLayout) {                
                ((InnerFocusLayout) view).clearItemSelected();
            }            
            mItemInnerFocusState = false;
        }
        super.performSelect(flag);
    }
    
    /**
     * Uses the same left/right entry check as preOnKeyDown, but also calls setNextFocusSelected on
     * success and returns nothing. Up, down and other codes do nothing.
     */
    public void manualFindFocusInner(int keycode) {
        switch (keycode) {
        
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_UP:
                break;
        
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (!mItemInnerFocusState) {
                    View view = getSelectedView();
                    
                    if (view instanceof InnerFocusLayout) {
                        if (((InnerFocusLayout) view).isChangedInnerKey(keycode)
                                && ((InnerFocusLayout) view).findFirstFocus(keycode)) {
                            mItemInnerFocusState = true;
                            ((InnerFocusLayout) view).setNextFocusSelected();
                        }
                    }
                }
                break;
        
            default:
                break;
        }
        
    }
    
    /**
     * Returns true only when the flag is on, the selected row's findNextFocus accepts the key and
     * the row is an InnerFocusLayout; in that case the row's next focus is marked selected first.
     */
    public boolean actionInnerFocus(int keyCode, KeyEvent event) {
        if (mItemInnerFocusState && innerFocus(keyCode, event)) {
            View view = getSelectedView();
            
            if (view instanceof InnerFocusLayout) {
                ((InnerFocusLayout) view).setNextFocusSelected();
                return true;
            }
        }        
        return false;
    }
    
    @Override
    public boolean checkState(int keyCode) {
        // Left and right are blocked whenever mLastScrollState equals 2; up, down and other keys
        // never are.
        if (mLastScrollState == 2 && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
            return true;
        }
        return false;
    }
    
    /**
     * When retainFocus is false, keys not consumed by the inner focus are not passed on to the list.
     * @param retainFocus
     */
    public void setRetainFocus(boolean retainFocus) {
        this.retainFocus = retainFocus;
    }
    
    /**
     * Decides for each key who moves focus. Left or right with the flag off tries to enter the
     * row: success sets the flag and returns true, failure on an InnerFocusLayout returns false,
     * and a plain row defers to the superclass. Left or right with the flag on only moves focus
     * within the row. Any other key outside up, down, home and end goes to the superclass.
     */
    @Override
    public boolean preOnKeyDown(int keyCode, KeyEvent event) {
        
        boolean result = false;
        // Returns false here, unlike onKeyDown, which returns true for the same blocked key.
        if (checkState(keyCode)) {
            return false;
        }        
        switch (keyCode) {
        
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_UP:
                break;
        
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (!mItemInnerFocusState) {
                    View view = getSelectedView();
                    if (view instanceof InnerFocusLayout) {
                        if (((InnerFocusLayout) view).isChangedInnerKey(keyCode)
                                && ((InnerFocusLayout) view).findFirstFocus(keyCode)) {
                            mItemInnerFocusState = true;
                            return true;
                        }
                        return false;
                    } else {
                        return super.preOnKeyDown(keyCode, event);
                    }    
                }
                return innerFocus(keyCode, event);
                
            case KeyEvent.KEYCODE_MOVE_HOME:                
            case KeyEvent.KEYCODE_MOVE_END:                
                break;
        
            default:
                return super.preOnKeyDown(keyCode, event);
        }        
        result = innerFocus(keyCode, event);
        // The order matters: a move inside the row wins first, then the last-row down check keeps
        // focus in the list, then retainFocus decides whether the superclass is asked.
        if (result) {
            return true;
        } else if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && getNextSelectedPosition(FOCUS_DOWN) == -1) {
            // no item below the last one: keep the focus in the list
            return true;
        } else if (!retainFocus) {
            return false;
        }
        return super.preOnKeyDown(keyCode, event);
    }

    /**
     * Asks the selected row to move focus for the key. Returns false when the flag is off or the
     * row is not an InnerFocusLayout.
     */
    private boolean innerFocus(int keyCode, KeyEvent event) {
        boolean result = false;
        
        if (mItemInnerFocusState) {
           View view = getSelectedView();
            
           if (view instanceof InnerFocusLayout) {
               result = ((InnerFocusLayout) view).findNextFocus(keyCode, event);
           }
        }
        
        return result;
    }
}
