/*
 * A horizontal, D-pad-driven list of episode numbers for a program. setmDemandProgram stores the
 * program and fetches its episode numbers asynchronously. The callback fills seriesList, scrolls
 * to the block of 15 that holds curPlayIndex and sets focusPos. Focus reaching the list goes
 * through focusItem, which scrolls to focusPos and re-runs itself every 100 ms via scrollHandler
 * until that item's view exists. Each bound item hands focus to the up/down views, shakes at the
 * list edges, reports clicks through onChoice, and calls prefetchPage to request further 30-item
 * pages of program detail.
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
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornezo.cs.model.DemandProgram;
import com.nornezo.cs.model.DetailSeriesSet;
import com.nornezo.cs.widget.FocusLinearLayoutManager;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.datafetch.ObjectBase;
import com.nornezo.update.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * description: 选集列表
 **/
public class SeriesNumRecycleView extends RecyclerView {
    private Context context;
    /**
     * Holds an episode number as stored in seriesList, not an adapter position; seriesToPositon
     * converts between the two.
     */
    private int curPlayIndex = 1;//当前播放剧集
    /**
     * An adapter position; -1 means none has been chosen yet, and focusItem then derives it from
     * curPlayIndex.
     */
    private int focusPos = -1;//焦点位置

    private SeriesNumAdapter adapter;
    private SeriesNumRecycleView selfView;
    private DemandProgram demandProgram;
    private View upFocusView;
    private View downFocusView;
    public interface OnItemFocusChangeListener {
        void onFocusChange(int position, boolean hasFocus);
        void onChoice(int position);
    }
    private OnItemFocusChangeListener itemFocusChangeListener;
    private TranslateAnimation edgeShakeAnimation;

    private LinearLayoutManager layoutManager;

    /**
     * Maps page number to true once that page's fetch succeeded; only true is ever written, so a
     * missing key means not loaded.
     */
    private HashMap<Integer, Boolean> loadedPages = new HashMap<>();
    /**
     * Episode numbers in adapter order; nothing in this class clears it, so every fetchSeriesList
     * result is appended to what is already there.
     */
    private ArrayList<Integer> seriesList = new ArrayList<>();

