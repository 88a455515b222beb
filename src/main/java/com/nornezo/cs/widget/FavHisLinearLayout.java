/*
 * Changes D-pad focus search for a LinearLayout. When focus moves left, only the child at index
 * offers focus targets, so left moves land on that one child. The layout also records the
 * direction of the last focus search. It claims every move that finds no target, so focus does not
 * leave through the fallback path.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.nornezo.module.log.WLog;

import java.util.ArrayList;

public class FavHisLinearLayout extends LinearLayout {

	int index=1;
	AddFocusablesListner addFocusablesListener;
	int direction=0;

	public FavHisLinearLayout(Context context) {
		super(context);
	}

	public FavHisLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FavHisLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setIndex(int index){
		this.index=index;
	}

	@Override
	public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
		WLog.i("stone","FavHisLinearLayout addFocusables direction="+direction+",focusableMode="+focusableMode+",hasFocus="+this.hasFocus()+",index="+index);
		this.direction=direction;
		// hasFocus() is overridden below to return hasFocusable(). This branch therefore runs
		// whenever the layout or a child can take focus, not only when it holds focus. index must
		// name an existing child; the default 1 is the second child.
		if(this.hasFocus()&&direction== View.FOCUS_LEFT){
			getChildAt(index).addFocusables(views, direction, focusableMode);
		}else{
			super.addFocusables(views, direction, focusableMode);
		}
	}

	public int getDirection(){
		return direction;
	}

	public void setDirection(int direction){
		this.direction=direction;
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		WLog.i("stone","FavHisLinearLayout onFocusChanged gainFocus="+gainFocus);
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

	@Override
	public boolean dispatchUnhandledMove(View focused, int direction) {
		WLog.i("stone","FavHisLinearLayout dispatchUnhandledMove ");
        // Returning true reports the move as handled, whatever the direction.
        return true;
	}

	@Override
	protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
		WLog.i("stone","FavHisLinearLayout onRequestFocusInDescendants="+direction);
        return true;
	}

	@Override
	public boolean hasFocus() {
		WLog.i("stone","FavHisLinearLayout hasFocusable");
		return super.hasFocusable();
	}

	public interface AddFocusablesListner {
		void addFocus();
	}

	public void setAddFocusablesListner(AddFocusablesListner addFocusablesListener) {
		this.addFocusablesListener = addFocusablesListener;
	}
}
