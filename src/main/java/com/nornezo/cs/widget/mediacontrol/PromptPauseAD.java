/*
 * A pause overlay that pauses the player and shows an image ad with back and details buttons.
 * onShow requests the ad only when the ad container is empty, passing program metadata from the
 * controller as parameters. The ad callback stores the ad's extension data and decides whether the
 * details button is shown. Key events are handled in dispatchKeyEvent, where back, or enter once
 * the pause panel is hidden, asks the controller to step back from this view. onHide then restarts
 * playback, and clear() drops the ad and controller so the next showing loads a new one.
 */
package com.nornezo.cs.widget.mediacontrol;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import basic.BuilderTypeManager.BuilderTypeManager;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentMap;

import com.media.IMediaControl;
import com.nornezo.ad.AdView;
import com.nornezo.ad.AdViewListener;
import com.nornezo.ad.WasuAdEngine;
import com.nornezo.ad.vast.model.AdExtension;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.cs.model.DemandPlayinfo;
import com.nornezo.cs.model.DemandProgram;
import com.nornezo.cs.widget.videoview.WasuPlayerView;
import com.nornezo.module.log.WLog;
import com.nornezo.util.VersionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PromptPauseAD extends FrameLayout implements IMediaControllerChildView<IMediaController> {

    private RelativeLayout pauseLayout;
    private FrameLayout adContainer;
    private MediaController controller;
    private LinearLayout backButton;
    private LinearLayout detailsButton;
    /**
     * Returned by isAutoHide. It is set true before each request to step back and reset to false
     * in onHide.
     */
    private boolean hideFlag;
    /**
     * Comes from the ad engine's start callback. onDetailsClick reads it, and clear() sets it back
     * to null.
     */
    private AdExtension adExtension;

    /**
     * Only grows. setRelativeViews appends views that are not already present, by equals, and
     * nothing removes them.
     */
    private List<IMediaControllerChildView<IMediaController>> relativeViews = new ArrayList<>();

    public PromptPauseAD(Context context) {
        super(context);
        initView(context);
    }

    public PromptPauseAD(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PromptPauseAD(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setId(MediaController.generateID());

        LayoutInflater.from(context).inflate(R.layout.media_controller_pause, this);
        pauseLayout = (RelativeLayout) findViewById(R.id.rl_media_controller_pause);
        adContainer = (FrameLayout) findViewById(R.id.container);
        backButton = (LinearLayout) findViewById(R.id.ll_pause_back);
        backButton.setOnClickListener(this::onBackClick);
        detailsButton = (LinearLayout) findViewById(R.id.ll_pause_details);
        detailsButton.setOnClickListener(this::onDetailsClick);
    }

    /**
     * Works the same as the back key in dispatchKeyEvent.
     */
    private void onBackClick(View view) {
        hideFlag = true;
        controller.currentViewBack(getId());
    }

    private void onDetailsClick(View view) {
        if (adExtension != null) {
            // Nothing happens when no ad has started, or when the click modal equals the one
            // excluded value, compared without regard to case.
            if ((adExtension.getClickModal() == null) || !adExtension.getClickModal().equalsIgnoreCase("taobao")) {
                if ((adExtension.getLayoutCode() != null) && adExtension.getLayoutCode().contains("Detail")) {
                    // A layout code containing "Detail" opens a detail page, built from the common
                    // URL with the version, category id and asset id. Other layout codes open the
                    // ad's own link URL.
                    String url = BuilderTypeManager.getInstance().getCommonUrl("&p=sntAssetDetail&k=1",
                            "&v=" + BuilderTypeManager.getInstance().getVersionNumber(), "&catId=" + adExtension.getCatid(), "&assetId=" + adExtension.getAssetid());
                    IntentMap.startIntent(getContext(), null, adExtension.getLayoutCode(), url, null);
                } else {
                    WLog.i("PromptPauseAD", "onShield: " + adExtension.getLayoutCode() + "    " + adExtension.getLinkurl());
                    IntentMap.startIntent(getContext(), null, adExtension.getLayoutCode(), adExtension.getLinkurl(), null);
                }
            }

        }
    }


    //获取播放码率tag
    private String getPlayTag() {
        // Finds the tag of the play info whose rate key matches the saved rate. Returns null with
        // no controller or asset info, or when no key matches.
        if (controller != null && controller.getAssetInfo() != null) {
            Set<Map.Entry<Long, DemandPlayinfo>> entries = controller.getAssetInfo().getPlayinfoList().entrySet();

            SharedPreferences sharedPreferences = getContext().getSharedPreferences("player", Context.MODE_PRIVATE);
            // The saved rate is stored under the key "1" in the "player" preferences.
            // WasuPlayerView's default is used when nothing is saved.
            long playRate = sharedPreferences.getLong("1", WasuPlayerView.DEFAULT_PLAY_RATE);

            for (Map.Entry<Long, DemandPlayinfo> entry : entries) {
                long playrate = entry.getKey();
                String tag = entry.getValue().getTag();
                if (playrate == playRate) {
                    return tag;
                }
            }
        } else {
            return null;
        }

        return null;
    }

    @Override
    public boolean isAutoHide() {
        return hideFlag;
    }

    public void setHideFlag(boolean flag) {
        hideFlag = flag;
    }

    @Override
    public void onShow(IMediaController viewParent) {


        // The cast requires the parent to be a MediaController, not just any IMediaController.
        controller = (MediaController) viewParent;
        IMediaControl mPlayerCtrl = viewParent.getPlayer();
        mPlayerCtrl.pause();//显示暂停时 暂停后台播放

        pauseLayout.setVisibility(View.VISIBLE);

        // Back starts focused. updateDetailsVisibility returns focus to it once the ad reports
        // start or error.
        backButton.requestFocus();

        Map<String, String> parmap = new HashMap<>();

        // An ad is requested only when the container is empty, so later showings reuse the loaded
        // ad until clear() empties it.
        if (adContainer.getChildCount() == 0) {

            // Without asset info, the ad is requested with an empty parameter map.
            if (controller != null && controller.getAssetInfo() != null) {
                parmap.put("prol", "cs4.0_" + VersionUtils.getVersionName(getContext()));
                parmap.put("ccid", controller.getAssetInfo().getCatId());
                parmap.put("cid", controller.getAssetInfo().getId());
                // An asset with isFree equal to 1 sends pay "0" and featureid "true". Any other
                // value sends pay "1" and featureid "false".
                parmap.put("pay", (controller.getAssetInfo().getIsFree() == 1) ? "0" : "1");
                parmap.put("strrate", getPlayTag());
                parmap.put("vd", "");
                parmap.put("ccName", controller.getAssetInfo().getCatName());
                parmap.put("cName", controller.getAssetInfo().getTitle());
                parmap.put("userid", AuthSDK.getInstance().getValue("tvid"));
                parmap.put("columnid", controller.getAssetInfo().getCatId());
                parmap.put("programid", controller.getAssetInfo().getId());
                parmap.put("featureid", (controller.getAssetInfo().getIsFree() == 1) ? "true" : "false");
            }

            // The ad view is added to the container straight away. Whether details can be clicked
            // is decided later in AdStarted or AdError.
            AdView view = WasuAdEngine.getInstance().getImageAd(2457, R.drawable.ad_wasu_logo, false, parmap, new AdViewListener() {
                @Override
                public void AdStarted(AdExtension adExtension) {
                    PromptPauseAD.this.adExtension = adExtension;
                    updateDetailsVisibility((adExtension != null) && adExtension.isSupportClick());
                }

                @Override
                public void AdStopped() {

                }

                @Override
                public void AdError() {
                    WLog.e("PromptPauseAD", "aderror");
                    updateDetailsVisibility(false);
                }

                @Override
                public void AdClickThru(AdExtension adExtension) {


                }

                @Override
                public void AdLoaded(AdView.Property propertyObject) {

                }

                @Override
                public void AdPause() {

                }

                @Override
                public void AdResume() {

                }

                @Override
                public void AdSkipped() {

                }

                @Override
                public void AdBufferStart() {

                }

                @Override
                public void AdBufferEnd() {

                }

                @Override
                public void AdUserClose() {

                }
            });

            adContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        }


    }

    /**
     * Shows or removes the details button, then moves focus back to the back button.
     */
    private void updateDetailsVisibility(boolean b) {

        if (b) {
            detailsButton.setVisibility(VISIBLE);
        } else {
            detailsButton.setVisibility(GONE);
        }
        backButton.requestFocus();

    }

    @Override
    public void onHide(IMediaController viewParent) {
        // Restarts the player paused in onShow. A WasuPlayerView also has its paused flag cleared.
        hideFlag = false;
        IMediaControl priplayer = viewParent.getPlayer();
        priplayer.start();

        if (priplayer instanceof WasuPlayerView) {
            WasuPlayerView mPlayer = (WasuPlayerView) priplayer;
            mPlayer.setIsPaused(false);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Only key-down events are handled here. All events still reach super except back, and
        // enter once the panel is hidden, which return true right away.
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_BACK:
                        hideFlag = true;
                        controller.currentViewBack(getId());
                        return true;

                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        // While the pause panel is visible, enter falls through to the normal
                        // dispatch and clicks the focused button. Once down has hidden the panel,
                        // enter steps back instead.
                        if (pauseLayout.getVisibility() == GONE) {

                            hideFlag = true;
                            controller.currentViewBack(getId());
                            return true;
                        }
                        break;

                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        // Hides the pause panel and gives focus to this overlay itself. After
                        // that, the event still goes through the normal dispatch.
                        pauseLayout.setVisibility(GONE);
                        requestFocus();

                        break;
                }
                break;

        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Emptying the container makes the next onShow request a new ad. With controller set to null,
     * onPrepareComplete returns early until onShow runs again.
     */
    public void clear() {
        adContainer.removeAllViews();
        controller = null;
        adExtension = null;
    }

    @Override
    public void onPreparing(MediaPlayer mp) {

    }

    @Override
    public void onPrepareComplete(MediaPlayer mp) {

        // Does nothing before onShow has set the controller, or after clear().
        if (controller == null || controller.getPlayer() == null) {
            return;
        }

        DemandProgram adOrProgramInfo = controller.getAssetInfo();
        if (adOrProgramInfo == null) {
            return;
        }

        // Pauses playback when the asset's source value is 91.
        if (adOrProgramInfo.getAssetFrom() == 91) {
            controller.getPlayer().pause();
        }

    }

    @Override
    public void onStart(MediaPlayer mp) {

    }

    @Override
    public void onPause(MediaPlayer mp) {

    }

    @Override
    public void onResume(MediaPlayer mp) {

    }

    @Override
    public void onSeeking(MediaPlayer mp) {

    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    @Override
    public void onStop(MediaPlayer mp) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public void onError(MediaPlayer mp, int what, int extra) {

    }

    @Override
    public void onInfo(MediaPlayer mp, int what, int extra) {

    }

    @Override
    public void onStatusChanged(MediaPlayer mp, int buffercode) {

    }

    @Override
    public void onWasuError(int errorCode, String extra) {

    }

    @Override
    public void onWasuPlayLimit(int TYPE, String extra) {

    }

    @Override
    public void onProgress(int duration, int curposition, int percent) {

    }

    @Override
    public void onAdStatusChanged(int Event, int adUnitType) {

    }

    @Override
    public boolean onShield(KeyEvent event) {
        // Never shields a key. This view's key handling is in dispatchKeyEvent.
        return false;
    }

    @Override
    public List<IMediaControllerChildView<IMediaController>> getRelativeViews() {
        return relativeViews;
    }

    @Override
    @SafeVarargs
    public final void setRelativeViews(IMediaControllerChildView<IMediaController>... mediacontrollerchildviews) {

        // Duplicates are skipped by list contains, so passing the same view twice adds it only
        // once.
        for (IMediaControllerChildView<IMediaController> mediaControllerChildView : mediacontrollerchildviews) {
            if (!relativeViews.contains(mediaControllerChildView)) {
                relativeViews.add(mediaControllerChildView);
            }
        }

    }
}
