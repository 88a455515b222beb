package com.nornezo.cs.ui.Fragment;

import com.nornezo.cs.model.FilterModel;
import com.nornezo.cs.model.Model;
import com.nornezo.cs.protocol.SearchProtocol;
import com.nornezo.module.log.WLog;

/**
 * Handles one more page of filter results and appends it to what the host already holds.
 */
class FragmentFilterResult$1 implements SearchProtocol.ProtocolCallbackBase {
	final FragmentFilterResult val$fragment;

	FragmentFilterResult$1(FragmentFilterResult fragment) {
		val$fragment = fragment;
	}

	public void onProtocolCallback(boolean result, String errmsg, Model data) {
		FilterModel mFilterModel = (FilterModel) data;
		if (mFilterModel.getJSON() != null) {
			WLog.i("FragmentFilterResult", "mFilterModel=" + mFilterModel.getJSON().toString());
		}
		// The new page's items are added to the provider's accumulated list, and the provider
		// records the new page number.
		if (mFilterModel.toString() != null && mFilterModel.getAssetes() != null) {
			val$fragment.filterResultProvider.getFilterMode().getFilterAsset().getAssetsItems().addAll(mFilterModel
					.getFilterAsset().getAssetsItems());
			val$fragment.filterResultProvider.getFilterMode().setPage(mFilterModel.getPage());

			// The adapter receives the whole accumulated list, so the grid shows every page loaded
			// so far.
			val$fragment.adapter.setItems(val$fragment.filterResultProvider.getFilterMode().getFilterAsset().getAssetsItems());
			val$fragment.adapter.notifyDataSetChanged();
		}
	}
}
