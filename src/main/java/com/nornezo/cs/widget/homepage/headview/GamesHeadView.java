/*
 * Renders one page of a TV home-screen banner header: a large left tile, four upper-right tiles
 * and four lower tiles, filled from the left, right and middle lists of a TemplateBannerBean. The
 * constructors inflate the layout and map slot positions to tile views. initDate must then be
 * called to store the page index, tag and data and to bind images, titles, corner marks and
 * listeners. Clicks go through onClick to openItem, which launches the item's target and records
 * an entry tag and a statistics event. Focus changes animate tiles and toggle a marquee on their
 * titles, and dispatchKeyEvent catches left and right presses on edge tiles to shake, warn or
 * change the host pager page.
 */
package com.nornezo.cs.widget.homepage.headview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import android.widget.TextView;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.AppUtil;
import cn.com.nornezo.main.IntentMap;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.model.TemplateBannerBean;
import com.nornezo.cs.ui.ActivityMain;
import com.nornezo.cs.utils.FocusAnimUtils;
import com.nornezo.cs.utils.MemoryDateUtil;
import com.nornezo.cs.utils.PrintUtil;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.widgets.tools.AnimTools;

import java.util.List;

/**
 * Serves as the click and focus listener for every tile, switching on the view id, so tiles need
 * no separate callback objects.
 */
