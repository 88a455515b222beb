/*
 * Builds a list of playable entries from media URIs, expanding each resource into one or two
 * Result entries according to its supportedBy value. After sort orders the list, lookups pick an
 * entry by definition. The general lookup walks a fixed fallback chain and records its choice in
 * mCurResult, while the DLNA lookups keep only stream types allowed by PlayerConfig's static
 * setting. Because the fallbacks and the definition lists follow list order, call sort after
 * adding and before looking up.
 */
package com.valsaro.base.manager;

import android.text.TextUtils;

import com.valsaro.base.log.LogManager;
import com.valsaro.base.manager.MediaResource.Definition;
import com.valsaro.base.manager.MediaResource.FileType;
import com.valsaro.base.manager.MediaResource.PlayRate;
import com.valsaro.base.manager.MediaResource.StreamType;
import com.valsaro.base.manager.strategy.Result;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 播放结果列表
 * 
 */
@SuppressWarnings("serial")
public class ResultList extends ArrayList<Result> {

	private static final String TAG = "ResultList";
	private class DefaultComparator implements Comparator<Result> {

		@Override
		public int compare(Result lval, Result rval) {
			// Orders first by the natural order of Definition, then by ascending player type. The
			// stream-type step compares rval to lval, so ties are broken in descending stream-type
			// order.
			int ret = lval.mMediaResource.mDefinition
					.compareTo(rval.mMediaResource.mDefinition);
			if (ret != 0) {
				return ret;
			}
			ret = lval.mPlayerType - rval.mPlayerType;
			if (ret != 0) {
				return ret;
			}

			return rval.mMediaResource.mStreamType
					.compareTo(lval.mMediaResource.mStreamType);
		}
	}
	
	private Result mCurResult = null;
	
	

	/**
	 * Empty or null URIs are skipped with a warning, so callers can pass optional URIs without
	 * checking them first.
	 */
	public void add(String uri, StreamType streamType,
			Definition definition, PlayRate playRate, FileType fileType) {
		if (TextUtils.isEmpty(uri)) {
			LogManager.w(TAG,"TextUtils.isEmpty(uri)");
			return;
		}

		MediaResource m = new MediaResource(streamType, definition, playRate, fileType, uri);
		
		// 3: 没有播放器支持该资源
		if(m.supportedBy() == 3){
			LogManager.w(TAG,"MediaResource.SUPPORT_BY_NONE");
			return;
		}
		
		LogManager.d(TAG, "add uri:" + uri);

		// The values 0, 1 and 4 each add one Result, built with 0, 1 and 2 respectively. Any other
		// value except the rejected 3 adds two Results, built with 0 and 1, that share the same
		// MediaResource object.
		int supportedBy = m.supportedBy();
		if (supportedBy == 0) {
			Result result = new Result(0, m);
			add(result);
		} else if (supportedBy == 1) {
			Result result = new Result(1, m);
			add(result);
		} else if (supportedBy == 4) {
			Result result = new Result(2, m);
			add(result);
		} else {
			Result result = new Result(0, m);
			add(result);

			result = new Result(1, m);
			add(result);
		}
	}

	/**
	 * 根据Definition获取播放结果
	 * 
	 * @param definition
	 * @return
	 */
	public Result getResultByDefinition(Definition definition) {
		LogManager.d("ResultList", "getResultByDefinition:size=" + this.size());
		// An exact match is remembered in mCurResult, and getCurResult later returns it.
		for (Result r : this) {
			if (r.mMediaResource.mDefinition == definition) {
				mCurResult = r;
				return r;
			}
		}
		// 如果目标清晰度的资源没有，则按照4K -> 蓝光 -> 原画 -> 超清 -> 高清 -> 流畅，
		// 再按对应的265清晰度依次匹配，有则返回，没有返回list中的首个资源
		if (this.size() > 0) {
			// Each miss recurses one step down the chain. For example, with only HIGH and SUPER265
			// entries, a request for FOURK tries BLUERAY, ORIGINAL and SUPER, then matches HIGH;
			// SUPER265 is never reached.
			if (definition == Definition.FOURK) {
				return getResultByDefinition(Definition.BLUERAY);
			}
			if (definition == Definition.BLUERAY) {
				return getResultByDefinition(Definition.ORIGINAL);
			}
			if (definition == Definition.ORIGINAL) {
				return getResultByDefinition(Definition.SUPER);
			}
			if (definition == Definition.SUPER) {
				return getResultByDefinition(Definition.HIGH);
			}
			if (definition == Definition.HIGH) {
				return getResultByDefinition(Definition.FLUENCY);
			}
			if (definition == Definition.FLUENCY) {
				return getResultByDefinition(Definition.FOURK265);
			}
			if (definition == Definition.FOURK265) {
				return getResultByDefinition(Definition.BLUERAY265);
			}
			if (definition == Definition.BLUERAY265) {
				return getResultByDefinition(Definition.ORIGINAL265);
			}
			if (definition == Definition.ORIGINAL265) {
				return getResultByDefinition(Definition.SUPER265);
			}
			if (definition == Definition.SUPER265) {
				return getResultByDefinition(Definition.HIGH265);
			}
			if (definition == Definition.HIGH265) {
				return getResultByDefinition(Definition.FLUENCY265);
			}
			if (definition == Definition.FLUENCY265) {
				mCurResult = get(0);
				return mCurResult;
			}
		} else {
			// An empty list clears mCurResult, so getCurResult no longer returns an entry from an
			// earlier, larger list.
			mCurResult = null;
		}
		return mCurResult;
	}
	
