/*
 * Shows a horizontal strip of numbered range tabs, one per page of episodes, and remembers which
 * tab is current so it can be restored when focus comes back. The host calls initTabAdapter with a
 * page size, then setTabData with the episode total, and TabAdapter turns those into range labels.
 * currentPos is shared by the outer view and the adapter's listeners. The styling helpers
 * (clearCurrentFocus, setHasFocus, setLeaveFocus) repaint the laid-out tab it points at, and
 * requestCurrentFocus moves real focus there, retrying through the handler until that tab has been
 * scrolled into view. D-pad keys wrap focus around the ends of the strip or hand it to the views
 * set as up and down targets.
 */
package com.nornezo.cs.widget.recycleview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.nornezo.esports.R;

import com.nornezo.module.log.WLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 剧集分页RecyclerView
 */

public class SeriesTabRecycleView extends RecyclerView {
    private LinearLayoutManager layoutManager;
    /**
     * Null until initTabAdapter runs; setTabData dereferences it, so initTabAdapter must be called
     * first.
     */
    private TabAdapter tabAdapter;
    private Context context;
    /**
     * Same object as this; code inside the anonymous listeners and TabAdapter reaches the view
     * through it.
     */
    private SeriesTabRecycleView selfView;//标签列表自身View，便于TabAdapter中取值
    private OnItemFocusChangeListener focusChangeListener;
    /**
     * Targets for D-pad up and down from any tab; when one is null that key falls through to the
     * default focus search.
     */
    private View upFocusView, downFocusView;

    //字体颜色
    private final int normalTextColor = getResources().getColor(R.color.netease_graytext);
    /**
     * The three text colors give three tab states: normal for tabs that are not current, leave for
     * the current tab while the strip is unfocused, and focus for the current tab while it holds
     * focus.
     */
    private final int leaveTextColor = getResources().getColor(R.color.series_text);
    private final int focusTextColor = getResources().getColor(R.color.esports_focus_blue);

    //小圆点颜色
    private final Drawable focusDrawable = getResources().getDrawable(com.nornezo.library.R.drawable.indicator_focus);
    /**
     * The focused current tab shows focusDrawable, the current tab after focus has left shows
     * unfocusDrawable, and every other tab hides the indicator.
     */
    private final Drawable unfocusDrawable = getResources().getDrawable(com.nornezo.library.R.drawable.indicator_unfocus);

