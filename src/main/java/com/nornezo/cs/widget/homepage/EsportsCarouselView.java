/*
 * Plays esports channels in a carousel player and overlays a menu with a channel list and the
 * focused channel's program schedule, all driven by a TV remote. initData takes the channel list
 * from a cache or asks the presenter, whose callbacks fill programCache and the shared
 * MemoryDateUtil store. showCarousel runs only once the view is visible and both channel and
 * program data have arrived; it then builds the player and starts the current channel. Focus moves
 * between tab bar, channel list and program list through focusArea and the two focus indexes. The
 * menu hides after ten seconds without keys, and while it is hidden up and down switch channels
 * directly.
 */
package com.nornezo.cs.widget.homepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import basic.BuilderTypeManager.BuilderTypeManager;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.IntentMap;

import com.nornezo.cs.business.esportsCarousel.EsportsCarouselContract;
import com.nornezo.cs.business.esportsCarousel.EsportsCarouselPresenterImpl;
import com.nornezo.cs.model.EsportsCarouselModel;
import com.nornezo.cs.model.EsportsCarouselProgram;
import com.nornezo.cs.module.WasuCacheModule;
import com.nornezo.cs.ui.ActivityMain;
import com.nornezo.cs.ui.ActivityNewDetail;
import com.nornezo.cs.ui.ActivityPlayer;
import com.nornezo.cs.utils.DateTimeUtil;
import com.nornezo.cs.utils.JsonUtil;
import com.nornezo.cs.utils.MemoryDateUtil;
import com.nornezo.cs.utils.PrintUtil;
import com.nornezo.cs.widget.WasuBanner;
import com.nornezo.cs.widget.constant.WasuPlayerConstant;
import com.nornezo.cs.widget.mediacontrol.MobileView;
import com.nornezo.cs.widget.videoview.WasuEsportsCarousPlayerView;
import com.nornezo.module.log.WLog;
import com.nornezo.widgets.tools.AnimTools;
import com.nornezo.widgets.tools.MiddleLayoutManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Receives the presenter's channel and program callbacks and owns the player view, both adapters
 * and the menu's focus state.
 */
