/*
 * Shows an exit prompt over the player: an exit button, a stay button and a horizontal row of
 * recommended items fetched from the network. When the media controller shows it, onShow pauses
 * the player, starts the recommendation fetch and moves focus to the exit button 200 ms later;
 * onHide starts playback again. Clicks, and remote keys handled in onShield, either finish the
 * hosting Activity, hand control back to the controller, or open a recommended item through
 * IntentMap. The hideFlag field, reported through isAutoHide, is set by the back, enter and
 * leave-the-prompt paths and cleared in onHide.
 */
package com.nornezo.cs.widget.mediacontrol.adapter;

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
import com.nornezo.cs.model.RecommendListEntry;
import com.nornezo.cs.utils.FocusAnimUtils;
import com.nornezo.cs.widget.mediacontrol.IMediaController;
import com.nornezo.cs.widget.mediacontrol.IMediaControllerChildView;
import com.nornezo.cs.widget.mediacontrol.MediaController;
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

/**
 * Child view driven by MediaController; most player and ad callbacks below are empty because the
 * prompt only reacts to being shown, hidden and to keys.
 */
public class PromptExitAsset extends FrameLayout implements IMediaControllerChildView<IMediaController>,
        View.OnFocusChangeListener {
    /**
     * Tag for the log line written when the recommendation fetch fails.
     */
    private static String TAG = PromptExitAsset.class.getSimpleName();
    private MediaController mediaController;
    private LinearLayout exitButton;
    private LinearLayout againButton;

    private RecyclerView recyclerView;
    private ExitRecommendAdapter adapter;

    /**
     * Kept so the adapter can inflate item layouts.
     */
    private Context context;
    /**
     * Backing list for the recommendation row; positions reported by item clicks index into it,
     * while the adapter holds its own copy that refreshRecommendView fills.
     */
    private List<RecommendListEntry> recommendList;
    /**
     * Value returned by isAutoHide; true once a path that leaves the prompt has run, false again
     * after onHide.
     */
    private boolean hideFlag;
    /**
     * This label and playerName are the first two arguments of every statistics click event sent
     * from this view.
     */
    private final String pageName = "退出页";
    private final String playerName = "播放器";
    /**
     * Retries left for the fetch on retcode 3 or 5, counted down per retry and reset to 3 only on
     * success; with 3 left, a request failing each time is sent four times in all before the error
     * is logged.
     */
    private int retryCount = 3;

    /**
     * Lets callers set the isAutoHide result directly.
     */
    public void setHideFlag(boolean hideFlag) {
        this.hideFlag = hideFlag;
    }

    public PromptExitAsset(Context context) {
        super(context);
        initView(context);
    }

    public PromptExitAsset(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PromptExitAsset(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Shared by all three constructors; the layout must be inflated before the findViewById calls,
     * or they find nothing.
     */
    private void initView(Context context) {
        // A generated ID, because the controller is later told which view to leave by passing
        // getId().
        setId(MediaController.generateID());
        LayoutInflater.from(context).inflate(R.layout.media_controller_aeest_exit, this);
        this.context = context;
        recommendList = new ArrayList<>();
        exitButton = findViewById(R.id.ll_exit);
        againButton = findViewById(R.id.ll_again);
        recyclerView = findViewById(R.id.recycleview);
        exitButton.setOnFocusChangeListener(this);
        againButton.setOnFocusChangeListener(this);
        exitButton.setOnClickListener(this::onExitClick);
        againButton.setOnClickListener(this::onAgainClick);

        adapter = new ExitRecommendAdapter();
        recyclerView.setAdapter(adapter);
        // Pressing down on the recommendation row goes to the exit button.
        recyclerView.setNextFocusDownId(exitButton.getId());
        recyclerView.setClipChildren(true);
        recyclerView.setClipToPadding(false);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        // Adds a d_10dp gap on all four sides of each recommended item.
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
        adapter.setItemListener(this::onRecommendItemClick);
        // Each button names itself as its up neighbour, so default focus search stays put and
        // onShield decides whether up moves to the row.
        exitButton.setNextFocusUpId(exitButton.getId());
        againButton.setNextFocusUpId(againButton.getId());
    }

    /**
     * The cast requires the view's context to be an Activity.
     */
    private void onExitClick(View v) {
        WasuStatistics.getInstance().spec_Click(pageName, playerName, "退出了_2_1", null);
        ((Activity) getContext()).finish();
    }

    private void onAgainClick(View v) {
        WasuStatistics.getInstance().spec_Click(pageName, playerName, "再看看_2_2", null);
        hideFlag = true;
        // Hands control back to the controller, identified by this view's ID.
        mediaController.currentViewBack(getId());
    }

    /**
     * Example: position 0 with title "X" logs "X_1_1", since the last part is the 1-based
     * position.
     */
    private void onRecommendItemClick(int position) {
        // Records where the next playback was started from.
        AppUtil.playEnter = "退出页推荐位";
        WasuStatistics.getInstance().spec_Click(pageName, playerName, recommendList.get(position).getTitle()+ "_1_" + (position+1), null);
        Intent intent = new Intent();
        // Starts the screen for the item's layout, passing its JSON URL.
        IntentMap.startIntent(getContext(),intent,recommendList.get(position).getLayout(),recommendList.get(position).getJsonUrl(),null);
        // Only for these two layout values does the prompt hand back to the controller, 200 ms
        // later; for any other layout it stays as it is.
        if ("Detail_News".equals(recommendList.get(position).getLayout())
                || "Player_Wasu".equals(recommendList.get(position).getLayout())){
            postDelayed(this::goBackToController, 200);
        }
    }

    //回到播放控制条页面
    private void goBackToController() {
        // mediaController is set only in onShow, so this does nothing before the prompt was first
        // shown.
        if (mediaController != null) {
            hideFlag = true;
            mediaController.currentViewBack(getId());
        }
    }



    @Override
    public void onWasuError(int code, String message) {
    }

    @Override
    public void onWasuPlayLimit(int limitType, String message) {

    }

    @Override
    public void onAdStatusChanged(int adStatus, int timeLeft) {
    }

    @SuppressLint("NewApi")
    @Override
    public void onShow(IMediaController parent) {
        // The parent must be a MediaController, or this cast throws.
        mediaController = (MediaController) parent;
        parent.getPlayer().pause();
        // Each show refetches the list, so the row reflects the latest server data.
        getRecommendData();
        if (exitButton != null) {
            // is show prompt ,will pause play.
            exitButton.postDelayed(this::requestExitFocus, 200);
        }
    }

    private void requestExitFocus() {
        exitButton.requestFocus();
    }

    @Override
    public void onHide(IMediaController parent) {
        // Clears the flag so the next show starts with isAutoHide false.
        hideFlag = false;
        IMediaControl iMediaControl = parent.getPlayer();
        iMediaControl.start();
        // For this player type its own paused state is also cleared, beside calling start.
        if (iMediaControl instanceof WasuPlayerView) {
            ((WasuPlayerView) iMediaControl).setIsPaused(false);
        }
    }

    /**
     * Consumes BACK on key-down and hands control back to the controller; every other key, and all
     * key-up events, go to the normal dispatch. mediaController must already be set by onShow.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        switch (event.getAction()) {
            case KeyEvent.ACTION_UP:
                break;
            case KeyEvent.ACTION_DOWN:
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_BACK:
                        hideFlag = true;
                        mediaController.currentViewBack(getId());
                        return true;
                }
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onShield(KeyEvent event) {
        switch (event.getAction()) {
            case KeyEvent.ACTION_UP:
                break;
            case KeyEvent.ACTION_DOWN:
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_MENU:
                    case KeyEvent.KEYCODE_VOLUME_MUTE:
                        return true;
                    case KeyEvent.KEYCODE_BACK:
                        hideFlag = true;
                        // Focus returns to the player view only when the player is one of the two
                        // view-based player types.
                        if (mediaController.getPlayer() instanceof WasuPlayerView
                                || mediaController.getPlayer() instanceof WasuLivePlayerView) {
                            ((View)mediaController.getPlayer()).requestFocus();
                        }
                        break;
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        hideFlag = true;
                        // Exit path: stops playback and clears and empties the controller before
                        // finishing the Activity.
                        if (exitButton.isFocused() && getVisibility() == View.VISIBLE) {//退出按钮
                            WasuStatistics.getInstance().spec_Click(pageName, playerName, "退出了_2_1", null);
                            mediaController.getPlayer().stopPlayback();
                            mediaController.clear();
                            mediaController.removeAllViews();
                            ((Activity) getContext()).finish();
                        } else if (againButton.isFocused()
                                && getVisibility() == View.VISIBLE) {//再看看按钮
                            WasuStatistics.getInstance().spec_Click(pageName, playerName, "再看看_2_2", null);
                            // The hide is posted so it runs on a later message-loop pass, after
                            // this key handling; focus goes to the player view at once.
                            if (mediaController.getPlayer() instanceof WasuPlayerView
                                    || mediaController.getPlayer() instanceof WasuLivePlayerView) {
                                mediaController.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mediaController.hideCurrentView();
                                    }
                                });
                                ((View)mediaController.getPlayer()).requestFocus();
                            }
                        } else if (recyclerView.hasFocus() && getVisibility() == View.VISIBLE) {//推荐位
                            // Clicking the focused child runs its click listener, which ends in
                            // onRecommendItemClick with that child's bound position.
                            for (int j = 0; j < recyclerView.getChildCount(); j++) {
                                View view = recyclerView.getChildAt(j);
                                if (view != null && view.hasFocus()) {
                                    view.performClick();
                                }
                            }
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        // From the exit button up always goes to the row; from the stay button
                        // only when the list has items.
                        if (exitButton.hasFocus() || (againButton.hasFocus()
                                && recommendList.size() != 0)) {
                            recyclerView.requestFocus();
                        }
                        return true;
                    // Left moves from the stay button to the exit button; in the row it wraps,
                    // e.g. with 4 children focus on child 0 moves to child 3. Indexes are laid-out
                    // children, not adapter positions.
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (againButton.isFocused()) {
                            exitButton.requestFocus();
                        } else if (recyclerView.hasFocus()) {
                            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                                View view = recyclerView.getChildAt(i);
                                if (view != null && view.hasFocus()) {
                                    View leftView = recyclerView
                                            .getChildAt(i - 1 < 0 ? recyclerView.getChildCount() - 1 : i - 1);
                                    if (leftView != null) {
                                        leftView.requestFocus();
                                        return true;
                                    }
                                }
                            }
                        }
                        return true;
                    // Right moves from the exit button to the stay button; in the row it wraps,
                    // e.g. with 4 children focus on child 3 moves to child 0.
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (exitButton.isFocused()) {
                            againButton.requestFocus();
                        } else if (recyclerView.hasFocus()) {
                            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                                View view = recyclerView.getChildAt(i);
                                if (view != null && view.hasFocus()) {
                                    View rightView = recyclerView.getChildAt(i + 1 >= recyclerView.getChildCount()? 0 : i + 1);
                                    if (rightView != null) {
                                        rightView.requestFocus();
                                        return true;
                                    }
                                }
                            }
                        }
                        return true;
                    // Down from the row lands on the exit button.
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        if (recyclerView.hasFocus()) {
                            exitButton.requestFocus();
                        }
                        return true;
                    default:
                        return true;
                }
                break;
        }
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    /**
     * Reports hideFlag to the controller.
     */
    @Override
    public boolean isAutoHide() {
        return hideFlag;
    }

    @Override
    public void clear() {

    }

    @SafeVarargs
    @Override
    public final void setRelativeViews(IMediaControllerChildView<IMediaController>... mediaControllerChildViews) {

    }

    @Override
    public List<IMediaControllerChildView<IMediaController>> getRelativeViews() {
        // The prompt has no related views, so null is returned.
        return null;
    }

    @Override
    public void onProgress(int progress, int total, int percent) {

    }

    /**
     * Requests the exit recommendation data from the address supplied by BuilderTypeManager; the
     * same listener object is reused for retries.
     */
    private synchronized void getRecommendData() {

        DataFetchListener.ObjectListener listener = new DataFetchListener.ObjectListener() {
            @Override
            public void onObjectGet(int retcode, String errmsg, ObjectBase bean) {
                // Retcodes 3 and 5 trigger a new request while retries remain; the count drops
                // after the request is issued.
                if((retcode == 3 || retcode == 5)
                        && retryCount > 0) {
                    DataFetchModule.getInstance().fetchObjectGet(
                            BuilderTypeManager.getInstance()
                                    .getExit_Recommend_Data(),
                            RecommendListEntry.class, this);
                    retryCount --;
                }else {
                    // Any other non-zero retcode, or 3/5 with no retries left, is logged and the
                    // current list is kept.
                    if(retcode != 0) {
                        WLog.e(TAG, String.valueOf(errmsg));
                        return ;
                    }
                    retryCount = 3;
                    // On success the bean is cast to the requested class; a null or empty item
                    // list leaves the row empty.
                    RecommendListEntry list = (RecommendListEntry) bean;
                    recommendList.clear();
                    if (list.getmList() != null && list.getmList().size() > 0){
                        recommendList.addAll(list.getmList());
                    }
                    refreshRecommendView();
                }
            }
        };

        DataFetchModule.getInstance().fetchObjectGet(
                BuilderTypeManager.getInstance().getExit_Recommend_Data(),
                RecommendListEntry.class, listener);

    }

    /**
     * Copies the list into the adapter and redraws the whole row.
     */
    private void refreshRecommendView() {
        adapter.setItems(recommendList);
        adapter.notifyDataSetChanged();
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
    public void onStop(MediaPlayer play) {

    }

    @Override
    public void onResume(MediaPlayer play) {

    }

    @Override
    public void onPause(MediaPlayer play) {

    }

    @Override
    public void onCompletion(MediaPlayer play) {

    }

    @Override
    public void onError(MediaPlayer play, int what, int extra) {
    }

    @Override
    public void onInfo(MediaPlayer play, int what, int extra) {
    }

    @Override
    public void onStatusChanged(MediaPlayer play, int status) {

    }

    @Override
    public void onSeeking(MediaPlayer play) {

    }

    @Override
    public void onSeekComplete(MediaPlayer play) {

    }


    /**
     * Row adapter; it keeps its own item list, filled by setItems, and reports clicks through
     * itemListener.
     */
    private class ExitRecommendAdapter extends RecyclerView.Adapter {
        private List<RecommendListEntry> items = new ArrayList<>();
        OnItemListener itemListener;

        public void setItemListener(OnItemListener listener) {
            itemListener = listener;
        }

        private void setItems(List<RecommendListEntry> list) {
            items.clear();
            items.addAll(list);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((ItemViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @NonNull
        public ItemViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
            // Item layout is inflated without a parent.
            View v = LayoutInflater.from(context).inflate(R.layout.activity_exit_item, null);
            return new ItemViewHolder(v);
        }

        public void bindItem(@NonNull ItemViewHolder holder, int position) {
            View view = holder.rootView;
            SimpleDraweeView imageView = holder.poster;
            TextView txt = holder.titleView;
            // The listener captures the bound position, which is what a click reports.
            view.setOnClickListener(v -> onItemClicked(position, v));
            // Focus scales the item to 1.1 through FocusAnimUtils and marks the title selected.
            view.setOnFocusChangeListener((v, hasFocus) -> applyFocusAnim(txt, v, hasFocus));
            // A position past the items gets the default drawable and an empty title.
            RecommendListEntry entry = position < items.size() ? items.get(position) : null;
            if (entry != null) {
                FrescoImageFetcherModule.getInstance().attachImage(items.get(position).getPicUrl(), imageView);
                txt.setText(items.get(position).getTitle());
            } else {
                imageView.setImageResource(R.drawable.default_wasu_bg);
                txt.setText("");
            }
        }

        private void onItemClicked(int position, View view) {
            // itemListener must be set before any click; initView sets it.
            itemListener.onItemClick(position);
        }

        private void applyFocusAnim(TextView titleView, View itemView, boolean hasFocus) {
            FocusAnimUtils.animItem(itemView, hasFocus, 1.1F);
            titleView.setSelected(hasFocus);
        }

        /**
         * Caches the item's views; the title ID comes from another package's R class.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {
            View rootView;
            SimpleDraweeView poster;
            RelativeLayout bottomView;
            TextView titleView;

            public ItemViewHolder(View v) {
                super(v);
                rootView = v;
                poster = rootView.findViewById(R.id.img);
                bottomView = rootView.findViewById(R.id.BottomView);
                titleView = rootView.findViewById(com.ixnoria.sdk.R.id.title);
            }
        }
    }

    /**
     * Callback taking the clicked item's adapter position.
     */
    public interface OnItemListener {
        void onItemClick(int position);
    }
}
