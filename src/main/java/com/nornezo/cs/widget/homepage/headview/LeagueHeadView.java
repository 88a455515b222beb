/*
 * Builds a TV home-page header with one large left tile, two large top tiles and four small tiles
 * beneath, filled from a TemplateBannerBean. The constructors inflate the layout and index the
 * tiles in two SparseArrays. initDate stores the page position, page name and data, then bindData
 * attaches listeners and loads each tile's image, title and corner mark. A click maps the tile id
 * to an area and an index, opens that item's target and records an entry tag and a statistics
 * event. Focus changes scale tiles and start or stop title marquees, while dispatchKeyEvent
 * intercepts left and right presses on edge tiles and uses the two shared timestamps to require a
 * second press within two seconds before paging.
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

public class LeagueHeadView extends BaseHeadView implements View.OnClickListener, View.OnFocusChangeListener {
    private FrameLayout leftBigLayout;
    private FrameLayout middleBigLayout;
    private FrameLayout rightBigLayout;
    /**
     * Keys are positions in the right list: key 0 is the middle tile and key 1 is the right tile.
     * The left tile is kept apart because it reads the left list.
     */
    private SparseArray<ViewGroup> topBigLayouts;
    /**
     * Keys 0 to 3 are positions in the middle list, shown in the row of small tiles.
     */
    private SparseArray<ViewGroup> smallLayouts;
    private FrameLayout smallOneLayout;
    private FrameLayout smallTwoLayout;
    private FrameLayout smallThreeLayout;
    private FrameLayout smallForeLayout;
    private LinearLayout leagueHeader;
    /**
     * Stays null until initDate runs; bindData, setListeners and openBannerItem all dereference
     * it.
     */
    private TemplateBannerBean bannerData;
    private String pageName;
    /**
     * Page index passed in by the caller. handleLeftEdge treats 1 as the first page, and the value
     * also goes to statistics and to setViewPagerCurrentItem.
     */
    private int position;

    /**
     * Used to inflate the layout, read strings, start intents, and check whether the host is
     * ActivityMain for paging.
     */
    private Context context;
    //到下一页的计时
    private long nextPageTime = 0L;
    //到上一页的计时
    private long lastPageTime = 0L;

    /**
     * Each constructor stores the context before calling initViews, because initViews inflates
     * with it.
     */
    public LeagueHeadView(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public LeagueHeadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public LeagueHeadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * The fields must be set before bindData, because bindData and the listeners it attaches read
     * them.
     */
    @Override
    public void initDate(TemplateBannerBean templateBannerBean, int position, String pageName) {
        this.position = position;
        this.pageName = pageName;
        this.bannerData = templateBannerBean;
        bindData();
    }

    private void initViews() {
        topBigLayouts = new SparseArray<>();
        smallLayouts = new SparseArray<>();

        // Inflates with this view as the root, so the tiles become children of the header itself.
        View view = LayoutInflater.from(context).inflate(R.layout.league_headview, this);

        leagueHeader = (LinearLayout) view.findViewById(R.id.league_header);
        // The header's focus listener redirects focus to the left tile whenever the header
        // container receives it.
        leagueHeader.setOnFocusChangeListener(this);
        leftBigLayout = (FrameLayout) view.findViewById(R.id.left_big_fl);
        // The top row sends Up focus to the tab bar id, so pressing Up leaves the header instead
        // of searching nearby views.
        leftBigLayout.setNextFocusUpId(R.id.label_area_tabbar);
        middleBigLayout = (FrameLayout) view.findViewById(R.id.middle_big_fl);
        middleBigLayout.setNextFocusUpId(R.id.label_area_tabbar);
        rightBigLayout = (FrameLayout) view.findViewById(R.id.right_big_fl);
        rightBigLayout.setNextFocusUpId(R.id.label_area_tabbar);
        smallOneLayout = (FrameLayout) view.findViewById(R.id.small_one_fl);
        smallTwoLayout = (FrameLayout) view.findViewById(R.id.small_two_fl);
        smallThreeLayout = (FrameLayout) view.findViewById(R.id.small_three_fl);
        smallForeLayout = (FrameLayout) view.findViewById(R.id.small_fore_fl);

        // Right list item 0 goes to the middle tile and item 1 to the right tile. onClick uses the
        // same mapping.
        topBigLayouts.put(0, middleBigLayout);
        topBigLayouts.put(1, rightBigLayout);

        smallLayouts.put(0, smallOneLayout);
        smallLayouts.put(1, smallTwoLayout);
        smallLayouts.put(2, smallThreeLayout);
        smallLayouts.put(3, smallForeLayout);
    }

    /**
     * Only the first left item is shown. Top tiles take right items by position, and small tiles
     * take middle items by position. Titles and marks are only ever made visible here, never
     * hidden.
     */
    private void bindData() {
        setListeners();
        int width;
        int height;
        // Pixel sizes passed to the image fetcher together with the picture URL for the left
        // image.
        int smallWHWidth = getResources().getDimensionPixelOffset(com.nornezo.library.R.dimen.d_573dp);
        int smallWHHeight = getResources().getDimensionPixelOffset(com.nornezo.library.R.dimen.d_299dp);

        // getLeft() and its list are dereferenced without a check. An empty list leaves the left
        // tile as inflated.
        List<TemplateBannerBean.ItemBean> leftList = this.bannerData.getLeft().getList();
        if (leftList.size() > 0 && leftList.get(0) != null) {
            FrescoImageFetcherModule.getInstance().attachImage(leftList.get(0).getPicUrl(), (SimpleDraweeView) leftBigLayout.findViewById(R.id.left_big_iv), 4, smallWHWidth, smallWHHeight);
            // A title made only of whitespace keeps the caption hidden.
            if (leftList.get(0).getTitle() != null && !TextUtils.isEmpty(leftList.get(0).getTitle().trim())) {
                ((TextView) leftBigLayout.findViewById(R.id.left_big_content_tv)).setVisibility(View.VISIBLE);
                ((TextView) leftBigLayout.findViewById(R.id.left_big_content_tv)).setText(leftList.get(0).getTitle());
            }
            // The cmark code is looked up through MemoryDateUtil. If a URL comes back, it is shown
            // as a badge image; otherwise the raw cmark text is shown in the text badge.
            if (!TextUtils.isEmpty(leftList.get(0).getCmark())) {
                String url = MemoryDateUtil.getCornerMarks(leftList.get(0).getCmark());
                if (!TextUtils.isEmpty(url)) {
                    leftBigLayout.findViewById(R.id.left_big_mark_pic).setVisibility(View.VISIBLE);
                    FrescoImageFetcherModule.getInstance().attachImage(url, (ImageView) leftBigLayout.findViewById(R.id.left_big_mark_pic));
                } else {
                    ((TextView) leftBigLayout.findViewById(R.id.left_big_mark)).setText(leftList.get(0).getCmark());
                    leftBigLayout.findViewById(R.id.left_big_mark).setVisibility(View.VISIBLE);
                }
            }
        }
        width = getResources().getDimensionPixelOffset(com.nornezo.library.R.dimen.d_281dp);
        height = getResources().getDimensionPixelOffset(com.nornezo.library.R.dimen.d_299dp);

        for (int i = 0; i < topBigLayouts.size(); i++) {
            // The loop stops at two tiles and also skips any index past the right list's size. A
            // null item leaves its tile empty.
            if (topBigLayouts.get(i) != null && this.bannerData.getRight().getList().size() > i && this.bannerData.getRight().getList().get(i) != null) {
                TemplateBannerBean.ItemBean itemBean = this.bannerData.getRight().getList().get(i);
                FrescoImageFetcherModule.getInstance().attachImage(itemBean.getPicUrl(), (SimpleDraweeView) topBigLayouts.get(i).findViewById(R.id.top_big_iv), 4, width, height);
                if (itemBean.getTitle() != null && !TextUtils.isEmpty(itemBean.getTitle().trim())) {
                    topBigLayouts.get(i).findViewById(R.id.top_big_content_tv).setVisibility(View.VISIBLE);
                    ((TextView) topBigLayouts.get(i).findViewById(R.id.top_big_content_tv)).setText(itemBean.getTitle());
                    ((TextView) topBigLayouts.get(i).findViewById(R.id.top_big_content_tv)).setSelected(true);
                }
                if (!TextUtils.isEmpty(itemBean.getCmark())) {
                    String url = MemoryDateUtil.getCornerMarks(itemBean.getCmark());
                    if (!TextUtils.isEmpty(url)) {
                        topBigLayouts.get(i).findViewById(R.id.top_big_mark_img).setVisibility(View.VISIBLE);
                        FrescoImageFetcherModule.getInstance().attachImage(url, (ImageView) topBigLayouts.get(i).findViewById(R.id.top_big_mark_img));
                    } else {
                        ((TextView) topBigLayouts.get(i).findViewById(R.id.top_big_mark_tv)).setText(itemBean.getCmark());
                        topBigLayouts.get(i).findViewById(R.id.top_big_mark_tv).setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        width = getResources().getDimensionPixelOffset(com.nornezo.library.R.dimen.d_280dp);
        height = getResources().getDimensionPixelOffset(com.nornezo.update.R.dimen.d_160dp);
        // A null item still takes up a tile slot, so the tile index always equals the list
        // position that onClick passes to openBannerItem. For example, [A, null, C] shows A on
        // tile one, leaves tile two empty and puts C on tile three. Items past the fourth are
        // ignored.
        int index = 0;
        for (TemplateBannerBean.ItemBean itemBean : bannerData.getMiddle().getList()) {
            if (itemBean == null) {
                index++;
                continue;
            }
            if (index < smallLayouts.size()) {
                FrescoImageFetcherModule.getInstance().attachImage(itemBean.getPicUrl(), (SimpleDraweeView) smallLayouts.get(index).findViewById(R.id.down_iv), 4, width, height);
                if (itemBean.getTitle() != null && !TextUtils.isEmpty(itemBean.getTitle().trim())) {
                    smallLayouts.get(index).findViewById(R.id.down_content_tv).setVisibility(View.VISIBLE);
                    ((TextView) smallLayouts.get(index).findViewById(R.id.down_content_tv)).setText(itemBean.getTitle());
                    ((TextView) smallLayouts.get(index).findViewById(R.id.down_content_tv)).setSelected(true);
                }
                if (!TextUtils.isEmpty(itemBean.getCmark())) {
                    String url = MemoryDateUtil.getCornerMarks(itemBean.getCmark());
                    if (!TextUtils.isEmpty(url)) {
                        smallLayouts.get(index).findViewById(R.id.down_mark_img).setVisibility(View.VISIBLE);
                        FrescoImageFetcherModule.getInstance().attachImage(url, (ImageView) smallLayouts.get(index).findViewById(R.id.down_mark_img));
                    } else {
                        TextView downMarkTv = (TextView) smallLayouts.get(index).findViewById(R.id.down_mark_tv);
                        downMarkTv.setVisibility(View.VISIBLE);
                        downMarkTv.setText(itemBean.getCmark());
                    }
                }
                index++;
            }
        }
    }

    /**
     * Listeners go only to tiles that have a list entry at their index, null entries included. The
     * left tile always gets them, and openBannerItem checks the size for that area.
     */
    private void setListeners() {
        leftBigLayout.setOnFocusChangeListener(this);
        leftBigLayout.setOnClickListener(this);

        int length;
        // length is the smaller of the middle list size and the four small tiles. For example,
        // three items wire tiles one to three only.
        if (bannerData.getMiddle().getList().size() >= smallLayouts.size()) {
            length = smallLayouts.size();
        } else {
            length = bannerData.getMiddle().getList().size();
        }
        for (int i = 0; i < length; i++) {
            if (smallLayouts.get(i) != null) {
                smallLayouts.get(i).setOnFocusChangeListener(this);
                smallLayouts.get(i).setOnClickListener(this);
            }
        }

        int abs;

        // abs is the smaller of the right list size and two. With one right item, the right tile
        // gets no listeners.
        if (bannerData.getRight().getList().size() >= topBigLayouts.size()) {
            abs = topBigLayouts.size();
        } else {
            abs = bannerData.getRight().getList().size();
        }
        for (int i = 0; i < abs; i++) {
            if (topBigLayouts.get(i) != null) {
                topBigLayouts.get(i).setOnFocusChangeListener(this);
                topBigLayouts.get(i).setOnClickListener(this);
            }
        }

    }

    /**
     * Each tile id is mapped to its list index and its area: 0 is the left list, 1 the right list
     * and 2 the middle list.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_big_fl:
                openBannerItem(0, 0);
                break;
            case R.id.middle_big_fl:
                openBannerItem(0, 1);
                break;
            case R.id.right_big_fl:
                openBannerItem(1, 1);
                break;
            case R.id.small_one_fl:
                openBannerItem(0, 2);
                break;
            case R.id.small_two_fl:
                openBannerItem(1, 2);
                break;
            case R.id.small_three_fl:
                openBannerItem(2, 2);
                break;
            case R.id.small_fore_fl:
                openBannerItem(3, 2);
                break;
        }
    }

    //playEnter：0 左侧大图，1 右侧大图，2 下方小图；position：该区域内的序号
    private void openBannerItem(int position, int playEnter) {
        // Areas 1 and 2 check only for null, which relies on setListeners wiring just the indices
        // below the list size. Area 0 checks both size and null.
        switch (playEnter) {
            case 0:
                if (bannerData.getLeft().getList().size() <= position || bannerData.getLeft().getList().get(position) == null) {
                    return;
                }
                // The target is chosen by the item's layout and jsonUrl values, and the global
                // entry tag is set right after.
                IntentMap.startIntent(context, null, bannerData.getLeft().getList().get(position).getLayout(), bannerData.getLeft().getList().get(position).getJsonUrl(), null);
                AppUtil.playEnter = this.pageName + "_1_1";
                WasuStatistics.getInstance().homeItemClick(this.position, this.pageName, "banner#1-1", "", bannerData.getLeft().getList().get(position).getTitle());
                break;
            case 1:
                if (bannerData.getRight().getList().get(position) == null) {
                    return;
                }
                IntentMap.startIntent(context, null, bannerData.getRight().getList().get(position).getLayout(), bannerData.getRight().getList().get(position).getJsonUrl(), null);
                // The right tiles are numbered after the left tile: index 0 gives pageName_1_2 and
                // banner#1-2, and index 1 gives pageName_1_3.
                AppUtil.playEnter = this.pageName + "_1_" + (position + 2);
                WasuStatistics.getInstance().homeItemClick(this.position, this.pageName, "banner#1-" + (position + 2), "", bannerData.getRight().getList().get(position).getTitle());
                break;
            case 2:
                if (bannerData.getMiddle().getList().get(position) == null) {
                    return;
                }
                IntentMap.startIntent(context, null, bannerData.getMiddle().getList().get(position).getLayout(), bannerData.getMiddle().getList().get(position).getJsonUrl(), null);
                // The small tiles continue the tag numbering from 4 but use their own banner row.
                // For example, index 2 (small three) gives pageName_1_6 and banner#2-3.
                AppUtil.playEnter = this.pageName + "_1_" + (position + 4);
                WasuStatistics.getInstance().homeItemClick(this.position, this.pageName, "banner#2-" + (position + 1), "", bannerData.getMiddle().getList().get(position).getTitle());
                break;
        }
    }

    /**
     * With isStart true, the title becomes a single line whose marquee repeats Integer.MAX_VALUE
     * times and starts by being selected. With false, the line is cut with an end ellipsis and can
     * no longer take focus.
     */
    public void HorseRaceLamp(TextView textView, boolean isStart) {
        if (isStart) {
            textView.setMarqueeRepeatLimit(Integer.MAX_VALUE);
            textView.setFocusable(true);
            textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            textView.setSingleLine(true);
            textView.setFocusableInTouchMode(true);
            textView.setHorizontallyScrolling(true);
            textView.setSelected(true);
        } else {
            textView.setFocusable(false);
            textView.setSelected(false);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setSingleLine(true);
            textView.setFocusableInTouchMode(false);
            textView.setHorizontallyScrolling(false);
        }

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.league_header:
                if (hasFocus) {
                    // Forwarding focus means that entering the header by key always lands on the
                    // left tile.
                    leftBigLayout.requestFocus();
                }
                break;
            case R.id.left_big_fl:
                // The top tiles share the title id top_big_content_tv, so the lookup is done
                // inside each tile to get the right TextView.
                HorseRaceLamp((TextView) leftBigLayout.findViewById(R.id.left_big_content_tv), hasFocus);
                FocusAnimUtils.animItem(v, hasFocus, 1.05f);
                break;
            case R.id.middle_big_fl:
                HorseRaceLamp((TextView) middleBigLayout.findViewById(R.id.top_big_content_tv), hasFocus);
                FocusAnimUtils.animItem(v, hasFocus, 1.05f);
                break;
            case R.id.right_big_fl:
                HorseRaceLamp((TextView) rightBigLayout.findViewById(R.id.top_big_content_tv), hasFocus);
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
                // 默认动画效果
                FocusAnimUtils.animItem(v, hasFocus, 1.05f);
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are examined. Up and down presses, and any other key, clear both
        // timers, so a double press counts only when the presses come back to back on the same
        // side.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    nextPageTime = 0L;
                    lastPageTime = 0L;
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    nextPageTime = 0L;
                    lastPageTime = 0L;
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // A left press clears the right-edge timer, and a right press clears the left
                    // one.
                    nextPageTime = 0L;
                    // isFocused is true only when the tile itself holds focus, not a child. Only
                    // the left tile and small one count as left edges.
                    if (leftBigLayout.isFocused()) {
                        // The handler's result is returned directly without calling super. When it
                        // is false, this view reports the key as unhandled.
                        return handleLeftEdge(leftBigLayout);
                    } else if (smallOneLayout.isFocused()) {
                        return handleLeftEdge(smallOneLayout);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    lastPageTime = 0L;
                    if (rightBigLayout.isFocused()) {
                        return handleRightEdge(rightBigLayout);
                    } else if (smallForeLayout.isFocused()) {
                        return handleRightEdge(smallForeLayout);
                    }
                    break;
                default:
                    nextPageTime = 0L;
                    lastPageTime = 0L;
                    break;
            }
        }

        // Key-up events and non-edge presses go through normal dispatch, which moves focus between
        // tiles.
        return super.dispatchKeyEvent(event);
    }

    /**
     * 边缘处理 左翻页
     */
    private boolean handleLeftEdge(View leftLayout) {
        // Pointing left focus at the tile itself keeps focus on it if the key falls through to
        // default focus handling.
        leftLayout.setNextFocusLeftId(leftLayout.getId());
        // On the first page a left press only shakes the tile. There is no toast and no timer
        // update, so every press is treated the same.
        if (1 == this.position) {
            //第一页左移
            leftLayout.startAnimation(AnimTools.shakeLeft2Right());
            return true;
        }

        long now = System.currentTimeMillis();
        long timeValue = now - lastPageTime;
        // A first press shakes the tile, shows the previous-page toast and records the time, and a
        // second press within two seconds returns false. For example, presses at 10000 and 11500
        // give a gap of 1500, so the second falls through. A press at 12000 gives a gap of exactly
        // 2000, which is not over 2000, so it also falls through.
        if (timeValue > 2000L) {
            //到上页
            leftLayout.startAnimation(AnimTools.shakeLeft2Right());
            PrintUtil.shakeToastShort(context.getResources().getString(R.string.shake_msg_to_lastpage));
            lastPageTime = now;
            return true;
        } else { //两秒内再次按左键，交由默认处理
            PrintUtil.resetFlag();
            return false;
        }
    }

    /**
     * 边缘处理 右翻页
     */
    private boolean handleRightEdge(View rightLayout) {
        // Unlike the left edge, there is no first-page check here and no focus redirect.
        long now = System.currentTimeMillis();
        long timeValue = now - nextPageTime;
        if (timeValue > 2000L) {
            // The time is recorded before the toast, and a later switch does not reset it. Any
            // further press within two seconds of the first one pages again.
            nextPageTime = now;
            //到下页
            rightLayout.startAnimation(AnimTools.shakeLeft2Right());
            PrintUtil.shakeToastShort(context.getResources().getString(R.string.shake_msg_to_nextpage));
            return true;
        } else { //若两秒内连续按到下页，再切到下页
            if (context instanceof ActivityMain) {
                PrintUtil.resetFlag();
                //切换至下一页
                ((ActivityMain) context).setViewPagerCurrentItem(position);
                return true;
            } else {
                // Outside ActivityMain the second press is not consumed, so it stays unhandled
                // here.
                return false;
            }
        }
    }
}