    /**
     * Kept after focus leaves the strip so requestCurrentFocus can send focus back to the same
     * tab.
     */
    private int currentPos = 0;//当前焦点位置
    //处理焦点对象滚到屏幕之后的焦点，原理:考虑滚屏的动画时间，当焦点View还未滚进时，会延时100ms进行焦点处理
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 0 is the delayed retry posted by requestCurrentFocus when the target tab
                // was not yet laid out.
                case 0:
                    requestCurrentFocus();
                    break;
            }
        }
    };
    /**
     * While true, the next focus gain on any tab is redirected to currentPos instead of staying on
     * the tab the focus search chose; it starts true and is set again by D-pad up and down.
     */
    private boolean firstFocus = true;//标签是否第一次获得焦点

    public SeriesTabRecycleView(Context context) {
        super(context);
        this.context = context;
        selfView = this;
        init();
    }

    public SeriesTabRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        selfView = this;
        init();
    }

    public SeriesTabRecycleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        selfView = this;
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        //水平布局
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        selfView.setLayoutManager(layoutManager);

        //列间距
        selfView.addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every tab, the last one included, gets a 10dp gap on its right.
                outRect.right = getResources().getDimensionPixelOffset(com.nornezo.update.R.dimen.d_10dp);
            }
        });

        //父容器优先获取焦点
        selfView.setDescendantFocusability(RecyclerView.FOCUS_BEFORE_DESCENDANTS);

        //焦点处理
        selfView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The strip takes focus before its children, so focus entering from outside lands
                // here first and is forwarded to the remembered tab.
                if (hasFocus) {
                    requestCurrentFocus();
                }
            }
        });
    }

    /**
     * RecyclerView数据加载
     *
     * @param num 总集数
     */
    public void setTabData(int num) {
        WLog.w("SeriesTabRecycleView", "setTabData num:" + num);
        // setData rebuilds the labels from num and the page size that was given to initTabAdapter.
        tabAdapter.setData(num);
        tabAdapter.notifyDataSetChanged();
    }

    /**
     * init TabAdapter
     *
     * @param pageSize 每页的集数
     */
    public void initTabAdapter(int pageSize) {
        WLog.w("SeriesTabRecycleView", "initTabAdapter pagesize:" + pageSize);
        // Each call creates a new adapter, so labels set earlier are dropped until setTabData runs
        // again.
        tabAdapter = new TabAdapter(pageSize);
        selfView.setAdapter(tabAdapter);
        tabAdapter.notifyDataSetChanged();
    }

    public int getViewPos() {
        return this.currentPos;
    }

    /**
     * 手动设置焦点位置
     *
     * @param pos
     */
    public void setViewPos(int pos) {
        selfView.scrollToPosition(pos);
        // Order matters: the old tab is repainted normal while currentPos still points at it, then
        // currentPos moves and the new tab gets the leave style. If the new tab is not laid out
        // yet, setLeaveFocus does nothing, and onBindViewHolder styles it when it is bound because
        // its position equals currentPos.
        clearCurrentFocus();
        currentPos = pos;
        setLeaveFocus();
    }

    /**
     * 设置Top焦点View
     *
     * @param topView
     */
    public void setUpFocusView(@NonNull View topView) {
        this.upFocusView = topView;
    }

    /**
     * 设置Bottom焦点View
     *
     * @param downView
     */
    public void setDownFocusView(@NonNull View downView) {
        this.downFocusView = downView;
    }

    /**
     * 根据位置获取条目View
     *
     * @param pos
     * @return
     */
    private View getViewAt(int pos) {
        // Returns null for positions that are not currently laid out, which callers treat as
        // scroll first or nothing to repaint.
        return layoutManager.findViewByPosition(pos);
    }

    /**
     * 水平列表获得焦点处理
     */
    private void requestCurrentFocus() {
        // Moves real focus to the remembered tab. If that tab is off screen, currentPos is clamped
        // to the last tab, the list scrolls there and the whole method runs again 100ms later
        // through the handler; with no adapter or no tabs it gives up.
        View view = getViewAt(currentPos);
        if (view == null) {
            int count = tabAdapter == null ? 0 : tabAdapter.getItemCount();
            if (count == 0) {
                return;
            }
            if (currentPos >= count) {
                // Example: currentPos 5 with 3 tabs becomes 2.
                currentPos = count - 1;
            }
            selfView.scrollToPosition(currentPos);
            // The delay leaves time for the scroll to lay the tab out; if it is still missing on
            // the retry, this branch repeats.
            handler.sendEmptyMessageDelayed(0, 100L);
        } else {
            // The tab is styled as focused first; requestFocus then fires the tab's own focus
            // listener set in onBindViewHolder.
            setHasFocus(true);
            view.requestFocus();
        }
    }

    /**
     * 当水平列表移出某条目时逻辑
     */
    private void clearCurrentFocus() {
        // Resets the tab at currentPos to the normal color and hides its indicator, so callers run
        // it before changing currentPos. The casts assume the root of the item layout is a
        // RelativeLayout.
        RelativeLayout parentItemView = (RelativeLayout) getViewAt(currentPos);
        if (parentItemView == null) {
            return;
        }
        TextView numTV = parentItemView.findViewById(R.id.seriestab_tv_num);
        numTV.setTextColor(normalTextColor);
        ImageView tagIV = parentItemView.findViewById(R.id.seriestab_iv_tag);
        tagIV.setVisibility(View.INVISIBLE);
    }

    /**
     * 当水平列表进入某条目时逻辑
     *
     * @param hasFocus
     */
    private void setHasFocus(boolean hasFocus) {
        // Paints the tab at currentPos with the focus color and the focus indicator; a tab that is
        // not laid out is skipped and gets its style from onBindViewHolder when it is bound.
        RelativeLayout parentLayout = (RelativeLayout) getViewAt(currentPos);
        if (parentLayout == null) {
            return;
        }
        TextView numTV = parentLayout.findViewById(R.id.seriestab_tv_num);
        numTV.setTextColor(focusTextColor);
        ImageView tagIV = parentLayout.findViewById(R.id.seriestab_iv_tag);
        tagIV.setVisibility(View.VISIBLE);
        tagIV.setImageDrawable(focusDrawable);
    }

    /**
     * 当水平列表从某条目中焦点移出时逻辑
     */
    public void setLeaveFocus() {
        // Style for the remembered tab once focus has moved off it: the leave color, with the
        // unfocused indicator still visible.
        RelativeLayout parentLayout = (RelativeLayout) getViewAt(currentPos);
        if (parentLayout == null) {
            return;
        }
        TextView numTV = parentLayout.findViewById(R.id.seriestab_tv_num);
        numTV.setTextColor(leaveTextColor);
        ImageView tagIV = parentLayout.findViewById(R.id.seriestab_iv_tag);
        tagIV.setVisibility(View.VISIBLE);
        tagIV.setImageDrawable(unfocusDrawable);
    }

    /**
     * Callbacks for tab focus changes; onFocusChange receives the position the tab was bound at.
     */
    public interface OnItemFocusChangeListener {
        /**
         * @param pos      进入的条目位置
         * @param hasFocus true:获得焦点 false:移出焦点
         */
        void onFocusChange(int pos, boolean hasFocus);

        /**
         * 当焦点在水平第一个或者最后一个条目上按键直接移到另一侧时，回调当前焦点已经移出列表
         *
         * @param isLeft
         */
        void onFocusDisappear(boolean isLeft);
    }

    /**
     * 设置焦点变化监听
     *
     * @param listener
     */
    public void setOnItemFocusChangeListener(OnItemFocusChangeListener listener) {
        this.focusChangeListener = listener;
    }

    /**
     * Returns null before initTabAdapter has run.
     */
    public TabAdapter getmTabAdapter() {
        return tabAdapter;
    }

    /**
     * 2位数显示
     *
     * @param num
     * @return
     */
    private String formatTwoDigits(int num) {
        // Pads to two digits: 7 gives "07", 12 gives "12", 125 gives "125", and zero or a negative
        // number gives an empty string.
        if (num <= 0) {
            return "";
        }
        if (num < 10) {
            return "0" + num;
        } else {
            return "" + num;
        }
    }

    /**
     * A non-static inner class, so its listeners can read and change the outer view's currentPos,
     * firstFocus, handler and focus targets directly.
     */
    public class TabAdapter extends RecyclerView.Adapter<TabAdapter.TabViewHolder> {
        private int pageSize = 0;//每页的条目数
        private List<String> labels = new ArrayList<>();
        private int total = 0;//总数
        /**
         * Time of the last accepted key-down, shared by every tab of this adapter; key presses
         * that come within 200ms of it are dropped.
         */
        private long lastKeyTime = 0;

        public TabAdapter(int tabSize) {
            this.pageSize = tabSize;
        }

        /**
         * Replaces the total and rebuilds the labels; callers must call notifyDataSetChanged
         * afterwards, as setTabData does.
         */
        public void setData(int num) {
            this.total = num;
            buildLabels();
        }

        /**
         * Ceiling division gives the tab count. Each tab spans pageSize episodes except the last,
         * which ends at total. Example: total 25 with pageSize 10 gives count 2 + 1 = 3 and the
         * labels "01-10", "11-20" and "21-25", while total 0 leaves no tabs. pageSize must be
         * above zero because it is a divisor.
         */
        private void buildLabels() {
            labels.clear();
            if (total > 0) {
                int count = total / pageSize + (total % pageSize > 0 ? 1 : 0);
                int begin = 1;
                for (int i = 0; i < count; i++) {
                    if (i == count - 1) {
                        labels.add(formatTwoDigits(begin) + "-" + formatTwoDigits(total));
                    } else {
                        labels.add(formatTwoDigits(begin) + "-" + formatTwoDigits(begin + pageSize - 1));
                        begin += pageSize;
                    }
                }
            }
        }

        @Override
        public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_series_tab, parent, false);
            TabViewHolder holder = new TabViewHolder(itemView);
            return holder;
        }

        @Override
        public void onBindViewHolder(final TabViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            holder.numView.setText(labels.get(position));

            //初始颜色处理
            if (currentPos == position) {
                // Recycled views keep the look of whatever tab they last showed, so every bind
                // sets colors and the indicator again. The current tab gets the focus or leave
                // style depending on whether this view holds focus, and every other tab is reset
                // to normal.
                if (holder.itemView.hasFocus()) {
                    holder.tagView.setImageDrawable(focusDrawable);
                    holder.numView.setTextColor(focusTextColor);
                } else {
                    holder.tagView.setImageDrawable(unfocusDrawable);
                    holder.numView.setTextColor(leaveTextColor);
                }
                holder.tagView.setVisibility(View.VISIBLE);
            } else {
                holder.numView.setTextColor(normalTextColor);
                holder.tagView.setVisibility(View.INVISIBLE);
            }

            //条目获取焦点
            holder.itemView.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // firstFocus true means focus has just come into the strip from outside.
                        // The tab it landed on is ignored, focus moves to currentPos, and the
                        // listener is not told about this event.
                        if (firstFocus) {
                            firstFocus = false;
                            requestCurrentFocus();
                            return;
                        } else {
                            // Moving between tabs: the previous tab is repainted first, then this
                            // tab's current layout position becomes currentPos and that tab is
                            // painted as focused.
                            clearCurrentFocus();
                            currentPos = holder.getLayoutPosition();
                            setHasFocus(hasFocus);
                        }
                    } else {
                        // On focus loss, currentPos points at this tab, so the remembered tab is
                        // the one focus just left.
                        currentPos = holder.getLayoutPosition();
                        setLeaveFocus();
                    }

                    if (focusChangeListener != null) {
                        // Reports the bind-time position, which can differ from getLayoutPosition
                        // if items have shifted since binding.
                        focusChangeListener.onFocusChange(position, hasFocus);
                    }
                }
            });

            //触摸与按键事件处理
            holder.itemView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A touch moves focus to the tab, and the event is consumed only when that
                    // focus request succeeds.
                    if (event.getAction() == MotionEvent.ACTION_DOWN && v.requestFocus()) {
                        return true;
                    }
                    return false;
                }
            });
            holder.itemView.setOnKeyListener(new OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        long curKey = System.currentTimeMillis();
                        // A key-down within 200ms of the last accepted one is consumed and
                        // ignored, which also blocks the default focus move for it.
                        if (curKey - lastKeyTime < 200) {
                            return true;
                        } else {
                            lastKeyTime = curKey;
                        }
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DPAD_LEFT:
                                // Left on the first tab wraps to the last tab. The old tab is
                                // repainted, currentPos points at the end and the list scrolls;
                                // 100ms later the last tab is focused, or the last visible tab if
                                // the last one is still not laid out. Returning true keeps the
                                // default focus search from moving focus.
                                if (position == 0) {
                                    clearCurrentFocus();
                                    currentPos = getItemCount() - 1;
                                    selfView.scrollToPosition(getItemCount() - 1);
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (selfView.getViewAt(currentPos) != null) {
                                                selfView.getViewAt(currentPos).requestFocus();
                                            } else if (selfView.findViewHolderForAdapterPosition(layoutManager.findLastVisibleItemPosition()).itemView != null) {
                                                selfView.findViewHolderForAdapterPosition(layoutManager.findLastVisibleItemPosition()).itemView.requestFocus();
                                            }
                                            if (focusChangeListener != null) {
                                                focusChangeListener.onFocusDisappear(false);
                                            }
                                        }
                                    }, 100);
                                    return true;
                                } else {
                                    // Otherwise the neighbor is scrolled into view and false is
                                    // returned, so the default focus search moves focus to it.
                                    selfView.scrollToPosition(position - 1);
                                }
                                break;
                            case KeyEvent.KEYCODE_DPAD_RIGHT:
                                // Right on the last tab wraps to the first tab in the same way,
                                // focusing the first visible tab if the first one is not yet laid
                                // out.
                                if (position == getItemCount() - 1) {
                                    clearCurrentFocus();
                                    currentPos = 0;
                                    selfView.scrollToPosition(0);
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (selfView.getViewAt(currentPos) != null) {
                                                selfView.getViewAt(currentPos).requestFocus();
                                            } else if (selfView.findViewHolderForAdapterPosition(layoutManager.findFirstVisibleItemPosition()).itemView != null) {
                                                selfView.findViewHolderForAdapterPosition(layoutManager.findFirstVisibleItemPosition()).itemView.requestFocus();
                                            }
                                            if (focusChangeListener != null) {
                                                focusChangeListener.onFocusDisappear(false);
                                            }
                                        }
                                    }, 100L);
                                    return true;
                                } else {
                                    selfView.scrollToPosition(position + 1);
                                }
                                break;
                            case KeyEvent.KEYCODE_DPAD_UP:
                                // This tab is remembered and firstFocus is armed, so coming back
                                // to the strip restores this tab; if no target view is set, the
                                // key falls through to the default handling.
                                firstFocus = true;
                                currentPos = position;
                                if (upFocusView != null) {
                                    upFocusView.requestFocus();
                                    return true;
                                }
                                break;
                            case KeyEvent.KEYCODE_DPAD_DOWN:
                                firstFocus = true;
                                currentPos = position;
                                if (downFocusView != null) {
                                    downFocusView.requestFocus();
                                    return true;
                                }
                                break;
                        }
                    }
                    return false;
                }
            });
        }

        @Override
        public int getItemCount() {
            // One tab per label, so the count stays zero until setTabData supplies a positive
            // total.
            return labels.size();
        }

        class TabViewHolder extends RecyclerView.ViewHolder {
            ImageView tagView;
            TextView numView;

            public TabViewHolder(View itemView) {
                super(itemView);
                tagView = itemView.findViewById(R.id.seriestab_iv_tag);
                numView = itemView.findViewById(R.id.seriestab_tv_num);
            }
        }
    }
}
