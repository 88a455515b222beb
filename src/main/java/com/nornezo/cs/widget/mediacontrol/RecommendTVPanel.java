/*
 * Builds an episode picker for a media controller: a ViewPager whose pages are grids of up to
 * thirty episode numbers in fifteen columns, above a horizontally scrolling row of range tabs such
 * as "1-30". attachMediaController must run first, because the fill methods and GridAdapter read
 * the controller without a null check. It loads the episode list if the asset has none, then
 * fillIndexes and fillGrids build the tabs and pages from that same list, so tab i and page i
 * cover the same slice. onPageSelected, onFocusChange and dispatchKeyEvent keep selectedPage, the
 * pager's current item and the underlined tab in step as the D-pad moves between grid and tabs.
 * Clicking an episode stops playback and restarts it through a play intent or the embedded player
 * view.
 */
package com.nornezo.cs.widget.mediacontrol;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.nornezo.esports.R;

import com.nornezo.cs.model.DemandProgram;
import com.nornezo.cs.model.DetailSeriesSet;
import com.nornezo.cs.ui.ActivityPlayer;
import com.nornezo.cs.widget.videoview.PlayerParams;
import com.nornezo.cs.widget.videoview.WasuPlayerView;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.datafetch.ObjectBase;

import java.util.ArrayList;
import java.util.List;

/**
 * The panel is its own page-change, tab-focus and grid item-selection listener; the item-selection
 * callbacks at the end do nothing.
 */
