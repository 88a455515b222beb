/*
 * Full-screen live channel player. doCreate builds the player view once, with a statistics
 * observer and the media controller attached as observers. It then asks the carousel presenter for
 * channel data when the layout code matches. The presenter reports back through
 * onGetChannelDataSuccess, which plays the first channel's HTTP URL. Playback errors become exit
 * dialogs or a network warning. onPause stops playback, and onDestroy releases the controller and
 * the player, whose null state then disables parseIntent and play.
 */
package com.nornezo.cs.ui;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import basic.BuilderTypeManager.BuilderTypeManager;

import cn.com.nornezo.main.IntentConstant;

import com.nornezo.cs.business.esportsCarousel.EsportsCarouselContract;
import com.nornezo.cs.business.esportsCarousel.EsportsCarouselPresenterImpl;
import com.nornezo.cs.evenbus.FinishActivityEvent;
import com.nornezo.cs.model.EsportsCarouselModel;
import com.nornezo.cs.model.EsportsCarouselProgram;
import com.nornezo.cs.statistics.StatisitcsOberserver;
import com.nornezo.cs.statistics.StatisticsOberserverInterface;
import com.nornezo.cs.widget.mediacontrol.MediaController;
import com.nornezo.cs.widget.videoview.WasuPlayerView;
import com.nornezo.module.log.WLog;
import com.nornezo.util.NetUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
 * esports直播
 */

