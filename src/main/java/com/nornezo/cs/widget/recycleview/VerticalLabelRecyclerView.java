/*
 * Shows a vertical list of title-and-summary items, styled so one remembered entry stays marked
 * while focus is elsewhere. setData swaps in the list, and viewPos records the current entry. The
 * focus listener on each item repaints the old and new entries, while isVerticalLayout and
 * setViewPos scroll to viewPos and retry through the handler until that entry is laid out. Pending
 * retries are recorded and dropped on detach and posted again on attach. The ignoreNextFocus flag,
 * set by the back and right keys, makes the next item focus gain return to viewPos instead of
 * staying on the item focus landed on.
 */
package com.nornezo.cs.widget.recycleview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.nornezo.esports.R;

import com.nornezo.cs.model.TemplateBannerBean;
import com.nornezo.cs.utils.FocusAnimUtils;
import com.nornezo.cs.viewinterface.OnItemClickListener;
import com.nornezo.cs.viewinterface.OnItemFocusChangeListener;
import com.nornezo.module.log.WLog;
import com.nornezo.widgets.tools.AnimTools;
import com.nornezo.widgets.tools.YKMiddleLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖向标签条目列表
 */
public class VerticalLabelRecyclerView extends ScaleRecyclerView {
    private LinearLayoutManager layoutManager;
    private List<TemplateBannerBean.ItemBean> items;
    private LabelAdapter adapter;
    private Context context;
    private OnItemClickListener itemClickListener;
    private OnItemFocusChangeListener focusChangeListener;
    private View rightFocusView;

    /**
     * Root of the last item the styling helpers looked up; each helper overwrites it before use.
     */
    private RelativeLayout currentLayout;

    /**
     * Can point past the data; isVerticalLayout clamps it before using it.
     */
    private int viewPos = 0; // 当前聚焦条目

    // 忽略该次焦点，放在焦点为true时，执行requestFocus() , 会回调本对应的焦点方法
    private boolean ignoreNextFocus = false;

    public VerticalLabelRecyclerView(Context context) {
        super(context);
        this.context = context;
        configureView();
    }

