/*
 * Holds a result list and a definition passed in through setParams, clearing both first. Both
 * decision methods return null, update ignores its input, and the result listener is only stored.
 */
package com.valsaro.base.manager.strategy.impl;

import com.valsaro.base.manager.MediaResource;
import com.valsaro.base.manager.ResultList;
import com.valsaro.base.manager.strategy.PlayerStrategy;
import com.valsaro.base.manager.strategy.Result;

public class DefaultPlayerStrategy implements PlayerStrategy {

	// hold the parameters
	private ResultList mMediaResourceList;
	private MediaResource.Definition mDefinition; 
	
	private OnResultListener mOnResultListener;
	
	@Override
	public void setParams(Object... params) {
		reset();
		
		// Any other argument count, or null, leaves both fields null because reset has already
		// run; a wrong argument type throws ClassCastException.
		if(params != null && params.length == 2) {
			mMediaResourceList = (ResultList) params[0];
			mDefinition = (MediaResource.Definition) params[1];
		}
	}

	@Override
	public void update(Object... params) {
		// do nothing
	}

	@Override
	public Result try2decideWhenPlay() {
		return null;
	}

	@Override
	public Result try2decideWhenFail(int errorCode) {
		return null;
	}

	@Override
	public void setOnResultListener(OnResultListener listener) {
		mOnResultListener = listener;
	}

	private void reset() {
		mMediaResourceList = null;
		mDefinition = null; 
	}
}
