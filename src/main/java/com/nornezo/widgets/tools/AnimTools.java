/*
 * Builds small view animations, mostly returned unstarted for callers to run, while the scale
 * toggle starts its own animator set. The two repeating shakes are cached in static fields, so
 * every caller shares one instance; the other builders create a new animation per call.
 */
package com.nornezo.widgets.tools;

import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimTools {
	
	/**
	 * Built once by shakeLeft2Right, then handed to every caller, so a setting changed on it
	 * affects every later caller.
	 */
	private static TranslateAnimation shakeAnim = null;
	private static TranslateAnimation updownshakeAnim = null;

	public static Animation zoomAnim(float fromX, float toX, float fromY, float toY, 
			long duration, float xPivot, float yPivot){
		// Pivots are fractions of the view's own size, so 0.5f, 0.5f scales about its centre, and
		// the accelerate interpolator starts slowly and speeds up.
		Animation zoomAnim = new ScaleAnimation(fromX, toX, fromY, toY, 
				Animation.RELATIVE_TO_SELF, xPivot, 
				Animation.RELATIVE_TO_SELF, yPivot);
		zoomAnim.setDuration(duration);
		zoomAnim.setInterpolator(new AccelerateInterpolator());
		return zoomAnim;
	}
	
	public static ObjectAnimator translate(Object target, int from, int to){
		return null;
	}

	public static ObjectAnimator shockX(Object target){
		// Values are translationX pixels at fractions of the 500 ms run: -10 at 50 ms, then the
		// sign flips every 0.16 (80 ms), e.g. +10 at 130 ms, ending back at 0.
		Keyframe localKeyframe1 = Keyframe.ofFloat(0.0F, 0.0F);
		Keyframe localKeyframe2 = Keyframe.ofFloat(0.1F, -10);
		Keyframe localKeyframe3 = Keyframe.ofFloat(0.26F, 10);
		Keyframe localKeyframe4 = Keyframe.ofFloat(0.42F, -10);
		Keyframe localKeyframe5 = Keyframe.ofFloat(0.58F, 10);
		Keyframe localKeyframe6 = Keyframe.ofFloat(0.74F, -10);
		Keyframe localKeyframe7 = Keyframe.ofFloat(0.9F, 10);
		Keyframe localKeyframe8 = Keyframe.ofFloat(1.0F, 0.0F);
		PropertyValuesHolder localPropertyValuesHolder = PropertyValuesHolder
				.ofKeyframe("translationX", new Keyframe[] { localKeyframe1,
						localKeyframe2, localKeyframe3, localKeyframe4,
						localKeyframe5, localKeyframe6, localKeyframe7,
						localKeyframe8 });
		return ObjectAnimator.ofPropertyValuesHolder(target,localPropertyValuesHolder)
				.setDuration(500L);
	}
	
	public static ObjectAnimator shockY(Object target){
		// Same timing as shockX but on translationY, so positive offsets move the view down.
		Keyframe localKeyframe1 = Keyframe.ofFloat(0.0F, 0.0F);
		Keyframe localKeyframe2 = Keyframe.ofFloat(0.1F, -10);
		Keyframe localKeyframe3 = Keyframe.ofFloat(0.26F, 10);
		Keyframe localKeyframe4 = Keyframe.ofFloat(0.42F, -10);
		Keyframe localKeyframe5 = Keyframe.ofFloat(0.58F, 10);
		Keyframe localKeyframe6 = Keyframe.ofFloat(0.74F, -10);
		Keyframe localKeyframe7 = Keyframe.ofFloat(0.9F, 10);
		Keyframe localKeyframe8 = Keyframe.ofFloat(1.0F, 0.0F);
		PropertyValuesHolder localPropertyValuesHolder = PropertyValuesHolder
				.ofKeyframe("translationY", new Keyframe[] { localKeyframe1,
						localKeyframe2, localKeyframe3, localKeyframe4,
						localKeyframe5, localKeyframe6, localKeyframe7,
						localKeyframe8 });
		return ObjectAnimator.ofPropertyValuesHolder(target, localPropertyValuesHolder)
				.setDuration(500L);
	}

	public static TranslateAnimation shakeLeft2Right() {
		// Checked once outside the lock and again inside, so only the first caller builds it and
		// later calls reuse it.
		if (shakeAnim == null) {
			synchronized (AnimTools.class) {
				if (shakeAnim == null) {
					shakeAnim = new TranslateAnimation(6f, -6f, 0f, 0f);
					shakeAnim.setDuration(100);
					// Three repeats give four 100 ms passes (400 ms in all), with REVERSE flipping
					// direction on each pass.
					shakeAnim.setRepeatCount(3);
					shakeAnim.setRepeatMode(Animation.REVERSE);
				}
			}
		}
		return shakeAnim;

	}

	public static TranslateAnimation shakeUp2Down() {
		if (updownshakeAnim == null) {
			synchronized (AnimTools.class) {
				if (updownshakeAnim == null) {
					 // Vertical only, from +6 to -6 pixels, with the same four-pass timing as the
					 // horizontal shake.
					 updownshakeAnim = new TranslateAnimation(0f, 0f, 6f, -6f);
					 updownshakeAnim.setDuration(100);
					 updownshakeAnim.setRepeatCount(3);
					 updownshakeAnim.setRepeatMode(Animation.REVERSE);
				}
			}
		}
		return updownshakeAnim;

	}
	/**
	 * 放大/缩小
	 * @param view
	 * @param isUp
	 */
	public static void animItem(View view, boolean isUp) {
		if(isUp){
			// With a single value the animator starts from the view's current scale, so it grows
			// to 110% over 100 ms from wherever it is.
			ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", new float[] {1.10f});
			ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", new float[] {1.10f});  
			AnimatorSet animSet = new AnimatorSet();
			animSet.setDuration(100);
			animSet.playTogether(scaleX,scaleY);
			animSet.start();
		}else{
			// Brings both axes back to 1f from the current scale, undoing an earlier isUp call.
			ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", new float[] { 1f });
		    ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", new float[] { 1f }); 
			AnimatorSet animSet = new AnimatorSet();
			animSet.setDuration(100);
			animSet.playTogether(scaleX,scaleY);
			animSet.start();
		}
	}
}
