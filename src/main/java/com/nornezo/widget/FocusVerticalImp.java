/*
 * Draws a focus highlight that slides between child views of a vertical ViewGroup, and scrolls
 * that container when the target lies outside its padded area. startFocusMoveAnimation records the
 * start and target rectangles, picks a scroll offset from the scroll mode, and starts a timed
 * animation. The owner then calls drawFrame from its draw pass; it draws the moving highlight, the
 * highlight on a given view, or a still highlight while scrolling. The inner ScrollRunnable steps
 * a Scroller on the container's message queue and shares the scrolling flag with drawFrame. The
 * setters for drawables, real id, mode and animation should be called before a move starts.
 */
package com.nornezo.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.nornezo.widget.util.UIUtil;

public class FocusVerticalImp implements IFocus{

	private ViewGroup container;
	
	private boolean hasFocusScale = false;
	private float scaleX = 1.0f, scaleY = 1.0f; 
	/**
	 * Animation length in milliseconds; drawAnimation divides elapsed time by it, and the scroller
	 * runs for twice this value.
	 */
	private int duration = 1;
	private Interpolator interpolator;
	private long startTime = 0;
	private boolean animating = false;

	private Drawable focusHighlightDrawable;
	private Drawable focusShadowDrawable;
	
	private View fromView, toView;
	private int focusRealId = -1;
	private Rect focusRect = new Rect(), targetRect = new Rect();
	
	/**
	 * Mode 1 moves the target's top to the top padding, mode 2 scrolls only as far as the move
	 * needs, and any other value never scrolls.
	 */
	private int scrollMode = 0;  //默认不滚动
	private boolean scrolling = false;
	private boolean scrollNeeded = false;
	/**
	 * Set once, by the first up or down move that has a target, then reused by mode 2 when there
	 * is no target: with fromView bottom 200 and toView top 212 it becomes 12.
	 */
	private int gapSize = 0;
	private ScrollRunnable scroller;
	
	public FocusVerticalImp(ViewGroup container){
		this.container = container;
		scroller = new ScrollRunnable(this.container.getContext());
	}
	@Override
	public void reset() {
		
	}

	@Override
	public void postFocusScale(float xScale, float yScale) {
		hasFocusScale = true;
		scaleX = xScale;
		scaleY = yScale;
	}

	@Override
	public void postAnimation(int duration, Interpolator interpolator) {
		this.duration = duration;
		if (interpolator != null) {
			this.interpolator = interpolator;
		} else {
			this.interpolator = new DecelerateInterpolator();
		}
	}

	@Override
	public void setFocusHightlightDrawable(int resId) {
		this.focusHighlightDrawable = container.getResources().getDrawable(resId);
	}

	@Override
	public void setFocusShadowDrawable(int resId) {
		this.focusShadowDrawable = container.getResources().getDrawable(resId);
	}

	@Override
	public void setFocusRealId(int resId) { // 用于计算焦点实际位置和大小的内部视图id
		this.focusRealId = resId;
	}

