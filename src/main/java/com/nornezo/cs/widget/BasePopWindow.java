package com.nornezo.cs.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup window that inflates its own layout, records that layout's natural size for placing the
 * popup, and looks up views inside it.
 */
public class BasePopWindow extends PopupWindow {
	private View contentView;
	public Context context;
	public LayoutInflater mInflater;
	private int popupWidth, popupHeight;

	public BasePopWindow(Context context) {
		super(context);
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	public void setContentView(int layoutId) {
		setContentView(layoutId, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, false);
	}

	public void setContentView(int layoutId, int width, int height,
							   boolean focusable) {
		// The layout is inflated with no parent, so the root's XML layout params are dropped and
		// the width and height passed here set the window size.
		contentView = mInflater.inflate(layoutId, null);
		setContentView(contentView);
		setWidth(width);
		setHeight(height);
		setFocusable(focusable);
		setTouchable(false);
		setOutsideTouchable(true);
		setBackgroundDrawable(new BitmapDrawable(context.getResources(),
				(Bitmap) null));
		// measure(0, 0) uses an unspecified spec of size 0. This gives the content's natural size,
		// which getPopupWidth and getPopupHeight then return.
		contentView.measure(0, 0);
		popupWidth = contentView.getMeasuredWidth();
		popupHeight = contentView.getMeasuredHeight();
	}

	public View findViewById(int id) {
		// Relies on setContentView(int, ...) having run first, because contentView is set only
		// there.
		return contentView.findViewById(id);
	}

	public int getPopupWidth() {
		return popupWidth;
	}

	public int getPopupHeight() {
		return popupHeight;
	}

}