public class EsportsCarouselView extends MainItemView implements EsportsCarouselContract.EsportsCarouseListener,WasuEsportsCarousPlayerView.ObtainEnter{
      private  Context context;
      private EsportsCarouselContract.EsportsCarousePresenter presenter;
      private LinearLayout menuLayout;
      private RecyclerView channelRecycler;
      private RecyclerView programRecycler;
      private LinearLayout loadingLayout;
      private LinearLayout errorLayout;
      private TextView errorText;
      private RelativeLayout invisibleBlock;
      private EsportsCarouselModel carouselModel;
      private EsportsCarouselModel.ChannelBean currentChannel;
      private List<EsportsCarouselModel.ChannelBean> channelList;
      private List<EsportsCarouselProgram.ProgramBean> programList;
      /**
       * Keyed by channel id; each value is a program list already cut down to today, so
       * showProgram and showCarousel can show it without a request.
       */
      private Map<Integer, List<EsportsCarouselProgram.ProgramBean>> programCache = new HashMap<>();
      private MiddleLayoutManager channelLayoutManager;
      private ChannelAdapter channelAdapter;
      private MiddleLayoutManager programLayoutManager;
      private ProgramAdapter programAdapter;
      private ImageView arrowImage;
      private LinearLayout assetsLayout;
      private WasuEsportsCarousPlayerView playerView;
      private FrameLayout secondFrame;
      /**
       * Time of the last edge shake; handleEdgeRight compares against it to tell a first right
       * press from a second one within two seconds.
       */
      private long lastShakeTime;
      /**
       * Worker threads used only by videoViewPlay to read today's programs before the player is
       * started on the main thread.
       */
      private ExecutorService executor = Executors.newCachedThreadPool();
      /**
       * Set by onVisiable; while false, showCarousel returns at once, so data that arrives early
       * waits until the page is shown.
       */
      private boolean visible = false;
      private boolean channelsLoaded = false;  // 频道数据是否加载完成
      private boolean programsLoaded = false;  // 节目数据是否加载完成
      /**
       * While true, the next focus on a channel row is redirected to focusChannelList so focus
       * lands on the remembered row, not on whichever row the framework chose.
       */
      private boolean channelFirstFocus = true;
      /**
       * Same redirect as channelFirstFocus, but for program rows, so the first focus jumps to the
       * now-playing program.
       */
      private boolean programFirstFocus = true;
      private boolean pendingProgramShow = false; // 频道列表获得焦点后为true，节目单回调时只刷新焦点频道的节目单
      /**
       * Pager page that handleEdgeRight switches to on a second right press at the edge.
       */
      private int viewPagerIndex;
      private String pageTag;
      private int currentChannelPos = 0; // 播放器中的频道位置
      /**
       * -1 means no channel row has been focused since the last reset; focusChannelList then falls
       * back to currentChannelPos.
       */
      private int channelFocusIndex = -1;
      private int currentProgramIndex = 0; //当天正在播放的节目index
      /**
       * -1 means no program row focused yet; focusProgramList then falls back to
       * currentProgramIndex.
       */
      private int programFocusIndex = -1;
      private int focusArea = 0; //0:tabbar,1:频道列表,2:节目单
      /**
       * Kept as one instance so removeCallbacks can cancel a pending hide before a new ten-second
       * delay is posted.
       */
      private Runnable hideMenuRunnable = ()-> hideMenu();
      // 消息0：重新聚焦频道列表，消息1：重新聚焦节目单
      private Handler handler = new Handler(Looper.getMainLooper()) {
          @Override
          public void handleMessage(Message msg) {
              // Both messages come from focus methods that scrolled because the target row was not
              // laid out yet; each retry either finds the row or scrolls and posts again after 100
              // ms.
              if (msg.what == 0) {
                  focusChannelList();
              } else if (msg.what == 1) {
                  focusProgramList();
              }
          }
      };
      /**
       * Taken from ActivityMain and handed to the player as the container it uses for full screen.
       */
      private ViewGroup carouselContainer;
      private String channelDataId;
    /**
     * Every constructor stores the context and builds the same view tree, so the view works the
     * same whether created in code or from XML.
     */
    public EsportsCarouselView(@NonNull Context context) {
        super(context);
        this.context=context;
        initView();
    }
    public EsportsCarouselView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initView();
    }

    public EsportsCarouselView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        initView();
    }

    /**
     * The carousel supplies no banner to the parent item view.
     */
    @Override
    protected WasuBanner getBanner() {
        return null;
    }

    /**
     * Creates the presenter with this view as its listener, then inflates the layout into this
     * view before looking up children.
     */
    private void initView(){
        presenter=new EsportsCarouselPresenterImpl(this);
        View view= LayoutInflater.from(context).inflate(R.layout.fragment_carousel,this);
        invisibleBlock = (RelativeLayout)view.findViewById(R.id.esports_ll_invisble_block);
        menuLayout = (LinearLayout)view.findViewById(R.id.esports_ll_menu);
        channelRecycler = (RecyclerView)view.findViewById(R.id.esprots_rv_carousel_channel);
        programRecycler = (RecyclerView)view.findViewById(R.id.esprots_rv_carousel_program);
        errorLayout = (LinearLayout)view.findViewById(R.id.esprots_ll_carousel_error);
        errorText = (TextView)view.findViewById(R.id.esprots_tv_carousel_error);
        arrowImage = (ImageView)view.findViewById(R.id.esprots_iv_carousel_arrow);
        assetsLayout = (LinearLayout)view.findViewById(R.id.esprots_ll_carousel_assets);
        secondFrame = (FrameLayout)view.findViewById(R.id.esports_fl_carousel_second);
        loadingLayout =(LinearLayout)view.findViewById(R.id.esprots_ll_carousel_loading);
        // Lists start empty, not null, so adapters and size checks work before any data arrives.
        channelList = new ArrayList<>();
        programList = new ArrayList<>();
        initAdapters();
        initListeners();
        // The menu starts GONE rather than INVISIBLE; the key handlers only switch channels when
        // it is INVISIBLE, so keys do nothing special until hideMenu has run once.
        menuLayout.setVisibility(GONE);
    }

    /**
     * Pressing up from either list moves to the tab bar. Focus that lands on a recycler itself is
     * forwarded to its remembered row.
     */
    private void initListeners(){
        channelRecycler.setNextFocusUpId(R.id.label_area_tabbar);
        programRecycler.setNextFocusUpId(R.id.label_area_tabbar);
        channelRecycler.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean b) {
                if(b){focusChannelList();}
            }
        });
        programRecycler.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean b) {
                if(b){focusProgramList();}
            }
        });
    }

    /**
     * Both lists use stable ids, which the adapters supply as positions, and a vertical
     * MiddleLayoutManager.
     */
    private void initAdapters(){
        channelAdapter = new ChannelAdapter();
        channelAdapter.setHasStableIds(true);
        channelLayoutManager = new MiddleLayoutManager(context);
        channelLayoutManager.setOrientation(LinearLayout.VERTICAL);
        channelRecycler.setLayoutManager(channelLayoutManager);
        channelRecycler.setAdapter(channelAdapter);
        programAdapter = new ProgramAdapter();
        programAdapter.setHasStableIds(true);
        programLayoutManager = new MiddleLayoutManager(context);
        programLayoutManager.setOrientation(LinearLayout.VERTICAL);
        programRecycler.setLayoutManager(programLayoutManager);
        programRecycler.setAdapter(programAdapter);
    }

    /**
     * Any cached JSON is parsed and used; the presenter is asked only when no cache entry exists,
     * and its success callback stores the next entry.
     */
    public void initData(String channelId,int viewPagerIndex,String pageTag) {
        this.viewPagerIndex=viewPagerIndex;
        this.pageTag=pageTag;
        this.channelDataId =channelId;
        if(WasuCacheModule.getInstance().getAsString("carousel_esports_model")!=null){
             carouselModel=JsonUtil.fromJson(WasuCacheModule.getInstance().getAsString("carousel_esports_model"),EsportsCarouselModel.class);
            if (carouselModel!=null&&carouselModel.getData4()!=null&&carouselModel.getData4().getChannelList()!=null) {
                setChannels(carouselModel.getData4().getChannelList());
            }
        }else {
            presenter.requserChannelData(channelDataId);
        }
    }
    /**
     * With no programs for today in the shared store, the channel plays at once; otherwise the
     * list is read on a worker thread and handed to the player before play.
     */
    public void videoViewPlay(String which, EsportsCarouselModel.ChannelBean channel) {
        if(MemoryDateUtil.getTodayPromgramList(channel.getChannelId()).isEmpty()) {
            playerView.play(which, channel);
        }else {
            executor.execute(()->playWithPrograms(channel,which));
        }
    }

    /**
     * Captures playerView when the worker runs, so the check on the main thread can tell whether
     * the player was released or replaced meanwhile.
     */
    private void playWithPrograms(EsportsCarouselModel.ChannelBean channel,String which){
        List<EsportsCarouselProgram.ProgramBean> programs=MemoryDateUtil.getTodayPromgramList(channel.getChannelId());
        WasuEsportsCarousPlayerView player = playerView;
        if (player!=null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // releasePlayer sets playerView to null and showCarousel may build a new one;
                    // if either happened, the captured player is neither given programs nor
                    // started.
                    if (player != playerView) {
                        return;
                    }
                    player.setProgramList(programs);
                    player.play(which, channel);
                }
            });
        }
    }

    /**
     * Only a response carrying a channel list is kept, cached as JSON under the key initData reads
     * with a lifetime of 7200, and applied.
     */
    @Override
    public void onGetChannelDataSuccess(EsportsCarouselModel carouselModel) {
        if (carouselModel!=null&&carouselModel.getData4()!=null&&carouselModel.getData4().getChannelList()!=null) {
            this.carouselModel=carouselModel;
            WasuCacheModule.getInstance().put("carousel_esports_model", JsonUtil.toJson(carouselModel),7200);
            setChannels(carouselModel.getData4().getChannelList());
        }
    }
    /**
     * Chooses the playing channel: the first one whose selected flag is 1, otherwise index 0. For
     * example, flags [0, 1, 1] give position 1. The position is also written to
     * WasuPlayerConstant.channelPosition for other code to read.
     */
    private void setChannels(List<EsportsCarouselModel.ChannelBean> channels) {
        this.channelList = channels;
        channelsLoaded = true;
        for (int i = 0; i < channels.size(); i++) {
            if (channels.get(i).getSelected() == 1) {
                currentChannelPos = i;
                WasuPlayerConstant.channelPosition = i;
                currentChannel = channels.get(i);
                break;
            }
        }
        if (currentChannel == null) {
            currentChannel = channels.get(0);
            currentChannelPos = 0;
            WasuPlayerConstant.channelPosition = 0;
        }
        // When the shared store already holds today's programs, showCarousel can run now;
        // otherwise programsLoaded stays false and the carousel waits for the presenter callback.
        List<EsportsCarouselProgram.ProgramBean> todayPromgramList = MemoryDateUtil.getTodayPromgramList(currentChannel.getChannelId());
        if (!todayPromgramList.isEmpty()) {
            programList =todayPromgramList;
            programCache.put(currentChannel.getChannelId(), programList);
            programsLoaded = true;
            showCarousel();
        }else {
            presenter.requserChannelPorgram(currentChannel.getChannelBillUrl(), currentChannel.getChannelId());
        }
    }
    @Override
    public void onGetChannelDataFail() {

    }

    /**
     * This caches results for any channel. Before a channel row has had focus, it only touches the
     * UI when the result belongs to currentChannel. Once a channel row has had focus, pendingProgramShow is true, and then only
     * the focused channel's list is refreshed instead of redrawing the whole carousel.
     */
    @Override
    public void onGetChannelPorgramSuccess(EsportsCarouselProgram channelProgram,int channelId) {
        WLog.d("EsportsCarouselView", "chan onGetChannelPorgramSuccess ");
        // Set before the content check, so even an empty response stops blocking later
        // showCarousel calls from onVisiable.
        programsLoaded = true;
        if (channelProgram != null&&channelProgram.getList()!=null&&!channelProgram.getList().isEmpty()) {
            // The list is trimmed by matchTime, then stored both in the shared store and in
            // programCache, so later lookups by showProgram need no request.
            List<EsportsCarouselProgram.ProgramBean> list = MemoryDateUtil.matchTime(channelProgram.getList());
            MemoryDateUtil.addTodayProgramList(channelId, list);
            programCache.put(channelId, list);
            if (pendingProgramShow) {
                // A result for a channel the user has already left is cached but not shown; only
                // the row still focused gets its list redrawn.
                if (channelFocusIndex >= 0 && channelList.get(channelFocusIndex).getChannelId() == channelId) {
                    showProgram(channelList.get(channelFocusIndex));
                }
                return;
            }
            // Before any channel row has had focus, results for other channels only fill the
            // cache.
            if (currentChannel == null || currentChannel.getChannelId() != channelId) {
                return;
            }
            showCarousel();
        }else {
            // An empty or missing list replaces the schedule with the error text and clears the
            // loading indicator.
            this.assetsLayout.setVisibility(GONE);
            errorLayout.setVisibility(VISIBLE);
            errorText.setText("视频无法获取");
            loadingLayout.setVisibility(GONE);
        }
    }

    @Override
    public void onGetChannelPorgramFail() {this.programsLoaded = true;}

    /**
     * Builds or refreshes the whole carousel. All three flags must be true, so it is safe to call
     * from both data callbacks and onVisiable; whichever comes last does the work.
     */
    private void showCarousel(){
        if (!visible||!channelsLoaded||!programsLoaded) {
            return;
        }
        // Resetting both indexes makes the next focus on either list land on the playing channel
        // and the now-playing program.
        channelFocusIndex = -1;
        programFocusIndex = -1;
        menuLayout.setVisibility(VISIBLE);

        // The player is built once per visible period; releasePlayer nulls it, so coming back into
        // view builds a fresh one. The context must be an Activity here.
        if(playerView==null) {
            playerView =(new WeakReference<>(new WasuEsportsCarousPlayerView(context)).get());
            if (context instanceof ActivityMain) {
                carouselContainer = ((ActivityMain) context).getCarousel();
            }
            playerView.setVisibility(VISIBLE);
            playerView.setFullScreenAnchorView(EsportsCarouselView.this, carouselContainer, (Activity) context);
            handler.removeCallbacks(hideMenuRunnable);
            // The ten-second auto-hide is armed only when a new player is built, not on every
            // refresh.
            handler.postDelayed(hideMenuRunnable, 10 * 1000);
        }
        // Re-derives the playing channel from the selected flag, so when a flagged channel exists,
        // playback returns to it rather than to the last channel zapped to.
        if (channelRecycler != null) {
            for (int i = 0; i < channelList.size(); i++) {
                if (channelList.get(i).getSelected() == 1) {
                    currentChannelPos = i;
                    WasuPlayerConstant.channelPosition = i;
                    currentChannel = channelList.get(i);
                    break;
                }
            }
            if (currentChannel == null) {
                currentChannel = channelList.get(0);
            }
            channelAdapter.replaceChannels(channelList);
            channelAdapter.notifyDataSetChanged();
        }
        if (programRecycler != null) {
            // Uses the cached list for the playing channel if there is one; otherwise showProgram
            // loads it from the shared store or asks the presenter.
            programList = programCache.get(currentChannel.getChannelId());
            if (programList != null&&!programList.isEmpty()) {
                loadingLayout.setVisibility(GONE);
                errorLayout.setVisibility(GONE);
                assetsLayout.setVisibility(VISIBLE);
                programAdapter.setPrograms(programList);
                // Index of the program airing now; bindProgram colors that row as selected and the
                // list scrolls to it.
                currentProgramIndex = MemoryDateUtil.getCurProgramIndex(programList);
                programLayoutManager.scrollToPosition(currentProgramIndex);
                programAdapter.notifyDataSetChanged();
            }else {
                showProgram(currentChannel);
            }
        }
        // Starts or restarts the playing channel, tagged "loop_banner_1_1".
        videoViewPlay("loop_banner_1_1",currentChannel);
    }
    /**
     * Becoming visible tries to build the carousel; becoming hidden releases the player and focus
     * state but keeps channel and program data.
     */
    public void onVisiable(boolean visible) {
        this.visible = visible;
        if (visible) {
            showCarousel();
        } else {
            releasePlayer();
        }
    }
    /**
     * Stops and destroys the player, then resets every focus and position field so the next
     * showCarousel starts from a clean state.
     */
    private void releasePlayer(){
        if(playerView!=null){
            playerView.setVisibility(GONE);
            playerView.stopPlayback();
            playerView.removeAllViews();
            playerView.destroy();
            playerView=null;
        }
        channelFirstFocus = true;
        programFirstFocus = true;
        currentChannelPos = 0;
        channelFocusIndex = -1;
        currentProgramIndex = 0;
        programFocusIndex = -1;
        pendingProgramShow = false;
        // Drops the pending hide and any focus retries, so none of them runs against views that
        // are no longer in use.
        handler.removeCallbacksAndMessages(null);//清除所有的消息
    }
    /**
     * Makes the invisible block focusable and gives it focus so remote keys still reach this
     * view's dispatchKeyEvent. INVISIBLE, not GONE, is what the key handlers test for to enter
     * channel-zapping mode.
     */
    private void hideMenu() {
        invisibleBlock.setFocusable(true);
        if(context instanceof ActivityMain){
            ((ActivityMain) context).hideTopBar(true);
        }
        handler.removeCallbacks(hideMenuRunnable);
        menuLayout.setVisibility(INVISIBLE);
        invisibleBlock.requestFocus();
    }

    /**
     * Restores focus to the area recorded in focusArea: 0 the main tab bar, 1 the channel list, 2
     * the program list, and any other value the channel list. Then it re-arms the ten-second hide.
     */
    private void showMenu() {
        handler.removeCallbacks(hideMenuRunnable);
        if(context instanceof ActivityMain){
            ((ActivityMain) context).hideTopBar(false);
        }
        menuLayout.setVisibility(VISIBLE);
        if (focusArea == 0) {
            ((ActivityMain)context).mainTabBarRequestFocus();
        } else if (focusArea == 1) {
            channelRecycler.requestFocus();
        } else if (focusArea == 2) {
            programRecycler.requestFocus();
        } else {
            channelRecycler.requestFocus();
        }
        // The block loses focusability so it cannot take focus from the lists while the menu is
        // open.
        invisibleBlock.setFocusable(false);
        handler.postDelayed(hideMenuRunnable, 10 * 1000);
    }


    /**
     * Only key-down events for the four arrows, center, enter and back go through the handlers. A
     * handler returning true consumes the key; false lets normal focus movement and the parent
     * handle it.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            WLog.d("EsportsCarouselView", "keycode = " + event.getKeyCode());
            boolean processed = false;
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    processed = handleUpKey();
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    processed = handleDownKey();
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    processed = handleLeftKey();
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    processed = handleRightKey();
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    processed = handleCenterKey();
                    break;
                case KeyEvent.KEYCODE_BACK:
                    processed = handleBackKey();
                    break;
                default:
                    return super.dispatchKeyEvent(event);
            }
          // Every handler re-arms the hide timer while the menu is shown, so any of these keys
          // keeps the menu up for another ten seconds.
          return  processed || super.dispatchKeyEvent(event);
        } else {
            return super.dispatchKeyEvent(event);
        }
    }
    /**
     * With the menu hidden, back reopens it and is consumed. With the menu shown, it records the
     * tab bar as the focus area and lets back pass on.
     */
    private boolean handleBackKey(){
        if (menuLayout.getVisibility() == INVISIBLE) {
            showMenu();
            return true;
        } else {
            focusArea = 0;
            handler.removeCallbacks(hideMenuRunnable);
            handler.postDelayed(hideMenuRunnable, 10 * 1000);
            return false;
        }
    }
    /**
     * In hidden-menu mode, up zaps to the previous channel and wraps around; for example, with 5
     * channels position 0 goes to 4.
     */
    private boolean handleUpKey(){
        if (menuLayout.getVisibility() == INVISIBLE) {
            currentChannelPos = (currentChannelPos - 1) < 0 ? (channelList.size() - 1) : (currentChannelPos - 1);
            currentChannel = channelList.get(currentChannelPos);
            WasuPlayerConstant.channelPosition = currentChannelPos;
            // The redraw moves the playing-channel marking in the list before the player restarts
            // on the new channel.
            channelAdapter.notifyDataSetChanged();
            playerView.stopPlayback();
            playerView.play("loop_e_click", channelList.get(currentChannelPos));
            return true;
        }else {
            handler.removeCallbacks(hideMenuRunnable);
            handler.postDelayed(hideMenuRunnable, 10 * 1000);
            return false;
        }

    }
    /**
     * Down zaps to the next channel and wraps around; with 5 channels, position 4 goes to 0.
     */
    private boolean handleDownKey(){
        if (menuLayout.getVisibility() == INVISIBLE) {
            currentChannelPos=(currentChannelPos + 1) > (channelList.size() - 1) ? 0 : (currentChannelPos + 1);
            currentChannel = channelList.get(currentChannelPos);
            WasuPlayerConstant.channelPosition = currentChannelPos;
            channelAdapter.notifyDataSetChanged();
            playerView.stopPlayback();
            playerView.play("loop_e_click", channelList.get(currentChannelPos));
            return true;
        }else {
            handler.removeCallbacks(hideMenuRunnable);
            handler.postDelayed(hideMenuRunnable, 10 * 1000);
            return false;
        }
    }
    /**
     * Right, left and center behave the same way: with the menu hidden they only bring it back and
     * are consumed, otherwise they re-arm the hide timer and pass through.
     */
    private boolean handleRightKey(){
        if (menuLayout.getVisibility() == INVISIBLE) {
            showMenu();
            return true;
        }
        else {
            handler.removeCallbacks(hideMenuRunnable);
            handler.postDelayed(hideMenuRunnable, 10 * 1000);
            return false;
        }
    }
    private boolean handleLeftKey(){
        if (menuLayout.getVisibility() == INVISIBLE) {
            showMenu();
            return true;
        }else {
            handler.removeCallbacks(hideMenuRunnable);
            handler.postDelayed(hideMenuRunnable, 10 * 1000);
            return false;
        }
    }
    private boolean handleCenterKey(){
        if (menuLayout.getVisibility() == INVISIBLE) {
            showMenu();
            return true;
        }
        else {
            handler.removeCallbacks(hideMenuRunnable);
            handler.postDelayed(hideMenuRunnable, 10 * 1000);
            return false;
        }
    }

    /**
     * Loads the schedule for a channel from three sources in turn: programCache, then the shared
     * store, then a presenter request. It does not change which channel is playing.
     */
    public void showProgram(EsportsCarouselModel.ChannelBean channel) {
        WLog.d("EsportsCarouselView", "chan showProgram = channel = " + channel.getChannelId());
        List<EsportsCarouselProgram.ProgramBean> list = programCache.get(channel.getChannelId());
        if (list == null) {
            loadingLayout.setVisibility(VISIBLE);
            assetsLayout.setVisibility(GONE);
            // When the shared store has any list for the channel, today's part of it is cached and
            // shown without a request.
            if (!MemoryDateUtil.getPromgramList(channel.getChannelId()).isEmpty()) {
                List<EsportsCarouselProgram.ProgramBean> todayPromgramList =MemoryDateUtil.getTodayPromgramList(channel.getChannelId());
                programList = todayPromgramList;
                programCache.put(channel.getChannelId(),todayPromgramList);
                programAdapter.setPrograms(todayPromgramList);
                currentProgramIndex = MemoryDateUtil.getCurProgramIndex(todayPromgramList);
                // The focus index follows the now-playing program, so moving into the list lands
                // on it.
                programFocusIndex = currentProgramIndex;
                loadingLayout.setVisibility(GONE);
                assetsLayout.setVisibility(VISIBLE);
                programLayoutManager.scrollToPosition(currentProgramIndex);
                programAdapter.notifyDataSetChanged();
            } else {
                // Loading stays visible until onGetChannelPorgramSuccess calls showProgram again
                // for the focused row or rebuilds the carousel.
                presenter.requserChannelPorgram(channel.getChannelBillUrl(), channel.getChannelId());
            }
        } else {
            programList = list;
            loadingLayout.setVisibility(GONE);
            assetsLayout.setVisibility(VISIBLE);
            programAdapter.setPrograms(list);
            currentProgramIndex = MemoryDateUtil.getCurProgramIndex(list);
            programFocusIndex = currentProgramIndex;
            programLayoutManager.scrollToPosition(currentProgramIndex);
            programAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Releases the player the same way as going out of view.
     */
    public void stopPlayer(boolean finish) {
        releasePlayer();
    }

    /**
     * Returns the row at channelFocusIndex to idle colors; if that row is scrolled off screen
     * there is no view and nothing changes.
     */
    private void clearChannelHighlight() {
        LinearLayout tv_item = (LinearLayout) channelLayoutManager.findViewByPosition(channelFocusIndex);
        if (tv_item == null) return;
        TextView tv_name = (TextView) tv_item.findViewById(R.id.tv_esports_carousel_channel_name);
        TextView tv_epg = (TextView) tv_item.findViewById(R.id.tv_esports_carousel_program_name);
        tv_name.setTextColor(context.getResources().getColor(com.nornezo.library.R.color.white_alpha_05));
        tv_epg.setTextColor(context.getResources().getColor(com.nornezo.library.R.color.white_alpha_05));
        tv_item.setBackgroundColor(context.getResources().getColor(com.nornezo.library.R.color.transparent));
    }
    /**
     * Paints the row at channelFocusIndex with the focused colors; off-screen rows are skipped.
     */
    private void highlightChannel() {
        LinearLayout tv_item = (LinearLayout) channelLayoutManager.findViewByPosition(channelFocusIndex);
        if (tv_item == null) return;
        TextView tv_name = (TextView) tv_item.findViewById(R.id.tv_esports_carousel_channel_name);
        TextView tv_epg = (TextView) tv_item.findViewById(R.id.tv_esports_carousel_program_name);
        tv_name.setTextColor(context.getResources().getColor(com.nornezo.library.R.color.esports_control_text_focus_color));
        tv_epg.setTextColor(context.getResources().getColor(com.nornezo.library.R.color.esports_control_text_focus_color));
        tv_item.setBackgroundColor(context.getResources().getColor(R.color.esports_control_btn__focus_bg));
    }

    /**
     * Uses the colors bindChannel gives the playing channel; called when a channel row loses
     * focus, so the last focused row stays marked.
     */
    private void selectChannelHighlight() {
        LinearLayout tv_item = (LinearLayout) channelLayoutManager.findViewByPosition(channelFocusIndex);
        if (tv_item == null) return;
        TextView tv_name = (TextView) tv_item.findViewById(R.id.tv_esports_carousel_channel_name);
        TextView tv_epg = (TextView) tv_item.findViewById(R.id.tv_esports_carousel_program_name);
        tv_name.setTextColor(context.getResources().getColor(R.color.esports_control_btn__focus_bg));
        tv_epg.setTextColor(context.getResources().getColor(R.color.esports_control_btn__focus_bg));
        tv_item.setBackgroundColor(context.getResources().getColor(R.color.esports_control_btn_select_bg));
    }

    /**
     * Moves focus to the remembered channel row. If that row is not laid out, for example row 12
     * of a list showing 8, it scrolls there and retries through message 0 after 100 ms until the
     * row exists, then brings it fully on screen, highlights it and focuses it.
     */
    private void focusChannelList() {
        if (channelFocusIndex == -1) {
            channelFocusIndex = currentChannelPos;
        }
        WLog.d("EsportsCarouselView", "mCurDatePos = " + channelFocusIndex);
        if (channelLayoutManager == null) {
            return;
        }
        View view = channelLayoutManager.findViewByPosition(channelFocusIndex);
        if (view == null) {
            channelLayoutManager.scrollToPosition(channelFocusIndex);
            handler.sendEmptyMessageDelayed(0, 100);
        } else {
            channelLayoutManager.requestChildRectangleOnScreen(channelRecycler, view, new Rect(0, 0, view.getWidth(), view.getHeight()), false);
            highlightChannel();
            view.requestFocus();
        }
    }

    /**
     * Paints the row at programFocusIndex with the focused colors; off-screen rows are skipped.
     */
    private void highlightProgram() {
        LinearLayout tv_item = (LinearLayout) programLayoutManager.findViewByPosition(programFocusIndex);
        if (tv_item == null) return;
        TextView tv_name = (TextView) tv_item.findViewById(R.id.tv_esports_carousel_channel_name);
        TextView tv_epg = (TextView) tv_item.findViewById(R.id.tv_esports_carousel_program_name);
        tv_name.setTextColor(context.getResources().getColor(com.nornezo.library.R.color.esports_control_text_focus_color));
        tv_epg.setTextColor(context.getResources().getColor(com.nornezo.library.R.color.esports_control_text_focus_color));
        tv_item.setBackgroundColor(context.getResources().getColor(R.color.esports_control_btn__focus_bg));
    }

    /**
     * Called when a program row loses focus: the now-playing row goes back to its selected colors
     * and any other row to idle colors.
     */
    private void updateProgramHighlight() {
        LinearLayout tv_item = (LinearLayout) programLayoutManager.findViewByPosition(programFocusIndex);
        if (tv_item == null) return;
        TextView tv_name = (TextView) tv_item.findViewById(R.id.tv_esports_carousel_channel_name);
        TextView tv_epg = (TextView) tv_item.findViewById(R.id.tv_esports_carousel_program_name);
        if (currentProgramIndex == programFocusIndex) {
            tv_epg.setTextColor(context.getResources().getColor(R.color.esports_control_btn__focus_bg));
            tv_name.setTextColor(context.getResources().getColor(R.color.esports_control_btn__focus_bg));
            tv_item.setBackgroundColor(context.getResources().getColor(R.color.esports_control_btn_select_bg));
        } else {
            tv_name.setTextColor(context.getResources().getColor(com.nornezo.library.R.color.white_alpha_05));
            tv_epg.setTextColor(context.getResources().getColor(com.nornezo.library.R.color.white_alpha_05));
            tv_item.setBackgroundColor(context.getResources().getColor(com.nornezo.library.R.color.transparent));
        }
    }

    /**
     * Same scroll-and-retry path as focusChannelList, using message 1, for the program list.
     */
    private void focusProgramList() {
        if (programFocusIndex == -1) {
            programFocusIndex = currentProgramIndex;
        }
        WLog.d("EsportsCarouselView", "mCurDatePos = " + programFocusIndex);
        if (programLayoutManager == null) {
            return;
        }
        View view = programLayoutManager.findViewByPosition(programFocusIndex);
        if (view == null) {
            programLayoutManager.scrollToPosition(programFocusIndex);
            handler.sendEmptyMessageDelayed(1, 100);
        } else {
            programLayoutManager.requestChildRectangleOnScreen(programRecycler, view, new Rect(0, 0, view.getWidth(), view.getHeight()), false);
            view.requestFocus();
            highlightProgram();
        }
    }

    /**
     * Needs two right presses to leave the page. A press more than two seconds after the last
     * shake only shakes the row and shows a hint; a second press inside that window switches the
     * pager. For example, presses at 0 ms and 1500 ms switch pages, while one at 2500 ms would
     * shake again.
     */
    private boolean handleEdgeRight(View itemView) {
        long curTime = System.currentTimeMillis();
        if ((curTime - lastShakeTime) > 2 * 1000) {
            itemView.startAnimation(AnimTools.shakeLeft2Right());
            PrintUtil.shakeToastShort(context.getResources().getString(R.string.shake_msg_to_nextpage));
            lastShakeTime = curTime;
            return true;
        }
        if (context instanceof ActivityMain) {
            PrintUtil.resetFlag();
            ((ActivityMain)context).setViewPagerCurrentItem(viewPagerIndex);
            return true;
        }
        // Reached only on a second press when the context is not ActivityMain, so the key is not
        // consumed.
        return false;
    }
    /**
     * Selecting the channel that is already playing does nothing; any other row becomes the
     * playing channel and restarts the player.
     */
    public void onChannelClick(int position, EsportsCarouselModel.ChannelBean channel) {
        if (position != currentChannelPos) {
            currentChannelPos = position;
            currentChannel = channel;
            WasuPlayerConstant.channelPosition = position;
            channelAdapter.notifyDataSetChanged();
            playerView.stopPlayback();
            playerView.play("loop_e_click", channel);
        }
    }
    /**
     * Opens a program's detail only when both its catId and assetId are present; the detail URL is
     * built from them and the version number.
     */
    public void onProgramClick(int position) {
        if (position >= 0&&programList!=null&&programList.get(position).getCatId()!=null&& programList.get(position).getAssetId()!=null) {
            String commonUrl = BuilderTypeManager.getInstance().getCommonUrl("&p=sntAssetDetail&k=1&v="+BuilderTypeManager.getInstance().getVersionNumber()+"&catId=" + programList.get(position).getCatId() + "&assetId=" + programList.get(position).getAssetId());
            WLog.d("EsportsCarouselView", "url : " + commonUrl);
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            if (programList.get(position).getItemId()!=null) {
                intent.putExtra(IntentConstant.ITEM_ID.value(), programList.get(position).getItemId());
            }
            // A layout of "0" opens the single-video player. Any other value, including null,
            // opens the series detail page.
            if (programList.get(position).getLayout()!=null&&programList.get(position).getLayout().equals("0")) {
                //单视频
                IntentMap.startIntent(context, intent, "Detail_News", commonUrl, ActivityPlayer.class);
            } else {
                //系列视频
                IntentMap.startIntent(context, intent, "Detail_Series", commonUrl, ActivityNewDetail.class);
            }
        }
    }



    /**
     * The tag icon shows only on the playing channel's row, in the focused color while that row
     * has focus and the select color otherwise.
     */
    public void setMobileViewColor(MobileView mobileView, int pos, boolean channelHasFocus) {
        if (currentChannelPos == pos) {
            mobileView.setVisibility(View.VISIBLE);
            if (channelHasFocus) {
                mobileView.setColor(ContextCompat.getColor(context, com.nornezo.library.R.color.esports_control_text_focus_color));
            } else {
                mobileView.setColor(ContextCompat.getColor(context, R.color.esports_control_btn__focus_bg));
            }
        } else {
            mobileView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the schedule in its own list, so later changes to the caller's list do not reach the
     * adapter until setPrograms is called again.
     */
    private class ProgramAdapter extends RecyclerView.Adapter {

        List<EsportsCarouselProgram.ProgramBean> programs = new ArrayList<>();

        /**
         * A null argument keeps the current rows. If copying throws, the adapter falls back to
         * holding the caller's list.
         */
        public void setPrograms(List<EsportsCarouselProgram.ProgramBean> programs) {
            if (programs != null) {
                try {
                    this.programs.clear();
                    this.programs.addAll(programs);
                } catch (Exception e) {
                    e.printStackTrace();
                    this.programs = programs;
                }
            }
        }

        @Override
        public int getItemCount() {
            return programs != null ? programs.size() : 0;
        }

        /**
         * Returning the position matches the stable ids set in initAdapters.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }
        public ProgramViewHolder inflateProgramHolder(ViewGroup parent, int viewType) {
            // Program rows reuse the channel row layout: the title goes in the channel-name text
            // and the start time in the program-name text.
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_esports_carousel_channel, parent, false);
            return new ProgramViewHolder(itemView);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateProgramHolder(parent, viewType);
        }
        /**
         * Fills a row with title and start time as HH:mm, and colors the now-playing row with the
         * select colors and every other row with idle colors.
         */
        public void bindProgram(final ProgramViewHolder holder, final int position) {
            if (!TextUtils.isEmpty(programs.get(position).getVodTitle())) {
                holder.titleView.setText(programs.get(position).getVodTitle());
            } else {
                holder.titleView.setText("");
            }
            if (!TextUtils.isEmpty(programs.get(position).getStartTime())) {
                holder.timeView.setText(DateTimeUtil.formatDateTime(DateTimeUtil.parseDate(programs.get(position).getStartTime()), "HH:mm"));
            }
            if (currentProgramIndex == position) {
                holder.titleView.setTextColor(context.getResources().getColor(R.color.esports_control_btn__focus_bg));
                holder.timeView.setTextColor(context.getResources().getColor(R.color.esports_control_btn__focus_bg));
                holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.esports_control_btn_select_bg));
            } else {
                holder.titleView.setTextColor(context.getResources().getColor(com.nornezo.library.R.color.white_alpha_05));
                holder.timeView.setTextColor(context.getResources().getColor(com.nornezo.library.R.color.white_alpha_05));
                holder.itemView.setBackgroundColor(context.getResources().getColor(com.nornezo.library.R.color.transparent));
            }
            // The first focus after a reset jumps to the now-playing row through focusProgramList;
            // later focus moves the highlight to this row. Losing focus records the row and
            // repaints it through updateProgramHighlight.
            holder.itemView.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean b) {
                    WLog.d("EsportsCarouselView", "pro hasFocus = " + b + ", pos = " + position);
                    holder.titleView.setSelected(b);
                    if (b) {
                        focusArea = 2;
                        if (programFirstFocus) {
                            programFirstFocus = false;
                            focusProgramList();
                        } else {
                            programFocusIndex = position;
                            highlightProgram();
                        }
                    } else {
                        programFocusIndex = position;
                        updateProgramHighlight();
                    }
                }
            });
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onProgramClick(position);
                }
            });
            holder.itemView.setOnKeyListener((v, keyCode, event) -> onProgramKey(position, holder, v, keyCode, event));
        }
        /**
         * Up on the first row hands focus back to the tab bar and re-arms the first-focus
         * redirect. Down on the last row shakes and is consumed. Left returns to the channel list.
         * Right goes through the edge check.
         */
        private boolean onProgramKey(int position, ProgramViewHolder holder, View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        if (position == 0) {
                            focusArea = 0;
                            programFirstFocus = true;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        if (position + 1 == getItemCount()) {
                            holder.itemView.startAnimation(AnimTools.shakeUp2Down());
                            return true;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        programFirstFocus = true;
                        focusChannelList();
                        return true;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        return handleEdgeRight(holder.itemView);
                }
            }
            // Keys not consumed here are left to normal focus movement inside the list.
            return false;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
            bindProgram((ProgramViewHolder) viewHolder, position);
        }

        class ProgramViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;
            TextView timeView;

            public ProgramViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.tv_esports_carousel_channel_name);
                timeView = (TextView) itemView.findViewById(R.id.tv_esports_carousel_program_name);
            }
        }
    }


    /**
     * Shows the channel list in its own list, filled from channelList by replaceChannels in
     * showCarousel.
     */
    private class ChannelAdapter extends RecyclerView.Adapter {

        List<EsportsCarouselModel.ChannelBean> channels = new ArrayList<>();

        /**
         * A null argument keeps the current channels.
         */
        private void replaceChannels(List<EsportsCarouselModel.ChannelBean> channels) {
            if (channels != null) {
                this.channels.clear();
                this.channels.addAll(channels);
            }
        }

        @Override
        public int getItemCount() {
            return channels.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public ChannelViewHolder inflateChannelHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_esports_carousel_channel, parent, false);
            return new ChannelViewHolder(itemView);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateChannelHolder(parent, viewType);
        }

        /**
         * Colors follow a priority: the focused row gets focus colors, otherwise the playing row
         * gets select colors, and all others get idle colors.
         */
        public void bindChannel(final ChannelViewHolder holder, final int position) {
            if (!TextUtils.isEmpty(channels.get(position).getChannelName())) {
                holder.nameView.setText(channels.get(position).getChannelName());
            }
            if (channelFocusIndex == position) {
                holder.nameView.setTextColor(context.getResources().getColor(com.nornezo.library.R.color.esports_control_text_focus_color));
                holder.programView.setTextColor(context.getResources().getColor(com.nornezo.library.R.color.esports_control_text_focus_color));
                holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.esports_control_btn__focus_bg));
            } else if (currentChannelPos == position) {
                holder.nameView.setTextColor(context.getResources().getColor(R.color.esports_control_btn__focus_bg));
                holder.programView.setTextColor(context.getResources().getColor(R.color.esports_control_btn__focus_bg));
                holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.esports_control_btn_select_bg));
            } else {
                holder.nameView.setTextColor(context.getResources().getColor(com.nornezo.library.R.color.white_alpha_05));
                holder.programView.setTextColor(context.getResources().getColor(com.nornezo.library.R.color.white_alpha_05));
                holder.itemView.setBackgroundColor(context.getResources().getColor(com.nornezo.library.R.color.transparent));
            }
            setMobileViewColor(holder.tagView, position, channelFocusIndex == position);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onChannelClick(position, channels.get(position));
                }
            });
            // The first focus after a reset is redirected to the remembered row. After that, focus
            // moves the highlight, sets pendingProgramShow and loads that channel's schedule, so
            // browsing previews programs without changing playback.
            holder.itemView.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean b) {
                    WLog.d("EsportsCarouselView", "chan hasFocus = " + b + ", pos = " + position);
                    setMobileViewColor(holder.tagView, position, b);
                    holder.nameView.setSelected(b);
                    if (b) {
                        focusArea = 1;
                        if (channelFirstFocus) {
                            channelFirstFocus = false;
                            focusChannelList();
                        } else {
                            clearChannelHighlight();
                            channelFocusIndex = position;
                            highlightChannel();
                            pendingProgramShow = true;
                            showProgram(channels.get(position));
                        }
                    } else {
                        // On focus loss the row keeps the select colors and becomes the remembered
                        // row.
                        channelFocusIndex = position;
                        selectChannelHighlight();
                    }
                }
            });
            holder.itemView.setOnKeyListener((v, keyCode, event) -> onChannelKey(position, holder, v, keyCode, event));

        }

        /**
         * Any key-down hides the error panel. Up on row 0 hands focus to the tab bar. Down on the
         * last row and left on any row shake and are consumed. Right moves into the program list
         * when it is visible, otherwise it goes through the edge check.
         */
        private boolean onChannelKey(int position, ChannelViewHolder holder, View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                errorLayout.setVisibility(GONE);
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        if (position == 0) {
                            channelFirstFocus = true;
                            focusArea = 0;
                        }
                        return false;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        if (position == getItemCount() - 1) {
                            holder.itemView.startAnimation(AnimTools.shakeUp2Down());
                            return true;
                        }
                        return false;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        holder.itemView.startAnimation(AnimTools.shakeLeft2Right());
                        return true;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if(programRecycler.getVisibility()!=VISIBLE){
                            return handleEdgeRight(holder.itemView);
                        }else {
                            focusProgramList();
                            // Re-arming the redirect means the next time the channel list gains
                            // focus it returns to the remembered row.
                            channelFirstFocus = true;
                            return true;
                        }
                }
            }
            return false;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
            bindChannel((ChannelViewHolder) viewHolder, position);
        }

        class ChannelViewHolder extends RecyclerView.ViewHolder {
            TextView nameView;
            TextView programView;
            MobileView tagView;

            public ChannelViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.tv_esports_carousel_channel_name);
                programView = (TextView) itemView.findViewById(R.id.tv_esports_carousel_program_name);
                tagView = (MobileView) itemView.findViewById(R.id.mv_esports_carousel_tag);
                tagView.setNum(3);
            }
        }
    }
    /**
     * true shows the right-pointing drawable and false the left-pointing one.
     */
    private void setArrow(boolean left) {
        if (left) {
            arrowImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.carousel_right_arrow));
        } else {
            arrowImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.carousel_left_arrow));
        }
    }


    @Override
    public void setEnter(String enter) {

    }
}
