/*
 * A row of tab items that tracks the focused MainTabItem, draws a highlight drawable over it after
 * the children and draws that child last so it is on top. setFocusedItemIndex is the entry point:
 * it notifies the listener, stores the item and index, redraws, makes every child focusable and
 * gives the item its focused style. When it gets a null item after an up or down key,
 * setSelectedChildStyle leaves only the chosen tab focusable, so focus returning to the row lands
 * on it.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.nornezo.update.R;
import com.nornezo.widget.util.UIUtil;

public class TabLinearLayout extends LinearLayout{
	private Context context;
	private int focusedIndex = -1;
	private MainTabItem focusedItem = null;
	private int highlightPadding = getResources().getDimensionPixelSize(R.dimen.d_0dp);
	Drawable highlightDrawable = null;
	/**
	 * True while a tab in this row holds focus; only setFocusedItemIndex and setFocused change it.
	 */
	private boolean focused = false;
	private OnItemFocusedListener itemFocusedListener;
	
	public TabLinearLayout(Context context) {
		super(context);
		init(context);
	}
	

	public TabLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	

	public TabLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context) {
		this.context = context;
		// Custom drawing order must be enabled for getChildDrawingOrder to be used.
		this.setChildrenDrawingOrderEnabled(true);
		this.setClipChildren(false);
		this.setClipToPadding(false);
	}
	
	
	
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		if(focusedItem != null) {
			if(highlightDrawable == null) {
				highlightDrawable = context.getResources().getDrawable(com.nornezo.library.R.drawable.transparent);
			}
			
			UIUtil.drawDrawableAt(canvas, UIUtil.createViewRect(this, focusedItem, this.highlightPadding), highlightDrawable, true);
		}
	}
	
	
	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		// Swaps the focused child with the last so it draws on top: with 4 children and
		// focusedIndex 1, i=1 gives 3 and i=3 gives 1.
		if(focusedIndex < 0) {
			return i;
		}
		
		if(i < childCount - 1) {
			if(focusedIndex == i) {
				return childCount - 1;
			} else {
				return i;
			}
		} else if(focusedIndex < childCount) {
			return focusedIndex;
		} else {
			return i;
		}
	}
	
	/**
	 * Indexes at or past the child count are ignored.
	 */
	public void setItemFocused(int index){
		if(this.getChildCount() > index){
			this.getChildAt(index).requestFocus();			
		}
	}
	
	public interface OnItemFocusedListener{
		public void OnItemFocused(MainTabItem view, int index);
	}
	
	public void setOnItemFocusedListener(OnItemFocusedListener listener){
		itemFocusedListener = listener;
	}
	
	public void setFocused(boolean focused){
		this.focused = focused;
	}
	
	public boolean getFocused(){
		return focused;
	}
	
	/**
	 * Makes every non-null child focusable, whatever the index.
	 */
	public void setChildrenFocusable(int index){
		for(int i=0;i<this.getChildCount();i++){
			View item = this.getChildAt(i);
			if(null != item){
				item.setFocusable(true);
			}
		}
	}
	
	public void setSelectedChildStyle(int index){
		// Out-of-range indexes change nothing; children that are not MainTabItem are skipped.
		if(index>=0 && index<this.getChildCount()){
			for(int i=0;i<this.getChildCount();i++){
				View item = this.getChildAt(i);
				MainTabItem tabItem= null;
				if(item instanceof MainTabItem){
					tabItem = (MainTabItem)item;
				}
				if(null != tabItem){
					tabItem.setFocusable(i==index);
					tabItem.setSelectedStyle(false, i==index);
				}
			}
		}
	}
	
	public void setFocusedItemIndex(MainTabItem item, int index,int keyCode) {
		if(item != null && this.itemFocusedListener != null) {
			this.itemFocusedListener.OnItemFocused(item, index);
		}
		this.focusedItem = item;
		this.focusedIndex = index;
		
		this.postInvalidate();
		if(null != item){
			setChildrenFocusable(index);
		}
		// Reset first so a null item leaves the row marked as unfocused.
		this.focused = false;
		if(null != item){
			this.focused = true;
			for(int i=0;i<this.getChildCount();i++){
				this.getChildAt(i).setFocusable(true);
			}
			item.setSelectedStyle(true, false);
		}else{
			// Only up or down moves out of the row apply the selected style to the given index.
			if(keyCode==KeyEvent.KEYCODE_DPAD_DOWN || keyCode==KeyEvent.KEYCODE_DPAD_UP){
				setSelectedChildStyle(index);
			}
		}
	}
}
