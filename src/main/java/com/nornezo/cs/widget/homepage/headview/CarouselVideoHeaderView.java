/*
 * Builds a home-page header that pairs a carousel video player with up to four poster tiles, each
 * of which can switch the player to a channel. The constructor inflates the layout, wires focus
 * and click listeners, and fills the posters from the banner bean's right list. Channel data comes
 * as a classification model, either from the cache key "CarouselClassificationSXK" or from
 * requestDataSuccess after requestData has passed a URL to the callback's onGetModel.
 * videoViewPlay then hands the model to the player. The selected group and channel indices live in
 * static fields of WasuPlayerConstant. hideVideo and onDetachedFromWindow copy them into the SXK
 * fields, and showVideoInternal restores them from there.
 */
package com.nornezo.cs.widget.homepage.headview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.nornezo.esports.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.model.CarouselAssetModel;
import com.nornezo.cs.model.CarouselClassificationModel;
import com.nornezo.cs.model.CarouselCurrentModel;
import com.nornezo.cs.model.TemplateBannerBean;
import com.nornezo.cs.module.WasuCacheModule;
import com.nornezo.cs.utils.FocusAnimUtils;
import com.nornezo.cs.utils.JsonUtil;
import com.nornezo.cs.utils.PrintUtil;
import com.nornezo.cs.viewinterface.OnCarouselCallBack;
import com.nornezo.cs.widget.constant.WasuPlayerConstant;
import com.nornezo.cs.widget.videoview.WasuCarouselPlayerView;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.widgets.tools.AnimTools;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 轮播视频页头
 */

public class CarouselVideoHeaderView extends FrameLayout implements View.OnClickListener, View.OnFocusChangeListener, WasuCarouselPlayerView.ObtainEnter {

    Context context;
    TemplateBannerBean bannerBean;
    WasuCarouselPlayerView videoView;
    /**
     * Poster tiles keyed 0 to 3, matching indices in the banner's right list; bindPosters and the
     * click handlers rely on this mapping.
     */
    private SparseArray<ViewGroup> posterViews;
    public static String TAG = "CarouselVideoHeaderView";
    LinearLayout playerLayout;
    ViewGroup playerContainer;
    private int bannerIndex;
    private String pageName;
    private CarouselClassificationModel classificationModel;
    private FrameLayout poster03Layout;
    /**
     * Time of the last shake hint on poster 3 or 4; 0 means the next right press will shake again.
     */
    private long lastShakeTime;
    /**
     * Stays empty here; videoViewPlay passes it to the player when nothing is cached under
     * "CarouselCurrent".
     */
    List<CarouselAssetModel.DataBean> currentModelList = new ArrayList<>();

    /**
     * Posts results from the executor back to the UI thread, where views must be touched.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Runs the JSON parsing in loadCurrentModel off the UI thread.
     */
    private ExecutorService executor
            = Executors.newCachedThreadPool();

    public WasuCarouselPlayerView getmVideoView() {
        return videoView;
    }

    public void setmVideoView(WasuCarouselPlayerView videoView) {
        this.videoView = videoView;
    }

    private FrameLayout poster04Layout;

    public CarouselVideoHeaderView(@NonNull Context context, TemplateBannerBean bannerBean, int bannerIndex, String pageName, OnCarouselCallBack callBack) {
        super(context);
        this.context = context;
        this.bannerBean = bannerBean;
        this.bannerIndex = bannerIndex;
        this.pageName = pageName;
        this.callBack = callBack;
        initViews();
    }

