/*
 * A HeaderGridView that restyles AbsListView's fast-scroll thumb through reflection when built,
 * and sets a fixed accessibility label. initView reads the private mFastScroller object. Below
 * KitKat it swaps the thumb drawable and sets the thumb width and height in pixels; from KitKat on
 * it sets backgrounds on the scroller's thumb and track ImageViews. Any reflection failure, such
 * as a missing field or a null scroller, is caught and printed, leaving the default scroller look.
 */
package com.nornezo.cs.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ImageView;

import cn.com.nornezo.esports.R;

import com.nornezo.widget.HeaderGridView;

import java.lang.reflect.Field;

public class HeaderGridViewEx extends HeaderGridView {
	public HeaderGridViewEx(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HeaderGridViewEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// initView runs after the superclass constructor has finished setting up AbsListView's
		// fields.
		initView();
		// A fixed content description that screen readers announce for the list.
		setContentDescription("内容信息列表");
	}
	
	@SuppressLint("NewApi")
	private void initView() {
        try {
        	// Fields are looked up by name, so a name absent on the running platform throws
        	// NoSuchFieldException into the catch below.
        	Field fieldFastScroller = AbsListView.class.getDeclaredField("mFastScroller");  
        	fieldFastScroller.setAccessible(true);
        	Object objFastScroller = fieldFastScroller.get(this);
        	
        	// Each branch reads a different set of scroller fields by API level: a drawable and
        	// size fields below KitKat, ImageView fields from KitKat on.
        	if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
        		Field fieldThumbDrawable = fieldFastScroller.getType().getDeclaredField("mThumbDrawable");  
            	fieldThumbDrawable.setAccessible(true);
            	Drawable drawableThumb = (Drawable) fieldThumbDrawable.get(objFastScroller);
            	fieldThumbDrawable.set(objFastScroller, getResources().getDrawable(R.drawable.scrollbar_drawable_vertical_thumb));
            	
            	Field fieldThumbW = fieldFastScroller.getType().getDeclaredField("mThumbW");  
            	fieldThumbW.setAccessible(true);
            	int thumbW = (Integer) fieldThumbW.get(objFastScroller);
            	// Width and height come from dimension resources converted to whole pixels.
            	fieldThumbW.set(objFastScroller, getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_10dp));
            	
            	Field fieldThumbH = fieldFastScroller.getType().getDeclaredField("mThumbH");  
            	fieldThumbH.setAccessible(true);
            	int thumbH = (Integer) fieldThumbH.get(objFastScroller);
            	fieldThumbH.set(objFastScroller, getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_90dp));
        	}else{
        		Field fieldThumbImageW = fieldFastScroller.getType().getDeclaredField("mThumbImage");
        		fieldThumbImageW.setAccessible(true);
        		// If the scroller object is null, reading an instance field from it throws, and
        		// the catch keeps the default look.
        		ImageView objThumbImageW = (ImageView) fieldThumbImageW.get(objFastScroller);
        		objThumbImageW.setBackground(getResources().getDrawable(R.drawable.scrollbar_drawable_vertical_thumb));
        		fieldThumbImageW.set(objFastScroller, objThumbImageW);
        		
        		Field fieldTrackImageH = fieldFastScroller.getType().getDeclaredField("mTrackImage");
        		fieldTrackImageH.setAccessible(true);
        		ImageView objTrackImageH = (ImageView) fieldTrackImageH.get(objFastScroller);
        		objTrackImageH.setBackground(getResources().getDrawable(R.drawable.scrollbar_drawable_vertical_track));
        		fieldTrackImageH.set(objFastScroller, objTrackImageH);
        	}
        	
        } catch (Exception e) {  
            e.printStackTrace();
        }    
	}
}