    public VerticalLabelRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        configureView();
    }

    public VerticalLabelRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        configureView();
    }

    /**
     * 初始化
     */
    private void configureView() {
        //竖向
        layoutManager = new YKMiddleLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        setLayoutManager(layoutManager);

        adapter = new LabelAdapter();
        // With a view cache size of zero, items that scroll out go straight to the recycled pool,
        // so each one shown again is rebound in bindHolder.
        setItemViewCacheSize(0);
        setAdapter(adapter);
        // The list takes focus before its items, so its own listener can forward focus to the
        // entry at viewPos.
        setDescendantFocusability(RecyclerView.FOCUS_BEFORE_DESCENDANTS);

        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                WLog.d("VerticalLabelRecyclerView", "on focus change = " + hasFocus);
                if (hasFocus) {
                    isVerticalLayout();
                }
            }
        });
        // Starts empty so the adapter can count it before setData is called.
        items = new ArrayList<>();
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    isVerticalLayout();
                    break;
                case 1:
                    setViewPos(viewPos);
                    break;
            }
        }
    };

    /**
     * 改变数据
     *
     * @param items
     */
    public void setData(List<TemplateBannerBean.ItemBean> items) {
        // A null or empty list is ignored and the previous items stay shown; an accepted list is
        // kept by reference, not copied.
        if (items != null && items.size() > 0) {
            this.items = items;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置焦点
     *
     * @param pos 位置
     */
    public void setViewPos(int pos) {
        // Moves the remembered entry only while the list is unfocused; while it has focus, the
        // item focus listeners own viewPos.
        if (hasFocus()) {
            return;
        }
        final View view = layoutManager.findViewByPosition(pos);
        // The old entry is reset before viewPos changes, because clearCurrentFocus reads viewPos.
        clearCurrentFocus();
        viewPos = pos;
        if (view == null) {
            // An index past the data returns here with viewPos already set to it. Otherwise the
            // list scrolls and setViewPos runs again 500ms later, repeating until the item is laid
            // out or the list gains focus.
            if (pos >= adapter.getItemCount()) {
                return;
            }
            smoothScrollToPosition(pos);
            handler.sendEmptyMessageDelayed(1, 500);
        } else {
            // With the item on screen, the layout manager is asked to show all of it without
            // animation, and it gets the unfocused style.
            layoutManager.requestChildRectangleOnScreen(this, view, new Rect(0, 0, view.getWidth(), view.getHeight()), false);
            leaveCurrentItem();
        }
    }

    @Override
    public LinearLayoutManager getLayoutManager() {
        return this.layoutManager;
    }

    /**
     * Set on detach to record whether a focus retry or a position retry was waiting, so
     * onAttachedToWindow can post them again.
     */
    private boolean retryFocus, retryViewPos;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The retries that a detach stopped start again.
        if (retryFocus) {
            handler.sendEmptyMessage(0);
        }
        if (retryViewPos) {
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending messages are read before removeCallbacksAndMessages clears them; in the reverse
        // order both flags would always be false.
        retryFocus = handler.hasMessages(0);
        retryViewPos = handler.hasMessages(1);
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    /**
     * 根据pos获取view
     *
     * @param pos 获得第几个条目
     * @return pos对应条目
     */
    private View getViewAt(int pos) {
        return layoutManager.findViewByPosition(pos);
    }

    /**
     * 当前焦点条目处理
     */
    private void isVerticalLayout() {
        // Moves real focus to viewPos. If the item is not laid out, viewPos is clamped to the last
        // index (6 with 4 items becomes 3), the list scrolls and the method runs again in 500ms;
        // with no items it stops.
        View view = getViewAt(viewPos);
        if (view == null) {
            if (adapter.getItemCount() == 0) {
                return;
            }
            viewPos = Math.min(viewPos, adapter.getItemCount() - 1);
            smoothScrollToPosition(viewPos);
            handler.sendEmptyMessageDelayed(0, 500);
        } else {
            // The listener call and styling come before requestFocus, which then fires the item's
            // own focus listener.
            setHasFocus(true);
            view.requestFocus();
        }
    }

    /**
     * 取消焦点变化，从有到无
     */
    private void clearCurrentFocus() {
        // Fades both texts of the entry at viewPos and runs the item animation with false at scale
        // 1.01; nothing happens if the entry is not laid out.
        currentLayout = (RelativeLayout) getViewAt(viewPos);
        if (currentLayout != null) {
            TextView label = currentLayout.findViewById(R.id.item_recommend_ver_title);
            TextView desc = currentLayout.findViewById(R.id.item_recommend_ver_desc);
            label.setTextColor(getResources().getColor(com.nornezo.library.R.color.white_alpha_10));
            desc.setTextColor(getResources().getColor(com.nornezo.library.R.color.white_alpha_10));
            FocusAnimUtils.animItem(currentLayout, false, 1.01f);
        }
    }

    /**
     * 设置焦点
     *
     * @param focus true:从无到有的焦点，false：从有到无
     */
    private void setHasFocus(boolean focus) {
        // The listener is told before any restyling, even when the item is not laid out. The
        // description becomes visible either way, and only the selected state of the two texts
        // follows focus.
        if (focusChangeListener != null) {
            focusChangeListener.onFocusChange(viewPos, focus);
        }
        currentLayout = (RelativeLayout) getViewAt(viewPos);
        if (currentLayout != null) {
            TextView label = currentLayout.findViewById(R.id.item_recommend_ver_title);
            TextView desc = currentLayout.findViewById(R.id.item_recommend_ver_desc);
            label.setTextColor(getResources().getColor(com.nornezo.library.R.color.white_alpha_10));
            desc.setVisibility(View.VISIBLE);

            FocusAnimUtils.animItem(currentLayout, true, 1.01f);

            if (focus) {
                label.setSelected(true);
                desc.setSelected(true);
            } else {
                label.setSelected(false);
                desc.setSelected(false);
            }
        }
    }

    /**
     * 焦点移开条目
     */
    private void leaveCurrentItem() {
        // Marks the remembered entry after focus leaves it: the listener gets false, the title
        // turns sky blue and the description is hidden. postInvalidate then requests a redraw.
        if (focusChangeListener != null) {
            focusChangeListener.onFocusChange(viewPos, false);
        }
        currentLayout = (RelativeLayout) getViewAt(viewPos);
        if (currentLayout != null) {
            TextView label = currentLayout.findViewById(R.id.item_recommend_ver_title);
            TextView desc = currentLayout.findViewById(R.id.item_recommend_ver_desc);
            label.setTextColor(getResources().getColor(R.color.skyblue));
            desc.setVisibility(View.GONE);
            FocusAnimUtils.animItem(currentLayout, false, 1.01f);
        }
        postInvalidate();
    }

    /**
     * 设置click
     *
     * @param listener
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * 设置焦点变化回调
     *
     * @param listener
     */
    public void setOnItemFocusChangeListener(OnItemFocusChangeListener listener) {
        this.focusChangeListener = listener;
    }

    public void setmRightFocusView(View rightFocusView) {
        this.rightFocusView = rightFocusView;
    }

    public int getmViewPos() {
        return viewPos;
    }

    public void setmViewPos(int viewPos) {
        // Changes viewPos without scrolling or restyling anything.
        this.viewPos = viewPos;
    }

    private class LabelAdapter extends RecyclerView.Adapter {
        LabelAdapter() {
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            LabelViewHolder labelViewHolder = (LabelViewHolder) viewHolder;
            bindHolder(labelViewHolder, i);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createHolder(viewGroup, i);
        }

        public LabelViewHolder createHolder(ViewGroup viewGroup, int i) {
            LabelViewHolder viewHolder =
                    new LabelViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recommend_vertical_tab, viewGroup, false));
            // Sizes each item to a quarter of the list's current height so that four fill it; if
            // the list has no height yet, the item height is zero.
            int measureHeight = viewGroup.getHeight();
            //按照每页4个设置高度
            viewHolder.itemView.getLayoutParams().height
                    = measureHeight / 4;
            return viewHolder;
        }

        public void bindHolder(final LabelViewHolder holder, final int i) {
            // Appending "" turns a null title or summary into the text "null" instead of throwing.
            holder.titleView.setText(items.get(i).getTitle() + "");
            holder.summaryView.setText(items.get(i).getSummary() + "");

            // Recycled holders keep earlier settings, so every position sets its up target: the
            // first item points up at the tab bar view, and the others clear it.
            if (i == 0) {
                //左侧竖向第一个向上定位到顶部导航栏
                holder.itemView.setNextFocusUpId(R.id.label_area_tabbar);
            } else {
                holder.itemView.setNextFocusUpId(View.NO_ID);
            }

            //焦点变化回调
            holder.itemView.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    holder.titleView.setSelected(hasFocus);
                    holder.summaryView.setSelected(hasFocus);
                    if (hasFocus) {
                        // A gain after back or right was pressed is treated as focus returning to
                        // the list: the flag is consumed and focus goes to viewPos instead.
                        if (ignoreNextFocus) {
                            ignoreNextFocus = false;
                            isVerticalLayout();
                        } else {
                            // Between items, the old entry is faded first, then this holder's
                            // layout position becomes viewPos and that entry is marked.
                            clearCurrentFocus();
                            viewPos = holder.getLayoutPosition();
                            setHasFocus(hasFocus);
                        }
                    } else {
                        // On focus loss, viewPos points at this item, so the remembered entry is
                        // the one focus just left.
                        viewPos = holder.getLayoutPosition();
                        leaveCurrentItem();
                    }
                }
            });

            //单击
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // Uses the index i captured at bind time.
                        itemClickListener.onItemClick(i, items.get(i));
                    }
                }
            });

            //按键处理
            holder.itemView.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DPAD_LEFT:
                                //规定向左的时候 执行抖动
                                v.startAnimation(AnimTools.shakeLeft2Right());
                                // Consuming left keeps focus inside the list.
                                return true;
                            case KeyEvent.KEYCODE_BACK:
                            case KeyEvent.KEYCODE_DPAD_RIGHT:
                                // Back or right arms ignoreNextFocus and returns false, so the
                                // default handling still runs.
                                ignoreNextFocus = true;
                                break;
                        }
                    }
                    return false;
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts zero for a null list.
            return items != null ? items.size() : 0;
        }

        class LabelViewHolder extends RecyclerView.ViewHolder implements OnTouchListener {
            TextView titleView, summaryView;

            public LabelViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.item_recommend_ver_title);
                summaryView = itemView.findViewById(R.id.item_recommend_ver_desc);
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    return v.requestFocus();
                }
                return false;
            }
        }
    }
}
