/*
 * Pause overlay for the media controller. onShow pauses the player, replaces the container's
 * content with an image ad requested with a parameter map built from the current asset, and puts
 * focus on the off-screen button. The controller passed to onShow is kept in mediaController,
 * which getPlayTag, onShield and onPrepareComplete read until clear drops it. Keys arrive through
 * onShield: left and right move focus between the two buttons, and confirm or back set
 * autoHideFlag, which isAutoHide reports. onHide resets the flag and restarts the player.
 */
package com.nornezo.cs.widget.mediacontrol;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.nornezo.esports.R;

import com.nornezo.ad.AdView;
import com.nornezo.ad.WasuAdEngine;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.cs.model.DemandPlayinfo;
import com.nornezo.cs.model.DemandProgram;
import com.nornezo.cs.widget.videoview.WasuLivePlayerView;
import com.nornezo.cs.widget.videoview.WasuPlayerView;
import com.nornezo.util.VersionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PromptPauseADOffScreen extends FrameLayout implements IMediaControllerChildView<IMediaController> {

    /**
     * Focused first by onShow; confirming on it sets autoHideFlag and launches the screensaver
     * activity.
     */
    private TextView offScreenContinueView;
    /**
     * Confirming on it sets autoHideFlag and hands focus back to the player view.
     */
    private TextView continuePlayView;
    /**
     * Holds only the ad view; it is emptied on each onShow before the new ad is added.
     */
    private FrameLayout container;
    private MediaController mediaController;
    private List<IMediaControllerChildView<IMediaController>> relativeViews = new ArrayList<>();
    /**
     * Set to true by confirm or back in onShield and back to false by onHide; isAutoHide returns
     * it.
     */
    private boolean autoHideFlag;
    /**
     * Kept from construction because onShield starts the screensaver activity with it.
     */
    private Context context;

    public PromptPauseADOffScreen(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public PromptPauseADOffScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PromptPauseADOffScreen(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        setId(MediaController.generateID());
        // Inflating with this view as root attaches the layout's children directly, so the
        // findViewById calls below find the container and both buttons.
        LayoutInflater.from(context).inflate(R.layout.media_controller_pause_off_screen, this);
        container = findViewById(R.id.container);
        offScreenContinueView = findViewById(R.id.off_screen_continue_play);
        continuePlayView = findViewById(R.id.continue_play);
    }

    /**
     * 播放rate解析
     */
    private String getPlayTag() {
        // Returns null when no controller or asset is set, so the "strrate" entry built in onShow
        // becomes null. Otherwise it reads the rate stored under key "1" in the "player"
        // preferences (DEFAULT_PLAY_RATE when absent) and returns the tag of the first play-info
        // entry whose key equals it. For example, a stored 3 with keys 1 and 3 yields the tag of
        // entry 3, and no matching key yields null.
        if (mediaController == null || mediaController.getAssetInfo() == null) return null;
        Set<Map.Entry<Long, DemandPlayinfo>> entries = mediaController.getAssetInfo().getPlayinfoList().entrySet();
        String playText = null;
        String name;
        long rate = getContext().getSharedPreferences("player", 0).getLong("1", WasuPlayerView.DEFAULT_PLAY_RATE);

        for (Map.Entry<Long, DemandPlayinfo> entry : entries){
            long rateTest = entry.getKey();
            name = entry.getValue().getTag();
            if (rateTest == rate){
                playText = name;
                break;
            }
        }

        return playText;
    }

    @Override
    public boolean isAutoHide() {
        return autoHideFlag;
    }

    @Override
    public void onShow(IMediaController controller) {
        mediaController = (MediaController) controller;
        // Playback is paused before anything else, even when the controller has no asset info.
        controller.getPlayer().pause();
        // Clearing first keeps repeated shows from stacking ad views in the container.
        container.removeAllViews();
        // Filled only when asset info exists; otherwise the ad is requested with an empty map.
        Map map = new HashMap();
        if (mediaController != null && mediaController.getAssetInfo() != null) {
            map.put("prol", "cs4.0_" + VersionUtils.getVersionName(getContext()));
            map.put("ccid", mediaController.getAssetInfo().getCatId());
            map.put("cid", mediaController.getAssetInfo().getId());
            // Both flags derive from getIsFree: a value of 1 gives pay "0" and featureid "true",
            // and any other value gives pay "1" and featureid "false".
            map.put("pay", mediaController.getAssetInfo().getIsFree() == 1 ? "0" : "1");
            map.put("strrate", getPlayTag());
            map.put("vd", "");
            map.put("ccName", mediaController.getAssetInfo().getCatName());
            map.put("cName", mediaController.getAssetInfo().getTitle());
            map.put("userid", AuthSDK.getInstance().getValue("tvid"));
            map.put("columnid", mediaController.getAssetInfo().getCatId());
            map.put("programid", mediaController.getAssetInfo().getId());
            map.put("featureid", mediaController.getAssetInfo().getIsFree() == 1 ? "true" : "false");
        }
        AdView adView = WasuAdEngine.getInstance().getImageAd(2457,
                R.drawable.ad_wasu_logo, false, map, null);
        // The returned ad view fills the container in both directions.
        container.addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // Focus starts on the off-screen button, so a confirm right after showing launches the
        // screensaver unless the user first moves right.
        offScreenContinueView.requestFocus();
    }

    @Override
    public void onHide(IMediaController controller) {
        // Resetting here keeps isAutoHide false for the next show; the player restarts whichever
        // key closed the overlay.
        autoHideFlag = false;
        controller.getPlayer().start();
    }

    @Override
    public boolean onShield(KeyEvent event) {
        // Only key-down events are handled; every other action returns false.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    // The visibility check makes confirm act only while the overlay is visible.
                    if (continuePlayView.isFocused() && getVisibility() == VISIBLE) {
                        autoHideFlag = true;
                        // Focus returns to the player view only for the two player view types
                        // tested here.
                        if (mediaController.getPlayer() instanceof WasuPlayerView || mediaController.getPlayer() instanceof WasuLivePlayerView)
                            ((WasuPlayerView) mediaController.getPlayer()).requestFocus();
                    }
                    if (offScreenContinueView.isFocused() && getVisibility() == VISIBLE){
                        autoHideFlag = true;
                        Intent intent = new Intent();
                        // Starting an activity from a context that is not an Activity needs
                        // FLAG_ACTIVITY_NEW_TASK.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction("com.nornezo.esports.screensaver");
                        context.startActivity(intent);
                    }
                    // Breaking out of the switch reaches the final return false, so confirm and
                    // back are not consumed here even after acting on them.
                    break;
                case KeyEvent.KEYCODE_BACK:
                    autoHideFlag = true;
                    if (mediaController.getPlayer() instanceof WasuPlayerView || mediaController.getPlayer() instanceof WasuLivePlayerView)
                        ((WasuPlayerView) mediaController.getPlayer()).requestFocus();
                    break;
                // Menu and mute are swallowed while the overlay is up.
                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_VOLUME_MUTE:
                    return true;
                // Left only moves focus from the continue button to the off-screen button, and
                // right does the reverse; both keys are consumed either way.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (continuePlayView.isFocused()){
                        offScreenContinueView.requestFocus();
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (offScreenContinueView.isFocused()){
                        continuePlayView.requestFocus();
                    }
                    return true;
                // Every other key-down is consumed.
                default:
                    return true;
            }
        }
        return false;
    }

    @Override
    public void clear() {
        // After this, getPlayTag returns null and onPrepareComplete does nothing until the next
        // onShow.
        mediaController = null;
    }

    @Override
    public void onWasuPlayLimit(int type, String desc) {

    }

    @Override
    public void onWasuError(int type, String desc) {

    }

    @Override
    public void onAdStatusChanged(int status, int seq) {

    }

    @Override
    public void onResume(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onStart(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onStop(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onPause(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onPrepareComplete(MediaPlayer mediaPlayer) {
        // When the prepared asset's getAssetFrom equals 91, the player is paused again; other
        // values leave playback running. A missing controller, player or asset skips the check.
        if (mediaController != null && mediaController.getPlayer() != null) {
            DemandProgram info = mediaController.getAssetInfo();
            if (info == null) return;
            if (info.getAssetFrom() == 91) {
                mediaController.getPlayer().pause();
            }
        }
    }

    @Override
    public void onError(MediaPlayer mediaPlayer, int whatError, int extra) {

    }

    @Override
    public void onPreparing(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onInfo(MediaPlayer mediaPlayer, int type, int buffer) {

    }

    @Override
    public void onSeeking(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onStatusChanged(MediaPlayer mediaPlayer, int status) {

    }

    @Override
    public void onProgress(int position, int duration, int bufferPercent) {

    }

    @Override
    public void setRelativeViews(IMediaControllerChildView<IMediaController>... views) {
        // Views already in the list (by equals) are skipped, so repeated calls add no duplicates.
        for (IMediaControllerChildView<IMediaController> view : views) {
            if (!relativeViews.contains(view)) relativeViews.add(view);
        }
    }

    @Override
    public List<IMediaControllerChildView<IMediaController>> getRelativeViews() {
        return relativeViews;
    }
}
