/*
 * Gives every StatisticsOberserverInterface callback, plus ActivityBase's doCreate and reTry, an
 * empty body. An activity extending it can then pass itself as a StatisitcsOberserver listener and
 * override only the events it cares about.
 */
package com.nornezo.cs.statistics;

import android.media.MediaPlayer;
import android.os.Bundle;

import com.nornezo.cs.ui.ActivityBase;

/**
 * 播放器监听空实现
 */

public abstract class StatisitcsObservserEmptyImpl extends ActivityBase implements StatisticsOberserverInterface{

	@Override
	public void onStart(MediaPlayer mp) {
		
	}

	@Override
	public void onPreparing(MediaPlayer mp) {
		
	}

	@Override
	public void onPrepareComplete(MediaPlayer mp) {
		
	}

	@Override
	public void onSeeking(MediaPlayer mp) {
		
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		
	}

	@Override
	public void onProgress(int position, int bufferPercent, int playCompleteRate) {
		
	}

	@Override
	public void onPause(MediaPlayer mp) {
		
	}

	@Override
	public void onResume(MediaPlayer mp) {

	}

	@Override
	public void onStop(MediaPlayer mp) {

	}

	@Override
	public void onCompletion(MediaPlayer mp) {

	}

	@Override
	public void onError(MediaPlayer mp, int what, int extra) {

	}

	@Override
	public void onInfo(MediaPlayer mp, int what, int extra) {

	}

	@Override
	public void onStatusChanged(MediaPlayer mp, int state) {

	}

	@Override
	public void onAdStatusChanged(int state, int playTime) {

	}

	@Override
	public void onWasuError(int type, String error) {

	}

	@Override
	public void onWasuPlayLimit(int time, String limit) {

	}

	/**
	 * Empty here, so a subclass that creates views must override it.
	 */
	@Override
	protected void doCreate(Bundle savedInstanceState) {

	}

	@Override
	public void reTry(int type) {

	}

}
