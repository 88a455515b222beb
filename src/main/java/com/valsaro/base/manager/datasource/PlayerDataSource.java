/*
 * Loads playback data for a video player on short-lived worker threads and reports results back
 * through an Android Handler, so listener and player callbacks run on the thread that built the
 * object. Public entry points such as request, setDataSource and release change shared
 * AtomicBoolean flags. The getCurrent, getNearBy and getVideoAt jobs share isLoadingPlayinfo, so
 * only one of them runs at a time. Worker threads pick a PlayItem from the input, album, relative
 * or keyword lists and fetch its details. They then post start, success, failure, list and
 * play-info messages, which internalHandleMessage sends to the listeners. While paused, workers
 * block before posting anything until a later request, setCurrent, setDataSource or release clears
 * the pause.
 */
package com.valsaro.base.manager.datasource;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.valsaro.base.api.RequestParam;
import com.valsaro.base.api.exception.SohuParseException;
import com.valsaro.base.api.exception.SohuPlayerException;
import com.valsaro.base.api.exception.SohuSecurityException;
import com.valsaro.base.log.LogManager;
import com.valsaro.base.manager.PlayInfo;
import com.valsaro.base.manager.datasource.DataSource.LoadingStateListener.BizzType;
import com.valsaro.base.utils.AppContext;
import com.valsaro.sdk.entity.SohuPlayitemBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 播放的数据获取相关类 <br>
 * 
 *         1、操作串行化，执行完毕onSuccess/onFailed，执行其它命令<br>
 *         2、播放暂停时挂起播放线程，重新播放时恢复线程<br>
 *         3、currentItem: 当前正在播放的 <br>
 *         albumItems: 请求后获得的专辑列表 <br>
 *         3a、onSuccess和onPlayInfo需要等webservice请求成功时才回调 <br>
 */
public final class PlayerDataSource implements DataSource {
    private static final String TAG = "SohuPlayerDataSource";

    protected Context mContext;

    /**
     * Monitor for pausing workers: waitPaused waits on it, and every method that clears bPaused
     * calls notifyAll on it while holding it.
     */
    protected Object lockPaused = new Object();

    protected CallBack mCallback; // 播放信息通知

    protected LoadingStateListener mLoadingListener; // 数据获取结果通知

    /**
     * Caller-supplied queue of videos. It must be set through setDataSource or appendDataSource
     * before any load, because getCurrentPlayItem, getNextItem, getPreviousItem and
     * getCurrentListType read it without a null check.
     */
    protected PlayList<PlayItem> inputItems; // 指定视频列表

    /**
     * Set lazily from inputItems by getCurrentPlayItem, replaced by getNearBy and getVideoAt, and
     * reset to null whenever the input list is replaced.
     */
    private PlayItem currentItem; // 当前正在播放的视频

    /**
     * Built page by page in requestAlbumList. Its play order is set by checkIndexofCurrent, and
     * getNextItem and getPreviousItem only use it while that order is above -1.
     */
    protected PlayList<PlayItem> albumItems; // 专辑列表

    protected PlayList<PlayItem> relativeItems; // 相关视频列表

    protected PlayList<PlayItem> keywordItems; // 同关键词视频列表

    /**
     * Kept as stored text: setKeyword turns one fixed marker value into an empty string.
     */
    protected String keyword = "";

    // ////////////////////////////////////////////////////////////////////
    // 状态: 分别表示当前状态是真、假及分组
    // 1、各种网络数据获取状态-->正在获取播放信息的状态、获取专辑列表的状态
    protected AtomicBoolean isLoadingPlayinfo;
    /**
     * Guards requestAlbumList, so a second call returns false while a page is being fetched.
     */
    protected AtomicBoolean isLoadingAlbumList;
    /**
     * Read by getNextItem. When it is set, the worker waits on lockWaitRelative and then tries
     * again.
     */
    protected AtomicBoolean isLoadingRelativeVideoList;
    protected AtomicBoolean isLoadingSearchVideoList;
    // 2、播放状态-->播放暂停，播放结束
    protected AtomicBoolean bPaused; // 播放暂停了，恢复时复原
    /**
     * Set only once, by release. After that, handleMessage, notifySuccess and notifyFailed do
     * nothing, and request returns at once.
     */
    protected AtomicBoolean bReleased; // 对象release时置位
    /**
     * Set by setCurrent and setDataSource and cleared by request. While it is set, messages that
     * reach internalHandleMessage are logged and dropped, so results of an old load are not shown
     * for new input.
     */
    protected AtomicBoolean bCanceled; // 不再通知相关结果
    //3、是否正在等待获取相关视频
    protected AtomicBoolean isWaitingRelative;

    // 等待相关视频列表时使用的锁
    private final Object lockWaitRelative = new Object();

    /**
     * All state flags start false, so a new instance is neither paused, released nor canceled, and
     * no load is in progress.
     */
    public PlayerDataSource(Context context) {
        mContext = context;
        isLoadingPlayinfo = new AtomicBoolean(false);
        isLoadingAlbumList = new AtomicBoolean(false);
        isLoadingRelativeVideoList = new AtomicBoolean(false);
        isLoadingSearchVideoList = new AtomicBoolean(false);
        bPaused = new AtomicBoolean(false);
        bReleased = new AtomicBoolean(false);
        bCanceled = new AtomicBoolean(false);
        isWaitingRelative = new AtomicBoolean(false);
    }

