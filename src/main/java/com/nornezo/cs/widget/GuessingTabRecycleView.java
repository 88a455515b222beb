/*
 * A vertical, D-pad driven column of tab names backed by a String array, which remembers one row
 * position, viewPos. Whenever the RecyclerView itself gains focus, requestCurrentFocus moves focus
 * to that row, scrolling and retrying through the handler every 100 ms while the row has no view.
 * Row focus listeners move viewPos, recolour the old and new tab text and report the position to
 * an optional listener, while setLeaveTag makes the next row focus change snap back to viewPos.
 * setViewPos lets the host move the highlight without moving focus, and only the right key is
 * routed out, to the view given to setRightFocusView.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.graphics.Rect;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.nornezo.esports.R;

public class GuessingTabRecycleView extends RecyclerView {

    private String[] tabNames;
    private RecyclerView.LayoutManager layoutManager;
    private TabAdapter adapter;
    private GuessingTabRecycleView self;
    private Context context;
    private View rightFocusView;
    private int viewPos = 0;
    private boolean leaveFlag = false;
    private OnItemClickListener itemClickListener;
    private OnItemFocusChangeListener focusChangeListener;
    private final int normalColor = getResources().getColor(R.color.guessing_textcolor);
    private final int whiteColor = getResources().getColor(R.color.netease_whitetext);
    private final int highlightColor = getResources().getColor(R.color.yellow);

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

    public GuessingTabRecycleView(Context context) {
        super(context);
        this.context = context;
        self = this;
        initView();
    }

    public GuessingTabRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        self = this;
        initView();
    }

    public GuessingTabRecycleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        self = this;
        initView();
    }

    private void initView() {
        // Declares that adapter changes do not alter the RecyclerView's own size, so item updates
        // need not relayout the view itself.
        self.setHasFixedSize(true);
        //设置LayoutManager为linearLayoutManager
        layoutManager = new LinearLayoutManager(context);
        self.setLayoutManager(layoutManager);
        //设置Adapter
        adapter = new TabAdapter();
        self.setAdapter(adapter);

        self.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Rows after the first are separated by this gap above them; row 0 gets none.
                int space = getResources().getDimensionPixelOffset(com.nornezo.update.R.dimen.d_53dp);
                if (parent.getChildPosition(view) == 0) {
                    outRect.top = 0;
                } else {
                    outRect.top = space;
                }
            }
        });

        // The column takes focus ahead of its rows, so the listener below redirects entering focus
        // to viewPos.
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
     * Stores the array and rebinds every row; null entries are allowed and show as empty text.
     */
    public void setData(@NonNull String[] tabNames) {
        this.tabNames = tabNames;
        adapter.notifyDataSetChanged();
    }

    public int getViewPos() {
        return viewPos;
    }


    /**
     * Example from viewPos 0: setViewPos(2) returns row 0 to the normal colour, highlights row 2
     * and reports 2, without scrolling or moving focus. A row with no view is skipped for
     * colouring, but the report still happens.
     */
    public void setViewPos(int viewPos) {
        setItemNormalColor();
        this.viewPos = viewPos;
        setItemHighlightColor();
    }

    public void setRightFocusView(View rightFocusView) {
        this.rightFocusView = rightFocusView;
    }

    /**
     * Arms leaveFlag; the next row focus change of either kind clears it and sends focus back to
     * viewPos.
     */
    public void setLeaveTag() {
        leaveFlag = true;
    }

    private View findViewAt(int position) {
        return layoutManager.findViewByPosition(position);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes a pending retry so focus is not requested after the view has left its window.
        handler.removeMessages(0);
        super.onDetachedFromWindow();
    }

    /**
     * Example: three tabs, viewPos 5 and no view: viewPos is clamped to 2, that row is scrolled
     * into place, and the check runs again after 100 ms. With no tabs, viewPos is left as it is
     * and a new retry is scheduled each time. Clearing message 0 first keeps a single retry
     * pending.
     */
    private void requestCurrentFocus() {
        View item = findViewAt(viewPos);
        if (item == null) {
            // item not laid out yet or past the last row, bring it in and retry later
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
     * Finds the tab text by id inside the row, so the TextView need not be the row's first child;
     * rows without a view are skipped.
     */
    private void setItemNormalColor() {

        LinearLayout linearLayout = ((LinearLayout) findViewAt(viewPos));
        if (linearLayout != null) {
            TextView textView = (TextView) linearLayout.findViewById(R.id.tvtabname);
            if (textView != null) {
                textView.setTextColor(normalColor);
            }
        }
    }

    /**
     * The focus listener is optional here; without one, only the colour changes.
     */
    private void setItemHighlightColor() {

        LinearLayout linearLayout = ((LinearLayout) findViewAt(viewPos));
        if (linearLayout != null) {
            TextView textView = (TextView) linearLayout.findViewById(R.id.tvtabname);
            if (textView != null) {
                textView.setTextColor(highlightColor);
            }
        }
        if(focusChangeListener != null) {
            focusChangeListener.onFocusChange(viewPos);
        }
    }

    /**
     * Applied when a row loses focus, so the row focused last before focus leaves the column stays
     * white.
     */
    private void setItemWhiteColor() {

        LinearLayout linearLayout = ((LinearLayout) findViewAt(viewPos));
        if (linearLayout != null) {
            TextView textView = (TextView) linearLayout.findViewById(R.id.tvtabname);
            if (textView != null) {
                textView.setTextColor(whiteColor);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemFocusChangeListener(OnItemFocusChangeListener listener) {
        focusChangeListener = listener;
    }

    public interface OnItemFocusChangeListener {
        void onFocusChange( int postion);
    }

    public interface OnItemClickListener<T> {
        /**
         * Item Click.
         */
        void onItemClick(int position, T data);

    }

    private class TabAdapter extends RecyclerView.Adapter {
        private int itemCount = 0;
        @Override
        public TabItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateItemViewHolder( parent, viewType );
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((TabItemViewHolder) holder, position);
        }

        public TabItemViewHolder inflateItemViewHolder(ViewGroup parent, int viewType) {
            return new TabItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_guessing_tab, parent, false));
        }

        /**
         * Click handling captures the bind-time position, while focus handling reads
         * getLayoutPosition when the event fires.
         */
        public void bindViewHolder(final TabItemViewHolder holder, final int position) {
            itemCount = getItemCount();
            // A null entry clears whatever text the recycled holder showed before.
            if (tabNames[position] != null) {
                holder.tabNameView.setText(tabNames[position]);
            } else {
                holder.tabNameView.setText("");
            }

            // On gain, the previous row reverts to the normal colour before viewPos moves here,
            // and this row is highlighted. On loss, viewPos is set to this row and it turns white,
            // so after focus leaves the column the remembered row is the one just left.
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

            // Wired only if a click listener exists at bind time; the data passed is the array
            // entry, which may be null.
            if (itemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onItemClick(position, tabNames[position]);
                    }
                });

            }
            // A touch press requests focus on the row and is consumed when focus is granted.
            holder.itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        return v.requestFocus();
                    }
                    return false;
                }
            });

            holder.itemView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only a right press is intercepted, moving focus to rightFocusView when one
                    // is set; other keys return false and fall through to normal focus search.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DPAD_RIGHT:
                                if(rightFocusView != null) {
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
            // With no array set yet, the column has zero rows.
            return tabNames != null ? tabNames.length : 0;
        }

        class TabItemViewHolder extends RecyclerView.ViewHolder {
            TextView tabNameView;

            public TabItemViewHolder(View itemView) {
                super(itemView);
                // Set once when the holder is created, so recycled holders remain focusable.
                itemView.setFocusable(true);
                tabNameView = (TextView) itemView.findViewById(R.id.tvtabname);
            }
        }
    }


}
