/*
 * A dialog with no window title and a custom layout; title, message and two buttons are found once
 * by initViews, which every constructor calls. A button shows up only after its setter is called,
 * and its click runs the caller's listener, if any, then dismisses. show() gives the positive
 * button focus.
 */
package com.nornezo.cs.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.com.nornezo.esports.R;

public class WAlertDialog extends Dialog {
	private static final String TAG = "WAlertDialog";
	private TextView titleView;
	private TextView messageView;
	private Button positiveButton;
	private Button negativeButton;

	public WAlertDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		initViews(context);
	}

	public WAlertDialog(Context context, int theme) {
		super(context, theme);
		initViews(context);
	}

	public WAlertDialog(Context context) {
		super(context);
		initViews(context);
	}

	private void initViews(Context context) {
		// The no-title feature has to be requested before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.alert_dialog_normal);
		// The four views come from one inflated layout, although their ids come from three
		// different R classes.
		titleView = (TextView) findViewById(com.ixnoria.sdk.R.id.alertTitle);
		messageView = (TextView) findViewById(com.nornezo.library.R.id.message);
		positiveButton = (Button) findViewById(R.id.button1);
		negativeButton = (Button) findViewById(R.id.button2);
	}

	/**
	 * Set the title text for this dialog.
	 * 
	 * @param title
	 *            The new text to display in the title.
	 */
	@Override
	public void setTitle(CharSequence title) {
		// Sends the title to the layout's own title view, because the window title was removed.
		setTitleText(title);
	}

	/**
	 * Shows the given text in the custom title view.
	 */
	private void setTitleText(CharSequence title) {
		titleView.setText(title);
	}

	/**
	 * A null message is ignored and the previous text stays; otherwise the text is parsed as HTML
	 * and can scroll when long.
	 */
	public void setMessage(CharSequence message) {
		if (message == null) {
			return;
		}
		messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
		messageView.setText(Html.fromHtml(message.toString()));
	}

	/**
	 * The listener may be null; the dialog is dismissed after the click either way.
	 */
	public void setPositiveButton(String text, final View.OnClickListener listener) {
		positiveButton.setVisibility(View.VISIBLE);
		positiveButton.setText(text);
		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				dismiss();
			}
		});
	}

	public void setNegativeButton(String text, final View.OnClickListener listener) {
		negativeButton.setVisibility(View.VISIBLE);
		negativeButton.setText(text);
		negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				dismiss();
			}
		});
	}

	@Override
	public void show() {
		super.show();
		// Focus goes to the positive button once the dialog is on screen.
		positiveButton.requestFocus();
	}
}
