/*
 * Builds a two-button prompt dialog that sits at the bottom of the screen. The nested Builder
 * collects a message, button labels and click listeners through chained setters. Then create()
 * inflates dialog_layout, binds these values to its views and sizes the window. Nothing is read
 * until create(), so the setters may be called in any order, and a later call replaces an earlier
 * one. The window spans the display width, takes its height from the d_300dp dimension and has no
 * offset from the bottom edge.
 */
package com.nornezo.cs.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.com.nornezo.esports.R;

public class DialogHisFav extends Dialog {

	public DialogHisFav(Context context) {
		super(context);
	}

	public DialogHisFav(Context context, int theme) {
		super(context, theme);
	}

	protected DialogHisFav(Context context, boolean cancelable,
                           OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public static class Builder {

		private Context context;									//创建构造器所需的上下文、

		private String message;										//提示信息、
		private String positiveButtonText;							//确认按钮名、
		private String negativeButtonText;
		/**
		 * Set only by create(); null until then.
		 */
		private Button positiveButton;
		/**
		 * Either listener may stay null, and create() then leaves that button without a click
		 * handler.
		 */
		private OnClickListener positiveListener;
		private OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * 设置提示信息 
		 */
		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * 设置提示信息 
		 */
		public Builder setMessage(int message) {
			this.message = (String) context.getText(message);
			return this;
		}


		/**
		 * 设置确定按钮 
		 */
		public Builder setPositiveButton(int positiveButtonText,
				OnClickListener listener) {
			this.positiveButtonText = (String) context.getText(positiveButtonText);
			this.positiveListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveListener = listener;
			return this;
		}

		/**
		 * 设置取消按钮
		 */
		public Builder setNegativeButton(int negativeButtonText,
				OnClickListener listener) {
			this.negativeButtonText = (String) context
					.getText(negativeButtonText);
			this.negativeListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeListener = listener;
			return this;
		}

		/**
		 * Works only after create() has run, because positiveButton is null before that.
		 */
		public void positiveButtonRequestFocus() {
			positiveButton.requestFocus();
		}

		/**
		 * 创建对话框 
		 */
		public DialogHisFav create() {
			LayoutInflater inflater = (LayoutInflater) context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			//实例化对话框、
			final DialogHisFav dialog = new DialogHisFav(context,R.style.Dialog);
			View layout = inflater.inflate(R.layout.dialog_layout, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			//确定按钮、
			positiveButton = ((Button) layout.findViewById(R.id.positiveButton));
			positiveButton.setText(positiveButtonText);
			//设置按钮监听、
			if (positiveListener != null) {
				// The click does not close the dialog by itself. The listener gets the dialog and
				// BUTTON_POSITIVE and must dismiss it if it should close.
				positiveButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						positiveListener.onClick(dialog,
								DialogInterface.BUTTON_POSITIVE);
					}
				});
			}

			//取消按钮、
			((Button) layout.findViewById(R.id.negativeButton))
			.setText(negativeButtonText);
			//设置按钮监听、
			if (negativeListener != null) {
				layout.findViewById(R.id.negativeButton)
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						negativeListener.onClick(dialog,
								DialogInterface.BUTTON_NEGATIVE);
					}
				});
			}

			//设置信息、
			if (message != null) ((TextView) layout.findViewById(com.nornezo.library.R.id.message)).setText(message);

			dialog.setContentView(layout);
			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			// The width is the raw display width in pixels, so the dialog spans the whole screen.
			// BOTTOM gravity with lp.y = 0 keeps it flush with the bottom edge.
			lp.width=dialogWindow.getWindowManager().getDefaultDisplay().getWidth();
			lp.height=(int) context.getResources().getDimension(com.nornezo.library.R.dimen.d_300dp);
			lp.gravity = Gravity.BOTTOM;
			lp.y = 0;
			dialogWindow.setAttributes(lp);

			// Gives the positive button the first focus, so the first key press lands on it.
			positiveButtonRequestFocus();
			return dialog;
		}

	}
}