public class GamesHeadView extends BaseHeadView implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Assigned only in initDate. Tile listeners are attached in bindData, so onClick and openItem
     * run only after this field is set.
     */
    private TemplateBannerBean bannerData;
    private LinearLayout leagueHeader;
    /**
     * Maps slot positions 0 to 3 to the upper-right tiles; a key is both the index into the right
     * list and the index openItem gets for area 1.
     */
    private SparseArray<ViewGroup> topItemViews;
    /**
     * Maps slot positions 0 to 3 to the lower tiles; a key is both the index into the middle list
     * and the index openItem gets for area 2.
     */
    private SparseArray<ViewGroup> smallItemViews;
    /**
     * Used for inflation, resources and launching intents; handleRightEdge also checks whether it
     * is an ActivityMain to change the page.
     */
    private Context context;
    // 左侧大焦点
    private FrameLayout leftBigLayout;
    // 右上方第一个
    private FrameLayout topSmallOneLayout;
    // 右上方第二个
    private FrameLayout topSmallTwoLayout;
    // 右上方第三个
    private FrameLayout topSmallThreeLayout;
    // 右上方第四个
    private FrameLayout topSmallForeLayout;
    // 中下方第一个
    private FrameLayout smallOneLayout;
    // 中下方第二个 左1
    private FrameLayout smallTwoLayout;
    // 中下方第三个 左2
    private FrameLayout smallThreeLayout;
    // 中下方第四个 左3
    private FrameLayout smallForeLayout;
    // 记录加载的第几页
    private int pageIndex;
    // header标签
    private String pageTag;
    /**
     * Times in milliseconds of the last right-edge and left-edge warning. Zero means no warning is
     * pending, so the next edge press is treated as a first press because the current time minus
     * zero exceeds the 2000 ms window.
     */
    private long lastNextPageTime = 0, lastPrevPageTime = 0;

    /**
     * Each constructor stores the context before initViews, because initViews inflates through it;
     * the tiles stay unfilled until initDate is called.
     */
    public GamesHeadView(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public GamesHeadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public GamesHeadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * The page index and tag are stored before bindData because openItem, the statistics calls and
     * the edge handlers read them later.
     */
    @Override
    public void initDate(TemplateBannerBean bannerBean, int position, String headTag) {
        pageIndex = position;
        pageTag = headTag;
        bannerData = bannerBean;
        bindData();
    }


    // 初始化 view 控件
    private void initViews() {
        topItemViews = new SparseArray<>();
        smallItemViews = new SparseArray<>();
        // Inflating with this view as root attaches the layout to it and returns it, so the
        // lookups below search the inflated children.
        View contentview = LayoutInflater.from(context).inflate(R.layout.games_headview, this);
        // 头部tab layout
        leagueHeader = contentview.findViewById(R.id.league_header);
        // When this header gains focus, onFocusChange passes focus on to the large left tile.
        leagueHeader.setOnFocusChangeListener(this);
        // 左侧大焦点
        leftBigLayout = contentview.findViewById(R.id.left_big_fl);
        // Pressing up from the left tile and the first two upper-right tiles is routed to the view
        // with this id, which lies outside this layout.
        leftBigLayout.setNextFocusUpId(R.id.label_area_tabbar);
        // 右上方第一个
        topSmallOneLayout = contentview.findViewById(R.id.top_small_one_fl);
        topSmallOneLayout.setNextFocusUpId(R.id.label_area_tabbar);
        // 右上方第二个
        topSmallTwoLayout = contentview.findViewById(R.id.top_small_two_fl);
        topSmallTwoLayout.setNextFocusUpId(R.id.label_area_tabbar);
        // 右上方第三个
        topSmallThreeLayout = contentview.findViewById(R.id.top_small_three_fl);
        // 右上方第4个
        topSmallForeLayout = contentview.findViewById(R.id.top_small_fore_fl);
        // 中下方第一个
        smallOneLayout = contentview.findViewById(R.id.small_one_fl);
        // 中下方第二个 左1
        smallTwoLayout = contentview.findViewById(R.id.small_two_fl);
        // 中下方第三个 左2
        smallThreeLayout = contentview.findViewById(R.id.small_three_fl);
        // 中下方第四个 左3
        smallForeLayout = contentview.findViewById(R.id.small_fore_fl);
        // The keys run 0 to 3 without gaps; the loops in bindData and bindListeners rely on this,
        // since they use size() as a count and get(i) as a position.
        topItemViews.put(0, topSmallOneLayout);
        topItemViews.put(1, topSmallTwoLayout);
        topItemViews.put(2, topSmallThreeLayout);
        topItemViews.put(3, topSmallForeLayout);
        smallItemViews.put(0, smallOneLayout);
        smallItemViews.put(1, smallTwoLayout);
        smallItemViews.put(2, smallThreeLayout);
        smallItemViews.put(3, smallForeLayout);
    }

    // 绑定数据
    private void bindData() {
        //绑定点击事件
        bindListeners();
        //填充左侧大布局
        int left_width = getResources().getDimensionPixelOffset(com.nornezo.library.R.dimen.d_573dp);
        // These pixel sizes are passed with each picture URL to the image fetcher for the large
        // tile.
        int left_height = getResources().getDimensionPixelOffset(com.nornezo.library.R.dimen.d_299dp);
        // 填充设值
        List<TemplateBannerBean.ItemBean> leftList = bannerData.getLeft().getList();
        // Only the first entry of the left list is shown. An empty list or a null first entry
        // leaves the tile as laid out.
        if (leftList.size() > 0 && leftList.get(0) != null) {
            FrescoImageFetcherModule.getInstance().attachImage(leftList.get(0).getPicUrl(), (SimpleDraweeView) leftBigLayout.findViewById(R.id.left_big_iv), 4, left_width, left_height);
            // The title is set only when it is non-blank after trimming; otherwise the layout's
            // text stays.
            if (leftList.get(0).getTitle() != null && !TextUtils.isEmpty(leftList.get(0).getTitle().trim())) {
                ((TextView) leftBigLayout.findViewById(R.id.left_big_content_tv)).setText(leftList.get(0).getTitle());
            }

            // A non-empty cmark is passed to MemoryDateUtil.getCornerMarks. A non-empty result is
            // loaded as a corner image; an empty result shows the raw cmark as text instead.
            if (!TextUtils.isEmpty(leftList.get(0).getCmark())) {
                String cornerMark = MemoryDateUtil.getCornerMarks(leftList.get(0).getCmark());
                if (!TextUtils.isEmpty(cornerMark)) {
                    leftBigLayout.findViewById(R.id.left_big_mark_pic).setVisibility(VISIBLE);
                    FrescoImageFetcherModule.getInstance().attachImage(cornerMark, (ImageView) leftBigLayout.findViewById(R.id.left_big_mark_pic));
                } else {
                    ((TextView) leftBigLayout.findViewById(R.id.left_big_mark)).setText(leftList.get(0).getCmark());
                    leftBigLayout.findViewById(R.id.left_big_mark).setVisibility(VISIBLE);
                }
            }
        }
        //填充右边四个小布局
        int right_s_width = getResources().getDimensionPixelOffset(com.nornezo.library.R.dimen.d_280dp);
        int right_s_height = getResources().getDimensionPixelOffset(com.nornezo.library.R.dimen.d_141dp);
        // Slot i shows entry i of the right list. With a right list of two items, slots 0 and 1
        // are filled and slots 2 and 3 stay as laid out. Missing or null entries are skipped.
        for (int i = 0; i < topItemViews.size(); i++) {
            if (topItemViews.get(i) != null) {
                if (bannerData.getRight().getList().size() > i && bannerData.getRight().getList().get(i) != null) {
                    TemplateBannerBean.ItemBean item = bannerData.getRight().getList().get(i);
                    FrescoImageFetcherModule.getInstance().attachImage(item.getPicUrl(), (SimpleDraweeView) topItemViews.get(i).findViewById(R.id.down_iv), 4, right_s_width, right_s_height);
                    // Unlike the left tile, the title view here is made visible before its text is
                    // set.
                    if (item.getTitle() != null && !TextUtils.isEmpty(item.getTitle().trim())) {
                        ((TextView) topItemViews.get(i).findViewById(R.id.down_content_tv)).setVisibility(VISIBLE);
                        ((TextView) topItemViews.get(i).findViewById(R.id.down_content_tv)).setText(item.getTitle());
                    }

                    if (!TextUtils.isEmpty(item.getCmark())) {
                        String cornerMark = MemoryDateUtil.getCornerMarks(item.getCmark());
                        if (!TextUtils.isEmpty(cornerMark)) {
                            topItemViews.get(i).findViewById(R.id.down_mark_img).setVisibility(VISIBLE);
                            FrescoImageFetcherModule.getInstance().attachImage(cornerMark, (ImageView) topItemViews.get(i).findViewById(R.id.down_mark_img));
                        } else {
                            ((TextView) topItemViews.get(i).findViewById(R.id.down_mark_tv)).setText(item.getCmark());
                            topItemViews.get(i).findViewById(R.id.down_mark_tv).setVisibility(VISIBLE);
                        }
                    }
                }
            }
        }
        //填充下面四个小布局
        int ds_width = getResources().getDimensionPixelOffset(com.nornezo.library.R.dimen.d_280dp);
        int ds_height = getResources().getDimensionPixelOffset(com.nornezo.update.R.dimen.d_160dp);
        // j is the slot for the current middle item. It also advances past null items, so each
        // list position keeps its own slot: for the list [A, null, C], slots 0 and 2 are filled
        // and slot 1 is left alone.
        int j = 0;
        // Items beyond the four middle slots are ignored. Null entries leave their slot untouched.
        for (TemplateBannerBean.ItemBean item : bannerData.getMiddle().getList()) {
            if (item == null) {
                j++;
                continue;
            }
            // Once j reaches four, later items fall through without changing anything.
            if (j < smallItemViews.size()) {
                FrescoImageFetcherModule.getInstance().attachImage(item.getPicUrl(), (SimpleDraweeView) smallItemViews.get(j).findViewById(R.id.down_iv), 4, ds_width, ds_height);
                if (item.getTitle() != null && !TextUtils.isEmpty(item.getTitle().trim())) {
                    ((TextView) smallItemViews.get(j).findViewById(R.id.down_content_tv)).setText(item.getTitle());
                    ((TextView) smallItemViews.get(j).findViewById(R.id.down_content_tv)).setVisibility(VISIBLE);
                }

                if (!TextUtils.isEmpty(item.getCmark())) {
                    String cornerMark = MemoryDateUtil.getCornerMarks(item.getCmark());
                    if (!TextUtils.isEmpty(cornerMark)) {
                        smallItemViews.get(j).findViewById(R.id.down_mark_img).setVisibility(VISIBLE);
                        FrescoImageFetcherModule.getInstance().attachImage(cornerMark, (ImageView) smallItemViews.get(j).findViewById(R.id.down_mark_img));
                    } else {
                        TextView markTV = (TextView) smallItemViews.get(j).findViewById(R.id.down_mark_tv);
                        markTV.setVisibility(VISIBLE);
                        markTV.setText(item.getCmark());
                    }
                }
                j++;
            }
        }
    }


    // 绑定监听
    private void bindListeners() {
        // The left tile always gets listeners, even with an empty left list; openItem then returns
        // early for it.
        leftBigLayout.setOnFocusChangeListener(this);
        leftBigLayout.setOnClickListener(this);
        // m and n become the smaller of the list size and four. Only tiles that have a list
        // position get focus and click handling: a right list of three gives n = 3, and the fourth
        // upper tile stays without listeners.
        int m = 0, n = 0;
        if (bannerData.getMiddle().getList().size() >= smallItemViews.size()) {
            m = smallItemViews.size();
        } else {
            m = bannerData.getMiddle().getList().size();
        }
        for (int i = 0; i < m; i++) {
            if (smallItemViews.get(i) != null) {
                smallItemViews.get(i).setOnFocusChangeListener(this);
                smallItemViews.get(i).setOnClickListener(this);
            }
        }
        if (bannerData.getRight().getList().size() >= topItemViews.size()) {
            n = topItemViews.size();
        } else {
            n = bannerData.getRight().getList().size();
        }
        for (int i = 0; i < n; i++) {
            if (topItemViews.get(i) != null) {
                topItemViews.get(i).setOnFocusChangeListener(this);
                topItemViews.get(i).setOnClickListener(this);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Each tile id maps to a list position and an area code (0 left, 1 right, 2 middle),
        // matching the slot order set up in initViews.
        int id = v.getId();
        switch (id) {
            case R.id.left_big_fl:
                openItem(0, 0);
                break;
            case R.id.top_small_one_fl:
                openItem(0, 1);
                break;
            case R.id.top_small_two_fl:
                openItem(1, 1);
                break;
            case R.id.top_small_three_fl:
                openItem(2, 1);
                break;
            case R.id.top_small_fore_fl:
                openItem(3, 1);
                break;
            case R.id.small_one_fl:
                openItem(0, 2);
                break;
            case R.id.small_two_fl:
                openItem(1, 2);
                break;
            case R.id.small_three_fl:
                openItem(2, 2);
                break;
            case R.id.small_fore_fl:
                openItem(3, 2);
                break;
            default:
                break;
        }
    }

    // 区域 area:0-左 1-右 2-中
    private void openItem(int index, int area) {
        // Only the left area checks the list size. For the other areas the index stays in range
        // because bindListeners attaches click listeners only to slots below the list size, so a
        // null entry is the only case left to guard.
        switch (area) {
            case 0:
                if (bannerData.getLeft().getList().size() <= index || bannerData.getLeft().getList().get(index) == null) {
                    return;
                }
                IntentMap.startIntent(context, null, bannerData.getLeft().getList().get(index).getLayout(), bannerData.getLeft().getList().get(index).getJsonUrl(), null);
                // AppUtil.playEnter is a shared static field, overwritten on every click; the
                // large tile writes tag_1_1 and reports the label banner#1-1.
                AppUtil.playEnter = pageTag + "_1_1";
                WasuStatistics.getInstance().homeItemClick(pageIndex, pageTag, "banner#1-1", "", bannerData.getLeft().getList().get(index).getTitle());
                break;
            case 1:
                if (bannerData.getRight().getList().get(index) == null) {
                    return;
                }
                IntentMap.startIntent(context, null, bannerData.getRight().getList().get(index).getLayout(), bannerData.getRight().getList().get(index).getJsonUrl(), null);
                // Upper-right tiles are numbered from 2: index 1 with tag t gives t_1_3 and the
                // label banner#1-3.
                AppUtil.playEnter = pageTag + "_1_" + (index + 2);
                WasuStatistics.getInstance().homeItemClick(pageIndex, pageTag, "banner#1-" + (index + 2), "", bannerData.getRight().getList().get(index).getTitle());
                break;
            case 2:
                if (bannerData.getMiddle().getList().get(index) == null) {
                    return;
                }
                IntentMap.startIntent(context, null, bannerData.getMiddle().getList().get(index).getLayout(), bannerData.getMiddle().getList().get(index).getJsonUrl(), null);
                // Lower tiles give tag_1_ plus index + 4 and the label banner#2- plus index + 1;
                // index 0 gives tag_1_4 and banner#2-1.
                AppUtil.playEnter = pageTag + "_1_" + (index + 4);
                WasuStatistics.getInstance().homeItemClick(pageIndex, pageTag, "banner#2-" + (index + 1), "", bannerData.getMiddle().getList().get(index).getTitle());
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();
        switch (id) {
            // The header takes no focus itself. On gaining focus it hands focus to the large tile
            // and returns before any animation runs.
            case R.id.league_header:
                if (hasFocus) {
                    leftBigLayout.requestFocus();
                    return;
                }
                break;
            case R.id.left_big_fl:
                // The large tile uses its own title id, while all other tiles share
                // down_content_tv. Each tile then calls FocusAnimUtils.animItem with the focus
                // flag and a factor of 1.05.
                HorseRaceLamp((TextView) leftBigLayout.findViewById(R.id.left_big_content_tv), hasFocus);
                FocusAnimUtils.animItem(v, hasFocus, 1.05f);
                break;
            case R.id.top_small_one_fl:
                HorseRaceLamp((TextView) topSmallOneLayout.findViewById(R.id.down_content_tv), hasFocus);
                FocusAnimUtils.animItem(v, hasFocus, 1.05f);
                break;
            case R.id.top_small_two_fl:
                HorseRaceLamp((TextView) topSmallTwoLayout.findViewById(R.id.down_content_tv), hasFocus);
                FocusAnimUtils.animItem(v, hasFocus, 1.05f);
                break;
            case R.id.top_small_three_fl:
                HorseRaceLamp((TextView) topSmallThreeLayout.findViewById(R.id.down_content_tv), hasFocus);
                FocusAnimUtils.animItem(v, hasFocus, 1.05f);
                break;
            case R.id.top_small_fore_fl:
                HorseRaceLamp((TextView) topSmallForeLayout.findViewById(R.id.down_content_tv), hasFocus);
                FocusAnimUtils.animItem(v, hasFocus, 1.05f);
                break;
            case R.id.small_one_fl:
                HorseRaceLamp((TextView) smallOneLayout.findViewById(R.id.down_content_tv), hasFocus);
                FocusAnimUtils.animItem(v, hasFocus, 1.05f);
                break;
            case R.id.small_two_fl:
                HorseRaceLamp((TextView) smallTwoLayout.findViewById(R.id.down_content_tv), hasFocus);
                FocusAnimUtils.animItem(v, hasFocus, 1.05f);
                break;
            case R.id.small_three_fl:
                HorseRaceLamp((TextView) smallThreeLayout.findViewById(R.id.down_content_tv), hasFocus);
                FocusAnimUtils.animItem(v, hasFocus, 1.05f);
                break;
            case R.id.small_fore_fl:
                HorseRaceLamp((TextView) smallForeLayout.findViewById(R.id.down_content_tv), hasFocus);
                FocusAnimUtils.animItem(v, hasFocus, 1.05f);
                break;
            default:
                FocusAnimUtils.animItem(v, hasFocus, 1.05f);
                break;
        }
    }


    /**
     * 设置跑马灯效果
     *
     * @param textView
     * @param isFocus
     */
    public void HorseRaceLamp(TextView textView, boolean isFocus) {
        // A TextView marquee scrolls only while it is selected, single-line and uses MARQUEE
        // ellipsize, so all of these are set on focus. A repeat limit of Integer.MAX_VALUE keeps
        // it cycling.
        if (isFocus) {
            textView.setMarqueeRepeatLimit(Integer.MAX_VALUE);
            textView.setFocusable(true);
            textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            textView.setSingleLine(true);
            textView.setFocusableInTouchMode(true);
            textView.setHorizontallyScrolling(true);
            textView.setSelected(true);
        } else {
            // On focus loss the text view gives up focus and selection and goes back to
            // end-ellipsis truncation on one line.
            textView.setFocusable(false);
            textView.setSelected(false);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setSingleLine(true);
            textView.setFocusableInTouchMode(false);
            textView.setHorizontallyScrolling(false);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Only key-down events are examined; key-up events and unhandled presses go straight to
        // the normal dispatch at the end.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Up, down and any other key clear both timers, so a page change needs two
                    // presses of the same direction with nothing else pressed between them.
                    lastNextPageTime = 0;
                    lastPrevPageTime = 0;
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    lastNextPageTime = 0;
                    lastPrevPageTime = 0;
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // A left press clears the right-edge timer, which cancels a pending next-page
                    // jump.
                    lastNextPageTime = 0;
                    // Only the large tile and the first lower tile are handled as left edges.
                    // Returning true consumes the event, so focus does not move.
                    if (leftBigLayout.isFocused()) {
                        return handleLeftEdge(leftBigLayout);
                    }
                    if (smallOneLayout.isFocused()) {
                        return handleLeftEdge(smallOneLayout);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    lastPrevPageTime = 0;
                    // The second and fourth upper tiles and the fourth lower tile are handled as
                    // right edges.
                    if (topSmallTwoLayout.isFocused()) {
                        return handleRightEdge(topSmallTwoLayout);
                    }
                    if (topSmallForeLayout.isFocused()) {
                        return handleRightEdge(topSmallForeLayout);
                    }
                    if (smallForeLayout.isFocused()) {
                        return handleRightEdge(smallForeLayout);
                    }
                    break;
                default:
                    lastNextPageTime = 0;
                    lastPrevPageTime = 0;
                    break;
            }
        }

        // When no edge case consumed the key, normal focus navigation handles it.
        return super.dispatchKeyEvent(event);
    }

    private boolean handleLeftEdge(View v) {
        // Pointing left focus at the tile itself keeps focus on it even when the event is passed
        // on.
        v.setNextFocusLeftId(v.getId());
        // Page index 1 is treated as having no previous page, so the tile shakes and the key is
        // consumed on every press.
        if (1 == pageIndex) {
            v.startAnimation(AnimTools.shakeLeft2Right());
            return true;
        } else {
            long unixTime = System.currentTimeMillis();
            // The first press, or any press more than 2000 ms after the last warning, shakes,
            // shows a toast and records the time. A press within the window returns false: a
            // warning at 10000 ms followed by a press at 11500 ms gives 1500, which is not over
            // 2000.
            if ((unixTime - lastPrevPageTime) > 2000L) {
                v.startAnimation(AnimTools.shakeLeft2Right());
                PrintUtil.shakeToastShort(context.getResources().getString(R.string.shake_msg_to_lastpage));
                lastPrevPageTime = unixTime;
                return true;
            } else {
                PrintUtil.resetFlag();
            }
        }
        return false;
    }

    private boolean handleRightEdge(View v) {
        long unixTime = System.currentTimeMillis();
        // The same 2000 ms window applies: the first press warns and records the time, and a
        // second press within the window switches the pager.
        if ((unixTime - lastNextPageTime) > 2000L) {// 首次震动并提示
            v.startAnimation(AnimTools.shakeLeft2Right());
            PrintUtil.shakeToastShort(context.getResources().getString(R.string.shake_msg_to_nextpage));
            lastNextPageTime = unixTime;
            return true;
        } else if (context instanceof ActivityMain) {// 第二次直接跳头部下一页
            // pageIndex is passed to the activity unchanged. lastNextPageTime is not cleared here,
            // so another press within 2000 ms of the first warning calls the switch again.
            PrintUtil.resetFlag();
            ((ActivityMain) context).setViewPagerCurrentItem(pageIndex);
            return true;
        }
        // When the context is not an ActivityMain, the second press is not consumed and falls
        // through to normal dispatch.
        return false;
    }

}
