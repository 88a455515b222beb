/*
 * A playback overlay that pauses the player and offers two buttons, exit and keep watching, above
 * a horizontal row of recommended items fetched from the server. onShow pauses playback, starts
 * the recommendation fetch and moves focus to the exit button. onShield does the D-pad focus moves
 * between the buttons and the row, and carries out the chosen action. On exit it stops playback
 * and finishes the activity. On keep watching, or on back, it lets the controller hide this view,
 * and onHide then restarts the player. The fetched entries go into recommendList and are copied
 * into RecommendAdapter, whose item clicks come back to onRecommendClick.
 */
package com.nornezo.cs.widget.mediacontrol;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import basic.BuilderTypeManager.BuilderTypeManager;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.AppUtil;
import cn.com.nornezo.main.IntentMap;

import com.facebook.drawee.view.SimpleDraweeView;
import com.media.IMediaControl;
import com.nornezo.cs.model.DemandRecommand;
import com.nornezo.cs.model.RecommendListEntry;
import com.nornezo.cs.utils.FocusAnimUtils;
import com.nornezo.cs.widget.videoview.WasuLivePlayerView;
import com.nornezo.cs.widget.videoview.WasuPlayerView;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.datafetch.ObjectBase;
import com.nornezo.module.log.WLog;
import com.nornezo.statistics.WasuStatistics;

import java.util.ArrayList;
import java.util.List;

//退出
public class PromptLiveExitAsset extends FrameLayout implements View.OnFocusChangeListener, IMediaControllerChildView<IMediaController> {

    private static String LOG_TAG = "PromptExitAsset";
    private IMediaController mediaController;
    /**
     * Returned by isAutoHide. The enter and back keys set it to true, and onHide resets it to
     * false.
     */
    private boolean hideFlag;

    private Context context;

    public void setHideFlag(boolean f) {
        hideFlag = f;
    }


    private LinearLayout exitLayout;
    private LinearLayout againLayout;
    private RecommendAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Holds the entries from the latest successful fetch. onShield and onRecommendClick index into
     * it, and the adapter keeps its own copy.
     */
    private List<RecommendListEntry> recommendList;


