/*
 * Covers a video player with a cover image until playback shows signs of starting, and puts it
 * back when playback stops. The cover URL is read from the "playCover" entry of the "configData"
 * preferences. When that entry is empty, a placeholder shows while the config is fetched, applied
 * and saved to the same preferences for later masks. As a media listener it removes the cover on
 * prepare complete, on any progress report or on ad status 1, and re-adds it on stop.
 */
package com.nornezo.cs.widget.videoview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.widget.FrameLayout;

import basic.BuilderTypeManager.BuilderTypeManager;

import cn.com.nornezo.esports.R;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.media.IMediaControl;
import com.media.IMediaListener;
import com.nornezo.cs.model.ConfigData;
import com.nornezo.cs.model.ILiveAssets;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.log.WLog;

import org.json.JSONObject;

public class LivePlayerMask extends FrameLayout implements IMediaListener{
    private IMediaControl player;
    private SimpleDraweeView coverView;
    private boolean fullScreen;
    private ILiveAssets assetInfo;

    public ILiveAssets getAssetInfo() {
        return assetInfo;
    }

    public void setAssetInfo(ILiveAssets assetInfo) {
        this.assetInfo = assetInfo;
    }

    public IMediaControl getPlayer() {
        return player;
    }

    public void setPlayer(IMediaControl player) {
        this.player = player;
    }

    public LivePlayerMask(Context context) {
        super(context);
        setFocusable(false);
        setFocusableInTouchMode(false);
        setBackgroundColor(0x0);
        initView(context);
    }

    private void initView(Context context){
        coverView = new SimpleDraweeView(context);
        loadCover();
        coverView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
        coverView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Added as a full-size child, so it covers the whole mask.
        addView(coverView);
    }

    // Uses the cached cover URL if present, otherwise fetches the config and caches it.
    private void loadCover(){
        // The placeholder shows at once; a fetched image replaces it once loaded.
        coverView.setImageResource(R.drawable.player_mask_bg);
        SharedPreferences shared = getContext().getSharedPreferences("configData",getContext().MODE_PRIVATE);
        String playCover = shared.getString("playCover","");
        // The empty default means nothing is cached yet, which takes the fetch path.
        if (playCover != null && !playCover.isEmpty()){
            FrescoImageFetcherModule.getInstance().attachImage(playCover,coverView);
        }else {
            coverView.setImageResource(R.drawable.player_mask_bg);
            String url = BuilderTypeManager.getInstance().getConfigUrl();
            DataFetchModule.getInstance().fetchJsonGet(url, new DataFetchListener.JsonListener() {
                @Override
                public void onJsonGet(int errorCode, String message, JSONObject obj) {
                    // On a non-zero error code only a log line is written and the placeholder
                    // stays.
                    if (errorCode != 0){
                        WLog.e("LivePlayerMask","fetch config data failure");
                    }else {
                        try {
                            String retStr = obj.toString();
                            ConfigData config = new Gson().fromJson(retStr,ConfigData.class);
                            // An empty cover URL keeps the placeholder, yet the config is still
                            // saved, so the next mask again finds no cover and fetches.
                            if (!config.getData().getPlayCoverPicUrl().isEmpty()){
                                FrescoImageFetcherModule.getInstance().attachImage(config.getData().getPlayCoverPicUrl(),coverView);
                            }else {
                                coverView.setImageResource(R.drawable.player_mask_bg);
                            }
                            saveConfigData(config);
                        }catch (JsonSyntaxException e){
                            e.printStackTrace();
                            WLog.e("LivePlayerMask", "Json data error");
                        }

                    }
                }
            });
        }
    }

    @SuppressLint("CommitPrefEdits")
    public void saveConfigData(ConfigData config){
        SharedPreferences shared = getContext().getSharedPreferences("configData",getContext().MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        // Clearing first drops every key of the old config, so corner marks missing from the new
        // one do not linger.
        editor.clear();
        if (config.getData().getCornerMarks().size() > 0){
            for (ConfigData.DataEntity.CornerMarksEntity mark : config.getData().getCornerMarks()){
                // Each corner mark's cmark becomes a key with its picture URL; for duplicate
                // cmarks the last one wins.
                editor.putString(mark.getCmark(),mark.getPicUrl());
            }
        }
        // Written after the marks, so a mark keyed "playCover" would be replaced by the cover URL.
        editor.putString("playCover",config.getData().getPlayCoverPicUrl());
        // commit writes to storage before returning, on whichever thread calls this.
        editor.commit();
    }

    public void handleFullScreen(boolean full) {
        fullScreen = full;
    }

    @Override
    public void onStatusChanged(MediaPlayer mediaPlayer, int i) {

    }

    @Override
    public void onPrepareComplete(MediaPlayer mediaPlayer) {
        // Several callbacks remove the cover; the parent check makes a repeat removal a no-op.
        if (coverView.getParent() != null){
            removeView(coverView);
        }
    }

    @Override
    public void onPreparing(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onStart(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onSeeking(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onPause(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onResume(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onStop(MediaPlayer mediaPlayer) {
        // Re-added only when detached, since adding a child that already has a parent throws; it
        // goes last, so it draws over the other children.
        if (coverView.getParent() == null) {
            addView(coverView);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onError(MediaPlayer mediaPlayer, int i, int i1) {

    }

    @Override
    public void onWasuError(int i, String s) {

    }

    @Override
    public void onWasuPlayLimit(int i, String s) {

    }

    @Override
    public void onInfo(MediaPlayer mediaPlayer, int i, int i1) {

    }

    @Override
    public void onProgress(int current, int duration, int i2) {
        // Any progress report also clears the cover, even if prepare completion was never
        // reported.
        if (coverView.getParent() != null){
            removeView(coverView);
        }
    }

    @Override
    public void onAdStatusChanged(int playStatus, int playError) {
        // Only status 1 removes the cover; other ad statuses leave it as is.
        if (playStatus == 1) {
            if (coverView.getParent() != null){
                removeView(coverView);
            }
        }
    }

}