    /**
     * 线程等待 <br>
     * 
     */
    protected void waitPaused() {
        // The flag is checked once while holding the lock, so a call to notifyAll from a resume
        // between the check and the wait cannot be missed.
        synchronized (lockPaused) {
            // 暂停播放了，等待恢复
            if (bPaused.get()) {
                try {
                    LogManager.d(TAG, "threadGet wait lockPaused");
                    // Blocks the worker thread, not the handler thread. An interruption is only
                    // printed, and the caller then goes on to post its message.
                    lockPaused.wait();
                    LogManager.d(TAG, "threadGet wait lockResumed");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Message codes for internalHandler. The SUCCESS, FAILED, START, VIDEOLIST and NEXTPREVIOUS
     * codes, together with MSG_LOAD_ALBUM (992), PLAYINFO (999) and USER (1000), all have distinct
     * values, so the switch can tell them apart.
     */
    protected final static int MSG_NOTIFY_SUCCESS = 993;
    protected final static int MSG_NOTIFY_FAILED = 994;
    protected final static int MSG_NOTIFY_START = 995;
    protected final static int MSG_NOTIFY_VIDEOLIST = 996;
    protected final static int MSG_NOTIFY_NEXTPREVIOUS = 997;
    /**
     * 通知播放信息: arg2为BizzType的序号
     */
    protected final static int MSG_NOTIFY_PLAYINFO = 999;
    /**
     * 内置回调:用户回调
     */
    protected final static int MSG_NOTIFY_USER = 1000;

    protected PlaylistListener playlistListener;
    protected PlayItemListener playitemListener;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object. All
     * listener calls made from handleMessage therefore run on that thread, not on the worker
     * threads.
     */
    protected Handler internalHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages posted by workers after release are dropped here, including messages posted
            // after removeCallbacksAndMessages has cleared the queue.
            if (bReleased.get() || msg == null) {
                return;
            }
            internalHandleMessage(msg);
            super.handleMessage(msg);
        }
    };

    /**
     * 子类可以继续添加消息解析
     * 
     * @return true:已经处理的消息 false:没有处理的消息
     */
    protected boolean internalHandleMessage(Message msg) {
        // Decodes each message by the layout its sender used. SUCCESS carries the BizzType ordinal
        // in arg1 and the result in obj. FAILED and START carry the BizzType in obj and, for
        // FAILED, the error code in arg1. PLAYINFO carries the ordinal in arg2 and the PlayItem in
        // obj. NEXTPREVIOUS carries two 0/1 flags.
        LogManager.d(TAG,
                "INTERNAL:what?" + msg.what + ",arg1:" + msg.arg1 + ",arg2:"
                        + msg.arg2);
        if (bReleased.get()) {
            LogManager.w(TAG, "INTERNAL:released? " + bReleased.get());
            return false;
        } else if (bCanceled.get()) {
            LogManager.w(TAG, "INTERNAL:canceled? " + bCanceled.get());
            return false;
        }

        switch (msg.what) {
            case MSG_NOTIFY_SUCCESS:
                notifySuccess(BizzType.valueOf(msg.arg1), msg.obj);
                break;
            case MSG_NOTIFY_FAILED:
                // Only the error code reaches the listener: the text passed to threadNotifyFailed
                // is logged by the worker, and an empty string is sent here.
                notifyFailed((BizzType) msg.obj, msg.arg1, "");
                break;
            case MSG_NOTIFY_START:
                notifyStart((BizzType) msg.obj);
                break;
            case MSG_NOTIFY_VIDEOLIST:
                notifyPlayerList(msg.arg1, (PlayList<PlayItem>) msg.obj);
                break;
            case MSG_NOTIFY_PLAYINFO:
                // A play-info message that arrives while paused is dropped, not queued again, so
                // the player gets no play info for that item until a new load posts one.
                if (bPaused.get()) {
                    // TODO: 检查原因是否已经执行了getCurrent
                    LogManager.w(TAG,
                            "try to notify playinfo, but bPaused");
                    break;
                }
                BizzType bizz = BizzType.valueOf(msg.arg2);
                PlayItem item = (PlayItem)msg.obj;
                // The PlayInfo is built on the handler thread at delivery time. A null result goes
                // to notifyPlayer, which reports failure 4006.
                PlayInfo info = item.createPlayInfo();
                if (info != null) {
                    info.putNextExist(true);
                }
                notifyPlayer(bizz,item, info);
                break;
            // Sent by loadAlbumListDelay 2000 ms after an album page did not contain the current
            // video. It starts the next page request.
            case MSG_LOAD_ALBUM:
                requestAlbumList();
                break;
            case MSG_NOTIFY_NEXTPREVIOUS:
                notifyNextPreviousState(msg.arg1 == 1, msg.arg2 == 1);
                break;
            default:
                return false;
        }

        return true;
    }

    /**
     * The third argument reports that more can be loaded when the list is null or needLoadMore is
     * true. The last argument is true only for the album list (type 1) when the current item can
     * be downloaded.
     */
    private void notifyPlayerList(int listType, PlayList<PlayItem> list) {
        if (playlistListener != null) {
            playlistListener.onPlaylistUpdated(
                    PlayItem.PlayItemUtil.itemsToBuilders(list), listType,
                    list == null || list.needLoadMore(),
                    listType == 1 && getCurrentPlayItem().canDownload());
        }
    }

    /**
     * 通知即将播放回调 来自: handler的消息
     */
    private void notifyPlayer(BizzType bizz, PlayItem item, PlayInfo info) {
        // Empty play info is turned into a failure with code 4006, and neither listener is told
        // that the item changed.
        if (info == null || info.isEmpty()) {
            LogManager.w(TAG, "notifyCallback detail:info.isEmpty()");
            notifyFailed(bizz, 4006, "info empty");
            return;
        }
        if (mCallback != null) {
            if (playitemListener != null) {
                LogManager.d(TAG,"item: "+item.debug()+",next?"+isNextExist()+",prev?"+isPreviousExist()
                         +",item.index:"+item.index+"item.hasAlbum()："+item.hasAlbum()+",albumItems.leftOver():"+(albumItems == null ? 0 : albumItems.leftOver()));
                // The playlist-item listener is called before mCallback.onPlayInfo, and only when
                // mCallback is also set.
                playitemListener.onPlayItemChanged(item.toBuilder(), item.index,getCurrentListType());
                LogManager.d(TAG, "notifyPlayer "+(item.hasAlbum() && (albumItems == null || albumItems.size() == 0)));
            }
            mCallback.onPlayInfo(info);
        } else {
            LogManager.d(TAG, "mCallback == null");
        }
        // The loading listener gets success even when mCallback is null, as long as the info was
        // not empty.
        notifySuccess(bizz, info);
        // Resetting the start offset after one use means a later play-info notification for the
        // same PlayItem starts from 0.
        item.startPosition = 0; // 用了以后需要及时清空
    }

    /**
     * 同步网络请求 <br>
     */
    protected <T> T syncRequest(RequestParam<T> param)
            throws SohuParseException, SohuSecurityException,
            SohuPlayerException, IOException {
        // Runs on the caller's thread until the shared player client returns. Its checked
        // exceptions are passed to the caller, which can send them to handleException.
        return AppContext.getInstance().getPlayerClient().request(param);
    }

    protected void notifyNextPreviousState(boolean nextExist,
            boolean previousExist) {
        if (mLoadingListener != null) {
            mLoadingListener.notifyNextPreviousState(nextExist, previousExist);
        }
    }

    /**
     * A list value of null is valid and shows as total 0 in the log. notifyPlayerList then reports
     * that more can be loaded.
     */
    protected void threadNotifyVideoList(int listType, PlayList<PlayItem> list) {
        LogManager.d(TAG,
                "threadNotifyVideoList:" + listType + ",list total:"
                        + (list == null ? 0 : list.getTotal()));
        // Every threadNotify* method waits for resume before obtaining and posting its message, so
        // nothing queued during a pause reaches the handler.
        waitPaused();
        Message msg = Message.obtain();
        msg.what = MSG_NOTIFY_VIDEOLIST;
        msg.arg1 = listType;
        msg.obj = list;
        internalHandler.sendMessage(msg);
    }

    protected final void removeScheduledPlayerNotify() {
        LogManager.d(TAG, "removeScheduledPlayerNotify");
        if (internalHandler != null) {
            // Removes only PLAYINFO messages. Pending success, failure and list messages are still
            // delivered.
            internalHandler.removeMessages(MSG_NOTIFY_PLAYINFO);
        }
    }

    protected final void threadNotifyNextPrevious(boolean nextExist,
            boolean previousExist) {
        LogManager.d(TAG,
                "threadNotifyNextPrevious:" + nextExist + "," + previousExist);
        waitPaused();
        Message msg = Message.obtain();
        msg.what = MSG_NOTIFY_NEXTPREVIOUS;
        // Booleans travel as 1 or 0 in arg1 and arg2 and are compared with 1 in
        // internalHandleMessage.
        msg.arg1 = (nextExist ? 1 : 0);
        msg.arg2 = (previousExist ? 1 : 0);
        if (internalHandler != null) {
            internalHandler.sendMessage(msg);
        }
    }

    /**
     * Calls the listener directly on the current thread. The load methods call this before
     * starting their worker, so onStartLoading runs on the thread that called request.
     */
    protected final void notifyStart(BizzType bizz) {
        if (mLoadingListener != null) {
            mLoadingListener.onStartLoading(bizz);
            LogManager.d(TAG, "notify start:" + bizz);
        }
    }

    protected final void notifySuccess(BizzType bizz, Object result) {
        // After release, no success reaches the listener, even from a direct call outside the
        // handler.
        if (bReleased.get()) {
            // not success when released
            return;
        }

        LogManager.w(TAG, "notifySuccess : type = " + bizz);
        if (mLoadingListener != null) {
            mLoadingListener.onLoadingComplete(bizz, result);
        } else {
            LogManager.w(TAG, "notifySuccess : listener == null");
        }

    }

    protected final void notifyFailed(BizzType bizz, int errorcode,
            String errorMsg) {
        if (bReleased.get()) {
            // no notify when released
            return;
        }
        if (mLoadingListener != null) {
            LogManager.w(TAG, "notifyFailed : (" + bizz + ")" + errorcode + "("
                    + errorMsg + ")");
            // TODO: 增加keyword参数
            mLoadingListener.onLoadingFailed(bizz, errorcode, errorMsg, null);
        } else {
            LogManager.w(TAG, "notifyFailed : listener == null(" + bizz + ")"
                    + errorcode + "(" + errorMsg + ")");
        }
    }

    /**
     * The BizzType is packed as its ordinal in arg1, and BizzType.valueOf(int) decodes it in
     * internalHandleMessage.
     */
    protected final void threadNotifySuccess(BizzType bizz, Object result) {
        LogManager.w(TAG, "threadNotifySuccess : (" + bizz + ")");
        waitPaused();
        Message msg = Message.obtain();
        msg.what = MSG_NOTIFY_SUCCESS;
        msg.obj = result;
        msg.arg1 = bizz.ordinal();
        if (internalHandler != null) {
            internalHandler.sendMessage(msg);
        }
    }

    protected final void threadNotifyFailed(BizzType bizz, int errorcode) {
        threadNotifyFailed(bizz, errorcode, "");
    }

    protected final void threadNotifyStart(BizzType bizz) {
        LogManager.d(TAG, "threadNotifyStart : " + bizz);
        waitPaused();
        Message msg = Message.obtain();
        msg.what = MSG_NOTIFY_START;
        msg.obj = bizz;
        if (internalHandler != null) {
            internalHandler.sendMessage(msg);
        }
    }

    protected final void threadNotifyFailed(BizzType bizz, int errorcode,
            String errorMsg) {

        LogManager.w(TAG, "threadNotifyFailed : (" + bizz + ")" + errorcode
                + "(" + errorMsg + ")");
        waitPaused();
        Message msg = Message.obtain();
        msg.what = MSG_NOTIFY_FAILED;
        msg.obj = bizz;
        msg.arg1 = errorcode;
        if (internalHandler != null) {
            internalHandler.sendMessage(msg);
        }
    }

    protected Handler getRequestHandler() {
        return internalHandler;
    }

    /**
     * Shared by every worker job. onStart and onFailed go through the thread-posting path, so they
     * wait for resume and reach the listener on the handler thread. onPlayflowStart calls
     * mCallback directly on the worker thread.
     */
    protected BizzListener bizzListener = new BizzListener() {

        @Override
        public void onStart(BizzType bizz) {
            threadNotifyStart(bizz);
        }

        @Override
        public void onFailed(BizzType bizz, int errorcode, String errorMsg) {
            LogManager.e(TAG, "onFailed type:[" + bizz + "]" + errorcode
                    + ",msg:" + errorMsg);
            threadNotifyFailed(bizz, errorcode, errorMsg);
        }

        @Override
        public void onPlayflowStart(PlayItem item, int delay) {
            mCallback.onStart(item, delay);
        }
    };

    /**
     * Maps the exception class to an error code, testing the types in order so the first match
     * wins. Parse errors give 4002, security errors 4001, player errors 4002 with the exception
     * message, IO 4003, unsupported operations 4011 and any other exception 4000. For example, an
     * IndexOutOfBoundsException from list.get in getVideoAt ends up as 4000.
     */
    protected void handleException(BizzType bizzType, Exception e) {
        LogManager.e(TAG, "type:[" + bizzType + "]" + e.toString());
        e.printStackTrace();
        if (e instanceof SohuParseException) {
            // 解析错误
            LogManager.e(TAG, e.toString());
            threadNotifyFailed(bizzType, 4002,
                    "parse error");
        } else if (e instanceof SohuSecurityException) {
            LogManager.e(TAG, e.toString());
            threadNotifyFailed(bizzType,
                    4001, "illegal appkey");
        } else if (e instanceof SohuPlayerException) {
            LogManager.e(TAG, e.toString());
            threadNotifyFailed(bizzType, 4002,
                    e.getMessage());
        } else if (e instanceof IOException) {
            LogManager.e(TAG, e.toString());
            threadNotifyFailed(bizzType, 4003, e.getMessage());
        } else if (e instanceof UnsupportedOperationException) {
            LogManager.e(TAG, e.toString());
            threadNotifyFailed(bizzType,
                    4011, "not surport");
        } else {
            threadNotifyFailed(bizzType, 4000,
                    e.getMessage());
        }
    }

    /**
     * Fills currentItem on first use with the input list's current item. After setDataSource
     * clears currentItem, the next call reads the new input list again.
     */
    private PlayItem getCurrentPlayItem() {
        if (currentItem == null) {
            currentItem = inputItems.getCurrentItem();
        }
        return currentItem;
    }

    /**
     * 通知播放:触发播放事件
     * 
     * @param bizz
     * @param item
     *            即将播放的视频
     * @param delayMilliseconds 延迟通知的时间,不大于0时立即通知
     */
    protected final void threadNotifyPlayer(BizzType bizz, PlayItem item,
            int delayMilliseconds) {
        LogManager.d(TAG, "threadNotifyPlayer:" + bizz + ",delayMillis:"
                + delayMilliseconds);
        waitPaused();
        // Any delayed play-info notification still waiting is removed first, so only the most
        // recently requested item reaches the player.
        removeScheduledPlayerNotify();
        Message msg = Message.obtain();
        msg.what = MSG_NOTIFY_PLAYINFO;
        // arg1 keeps the delay for logging only. The delay itself comes from choosing
        // sendMessageDelayed when it is above 0. For example, 500 delivers the item about 500 ms
        // later unless another threadNotifyPlayer call removes it first.
        msg.arg1 = delayMilliseconds;
        msg.arg2 = bizz.ordinal();
        msg.obj = item;
        if (internalHandler != null) {
            if (delayMilliseconds > 0) {
                internalHandler.sendMessageDelayed(msg, delayMilliseconds);
            } else {
                internalHandler.sendMessage(msg);
            }
        } else {
            LogManager.w(TAG,
                    "threadNotifyPlayer: internalHandler == null");
        }
    }

    /**
     * The flag comes from the "refresh" request option in getCurrent and is always true from
     * getNearBy and getVideoAt. When it is false, the worker fetches details but never posts play
     * info.
     */
    private void checkAdvertAndPlay(PlayItem item, boolean playinfoRequired)
            throws Exception {
        LogManager.d(TAG, "checkAdvert?" + playinfoRequired);
        if (playinfoRequired) {
            threadNotifyPlayer(BizzType.PLAYINFO,item,0);
        }
    }

    /**
     * 获取当前视频的播放信息
     * 
     * @param advertRequired
     *            是否需要通知播放
     */
    protected final boolean getCurrent(final boolean advertRequired) {
        // Returns false without starting a thread while any of getCurrent, getNearBy or getVideoAt
        // holds the play-info flag.
        if (isLoadingPlayinfo.get()) {
            LogManager.w(TAG, "getCurrent is already loading state. Waiting...");
            return false;
        }
        isLoadingPlayinfo.set(true);
        notifyStart(BizzType.PLAYINFO);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PlayItem item = getCurrentPlayItem();
                    if (item != null) {
                        // Fetches the item's details on this worker thread. It reports start and
                        // failure through bizzListener, and any exception it throws goes to
                        // handleException as a PLAYINFO failure.
                        item.runnableGetCurrent(bizzListener);
                        checkAdvertAndPlay(item, advertRequired);
                    } else {
                        LogManager.w(TAG, "current PlayItem: null");
                        threadNotifyFailed(BizzType.PLAYINFO,
                                4006);
                    }
                } catch (Exception e) {
                    handleException(BizzType.PLAYINFO, e);
                }
                // Cleared after both success and exception, so a failed load does not block later
                // requests.
                isLoadingPlayinfo.set(false);
            }
        }, "getCurrent").start();
        return true;
    }

    /**
     * 取得上视频
     */
    private PlayItem getPreviousItem(boolean full, BizzListener listener) {
        PlayItem item = null;
        // A leftOver value of 0 or more counts as still being inside the caller's input list, so
        // the previous item comes from there. The play order becomes the item's index.
        if (inputItems.leftOver() >= 0) {
            item = inputItems.getPreviousItem();
            if (item != null) {
                item.index = inputItems.getPlayOrder(); // 用播放索引表示
            }
        } else {
            // 优先级:1、专辑列表里的上一个视频 2、当前视频上一个
            PlayItem currentExtra = getCurrentPlayItem();

            if (albumItems != null
                    && albumItems.getPlayOrder() > -1
                    && albumItems.hasPreviouse()) {
                // 该视频属于某个专辑
                // 1.1、同一个播放列表中的上一个
                LogManager.d(TAG,
                        "getNextItem previous within album list");
                item = albumItems.getPreviousItem();
            } else if (currentExtra.hasPreviousWithinAlbum()) {
                // 1.2、同一个专辑中的上一个，需要请求服务器数据
                LogManager.d(TAG,
                        "getPreviousItem previous within album");
                try {
                    // The current item itself is returned only when the server call reports
                    // success. A false result or any exception leaves item null, which getNearBy
                    // reports as failure 4012.
                    if (currentExtra.runnableGetNearBy(false, listener)) {
                        item = currentExtra;
                    }
                } catch (Exception e) {
                }
            }
        }

        return item;
    }

    /**
     * 取得下视频 <br>
     * 优先级:指定视频列表、专辑列表、当前视频的下一个、相关视频列表、同关键词视频列表
     */
    private PlayItem getNextItem(BizzListener listener) {
        PlayItem item = null;
        // Prefers the next caller-supplied item. Its index is the input list's play order after
        // the move.
        if (inputItems.hasNext()) {
            item = inputItems.getNextItem();
            item.index = inputItems.getPlayOrder(); // 用播放索引表示
        } else {
            // Moves the input play order past the end, so later calls fall through to the album,
            // server, relative and keyword sources.
            inputItems.setPlayOrder(inputItems.size()); // 走到最后
            LogManager.d(TAG, "getNextItem null from inputs");
            // 优先级:1、播放列表中的下一个视频 2、当前视频下一个 3、相关视频列表中的视频
            PlayItem currentItem = getCurrentPlayItem();
            if (albumItems != null
                    && albumItems.getPlayOrder() > -1
                    && albumItems.hasNext()) {
                // 播放列表中的下一个
                LogManager.d(TAG,
                        "getNextItem next within album list");
                item = albumItems.getNextItem();
            } else if (currentItem.hasNextWithinAlbum()) {
                // 当前视频的下一个，从服务器上请求
                try {
                    LogManager.d(TAG, "getNextItem next from server");
                    if (!currentItem
                            .runnableGetNearBy(true, listener)) {
                        return item;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return item;
                }
                // After a successful server fetch, the same PlayItem object is returned as the
                // next item.
                item = currentItem;
            } else if (isLoadingRelativeVideoList.get()) {
                // TODO: 检查改进:等待相关视频、锁定超时、异常退出
                synchronized (lockWaitRelative) {
                    try {
                        isWaitingRelative.set(true);
                        LogManager.d(TAG, "getNextItem lockWaitRelative.wait()");
                        // Waits on this thread until another thread calls notify on
                        // lockWaitRelative. The method then calls itself to choose again with
                        // whatever lists exist at that point.
                        lockWaitRelative.wait();
                        isWaitingRelative.set(false);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                item = getNextItem(listener);
            } else if (relativeItems != null && relativeItems.size() > 0) {
                // Picks a random position in the relative list and stores it as the item's index.
                // For example, a list of 5 gives a value from 0 to 4, so the same video can come
                // up again.
                int nextInt = new Random().nextInt(relativeItems.size()); // TODO:
                                                                          // 随机可优化
                LogManager.d(TAG,
                        "getNextItem next within relative  nextInt:"
                                + nextInt);
                item = relativeItems.get(nextInt);
                item.index = nextInt;
            } else if (keywordItems != null && keywordItems.size() > 0) {
                LogManager.d(TAG,
                        "getNextItem next within keyword");
                // Uses the keyword list's current position as it stands, with its play order as
                // the index.
                item = keywordItems.getCurrentItem();
                item.index = keywordItems.getPlayOrder();
            } else {
                LogManager.d(TAG, "getNextItem no next item found");
            }
        }
        return item;
    }

    /**
     * 获取下一个/上一个
     * 
    */
    protected boolean getNearBy(final boolean next, final boolean playflow) {
        // Shares the play-info flag with getCurrent and getVideoAt, so it returns false while any
        // of the three is running.
        if (isLoadingPlayinfo.get()) {
            LogManager.w(TAG, "getNearBy is already loading state. Waiting...");
            return false;
        } else {
            isLoadingPlayinfo.set(true);
            // Both directions report under BizzType.NEXTPREVIOUS. Only the failure code tells them
            // apart: 4007 when there is no next item and 4012 when there is no previous one.
            notifyStart(next ? BizzType.NEXTPREVIOUS : BizzType.NEXTPREVIOUS);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        PlayItem nextItem = null;
                        if (next) {
                            nextItem = getNextItem(bizzListener);
                        } else {
                            nextItem = getPreviousItem(false, bizzListener);
                        }
                        if (nextItem != null) {
                            LogManager.d(TAG, "getNearBy item != null");
                            // Tags the item with one of two fixed channel codes, chosen by whether
                            // the move was automatic (playflow) or not.
                            nextItem.setChanneled(playflow ? "1300010001"
                                    : "1300020001");

                            // TODO:内容不支持上一个逻辑，由于VIP之前不播放上一个

                            // 如果从列表中取视频,需要清除下一个列表
                            clearListWhenPlayitemChange(currentItem, nextItem);
                            // The new item becomes current before its details are fetched, so
                            // getCurrentPlayItem and notifyPlayer use it even if the fetch later
                            // fails.
                            currentItem = nextItem;

                            // 获取相关信息作为下一个列表的参考

                            nextItem.runnableGetCurrent(bizzListener);

                            checkAdvertAndPlay(nextItem, true);

                        } else {
                            LogManager.e(TAG, "getNearBy item = null");
                            threadNotifyFailed(next ? BizzType.NEXTPREVIOUS
                                    : BizzType.NEXTPREVIOUS, (next ? 4007
                                    : 4012));
                        }
                    } catch (Exception e) {
                        handleException(next ? BizzType.NEXTPREVIOUS : BizzType.NEXTPREVIOUS,
                                e);
                    }
                    isLoadingPlayinfo.set(false);
                }
            }, "getNearBy").start();
        }
        return true;
    }

    /**
     * 检查专辑列表中的索引是否能够定位到当前正在播放的视频
     */
    private boolean checkIndexofCurrent() {
        // The index starts at -1 and is increased before each comparison, so it holds the 0-based
        // position of the match. For example, a match on the third album entry gives index 2,
        // which becomes the album play order.
        boolean exist = false;
        int index = -1;
        if (currentItem != null && albumItems != null && albumItems.size() > 0) {

            for (PlayItem mp : albumItems) {
                index++;
                LogManager.d(TAG, "checkIndexofCurrent:checking "
                        + index);
                if (currentItem.getVid() == mp.getVid()) {
                    exist = true;
                    break;
                }
            }
            if (exist) {
                albumItems.setPlayOrder(index);
                LogManager.d(TAG,
                        "checkIndexofCurrent:" + index + ",order:"
                                + albumItems.getPlayOrder() + ",ordertype:"
                                + albumItems.getPlayOrderType());
            }
        }

        // When the current video is not found, the album play order is left as it was.
        if (!exist) {
            LogManager.d(TAG,
                    "checkIndexofCurrent: not found");
        }
        return exist;

    }

    /**
     * 获取专辑列表
     */
    public boolean requestAlbumList() {
        if (isLoadingAlbumList.get()) {
            LogManager.w(TAG,
                    "requestAlbumVideoList is already loading state. Waiting...");
            return false;
        }
        LogManager.d(TAG, "requestAlbumList currentItem.hasAlbum():"
                + (currentItem != null && currentItem.hasAlbum()) + " needloadmore?"+(albumItems == null || albumItems.needLoadMore()));
        // Skips the network when there is no current item, the item has no album, or the album
        // list is already fully loaded. Listeners still get the list as it stands, which may be
        // null.
        if (currentItem == null || !currentItem.hasAlbum() || !(albumItems == null || albumItems.needLoadMore())) {
            // no album related video list
            threadNotifyVideoList(1, albumItems);
            return true;
        }

        isLoadingAlbumList.set(true);
        LogManager.d(TAG, "requestAlbumList start");
        notifyStart(BizzType.ALBUMVIDEOLIST);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Pages count from 1. For example, if page 1 is loaded, the next call asks for
                    // page 2 with 20 entries.
                    int page = 1;
                    if (albumItems != null) {
                        page = (albumItems.getCurrentPage() + 1);
                    }
                    
                    PlayList<PlayItem> result = currentItem
                            .runnableGetAlbumList(page, 20,
                                    bizzListener);

                    LogManager.d(TAG,
                            "requestAlbumList :page=" + page + " vid:"
                                    + currentItem.getVid() + " sid:"
                                    + currentItem.getSid());
                    if (result != null) {
                        if (albumItems == null) {
                            albumItems = new PlayList<PlayItem>();
                        }
                        // Each page is appended, and the total comes from the latest response. The
                        // current page number and size of 20 are recorded for the next call.
                        albumItems.addAll(result);
                        albumItems.setCurrentPage(page);
                        albumItems.setPageSize(20);
                        albumItems.setTotal(result.getTotal());

                        if (!checkIndexofCurrent()) {
                            // If the current video is not found among the loaded pages,
                            // MSG_LOAD_ALBUM is posted, which fetches the next page after 2000 ms.
                            loadAlbumListDelay(); // 当前视频未在列表中定位到时延迟再次获取
                        }
                    }
                    // The updated list is posted even when the result is null, so listeners always
                    // hear back after a fetch that did not throw.
                    threadNotifyVideoList(1, albumItems);

                } catch (Exception e) {
                    handleException(BizzType.ALBUMVIDEOLIST, e);
                }
                LogManager.d(TAG, "after albumlist :result size="
                        + (albumItems == null ? 0 : albumItems.size()));
                isLoadingAlbumList.set(false);
            }
        }, "getAlbumVideoList").start();
        return true;
    }

    /**
     * 使用indext作为播放索引: int type表示视频列表
     */
    protected boolean getVideoAt(final int index, final int type,
            final boolean playflow) {
        LogManager.d(TAG, "getVideoAt starting..." + type);
        if (isLoadingPlayinfo.get()) {
            LogManager.w(TAG, "getVideoAt is already loading state. Waiting...");
            return false;
        }
        isLoadingPlayinfo.set(true);
        notifyStart(BizzType.VIDEOAT);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    // 从指定类型的视频列表中取视频
                    PlayList<PlayItem> list = getVideoList(type);

                    // An unknown list type or a list that was never loaded gives null. The worker
                    // then only logs, and no failure is reported.
                    if (list == null) {
                        LogManager.w(TAG, "list == null");
                    }

                    PlayItem item = null;

                    if (list != null) {
                        // An index outside the list makes get throw, and the exception is reported
                        // as a VIDEOAT failure.
                        item = list.get(index);
                    }

                    if (item != null) {
                        item.setChanneled(playflow ? "1300010001"
                                : "1300020001");

                        // TODO:内容不支持上一个逻辑，由于VIP之前不播放上一个

                        currentItem = item;

                        // 获取相关信息作为下一个列表的参考
                        item.runnableGetCurrent(bizzListener);
                        item.index = index;
                        checkAdvertAndPlay(item, true);
                        // The chosen list's play order is updated only after play info has been
                        // posted, so getNextItem and getPreviousItem go on from this position.
                        list.setPlayOrder(index);

                    } else {
                        LogManager.w(TAG, "getVideoAt item == null");
                    }

                } catch (Exception e) {
                    handleException(BizzType.VIDEOAT, e);
                }
                isLoadingPlayinfo.set(false);
            }
        }, "getVideoAt").start();

        return true;
    }

    // ////////////////////////////////////
    // DataSource implements
    // ////////////////////////////////////
    @Override
    public void setCurrent(Bundle bundle) throws IllegalArgumentException {
        if (bundle == null) {
            throw new IllegalArgumentException("params should not be null");
        }

        // Cancels delivery of results still queued from the previous load and releases any paused
        // worker. It starts no new load; a later request call clears the cancel flag.
        bCanceled.set(true);
        if (bPaused.get()) {
            synchronized (lockPaused) {
                bPaused.set(false);
                lockPaused.notifyAll();
                LogManager
                        .d(TAG, "bPaused resume in setCurrent");
            }
        }
        // 新开启的数据源，需要等待SetCurrent的结果
    }

    /**
     * 数据查询: 0当前视频 1下一个 2上一个 3指定列表中的指定位置
     */
    @Override
    public final void request(int type, Bundle params) {
        if (isReleased()) {
            LogManager.w(TAG, "request after bReleased. Type:" + type);
            return;
        } else {
            LogManager.w(TAG, "request Type:" + type);
        }

        // Clears the cancel flag before starting work, so the results of this request are
        // delivered.
        bCanceled.set(false);
        if (bPaused.get()) {
            synchronized (lockPaused) {
                // 调用request => 恢复播放 todo:该条件不成立了吧
                bPaused.set(false);
                lockPaused.notifyAll();
                LogManager.d(TAG, "bPaused resume by type:"
                        + type);
            }
        }

        boolean playflow = true;
        if (params != null) {
            // "is_auto" defaults to true when missing or when params is null, which makes the
            // channel code the playflow one.
            playflow = params.getBoolean("is_auto", true);
        }

        switch (type) {
            case 0:
                // Type 0 reads "refresh", default true, which decides whether play info is posted
                // once the details are loaded.
                getCurrent(params != null ? params.getBoolean(
                        "refresh", true) : true);
                break;
            case 1:
                getNearBy(true, playflow);
                break;
            case 2:
                getNearBy(false, playflow);
                break;
            case 3:
                if (params != null) {
                    int index = params.getInt("index", -1);
                    // Type 3 needs both "index" and "listtype", each different from -1. If either
                    // is missing, the request is only logged.
                    if (index != -1) {
                        int listType = params.getInt("listtype", -1);
                        if (listType == -1) {
                            LogManager.w(TAG,
                                    "REQUEST_EXTRA_LISTTYPE with an invalid ID");
                        } else {
                            getVideoAt(index, listType, playflow);
                        }

                    } else {
                        LogManager.w(TAG,
                                "REQUEST_TYPE_INDEX with an invalid ID");
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void release() {
        // The flag makes release run at most once. Later calls do nothing.
        if (!bReleased.get()) {
            bReleased.set(true);
            // 对未执行完的任务进行Notify
            if (bPaused.get()) {
                // Wakes paused workers so their threads can finish. Anything they post afterwards
                // is dropped by handleMessage because bReleased is already set.
                synchronized (lockPaused) {
                    bPaused.set(false);
                    lockPaused.notifyAll();
                }
            }

            // 终止回调
            mCallback = null;
            mLoadingListener = null;

            // 等待执行完毕 done by bReleased
            // 回收消息
            if (internalHandler != null) {
                // A null token removes every pending message and callback, including delayed
                // play-info and album-reload messages.
                internalHandler.removeCallbacksAndMessages(null);
            }
            this.internalRelease();
        }
    }

    protected void internalRelease() {

    }

    @Override
    public final void pause() {
        // Only sets the flag. Running workers block at their next notification, and the next
        // request, setCurrent, setDataSource or release wakes them.
        bPaused.set(true);
        LogManager.d(TAG, "bPaused");
    }

    @Override
    public final void setPlayerCallback(CallBack callback) {
        this.mCallback = callback;
    }

    @Override
    public final void setOnLoadingstateListener(LoadingStateListener mCallback) {
        this.mLoadingListener = mCallback;
    }

    protected final boolean isReleased() {
        return bReleased != null && bReleased.get();
    }


    // /////////////////////////
    // 新数据源方式
    // /////////////////////////

    @Override
    public void setDataSource(SohuPlayitemBuilder playItem) {
        // Replaces the input list with this single item and cancels pending results. It resumes a
        // paused worker so that worker does not stay blocked on the old load.
        bCanceled.set(true);
        if (bPaused.get()) { // 如果在播放前暂停了，挂起后需要释放
            synchronized (lockPaused) {
                bPaused.set(false);
                lockPaused.notifyAll();
                LogManager
                        .d(TAG, "bPaused resume in setCurrent");
            }
        }
        PlayItem item = PlayItem.PlayItemUtil.valueOf(playItem);
        if (inputItems == null) {
            inputItems = new PlayList<PlayItem>();
        } else {
            inputItems.clear();
        }
        inputItems.add(item);
        // Clearing currentItem makes the next getCurrentPlayItem call take the new input's current
        // item.
        currentItem = null;
    }

    @Override
    public void appendDataSource(SohuPlayitemBuilder playItem) {
        // Appending neither cancels pending results nor changes the current item, so playback of
        // the existing queue goes on.
        if (inputItems == null) {
            inputItems = new PlayList<PlayItem>();
        }
        PlayItem item = PlayItem.PlayItemUtil.valueOf(playItem);
        inputItems.add(item);
    }

    @Override
    public void setDataSource(ArrayList<SohuPlayitemBuilder> playItemList, int playOrder) {
        bCanceled.set(true);
        if (bPaused.get()) {
            synchronized (lockPaused) {
                bPaused.set(false);
                lockPaused.notifyAll();
                LogManager
                        .d(TAG, "bPaused resume in setCurrent");
            }
        }
        ArrayList<PlayItem> list = PlayItem.PlayItemUtil.buildersToItems(playItemList);
        if (inputItems == null) {
            inputItems = new PlayList<PlayItem>();
        } else {
            inputItems.clear();
        }
        inputItems.addAll(list);
        // The given play order selects the starting position within the new input list.
        inputItems.setPlayOrder(playOrder);
        currentItem = null;
    }

    @Override
    public void appendDataSource(ArrayList<SohuPlayitemBuilder> playItemList) {
        if (inputItems == null) {
            inputItems = new PlayList<PlayItem>();
        }
        ArrayList<PlayItem> items = PlayItem.PlayItemUtil.buildersToItems(playItemList);
        inputItems.addAll(items);
    }

    @Override
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        // The given value is replaced by an empty string when it equals this fixed marker.
        if ("KTEST".equals(this.keyword)) {
            this.keyword = "";
        }
    }

    @Override
    public void setPlaylistListener(PlaylistListener listener) {
        this.playlistListener = listener;
    }

    @Override
    public void setPlayItemlistener(PlayItemListener listener) {
        this.playitemListener = listener;
    }

    @Override
    public void requestVideoList(int type) {
    }

    /**
     * Uses the same numbering as getVideoList. It gives 0 while still inside the input list, 1
     * when the current item or the album list has a neighbour, and 2 otherwise, with no check that
     * the relative or keyword list exists.
     */
    private int getCurrentListType() {
        int listType;
        if (inputItems.leftOver() >= 0) {
            listType = 0;
        } else {
            PlayItem currentExtra = getCurrentPlayItem();
            LogManager.d(TAG, "getVideoList: albumItems != null?" + (albumItems != null)
                    + ",albumItems.hasNext()?" + (albumItems != null && albumItems.hasNext())
                    + ",albumItems.hasPreviouse()?" + (albumItems != null && albumItems.hasPreviouse()));
            if (currentExtra.hasNextWithinAlbum() || currentExtra.hasPreviousWithinAlbum()
                    || (albumItems != null && (albumItems.hasNext() || albumItems.hasPreviouse()))) {
                // 该视频属于某个专辑
                LogManager.d(TAG, "getVideoList: album:next?"+currentExtra.hasNextWithinAlbum()+",previous?"+currentExtra.hasPreviousWithinAlbum());
                listType = 1;
            } else {
                listType = 2;
                if (relativeItems != null && relativeItems.size() > 0) {
                    LogManager.d(TAG, "getVideoList: relative");
                } else {
                    LogManager.d(TAG, "getVideoList: keywordItems");
                }
            }
        }
        return listType;
    }

    @Override
    public PlayList<PlayItem> getVideoList(int listType) {

        // 0:inputs 1:album list 2:relative list > keyword list
        PlayList<PlayItem> list = null;
        switch (listType) {
            // Type 2 prefers a non-empty relative list and otherwise returns the keyword list,
            // which may be null. A type other than 0, 1 or 2 gives null.
            case 2:
                if (relativeItems != null && relativeItems.size() > 0) {
                    list = relativeItems;
                } else {
                    list = keywordItems;
                }

                break;
            case 0:
                list = inputItems;
                break;
            case 1:
                list = albumItems;
        }

        return list;
    }

    @Override
    public PlayItem getCurrentItem() {
        return currentItem;
    }

    @Override
    public boolean isNextExist() {
        // Both neighbour checks return false. In the shown code, notifyPlayer reads them only for
        // its log line.
        return false;
    }

    @Override
    public boolean isPreviousExist() {
        return false;
    }

    @Override
    public boolean isExpired(int currentPosition) {
        PlayItem item = getCurrentPlayItem();
        // Reports false when there is no current item, and otherwise asks the item itself.
        return item != null ? item.isExpired(currentPosition) : false;
    }
    
    /**
     * Delay in milliseconds before MSG_LOAD_ALBUM fetches the next album page.
     */
    private static final int DELAY_LOAD_ALBUM = 2000;

    /**
     * 延迟重新获取专辑列表
     */
    private void loadAlbumListDelay() {
        // Runs on the worker thread but posts to internalHandler, so the next page request starts
        // from the handler thread.
        internalHandler.sendEmptyMessageDelayed(MSG_LOAD_ALBUM, DELAY_LOAD_ALBUM);
    }

    protected static final int MSG_LOAD_ALBUM = 992;

    private void clearListWhenPlayitemChange(PlayItem oldItem, PlayItem newItem) {

    }

}