    /**
     * Message 0 re-runs focusItem after a scroll, giving the layout time to create the target item
     * view.
     */
    @SuppressLint("HandlerLeak")
    Handler scrollHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    focusItem();
                    break;
            }
        }
    };

    public SeriesNumRecycleView(Context context) {
        super(context);
        this.context = context;
        selfView = this;
        initView();
    }

    public SeriesNumRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        selfView = this;
        initView();
    }

    public SeriesNumRecycleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        selfView = this;
        initView();
    }

    private void initView() {
        initShakeAnimation();
        layoutManager = new FocusLinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        selfView.setLayoutManager(layoutManager);
        // Every item, including the first, gets a left offset, so the gap also appears before item
        // 0.
        selfView.addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = getResources().getDimensionPixelOffset(R.dimen.d_13dp);
            }
        });//item间距
        // Lets the RecyclerView take focus before its children, which fires the listener from
        // setupFocusListener that forwards focus to an item.
        selfView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        adapter = new SeriesNumAdapter();
        adapter.setHasStableIds(true);
        selfView.setAdapter(adapter);
        setupFocusListener();
    }

    private void setupFocusListener() {
        selfView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    selfView.focusItem();
                }
            }
        });
    }

    public int getCurPlayIndex() {
        return curPlayIndex;
    }

    /**
     * Each call starts a new episode-list fetch, whose results are appended to seriesList.
     */
    public void setmDemandProgram(DemandProgram demandProgram) {
        this.demandProgram = demandProgram;
        fetchSeriesList();
    }

    /**
     * The argument is compared against episode numbers in onBindViewHolder, so it must be an
     * episode number; rebinding every item refreshes the selected state.
     */
    public void setSeriesPos(int position) {
        curPlayIndex = position;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 当前选集转adapter为主位置
     */
    public int seriesToPositon(int cpIndex) {
        // Linear search that returns 0 when cpIndex is absent, so an unknown episode lands on the
        // first item; e.g. with seriesList [1, 2, 5], 5 gives 2 and 3 gives 0.
        int i = 0;
        for (Integer num : seriesList) {
            if (cpIndex == num) {
                return i;
            }
            i++;
        }
        return 0;
    }

    public int getFocusPos() {
        return focusPos;
    }

    public void setFocusPos(int pos) {
        focusPos = pos;
    }

    public void setUpFocusView(View view) {
        upFocusView = view;
    }

    public void setDownFocusView(View view) {
        downFocusView = view;
    }

    /**
     * 预加载数据
     */
    private void prefetchPage(int pos) {
        if (adapter == null || demandProgram == null) {
            return;
        }
        int count = adapter.getItemCount();
        // Rounds up to a 30-item page: pos 31 gives 1 with remainder 1, so page 2; pos 30 gives
        // page 1; pos 0 gives page 0.
        int page = pos / 30;
        if (pos % 30 != 0) {
            page++;
        }
        // current page already loaded: try the next one
        if (loadedPages.get(page) != null && loadedPages.get(page)) {
            page++;
            if (loadedPages.get(page) != null && loadedPages.get(page)) {
                return;
            }
        }
        // A request is made only while the adapter holds more items than the program's first-play
        // series list.
        if (count > demandProgram.getFirstPlayinfo().getSeriesList().size()) {
            String requestUrl = demandProgram.getDetailUrl() + "&" + "page=" + (page) + "&" + "psize=" + 30;
            // Copied into a local so the lambda can capture it, since page is reassigned above.
            int requestPage = page;

            // On an error nothing is recorded, so a later call can request the same page again.
            DataFetchModule.getInstance().fetchObjectGet(requestUrl, DemandProgram.class, (errCode, errDesc, object) -> {
                if (errCode == 0) {
                    loadedPages.put(requestPage, true);
                    demandProgram.addPlaySeriesInfo((DemandProgram) object);
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops any pending focus retry so focusItem does not run after the view has left the
        // window.
        scrollHandler.removeMessages(0);
        super.onDetachedFromWindow();
    }

    /**
     * 选集聚焦
     */
    private void focusItem() {
        if (focusPos == -1) {
            focusPos = seriesToPositon(curPlayIndex);
        }
        if (layoutManager == null) {
            return;
        }
        // Returns null when the item at focusPos is not currently laid out, for example because it
        // is off-screen.
        View itemView = layoutManager.findViewByPosition(focusPos);
        if (itemView == null) {
            if (adapter.getItemCount() == 0)
                return;
            // Clamps to the last item; e.g. focusPos 40 with 25 items becomes 24.
            focusPos = Math.min(focusPos, adapter.getItemCount() - 1);
            selfView.scrollToPosition(focusPos);
            // Retries after 100 ms; the retries continue until the view is found or the list is
            // empty.
            scrollHandler.sendEmptyMessageDelayed(0, 100);
        } else {
            itemView.requestFocus();
        }
    }

    public void setOnItemFocusChangeListener(OnItemFocusChangeListener listener) {
        itemFocusChangeListener = listener;
    }

    /**
     * True at start and after DPAD_UP leaves the list; the next item to gain focus then redirects
     * it to focusPos instead of keeping the item the system picked.
     */
    private boolean focusPending = true;

    /**
     * 获取分集列表
     */
    private void fetchSeriesList() {
        DataFetchModule.getInstance().fetchObjectGet(demandProgram.getOnlineEpisodesUrl(), DetailSeriesSet.class, new DataFetchListener.ObjectListener() {
            @Override
            public void onObjectGet(int errCode, String curlSourceString, ObjectBase object) {
                if (errCode == 0) {
                    DetailSeriesSet info = (DetailSeriesSet) object;
                    if (info != null && info.getSerieslist() != null) {
                        seriesList.addAll(info.getSerieslist());

                        if (curPlayIndex > 0) {
                            int pos = seriesToPositon(curPlayIndex);
                            // Rounds down to a multiple of 15, so pos 37 scrolls to 30 with the
                            // episode inside that block; focusPos then marks the episode itself.
                            scrollToPositionWithOffset(pos / 15 * 15);
                            focusPos = pos;
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    public void scrollToPositionWithOffset(int position) {
        // Uses position + 1 so that position 0 maps to page 1 rather than page 0 in prefetchPage.
        prefetchPage(position + 1);
        if(layoutManager == null){
            return;
        }
        layoutManager.scrollToPositionWithOffset(position,0);
    }

    private void initShakeAnimation() {
        // Moves horizontally from 4 px to -4 px for 100 ms; 3 reversed repeats give four passes,
        // about 400 ms in total.
        edgeShakeAnimation = new TranslateAnimation(4, -4, 0, 0);
        edgeShakeAnimation.setInterpolator(new OvershootInterpolator());
        edgeShakeAnimation.setDuration(100);
        edgeShakeAnimation.setRepeatCount(3);
        edgeShakeAnimation.setRepeatMode(Animation.REVERSE);
    }

    class SeriesNumAdapter extends Adapter<ViewHolder>{

        /**
         * Time of the last handled key-down, used to throttle key repeats.
         */
        private long lastKeyTime = 0;
        private Drawable vipTagDrawable;
        private Drawable yugaoTagDrawable;

        SeriesNumAdapter() {
            vipTagDrawable = getResources().getDrawable(cn.com.nornezo.esports.R.drawable.vip_tag);
            yugaoTagDrawable = getResources().getDrawable(cn.com.nornezo.esports.R.drawable.yugao_tag);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(cn.com.nornezo.esports.R.layout.item_series_num,null);
            return new SeriesNumViewHolder(view);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
            // The episode number shown at this adapter position.
            int episode = seriesList.get(position);
            SeriesNumViewHolder seriesNumViewHolder = (SeriesNumViewHolder) holder;
            // Pads single digits with a zero: 7 shows "07", and 12 shows "12".
            if (episode <= 9) {
                seriesNumViewHolder.numText.setText("0" + episode);
            } else {
                seriesNumViewHolder.numText.setText(episode + "");
            }
            //付费剧集显示VIP角标
            if ("1".equals(demandProgram.getFee()) && demandProgram.isOttItemFee(episode)) {
                seriesNumViewHolder.tagImage.setImageDrawable(vipTagDrawable);
                seriesNumViewHolder.tagImage.setVisibility(View.VISIBLE);
            }
            else {
                seriesNumViewHolder.tagImage.setVisibility(View.GONE);
            }
            seriesNumViewHolder.numText.setSelected(curPlayIndex == episode);
            holder.itemView.setSelected(curPlayIndex == episode);
            holder.itemView.setOnFocusChangeListener((View v, boolean hasFocus) -> {
                    if(hasFocus) {
                        prefetchPage(episode);
                        // Consumes the pending flag and moves focus to focusPos, skipping the
                        // listener callback for this transient focus.
                        if (focusPending) {
                            focusPending = false;
                            focusItem();
                            return;
                        } else {
                            focusPos = holder.getLayoutPosition();
                        }
                    } else {
                        focusPos = holder.getLayoutPosition();
                    }
                    // Reports the position captured at bind time, not the holder's current layout
                    // position.
                    if (itemFocusChangeListener != null) {
                        itemFocusChangeListener.onFocusChange(position, hasFocus);
                    }
                });

            holder.itemView.setOnClickListener((View v) -> {
                    // notifyDataSetChanged only schedules a rebind, so the clicked view is marked
                    // selected directly to show the change at once.
                    curPlayIndex = episode;
                    notifyDataSetChanged();
                    clearSelection(position);
                    v.setSelected(true);
                    if (itemFocusChangeListener != null) {
                        itemFocusChangeListener.onChoice(episode);
                    }
                });
            holder.itemView.setOnKeyListener((View v, int keyCode, KeyEvent event) -> {
                    if(event.getAction() == KeyEvent.ACTION_DOWN) {
                        long curTime = System.currentTimeMillis();

                        // A key-down within 50 ms of the last handled one is consumed and ignored.
                        if (curTime - lastKeyTime < 50) {
                            return true;
                        }
                        lastKeyTime = curTime;
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DPAD_UP:
                                // Remembers this item so focus returns here, and sets focusPending
                                // so the next item focus is redirected to it.
                                focusPos = position;
                                focusPending = true;
                                if (upFocusView != null) {
                                    upFocusView.requestFocus();
                                    return true;
                                }
                                break;
                            case KeyEvent.KEYCODE_DPAD_DOWN:
                                focusPos = position;
                                // Focus moves down only when the target view is visible; otherwise
                                // default navigation applies.
                                if (downFocusView != null && downFocusView.getVisibility() == VISIBLE) {
                                    downFocusView.requestFocus();
                                    return true;
                                }
                                break;
                            case KeyEvent.KEYCODE_DPAD_LEFT:
                                // At the first item, LEFT is consumed and the item shakes instead
                                // of moving focus.
                                if (position == 0 && edgeShakeAnimation != null) {
                                    holder.itemView.startAnimation(edgeShakeAnimation);
                                    return true;
                                }
                                break;
                            case KeyEvent.KEYCODE_DPAD_RIGHT:
                                // At the last item, RIGHT is consumed with the same shake.
                                if (position >= getItemCount() - 1 && edgeShakeAnimation != null) {
                                    holder.itemView.startAnimation(edgeShakeAnimation);
                                    return true;
                                }
                                break;
                            default:
                                return false;
                        }
                    }
                // Key-up events, and directions that none of the cases above consumed, fall
                // through to default focus handling.
                return false;
                });
        }


        @Override
        public long getItemId(int position) {
            // The position serves as the stable id required by setHasStableIds(true).
            return position;
        }

        @Override
        public int getItemCount() {
            return seriesList == null ? 0 : seriesList.size();
        }

        /**
         * Deselects the item at this adapter position if its holder is currently attached.
         */
        private void clearSelection(int position) {
            if (selfView.findViewHolderForAdapterPosition(position) != null)
                selfView.findViewHolderForAdapterPosition(position).itemView.setSelected(false);
        }

        class SeriesNumViewHolder extends ViewHolder{

            private ImageView tagImage;
            private TextView numText;

            /**
             * Looks up the tag image and the number text once, so binding does not search the view
             * tree again.
             */
            SeriesNumViewHolder(View itemView) {
                super(itemView);
                tagImage = itemView.findViewById(cn.com.nornezo.esports.R.id.seriesnum_iv_tag);
                numText = itemView.findViewById(cn.com.nornezo.esports.R.id.seriesnum_tv_num);
            }
        }
    }
}
