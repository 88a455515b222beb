/*
 * Horizontal scroll view that multiplies fling speed by six and, when focus moves, scrolls so the
 * focused rectangle lands inside a narrowed window rather than flush against the viewport edge.
 * The framework passes computeScrollDeltaToGetChildRectOnScreen a rectangle in content
 * coordinates, and the delta returned is clamped so scrolling stays within the single child's
 * extent.
 */
package com.nornezo.widgets.focuswidget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.nornezo.library.R;

public class SmoothHorizontalScrollView extends HorizontalScrollView
{
	final String TAG = "SmoothHorizontalScrollView";
	public SmoothHorizontalScrollView(Context context) {
		this(context, null, 0);
		init();
	}

	public SmoothHorizontalScrollView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
		init();
	}

	public SmoothHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setSmoothScrollingEnabled(true);
	}

	/**
	 * 放大惯性滑动速度
	 * @param velocityX
     */
	@Override
	public void fling(int velocityX) {
		super.fling(velocityX*6);
	}

	/**
	 * 列表焦点移动时调用，使可以获取焦点的ITEM框出现在屏幕中
	 * @param rect The child rect in.
	 *
	 * @return the scroll delta
     */
	@Override
	protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
		if (this.getChildCount() == 0) return 0;

		// Despite their names, height, screenTop and screenBottom hold the viewport width and its
		// left and right scroll edges.
		int height = this.getWidth();
		int screenTop = this.getScrollX();
		int screenBottom = screenTop + height;
		// Unless the rectangle touches the content's left or right end, each side of the window is
		// pulled in by d_230dp, so the item is scrolled clear of the edge; e.g. width 1920 at
		// scroll 0 with a 230-pixel margin gives a window from 230 to 1690.
		int deleteX  = getResources().getDimensionPixelSize(R.dimen.d_230dp);
		//左边有空位，多移动一些
		screenTop = rect.left > 0?screenTop +deleteX:screenTop ;
		//右边有空位，多移动一些
		screenBottom = rect.right < this.getChildAt(0).getWidth()?screenBottom-deleteX:screenBottom;
		int scrollY = 0;

		//框右边已经超过 显示区域右边
		if (rect.right > screenBottom &&rect.left > screenTop)
		{
			//框宽度大于显示区域宽度，对齐框左边
			if (rect.width() > height)  // left longer than screen
			{
				scrollY += (rect.left - screenTop);
			}else  //框宽度小于显示区域宽度，对齐框右边
			{
				scrollY += (rect.right - screenBottom);
			}

			// make sure we aren't scrolling beyond the end of our content
			int bottom = this.getChildAt(0).getRight();
			int distanceToBottom = bottom - screenBottom;
			scrollY = Math.min(scrollY, distanceToBottom);

		}else if (rect.left < screenTop && rect.right < screenBottom)
		{
			//框宽度大于显示区域宽度，对齐框右边
			if (rect.width() > height){
				scrollY -= (screenBottom - rect.right);
			}else {//框宽度小于显示区域宽度，对齐框左边
				scrollY -= (screenTop - rect.left);
			}
			// Clamping to minus the current scroll offset stops the move at the content's left
			// end.
			scrollY = Math.max(scrollY, -getScrollX());
		}
		return scrollY;
	}

}