    /**
     * Every constructor calls this. It inflates the layout, wires focus listeners, and sets up the
     * horizontal recommendation row.
     */
    private void initView(Context context) {
        setId(MediaController.generateID());

        LayoutInflater.from(context).inflate(R.layout.media_controller_aeest_exit, this);
        this.context = context;
        recommendList = new ArrayList<>();
        exitLayout = (LinearLayout) findViewById(R.id.ll_exit);
        againLayout = (LinearLayout) findViewById(R.id.ll_again);
        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        exitLayout.setOnFocusChangeListener(this);
        againLayout.setOnFocusChangeListener(this);

        adapter = new RecommendAdapter();
        recyclerView.setAdapter(adapter);
        // Pressing down from the row is meant to land on the exit button. onShield also handles
        // the down key itself for the same move.
        recyclerView.setNextFocusDownId(exitLayout.getId());
        recyclerView.setClipChildren(true);
        recyclerView.setClipToPadding(false);
        LinearLayoutManager layoutmanager = new LinearLayoutManager(this.context);
        layoutmanager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutmanager);
        // Each item gets the same d_10dp inset on all four sides, so two neighbouring items end up
        // twice that distance apart.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_10dp);
                outRect.top = getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_10dp);
                outRect.right = getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_10dp);
                outRect.bottom = getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_10dp);
            }
        });

        // Item clicks, whether from touch or from enter pressed in onShield, arrive here carrying
        // the adapter position.
        adapter.setOnItemListener(this::onRecommendClick);


    }

    //推荐位点击
    private void onRecommendClick(int position) {
        AppUtil.playEnter = "退出页推荐位";
        // The click label is the title plus "_1_" plus the one-based position. For example, the
        // item at position 0 titled "A" is reported as "A_1_1".
        WasuStatistics.getInstance().spec_Click(pageTag,
                playerTag, recommendList.get(position).getTitle() + "_1_" + (position+1), null);
        Intent intent = new Intent();
        // Opens the target screen from the entry's layout code and JSON URL.
        IntentMap.startIntent(getContext(), intent, recommendList.get(position).getLayout(), recommendList.get(position).getJsonUrl(), null);
    }

    public PromptLiveExitAsset(Context context) {
        super(context);
        initView(context);
    }

    public PromptLiveExitAsset(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PromptLiveExitAsset(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The player is paused before the recommendations are requested. Focus goes to exit 200 ms
     * later, through the exit layout's message queue, not at once.
     */
    @Override
    @SuppressLint("NewApi")
    public void onShow(IMediaController controller) {
        mediaController = controller;

        mediaController.getPlayer().pause();

        getRecommendData();
        if (exitLayout != null) {
            exitLayout.postDelayed(() -> {
                requestExitFocus();
            }, 200);
        }

    }

    private void requestExitFocus() {
        exitLayout.requestFocus();
    }

    public void clear() {

    }

    /**
     * Undoes onShow by restarting the player. A WasuPlayerView also has its paused flag cleared,
     * and hideFlag is reset for the next showing.
     */
    @Override
    public void onHide(IMediaController viewParent) {
        hideFlag = false;
        IMediaControl priplayer = viewParent.getPlayer();
        priplayer.start();
        if (priplayer instanceof WasuPlayerView) {
            WasuPlayerView mPlayer = (WasuPlayerView) priplayer;
            mPlayer.setIsPaused(false);
        }
    }

    /**
     * Key events other than ACTION_DOWN return false. On key down, menu, mute, the four arrows and
     * any key not listed return true, while enter, center and back leave the result false.
     */
    @Override
    public boolean onShield(KeyEvent event) {
        boolean shield = false;


        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                switch (event.getKeyCode()) {

                    case KeyEvent.KEYCODE_MENU:
                    case KeyEvent.KEYCODE_VOLUME_MUTE:
                        shield = true;
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        // From keep watching, left goes to exit. Inside the row, it moves to the
                        // previous attached child and wraps around from the first to the last.
                        shield = true;

                        if (againLayout.isFocused()) {
                            exitLayout.requestFocus();
                        } else {

                            if (recyclerView.hasFocus()) {
                                for (int i = 0; i < recyclerView.getChildCount(); i++) {
                                    View view = recyclerView.getChildAt(i);
                                    if (view != null && view.hasFocus()) {
                                        // Indexes count attached child views, not adapter
                                        // positions. With 4 children and focus on child 0,
                                        // position becomes -1 and wraps to 3.
                                        int position = i - 1;
                                        if (position < 0) {
                                            position = recyclerView.getChildCount() - 1;
                                        }
                                        View viewLast = recyclerView.getChildAt(position);
                                        if (viewLast != null) {
                                            viewLast.requestFocus();
                                            break;
                                        }

                                    }
                                }
                            }
                        }


                        break;

                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        shield = true;
                        if (exitLayout.isFocused()) {
                            againLayout.requestFocus();
                        } else {

                            if (recyclerView.hasFocus()) {
                                for (int i = 0; i < recyclerView.getChildCount(); i++) {
                                    View view = recyclerView.getChildAt(i);
                                    if (view != null && view.hasFocus()) {
                                        // With 4 attached children and focus on child 3, position
                                        // becomes 4, which is not below the count, so it wraps to
                                        // 0.
                                        int position = i + 1;
                                        if (position >= recyclerView.getChildCount()) {
                                            position = 0;
                                        }
                                        View viewNext = recyclerView.getChildAt(position);
                                        if (viewNext != null) {
                                            viewNext.requestFocus();
                                            break;
                                        }

                                    }
                                }
                            }
                        }

                        break;

                    // Down only acts when focus is inside the row, and then it goes to the exit
                    // button.
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        shield = true;
                        if (recyclerView.hasFocus()) {
                            exitLayout.requestFocus();
                        }
                        break;

                    case KeyEvent.KEYCODE_DPAD_UP:
                        shield = true;

                        // Up from exit always targets the row. Up from keep watching targets it
                        // only when at least one recommendation has loaded.
                        if (exitLayout.hasFocus() || (againLayout.hasFocus() && recommendList.size() != 0)) {

                            recyclerView.requestFocus();

                        }

                        break;

                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        //直接隐藏
                        hideFlag = true;

                        //退出
                        if (exitLayout.isFocused() && this.getVisibility() == VISIBLE) {
                            // Exiting requires this view to be visible and the exit button
                            // focused. It stops playback, clears and empties the controller, then
                            // finishes the activity, which must be an Activity for the cast to
                            // succeed.
                            WasuStatistics.getInstance().spec_Click(pageTag, playerTag, "退出了_2_1", null);
                            mediaController.getPlayer().stopPlayback();
                            mediaController.clear();
                            ((ViewGroup) mediaController).removeAllViews();
                            ((Activity) getContext()).finish();
                        }
                        //继续观看
                        else if (againLayout.isFocused() && this.getVisibility() == VISIBLE) {

                            // Keep watching only acts for the two player view types. The
                            // controller hides this view on a later message, and the player view
                            // takes focus at once.
                            WasuStatistics.getInstance().spec_Click(pageTag, playerTag, "再看看_2_2", null);

                            if (mediaController.getPlayer() instanceof WasuPlayerView
                                    || mediaController.getPlayer() instanceof WasuLivePlayerView) {
                                ((View) mediaController).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mediaController.hideCurrentView();
                                    }
                                });

                                ((View) mediaController.getPlayer()).requestFocus();
                            }
                        } else if (recyclerView.hasFocus() && this.getVisibility() == VISIBLE) {//推荐位获焦点
                            // Clicking the focused child runs the bind-time listener, which ends
                            // up in onRecommendClick with that item's position.
                            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                                View view = recyclerView.getChildAt(i);
                                if (view != null && view.hasFocus()) {
                                    view.performClick();
                                }
                            }

                        }
                        break;

                    case KeyEvent.KEYCODE_BACK:
                        //直接隐藏
                        hideFlag = true;

                        // Back only sets hideFlag and gives focus to the player view. shield stays
                        // false here.
                        if (mediaController.getPlayer() instanceof WasuPlayerView
                                || mediaController.getPlayer() instanceof WasuLivePlayerView) {
                            ((View) mediaController.getPlayer()).requestFocus();
                        }
                        break;

                    default:
                        shield = true;
                        break;
                }
                break;
        }


        return shield;
    }


    /**
     * The controller reads this flag. It is true only after enter or back, until onHide clears it.
     */
    @Override
    public boolean isAutoHide() {
        return hideFlag;
    }

    private final String pageTag = "退出页";
    private final String playerTag = "播放器";

    public void onFocusChange(View v, boolean hasFocus) {


    }

    @Override
    public void onPreparing(MediaPlayer mp) {

    }

    @Override
    public void onPrepareComplete(MediaPlayer mp) {

    }

    @Override
    public void onStart(MediaPlayer mp) {

    }

    @Override
    public void onPause(MediaPlayer mp) {

    }

    @Override
    public void onResume(MediaPlayer mp) {

    }

    @Override
    public void onSeeking(MediaPlayer mp) {

    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    @Override
    public void onStop(MediaPlayer mp) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public void onError(MediaPlayer mp, int what, int extra) {

    }

    @Override
    public void onInfo(MediaPlayer mp, int what, int extra) {

    }

    @Override
    public void onStatusChanged(MediaPlayer mp, int buffercode) {

    }

    @Override
    public void onWasuError(int errorCode, String extra) {

    }

    @Override
    public void onWasuPlayLimit(int TYPE, String extra) {

    }

    @Override
    public void onProgress(int duration, int curposition, int percent) {

    }

    @Override
    public void onAdStatusChanged(int Event, int adUnitType) {

    }

    /**
     * Returns null rather than an empty list, and setRelativeViews discards its arguments.
     */
    @Override
    public List<IMediaControllerChildView<IMediaController>> getRelativeViews() {

        return null;
    }

    @Override
    @SafeVarargs
    public final void setRelativeViews(IMediaControllerChildView<IMediaController>... mediacontrollerchildview) {

    }

    /**
     * Issues one asynchronous request. The listener reissues the same request on failure, so the
     * retry budget in retryCount is shared across calls.
     */
    private synchronized void getRecommendData() {

        DataFetchListener.ObjectListener objectListener = new DataFetchListener.ObjectListener() {
            @Override
            public void onObjectGet(int errorcode, String errorMsg, ObjectBase object) {
                // Error codes 3 and 5 are retried while budget remains, with the count decremented
                // after each new request. After three straight such errors, the fourth is logged
                // like any other error.
                if ((errorcode == 3 || errorcode == 5) && (retryCount > 0)) {
                    DataFetchModule.getInstance().fetchObjectGet(BuilderTypeManager.getInstance().getExit_Recommend_Data(), RecommendListEntry.class, this);
                    retryCount--;
                } else {
                    if (errorcode != 0) {
                        WLog.e(LOG_TAG, String.valueOf(errorMsg));
                    } else {
                        // A success restores the full budget of 3 for the next fetch.
                        retryCount = 3;
                        //将数据设置到现有的ui上
                        setRecommendData((RecommendListEntry) object);
                    }
                }
            }
        };

        DataFetchModule.getInstance().fetchObjectGet(BuilderTypeManager.getInstance().getExit_Recommend_Data(), RecommendListEntry.class, objectListener);

    }

    /**
     * Starts at 3. The listener in getRecommendData decrements it on each retry and resets it to 3
     * on success.
     */
    private int retryCount = 3;

    /**
     * Replaces the list instead of adding to it. A null or empty entry list leaves the row empty,
     * which also stops up from keep watching from moving into the row.
     */
    private void setRecommendData(RecommendListEntry recommendEntry) {

        recommendList.clear();

        if ((recommendEntry.getmList() != null) && (recommendEntry.getmList().size() > 0)) {
            recommendList.addAll(recommendEntry.getmList());
        }
        refreshRecommendList();

    }

    private void refreshRecommendList() {

        // The adapter copies the list into its own storage, so a full data-set change notice
        // follows.
        adapter.setItems(recommendList);
        adapter.notifyDataSetChanged();

    }

    /**
     * Binds recommendation entries to poster and title item views, and passes clicks to the
     * listener set by initView.
     */
    private class RecommendAdapter extends RecyclerView.Adapter {

        private List<RecommendListEntry> items = new ArrayList<>();

        OnItemListener itemListener;

        public void setOnItemListener(OnItemListener itemlistener) {
            this.itemListener = itemlistener;
        }


        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Clears and copies, so later changes to the caller's list do not reach the adapter until
         * this is called again.
         */
        private void setItems(List<RecommendListEntry> item) {
            items.clear();
            items.addAll(item);
        }


        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((ItemViewHolder) holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {

            SimpleDraweeView posterImage;
            RelativeLayout bottomView;
            View rootView;
            TextView titleView;

            public ItemViewHolder(View itemView) {
                super(itemView);

                rootView = itemView;
                posterImage = (SimpleDraweeView) rootView.findViewById(R.id.img);
                bottomView = (RelativeLayout) rootView.findViewById(R.id.BottomView);
                titleView = (TextView) rootView.findViewById(com.ixnoria.sdk.R.id.title);
            }
        }

        @NonNull
        protected ItemViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
            View itemRootView = LayoutInflater.from(context).inflate(R.layout.activity_exit_item, null);
            ItemViewHolder itemViewHolder = new ItemViewHolder(itemRootView);

            return itemViewHolder;
        }

        public void bindItem(@NonNull ItemViewHolder holder, int position) {

            SimpleDraweeView posterImage = holder.posterImage;
            TextView titleView = holder.titleView;
            View rootView = holder.itemView;
            // The click listener captures the position at bind time, and this value is what
            // reaches onRecommendClick.
            rootView.setOnClickListener(view -> {
                handleItemClick(position, view);
            });
            rootView.setOnFocusChangeListener((v, hasFocus) -> {
                applyFocusAnim(titleView, v, hasFocus);
            });

            // A position past the end of the list shows the default background and an empty title
            // instead of throwing.
            RecommendListEntry itemData = null;
            if (position < items.size()) {
                itemData = items.get(position);
            }
            if (itemData != null) {

                FrescoImageFetcherModule.getInstance().attachImage(items.get(position).getPicUrl(), posterImage);
                titleView.setText(items.get(position).getTitle());

            } else {

                posterImage.setImageResource(R.drawable.default_wasu_bg);
                titleView.setText("");
            }
        }


        /**
         * Assumes setOnItemListener has already run, as initView does before any binding.
         */
        private void handleItemClick(int position, View v) {
            itemListener.onItemClick(position);
        }

        private void applyFocusAnim(TextView titleView, View v, boolean hasFocus) {

            // The focused item is scaled to 1.1 and its title marked selected. Both are reversed
            // when focus leaves.
            FocusAnimUtils.animItem(v, hasFocus, 1.1F);
            titleView.setSelected(hasFocus);

        }

    }

    /**
     * Receives the adapter position of a clicked recommendation.
     */
    public interface OnItemListener {

        void onItemClick(int position);
    }
}
