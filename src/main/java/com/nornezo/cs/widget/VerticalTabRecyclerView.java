/*
 * Shows a vertical list of image tabs for D-pad navigation and keeps one current tab index,
 * viewPos, that focus always returns to. When the list gains focus, focusTab passes focus to the
 * tab at viewPos, scrolling and retrying every 500 ms until that tab is laid out. Each tab's focus
 * listener moves viewPos, hides the mask on the focused tab, shows it on the one left behind, and
 * sets focusedTab, which dispatchDraw paints a shadow over. The leaving flag, set by setLeaveTag,
 * makes the next tab focus change snap back to viewPos. Call setOnItemFocusChangeListener before
 * any tab can gain focus, because setHasFocus calls that listener without a null check.
 */
package com.nornezo.cs.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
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
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.viewinterface.OnItemClickListener;
import com.nornezo.cs.viewinterface.OnItemFocusChangeListener;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.update.R;
import com.nornezo.widgets.tools.MiddleLayoutManager;
import com.nornezo.widgets.tools.UIUtil;

import java.util.ArrayList;
import java.util.List;

/*
 * Vertical list of image tabs. The focused tab is outlined with a shadow drawable,
 * and the other tabs show a mask.
 */
public class VerticalTabRecyclerView extends RecyclerView {
    /**
     * One string per tab, passed to the image fetcher as the picture source; getItemCount reads
     * its size.
     */
    private List<String> items;
    private OnItemClickListener itemClickListener;
    private OnItemFocusChangeListener itemFocusChangeListener;
    private TabAdapter adapter;
    private MiddleLayoutManager layoutManager;
    private Context context;
    private View leftFocusView; // receives focus on DPAD_LEFT
    private int viewPos = 0; // position of the current tab
    private VerticalTabRecyclerView self;
    private FrameLayout currentTab;
    private ImageView currentMask;
    /**
     * True while tab 0 should be bound without its mask; bindTab clears it after one use, and
     * setViewPos turns it back on only when the new position is 0.
     */
    private boolean initialMaskPending = true;
    /**
     * Set by setLeaveTag and cleared by the next tab focus change, whether focus was gained or
     * lost.
     */
    private boolean leaving = false;
    private int scrollOffset = 0;
    private final int tabPadding = this.getResources().getDimensionPixelOffset(R.dimen.d_16dp);
    private final int tabWidth = this.getResources().getDimensionPixelOffset(R.dimen.d_89dp);
    private double focusRatio = 0.3333;
    // shadow drawn around the focused tab
    Drawable shadowDrawable = null;
    /**
     * Set by setHasFocus and cleared by clearFocusedTab; while it is non-null, dispatchDraw paints
     * the shadow over this view.
     */
    View focusedTab = null;
    @SuppressLint("HandlerLeak")
    Handler focusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                focusTab();
            }
        }
    };

    public VerticalTabRecyclerView(Context context) {
        super(context);
        this.context = context;
        // Used by setViewPos and focusTab for scroll calls.
        this.self = this;
        setup();
    }

    public VerticalTabRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.self = this;
        setup();
    }

    public VerticalTabRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.self = this;
        setup();
    }

    private void setup() {
        layoutManager = new MiddleLayoutManager(this.context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.setLayoutManager(layoutManager);
        adapter = new TabAdapter();
        // With a cache size of 0, tabs scrolled off screen go straight to the pool and are rebound
        // when they return, so bindTab runs again for them.
        this.setItemViewCacheSize(0);
        this.setAdapter(adapter);
        // Children are offered focus first; the listener below then redirects focus to the tab at
        // viewPos whenever the list itself gains it.
        this.setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        this.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    focusTab();
                }
            }
        });
        items = new ArrayList<>();
    }

    /**
     * Null or empty lists are ignored and the previous items stay. The list is kept by reference,
     * so a caller's later edits show up on the next bind.
     */
    public void setData(List<String> data) {
        if (data != null && data.size() > 0) {
            items = data;
            adapter.notifyDataSetChanged();
        }
    }

    public int getViewPos() {
        return viewPos;
    }

    /**
     * showMask runs before viewPos changes, so it masks the previous tab; clearFocusedTab then
     * unmasks the new tab and drops the shadow. Example: with viewPos 2, setViewPos(5) masks tab
     * 2, unmasks tab 5 if it is laid out, and sets focusedTab to null.
     */
    public void setViewPos(int position) {
        View lookup = layoutManager.findViewByPosition(position);
        if (null == lookup) {
            self.smoothScrollToPosition(position);
        } else {
            // The tab is already laid out, so the layout manager brings its whole rectangle on
            // screen without smooth scrolling.
            layoutManager.requestChildRectangleOnScreen(this, lookup, new Rect(0, 0, lookup.getWidth(), lookup.getHeight()), false);
        }
        showMask();
        viewPos = position;
        initialMaskPending = (viewPos == 0);
        clearFocusedTab();
    }

    // draws the shadow around the focused tab
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first so the shadow lands on top of the tab images.
        super.dispatchDraw(canvas);
        if (null != focusedTab) {
            if (null == shadowDrawable) {
                shadowDrawable = this.getContext().getResources().getDrawable(com.nornezo.library.R.drawable.shadow_yellowf);
            }
            // The shadow is drawn at the rectangle UIUtil.createViewRect returns for focusedTab.
            UIUtil.drawDrawableAt(canvas,
                    UIUtil.createViewRect(this, focusedTab, 0),
                    shadowDrawable);
        }
    }

    public void setLeftfocusview(View view) {
        leftFocusView = view;
    }

    @Override
    public LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    // the next focus change of a tab refocuses the current tab instead
    public void setLeaveTag() {
        leaving = true;
    }

    /**
     * get item view
     */
    private View getTabView(int pos) {
        return layoutManager.findViewByPosition(pos);
    }

    /**
     * focus the item view at viewPos, scrolling to it and retrying if it isn't laid out yet
     */
    private void focusTab() {
        // Example: if viewPos is 12 and only tabs 0 to 6 are laid out, the list smooth scrolls
        // toward 12 and tries again after 500 ms until findViewByPosition returns a view.
        View view = getTabView(viewPos);
        if (null == view) {
            self.smoothScrollToPosition(viewPos);
            focusHandler.sendEmptyMessageDelayed(0, 500);
        } else {
            // Runs before requestFocus so the listener hears about viewPos right away;
            // requestFocus then fires the tab's own focus listener, which repeats the mask and
            // listener work.
            setHasFocus(true);
            view.requestFocus();
        }
    }

    private void showMask() {
        // The item layout root must be a FrameLayout for this cast; tabs that are not laid out are
        // skipped.
        currentTab = (FrameLayout) getTabView(viewPos);
        if (null != currentTab) {
            currentMask = (ImageView) currentTab.findViewById(cn.com.nornezo.esports.R.id.tab_mask);
            if (null != currentMask)
                currentMask.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Hides the mask on the current tab, notifies the listener, and records the tab for the
     * shadow. It does not invalidate, so the shadow appears on the next redraw.
     */
    private void setHasFocus(boolean b) {
        currentTab = (FrameLayout) getTabView(viewPos);
        if (null != currentTab) {
            currentMask = (ImageView) currentTab.findViewById(cn.com.nornezo.esports.R.id.tab_mask);
            if (null != currentMask)
                currentMask.setVisibility(View.INVISIBLE);
        }
        itemFocusChangeListener.onFocusChange(viewPos, b);
        focusedTab = currentTab;
    }

    // clears the shadow when focus leaves
    private void clearFocusedTab() {
        // Also hides the mask of the tab at viewPos; postInvalidate makes dispatchDraw repaint
        // without the shadow.
        currentTab = (FrameLayout) getTabView(viewPos);
        if (null != currentTab) {
            currentMask = (ImageView) currentTab.findViewById(cn.com.nornezo.esports.R.id.tab_mask);
            if (null != currentMask)
                currentMask.setVisibility(View.INVISIBLE);
        }
        focusedTab = null;
        postInvalidate();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemFocusChangeListener(OnItemFocusChangeListener listener) {
        itemFocusChangeListener = listener;
    }

    private class TabAdapter extends Adapter {
        private final int imageWidth = VerticalTabRecyclerView.this.getResources().getDimensionPixelOffset(com.nornezo.library.R.dimen.d_131dp);
        private final int imageHeight = VerticalTabRecyclerView.this.getResources().getDimensionPixelOffset(R.dimen.d_89dp);
        /**
         * A focus point of (1,1) anchors cropping at the bottom-right corner of the image.
         */
        private PointF focusPoint = new PointF(1.0f, 1.0f);

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            bindTab((TabViewHolder) holder, position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createTabHolder(parent, viewType);
        }

        public TabViewHolder createTabHolder(ViewGroup parent, int position) {
            // attachToRoot is false because RecyclerView adds the item view itself.
            return new TabViewHolder(LayoutInflater.from(context).inflate(cn.com.nornezo.esports.R.layout.item_vertical_tab, parent, false));
        }

        public void bindTab(final TabViewHolder holder, final int position) {
            holder.picture.getHierarchy().setActualImageFocusPoint(focusPoint);
            FrescoImageFetcherModule.getInstance().attachImageResize(items.get(position),
                    holder.picture, imageWidth, imageHeight);
            // Only the first bind of tab 0 after initialMaskPending is turned on skips the mask.
            if (position == 0 && true == initialMaskPending) {
                // the first tab starts without a mask
                holder.mask.setVisibility(View.INVISIBLE);
                initialMaskPending = false;
            }
            if (0 == position) {
                holder.itemView.setNextFocusUpId(cn.com.nornezo.esports.R.id.label_area_tabbar);
            }
            // Example, moving from tab 1 to tab 2: the loss on tab 1 sets viewPos to 1 and clears
            // the shadow; the gain on tab 2 masks tab 1, sets viewPos to 2, unmasks tab 2 and puts
            // the shadow there. When leaving is set, either event is swallowed and focus returns
            // to viewPos.
            holder.itemView.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (leaving) {
                        leaving = false;
                        focusTab();
                        return;
                    }
                    leaving = false;
                    if (hasFocus) {
                        showMask();
                        // The layout position is read at event time because the captured bind
                        // position can be stale after the data changes.
                        viewPos = holder.getLayoutPosition();
                        setHasFocus(hasFocus);
                    } else {
                        viewPos = holder.getLayoutPosition();
                        clearFocusedTab();
                    }
                }
            });
            // The click listener is attached only if one was set before this bind, and it reports
            // the position captured at bind time.
            if (null != itemClickListener) {
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onItemClick(position, items.get(position));
                    }
                });
            }

            // Only DPAD_LEFT is consumed, and only when leftFocusView is set. DOWN, UP and BACK
            // call goOnScroll and still return false, so default handling continues; for these
            // keys leftFocusView must be a ChinaBlueImageBanner or the cast throws.
            holder.itemView.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DPAD_LEFT:
                                if (null != leftFocusView) {
                                    leftFocusView.requestFocus();
                                    return true;
                                }
                                break;
                            case KeyEvent.KEYCODE_DPAD_DOWN:
                                if (null != leftFocusView) {
                                    ((ChinaBlueImageBanner) leftFocusView).goOnScroll();
                                }
                                break;
                            case KeyEvent.KEYCODE_DPAD_UP:
                                if (null != leftFocusView) {
                                    ((ChinaBlueImageBanner) leftFocusView).goOnScroll();
                                }
                                break;
                            case KeyEvent.KEYCODE_BACK:
                                if (null != leftFocusView) {
                                    ((ChinaBlueImageBanner) leftFocusView).goOnScroll();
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
            return items != null ? items.size() : 0;
        }

        class TabViewHolder extends ViewHolder implements OnTouchListener {
            SimpleDraweeView picture;
            ImageView mask;

            public TabViewHolder(View view) {
                super(view);
                picture = (SimpleDraweeView) view.findViewById(cn.com.nornezo.esports.R.id.tab_picture);
                mask = (ImageView) view.findViewById(cn.com.nornezo.esports.R.id.tab_mask);
            }

            /**
             * A touch press moves focus to the tab like D-pad navigation; the event is consumed
             * only when focus was actually taken.
             */
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    return view.requestFocus();
                }
                return false;
            }
        }
    }

}
