package com.nornezo.cs.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.nornezo.library.R;
import com.nornezo.module.log.WLog;

/**
 * ScrollView that builds one fixed-height child per adapter item inside bodyLayout. All items are
 * created up front and are not recycled.
 */
public class HisFavListScrollView extends ScrollView implements View.OnClickListener {
	private static final String TAG = "HisFavListScrollView";

	private int itemCount; //节目总数
	private LinearLayout timelineLayout;
	private BlockLinearLayout bodyLayout;
	
	private Context context;
	/**
	 * Field initializers run after the super constructor, so getResources is already usable here.
	 */
	private int itemHeight = getResources().getDimensionPixelOffset(R.dimen.d_316dp);
	private int screenHeight;
	private Adapter adapter;
	private OnItemClickListener itemClickListener;
	private boolean detached = false;

	public HisFavListScrollView(Context context) {
		super(context);
		this.context = context;
		initScreenHeight();
		inflateContent();
	}

	public HisFavListScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initScreenHeight();
		inflateContent();
	}

	public HisFavListScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initScreenHeight();
		inflateContent();
	}

	private void inflateContent() {
		setVerticalScrollBarEnabled(false);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(cn.com.nornezo.esports.R.layout.his_fav_content_layout, this);
		
		bodyLayout = (BlockLinearLayout) view.findViewById(cn.com.nornezo.esports.R.id.layoutBody);
		bodyLayout.setOnFocusSearchListener(focusSearchListener);
		timelineLayout = (LinearLayout)view.findViewById(cn.com.nornezo.esports.R.id.timeline_layout);
	}
	
	/**
	 * For example, a 1080 px display with a 40 px status bar gives 1040. If the status-bar lookup
	 * fails it returns -1, and one pixel is added instead.
	 */
	private void initScreenHeight() {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		screenHeight = dm.heightPixels;
		screenHeight -= getStatusHeight(context);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * 添加频道内容代码
	 * 
	 * @param position
	 */
	private void addItemView(int position) {
		View item = adapter.getContainerView(position);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
		item.setLayoutParams(params);
		// onClick reads this tag back as an Integer, so only views added here may use this click
		// listener.
		item.setTag(Integer.valueOf(position));
		item.setOnClickListener(this);
		bodyLayout.addView(item);
	}

	public int getStatusHeight(Context context) {
		int statusHeight = -1;
		try {
			// The status-bar height is read from the framework's internal dimen through
			// reflection. The result stays -1 if any step fails.
			Class<?> clazz = Class.forName("com.android.internal.R$dimen");
			Object object = clazz.newInstance();
			int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
			statusHeight = context.getResources().getDimensionPixelSize(height);

		} catch (Exception e) {

			e.printStackTrace();
		}
		return statusHeight;
	}

	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		notifyDataSetChanged();
	}

	/**
	 * After detaching, refreshes are ignored for good, because detached is never reset. A null
	 * adapter leaves the current views in place.
	 */
	public void notifyDataSetChanged() {
		if (detached)
			return;

		if (adapter != null) {
			itemCount = adapter.getCount();
			timelineLayout.removeAllViews();
			bodyLayout.removeAllViews();
			for (int i = 0; i < itemCount; i++) {
				addItemView(i);
			}
		}
	}

	public static interface OnItemClickListener {
		public void onItemClick(int position, View view);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.itemClickListener = listener;
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		if (itemClickListener != null) {
			itemClickListener.onItemClick(position, v);
		}
	}
	
	/**
	 * Left and right return the focused view, so horizontal arrows never move focus out of the
	 * list. Up and down return null, which leaves the choice to BlockLinearLayout.
	 */
	private final BlockLinearLayout.OnFocusSearchListener focusSearchListener = new BlockLinearLayout.OnFocusSearchListener() {
		@Override
		public View onFocusSearch(View focused, int direction) {
			switch (direction) {
			case View.FOCUS_UP:
				break;
			case View.FOCUS_DOWN:
				break;
			case View.FOCUS_LEFT:
			case View.FOCUS_RIGHT:
				WLog.e(TAG, "-----------------"+ direction);
				WLog.e(TAG, (focused == null) ? "null":focused.toString());
				return focused;
			default:
				break;
			}
			return null;
		}
	};
	
	
	/**
	 * getContainerView must return a view without a parent on each call, because addView attaches
	 * it to bodyLayout.
	 */
	public static abstract class Adapter {

		public abstract int getCount();

		public abstract View getContainerView(int position);

		public abstract View getTimelineView(int position);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		detached = true;
	}
	
	/**
	 * This keeps a margin of the fading edge plus 200dp above and below the focused rectangle,
	 * unless the rectangle touches the top or bottom of the content. With a 1080 px view and a 200
	 * px margin, a focused item must lie between 200 and 880 px of the viewport, or the view
	 * scrolls.
	 */
	@Override
	protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
		int childCount = getChildCount();
		// Without a content child there is nothing to scroll.
		if (childCount == 0) 
			return 0;
		final int height = getHeight();
		int screenTop = getScrollY();
        int screenBottom = screenTop + height;

        final int fadingEdge = getVerticalFadingEdgeLength() + getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_200dp);

        // leave room for top view to show if we're not at the top
        if (rect.top > 0) {
        	screenTop += fadingEdge;
        }

        // leave room for bottom view to show if we're not at the bottom
        if (rect.bottom < getChildAt(0).getHeight()) {
            screenBottom -= fadingEdge;
        }
        int scrollYDelta = 0;
        if (rect.bottom > screenBottom && rect.top > screenTop) {

            // need to move down to get it in view: move down just enough so
            // that the entire rectangle is in view (or at least the first
            // screen size chunk).

            if (rect.height() > height) {
                // just enough to get screen size chunk on
                scrollYDelta += (rect.top - screenTop);
            } else {
                // get entire rect at bottom of screen
                scrollYDelta += (rect.bottom - screenBottom);
            }

            // make sure we aren't scrolling beyond the end of our content
            int bottom = getChildAt(0).getBottom();
            int distanceToBottom = bottom - screenBottom;
            scrollYDelta = Math.min(scrollYDelta, distanceToBottom);

        } else if (rect.top < screenTop && rect.bottom < screenBottom) {
            // need to move up to get it in view: move up just enough so that
            // entire rectangle is in view (or at least the first screen
            // size chunk of it).

            if (rect.height() > height) {
                // screen size chunk
                scrollYDelta -= (screenBottom - rect.bottom);
            } else {
                // entire rect at top
                scrollYDelta -= (screenTop - rect.top);
            }

            // make sure we aren't scrolling any further than the top our content
            scrollYDelta = Math.max(scrollYDelta, -getScrollY());
        }
        return scrollYDelta;
	}
}