public class ActivityEsportsLive extends ActivityBase
        implements EsportsCarouselContract.EsportsCarouseListener,StatisticsOberserverInterface {
    /**
     * Created together with the player and registered on it as an observer.
     */
    private StatisitcsOberserver statisticsObserver;
    private MediaController mediaController;
    public WasuPlayerView player;
    /**
     * Replaced with a new instance on each matching parseIntent call.
     */
    private EsportsCarouselContract.EsportsCarousePresenter carouselPresenter;
    private String playUrl;
    private String dataUri;

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        WLog.i("ActivityEsportsLive", "doCreate()");
        this.releaseImageResources();
        this.parseIntent();
    }


    /**
     * With 2, the current playback is stopped before the channel data is requested again; 1 only
     * requests again, and other values do nothing.
     */
    @Override
    public void reTry(int from) {
        switch (from){
            case 1:
                this.parseIntent();
                break;
            case 2:
                player.stopPlayback();
                this.parseIntent();
                break;
            default:
                break;
        }
    }

    @Override
    public void onStateChanged(int stateCode) {
        // State codes 1 and 3 show the network warning, and every other code hides it.
        if (1 != stateCode && 3 != stateCode) {
            this.hideNetWarning();
        } else {
            this.showNetWarning();
        }
    }




    /**
     * Creates the player view and adds it to the content. The early return keeps repeated calls
     * from adding a second view. The -1 layout values are MATCH_PARENT in both directions.
     */
    private void releaseImageResources() {
        if (player != null) {
            return;
        }
        player = new WasuPlayerView(this, BuilderTypeManager.getInstance().getPayTypeUrl());
        statisticsObserver = new StatisitcsOberserver(this, player);
        player.addObserver(statisticsObserver);
        player.setFullScreen(true);
        this.addContentView(player, new ViewGroup.LayoutParams(-1, -1));
        mediaController = player.getMediaController();
        player.addObserver(mediaController);
    }


    /**
     * Does nothing once onDestroy has cleared the player, so a late retry cannot start a request.
     * The data URI is read before the layout code check, but it is used only when the code is
     * "Esports_live".
     */
    public void parseIntent() {
        if(this.player == null) {
            return;
        }

        Intent intent = this.getIntent();
        dataUri = this.getIntent().getStringExtra(IntentConstant.DATAURI.value());
        if ("Esports_live".equals(intent.getStringExtra(IntentConstant.LAYOUT_CODE.value()))) {

            carouselPresenter = new EsportsCarouselPresenterImpl(this);
            carouselPresenter.requserChannelData(dataUri);


        }
    }



    @Override
    public void onWasuError(int httpCode, String promt) {
        // Without a connection, the network warning is shown instead of any error dialog. With
        // one, codes -5 to -1 map to fixed messages, -4 prefers the supplied prompt when it is
        // non-empty, and other codes show the prompt as is.
        if (NetUtils.isNetConnected(this)) {
            switch (httpCode) {
                case -5: //TOKEN超期
                    this.showErrorExitDlg("token超期");
                    break;
                case -4://播放器异常
                    if(TextUtils.isEmpty(promt)){
                        this.showErrorExitDlg("播放器异常");
                    }else {
                        this.showErrorExitDlg(promt);
                    }
                    break;
                case -3://资产支付
                    this.showErrorExitDlg("资产支付失败");
                    break;
                case -2://资产询价
                    this.showErrorExitDlg("资产询价失败");
                    break;
                case -1: //设备授权注册
                    this.showErrorExitDlg("设备授权注册失败");
                    break;
                default:
                    this.showErrorExitDlg( promt);
                    break;

            }
        } else {
            this.showNetWarning();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        // Stops only a player that is currently playing, so a pause during loading leaves it
        // untouched.
        if (player != null) {
            if (player.isPlaying()) {
                player.onPause();
                player.suspend();
                player.stopPlayback();
            }
        }
        super.onPause();
    }

    /**
     * Runs on the main thread, so finish can be called directly when any FinishActivityEvent is
     * posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FinishActivityEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The controller is cleared before the player it observes is destroyed. The fields are
        // nulled so that play and parseIntent skip their work afterwards.
        if (mediaController != null) {
            mediaController.clear();
            mediaController = null;
        }
        if (player != null) {
            player.destory();
            player = null;
        }


    }


    @Override
    public void onProgress(int currentTime, int totalTime, int bufferLength) {

    }

    @Override
    public void onWasuPlayLimit(int code, String message) {

    }

    @Override
    public void onStart(MediaPlayer mp) {

    }

    @Override
    public void onStop(MediaPlayer mp) {

    }

    @Override
    public void onResume(MediaPlayer mp) {

    }

    @Override
    public void onPause(MediaPlayer mp) {

    }

    @Override
    public void onPrepareComplete(MediaPlayer mp) {

    }

    @Override
    public void onInfo(MediaPlayer mp, int what, int extra) {

    }

    @Override
    public void onPreparing(MediaPlayer mp) {

    }

    @Override
    public void onStatusChanged(MediaPlayer mp, int status) {

    }

    @Override
    public void onAdStatusChanged(int type, int status) {

    }

    @Override
    public void onSeeking(MediaPlayer mp) {

    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    /**
     * Restarts playback using the parameters currently held by the player's media controller.
     */
    public void play() {
        if (player != null) {
            player.stopPlayback();
            player.play(player.getMediaController().getPlayerParams());
        }
    }

    @Override
    public void onError(MediaPlayer mp, int what, int extra) {
    }

    /**
     * 获取列表数据成功
     */
    @Override
    public void onGetChannelDataSuccess(EsportsCarouselModel programs) {
        // Any failure along the chain ends here, such as missing data, an empty channel list or a
        // missing play URL. The error dialog is shown and the method returns, so nothing is
        // played.
        try {
            playUrl=programs.getData3().getChannelList().get(0).getPlayUrl().httpUrl;

        }catch (Exception e){
            this.showErrorExitDlg("获取数据失败");
            return;
        }

        // Five exclude options are set on the player before every play of the channel URL.
        player.setExcludeOption(16);
        player.setExcludeOption(32);
        player.setExcludeOption(4);
        player.setExcludeOption(64);
        player.setExcludeOption(2);

        player.play(playUrl);

    }
    /**
     * 获取列表数据失败
     */
    @Override
    public void onGetChannelDataFail() {

    }

    /**
     * 获取节目单数据成功
     */
    @Override
    public void onGetChannelPorgramSuccess(EsportsCarouselProgram programs, int pageNumber) {
    }


    /**
     * 获取节目单数据失败
     */
    @Override
    public void onGetChannelPorgramFail() {

    }

}
