package com.nornezo.cs.widget;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * RecycleView 瀑布流布局
 */
public class WStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

	private RecyclerView recyclerView;
	private int spanCount;

	/**
	 * Creates a StaggeredGridLayoutManager with given parameters.
	 * 
	 * @param spanCount
	 *            If orientation is vertical, spanCount is number of columns. If
	 *            orientation is horizontal, spanCount is number of rows.
	 * @param orientation
	 *            {@link #VERTICAL} or {@link #HORIZONTAL}
	 */
	public WStaggeredGridLayoutManager(int spanCount, int orientation, RecyclerView recyclerView) {
		// The parent receives spanCount and orientation. The same count and the RecyclerView are
		// also kept in this class's fields.
		super(spanCount, orientation);
		this.spanCount = spanCount;
		this.recyclerView = recyclerView;
	}

	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		super.onLayoutChildren(recycler, state);
	}

}
