/*
 * Shows one page of episode items in a three-column vertical grid and moves focus between them
 * with D-pad keys on a TV-style screen. The caller pushes a page through setData, which diffs it
 * against the shown items. Key presses on an item run through handleKey. At a page edge, handleKey
 * records a pending focus target in pendingFocus and turnDirection and asks the listener for the
 * neighbouring page. The next non-empty setData then consumes that target and focuses the matching
 * slot through the delayed setItemFocus. The playing marker comes from comparing playingPage and
 * playingPosition with currentPage at bind time, and the education flag picks both the layout and
 * the holder type.
 */
package com.nornezo.cs.widget.recycleview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.widget.mediacontrol.MobileView;
import com.nornezo.cs.widget.recycleview.diffutils.DiffSeriesBean;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.update.R;

import java.util.ArrayList;
import java.util.List;

public class SeriesImageRecycleView extends RecyclerView{

    /**
     * Kept for resource lookups and layout inflation inside the adapter and the item decoration.
     */
    private Context context;
    /**
     * Alias of this, used from inside the anonymous classes and the posted Runnable.
     */
    private SeriesImageRecycleView thisView;
    private OnItemChangeListener itemChangeListener;
    private ImageAdapter adapter;
    private GridLayoutManager layoutManager;

    private View upFocusView;
    private View downFocusView;

    /**
     * Read in both onCreateViewHolder and onBindViewHolder, so holders and bindings only agree
     * when it is set before items are shown.
     */
    private boolean education = false;

    /**
     * Both stay at -1 until refreshPlaying is called, so no item shows the playing marker before
     * then.
     */
    private int playingPage = -1;
    private int playingPosition = -1;
    /**
     * Set by handleKey at a page edge and cleared only by a setData call with a non-empty list, so
     * an empty page leaves the request waiting for the next one.
     */
    private boolean pendingFocus = false;//换页焦点
    /**
     * The page index the caller passed to setData, handed back in click and page-turn callbacks.
     */
    private int currentPage = 0;
    /**
     * Updated when an item gains focus and on up/down keys; read at bind time to restore the
     * selected state.
     */
    private int focusedPosition = 0; //聚焦位置，与点击位置是两个不同的概念。
    /**
     * 1 and 2 come from a left press on position 0 or 3, and 3 and 4 from a right press on
     * position 2 or on the last item; setData reads it to choose the slot to focus.
     */
    private int turnDirection = 0; //换页方向

    public SeriesImageRecycleView(Context context) {
        super(context);
        this.context = context;
        thisView = this;
        init();
    }

