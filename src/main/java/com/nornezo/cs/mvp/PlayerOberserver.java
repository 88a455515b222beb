/*
 * Bridges player callbacks for one program to statistics, the detail screen and pricing. Seek,
 * prepare, buffer, pause and resume events go straight to WasuStatistics. onStart stores a
 * play-begin PlayInfo in the shared static AppUtil.playInfo, and onStop and onCompletion close it
 * through endPlayIfCurrent and SendPlayEnd, which then replaces it with an empty PlayInfo. The
 * Context must implement DetailView, and PlayerAuthImpl re-queries the price on play limits and on
 * info code 0.
 */
package com.nornezo.cs.mvp;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.widget.Toast;

import basic.BuilderTypeManager.BuilderTypeManager;

import cn.com.nornezo.main.AppUtil;

import com.media.IMediaListener;
import com.nornezo.cs.business.usergrowth.UGSSingleton;
import com.nornezo.cs.model.DemandProgram;
import com.nornezo.cs.module.FavAndHisModule;
import com.nornezo.cs.mvp.IView.DetailView;
import com.nornezo.cs.utils.UserUtils;
import com.nornezo.cs.widget.videoview.WasuPlayerView;
import com.nornezo.module.log.WLog;
import com.nornezo.statistics.PlayInfo;
import com.nornezo.statistics.WasuStatistics;

import java.util.ArrayList;

public class PlayerOberserver implements IMediaListener {

    private Context context;
    private WasuPlayerView playerView;
    private PlayerAuthImpl auth;
    private DemandProgram program;
    /**
     * Stays empty until onStart copies the player's resolved URL; both the begin and end records
     * carry it.
     */
    private String realUrl = "";

    public PlayerOberserver(Context context, DemandProgram program,PlayerAuthImpl auth,WasuPlayerView playerView) {
        this.context = context;
        this.playerView = playerView;
        this.auth = auth;
        this.program = program;
    }

    @Override
    public void onAdStatusChanged(int arg0, int arg1) {
        //广告状态

    }

    @Override
    public void onWasuPlayLimit(int arg0, String arg1) {
        //鉴权失败

        WLog.i("PlayerOberserver","onWasuPlayLimit arg0="+arg0+",arg1="+arg1);
         // Only limit code 2 triggers a new price query; other codes are just logged.
         if (arg0 == 2){
             auth.queryPrice(false);
         }
    }

    @Override
    public void onProgress(int arg0, int arg1, int arg2) {
        //视频进度
    }

