/*
 * Vertical scroll view that multiplies fling speed by fourteen and replaces the framework's
 * focus-driven scroll delta. When a focused rectangle leaves a window shrunk by d_90dp at top and
 * bottom, a rectangle shorter than the viewport moves by a fixed half of the viewport minus that
 * margin instead of aligning an edge, while taller ones align an edge; results are clamped to the
 * child's extent.
 */
package com.nornezo.widgets.focuswidget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.nornezo.update.R;

public class SmoothVorizontalScrollView extends ScrollView
{
	public SmoothVorizontalScrollView(Context context) {
		super(context, null, 0);
		init(context);
	}

	public SmoothVorizontalScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs, 0);
		init(context);
	}

	public SmoothVorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setSmoothScrollingEnabled(true);
		mScroller = new Scroller(context);
	}

	@Override
	public void fling(int velocityY) {
		super.fling(velocityY*14);
	}

	private Scroller mScroller ;
	@Override
	protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
		if (this.getChildCount() == 0) return 0;

		int height = this.getHeight();
		int screenTop = this.getScrollY();
		int screenBottom = screenTop + height;
		// The window is narrowed only on sides where the rectangle is not at the content's end, so
		// the first and last items can still sit flush against the edges.
		int deleteY  = getResources().getDimensionPixelSize(R.dimen.d_90dp);
		//上面有空位，向下多移动一些
		screenTop = rect.top > 0?screenTop +deleteY:screenTop ;
		//下面有空位，向上多移动一些
		screenBottom = rect.bottom < this.getChildAt(0).getHeight()?screenBottom-deleteY:screenBottom;
		int scrollY = 0;

		//框底部已经超过 显示区域底部
		if (rect.bottom > screenBottom &&rect.top > screenTop)
		{
			//框高度大于显示区域高度， 显示区高度向下移动框高度
			if (rect.height() > height)  // top longer than screen
			{
				scrollY += (rect.top - screenTop);
			}else  //框高度小于显示区域高度，框高度向上移动显示区域 （框高度默认居中）
			{
				// Worked example: a 1080-pixel viewport with d_90dp resolving to 90 pixels scrolls
				// down by (1080-90)/2 = 495 however far the rectangle overflows, before clamping
				// to the remaining content.
				scrollY += (height- deleteY) / 2;
			}

			// make sure we aren't scrolling beyond the end of our content
			int bottom = this.getChildAt(0).getBottom();
			int distanceToBottom = bottom - screenBottom;
			scrollY = Math.min(scrollY, distanceToBottom);

		}else if (rect.top < screenTop && rect.bottom < screenBottom)
		{
			//框高度大于显示区域高度，显示区域向上移动框高度
			if (rect.height() > height){
				scrollY -= (screenBottom - rect.bottom);
			}else {//框高度小于显示区域高度，框高度向下移动显示区域 （框高度默认居中）
				scrollY -= (height- deleteY) / 2;
			}
			// Upward moves are clamped to the current scroll offset so the view never scrolls
			// above the top of its content.
			scrollY = Math.max(scrollY, -getScrollY());
		}
		// The last computed delta is kept in mLastY; the overrides below only pass their calls
		// through to ScrollView.
		mLastY = scrollY;
		return scrollY;
	}

	@Override
	public boolean requestChildRectangleOnScreen(View child, Rect rectangle, boolean immediate) {
		return super.requestChildRectangleOnScreen(child, rectangle, immediate);
	}

	private int mLastY = 0;

	@Override
	protected int computeVerticalScrollOffset() {

		return super.computeVerticalScrollOffset();
	}

	@Override
	protected int computeVerticalScrollExtent() {

		return super.computeVerticalScrollExtent();
	}

	@Override
	protected int computeVerticalScrollRange() {
		return super.computeVerticalScrollRange();
	}

	@Override
	public void scrollBy(int x, final int y) {
		super.scrollBy(x, y);
	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
	}

	@Override
	public boolean arrowScroll(int direction) {
		return super.arrowScroll(direction);
	}
}
