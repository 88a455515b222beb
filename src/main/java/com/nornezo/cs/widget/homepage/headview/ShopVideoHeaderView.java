/*
 * Builds a home-page header for a shop tab: a carousel video player area plus up to four
 * right-side and three middle posters, all filled from a TemplateBannerBean. Poster images and
 * badges are loaded at construction, and poster clicks open their target through IntentMap and
 * record a statistics event. The player is created lazily when the header is fully on screen. It
 * is fed a classification model filtered down to one group, which comes either from a cached JSON
 * copy or from the callback's network result arriving later in requestDataSuccess. Key handling
 * adds a "press twice" edge-of-page hint on the outermost posters.
 */
package com.nornezo.cs.widget.homepage.headview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.annotation.NonNull;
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
import cn.com.nornezo.main.IntentMap;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.model.CarouselAssetModel;
import com.nornezo.cs.model.CarouselClassificationModel;
import com.nornezo.cs.model.TemplateBannerBean;
import com.nornezo.cs.module.WasuCacheModule;
import com.nornezo.cs.ui.ActivityMain;
import com.nornezo.cs.utils.BeanCloneUtil;
import com.nornezo.cs.utils.FocusAnimUtils;
import com.nornezo.cs.utils.JsonUtil;
import com.nornezo.cs.utils.PrintUtil;
import com.nornezo.cs.utils.SharedPreferencesUtils;
import com.nornezo.cs.viewinterface.OnCarouselCallBack;
import com.nornezo.cs.widget.constant.WasuPlayerConstant;
import com.nornezo.cs.widget.videoview.WasuCarouselPlayerView;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.widgets.tools.AnimTools;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click and focus listener for every poster, and as the player's ObtainEnter so
 * the player can report back which enter value it used.
 */