    private void initViews() {
        // Inflating with this as root attaches the layout to the header, so later lookups search
        // the inflated tree.
        View view = LayoutInflater.from(context).inflate(R.layout.carousel_video_header, this);

        playerContainer = (ViewGroup) view.findViewById(R.id.carousel_detail_player);
        playerLayout = (LinearLayout) view.findViewById(R.id.ll_carousel_detail_player);
        playerLayout.setOnClickListener(this);
        playerLayout.setOnFocusChangeListener(this);
        // Only a header that is fully on screen and shown gets a player at construction; otherwise
        // showVideo creates it later.
        if (isCover() && isShown()) {
            videoView = new WeakReference<>(new WasuCarouselPlayerView(context, this)).get();
            videoView.setAnchorView(playerLayout, playerContainer, (Activity) context);
        }

        LinearLayout carousel_video_header_gridView = (LinearLayout) view.findViewById(R.id.carousel_video_header_gridView);
        // The grid container takes focus only to pass it on to the player area; see onFocusChange.
        carousel_video_header_gridView.setOnFocusChangeListener(this);

        FrameLayout carousel_poster01_right = (FrameLayout) view.findViewById(R.id.poster01_right);
        // Pressing up from posters 1 and 3 moves focus to the tab bar view.
        carousel_poster01_right.setNextFocusUpId(R.id.label_area_tabbar);
        FrameLayout carousel_poster02_right = (FrameLayout) view.findViewById(R.id.poster02_right);
        poster03Layout = (FrameLayout) view.findViewById(R.id.poster03_right);
        poster03Layout.setNextFocusUpId(R.id.label_area_tabbar);
        poster04Layout = (FrameLayout) view.findViewById(R.id.poster04_right);
        posterViews = new SparseArray<>();
        posterViews.put(0, carousel_poster01_right);
        posterViews.put(1, carousel_poster02_right);
        posterViews.put(2, poster03Layout);
        posterViews.put(3, poster04Layout);
        // Without a bean, or with the right or middle list missing, the posters get no listeners
        // and stay unbound; bindPosters assumes the right list is present.
        if (bannerBean == null) return;
        if (bannerBean.getRight() == null || bannerBean.getRight().getList() == null || bannerBean.getMiddle() == null || bannerBean.getMiddle().getList() == null)
            return;
        int count = posterViews.size();
        // With fewer than four right items, the loop bound comes from the right list. Indices
        // above 3 have no poster view and are skipped by the null check.
        if (bannerBean.getRight().getList().size() < posterViews.size()) {
            count = bannerBean.getRight().getList().size();
        }
        for (int i = 0; i < count; i++) {
            if (posterViews.get(i) != null) {
                posterViews.get(i).setOnFocusChangeListener(this);
                posterViews.get(i).setOnClickListener(this);
            }
        }
        bindPosters();
    }

    private void bindPosters() {
        // Decode size for poster images: 275dp by 150dp converted to pixels.
        int assetsPostrWidh = getResources().getDimensionPixelOffset(com.nornezo.library.R.dimen.d_275dp);
        int assetsPostrHeight = getResources().getDimensionPixelOffset(com.nornezo.library.R.dimen.d_150dp);
        for (int i = 0; i < posterViews.size(); i++) {
            if (posterViews.get(i) == null) continue;
            // Skips slots beyond the right list or with a null item, so with two items posters 3
            // and 4 keep their layout defaults.
            if (bannerBean.getRight().getList().size() <= i || bannerBean.getRight().getList().get(i) == null)
                continue;
            TemplateBannerBean.ItemBean itemBean = bannerBean.getRight().getList().get(i);
            FrescoImageFetcherModule.getInstance().attachImage(itemBean.getPicUrl(), (SimpleDraweeView) posterViews.get(i).findViewById(R.id.assets_postr), 4, assetsPostrWidh, assetsPostrHeight);
            TextView tv = (TextView) posterViews.get(i).findViewById(R.id.assets_Name);

            tv.setText(itemBean.getTitle());
            // The mark label is only ever made visible here; with an empty mark it keeps whatever
            // visibility the layout gives it.
            if (!TextUtils.isEmpty(itemBean.getCmark())) {
                ((TextView) posterViews.get(i).findViewById(R.id.head_mark)).setText(itemBean.getCmark());
                posterViews.get(i).findViewById(R.id.head_mark).setVisibility(VISIBLE);
            }

        }
    }

    OnCarouselCallBack callBack;