	@Override
	public void setScrollMode(int mode) {
		scrollMode = mode;
	}

	
	@SuppressLint("NewApi")
	public void startFocusMoveAnimation(View fromView, View toView, boolean isFromDown, int arrowDirection, int selection) {
		this.fromView = fromView;
		this.toView = toView;
		// Cleared on every move so that a forced scroll from the previous move does not carry
		// over.
		scrollNeeded = false;
		if (fromView == null) {
			return;
		}

		if (toView != null) {
			if (gapSize == 0) {
				if (arrowDirection == View.FOCUS_DOWN || arrowDirection == View.FOCUS_UP) {
					if (arrowDirection == View.FOCUS_DOWN) {
						gapSize = Math.abs(toView.getTop() - fromView.getBottom());
					} else {
						gapSize = Math.abs(fromView.getTop() - toView.getBottom());
					}
				}
			}
		}

		if (this.fromView != null) {
			UIUtil.getViewRect(this.fromView, focusRealId, focusRect); // 起始焦点位置
		} else {
			UIUtil.getViewRect(this.toView, focusRealId, focusRect); // 起始焦点位置
		}
		if (this.toView != null) {
			UIUtil.getViewRect(this.toView, focusRealId, targetRect); // 目标焦点位置
		} else {
			UIUtil.getViewRect(this.fromView, focusRealId, targetRect); // 目标焦点位置
			// With no target, the rectangle is shifted left by whole item widths: selection 2 and
			// width 100 move it 200 pixels.
			targetRect.offset(-selection * focusRect.width(), 0);
			if (isFromDown) {
				scrollNeeded = true; // 到边缘要时，强行滚动
			}
		}
		// A change of width between start and target makes drawFrame draw on the real view while
		// scrolling, instead of at the stale start rectangle.
		if (targetRect.width() > 0 && focusRect.width() > 0 && focusRect.width() != targetRect.width()) {
			scrollNeeded = true;
		}

		// Passed to the scroller as the delta of each scrollBy call; zero means the container
		// stays where it is.
		int scrollY = 0;
		if (toView != null) {
			if (scrollMode == 1) {
				if (toView.getTop() < container.getPaddingTop()) {
					scrollY = container.getPaddingTop() - toView.getTop();
				} else if (toView.getBottom() > container.getHeight() - container.getPaddingBottom()) {
					scrollY = container.getPaddingTop() - toView.getTop();
				}
				if (scrollY != 0) {
					// An empty target makes drawAnimation skip the sliding highlight, so only the
					// scroll shows the move.
					targetRect.setEmpty();
					scroller.startScroll(scrollY, duration);
				}
			} else if (scrollMode == 2) { // 只有需要自动滚动才处理
				if (toView.getBottom() > container.getHeight() - container.getPaddingBottom()) { // 越界
					if (isFromDown) { // 触屏直接滚动到边界
						scrollNeeded = true;
						// Aligns the target's bottom with the padded bottom: height 800, bottom
						// padding 20 and toView bottom 850 give -70.
						scrollY = container.getHeight() - container.getPaddingBottom() - toView.getBottom();
					} else { // 与from view平齐
						scrollY = fromView.getTop() - toView.getTop();
					}
				} else if (toView.getTop() < container.getPaddingTop()) { // 越界
					if (isFromDown) {
						scrollNeeded = true;
						scrollY = container.getPaddingTop() - toView.getTop(); // 触屏直接滚动到边界
					} else { // 与from view平齐
						scrollY = fromView.getTop() - toView.getTop();
					}
				}
				if (scrollY != 0) {
					targetRect.setEmpty();
					scroller.startScroll(scrollY, duration);
				}
			}
		} else { // toView == null
			// With no target, mode 1 or 2 scrolls about one row, using gapSize in mode 2. Mode 0
			// only repaints and returns without starting the timer.
			if (scrollMode == 1) {
				if (arrowDirection == View.FOCUS_DOWN) {
					scrollY = -(fromView.getBottom() + container.getPaddingTop());
					scroller.startScroll(scrollY, duration);
				} else {
					scrollY = (fromView.getHeight() + container.getPaddingTop());
					scroller.startScroll(scrollY, duration);
				}
			} else if (scrollMode == 2) {
				if (arrowDirection == View.FOCUS_DOWN) {
					scrollY = -(fromView.getHeight() + gapSize);
					scroller.startScroll(scrollY, duration);
				} else {
					scrollY = fromView.getHeight() + gapSize;
					scroller.startScroll(scrollY, duration);
				}
			} else {
				container.postInvalidate();
				return;
			}
		}
		// Timing starts only after all scrolling has been started; drawAnimation measures progress
		// from this time.
		startTime = System.currentTimeMillis();
		animating = true;
		container.postInvalidate();
	}

	private void resetAnimation() {
		startTime = 0;
		animating = false;
	}

	public void endFocusAnimation() {
		resetAnimation();
		scroller.stopScroll();
	}

	/**
	 * Returns true only when no animation is left and the highlight was drawn on focusView.
	 * Returns false while scrolling or mid-animation, so the caller can tell whether the move has
	 * settled.
	 */
	public boolean drawFrame(Canvas canvas, View focusView) {
		boolean result = true;

		if (scrolling) { // 滚动中不画动画
			if (scrollMode == 1 || scrollNeeded) {
				drawFocusOnView(canvas, focusView);
			} else if (scrollMode == 2) {
				drawScrollingFocus(canvas);
			}
			return false;
		} else if (drawAnimation(canvas)) {
			drawFocusOnView(canvas, focusView);
		} else {
			return false;
		}

		return result;
	}
	
	
	private void drawScrollingFocus(Canvas canvas) {
		// Draws at focusRect, the start position, because the target's place changes while the
		// content scrolls.
		if (!scrolling || !container.hasFocus()) {
			return;
		}
		UIUtil.drawDrawableAt(canvas, focusRect, focusShadowDrawable, true);
		UIUtil.drawDrawableAt(canvas, focusRect, focusHighlightDrawable, true);
	}

