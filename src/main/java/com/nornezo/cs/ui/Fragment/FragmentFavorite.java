/*
 * Shows the user's favorites as stacked rows of horizontal lists, each with a title and a timeline
 * marker, or an empty-state panel when there are none. db starts a FavoriteLoader thread: it
 * supplies the query and the today, this week or older split to the base HisFavLoader, and its
 * onLoaded posts the rows to dataHandler, which calls iniData on the thread that created the
 * fragment. iniData installs a fresh list adapter, whose getContainerView fills recyclerViewsFav
 * and titlesHis. Focus callbacks then track the focused row in viewGroup and move the line and
 * title highlights. onPause empties the shared lists, so each onResume rebuilds everything from a
 * new query.
 */
package com.nornezo.cs.ui.Fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import basic.db.model.DBProgramFavorite;

import cn.com.nornezo.esports.R;

import com.nornezo.cs.module.FavAndHisModule;
import com.nornezo.cs.viewinterface.OnItemDeleteListener;
import com.nornezo.cs.viewinterface.OnItemFocusChangeUIListener;
import com.nornezo.cs.widget.DialogHisFav;
import com.nornezo.cs.widget.HisFavListScrollView;
import com.nornezo.cs.widget.RowRecyclerView;
import com.nornezo.cs.widget.TimeLineView;
import com.nornezo.cs.widget.adapter.FavRecyclerAdapter;
import com.nornezo.cs.widget.adapter.OnItemFocusChangeListener;

import java.util.List;