public class RecommendTVPanel extends LinearLayout implements
		ViewPager.OnPageChangeListener, View.OnFocusChangeListener, AdapterView.OnItemSelectedListener {
	
	// episodes shown on one page
	private static final int PAGE_SIZE = 30;
	// grid columns per row
	private static final int COL_COUNT = 15;
	
	/**
	 * Set only by attachMediaController; read by the fill methods, the grid adapters and the click
	 * handler.
	 */
	private MediaController mediaController;
	private LinearLayout indexLayout;
	private ViewPager viewPager;
	/**
	 * Index of the active page and of its tab in indexLayout; written by onPageSelected and
	 * onFocusChange, read when choosing the tab for Down, Left and Right.
	 */
	private int selectedPage;
	
	/**
	 * One adapter for the panel's lifetime; fillGrids swaps its page list instead of creating a
	 * new adapter.
	 */
	private PanelPagerAdapter pagerAdapter;

	public RecommendTVPanel(Context context) {
		super(context);
		initViews();
	}
	
	/**
	 * Stacks three rows vertically: the episode pager, a thin divider and the scrolling tab row,
	 * inside fixed side padding and a fixed total height.
	 */
	private void initViews() {
		setOrientation(VERTICAL);
		setBackgroundResource(R.color.prompt_footer_tv_bg);
		setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
		setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, getResources()
						.getDimensionPixelSize(R.dimen.d_174dp)));

		setPadding(getResources().getDimensionPixelSize(R.dimen.d_140dp), 0,
				getResources().getDimensionPixelSize(R.dimen.d_140dp), 0);

		viewPager = new ViewPager(getContext());
		// Keeps up to two pages on each side alive, so their grids are not torn down and
		// instantiateItem, which may start a fetch, runs less often while paging.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
		viewPager.setPadding(0, getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_10dp), 0,
				getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_10dp));
		// Page changes reach onPageSelected, which moves the tab underline.
		viewPager.addOnPageChangeListener(this);
		LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, this
				.getResources().getDimensionPixelSize(R.dimen.d_114dp));
		viewPager.setLayoutParams(lp);

		pagerAdapter = new PanelPagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		addView(viewPager);

		View line = new View(getContext());
		// The divider cannot take focus, so D-pad moves pass straight between pager and tabs.
		line.setFocusable(false);
		line.setFocusableInTouchMode(false);
		line.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, getResources()
						.getDimensionPixelSize(com.nornezo.update.R.dimen.d_1dp)));
		line.setBackgroundResource(R.color.prompt_footer_tv_l);
		addView(line);

		HorizontalScrollView scrollView = new HorizontalScrollView(getContext());
		scrollView.setHorizontalScrollBarEnabled(false);
		scrollView.setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
		scrollView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, getResources()
						.getDimensionPixelSize(com.nornezo.update.R.dimen.d_59dp)));
		// Holds one TextView tab per page, each tagged with its page index; the scroll view lets a
		// long row of tabs scroll sideways.
		indexLayout = new LinearLayout(getContext());
		indexLayout.setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
		indexLayout.setOrientation(LinearLayout.HORIZONTAL);
		scrollView.addView(indexLayout, new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		addView(scrollView);
	}

	public void attachMediaController(final MediaController mediaController) {
		this.mediaController = mediaController;

		if (mediaController.getAssetInfo().getDetailSeriesSet() == null) {

			// Asynchronous fetch; the panel is filled only when the callback arrives.
			DataFetchModule.getInstance().fetchObjectGet(
					mediaController.getAssetInfo().getOnlineEpisodesUrl(),
					DetailSeriesSet.class, new DataFetchListener.ObjectListener() {

						@Override
						public void onObjectGet(int err, String tag,
								ObjectBase object) {
							if (err == 0) {
								DetailSeriesSet o = (DetailSeriesSet) object;
								if (o != null) {
									mediaController.getAssetInfo()
											.setDetailSeriesSet(
													(DetailSeriesSet) object);
								}
							}
							// Runs whether or not the fetch succeeded; with no series set both
							// fill methods clear their views and return early.
							fillIndexes();
							fillGrids();
						}
					});
		} else {
			fillIndexes();
			fillGrids();
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (viewPager.hasFocus()) {
			// Falls back to normal dispatch while no page list has been set.
			if(this.pagerAdapter.getGridViews() == null || ((GridView) pagerAdapter.getGridViews().get(viewPager.getCurrentItem())) == null){
				return super.dispatchKeyEvent(event);
			}
			GridView gridView = ((GridView) pagerAdapter.getGridViews().get(
					viewPager.getCurrentItem()));
			int selectedPos = gridView.getSelectedItemPosition();
			int childCount = gridView.getChildCount();
			// Down leaves the grid for the current tab when the page has a single row (at most
			// fifteen cells) or the selection is already in row two. On a full page, cell 20 sends
			// focus to the tab, while cell 5 lets the grid move down to row two.
			if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN)
					&& ((childCount <= 15) || (childCount > 15 && selectedPos >= 15))) {
				View selectedView = ((GridView) pagerAdapter.getGridViews().get(
						viewPager.getCurrentItem())).getChildAt(selectedPos);
				if (selectedView != null) {
					// Clears the cell's selected state so it does not stay highlighted while focus
					// sits on the tab.
					selectedView.setSelected(false);
				}
				View tv = indexLayout.getChildAt(selectedPage);
				if (tv != null) {
					tv.requestFocus();
				}
			}
			
			// Center and Enter click the selected cell, which runs the episode click handler set
			// up in GridAdapter.getView.
			if((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) || event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
				View selectedView = gridView.getSelectedView();
				if(selectedView != null){
					selectedView.performClick();
				}
			}
		} else if (indexLayout.hasFocus() && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Episode count from the series set, or zero when controller, asset or set is missing.
			int size = 0;
			if(mediaController != null && mediaController.getAssetInfo() != null){
				DetailSeriesSet detail = mediaController.getAssetInfo().getDetailSeriesSet();
				if(detail != null){
					size = detail.getSize();
				}
			}
			
			// Left and Right focus the neighbouring tab, and that focus change switches the page
			// through onFocusChange; Up hands focus back to the pager.
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if (selectedPage != 0) {
					View tv = indexLayout
							.getChildAt(selectedPage - 1);
					if (tv != null) {
						tv.requestFocus();
					}
				}
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (selectedPage != size) {
					View tv = indexLayout
							.getChildAt(selectedPage + 1);
					if (tv != null) {
						tv.requestFocus();
					}
				}
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				viewPager.requestFocus();
				break;
			default:
				break;
			}
		}
		// When more than eight tabs exist and a tab has focus, Left and Right stop here. The manual
		// tab move above is then the only one, and the scroll view's default dispatch never sees
		// it.
		if (indexLayout.getChildCount() > 8) {
			if (indexLayout.hasFocus() && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
					|| event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT)) {
				return true;
			} else {
				return super.dispatchKeyEvent(event);
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Builds one tab per full page plus one for any remainder, labelled with the first and last
	 * values from serieslist. With 65 episodes numbered 1 to 65 the tabs read "1-30", "31-60" and
	 * "61-65", tagged 0, 1 and 2.
	 */
	private void fillIndexes() {
		// Cleared first so a repeated attach does not stack a second set of tabs.
		indexLayout.removeAllViews();
		
		DetailSeriesSet detail = mediaController.getAssetInfo()
				.getDetailSeriesSet();
		if(detail == null){
			return;
		}
		int count = detail.getSize();
		List<Integer> serieslist = detail.getSerieslist();
		for (int i = 0; i < count / PAGE_SIZE; i++) {
			TextView tv = new TextView(getContext());
			tv.setFocusable(true);
			tv.setFocusableInTouchMode(true);
			tv.setSingleLine(true);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER_VERTICAL;
			lp.leftMargin = getResources().getDimensionPixelSize(
					com.nornezo.update.R.dimen.d_15dp);
			lp.rightMargin = getResources().getDimensionPixelSize(
					com.nornezo.update.R.dimen.d_30dp);
			tv.setLayoutParams(lp);
			String header = String.valueOf(serieslist
					.get(i * PAGE_SIZE));
			String footer = String.valueOf(serieslist.get((i + 1) * PAGE_SIZE - 1));
			tv.setText(header + "-" + footer);
			// Page index read back by onFocusChange.
			tv.setTag(i);
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
					.getDimensionPixelSize(com.nornezo.update.R.dimen.d_22dp));
			tv.setTextColor(getResources().getColorStateList(
					R.color.media_controller_recommend_tv_panel_item_indi_bg));
			tv.setBackgroundColor(Color.TRANSPARENT);
			tv.setOnFocusChangeListener(this);
			indexLayout.addView(tv);
		}
		if (count % PAGE_SIZE != 0) {
			TextView tv = new TextView(getContext());
			tv.setFocusable(true);
			tv.setFocusableInTouchMode(true);
			tv.setSingleLine(true);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER_VERTICAL;
			lp.leftMargin = getResources().getDimensionPixelSize(
					com.nornezo.update.R.dimen.d_15dp);
			lp.rightMargin = getResources().getDimensionPixelSize(
					com.nornezo.update.R.dimen.d_30dp);
			tv.setLayoutParams(lp);
			// The remainder tab starts at the first list index after the full pages.
			String header = String.valueOf(serieslist.get((count / PAGE_SIZE) * PAGE_SIZE));
			String footer = String.valueOf(serieslist.get(count - 1));
			
			tv.setText(header + "-" + footer);
			tv.setTag((count / PAGE_SIZE));
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
					.getDimensionPixelSize(com.nornezo.update.R.dimen.d_22dp));
			tv.setTextColor(getResources().getColorStateList(
					R.color.media_controller_recommend_tv_panel_item_indi_bg));
			tv.setBackgroundColor(Color.TRANSPARENT);
			tv.setOnFocusChangeListener(this);
			indexLayout.addView(tv);
		}
	}

	/**
	 * Rebuilds the pager's pages from the series set, one grid per tab, then shows the page of the
	 * episode being played and selects its cell.
	 */
	private void fillGrids() {
		if (pagerAdapter.getGridViews() != null) {
			// The old grids are dropped and the pager notified before the new list replaces them.
			pagerAdapter.getGridViews().clear();
			pagerAdapter.notifyDataSetChanged();
		}
		
		DetailSeriesSet detail = mediaController.getAssetInfo().getDetailSeriesSet();
		if(detail == null){
			return;
		}
		
		int count = detail.getSize();
		
		List<Integer> serieslist = detail.getSerieslist();
		
		List<View> gridViews = new ArrayList<View>();
		for (int i = 0; i < count / PAGE_SIZE; i++) {
			SelectedGridView grid = new SelectedGridView(getContext());
			grid.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
			grid.setGravity(Gravity.CENTER);
			grid.setNumColumns(COL_COUNT);
			grid.setVerticalSpacing( getResources().getDimensionPixelSize(
					com.nornezo.update.R.dimen.d_14dp));
			grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
			// The two-argument constructor passes an offset of -1, so GridAdapter derives list
			// indexes from the page number.
			grid.setAdapter(new GridAdapter(PAGE_SIZE, i));
			grid.setOnItemSelectedListener(this);
			// False marks a page whose extra program detail is not yet loaded; instantiateItem
			// reads it and sets it to true after a successful fetch.
			grid.setTag(false);
			gridViews.add(grid);
		}
		int lastPageSize = count % PAGE_SIZE;
		if (lastPageSize != 0) {
			SelectedGridView grid = new SelectedGridView(getContext());
			grid.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
			grid.setGravity(Gravity.CENTER);
			grid.setNumColumns(COL_COUNT);
			grid.setVerticalSpacing(getResources().getDimensionPixelSize(
					com.nornezo.update.R.dimen.d_14dp));
			grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
			// Last page: 65 episodes give five cells on page 2 with offset 60, mapping the cells
			// to list indexes 60 to 64.
			grid.setAdapter(new GridAdapter(lastPageSize, (count / PAGE_SIZE), (count / PAGE_SIZE) * PAGE_SIZE));
			grid.setOnItemSelectedListener(this);
			grid.setTag(false);
			gridViews.add(grid);
		}
		pagerAdapter.setGridViews(gridViews);
		pagerAdapter.notifyDataSetChanged();
		
		//current playing record position
		for (int i = 0; i < serieslist.size(); i++) {
			// Finds the playing episode's position in the list; its page is position / 30, so
			// index 45 lands on page 1. onPageSelected is also called directly so the underline is
			// set even when the current item stays the same.
			if (this.mediaController.getAssetInfo().getCurPlayIndex() == serieslist
					.get(i)) {
				viewPager.setCurrentItem(i / PAGE_SIZE);
				onPageSelected(i / PAGE_SIZE);
				break;
			}
		}
		
		if (gridViews.isEmpty()) {
			return;
		}
		final GridView grid = ((GridView) gridViews.get(viewPager
				.getCurrentItem()));
		
		// Posted so it runs after layout, once the grid has child cells carrying episode tags; it
		// then selects the cell matching the playing episode.
		grid.post(new Runnable() {

			@Override
			public void run() {
				if(mediaController == null){
					return;
				}
				if(mediaController.getAssetInfo() == null){
					return;
				}
				int c = grid.getChildCount();
				for (int i = 0; i < c; i++) {
					View v = grid.getChildAt(i);
					if(v == null){
						continue;
					}
					if(v.getTag() == null){
						continue;
					}
					// Episode number stored by GridAdapter.getView.
					int episod  = (Integer) v.getTag();
					int playingEpiosde = mediaController.getAssetInfo().getCurPlayIndex();
					if (episod == playingEpiosde) {
						grid.setSelection(i);
						break;
					}
				}
			}
		});
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Resets every tab to the normal colour with no drawable, then underlines only the chosen
		// tab.
		selectedPage = position;
		
		for (int i = 0; i < indexLayout.getChildCount(); i++) {
			TextView tv = (TextView) indexLayout.getChildAt(i);
			tv.setCompoundDrawables(null, null, null, null);
			tv.setTextColor(getResources().getColor(R.color.prompt_footer_tv_l));
		}
		final TextView tv = (TextView) indexLayout.getChildAt(position);
		if (tv == null) {
			return;
		}
		
		final ColorDrawable underline = new ColorDrawable(Color.WHITE);
		
		// Posted because the tab's measured width, which sets the underline's length, may still be
		// zero before layout.
		tv.post(new Runnable() {
			
			@Override
			public void run() {
				underline.setBounds(
						0,
						0, tv.getMeasuredWidth(),
						getResources().getDimensionPixelSize(
								com.nornezo.update.R.dimen.d_2dp));
				
				// The underline is drawn as a bottom compound drawable, which uses the bounds set
				// just above.
				tv.setCompoundDrawables(null, null, null, underline);
			}
		});

	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Runs on both focus gain and loss; each sets selectedPage and the pager from the tab's
		// tag, while only the colour differs by focus state.
		selectedPage = (Integer) v.getTag();
		viewPager.setCurrentItem(selectedPage);
		if (hasFocus) {
			((TextView) v).setTextColor(getResources().getColor(
					R.color.prompt_footer_tv_h));
		} else {
			((TextView) v).setTextColor(getResources().getColor(
					R.color.prompt_footer_tv_l));
		}
	}

	/**
	 * Supplies one grid page: count cells, each a TextView showing and tagged with an episode
	 * number taken from the series list.
	 */
	class GridAdapter extends BaseAdapter {

		private int count;
		private int page;
		
		private int offset;
		
		/**
		 * Copy of the series list taken when the adapter is built; later changes to the series set
		 * do not reach it.
		 */
		List<Integer> episodes = new ArrayList<Integer>();

		public GridAdapter(int count, int page, int offset) {
			super();
			this.count = count;
			this.page = page;
			this.offset = offset;
			DetailSeriesSet detail = mediaController.getAssetInfo().getDetailSeriesSet();
			if(detail != null){
				episodes.addAll(detail.getSerieslist());
			}
		}

		public GridAdapter(int count, int page) {
			this(count, page, -1);
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v;
			if (convertView == null) {
				TextView textView = new TextView(getContext());
				textView.setFocusable(true);
				textView.setBackgroundResource(R.drawable.media_controller_recommend_tv_panel_selector);
				v = textView;
			} else {
				v = convertView;
			}
			v.setClickable(true);
			// A new listener on every bind, so a recycled cell acts on its current tag.
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final int episod = (Integer) v.getTag();
					// Clicking the episode already playing does nothing.
					if (episod == mediaController.getAssetInfo()
							.getCurPlayIndex()) {
						return;
					}
					
					//stop media player
					mediaController.getPlayer().stopPlayback();
					//hide the current panel
					mediaController.post(new Runnable() {
						
						@Override
						public void run() {
							mediaController.hideCurrentView();
						}
					});
					
					Context context = getContext();
					// Inside ActivityPlayer the choice is replayed by starting an activity for the
					// play action with the updated asset; anywhere else it plays in the embedded
					// player view.
					if(context instanceof ActivityPlayer){
						Intent intent = new Intent("com.nornezo.esports.action.play");
						mediaController.getAssetInfo().setCurPlayIndex(episod);
						intent.putExtra(ActivityPlayer.ASSET_INFO, mediaController.getAssetInfo());
						mediaController.getContext().startActivity(intent);
					}else{
						//play in the embedded player view
						PlayerParams playerParam = mediaController.getPlayerParams();
						// With no params or play type 0 a fresh PlayerParams carrying only the
						// asset is used; otherwise the existing params are reused with the new
						// asset set on them.
						if(playerParam == null || (playerParam != null && playerParam.getPlayType() == 0)){
							PlayerParams playerParams = new PlayerParams();
							mediaController.getAssetInfo().setCurPlayIndex(episod);
							playerParams.setAssetInfo(mediaController.getAssetInfo());
							((WasuPlayerView) mediaController.getPlayer()).play(playerParams);
						}else{
							mediaController.getAssetInfo().setCurPlayIndex(episod);
							playerParam.setAssetInfo(mediaController.getAssetInfo());
							((WasuPlayerView) mediaController.getPlayer()).play(playerParam);
						}
					}
					
				}
			});
			// Recycled cells keep their layout params object, resized here to the fixed square
			// cell size.
			ViewGroup.LayoutParams lp = v.getLayoutParams();
			if(lp == null){
				lp = new AbsListView.LayoutParams(getResources()
					.getDimensionPixelSize(
							com.nornezo.update.R.dimen.d_40dp), getResources()
					.getDimensionPixelSize(
							com.nornezo.update.R.dimen.d_40dp));
			}else{
				lp.width = getResources()
						.getDimensionPixelSize(
								com.nornezo.update.R.dimen.d_40dp);
				lp.height = getResources()
						.getDimensionPixelSize(
								com.nornezo.update.R.dimen.d_40dp);
			}
			v.setLayoutParams(lp);
			
			// Full pages map cell to list index page * 30 + position, so page 1 cell 4 is index
			// 34; the last page uses its offset instead.
			int index = page * PAGE_SIZE + position;
			
			if(offset != -1){
				index = offset + position;
			}
			// Tag read by the click handler and by the selection posted from fillGrids.
			v.setTag(episodes.get(index));
			TextView textView = (TextView) v;
			textView.setText(String.valueOf(episodes.get(index)));
			textView.setGravity(Gravity.CENTER);
			textView.setSingleLine();
			textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			textView
					.setTextSize(
							TypedValue.COMPLEX_UNIT_PX, getResources()
									.getDimensionPixelSize(
											com.nornezo.update.R.dimen.d_20dp));
			textView
					.setTextColor(getResources()
							.getColorStateList(
									R.color.media_controller_recommend_tv_panel_item_bg));
			textView.setHorizontallyScrolling(true);
			textView.setFreezesText(true);
			return v;
		}
	}

	/**
	 * Makes Left and Right cross the boundary between the grid's two rows.
	 */
	class SelectedGridView extends GridView {

		public SelectedGridView(Context context) {
			super(context);
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Left on the first cell of row two selects the last cell of row one, and Right on
			// that last cell jumps to row two when one exists. Right on the final cell of a short
			// page is consumed so focus stays in the grid.
			if ((getSelectedItemPosition() == COL_COUNT)
					&& (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)) {
				setSelection(COL_COUNT - 1);
				return true;
			}
			if ((getSelectedItemPosition() == COL_COUNT - 1)
					&& (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
					&& (getCount() > COL_COUNT)) {
				setSelection(COL_COUNT);
				return true;
			}
			if ((getSelectedItemPosition() == getCount() - 1)
					&& (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
					&& (getCount() < PAGE_SIZE)) {
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}

		@Override
		public boolean isInTouchMode() {
			// On KitKat only, reports touch mode whenever the grid lacks focus; otherwise defers
			// to the platform.
			if(Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT){
				if (hasFocus()){
					return super.isInTouchMode();
				}
				return true;
			}
			return super.isInTouchMode();
		}

	}
	
	/**
	 * Serves the grid views from fillGrids as pages and may start a detail fetch for a page the
	 * first time it is shown.
	 */
	class PanelPagerAdapter extends PagerAdapter {

		private List<View> pageViews;

		public List<View> getGridViews() {
			return pageViews;
		}

		public void setGridViews(List<View> gridViews) {
			this.pageViews = gridViews;
		}

		@Override
		public int getCount() {
			if (pageViews == null) {
				return 0;
			} else {
				return pageViews.size();
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// For an unloaded page, requests that page of program detail with a one-based page
			// number, so position 2 asks for page 3 with size 30. Success appends the result to
			// the asset and marks the page loaded; on error the tag stays false and the next
			// instantiation tries again.
			if (!(Boolean) pageViews.get(position).getTag() && mediaController != null) {
				final DemandProgram asset = mediaController.getAssetInfo();

				if (asset != null && !TextUtils.isEmpty(asset.getDetailUrl())) {
					StringBuilder sb = new StringBuilder();
					sb.append(asset.getDetailUrl());
					sb.append("&page=").append(position + 1).append("&psize=")
							.append(PAGE_SIZE);
					String url = sb.toString();
					DataFetchModule.getInstance().fetchObjectGet(url,
							DemandProgram.class, new DataFetchListener.ObjectListener() {

								@Override
								public void onObjectGet(int err, String tag,
										ObjectBase object) {
									if (err == 0) {
										DemandProgram o = (DemandProgram) object;
										asset.addPlaySeriesInfo(o);
										pageViews.get(position).setTag(true);
									}
								}
							});
				}
			}
			// The grid itself is the page object, which isViewFromObject matches by identity.
			container.addView(pageViews.get(position));
			return pageViews.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object view) {
			// The grid stays in the list and is added back if the page is instantiated again.
			container.removeView(pageViews.get(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	/**
	 * Empty: selection moves are handled in dispatchKeyEvent and SelectedGridView.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