    /**
     * Resolves the channel-list URL and hands it to the callback; this class does no network work
     * itself. A null argument means the first left-list item's URL, and an empty left list returns
     * without asking.
     */
    public void requestData(final String jsonUrl) {
        if (bannerBean.getLeft().getList().size() <= 0)
            return;
        String url = jsonUrl == null ? bannerBean.getLeft().getList().get(0).getJsonUrl() : jsonUrl;
        if (null != callBack)
            callBack.onGetModel(url);
    }

    /**
     * Stores the model for later clicks, records the selected channel's indices, caches the model
     * as JSON and starts playback if a player exists.
     */
    public void requestDataSuccess(CarouselClassificationModel classificationModel) {
        this.classificationModel = classificationModel;
        List<CarouselClassificationModel.DataBean.GroupListBean> groupList = classificationModel.getData().getGroupList();

        // There is no break, so if several channels are marked selected, the last one in group
        // order wins; if none is, the previous static indices remain.
        for (int i = 0; i < groupList.size(); i++) {
            for (int j = 0; j < groupList.get(i).getChannelList().size(); j++) {
                if (groupList.get(i).getChannelList().get(j).getSelected() == 1) {
                    WasuPlayerConstant.setCtPosition(i);
                    WasuPlayerConstant.setChannelPosition(j);
                }
            }

        }

        // This cache entry lets showVideoInternal rebuild the model without a new request.
        WasuCacheModule.getInstance().put("CarouselClassificationSXK", JsonUtil.toJson(classificationModel));

        if (videoView != null) {
            // The player-area tag is the default when nothing has set one.
            if (bannerTag == null)
                bannerTag = "loop_banner_1_1";
            videoViewPlay(bannerTag, classificationModel);
        }
    }

    /**
     * Falls back to the model loaded earlier, if any, and plays it with the player-area tag.
     */
    public void requestDataFail() {
        if (classificationModel != null) {
            if (videoView != null) {
                bannerTag = "loop_banner_1_1";
                videoViewPlay(bannerTag, classificationModel);
            }
        }
    }


    @Override
    public void onFocusChange(final View v, boolean hasFocus) {
        // The player area needs no focus effect and the grid container forwards its focus. The
        // remaining views with this listener are the posters, which get a selected title and a
        // 1.05 scale animation.
        switch (v.getId()) {
            case R.id.ll_carousel_detail_player:
                break;
            case R.id.carousel_video_header_gridView:
                if (hasFocus) {
                    playerLayout.requestFocus();
                    return;
                }
                break;
            default:
                if (v.findViewById(R.id.assets_Name) != null)
                    v.findViewById(R.id.assets_Name).setSelected(hasFocus);
                FocusAnimUtils.animItem(v, hasFocus, 1.05f);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_carousel_detail_player:
                // Statistics label banner_1_1 is the player area; the posters report banner_1_2 to
                // banner_1_5.
                if (bannerBean != null && !bannerBean.getLeft().getList().isEmpty())
                    WasuStatistics.getInstance().homeItemClick(bannerIndex, pageName, "banner_1_1", "", bannerBean.getLeft().getList().get(0).getTitle());
                if (videoView != null && videoView.isShown())
                    videoView.toggleFullScreen();
                break;
            case R.id.poster01_right:
                click(0);
                break;
            case R.id.poster02_right:
                click(1);
                break;
            case R.id.poster03_right:
                click(2);
                break;
            case R.id.poster04_right:
                click(3);
                break;
            default:
                break;
        }
    }

    /**
     * Reports the click, derives the entry tag from the position and switches to that poster's
     * channel. Position 0 gives "loop_banner_1_2" and position 3 gives "loop_banner_1_5". The
     * right list must have an item at position; initViews wires listeners only up to the list
     * size.
     */
    public void click(int position) {
        WasuStatistics.getInstance().homeItemClick(bannerIndex, pageName, "banner_1_" + (position + 2), "", bannerBean.getRight().getList().get(position).getTitle());
        String url = bannerBean.getRight().getList().get(position).getJsonUrl();
        bannerTag = "loop_banner_1_" + (position + 2);
        click(url, bannerTag);
    }


