/*
 * Shows adapter data as a vertical list that keeps only a sliding window of up to visibleCount+2
 * item views and scrolls it one row at a time under D-pad focus. setAdapter builds the window once
 * and onLayout stacks it once. After that, callers report focus through setFocusedItemIndex, which
 * uses the key code saved by onKeyDown to choose tryScrollDown or tryScrollUp. A scroll reuses the
 * item at one end of the window for the next data position at the other end. alignItems then
 * animates every item's Y so the focused item sits inside the padded area, with the highlight
 * hidden until that ends.
 */
package com.nornezo.cs.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import cn.com.nornezo.main.AppUtil;

import com.nornezo.update.R;
import com.nornezo.widget.util.UIUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class SpecialListView extends FrameLayout{
	/**
	 * The window ordered top to bottom, so index 0 is the topmost item and the last element is the
	 * bottom one; it is used as a list, not only as a stack.
	 */
	private Stack<ViewPackage> items = new Stack<ViewPackage>();
	private BaseAdapter adapter;
	private boolean needsFill = true;	// 数据项填充标志，第一次显示数据项时需要填充列表项
	private Context context;
	private int visibleCount = 5;		// 屏幕中显示的项目数
	private boolean laidOut = false;	// 布局是否完成的标志
	private int itemSpacing = getResources().getDimensionPixelSize(R.dimen.d_21dp);	// 子项间的纵向间距
	private View focusAfterAnimation = null;	// 动画结束后需要设置焦点的子项
	private int animDuration = 200;		// 动画时长毫秒数
	private int lastKeyCode = 0;
	private boolean highlightVisible = true;	// 聚焦项背景框可见性
	private int highlightPadding = getResources().getDimensionPixelSize(R.dimen.d_0dp);	// 聚焦项背景框边距
	/**
	 * Slot of the focused item within the window, or -1 for none, which keeps the default drawing
	 * order.
	 */
	private int focusedIndex = -1;
	private Drawable selectedDrawable;
	/**
	 * Set only through setFocusedItemIndex; a null value turns off the highlight in dispatchDraw
	 * and stops alignItems from being reached.
	 */
	private ShortVideoSpecialItem focusedItem = null;
	private OnItemSelectedListener itemSelectedListener;

	public interface OnItemSelectedListener {
		public void onItemSelected(View view, int position);
	}

	public SpecialListView(Context context) {
		super(context);
		init(context);
	}
	
	public SpecialListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public SpecialListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	/**
	 * Custom drawing order must be enabled for getChildDrawingOrder to be consulted, and clipping
	 * is off so items animated past the edges and the highlight frame still draw.
	 */
	private void init(Context context) {
		this.context = context;
		this.setChildrenDrawingOrderEnabled(true);
		this.setClipChildren(false);
		this.setClipToPadding(false);
	}
	
	/**
	 * Only the first call builds views through fillViews; later calls clear items and go to
	 * onAdapterChanged instead of rebuilding.
	 */
	public void setAdapter(BaseAdapter adapter) {
		items.clear();
		this.adapter = adapter;
		if(this.needsFill) {
			this.fillViews();
			this.needsFill = false;
		} else {
			this.onAdapterChanged();
		}
	}
	
	
	/**
	 * 聚焦列表子项
	 * @return
	 */
	public boolean requestFocusView(){
		// Needs at least four items and focuses the third slot (index 2), not the first.
		if(items.size()>3){
			items.get(2).getView().requestFocus();
			return true;
		}
		return false;
	}
	
	
	/**
	 * 创建单个数据项视图。
	 * @param index 数据索引
	 * @param preView 前一项视图
	 * @return
	 */
	private ViewPackage createItem(int index, View preView) {
		// Passes no convertView, so every initial item is a fresh view from the adapter; a null
		// view skips that position.
		View view = this.adapter.getView(index, null, null);
		if(view == null) {
			return null;
		}
		
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.leftMargin = 0;
		view.setLayoutParams(params);
		ViewPackage vp = new ViewPackage(view);
		vp.setPosition(index);
		vp.setId(AppUtil.createId());
		// Chains up/down focus between neighbours so D-pad moves go to the adjacent item instead
		// of the nearest one by geometry.
		if(preView != null) {
			preView.setNextFocusDownId(view.getId());
			view.setNextFocusUpId(preView.getId());
		}
		return vp;
	}
	
	/**
	 * 创建并填充所有的数据项
	 */
	private void fillViews() {
		if(this.adapter == null) {
			return;
		}
		
		this.removeAllViews();
		
		View preView = null;
		int index = 0;
		int count = this.adapter.getCount();
		// Creates min(count, visibleCount+2) items: with the default 5 and 20 data rows that is 7,
		// with 4 rows it is 4.
		for(index = 0; index<visibleCount+2; index++) {
			if(index+1 > count) {
				break;
			}
			
			ViewPackage vp = this.createItem(index, preView);
			if(vp != null) {
				this.addView(vp.getView());
				items.add(vp);
				preView = vp.getView();
			}
			
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Runs once; while the adapter is missing or empty laidOut stays false, so a later layout
		// pass can still place the items.
		if(this.laidOut || this.adapter == null || this.adapter.getCount() == 0) {
			return;
		}
		
		int width = r - l;
		int top = this.getPaddingTop();
		
		int size = items.size();
		
		for(int i = 0; i<size; i++) {
			ViewPackage vp = items.get(i);
			View view = vp.getView();
			// Centres each item horizontally, e.g. width 400 and item width 300 give left 50.
			int left = (width - view.getMeasuredWidth()) / 2;
			view.layout(left, top, left+view.getMeasuredWidth(), top+view.getMeasuredHeight());
			top = top+view.getMeasuredHeight()+itemSpacing;
		}
		
		this.updateIndices();
		laidOut = true;
	}

	
	
	
	/**
	 * 列表向上滚动一行
	 */
	private void scrollUp() {
		ViewPackage topPackage = items.firstElement();
		int topPos = topPackage.getPosition();
		View topView = topPackage.getView();
		
		// The bottom item is taken off the window to be reused for the row above the current top.
		final ViewPackage vp = items.pop();
		View view = vp.getView();
		
		int scrollToPos = topPos - 1;
		if(scrollToPos < 0) {
			return;
		}
		
		// The old view is passed as convertView so the adapter can rebind it for scrollToPos.
		view = this.adapter.getView(scrollToPos, view, null);
		if(view == null) {
			return;
		}
		view.setVisibility(View.GONE);
		
		vp.setView(view);
		vp.setPosition(scrollToPos);
		
		items.insertElementAt(vp, 0);
		
		topView.setNextFocusUpId(view.getId());
		view.setNextFocusDownId(topView.getId());
		// The new top points up to itself, so pressing up on it keeps focus there.
		view.setNextFocusUpId(view.getId());
		
		// Placed one spacing above the current top item, using the layout top of that item.
		int top = topView.getTop() - view.getMeasuredHeight() - itemSpacing;
		view.layout(view.getLeft(), top, view.getRight(), top+view.getMeasuredHeight());
		view.setVisibility(View.VISIBLE);
		// Not focusable until the alignItems animation ends, when its end listener turns focus
		// back on.
		view.setFocusable(false);
		this.focusAfterAnimation = view;
		
		this.updateIndices();
	}
	
	
	/**
	 * 列表向下滚动一行
	 */
	private void scrollDown() {
		ViewPackage bottomPackage = items.lastElement();
		int bottomPos = bottomPackage.getPosition();
		View bottomView = bottomPackage.getView();
		
		ViewPackage topPackage = items.get(0);
		View topView = topPackage.getView();
		
		// The top item is taken off the window to be reused for the row below the current bottom.
		items.remove(0);
		
		int scrollToPos = bottomPos+1;
		if(scrollToPos+1 > this.adapter.getCount()) {
			return;
		}
		
		topView = this.adapter.getView(scrollToPos, topView, null);
		if(topView == null) {
			return;
		}
		topView.setVisibility(View.GONE);
		topPackage.setView(topView);
		topPackage.setPosition(scrollToPos);
		
		items.add(topPackage);
		
		bottomView.setNextFocusDownId(topView.getId());
		topView.setNextFocusUpId(bottomView.getId());
		// The new bottom points down to itself, so pressing down on it keeps focus there.
		topView.setNextFocusDownId(topView.getId());
		
		// Placed one spacing below the current bottom item.
		int top = bottomView.getTop() + bottomView.getMeasuredHeight() + itemSpacing;
		topView.layout(topView.getLeft(), top, topView.getRight(), top+topView.getMeasuredHeight());
		topView.setVisibility(View.VISIBLE);
		topView.setFocusable(false);
		this.focusAfterAnimation = topView;
		
		this.updateIndices();
	}
	
	
	
	
	/**
	 * 如果需要则向上滚动列表
	 */
	private void tryScrollUp() {
		int topPos = items.firstElement().getPosition();
		
		// Scrolls only when focus is on the first slot and earlier data rows exist; alignment runs
		// in every case.
		if(this.focusedIndex < 1) {
			if(topPos > 0) {
				this.scrollUp();
			}
		}
		
		alignItems(false);
	}
	
	
	/**
	 * 如果需要则向下滚动列表
	 */
	private void tryScrollDown() {
		int bottomPos = items.lastElement().getPosition();
		// With the default visibleCount 5 this needs focus on slot 6, the last of seven, and more
		// data rows below.
		if(this.focusedIndex > this.visibleCount) {
			if(bottomPos+1 < this.adapter.getCount()) {
				this.scrollDown();
			}
		}
		alignItems(true);
	}
	
	
	/**
	 * 调整列表显示位置
	 * @param down 是否向下
	 */
	private void alignItems(final boolean down) {
		// The focused item is in range when its Y lies between paddingTop and height minus
		// paddingBottom minus its own height; then only the highlight is shown again.
		float focusedTop = focusedItem.getY();
		float top = this.getPaddingTop();
		int bottom = this.getMeasuredHeight() - this.getPaddingBottom() - focusedItem.getMeasuredHeight();
		float shift = 0;
		if((focusedTop >= top) && (focusedTop <= bottom)) {
			highlightVisible = true;
			return;
		}
		
		int size = items.size();
		
		// Down gives a negative shift that moves items up, up gives a positive one: with
		// paddingTop 20 and focused Y -100, shift is 120.
		if(down) {
			shift = bottom - focusedTop;
		} else {
			shift = top - focusedTop;
		}
		
		if(shift == 0) {
			return;
		}
		
		List<Animator> animList = new ArrayList<Animator>();
		AnimatorSet animSet = new AnimatorSet();
		
		// Items are laid out again one after another from the first item's shifted Y, each one
		// previous height plus itemSpacing lower, so gaps from earlier placement are closed.
		View preView = items.get(0).getView();
		float viewTop = preView.getY();
		viewTop += shift;
		
		ObjectAnimator anim = ObjectAnimator.ofFloat(preView, "Y", viewTop);
		anim.setDuration(animDuration);
		anim.setInterpolator(new AccelerateDecelerateInterpolator());
		animList.add(anim);
		
		for(int i = 1; i<size; i++) {
			View view = items.get(i).getView();
			viewTop += preView.getMeasuredHeight() + itemSpacing;
			anim = ObjectAnimator.ofFloat(view, "Y", viewTop);
			anim.setDuration(animDuration);
			anim.setInterpolator(new AccelerateDecelerateInterpolator());
			animList.add(anim);
			preView = view;
		}
		
		animSet.playTogether(animList);
		animSet.addListener(new Animator.AnimatorListener(){

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Shows the highlight again and makes the newly reused item focusable.
				highlightVisible = true;
				postInvalidate();
				if(focusAfterAnimation != null) {
					focusAfterAnimation.setFocusable(true);
				}
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}

			@Override
			public void onAnimationStart(Animator animation) {
				
			}
			
		});
		animSet.start();
	}
	
	
	/**
	 * Each view must be a ShortVideoSpecialItem or the cast throws; it gets its slot in the
	 * window, not its data position.
	 */
	private void updateIndices() {
		int size = items.size();
		for(int i = 0; i<size; i++) {
			ViewPackage vp = items.get(i);
			ShortVideoSpecialItem info = (ShortVideoSpecialItem)(vp.getView());
			info.setIndex(i);
		}
	}
	
	private void onAdapterChanged() {
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Saves the key without consuming it so setFocusedItemIndex can tell the scroll direction.
		this.lastKeyCode = keyCode;
		
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		// Drawn after the children so the frame lies over the focused item; the drawable is loaded
		// once on first use.
		if(focusedItem != null && this.highlightVisible) {
			if(selectedDrawable == null) {
				selectedDrawable = context.getResources().getDrawable(cn.com.nornezo.esports.R.drawable.main_page_item_selected);
			}
			
			UIUtil.drawDrawableAt(canvas, UIUtil.createViewRect(this, focusedItem, this.highlightPadding), selectedDrawable, true);
		}
	}
	
	
	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		// Swaps the focused child with the last one so it draws on top: with childCount 7 and
		// focusedIndex 2, i=2 returns 6 and i=6 returns 2.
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
	 * The listener gets the item's data position; the redraw moves or clears the highlight before
	 * any scrolling.
	 */
	public void setFocusedItemIndex(ShortVideoSpecialItem item, int index) {
		this.focusedItem = item;
		this.focusedIndex = index;
		
		if(item != null && this.itemSelectedListener != null) {
			this.itemSelectedListener.onItemSelected(item, item.getPosition());
		}
		
		this.postInvalidate();
		
		if(null == item){
			return;
		}

		// Scrolling needs at least visibleCount data rows and an up or down key; the highlight
		// stays hidden until alignItems shows it again.
		if(null != adapter && adapter.getCount() >= visibleCount){
			if(KeyEvent.KEYCODE_DPAD_DOWN == lastKeyCode){
				this.highlightVisible = false;
				tryScrollDown();
			}else if(KeyEvent.KEYCODE_DPAD_UP == lastKeyCode){
				this.highlightVisible = false;
				tryScrollUp();
			}
		}
	}
	
	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		this.itemSelectedListener = listener;
	}
	
	
}
