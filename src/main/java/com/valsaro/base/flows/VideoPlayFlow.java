package com.valsaro.base.flows;

import android.os.SystemClock;

import com.valsaro.base.logsystem.Logger;
import com.valsaro.base.logsystem.bean.LogItem;
import com.valsaro.base.logsystem.bean.UserActionLogItem;
import com.valsaro.base.manager.MediaResource;
import com.valsaro.base.manager.datasource.PlayItem;
import com.valsaro.base.utils.ConvertUtil;

/**
 * Play statistics of the SDK: turns the player manager's play steps into log items (video play,
 * play quality and user action logs, see {@link Logger}) and into the points of the
 * {@link LogPointCallback}.
 */
public class VideoPlayFlow {

    public interface LogPointCallback {
        void onVV(PlayItem playitem);

        void onRealVV(PlayItem playitem, int loadingTime);

        void onHeartBeat(PlayItem playItem, int currentPosition);

        void onEnd(PlayItem playItem, int timePlayed, boolean isPlayFinish);
    }

    private static final VideoPlayFlow sInstance = new VideoPlayFlow();

    private LogPointCallback mLogPointCallback;
    private MediaResource.Definition mDefinition;
    private boolean mInProcessOfBuffering;
    private long mBufferBegin;
    private long mLoadBegin;
    private long mPlayBegin;
    private long mTimePlayed;
    private PlayItem mPlayItem;

    public static VideoPlayFlow getInstance() {
        return sInstance;
    }

    public void setLogPointCallback(LogPointCallback callback) {
        mLogPointCallback = callback;
    }

    public void setCurrentDefinitionTypeToLogItem(MediaResource.Definition definition) {
        mDefinition = definition;
    }

    public void onLogAction(String type, String stype) {
        Logger.log(new UserActionLogItem(type, stype));
    }

    private LogItem playItem(int itemType, String action, VideoPlayParam vpp) {
        LogItem item = new LogItem(itemType, itemType == LogItem.TYPE_PLAY_QUALITY ? LogItem.PATH_QUALITY : LogItem.PATH_PLAY);
        item.put("msg", action);
        item.put("ltype", String.valueOf(ConvertUtil.getDefinition(mDefinition)));
        if (vpp != null) {
            item.put("playertype", String.valueOf(vpp.playerType));
            if (vpp.playItem != null) {
                item.put("vid", String.valueOf(vpp.playItem.getVid()));
                item.put("sid", String.valueOf(vpp.playItem.getSid()));
                item.put("cid", String.valueOf(vpp.playItem.getCid()));
                item.put("channeled", vpp.playItem.getChanneled());
            }
        }
        return item;
    }

    /**
     * A play was asked for (video view).
     */
    public void onLogVV(VideoPlayParam vpp, int flowType) {
        mPlayItem = vpp.playItem;
        mTimePlayed = 0;
        mPlayBegin = 0;
        LogItem item = playItem(LogItem.TYPE_VIDEO_PLAY, "vv", vpp);
        item.put("flowtype", String.valueOf(flowType));
        Logger.log(item);
        if (mLogPointCallback != null) {
            mLogPointCallback.onVV(vpp.playItem);
        }
    }

    public void onLoad(VideoPlayParam vpp) {
        mLoadBegin = SystemClock.elapsedRealtime();
    }

    /**
     * Playing started; the first start after loading is the real video view.
     */
    public void onStart(VideoPlayParam vpp, boolean resumed) {
        long now = SystemClock.elapsedRealtime();
        mPlayBegin = now;
        if (mLoadBegin > 0) {
            int loadingTime = (int) (now - mLoadBegin);
            mLoadBegin = 0;
            LogItem item = playItem(LogItem.TYPE_VIDEO_PLAY, "realvv", vpp);
            item.put("loadtime", String.valueOf(loadingTime));
            Logger.log(item);
            if (mLogPointCallback != null) {
                mLogPointCallback.onRealVV(vpp.playItem, loadingTime);
            }
        }
    }

    public void onPause(VideoPlayParam vpp, boolean fromUser, int extra) {
        stopClock();
    }

    public void onBackGround() {
        stopClock();
    }

    private void stopClock() {
        if (mPlayBegin > 0) {
            mTimePlayed += SystemClock.elapsedRealtime() - mPlayBegin;
            mPlayBegin = 0;
        }
    }

    /**
     * Playing ended; type 0 network error, 1 player error, 2 normal end.
     */
    public void onStop(VideoPlayParam vpp, boolean fromUser, int type) {
        stopClock();
        int timePlayed = (int) (mTimePlayed / 1000);
        LogItem item = playItem(LogItem.TYPE_VIDEO_PLAY, "end", vpp);
        item.put("time", String.valueOf(timePlayed));
        item.put("endtype", String.valueOf(type));
        Logger.log(item);
        if (mLogPointCallback != null) {
            mLogPointCallback.onEnd(vpp.playItem, timePlayed, !fromUser && type == 2);
        }
        mTimePlayed = 0;
        mPlayItem = null;
    }

    public void onCatonReported(String catonInfo, String position) {
        LogItem item = playItem(LogItem.TYPE_PLAY_QUALITY, "caton", null);
        item.put("info", catonInfo);
        item.put("pos", position);
        Logger.log(item);
    }

    public boolean isInProcessOfBuffering() {
        return mInProcessOfBuffering;
    }

    public void setInProcessOfBuffering(boolean inProcessOfBuffering) {
        mInProcessOfBuffering = inProcessOfBuffering;
    }

    public void recBufferBegin() {
        mBufferBegin = SystemClock.elapsedRealtime();
    }

    /**
     * A buffering pause ended: its length goes to the play quality log.
     */
    public void logBufferInfo() {
        if (mBufferBegin <= 0) {
            return;
        }
        LogItem item = playItem(LogItem.TYPE_PLAY_QUALITY, "buffer", null);
        item.put("duration", String.valueOf(SystemClock.elapsedRealtime() - mBufferBegin));
        if (mPlayItem != null) {
            item.put("vid", String.valueOf(mPlayItem.getVid()));
        }
        mBufferBegin = 0;
        Logger.log(item);
    }
}
