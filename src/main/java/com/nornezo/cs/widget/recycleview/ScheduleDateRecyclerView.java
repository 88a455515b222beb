/*
 * A vertical list of date labels that remembers a selected position, viewPos, and steers focus
 * back to it. When the list gains focus or setViewPos is called and the target item is not laid
 * out, it scrolls there and retries after 500 ms through the handler. Message 0 retries focusing
 * and message 1 retries setViewPos. Detaching records and cancels any pending retries, and
 * attaching sends them again. Each item's listeners keep viewPos in step with focus, stop Up and
 * Down at the list ends, and use a Right press to make the next focus entry jump back to the
 * selected item.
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
import android.widget.TextView;

import cn.com.nornezo.esports.R;

import com.nornezo.module.log.WLog;
import com.nornezo.widgets.tools.MiddleLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class ScheduleDateRecyclerView extends ScaleRecyclerView {

    /**
     * Stays null until configureView assigns an empty list; getItemCount guards against null.
     */
    private List<String> dates;
    private LinearLayoutManager layoutManager;
    private DateAdapter adapter;
    /**
     * Selected position and the target of both retry kinds. It may briefly hold an out-of-range
     * value that focusSelectedItem clamps.
     */
    private int viewPos = 0;
    private Context context;
    private OnItemFocusChangeListener itemFocusListener;
    private View rightFocusView;
    /**
     * Set by a Right key press on an item and cleared by the next item that gains focus.
     */
    private boolean returnFocusPending = false;

    public ScheduleDateRecyclerView(Context context) {
        super(context);
        // The context is stored before configureView, which hands it to MiddleLayoutManager and
        // the adapter's inflater. The superclass setup has already run inside super().
        this.context = context;
        configureView();
    }

    public ScheduleDateRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        configureView();
    }

    public ScheduleDateRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        configureView();
    }

    private void configureView(){
        // Vertical orientation makes the inherited key handling centre items vertically, which
        // requires the context to be an ActivityBase.
        layoutManager = new MiddleLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        setLayoutManager(layoutManager);
        adapter = new DateAdapter();

        // With a zero cache, items that scroll back into view are rebound, so their selected state
        // is reread from viewPos.
        setItemViewCacheSize(0);

        setAdapter(adapter);

        // Replaces the parent's FOCUS_AFTER_DESCENDANTS so the list itself takes focus first. Its
        // listener then forwards focus to the selected item.
        setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);

        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                WLog.d("VerticalLabelRecyclerView", "on focus change = " + hasFocus);

                if (hasFocus) {
                    focusSelectedItem();
                }
            }
        });

        dates = new ArrayList<>();
    }

    public void setData(List<String> list) {
        // A null or empty list is ignored and the old data stays. The list is kept by reference.
        if (list != null && list.size() > 0) {
            dates = list;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置选中位置
     */
    public void setViewPos(int position) {

        //当整个view 获得焦点时直接返回
        if (hasFocus())
            return;

        // viewPos is stored before the range check, so an index past the end is still remembered
        // and later clamped by focusSelectedItem.
        View view = layoutManager.findViewByPosition(position);
        viewPos = position;
        if (view == null) {
            if (position >= adapter.getItemCount()) {
                return;
            }
            smoothScrollToPosition(position);
            // Retries setViewPos every 500 ms until the item is laid out or the list holds focus.
            handler.sendEmptyMessageDelayed(1, 500);
        } else {
            // Calls the layout manager's own requestChildRectangleOnScreen rather than the view
            // override, then focuses the item.
            layoutManager.requestChildRectangleOnScreen(ScheduleDateRecyclerView.this, view, new Rect(0, 0, view.getWidth(), view.getHeight()), false);
            view.requestFocus();
        }
    }


    /**
     * Returns the field, which is still null while the superclass constructor runs.
     */
    @Override
    public LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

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
        // Pending retries are recorded before removeCallbacksAndMessages clears them; in the
        // reverse order both flags would always read false.
        retryFocus = handler.hasMessages(0);
        retryViewPos = handler.hasMessages(1);
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    private View getViewByPosition(int position) {
        return layoutManager.findViewByPosition(position);
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                focusSelectedItem();
            } else if (msg.what == 1) {
                setViewPos(viewPos);
            }
        }
    };

    private void focusSelectedItem() {
        View view = getViewByPosition(viewPos);
        if (view == null) {
            if (adapter.getItemCount() == 0) {
                return;
            }
            // Clamps to the last index. Example: viewPos 10 with 7 items becomes 6. The focus
            // retry repeats until the item exists.
            viewPos = Math.min(viewPos, adapter.getItemCount() - 1);
            smoothScrollToPosition(viewPos);
            handler.sendEmptyMessageDelayed(0, 500);
        } else {
            view.requestFocus();
        }
    }

    public void setOnItemFocusChangeListener(OnItemFocusChangeListener itemFocusChangeListener) {
        this.itemFocusListener = itemFocusChangeListener;
    }

    public void setmRightFocusView(View view) {
        this.rightFocusView = view;
    }

    private class DateAdapter extends RecyclerView.Adapter{

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            bindLabel((LabelViewHolder) holder, position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public LabelViewHolder createHolder(ViewGroup parent, int viewType) {
            return new LabelViewHolder(LayoutInflater.from(context).inflate(R.layout.item_vertical_label_list, parent, false));
        }

        public void bindLabel(final LabelViewHolder holder, final int position) {
            // String concatenation turns a null entry into the text "null".
            holder.label.setText("" + dates.get(position));
            WLog.d("VerticalLabelRecyclerView", "onBindViewHolder mViewPos = " + viewPos);

            // The item view marks the stored selection, while the label's selected state (set
            // below) mirrors focus.
            holder.itemView.setSelected(viewPos == position);

            holder.itemView.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    WLog.d("VerticalLabelRecyclerView", "onFocusChange position = "+position + "hasFocus = " + hasFocus);
                    holder.label.setSelected(hasFocus);


                    // The first item to gain focus after a Right press hands focus to the selected
                    // item, without notifying the listener or changing viewPos.
                    if (hasFocus && returnFocusPending) {
                        returnFocusPending = false;
                        //按右键离开后再次获得焦点时, 直接跳转到选中状态item
                        focusSelectedItem();
                        return;
                    }


                    if (itemFocusListener != null)
                        itemFocusListener.onFocusChange(position, hasFocus);

                    // Runs on focus loss as well as gain, so viewPos tracks the most recently
                    // focused or unfocused item.
                    viewPos = holder.getLayoutPosition();
                }
            });

            holder.itemView.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only key down is handled; the release is left to default handling.
                    if (event.getAction() != KeyEvent.ACTION_DOWN) {
                        return false;
                    }
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_DOWN: {
                            // Consuming Down on the last item and Up on the first keeps focus
                            // inside the list.
                            if(position == dates.size()-1){
                                return true;
                            }
                            break;
                        }
                        case KeyEvent.KEYCODE_DPAD_UP: {
                            if(position == 0){
                                return true;
                            }
                            break;
                        }
                        case KeyEvent.KEYCODE_DPAD_RIGHT: {
                            // Returns false after flagging, so default focus search still moves
                            // focus to the right.
                            returnFocusPending = true;
                            break;
                        }
                    }
                    return false;
                }
            });
        }

        /**
         * Item Count
         */
        @Override
        public int getItemCount() {
            return dates != null ? dates.size() : 0;
        }

        class LabelViewHolder extends ViewHolder implements OnTouchListener{
            TextView label;


            public LabelViewHolder(View itemView) {
                super(itemView);
                label = (TextView) itemView.findViewById(R.id.item_vertical_list_tv_title);
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch-down focuses the item and reports whether focus was taken as the
                // consumed result.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    return v.requestFocus();
                }
                return false;
            }
        }
    }

    /**
     * Receives the adapter position bound to the item and whether that item gained or lost focus.
     */
    public interface OnItemFocusChangeListener {
        void onFocusChange(int pos, boolean hasFocus);
    }
}
