/*
 * Builds a home-page header from one TemplateBannerBean: a main poster showing the first left
 * item, two right posters and six middle posters, each with an image, a title and an optional
 * mark. Only the four-argument constructor stores data, so instances built from XML attributes
 * inflate the layout but get no listeners or images. A click maps the poster id to a position and
 * group, and handleItemClick turns that into an intent launch, a playEnter tag and a statistics
 * event. Left or right on an edge poster needs two presses within 2000 ms: the first shakes and
 * toasts, the second switches the ViewPager in ActivityMain.
 */
package com.nornezo.cs.widget.homepage.headview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.AppUtil;
import cn.com.nornezo.main.IntentMap;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.model.TemplateBannerBean;
import com.nornezo.cs.ui.ActivityMain;
import com.nornezo.cs.utils.FocusAnimUtils;
import com.nornezo.cs.utils.PrintUtil;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.widgets.tools.AnimTools;

import java.util.List;

/**
 * 功能    首页:长视频---header
 */

public class LongVideoHeaderView extends FrameLayout implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Slot index to right poster container, keys 0 and 1, matching indices into the right list.
     */
    private SparseArray<ViewGroup> rightPosters;
    /**
     * Slot index to middle poster container, keys 0 to 5, matching indices into the middle list.
     */
    private SparseArray<ViewGroup> middlePosters;
    private Context context;
    /**
     * Kept as fields because dispatchKeyEvent tests them as the left and right edges of the
     * header; the other posters are reached only through the SparseArrays.
     */
    private FrameLayout mainPoster, poster01Middle, poster06Middle, poster02Right;
    /**
     * Used both as the statistics page index and as the pager base: next goes to pageIndex,
     * previous to pageIndex - 2.
     */
    private int pageIndex;
    private String pageTag;
    /**
     * Stays null for the two XML constructors, which makes initViews skip listeners and image
     * loading.
     */
    private TemplateBannerBean bannerData;

    public LongVideoHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public LongVideoHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * The fields must be assigned before initViews, because initViews reads bannerData to decide
     * whether to bind anything.
     */
    public LongVideoHeaderView(Context context, TemplateBannerBean bannerData, int pageIndex, String pageTag) {
        super(context);
        this.context = context;
        this.pageIndex = pageIndex;
        this.pageTag = pageTag;
        this.bannerData = bannerData;
        initViews();
    }


    private void initViews() {
        // Inflating with this as root attaches the layout to this view and returns this view, so
        // the findViewById calls below search the attached tree.
        View headView = LayoutInflater.from(context).inflate(R.layout.long_video_header, this);
        middlePosters = new SparseArray<>();
        rightPosters = new SparseArray<>();
        LinearLayout center = headView.findViewById(R.id.long_video_header_gridView);
        // The container listens for focus so that focus landing on it is handed on to the main
        // poster in onFocusChange.
        center.setOnFocusChangeListener(this);
        mainPoster = headView.findViewById(R.id.poster);
        // Pressing up from the top-row posters moves focus to the view with id label_area_tabbar.
        mainPoster.setNextFocusUpId(R.id.label_area_tabbar);
        FrameLayout poster01Right = headView.findViewById(R.id.poster01_right);
        poster01Right.setNextFocusUpId(R.id.label_area_tabbar);
        poster02Right = headView.findViewById(R.id.poster02_right);
        poster02Right.setNextFocusUpId(R.id.label_area_tabbar);
        poster01Middle = headView.findViewById(R.id.poster01_middle);
        FrameLayout poster02Middle = headView.findViewById(R.id.poster02_middle);
        FrameLayout poster03Middle = headView.findViewById(R.id.poster03_middle);
        FrameLayout poster04Middle = headView.findViewById(R.id.poster04_middle);
        FrameLayout poster05Middle = headView.findViewById(R.id.poster05_middle);
        poster06Middle = headView.findViewById(R.id.poster06_middle);
        // Insertion order defines the slot indices; they must stay aligned with the position
        // arguments in onClick.
        rightPosters.put(0, poster01Right);
        rightPosters.put(1, poster02Right);
        middlePosters.put(0, poster01Middle);
        middlePosters.put(1, poster02Middle);
        middlePosters.put(2, poster03Middle);
        middlePosters.put(3, poster04Middle);
        middlePosters.put(4, poster05Middle);
        middlePosters.put(5, poster06Middle);
        if (bannerData != null) {
            setItemListeners();
            loadItemImages();
        }
    }


    /**
     * 设置item监听
     */
    private void setItemListeners() {
        mainPoster.setOnFocusChangeListener(this);
        mainPoster.setOnClickListener(this);
        // Only slots that have a matching list item get listeners: with 4 middle items, slots 0 to
        // 3 are clickable and slots 4 and 5 stay inert. This is what keeps the right and middle
        // lookups in handleItemClick within list bounds.
        int mSize = bannerData.getMiddle().getList().size() >= middlePosters.size() ? middlePosters.size() : bannerData.getMiddle().getList().size();
        for (int i = 0; i < mSize; i++) {
            if (middlePosters.get(i) != null) {
                middlePosters.get(i).setOnFocusChangeListener(this);
                middlePosters.get(i).setOnClickListener(this);
            }
        }
        int size = bannerData.getRight().getList().size() >= rightPosters.size() ? rightPosters.size() : bannerData.getRight().getList().size();
        for (int i = 0; i < size; i++) {
            if (rightPosters.get(i) != null) {
                rightPosters.get(i).setOnFocusChangeListener(this);
                rightPosters.get(i).setOnClickListener(this);
            }
        }
    }

    /**
     * 加载海报图
     */
    private void loadItemImages() {
        // The main poster is fetched at d_573dp by d_234dp; only the first left item is used and
        // any further left items are ignored.
        int w = getResources().getDimensionPixelOffset(com.nornezo.library.R.dimen.d_573dp);
        int h = getResources().getDimensionPixelOffset(com.nornezo.library.R.dimen.d_234dp);
        List<TemplateBannerBean.ItemBean> mList = bannerData.getLeft().getList();
        if (mList.size() > 0) {
            if (mList.get(0) != null) {
                FrescoImageFetcherModule.getInstance().attachImage(mList
                                .get(0).getPicUrl(),
                        (SimpleDraweeView) mainPoster.findViewById(R.id.assets_postr),
                        4, w, h);
                ((TextView) mainPoster.findViewById(R.id.assets_Name)).
                        setText(mList.get(0).getTitle());
                // The mark is shown only when its text is non-empty; this code only ever sets it
                // to VISIBLE, never hides it.
                if (!TextUtils.isEmpty(mList.get(0).getCmark())){
                    ((TextView) mainPoster.findViewById(R.id.head_mark))
                            .setText(mList.get(0).getCmark());
                    mainPoster.findViewById(R.id.head_mark).setVisibility(VISIBLE);
                }
            }
        }

        w = getResources().getDimensionPixelOffset(com.nornezo.library.R.dimen.d_275dp);
        h = getResources().getDimensionPixelOffset(com.nornezo.library.R.dimen.d_234dp);
        // Walks the slots, not the list: a slot with no item, or with a null item, keeps its
        // layout defaults.
        for (int i = 0; i < rightPosters.size(); i++) {
            if (rightPosters.get(i) != null) {
                if (bannerData.getRight().getList().size() > i) {
                    if (bannerData.getRight().getList().get(i) != null) {
                        TemplateBannerBean.ItemBean item = bannerData.getRight().getList().get(i);
                        FrescoImageFetcherModule.getInstance().attachImage(item.getPicUrl(),
                                (SimpleDraweeView) rightPosters.get(i).
                                        findViewById(R.id.assets_postr), 4, w, h);
                        ((TextView) rightPosters.get(i).findViewById(R.id.assets_Name)).setText(item.getTitle());
                        if (!TextUtils.isEmpty(item.getCmark())){
                            ((TextView) rightPosters.get(i).findViewById(R.id.head_mark))
                                    .setText(item.getCmark());
                            rightPosters.get(i).findViewById(R.id.head_mark).setVisibility(VISIBLE);
                        }
                    }
                }

            }
        }

        // Middle posters are narrower, d_175_5dp wide, at the same height.
        w = getResources().getDimensionPixelOffset(com.nornezo.library.R.dimen.d_175_5dp);
        h = getResources().getDimensionPixelOffset(com.nornezo.library.R.dimen.d_234dp);
        int i = 0;
        // Walks the list instead and counts filled slots in i, so items past the sixth are
        // skipped. For example, 8 middle items fill slots 0 to 5 and items 6 and 7 are ignored.
        for (TemplateBannerBean.ItemBean middle : bannerData.getMiddle().getList()){
            if (i < middlePosters.size()){
                FrescoImageFetcherModule.getInstance().attachImage(middle.getPicUrl(),
                        (SimpleDraweeView) middlePosters.get(i).
                                findViewById(R.id.assets_postr), 4, w, h);
                ((TextView) middlePosters.get(i).findViewById(R.id.assets_Name)).setText(middle.getTitle());
                if (!TextUtils.isEmpty(middle.getCmark())){
                    TextView markText = middlePosters.get(i).findViewById(R.id.head_mark);
                    markText.setVisibility(VISIBLE);
                    markText.setText(middle.getCmark());
                }
                i++;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each case passes the index within its list and the group: 0 left, 1 right, 2 middle.
        switch (v.getId()) {
            case R.id.poster:
                handleItemClick(0, 0);
                break;
            case R.id.poster01_right:
                handleItemClick(0, 1);
                break;
            case R.id.poster02_right:
                handleItemClick(1, 1);
                break;
            case R.id.poster01_middle:
                handleItemClick(0, 2);
                break;
            case R.id.poster02_middle:
                handleItemClick(1, 2);
                break;
            case R.id.poster03_middle:
                handleItemClick(2, 2);
                break;
            case R.id.poster04_middle:
                handleItemClick(3, 2);
                break;
            case R.id.poster05_middle:
                handleItemClick(4, 2);
                break;
            case R.id.poster06_middle:
                handleItemClick(5, 2);
                break;
        }
    }

    /**
     * 处理item的点击事件，统计、跳转等
     *
     * @param position 位置
     * @param glType   按键类型（左右中）
     */
    private void handleItemClick(int position, int glType) {
        switch (glType) {
            case 0:     // left
                // Only the left group checks the size, because the main poster gets a click
                // listener even when the left list is empty; right and middle slots get listeners
                // only when their index is in range.
                if (bannerData.getLeft().getList().size() <= position || bannerData.getLeft().getList().get(position) == null) {
                    return;
                }
                IntentMap.startIntent(context, null, bannerData.getLeft().getList().get(position).getLayout(), bannerData.getLeft().getList().get(position).getJsonUrl(), null);
                // Slot numbers run across the whole header: main poster 1, right 2 to 3, middle 4
                // to 9.
                AppUtil.playEnter = pageTag + "_" + 1 + "_" + (position + 1);
                WasuStatistics.getInstance().homeItemClick(pageIndex, pageTag, "banner" + "_" + 1 + "_" + (position + 1), "", bannerData.getLeft().getList().get(position).getTitle());
                break;
            case 1:     // right
                if (bannerData.getRight().getList().get(position) == null) {
                    return;
                }
                IntentMap.startIntent(context, null, bannerData.getRight().getList().get(position).getLayout(), bannerData.getRight().getList().get(position).getJsonUrl(), null);
                // Right slots are offset by 2, so poster02_right, position 1, gives playEnter
                // pageTag_1_3 and the statistics id banner_1_3.
                AppUtil.playEnter = pageTag + "_" + 1 + "_" + (position + 2);
                WasuStatistics.getInstance().homeItemClick(pageIndex, pageTag, "banner" + "_" + 1 + "_" + (position + 2), "", bannerData.getRight().getList().get(position).getTitle());
                break;
            case 2:     // middle
                if (bannerData.getMiddle().getList().get(position) == null) {
                    return;
                }
                IntentMap.startIntent(context, null, bannerData.getMiddle().getList().get(position).getLayout(), bannerData.getMiddle().getList().get(position).getJsonUrl(), null);
                // Middle slots are offset by 4, so poster02_middle, position 1, gives pageTag_1_5
                // and banner_1_5.
                AppUtil.playEnter = pageTag + "_" + 1 + "_" + (position + 4);
                WasuStatistics.getInstance().homeItemClick(pageIndex, pageTag, "banner" + "_" + 1 + "_" + (position + 4), "", bannerData.getMiddle().getList().get(position).getTitle());
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.long_video_header_gridView:
                if (hasFocus) {
                    // Focus reaching the container itself is redirected to the main poster.
                    mainPoster.requestFocus();
                }
                break;
            case R.id.poster:
                // The main poster only scales by 1.05; the other posters also set their title
                // selected while focused.
                FocusAnimUtils.animItem(v, hasFocus, 1.05f);
                break;
            default:
                if (v.findViewById(R.id.assets_Name) != null) {
                    v.findViewById(R.id.assets_Name).setSelected(hasFocus);
                }
                FocusAnimUtils.animItem(v, hasFocus, 1.05f);
                break;
        }
    }

    /**
     * Time in ms of the last warning shake, where 0 means no confirmation is pending; one value
     * serves both directions.
     */
    private  long lastShakeTime = 0;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events drive paging; key-up events go straight to the normal dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:// left
                    // The main poster and the first middle poster form the left edge of the
                    // header.
                    if (mainPoster.isFocused()) {     // 第一个图
                        return handlePrevPageKey(mainPoster);
                    } else if (poster01Middle.isFocused()) {// 中间第一个图
                        return handlePrevPageKey(poster01Middle);
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_RIGHT:// right
                    // The last middle poster and the second right poster form the right edge.
                    if (poster06Middle.isFocused()) {     // 中间最后一个
                        return handleNextPageKey(poster06Middle);
                    } else if (poster02Right.isFocused()) {//右边第二个
                        return handleNextPageKey(poster02Right);
                    }
                    break;
            }
            // Any other key-down, including left or right on a non-edge poster, cancels a pending
            // confirmation, so the two edge presses must come back to back.
            lastShakeTime = 0;
        }
        return super.dispatchKeyEvent(event);
    }

    // 向左上一页          向右下一页

    /**
     * 跳转到下一页
     * @param item  view
     * @return  true是否拦截事件
     */
    private boolean handleNextPageKey(View item) {
        long currentTime = System.currentTimeMillis();
        // A first press, or one more than 2000 ms after the last shake, only warns and consumes
        // the key. For example, presses at t=0 and t=1500 shake and then navigate, while presses
        // at t=0 and t=2500 shake twice.
        if (currentTime - lastShakeTime > 2000) {
            item.startAnimation(AnimTools.shakeLeft2Right());
            PrintUtil.shakeToastShort(context.getResources().getString(R.string.shake_msg_to_nextpage));
            lastShakeTime = currentTime;
            return true;
        }
        // The page switch needs ActivityMain; in any other context false lets the key continue
        // through normal dispatch.
        if (context instanceof ActivityMain) {
            PrintUtil.resetFlag();
            ((ActivityMain) context).setViewPagerCurrentItem(pageIndex);
            return true;
        }
        return false;
    }

    /**
     * 跳转到上一页
     * @param item  view
     * @return  true是否拦截事件
     */
    private boolean handlePrevPageKey(View item) {
        long currentTime = System.currentTimeMillis();
        // Same two-press rule as handleNextPageKey, with the toast shown before the shake.
        if (currentTime - lastShakeTime > 2000) {
            PrintUtil.shakeToastShort(context.getResources().getString(R.string.shake_msg_to_lastpage));
            item.startAnimation(AnimTools.shakeLeft2Right());
            lastShakeTime = currentTime;
            return true;
        }
        // The previous target is pageIndex - 2 while the next target is pageIndex; with pageIndex
        // 3 these are items 1 and 3.
        if (context instanceof ActivityMain) {
            PrintUtil.resetFlag();
            ((ActivityMain) context).setViewPagerCurrentItem(pageIndex - 2);
            return true;
        }
        return false;
    }
}
