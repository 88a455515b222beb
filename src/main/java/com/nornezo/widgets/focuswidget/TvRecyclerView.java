/*
 * RecyclerView for remote-control navigation that draws a yellow shadow around the focused item,
 * draws the focused child last so it overlaps neighbours, and overscrolls horizontally so focused
 * items move further into view. The focused item is recorded in focusView through modifyUI or the
 * shock animations, and dispatchDraw paints the cached shadow there on each redraw. Key events go
 * first to an optional ItemViewFocusSearchListener, then to onKeyDown, which uses FocusFinder to
 * move focus between children unless the focused child sits at a list border. Fling speed is
 * multiplied by twelve along the list's scroll axis.
 */
package com.nornezo.widgets.focuswidget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

import com.nornezo.update.R;
import com.nornezo.widgets.tools.AnimTools;
import com.nornezo.widgets.tools.UIUtil;

public class TvRecyclerView extends RecyclerView implements IRecyclerView
{
	private static final String TAG = "TvRecyclerView";
	public TvRecyclerView(Context context) {
		this(context, null);
	}

	public TvRecyclerView(Context context,AttributeSet attrs){
		this(context, attrs, 0);
	}

	public TvRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context ) {
		//修改绘制顺序
		setChildrenDrawingOrderEnabled(true);
		// The list itself does not take focus; focus lives on its item views, and clipping is off
		// so the shadow can extend beyond each child.
		setFocusable(false);
		//不剪裁阴影
		setClipChildren(false);
		setClipToPadding(false);

		setWillNotDraw(true);
		//如果改变 RecycleView里面的内容大小不会影响RecycleView
		setHasFixedSize(true);

		// Every item is inset by d_12dp on the left and d_8dp on the top; hasInBorder reads these
		// insets back through calculateItemDecorationsForChild.
		addItemDecoration(new ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				super.getItemOffsets(outRect, view, parent, state);
				outRect.left = getResources().getDimensionPixelSize(R.dimen.d_12dp);
				outRect.top = getResources().getDimensionPixelSize(R.dimen.d_8dp);
			}
		});
	}

	/**
	 * Returns the padded height when the list is horizontal and the padded width when vertical,
	 * i.e. the extent across the scroll axis.
	 */
	private int getFreeSize() {
		if(!isVertical()) {
			return getFreeHeight();
		}
		return getFreeWidth();
	}

	public boolean isVertical() {
		// Grid layouts extend LinearLayoutManager and so report their own orientation; any other
		// layout manager counts as vertical.
		if(getLayoutManager() instanceof LinearLayoutManager) {
			return ((LinearLayoutManager) getLayoutManager()).getOrientation() == LinearLayoutManager.VERTICAL;
		}
		return true;
	}
	@Override
	public boolean fling(int velocityX, int velocityY) {
		if (isVertical()){
			return super.fling(velocityX, velocityY*12);
		}else
			return super.fling(velocityX*12, velocityY);
	}

	private int getFreeHeight() {
		return getHeight() - getPaddingTop() - getPaddingBottom();
	}

	private int getFreeWidth() {
		return getWidth() - getPaddingLeft() - getPaddingRight();
	}
	/**
	 * 横向滚动距离额外增加三分之一
	 */
	@Override
	public boolean requestChildRectangleOnScreen(View child, Rect rectangle, boolean immediate) {
		// Mirrors the stock RecyclerView computation: the offScreen values are how far the child
		// rectangle overhangs each padded edge, negative on left and top, positive on right and
		// bottom, zero when inside.
		final int parentLeft = getPaddingLeft();
		final int parentTop = getPaddingTop();	//返回RecyclerView的上边缘距离、左边缘距离、右边缘距离、下边缘距离
		final int parentRight = getWidth() - getPaddingRight();
		final int parentBottom = getHeight() - getPaddingBottom();

		//获取view的上、下、左、右距离RecyclerView的距离
		final int childLeft = child.getLeft() + rectangle.left;
		final int childTop = child.getTop() + rectangle.top;
		final int childRight = childLeft + rectangle.width();
		final int childBottom = childTop + rectangle.height();

		final int offScreenLeft = Math.min(0, childLeft - parentLeft);
		final int offScreenTop = Math.min(0, childTop - parentTop);
		final int offScreenRight = Math.max(0, childRight - parentRight);
		final int offScreenBottom = Math.max(0, childBottom - parentBottom);

		// Favor the "start" layout direction over the end when bringing one edge or the other
		// of the rectangle into view. If this is "start" then this rectangle's left is the
		// left (min x) edge, otherwise it's the right (max x) edge.     RecyclerView 的布局方向为右到左，默认为左到右
		final boolean canScrollHorizontal = getLayoutManager().canScrollHorizontally();
		final boolean canScrollVertical = getLayoutManager().canScrollVertically();
		int dx = 0;
		if (canScrollHorizontal) {
			if (ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL) { //若布局方向为从右到左
				dx = offScreenRight != 0 ? offScreenRight
						: Math.max(offScreenLeft, childRight - parentRight);
			} else { //若布局方向为从左到右
				dx = offScreenLeft != 0 ? offScreenLeft
						: Math.min(childLeft - parentLeft, offScreenRight);
			}

			// Horizontal overhang grows by a third, truncated toward zero; e.g. dx 90 becomes 120
			// and -90 becomes -120, so the focused item lands further inside the edge.
			if (dx > 0){
				int dt = dx/3;
				dx = dx+dt;
			}
			else if (dx <0){
				int dt = dx/3;
				dx = dx+dt;
			}
		}

		int dy = 0;
		if (canScrollVertical) {//recyclerView可垂直滑动
			dy = offScreenTop != 0 ? offScreenTop
					: Math.min(childTop - parentTop, offScreenBottom);
		}

		// With nothing to scroll, a redraw is still posted so the focus shadow moves to the newly
		// focused child.
		if (dx == 0 && dy == 0) {
			postInvalidate();
			return false;
		}
		// Immediate requests jump in one frame; otherwise the scroll animates, during which
		// isScrolling reports true.
		if (immediate) {
			scrollBy(dx, dy);
		} else {
			smoothScrollBy(dx, dy);
		}
		return true;
	}

	/**
	 * 获取当前第一个View
	 * @return
	 */
	public int getFirstVisiblePosition() {
		// Returns the layout position of child 0, so an empty list and a list showing its first
		// item both give 0.
		if(getChildCount() == 0) {
			return 0;
		}
		View firstView = getChildAt(0);
		return getChildLayoutPosition(firstView);
	}

	/**
	 * 获取当前最后一个View
	 * @return
	 */
	public int getLastVisiblePosition() {
		int childCount = getChildCount();
		if(childCount == 0) {
			return 0;
		}

		View lastView = getChildAt(childCount - 1);
		return getChildLayoutPosition(lastView);
	}

	/**
	 * 记录焦点View并重绘
	 * @param itemView
	 */
	@Override
	public void modifyUI(View itemView) {
		// Only stores the view and schedules a redraw; the shadow itself is painted in
		// dispatchDraw.
		focusView = itemView;
		postInvalidate();
	}

	@Override
	public void modifyUI(View itemView, int scroll) {
		// The scroll argument is not used; this behaves like the one-argument form.
		focusView = itemView;
		postInvalidate();
	}


	private View canvasView;
	/**
	 * Counts frames drawn around canvasView while settling; after the second frame canvasView is
	 * cleared and later frames draw around focusView.
	 */
	int drawCount = 1;
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The shadow is painted after the children so it sits on top of them.
		super.dispatchDraw(canvas);
		if (focusView!=null) {
			if (isScrolling() && canvasView!=null) {
				Drawable drawable = null;
				// The shadow drawable is loaded once and cached in focusShadowDrawable for later
				// frames.
				if (focusShadowDrawable == null) {
					drawable = getContext().getResources().getDrawable(com.nornezo.library.R.drawable.shadow_yellowf);
					focusShadowDrawable = drawable;
				} else {
					drawable = focusShadowDrawable;
				}

				Rect canvasRect = UIUtil.createViewRect(this, canvasView, 0);
				UIUtil.drawDrawableAt(canvas, canvasRect, drawable);
				if (drawCount >= 2) {
					canvasView = null;
					drawCount = 1;
				} else
					drawCount++;
			} else {
				Drawable drawable = null;
				if (focusShadowDrawable == null) {
					drawable = getContext().getResources().getDrawable(com.nornezo.library.R.drawable.shadow_yellowf);
					focusShadowDrawable = drawable;
				} else {
					drawable = focusShadowDrawable;
				}

				// Paints the shadow at the rectangle UIUtil.createViewRect builds for focusView
				// within this list.
				Rect focusRect = UIUtil.createViewRect(this, focusView, 0);
				UIUtil.drawDrawableAt(canvas, focusRect, drawable);
			}
		}
	}

	/**
	 把焦点控件摆放在 所有既有控件之上的位置
	 */
	@Override
	protected int getChildDrawingOrder(int childCount, int drawingPosition) {
		// Swaps the focused child with the last drawing slot: with 5 children and the focused one
		// at offset 1, slot 1 returns 4 and slot 4 returns 1, so it is drawn on top. A negative
		// offset leaves the order unchanged, and an offset past the last slot makes that slot keep
		// its own index.
		View focused=getFocusedChild();
		if(null!=focused)
		{
			//getChildAdapterPosition 返回孩子的位置相对于它的 RecyclerView.Adapter
			this.position=getChildAdapterPosition(focused);
			//当前第一个view
			position=position-getFirstVisiblePosition();
			if(position<0)
			{
				return drawingPosition;
			}
			else if(drawingPosition==(childCount - 1))
			{
				if(position>drawingPosition)
				{
					position=drawingPosition;
				}
				return position;
			}
			else if(drawingPosition==position)
			{
				return childCount - 1;
			}
		}
		return drawingPosition;
	}

	/**
	 * Holds the focused child's offset from the first visible item, overwritten on each
	 * getChildDrawingOrder call.
	 */
	int position = 0;

	public boolean isScrolling() {
		// Only SETTLING counts, so a fling or smooth scroll is scrolling but a finger drag is not.
		return getScrollState() == RecyclerView.SCROLL_STATE_SETTLING;
	}

	Drawable focusShadowDrawable =null;
	View focusView = null;
	@Override
	public void shockAnimX(View itemView){
		focusView = itemView;
		// Every animation frame invalidates the list so the shadow follows the shaking item.
		ObjectAnimator objectAnimator = AnimTools.shockX(focusView);
		objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				TvRecyclerView.this.postInvalidate();
			}
		});
		objectAnimator.start();


	}

	@Override
	public void shockAnimY(View itemView) {
		focusView = itemView;
		ObjectAnimator objectAnimator = AnimTools.shockY(focusView);
		objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				TvRecyclerView.this.postInvalidate();
			}
		});
		objectAnimator.start();
	}


	private ItemViewFocusSearchListener itemViewFocusSearchListener;
    /**
     * itemView item选择监听
     * @param focusSearchlistener
     */
	@Override
	public void setItemViewFocusSearchListener(ItemViewFocusSearchListener focusSearchlistener) {
		itemViewFocusSearchListener = focusSearchlistener;
	}


	@Override
	public boolean dispatchKeyEvent(final KeyEvent event) {
		//第一重保险、外部拦截
		if(focusView != null ) {
			// The listener sees each key event first, with the item count and focusView's adapter
			// position; returning true consumes the event before any focus handling.
			final int itemCount = getLayoutManager().getItemCount();
			if(null != itemViewFocusSearchListener) {
				if(itemViewFocusSearchListener.onItemViewFocusSearch(this, focusView, itemCount, getChildAdapterPosition(focusView), event)) {
					return true;
				}
			}
		}

		//第二重保险、内部拦截
		switch (event.getAction()) {
			case KeyEvent.ACTION_DOWN:
				if(onKeyDown(event.getKeyCode(), event)) {
					return true;
				}
				break;
			case KeyEvent.ACTION_UP:
				if(onKeyUp(event.getKeyCode(), event)) {
					return true;
				}
				break;
		}

		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int direction = -1;  //-1 不处理任意行为
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				direction = FOCUS_LEFT;
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				direction = FOCUS_RIGHT;
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				direction = FOCUS_UP;
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				direction = FOCUS_DOWN;
				break;
		}

		// Other keys leave direction at -1 and return false. Away from a border the arrow is
		// consumed even when FocusFinder finds no target, so the event stops here; at a border it
		// returns false and the default handling may move focus out of the list.
		if(direction != -1 && !hasInBorder(direction)) {
			View nextFocus = FocusFinder.getInstance().findNextFocus(TvRecyclerView.this, getFocusedChild(), direction);
			if (null != nextFocus) {
				nextFocus.requestFocus();
			}
			return true;
		}
		return false;
	}

    /**
     * 检测是否到了边界
     * @param direction
     * @return
     */
	private boolean hasInBorder(int direction) {
		View nextFocus;

		boolean hasInBorder = false;
		// Without a focused child nothing counts as a border, so onKeyDown handles the arrow
		// itself.
		if (null != (nextFocus = getFocusedChild())) {
			Rect rect = new Rect();
			LayoutParams lp = (LayoutParams) nextFocus.getLayoutParams();
			getLayoutManager().calculateItemDecorationsForChild(nextFocus, rect);

			switch (direction) {
				case FOCUS_LEFT:
					// An edge is at the border when its gap to the list's side is no more than
					// padding plus margin plus decoration inset; e.g. with padding 0, margin 0 and
					// a 12-pixel left decoration, a child with left 12 is at the left border.
					if(nextFocus.getLeft() <= getPaddingLeft() + lp.leftMargin + rect.left) {
						hasInBorder = true;
					}
					//考虑到当前列表为横向并且在第一项
					if(!isVertical() && hasInBorder && getFirstVisiblePosition() != 0){
						hasInBorder = false;
					}
					break;
				case FOCUS_UP:
					if(nextFocus.getTop() <= getPaddingTop() + lp.topMargin + rect.top) {
						hasInBorder = true;
					}
					//考虑到当前列表为纵向并且在第一项
					if(isVertical() && hasInBorder && getFirstVisiblePosition() != 0){
						hasInBorder = false;
					}
					break;
				case FOCUS_RIGHT:
					if(getWidth() - nextFocus.getRight() <= getPaddingRight() + lp.rightMargin + rect.right) {
						hasInBorder = true;
					}
					//考虑到当前列表为横向并且在最后一项
					if(!isVertical() && hasInBorder && getLastVisiblePosition() != getAdapter().getItemCount() - 1){
						hasInBorder = false;
					}
					break;
				case FOCUS_DOWN:
					if(getHeight() - nextFocus.getBottom() <= getPaddingBottom() + lp.bottomMargin + rect.bottom) {
						hasInBorder = true;
					}
					//考虑到当前列表为纵向并且在最后一项
					if(isVertical() && hasInBorder && getLastVisiblePosition() != getAdapter().getItemCount() - 1){
						hasInBorder = false;
					}
					break;
			}
		}
		return hasInBorder;
	}

	@Override
	public boolean isInTouchMode() {
		boolean isInTouchMode = super.isInTouchMode();
		// On API 19 the list reports touch mode whenever it holds no focus, and otherwise defers
		// to the framework value.
		if(Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
			//部分手机返回为true导致整个手机界面都不能获取焦点
			return !hasFocus() || isInTouchMode;
		}
		return isInTouchMode;
	}
}
