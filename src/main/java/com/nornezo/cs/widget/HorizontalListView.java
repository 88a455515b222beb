/*
 * Shows adapter views in a horizontal row for key-driven focus, and turns the row into an endless
 * carousel when the adapter holds more items than visibleCount. populate creates the children once
 * and onLayout places them once. From then on setFocusedItemIndex, fed by the key code stored in
 * onKeyDown, decides when to recycle a view from one end to the other and animate the row.
 * viewPackages holds the children in screen order; recycling, animation and the indexes pushed
 * into each FilmSpecialItem all share it. dispatchDraw and getChildDrawingOrder keep the focused
 * item drawn on top with a focus frame.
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
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import cn.com.nornezo.main.AppUtil;

import com.nornezo.update.R;
import com.nornezo.widget.util.UIUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class HorizontalListView extends FrameLayout {
	private Context context;
	private BaseAdapter adapter;
	private Drawable focusDrawable; // 焦点的Drawable
	/**
	 * Children in left-to-right screen order. In carousel mode it normally holds visibleCount + 2
	 * entries, one spare beyond each edge.
	 */
	private Stack<ViewPackage> viewPackages = new Stack<ViewPackage>();
	private boolean needsPopulate = true;

	private int visibleCount = 5; // 最大显示数
	/**
	 * Focus slot within the visible window. It stays in 0..4 while moving and is pushed to -1 or 5
	 * to trigger a scroll.
	 */
	private int scrollIndex = 0;
	private boolean laidOut = false;

	private int itemGap = 46;   // item 之间的距离
	private View focusedView = null;
	private int animDuration = 200; // 动画持续时间
	/**
	 * Last key seen by onKeyDown; setFocusedItemIndex reads it to tell left presses from right
	 * presses.
	 */
	private int keyCode = 0;
	private boolean focusVisible = true;
	private int focusPadding = getResources().getDimensionPixelSize(
			R.dimen.d_0dp);
	// 用来描述是否是选中状态
	private int focusedIndex = -1;
	/**
	 * Item the focus frame is drawn around; null hides the frame. focusedIndex above, -1 for none,
	 * is the child index drawn last.
	 */
	private FilmSpecialItem focusedItem = null;

	public HorizontalListView(Context context) {
		super(context);
		setupView(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupView(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setupView(context);
	}

	/**
	 * 初始化显示界面参数
	 * @param context
     */
	private void setupView(Context context) {
		this.context = context;
		// Custom drawing order makes the framework consult getChildDrawingOrder. Turning clipping
		// off lets the focus frame and children draw past this view's bounds.
		setChildrenDrawingOrderEnabled(true);
		setClipChildren(false);
		setClipToPadding(false);
	}

	/**
	 * 用于绑定数据
	 * @param adapter
     */
	public void setAdapter(BaseAdapter adapter) {
		// Only the first adapter builds children through populate; later adapters clear
		// viewPackages and go to onAdapterReset instead.
		viewPackages.clear();
		this.adapter = adapter;
		if (needsPopulate) {
			populate();
			needsPopulate = false;
		} else {
			onAdapterReset();
		}
	}

	/**
	 * Asks the adapter for a fresh view (no convertView) with wrap-content params and links its
	 * left/right focus ids with previousView, so D-pad moves follow row order. Returns null if the
	 * adapter gives no view.
	 */
	private ViewPackage createItem(int position, View previousView) {
		View view = adapter.getView(position, null, null);
		if (view == null) {
			return null;
		} else {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params.leftMargin = 0;
			view.setLayoutParams(params);
			ViewPackage viewPackage = new ViewPackage(view);
			viewPackage.setPosition(position);
			viewPackage.setId(AppUtil.createId());
			//设置当前view右边元素id
			if (previousView != null) {
				previousView.setNextFocusRightId(view.getId());
				view.setNextFocusLeftId(previousView.getId());
			}
			return viewPackage;
		}
	}
	// 创建item并排列，初始状态
	private void populate() {
		if (adapter == null)
			return;
		removeAllViews();

		int count = adapter.getCount();
		// 上一个视图用于给该视图设置右边元素Id
		View previousView = null;
		int index = 0;
		int start = count;
		int adapterIndex = 0;


		if (count > visibleCount) {
			start = visibleCount;
			// 把最后一个视图放到第一个（为roll back做补充显示）

			ViewPackage viewPackage = createItem(count - 1, null);
			if (viewPackage != null) {
				addView(viewPackage.getView());
				viewPackages.add(viewPackage);
				previousView = viewPackage.getView();
			}
		}
		for (index = 0; index < start; index++) {
			ViewPackage viewPackage = createItem(adapterIndex++, previousView);
			if (viewPackage != null) {
				addView(viewPackage.getView());
				viewPackages.add(viewPackage);
				previousView = viewPackage.getView();
			}
		}
		// Right spare: position visibleCount, or 0 when only one item lies beyond the window. With
		// visibleCount 5, count 8 gives positions 7,0,1,2,3,4,5 and count 6 gives 5,0,1,2,3,4,0. A
		// count of 5 or less gives 0..count-1 with no spares.
		if (count > visibleCount) {
			int adapterPosition = (count > visibleCount + 1) ? visibleCount : 0;
			ViewPackage viewPackage = createItem(adapterPosition, previousView);
			if (viewPackage != null) {
				addView(viewPackage.getView());
				viewPackages.add(viewPackage);
				previousView = viewPackage.getView();
			}
		}

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Runs only once; after that, positions change only through recycling and animation, by
		// way of layout and setX.
		if (laidOut || adapter == null || adapter.getCount() == 0)
			return;
		int parentWidth = b - t;
		int start = 0;
		int x = 0;
		int y = 0;

		if (adapter.getCount() > visibleCount) {
			View view = viewPackages.get(0).getView();
			x = -view.getMeasuredWidth();
			// b - t is this view's height, so y centers the child vertically. The left spare sits
			// wholly left of x = 0.
			y = (parentWidth - view.getMeasuredHeight()) / 2;
			view.layout(x, y, x + view.getMeasuredWidth(), y
					+ view.getMeasuredHeight());
			start = 1;
		}
		// Visible items start at paddingLeft and step by width plus itemGap. With widths of 200,
		// itemGap 46 and no padding, they sit at x = 0, 246 and 492.
		x = getPaddingLeft();
		for (int index = start; index < viewPackages.size(); index++) {
			View view = viewPackages.get(index).getView();
			y = (parentWidth - view.getMeasuredHeight()) / 2;
			view.layout(x, y, x + view.getMeasuredWidth(),
					y + view.getMeasuredHeight());
			x += view.getMeasuredWidth() + itemGap;
		}
		updateIndexes();
		laidOut = true;
	}

	/**
	 * Moves the last package to the front and rebinds its view to the item before the current
	 * first one, wrapping from 0 to count - 1 (with count 8, 0 becomes 7). The view is placed just
	 * off the left edge and stays unfocusable until the animation ends.
	 */
	private void recycleHead() {
		ViewPackage firstViewPackage = viewPackages.firstElement();
		int position = firstViewPackage.getPosition();
		View referView = firstViewPackage.getView();
		// Stack.pop removes the last element, which is the right spare.
		ViewPackage viewPackage = viewPackages.pop();
		View view = viewPackage.getView();
		if (--position < 0)
			position = adapter.getCount() - 1;
		view = adapter.getView(position, view, null);
		if (view == null)
			return;
		viewPackage.setView(view);
		viewPackage.setPosition(position);
		viewPackages.insertElementAt(viewPackage, 0);
		referView.setNextFocusLeftId(view.getId());
		view.setNextFocusRightId(referView.getId());
		// position changed, we need relayout
		int x = -view.getMeasuredWidth();
		int y = view.getTop();
		view.layout(x, y, x + view.getMeasuredWidth(), view.getBottom());
		view.setX(x);
		view.setFocusable(false);
		focusedView = view;
		updateIndexes();
	}

	/**
	 * Mirror of recycleHead: the first package is rebound to the item after the current last one
	 * and appended. The wrap test turns 7 into 0 when count is 8, while 6 becomes 7.
	 */
	private void recycleTail() {
		ViewPackage lastViewPackage = viewPackages.lastElement();
		int position = lastViewPackage.getPosition();
		View referView = lastViewPackage.getView();
		ViewPackage viewPackage = viewPackages.get(0);
		View view = viewPackage.getView();
		viewPackages.remove(0);
		if (++position + 1 > adapter.getCount())
			position = 0;
		view = adapter.getView(position, view, null);
		if (view == null)
			return;
		viewPackage.setView(view);
		viewPackage.setPosition(position);
		viewPackages.add(viewPackage);
		referView.setNextFocusRightId(view.getId());
		view.setNextFocusLeftId(referView.getId());
		// position changed, we need relayout
		int x = referView.getLeft() + referView.getMeasuredWidth() + itemGap;
		int y = view.getTop();
		view.layout(x, y, x + view.getMeasuredWidth(), view.getBottom());
		view.setX(x);
		view.setFocusable(false);
		focusedView = view;
		updateIndexes();
	}

	private void scrollBack() {
		recycleHead();
		animateItems(false); // move right
	}

	private void scrollForward() {
		recycleTail();
		animateItems(true); // move left
	}

	/**
	 * 控制移动动画
	 * @param forward true 时向左移动，第一个item移出左侧；
	 *                false则各item向右移动
     */
	private void animateItems(boolean forward) {
		// Animates only in carousel mode. Going forward, child 0 slides out to minus its width.
		// Children from 1 on slide to slots starting at paddingLeft, each one the previous width
		// plus itemGap further right. Going back, child 0 is the freshly placed head, already at
		// its off-screen spot, and is not animated.
		final int size = viewPackages.size();

		if (size > visibleCount) {
			List<Animator> animatorList = new ArrayList<Animator>();
			AnimatorSet animatorSet = new AnimatorSet();
			View view = viewPackages.get(0).getView();
			if (forward) // forward then shift first view left
			{
				ObjectAnimator viewAnim = ObjectAnimator.ofFloat(view, "X",
						-view.getMeasuredWidth());
				viewAnim.setDuration(animDuration);
				viewAnim.setInterpolator(new AccelerateDecelerateInterpolator());
				animatorList.add(viewAnim);
			}
			int x = 0;

			View prevView = null;
			for (int index = 1; index < size; index++) {
				view = viewPackages.get(index).getView();
				if (prevView == null)
					x = getPaddingLeft();
				else
					x += prevView.getMeasuredWidth() + itemGap;
				ObjectAnimator viewAnim = ObjectAnimator.ofFloat(view, "X", x);
				viewAnim.setDuration(animDuration);
				viewAnim.setInterpolator(new AccelerateDecelerateInterpolator());
				animatorList.add(viewAnim);

				prevView = view;
			}
			animatorSet.playTogether(animatorList);
			animatorSet.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animator) {

				}

				@Override
				public void onAnimationEnd(Animator animator) {
					// Restores the focus frame and makes the recycled view focusable; both are
					// withheld while the row moves.
					focusVisible = true;
					postInvalidate();
					if (focusedView != null) {
						focusedView.setFocusable(true);
					}
				}

				@Override
				public void onAnimationCancel(Animator animator) {

				}

				@Override
				public void onAnimationRepeat(Animator animator) {

				}
			});
			animatorSet.start();
		}
	}

	//update item indexes
	private void updateIndexes() {
		// Each child must be a FilmSpecialItem for the cast to succeed. Each child gets its place
		// in viewPackages as its index, with 0 being the left spare in carousel mode.
		for (int i = 0; i < viewPackages.size(); i++) {
			FilmSpecialItem itemView = (FilmSpecialItem) viewPackages.get(i).getView();
			itemView.setIndex(i);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		this.keyCode = keyCode;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The frame is skipped when no item is focused and while a scroll animation runs; the
		// drawable is loaded once, on first use.
		if (focusedItem == null || focusVisible == false)
			return;
		if (focusDrawable == null)
			focusDrawable = context.getResources().getDrawable(
					cn.com.nornezo.esports.R.drawable.main_page_item_selected);
		UIUtil.drawDrawableAt(canvas, UIUtil.createViewRect(this, focusedItem, focusPadding), focusDrawable, true);
	}

	// 强制控件的重绘顺序
	@Override
	protected int getChildDrawingOrder(int childCount, int index) {
		// Swaps the focused child with the last drawing slot, so the focused child is drawn on
		// top. With childCount 7 and focusedIndex 2, slot 2 draws child 6 and slot 6 draws child
		// 2; all other slots keep their order.
		if (focusedIndex < 0) {
			return index;
		}
		if (index < childCount - 1) {
			if (focusedIndex == index) {
				return childCount - 1;
			}
			return index;
		}
		if (focusedIndex < childCount) {
			return focusedIndex;
		}
		return index;
	}

	/**
	 * Called with the newly focused item and its child index. A null item clears the frame and
	 * skips scrolling.
	 */
	public void setFocusedItemIndex(FilmSpecialItem item, int index) {
		focusedItem = item;
		focusedIndex = index;
		postInvalidate();
		if (item == null)
			return;
		// Scrolling applies only when there are more items than visibleCount. Right raises
		// scrollIndex to at most 5 and left lowers it to at least -1, first pulling it back into
		// 0..4 if it sat past the other end. Reaching 5 scrolls forward and -1 scrolls back, and
		// each further press the same way scrolls again; for example, a right press at 4 gives 5
		// and recycles the tail.
		if (adapter != null && adapter.getCount() > visibleCount) {
			if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode) {
				if (scrollIndex < 0)
					scrollIndex = 0;
				if (scrollIndex <= 4)
					++scrollIndex;
			} else if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode) {
				if (scrollIndex > 4)
					scrollIndex = 4;
				if (scrollIndex >= 0)
					--scrollIndex;
			}
			// The focus frame stays hidden until the animation's end listener shows it again.
			if (scrollIndex < 0) {
				focusVisible = false;
				scrollBack();
			} else if (scrollIndex > 4) {
				focusVisible = false;
				scrollForward();
			}
		}
	}

	private void onAdapterReset() {

	}
}