    @Override
    public void onWasuError(int code, String s) {
        WLog.i("PlayerOberserver","onError");
        // Assets with source 91 get a fixed message chosen by code (-3, -1 or anything else);
        // other sources show the player's own text s.
        if (program.getAssetFrom() == 91) {
            if (code == -3)
                Toast.makeText(context, "请先支付后再观看", Toast.LENGTH_SHORT).show();
            else if (code == -1)
                Toast.makeText(context, "用户登录失败", Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(context, "资产可能已下线或网络不佳", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStart(MediaPlayer mp) {
        // The URL must be captured before MarkPlayInfo, because the begin record reads realUrl.
        if(playerView!=null)
            realUrl = playerView.getRealUrl();
        MarkPlayInfo();
    }

    @Override
    public void onResume(MediaPlayer mp) {
        WasuStatistics.getInstance().onResume();
    }

    @Override
    public void onPause(MediaPlayer mp) {
        WasuStatistics.getInstance().onPause();
    }

    @Override
    public void onStop(MediaPlayer mp) {
        if(program == null) return;
        endPlayIfCurrent(playerView.getCurrentPosition(), playerView.getDuration());
    }

    @Override
    public void onInfo(MediaPlayer mp, int arg1, int arg2) {
        // 701 and 702 are Android's buffering-start and buffering-end info codes; code 0 re-shows
        // the detail screen and re-queries the price.
        if (arg1 == 701) {
            WasuStatistics.getInstance().bufferBegin();
        } else if (arg1 == 702) {
            WasuStatistics.getInstance().bufferEnd();
        } else if (arg1 == 0) {
            refreshDetailState();
        }
    }

    /**
     * Pushes the program back to the detail screen, refreshes its favorite state by program id and
     * re-runs the price check; both casts throw ClassCastException if context is not a DetailView.
     */
    private void refreshDetailState() {
        ((DetailView) context).loadAssetDetailSuccess(program);//显示标题，副标题等
        ((DetailView)context).updateFavoriteUi(FavAndHisModule.getInstance().hasFavorite(program.getId()));
        auth.queryPrice(false);//鉴权
    }

    @Override
    public void onError(MediaPlayer mp, int arg1, int arg2) {
        WLog.i("PlayerOberserver","onError");
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        endPlayIfCurrent(playerView.getCurrentPosition(), playerView.getDuration());//结束此次播放,清空playInfo
        // Asset type 1 leaves full screen when done, and type 3 checks whether the finished
        // episode is the last. For example, series list [1, 2, 3] with current index 3 gives
        // position 2, and total 3 gives 3 - 1 = 2, so the last-episode handler runs.
        if(program.getAssetType() == 1){
            if(playerView.isFullScreen()) {
                playerView.toggleFullScreen();//电影全屏播放完毕，切换小屏
            }

        }else if(program.getAssetType() == 3){
            if(findSeriesIndex(program.getCurPlayIndex()) == program.getTotal()-1){
                playerView.isLastSeriesFinish();//最后一集播完
            }
        }
    }

    @Override
    public void onStatusChanged(MediaPlayer mp, int arg1) {
    }

    @Override
    public void onSeeking(MediaPlayer mp) {
        WasuStatistics.getInstance().seekBegin();
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        WasuStatistics.getInstance().seekEnd();
    }

    @Override
    public void onPreparing(MediaPlayer mp) {
        WasuStatistics.getInstance().prepareBegin();
    }

    @Override
    public void onPrepareComplete(MediaPlayer mp) {
        WasuStatistics.getInstance().prepareEnd();
    }

    private void endPlayIfCurrent(int curPos,int fullDuration) {
        // Sends play-end only when the shared record belongs to this program, so a record begun
        // for another asset is left alone.
        if (playerView != null && AppUtil.playInfo != null &&
                AppUtil.playInfo.mVideoId != null && program != null &&
                AppUtil.playInfo.mVideoId.equals(program.getId())) {
            SendPlayEnd(curPos,fullDuration);
        }
    }

    /**
     * Returns the position of curIndex in the series list by linear scan, or -1 when there is no
     * series set or no match.
     */
    private int findSeriesIndex(int curIndex){
        int index = -1;
        if(program.getDetailSeriesSet() == null){
            return -1;
        }
        ArrayList<Integer> arr = program.getDetailSeriesSet().getSerieslist();

        for (int i = 0; i < arr.size(); i++) {
            if (curIndex == arr.get(i)) {
                return i;
            }

        }
        return index;

    }

    /**
     * Builds the begin record from the program, the player bitrate and the ad-free count, and
     * sends it with the screen's entry value. It then stores the record in AppUtil.playInfo so the
     * end path can match its id and reuse its index. program.getPriceInfo() is dereferenced, so it
     * must be set.
     */
    public void MarkPlayInfo() {

        if (playerView == null) {
            return;
        }

        Log.d("PlayerOberserver", "MarkPlayInfo: playBegin  " + String.valueOf(playerView.getBitrate()));

        PlayInfo playInfo = new PlayInfo(
                program.getId(),//assetId,
                program.getTitle(),//assetName,
                realUrl,//assUrl,
                String.valueOf(playerView.getBitrate()),//bitRate,
                program.getPpv(),//ppv,
                BuilderTypeManager.getInstance().getSiteId(),
                "",//playStatus,
                "" + program.getPriceInfo().getPrice(),//assetPrice,
                program.getAssetTypeText(),//assetType,
                "" + program.getCurPlayIndex(),//index,
                "" + auth.getAdFree(),//String adFree,
                "0",//adUrls,
                program.getContentChannel(),
                "begin",
                ""+program.getPriceInfo().getOriginalPrice(),
                UserUtils.getVipState());

        WasuStatistics.getInstance().playBegin(playInfo, ((DetailView) context).getEnter());
        AppUtil.playInfo = playInfo;
    }

    public void SendPlayEnd(int curPos,int fullDuration) {
        // The stop position is read again from the player rather than taken from curPos, and the
        // usage report sends this value.
        int stopMillis = playerView.getCurrentPosition();
        WasuStatistics.getInstance().use(program.getId(), "" + stopMillis);
        Log.d("PlayerOberserver", "MarkPlayInfo: playEnd  " + String.valueOf(playerView.getBitrate()));
        // The end record reuses the episode index stored at play begin, not the program's current
        // index.
        WasuStatistics.getInstance().setPlayinfo(new PlayInfo(

                program.getId(),//assetId,
                program.getTitle(),//assetName,
                realUrl,//assUrl,
                String.valueOf(playerView.getBitrate()),//bitRate,
                program.getPpv(),//ppv,
                BuilderTypeManager.getInstance().getSiteId(),
                "",//playStatus,
                "" + program.getPriceInfo().getPrice(),//assetPrice,
                program.getAssetTypeText(),//assetType,
                "" + AppUtil.playInfo.index,
                "" + auth.getAdFree(),//String adFree,
                "0",//adUrls,
                program.getContentChannel(),
                "begin",
                "" + program.getPriceInfo().getOriginalPrice(),
                UserUtils.getVipState()), ((DetailView) context).getEnter());

        WasuStatistics.getInstance().playEnd(curPos,fullDuration);

        // Remaining milliseconds are sent as whole seconds: 600000 full and 450000 current give
        // 150000 ms and 150 s. A remainder under 1000 ms is sent as 0, and nothing is sent once
        // playback reaches or passes the end.
        int remaindDuration = fullDuration - curPos;//剩余时间，ms
        if(remaindDuration>0){
            UGSSingleton.getInstance().ugsPlayRequest(remaindDuration/1000,program.getId(), program.getContentChannel());
        }
        AppUtil.playInfo = new PlayInfo();
    }
}
