/*
 * Builds a two-column program guide: a channel list, and the schedule of whichever channel row has
 * focus. setMediaController reads the channels from the controller's model, scrolls to the playing
 * channel (the static WasuPlayerConstant.channelPosition) and focuses it, then fills the schedule
 * if the controller already holds one. When a channel row gains focus, showProgram runs. It serves
 * a cached schedule keyed by channel id, or asks the controller to fetch one and ignores replies
 * for a channel that no longer has focus. A channel click goes back to the controller, and a
 * program click starts a detail activity. setCurrentList swaps in a schedule from outside and
 * refreshes through refreshHandler.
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
import android.text.TextUtils;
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

import com.nornezo.cs.model.EsportsCarouselModel;
import com.nornezo.cs.model.EsportsCarouselProgram;
import com.nornezo.cs.ui.ActivityNewDetail;
import com.nornezo.cs.ui.ActivityPlayer;
import com.nornezo.cs.utils.DateTimeUtil;
import com.nornezo.cs.widget.constant.WasuPlayerConstant;
import com.nornezo.module.log.WLog;
import com.nornezo.widgets.tools.AnimTools;
import com.nornezo.widgets.tools.MiddleLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EsportsCarouselProgramGuides extends FrameLayout {
    /**
     * Set by setMediaController. Channel rows exist only after that call, so showProgram and
     * onChannelClick, which reach these rows through focus and clicks, dereference it after it is
     * set.
     */
    private EsportsCarouselMediaController mediaController;
    private FrameLayout secondLayout;
    private RecyclerView channelRecyclerView, programRecyclerView;
    private LinearLayout loadingLayout, assetsLayout, errorLayout;
    private TextView errorText;
    private ImageView arrowImage;
    private MiddleLayoutManager channelLayoutManager, programLayoutManager;

    private ChannelAdapter channelAdapter;
    private ProgramAdapter programAdapter;

    private MobileView selectedMobileView;
    private String channelNameOverride;

    /**
     * Maps channel id to its fetched schedule for the life of this view. It holds only non-empty
     * lists, so an empty or failed fetch is requested again on the next focus.
     */
    private Map<Integer, List<EsportsCarouselProgram.ProgramBean>> programCache = new HashMap<>();
    /**
     * The channel last passed to showProgram. The fetch callbacks compare against it by reference,
     * so a late reply for an earlier channel is thrown away.
     */
    private EsportsCarouselModel.ChannelBean focusedChannel;
    // 当前播放频道在列表中的位置,默认为0
    private int selectedChannelIndex = 0;
    private int pendingIndex = 0;
    private Context context;

    public EsportsCarouselProgramGuides(@NonNull Context context) {
        super(context);
        this.context = context;
        this.initViews();
    }

    public EsportsCarouselProgramGuides(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.initViews();
    }

    public EsportsCarouselProgramGuides(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.initViews();
    }

    /*初始化控件*/
    private void initViews() {
        View rootView = LayoutInflater.from(context)
                .inflate(R.layout.media_controller_esports_carousel_list, this);
        secondLayout = (FrameLayout) rootView.findViewById(R.id.esports_fl_carousel_second);
        channelRecyclerView = (RecyclerView) rootView.findViewById(R.id.esprots_rv_carousel_channel);
        programRecyclerView = (RecyclerView) rootView.findViewById(R.id.esprots_rv_carousel_program);
        // Pressing up out of either list moves focus to the view with this id, if that view is in
        // the window.
        channelRecyclerView.setNextFocusUpId(R.id.label_area_tabbar);
        programRecyclerView.setNextFocusUpId(R.id.label_area_tabbar);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.esprots_ll_carousel_loading);
        assetsLayout = (LinearLayout) rootView.findViewById(R.id.esprots_ll_carousel_assets);
        errorLayout = (LinearLayout) rootView.findViewById(R.id.esprots_ll_carousel_error);
        errorText = (TextView) rootView.findViewById(R.id.esprots_tv_carousel_error);
        arrowImage = (ImageView) rootView.findViewById(R.id.esprots_iv_carousel_arrow);
        setupAdapters();
    }

    /*配置适配器*/
    private void setupAdapters() {
        channelAdapter = new ChannelAdapter();
        // getItemId returns the position, so stable ids here are just row indexes.
        channelAdapter.setHasStableIds(true);
        channelLayoutManager = new MiddleLayoutManager(context);
        channelLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        channelRecyclerView.setLayoutManager(channelLayoutManager);
        channelRecyclerView.setAdapter(channelAdapter);

        programAdapter = new ProgramAdapter();
        programAdapter.setHasStableIds(true);
        programLayoutManager = new MiddleLayoutManager(context);
        programLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        programRecyclerView.setLayoutManager(programLayoutManager);
        programRecyclerView.setAdapter(programAdapter);
    }

    public void setMediaController(EsportsCarouselMediaController esportsCarouselMediaController) {
        WLog.d("shen", "setMediaController");
        this.mediaController = esportsCarouselMediaController;
        // A missing controller, model or data4, or an empty channel list, shows only the error
        // panel and gives it focus; no lists are filled.
        if (mediaController == null || mediaController.getCarouselModel() == null || mediaController.getCarouselModel().getData4() == null ||
                mediaController.getCarouselModel().getData4().getChannelList().size() == 0) {
            channelRecyclerView.setVisibility(GONE);
            assetsLayout.setVisibility(GONE);
            errorLayout.setVisibility(VISIBLE);
            errorText.setText("视频无法获取");
            errorLayout.requestFocus();
            return;
        }
        List<EsportsCarouselModel.ChannelBean> list = mediaController.getCarouselModel().getData4().getChannelList();
        // This index must be within the channel list, because list.get below reads the playing
        // channel's id with it.
        selectedChannelIndex = WasuPlayerConstant.channelPosition;
        channelAdapter.setChannels(list);
        channelAdapter.notifyDataSetChanged();

        // The scroll comes first so the playing row is laid out before the delayed focus. Child
        // views are indexed from the first visible row: if the playing row is 7 and row 5 is first
        // visible, it is getChildAt(2). findFirstVisibleItemPosition gives -1 when nothing is laid
        // out, and that is clamped to 0. Focusing the row fires its focus listener, which calls
        // showProgram.
        channelRecyclerView.scrollToPosition(selectedChannelIndex);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                int firstPosix = ((LinearLayoutManager) channelRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                firstPosix = firstPosix < 0 ? 0 : firstPosix;
                View view = channelRecyclerView.getChildAt(selectedChannelIndex - firstPosix);
                if (view != null)
                    view.requestFocus();
                else
                    channelRecyclerView.requestFocus();
            }
        }, 100);
        // With no schedule yet, only the loading panel is shown. When the posted runnable focuses
        // the playing row, showProgram finds no cache entry and requests one.
        if (mediaController.getProgramBeanList() == null || mediaController.getProgramBeanList().isEmpty()) {
            loadingLayout.setVisibility(View.VISIBLE);
            return;
        }
        // Seeds the cache for the playing channel, so focusing its row reuses this list instead of
        // fetching again.
        programCache.put(list.get(selectedChannelIndex).getChannelId(), mediaController.getProgramBeanList());
        loadingLayout.setVisibility(View.GONE);
        assetsLayout.setVisibility(View.VISIBLE);
        programAdapter.setPrograms(mediaController.getProgramBeanList());
        programAdapter.notifyDataSetChanged();

        // The delay gives the adapter change time to lay out first; a negative programPosition
        // skips the scroll.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (WasuPlayerConstant.programPosition >= 0)
                    programRecyclerView.scrollToPosition(WasuPlayerConstant.programPosition);
            }
        }, 100);
    }

    /**
     * A null or empty list is ignored. Only the adapter contents and the assets panel change; the
     * cache and the loading and error panels are left as they are.
     */
    public void setCurrentList(final List<EsportsCarouselProgram.ProgramBean> list) {
        if (list == null || list.isEmpty())
            return;
        // The new list is loaded into the adapter, and the program area is shown.
        assetsLayout.setVisibility(VISIBLE);
        if (programAdapter != null) {
            programAdapter.setPrograms(list);
        }
        // The refresh is sent at once only while the channel list is idle and not computing a
        // layout. Otherwise it is retried after 500 ms through postRefresh, which does not check
        // again.
        if (channelRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && !channelRecyclerView.isComputingLayout()) {
            Message msg = new Message();
            msg.what = 1;
            refreshHandler.sendMessage(msg);
        } else
            postDelayed(this::postRefresh, 500);
    }

    /**
     * Sends the same refresh message as the immediate path in setCurrentList.
     */
    private void postRefresh() {
        Message msg = new Message();
        msg.what = 1;
        refreshHandler.sendMessage(msg);
    }

    public EsportsCarouselMediaController getMediaController() {
        return mediaController;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    /*item获取焦点后展示对应的节目信息*/
    public void showProgram(EsportsCarouselModel.ChannelBean channel) {
        List<EsportsCarouselProgram.ProgramBean> list = programCache.get(channel.getChannelId());
        // Set before the request, so the callbacks can tell whether this channel still has focus
        // when the reply arrives.
        focusedChannel = channel;
        if (list == null) {
            loadingLayout.setVisibility(View.VISIBLE);
            assetsLayout.setVisibility(View.GONE);
            mediaController.requestProgramModel(channel.getChannelId(), channel.getChannelBillUrl(), new EsportsCarouselMediaController.OnRequestProgramListener() {
                @Override
                public void success(List<EsportsCarouselProgram.ProgramBean> list) {
                    // A reply for a channel that has since lost focus changes nothing and is not
                    // cached. For example, if focus moves A to B before A's reply, A's list is
                    // dropped.
                    if (focusedChannel != channel)
                        return;
                    if (list != null && !list.isEmpty()) {
                        // Only non-empty results are cached, so focusing the channel again after
                        // an empty result makes a new request.
                        programCache.put(channel.getChannelId(), list);
                        loadingLayout.setVisibility(View.GONE);
                        assetsLayout.setVisibility(View.VISIBLE);
                        programAdapter.setPrograms(list);
                        programAdapter.notifyDataSetChanged();
                        // Scrolls to the same static programPosition whichever channel the list
                        // belongs to.
                        programRecyclerView.scrollToPosition(WasuPlayerConstant.programPosition);
                    } else {
                        assetsLayout.setVisibility(GONE);
                        errorLayout.setVisibility(VISIBLE);
                        errorText.setText("视频无法获取");
                    }
                }

                @Override
                public void fail() {
                    if (focusedChannel != channel)
                        return;
                    assetsLayout.setVisibility(GONE);
                    errorLayout.setVisibility(VISIBLE);
                    errorText.setText("视频无法获取");
                }
            });
        } else {
            // A cache hit hides both the loading and error panels before showing the list,
            // clearing whatever a previous fetch left.
            loadingLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            assetsLayout.setVisibility(View.VISIBLE);
            programAdapter.setPrograms(list);
            programAdapter.notifyDataSetChanged();
        }
    }

    /*点击频道item的处理*/
    public void onChannelClick(int position, EsportsCarouselModel.ChannelBean channel) {
        // Hides this list through the controller first, then shows the prompt for the clicked
        // channel and its position with the "e_click" tag.
        mediaController.hideCarouselListController();
        mediaController.showCarouselPromptController(channel, position, "e_click");
    }

    /*程序列表item点击后处理*/
    public void onProgramClick(EsportsCarouselProgram.ProgramBean programBean) {
        // A program with no category or asset id does nothing when clicked.
        if (programBean.getCatId() == null ||
                programBean.getAssetId() == null){
            return;
        }

        StringBuilder stringBuilder = new StringBuilder();
        // Builds a query fragment such as "&p=sntAssetDetail&k=1&v=<version>&catId=12&assetId=34"
        // for catId 12 and assetId 34, then passes it to getCommonUrl.
        stringBuilder.append("&p=sntAssetDetail&k=1&v=");
        stringBuilder.append(BuilderTypeManager.getInstance().getVersionNumber());
        stringBuilder.append("&catId=");
        stringBuilder.append(programBean.getCatId());
        stringBuilder.append("&assetId=");
        stringBuilder.append(programBean.getAssetId());
        String urlFix = BuilderTypeManager.getInstance().getCommonUrl(stringBuilder.toString());

        Intent mIntent = new Intent();
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        if (programBean.getItemId() != null) {
            mIntent.putExtra(IntentConstant.ITEM_ID.value(), programBean.getItemId());
        }
        // Layout "0" opens ActivityPlayer as "Detail_News"; any other value, null included, opens
        // ActivityNewDetail as "Detail_Series".
        if (programBean.getLayout() != null && programBean.getLayout().equals("0")){
            IntentMap.startIntent(context, mIntent, "Detail_News", urlFix, ActivityPlayer.class);
        }else{
            IntentMap.startIntent(context, mIntent, "Detail_Series", urlFix, ActivityNewDetail.class);
        }
    }

    /*改变指定item的mobileview颜色，isFocus表示item是否有焦点，当前播放的处于选中状态*/
    public void setMobileViewColor(MobileView tagView, int position, boolean isFocus) {
        // Changes the colour only when position equals the static playing-channel index. A focused
        // row gets one colour and an unfocused row another; a null tagView is skipped.
        if (WasuPlayerConstant.channelPosition == position) {
            if (isFocus) {
                if (tagView != null)
                    tagView.setColor(ContextCompat.getColor(context, com.nornezo.library.R.color.esports_control_text_focus_color));
            } else {
                if (tagView != null)
                    tagView.setColor(ContextCompat.getColor(context, R.color.esports_control_btn__focus_bg));
            }
        }
    }

    private void setArrow(boolean b) {
        if (b)//右三角
            arrowImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.carousel_right_arrow));
        else //左三角
            arrowImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.carousel_left_arrow));
    }

    /*程序列表适配器*/
    private class ProgramAdapter extends RecyclerView.Adapter {
        /**
         * Owns its own copy of the list. setPrograms with null keeps the old rows, and it never
         * notifies, so callers must refresh afterwards.
         */
        List<EsportsCarouselProgram.ProgramBean> programs = new ArrayList<>();

        public void setPrograms(List<EsportsCarouselProgram.ProgramBean> list) {
            if (list != null) {
                this.programs.clear();
                this.programs.addAll(list);
            }
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createProgramHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindProgram((ProgramViewHolder) viewHolder, position);
        }

        @Override
        public int getItemCount() {
            return programs != null ? programs.size() : 0;
        }

        public ProgramViewHolder createProgramHolder(ViewGroup parent, int position) {
            View programView = LayoutInflater.from(context)
                    .inflate(R.layout.item_esports_carousel_channel, parent, false);
            return new ProgramViewHolder(programView);
        }

        public void bindProgram(ProgramViewHolder viewHolder, final int position) {
            // An empty title or start time clears the text view.
            if (!TextUtils.isEmpty(programs.get(position).getVodTitle())) {
                viewHolder.titleText.setText(programs.get(position).getVodTitle());
            } else {
                viewHolder.titleText.setText("");
            }
            if (!TextUtils.isEmpty(programs.get(position).getStartTime())) {
                // Parses the start time and shows only hour and minute, so a start at 20:05 on any
                // day reads "20:05".
                String info = DateTimeUtil.formatDateTime(DateTimeUtil.parseDate(programs.get(position).getStartTime()), "HH:mm");

                viewHolder.timeText.setText(info);
            } else {
                viewHolder.timeText.setText("");
            }

            // Highlights the row at the static programPosition. Both branches set the state
            // because holders are recycled and would otherwise keep an old highlight.
            if (WasuPlayerConstant.programPosition == position) {
                viewHolder.itemView.setSelected(true);
                viewHolder.titleText.setSelected(true);
                viewHolder.timeText.setSelected(true);
            } else {
                viewHolder.itemView.setSelected(false);
                viewHolder.titleText.setSelected(false);
                viewHolder.timeText.setSelected(false);
            }

            // The empty listener replaces any focus listener a recycled view may still carry.
            viewHolder.itemView.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                }
            });

            // The position is captured at bind time; each list change here calls
            // notifyDataSetChanged, which rebinds the rows, so it matches the row's current item.
            viewHolder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onProgramClick(programs.get(position));
                }
            });

            viewHolder.itemView.setOnKeyListener((v, keyCode, event) ->
                    onProgramKey(position, viewHolder, v, keyCode, event));
        }

        /**
         * DOWN on the last row plays a shake and returns true, so focus stays put. For 10 rows
         * that is position 9, since 9 + 1 == 10. Every other key returns false and is handled by
         * the default focus search.
         */
        private boolean onProgramKey(int position, ProgramViewHolder viewHolder, View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        return false;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        if (position + 1 == getItemCount()) {
                            viewHolder.itemView.startAnimation(AnimTools.shakeUp2Down());
                            return true;
                        }
                        return false;
                }
            }
            return false;
        }

        @Override
        public long getItemId(int position) {
            // Ids equal positions, which satisfies the stable-id setting made in setupAdapters.
            return position;
        }

        class ProgramViewHolder extends RecyclerView.ViewHolder {

            TextView titleText;
            TextView timeText;

            public ProgramViewHolder(View itemView) {
                super(itemView);
                // Program rows reuse the channel item layout: the channel-name view shows the
                // title, and the program-name view shows the start time.
                titleText = (TextView) itemView.findViewById(R.id.tv_esports_carousel_channel_name);
                timeText = (TextView) itemView.findViewById(R.id.tv_esports_carousel_program_name);
            }
        }
    }

    /*频道列表适配器*/
    private class ChannelAdapter extends RecyclerView.Adapter {
        List<EsportsCarouselModel.ChannelBean> channels = new ArrayList<>();

        /**
         * A null list keeps the current channels; callers call notifyDataSetChanged themselves.
         */
        private void setChannels(List<EsportsCarouselModel.ChannelBean> list) {
            if (list != null) {
                this.channels.clear();
                this.channels.addAll(list);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createChannelHolder(parent, viewType);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindChannel((ChannelViewHolder) viewHolder, position);
        }

        @Override
        public int getItemCount() {
            return channels.size();
        }

        public ChannelViewHolder createChannelHolder(ViewGroup parent, int position) {
            View channelView = LayoutInflater.from(context)
                    .inflate(R.layout.item_esports_carousel_channel, parent, false);
            return new ChannelViewHolder(channelView);
        }

        public void bindChannel(ChannelViewHolder viewHolder, final int position) {
            if (!TextUtils.isEmpty(channels.get(position).getChannelName())) {
                viewHolder.channelNameText.setText(channels.get(position).getChannelName());
            }
            if (!TextUtils.isEmpty(channelNameOverride)) {
                viewHolder.channelNameText.setText(channelNameOverride);
            }

            // Only the row at the static playing index shows its tag and is marked selected; every
            // other row hides the tag and clears its selection, undoing state left on a recycled
            // holder.
            if (WasuPlayerConstant.channelPosition == position) {
                selectedMobileView = viewHolder.tagView;//记录当前播放频道的标记
                // Records this row's tag and gives it the unfocused colour, since the playing row
                // has not gained focus here.
                setMobileViewColor(viewHolder.tagView, selectedChannelIndex, false);//播放频道设为非焦点颜色
                viewHolder.tagView.setVisibility(View.VISIBLE);
                viewHolder.itemView.setSelected(true);
                viewHolder.channelNameText.setSelected(true);
                viewHolder.programNameText.setSelected(true);
            } else {
                viewHolder.itemView.setSelected(false);
                viewHolder.channelNameText.setSelected(false);
                viewHolder.programNameText.setSelected(false);
                viewHolder.tagView.setVisibility(View.GONE);
            }

            viewHolder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onChannelClick(position, channels.get(position));
                }
            });

            // Focus is what drives loading: on every focus change the tag is recoloured, and when
            // focus is gained the schedule of this row's channel is shown or fetched.
            viewHolder.itemView.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    setMobileViewColor(viewHolder.tagView, selectedChannelIndex, hasFocus);
                    if (hasFocus) {//获得焦点时进行处理
                        showProgram(channels.get(position));
                    }
                }
            });
            viewHolder.itemView.setOnKeyListener((v, keyCode, event) -> onChannelKey(position, viewHolder, v, keyCode, event));
        }

        /**
         * Any key press first hides the error panel. DOWN on the last row shakes and is consumed.
         * LEFT is always consumed with a sideways shake, so focus never leaves the channel list to
         * the left. UP and every other key return false and take their default path.
         */
        private boolean onChannelKey(int position, ChannelViewHolder viewHolder, View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                errorLayout.setVisibility(View.GONE);
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        return false;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        if (position == getItemCount() - 1) {
                            viewHolder.itemView.startAnimation(AnimTools.shakeUp2Down());
                            return true;
                        }
                        return false;
                    case KeyEvent.KEYCODE_DPAD_LEFT://按左键后做左移的动画
                        viewHolder.itemView.startAnimation(AnimTools.shakeLeft2Right());
                        return true;
                }
            }
            return false;
        }

        class ChannelViewHolder extends RecyclerView.ViewHolder {
            TextView channelNameText;
            TextView programNameText;
            MobileView tagView;

            public ChannelViewHolder(View itemView) {
                super(itemView);
                channelNameText = (TextView) itemView.findViewById(R.id.tv_esports_carousel_channel_name);
                programNameText = (TextView) itemView.findViewById(R.id.tv_esports_carousel_program_name);
                tagView = (MobileView) itemView.findViewById(R.id.mv_esports_carousel_tag);
                tagView.setNum(3);
            }
        }
    }

    /**
     * A Handler built with no Looper binds to the thread that creates this view. Every message,
     * whatever its what value, refreshes the program list.
     */
    @SuppressLint("HandlerLeak")
    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (programAdapter != null)
                programAdapter.notifyDataSetChanged();
            super.handleMessage(msg);
        }
    };
}
