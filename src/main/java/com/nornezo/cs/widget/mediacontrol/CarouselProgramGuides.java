/*
 * Builds a three-column D-pad program guide for a carousel player: groups on the left, the chosen
 * group's channels in the middle and one channel's program schedule on the right.
 * setMediaController must run first, because it takes the group model and any loaded schedules
 * from the controller and builds the group and channel lists. The flags classificationsEnabled and
 * channelsEnabled, shared by all three adapters, record which column is active, and the position
 * fields record the chosen row in each column. A right key on a channel finds that channel's
 * schedule in loadedAssets, or requests it through the controller, and opens it in the asset
 * column.
 */
package com.nornezo.cs.widget.mediacontrol;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import basic.BuilderTypeManager.BuilderTypeManager;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.IntentMap;

import com.nornezo.cs.model.CarouselAssetModel;
import com.nornezo.cs.model.CarouselClassificationModel;
import com.nornezo.cs.ui.ActivityNewDetail;
import com.nornezo.cs.ui.ActivityPlayer;
import com.nornezo.cs.utils.DateTimeUtil;
import com.nornezo.cs.widget.constant.WasuPlayerConstant;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.widgets.tools.AnimTools;
import com.nornezo.widgets.tools.MiddleLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class CarouselProgramGuides extends FrameLayout {

    /**
     * Index of the chosen group in the group list; it also decides which group's channels
     * currentChannelList holds.
     */
    int groupPosition;
    /**
     * Index of the chosen channel within currentChannelList; it is reset to 0 whenever up or down
     * in the group column changes the group.
     */
    int channelPosition;
    /**
     * Row to focus in the asset column, set by showAssets from the program that matchTime picks.
     */
    int assetPosition = 0;
    /**
     * Counter raised on each right key on a channel; a schedule callback whose captured value no
     * longer equals it belongs to an earlier request and is ignored.
     */
    int assetRequest = 0;

    /**
     * With channelsEnabled, marks the active column: the group column when only this flag is true,
     * the channel column when only channelsEnabled is true, and the asset column when both are
     * false. Rows take their enabled and hovered state from these flags on each bind, so adapters
     * must be notified after the flags change.
     */
    boolean classificationsEnabled;
    boolean channelsEnabled = true;

    Context context;

    RecyclerView classificationRecycler;
    RecyclerView channelRecycler;
    RecyclerView assetRecycler;

    LinearLayout errorLayout;
    TextView errorText;
    ImageView arrowImage;

    CarouselMediaController mediaController;
    CarouselClassificationModel classificationModel;
    /**
     * Channels of the group at groupPosition; the list is replaced when the group changes and is
     * passed to ChannelAdapter through setChannels.
     */
    List<CarouselClassificationModel.DataBean.GroupListBean.ChannelListBean> currentChannelList;
    /**
     * Fetched schedules, one entry per channel, matched to channels by channel id; while it is
     * empty, a right key on a channel fetches the schedule from the network instead.
     */
    List<CarouselAssetModel.DataBean> loadedAssets;
    /**
     * Schedule of the channel shown in the asset column; it is set to null at each right key on a
     * channel before it is looked up or fetched.
     */
    CarouselAssetModel.DataBean currentAssetData;

    ClassificationAdapter classificationAdapter;
    ChannelAdapter channelAdapter;
    AssetAdapter assetAdapter;

    /**
     * Marker view on the row of the playing channel, captured when that row is bound so that up
     * and down keys can recolor it.
     */
    MobileView selectedMobileView;

    LinearLayout loadingLayout;
    FrameLayout assetsContainer;

    /**
     * Inflates the guide layout into this view and finds the views that the other methods use;
     * both lists start empty.
     */
    public CarouselProgramGuides(@NonNull Context context) {
        super(context);

        this.context = context;

        // Inflating with this view as root attaches the layout here, so the findViewById calls
        // below search the inflated views.
        View layout = LayoutInflater.from(context).inflate(R.layout.media_controller_carousel_list, this);

        classificationRecycler = (RecyclerView) layout.findViewById(R.id.rv_carousel_classification);
        channelRecycler = (RecyclerView) layout.findViewById(R.id.rv_carousel_channel);
        assetRecycler = (RecyclerView) layout.findViewById(R.id.rv_carousel_assets);
        errorLayout = (LinearLayout) layout.findViewById(R.id.ll_carousel_error);
        errorText = (TextView) layout.findViewById(R.id.tv_carousel_error);
        arrowImage = (ImageView) layout.findViewById(R.id.iv_carousel_arrow);
        loadingLayout = (LinearLayout) layout.findViewById(R.id.ll_carousel_loading);
        assetsContainer = (FrameLayout) layout.findViewById(R.id.fl_carousel_assets);

        loadedAssets = new ArrayList<>();
        currentChannelList = new ArrayList<>();
    }

    public CarouselProgramGuides(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CarouselProgramGuides(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMediaController(CarouselMediaController mediaController) {
        this.mediaController = mediaController;

        // Seeds the schedules with whatever the controller already holds; setCurrentList may
        // replace them later.
        loadedAssets.addAll(mediaController.getCurrentModelList());

        classificationModel = mediaController.getModelList();

        // With no group model or an empty group list, both list columns are hidden, the error row
        // takes the text and focus, and nothing else is set up.
        if (classificationModel == null || classificationModel.getData().getGroupList().size() == 0) {
            classificationRecycler.setVisibility(View.GONE);
            channelRecycler.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            errorText.setText("视频无法获取");
            errorLayout.requestFocus();
            return;
        }

        //GroupList
        groupPosition = WasuPlayerConstant.ctPosition;
        // With the line above, starts from the group and channel the player stores globally, so
        // the guide opens on the playing channel. ctPosition must index the group list, or the get
        // below throws IndexOutOfBoundsException.
        channelPosition = WasuPlayerConstant.channelPosition;

        // The group column is shown only when there is more than one group; with a single group,
        // only channels and programs can be navigated.
        if (classificationModel.getData().getGroupList().size() > 1) {
            classificationRecycler.setVisibility(View.VISIBLE);

            if (classificationAdapter == null) {
                // All three lists use MiddleLayoutManager; on a later call the existing adapter is
                // only notified and keeps the model it was built with.
                classificationAdapter = new ClassificationAdapter(classificationModel);
                classificationAdapter.setHasStableIds(true);
                MiddleLayoutManager layoutManager = new MiddleLayoutManager(context);
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                classificationRecycler.setLayoutManager(layoutManager);
                classificationRecycler.setAdapter(classificationAdapter);
            } else {
                classificationAdapter.notifyDataSetChanged();
            }
        } else {
            classificationRecycler.setVisibility(View.GONE);
        }

        //set current channel list
        currentChannelList = classificationModel.getData().getGroupList().get(groupPosition).getChannelList();

        //ChannelList
        if (channelAdapter == null) {
            channelAdapter = new ChannelAdapter(currentChannelList);
            channelAdapter.setHasStableIds(true);
            MiddleLayoutManager layoutManager = new MiddleLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            channelRecycler.setLayoutManager(layoutManager);
            channelRecycler.setAdapter(channelAdapter);
        } else {
            channelAdapter.setChannels(currentChannelList);
            // Rebinding every row refreshes names, enabled state and program text after the list
            // has been swapped.
            channelAdapter.notifyItemRangeChanged(0, channelAdapter.getItemCount());
        }

        // Scrolling first brings the playing channel's row into the attached children; the 100 ms
        // delay lets that layout pass finish before focusSelectedChannel looks the row up.
        channelRecycler.scrollToPosition(channelPosition);
        postDelayed(() -> focusSelectedChannel(), 100);
    }

    /**
     * A Handler made without a Looper binds to the thread that creates the view, so the refresh
     * runs on that thread's queue. The message content is never read: any message rebinds every
     * channel row, so the program text reflects loadedAssets.
     */
    @SuppressLint("HandlerLeak")
    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (channelAdapter != null) {
                channelAdapter.notifyItemRangeChanged(0, channelAdapter.getItemCount());
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Replaces the loaded program lists and refreshes the channel rows on first load.
     */
    public void setCurrentList(List<CarouselAssetModel.DataBean> list) {
        // An empty list is ignored and the earlier schedules are kept. The first non-empty list
        // also refreshes the channel rows so their program text appears; later lists only replace
        // the data, and rows pick it up on their next bind.
        if (list.size() > 0) {
            if (loadedAssets.size() == 0) {
                loadedAssets.addAll(list);

                // RecyclerView throws IllegalStateException when its adapter is notified during
                // layout, so while the list scrolls or computes layout the refresh is sent 500 ms
                // later instead.
                if (channelRecycler.getScrollState() != RecyclerView.SCROLL_STATE_IDLE || channelRecycler.isComputingLayout()) {
                    postDelayed(() -> notifyChannelRefresh(), 500);
                } else {
                    Message msg = new Message();
                    msg.what = 1;
                    refreshHandler.sendMessage(msg);
                }
            } else {
                loadedAssets.clear();
                loadedAssets.addAll(list);
            }
        }
    }

    /**
     * Sends the same refresh message as the direct path in setCurrentList.
     */
    private void notifyChannelRefresh() {
        Message msg = new Message();
        msg.what = 1;
        refreshHandler.sendMessage(msg);
    }

    public CarouselMediaController getMediaController() {
        return mediaController;
    }

    /**
     * Child views are counted from the first visible attached row, so subtracting that row turns
     * the adapter position into a child index. Example: channelPosition 7 with first visible 4
     * gives child 3. ViewGroup.getChildAt returns null when the index is out of range, and the
     * list itself then takes focus.
     */
    private void focusSelectedChannel() {
        int firstVisPos = ((LinearLayoutManager) channelRecycler.getLayoutManager()).findFirstVisibleItemPosition();
        // findFirstVisibleItemPosition returns -1 (NO_POSITION) when nothing is laid out; clamping
        // to 0 keeps the child index equal to channelPosition.
        if (firstVisPos < 0) firstVisPos = 0;
        View item = channelRecycler.getChildAt(channelPosition - firstVisPos);
        if (item != null) {
            item.requestFocus();
        } else {
            channelRecycler.requestFocus();
        }
    }

    /**
     * Same lookup as focusSelectedChannel, applied to the program row at assetPosition in the
     * asset list.
     */
    private void focusSelectedAsset() {
        int firstVisPos = ((LinearLayoutManager) assetRecycler.getLayoutManager()).findFirstVisibleItemPosition();
        if (firstVisPos < 0) firstVisPos = 0;
        View item = assetRecycler.getChildAt(assetPosition - firstVisPos);
        if (item != null) {
            item.requestFocus();
        } else {
            assetRecycler.requestFocus();
        }
    }

    /**
     * Focuses the child at index, or the list itself when getChildAt returns null for an index out
     * of range.
     */
    private void focusChildOrList(RecyclerView recycler, int index) {
        View item = recycler.getChildAt(index);
        if (item != null) {
            item.requestFocus();
        } else {
            recycler.requestFocus();
        }
    }

    /**
     * Makes the asset column active for the channel at position. Precondition: currentAssetData is
     * non-null with a non-empty list; both callers check this before calling.
     */
    public void showAssets(int position) {
        channelPosition = position;
        loadingLayout.setVisibility(View.GONE);
        // With both flags false the asset column is active; rebinding the channel rows disables
        // them and shows the row at channelPosition as hovered.
        classificationsEnabled = false;
        channelsEnabled = false;
        if (channelAdapter != null) {
            channelAdapter.notifyItemRangeChanged(0, channelAdapter.getItemCount());
        }
        if (assetAdapter == null) {
            assetAdapter = new AssetAdapter(currentAssetData);
            assetAdapter.setHasStableIds(true);
            MiddleLayoutManager layoutManager = new MiddleLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            assetRecycler.setLayoutManager(layoutManager);
            assetRecycler.setAdapter(assetAdapter);
        } else {
            assetAdapter.setAssetData(currentAssetData);
            assetAdapter.notifyDataSetChanged();
        }

        // matchTime picks one program from the schedule, and its row is found by comparing
        // start-time strings; if several rows share that start time, the last one wins.
        CarouselAssetModel.DataBean.ListBean matchedAsset = mediaController.matchTime(currentAssetData);
        int size = currentAssetData.getList().size();
        for (int i = 0; i < size; i++) {
            if (matchedAsset != null) {
                if (currentAssetData.getList().get(i).getStartTime().equals(matchedAsset.getStartTime())) {
                    assetPosition = i;
                }
            }
        }

        // As with the channel list, scrolling comes before showing, and focusing waits 100 ms so
        // the row is attached when focusSelectedAsset looks for it.
        assetRecycler.scrollToPosition(assetPosition);
        assetRecycler.setVisibility(View.VISIBLE);

        postDelayed(() -> focusSelectedAsset(), 100);
    }

    /**
     * Hides the guide and asks the controller to show its prompt for the chosen group and channel,
     * tagged with the e_click label.
     */
    public void onChannelClick(int groupPosition, int channelPosition) {
        mediaController.hideCarouselListController();
        mediaController.showCarouselPromptController(groupPosition, channelPosition, "e_click");
    }

    public void onAssetsClick(int position) {
        // Does nothing for a negative position or for a program without a catId or assetId;
        // otherwise it records a click and opens the program's detail screen.
        if (position < 0 || currentAssetData.getList().get(position) == null || currentAssetData.getList().get(position).getCatId() == null || currentAssetData.getList().get(position).getAssetId() == null) {
            return;
        }

        String programNameString = currentAssetData.getList().get(position).getVodTitle();
        String column3NameString = classificationModel.getData().getGroupList().get(groupPosition).getGroupName();
        // The statistics label joins group name, channel name and program title with '#', for
        // example "Sports#Channel 1#Final".
        WasuStatistics.getInstance().spec_Click("loop_content", column3NameString + "#" + currentChannelList.get(channelPosition).getName() + "#" + programNameString, programNameString, null);

        // The detail URL is the configured domain followed by a fixed query that carries the app
        // version, catId and assetId.
        String detailURL = BuilderTypeManager.getInstance().getHTTP_DOMAIN();
        detailURL += "?s=2002&p=sntAssetDetail&k=1&v=" + BuilderTypeManager.getInstance().getVersionNumber()
                + "&catId=" + currentAssetData.getList().get(position).getCatId() + "&assetId=" + currentAssetData.getList().get(position).getAssetId();
        Intent intent = new Intent();
        // FLAG_ACTIVITY_NO_ANIMATION suppresses the window transition when the screen opens; the
        // item id extra is added only when the program has one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        if (currentAssetData.getList().get(position).getItemId() != null) {
            intent.putExtra(IntentConstant.ITEM_ID.value(), currentAssetData.getList().get(position).getItemId());
        }

        // A layout of "0" opens the player screen under the Detail_News key; any other layout, or
        // a null one, opens the detail screen under Detail_Series.
        if (currentAssetData.getList().get(position).getLayout() != null && currentAssetData.getList().get(position).getLayout().equals("0")) {
            IntentMap.startIntent(context, intent, "Detail_News", detailURL, ActivityPlayer.class);
        } else {
            IntentMap.startIntent(context, intent, "Detail_Series", detailURL, ActivityNewDetail.class);
        }
    }

    /**
     * Colors the playing-channel marker: the focused color when channels are active and position
     * equals the globally playing channel, otherwise the hovered color. Example: with channel 4
     * playing, a down key on row 3 passes 4 and gets the focused color, while a down key on row 4
     * passes 5 and gets the hovered color. A null view is skipped.
     */
    public void setMobileViewColor(MobileView view, int position, boolean channelEnable) {
        if (channelEnable && WasuPlayerConstant.channelPosition == position) {
            if (view != null)
                view.setColor(ContextCompat.getColor(context, R.color.carousel_media_list_text_focused));
        } else {
            if (view != null)
                view.setColor(ContextCompat.getColor(context, R.color.carousel_media_list_text_hovered));
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    /**
     * Adapter for the group column; rows read their names from the group model and handle D-pad
     * keys that switch groups or move into the channel column.
     */
    private class ClassificationAdapter extends RecyclerView.Adapter {
        CarouselClassificationModel classificationData;

        ClassificationAdapter(CarouselClassificationModel classificationData) {
            this.classificationData = classificationData;
        }

        @NonNull
        @Override
        public ClassificationHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(context).inflate(R.layout.item_carousel_classification, parent, false);
            return new ClassificationAdapter.ClassificationHolder(inflate);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            bindGroupHolder((ClassificationAdapter.ClassificationHolder) viewHolder, position);
        }

        /**
         * Rows are enabled only while the group column is active, and the row at groupPosition is
         * hovered while it is not, which marks the chosen group when another column has focus.
         * Each bind sets a new key listener that captures this position.
         */
        public void bindGroupHolder(ClassificationHolder holder, int position) {
            if (classificationData.getData().getGroupList().get(position) != null) {
                holder.nameText.setText(classificationData.getData().getGroupList().get(position).getGroupName());
                holder.itemView.setEnabled(classificationsEnabled);
            }

            holder.itemView.setHovered(position == groupPosition && !classificationsEnabled);
            holder.itemView.setOnKeyListener((view, i, keyEvent) -> onGroupKey(position, holder, view, i, keyEvent));
        }

        private boolean onGroupKey(int position, ClassificationHolder holder, View view, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        String column2NameString = classificationData.getData().getGroupList().get(groupPosition).getGroupName();
                        WasuStatistics.getInstance().spec_Click("loop_column1", column2NameString, column2NameString, null);
                        // falls through: confirming a group moves focus to the channels like DPAD_RIGHT
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        // Entering the channel column switches the flags to channel mode, and both
                        // adapters rebind so the enabled and hovered states follow.
                        groupPosition = position;
                        classificationsEnabled = false;
                        channelsEnabled = true;
                        if (channelAdapter != null) {
                            channelAdapter.notifyDataSetChanged();
                        }
                        notifyDataSetChanged();

                        // After scrolling, focuses the row at channelPosition when it lies within
                        // the list and not above the first completely visible row; otherwise the
                        // list takes focus. Example: channelPosition 5 with first completely
                        // visible 3 gives child 5-3+1 = 3, and with first completely visible 0
                        // gives child 5.
                        channelRecycler.scrollToPosition(channelPosition);
                        int firstVisiPos = ((LinearLayoutManager) channelRecycler.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                        if (firstVisiPos < 0) firstVisiPos = 0;
                        if (channelPosition + 1 <= currentChannelList.size() && (channelPosition - firstVisiPos) >= 0) {
                            if (firstVisiPos > 0) {
                                channelRecycler.getChildAt(channelPosition - firstVisiPos + 1).requestFocus();
                            } else {
                                channelRecycler.getChildAt(channelPosition - firstVisiPos).requestFocus();
                            }
                        } else {
                            channelRecycler.requestFocus();
                        }
                        return true;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        // On the top row the key is consumed and the row shakes instead of moving.
                        if (position == 0) {
                            holder.itemView.startAnimation(AnimTools.shakeUp2Down());
                            return true;
                        }
                        // Moving up selects the group above at once: its channels replace the
                        // channel list and the first channel becomes the chosen one. Returning
                        // false lets the framework move focus to the row above. channelAdapter
                        // must already exist, which setMediaController ensures.
                        int upPosition = groupPosition = position - 1;
                        currentChannelList = classificationData.getData().getGroupList().get(upPosition).getChannelList();
                        channelRecycler.scrollToPosition(0);
                        channelPosition = 0;
                        channelAdapter.setChannels(currentChannelList);
                        channelAdapter.notifyDataSetChanged();
                        return false;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        // Mirrors the up case, using the bottom row and the group below.
                        if (position == getItemCount() - 1) {
                            holder.itemView.startAnimation(AnimTools.shakeUp2Down());
                            return true;
                        }
                        int downPosition = groupPosition = position + 1;
                        currentChannelList = classificationData.getData().getGroupList().get(downPosition).getChannelList();
                        channelRecycler.scrollToPosition(0);
                        channelPosition = 0;
                        channelAdapter.setChannels(currentChannelList);
                        channelAdapter.notifyDataSetChanged();
                        return false;

                    default:
                        return false;
                }
            }
            return false;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return classificationData.getData().getGroupList().size();
        }

        class ClassificationHolder extends RecyclerView.ViewHolder {
            TextView nameText;

            public ClassificationHolder(View itemView) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.tv_carousel_classification_name);
            }
        }
    }


    /**
     * Adapter for the channel column, over the list passed to setChannels; each row shows the
     * channel name, the program matchTime picks from that channel's schedule, and a marker on the
     * playing channel.
     */
    private class ChannelAdapter extends RecyclerView.Adapter {
        List<CarouselClassificationModel.DataBean.GroupListBean.ChannelListBean> channels;

        ChannelAdapter(List<CarouselClassificationModel.DataBean.GroupListBean.ChannelListBean> channels) {
            this.channels = channels;
        }

        private void setChannels(List<CarouselClassificationModel.DataBean.GroupListBean.ChannelListBean> channels) {
            this.channels = channels;
        }

        @NonNull
        @Override
        public ChannelHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(context).inflate(R.layout.item_carousel_channel, parent, false);
            return new ChannelAdapter.ChannelHolder(inflate);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            bindChannelHolder((ChannelAdapter.ChannelHolder) viewHolder, position);
        }

        /**
         * Rows are enabled only while the channel column is active; the listeners are set again on
         * each bind so they capture this position.
         */
        public void bindChannelHolder(ChannelHolder holder, int position) {
            if (channels.get(position) != null) {
                holder.nameText.setText(channels.get(position).getName());
                holder.itemView.setEnabled(channelsEnabled);
                holder.itemView.setOnClickListener(view -> onChannelItemClick(position, view));
                holder.itemView.setOnFocusChangeListener((view, focused) -> onChannelFocusChange(holder, view, focused));
                holder.itemView.setOnKeyListener((view, value, keyEvent) -> onChannelKey(position, holder, view, value, keyEvent));

                // Looks for this channel's schedule in loadedAssets by channel id. An empty
                // schedule clears the text; otherwise the text is the title of the program
                // matchTime picks, or blank when it picks none. With no matching entry the text is
                // one of two messages, chosen by whether the channel has an HTTP URL. While
                // loadedAssets is empty, the text is not touched.
                if (loadedAssets.size() != 0) {
                    boolean attached = false;
                    for (CarouselAssetModel.DataBean task : loadedAssets) {
                        if (task != null && channels.get(position).getChannelId() == task.getChannelId()) {
                            if (task.getList() == null || task.getList().size() <= 0) {
                                holder.programText.setText("");
                            } else {
                                CarouselAssetModel.DataBean.ListBean matchedAsset = mediaController.matchTime(task);
                                String programNameString = "";
                                if (matchedAsset != null) {
                                    programNameString = matchedAsset.getVodTitle();
                                }
                                holder.programText.setText(programNameString);
                            }
                            attached = true;
                        }
                    }
                    if (!attached) {
                        if (channels.get(position).getHttpUrl() == null) {
                            holder.programText.setText("暂无视频");
                        } else {
                            holder.programText.setText("暂无节目单");
                        }
                    }
                }
            }

            // The marker appears only on the playing channel's row, and only while the listed
            // group is the playing group; that row's marker is stored so up and down keys can
            // recolor it.
            if (WasuPlayerConstant.channelPosition == position && WasuPlayerConstant.ctPosition == groupPosition) {
                selectedMobileView = holder.mobileView;
                setMobileViewColor(holder.mobileView, channelPosition, channelsEnabled);
                holder.mobileView.setVisibility(View.VISIBLE);
            } else {
                holder.mobileView.setVisibility(View.GONE);
            }

            // The hovered state marks the chosen channel while the asset column is active, which
            // is the only state in which both flags are false.
            holder.itemView.setHovered(position == channelPosition && !classificationsEnabled && !channelsEnabled);
        }

        private void onChannelItemClick(int position, View view) {
            onChannelClick(groupPosition, position);
        }

        /**
         * Any focused channel row sets the shared arrow to the right-arrow drawable.
         */
        private void onChannelFocusChange(ChannelHolder holder, View view, boolean focused) {
            holder.itemView.setSelected(focused);

            arrowImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.carousel_right_arrow));
        }

        private boolean onChannelKey(int position, ChannelHolder holder, View view, int keyCode, KeyEvent event) {
            // Every key press on a channel first hides the asset column and the error row; the
            // schedule callbacks rely on this to drop late results.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                arrowImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.carousel_right_arrow));
                assetsContainer.setVisibility(GONE);
                errorLayout.setVisibility(View.GONE);
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        // Left stores this channel and, when a group column exists, makes that
                        // column active and focuses the row at groupPosition. The key is consumed
                        // even when there is only one group, so focus stays on this row.
                        channelPosition = position;
                        if (classificationModel.getData().getGroupList().size() > 1) {
                            classificationsEnabled = true;
                            channelsEnabled = false;
                            if (channelAdapter != null) {
                                channelAdapter.notifyItemRangeChanged(0, channelAdapter.getItemCount());
                            }
                            if (classificationAdapter != null) {
                                classificationAdapter.notifyDataSetChanged();
                            }
                            if (groupPosition < classificationModel.getData().getGroupList().size()) {
                                classificationRecycler.scrollToPosition(groupPosition);
                                // Uses the same child-index offset as entering the channel column:
                                // with first completely visible 0 the child is groupPosition,
                                // otherwise groupPosition minus that row plus one;
                                // focusChildOrList falls back to focusing the list.
                                int firstVisiPos = ((LinearLayoutManager) classificationRecycler.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                                if (firstVisiPos < 0) firstVisiPos = 0;
                                if (firstVisiPos > 0) {
                                    focusChildOrList(classificationRecycler, groupPosition - firstVisiPos + 1);
                                } else {
                                    focusChildOrList(classificationRecycler, groupPosition);
                                }
                            }
                        }
                        return true;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        assetsContainer.setVisibility(View.VISIBLE);
                        currentAssetData = null;
                        // Number of this request; a later right key raises assetRequest, so a
                        // reply that arrives after it fails the equality check.
                        final int request = ++assetRequest;
                        // With no schedules loaded, the channel's schedule is fetched from its
                        // program JSON URL while the loading row is shown; otherwise it is looked
                        // up in loadedAssets by channel id and no request is made. groupPosition
                        // and position must index the group model.
                        if (loadedAssets == null || loadedAssets.size() <= 0 || groupPosition < 0) {
                            loadingLayout.setVisibility(View.VISIBLE);

                            String getProgramJSONUrl = classificationModel.getData().getGroupList().get(groupPosition).getChannelList().get(position).getProgramJsonUrl();
                            mediaController.requestAssetModel(getProgramJSONUrl, new CarouselMediaController.OnRequestAssetModel() {
                                @Override
                                public void success(int num, CarouselAssetModel model) {
                                    // The container is hidden again by any later key on a channel,
                                    // so a late response for a channel the user has left, or for
                                    // an earlier request, is dropped.
                                    if (assetsContainer.getVisibility() == View.GONE || request != assetRequest) {
                                        return;
                                    }
                                    // The result of computingTime on the response data becomes the
                                    // schedule. A missing or empty list shows the error row with
                                    // one of two texts, chosen by whether the channel has an HTTP
                                    // URL.
                                    currentAssetData = mediaController.computingTime(model.getData());
                                    if (currentAssetData == null || currentAssetData.getList() == null || currentAssetData.getList().size() == 0) {
                                        assetsContainer.setVisibility(View.GONE);
                                        errorLayout.setVisibility(View.VISIBLE);
                                        errorText.setText(channels.get(position).getHttpUrl() == null ? "暂无视频" : "暂无节目单");
                                    } else {
                                        showAssets(position);
                                    }
                                }

                                @Override
                                public void fail() {
                                    // As in success, a late failure for a channel the user has
                                    // left is dropped.
                                    if (assetsContainer.getVisibility() == View.GONE || request != assetRequest) {
                                        return;
                                    }
                                    // A failure ends loading and shows the same error texts as an
                                    // empty schedule.
                                    loadingLayout.setVisibility(View.GONE);
                                    errorLayout.setVisibility(View.VISIBLE);
                                    assetsContainer.setVisibility(View.GONE);
                                    errorText.setText(channels.get(position).getHttpUrl() == null ? "暂无视频" : "暂无节目单");
                                }
                            });
                            return true;
                        } else {
                            int searchingId = classificationModel.getData().getGroupList().get(groupPosition).getChannelList().get(position).getChannelId();
                            // When several entries share the channel id, the last one wins.
                            for (CarouselAssetModel.DataBean task : loadedAssets) {
                                if (task == null || task.getChannelId() != searchingId) {
                                    continue;
                                }
                                currentAssetData = task;
                            }

                            // An entry with a null or empty list shows the error text, as in the
                            // async path.
                            if (currentAssetData != null && currentAssetData.getList() != null && currentAssetData.getList().size() > 0) {
                                showAssets(position);
                            } else {
                                errorLayout.setVisibility(View.VISIBLE);
                                assetsContainer.setVisibility(GONE);
                                errorText.setText(channels.get(position).getHttpUrl() == null ? "暂无视频" : "暂无节目单");
                            }
                            return true;
                        }

                    // On the top row the row shakes and the key is consumed; otherwise the marker
                    // is recolored for the row above, and returning false lets focus move there.
                    case KeyEvent.KEYCODE_DPAD_UP:
                        if (position == 0) {
                            holder.itemView.startAnimation(AnimTools.shakeUp2Down());
                            return true;
                        } else {
                            setMobileViewColor(selectedMobileView, position - 1, true);
                        }
                        return false;
                    // Mirrors the up case, using the bottom row and the row below.
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        if (position == getItemCount() - 1) {
                            holder.itemView.startAnimation(AnimTools.shakeUp2Down());
                            return true;
                        } else {
                            setMobileViewColor(selectedMobileView, position + 1, true);
                        }
                        return false;
                }
            }
            return false;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return channels.size();
        }

        class ChannelHolder extends RecyclerView.ViewHolder {
            TextView nameText;
            TextView programText;
            MobileView mobileView;

            public ChannelHolder(View itemView) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.tv_carousel_channel_name);
                programText = (TextView) itemView.findViewById(R.id.tv_carousel_assets_name);
                mobileView = (MobileView) itemView.findViewById(R.id.mv_carousel);
                mobileView.setNum(3);
            }
        }
    }


    /**
     * Adapter for the asset column, over one channel's schedule; it is emptied and set to null
     * when the left key returns to the channels.
     */
    private class AssetAdapter extends RecyclerView.Adapter {
        CarouselAssetModel.DataBean assetData;

        private void setAssetData(CarouselAssetModel.DataBean asset) {
            this.assetData = asset;
        }

        AssetAdapter(CarouselAssetModel.DataBean assetData) {
            this.assetData = assetData;
        }

        @NonNull
        @Override
        public AssetHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(context).inflate(R.layout.item_carousel_assets, parent, false);
            return new AssetAdapter.AssetHolder(inflate);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            bindAssetHolder((AssetAdapter.AssetHolder) viewHolder, position);
        }

        /**
         * Precondition: assetData is non-null, which holds whenever getItemCount is above zero.
         */
        public void bindAssetHolder(AssetHolder holder, int position) {
            if (assetData.getList().get(position) != null) {
                holder.nameText.setText(assetData.getList().get(position).getVodTitle());
                if (assetData.getList().get(position).getStartTime() != null) {
                    // Start times are shown as HH:mm. A null start time clears the time text.
                    holder.timeText.setText(DateTimeUtil.formatDateTime(DateTimeUtil.parseDate(assetData.getList().get(position).getStartTime()), "HH:mm"));
                } else {
                    holder.timeText.setText("");
                }
            }
            holder.itemView.setOnFocusChangeListener((view, focused) -> onAssetFocusChange(holder, view, focused));
            holder.itemView.setOnClickListener(view -> onAssetClick(position, view));
            holder.itemView.setOnKeyListener((view, value, keyEvent) -> onAssetKey(position, holder, view, value, keyEvent));
        }

        /**
         * A focused program row sets the shared arrow to the left-arrow drawable, the opposite of
         * a channel row.
         */
        private void onAssetFocusChange(AssetHolder holder, View view, boolean focused) {
            holder.itemView.setSelected(focused);

            arrowImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.carousel_left_arrow));
        }

        private void onAssetClick(int position, View view) {
            onAssetsClick(position);
        }

        private boolean onAssetKey(int position, AssetHolder holder, View view, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (event.getKeyCode()) {
                    // Left leaves the asset column: the list is emptied and hidden, the channel
                    // column becomes active again, and the row at channelPosition takes focus.
                    // Unlike entering from the group column, the child index is channelPosition
                    // minus the first visible row, with no added one; for example, 5 and 2 give
                    // child 3.
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        assetRecycler.removeAllViews();
                        assetAdapter.setAssetData(null);
                        assetAdapter.notifyDataSetChanged();
                        assetsContainer.setVisibility(GONE);
                        assetRecycler.setVisibility(View.GONE);
                        assetData = null;
                        classificationsEnabled = false;
                        channelsEnabled = true;
                        if (channelAdapter != null) {
                            channelAdapter.notifyDataSetChanged();
                        }
                        channelRecycler.scrollToPosition(channelPosition);
                        int firstVisiPos = ((LinearLayoutManager) channelRecycler.getLayoutManager()).findFirstVisibleItemPosition();
                        if (firstVisiPos < 0) firstVisiPos = 0;
                        if (channelPosition + 1 <= currentChannelList.size() && (channelPosition - firstVisiPos) >= 0) {
                            channelRecycler.getChildAt(channelPosition - firstVisiPos).requestFocus();
                        } else {
                            channelRecycler.requestFocus();
                        }
                        return true;
                    // Up on the first program and down on the last shake the row and consume the
                    // key; other moves return false so the framework moves focus.
                    case KeyEvent.KEYCODE_DPAD_UP:
                        if (position == 0) {
                            holder.itemView.startAnimation(AnimTools.shakeUp2Down());
                            return true;
                        }
                        return false;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        if (position + 1 == getItemCount()) {
                            holder.itemView.startAnimation(AnimTools.shakeUp2Down());
                            return true;
                        }
                        return false;
                }
            }
            return false;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            // A null schedule counts as empty, so calling setAssetData(null) and then notifying
            // leaves no rows.
            return assetData == null ? 0 : assetData.getList().size();
        }

        class AssetHolder extends RecyclerView.ViewHolder {
            TextView nameText;
            TextView timeText;

            public AssetHolder(View itemView) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.tv_carousel_assets_name);
                timeText = (TextView) itemView.findViewById(R.id.tv_carousel_assets_time);
            }
        }
    }
}