    /**
     * Switches playback to the channel whose id ends the URL, then opens the player full screen.
     */
    public void click(String url, String enter) {
        // This field is filled from the cache in showVideoInternal or by requestDataSuccess. Until
        // then, a click goes through requestData instead of switching channels.
        if (classificationModel == null) {
            requestData(url);
        } else {
            int channelId = -1;
            try {
                // The channel id is the text after the last '='; for "...?channelId=42" that is
                // 42. With no '=' the whole URL is parsed, and any parse failure, or a null URL,
                // returns without action.
                channelId = Integer.parseInt(url.substring(url.lastIndexOf("=") + 1));
            } catch (Exception e) {
                return;
            }
            List<CarouselClassificationModel.DataBean.GroupListBean> classificationBeans = classificationModel.getData().getGroupList();
            // The loops stop at the first channel with this id.
            for (int i = 0; i < classificationBeans.size(); i++) {
                for (int j = 0; j < classificationBeans.get(i).getChannelList().size(); j++) {
                    if (channelId == classificationBeans.get(i).getChannelList().get(j).getChannelId()) {
                        // Stores the match in the shared static indices before play starts.
                        WasuPlayerConstant.ctPosition = i;
                        WasuPlayerConstant.channelPosition = j;

                        if (videoView != null) {
                            videoView.setVisibility(VISIBLE);
                            // An existing player is stopped before it replays with the new entry
                            // tag.
                            videoView.stopPlayback();
                            videoView.play(enter);
                            videoView.toggleFullScreen();
                            if (null != callBack)
                                callBack.onScroll();
                        } else {
                            // Without a player, one is created and anchored as in
                            // showVideoInternal, then fed the stored model through videoViewPlay.
                            videoView = new WeakReference<>(new WasuCarouselPlayerView(context, CarouselVideoHeaderView.this)).get();
                            videoView.setAnchorView(playerLayout, playerContainer, (Activity) context);
                            videoViewPlay(enter, classificationModel);
                            videoView.toggleFullScreen();
                            if (null != callBack)
                                callBack.onScroll();
                        }
                        // Returns after the first match; an id with no match leaves playback
                        // unchanged.
                        return;
                    }
                }
            }
        }
    }


    /**
     * Default path: not a login trigger, 200 ms delay.
     */
    public void showVideo() {
        showVideo(false, 200);
    }

    public void showVideo(boolean isLogin, int delay) {

        // The check runs in a runnable posted after delay milliseconds, so visibility is measured
        // then, not at call time.
        postDelayed(() -> showVideoInternal(isLogin), delay);
    }

    /**
     * A login trigger skips the visibility test. An existing player is only shown again. A new one
     * uses the cached model and restores the saved SXK indices, or requests data when nothing is
     * cached. A header that is not fully visible has its player torn down.
     */
    private void showVideoInternal(boolean isLogin) {
        if (isLogin || (isCover() && isShown())) {
            if (videoView == null) {

                videoView = new WeakReference<>(new WasuCarouselPlayerView(context, this)).get();
                videoView.setAnchorView(playerLayout, playerContainer, (Activity) context);
                if (WasuCacheModule.getInstance().getAsString("CarouselClassificationSXK") != null) {

                    classificationModel = JsonUtil.fromJson(WasuCacheModule.getInstance().getAsString("CarouselClassificationSXK"), CarouselClassificationModel.class);
                    WasuPlayerConstant.channelPosition = WasuPlayerConstant.channelSXKPosition;
                    WasuPlayerConstant.ctPosition = WasuPlayerConstant.ctSXKPosition;
                    videoViewPlay(bannerTag, classificationModel);
                } else {
                    requestData(null);
                }
            } else {
                videoView.setVisibility(VISIBLE);
            }

        } else {
            hideVideo(true);
        }
    }

    String bannerTag;

    /**
     * Requires a non-null videoView. It sets the channel model and then the current list: from the
     * cache in the background when present, else the empty list. play starts right away, so the
     * cached list may arrive after playback begins.
     */
    public void videoViewPlay(String enter, CarouselClassificationModel classificationModel) {
        videoView.setClassificationModelList(classificationModel);

        if (WasuCacheModule.getInstance().getAsString("CarouselCurrent") != null) {
            executor.execute(() -> loadCurrentModel());
        }else{
            videoView.setCurrentModelList(currentModelList);
        }
        videoView.play(enter);
    }

