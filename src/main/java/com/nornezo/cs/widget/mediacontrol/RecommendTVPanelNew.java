/*
 * Builds a focusable playback-options panel with three tabs (episode list, definition or bitrate,
 * and play speed) over one horizontal RecyclerView that shows the list for the tab chosen at
 * construction. On construction it reads the media controller's asset and player params, builds a
 * definition list for the current episode and a fixed speed list, and takes the episode numbers
 * from the asset's series set, fetching that set in the background when the asset has none. A
 * click on an item stops the current playback and restarts it with the new episode or bitrate, or
 * changes the player's speed in place. The three adapters share the outer itemCount, selection
 * indices and current episode, and the chosen bitrate is kept in the "player" SharedPreferences so
 * later panels start from it.
 */
package com.nornezo.cs.widget.mediacontrol;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import basic.app.TvApp;

import cn.com.nornezo.esports.R;

import com.nornezo.cs.model.DemandPlayinfo;
import com.nornezo.cs.model.DemandProgram;
import com.nornezo.cs.model.DemandSeries;
import com.nornezo.cs.model.DetailSeriesSet;
import com.nornezo.cs.ui.ActivityNewDetail;
import com.nornezo.cs.ui.ActivityPlayer;
import com.nornezo.cs.widget.RowRecyclerView;
import com.nornezo.cs.widget.videoview.PlayerParams;
import com.nornezo.cs.widget.videoview.WasuPlayerView;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.datafetch.ObjectBase;
import com.nornezo.module.log.WLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 剧集、倍率及清晰度切换面板
 * */
public class RecommendTVPanelNew extends FrameLayout implements PromptFooter.ShowChecker {

    private Context context;
    /**
     * Item count shared by all three adapters: each setter overwrites it, and every getItemCount
     * returns it, so it describes whichever list was set last.
     */
    int itemCount=0;
    //底部的剧集面板
    private RowRecyclerView recyclerView;
    //成员变量 - 用于确定当前的播放状态 ：剧集、清晰度以及倍速播放
    private  int panelType;
    private TextView playTypeText;
    private ImageView playTypeSelect;
    private TextView definitionText;
    private ImageView definitionSelect;
    private LinearLayout playTypeLayout,definitionLayout;

    /**
     * Selection state used when binding and when placing focus. Definition and speed indices are
     * 0-based list positions; curEpisode is the 1-based episode number, so episode 1 is list
     * position 0.
     */
    int selectedDefinitionIndex=0,
            curEpisode=1, selectedSpeedIndex=1;

    /**
     * All three adapters are created in initRecyclerView, but only the one that matches panelType
     * is attached.
     */
    private EpisodeAdapter episodeAdapter;
    private DefinitionAdapter definitionAdapter;
    private SpeedAdapter speedAdapter;

    private LinearLayoutManager layoutManager;

    /**
     * Backing lists handed to the adapters; each adapter copies the list into its own when its
     * setter runs.
     */
    private List<Integer> episodeList = new ArrayList<>();
    private List<DefinitionItem> definitionList = new ArrayList<>();
    private List<SpeedItem> speedList = new ArrayList<>();

    private MediaController mediaController;
    /**
     * Turns true when the DefinitionAdapter is constructed and is reported through onShow.
     */
    boolean definitionReady;
    /**
     * True when any definition of the current episode has the tag "高清"; DefinitionAdapter uses it
     * to choose its label mapping.
     */
    boolean hasHdDefinition;
    private LinearLayout speedLayout;
    private TextView speedText;
    private ImageView speedSelect;
    /**
     * Only disableSpeedControl changes this, and it only ever sets it to false.
     */
    private boolean speedControlEnabled = true;

    /**
     * Builds a bare frame: no layout is inflated and no controller or panel type is set, so none
     * of the panel's views or lists exist on this path.
     */
    public RecommendTVPanelNew(@NonNull Context context) {
        super(context);
    }

    /**
     * panel_type 10 opens the definition tab, 100 the speed tab, and any other value the episode
     * list. Views and data are built right away, so the controller must already hold its asset
     * info and player params.
     */
    public RecommendTVPanelNew(Context context, MediaController mediaController, int panel_type) {
        super(context);
        this.panelType = panel_type;
        this.mediaController = mediaController;
        this.context = context;
        // 初始化 View.
        initViews();
    }

