/*
 * Shows filter results in a four-column grid. The host activity must implement IFilterResult:
 * onAttach casts it, and onActivityCreated copies its current result list into the adapter. Each
 * bound cell gets a focus animation, a click that opens the item by its layout and JSON URL, a
 * shake when down is pressed in the bottom row, and badges: points for movies and an episode count
 * for series. When a series' count is -1, the count is fetched over the network. NextPageCallback
 * appends another page of assets to the provider's filter model and rebinds the whole list.
 */
package com.nornezo.cs.ui.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentMap;

import com.nornezo.cs.model.FilterModel;
import com.nornezo.cs.model.Model;
import com.nornezo.cs.model.NowItemModel;
import com.nornezo.cs.model.SearchModel;
import com.nornezo.cs.protocol.SearchProtocol;
import com.nornezo.cs.ui.ActivityFilter;
import com.nornezo.cs.utils.FocusAnimUtils;
import com.nornezo.cs.utils.JsonUtil;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.log.WLog;
import com.nornezo.widgets.tools.AnimTools;
import com.nornezo.widgets.tools.HeaderGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FragmentFilterResult extends Fragment {

	public RecyclerView    mRecyclerView;
	private HeaderGridLayoutManager layoutManager;
	FilterResultAdapter adapter;
	IFilterResult       filterResultProvider;
	private final String TAG        = "FragmentFilterResult";
	/**
	 * Used both for the grid's column count and for the bottom-row test in the key listener, so
	 * the two always agree.
	 */
	private       int    spanCount  = 4;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			filterResultProvider = (IFilterResult) activity;
		} catch (ClassCastException ex) {
			// Rethrown with a message naming the activity, so a host that does not implement the
			// interface fails at attach time.
			throw new ClassCastException(activity.toString() + " must implement ISearchResult");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_filter_result, container, false);
		mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_fragment_channel_movie_home);
		layoutManager = new HeaderGridLayoutManager(getContext(), spanCount);
		mRecyclerView.setLayoutManager(layoutManager);
		adapter = new FilterResultAdapter();
		mRecyclerView.setAdapter(adapter);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadFilterResults();
	}

	private void loadFilterResults() {
		List<SearchModel.AssetsItem> filterResult = filterResultProvider.getFilterResult();
		// With no results, the adapter stays empty and only a warning is logged.
		if (filterResult == null || filterResult.isEmpty()) {
			WLog.w(TAG, "show() no filterResult found");
			return;
		}
		bindResults(filterResult);
	}

	private void bindResults(List<SearchModel.AssetsItem> assetsItems) {
		adapter.setItems(assetsItems);
		adapter.notifyDataSetChanged();
	}

	class FilterResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		private List<SearchModel.AssetsItem> items = new ArrayList<>();

		/**
		 * The items are copied into the adapter's own list, so later changes to the source list
		 * appear only after another setItems.
		 */
		public void setItems(List<? extends SearchModel.AssetsItem> items) {
			this.items.clear();
			this.items.addAll(items);
		}

		public SearchModel.AssetsItem getItem(int position) {
			// Returns null for positions at or past the end.
			return position < items.size() ? items.get(position) : null;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(getContext()).inflate(R.layout.item_gridview_new, parent, false);
			return new FragmentChannelMovieHomeNew.ItemViewHolder(view);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

			SearchModel.AssetsItem item = getItem(position);
			final FragmentChannelMovieHomeNew.ItemViewHolder itemHolder = (FragmentChannelMovieHomeNew.ItemViewHolder) holder;

			// Listeners are set again on every bind because holders are recycled across positions.
			itemHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						ActivityFilter.isFocuseLeft = false;
					}
					FocusAnimUtils.animItem(v, hasFocus, 1.05f);
					itemHolder.nameView.setSelected(hasFocus);
				}
			});
			itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String assetid = item.getJsonUrl();
					String layout = item.getLayout();
					IntentMap.startIntent(FragmentFilterResult.this.getActivity(), null, layout, assetid, null);

				}
			});
			itemHolder.itemView.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {

					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						// true when the item is in the last row of the grid
						boolean isBottom =
								position >= (getItemCount() - (getItemCount() % spanCount == 0 ? spanCount : getItemCount() %
										spanCount));
						// For 10 items in 4 columns, 10 % 4 = 2, so positions 8 and 9 count as the
						// bottom row. For 8 items the remainder is 0, the full span of 4 is used,
						// and positions 4 to 7 count. A down press on these cells shakes them and
						// consumes the key.
						if (v.isFocused() && isBottom
								&& event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
							v.startAnimation(AnimTools.shakeUp2Down());
							return true;
						}
					}
					return false;
				}
			});
			// Hidden and tagged with the current item on each bind, so a late network reply for a
			// recycled view fails the tag check and changes nothing.
			itemHolder.updateInfoView.setVisibility(View.GONE);
			itemHolder.updateInfoView.setTag(item);
			if (item.getAssetType() != null) {
				// Points are shown only for movies whose points text is non-empty; every other
				// case hides the footmark.
				if (item.getAssetType().equalsIgnoreCase("Movie") && !TextUtils.isEmpty(item.getPoints())) {
					itemHolder.footmarkView.setVisibility(View.VISIBLE);
					itemHolder.footmarkView.setText(item.getPoints());
				} else {
					itemHolder.footmarkView.setVisibility(View.GONE);
				}
				if (item.getAssetType().equalsIgnoreCase("Series")) {
					if (item.getNowItem() != -1) {
						// A count of 0 leaves the badge hidden. A count equal to the item total
						// shows the total-episodes text; any other count shows the updated-to
						// text.
						if (item.getNowItem() != 0) {
							itemHolder.updateInfoView.setVisibility(View.VISIBLE);
							if (item.getNowItem() == item.getItemNum()) {
								itemHolder.updateInfoView.setText("全 " + item.getItemNum() + " 集");
							} else {

								itemHolder.updateInfoView.setText("更新至 " + item.getNowItem() + " 集");
							}
						}
					} else if (item.getNowItem() == -1) {
						final TextView updateInfo = itemHolder.updateInfoView;
						// The reply arrives later and writes only while the view is still bound to this item.
						// On an error code or null JSON, the view is left unchanged.
						DataFetchModule.getInstance().fetchJsonGet(item.getNowItemUrl(), new DataFetchListener.JsonListener() {
							@Override
							public void onJsonGet(int errCode, String errMsg, JSONObject jsonObject) {

								if (errCode == 0 && jsonObject != null && updateInfo.getTag() == item) {

									NowItemModel nowItemModel = JsonUtil.fromJson(jsonObject.toString(), NowItemModel.class);
									// Only the first entry of the reply's data list is read.
									int nowItem = nowItemModel.getData().get(0).getNowItem();

									itemHolder.updateInfoView.setVisibility(View.VISIBLE);
									if (nowItem == item.getItemNum()) {
										updateInfo.setText("全 " + nowItem + " 集");
									} else {
										updateInfo.setText("更新至 " + nowItem + " 集");
									}
								}
							}
						});
					}
				}
			}
			itemHolder.nameView.setText(item.getTitle());
			FrescoImageFetcherModule.getInstance().attachImage(item.getPicUrl(), itemHolder.imageView, 4);
			// The corner mark is shown only when the item has non-empty mark text.
			if (!TextUtils.isEmpty(item.getCmark())) {
				itemHolder.headMarkView.setVisibility(View.VISIBLE);
				itemHolder.headMarkView.setText(item.getCmark());
			} else {
				itemHolder.headMarkView.setVisibility(View.GONE);
			}
		}

		@Override
		public int getItemCount() {
			return items.size();
		}
	}

	/**
	 * Contract the host activity fulfils: the current result list and the filter model that holds
	 * the paged assets.
	 */
	public interface IFilterResult {
		List<SearchModel.AssetsItem> getFilterResult();

		FilterModel getFilterMode();
	}

	private static class NextPageCallback implements SearchProtocol.ProtocolCallbackBase {
		final FragmentFilterResult fragment;

		NextPageCallback(FragmentFilterResult fragment) {
			this.fragment = fragment;
		}

		public void onProtocolCallback(boolean result, String errmsg, Model data) {
			FilterModel mFilterModel = (FilterModel) data;
			if (mFilterModel.getJSON() != null) {
				WLog.i("FragmentFilterResult", "mFilterModel=" + mFilterModel.getJSON().toString());
			}
			// The new page's assets are appended to the provider's existing list and its page
			// number is stored. The adapter is then rebound from that full list, not from the new
			// page alone.
			if (mFilterModel.toString() != null && mFilterModel.getAssetes() != null) {
				fragment.filterResultProvider.getFilterMode().getFilterAsset().getAssetsItems().addAll(mFilterModel
						.getFilterAsset().getAssetsItems());
				fragment.filterResultProvider.getFilterMode().setPage(mFilterModel.getPage());

				fragment.adapter.setItems(fragment.filterResultProvider.getFilterMode().getFilterAsset().getAssetsItems());
				fragment.adapter.notifyDataSetChanged();
			}
		}
	}
}