    /**
     * Runs on the executor thread, parses there and posts the result to the main thread.
     */
    private void loadCurrentModel() {
        CarouselCurrentModel currentModel = JsonUtil.fromJson(WasuCacheModule.getInstance().getAsString("CarouselCurrent"), CarouselCurrentModel.class);
        if (videoView != null)
         mainHandler.post(() -> applyCurrentModel(currentModel));
    }

    private void applyCurrentModel(CarouselCurrentModel cleanModel) {
        // Checked again on the UI thread because hideVideo may have cleared the player since the
        // post.
        if (videoView != null)
            videoView.setCurrentModelList(cleanModel.getCurrentModelList());
    }

    /**
     * With true, the player is torn down and the indices are saved to the SXK fields for the next
     * showVideoInternal; with false, it is only hidden and keeps its state.
     */
    public void hideVideo(boolean isLogin) {

        if (isLogin) {
            if (videoView != null) {
                WasuPlayerConstant.channelSXKPosition = WasuPlayerConstant.channelPosition;
                WasuPlayerConstant.ctSXKPosition = WasuPlayerConstant.ctPosition;
                videoView.setVisibility(GONE);
                videoView.stopPlayback();
                videoView.removeAllViews();
                videoView.destroy();
                videoView = null;
            }

        } else {
            if (videoView != null) {
                videoView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * True only when the visible rectangle is at least the measured size, that is, the whole
     * header is on screen. A 1920 by 400 header with only 300 rows visible returns false.
     */
    public boolean isCover() {

        Rect rect = new Rect();
        boolean gvr = getGlobalVisibleRect(rect);
        return (gvr && rect.width() >= getMeasuredWidth() && rect.height() >= getMeasuredHeight());
    }


    @Override
    public void setEnter(String enter) {
        // ObtainEnter callback; the tag stored here is reused by requestDataSuccess and
        // showVideoInternal.
        bannerTag = enter;
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Saving the indices here lets a later showVideoInternal restore the same channel from the
        // cache.
        WasuPlayerConstant.channelSXKPosition = WasuPlayerConstant.channelPosition;
        WasuPlayerConstant.ctSXKPosition = WasuPlayerConstant.ctPosition;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // On posters 3 and 4, the first right press shakes the tile, shows a hint and consumes the
        // key. For example, a press at t=0 shakes and sets lastShakeTime to 0. A press at t=1500
        // is within 2000 ms, so it resets the flag and falls through. Any key-down not consumed
        // resets lastShakeTime to 0 and goes to normal dispatch, so the next right press shakes
        // again.
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN: //按下事件
                switch (event.getKeyCode()) { //keyCode是按下键的keyCode
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (poster03Layout.isFocused()) {
                            long currentTimeMillis = System.currentTimeMillis();
                            if (currentTimeMillis - lastShakeTime > 2000) {
                                poster03Layout.startAnimation(AnimTools.shakeLeft2Right());
                                PrintUtil.shakeToastShort(context.getResources().getString(R.string.shake_msg_to_nextpage));
                                lastShakeTime = currentTimeMillis;
                                return true;
                            } else {
                                PrintUtil.resetFlag();
                            }
                        } else if (poster04Layout.isFocused()) {
                            long currentTimeMillis = System.currentTimeMillis();
                            if (currentTimeMillis - lastShakeTime > 2000) {
                                poster04Layout.startAnimation(AnimTools.shakeLeft2Right());
                                PrintUtil.shakeToastShort(context.getResources().getString(R.string.shake_msg_to_nextpage));
                                lastShakeTime = currentTimeMillis;
                                return true;
                            } else {
                                PrintUtil.resetFlag();
                            }
                        }
                        break;
                }
                lastShakeTime = 0;
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Current entry tag; it is null until setEnter, a poster click or a data callback sets it.
     */
    public String getEnter(){
        return bannerTag;
    }
}