    /**
     * Order matters: the definition and speed lists are filled before initRecyclerView builds the
     * adapters. getRecommendData runs while episodeAdapter is still null, so its own adapter
     * refresh is skipped here and initRecyclerView passes episodeList to the new adapter.
     */
    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recommend_tv_panel_new, this);
        recyclerView = view.findViewById(R.id.recycleview);
        // The dimension resource is converted to pixels and truncated to an int before it is
        // passed on.
        recyclerView.setDelta_dx((int)this.getResources().getDimension(R.dimen.d_1106dp));

        // 剧集、倍速以及清晰度切换的选项
        playTypeText = view.findViewById(R.id.tv_playType);
        playTypeSelect = view.findViewById(R.id.iv_playType_select);
        playTypeLayout = view.findViewById(R.id.ll_playType);
        definitionText = view.findViewById(R.id.tv_definition);
        definitionSelect = view.findViewById(R.id.iv_definition_select);
        definitionLayout = view.findViewById(R.id.ll_definition);
        speedLayout = view.findViewById(R.id.ll_play_speed);
        speedText = view.findViewById(R.id.tv_play_speed);
        speedSelect = view.findViewById(R.id.iv_play_speed_select);

        //给textview赋值
        playTypeText.setText("剧集列表");
        definitionText.setText("清晰度");
        speedText.setText("倍速播放");

        //根据外部传入的Panel_type设置选中的面板TAG

        if(panelType == 10) {
            definitionText.setTextColor(this.getResources().getColor(R.color.prompt_footer_select));
        }else if(panelType == 100){
            speedText.setTextColor(this.getResources().getColor(R.color.prompt_footer_select));
        }else {
            playTypeText.setTextColor(this.getResources().getColor(R.color.prompt_footer_select));
        }

        // Focus listeners are attached before any data is loaded; from then on they rewrite
        // panelType and the tab highlight whenever a tab gains focus.
        setFocusListeners();

        //加载数据并初始化Adapter和Recyclerview
        loadDefinitions();
        getPlaySpeed();
        getRecommendData();
        initRecyclerView();
    }

    /**
     * 获取当前的播放速度
     * */
    private void getPlaySpeed() {
        // Fixed list of four speeds, in positions 0 to 3; selectedSpeedIndex points into this
        // order.
        speedList.add(new SpeedItem(0.75f));
        speedList.add(new SpeedItem(1f));
        speedList.add(new SpeedItem(1.25f));
        speedList.add(new SpeedItem(1.5f));
        // Exact float equality works here because 0.75, 1, 1.25 and 1.5 are exact in binary. Any
        // other stored speed, such as 2.0, falls through to index 1 (1x).
        float playSpeed = this.mediaController.getPlayerParams().getPlaySpeed();
        if(playSpeed == 0.75f) {
            selectedSpeedIndex = 0;
        } else if(playSpeed == 1f) {
            selectedSpeedIndex = 1;
        } else if(playSpeed == 1.25f) {
            selectedSpeedIndex = 2;
        } else if(playSpeed == 1.5f) {
            selectedSpeedIndex = 3;
        }else{
            selectedSpeedIndex = 1;
        }
    }

    private void getRecommendData() {
        // The episode set is fetched only when the asset has none. The result is stored on the
        // asset and shown in the episode list once it arrives.
        if (this.mediaController.getAssetInfo().getDetailSeriesSet() == null) {
            // 加载剧集数据
            DataFetchModule.getInstance().fetchObjectGet(this.mediaController.getAssetInfo().getOnlineEpisodesUrl(), DetailSeriesSet.class, new DataFetchListener.ObjectListener() {
                @Override
                public void onObjectGet(int errcode, String errmsg, ObjectBase object) {
                    // A nonzero error code, or a null object, is dropped without retry or message,
                    // and the episode list stays as it was.
                    if(errcode == 0){
                        DetailSeriesSet detailSeriesSet = (DetailSeriesSet) object;
                        if (detailSeriesSet != null) {
                            // Storing the set on the asset means a later panel built for the same
                            // asset skips the fetch and reads it synchronously below.
                            RecommendTVPanelNew.this.mediaController.getAssetInfo().setDetailSeriesSet(detailSeriesSet);
                            // post queues the list update on the view's UI thread instead of
                            // changing adapter data inside the fetch callback.
                            RecommendTVPanelNew.this.post(() -> showFetchedEpisodes(detailSeriesSet));
                        }
                    }
                }
            });
        }
        // 记录当前播放的剧集
        this.curEpisode = this.mediaController.getAssetInfo().getCurPlayIndex();
        // While a fetch started above is still pending this is null and the method returns; the
        // episodes then arrive through showFetchedEpisodes.
        DetailSeriesSet detailSeriesSet = this.mediaController.getAssetInfo().getDetailSeriesSet();
        if (detailSeriesSet == null) return;
        this.episodeList.addAll(detailSeriesSet.getSerieslist());
        // Null when called from initViews, because the adapters are created later; the refresh
        // only runs on a later call while the episode tab (type 3) is active.
        if (this.episodeAdapter != null) {
            if (panelType == 3) {
                episodeAdapter.setEpisodes(episodeList);
                episodeAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Replaces the episode numbers with the fetched set; clearing first keeps numbers from being
     * added twice.
     */
    private void showFetchedEpisodes(DetailSeriesSet detailSeriesSet) {
        episodeList.clear();
        episodeList.addAll(detailSeriesSet.getSerieslist());
        // The adapter is refreshed only while it is the one attached. Otherwise only episodeList
        // changes, and the adapter keeps its earlier copy.
        if (episodeAdapter != null && recyclerView.getAdapter() == episodeAdapter) {
            episodeAdapter.setEpisodes(episodeList);
            episodeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only one setter runs, for the attached adapter, so the shared itemCount matches the list on
     * screen when this returns.
     */
    private void initRecyclerView() {

        episodeAdapter = new EpisodeAdapter();
        definitionAdapter = new DefinitionAdapter();
        speedAdapter = new SpeedAdapter();
        //根據panel_type加載具體的数据源
        if(panelType == 10) {
            definitionAdapter.setDefinitions(definitionList);
            recyclerView.setAdapter(definitionAdapter);
        } else if(panelType == 100){
            speedAdapter.setSpeedItems(this.speedList);
            recyclerView.setAdapter(speedAdapter);
        } else {
            episodeAdapter.setEpisodes(episodeList);
            recyclerView.setAdapter(episodeAdapter);
        }

        // Click listeners are wired on all three adapters, including the two that are not
        // attached.
        getRecommendOnItem();
        getDefinitionOnItem();
        getPlaySpeedOnItem();
        // Turning off clipping lets items draw beyond their own bounds and into the list's
        // padding.
        recyclerView.setClipChildren(false);
        recyclerView.setClipToPadding(false);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        // 5dp on each side of every item gives a 10dp gap between neighbours and 5dp at both ends.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = context.getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_5dp);
                outRect.right = context.getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_5dp);
            }
        });
        // After 200 ms the selected item is focused. getChildAt indexes the children that are
        // currently laid out, so it matches the adapter position only while the list starts at
        // position 0. For example, curEpisode 3 asks for child 2. When no child exists at that
        // index, the RecyclerView itself takes focus.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(panelType == 10) {
                    if (recyclerView.getChildAt(selectedDefinitionIndex) != null) {
                        recyclerView.getChildAt(selectedDefinitionIndex).requestFocus();
                    }else{
                        recyclerView.requestFocus();
                    }
                }else if(panelType == 100) {
                    if (recyclerView.getChildAt(selectedSpeedIndex) != null){
                        recyclerView.getChildAt(selectedSpeedIndex).requestFocus();
                    }else{
                        recyclerView.requestFocus();
                    }
                } else {
                    if (recyclerView.getChildAt(curEpisode - 1) != null){
                        recyclerView.getChildAt(curEpisode - 1).requestFocus();
                    }else {
                        recyclerView.requestFocus();
                    }
                }
            }
        }, 200);
    }

    /**
     * Each tab's listener sets panelType (3 episodes, 10 definition, 100 speed), highlights its
     * own text and indicator, and greys and hides the other two. Losing focus changes nothing, so
     * the last focused tab stays marked. No adapter is swapped here.
     */
    private void setFocusListeners() {
        playTypeLayout.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if ( hasFocus ) {
                    panelType = 3;
                    playTypeText.setTextColor(RecommendTVPanelNew.this.getResources().getColor(R.color.prompt_footer_select));
                    playTypeSelect.setVisibility(VISIBLE);

                    definitionText.setTextColor(RecommendTVPanelNew.this.getResources().getColor(R.color.prompt_footer_noselect));
                    definitionSelect.setVisibility(INVISIBLE);

                    speedText.setTextColor(RecommendTVPanelNew.this.getResources().getColor(R.color.prompt_footer_noselect));
                    speedSelect.setVisibility(INVISIBLE);
                }
            }
        });

        definitionLayout.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if ( hasFocus ) {
                    panelType = 10;

                    definitionText.setTextColor(RecommendTVPanelNew.this.getResources().getColor(R.color.prompt_footer_select));
                    definitionSelect.setVisibility(VISIBLE);

                    playTypeText.setTextColor(RecommendTVPanelNew.this.getResources().getColor(R.color.prompt_footer_noselect));
                    playTypeSelect.setVisibility(INVISIBLE);

                    speedText.setTextColor(RecommendTVPanelNew.this.getResources().getColor(R.color.prompt_footer_noselect));
                    speedSelect.setVisibility(INVISIBLE);
                }
            }
        });

        speedLayout.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if ( hasFocus ) {
                    panelType = 100;

                    speedText.setTextColor(RecommendTVPanelNew.this.getResources().getColor(R.color.prompt_footer_select));
                    speedSelect.setVisibility(VISIBLE);

                    playTypeText.setTextColor(RecommendTVPanelNew.this.getResources().getColor(R.color.prompt_footer_noselect));
                    playTypeSelect.setVisibility(INVISIBLE);

                    definitionText.setTextColor(RecommendTVPanelNew.this.getResources().getColor(R.color.prompt_footer_noselect));
                    definitionSelect.setVisibility(INVISIBLE);
                }
            }
        });
    }

    /**
     * 加载当前剧集的清晰度
     * */
    private void loadDefinitions(){
        // With no asset the definition list stays empty and selectedDefinitionIndex stays 0.
        DemandProgram asset = this.mediaController.getAssetInfo();
        if(asset == null) return;
        Set<Map.Entry<Long, DemandPlayinfo>> mPlayinfoList = asset.getPlayinfoList().entrySet();
        this.curEpisode = this.mediaController.getAssetInfo().getCurPlayIndex();
        // The last chosen bitrate is stored under key "1" of the "player" preferences and is
        // written by onDefinitionClick, so a choice carries over to other episodes. Without a
        // stored value the player's default rate is used.
        long curBitrate = getContext().getSharedPreferences("player", 0).getLong("1", WasuPlayerView.DEFAULT_PLAY_RATE);
        // 当前剧集对应的清晰度列表
        for(Map.Entry<Long, DemandPlayinfo> entry : mPlayinfoList){
            long bitrateInt = entry.getKey();
            String episodeStr = entry.getValue().getTag();
            DemandPlayinfo playinfo = this.mediaController.getAssetInfo().getPlayInfo(bitrateInt);
            List<DemandSeries> serieslist = playinfo.getmSeriesList();
            for (DemandSeries demandSeries : serieslist) {
                if (demandSeries.getEpisode() == curEpisode) {
                    this.definitionList.add(new DefinitionItem(bitrateInt, episodeStr));
                }
            }
        }

        //清晰度排序算法：根据Bitrate比特率大小来排序，冒泡排序(由小及大)
        for (int i = 0; i < this.definitionList.size() - 1; i++) {
            // Bubble sort in ascending bitrate order that swaps field values instead of list
            // entries. Example: bitrates 4000000, 2000000, 8000000 become 2000000, 4000000,
            // 8000000 after the first pass. The copy snapshot keeps j's old values so they can be
            // written into j+1 after j has been overwritten.
            for (int j = 0; j < this.definitionList.size() - i - 1; j++) {
                if (this.definitionList.get(j).getBitrate()>this.definitionList.get(j+1).getBitrate()) {
                    DefinitionItem temp = this.definitionList.get(j).copy(); //相当于内存做备份 避免被各个put进行交换的数据被替换
                    this.definitionList.get(j).setBitrate(this.definitionList.get(j+1).getBitrate());
                    this.definitionList.get(j).setTag(this.definitionList.get(j+1).getTag());

                    this.definitionList.get(j+1).setBitrate(temp.getBitrate());
                    this.definitionList.get(j+1).setTag(temp.getTag());
                }
            }
        }

        // 清晰度的索引
        int i = 0;
        // The counter is not advanced on a match, which leaves the match's own position in
        // selectedDefinitionIndex. Example: list 1M, 2M, 4M with 2M stored: i is 0 at 1M, becomes
        // 1, 2M matches and sets the index to 1, and 4M moves i to 2. With no match the index
        // stays 0.
        for (DefinitionItem definitionItem : definitionList) {
            if ("高清".equals(definitionItem.getTag())) {
                hasHdDefinition = true;
            }
            if (definitionItem.getBitrate() == curBitrate) {
                WLog.i("RecommendTVPanelNew","obtainBitrate2: " + definitionItem.getBitrate());
                selectedDefinitionIndex = i;
                continue;
            }
            i ++;
        }
    }

    /**
     * Reports definitionReady, which is already true once the controller constructor has finished,
     * because initRecyclerView always builds a DefinitionAdapter.
     */
    @Override
    public boolean onShow() {
        return definitionReady;
    }

    /**
     * 剧集适配器
     */
    private class EpisodeAdapter extends RecyclerView.Adapter {

        /**
         * The adapter's own copy of the episode numbers, filled by setEpisodes.
         */
        List<Integer> episodes = new ArrayList<>();

        /**
         * Must be set through setOnItemListener before the first click, because the holders call
         * it directly.
         */
        OnItemListener listener;

        @Override
        public EpisodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createEpisodeHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindEpisode((EpisodeViewHolder) holder, position);
        }

        /**
         * 设置剧集列表的item点击事件
         * */
        public void setOnItemListener(OnItemListener listener) {
            this.listener = listener;
        }

        public EpisodeViewHolder createEpisodeHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.media_controller_prompt_footer_tv_recommend, parent, false);
            EpisodeViewHolder episodeViewHolder = new EpisodeViewHolder(view);
            return episodeViewHolder;
        }

        /**
         * Selection compares the position with curEpisode - 1, so position i is treated as episode
         * i + 1. The text shows the actual number stored at that position.
         */
        public void bindEpisode(EpisodeViewHolder episodeViewHolder, int position) {
            TextView textView = episodeViewHolder.textView;
            boolean selected = curEpisode - 1 == position;
            episodeViewHolder.itemView.setSelected(selected);
            textView.setSelected(selected);
            if(episodes.get(position) != null){
                textView.setText(String.valueOf(episodes.get(position)));
            }
        }

        /**
         * Copies the list and writes the shared outer itemCount; an empty or null list sets it to
         * 0.
         */
        void setEpisodes(List<Integer> list) {
            episodes.clear();
            if(list != null && !list.isEmpty()) {
                episodes.addAll(list);
                itemCount = episodes.size();
            }else{
                itemCount = 0;
            }
        }

        /**
         * Returns the outer itemCount shared by all three adapters, not episodes.size().
         */
        @Override
        public int getItemCount() {
            if(itemCount == 0) return 0;
            return itemCount;
        }

        /**
         * episode 适配器的ViewHolder
         * */
        class EpisodeViewHolder extends RecyclerView.ViewHolder {
            View view;
            TextView textView;

            EpisodeViewHolder(View itemView) {
                super(itemView);
                this.view = itemView;
                this.textView = this.view.findViewById(R.id.drama);
                // 剧集切换点击事件
                this.view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the holder's current adapter position, which is 0-based, to the
                        // panel's listener.
                        listener.onItemClick(v, EpisodeViewHolder.this.getAdapterPosition());
                    }
                });
            }

        }
    }


    /**
     * Click callback shared by the three adapters; adapterPosition is the 0-based list position.
     */
    public interface OnItemListener {

        void onItemClick(View view, int adapterPosition);
    }

    /**
     * Episode clicks stop the player, hide the panel and restart playback at the new episode,
     * using a route chosen by the hosting context.
     */
    private void getRecommendOnItem() {
        if(episodeAdapter == null || episodeList == null) return;
        episodeAdapter.setOnItemListener(new OnItemListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Converts to the 1-based episode index used by the asset: position 0 plays
                // episode 1.
                int playIndex = position + 1;

                // 点击的是正在播放的剧集
                if(playIndex == RecommendTVPanelNew.this.mediaController.getAssetInfo().getCurPlayIndex()){
                    // Clicking the episode that is already playing only shows a toast; playback is
                    // not touched.
                    Toast.makeText(getContext(), "正在播放中...", Toast.LENGTH_SHORT).show();
                    return;
                }

                //点击播放选中的剧集
                RecommendTVPanelNew.this.mediaController.getPlayer().stopPlayback();
                //hide segment visibility
                RecommendTVPanelNew.this.mediaController.post(() -> hidePanel());
                // In the player activity, playback restarts through an activity start that carries
                // the asset with its new index already set.
                if (RecommendTVPanelNew.this.getContext() instanceof ActivityPlayer) {
                    Intent intent = new Intent("com.nornezo.esports.action.play");
                    RecommendTVPanelNew.this.mediaController.getAssetInfo().setCurPlayIndex(playIndex);
                    intent.putExtra(ActivityPlayer.ASSET_INFO, RecommendTVPanelNew.this.mediaController.getAssetInfo());
                    RecommendTVPanelNew.this.mediaController.getContext().startActivity(intent);
                } else if(RecommendTVPanelNew.this.getContext() instanceof ActivityNewDetail){
                    ((ActivityNewDetail)RecommendTVPanelNew.this.getContext()).newDetailSeriesView.setCurrentPlay(playIndex);
                    ((ActivityNewDetail)RecommendTVPanelNew.this.getContext()).initExtalPlayParams(playIndex);
                }else {
                    // 获取当前播放的参数
                    PlayerParams controllerPlayerParams = RecommendTVPanelNew.this.mediaController.getPlayerParams();
                    // With no params, or play type 0, fresh params that carry only the asset are
                    // used; otherwise the existing params are reused and only their asset is
                    // replaced.
                    if(controllerPlayerParams == null || controllerPlayerParams.getPlayType() == 0){

                        // 设置播放参数
                        PlayerParams params = new PlayerParams();
                        RecommendTVPanelNew.this.mediaController.getAssetInfo().setCurPlayIndex(playIndex);
                        params.setAssetInfo(RecommendTVPanelNew.this.mediaController.getAssetInfo());
                        ((WasuPlayerView)RecommendTVPanelNew.this.mediaController.getPlayer()).play(params);
                    }else {
                        // 设置播放参数
                        RecommendTVPanelNew.this.mediaController.getAssetInfo().setCurPlayIndex(playIndex);
                        controllerPlayerParams.setAssetInfo(RecommendTVPanelNew.this.mediaController.getAssetInfo());
                        ((WasuPlayerView)RecommendTVPanelNew.this.mediaController.getPlayer()).play(controllerPlayerParams);
                    }
                }
            }

            // Runs through mediaController.post, so hiding happens on the UI queue after the click
            // handler returns.
            private void hidePanel() {
                RecommendTVPanelNew.this.mediaController.hideCurrentView();
            }
        });
    }

    //清晰度列表的点击事件
    private void getDefinitionOnItem(){
        // Routes definition clicks to onDefinitionClick with the clicked position.
        if(definitionAdapter == null) return;
        definitionAdapter.setOnItemListener((view, position) -> RecommendTVPanelNew.this.onDefinitionClick(view, position));
    }

    /**
     * Checks run in this order: position in range, item present, not the stored bitrate, and the
     * 4K limit. Only then is the panel hidden, the new bitrate stored and playback restarted with
     * it.
     */
    private void onDefinitionClick(View view, int position){
        // 防止越界
        if(position > definitionList.size() - 1) return;
        // Position is checked against the panel's definitionList, the same list the adapter was
        // filled from.
        if (this.definitionList.get(position) == null) return;
        // 正在播放的不再次播放
        long curBitrate = getContext().getSharedPreferences("player", 0).getLong("1", WasuPlayerView.DEFAULT_PLAY_RATE);
        // Compares with the stored preference, not the player, so this matches the last saved
        // choice or the default rate.
        if (curBitrate == definitionList.get(position).getBitrate()) {
            Toast.makeText(getContext(), "正在播放中...", Toast.LENGTH_SHORT).show();
            return;
        }
        // Bitrates above 7,500,000 are refused, for example 8,000,000, unless hardware 4K decoding
        // is available or the asset source is 91.
        if (this.definitionList.get(position).getBitrate() > 7500000L && !TvApp.isHardDecode4K &&
                mediaController != null && mediaController.assetInfo.getAssetFrom() != 91) {
            Toast.makeText(getContext(), "该设备暂不支持", Toast.LENGTH_SHORT).show();
            return;
        }
        // 在主线程隐藏控制面板
        this.mediaController.post(() -> this.hideController());
        // Logs the chosen bitrate before it is stored and playback restarts.
        WLog.i("RecommendTVPanelNew", "onItemClick: " + this.definitionList.get(position).getBitrate());
        // 记录用户手动选择的清晰度,以便按照用户点播的剧集选择同一清晰度
        getContext().getSharedPreferences("player", 0).edit().putLong("1", this.definitionList.get(position).getBitrate()).apply();

        // Playback is stopped and the head ad skipped before restarting, so the switch does not
        // replay the ad.
        this.mediaController.getPlayer().stopPlayback(false);
        ((WasuPlayerView)this.mediaController.getPlayer()).ignoreHeadAd();
        // The player activity is relaunched with the full play state plus the chosen bitrate and
        // the current speed; the asset list is cast to Serializable to fit in the intent.
        if (getContext() instanceof ActivityPlayer) {
            Intent intent = new Intent("com.nornezo.esports.action.play");
            intent.putExtra(ActivityPlayer.ASSET_INFO, this.mediaController.getAssetInfo());
            intent.putExtra(ActivityPlayer.ASSET_URL, this.mediaController.getAssetUrl());
            intent.putExtra(ActivityPlayer.PLAY_TYPE, this.mediaController.getPlayType());
            intent.putExtra(ActivityPlayer.PLAY_INDEX, this.mediaController.getPlayIndex());
            intent.putExtra("asset_list", (Serializable) this.mediaController.getAssetList());// 使用Serializable传递列表
            intent.putExtra("traceid", this.mediaController.getTraceid());
            intent.putExtra("bitrate", this.definitionList.get(position).getBitrate());
            intent.putExtra("play_speed", this.mediaController.getPlayerParams().getPlaySpeed());
            getContext().startActivity(intent);
        } else {
            // In other hosts the controller's own params are changed in place and replayed with
            // the new bitrate.
            PlayerParams controllerPlayerParams = this.mediaController.getPlayerParams();
            controllerPlayerParams.setBitrate(this.definitionList.get(position).getBitrate());
            ((WasuPlayerView)this.mediaController.getPlayer()).play(controllerPlayerParams);
        }
    }

    /**
     * Queued through mediaController.post from onDefinitionClick.
     */
    private void hideController() {
        this.mediaController.hideCurrentView();
    }

    /**
     * Speed clicks change the running player's speed without restarting playback.
     */
    private void getPlaySpeedOnItem() {
        if(speedAdapter == null) return;
        speedAdapter.setOnItemListener(new OnItemListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Clicking the current speed does nothing and does not hide the panel.
                if(selectedSpeedIndex == position) return;
                SpeedItem item = speedAdapter.getSpeedItem(position);
                if(item == null) return;

                // 先关闭当前视频的所有面板
                RecommendTVPanelNew.this.mediaController.post(new Runnable() {
                    @Override
                    public void run() {
                        RecommendTVPanelNew.this.mediaController.hideCurrentView();
                    }
                });

                // The speed and selection are recorded only when the player accepts the change. A
                // refused speed leaves both as they were, although the panel is still hidden.
                if(((WasuPlayerView)RecommendTVPanelNew.this.mediaController.getPlayer()).setmPlaySpeed(item.getSpeed())){
                    // 设置参数
                    RecommendTVPanelNew.this.mediaController.getPlayerParams().setPlaySpeed(item.getSpeed());
                    selectedSpeedIndex = position;
                }

                // Rebinds every item so the selected state follows selectedSpeedIndex.
                speedAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Passes every key event unchanged to FrameLayout's dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    // 清晰度列表的适配器方式实现
    private class DefinitionAdapter extends RecyclerView.Adapter {

        /**
         * The adapter's own copy of the sorted definitions.
         */
        List<DefinitionItem> definitions = new ArrayList<>();

        OnItemListener listener;

        /**
         * Building this adapter is what marks the panel as ready for onShow.
         */
        DefinitionAdapter(){
            definitionReady = true;
        }

        @Override
        public DefinitionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so layout_ attributes on the item's root are not
            // applied.
            View view = LayoutInflater.from(context).inflate(R.layout.media_controller_prompt_footer_definition, null);
            DefinitionViewHolder definitionViewHolder = new DefinitionViewHolder(view);
            return definitionViewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TextView textView = ((DefinitionViewHolder)holder).textView;
            // An item is selected when its position equals selectedDefinitionIndex from
            // loadDefinitions.
            boolean selected = selectedDefinitionIndex == position;
            holder.itemView.setSelected(selected);
            textView.setSelected(selected);
            if (definitions.get(position) != null){
                // Tags are relabelled for display. A literal "null" tag or "流畅" shows as "标清".
                // When no item is tagged "高清", "标清" is also raised to "高清". Example: tags 流畅, 标清
                // with no 高清 show as 标清, 高清.
                if(hasHdDefinition){
                    textView.setText(TextUtils.equals(definitions.get(position).getTag(),"null")? "标清" : definitions.get(position).getTag().equals("流畅")?"标清":definitions.get(position).getTag());
                }else {
                    textView.setText(TextUtils.equals(definitions.get(position).getTag(),"null")? "标清" : definitions.get(position).getTag().equals("流畅")?"标清":definitions.get(position).getTag().equals("标清")?"高清":definitions.get(position).getTag());
                }
            }
            // Items refused by the 4K check in onDefinitionClick are drawn in the disabled colour;
            // definitionList holds the same items in the same order as definitions.
            if (definitionList.get(position).getBitrate() > 7500000L && !TvApp.isHardDecode4K &&
                    mediaController != null && mediaController.assetInfo.getAssetFrom() != 91) {
                textView.setTextColor(getResources().getColor(R.color.noClick_4k_bg));
            }
        }

        /**
         * Copies the items and writes the shared itemCount, which is 0 for a null or empty list.
         */
        void setDefinitions(List<DefinitionItem> items){
            definitions.clear();
            if(items != null && !items.isEmpty()) {
                definitions.addAll(items);
                itemCount = definitions.size();
            }else{
                itemCount = 0;
            }
        }

        @Override
        public int getItemCount() {
            if(itemCount == 0) return 0;
            return itemCount;
        }

        /**
         * 设置清晰度列表的item点击事件
         * */
        public void setOnItemListener(OnItemListener listener) {
            this.listener = listener;
        }

        class DefinitionViewHolder extends RecyclerView.ViewHolder {

            View view;

            TextView textView;

            DefinitionViewHolder(View itemView) {
                super(itemView);
                view = itemView;
                textView = view.findViewById(R.id.definition);

                this.view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(v, DefinitionViewHolder.this.getAdapterPosition());
                    }
                });
            }

        }
    }

    /**
     * One play-speed option; speed is the multiplier passed to the player, such as 1.25.
     */
    class SpeedItem implements Cloneable{
        float speed;

        public SpeedItem(float speed) {
            this.speed = speed;
        }

        public float getSpeed() {
            return speed;
        }
    }

    /**
     * Speed list adapter; it reuses the definition item layout and text view.
     */
    private class SpeedAdapter extends RecyclerView.Adapter {

        OnItemListener listener;
        private List<SpeedItem> speedItems = new ArrayList<>();

        @Override
        public SpeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.media_controller_prompt_footer_definition, null);
            SpeedViewHolder speedViewHolder = new SpeedViewHolder(view);
            return speedViewHolder;
        }

        public void setOnItemListener(OnItemListener listener) {
            this.listener = listener;
        }

        /**
         * Copies the speeds and sets the shared itemCount, for example 4 for the fixed list.
         */
        public void setSpeedItems(List<SpeedItem> speedList) {
            this.speedItems.clear();
            if(speedList != null && !speedList.isEmpty()) {
                speedItems.addAll(speedList);
                itemCount = speedItems.size();
            }else{
                itemCount = 0;
            }
        }

        /**
         * The label is the float's string form: 1f shows as "1.0" and 0.75f as "0.75".
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TextView textView = ((SpeedViewHolder)holder).textView;
            boolean selected = selectedSpeedIndex == position;
            holder.itemView.setSelected(selected);
            textView.setSelected(selected);
            if(speedItems != null && speedItems.size() >= position && speedItems.get(position) != null) {
                textView.setText(String.valueOf(speedItems.get(position).getSpeed()));
            }
        }

        @Override
        public int getItemCount() {
            if(itemCount == 0) return 0;
            return itemCount;
        }

        class SpeedViewHolder extends RecyclerView.ViewHolder {

            View view;

            TextView textView;

            SpeedViewHolder(View itemView) {
                super(itemView);
                view = itemView;
                textView = view.findViewById(R.id.definition);

                this.view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(v, SpeedViewHolder.this.getAdapterPosition());
                    }
                });
            }

        }

        /**
         * Bounds are checked against the shared itemCount. An index outside 0 to itemCount - 1,
         * such as -1, yields null, which the click handler ignores.
         */
        public SpeedItem getSpeedItem(int index) {
            SpeedItem item;
            if(index < 0 || index > itemCount - 1){
                item = null;
            }else{
                item = speedItems.get(index);
            }
            return item;
        }
    }


    /**
     * The flag is set false just before the check, so each call hides the speed tab and its
     * indicator; the speed list and adapter are left in place.
     */
    public void disableSpeedControl() {
        speedControlEnabled = false;
        if(!speedControlEnabled) {
            speedLayout.setVisibility(View.GONE);
            speedSelect.setVisibility(View.GONE);
        }
    }

    // 实现清晰度item的自定义模型类
    private class DefinitionItem implements Cloneable{
        /**
         * Bits per second; also the key of the asset's play-info map and the value stored in the
         * "player" preferences.
         */
        long bitrate;
        /**
         * Label from the play info; shown through the mapping in DefinitionAdapter.
         */
        String tag;

        /**
         * Delegates to copy, so it returns the same shallow copy.
         */
        @Override
        public Object clone() throws CloneNotSupportedException {
            return copy();
        }

        DefinitionItem(long bitrate, String tag){
            this.bitrate = bitrate;
            this.tag = tag;
        }

        public long getBitrate() {
            return bitrate;
        }

        public void setBitrate(long bitrate) {
            this.bitrate = bitrate;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        /**
         * Object.clone copies both fields by value; the String tag is shared, which is harmless
         * because strings are immutable. The class is Cloneable, so this is not expected to fail,
         * but null is returned if it does.
         */
        public DefinitionItem copy(){
            DefinitionItem cloneClass = null;
            try {
                // 直接调用 clone 方法
                cloneClass = (DefinitionItem) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return cloneClass;
        }
    }
}
