/*
 * A vertical, D-pad driven list of string tabs that remembers one position, viewPos, and steers
 * focus back to it. When the RecyclerView itself gains focus, requestCurrentFocus focuses the item
 * at viewPos; if that item has no view yet, it scrolls toward it and retries through the handler
 * every 100 ms. Each bound item's focus listener moves viewPos, recolours the old and new text,
 * and reports the new position. setLeaveTag makes the next item focus change snap back to viewPos
 * instead, and item key listeners hand up and right presses to outside views the host supplies.
 */
package com.nornezo.cs.widget;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.nornezo.esports.R;

import java.util.List;

public class GuessingHomeRecyclerView extends RecyclerView {

    private List<String> dataList;
    private Context context;
    private GuessingHomeRecyclerView self;
    private HomeAdapter adapter;
    private LinearLayoutManager layoutManager;
    private View rightFocusView;
    private View upFocusView;
    private OnItemClickListener itemClickListener;
    private OnItemFocusChangeListener focusChangeListener;

    /**
     * Position of the item that last gained or lost focus; requestCurrentFocus clamps it into the
     * adapter's range.
     */
    private int viewPos = 0;
    /**
     * Armed by setLeaveTag and cleared by the first item focus change that follows.
     */
    private boolean leaveFlag = false;
    private int itemCount = 0;
    /**
     * Resolved once per instance; field initialisers run after the View super constructor, so
     * getResources is already usable here.
     */
    private final int normalColor = getResources().getColor(R.color.guessing_textcolor);
    private final int whiteColor = getResources().getColor(R.color.netease_whitetext);
    private final int highlightColor = getResources().getColor(R.color.yellow);

    /**
     * Created without a Looper, so it posts to the thread that built the view; message 0 is the
     * only one handled, and it retries requestCurrentFocus.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    requestCurrentFocus();
                    break;
            }
        }

    };

    public GuessingHomeRecyclerView(Context context) {
        super(context);
        this.context=context;
        self=this;
        initView();
    }

    public GuessingHomeRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        self=this;
        initView();
    }

    public GuessingHomeRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        self=this;
        initView();
    }

    public void setUpFocusView(View upFocusView) {
        this.upFocusView = upFocusView;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops any pending retry so requestCurrentFocus does not run after the view has left its
        // window.
        handler.removeMessages(0);
        super.onDetachedFromWindow();
    }

    private void initView() {

        layoutManager = new LinearLayoutManager(context);
        self.setLayoutManager(layoutManager);
        adapter = new HomeAdapter();
        self.setAdapter(adapter);

        self.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every item except the first gets this gap above it; item 0 keeps a top offset of
                // 0, so the list starts flush.
                int space = getResources().getDimensionPixelOffset(com.nornezo.update.R.dimen.d_43dp);
                if (parent.getChildPosition(view) == 0) {
                    outRect.top = 0;
                } else {
                    outRect.top = space;
                }
            }
        });
        // Lets the RecyclerView take focus before its children, which fires the listener below, so
        // focus entering the list lands on viewPos rather than on whichever child the system would
        // choose.
        self.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        self.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    requestCurrentFocus();
                }
            }
        });

    }


    /**
     * A null or empty list keeps the previous data, but the adapter is still notified and every
     * row rebinds.
     */
    public void setData(List<String> data) {
        if ((data != null) && (data.size() > 0)) {
            dataList = data;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Appends to the list last given to setData, which must exist and support add, and announces
     * one insertion at the new last index.
     */
    public void addItemData(String tabName) {
        dataList.add(tabName);
        adapter.notifyItemInserted(dataList.size() - 1);
    }

    public int getViewPos() {
        return viewPos;
    }


    public void setRightFocusView(View rightFocusView) {
        this.rightFocusView = rightFocusView;
    }

    @Override
    public LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    /**
     * The next focus change on any bound item, gained or lost, is then swallowed: the flag is
     * cleared and focus goes back to viewPos.
     */
    public void setLeaveTag() {
        leaveFlag = true;
    }

    private View findViewAt(int position) {

        return layoutManager.findViewByPosition(position);
    }

    /**
     * Scratch references shared by the three colour helpers; each call overwrites them with the
     * item at viewPos.
     */
    LinearLayout currentItemLayout;
    TextView currentTextView;

    /**
     * Example: five items and viewPos 7 with no view found; viewPos becomes 4, the list scrolls
     * there, and the check runs again 100 ms later. Removing message 0 first keeps at most one
     * retry pending.
     */
    private void requestCurrentFocus() {
        View item = findViewAt(viewPos);
        if (item == null) {
            // item not laid out yet or scrolled off screen, bring it in and retry later
            int count = adapter.getItemCount();
            if (count > 0 && viewPos >= count) {
                viewPos = count - 1;
            }
            layoutManager.scrollToPosition(viewPos);
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 100);
        } else {
            setItemHighlightColor();
            item.requestFocus();
        }
    }

    /**
     * Expects each item root to be a LinearLayout whose first child is the tab TextView; does
     * nothing when the item at viewPos has no view.
     */
    private void setItemNormalColor() {

        currentItemLayout = ((LinearLayout) findViewAt(viewPos));
        if (currentItemLayout != null) {
            currentTextView = (TextView) currentItemLayout.getChildAt(0);
            if (currentTextView != null) {
                currentTextView.setTextColor(normalColor);
            }
        }
    }

    /**
     * Reports viewPos to the focus listener even when the item has no view to recolour.
     */
    private void setItemHighlightColor() {

        currentItemLayout = ((LinearLayout) findViewAt(viewPos));
        if (currentItemLayout != null) {
            currentTextView = (TextView) currentItemLayout.getChildAt(0);
            if (currentTextView != null) {
                currentTextView.setTextColor(highlightColor);
            }
        }
        focusChangeListener.onFocusChange(viewPos);
    }

    /**
     * Trace of focus moving from item 1 to item 2: item 1 loses focus, so viewPos is 1 and it
     * turns white. Item 2 then gains focus, setItemNormalColor returns item 1 to the normal
     * colour, viewPos becomes 2, and item 2 is highlighted. If focus leaves the list instead, the
     * last item stays white.
     */
    private void setItemWhiteColor() {

        currentItemLayout = ((LinearLayout) findViewAt(viewPos));
        if (currentItemLayout != null) {
            currentTextView = (TextView) currentItemLayout.getChildAt(0);
            if (currentTextView != null) {
                currentTextView.setTextColor(whiteColor);
            }
        }
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemFocusChangeListener(OnItemFocusChangeListener listener) {
        focusChangeListener = listener;
    }

    /**
     * Declared generic, but the field stores it as a raw type, and clicks pass the tab String as
     * data.
     */
    public interface OnItemClickListener<T> {
        /**
         * Item Click.
         */
        void onItemClick(int position, T data);

    }

    public interface OnItemFocusChangeListener {
        void onFocusChange(int postion);
    }

    private class HomeAdapter extends RecyclerView.Adapter {

        @Override
        public HomeItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateItemViewHolder( parent, viewType );
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((HomeItemViewHolder) holder, position);
        }

        public HomeItemViewHolder inflateItemViewHolder(ViewGroup parent, int viewType) {
            return new HomeItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_guessing_tab, parent, false));
        }

