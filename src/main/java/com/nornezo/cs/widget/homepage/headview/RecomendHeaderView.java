/*
 * Builds a home page header for a TV-style focus UI: it inflates a fixed grid of carousel, poster
 * and brand frames, fills them from a TemplateBannerBean, and turns clicks into IntentMap
 * navigation plus statistics. The middle list feeds the carousel. The right list feeds posters 0
 * to 6 from entries 0 to 6, poster 7 from entry 8, and the two brand slots from entries 7 and 9.
 * When entry 7 or 9 has a news or video layout, the NeteaseNewsPresenter is asked for its data and
 * answers through the INeteaseNewsView callbacks. Those callbacks either place a video card into
 * the slot or collect news items one request at a time into a vertically scrolling pager, and the
 * flags they set decide how a brand click is handled. Key handling makes the first left or right
 * press on an edge item shake it and show a hint, and lets a second press within two seconds
 * through.
 */
package com.nornezo.cs.widget.homepage.headview;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.AppUtil;
import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.IntentMap;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tmall.ultraviewpager.UltraViewPager;
import com.nornezo.cs.model.CatData;
import com.nornezo.cs.model.DemandProgram;
import com.nornezo.cs.model.TemplateBannerBean;
import com.nornezo.cs.mvp.IView.INeteaseNewsView;
import com.nornezo.cs.mvp.presenter.NeteaseNewsPresenter;
import com.nornezo.cs.ui.ActivityMain;
import com.nornezo.cs.utils.FocusAnimUtils;
import com.nornezo.cs.utils.PrintUtil;
import com.nornezo.cs.widget.BottomToTopPageTransformer;
import com.nornezo.cs.widget.RecomendImageBanner;
import com.nornezo.cs.widget.WasuBanner;
import com.nornezo.cs.widget.adapter.HomeNewsPagerAdapter;
import com.nornezo.cs.widget.homepage.MainItemView;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.widgets.tools.AnimTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页推荐头界面
 */

