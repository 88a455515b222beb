/*
 * Builds a header block for a recommendation page driven by remote-control focus. The block has a
 * left area that either plays a live channel preview or shows a rotating series banner, a label
 * list kept in step with that area, a right schedule or picture tile, three middle picture tiles
 * and a watch-history row. Every constructor inflates the layout and runs initViews, which fills
 * the index maps, wires listeners and then binds the banner data; only the five-argument
 * constructor supplies that data and the outer RecyclerView used for focus scrolling. Focus
 * changes pause or resume the banner, load the preview channel, scale tiles and start text
 * marquees, while clicks send each tile to IntentMap with a statistics event. D-pad presses at the
 * edges first shake the view and show a hint; a second press within two seconds lets focus leave
 * or switches page.
 */
package com.nornezo.cs.widget.homepage.headview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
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
import basic.db.model.DBProgramHistory;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.AppUtil;
import cn.com.nornezo.main.IntentMap;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.bo.CarouselBo;
import com.nornezo.cs.model.EsportsCarouselModel;
import com.nornezo.cs.model.TemplateBannerBean;
import com.nornezo.cs.module.FavAndHisModule;
import com.nornezo.cs.retrofit.base.BaseDefaultObserver;
import com.nornezo.cs.ui.ActivityFavAndHistory;
import com.nornezo.cs.ui.ActivityMain;
import com.nornezo.cs.ui.ActivityNewDetail;
import com.nornezo.cs.ui.ActivityPlayer;
import com.nornezo.cs.ui.ActivityShortVideo;
import com.nornezo.cs.utils.FocusAnimUtils;
import com.nornezo.cs.utils.PrintUtil;
import com.nornezo.cs.viewinterface.OnItemClickListener;
import com.nornezo.cs.viewinterface.OnItemFocusChangeListener;
import com.nornezo.cs.widget.BottomToTopPageTransformer;
import com.nornezo.cs.widget.ScheduleView;
import com.nornezo.cs.widget.banner.RecommendSeriesBanner;
import com.nornezo.cs.widget.constant.WasuPlayerConstant;
import com.nornezo.cs.widget.recycleview.VerticalLabelRecyclerView;
import com.nornezo.cs.widget.videoview.WasuCarouselPlayerView;
import com.nornezo.cs.widget.videoview.WasuEsportsCarousPlayerView;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.module.log.WLog;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.widgets.tools.AnimTools;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RecommendHeaderViewNew extends FrameLayout implements View.OnClickListener,
        View.OnFocusChangeListener, WasuCarouselPlayerView.ObtainEnter{
    private RelativeLayout topOne;
    private ConstraintLayout lineOne;
    private VerticalLabelRecyclerView channelList;
    private ScheduleView scheduleView;
    private SimpleDraweeView scheduleImage;
    private FrameLayout scheduleImageLayout;
    private FrameLayout scheduleEntrance;
    private SimpleDraweeView downImage;
    private FrameLayout bigTwoLayout;
    private FrameLayout bigThreeLayout;
    private FrameLayout bigForeLayout;
    private FrameLayout oneHistoryLayout;
    private FrameLayout twoHistoryLayout;
    private FrameLayout threeHistoryLayout;
    private ImageView oneHistoryImage;
    private TextView historyTip;
    private View historyLine1;
    private View historyLine2;
    private RecommendSeriesBanner seriesBanner;
    private LinearLayout playHolder;
    private ViewGroup playView;
    private RecyclerView recyclerView;
    /**
     * Cast to Activity when the player is created and checked against ActivityMain during key
     * handling, so it is expected to be the hosting activity.
     */
    private Context context;
    /**
     * Index of this page in the main pager. It goes to the statistics calls, to the schedule view
     * and to setViewPagerCurrentItem; a value of 1 makes every left-edge press shake instead of
     * leaving.
     */
    private int tabPosition;
    private TemplateBannerBean bannerData;
    private String pageName;
    private String logTag = "RecommendHeaderViewNew";
    private SparseArray<ViewGroup> extraItems = new SparseArray<>();
    /**
     * Keys 0 and 1 hold the first two history tiles, and refreshHistory and onClick use the same
     * keys as indexes into the history list. The third history tile is wired on its own.
     */
    private SparseArray<ViewGroup> historyItems = new SparseArray<>();
    /**
     * Keys 0 to 2 hold the three middle tiles and match the middle list indexes used in bindData
     * and openMiddleItem.
     */
    private SparseArray<ViewGroup> middleItems = new SparseArray<>();;
    /**
     * Null until autoPlay creates it; hideVideo(true) destroys it and sets it back to null, so the
     * next autoPlay builds a fresh one.
     */
    private WasuEsportsCarousPlayerView player;
    /**
     * Last channel that loadChannelVideo resolved with a non-empty URL; autoPlay and playSelected
     * replay it without querying again.
     */
    private EsportsCarouselModel.ChannelBean channel;
    /**
     * Set once in bindData from the first left item; it selects the preview player or the banner,
     * and both showVideo overloads return early when it is false.
     */
    private boolean isVideoMode = false;
    /**
     * Millisecond timestamps of the last right-edge and left-edge shake. A press within 2000 ms of
     * the stored time counts as a confirmation, and other keys reset them to 0 so the next edge
     * press shakes again.
     */
    private long nextPageShakeTime = 0;
    private long lastPageShakeTime = 0;
    /**
     * Left items that match the chosen mode. Its indexes are shared by the label list, the banner
     * pages, openLeftItem and loadChannelVideo.
     */
    private List<TemplateBannerBean.ItemBean> leftList = new ArrayList<>();

    public RecommendHeaderViewNew(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public RecommendHeaderViewNew(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public RecommendHeaderViewNew(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Fields are assigned before initViews because bindData reads bannerData and tabPosition, and
     * onFocusChange scrolls recyclerView.
     */
    public RecommendHeaderViewNew(Context context, TemplateBannerBean bannerData, int position, String pageName, RecyclerView recyclerView) {
        super(context);
        this.context = context;
        this.recyclerView = recyclerView;
        this.tabPosition = position;
        this.pageName = pageName;
        this.bannerData = bannerData;
        initViews();
    }

    /**
     * Inflates with this view as the root, so the layout's children attach directly here. The maps
     * must be filled before bindListeners, whose loops walk them, and listeners are attached
     * before bindData.
     */
    private void initViews() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.recommend_headview, this);
        topOne = rootView.findViewById(R.id.recommend_headview_rl_topone);
        playHolder = rootView.findViewById(R.id.recommend_header_ll_playview_holder);
        playView = rootView.findViewById(R.id.recommend_header_rl_playview);
        seriesBanner = rootView.findViewById(R.id.recommend_headview_series_banner);
        lineOne = rootView.findViewById(R.id.recommend_headview_ll_line_one);
        channelList = rootView.findViewById(R.id.recommend_headview_rv_list);
        scheduleView = rootView.findViewById(R.id.recommend_header_schedule);
        scheduleImage = rootView.findViewById(R.id.recommend_schedule_view_iv_img);
        scheduleImageLayout = rootView.findViewById(R.id.recommend_schedule_view_fl_img);
        scheduleEntrance = rootView.findViewById(R.id.recommend_schedule_view_fl_entrance);
        downImage = rootView.findViewById(R.id.down_iv);
        bigTwoLayout = rootView.findViewById(R.id.down_big_two_fl);
        bigThreeLayout = rootView.findViewById(R.id.down_big_three_fl);
        bigForeLayout = rootView.findViewById(R.id.down_big_fore_fl);
        oneHistoryLayout = rootView.findViewById(R.id.down_one_history_fl);
        twoHistoryLayout = rootView.findViewById(R.id.down_two_history_fl);
        threeHistoryLayout = rootView.findViewById(R.id.down_three_history_fl);
        oneHistoryImage = rootView.findViewById(R.id.down_one_history_iv);
        historyTip = rootView.findViewById(R.id.tv_history_tip);
        historyLine1 = rootView.findViewById(R.id.history_line_1);
        historyLine2 = rootView.findViewById(R.id.history_line_2);
        historyItems.put(0, oneHistoryLayout);
        historyItems.put(1, twoHistoryLayout);
        middleItems.put(0, bigTwoLayout);
        middleItems.put(1, bigThreeLayout);
        middleItems.put(2, bigForeLayout);
        bindListeners();
        bindData();
    }

    private void bindData() {
        // The view-only constructors leave bannerData null, so nothing is bound and the layout's
        // default visibility stays.
        if (null == bannerData) {
            return;
        }
        if (bannerData.getLeft() != null && bannerData.getLeft().getList() != null && !bannerData.getLeft().getList().isEmpty()) {
            List<TemplateBannerBean.ItemBean> views = bannerData.getLeft().getList();
            // The mode comes from the first item alone: an empty layout means video mode. For
            // example, items [no layout, "X", no layout] give video mode, and leftList keeps items
            // 0 and 2 only.
            if (TextUtils.isEmpty(views.get(0).getLayout())) {
                isVideoMode = true;
                playHolder.setVisibility(VISIBLE);
                seriesBanner.setVisibility(GONE);
            }else {
                seriesBanner.setVisibility(VISIBLE);
                playHolder.setVisibility(GONE);
            }
            for (TemplateBannerBean.ItemBean bean : views) {
                if (isVideoMode && TextUtils.isEmpty(bean.getLayout())) {
                    leftList.add(bean);
                }else if (!isVideoMode && !TextUtils.isEmpty(bean.getLayout())) {
                    leftList.add(bean);
                }
            }
            channelList.setData(leftList);
            if (!isVideoMode){
                seriesBanner.setSource(leftList);
                // Auto scroll is enabled only when there is more than one page to rotate through.
                seriesBanner.setAutoScrollEnable(leftList.size() > 1);
                seriesBanner.startScroll();
            }

            // Starts the label selection at the first item, in step with banner page 0.
            channelList.setViewPos(0);
        }

        int width = getResources().getDimensionPixelOffset(com.nornezo.library.R.dimen.d_276dp);
        int height = getResources().getDimensionPixelOffset(com.nornezo.library.R.dimen.d_236dp);
        if (bannerData.getRight() != null && bannerData.getRight().getList() != null && !bannerData.getRight().getList().isEmpty()) {
            String layout = bannerData.getRight().getList().get(0).getLayout();
            // The right list's first item decides the tile: layout "Fixture_List" shows the
            // schedule view, and anything else shows its picture at the 276x236 dp decode size.
            if ("Fixture_List".equals(layout)) {
                scheduleImageLayout.setVisibility(GONE);
                scheduleView.setVisibility(VISIBLE);
                scheduleView.initData(bannerData.getRight().getList().get(0), tabPosition);
            } else {
                scheduleView.setVisibility(GONE);
                scheduleImageLayout.setVisibility(VISIBLE);
                FrescoImageFetcherModule.getInstance().attachImage(bannerData.getRight().getList().get(0).getPicUrl(),
                        scheduleImage,
                        4,
                        width,
                        height);
            }
        }

        refreshHistory();

        int downWidth = getResources().getDimensionPixelOffset(com.nornezo.library.R.dimen.d_280dp);
        int downHeight = getResources().getDimensionPixelOffset(com.nornezo.update.R.dimen.d_160dp);
        int index = 0;
        // Only the first three middle items are bound, because index stops at middleItems.size().
        // Extra items are ignored, and with fewer items the remaining tiles keep their layout
        // defaults.
        for (TemplateBannerBean.ItemBean info : bannerData.getMiddle().getList()) {
            if (index < middleItems.size()) {
                FrescoImageFetcherModule.getInstance().attachImage(info.getPicUrl(),
                        (SimpleDraweeView) middleItems.get(index).findViewById(R.id.down_iv),
                        4,
                        downWidth,
                        downHeight);

                // The title and corner-mark labels are made visible only when their text is
                // non-empty; otherwise they keep the visibility set in the layout.
                if (info.getTitle() != null && !"".equals(info.getTitle())) {
                    middleItems.get(index).findViewById(R.id.down_content_tv).setVisibility(VISIBLE);
                    ((TextView) middleItems.get(index).findViewById(R.id.down_content_tv)).setText(info.getTitle());
                }
                if (info.getCmark() != null && !"".equals(info.getCmark())) {
                    middleItems.get(index).findViewById(R.id.down_mark_tv).setVisibility(VISIBLE);
                    ((TextView) middleItems.get(index).findViewById(R.id.down_mark_tv)).setText(info.getCmark());
                }
                index++;
            }
        }

        // A global one-time flag: the first header bound asks ActivityMain to place its initial
        // focus and then clears the flag, so later headers skip this.
        if(AppUtil.isFirstLocation){
            ActivityMain.isFirstFocus();
            AppUtil.isFirstLocation = false;
        }
    }

    /**
     * Reads the history store on every call and picks one of three layouts by entry count: 0, 1,
     * or 2 and more. At most the first two entries are shown.
     */
    private void refreshHistory() {
        List<DBProgramHistory> dbProgramHistories = FavAndHisModule.getInstance().readHistory();

        if (dbProgramHistories == null || dbProgramHistories.size() == 0) {
            historyLine1.setVisibility(GONE);
            historyLine2.setVisibility(GONE);
            historyTip.setText(R.string.no_history);
            // The background selector of the first tile area changes with the entry count, so each
            // case sets its own image.
            oneHistoryImage.setImageResource(R.drawable.selector_focus_no_history_bg);
            historyItems.get(0).setVisibility(GONE);
            historyItems.get(1).setVisibility(GONE);
        } else if (dbProgramHistories.size() == 1) {
            historyLine1.setVisibility(VISIBLE);
            historyLine2.setVisibility(GONE);
            historyTip.setText(R.string.all_history);
            oneHistoryImage.setImageResource(R.drawable.selector_focus_one_history_bg);

            if (!TextUtils.isEmpty(dbProgramHistories.get(0).programName)) {
                ((TextView) historyItems.get(0).findViewById(R.id.down_big_one_history_tv)).setText(dbProgramHistories.get(0).programName);
            }

            int progess = 0;
            // Percent watched is truncated to an int, and 0 is shown as 1% so a started item never
            // reads 0%. For example, 90/3600 gives 2.5, shown as 2%, and 10/3600 gives 0.27, shown
            // as 1%. With duration 0 it shows 1%.
            progess = dbProgramHistories.get(0).duration > 0 ? (int) (((double)dbProgramHistories.get(0).lastPlayTime / (double)dbProgramHistories.get(0).duration) * 100) : 0;
            progess = progess == 0 ? 1 : progess;
            ((TextView) historyItems.get(0).findViewById(R.id.down_big_two_history_tv)).setText(progess + "%");

            historyItems.get(0).setVisibility(VISIBLE);
            historyItems.get(1).setVisibility(GONE);
        }else {
            historyLine1.setVisibility(VISIBLE);
            historyLine2.setVisibility(VISIBLE);
            historyTip.setText(R.string.all_history);
            historyItems.get(0).setVisibility(VISIBLE);
            historyItems.get(1).setVisibility(VISIBLE);
            oneHistoryImage.setImageResource(R.drawable.selector_focus_history_bg);

            // This branch is reached only with at least two entries, so get(i) for keys 0 and 1 is
            // in range. The percentage uses the same rounding and 1% floor as the single-entry
            // case.
            for (int i = 0; i < historyItems.size(); i++) {
                if (!TextUtils.isEmpty(dbProgramHistories.get(i).programName)) {
                    ((TextView) historyItems.get(i).findViewById(R.id.down_big_one_history_tv)).setText(dbProgramHistories.get(i).programName);
                }

                int progess = 0;
                progess = dbProgramHistories.get(i).duration > 0 ? (int) (((double)dbProgramHistories.get(i).lastPlayTime / (double)dbProgramHistories.get(i).duration) * 100) : 0;
                progess = progess == 0 ? 1 : progess;
                ((TextView) historyItems.get(i).findViewById(R.id.down_big_two_history_tv)).setText(progess + "%");
            }
        }
    }

    private void bindListeners() {

        topOne.setOnClickListener(this);
        topOne.setOnFocusChangeListener(this);

        // Up from the top area, label list and schedule tiles goes to the tab bar; down from the
        // top area goes to the first middle tile.
        topOne.setNextFocusUpId(R.id.label_area_tabbar);
        topOne.setNextFocusDownId(R.id.down_big_two_fl);

        channelList.setNextFocusUpId(R.id.label_area_tabbar);
        scheduleView.setNextFocusUpId(R.id.label_area_tabbar);
        scheduleImageLayout.setNextFocusUpId(R.id.label_area_tabbar);

        scheduleEntrance.setOnClickListener(this);
        scheduleEntrance.setOnFocusChangeListener(this);
        scheduleImageLayout.setOnClickListener(this);
        scheduleImageLayout.setOnFocusChangeListener(this);
        channelList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                // State 2 is RecyclerView's settling state. Padding is clipped only while a scroll
                // settles; in any other state, children may draw into the padding area.
                if (newState == 2) {
                    lineOne.setClipToPadding(true);
                } else {
                    lineOne.setClipToPadding(false);
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);
            }
        });

        channelList.setOnItemFocusChangeListener(new OnItemFocusChangeListener() {
            @Override
            public void onFocusChange(int pos, boolean hasFocus) {
                // In video mode, focusing a label loads that channel into the player. In banner
                // mode, focus pauses the banner and jumps to the matching page; losing focus
                // restarts it unless focus moved into the banner.
                if (isVideoMode) {
                    if (hasFocus) {
                        loadChannelVideo(pos);
                    }
                } else {
                    if (hasFocus) {
                        seriesBanner.stop();
                        seriesBanner.getViewPager().setCurrentItem(pos);
                    }else if (!seriesBanner.hasFocus()){
                        seriesBanner.start();
                    }
                }
            }
        });

        channelList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int pos, Object data) {
                openLeftItem(pos);
            }
        });

        ViewPager viewPager = seriesBanner.getViewPager();
        // Keeps one page on each side of the current one, and pages animate with the bottom-to-top
        // transformer.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setPageTransformer(false, new BottomToTopPageTransformer());

        seriesBanner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the label selection in step with the banner page, including pages reached
                // by auto scroll.
                channelList.setViewPos(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        for (int i = 0, n = middleItems.size(); i < n; i++) {
            middleItems.get(i).setOnFocusChangeListener(this);
            middleItems.get(i).setOnClickListener(this);
        }

        for (int i = 0, n = historyItems.size(); i < n; i++) {
            historyItems.get(i).setOnFocusChangeListener(this);
            historyItems.get(i).setOnClickListener(this);
        }

        for (int i = 0, n = extraItems.size(); i < n; i++) {
            extraItems.get(i).setOnFocusChangeListener(this);
            extraItems.get(i).setOnClickListener(this);
        }

        // The third history tile is not in historyItems, so it gets its listeners here.
        threeHistoryLayout.setOnFocusChangeListener(this);
        threeHistoryLayout.setOnClickListener(this);

        bigForeLayout.setOnFocusChangeListener(this);
        bigForeLayout.setOnClickListener(this);
    }

    /**
     * Required by the player's ObtainEnter interface; the value passed in is not used here.
     */
    @Override
    public void setEnter(String enter) {
    }


    /**
     * Resets the player constants' channel and ct positions to 0, then builds a player anchored
     * into playHolder and playView. The context cast needs an Activity, and five exclude options
     * are applied before any play call.
     */
    private void createPlayer() {
        WasuPlayerConstant.channelPosition = 0;
        WasuPlayerConstant.ctPosition = 0;
        WeakReference<WasuEsportsCarousPlayerView> weakReference = new WeakReference<>(new WasuEsportsCarousPlayerView(context));
        player = weakReference.get();
        player.setAnchorView(playHolder, playView, (Activity) context);
        player.setExcludeOption(32);
        player.setExcludeOption(16);
        player.setExcludeOption(8);
        player.setExcludeOption(64);
        player.setExcludeOption(128);
    }

    /**
     * A position past the end of leftList is logged and ignored. Otherwise it queries the item's
     * jsonUrl, takes the first channel of the response, and plays it only if its HTTP URL is
     * non-empty; an exception from the nested lookups is logged.
     */
    private void loadChannelVideo(int pos) {
        if (leftList.size() <= pos) {
            WLog.e(logTag, "failed, leftList is null");
            return;
        }

        CarouselBo.queryChannelData(leftList.get(pos).getJsonUrl(), new BaseDefaultObserver() {
            @Override
            public void onSuccess(Object o) {
                onChannelData((EsportsCarouselModel) o);
            }

            public void onChannelData(EsportsCarouselModel esportsCarouselModel) {
                try {
                    String url = esportsCarouselModel.getData3().getChannelList().get(0).getPlayUrl().httpUrl;
                    if (TextUtils.isEmpty(url)) {
                        WLog.e(logTag, "get EsportsCarouselModel failed, httpUrl is null");
                        return;
                    }

                    channel = esportsCarouselModel.getData3().getChannelList().get(0);
                    player.play("enter", esportsCarouselModel.getData3().getChannelList().get(0));
                } catch (Exception e) {
                    WLog.e(logTag, "get EsportsCarouselModel failed, EsportsCarouselModel is null");
                }
            }
        });
    }

    /**
     * Uses a default delay of 200 ms.
     */
    public void showVideo() {
        if (!isVideoMode) {
            return;
        }

        this.showVideo(200);
    }

    public void showVideo(int delay) {
        if (!isVideoMode) {
            return;
        }

        // isCover and isShown are checked when the posted runnable runs, not at call time.
        postDelayed(() -> autoPlay(), delay);
    }

    /**
     * When the header is fully visible and shown, it creates and starts the player, or reuses the
     * existing one and returns early if it is already playing. Otherwise it forces hideVideo,
     * which destroys the player.
     */
    private void autoPlay() {
        if (isCover() && isShown()) {
            if (player == null) {
                createPlayer();
                playSelected();
            } else {
                player.setVisibility(VISIBLE);
                if (player.isPlaying()) {
                    return;
                }
                player.play("enter", channel);
            }
        } else {
            hideVideo(true);
        }
    }

    private void playSelected() {
        if (channel != null) {
            player.play("enter", channel);
        } else {
            loadChannelVideo(channelList.getmViewPos());
        }
    }

    /**
     * Returns true only when the visible part of the whole header is at least as wide and tall as
     * playView's measured size. For example, a visible rect of 1920x300 against a playView of
     * 900x500 fails on height and returns false.
     */
    public boolean isCover() {
        Rect rect = new Rect();
        boolean result = getGlobalVisibleRect(rect);
        if (result) {
            if (rect.width() >= playView.getMeasuredWidth() && rect.height() >= playView.getMeasuredHeight()) {
                return true;
            }

            return false;
        }
        return false;
    }

    /**
     * A non-forced hide stops playback and hides the player but keeps the instance. A forced hide
     * also clears its children, destroys it and sets it to null, and needs a player that exists.
     */
    public void hideVideo(boolean force) {
        if (!force && player != null) {
            player.stopPlayback();
            player.setVisibility(GONE);
        } else if (player != null) {
            player.setVisibility(GONE);
            player.stopPlayback();
            player.removeAllViews();
            player.destroy();
            player = null;
        }
    }

    /**
     * pos is used only for the bounds check; the target URL is built from a fixed path and query.
     */
    private void openFixtureList(int pos) {
        if (bannerData != null && bannerData.getRight() != null && bannerData.getRight().getList() != null && bannerData.getRight().getList().size() > pos) {
            String path = "&p=eSports";
            String query = "&k=1&v=1";
            String commonUrl = BuilderTypeManager.getInstance().getCommonUrl(path, query);
            WasuStatistics.getInstance().homeItemClick(tabPosition, pageName, "Banner#1-7", "", "赛程表");
            IntentMap.startIntent(context, null, "Fixture_List", commonUrl, null);
        }
    }

    /**
     * The first and second history tiles open history entries 0 and 1, and the third opens the
     * full history page. The top area opens the item at the label list's current position.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.down_big_fore_fl: // 3
                openMiddleItem(2);
                break;
            case R.id.down_big_three_fl: // 2
                openMiddleItem(1);
                break;
            case R.id.down_big_two_fl: // 1
                openMiddleItem(0);
                break;
            case R.id.down_one_history_fl:
                historyClick(0);
                break;
            case R.id.down_three_history_fl: // 收藏历史
                WasuStatistics.getInstance().homeItemClick(tabPosition, pageName, "Banner#2-1", "", "历史");
                WasuStatistics.getInstance().homeItemClick(0, "功能栏", "0_1", "", "历史收藏");
                IntentMap.startIntent(context, null, "Wasu_History", null, ActivityFavAndHistory.class);
                break;
            case R.id.down_two_history_fl:
                historyClick(1);
                break;
            case R.id.recommend_headview_rl_topone:
                openLeftItem(channelList.getmViewPos());
                break;
            case R.id.recommend_schedule_view_fl_entrance:
                openFixtureList(0);
                break;
            case R.id.recommend_schedule_view_fl_img:
                openRightItem();
                break;
        }
    }

    /**
     * An empty leftList shows a toast instead. An item with a layout opens by that layout, and one
     * without opens as "Esports_live"; the statistics slot is pos+1, so pos 0 logs "Banner#1-1".
     */
    private void openLeftItem(int pos) {
        TemplateBannerBean.ItemBean itemBean = null;
        if (leftList != null && !leftList.isEmpty()) {
            itemBean = leftList.get(pos);
        }
        if (itemBean != null) {
            WasuStatistics.getInstance().homeItemClick(tabPosition, pageName, "Banner#1-" + (pos + 1), "", itemBean.getTitle());
            if (!TextUtils.isEmpty(itemBean.getLayout())) {
                IntentMap.startIntent(context, null, itemBean.getLayout(), itemBean.getJsonUrl(), null);
            } else {
                IntentMap.startIntent(context, null, "Esports_live", itemBean.getJsonUrl(), null);
            }
        } else {
            PrintUtil.toastShort("暂无资源，请稍候。");
        }
    }

    /**
     * The statistics slot is pos+2 because "Banner#2-1" is the history slot: tile 0 logs
     * "Banner#2-2" and tile 2 logs "Banner#2-4".
     */
    private void openMiddleItem(int pos) {
        if (bannerData.getMiddle().getList().size() <= pos) {
            return;
        }
        WasuStatistics.getInstance().homeItemClick(tabPosition, pageName, "Banner#2-" + (pos + 2),
                "", bannerData.getMiddle().getList().get(pos).getTitle());
        IntentMap.startIntent(context, null, bannerData.getMiddle().getList().get(pos).getLayout(),
                bannerData.getMiddle().getList().get(pos).getJsonUrl(), null);
    }

    /**
     * Only the right list's first item is ever opened, and it is logged as "Banner#1-5".
     */
    private void openRightItem() {
        if (bannerData.getRight().getList().size() <= 0) {
            return;
        }
        WasuStatistics.getInstance().homeItemClick(tabPosition, pageName, "Banner#1-5", "",
                bannerData.getRight().getList().get(0).getTitle());
        IntentMap.startIntent(context, null, bannerData.getRight().getList().get(0).getLayout(),
                bannerData.getRight().getList().get(0).getJsonUrl(), null);
    }

    /**
     * On gaining focus, the outer list scrolls by 250 px when the view's top is below screen y
     * 850, or back by 250 px when it is above y 200. For example, a top at y 900 gives scrollBy(0,
     * 250). The thresholds are raw pixels.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {

        if (hasFocus) {
            int loc[] = new int[2];
            view.getLocationOnScreen(loc);
            if (loc[1] > 850) {
                recyclerView.scrollBy(0, 250);
            } else if (loc[1] < 200) {
                recyclerView.scrollBy(0, -250);
            }

        }

        switch (view.getId()) {
            case R.id.recommend_schedule_view_fl_img:
            case R.id.recommend_schedule_view_fl_entrance:
                FocusAnimUtils.animItem(view, hasFocus, 1.05f);
                break;
            // In banner mode, focus pauses the banner and brings the top area to the front so it
            // draws over its siblings. On losing focus the banner restarts unless the label list
            // took focus.
            case R.id.recommend_headview_rl_topone:
                if (!isVideoMode) {
                    if (hasFocus) {
                        seriesBanner.stop();
                        bringChildToFront(view);
                    }else if (!channelList.hasFocus()){
                        seriesBanner.start();
                    }
                }
                break;
            case R.id.recommend_headview_rv_list:
                if (hasFocus) {
                    channelList.requestFocus();
                    seriesBanner.stop();
                }else if (!seriesBanner.hasFocus()){
                    seriesBanner.start();
                }
                break;

            // Middle tiles scroll their title as a marquee and scale to 1.05; the history tiles
            // below scale only to 1.01.
            case R.id.down_big_three_fl:
                HorseRaceLamp(bigThreeLayout.findViewById(R.id.down_content_tv), hasFocus);
                FocusAnimUtils.animItem(view, hasFocus, 1.05f);
                break;
            case R.id.down_big_two_fl:
                HorseRaceLamp(bigTwoLayout.findViewById(R.id.down_content_tv), hasFocus);
                FocusAnimUtils.animItem(view, hasFocus, 1.05f);
                break;
            case R.id.down_big_fore_fl:
                HorseRaceLamp(bigForeLayout.findViewById(R.id.down_content_tv), hasFocus);
                FocusAnimUtils.animItem(view, hasFocus, 1.05f);
                break;
            case R.id.down_one_history_fl:
                HorseRaceLamp(oneHistoryLayout.findViewById(R.id.down_big_one_history_tv), hasFocus);
                FocusAnimUtils.animItem(view, hasFocus, 1.01f);
                break;
            case R.id.down_two_history_fl:
                HorseRaceLamp(twoHistoryLayout.findViewById(R.id.down_big_one_history_tv), hasFocus);
                FocusAnimUtils.animItem(view, hasFocus, 1.01f);
                break;
            case R.id.down_three_history_fl:
                FocusAnimUtils.animItem(view, hasFocus, 1.01f);
                break;
        }
    }

    /**
     * A marquee runs only on a selected, single-line, horizontally scrolling TextView, so focus
     * turns all of these on and repeats it indefinitely. Losing focus restores end ellipsis and
     * deselects the text.
     */
    public void HorseRaceLamp(TextView text, boolean hasFocus) {
        if (hasFocus) {
            text.setMarqueeRepeatLimit(Integer.MAX_VALUE);
            text.setFocusable(true);
            text.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            text.setSingleLine(true);
            text.setFocusableInTouchMode(true);
            text.setHorizontallyScrolling(true);
            text.setSelected(true);
        } else {
            text.setFocusable(false);
            text.setSelected(false);
            text.setEllipsize(TextUtils.TruncateAt.END);
            text.setSingleLine(true);
            text.setFocusableInTouchMode(false);
            text.setHorizontallyScrolling(false);
        }
    }

    /**
     * Only ACTION_DOWN is inspected, and returning true consumes the key before normal focus
     * search.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Up from the top row is handed to ActivityMain.isfocus and consumed, so
                    // default focus search does not run.
                    if ((topOne.hasFocus() || scheduleView.getTopView().hasFocus()) && context instanceof ActivityMain) {
                        ActivityMain.isfocus();
                        return true;
                    }
                    nextPageShakeTime = 0;
                    lastPageShakeTime = 0;
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // A right press clears the left-edge timer. The schedule view decides right
                    // presses through its own rightKeyClickDeal.
                    lastPageShakeTime = 0;
                    if (bigForeLayout.isFocused()) {
                        return handleRightEdge(bigForeLayout);
                    } else if(scheduleView.hasFocus()){
                        return scheduleView.rightKeyClickDeal();
                    } else if(scheduleImageLayout.hasFocus()){
                        return handleRightEdge(scheduleImageLayout);
                    }else if (scheduleEntrance.isFocused()){
                        return handleRightEdge(scheduleEntrance);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // A left press clears the right-edge timer, so alternating directions always
                    // starts a fresh shake.
                    nextPageShakeTime = 0;
                    if (channelList.isFocused()) {
                        return handleLeftEdge(channelList);
                    }else if (oneHistoryLayout.isFocused()) {
                        return handleLeftEdge(oneHistoryLayout);
                    }else if (twoHistoryLayout.isFocused()) {
                        return handleLeftEdge(twoHistoryLayout);
                    }else if(threeHistoryLayout.isFocused()) {
                        return handleLeftEdge(threeHistoryLayout);
                    }
                    break;
                default:
                    nextPageShakeTime = 0;
                    lastPageShakeTime = 0;
                    break;
            }

            // Runs for every key-down that was not consumed above.
            scheduleView.resetKey();
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Setting the view's own id as its next-left target keeps default focus search on it. With
     * tabPosition 1, every press shakes and is consumed. Otherwise a press at t=10000 shakes and
     * consumes, a press at 11500 returns false and lets dispatch continue, and a press at 12500
     * shakes again, because the stored time changes only on a shake.
     */
    private boolean handleLeftEdge(View view){
        view.setNextFocusLeftId(view.getId());
        if (1 == tabPosition) {
            view.startAnimation(AnimTools.shakeLeft2Right());
            return true;
        }

        long shakeTime = System.currentTimeMillis();
        if (shakeTime - lastPageShakeTime > 2000) {
            view.startAnimation(AnimTools.shakeLeft2Right());
            PrintUtil.shakeToastShort(context.getResources().getString(R.string.shake_msg_to_lastpage));
            lastPageShakeTime = shakeTime;
            return true;
        } else {
            PrintUtil.resetFlag();
        }
        return false;
    }

    /**
     * The first press shakes and records its time. A second press within 2000 ms asks ActivityMain
     * to set its pager to tabPosition and consumes the key; with any other context it returns
     * false.
     */
    private boolean handleRightEdge(View view){
        long shakeTime = System.currentTimeMillis();
        if (shakeTime - nextPageShakeTime > 2000) {
            view.startAnimation(AnimTools.shakeLeft2Right());
            PrintUtil.shakeToastShort(context.getResources().getString(R.string.shake_msg_to_nextpage));
            nextPageShakeTime = shakeTime;
            return true;
        } else {
            if (context instanceof ActivityMain) {
                PrintUtil.resetFlag();
                ((ActivityMain)context).setViewPagerCurrentItem(tabPosition);
                return true;
            }
        }
        return false;
    }

    /**
     * Reloads the schedule only when it is the fixture layout and does not hold focus, so a
     * focused schedule keeps its state. History is always refreshed.
     */
    public void refresh() {
        if (bannerData != null && bannerData.getRight() != null && !bannerData.getRight().getList().isEmpty()) {
            if (!scheduleView.hasFocus()) {
                String layout = bannerData.getRight().getList().get(0).getLayout();
                if ("Fixture_List".equals(layout)) {
                    scheduleImage.setVisibility(GONE);
                    scheduleView.setVisibility(VISIBLE);
                    scheduleView.initData(bannerData.getRight().getList().get(0), tabPosition);
                }
            }
        }
        refreshHistory();
    }

    /**
     * Reads the history store again and uses entry pos. showType 0 opens the player and showType 5
     * opens the short-video page. Other types first copy updateSeries into preUpdateSeries and
     * save it, then open the detail page only for catClass 0 or 1.
     */
    public void historyClick(int pos) {
        WasuStatistics.getInstance().homeItemClick(tabPosition, pageName, "Banner#2-1", "", "历史");
        List<DBProgramHistory> list = FavAndHisModule.getInstance().readHistory();
        if (list.get(pos).showType == 0) {
            Intent intent = new Intent();
            Class goClass = ActivityPlayer.class;
            IntentMap.startIntent(context, intent, null, list.get(pos).detailUrl, goClass);
        } else if (list.get(pos).showType == 5) {
            Class goClass = ActivityShortVideo.class;
            IntentMap.startIntent(context, null, "Education_Detail",list.get(pos).detailUrl, goClass);
        } else {
            if (list.get(pos).preUpdateSeries < list.get(pos).updateSeries) {
                list.get(pos).preUpdateSeries = list.get(pos).updateSeries;
                FavAndHisModule.getInstance().saveHistory(list.get(pos));
            }
            Intent intent = new Intent();
            Class goClass;
            switch (list.get(pos).catClass) {
                case 0:
                case 1:
                    goClass = ActivityNewDetail.class;
                    IntentMap.startIntent(context, intent, null, list.get(pos).detailUrl, goClass);
                    break;
                default:
                    break;
            }
        }
    }
}