	private void drawFocusOnView(Canvas canvas, View focusView) {
		if (!container.hasFocus() || focusView == null) {
			return;
		}
		Rect rect = new Rect();
		UIUtil.getViewRect(focusView, focusRealId, rect); // 起始焦点位置
		UIUtil.drawDrawableAt(canvas, rect, focusShadowDrawable, true);
		UIUtil.drawDrawableAt(canvas, rect, focusHighlightDrawable, true);
	}

	// 注意须在其上面和下面部分各多刷一块背景矩形，不然水平scale到上面和下面的focusDrawable会有边框不清理掉
	private boolean drawAnimation(Canvas canvas) {
		// Returning true with no active animation tells drawFrame to draw the highlight on the
		// focused view itself.
		if (!animating) {
			return true;
		}
		// 计算动画进度
		float rate = 1.0f;
		if (duration > 0) {
			// For example, 100 ms elapsed with a duration of 200 gives 0.5. A duration of zero or
			// less leaves the rate at 1, so the animation ends at once.
			rate = (float) (System.currentTimeMillis() - startTime) / duration;
		}
		if (rate >= 1.0f) {
			resetAnimation();
			return true;
		} else {
			if (interpolator != null) {
				rate = interpolator.getInterpolation(rate);
			}

			if (!targetRect.isEmpty()) {
				Rect focusRectNow = new Rect();
				UIUtil.calculateFocusPosition(focusRectNow, focusRect, targetRect, rate);
				UIUtil.drawDrawableAt(canvas, focusRectNow, focusHighlightDrawable, true);
			}

			Rect rcDrawable = new Rect();
			// Invalidates the union of start and target, widened by the drawable padding (the
			// shadow's if present), so the edges of earlier frames are repainted.
			Rect rcUnion = UIUtil.combineRects(focusRect, targetRect);
			if (focusShadowDrawable != null) {
				focusShadowDrawable.getPadding(rcDrawable);
				rcUnion = UIUtil.includPadding(rcUnion, rcDrawable);
			} else if (focusHighlightDrawable != null) {
				focusHighlightDrawable.getPadding(rcDrawable);
				rcUnion = UIUtil.includPadding(rcUnion, rcDrawable);
			}
			container.postInvalidate(rcUnion.left, rcUnion.top, rcUnion.right, rcUnion.bottom);
			return false;
		}
	}
	
	// 平滑纵向滚动容器
	private class ScrollRunnable implements Runnable {
		private final Scroller scroller;
		/**
		 * Default only; startScroll overwrites it with twice the caller's duration.
		 */
		int duration = 200;
		int currentOffset;
		long lastFrameTime = 0;

		ScrollRunnable(Context context) {
			scroller = new Scroller(context, new DecelerateInterpolator());
		}

		void startScroll(int delta, int duration) {
			scrolling = true;
			this.duration = duration * 2;
			lastFrameTime = System.currentTimeMillis();
			// A negative delta starts at Integer.MAX_VALUE and a positive one at 0, so the
			// Scroller's position never overflows. Only the change from currentOffset is applied.
			if (delta < 0) {
				currentOffset = Integer.MAX_VALUE;
			} else {
				currentOffset = 0;
			}

			scroller.startScroll(0, currentOffset, 0, delta, this.duration);
			container.post(this);
		}

		void stopScroll() {
			container.removeCallbacks(this);
			scroller.abortAnimation();
			scrolling = false;
			// Aborting moves the Scroller to its final position, so any scroll still pending is
			// applied in one step.
			int scrollY = scroller.getCurrY() - currentOffset;
			if (scrollY != 0) {
				container.scrollBy(0, scrollY);
			}
			currentOffset = scroller.getCurrY();
		}

		@Override
		public void run() {
			final Scroller scroller = this.scroller;
			boolean more = scroller.computeScrollOffset();
			final int scrollY = scroller.getCurrY() - currentOffset;
			if (scrollY != 0) {
				container.scrollBy(0, scrollY);
			}
			currentOffset = scroller.getCurrY();

			// 保证相邻的两帧的时间间隔均匀
			int delay = 30;
			long now = System.currentTimeMillis();
			if (now - lastFrameTime > delay) {
				delay = (int) (delay - (now - lastFrameTime - delay));
			}
			lastFrameTime = now;

			if (more) {
				container.postDelayed(this, delay);
			} else {
				// Clearing the flag and repainting lets drawFrame go back to its normal focus
				// drawing once the scroll ends.
				container.postInvalidate();
				scrolling = false;
			}
		}
	}

}
