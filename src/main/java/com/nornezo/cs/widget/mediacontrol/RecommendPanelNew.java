/*
 * A media-controller panel with one horizontal RecyclerView and a three-item menu (play list,
 * definition, speed), where focusing a menu item decides which of three adapters the list shows.
 * The MediaController constructor inflates the layout and wires the item listeners. It then
 * collects bitrates from the asset's play info, fixes the four speed choices, and loads either an
 * episode list (assetType 3) or recommendations from the network or the controller's asset list.
 * Shared index fields mark the playing entry in each list and drive the adapters' selected
 * highlight and the delayed focus requests after an adapter swap. Picking an entry changes
 * playback, either by starting the play Intent when hosted in ActivityPlayer or by calling play on
 * the WasuPlayerView, and dispatchKeyEvent moves focus between menu and list on DPAD up/down.
 */
package com.nornezo.cs.widget.mediacontrol;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import android.widget.Toast;

import basic.app.TvApp;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentConstant;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.evenbus.MedLoadingSucceedEvent;
import com.nornezo.cs.model.DemandPlayinfo;
import com.nornezo.cs.model.DemandProgram;
import com.nornezo.cs.model.DemandSeries;
import com.nornezo.cs.model.DetailSeriesSet;
import com.nornezo.cs.model.IAssetList;
import com.nornezo.cs.model.Recommend;
import com.nornezo.cs.ui.ActivityNewDetail;
import com.nornezo.cs.ui.ActivityPlayer;
import com.nornezo.cs.utils.FocusAnimUtils;
import com.nornezo.cs.widget.RowRecyclerView;
import com.nornezo.cs.widget.constant.WasuPlayerConstant;
import com.nornezo.cs.widget.videoview.PlayerParams;
import com.nornezo.cs.widget.videoview.WasuPlayerView;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.frescoimagefetchermodule.RecyclerPauseOnScrollListener;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.datafetch.ObjectBase;
import com.nornezo.module.log.WLog;
import com.nornezo.widgets.tools.AnimTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as a PromptFooter.ShowChecker through onShow, which reports the shown flag set when the
 * DefinitionAdapter is constructed inside initViews.
 */
public class RecommendPanelNew extends FrameLayout implements PromptFooter.ShowChecker {
    /**
     * Set once recommendList has been filled; together with listenersBound it lets whichever of
     * data arrival or listener wiring happens second call onDataReady.
     */
    private boolean dataLoaded;
    /**
     * Set by getRecommendOnItem after the recommend click listener is attached; the episode path
     * (assetType 3) never sets it, so onDataReady is not reached from there.
     */
    private boolean listenersBound;
    private String tag = "RecommendMoviePanelNew";
    private Context context;
    private RowRecyclerView recyclerView;
    private TextView titleView;
    private ImageView playTypeArrow;
    private MediaController mediaController;
    private RecommendAdapter recommendAdapter;
    private DefinitionAdapter definitionAdapter;
    private SpeedAdapter speedAdapter;
    private TextView definitionView;
    private ImageView definitionArrow;
    private LinearLayout menuLayout;
    private LinearLayout playTypeLayout;
    private LinearLayout definitionLayout;
    private LinearLayout speedLayout;
    private TextView speedView;
    private ImageView speedArrow;
    /**
     * Read from the asset info at construction; 1 selects the movie item layout, 3 the episode
     * layout and episode list, and other values the video layout with the recommendation list.
     */
    private int assetType;
    /**
     * Stays 0 until setRecommendType or a menu focus change assigns it; while the play list is
     * shown it equals assetType, and onRecommendClicked passes assetUrl along only when it is 0.
     */
    private int listType;//代表当前列表类型，剧集：3；清晰度：10；倍速：100；
    /**
     * When non-null, recommendations are built locally from it and a click plays by index into it;
     * when null, they come from the recommend URL.
     */
    private IAssetList assetList;
    private String assetUrl;
    /**
     * Title of the playing asset; compared with item titles to find currentIndex, to show the mark
     * and to answer a click on the current item with the now-playing toast.
     */
    private String title;

    /**
     * Position of the saved bitrate inside the sorted definitionList, recomputed by
     * loadDefinitions and used for the selected highlight and the focus target.
     */
    private int definitionIndex = 0;
    /**
     * Position in speedList of the current play speed; 1 is the 1.0 entry and also the fallback
     * for speeds not in the list.
     */
    private int speedIndex = 1;
    /**
     * Holds an episode number from getCurPlayIndex, compared with the values in episodeList, not a
     * list position.
     */
    private int episodeIndex = 1;
    /**
     * List position of the playing entry in whichever of recommendList or episodeList is active;
     * drives the highlight, scroll, focus and the episode now-playing check.
     */
    private int currentIndex = 0;
    private List<Integer> episodeList = new ArrayList<>();
    private List<Recommend.RecommendData> recommendList = new ArrayList<>();
    private List<SpeedItem> speedList = new ArrayList<>();
    private List<BitrateItem> definitionList = new ArrayList<>();

