/*
 * Shows a vertical, D-pad driven list of tab names and keeps one tab, viewPos, marked as current
 * with a focus text color and a visible arrow indicator. Callers fill the names with addItemData
 * or setData, set the item layout before any row is inflated, and listen through
 * OnItemFocusChangeListener and OnItemClickListener. Focus that reaches the list itself, or a tab
 * after setLeaveTag, is passed to the tab at viewPos by focusCurrentTab. If that row is not laid
 * out yet, focusCurrentTab retries every 100 ms through messageHandler. Each bound row has focus,
 * touch and key listeners that update viewPos, restyle tabs, wrap down from the last tab to the
 * first, and send up and left presses to the configured outside views.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.nornezo.esports.R;

import com.nornezo.cs.ui.ActivityNeteaseNews;

public class TabFocusRecycleView extends RecyclerView {
    private RecyclerView.LayoutManager layoutManager;
    private TabAdapter tabAdapter;
    /**
     * Tab names keyed by adapter position. The item count is the number of keys, so keys are
     * expected to run from 0 without gaps for every bound row to find its name.
     */
    private SparseArray<String> tabNames;
    private Context context;
    private TabFocusRecycleView selfView;
    private OnItemClickListener onItemClickListener;
    private OnItemFocusChangeListener onItemFocusChangeListener;
    /**
     * Position of the current tab; every restyling helper and focusCurrentTab act on the row at
     * this position.
     */
    private int viewPos = 0;
    /**
     * Message 0 retries focusCurrentTab. It is posted with a 100 ms delay when the row at viewPos
     * has no view yet, and removed when the view detaches.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    focusCurrentTab();
                    break;
            }
        }
    };

    private int itemLayout;
    private Drawable focusDrawable;
    private Drawable normalDrawable;
    private View leftFocusView;
    private View upFocusView;
    private Drawable indicatorDrawable;

    /**
     * 下一次焦点变化时回到当前选中的标签
     */
    private boolean leaveFlag = false;

    /**
     * Idle tabs are drawn gray, a tab that has just lost focus is white, and the current tab uses
     * focusTextColor.
     */
    private final int grayTextColor = getResources().getColor(R.color.netease_tabgraytext);
    private final int whiteTextColor = getResources().getColor(R.color.netease_whitetext);
    private int focusTextColor = getResources().getColor(R.color.netease_red);

    public TabFocusRecycleView(Context context) {
        super(context);
        this.context = context;
        selfView = this;
        init();
    }

    public TabFocusRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        selfView = this;
        init();
    }

    public TabFocusRecycleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        selfView = this;
        init();
    }

    private void init() {
        // For the Pear_Video layout of ActivityNeteaseNews, the current tab is drawn yellow
        // instead of red.
        if (ActivityNeteaseNews.layout.equals("Pear_Video")) {
            focusTextColor = getResources().getColor(R.color.netease_yellow);
        }

        layoutManager = new LinearLayoutManager(context);
        selfView.setLayoutManager(layoutManager);
        tabAdapter = new TabAdapter();
        selfView.setAdapter(tabAdapter);
        // Lets the list itself take focus before its rows, so the listener below can redirect that
        // focus to the current tab.
        selfView.setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
        // Whenever the list gains focus, focus goes on to the tab at viewPos rather than to
        // whichever row the framework would pick.
        selfView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    focusCurrentTab();
                }
            }
        });

        tabNames = new SparseArray<>();
    }

    /**
     * Adds or renames one tab and tells the adapter which kind of change happened by comparing the
     * key count before and after the put. With names at 0 and 1, putting position 1 again keeps
     * the size at 2 and notifies a change, while putting position 2 raises it to 3 and notifies an
     * insert.
     */
    public void addItemData(String name, int position) {
        int oldSize = tabNames.size();
        tabNames.put(position, name);
        if (tabNames.size() > oldSize) {
            tabAdapter.notifyItemInserted(position);
        } else {
            tabAdapter.notifyItemChanged(position);
        }
    }

    /**
     * A null array is ignored; otherwise the given array replaces the current one by reference and
     * all rows rebind.
     */
    public void setData(SparseArray<String> names) {
        if (names != null) {
            this.tabNames = names;
            tabAdapter.notifyDataSetChanged();
        }
    }

    public int getViewPos() {
        return viewPos;
    }

    /**
     * Returns the live array, so changes made through it are not reported to the adapter.
     */
    public SparseArray<String> getSpname() {
        return tabNames;
    }

    /**
     * Unlike the row focus listener, this does not call resetTabStyle first, so the previous tab
     * keeps its highlight if its row is on screen.
     */
    public void setViewPos(int pos) {
        this.viewPos = pos;
        highlightTab();
    }

    public void setLayoutAndDrawable(int itemLayout, Drawable leftBg, Drawable rightBg, Drawable arrowIndicator) {
        this.itemLayout = itemLayout;
        this.focusDrawable = leftBg;
        this.normalDrawable = rightBg;
        this.indicatorDrawable = arrowIndicator;
    }

    /**
     * Must be set before the adapter inflates its first row, since createTabHolder inflates
     * whatever id this holds at that moment.
     */
    public void setItemLayout(int itemLayout) {
        this.itemLayout = itemLayout;
    }

    /**
     * 在第二个字符后插入换行
     */
    @NonNull
    private String formatTabName(String tabname) {
        // Inserts a line break after the second character, so a four-letter name ABCD shows as AB
        // over CD. The name needs at least two characters, since StringBuilder.insert throws for
        // an offset past the end.
        StringBuilder pipeLinedTabname = new StringBuilder(tabname);
        pipeLinedTabname.insert(2, '\n');
        return pipeLinedTabname.toString();
    }

    public void setLeftFocusView(View view) {
        leftFocusView = view;
    }

    public void setUpFocusView(View view) {
        upFocusView = view;
    }

    /**
     * Makes the next focus change on any bound tab, gained or lost, send focus back to the tab at
     * viewPos instead of restyling.
     */
    public void setLeaveTag() {
        leaveFlag = true;
    }

    private View getViewAt(int position) {
        return layoutManager.findViewByPosition(position);
    }

    /**
     * If the row at viewPos is laid out, highlights it and gives it focus. Otherwise any pending
     * retry is dropped so that only one is queued, and a new one is posted after 100 ms while
     * viewPos is below the item count. A position at or past the count is never retried.
     */
    private void focusCurrentTab() {
        View focusView = getViewAt(viewPos);
        if (focusView == null) {
            messageHandler.removeMessages(0);
            if (viewPos < tabAdapter.getItemCount()) {
                messageHandler.sendEmptyMessageDelayed(0, 100);
            }
        } else {
            highlightTab();
            focusView.requestFocus();
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops a queued retry so the handler does not try to focus rows after the view leaves the
        // window.
        messageHandler.removeMessages(0);
        super.onDetachedFromWindow();
    }

    /**
     * Returns the tab at viewPos to the idle look, with gray text and a hidden arrow; does nothing
     * when that row is not laid out.
     */
    private void resetTabStyle() {
        FrameLayout currentView = (FrameLayout) getViewAt(viewPos);
        if (currentView != null) {
            TextView textView = (TextView) currentView.findViewById(R.id.neteasenews_tab_name);
            if (textView != null) {
                textView.setTextColor(grayTextColor);
            }
            ImageView left = (ImageView) currentView.findViewById(R.id.tab_arrow_indicator);
            if (left != null) {
                left.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Gives the tab at viewPos the focus color and shows its arrow when its row is laid out. It
     * then reports viewPos to the focus listener even if no row was restyled.
     */
    private void highlightTab() {
        FrameLayout currentView = (FrameLayout) getViewAt(viewPos);
        if (currentView != null) {
            TextView textView = (TextView) currentView.findViewById(R.id.neteasenews_tab_name);
            if (textView != null) {
                textView.setTextColor(focusTextColor);
            }
            ImageView indicator = (ImageView) currentView.findViewById(R.id.tab_arrow_indicator);
            if (indicator != null) {
                indicator.setVisibility(View.VISIBLE);
            }
        }

        onItemFocusChangeListener.onFocusChange(viewPos);

    }

    /**
     * Turns the tab at viewPos white but leaves its arrow as it was, so a tab that loses focus to
     * a view outside the list still shows the arrow.
     */
    private void dimTab() {
        FrameLayout currentView = (FrameLayout) getViewAt(viewPos);
        if (currentView != null) {
            TextView textView = (TextView) currentView.findViewById(R.id.neteasenews_tab_name);
            if (textView != null) {
                textView.setTextColor(whiteTextColor);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemFocusChangeListener(OnItemFocusChangeListener onItemFocusChangeListener) {
        this.onItemFocusChangeListener = onItemFocusChangeListener;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(int position, T text);
    }

    public interface  OnItemFocusChangeListener {
        void  onFocusChange(int pos);
    }

    /**
     * Builds one row per key in tabNames from itemLayout, and wires each row's focus, click, touch
     * and key behaviour to the enclosing view's state.
     */
    private class TabAdapter extends Adapter {
        private int itemTotal = 0;

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            bindTabItem((TabViewHolder) holder, position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return createTabHolder(parent, viewType);
        }

        public TabViewHolder createTabHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(itemLayout, parent, false);

            return new TabViewHolder(view);
        }

        public void bindTabItem(final TabViewHolder holder, final int position) {
            // Caches the count at bind time for the wrap-around check in the key listener below.
            itemTotal = getItemCount();
            // A position with no key keeps whatever text the recycled row already had.
            if (tabNames.get(position) != null) {
                holder.titleView.setText(formatTabName(tabNames.get(position)));
            }

            final OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    // A pending leave request is used up here and focus is redirected to the
                    // current tab; no restyling happens on this event.
                    if (leaveFlag) {
                        leaveFlag = false;
                        focusCurrentTab();
                        return;
                    }

                    leaveFlag = false;

                    if (hasFocus) {
                        // The order matters: the old current tab is grayed before viewPos moves to
                        // this row, which is then highlighted.
                        resetTabStyle();
                        viewPos = holder.getLayoutPosition();
                        highlightTab();
                    } else {
                        // Losing focus also points viewPos at this row, so the tab left last stays
                        // current if focus later returns to the list.
                        viewPos = holder.getLayoutPosition();
                        dimTab();
                    }

                }
            };
            holder.itemView.setOnFocusChangeListener(focusChangeListener);

            // The click listener is attached only if one was registered before this row was bound;
            // it reports the bind-time position and the name at that key.
            if (onItemClickListener != null) {
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onItemClickListener.onItemClick(position, tabNames.get(position));
                    }
                });

            }

            holder.itemView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // A touch press moves focus to the row, which runs the focus listener above;
                    // the result of the request decides whether the press is consumed.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        return view.requestFocus();
                    }
                    return false;
                }
            });

            holder.itemView.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DPAD_DOWN:
                                // Down on the last tab wraps to the first. If row 0 is on screen
                                // it takes focus directly; otherwise the list scrolls to the top
                                // and focusCurrentTab retries until row 0 is laid out.
                                if (position == itemTotal - 1) {
                                    View firstView = selfView.getViewAt(0);
                                    if (firstView != null) {
                                        firstView.requestFocus();
                                        viewPos = 0;
                                    } else {
                                        viewPos = 0;
                                        selfView.scrollToPosition(0);
                                        focusCurrentTab();
                                    }
                                    return true;
                                }
                                break;

                            case KeyEvent.KEYCODE_DPAD_UP:
                                // Up on the first tab leaves the list for upFocusView when one is
                                // set; otherwise the default focus search runs.
                                if (position == 0 && upFocusView != null) {
                                    upFocusView.requestFocus();
                                    return true;
                                }
                                break;

                            case KeyEvent.KEYCODE_DPAD_LEFT:
                                // Left from any tab goes to leftFocusView when one is set.
                                if (leftFocusView != null) {
                                    leftFocusView.requestFocus();
                                    return true;
                                }
                                break;
                        }
                    }
                    // Unhandled keys and key releases fall through to the default focus handling.
                    return false;
                }
            });
        }

        @Override
        public int getItemCount() {

            return  (tabNames != null) ? tabNames.size() : 0;
        }


        class TabViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;

            public TabViewHolder(View itemView) {
                super(itemView);
                // Rows must be focusable for D-pad navigation to reach them and for the focus
                // listeners attached in bindTabItem to fire.
                itemView.setFocusable(true);

                titleView = (TextView) itemView.findViewById(R.id.neteasenews_tab_name);
            }
        }
    }
}