public class RecomendHeaderView extends FrameLayout implements View.OnClickListener, View
        .OnFocusChangeListener, INeteaseNewsView, MainItemView.BannerListener {
    /**
     * The carousel slot (id rec_carousel) is the focusable frame holding the image banner, an
     * optional overlay image and the title of the current banner page.
     */
    private FrameLayout carouselFrame;          // 轮播
    private RecomendImageBanner carouselBanner;
    private SimpleDraweeView frontImage;
    private TextView assetNameView;

    /**
     * These two frames are kept as fields because dispatchKeyEvent treats poster03 as a right-edge
     * item and poster04 as a left-edge one, and poster03 also gets the page-switch key listener.
     */
    private FrameLayout poster03Frame;          // 海报03
    private FrameLayout poster04Frame;          // 海报04

    /**
     * The 01 frames show a plain picture and title from right-list entries 7 (f1) and 9 (f2). The
     * 02 frames host the news pagers or a video card instead, and bindData switches visibility
     * between the frames of a pair.
     */
    private FrameLayout brandArea01Frame1;      // 品牌区01(1号位)
    private FrameLayout brandArea01Frame2;      // 品牌区01(2号位)
    private FrameLayout brandArea02Frame1;      // 品牌区02(1号位)
    private FrameLayout brandArea02Frame2;      // 品牌区02(2号位)

    /**
     * Both pagers start out sharing the empty placeholder adapter from initView; onGetCatData
     * gives each its own filled adapter once all of its news items have arrived.
     */
    private UltraViewPager topNewsPager;        // 第7个位置的网易滚动新闻
    private UltraViewPager bottomNewsPager;     // 第9个位置的网易滚动新闻

    /**
     * Passed to ActivityMain.setViewPagerCurrentItem on a right press from an edge item, and to
     * every statistics call as the page position.
     */
    private int pageIndex;                      // 页面索引位置(总view的位置)
    /**
     * Prefix of AppUtil.playEnter, which becomes pageTag + "_1_" + the slot's statistics number,
     * and passed to every statistics call.
     */
    private String pageTag;

    /**
     * Keys 0 to 4 hold the carousel and the four brand frames, keys 0 to 7 the eight posters.
     * bindListeners walks both maps with get(index) for index below size(), so keys must stay
     * contiguous from 0.
     */
    private SparseArray<ViewGroup> topItems;           // 用于遍历实例化头部
    private SparseArray<ViewGroup> posterItems;         // 用于遍历实例化海报
    private Context context;

    /**
     * Set only by the three-argument constructor. Its middle list drives the carousel and its
     * right list the posters and brand slots, both when binding and when clicking.
     */
    private TemplateBannerBean bannerData;     // 全部栏目数据

    /**
     * Holds whichever adapter was created last; after the news callbacks it refers to the adapter
     * of the pager that finished most recently, not to both.
     */
    private HomeNewsPagerAdapter newsAdapter;   // 网易滚动新闻adapter

    // 第七个位置的网易滚动新闻数据
    private List<CatData.AssetElement> topNewsAssets;
    /**
     * The expected number of upper news items, taken from the tab-title count. The fetch chain
     * stops, and the pager is built, once this many items are in topNewsAssets.
     */
    private int topNewsCount;               //数量
    // 第九个位置的网易滚动新闻数据
    private List<CatData.AssetElement> bottomNewsAssets;
    /**
     * The same count for the lower slot, compared against bottomNewsAssets.
     */
    private int bottomNewsCount;

    /**
     * Layout name and JSON URL of right-list entries 7 and 9, stored only when those entries are
     * news or video slots. onClick passes them to IntentMap for the 02 brand frames.
     */
    private String topNewsUrl;
    private String topNewsLayout;
    private String bottomNewsUrl;
    private String bottomNewsLayout;
    private DemandProgram demandProgram;        // 梨视频节目
    private DemandProgram bottomDemandProgram;  // 第9个位置的梨视频节目

    // 判断是否kv第7、9个位置是梨视频的标志
    private boolean topHasVideo = false;
    /**
     * Once a flag is true, that slot's news pager is hidden and onGetCatData drops further items
     * for it. A click on the slot then opens the stored layout without a tab index and reports the
     * program instead of a news item.
     */
    private boolean bottomHasVideo = false;

    private final int topSlotIndex = 7;
    private final int bottomSlotIndex = 9;

    /**
     * Created only in the data constructor, with this view attached as the target of its
     * callbacks.
     */
    private NeteaseNewsPresenter newsPresenter;

    /**
     * The time of the last hint shake, or 0 after any key-down that was not absorbed as a hint. A
     * hint is shown only when more than 2000 ms have passed since this value.
     */
    private long lastShakeTime;                 // 上次提示左右摇摆的时间点

    /**
     * The XML constructors leave bannerData, pageIndex, pageTag and newsPresenter at their field
     * defaults before initView runs.
     */
    public RecomendHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.initView();
    }

    public RecomendHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.initView();
    }

    /**
     * The page data is stored and the presenter attached before initView, because initView calls
     * bindData, which reads bannerData and may already start news requests through the presenter.
     */
    public RecomendHeaderView(Context context, TemplateBannerBean bannerData, int pageIndex,
                              String pageTag) {
        super(context);
        this.context = context;
        this.pageIndex = pageIndex;
        this.pageTag = pageTag;
        this.bannerData = bannerData;

        this.newsPresenter = new NeteaseNewsPresenter();
        this.newsPresenter.attachView(this);

        this.initView();
    }

    /**
     * Inflating with this view as root and attaching returns this frame itself, so every
     * findViewById below searches this header. Both SparseArrays must be filled before
     * bindListeners and bindData run, since those walk them by key.
     */
    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.recommend_header, this);

        this.topItems = new SparseArray<>();
        this.posterItems = new SparseArray<>();

        // The grid container and the root are given the focus listener too: whenever the container
        // itself takes focus, onFocusChange passes it on to the carousel.
        LinearLayout gvLayout = (LinearLayout) view.findViewById(R.id.recommend_header_gridView);
        LinearLayout llHeader = (LinearLayout) view.findViewById(R.id.ll_recommend_header);
        gvLayout.setOnFocusChangeListener(this);
        view.setOnFocusChangeListener(this);

        // 轮播
        carouselFrame = (FrameLayout) view.findViewById(R.id.rec_carousel);
        // Pressing up from the carousel or from posters 00 to 03 moves focus to the view with id
        // label_area_tabbar rather than to whatever lies above.
        carouselFrame.setNextFocusUpId(R.id.label_area_tabbar);
        carouselBanner = (RecomendImageBanner) carouselFrame.findViewById(R.id.banner_circle);
        frontImage = (SimpleDraweeView) carouselFrame.findViewById(R.id.front_img);
        assetNameView = (TextView) carouselFrame.findViewById(R.id.assets_Name);

        // 海报0
        FrameLayout poster00Frame = (FrameLayout) view.findViewById(R.id.poster00);
        poster00Frame.setNextFocusUpId(R.id.label_area_tabbar);

        // 海报1
        FrameLayout poster01Frame = (FrameLayout) view.findViewById(R.id.poster01);
        poster01Frame.setNextFocusUpId(R.id.label_area_tabbar);

        // 海报2
        FrameLayout poster02Frame = (FrameLayout) view.findViewById(R.id.poster02);
        poster02Frame.setNextFocusUpId(R.id.label_area_tabbar);

        // 海报3, 4
        poster03Frame = (FrameLayout) view.findViewById(R.id.poster03);
        poster03Frame.setNextFocusUpId(R.id.label_area_tabbar);
        poster04Frame = (FrameLayout) view.findViewById(R.id.poster04);

        // 海报5, 6
        FrameLayout poster05Frame = (FrameLayout) view.findViewById(R.id.poster05);
        FrameLayout poster06Frame = (FrameLayout) view.findViewById(R.id.poster06);
        // 海报7
        FrameLayout poster07Frame = (FrameLayout) view.findViewById(R.id.poster07);

        // 品牌区域
        brandArea01Frame1 = (FrameLayout) view.findViewById(R.id.brand_area01_f1);
        brandArea01Frame2 = (FrameLayout) view.findViewById(R.id.brand_area01_f2);
        brandArea02Frame1 = (FrameLayout) view.findViewById(R.id.brand_area02_f1);
        brandArea02Frame2 = (FrameLayout) view.findViewById(R.id.brand_area02_f2);

        this.topNewsPager = (UltraViewPager) this.brandArea02Frame1.findViewById(R.id
                .netease_pager_f1);
        this.bottomNewsPager = (UltraViewPager) this.brandArea02Frame2.findViewById(R.id
                .netease_pager_f2);
        // Both pagers get one shared placeholder adapter here, so they have an adapter before any
        // news data exists; onGetCatData later replaces each with its own.
        this.newsAdapter = new HomeNewsPagerAdapter(false);
        this.topNewsPager.setAdapter(newsAdapter);
        this.bottomNewsPager.setAdapter(newsAdapter);

        // 收集Item便于遍历
        this.topItems.put(0, carouselFrame);
        this.topItems.put(1, brandArea01Frame1);
        this.topItems.put(2, brandArea01Frame2);
        this.topItems.put(3, brandArea02Frame1);
        this.topItems.put(4, brandArea02Frame2);

        this.posterItems.put(0, poster00Frame);
        this.posterItems.put(1, poster01Frame);
        this.posterItems.put(2, poster02Frame);
        this.posterItems.put(3, poster03Frame);
        this.posterItems.put(4, poster04Frame);
        this.posterItems.put(5, poster05Frame);
        this.posterItems.put(6, poster06Frame);
        this.posterItems.put(7, poster07Frame);

        bindListeners();
        bindData();

        // 焦点在最右侧Item时按右键,切换到后一个界面
        View.OnKeyListener keyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // This listener sees only presses that dispatchKeyEvent did not absorb, because
                // the parent's dispatch runs before the focused child's key listener. A right
                // press asks ActivityMain to show pager item pageIndex. It is consumed even when
                // the context is not ActivityMain, so focus never moves right from these items.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    if (context != null) {
                        if (context instanceof ActivityMain) {
                            ((ActivityMain) context).setViewPagerCurrentItem(pageIndex);
                        }
                    }
                    return true;
                }
                return false;
            }
        };
        // Only the right-edge items get the listener: poster03 and the four brand frames, the same
        // set that the right-key branch of dispatchKeyEvent checks.
        this.poster03Frame.setOnKeyListener(keyListener);
        this.brandArea01Frame1.setOnKeyListener(keyListener);
        this.brandArea01Frame2.setOnKeyListener(keyListener);
        this.brandArea02Frame1.setOnKeyListener(keyListener);
        this.brandArea02Frame2.setOnKeyListener(keyListener);
    }

    /**
     * 绑定监听
     */
    private void bindListeners() {
        // Every carousel, brand and poster frame reports focus and clicks to this view, whose
        // onFocusChange and onClick tell the frames apart by view id.
        for (int index = 0, size = this.topItems.size(); index < size; index++) {
            topItems.get(index).setOnFocusChangeListener(this);
            topItems.get(index).setOnClickListener(this);
        }

        for (int index = 0, size = this.posterItems.size(); index < size; index++) {
            this.posterItems.get(index).setOnFocusChangeListener(this);
            this.posterItems.get(index).setOnClickListener(this);
        }
    }

    /**
     * 填充数据
     */
    private void bindData() {

        // 设置轮播数据，开启轮播
        final List<TemplateBannerBean.ItemBean> middleItems = this.bannerData.getMiddle().getList();
        // Auto scrolling is enabled only when the middle list has two or more items, so a single
        // banner stays still.
        carouselBanner.setAutoScrollEnable(middleItems.size() > 1);
        carouselBanner.setSource(middleItems).startScroll();

        // The page listener uses the selected position directly as an index into middleItems, as
        // the carousel click in onClick does. It updates the title and shows the overlay image
        // only when that item has a non-empty top picture URL; otherwise it hides the image but
        // keeps its space.
        ViewPager viewPager = carouselBanner.getViewPager();
        viewPager.setOffscreenPageLimit(1);
        viewPager.setPageTransformer(false, new BottomToTopPageTransformer());  //轮播图动画
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                assetNameView.setText(middleItems.get(position).getTitle());
                if (!TextUtils.isEmpty(middleItems.get(position).getTopPicUrl())) {
                    frontImage.setVisibility(VISIBLE);
                    frontImage.setImageURI(middleItems.get(position).getTopPicUrl());
                } else {
                    frontImage.setVisibility(INVISIBLE);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        int spreadNum;

        // 填充海报
        int index = 0, posterSlot = 0;
        int posterW = this.getResources().getDimensionPixelOffset(R.dimen.d_175dp);
        int posterH = this.getResources().getDimensionPixelOffset(R.dimen.d_234dp);
        // index counts every right-list entry, while posterSlot counts filled posters. The two
        // move together for entries 0 to 6. At entry 7, poster 7 is filled from entry 8 only if
        // the list has more than eight entries, and after that posterSlot is 8, so no later entry
        // fills a poster. Example with 10 entries: posters 0 to 6 get entries 0 to 6, poster 7
        // gets entry 8, and the brand slots get entries 7 and 9. With exactly 8 entries, poster 7
        // stays unfilled.
        for (TemplateBannerBean.ItemBean item : this.bannerData.getRight().getList()) {
            if (posterSlot < this.posterItems.size()
                    && (posterSlot != 7 || this.bannerData.getRight().getList().size() > 8)) {
                // 海报7使用第9个数据
                if (posterSlot == 7) {
                    spreadNum = 8;
                    item = this.bannerData.getRight().getList().get(spreadNum);
                }

                FrescoImageFetcherModule.getInstance().attachImage(item.getPicUrl(),
                        (SimpleDraweeView) posterItems.get(posterSlot).findViewById(R.id
                                .assets_postr), 4, posterW, posterH);
                ((TextView) posterItems.get(posterSlot).findViewById(R.id.assets_Name))
                        .setText(item.getTitle());

                // The corner mark is only ever shown here, never hidden, so a frame whose item has
                // no mark keeps the visibility its layout gives the mark.
                if (!TextUtils.isEmpty(item.getCmark())) {
                    TextView mark = (TextView) posterItems.get(posterSlot).findViewById(R.id
                            .head_mark);
                    mark.setVisibility(View.VISIBLE);
                    mark.setText(item.getCmark());
                }
                posterSlot++;
            }

            // 填充品牌区域
            if (index == 7) {
                // Entry 7 is reloaded here because the poster branch may have just replaced item
                // with entry 8 in this same pass.
                spreadNum = 7;
                item = this.bannerData.getRight().getList().get(spreadNum);
                // 网易滚动新闻
                if ("NeteaseNews_Subject".equals(item.getCsLayout()) || "Pear_Video"
                        .equals(item.getCsLayout())) {
                    // For a news or video item the picture frame is replaced by the 02 frame and
                    // the presenter is asked for data with flag 1. The answer arrives later
                    // through this view's presenter callbacks, which use 1 for the upper slot.
                    this.brandArea01Frame1.setVisibility(View.GONE);
                    this.brandArea02Frame1.setVisibility(View.VISIBLE);
                    this.topNewsUrl = item.getCsJsonUrl();
                    this.topNewsLayout = item.getCsLayout();
                    this.newsPresenter.getNeteaseNewsData(topNewsUrl, 1);
                } else {
                    ((SimpleDraweeView) this.brandArea01Frame1.findViewById(R.id
                            .assets_postr_f1)).setImageURI(item.getPicUrl());
                    ((TextView) this.brandArea01Frame1.findViewById(R.id.brand_title_topic_f1))
                            .setText(item.getTitle());
                }
            }

            // Entry 9 is the loop variable itself here, because the poster branch only replaces
            // the item when posterSlot is 7, which happens at entry 7.
            if (index == 9) {
                // 网易滚动新闻
                if ("NeteaseNews_Subject".equals(item.getCsLayout()) || "Pear_Video"
                        .equals(item.getCsLayout())) {
                    // Unlike the upper slot, the news branch does not touch visibility here: both
                    // lower frames keep the visibility the layout gives them, and only the picture
                    // branch below sets it.
                    this.bottomNewsUrl = item.getCsJsonUrl();
                    this.bottomNewsLayout = item.getCsLayout();
                    this.newsPresenter.getNeteaseNewsData(bottomNewsUrl, 2);
                } else {
                    this.brandArea01Frame2.setVisibility(View.VISIBLE);
                    this.brandArea02Frame2.setVisibility(View.GONE);
                    ((SimpleDraweeView) this.brandArea01Frame2.findViewById(R.id
                            .assets_postr_f2)).setImageURI(item.getPicUrl());
                    ((TextView) this.brandArea01Frame2.findViewById(R.id.brand_title_topic_f2))
                            .setText(item.getTitle());
                }
            }
            index++;
        }

        // 首次定位且轮播Frame没有焦点时,请求焦点
        if (carouselFrame != null && !carouselFrame.hasFocus() && AppUtil.isFirstLocation) {
            // AppUtil.isFirstLocation is a global flag, so only the first header bound while it is
            // true takes initial focus on its carousel. Clearing it keeps later headers from
            // pulling focus away.
            this.carouselFrame.requestFocus();
            AppUtil.isFirstLocation = false;
        }
    }

    /**
     * Posters and the carousel go through openItem. The brand frames read right-list entries 7 and
     * 9 directly and return early when the list is too short or the entry is null, so a click on
     * an unfilled brand slot does nothing.
     */
    @Override
    public void onClick(View v) {
        TemplateBannerBean.ItemBean itemBean;
        Intent it;
        switch (v.getId()) {
            // 海报
            case R.id.poster00:
                openItem(0, 1);
                break;
            case R.id.poster01:
                openItem(1, 1);
                break;
            case R.id.poster02:
                openItem(2, 1);
                break;
            case R.id.poster03:
                openItem(3, 1);
                break;
            case R.id.poster04:
                openItem(4, 1);
                break;
            case R.id.poster05:
                openItem(5, 1);
                break;
            case R.id.poster06:
                openItem(6, 1);
                break;
            case R.id.poster07:
                openItem(7, 1);
                break;
            case R.id.rec_carousel:
                openItem(carouselBanner.getViewPager().getCurrentItem(), 2);
                break;
            case R.id.brand_area01_f1:
                if (this.bannerData.getRight().getList().size() <= 7 || this.bannerData.getRight().getList().get
                        (7) == null)
                    return;
                itemBean = this.bannerData.getRight().getList().get(7);
                it = new Intent();

                // A car-category entry carries its title under PROGRAM_INFO; any other layout gets
                // the return_back_zhiliao flag set to true instead.
                if ("Category_Car".equals(itemBean.getCsLayout())) {
                    //直播汽车专区
                    it.putExtra(IntentConstant.PROGRAM_INFO.value(), itemBean.getTitle());
                } else {
                    it.putExtra("return_back_zhiliao", true);
                }
                IntentMap.startIntent(context, it, itemBean.getCsLayout(), itemBean.getJsonUrl(), null);

                // Statistics slot numbers follow the carousel (1) and the posters (2 to 9): 10 for
                // the upper brand slot and 11 for the lower one.
                AppUtil.playEnter = pageTag + "_1_" + 10;
                WasuStatistics.getInstance().homeItemClick(pageIndex, pageTag, "banner_1_" + 10, "",
                        itemBean.getTitle());
                break;

            case R.id.brand_area01_f2:
                if (this.bannerData.getRight().getList().size() <= 9 || this.bannerData.getRight().getList().get
                        (9) == null)
                    return;
                itemBean = this.bannerData.getRight().getList().get(9);
                it = new Intent();
                it.putExtra(IntentConstant.PROGRAM_INFO.value(), itemBean.getTitle());
                IntentMap.startIntent(context, it, itemBean.getCsLayout(), itemBean.getJsonUrl(), null);

                AppUtil.playEnter = pageTag + "_1_" + 11;
                WasuStatistics.getInstance().homeItemClick(pageIndex, pageTag, "banner_1_" + 11, "",
                        itemBean.getTitle());
                break;

            case R.id.brand_area02_f1:
                if (this.bannerData.getRight().getList().size() <= 7 || this.bannerData.getRight().getList().get
                        (7) == null)
                    return;
                // demandProgram holds the program delivered by onGetRecVideoUrl() for the upper
                // slot.
                if (topHasVideo) {
                    // The video slot opens the stored layout and URL with no extras. Its
                    // statistics take id and title from the program that onGetRecVideoUrl stored
                    // for this slot.
                    IntentMap.startIntent(context, null, topNewsLayout, topNewsUrl, null);

                    AppUtil.playEnter = pageTag + "_1_" + 10;
                    WasuStatistics.getInstance().homeItemClick(pageIndex, pageTag, "banner_1_" + 10, demandProgram.getId(),
                            demandProgram.getTitle());
                } else {
                    Intent intent = new Intent();
                    // TABINDEX tells the opened news page which item the rolling pager was
                    // showing. Statistics are only sent when that position lies within the
                    // collected news list; for example, position 2 with 3 items reports item 2.
                    int curIndex = this.topNewsPager.getCurrentItem();
                    intent.putExtra("TABINDEX", this.topNewsPager.getCurrentItem());
                    IntentMap.startIntent(context, intent, topNewsLayout, topNewsUrl, null);

                    AppUtil.playEnter = pageTag + "_1_" + 10;
                    if (topNewsAssets != null && curIndex < topNewsAssets.size())
                        WasuStatistics.getInstance().homeItemClick(pageIndex, pageTag, "banner_1_" + 10, topNewsAssets.get(curIndex).getId
                                (), topNewsAssets.get(curIndex).getTitle());
                }
                break;

            case R.id.brand_area02_f2:
                if (this.bannerData.getRight().getList().size() <= 9 || this.bannerData.getRight().getList().get
                        (9) == null)
                    return;
                // This mirrors the upper slot, using the bottom program, layout, URL, pager and
                // news list, and reports slot 11.
                if (bottomHasVideo) {
                    IntentMap.startIntent(context, null, bottomNewsLayout, bottomNewsUrl, null);

                    AppUtil.playEnter = pageTag + "_1_" + 11;
                    WasuStatistics.getInstance().homeItemClick(pageIndex, pageTag, "banner_1_" + 11, bottomDemandProgram.getId(),
                            bottomDemandProgram.getTitle());
                } else {
                    Intent intent = new Intent();
                    int curIndex = this.bottomNewsPager.getCurrentItem();
                    intent.putExtra("TABINDEX", this.bottomNewsPager.getCurrentItem());
                    IntentMap.startIntent(context, intent, bottomNewsLayout, bottomNewsUrl, null);

                    AppUtil.playEnter = pageTag + "_1_" + 11;
                    if (bottomNewsAssets != null && curIndex < bottomNewsAssets.size())
                        WasuStatistics.getInstance().homeItemClick(pageIndex, pageTag, "banner_1_" + 11, bottomNewsAssets.get(curIndex).getId
                                (), bottomNewsAssets.get(curIndex).getTitle());
                }
                break;
        }
    }

    /**
     * 响应Item点击事件
     */
    private void openItem(int index, int type) {

        // type 0 reads the left list, 1 the right list for posters and 2 the middle list for the
        // carousel. Only the poster case checks the list size; the other two expect index to be
        // within their list.
        switch (type) {
            case 0:     // 左部栏目
                if (this.bannerData.getLeft().getList().get(index) == null) return;
                // Left item 0 always opens the Wasu_UserCenter layout, whatever layout is stored
                // for it; the JSON URL still comes from the item.
                IntentMap.startIntent(context, null, index == 0 ? "Wasu_UserCenter" : bannerData
                        .getLeft().getList().get(index).getLayout(), bannerData.getLeft().getList()
                        .get(index).getJsonUrl(), null);
                break;

            case 1:     // 海报
                int curIndex = index;
                // Poster 7 shows right-list entry 8 (see bindData), so its click opens and reports
                // entry 8 as well.
                if (index == 7) curIndex = index + 1;
                if (this.bannerData.getRight().getList().size() <= curIndex || this.bannerData.getRight().getList().get(curIndex) == null) return;
                IntentMap.startIntent(context, null, this.bannerData.getRight().getList().get
                        (curIndex).getLayout(), this.bannerData.getRight().getList().get
                        (curIndex).getJsonUrl(), null);

                // Poster statistics are offset by two: poster 0 reports banner_1_2 and poster 7
                // reports banner_1_9, leaving 1 for the carousel and 10 and 11 for the brand
                // slots.
                AppUtil.playEnter = pageTag + "_1_" + (index + 2);
                WasuStatistics.getInstance().homeItemClick(pageIndex, pageTag, "banner_1_" + (index + 2), "",
                        this.bannerData.getRight().getList().get(curIndex).getTitle());
                break;

            // The carousel index is the banner pager's current item, used directly as a position
            // in the middle list.
            case 2:     // 轮播图
                if (bannerData.getMiddle().getList().get(index) == null) return;
                IntentMap.startIntent(context, null, bannerData.getMiddle().getList().get(index)
                        .getLayout(), bannerData.getMiddle().getList().get(index).getJsonUrl(),
                        null);

                AppUtil.playEnter = pageTag + "_1_1";
                WasuStatistics.getInstance().homeItemClick(pageIndex, pageTag, "banner_1_1", "",
                        bannerData.getMiddle().getList().get(index).getTitle());
                break;
        }
    }

    /**
     * Focused frames scale to 1.05 through FocusAnimUtils, and unfocused ones go back down. The
     * grid container never keeps focus; it hands focus straight to the carousel.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        switch (v.getId()) {

            case R.id.rec_carousel:
                FocusAnimUtils.animItem(v, hasFocus, 1.05f);
                break;

            case R.id.recommend_header_gridView:
                if (hasFocus)
                    this.carouselFrame.requestFocus();
                break;

            case R.id.brand_area01_f1:
            case R.id.brand_area01_f2:
            case R.id.brand_area02_f1:
            case R.id.brand_area02_f2:
                FocusAnimUtils.animItem(v, hasFocus, 1.05f);
                break;

            // Views without a listed id, the posters among them, have their title's selected state
            // follow focus when they contain an assets_Name view, and are scaled like the others.
            default:
                // 海报
                if (v.findViewById(R.id.assets_Name) != null) {
                    v.findViewById(R.id.assets_Name).setSelected(hasFocus);
                }

                FocusAnimUtils.animItem(v, hasFocus, 1.05f);
                break;
        }
    }

    /**
     * Turns a brand slot into a video card: index 1 means the upper slot, any other value the
     * lower one. The method stores the program, sets the slot's video flag, hides its news pager
     * and adds a freshly inflated card that shows the program title and picture. A call with a
     * null URL or program changes nothing, and each valid call adds another card to the slot.
     */
    @Override
    public void onGetRecVideoUrl(String url, DemandProgram program, int index) {

        if (url == null || program == null) return;

        RelativeLayout brand = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout
                .item_recomend_neteasenews, null);

        // kv居于第一个位置
        if (index == 1) {
            this.demandProgram = program;
            this.topHasVideo = true;
            this.topNewsPager.setVisibility(View.GONE);
            this.brandArea02Frame1.addView(brand);
        } else {        // 位于第2个位置
            this.bottomDemandProgram = program;
            this.bottomHasVideo = true;
            this.bottomNewsPager.setVisibility(View.GONE);
            this.brandArea02Frame2.addView(brand);
        }
        SimpleDraweeView contentImg = (SimpleDraweeView) brand.findViewById(R.id.assets_postr);
        ((TextView) brand.findViewById(R.id.brand_title_topic)).setText(program.getTitle());

        FrescoImageFetcherModule.getInstance().attachImage(program.getPicUrl(), contentImg, 4,
                this.getResources().getDimensionPixelOffset(R.dimen.d_141dp), this.getResources().getDimensionPixelOffset(com.nornezo.update.R.dimen.d_94dp));
    }

    /**
     * Failures are ignored, so a slot whose data never arrives keeps what bindData put there.
     */
    @Override
    public void ongetDataFailed(Throwable throwable) {

    }


    @Override
    public void onGetJsonUrls(SparseArray<String> jsonUrls) {

    }

    /**
     * Collects one news item per call and then requests the next one, so a slot's items arrive in
     * order; flag 1 fills the upper list and any other flag the lower one. While a single chain
     * runs, add(index, …) appends, because the next index is only requested after the current item
     * is added. Example with topNewsCount 3: calls for index 0 and 1 each request the next item,
     * and the call for index 2 finds 3 items and builds the pager.
     */
    @Override
    public void onGetCatData(CatData data, int index, int flag) {
        // flag == 1,为第七个位置的网易滚动新闻；flag == 2,为第九个位置的网易滚动新闻
        if (flag == 1) {
            // Once the slot shows a video, incoming items are dropped and no further item is
            // requested, which ends the chain.
            if (!this.topHasVideo) {
                // Only the first asset of each category is kept as that category's item.
                this.topNewsAssets.add(index, data.getAssets().get(0));
                if (index + 1 < this.topNewsCount) {
                    newsPresenter.getCatData(index + 1, flag);
                } else {
                    // A list whose size differs from the expected count, such as one reused across
                    // two tab-title calls, gets no adapter.
                    if (topNewsAssets.size() == topNewsCount) {
                        topNewsPager.setScrollMode(UltraViewPager.ScrollMode.VERTICAL);
                        // Each pager gets its own adapter in place of the shared placeholder,
                        // scrolls vertically, loops endlessly and auto-scrolls every 8000 ms.
                        this.newsAdapter = new HomeNewsPagerAdapter(this.topNewsAssets);
                        this.topNewsPager.setAdapter(this.newsAdapter);
                        this.topNewsPager.setInfiniteLoop(true);
                        this.topNewsPager.setAutoScroll(8000);
                    }
                }
            }
        } else {
            if (!this.bottomHasVideo) {
                this.bottomNewsAssets.add(index, data.getAssets().get(0));
                if (index + 1 < this.bottomNewsCount) {
                    newsPresenter.getCatData(index + 1, flag);
                } else {
                    if (bottomNewsAssets.size() == bottomNewsCount) {
                        bottomNewsPager.setScrollMode(UltraViewPager.ScrollMode.VERTICAL);
                        this.newsAdapter = new HomeNewsPagerAdapter(this.bottomNewsAssets);
                        this.bottomNewsPager.setAdapter(this.newsAdapter);
                        this.bottomNewsPager.setInfiniteLoop(true);
                        this.bottomNewsPager.setAutoScroll(8000);
                    }
                }
            }
        }
    }

    /**
     * Starts the item chain for a slot: the number of tab titles becomes the expected item count,
     * and item 0 is requested. The list is created only when it is missing, so a repeated call
     * keeps the earlier items; its initial capacity does not change its size, which starts at 0.
     */
    @Override
    public void onGetTabTitle(SparseArray<String> tabTitle, int flag) {
        if (flag == 1) {
            this.topNewsCount = tabTitle.size();
            this.newsPresenter.getCatData(0, flag);
            if (topNewsAssets == null) {
                topNewsAssets = new ArrayList<>(this.topNewsCount);
            }
        } else {
            this.bottomNewsCount = tabTitle.size();
            this.newsPresenter.getCatData(0, flag);
            if (bottomNewsAssets == null) {
                bottomNewsAssets = new ArrayList<>(this.bottomNewsCount);
            }
        }
    }

    /**
     * Returns the carousel banner as the WasuBanner this header offers through
     * MainItemView.BannerListener.
     */
    @Override
    public WasuBanner getBanner() {
        return carouselBanner;
    }

    /**
     * This runs before the focused child's key listener. On a key-down, an edge press with no hint
     * in the last 2000 ms shakes the item, shows a toast and is consumed. A press within 2000 ms
     * of the hint calls PrintUtil.resetFlag and is passed on. Example: right on poster03 at 10000
     * ms shakes and returns true; right again at 11000 ms reaches super, so the item's key
     * listener switches the page.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // 焦点在边缘Item时,左右键提示翻页并摇摆
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                // Left presses on poster04 and on the carousel show the previous-page hint; a left
                // press on any other item needs no hint.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // 海报情况
                    if (poster04Frame.isFocused()) {
                        long curTime = System.currentTimeMillis();
                        if (curTime - lastShakeTime > 2000L) {
                            PrintUtil.shakeToastShort(context.getResources().getString(R.string
                                    .shake_msg_to_lastpage));
                            poster04Frame.startAnimation(AnimTools.shakeLeft2Right());
                            lastShakeTime = curTime;
                            return true;
                        }
                        PrintUtil.resetFlag();
                        break;
                    }
                    if (carouselFrame.isFocused()) {
                        long curTime = System.currentTimeMillis();
                        if (curTime - lastShakeTime > 2000L) {
                            PrintUtil.shakeToastShort(context.getResources().getString(R.string
                                    .shake_msg_to_lastpage));
                            carouselFrame.startAnimation(AnimTools.shakeLeft2Right());
                            lastShakeTime = curTime;
                            return true;
                        }
                        PrintUtil.resetFlag();
                    }
                    break;
                // Right presses are checked on the same items that carry the page-switch key
                // listener: poster03 and the four brand frames.
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (poster03Frame.isFocused()) {
                        long curTime = System.currentTimeMillis();
                        if (curTime - lastShakeTime > 2000L) {
                            poster03Frame.startAnimation(AnimTools.shakeLeft2Right());
                            PrintUtil.shakeToastShort(context.getResources().getString(R.string
                                    .shake_msg_to_nextpage));
                            lastShakeTime = curTime;
                            return true;
                        }
                        PrintUtil.resetFlag();
                        break;
                    }

                    if (brandArea01Frame1.isFocused()) {
                        long curTime = System.currentTimeMillis();
                        if (curTime - lastShakeTime > 2000L) {
                            brandArea01Frame1.startAnimation(AnimTools.shakeLeft2Right());
                            PrintUtil.shakeToastShort(context.getResources().getString(R.string
                                    .shake_msg_to_nextpage));
                            lastShakeTime = curTime;
                            return true;
                        }
                        PrintUtil.resetFlag();
                        break;
                    }

                    if (brandArea01Frame2.isFocused()) {
                        long curTime = System.currentTimeMillis();
                        if (curTime - lastShakeTime > 2000L) {
                            brandArea01Frame2.startAnimation(AnimTools.shakeLeft2Right());
                            PrintUtil.shakeToastShort(context.getResources().getString(R.string
                                    .shake_msg_to_nextpage));
                            lastShakeTime = curTime;
                            return true;
                        }
                        PrintUtil.resetFlag();
                        break;
                    }
                    if (brandArea02Frame1.isFocused()) {
                        long curTime = System.currentTimeMillis();
                        if (curTime - lastShakeTime > 2000L) {
                            brandArea02Frame1.startAnimation(AnimTools.shakeLeft2Right());
                            PrintUtil.shakeToastShort(context.getResources().getString(R.string
                                    .shake_msg_to_nextpage));
                            lastShakeTime = curTime;
                            return true;
                        }
                        PrintUtil.resetFlag();
                        break;
                    }
                    if (brandArea02Frame2.isFocused()) {
                        long curTime = System.currentTimeMillis();
                        if (curTime - lastShakeTime > 2000L) {
                            brandArea02Frame2.startAnimation(AnimTools.shakeLeft2Right());
                            PrintUtil.shakeToastShort(context.getResources().getString(R.string
                                    .shake_msg_to_nextpage));
                            lastShakeTime = curTime;
                            return true;
                        }
                        PrintUtil.resetFlag();
                        break;
                    }
                    break;
            }
            // Every key-down that reaches this point, including other keys and presses on non-edge
            // items, clears lastShakeTime, so the next edge press shows the hint again.
            this.lastShakeTime = 0L;
        }

        return super.dispatchKeyEvent(event);
    }
}