    /**
     * Neither XML constructor sets mediaController or inflates views; only the constructor taking
     * a MediaController runs initViews, and the other methods depend on its fields.
     */
    public RecommendPanelNew(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecommendPanelNew(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * mediaController and its asset info must be non-null, and assetType is read before initViews
     * because it chooses the listeners, title text and data source there.
     */
    public RecommendPanelNew(Context context, MediaController mediaController) {
        super(context);
        this.mediaController = mediaController;
        this.context = context;
        this.assetType = mediaController.getAssetInfo().getAssetType();
        initViews();
    }

    /**
     * true shows the definition list, false the list matching the asset type; all three menu items
     * lose their selected state before applyListType rebuilds the adapter.
     */
    public void setRecommendType(boolean isRecommend){
        listType = isRecommend ? WasuPlayerConstant.SHOWTYPE_DEFINITION : assetType;
        playTypeLayout.setSelected(false);
        definitionLayout.setSelected(false);
        speedLayout.setSelected(false);
        applyListType();
    }
    /**
     * Adapters are created and their listeners attached before any loading starts, so
     * getRecommendOnItem has set listenersBound by the time recommendation data arrives and
     * onDataReady can run straight from the data callback.
     */
    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recommend_movie_panel_new, this);
        recyclerView = (RowRecyclerView) view.findViewById(R.id.recycleview);
        titleView = (TextView) view.findViewById(R.id.tv_playType);
        playTypeArrow = (ImageView) view.findViewById(R.id.iv_playType_select);
        menuLayout = (LinearLayout) view.findViewById(R.id.ll_recommend_menu);
        playTypeLayout = (LinearLayout) view.findViewById(R.id.ll_playType);
        definitionView = (TextView) view.findViewById(R.id.tv_definition);
        definitionArrow = (ImageView) view.findViewById(R.id.iv_definition_select);
        definitionLayout = (LinearLayout) view.findViewById(R.id.ll_definition);
        speedLayout = (LinearLayout) view.findViewById(R.id.ll_play_speed);
        speedView = (TextView) view.findViewById(R.id.tv_play_speed);
        speedArrow = (ImageView) view.findViewById(R.id.iv_play_speed_select);
        speedView.setText("倍速播放");
        definitionView.setText("清晰度");
        // Consumes DPAD_RIGHT on the speed item so focus stays on it; disableSpeedControl moves
        // this guard to the definition item when the speed item is hidden.
        speedLayout.setOnKeyListener((v, keyCode, event) -> {
            if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT)) {
                return true;
            }
            return false;
        });
        // Consumes DPAD_LEFT on the play-list item so focus cannot leave the menu on that side.
        playTypeLayout.setOnKeyListener((v, keyCode, event) -> {
            if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT)) {
                return true;
            }
            return false;
        });
        recommendAdapter = new RecommendAdapter();
        definitionAdapter = new DefinitionAdapter();
        speedAdapter = new SpeedAdapter();
        getDefinitionOnItem();
        getPlaySpeedOnItem();
        if (assetType == 3){
            getRecommendTVOnItem();
        }else{
            getRecommendOnItem();
        }
        // Turning clipping off lets item content draw beyond the list's bounds and padding, such
        // as focus animations.
        recyclerView.setClipChildren(false);
        recyclerView.setClipToPadding(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds 6dp to each side of every item, so neighbours end up 12dp apart.
                outRect.left = context.getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_6dp);
                outRect.right = context.getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_6dp);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerPauseOnScrollListener(true, true));

        // Definitions and speeds are gathered before the list data so definitionIndex and
        // speedIndex already exist when those adapters are shown.
        loadDefinitions();
        getPlaySpeed();

        if (assetType == 3){
            titleView.setText("剧集列表");
            getRecommendTVData();
        }else{
            titleView.setText("播放列表");
            getRecommendData();
        }
        setupFocusListeners();
    }

    /**
     * Installs the adapter for the current listType and sets data into it; episode and
     * recommendation lists also schedule scroll and focus on currentIndex, the definition list
     * focuses definitionIndex after 200ms so children exist, and the speed list requests no focus.
     */
    private void applyListType() {
        switch (listType){
            case WasuPlayerConstant.SHOWTYPE_TV_SERIES:{
                recommendAdapter.setEpisodes(episodeList);
                recyclerView.setAdapter(recommendAdapter);
                scrollToCurrentEpisode();
            }
            break;
            case WasuPlayerConstant.SHOWTYPE_DEFINITION:{
                    definitionAdapter.setDefinitions(definitionList);
                    recyclerView.setAdapter(definitionAdapter);
                    postDelayed(this::focusCurrentDefinition, 200);
            }
            break;
            case WasuPlayerConstant.SHOWTYPE_PLAYSPEED:{
                speedAdapter.setSpeeds(speedList);
                recyclerView.setAdapter(speedAdapter);
            }
            break;
            default:{
                recommendAdapter.setRecommendData(recommendList);
                recyclerView.setAdapter(recommendAdapter);
                scheduleScrollAndFocus();
            }
            break;
        }
    }

    /**
     * getChildAt counts attached child views, not adapter positions, so this only reaches the item
     * when the list starts at position 0; a missing child means no focus change.
     */
    private void focusCurrentDefinition() {
        if (recyclerView != null && recyclerView.getChildAt(definitionIndex) != null) {
            recyclerView.getChildAt(definitionIndex).requestFocus();
        }
    }

    /**
     * Focusing a menu item swaps the list's adapter and records listType, which dispatchKeyEvent
     * later uses to pick the menu item DPAD_DOWN returns to; each item clears its own selected
     * state, and the adapters' item focus listeners set it again when focus enters the list.
     */
    private void setupFocusListeners() {
        playTypeLayout.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    playTypeLayout.setSelected(false);
                    listType = assetType;
                    // The swap is skipped when the recommend adapter is already attached, so
                    // moving back onto this item keeps the list's scroll position; scrolling
                    // happens only past position 10, treating earlier items as visible from the
                    // start.
                    if (recyclerView.getAdapter() != recommendAdapter) {
                        if (assetType == 3){
                            recommendAdapter.setEpisodes(episodeList);
                        }else{
                            recommendAdapter.setRecommendData(recommendList);
                        }
                        recyclerView.setAdapter(recommendAdapter);
                        if (currentIndex > 10){
                            recyclerView.scrollToPosition(currentIndex);
                        }
                    }
                }
            }
        });
        definitionLayout.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    listType = WasuPlayerConstant.SHOWTYPE_DEFINITION;
                    definitionAdapter.setDefinitions(definitionList);
                    recyclerView.setAdapter(definitionAdapter);
                    definitionLayout.setSelected(false);
                }
            }
        });
        speedLayout.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    listType = WasuPlayerConstant.SHOWTYPE_PLAYSPEED;
                    speedAdapter.setSpeeds(speedList);
                    recyclerView.setAdapter(speedAdapter);
                    speedLayout.setSelected(false);
                }
            }
        });
    }

    /**
     * Rebuilds definitionList from the asset's play info map, sorts it by bitrate ascending and
     * finds the saved bitrate's position; returns early with nothing changed when there is no
     * asset info.
     */
    private void loadDefinitions() {
        DemandProgram demandProgram = mediaController.getAssetInfo();
        if (null == demandProgram) {
            return;
        }
        // The play info map is keyed by bitrate, each value carrying the display tag for that
        // bitrate.
        Set<Map.Entry<Long, DemandPlayinfo>> entrySets = demandProgram.getPlayinfoList().entrySet();
        // The "player" preference key "1" holds the bitrate last chosen in onDefinitionClicked,
        // defaulting to WasuPlayerView.DEFAULT_PLAY_RATE.
        long bitrate = getContext().getSharedPreferences("player", Context.MODE_PRIVATE).getLong("1", WasuPlayerView.DEFAULT_PLAY_RATE);
        if (assetType == 3) {
            episodeIndex=mediaController.getAssetInfo().getCurPlayIndex();
        }
        //剧集可能需求分辨率不同
        definitionList.clear();
        for (Map.Entry<Long, DemandPlayinfo> entry : entrySets) {
            long Bitrate = entry.getKey();
            String Tag = entry.getValue().getTag();
            WLog.i(tag, "obtainBitrate: " + mediaController.getAssetInfo().getPlayInfo(Bitrate).getmSeriesList().size());
            // For episodes an item is added for every series entry whose episode equals
            // episodeIndex, so a bitrate is listed only when it carries the current episode.
            if (assetType == 3) {
                List<DemandSeries> series = mediaController.getAssetInfo().getPlayInfo(Bitrate).getmSeriesList();
                for (DemandSeries demandSeries : series) {
                    if (demandSeries.getEpisode() == episodeIndex) {
                        definitionList.add(new BitrateItem(Bitrate, Tag));
                    }
                }
            } else {
                definitionList.add(new BitrateItem(Bitrate, Tag));
            }
        }

        /**
         * 从低到高排列
         */
        for (int i = 0; i < definitionList.size() - 1; i++) {
            // Bubble sort that swaps the bitrate and tag values between the two BitrateItem
            // objects, using a shallow copy as the temporary, rather than swapping list slots;
            // e.g. bitrates [4000000, 1500000] become [1500000, 4000000] after one pass.
            for (int j = 0; j < definitionList.size() - i - 1; j++) {
                /**
                 * 如果前一个元素大于后一个元素就将它们交换。
                 */
                if (definitionList.get(j).getBitrate() > definitionList.get(j + 1).getBitrate()) {
                    BitrateItem temp = definitionList.get(j).copy();
                    definitionList.get(j).setBitrate(definitionList.get(j + 1).getBitrate());
                    definitionList.get(j).setTag(definitionList.get(j + 1).getTag());
                    definitionList.get(j + 1).setBitrate(temp.getBitrate());
                    definitionList.get(j + 1).setTag(temp.getTag());
                }
            }
        }
        // i counts the items before the match, so definitionIndex becomes the match's position;
        // e.g. sorted [1500000, 2500000, 4000000] with saved 2500000 gives i=1 at the match and
        // definitionIndex 1; with no match definitionIndex keeps its old value.
        int i = 0;
        for (BitrateItem item : definitionList) {
            // The flag changes how DefinitionAdapter labels tags: without any "高清" tag, "标清" is
            // shown as "高清".
            if("高清".equals(item.getTag())){
                hasHighDefinition = true;
            }
            if (item.getBitrate() == bitrate) {
                definitionIndex = i;
                continue;
            }
            i++;
        }
    }

    /**
     * Appends the four fixed speeds and maps the player's current speed to its position; e.g. 1.25
     * gives speedIndex 2, while 2.0 falls back to 1. Exact float comparison works because all four
     * values are exact binary fractions.
     */
    private void getPlaySpeed() {
        speedList.add(new SpeedItem(0.75f));
        speedList.add(new SpeedItem(1.0f));
        speedList.add(new SpeedItem(1.25f));
        speedList.add(new SpeedItem(1.5f));
        float speed = mediaController.getPlayerParams().getPlaySpeed();
        if (speed == 0.75f) {
            speedIndex = 0;
        } else if (speed == 1.0f) {
            speedIndex = 1;
        } else if (speed == 1.25f) {
            speedIndex = 2;
        } else if (speed == 1.5f) {
            speedIndex = 3;
        } else {
            speedIndex = 1;
        }
    }


    /**
     * Chooses the recommendation source: with no asset list from the controller or its player
     * params, a network fetch of the asset's recommend URL; otherwise a local build from the list.
     */
    private void getRecommendData() {
        if (null == mediaController || null == mediaController.getAssetInfo()) {
            return;
        }
        assetList = mediaController.getAssetList();
        assetUrl = mediaController.getAssetUrl();
        if (assetList == null && mediaController.getPlayerParams() != null) {
            assetList = mediaController.getPlayerParams().getAssetList();
        }
        title = mediaController.getAssetInfo().getTitle();
        if (assetList == null) {
            // The asset's source value is appended as an onPlay parameter to the recommend URL.
            String url = mediaController.getAssetInfo().getRecommendUrl() + "&onPlay=" + mediaController.getAssetInfo().getAssetFrom();
            DataFetchModule.getInstance().fetchObjectGet(url, Recommend.class, this::onRecommendFetched);
        } else {
            // Posting runs the local build after the constructor has returned, on the view's
            // message queue, rather than inline.
            post(this::loadLocalRecommend);
        }
        WLog.d("dev", " playIndex() = " + mediaController.getPlayIndex());
    }

    /**
     * Network callback: a non-zero code logs an error and leaves the list empty; otherwise
     * currentIndex becomes the last item whose title equals the playing title, and stays unchanged
     * when none does.
     */
    private void onRecommendFetched(int code, String msg, ObjectBase object) {
        if (code != 0) {
            WLog.e(tag, "获取短视频推荐资产出错！");
            return;
        }
        Recommend recommend=(Recommend) object;
        if (null == recommend) {
            return;
        }

        int size = recommend.getData().size();
        for (int i = 0; i < size; i++) {
            // title was set in getRecommendData before the fetch and must be non-null for this
            // equals call.
            if (title.equals(recommend.getData().get(i).getTitle())){
                currentIndex = i;
            }
        }
        recommendList.clear();
        recommendList.addAll(recommend.getData());
        dataLoaded = true;
        if (listenersBound) {
            onDataReady();
        }
    }

    /**
     * Builds recommendList from the asset list: each entry carries only the JSON URL, picture URL,
     * title and point at index i, and every other constructor argument is an empty string.
     */
    private void loadLocalRecommend() {
        recommendList.clear();
        // Iterates over getRealSize entries, while onRecommendClicked wraps positions with
        // getSize.
        for (int i = 0; i < assetList.getRealSize(); i++) {
            if (title.equals(assetList.getTitle(i))){
                currentIndex = i;
            }
            recommendList.add(new Recommend.RecommendData("",
                    "",
                    "",
                    assetList.getJsonUrl(i),
                    "",
                    assetList.getPicUrl(i),
                    "",
                    assetList.getTitle(i),
                    "",
                    assetList.getPoint(i)));
        }
        dataLoaded = true;
        if (listenersBound) {
            onDataReady();
        }
    }


    /**
     * Uses the series set cached on the asset info when present; otherwise fetches it from the
     * online episodes URL and lets onEpisodesFetched finish the job.
     */
    private void getRecommendTVData() {
        if (mediaController.getAssetInfo().getDetailSeriesSet() == null) {
            DataFetchModule.getInstance().fetchObjectGet(mediaController.getAssetInfo().getOnlineEpisodesUrl(), DetailSeriesSet.class, this::onEpisodesFetched);
        } else {
            DetailSeriesSet detailSeriesSet = mediaController.getAssetInfo().getDetailSeriesSet();
            if (null == detailSeriesSet) {
                return;
            }
            episodeList.addAll(detailSeriesSet.getSerieslist());
            // The adapter is refreshed here only while the episode list is the one shown.
            if (recommendAdapter != null && listType == WasuPlayerConstant.SHOWTYPE_TV_SERIES) {
                recommendAdapter.setEpisodes(episodeList);
                recommendAdapter.notifyDataSetChanged();
                scrollToCurrentEpisode();
            }
        }
        // On the fetch path episodeList is still empty at this point, so nothing matches and
        // currentIndex is recomputed in onEpisodesFetched; e.g. episodes [1..20] with current
        // episode 5 give currentIndex 4.
        episodeIndex = mediaController.getAssetInfo().getCurPlayIndex();
        int size = episodeList.size();
        for (int i = 0; i < size; i++) {
            if (episodeList.get(i)==episodeIndex){
                currentIndex = i;
            }
        }
    }

    /**
     * Episode fetch callback; a non-zero code or a null result leaves the list untouched.
     */
    private void onEpisodesFetched(int code, String msg, ObjectBase object) {
        if(code!=0){
            return;
        }
        DetailSeriesSet detailSeriesSet = (DetailSeriesSet) object;
        if (null == detailSeriesSet) {
            return;
        }
        // Stores the fetched set on the asset info so later panels for the same asset take the
        // cached path in getRecommendTVData.
        mediaController.getAssetInfo().setDetailSeriesSet(detailSeriesSet);
        episodeList.addAll(detailSeriesSet.getSerieslist());
        episodeIndex = mediaController.getAssetInfo().getCurPlayIndex();
        for (int i = 0; i < episodeList.size(); i++) {
            if (episodeList.get(i) == episodeIndex) {
                currentIndex = i;
            }
        }
        if (recommendAdapter != null && listType == WasuPlayerConstant.SHOWTYPE_TV_SERIES) {
            recommendAdapter.setEpisodes(episodeList);
            recommendAdapter.notifyDataSetChanged();
            scrollToCurrentEpisode();
        }
    }

    /**
     * Click callback shared by all three adapters; position comes from the holder's
     * getAdapterPosition.
     */
    public interface OnItemListener {
        void onItemClick(View view, int position);
    }

    /**
     * Reports shown, which becomes true once the DefinitionAdapter has been constructed in
     * initViews.
     */
    @Override
    public boolean onShow() {
        return shown;
    }

    /**
     * Set false by disableSpeedControl.
     */
    private boolean speedControlEnabled = true;

    /**
     * Hides the speed menu item and its arrow, and makes the definition item consume DPAD_RIGHT so
     * focus does not move toward the hidden item.
     */
    public void disableSpeedControl() {
        speedControlEnabled = false;
        speedLayout.setVisibility(GONE);
        speedArrow.setVisibility(GONE);
        definitionLayout.setOnKeyListener((v, keyCode, event) -> {
            if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT)) {
                return true;
            }
            return false;
        });
    }

    /**
     * Attaches onSpeedSelected as the speed adapter's click handler; with no adapter, nothing is
     * attached.
     */
    private void getPlaySpeedOnItem() {
        if (speedAdapter == null) {
            return;
        }
        speedAdapter.setListener(this::onSpeedSelected);
    }

    /**
     * Clicking the current speed is ignored; otherwise the controller hide is queued and the
     * player's speed is changed.
     */
    private void onSpeedSelected(View view, int position) {
        if (speedIndex == position) {
            return;
        }
        SpeedItem item = speedAdapter.getSpeedItem(position);
        if (item == null) {
            return;
        }
        mediaController.post(this::hideControllerAfterSpeed);
        // The stored speed and speedIndex change only when the player reports success, so a
        // refused speed keeps the old selection highlighted.
        boolean result = ((WasuPlayerView) mediaController.getPlayer()).setmPlaySpeed(item.getSpeed());
        if (result) {
            mediaController.getPlayerParams().setPlaySpeed(item.getSpeed());
            speedIndex = position;
        }
        // Rebinds the speed items so the selected state follows speedIndex.
        speedAdapter.notifyDataSetChanged();
    }

    /**
     * Posted from onSpeedSelected, so it runs after the click handling has returned.
     */
    private void hideControllerAfterSpeed() {
        mediaController.hideCurrentView();
    }

    /**
     * Attaches onDefinitionClicked as the definition adapter's click handler.
     */
    private void getDefinitionOnItem() {
        if (definitionAdapter == null) {
            return;
        }
        definitionAdapter.setListener(this::onDefinitionClicked);
    }

    private boolean shown;
    /**
     * Set in loadDefinitions when any tag is "高清"; read by DefinitionAdapter's label mapping.
     */
    boolean hasHighDefinition;
    /**
     * Validates the position, rejects the bitrate already saved and bitrates gated for this
     * device, then saves the new bitrate and restarts playback with it.
     */
    private void onDefinitionClicked(View view, int i) {
        if (i > definitionList.size() - 1 || definitionList.get(i) == null) {
            return;
        }
        // Compares against the saved preference rather than definitionIndex, so a click on the
        // playing bitrate gives the now-playing toast.
        long oldBitrate = getContext().getSharedPreferences("player", Context.MODE_PRIVATE).getLong("1", WasuPlayerView.DEFAULT_PLAY_RATE);
        if (oldBitrate == definitionList.get(i).getBitrate()) {
            Toast.makeText(getContext(), "正在播放中...", Toast.LENGTH_SHORT).show();
            return;
        }
        // Same gate as the greyed label in DefinitionAdapter: above 7500000 it needs
        // TvApp.isHardDecode4K unless the asset source is 91.
        if (definitionList.get(i).getBitrate() > 7500000L && !TvApp.isHardDecode4K && mediaController != null && mediaController.assetInfo.getAssetFrom() != 91) {
            Toast.makeText(getContext(), "该设备暂不支持", Toast.LENGTH_SHORT).show();
            return;
        }
        assert mediaController != null;
        mediaController.post(this::hideControllerAfterDefinition);
        // Saved before playback stops so the new bitrate becomes the default read by
        // loadDefinitions and later bitrate comparisons.
        getContext().getSharedPreferences("player", Context.MODE_PRIVATE).edit().putLong("1", definitionList.get(i).getBitrate()).apply();
        mediaController.getPlayer().stopPlayback(false);
        ((WasuPlayerView) mediaController.getPlayer()).ignoreHeadAd();
        // Inside ActivityPlayer playback restarts through the play action Intent carrying the
        // current asset, URL, play type, index, asset list, trace id, new bitrate and current
        // speed, so the speed carries over.
        if (getContext() instanceof ActivityPlayer) {
            Intent intent = new Intent("com.nornezo.esports.action.play");
            intent.putExtra(ActivityPlayer.ASSET_INFO, mediaController.getAssetInfo());
            intent.putExtra(ActivityPlayer.ASSET_URL, mediaController.getAssetUrl());
            intent.putExtra(ActivityPlayer.PLAY_TYPE, mediaController.getPlayType());
            intent.putExtra(ActivityPlayer.PLAY_INDEX, mediaController.getPlayIndex());
            intent.putExtra("asset_list", (Serializable) mediaController.getAssetList());
            intent.putExtra("traceid", mediaController.getTraceid());
            intent.putExtra("bitrate", definitionList.get(i).getBitrate());
            intent.putExtra("play_speed", mediaController.getPlayerParams().getPlaySpeed());
            getContext().startActivity(intent);
        } else {
            // Outside ActivityPlayer the controller's existing PlayerParams are reused with only
            // the bitrate changed.
            PlayerParams params = mediaController.getPlayerParams();
            params.setBitrate(definitionList.get(i).getBitrate());
            ((WasuPlayerView) mediaController.getPlayer()).play(params);
        }
    }

    private void hideControllerAfterDefinition() {
        mediaController.hideCurrentView();
    }

    /**
     * Attaches onRecommendClicked, marks listeners as bound and, when data already arrived, shows
     * it at once; either order of wiring and data arrival reaches onDataReady.
     */
    private void getRecommendOnItem() {
        if (recommendAdapter == null || recommendList == null) {
            return;
        }
        recommendAdapter.setListener(this::onRecommendClicked);
        listenersBound = true;
        if (dataLoaded) {
            onDataReady();
        }
    }

    /**
     * A click on the item whose title equals the playing title only toasts; any other item stops
     * playback, queues the controller hide and starts the chosen asset.
     */
    private void onRecommendClicked(View view, int i) {
        WLog.i(tag, "item position = " + i + "   playindex = " + mediaController.getPlayIndex());
        if (recommendList.get(i).getTitle().equals(title)) {
            Toast.makeText(getContext(), "正在播放中...", Toast.LENGTH_SHORT).show();
        } else {
            mediaController.getPlayer().stopPlayback();
            mediaController.post(this::hideControllerAfterRecommend);
            // Without an asset list, items came from the network and are played through their JSON
            // URL alone.
            if (assetList == null) {
                if (getContext() instanceof ActivityPlayer) {
                    Intent intent = new Intent("com.nornezo.esports.action.play");
                    intent.putExtra(ActivityPlayer.ASSET_URL, recommendAdapter.recommendData.get(i).getJsonUrl());
                    mediaController.getContext().startActivity(intent);
                } else {
                    PlayerParams params = new PlayerParams();
                    params.setAssetUrl(recommendAdapter.recommendData.get(i).getJsonUrl());
                    ((WasuPlayerView) mediaController.getPlayer()).play(params);
                }
            } else {
                if (getContext() instanceof ActivityPlayer) {
                    // A position past the list size wraps around; e.g. getSize 5 and i 7 give 7 %
                    // 5 = 2.
                    if (i + 1 > assetList.getSize()) {
                        //当超过列表size时，播放位置取模
                        i = (i % assetList.getSize());
                    }
                    Intent intent = new Intent("com.nornezo.esports.action.play");
                    intent.putExtra(ActivityPlayer.PLAY_TYPE, 1);
                    intent.putExtra(IntentConstant.PLAY_INDEX.value(), i);
                    intent.putExtra("asset_list", (Serializable) assetList);
                    // listType 0 occurs only when assetType is 0, and then the original asset URL
                    // travels along with the list and index.
                    if (listType == 0) {
                        intent.putExtra(ActivityPlayer.ASSET_URL, assetUrl);
                    }
                    mediaController.getContext().startActivity(intent);
                } else {
                    PlayerParams params = new PlayerParams();
                    params.setPlayType(1);
                    params.setPlayIndex(i);
                    params.setAssetList(assetList);
                    if (listType == 0) {
                        params.setAssetUrl(assetUrl);
                    }
                    ((WasuPlayerView) mediaController.getPlayer()).play(params);
                }
            }
        }

    }

    private void hideControllerAfterRecommend() {
        mediaController.hideCurrentView();
    }

    private void getRecommendTVOnItem() {
        if (recommendAdapter == null || episodeList == null) {
            return;
        }
        recommendAdapter.setListener(this::onEpisodeClicked);
    }

    /**
     * Episodes are compared by position with currentIndex; any other position sets that episode
     * number as the asset's current play index before playback restarts.
     */
    private void onEpisodeClicked(View view, int position) {
        if (episodeList == null && episodeList.size() < position) {
            return;
        }
        if (position == currentIndex) {
            Toast.makeText(getContext(), "正在播放中...", Toast.LENGTH_SHORT).show();
        } else {
            mediaController.getPlayer().stopPlayback();
            mediaController.post(this::hideControllerAfterEpisode);
            if (getContext() instanceof ActivityPlayer) {
                Intent intent = new Intent("com.nornezo.esports.action.play");
                // The episode number is written into the asset info before the asset info is put
                // into the Intent, so the relaunched player starts that episode.
                mediaController.getAssetInfo().setCurPlayIndex(episodeList.get(position));
                intent.putExtra(ActivityPlayer.ASSET_INFO, mediaController.getAssetInfo());
                mediaController.getContext().startActivity(intent);
            } else {
                // In ActivityNewDetail the detail page's series view and play parameters are
                // updated instead of calling play here.
                if (getContext() instanceof ActivityNewDetail) {
                    ((ActivityNewDetail) getContext()).newDetailSeriesView.setCurrentPlay(episodeList.get(position));
                    ((ActivityNewDetail) getContext()).initExtalPlayParams(episodeList.get(position));
                } else {
                    WLog.i(tag, "getRecommendTVOnItem: " + String.valueOf(episodeList.get(position)));
                    PlayerParams detailParams = mediaController.getPlayerParams();
                    // With no params or play type 0, fresh PlayerParams carry just the asset info;
                    // otherwise the existing params are reused so their other settings survive.
                    if (null == detailParams || detailParams.getPlayType() == 0) {
                        PlayerParams params = new PlayerParams();
                        mediaController.getAssetInfo().setCurPlayIndex(episodeList.get(position));
                        params.setAssetInfo(mediaController.getAssetInfo());
                        ((WasuPlayerView) mediaController.getPlayer()).play(params);
                    } else {
                        mediaController.getAssetInfo().setCurPlayIndex(episodeList.get(position));
                        detailParams.setAssetInfo(mediaController.getAssetInfo());
                        ((WasuPlayerView) mediaController.getPlayer()).play(detailParams);
                    }
                }
            }
        }
    }

    private void hideControllerAfterEpisode() {
        mediaController.hideCurrentView();
    }

    /**
     * Scrolls only when currentIndex is past 10, then asks for focus 200ms later so the scroll has
     * been laid out.
     */
    private void scrollToCurrentEpisode() {
        if (recyclerView != null) {
            if (currentIndex > 10){
                recyclerView.scrollToPosition(currentIndex);
            }
            postDelayed(this::focusCurrentEpisode, 200);
        }
    }

    /**
     * Converts currentIndex to a child index by subtracting the first visible position, reduced by
     * one when above 0; e.g. first visible 12 and currentIndex 15 give tvRequest 11 and child 4.
     */
    private void focusCurrentEpisode() {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int tvRequest = linearLayoutManager.findFirstVisibleItemPosition();
        WLog.d(tag, "tvRequest: " + tvRequest);
        if (tvRequest > 0) {
            tvRequest -= 1;
        }
        WLog.d(tag, "tvRequest: " + tvRequest + " position:" + currentIndex);
        if (recyclerView.getChildAt(currentIndex - tvRequest) != null) {
            recyclerView.getChildAt(currentIndex - tvRequest).requestFocus();
        }
    }


    /**
     * Scroll runs at 200ms and focus at 400ms, so the scrolled-to item has a bound view before
     * focus is requested.
     */
    private void scheduleScrollAndFocus() {
        if (recyclerView != null) {
            postDelayed(this::scrollToCurrentItem, 200);
            postDelayed(this::focusCurrentItem, 400);
        }
    }

    private void scrollToCurrentItem() {
        int firstPosition = currentIndex;
        WLog.d(tag, "firstPosition: " + firstPosition);
        recyclerView.scrollToPosition(firstPosition);
    }

    /**
     * findViewByPosition returns null when the item is not laid out, and then focus is left where
     * it is.
     */
    private void focusCurrentItem() {
        int curPlayPosition = currentIndex;
        WLog.d(tag, "curPlayPosition: " + curPlayPosition);
        View currentView = recyclerView.getLayoutManager().findViewByPosition(curPlayPosition);
        if (currentView != null) {
            currentView.requestFocus();
        }
    }

    /**
     * Does nothing while the definition list is shown; otherwise announces success on EventBus,
     * refreshes the recommend adapter, and scrolls and focuses through the episode helper's
     * first-visible arithmetic.
     */
    private void onDataReady() {
        if (listType == WasuPlayerConstant.SHOWTYPE_DEFINITION) {
            return;
        }
        WLog.e(tag, "数据获取成功！mList =  " + recommendList.toString());
        EventBus.getDefault().post(new MedLoadingSucceedEvent());
        recommendAdapter.setRecommendData(recommendList);
        recommendAdapter.notifyDataSetChanged();
        scrollToCurrentEpisode();
        requestFocus();
    }

    /**
     * Serves both recommendations and episode numbers from one adapter; the last setter called
     * decides count, and assetType with the player layout decides the holder type.
     */
    private class RecommendAdapter extends RecyclerView.Adapter {
        OnItemListener listener;
        /**
         * Shared by both data lists, so it counts whichever list was set most recently.
         */
        private int count;
        List<Recommend.RecommendData> recommendData = new ArrayList<>();
        List<Integer> episodes = new ArrayList<>();

        public void setListener(OnItemListener listener) {
            this.listener = listener;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            // The "Education_Detail" player layout overrides assetType and always uses the
            // text-only education item.
            if (mediaController.getWasuPlayer().getLayout().equals("Education_Detail")) {
                View view = LayoutInflater.from(context).inflate(R.layout.media_controller_prompt_footer_education_recommender, parent, false);
                return new EducationViewHolder(view);
            }
            switch (assetType) {
                case 1: {
                    View view = LayoutInflater.from(context).inflate(R.layout.media_controller_prompt_footer_movie_recommendr, parent, false);
                    return new MovieViewHolder(view);
                }
                case 3: {
                    View view = LayoutInflater.from(context).inflate(R.layout.media_controller_prompt_footer_tv_recommend, parent, false);
                    return new DramaViewHolder(view);
                }
                default: {
                    View view = LayoutInflater.from(context).inflate(R.layout.media_controller_prompt_footer_video_recommendr, parent, false);
                    return new VideoViewHolder(view);
                }
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // At the first item DPAD_LEFT, and at the last item DPAD_RIGHT, shakes the view and is
            // consumed so focus stays in the list; other keys fall through to normal focus search.
            holder.itemView.setOnKeyListener((View v, int keyCode, KeyEvent event) -> {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_DPAD_LEFT: {
                            if (position == 0) {
                                v.startAnimation(AnimTools.shakeLeft2Right());
                                return true;
                            }
                        }
                        break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT: {
                            if (position == getItemCount() - 1) {
                                v.startAnimation(AnimTools.shakeLeft2Right());
                                return true;
                            }
                        }
                        break;
                    }
                }
                return false;
            });
            if (mediaController.getWasuPlayer().getLayout().equals("Education_Detail")) {
                EducationViewHolder viewHolder = (EducationViewHolder) holder;
                final TextView title = viewHolder.title;
                final View rootView = viewHolder.rootView;
                MobileView mark = ((EducationViewHolder) holder).mark;
                // Focusing a list item marks the play-list menu item as selected, showing which
                // menu entry the list belongs to.
                rootView.setOnFocusChangeListener(((v, hasFocus) -> {
                    title.setSelected(hasFocus);
                    if (hasFocus) {
                        playTypeLayout.setSelected(true);
                    }
                }));
                if(recommendData.get(position) != null){
                    title.setText(recommendData.get(position).getTitle() == null ? "" : recommendData.get(position).getTitle());
                    // The mark is shown only on the item whose title equals the playing title.
                    if (RecommendPanelNew.this.title.equals(recommendData.get(position).getTitle())) {
                        mark.setVisibility(VISIBLE);
                    } else {
                        mark.setVisibility(GONE);
                    }
                }else{
                    title.setText("");
                }
                return;
            }
            switch (assetType) {
                case 1: {
                    MovieViewHolder viewHolder = (MovieViewHolder) holder;
                    final View rootView = viewHolder.itemView;
                    final SimpleDraweeView poster = viewHolder.poster;
                    final TextView title = viewHolder.title;
                    rootView.setOnFocusChangeListener(((view, hasFocus) -> {
                        FocusAnimUtils.animItem(rootView, hasFocus, 1.05f);
                        title.setSelected(hasFocus);
                        if (hasFocus) {
                            playTypeLayout.setSelected(true);
                        }
                    }));
                    if(recommendData.get(position) != null){
                        // A null picture URL is replaced with an empty string before being handed
                        // to the image module.
                        FrescoImageFetcherModule.getInstance().attachImage(recommendData.get(position).getPicUrl() == null ? "" : recommendData.get(position).getPicUrl(), poster);
                        title.setText(recommendData.get(position).getTitle() == null ? "" : recommendData.get(position).getTitle());
                    }else{
                        poster.setBackgroundResource(R.drawable.default_wasu_bg);
                        title.setText("");
                    }
                }
                break;
                default:{
                    // For nonzero assetType with listType not -1 only episode items are bound, and
                    // the method returns before the video-item code.
                    if(assetType!=0&&listType!=-1){
                        if (assetType == 3) {
                            DramaViewHolder viewHolder = (DramaViewHolder) holder;
                            TextView label = viewHolder.label;
                            // The playing episode is drawn selected by position.
                            holder.itemView.setSelected(currentIndex == position);
                            label.setSelected(currentIndex == position);
                            holder.itemView.setOnFocusChangeListener(((v, hasFocus) -> {
                                if (hasFocus) {
                                    playTypeLayout.setSelected(true);
                                }
                            }));
                            if(episodes.get(position)!=null){
                                label.setText(String.valueOf(episodes.get(position)));
                            }
                        }
                        return;
                    }
                    VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
                    final SimpleDraweeView poster = videoViewHolder.poster;
                    final TextView title = videoViewHolder.title;
                    final View rootView = videoViewHolder.rootView;
                    MobileView mark = videoViewHolder.mark;
                    rootView.setOnFocusChangeListener(((v, hasFocus) -> {
                        title.setSelected(hasFocus);
                        if (hasFocus) {
                            playTypeLayout.setSelected(true);
                        }
                    }));
                    if(recommendData.get(position) != null){
                        FrescoImageFetcherModule.getInstance().attachImage(recommendData.get(position).getPicUrl() == null ? "" : recommendData.get(position).getPicUrl(), poster);
                        title.setText(recommendData.get(position).getTitle() == null ? "" : recommendData.get(position).getTitle());
                        if (RecommendPanelNew.this.title.equals(recommendData.get(position).getTitle())) {
                            mark.setVisibility(VISIBLE);
                        } else {
                            mark.setVisibility(GONE);
                        }
                    }else{
                        poster.setBackgroundResource(R.drawable.default_wasu_bg);
                        title.setText("");
                    }
                    break;
                }
            }
        }

        /**
         * Null or empty input is ignored and the previous items and count stay.
         */
        void setRecommendData(List<Recommend.RecommendData> recommendData) {
            if(null == recommendData || recommendData.isEmpty()) {
              return;
            }
            this.recommendData.clear();
            this.recommendData.addAll(recommendData);
            count = this.recommendData.size();
        }
        void setEpisodes(List<Integer> episodes) {
            if(null == episodes || episodes.isEmpty()) {
               return;
            }
            this.episodes.clear();
            this.episodes.addAll(episodes);
            count = this.episodes.size();
        }
        /**
         * Returns count as is; 0 is returned in both branches.
         */
        @Override
        public int getItemCount() {
            return count == 0 ? 0 : count;
        }

        /**
         * Poster-and-title item used for assetType 1.
         */
        class MovieViewHolder extends RecyclerView.ViewHolder {
            View rootView;
            SimpleDraweeView poster;
            TextView title;

            MovieViewHolder(View rootView) {
                super(rootView);
                this.rootView = rootView;
                this.rootView.setFocusable(true);
                this.poster = (SimpleDraweeView) rootView.findViewById(R.id.pic);
                this.title = (TextView) rootView.findViewById(com.ixnoria.sdk.R.id.title);
                this.rootView.setOnClickListener(v -> onItemClicked(v));
            }

            private void onItemClicked(View view) {
                // getAdapterPosition reports the position the holder currently shows, which the
                // panel's click handlers index with.
                listener.onItemClick(view, getAdapterPosition());
            }
        }

        /**
         * Poster, title and playing mark, used when no other type matches; this one checks the
         * listener for null before calling it.
         */
        class VideoViewHolder extends RecyclerView.ViewHolder {
            View rootView;
            SimpleDraweeView poster;
            TextView title;
            MobileView mark;

            VideoViewHolder(View rootView) {
                super(rootView);
                this.rootView = rootView;
                this.rootView.setFocusable(true);
                this.poster = (SimpleDraweeView) rootView.findViewById(R.id.pic);
                this.title = (TextView) rootView.findViewById(com.ixnoria.sdk.R.id.title);
                this.mark = (MobileView) rootView.findViewById(R.id.mv);
                this.rootView.setOnClickListener(v -> onItemClicked(v));
            }

            private void onItemClicked(View view) {
                if (null != listener) {
                    listener.onItemClick(view, getAdapterPosition());
                }
            }
        }

        /**
         * Title and playing mark only, used for the "Education_Detail" layout.
         */
        class EducationViewHolder extends RecyclerView.ViewHolder {
            View rootView;
            TextView title;
            MobileView mark;

            EducationViewHolder(View rootView) {
                super(rootView);
                this.rootView = rootView;
                this.rootView.setFocusable(true);
                this.title = (TextView) rootView.findViewById(com.ixnoria.sdk.R.id.text);
                this.mark = (MobileView) rootView.findViewById(R.id.mv);
                this.rootView.setOnClickListener(v -> onItemClicked(v));
            }

            private void onItemClicked(View view) {
                listener.onItemClick(view, getAdapterPosition());
            }
        }

        /**
         * Episode-number cell used for assetType 3.
         */
        class DramaViewHolder extends RecyclerView.ViewHolder {
            View rootView;
            TextView label;
            DramaViewHolder(View rootView) {
                super(rootView);
                this.rootView = rootView;
                this.label = (TextView) rootView.findViewById(R.id.drama);
                this.rootView.setOnClickListener(v -> onItemClicked(v));
            }

            private void onItemClicked(View view) {
                listener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    /**
     * One selectable speed value.
     */
    class SpeedItem implements Cloneable {
        float speed;

        SpeedItem(float speed) {
            this.speed = speed;
        }

        public float getSpeed() {
            return speed;
        }
    }

    /**
     * Lists speedList; the selected highlight follows speedIndex.
     */
    private class SpeedAdapter extends RecyclerView.Adapter {
        private int count;
        OnItemListener listener;
        private List<SpeedItem> speeds = new ArrayList<>();

        public void setListener(OnItemListener listener) {
            this.listener = listener;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.media_controller_prompt_footer_definition, null);
            return new SpeedViewHolder(view);
        }

        void setSpeeds(List<SpeedItem> speeds) {
            if(null == speeds || speeds.isEmpty()) {
                return;
            }
            this.speeds.clear();
            this.speeds.addAll(speeds);
            count = this.speeds.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            SpeedViewHolder viewHolder = (SpeedViewHolder) holder;
            TextView label = viewHolder.label;
            // Highlight and focus handling match the other adapters, with focus marking the speed
            // menu item.
            holder.itemView.setSelected(speedIndex == position);
            holder.itemView.setOnFocusChangeListener(((v, hasFocus) -> {
                if (hasFocus) {
                    speedLayout.setSelected(true);
                }
            }));
            label.setSelected(speedIndex == position);
            holder.itemView.setOnKeyListener((View v, int keyCode, KeyEvent event) -> {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_DPAD_LEFT: {
                            if (position == 0) {
                                v.startAnimation(AnimTools.shakeLeft2Right());
                                return true;
                            }
                        }
                        break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT: {
                            if (position == getItemCount() - 1) {
                                v.startAnimation(AnimTools.shakeLeft2Right());
                                return true;
                            }
                        }
                        break;
                    }
                }
                return false;
            });
            // Labels use the float's string form, e.g. 1.0 shows as "1.0".
            if(speeds!=null&&speeds.size()>=position&&speeds.get(position)!=null){
                label.setText(String.valueOf(speeds.get(position).getSpeed()));
            }
        }

        @Override
        public int getItemCount() {
            return count == 0 ? 0 : count;
        }

        /**
         * Returns null for positions outside 0..count-1, which onSpeedSelected treats as no
         * change.
         */
        public SpeedItem getSpeedItem(int position) {
            if (position < 0 || position > count - 1) {
                return null;
            }
            return speeds.get(position);
        }

        class SpeedViewHolder extends RecyclerView.ViewHolder {
            View rootView;
            TextView label;

            SpeedViewHolder(View rootView) {
                super(rootView);
                this.rootView = rootView;
                this.label = (TextView) rootView.findViewById(R.id.definition);
                this.rootView.setOnClickListener(v -> onItemClicked(v));
            }

            private void onItemClicked(View view) {
                listener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    /**
     * Lists definitionList with the highlight on definitionIndex; constructing it sets the panel's
     * shown flag.
     */
    private class DefinitionAdapter extends RecyclerView.Adapter {
        private int count;
        OnItemListener listener;
        List<BitrateItem> definitions = new ArrayList<>();
        DefinitionAdapter(){
            shown = true;
        }
        public void setListener(OnItemListener listener) {
            this.listener = listener;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.media_controller_prompt_footer_definition, null);
            return new DefinitionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            DefinitionViewHolder viewHolder = (DefinitionViewHolder) holder;
            TextView label = viewHolder.label;
            holder.itemView.setSelected(definitionIndex == position);
            label.setSelected(definitionIndex == position);
            holder.itemView.setOnFocusChangeListener(((v, hasFocus) -> {
                if (hasFocus) {
                    definitionLayout.setSelected(true);
                }
            }));
            holder.itemView.setOnKeyListener((View v, int keyCode, KeyEvent event) -> {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_DPAD_LEFT: {
                            if (position == 0) {
                                v.startAnimation(AnimTools.shakeLeft2Right());
                                return true;
                            }
                        }
                        break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT: {
                            if (position == getItemCount() - 1) {
                                v.startAnimation(AnimTools.shakeLeft2Right());
                                return true;
                            }
                        }
                        break;
                    }
                }
                return false;
            });
            // A tag of the string "null" or "流畅" shows as "标清"; without a "高清" tag anywhere, "标清"
            // is shown as "高清" instead, e.g. tags [流畅, 标清] show as 标清, 高清.
            if(definitions.get(position)!=null){
                if (hasHighDefinition) {
                    label.setText(TextUtils.equals(definitions.get(position).getTag(), "null") ? "标清" : (definitions.get(position).getTag().equals("流畅")) ? "标清" : definitions.get(position).getTag());
                } else {
                    label.setText(TextUtils.equals(definitions.get(position).getTag(), "null") ? "标清" : (definitions.get(position).getTag().equals("流畅")) ? "标清" : (definitions.get(position).getTag().equals("标清")) ? "高清" : definitions.get(position).getTag());
                }
            }
            // 不支持4K硬解的设备上，4K码率显示为不可点击的颜色
            if (definitionList.get(position).getBitrate() > 7500000L && !TvApp.isHardDecode4K && mediaController != null && mediaController.assetInfo.getAssetFrom() != 91) {
                // The colour is read from the panel's definitionList at the same position, which
                // matches this adapter's copy after setDefinitions.
                label.setTextColor(getResources().getColor(R.color.noClick_4k_bg));
            }
        }

        @Override
        public int getItemCount() {
            return count == 0 ? 0 : count;
        }

        void setDefinitions(List<BitrateItem> definitions) {
            if(null == definitions || definitions.isEmpty()) {
                return;
            }
            this.definitions.clear();
            this.definitions.addAll(definitions);
            count = this.definitions.size();
        }

        class DefinitionViewHolder extends RecyclerView.ViewHolder {
            View rootView;
            TextView label;

            DefinitionViewHolder(View rootView) {
                super(rootView);
                this.rootView = rootView;
                this.rootView.setFocusable(true);
                this.label = (TextView) rootView.findViewById(R.id.definition);
                this.rootView.setOnClickListener(v -> onItemClicked(v));
            }

            private void onItemClicked(View view) {
                listener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    /**
     * Bitrate and tag pair; its setters let loadDefinitions sort by moving values between items.
     */
    private class BitrateItem implements Cloneable {
        long bitrate;
        String tag;

        /**
         * Delegates to copy, so it uses the same shallow copy.
         */
        @Override
        public Object clone() throws CloneNotSupportedException {
            return copy();
        }

        BitrateItem(long bitrate, String tag) {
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
         * Shallow copy through Object.clone; returns null only if clone throws, which the
         * Cloneable declaration prevents.
         */
        public BitrateItem copy() {
            BitrateItem o = null;
            try {
                o = (BitrateItem) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return o;
        }
    }

    /**
     * DPAD_UP from a menu item moves focus into the list at that item's current entry; DPAD_DOWN
     * from the list moves focus to the menu item for listType and shows its arrow.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN){
            switch (keyEvent.getKeyCode()){
                case KeyEvent.KEYCODE_DPAD_UP:{
                    if (null != recyclerView){
                        // Stays -1 when no menu item has focus; getChildAt(-1) returns null, so
                        // the key falls through to the default handling.
                        int index = -1;
                        if (definitionLayout.hasFocus()){
                            index = definitionIndex;
                        }
                        if (speedLayout.hasFocus()){
                            index = speedIndex;
                        }
                        if (playTypeLayout.hasFocus()){
                            // For the play list the scroll and focus helpers are used because
                            // currentIndex may be off screen; the key is consumed even if focus
                            // does not land.
                            if (assetType == 3){
                                scrollToCurrentEpisode();
                            }else{
                                scheduleScrollAndFocus();
                            }
                            return true;
                        }
                        if (recyclerView.getChildAt(index) != null){
                            recyclerView.getChildAt(index).requestFocus();
                            return true;
                        }
                    }
                }
                break;
                case KeyEvent.KEYCODE_DPAD_DOWN:{
                    // Down presses within the menu itself are left to the default handling.
                    if (menuLayout.hasFocus()){
                        break;
                    }
                    // The menu item that gets focus matches the list being shown, so focus returns
                    // to the tab that opened it.
                    if (listType == WasuPlayerConstant.SHOWTYPE_DEFINITION){
                        definitionLayout.requestFocus();
                        definitionArrow.setVisibility(VISIBLE);
                    }else if (listType == WasuPlayerConstant.SHOWTYPE_PLAYSPEED){
                        speedLayout.requestFocus();
                        speedArrow.setVisibility(VISIBLE);
                    }else{
                        playTypeLayout.requestFocus();
                        playTypeArrow.setVisibility(VISIBLE);
                    }
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(keyEvent);
    }
}
