/*
 * A vertical list of image tabs whose URLs come from a SparseArray keyed by row, with focus always
 * routed to a remembered row, viewPos. When the list itself gains focus, it hands focus to the row
 * at viewPos, retrying through a handler every 100 ms until that row is laid out. Row focus
 * listeners keep viewPos current, toggle each row's mask image and notify the focus listener,
 * while the left key, clicks and touches are handled on each bound row. setData must run before
 * addItemData, because setData creates the adapter.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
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

import cn.com.nornezo.esports.R;

import com.facebook.drawee.view.SimpleDraweeView;

public class PicTabFocusRecycleView extends RecyclerView {
    private PicTabFocusRecycleView selfView;
    private RecyclerView.LayoutManager layoutManager;
    private OnItemClickListener onItemClickListener;
    private OnItemFocusChangeListener onItemFocusChangeListener;
    private PicTabAdapter adapter;
    private Context context;
    private SparseArray<String> itemUrls;

    /**
     * Target for the left key; when it is null, the left key falls through to the default focus
     * search.
     */
    private View leftFocusView;
    /**
     * Row that gets focus when the list is entered, and the row whose mask is shown or hidden.
     */
    private int viewPos = 0;

    /**
     * Created on the constructing thread's looper; message 0 retries focusCurrent, and pending
     * messages are cleared on detach.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    focusCurrent();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Set by setLeaveTag. The next focus change on any row clears it and sends focus back to
     * viewPos instead of updating the masks.
     */
    private boolean leaveFlag = false;

    public PicTabFocusRecycleView(Context context) {
        super(context);
        this.context = context;
        this.selfView = this;
        init();
    }

    public PicTabFocusRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.selfView = this;
        init();
    }

    public PicTabFocusRecycleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.selfView = this;
        init();
    }

    private void init() {
        layoutManager = new LinearLayoutManager(context);
        selfView.setLayoutManager(layoutManager);
        // The list takes focus before its children, so its own focus listener runs and forwards
        // focus to the row at viewPos.
        selfView.setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
        selfView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focusCurrent();
                }
            }
        });
        itemUrls = new SparseArray<>();
    }

    public void addItemData(String url, int position) {
        // A new key changes the row count, so the whole list refreshes; an existing key rebinds
        // only that row. The adapter from setData must already exist.
        boolean isNew = itemUrls.indexOfKey(position) < 0;
        itemUrls.put(position, url);
        if (isNew) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemChanged(position);
        }
    }

    public void setData(SparseArray<String> itemUrls) {
        if (itemUrls != null) {
            this.itemUrls = itemUrls;
            // A new adapter is made on each call, so every row rebinds from the new map; a null
            // map is ignored.
            adapter = new PicTabAdapter();
            selfView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    public int getViewPos() {
        return viewPos;
    }

    public SparseArray<String> getSpname() {
        return itemUrls;
    }

    public void setViewPos(int viewPos) {
        // Shows the mask on the old row, then moves viewPos and hides the new row's mask. A row
        // not yet laid out after the scroll is skipped by the null checks.
        selfView.scrollToPosition(viewPos);
        showMask();
        this.viewPos = viewPos;
        hideMask();
    }

    private int itemLayout;

    public void setItemLayout(int layout) {
        this.itemLayout = layout;
    }

    public void setLeftFocusView(View left) {
        this.leftFocusView = left;
    }

    public void setLeaveTag() {
        leaveFlag = true;
    }

    private View getViewAt(int pos) {
        return layoutManager.findViewByPosition(pos);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeMessages(0);
        super.onDetachedFromWindow();
    }

    private void focusCurrent() {
        // If the row is not laid out yet, the call retries in 100 ms. For example, right after a
        // scroll to row 20, the first try can find no view and a later try succeeds once layout
        // has run.
        View view = getViewAt(viewPos);
        if (view == null) {
            handler.sendEmptyMessageDelayed(0, 100);
        } else {
            hideMaskAndNotify();
            view.requestFocus();
        }
    }

    private void showMask() {
        FrameLayout view = (FrameLayout) getViewAt(viewPos);
        if (null != view) {
            ImageView lay = (ImageView) view.findViewById(R.id.maskView);
            if (null != lay) {
                lay.setVisibility(VISIBLE);
            }
        }
    }

    private void hideMaskAndNotify() {
        FrameLayout view = (FrameLayout) getViewAt(viewPos);
        if (null != view) {
            ImageView lay = (ImageView) view.findViewById(R.id.maskView);
            if (null != lay) {
                lay.setVisibility(INVISIBLE);
            }
        }
        // Called without a null check, so a focus listener must be set before any row gains focus.
        onItemFocusChangeListener.onFocusChange(viewPos);
    }

    private void hideMask() {
        FrameLayout view = (FrameLayout) getViewAt(viewPos);
        if (null != view) {
            ImageView lay = (ImageView) view.findViewById(R.id.maskView);
            if (null != lay) {
                lay.setVisibility(INVISIBLE);
            }
        }
    }

    private class PicTabAdapter extends Adapter {

        private int itemCount = 0;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((PicTabItemHolder) holder, position);
        }

        public PicTabItemHolder createHolder(ViewGroup parent, int viewType) {
            PicTabItemHolder holder =
                    new PicTabItemHolder(LayoutInflater.from(context).inflate(R.layout.banner_ad_view, parent, false));
            return holder;
        }

        /**
         * Uses the position as a key into itemUrls, so keys should run from 0 to size-1; with keys
         * 0 and 2, the count is 2 and row 1 gets a null URL.
         */
        public void bindHolder(final PicTabItemHolder holder, final int position) {
            itemCount = getItemCount();
            if (null != holder.image) {
                holder.image.setImageURI(itemUrls.get(position));
            }

            final View.OnFocusChangeListener listener = new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    //移出有焦一次
                    if (leaveFlag) {
                        leaveFlag = false;
                        focusCurrent();
                    } else {
                        leaveFlag = false;
                        // When focus moves between rows, the losing row runs first, becomes
                        // viewPos and hides its mask. The gaining row then shows that row's mask,
                        // takes viewPos, hides its own mask and notifies the listener, so the
                        // previously focused row ends up masked.
                        if (hasFocus) {
                            showMask();
                            viewPos = holder.getLayoutPosition();
                            hideMaskAndNotify();
                        } else {
                            viewPos = holder.getLayoutPosition();
                            hideMask();
                        }
                    }
                }
            };

            holder.itemView.setOnFocusChangeListener(listener);

            if (onItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the position captured at bind time with its URL; the click
                        // listener is attached only if one was set before the row was bound.
                        onItemClickListener.onItemClick(position, itemUrls.get(position));
                    }
                });
            }

            holder.itemView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A touch-down moves focus to the row and is consumed only when focus was
                    // taken.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        return v.requestFocus();
                    }
                    return false;
                }
            });

            holder.itemView.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DPAD_LEFT:
                                if (leftFocusView != null) {
                                    leftFocusView.requestFocus();
                                    return true;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    return false;
                }
            });
        }

        @Override
        public int getItemCount() {
            return itemUrls != null ? itemUrls.size() : 0;
        }

        class PicTabItemHolder extends ViewHolder {
            private SimpleDraweeView image;
            private ImageView maskView;

            public PicTabItemHolder(View itemView) {
                super(itemView);
                image = (SimpleDraweeView) itemView.findViewById(R.id.tab_item_view);
                maskView = (ImageView) itemView.findViewById(R.id.maskView);
            }
        }
    }


    public interface OnItemClickListener<T> {
        void onItemClick(int position, T object);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemFocusChangeListener {
        void onFocusChange(int position);
    }

    public void setOnItemFocusChangeListener(OnItemFocusChangeListener listener) {
        onItemFocusChangeListener = listener;
    }
}