    public SeriesImageRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        thisView = this;
        init();
    }

    public SeriesImageRecycleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        thisView = this;
        init();
    }

    /**
     * Sets up a three-column vertical grid with stable ids. The decoration adds 10dp on every side
     * of every item, so neighbouring items end up 20dp apart. Turning off clipToPadding lets
     * children draw into the padding area.
     */
    private void init(){
        layoutManager = new GridLayoutManager(context, 3);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        thisView.setLayoutManager(layoutManager);
        adapter = new ImageAdapter();
        adapter.setHasStableIds(true);
        thisView.setAdapter(adapter);
        thisView.setClipChildren(true);
        thisView.setClipToPadding(false);
        thisView.addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = context.getResources().getDimensionPixelSize(R.dimen.d_10dp);
                outRect.top = context.getResources().getDimensionPixelSize(R.dimen.d_10dp);
                outRect.right = context.getResources().getDimensionPixelSize(R.dimen.d_10dp);
                outRect.bottom = context.getResources().getDimensionPixelSize(R.dimen.d_10dp);
            }
        });
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * A null list is ignored and leaves the page number unchanged.
     */
    public void setData(int page, List<SeriesData> data) {
        if(data == null) {
            return;
        }

        currentPage = page;
        // getItems returns the adapter's own list, not a copy, so the diff must be fully computed
        // here before setItems clears and refills that same list.
        final DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffSeriesBean(adapter.getItems(), data), true);
        result.dispatchUpdatesTo(adapter);
        adapter.setItems(data);
        // Example: after a left press on position 0, turnDirection is 1; a new page of 2 items
        // focuses position 1, a page of 6 focuses position 2.
        if(pendingFocus && !data.isEmpty()) {
            pendingFocus = false;
            if (turnDirection == 1) {
                //使前三个bean可见→左键，那么获得最后一个bean的焦点
                if (data.size() < 3) {
                    setItemFocus(data.size() - 1);
                } else {
                    //只能保证获取第三个item获得焦点
                    setItemFocus(2);
                }
            } else if (turnDirection == 2) {
                //使后三个bean可见→左键，那么获得最后一个bean的焦点
                setItemFocus(data.size() - 1);
            } else if (turnDirection == 3) {
                //使前三个bean可见→右键，那么获得第一个bean的焦点
                setItemFocus(0);
            } else if (turnDirection == 4) {
                //使后三个bean可见→右键，那么获得第四个bean的焦点
                if (data.size() > 3) {
                    // Example: turnDirection 4 with 5 items focuses position 3; with exactly 3
                    // items there is no fourth, so position 0 is used.
                    setItemFocus(3);
                } else {
                    setItemFocus(0);
                }
            }
        }
    }

    /**
     * Runs 100 ms later so the grid can lay out the items set just before; findViewByPosition
     * gives null for a position with no laid-out view, and then focus is skipped.
     * turnPageOver(false) fires after every attempt, even when the position is out of range.
     */
    public void setItemFocus(final int position) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (position >= 0 && adapter.getItemCount()>position) {
                    View focusView = thisView.getLayoutManager().findViewByPosition(position);
                    if(focusView!=null){
                        focusView.setSelected(true);
                        focusView.requestFocus();
                    }
                }
                if(itemChangeListener != null) {
                    itemChangeListener.turnPageOver(false);
                }
            }
        }, 100);
    }

    /**
     * lastKeyTime is shared by all items, so the key throttle spans the whole grid rather than one
     * item.
     */
    private class ImageAdapter extends Adapter<ViewHolder> {
        private List<SeriesData> items = new ArrayList<>();
        private long lastKeyTime = 0;

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            if (education) {
                if (getItem(position) != null) {
                    EducationViewHolder educationViewHolder = (EducationViewHolder) holder;
                    educationViewHolder.text.setText(getItem(position).getText() != null ? getItem(position).getText() : "");
                }

            } else {
                if (getItem(position) != null) {

                    // The marker needs both page and position to match: a playing item at page 2,
                    // position 4 is marked only while currentPage is 2.
                    if (playingPage == currentPage && playingPosition == position) {
                        ImageViewHolder viewHolder = (ImageViewHolder) holder;
                        viewHolder.playingView.setVisibility(View.VISIBLE);
                        viewHolder.playingView.setColor(ContextCompat.getColor(context, cn.com.nornezo.esports.R.color.esports_control_btn__focus_bg));
                    } else {
                        ((ImageViewHolder) holder).playingView.setVisibility(View.GONE);
                    }

                    ImageViewHolder viewHolder = (ImageViewHolder) holder;
                    final SimpleDraweeView poster = viewHolder.poster;
                    final TextView title = viewHolder.title;
                    //设置文字
                    title.setText(getItem(position).getText() != null ? getItem(position).getText() : "");
                    //设置图片
                    if (getItem(position).getPic() != null) {
                        FrescoImageFetcherModule.getInstance().attachImage(getItem(position).getPic(), poster, 0, (int) getResources().getDimension(com.nornezo.library.R.dimen.d_152dp), (int) getResources().getDimension(R.dimen.d_80dp));
                    }

                    // Restores the selected look on rebinding, since recycled views may carry the
                    // state of an earlier item.
                    holder.itemView.setSelected(focusedPosition == position ? true : false);
                }
            }

            //item按键事件
            holder.itemView.setOnKeyListener(new OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    return handleKey(v, keyCode, event, position, holder);
                }
            });
            //item点击事件
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemChangeListener != null) {
                        itemChangeListener.onItemClick(currentPage, position);
                    }
                }
            });
            holder.itemView.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View itemView, boolean hasFocus) {
                    if (itemChangeListener != null) {
                        itemChangeListener.onFocusChange(position, hasFocus);
                    }
                    if (hasFocus) {
                        // Records the holder's current layout position, which can differ from the
                        // position captured when the item was bound.
                        focusedPosition = holder.getLayoutPosition();
                    } else {
                        holder.itemView.setSelected(false);
                    }
                }
            });

        }

        /**
         * Acts only on ACTION_DOWN. Any key-down within 200 ms of the last accepted one is
         * consumed without effect. Example: presses at 1000, 1150 and 1250 ms give 1000 accepted,
         * 1150 swallowed and 1250 accepted, because a swallowed press does not move lastKeyTime.
         * Every accepted key-down updates the time, including keys the switch does not handle.
         */
        private boolean handleKey(View itemView, int keyCode, KeyEvent event, int position, ViewHolder holder) {
            //按键延时
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                long thisTime = System.currentTimeMillis();
                long DValueTime = thisTime - lastKeyTime;
                if (DValueTime < 200) {
                    return true;
                } else {
                    lastKeyTime = thisTime;
                }
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        // Position 2 ends the first row and the last item ends the page. With 6
                        // items, 2 gives direction 3 and 5 gives direction 4; with 3 items,
                        // position 2 matches both and gives 3. Returning true keeps the grid from
                        // moving focus on its own.
                        final int indexForRightCheck = layoutManager.getPosition(itemView);
                        //使前三个bean可见→右键，那么获得第一个bean的焦点
                        //使后三个bean可见→右键，那么获得第四个bean的焦点
                        if (indexForRightCheck == 2 || indexForRightCheck == getItemCount()-1) {
                            pendingFocus = true;
                            if (indexForRightCheck < 3) {
                                turnDirection = 3;
                            } else {
                                turnDirection = 4;
                            }
                            if (null != itemChangeListener) {
                                itemChangeListener.onTurnRightPage(currentPage, indexForRightCheck);
                            }
                            return true;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        // Position 0 gives direction 1 and position 3 gives direction 2; the
                        // listener is expected to answer by calling setData with the previous
                        // page.
                        final int indexForLeftCheck = layoutManager.getPosition(itemView);
                        //使前三个bean可见→左键，那么获得最后一个bean的焦点
                        //使后三个bean可见→左键，那么获得最后一个bean的焦点
                        if (indexForLeftCheck == 0 || indexForLeftCheck == 3) {
                            pendingFocus = true;
                            if (indexForLeftCheck < 3) {
                                turnDirection = 1;
                            } else {
                                turnDirection = 2;
                            }
                            if (null != itemChangeListener) {
                                itemChangeListener.onTurnLeftPage(currentPage, indexForLeftCheck);
                            }
                            return true;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        // Only the first row, positions 0 to 2, hands focus upward. Without an
                        // upFocusView the key is not consumed and default focus search runs.
                        focusedPosition = position;
                        if (position == 0 || position == 1 || position == 2) {
                            if (null != itemChangeListener) {
                                itemChangeListener.onFoucusUp();
                            }
                            if (upFocusView != null) {
                                upFocusView.requestFocus();
                                return true;
                            }
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        focusedPosition = position;
                        // True when no item sits one row below (position + 3). With 5 items,
                        // position 2 has none, so focus jumps to the last item, 4. With 6 items,
                        // position 4 goes to downFocusView. With 3 items, position 0 also goes to
                        // downFocusView because the count is not above 3.
                        if (position + 4 > getItemCount()) {
                            if (getItemCount() > 3 && position < 3) {
                                setItemFocus(getItemCount() - 1);
                                return true;
                            } else if (downFocusView != null) {
                                downFocusView.requestFocus();
                                return true;
                            }
                        }
                        break;
                }
            }
            return false;
        }

        private SeriesData getItem(int position) {
            if(position <= items.size()) {
                return items.get(position);
            }
            return null;
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        /**
         * Copies the elements into the adapter's own list, so later changes to the caller's list
         * do not reach the grid; null just empties it.
         */
        public void setItems(List<SeriesData> items) {
            this.items.clear();
            if(items != null) {
                this.items.addAll(items);
            }
        }

        public List<SeriesData> getItems() {
            return items;
        }

        @Override
        public long getItemId(int position) {
            // With stable ids turned on, the position doubles as the id, so each slot keeps one id
            // whatever data it holds.
            return position;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (education) {
                View item = LayoutInflater.from(context).inflate(cn.com.nornezo.esports.R.layout.item_episode_education, null);
                EducationViewHolder holder = new EducationViewHolder(item);
                return holder;
            } else {
                View item = LayoutInflater.from(context).inflate(cn.com.nornezo.esports.R.layout.item_series_image, null);
                ImageViewHolder holder = new ImageViewHolder(item);
                return holder;
            }
        }

        class ImageViewHolder extends ViewHolder {
            SimpleDraweeView poster;
            TextView title;
            MobileView playingView;
            public ImageViewHolder(View itemView) {
                super(itemView);
                poster = (SimpleDraweeView) itemView.findViewById(cn.com.nornezo.esports.R.id.shortvrecommend_iv_pic);
                title = (TextView) itemView.findViewById(cn.com.nornezo.esports.R.id.shortvrecommend_tv_title);
                playingView = itemView.findViewById(cn.com.nornezo.esports.R.id.shortvrecommend_mv_playing);
            }
        }

        class EducationViewHolder extends ViewHolder {
            TextView text;

            public EducationViewHolder(View itemView) {
                super(itemView);
                text = (TextView) itemView.findViewById(com.ixnoria.sdk.R.id.text);
            }
        }
    }

    /**
     * Rebinds every item, for example after state read during binding has changed.
     */
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Plain value holder; the grid shows only pic and text, and the other fields are passed along
     * for callers.
     */
    public static class SeriesData {
        String pic;
        String text;
        String json;
        String id;
        //视频类型
        String assetType;

        public SeriesData(String pic, String text, String json, String id, String assetType) {
            this.pic = pic;
            this.text = text;
            this.json = json;
            this.id = id;
            this.assetType = assetType;
        }

        public String getPic() {
            return pic;
        }

        public String getText() {
            return text;
        }

        public String getJson() {
            return json;
        }

        public String getId() {
            return id;
        }

        public String getAssetType() {
            return assetType;
        }
    }

    /**
     * onTurnLeftPage and onTurnRightPage fire at page edges, and the focus target they set is
     * applied only once setData delivers data. turnPageOver always receives false from
     * setItemFocus.
     */
    public interface OnItemChangeListener {
        void turnPageOver(boolean isLeftTurn);

        void onFocusChange(int position, boolean hasFocus);

        void onItemClick(int page, int position);

        void onTurnLeftPage(int page, int position); //用于获取翻页资源
        void onTurnRightPage(int page, int position); //用于获取翻页资源

        void onFoucusUp();

    }

    /**
     * Rebinds all items so the old marker is hidden and the new one shown.
     */
    public void refreshPlaying(int playingPage, int playingPosition) {
        if (thisView != null && adapter != null) {
            this.playingPage = playingPage;
            this.playingPosition = playingPosition;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Focus targets for leaving the grid upward from the first row and downward from the last row.
     */
    public void setUpFocusView(@NonNull View focus) {
        this.upFocusView = focus;
    }

    public void setDownFocusView(@NonNull View focus) {
        this.downFocusView = focus;
    }

    public void setOnItemChangeListener(OnItemChangeListener listener) {
        this.itemChangeListener = listener;
    }

    public void setEducation(boolean education) {
        this.education = education;
    }
}
