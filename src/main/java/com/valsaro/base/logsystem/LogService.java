/*
 * Receives log items by Intent, tries to report each one at once over HTTP GET, and otherwise
 * hands it to one of three file-backed storages for a later upload. onCreate sends a one-off
 * device report, builds the storages and starts a Handler loop. Every INTEVAL ms that loop starts
 * a SendThread if none is alive. The thread picks the log file with the largest numeric name,
 * sends its items, deletes the file and writes back only the failed ones. mLock guards mServiceOn
 * and mDestroyed, so the loop is started at most once and never after destruction; LogStatistic
 * counts received, sent and saved items and broadcasts them for QA.
 */
package com.valsaro.base.logsystem;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.valsaro.base.config.DeviceConstants;
import com.valsaro.base.log.LogManager;
import com.valsaro.base.logsystem.bean.LogItem;
import com.valsaro.base.logsystem.bean.Logable;
import com.valsaro.base.logsystem.bean.UserActionLogItem;
import com.valsaro.base.logsystem.storage.PlayQualityStorage;
import com.valsaro.base.logsystem.storage.Storage;
import com.valsaro.base.logsystem.storage.UserActionStorage;
import com.valsaro.base.logsystem.storage.VideoPlayStorage;
import com.valsaro.base.utils.HttpUtil;
import com.valsaro.base.utils.MD5Utils;
import com.valsaro.base.utils.NetworkUtil;
import com.valsaro.base.utils.StringUtil;
import com.valsaro.partner.DeviceConstant;
import com.valsaro.partner.SettingConstants;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class LogService extends Service {

    private static final String TAG = "LogService";

    /**
     * Both report URLs end in "?", so a query from hashMapToStringWithAnd is appended directly.
     */
    public static final String DOMAIN_API_OTT_DEVICE = "http://pb.stats.example/mcc.gif?";
    public static final String DOMAIN_API_OTT_ACTION = "http://pb.stats.example/action.gif?";
    public static final String PV_HOST = "http://pb.stats.example";

    /**
     * Intent actions read by handleIntent; any other action is ignored.
     */
    public static final String CMD_EXIT = "com.sohu.app.logsystem.cmd.exit";
    public static final String CMD_LOG_RECEIVED = "com.sohu.app.logsystem.cmd.log_received";

    /**
     * Extra key under which Logger.doLog puts the Logable and handleIntent reads it back.
     */
    public static final String PARAM_LOG_ITEM = "com.sohu.app.logsystem.param.log_item";
    public static final String PARAM_LOG_ENV = "com.sohu.app.logsystem.param.log_env";
    // 测试用
    public static final String BROADCAST_LOG_RECEIVED = "com.sohu.app.logsystem.broadcast.log_received";
    // 测试用
    public static final String BROADCAST_LOG_STATISTICS = "com.sohu.app.logsystem.broadcast.log_statistics";
    public static final String PARAM_LOG_STATISTICS_RESULT = "com.sohu.app.logsystem.param.log_statistics_result";

    /**
     * RETRY_INTEVAL is the pause in ms between network checks. RETRY_TIME is the number of
     * back-to-back realtime send attempts, and also the count of consecutive failures that ends a
     * SendThread round. INTEVAL is 120000 ms, two minutes between loop ticks.
     */
    private static final int RETRY_INTEVAL = 1000;
    private static final int RETRY_TIME = 3;
    private static final int INTEVAL = 120000;

    // 每个存储的缓存item个数
    private static class CacheLogItemCount {
        /**
         * Each value is passed to the constructor of the matching storage in initStorages.
         */
        private static final int USER_ACTION = 1;
        private static final int VIDEO_PLAY = 1;
        private static final int PLAY_QUALITY = 1;
    }

    private VideoPlayStorage mVideoPlayStorage;
    private UserActionStorage mUserActionStorage;
    private PlayQualityStorage mPlayQualityStorage;

    // 统计数据
    private LogStatistic mLogStatistic = new LogStatistic();

    // 保护mServiceOn的互斥量
    private Object mLock = new Object();
    /**
     * True while the periodic MSG_SEND loop is active; set in doSchedule and cleared only by
     * destroy_2.
     */
    private boolean mServiceOn = false;
    // Set once in destroy_2; guarded by mLock.
    private boolean mDestroyed = false;
    private void setServiceOn(boolean serviceOn) {
        synchronized (mLock) {
            mServiceOn = serviceOn;
        }
    }
    private boolean isServiceOn() {
        synchronized (mLock) {
            return mServiceOn;
        }
    }

    private static final int MSG_SEND = 0;
    /**
     * Created with no Looper argument, so it runs on the looper of the thread that constructs the
     * service. Each MSG_SEND tick calls checkAndSend and then posts itself again after INTEVAL.
     * Once isServiceOn is false, pending MSG_SEND messages are removed and nothing is re-posted,
     * which ends the loop.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (!isServiceOn()) {
                removeMessages(MSG_SEND);
                return;
            }

            if (msg.what == MSG_SEND) {
                checkAndSend();
                // 循环发送检查
                mHandler.sendEmptyMessageDelayed(MSG_SEND, INTEVAL);
            }
        }
    };

    /**
     * Read and replaced only in checkAndSend, which runs on the handler's thread.
     */
    private SendThread mSendThread;

    @Override
    public IBinder onBind(Intent intent) {
        // Used only as a started service; binding returns no interface.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mLogStatistic.reset();

        sendMcc();

        // Must run before doSchedule, because the first SendThread finds storages through
        // mStorages.
        initStorages();

        // 加入系统日志发送定时
        doSchedule();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        handleIntent(intent);

        // With START_NOT_STICKY the system does not recreate the service just to redeliver work;
        // handleIntent still returns early on a null intent.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        destroy_2();
        super.onDestroy();
    }

    /**
     * mDestroyed is set before mServiceOn is cleared. A doSchedule call arriving from a storage
     * thread afterwards therefore sees mDestroyed and cannot restart the loop, and the next
     * handler tick removes any pending MSG_SEND.
     */
    private void destroy_2() {
        synchronized (mLock) {
            mDestroyed = true;
        }
        setServiceOn(false);
    }

    private void handleIntent(Intent intent) {
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }

        String action = intent.getAction();

        if (CMD_EXIT.equals(action)) {
            // stopSelf leads to onDestroy and destroy_2, which stops the send loop.
            stopSelf();
            return;
        }

        if (CMD_LOG_RECEIVED.equals(action)) {
            // The cast expects the Serializable Logable that Logger.doLog put under
            // PARAM_LOG_ITEM.
            final Logable item = (Logable) intent.getSerializableExtra(PARAM_LOG_ITEM);
            if (item == null) {
                return;
            }

            onReceived(item);
        }
    }

    // 收到日志
    private void onReceived(final Logable item) {
        LogManager.d(TAG, "onReceived, item type:" + item.getItemType());

        mLogStatistic.updateRecevicedNum();

        // testing!!
        notifyIfNeedForQA(item);

        // One new thread per item, because tryToSendRealtime can block for seconds on network
        // checks and HTTP calls, which must not happen on the thread running onStartCommand.
        Thread thread = new Thread() {
            public void run() {
                // 尝试实时发送
                boolean realtimeSend = tryToSendRealtime(item);
                LogManager.d(TAG, "send real time log " + (realtimeSend ? "success" : "fail"));
                traceOffAppStart("received_thread", item);
                if (realtimeSend) {
                    mLogStatistic.updateRealtimeSendNum();
                } else {
                    // 存储
                    if (item.needSendByHeartbeat()) {
                        // getStorageByType maps only the three known item types. Listeners are set
                        // again on every store, so the latest save callbacks always reach this
                        // service.
                        Storage storage = getStorageByType(item.getItemType());
                        storage.setOnLogSavedListener(mOnLogSavedListener);
                        storage.setOnFailLogSavedListener(mOnFailLogSavedListener);
                        storage.store(item);
                    }
                }
            }
        };
        thread.setName("received_thread");
        thread.start();
    }

    /**
     * Only logs. An item of type 0 is cast to UserActionLogItem, and its extra info is logged with
     * the caller's label when its action id equals StringUtil.toString(1002).
     */
    private void traceOffAppStart(String where, Logable item){
        if(item.getItemType() == 0){
            UserActionLogItem actionItem = (UserActionLogItem) item;
            if(actionItem.getActionId().equals(StringUtil.toString(1002))){
                LogManager.d(TAG, where + ",url:" + actionItem.getActionId() + ", memo:" + actionItem.getExtraInfo());
            }
        }
    }
    /**
     * 立即发送，若不成功，再不做处理
     */
    private boolean tryToSendRealtime(Logable item) {
        // Items not flagged for realtime return false here, so onReceived sends them down the
        // storage path instead.
        if (!item.needSendRealtime()) {
            return false;
        }

        // Can block up to four checks with a RETRY_INTEVAL sleep after each when there is no
        // network.
        if (!checkIfNetworkAvailable()) {
            return false;
        }

        String url = item.toUrl();
        LogManager.d(TAG, "url");
        final int itemType = item.getItemType();
        // 这些类型只发一次，不重试
        if (itemType == 2
                || itemType == 3
                || itemType == 4
                || itemType == 5
                || itemType == 6) {
            // Types 2 to 6 get a single attempt. All other types get up to RETRY_TIME attempts in
            // the loop below, with no delay between them; for example, three failures in a row
            // return false.
            boolean sendRet = onSend(url);
            return sendRet;
        }

        for (int i = 0; i < RETRY_TIME; i++) {
            if (onSend(url)) {
                return true;
            }
        }

        return false;
    }

    // 测试用
    private void notifyIfNeedForQA(Logable item) {
        // Broadcasts the item only when LogManager.canShow allows it.
        if (!LogManager.canShow()) {
            return;
        }

        Intent intent = new Intent(BROADCAST_LOG_RECEIVED);
        intent.putExtra(PARAM_LOG_ITEM, item);
        sendBroadcast(intent);
    }

    /**
     * Check-and-set is done under mLock, because both onCreate and the storage save callback call
     * this method. The message is posted at most once per service instance, and never after
     * destroy_2.
     */
    private void doSchedule() {
        synchronized (mLock) {
            if (mServiceOn || mDestroyed) {
                return;
            }
            mServiceOn = true;
        }
        mHandler.sendEmptyMessage(MSG_SEND);
    }

    private void checkAndSend() {
        // Keeps at most one SendThread alive; a tick that arrives while a round is still running
        // does nothing.
        if (mSendThread == null || !mSendThread.isAlive()) {
            mSendThread = new SendThread();
            mSendThread.setName("send_thread");
            mSendThread.start();
        }
    }

    private class SendThread extends Thread {

        public SendThread() {}

        @Override
        public void run() {
            long start = System.currentTimeMillis();

            int continuousFailCount = 0;
            // A round ends when the network stays unavailable, when no file is left, when a file's
            // suffix matches no storage, or when continuousFailCount reaches RETRY_TIME. The
            // counter carries across items and files. For example, fail, fail, success resets it
            // to 0, while fail, fail, fail ends the round once the current file has been handled.
            while (true) {
                // 有网，且连续发送失败次数小于某值才进行发送
                if (!checkIfNetworkAvailable()) {
                    // 无网
                    mLogStatistic.print("无网");
                    break;
                }

                File fileToSend = getFileToSend();
                if (fileToSend == null) {
                    // 文件夹下无日志文件
                    onDone();
                    break;
                }
                // When no storage matches, the round stops and that file is left in place.
                Storage storage = getStorageByFile(fileToSend);
                if (storage == null) {
                    // 无对应存储
                    break;
                }
                // 读取异常时按空内容处理，以便删除该文件
                List<LogItem> items = null;
                // A read exception leaves items null, so the file is deleted below and its
                // contents are dropped.
                try {
                    items = storage.readLogItemsFromFile(fileToSend);
                } catch (Exception ex) {
                    LogManager.printStackTrace(ex);
                }
                if (items == null || items.isEmpty()) {
                    // 读取到空内容，需要删除这个文件
                    boolean needDeleteResult = fileToSend.delete();
                    LogManager.d(TAG, "read null items, and delete file " + (needDeleteResult ? "success" : "fail"));
                    continue;
                }
                // 执行发送 & 把没有发送成功的信息收集起来
                List<Logable> dataToBeSaved = new ArrayList<Logable>();
                // Each item is one GET with no per-item retry; a failed item is kept only for
                // writing back.
                for (LogItem i : items) {
                    traceOffAppStart("send_thread", i);
                    String url = i.toUrl();
                    boolean success = onSend(url);
                    if (!success) {
                        dataToBeSaved.add(i);
                        continuousFailCount++;
                    } else {
                        mLogStatistic.updateSendLogNum();
                        continuousFailCount = 0;
                    }
                }
                // 读取完毕，删除已读文件
                boolean delResult = fileToSend.delete();
                LogManager.d(TAG, "after sending, delete file:" + fileToSend.getAbsolutePath() + ", result:" + (delResult ? "success" : "fail"));

                // 未发送成功的重新存入
                if (!dataToBeSaved.isEmpty()) {
                    try {
                        storage.saveLogItemsToFile(dataToBeSaved, fileToSend);
                    } catch (Exception ex) {
                        LogManager.printStackTrace(ex);
                    }
                }

                // 保护，若一直失败则停止本轮发送
                if (continuousFailCount < RETRY_TIME) {
                    try {
                        sleep(10);
                    } catch (Exception ex) {
                    }
                    continue;
                } else {
                    mLogStatistic.print("有网，但连续失败：" + continuousFailCount + "次");
                    break;
                }
            }

            long elapsed = System.currentTimeMillis() - start;
            LogManager.d(TAG, "Send process elapsed " + elapsed + " ms");
        }

        /**
         * Logs and broadcasts the statistics with the cause "完成"; the caller ignores the return
         * value.
         */
        private boolean onDone() {
            mLogStatistic.print("完成");
            return false;
        }

    }

    /**
     * 上报到OTT流量统计
     */
    private void sendMcc() {
        // Sends one device report per onCreate on its own thread, and the result is only logged.
        // The sent URL comes from the params map below, whose key order follows HashMap iteration,
        // not insertion order. ts and startid each read the clock separately, so the two values
        // can differ.
        String gid = "uid" + "=" + DeviceConstant.getInstance().getGID();
        String ts = "ts=" + String.valueOf(System.currentTimeMillis());

        String startId = "startid=" + String.valueOf(System.currentTimeMillis());

        String proForm = "pro_form=" + "APK";
        String platform = "platform=" + SettingConstants.getInstance().getPlatform();
        String isOnline = "isonline=true";
        String webType = "webtype=" + DeviceConstant.getInstance().getNetworkType();
        String proType = "pro_type=" + "80";
        String cv = "cv" + "=" + SettingConstants.getInstance().getAppVersion();
        String tk = "tk=" + generatePlatformCode();
        String channel_id = "channel_id" + "=" + SettingConstants.getInstance().getPartnerNo();
        String apktype = "apktype=" + "10";
        String md = "md=" + DeviceConstant.getInstance().getDeviceMacAddress(this);
        String pn = "pn=" + Build.MANUFACTURER;
        String passport = "passport" + "=" + SettingConstants.getInstance().getPassport();
        String feetype = "feetype=" + SettingConstants.getInstance().getFeeType();
        String urlParam = "url=" + "1002";

        StringBuilder builder = new StringBuilder();
        builder.append(DOMAIN_API_OTT_DEVICE).append(gid).append("&").append(ts)
               .append("&").append(startId).append("&").append(proForm).append("&").append(platform)
               .append("&").append(isOnline).append("&").append(webType).append("&").append(proType)
               .append("&").append(cv).append("&").append(tk).append("&").append(channel_id)
               .append("&").append(apktype).append("&").append(md).append("&").append(pn)
               .append("&").append(passport).append("&").append(feetype).append("&").append(urlParam);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", DeviceConstant.getInstance().getGID());
        params.put("ts", String.valueOf(System.currentTimeMillis()));
        params.put("startid", String.valueOf(System.currentTimeMillis()));
        params.put("pro_form", "APK");
        params.put("platform", SettingConstants.getInstance().getPlatform());
        params.put("isonline", "true");
        params.put("webtype", "1");
        params.put("pro_type", SettingConstants.getInstance().getProType());
        params.put("cv", SettingConstants.getInstance().getAppVersion());
        params.put("tk", generatePlatformCode());
        params.put("channel_id", SettingConstants.getInstance().getPartnerNo());
        params.put("apktype", "10");
        params.put("md", DeviceConstant.getInstance().getDeviceMacAddress(this));
        params.put("pro", SettingConstants.getInstance().getPoid());
        params.put("pn", Build.MANUFACTURER);
        params.put("passport", SettingConstants.getInstance().getPassport());
        params.put("feetype", SettingConstants.getInstance().getFeeType());
        params.put("url", "1002");
        final String url = DOMAIN_API_OTT_DEVICE + hashMapToStringWithAnd(params);
        Log.d(TAG, "mccUrl=" + url);

        new Thread() {
            public void run() {
                // Status 0 counts as success, as it does in onSend.
                int statusCode = HttpUtil.doGet(url, -1, false);
                boolean res = statusCode == 0 || isRespondCodeStandForSuccess(statusCode);
                if (res) {
                    LogManager.d(TAG, "send mcc success");
                } else {
                    LogManager.d(TAG, "send mcc fail");
                }
            }
        }.start();
    }

    /**
     * Same parameters as the device report, plus type, stype and expend1, sent to the action
     * endpoint; only success is logged.
     */
    private void sendAction() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", DeviceConstant.getInstance().getGID());
        params.put("ts", String.valueOf(System.currentTimeMillis()));
        params.put("startid", String.valueOf(System.currentTimeMillis()));
        params.put("pro_form", "APK");
        params.put("platform", SettingConstants.getInstance().getPlatform());
        params.put("isonline", "true");
        params.put("webtype", "1");
        params.put("pro_type", SettingConstants.getInstance().getProType());
        params.put("cv", SettingConstants.getInstance().getAppVersion());
        params.put("tk", generatePlatformCode());
        params.put("channel_id", SettingConstants.getInstance().getPartnerNo());
        params.put("apktype", "10");
        params.put("md", DeviceConstant.getInstance().getDeviceMacAddress(this));
        params.put("pro", SettingConstants.getInstance().getPoid());
        params.put("pn", Build.MANUFACTURER);
        params.put("passport", SettingConstants.getInstance().getPassport());
        params.put("feetype", SettingConstants.getInstance().getFeeType());
        params.put("type", "6_info");
        params.put("stype", "6_info_btn_fullscreen");
        params.put("expend1", SettingConstants.getInstance().getAid());

        final String url = DOMAIN_API_OTT_ACTION + hashMapToStringWithAnd(params);
        new Thread() {
            public void run() {
                int statusCode = HttpUtil.doGet(url, -1, false);
                boolean res = statusCode == 0 || isRespondCodeStandForSuccess(statusCode);
                if (res) {
                    LogManager.d(TAG, "send action success");
                }
            }
        }.start();
    }

    private String generateStartId(){
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * tk value: MD5Utils.prefixCrypt over the GID, platform id, PID, app version, partner number
     * and a fixed suffix, so the same device and app settings give the same value on every call.
     */
    private String generatePlatformCode(){
        DeviceConstants DC = DeviceConstants.getInstance();
        String key = DeviceConstant.getInstance().getGID() + DC.mPlatformID + DC.mPID + SettingConstants.getInstance().getAppVersion() + SettingConstants.getInstance().getPartnerNo() + "<PLATFORM_CODE_SALT>";
        return MD5Utils.prefixCrypt(key);
    }

    /**
     * Joins each pair as key=value, URL-encoding values as UTF-8 but not keys, adds "&" after each
     * pair and then cuts the last character. For example, {a: "x y"} gives "a=x+y&", which becomes
     * "a=x+y". A null key or value leaves that side empty.
     */
    private String hashMapToStringWithAnd(HashMap<String, String> params) {
        Iterator<String> it = params.keySet().iterator();
        StringBuilder builder = new StringBuilder();
        try {
            while (it.hasNext()) {
                Object key = it.next();
                Object value = params.get(key);

                if (key != null) {
                    builder.append(key.toString());
                }
                builder.append("=");

                if (value != null) {
                    builder.append(URLEncoder.encode(value.toString(), "UTF-8"));
                }
                builder.append("&");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String result = builder.toString();
        return result.substring(0, result.length() - 1);
    }

    /**
     * Checks up to RETRY_TIME + 1 = 4 times and sleeps RETRY_INTEVAL after each miss, including
     * the last one, so an offline device waits about 4 seconds before false is returned.
     */
    private boolean checkIfNetworkAvailable() {
        for (int i = 0; i <= RETRY_TIME; i++) {
            if (NetworkUtil.hasAvailableNetwork(getApplicationContext())) {
                return true;
            }
            try {
                // 等待网络恢复后再检查
                Thread.sleep(RETRY_INTEVAL);
            } catch (Exception ex) {
                LogManager.e(TAG, ex.toString());
            }
        }
        return false;
    }

    /**
     * Treats status 0 as success alongside 2xx and 3xx responses; the elapsed time is only logged.
     */
    private boolean onSend(String url) {
        long start = System.currentTimeMillis();
        int statusCode = HttpUtil.doGet(url, -1, false);
        long elapsed = System.currentTimeMillis() - start;
        LogManager.d(TAG, "onSend, ret:" + statusCode + ",url:" + url + ", elapsed:" + elapsed);
        return statusCode == 0 || isRespondCodeStandForSuccess(statusCode);
    }

    private boolean isRespondCodeStandForSuccess(int statusCode){
        // Accepts 200 to 399, so redirects count as delivered.
        return statusCode >= 200 && statusCode < 400;
    }

    /**
     * Called by a storage after it writes an item. It counts the save and calls doSchedule, which
     * starts the loop only if it is not already on and the service is not destroyed.
     */
    private Storage.OnLogSavedListener mOnLogSavedListener = new Storage.OnLogSavedListener() {

        @Override
        public void onSaved() {
            mLogStatistic.updateSavedLogNum();

            doSchedule();
        }
    };

    private Storage.OnFailLogSavedListener mOnFailLogSavedListener = new Storage.OnFailLogSavedListener() {
        @Override
        public void onFailLogSaved() {
            mLogStatistic.updateSavedFailLogNum();
        }
    };

    /**
     * The mStorages guard makes repeat calls no-ops. All three storages share the log directory
     * and are told apart by file suffix in getStorageByFile.
     */
    private void initStorages() {
        if (!mStorages.isEmpty()) {
            return;
        }

        if (mVideoPlayStorage == null) {
            mVideoPlayStorage = new VideoPlayStorage(CacheLogItemCount.VIDEO_PLAY);
            mVideoPlayStorage.setBaseDir(getLogDir());
            mStorages.add(mVideoPlayStorage);
        }
        if (mUserActionStorage == null) {
            mUserActionStorage = new UserActionStorage(CacheLogItemCount.USER_ACTION);
            mUserActionStorage.setBaseDir(getLogDir());
            mStorages.add(mUserActionStorage);
        }
        if (mPlayQualityStorage == null) {
            mPlayQualityStorage = new PlayQualityStorage(CacheLogItemCount.PLAY_QUALITY);
            mPlayQualityStorage.setBaseDir(getLogDir());
            mStorages.add(mPlayQualityStorage);
        }
    }

    private List<Storage> mStorages = new ArrayList<Storage>();

    /**
     * 根据日志item的类型获取缓存存储器
     */
    private synchronized Storage getStorageByType(int type) {
        // Synchronized on the service, so concurrent received_thread calls cannot run initStorages
        // together. Returns null for any type other than the three listed.
        initStorages();

        switch (type) {
            case LogItem.TYPE_USER_ACTION:
                return mUserActionStorage;
            case LogItem.TYPE_VIDEO_PLAY:
                return mVideoPlayStorage;
            case LogItem.TYPE_PLAY_QUALITY:
                return mPlayQualityStorage;
        }
        return null;
    }

    /**
     * 根据文件找到对应的存储器
     */
    private Storage getStorageByFile(File file) {
        // The suffix includes the dot and is compared case-insensitively; for example,
        // ".../logger/17.abc" gives ".abc".
        String suffix = getFileSuffix(file);
        for (Storage s : mStorages) {
            if (s.getFileSuffix().equalsIgnoreCase(suffix)) {
                return s;
            }
        }
        return null;
    }

    /**
     * Returns null for a null file, an empty path or a path with no dot.
     */
    private String getFileSuffix(File file) {
        if (file == null) {
            return null;
        }
        final String absolutePath = file.getAbsolutePath();
        if (TextUtils.isEmpty(absolutePath)) {
            return null;
        }
        final int lastDot = absolutePath.lastIndexOf(".");
        if (lastDot == -1) {
            return null;
        }
        return absolutePath.substring(lastDot);
    }

    /**
     * 获取最新的需要发送的文件
     */
    private File getFileToSend() {
        // The newest file is the one with the largest numeric part before the last dot. Files with
        // an empty name, no dot after the first character, or a non-numeric prefix are deleted.
        // For example, "123.a", "456.b" and "x.c" select "456.b" and delete "x.c". A prefix of 0
        // or below never beats the start value 0, so such a file is not returned.
        File dir = new File(getLogDir());
        if (!dir.exists()) {
            return null;
        }

        File[] files = dir.listFiles();
        if (files == null || files.length == 0) {
            return null;
        }

        File maxTimestampFile = null;
        long tempMaxTimestamp = 0;
        for (File f : files) {
            try {
                String name = f.getName();
                if (TextUtils.isEmpty(name)) {
                    throw new RuntimeException("unexpected empty filename");
                }
                int suffixIndex = name.lastIndexOf(".");
                if (suffixIndex <= 0) {
                    throw new RuntimeException("unexpected filename, no suffix");
                }
                long timesstamp = Long.parseLong(name.substring(0, suffixIndex));
                if (timesstamp > tempMaxTimestamp) {
                    tempMaxTimestamp = timesstamp;
                    maxTimestampFile = f;
                }
            } catch (Exception ex) {
                LogManager.e(TAG, "getFileToSend e:" + ex.toString());
                f.delete();
            }
        }

        return maxTimestampFile;
    }

    /**
     * Resolves to <filesDir>/logger and logs the path on every call.
     */
    private String getLogDir() {
        String dir = getFilesDir() +
                File.separator +
                "logger";
        LogManager.i(TAG, "getLogDir:" + dir);
        return dir;
    }

    /**
     * Each counter has its own lock object, so an increment from one thread does not block updates
     * to the other counters.
     */
    private class LogStatistic {
        private Object sReceivedLock = new Object();
        private int sReceivedLogNum;

        private Object sSavedLock = new Object();
        private int sSavedLogNum;

        private Object sSendLock = new Object();
        // 指被发送的日志item数
        private int sSendLogNum;

        private Object sSavedFailLogLock = new Object();
        // 快速发送失败的日志item数
        private int sSavedFailLogNum;

        private Object sRealtimeSendLock = new Object();
        // 快速发送成功的日志item数
        private int sRealtimeSendNum;

        private void reset() {
            sReceivedLogNum = 0;
            sSavedLogNum = 0;
            sSendLogNum = 0;
        }

        private void updateRecevicedNum() {
            synchronized (sReceivedLock) {
                sReceivedLogNum++;
            }
        }

        private void updateSavedLogNum() {
            synchronized (sSavedLock) {
                sSavedLogNum++;
            }
        }

        private void updateSendLogNum() {
            synchronized (sSendLock) {
                sSendLogNum++;
            }
        }

        private void updateSavedFailLogNum() {
            synchronized (sSavedFailLogLock) {
                sSavedFailLogNum++;
            }
        }

        /**
         * Counts every entry in the log directory, or 0 if it cannot be listed.
         */
        private int getLogFileNum() {
            File logDirFile = new File(getLogDir());
            final String[] names = logDirFile.list();
            return names == null ? 0 : names.length;
        }

        private void updateRealtimeSendNum() {
            synchronized (sRealtimeSendLock) {
                sRealtimeSendNum++;
            }
        }

        /**
         * Logs the counters with the given cause and broadcasts them as a LogStatisticsResult,
         * which also carries sSendLogNum.
         */
        private void print(String cause) {
            LogManager.i(TAG, "cause:" + cause
                    + ", received:" + sReceivedLogNum
                    + ", realtime send:" + sRealtimeSendNum
                    + ", saved:" + sSavedLogNum
                    + ", savedFailLogNum:" + sSavedFailLogNum
                    + ", logFileNum:" + getLogFileNum());

            // QA用
            Intent intent = new Intent();
            intent.setAction(BROADCAST_LOG_STATISTICS);
            intent.putExtra(PARAM_LOG_STATISTICS_RESULT, new LogStatisticsResult(cause,
                    sReceivedLogNum,
                    sRealtimeSendNum,
                    sSavedLogNum,
                    sSendLogNum,
                    sSavedFailLogNum,
                    getLogFileNum()));
            sendBroadcast(intent);
        }
    }
}