public class ShopVideoHeaderView extends FrameLayout implements View.OnClickListener, View.OnFocusChangeListener,
        WasuCarouselPlayerView.ObtainEnter{
    public static final String TAG = "ShopVideoHeaderView";
    ViewGroup playerContainer;
    LinearLayout topLayout;
    LinearLayout detailPlayerLayout;
    /**
     * Right and middle posters are keyed by their slot index, which is also the index into the
     * matching banner list and the pos passed to click.
     */
    private SparseArray<ViewGroup> rightPosters;
    private SparseArray<ViewGroup> middlePosters;
    List<CarouselAssetModel.DataBean> assetList = new ArrayList<>();
    /**
     * These two values select the branch in click: 1 reads the banner's right list, 2 reads its
     * middle list.
     */
    int rightClickType = 1;
    int middleClickType = 2;
    /**
     * Filtered copy that holds only the matching group; it is kept so requestDataFail can replay
     * it.
     */
    private CarouselClassificationModel classificationModel;
    Context context;
    TemplateBannerBean banner;
    /**
     * Row position of this header on its page, sent with statistics and used as the pager item in
     * shakeToNextPage.
     */
    private int position;
    private FrameLayout middlePoster1;
    private FrameLayout rightPoster3;
    private FrameLayout rightPoster4;
    private FrameLayout middlePoster3;
    private String pageName;
    OnCarouselCallBack callback;
    public WasuCarouselPlayerView getmVideoView() {
        return carouselPlayer;
    }
    public void setmVideoView(WasuCarouselPlayerView mVideoView) {
        this.carouselPlayer = mVideoView;
    }
    WasuCarouselPlayerView carouselPlayer;
    /**
     * Last enter value, set here or by the player through setEnter, and reused when the player is
     * recreated from cache.
     */
    String enter;

    /**
     * Time stamps in milliseconds of the last shake hint; zero means no recent hint, so the next
     * edge press shows the hint again.
     */
    private long lastLeftShakeTime;
    private long lastRightShakeTime;



    /**
     * The two XML constructors leave banner null, so no poster listeners are attached and no
     * images are loaded.
     */
    public ShopVideoHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public ShopVideoHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Fields are assigned before initViews because that method reads banner to decide which
     * posters become clickable.
     */
    public ShopVideoHeaderView(@NonNull Context context, TemplateBannerBean templateBanner, int pos, String pageName, OnCarouselCallBack carouselCallBack) {
        super(context);
        this.context = context;
        banner = templateBanner;
        position = pos;
        this.pageName = pageName;
        callback = carouselCallBack;
        initViews();
    }

    /**
     * Inflates into this view and wires focus so that up from the player area and from the first
     * and third right posters moves to the tab bar.
     */
    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.shop_video_header, this);
        playerContainer=view.findViewById(R.id.shop_detail_player);
        topLayout = view.findViewById(R.id.layout_shop_top);
        detailPlayerLayout=view.findViewById(R.id.layout_shop_detail_player);
        detailPlayerLayout.setOnClickListener(this);
        detailPlayerLayout.setOnFocusChangeListener(this);
        detailPlayerLayout.setNextFocusUpId(R.id.label_area_tabbar);
        // Creates the player at once only if the header is already fully visible; otherwise
        // showVideo does it later.
        if (isCover()&&isShown()) {
            createPlayer();
        }

        RelativeLayout shopVideoHeaderLayout = view.findViewById(R.id.shop_video_header_layout);
        shopVideoHeaderLayout.setOnFocusChangeListener(this);
        FrameLayout poster1Right = view.findViewById(R.id.poster01_right);
        poster1Right.setNextFocusUpId(R.id.label_area_tabbar);
        FrameLayout poster2Right = view.findViewById(R.id.poster02_right);
        rightPoster3 = view.findViewById(R.id.poster03_right);
        rightPoster3.setNextFocusUpId(R.id.label_area_tabbar);
        rightPoster4 = view.findViewById(R.id.poster04_right);
        // A slot left null by the layout is skipped in every loop below.
        rightPosters = new SparseArray<>();
        rightPosters.put(0, poster1Right);
        rightPosters.put(1, poster2Right);
        rightPosters.put(2, rightPoster3);
        rightPosters.put(3, rightPoster4);

        {
            middlePoster1 = view.findViewById(R.id.poster01_middle);
            FrameLayout middlePoster2 = view.findViewById(R.id.poster02_middle);
            middlePoster3 = view.findViewById(R.id.poster03_middle);
            middlePosters = new SparseArray<>();
            middlePosters.put(0, middlePoster1);
            middlePosters.put(1, middlePoster2);
            middlePosters.put(2, middlePoster3);

            // The listener count is the smaller of the list size and the slot count; for example,
            // a right list of 6 gives 4, and a list of 2 gives 2, so posters without data stay
            // inert.
            int size = banner == null ? 0 : (banner.getRight().getList().size() >= rightPosters.size() ? rightPosters.size() : banner.getRight().getList().size());
            for (int i = 0; i < size; i++) {
                if (rightPosters.get(i) != null) {
                    rightPosters.get(i).setOnFocusChangeListener(this);
                    rightPosters.get(i).setOnClickListener(this);
                }
            }
            size = banner == null ? 0 : (banner.getMiddle().getList().size() >= middlePosters.size() ? middlePosters.size() : banner.getMiddle().getList().size());
            for (int i = 0; i < size; i++) {
                if (middlePosters.get(i) != null) {
                    middlePosters.get(i).setOnFocusChangeListener(this);
                    middlePosters.get(i).setOnClickListener(this);
                }
            }
        }

        if (banner != null) {
            loadPosterImages();
        }
    }

    /**
     * Fills each slot that has a non-null item, hides its name text, and shows the corner mark
     * only when the item has one; the sizes in pixels come from dimension resources.
     */
    private void loadPosterImages() {

        int wd = getResources().getDimensionPixelOffset(R.dimen.d_275dp);
        int hg = getResources().getDimensionPixelOffset(R.dimen.d_150dp);
        //右侧
        for (int i = 0; i < rightPosters.size(); i++) {
            if (rightPosters.get(i) != null&&banner.getRight().getList().size()>i&&banner.getRight().getList().get(i)!=null) {
                TemplateBannerBean.ItemBean bean = banner.getRight().getList().get(i);
                // The first two right items are also saved as JSON under "ShopImageView0" and
                // "ShopImageView1", replacing any older entry.
                if (i<2){
                    if (SharedPreferencesUtils.newInstance().contains("ShopImageView"+i)){
                        SharedPreferencesUtils.newInstance().remove("ShopImageView"+i);
                    }
                    SharedPreferencesUtils.newInstance().put("ShopImageView"+i, JsonUtil.toJson(bean));
                }
                FrescoImageFetcherModule.getInstance().attachImage(bean.getPicUrl(), (SimpleDraweeView) rightPosters.get(i).findViewById(R.id.assets_postr),4,wd,hg);
                ((TextView) rightPosters.get(i).findViewById(R.id.assets_Name)).setVisibility(View.GONE);
                if (!TextUtils.isEmpty(bean.getCmark())) {
                    ((TextView)rightPosters.get(i).findViewById(R.id.head_mark)).setText(bean.getCmark());
                    rightPosters.get(i).findViewById(R.id.head_mark).setVisibility(VISIBLE);
                }

            }
        }
        // Middle posters use a larger image size than the right ones.
        wd = getResources().getDimensionPixelOffset(R.dimen.d_373dp);
        hg = getResources().getDimensionPixelOffset(R.dimen.d_223dp);
        //中间
        for (int i = 0; i < middlePosters.size(); i++) {
            if (middlePosters.get(i) != null&&banner.getMiddle().getList().size()>i&&banner.getMiddle().getList().get(i)!=null) {
                TemplateBannerBean.ItemBean bean = banner.getMiddle().getList().get(i);
                FrescoImageFetcherModule.getInstance().attachImage(bean.getPicUrl(), (SimpleDraweeView) middlePosters.get(i).findViewById(R.id.assets_poster),4,wd,hg);
                ((TextView) middlePosters.get(i).findViewById(R.id.assets_Name)).setVisibility(View.GONE);
                if (!TextUtils.isEmpty(bean.getCmark())) {
                    ((TextView)middlePosters.get(i).findViewById(R.id.head_mark)).setText(bean.getCmark());
                    middlePosters.get(i).findViewById(R.id.head_mark).setVisibility(VISIBLE);
                }
            }
        }
    }

    /**
     * Asks the callback to fetch the classification model; passing null falls back to the JSON URL
     * of the first left item. With an empty left list, nothing is requested.
     */
    public void requestData(String escModuleJsonUrl) {
        if (banner.getLeft().getList().size() <= 0) return;

        if (escModuleJsonUrl == null) {
            escModuleJsonUrl = banner.getLeft().getList().get(0).getJsonUrl();
        }
        if (callback!=null){
            callback.onGetModel(escModuleJsonUrl);
        }
    }
    /**
     * Result path for requestData: the full model is cached first, so a player created later can
     * play without another request.
     */
    public void requestDataSuccess(CarouselClassificationModel bean){
        WasuCacheModule.getInstance().put("CarouselClassificationSXG", JsonUtil.toJson(bean));
        if (carouselPlayer!=null) {
            // Plays only if the filtered model still has at least one group.
            if (filterGroupList(bean)) {
                enter = "loop_banner_1_1";
                videoViewPlay(enter);
            }

        }
    }

    /**
     * Clones the model, empties the clone's groups, then copies back only the groups from the
     * source whose name equals the fixed literal, so the source itself is not changed.
     */
    private boolean filterGroupList(CarouselClassificationModel bean) {
        classificationModel = BeanCloneUtil.cloneTo(bean);
        classificationModel.getData().getGroupList().clear();
        for (CarouselClassificationModel.DataBean.GroupListBean groupListBean : bean.getData().getGroupList()) {
            if (groupListBean.getGroupName().equals("随心购")) {
                classificationModel.getData().getGroupList().add(groupListBean);
            }
        }
        return classificationModel.getData().getGroupList().size() != 0;
    }

    /**
     * On a failed request, falls back to the last filtered model, if one exists and a player is
     * present.
     */
    public void requestDataFail(){
        if(classificationModel!=null&&carouselPlayer!=null){
            enter = "loop_banner_1_1";
            videoViewPlay(enter);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus landing on the outer layout is passed on to the player area, which has no focus
        // effect of its own; every other view is treated as a poster.
        switch (v.getId()) {
            case R.id.shop_video_header_layout://大布局获得焦点时转给播放区域
                if(hasFocus){
                    detailPlayerLayout.requestFocus();
                }
                break;
            case R.id.layout_shop_detail_player:
                break;
            default:
                // Posters are scaled to 1.05 while focused, and their name view's selected state
                // follows focus.
                if (v.findViewById(R.id.assets_Name) != null) {
                    v.findViewById(R.id.assets_Name).setSelected(hasFocus);
                }
                FocusAnimUtils.animItem(v, hasFocus, 1.05f);
                break;
        }
    }

    /**
     * Default call: not forced, with a delay of 200 ms.
     */
    public void showVideo() {
        showVideo(false,200);
    }

    /**
     * The visibility check runs after the delay, so layout has settled before isCover measures the
     * header.
     */
    public void showVideo(boolean isforce,int delayMillis) {
        postDelayed(() -> showVideoIfVisible(isforce), delayMillis);//延迟加载
    }

    /**
     * If the header is forced or fully visible, the player is shown, and first created and started
     * when it is missing; otherwise it is torn down.
     */
    private void showVideoIfVisible(boolean isforce) {
        if ((isforce) || (isCover()&&isShown())) {
            if (carouselPlayer == null) {
                createPlayer();
                // The cached JSON from an earlier success lets playback start at once with the
                // current enter value; without it, a fresh request goes through the callback.
                if (WasuCacheModule.getInstance().getAsString("CarouselClassificationSXG") != null) {
                    if (filterGroupList(JsonUtil.fromJson(WasuCacheModule.getInstance().getAsString("CarouselClassificationSXG"),
                            CarouselClassificationModel.class))) {
                        videoViewPlay(enter);
                    }
                } else {
                    requestData(null);
                }

            } else {
                // A player kept by a non-forced hideVideo is just made visible again, with no
                // reload.
                carouselPlayer.setVisibility(View.VISIBLE);
            }
        } else {
            hideVideo(true);
        }
    }
    /**
     * Requires a non-null player; the model pushed into it is whatever the last filterGroupList
     * produced.
     */
    public void videoViewPlay(String enterVal) {
        carouselPlayer.setClassificationModelList(classificationModel);
        carouselPlayer.play(enterVal);

    }
    /**
     * A forced stop hides, stops, clears and destroys the player and drops the reference, so the
     * next show recreates it. A non-forced call only hides it.
     */
    public void hideVideo(boolean isForceStop) {
        if (isForceStop || carouselPlayer == null) {//强制停止/或初始化失败
            if (carouselPlayer != null) {
                carouselPlayer.setVisibility(GONE);
                carouselPlayer.stopPlayback();
                carouselPlayer.removeAllViews();
                carouselPlayer.destroy();
                carouselPlayer = null;
            }
        } else {
            carouselPlayer.setVisibility(GONE);
        }
    }
    /**
     * True only when the on-screen part of this view is at least as wide and tall as the measured
     * top layout; a view that is not on screen at all gives false.
     */
    public boolean isCover() {//判断是否完整显示
        Rect rect = new Rect();
        if (this.getGlobalVisibleRect(rect)) {
            return rect.width() >= topLayout.getMeasuredWidth() && rect.height() >= topLayout.getMeasuredHeight();
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.poster01_middle: //中间海报
                click(0, middleClickType);
                break;
            case R.id.poster02_middle:
                click(1, middleClickType);
                break;
            case R.id.poster03_middle:
                click(2, middleClickType);
                break;
            case R.id.poster01_right: //右侧海报
                click(0, rightClickType);
                break;
            case R.id.poster02_right:
                click(1, rightClickType);
                break;
            case R.id.poster03_right:
                click(2, rightClickType);
                break;
            case R.id.poster04_right:
                click(3, rightClickType);
                break;
            case R.id.layout_shop_detail_player:
                // The player area reports as "banner_1_1" with the first left item's title,
                // whether or not the player exists.
                if (banner != null && banner.getLeft().getList().size() > 0) {
                    WasuStatistics.getInstance().homeItemClick(position,
                            pageName,
                            "banner_1_1",
                            "",
                            banner.getLeft().getList().get(0).getTitle());
                }

                // Full screen is toggled only when a player exists and is currently shown.
                if (carouselPlayer != null) {//在小窗模式下才能进入全屏点击放大
                    if (carouselPlayer.isShown()) {
                        carouselPlayer.toggleFullScreen();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the item at pos in the chosen list, sets the global play-enter tag and logs the click;
     * a null item stops before anything happens.
     */
    public void click(int pos, int clickType) {
        Intent it = new Intent();
        switch (clickType) {
            case 1:
                if (banner.getRight().getList().get(pos) == null) return;
                IntentMap.startIntent(context, it, banner.getRight().getList().get(pos).getLayout(), banner.getRight().getList().get(pos).getJsonUrl(), null);
                // Right slots map to 2 to 5; for example pos 1 on page "shop" gives "shop_1_3" and
                // the event "banner_1_3".
                AppUtil.playEnter=pageName+"_1_"+(pos+2);
                WasuStatistics.getInstance().homeItemClick(position,
                        pageName,
                        "banner_1_"+(pos+2),
                        "",
                        banner.getRight().getList().get(pos).getTitle());
                break;
            case 2:
                if (banner.getMiddle().getList().get(pos) == null) return;
                IntentMap.startIntent(context, it, banner.getMiddle().getList().get(pos).getLayout(), banner.getMiddle().getList().get(pos).getJsonUrl(), null);
                // Middle slots map to 6 to 8; for example pos 0 gives the suffix "_1_6".
                AppUtil.playEnter=pageName+"_1_"+(pos+6);
                WasuStatistics.getInstance().homeItemClick(position,
                        pageName,
                        "banner_1_"+(pos+6),
                        "",
                        banner.getMiddle().getList().get(pos).getTitle());
                break;
        }
    }

    /**
     * Resets the shared channel and content positions to 0, then builds a player that uses this
     * view as its ObtainEnter and anchors it to the player area and container. The context must be
     * an Activity for that cast.
     */
    private void createPlayer() {
        WasuPlayerConstant.channelPosition=0;
        WasuPlayerConstant.ctPosition=0;
        carouselPlayer = new WeakReference<>(new WasuCarouselPlayerView(context,this)).get();
        carouselPlayer.setAnchorView(detailPlayerLayout,playerContainer,(Activity) context);
        // Five exclude options are set on the player before any playback.
        carouselPlayer.setExcludeOption(32);
        carouselPlayer.setExcludeOption(16);
        carouselPlayer.setExcludeOption(8);
        carouselPlayer.setExcludeOption(64);
        carouselPlayer.setExcludeOption(128);

    }

    /**
     * Called by the player through ObtainEnter; the value is kept for the next videoViewPlay from
     * cache.
     */
    @Override
    public void setEnter(String activateName) {
        enter=activateName;
    }

    /**
     * Only key-down events are looked at. Any key other than left or right zeroes both stamps,
     * which breaks an edge-press sequence.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Left zeroes lastLeftShakeTime, and right zeroes lastRightShakeTime, before the edge
        // checks below.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    lastLeftShakeTime = 0;
                    if (middlePoster1.isFocused()) {//最左侧海报往左
                        return shakeToLastPage(middlePoster1);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    lastRightShakeTime = 0;
                    if (rightPoster3.isFocused()) {//最右侧海报往右
                        return shakeToNextPage(rightPoster3);
                    }
                    if (rightPoster4.isFocused()) {//最右侧海报往右
                        return shakeToNextPage(rightPoster4);
                    }
                    if (middlePoster3.isFocused()) {//最右侧海报往右
                        return shakeToNextPage(middlePoster3);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                default:
                    lastLeftShakeTime = 0;
                    lastRightShakeTime = 0;
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * First press on an edge poster, or one more than 2000 ms after the stamp, shakes the poster,
     * shows a hint, stamps the time and consumes the key. A repeat within 2000 ms, while hosted in
     * ActivityMain, moves the pager to this header's position.
     */
    private boolean shakeToNextPage(View targetView) {
        long curTime = System.currentTimeMillis();
        // With the stamp at 0, any current time passes; for example, a stamp of 10000 and a press
        // at 11500 gives 1500, which is not over 2000, so the page-change branch runs.
        if (curTime - lastLeftShakeTime > 2000) {
            targetView.startAnimation(AnimTools.shakeLeft2Right());
            PrintUtil.shakeToastShort(context.getResources().getString(R.string.shake_msg_to_nextpage));
            lastLeftShakeTime = curTime;
            return true;
        } else if (context instanceof ActivityMain) {
            PrintUtil.resetFlag();
            ((ActivityMain) context).setViewPagerCurrentItem(position);
            return true;
        }
        return false;
    }

    /**
     * Same timing as shakeToNextPage, but it uses the other stamp. A quick repeat only resets the
     * toast flag and returns false, and dispatchKeyEvent then returns false without passing the
     * key to super.
     */
    private boolean shakeToLastPage(View targetView) {
        long curTime = System.currentTimeMillis();
        // The hint text comes before the shake here, the reverse of shakeToNextPage; both run on
        // the same press.
        if (curTime - lastRightShakeTime > 2000) {
            PrintUtil.shakeToastShort(context.getResources().getString(R.string.shake_msg_to_lastpage));
            targetView.startAnimation(AnimTools.shakeLeft2Right());
            lastRightShakeTime = curTime;
            return true;
        } else {
            PrintUtil.resetFlag();
        }
        return false;
    }

}