	/**
	 * 根据Definition获取播放结果，仅对DLNA有效
	 * 
	 * @param definition
	 * @return
	 */
	public Result getResultForDlnaByDefinition(Definition definition) {
		LogManager.d("ResultList", "getResultByDefinition:size=" + this.size());
		// An exact definition match still counts only when its stream type passes isDlnaSupport,
		// so an MPEG4 entry is skipped when the setting is 2.
		for (Result r : this) {
			if (r.mMediaResource.mDefinition == definition && isDlnaSupport(r.mMediaResource.mStreamType)) {
				return r;
			}
		}

		List<Definition> dlnaList = getDlnaSupportDefinitions();
		
		// The fallback takes the first DLNA-capable definition in list order. It returns the first
		// entry of that definition with a DLNA-playable stream type and leaves mCurResult untouched.
		if (dlnaList.size() > 0) {
			for (Result r : this) {
				if (r.mMediaResource.mDefinition == dlnaList.get(0) && isDlnaSupport(r.mMediaResource.mStreamType)) {
					return r;
				}
			}
		}
		return null;
	}

	public Result getResultByDefinitionAndType(Definition definition,
			int playerType) {
		for (Result r : this) {
			if (r.mPlayerType == playerType
					&& r.mMediaResource.mDefinition == definition) {
				return r;
			}
		}
		return null;
	}

	/**
	 * 判断DLNA播放是否支持该流类型
	 * @param streamType
	 * @return
	 */
	private boolean isDlnaSupport(StreamType streamType) {
		// Reads the static setting on every call, so a runtime change affects the next lookup. Any
		// setting other than 1, 2 or 3 makes every stream type unsupported.
		if(PlayerConfig.DLNA_SUPPORT_STREAM_TYPE == 3){
			if(streamType == StreamType.MPEG4 || streamType == StreamType.M3U8){
				return true;
			}
		} else if(PlayerConfig.DLNA_SUPPORT_STREAM_TYPE == 1){
			if(streamType == StreamType.MPEG4){
				return true;
			}
		} else if(PlayerConfig.DLNA_SUPPORT_STREAM_TYPE == 2){
			if(streamType == StreamType.M3U8){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 获取支持DLNA播放的清晰度列表
	 * @return
	 */
	public List<Definition> getDlnaSupportDefinitions() {
		// Definitions appear in order of first occurrence in the list, without duplicates, so
		// after sort they follow the comparator's definition order.
		List<Definition> definitionList = new ArrayList<Definition>();
		for (Result r : this) {
			if(!definitionList.contains(r.mMediaResource.mDefinition)){
				if(isDlnaSupport(r.mMediaResource.mStreamType)){
					definitionList.add(r.mMediaResource.mDefinition);
				}
			}
		}
		return definitionList;
	}
	
	
	/**
	 * 获得当前支持的播放清晰度列表
	 * 
	 * @return
	 */
	public List<Definition> getSupportDefinitions() {
		List<Definition> definitionList = new ArrayList<Definition>();
		for (Result r : this) {
			if(!definitionList.contains(r.mMediaResource.mDefinition)){
				definitionList.add(r.mMediaResource.mDefinition);
			}
		}
		return definitionList;
	}

	/**
	 * 获得当前支持的播放倍速列表
	 * 
	 * @return
	 */
	public List<PlayRate> getSupportPlayRates() {
		List<PlayRate> playRateList = new ArrayList<PlayRate>();
		for (Result r : this) {
			// Collects each distinct play rate once, in list order; an empty list yields an empty
			// result.
			if(!playRateList.contains(r.mMediaResource.mPlayRate)){
				playRateList.add(r.mMediaResource.mPlayRate);
			}
		}
		
		return playRateList;
	}

	/**
	 * 按照清晰度、播放器类型、流类型排序
	 * 
	 */
	public void sort() {
		// Logs the whole list before and after sorting, one line per entry, so ordering changes
		// can be traced in the log.
		LogManager.d(TAG, "before sort:");
		for(Result r : this){
			LogManager.d(TAG, "type:" + r.mPlayerType + "|" + r.mMediaResource);
		}
		Collections.sort(this, new DefaultComparator());
		LogManager.d(TAG, "after sort:");
		for(Result r : this){
			LogManager.d(TAG, "type:" + r.mPlayerType + "|" + r.mMediaResource);
		}
		
	}

	/**
	 * Only getResultByDefinition updates this value; the DLNA and by-type lookups leave it
	 * unchanged.
	 */
	public Result getCurResult() {
		return mCurResult;
	}
	
}