public class FragmentFavorite extends FragmentFavAndHisBase
		implements View.OnClickListener, View.OnFocusChangeListener, FragmentFavAndHisBase.NotifyRecycleViewListener {

	private HisFavListScrollView listView;
	private TextView emptyText, delAllText;
	private ImageView emptyIcon, delAllIcon;
	private FrameLayout emptyLayout;
	private LinearLayout contentLayout;

	/**
	 * Called without a null check in onFirstItemFocusLeft and in the delete-all dialog, so it must
	 * be set before the user can reach either.
	 */
	OnItemFocusChangeUIListener focusListener;

	public void setOnItemFocusChangeUIListener(OnItemFocusChangeUIListener listener) {
		this.focusListener = listener;
	}

	@Override
	protected View doCreate(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragemnt_history, null);
		listView = (HisFavListScrollView) view.findViewById(R.id.content_view);
		emptyText = (TextView) view.findViewById(R.id.tx_no_content);
		emptyIcon = (ImageView) view.findViewById(R.id.iv_no_content);
		emptyLayout = (FrameLayout) view.findViewById(R.id.fl_no_content);
		delAllIcon = (ImageView) view.findViewById(R.id.del_all_iv);
		delAllText = (TextView) view.findViewById(R.id.del_all_tv);
		contentLayout = (LinearLayout) view.findViewById(R.id.ll_content);

		delAllText.setOnClickListener(this);
		delAllText.setOnFocusChangeListener(this);
		delAllText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// A right, left or down press on the delete-all button moves focus into the first
				// row. If requestFocus finds nothing to focus, false lets the key take its default
				// handling.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
							|| event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
							|| event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
						return requestFocus();
					}
				}
				return false;
			}
		});
		// Uses the same -1 values the delete-all button sets when it takes focus, so no row or
		// title starts highlighted.
		setLineByIndex(-1);
		setTitleByIndex(-1, -1);
		// Registers this fragment with the base class, which then calls notifyAllRecycleView on
		// it.
		setOnFavNotifyRecycleView(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		db();
		// The row that had focus before the pause is reset and forgotten, because the reload
		// replaces all rows.
		viewGroupReset(viewGroup);
		viewGroup = null;
	}

	@Override
	public void onPause() {
		super.onPause();
		// These lists are only valid while the views exist; the next onResume refills them from a
		// fresh load.
		mRowData.clear();
		recyclerViewsFav.clear();
		titlesHis.clear();
	}

	/**
	 * Only FavoriteLoader.onLoaded sends messages here, so msg.obj is always that loader's row
	 * list.
	 */
	Handler dataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			iniData((List<HisFavRow>) msg.obj);
		}
	};

	protected void iniData(List<HisFavRow> list) {

		// A load that ends after the page was left has nothing to show.
		if (getActivity() == null) {
			return;
		}
		getResources().getDimension(com.nornezo.library.R.dimen.d_303dp);
		this.mRowData = list;
		// A null or empty list takes the empty-state branch.
		if (mRowData != null && mRowData.size() > 0) {
			contentLayout.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			// getContainerView appends every rebuilt row, so a reload while resumed starts empty.
			recyclerViewsFav.clear();
			titlesHis.clear();
			FavoriteRowAdapter adapter = new FavoriteRowAdapter();
			listView.setAdapter(adapter);
		} else {
			if (focusListener != null) {
				focusListener.onItemRequestFocus(3);
			}
			recyclerViewsFav.clear();
			emptyText.setText("您还没有收藏记录，快去添加吧！");
			emptyIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorite));
			emptyLayout.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds one container view and one timeline view per row. getCount reads mRowData at call
	 * time, so the adapter always reflects the current list.
	 */
	private class FavoriteRowAdapter extends HisFavListScrollView.Adapter {

		@Override
		public View getContainerView(int i) {
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_his_fav_row_layout, null);
			FavRecyclerAdapter mAdapter = new FavRecyclerAdapter(getActivity(), mRowData.get(i).getItems(), i, mRowData.size());
			mAdapter.setOnItemFocusChangeListener(new OnItemFocusChangeListener() {
				@Override
				public void onItemFocusChange(ViewGroup line, int rowIndex, boolean hasFocus, int itemIndex) {
					// Focus losses are ignored. On a gain in a different row, the previous row is
					// reset before the new row becomes viewGroup.
					if (hasFocus) {
						if (viewGroup != line) {
							viewGroupReset(viewGroup);
						}
						viewGroup = line;
						setLineByIndex(itemIndex);
						setTitleByIndex(itemIndex, rowIndex);
					}
				}

				@Override
				public void onFirstItemFocusLeft() {
					viewGroupReset(viewGroup);
					focusListener.onItemRequestFocus(4);
				}

				@Override
				public void onItemFocusDown() {
				}
			});

			mAdapter.setOnItemClickListener(new OnItemDeleteListener() {
				@Override
				public void onItemDelete(int rowIndex, int position) {
					// After a single delete, the base class moves focus to the given position in
					// that row.
					setRecyclerViewFavItemFocus(position, rowIndex);
				}

				@Override
				public void onAllItemDelete() {
					// Once the last item is gone the whole list is reloaded, so an emptied row
					// disappears.
					refresh();
				}

			});
			RowRecyclerView rv = (RowRecyclerView) view.findViewById(R.id.recyclerview);
			rv.setDelta_dx((int) getResources().getDimension(com.nornezo.library.R.dimen.d_205dp));
			rv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
			rv.setAdapter(mAdapter);

			TextView tv = (TextView) view.findViewById(R.id.tv_title);
			tv.setText(mRowData.get(i).getTitle());

			// Appended rather than set by index, which is why every rebuild clears these lists
			// first.
			recyclerViewsFav.add(rv);
			titlesHis.add(tv);
			return view;
		}

		@Override
		public View getTimelineView(int i) {
			TimeLineView timeLineView = new TimeLineView(getActivity());
			// Only the first row's timeline is flagged as first.
			if (i == 0) {
				timeLineView.setIsFirst(true);
			}
			FragmentFavorite.this.timeLineView.add(timeLineView);
			return timeLineView;
		}

		@Override
		public int getCount() {
			return mRowData.size();
		}
	}

	public void removeAllViews() {
		if (listView != null) {
			listView.removeAllViews();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.del_all_tv:
			showDeleteAllDialog();
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.del_all_tv:
			if (hasFocus) {
				// Taking focus clears the row highlight and switches the label to the press-OK
				// prompt; losing focus restores the plain label.
				viewGroupReset(viewGroup);
				setLineByIndex(-1);
				setTitleByIndex(-1, -1);
				delAllText.setText("按OK键清空");
				delAllIcon.setSelected(true);
			} else {
				delAllText.setText("全部删除");
				delAllIcon.setSelected(false);
			}
			break;
		}
	}

	/** Loads the favorites on a background thread and delivers the grouped rows to dataHandler. */
	public void db() {
		new Thread(new FavoriteLoader(this)).start();
	}

	private void showDeleteAllDialog() {
		DialogHisFav.Builder builder = new DialogHisFav.Builder(getActivity());
		builder.setMessage("确定删除所有收藏记录？");
		// Confirming deletes every stored favorite and shows the empty panel directly, without
		// starting a reload. Cancelling returns focus to the button.
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				recyclerViewsFav.clear();
				mRowData.clear();
				FavAndHisModule.getInstance().deleteAllFavorite();
				focusListener.onItemRequestFocus(3);
				emptyText.setText("您还没有收藏记录，快去添加吧！");
				emptyIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorite));
				emptyLayout.setVisibility(View.VISIBLE);
				contentLayout.setVisibility(View.GONE);
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				delAllText.requestFocus();
			}
		});
		builder.create().show();
	}

	/**
	 * Focuses an item in the first row. With at most one child, the RecyclerView itself takes
	 * focus. Otherwise, if the first visible adapter position is greater than 1 (say 3), the
	 * second child on screen is chosen; if not, the first. Returns false when there are no rows or
	 * the chosen child is absent.
	 */
	public boolean requestFocus() {
		if (recyclerViewsFav != null && recyclerViewsFav.size() > 0) {
			if (recyclerViewsFav.get(0).getChildCount() <= 1) {
				recyclerViewsFav.get(0).requestFocus();
				return true;
			} else {
				LinearLayoutManager manager = (LinearLayoutManager)recyclerViewsFav.get(0).getLayoutManager();
				int start = manager.findFirstVisibleItemPosition();
				if (start > 1) {
					if (recyclerViewsFav.get(0).getChildAt(1) != null) {
						recyclerViewsFav.get(0).getChildAt(1).requestFocus();
						return true;
					}
				} else {
					if (recyclerViewsFav.get(0).getChildAt(0) != null) {
						recyclerViewsFav.get(0).getChildAt(0).requestFocus();
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	public void notifyAllRecycleView() {
		// Cleared first because getContainerView appends every row it builds to these lists.
		recyclerViewsFav.clear();
		titlesHis.clear();
		listView.notifyDataSetChanged();
		// The 200 ms delay lets the rebuilt rows lay out before focus is placed in the first one.
		new Handler().postDelayed(() -> {
			requestFocus();
		}, 200);

	}

	public void refresh() {
		db();
	}

	/**
	 * Reads the favorites and groups them into today, this week and older.
	 */
	static class FavoriteLoader extends FragmentFavAndHisBase.HisFavLoader<DBProgramFavorite> {
		final FragmentFavorite favoriteFragment;

		FavoriteLoader(FragmentFavorite fragment) {
			// HisFavLoader is an inner class of the base, so it needs an enclosing instance, and
			// this qualified super call supplies the fragment.
			fragment.super();
			favoriteFragment = fragment;
		}

		@Override
		List<DBProgramFavorite> query() {
			return FavAndHisModule.getInstance().readFavorite();
		}

		@Override
		void split(List<DBProgramFavorite> allFavs, List<DBProgramFavorite> todayFavs,
				List<DBProgramFavorite> weekFavs, List<DBProgramFavorite> olderFavs) {
			for (DBProgramFavorite dbProgramFavorite : allFavs) {
				long favTime = dbProgramFavorite.savefavoritetime;
				// Today is tested first, so each favorite lands in exactly one group: a favorite
				// saved today never also counts as this week.
				if (favoriteFragment.isToday(favTime)) {
					todayFavs.add(dbProgramFavorite);
				} else if (favoriteFragment.isThisWeek(favTime)) {
					weekFavs.add(dbProgramFavorite);
				} else {
					olderFavs.add(dbProgramFavorite);
				}
			}

		}

		@Override
		void onLoaded(List<FragmentFavAndHisBase.HisFavRow> rowData) {
			// The message is bound to dataHandler, so views are touched only in iniData on the
			// handler's thread, never on this loader thread.
			Message msg = Message.obtain(favoriteFragment.dataHandler);
			msg.obj = rowData;
			msg.sendToTarget();
		}
	}
}