        /**
         * Click and key handling use the position captured at bind time, while focus handling
         * reads the holder's current layout position when the event fires.
         */
        public void bindViewHolder(final HomeItemViewHolder holder, final int position) {
            itemCount = getItemCount();
            holder.tabNameView.setText(dataList.get(position));

            holder.itemView.setFocusable(true);
            OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (leaveFlag) {//飞出去了
                        leaveFlag = false;
                        requestCurrentFocus();
                    } else {
                        leaveFlag = false;
                        if (hasFocus) {// item 获取焦点
                            setItemNormalColor();
                            viewPos = holder.getLayoutPosition();
                            setItemHighlightColor();
                        } else {
                            viewPos = holder.getLayoutPosition();
                            setItemWhiteColor();
                        }
                    }

                }
            };

            holder.itemView.setOnFocusChangeListener(focusChangeListener);

            // Attached only if a click listener was set before this bind; a listener set later
            // reaches an item only once it rebinds.
            if (itemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onItemClick(position, dataList.get(position));
                    }
                });

            }

            // A touch press asks the item for focus and is consumed when focus is granted; other
            // touch actions are not consumed.
            holder.itemView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        return v.requestFocus();
                    }

                    return false;
                }
            });

            holder.itemView.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {

                    // Down on the last item is consumed so focus stays put. Up on the first item,
                    // or right on any item, hands focus to the matching outside view when one is
                    // set. Unhandled keys return false, so normal focus search runs.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DPAD_DOWN:
                                if (position == getItemCount() - 1) {
                                    return true;
                                }
                                break;
                            case KeyEvent.KEYCODE_DPAD_UP:
                                if (position == 0 && upFocusView != null) {
                                    upFocusView.requestFocus();
                                    return true;
                                }
                                break;
                            case KeyEvent.KEYCODE_DPAD_RIGHT:
                                if (rightFocusView != null) {
                                    rightFocusView.requestFocus();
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
            // A list that was never set gives zero rows.
            return dataList !=null ? dataList.size() : 0;
        }

        class HomeItemViewHolder extends RecyclerView.ViewHolder {
            TextView tabNameView;

            public HomeItemViewHolder(View itemView) {
                super(itemView);
                tabNameView = (TextView) itemView.findViewById(R.id.tvtabname);
            }
        }

    }

}
