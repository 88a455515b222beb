/*
 * Shows a custom error dialog built from dialog_error. It has a title, a message, a line of text
 * from AppUtil.getChickenSoup, and zero, one or two text buttons. There are two ways to build it.
 * The six-argument constructor sets the title, message and buttons at once. mBuilder wraps a bare
 * instance and edits its views step by step. btnNum says how many buttons show and pos which one
 * is highlighted; the D-pad left and right keys move pos between the buttons.
 */
package com.nornezo.cs.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.AppUtil;

public class ErrorDialog extends Dialog {
	protected View view;
	protected TextView tvTitle,tvMessage,tvChickenSoup,btn1,btn2;
	protected String title;
	protected String message;
	protected String btnName1,btnName2,btnName3;
	protected int btnNum;
	protected int pos=1;
	private Context context;

	protected ErrorDialog(Context context) {
		super(context,R.style.error_dialog);
		this.context=context;
		// The views are inflated here, not in onCreate, so the setters and the builder can reach
		// them before the dialog is shown. onCreate then installs this same view.
		initView(context);
	}
	protected ErrorDialog(Context context,int btnNum,String btnName1,String btnName2,String title, String message) {
		super(context,R.style.error_dialog);
		this.context=context;
		this.btnNum=btnNum;
		this.title=title;
		this.message=message;
		this.btnName1=btnName1;
		this.btnName2=btnName2;
		initView(context);
		setTitle(title);
		setMessage(message);
		setBtnView();
	}
	protected void initView(Context context) {
		view = getLayoutInflater().inflate(R.layout.dialog_error,null);
		tvTitle=(TextView) view.findViewById(R.id.tvTitle);
		tvMessage=(TextView) view.findViewById(R.id.tvMessage);
		tvChickenSoup=(TextView) view.findViewById(R.id.tvChickenSoup);
		tvChickenSoup.setText(AppUtil.getChickenSoup(context));
		btn1=(TextView) view.findViewById(R.id.btn1);
		btn2=(TextView) view.findViewById(R.id.btn2);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(view);
	}
	public void feedBack(int btnPos){
	}
	/**
	 * Only pos 1 or 2 changes anything. The chosen button gets focus, selection and yellow text,
	 * and the other is deselected with white text.
	 */
	protected void setFocus(int pos){
		int x=context.getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.s_32sp);
		int x1=context.getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.s_24sp);
		switch (pos) {
		case 1:
			this.btn1.requestFocus();
			this.btn1.setSelected(true);
			this.btn1.setTextColor(Color.YELLOW);
			this.btn2.setTextColor(Color.WHITE);
			this.btn2.setSelected(false);
			break;
		case 2:
			this.btn2.requestFocus();
			this.btn2.setSelected(true);
			this.btn2.setTextColor(Color.YELLOW);
			this.btn1.setTextColor(Color.WHITE);
			this.btn1.setSelected(false);
			break;
		default:
			break;
		}
	}
	protected void setBtnView() {
		setFocus(pos);
		switch(btnNum){
		case 0:
			this.btn1.setVisibility(View.GONE);
			this.btn2.setVisibility(View.GONE);
			break;
		case 1:
			this.btn1.setVisibility(View.VISIBLE);
			this.btn2.setVisibility(View.GONE);
			this.btn1.setText(btnName1);
			break;
		case 2:
			this.btn1.setVisibility(View.VISIBLE);
			this.btn2.setVisibility(View.VISIBLE);
			this.btn1.setText(btnName1);
			this.btn2.setText(btnName2);
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode){
		case KeyEvent.KEYCODE_DPAD_LEFT:
			// Left and right behave the same. With two buttons each press toggles pos between 1
			// and 2; with one button pos stays 1. Both keys are consumed even when nothing
			// changes, so they never reach super.
			if(pos==1&&btnNum==2){
				pos=2;
				setFocus(pos);
			}else if(pos==2){
				pos=1;
				setFocus(pos);
			}
			return true;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if(pos==1&&btnNum==2){
				pos=2;
				setFocus(pos);
			}else if(pos==2){
				pos=1;
				setFocus(pos);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void setTitle(String title) {
		this.title = title;
		this.tvTitle.setText(title);

	}
	protected void setMessage(String message) {
		this.message = message;
		this.tvMessage.setText(message);
	}
	public static class mBuilder{
		private ErrorDialog dialog;
		/**
		 * Uses the one-argument constructor, so btnNum stays 0 and button visibility stays as the
		 * layout declares it until addBtn1 or addBtn2 runs.
		 */
		public mBuilder(Context context) {
			dialog=new ErrorDialog(context);
		}
		public ErrorDialog.mBuilder setTitle(String title){
			dialog.setTitle(title);
			return this;
		}
		public ErrorDialog.mBuilder setMessage(String message){
			dialog.setMessage(message);
			return this;
		}
		public ErrorDialog.mBuilder addBtn1(String btnName,View.OnClickListener listener){
			dialog.btnNum=1;
			dialog.btn1.setVisibility(View.VISIBLE);
			dialog.btn2.setVisibility(View.GONE);
			dialog.btn1.setText(btnName);
			dialog.setFocus(dialog.pos);
			dialog.btn1.setSelected(true);
			if(listener!=null){
				dialog.btn1.setOnClickListener(listener);
			}
			return this;
		}
		/**
		 * Sets only the second button's label, so call addBtn1 first to label the first button and
		 * attach its listener.
		 */
		public ErrorDialog.mBuilder addBtn2(String btnName,View.OnClickListener listener){
			dialog.btnNum=2;
			dialog.btn1.setVisibility(View.VISIBLE);
			dialog.btn2.setVisibility(View.VISIBLE);
			dialog.btn2.setText(btnName);
			if(listener!=null){
				dialog.btn2.setOnClickListener(listener);
			}
			return this;
		}
		/**
		 * Returns the same instance on every call; no copy is made.
		 */
		public ErrorDialog create(){
			return dialog;
		}
	}
}
