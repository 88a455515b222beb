/*
 * A focus grid that keeps the fast-scroll bar visible only while not all items fit on screen.
 * Below Android 4.4 it also swaps the fast-scroll thumb drawable and resizes it to 10 by 90 dp,
 * through reflection on private AbsListView fields.
 */
package com.nornezo.cs.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.AbsListView;

import cn.com.nornezo.esports.R;

import com.nornezo.widget.FocusGridView;

import java.lang.reflect.Field;

public class CustomScrollGridView extends FocusGridView {

	public CustomScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		// Gives accessibility services a fixed description of the list.
		setContentDescription("内容信息列表");
	}

	/**
	 * 添加滚动条。
	 * 
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// Layout runs first so that the child count reflects the items actually laid out.
		super.onLayout(changed, left, top, right, bottom);
		// 如果可见的item个数 < 总数，就显示滚动条。
		if (getAdapter() != null && getChildCount() < getCount()) {
			setFastScrollAlwaysVisible(true);
		} else {
			setFastScrollAlwaysVisible(false);// 不显示滚动条。
		}
	}

	/**
	 * 初始化
	 */
	@SuppressLint("NewApi")
	private void init() {
		// Any missing field, type mismatch or null scroller object ends in the catch, leaving the
		// grid with its default thumb.
		try {

			Field mFastScroller = AbsListView.class
					.getDeclaredField("mFastScroller");
			mFastScroller.setAccessible(true);
			Object mFastThumb = mFastScroller.get(this);
			// The thumb is replaced only below Android 4.4.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {// 小于4.4 系统才修改滚动条
				Field mThumbDrawable = mFastScroller.getType().getDeclaredField(
						"mThumbDrawable");
				mThumbDrawable.setAccessible(true);
				Drawable originThumb = (Drawable) mThumbDrawable.get(mFastThumb);

				// The private thumb drawable is replaced with the app's vertical thumb.
				mThumbDrawable.set(mFastThumb,
						getResources().getDrawable(
								R.drawable.scrollbar_drawable_vertical_thumb));
				Field mThumbW = mFastScroller.getType().getDeclaredField(
						"mThumbW");
				mThumbW.setAccessible(true);
				int currentWidth = (Integer) mThumbW.get(mFastThumb);
				// The thumb width is set to 10dp in pixels.
				mThumbW.set(
						mFastThumb,
						getResources().getDimensionPixelSize(
								com.nornezo.update.R.dimen.d_10dp));

				Field mThumbH = mFastScroller.getType().getDeclaredField(
						"mThumbH");
				mThumbH.setAccessible(true);
				int threHeight = (Integer) mThumbH.get(mFastThumb);
				// The thumb height is set to 90dp in pixels.
				mThumbH.set(
						mFastThumb,
						getResources().getDimensionPixelSize(
								com.nornezo.update.R.dimen.d_90dp));

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
