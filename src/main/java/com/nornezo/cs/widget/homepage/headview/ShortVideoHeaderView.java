/*
 * Builds a home-page header from one TemplateBannerBean: a main poster showing the first left
 * item, two right posters and four middle posters, each with an image, a title and an optional
 * mark. Only the four-argument constructor supplies data; the XML constructors inflate the layout
 * without listeners or images. A click maps the poster id to a position and group, and
 * handleItemClick launches an intent, sets AppUtil.playEnter and records a statistics event. Edge
 * posters need a confirming second press within 2000 ms, tracked separately for each direction;
 * only the right edge then switches the ViewPager in ActivityMain.
 */
package com.nornezo.cs.widget.homepage.headview;

import android.content.Context;
import android.support.annotation.AttrRes;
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

public class ShortVideoHeaderView extends FrameLayout implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Slot index to right poster container, keys 0 and 1, matching indices into the right list.
     */
    private SparseArray<ViewGroup> rightPosters;
    /**
     * Slot index to middle poster container, keys 0 to 3, matching indices into the middle list.
     */
    private SparseArray<ViewGroup> middlePosters;
    private Context context;
    /**
     * The edge posters that dispatchKeyEvent tests, kept as fields; the rest are reached through
     * the SparseArrays.
     */
    private FrameLayout mainPoster,poster01Middle,poster04Middle,poster02Right;
    private int pageIndex;
    private String pageTag;
    /**
     * Stays null for the XML constructors, so initViews skips binding for them.
     */
    private TemplateBannerBean bannerData;

    /**
     * Fields are set before initViews because initViews reads bannerData.
     */
    public ShortVideoHeaderView(@NonNull Context context, TemplateBannerBean bannerData, int pageIndex , String pageTag) {
        super(context);
        this.context = context;
        this.pageIndex = pageIndex;
        this.pageTag = pageTag;
        this.bannerData = bannerData;
        initViews();
    }

    public ShortVideoHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public ShortVideoHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflating with this as root attaches the layout here, so the lookups below search this
        // view's tree.
        View headView = LayoutInflater.from(context).inflate(R.layout.short_video_header,this);
        middlePosters= new SparseArray<>();
        rightPosters= new SparseArray<>();
        ((LinearLayout)headView.findViewById(R.id.short_video_header_gridView)).setOnFocusChangeListener(this);
        mainPoster = headView.findViewById(R.id.poster);
        // Up from the top-row posters moves focus to the view with id label_area_tabbar.
        mainPoster.setNextFocusUpId(R.id.label_area_tabbar);
        FrameLayout poster01Right = headView.findViewById(R.id.poster01_right);
        poster01Right.setNextFocusUpId(R.id.label_area_tabbar);
        poster02Right = headView.findViewById(R.id.poster02_right);
        poster02Right.setNextFocusUpId(R.id.label_area_tabbar);
        poster01Middle = headView.findViewById(R.id.poster01_middle);
        FrameLayout poster02Middle = headView.findViewById(R.id.poster02_middle);
        FrameLayout poster03Middle = headView.findViewById(R.id.poster03_middle);
        poster04Middle = headView.findViewById(R.id.poster04_middle);
        // Insertion order defines slot indices, which must match the positions passed in onClick.
        rightPosters.put(0,poster01Right);
        rightPosters.put(1,poster02Right);
        middlePosters.put(0,poster01Middle);
        middlePosters.put(1,poster02Middle);
        middlePosters.put(2,poster03Middle);
        middlePosters.put(3,poster04Middle);
        if (bannerData != null) {
            setItemListeners();
            loadItemImages();
        }
    }



    private void setItemListeners() {
        mainPoster.setOnFocusChangeListener(this);
        mainPoster.setOnClickListener(this);
        // Listeners go only on slots that have a list item, e.g. 2 middle items make only slots 0
        // and 1 clickable; this keeps handleItemClick's right and middle lookups within list
        // bounds.
        int mSize = bannerData.getMiddle().getList().size() >= middlePosters.size() ? middlePosters.size() : bannerData.getMiddle().getList().size();
        for (int i = 0; i < mSize; i++) {
            if (middlePosters.get(i) != null){
                middlePosters.get(i).setOnFocusChangeListener(this);
                middlePosters.get(i).setOnClickListener(this);
            }
        }
        int size = bannerData.getRight().getList().size() >= rightPosters.size() ? rightPosters.size() : bannerData.getRight().getList().size();
        for (int i = 0; i < size; i++){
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
        // Main poster size is d_573dp by d_234dp; only the first left item is shown.
        int w = getResources().getDimensionPixelOffset(com.nornezo.library.R.dimen.d_573dp);
        int h = getResources().getDimensionPixelOffset(com.nornezo.library.R.dimen.d_234dp);
        List<TemplateBannerBean.ItemBean> mList = bannerData.getLeft().getList();
        if (mList.size() > 0 && mList.get(0) != null) {
            FrescoImageFetcherModule.getInstance().attachImage(mList
                            .get(0).getPicUrl(),
                    (SimpleDraweeView) mainPoster.findViewById(R.id.assets_postr),
                    4, w,h);
            ((TextView)mainPoster.findViewById(R.id.assets_Name)).setText(mList.get(0).getTitle());
            // The mark is set to VISIBLE only for non-empty text and is never hidden here.
            if (!TextUtils.isEmpty(mList.get(0).getCmark())){
                ((TextView) mainPoster.findViewById(R.id.head_mark))
                        .setText(mList.get(0).getCmark());
                mainPoster.findViewById(R.id.head_mark).setVisibility(VISIBLE);
            }
        }

        w = getResources().getDimensionPixelOffset(com.nornezo.library.R.dimen.d_275dp);
        // Right posters use d_275dp by d_233dp, one step shorter than the main poster.
        h = getResources().getDimensionPixelOffset(com.nornezo.library.R.dimen.d_233dp);
        // Walks the slots, not the list: missing or null items leave their slot as laid out.
        for (int i = 0;i < rightPosters.size(); i++){
            if (rightPosters.get(i)!=null){
                if (bannerData.getRight().getList()
                        .size() > i){
                    if (bannerData.getRight().getList().get(i) != null) {
                        TemplateBannerBean.ItemBean item = bannerData.getRight().getList().get(i);
                        FrescoImageFetcherModule.getInstance().attachImage(item.getPicUrl(),
                                (SimpleDraweeView) rightPosters.get(i).
                                        findViewById(R.id.assets_postr),4,w, h);
                        ((TextView) rightPosters.get(i).findViewById(R.id.assets_Name)).setText(item.getTitle());
                        if (!TextUtils.isEmpty(item.getCmark())){
                            ((TextView) rightPosters.get(i).findViewById(R.id.head_mark)).setText(item.getCmark());
                            rightPosters.get(i).findViewById(R.id.head_mark).setVisibility(VISIBLE);
                        }
                    }
                }

            }
        }

        // w and h are not reassigned, so middle posters are fetched at the right posters' d_275dp
        // by d_233dp.
        int i = 0;
        // Walks the list and counts filled slots in i; items beyond the fourth are skipped.
        for (TemplateBannerBean.ItemBean middle : bannerData.getMiddle().getList()){
            if (i < middlePosters.size()){
                FrescoImageFetcherModule.getInstance().attachImage(middle.getPicUrl(),
                        (SimpleDraweeView) middlePosters.get(i).
                                findViewById(R.id.assets_postr), 4,w, h);
                ((TextView)middlePosters.get(i).findViewById(R.id.assets_Name)).setText(middle.getTitle());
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
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.poster:
                FocusAnimUtils.animItem(v, hasFocus, 1.05f);
                break;
            // Focus landing on the container is passed on to the main poster.
            case R.id.short_video_header_gridView:
                if (hasFocus) {
                    mainPoster.requestFocus();
                }
                break;
            default:
                if (v.findViewById(R.id.assets_Name) != null) {
                    v.findViewById(R.id.assets_Name).setSelected(hasFocus);
                }
                FocusAnimUtils.animItem(v, hasFocus, 1.05f);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Each case passes the index within its list and the group: 0 left, 1 right, 2 middle.
        switch (v.getId()) {
            case R.id.poster:
                handleItemClick(0,0);
                break;
            case R.id.poster01_right:
                handleItemClick( 0, 1);
                break;
            case R.id.poster02_right:
                handleItemClick(  1, 1);
                break;
            case R.id.poster01_middle:
                handleItemClick(0, 2);
                break;
            case R.id.poster02_middle:
                handleItemClick(1, 2);
                break;
            case R.id.poster03_middle:
                handleItemClick( 2, 2);
                break;
            case R.id.poster04_middle:
                handleItemClick( 3, 2);
                break;
        }
    }

    /**
     * 处理item的点击事件，统计、跳转等
     * @param position  位置
     * @param glType    按键类型（左右中）
     */
    private void handleItemClick(int position, int glType) {
        switch (glType) {
            case 0:     // left
                // Only the left group checks the size, since the main poster's click listener is
                // set even when the left list is empty.
                if (position >= bannerData.getLeft().getList().size() || bannerData.getLeft().getList().get(position) == null) {
                    return;
                }
                IntentMap.startIntent(context, null,bannerData.getLeft().getList().get(position).getLayout(), bannerData.getLeft().getList().get(position).getJsonUrl() , null);
                // Numbering runs main 1, right 2 to 3, middle 4 to 7, so poster03_middle, position
                // 2, gives pageTag_1_6 and banner_1_6.
                AppUtil.playEnter = pageTag + "_" + 1 + "_" + (position + 1);
                WasuStatistics.getInstance().homeItemClick(pageIndex, pageTag, "banner" + "_" + 1 + "_" + (position + 1), "", bannerData.getLeft().getList().get(position).getTitle());
                break;
            case 1:     // right
                if (bannerData.getRight().getList().get(position) == null) {
                    return;
                }
                IntentMap.startIntent(context, null,bannerData.getRight().getList().get(position).getLayout(), bannerData.getRight().getList().get(position).getJsonUrl() , null);
                AppUtil.playEnter = pageTag + "_" + 1 + "_" + (position + 2);
                WasuStatistics.getInstance().homeItemClick(pageIndex, pageTag, "banner" + "_" + 1 + "_" + (position + 2), "", bannerData.getRight().getList().get(position).getTitle());
                break;
            case 2:     // middle
                if (bannerData.getMiddle().getList().get(position) == null) {
                    return;
                }
                IntentMap.startIntent(context, null,bannerData.getMiddle().getList().get(position).getLayout(), bannerData.getMiddle().getList().get(position).getJsonUrl() , null);
                AppUtil.playEnter = pageTag + "_" + 1 + "_" + (position + 4);
                WasuStatistics.getInstance().homeItemClick(pageIndex, pageTag, "banner" + "_" + 1 + "_" + (position + 4), "", bannerData.getMiddle().getList().get(position).getTitle());
                break;
        }
    }

    /**
     * Time in ms of the last left-edge shake; 0 means no confirmation pending.
     */
    private  long lastPrevShakeTime = 0;
    /**
     * Time in ms of the last right-edge shake; kept apart so that a pending left confirmation
     * never completes a right press.
     */
    private  long lastNextShakeTime = 0;

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        // Only key-down events are examined; key-up events pass straight to normal dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            switch (keyCode){
                case KeyEvent.KEYCODE_DPAD_RIGHT:// right
                    // A right press cancels any pending left confirmation, but keeps its own
                    // pending state even on a non-edge poster.
                    lastPrevShakeTime = 0;
                    if (poster02Right.isFocused()){     // 右边第二个
                        return handleNextPageKey(poster02Right);
                    }else if (poster04Middle.isFocused()){// 中间最后一个
                        return handleNextPageKey(poster04Middle);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:// left
                    // Likewise, a left press cancels only a pending right confirmation.
                    lastNextShakeTime = 0;
                    if (mainPoster.isFocused()){     // 第一个图
                        return handlePrevPageKey(mainPoster);
                    }else if (poster01Middle.isFocused()){// 中间第一个图
                        return handlePrevPageKey(poster01Middle);
                    }
                    break;
                default:
                    // Any other key-down cancels both pending confirmations.
                    lastNextShakeTime = lastPrevShakeTime = 0;
                    break;

            }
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
        // the key; e.g. presses at t=0 and t=1200 shake and then switch pages.
        if (currentTime - lastNextShakeTime > 2000) {
            item.startAnimation(AnimTools.shakeLeft2Right());
            PrintUtil.shakeToastShort(context.getResources().getString(R.string.shake_msg_to_nextpage));
            lastNextShakeTime = currentTime;
            return true;
        }
        // Navigates only inside ActivityMain, to item pageIndex; otherwise returns false so the
        // key is dispatched normally.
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
        // The first press, or one more than 2000 ms after the last shake, toasts, shakes and
        // consumes the key.
        if (currentTime - lastPrevShakeTime > 2000) {
            PrintUtil.shakeToastShort(context.getResources().getString(R.string.shake_msg_to_lastpage));
            item.startAnimation(AnimTools.shakeLeft2Right());
            lastPrevShakeTime = currentTime;
            return true;
        }
        // A confirming second press does not switch pages; it calls PrintUtil.resetFlag and
        // returns false, so the left key goes through normal dispatch.
        PrintUtil.resetFlag();
        return false;
    }
}
