/*
 * Queues user behaviour events as JSON objects in memory and posts them in batches to a remote
 * statistics service once a minute. Each recording method builds one event carrying the resolved
 * user id and appends it to the shared records array under the instance lock. A timer on the
 * constructing thread's Looper fires every 60 seconds, sets uploadPending and posts an UploadTask
 * to a dedicated background HandlerThread. The task swaps the array out under the same lock and
 * passes the batch to BigdataVolleyNet.sendPostHTTPS, so recording never waits on the network.
 */
package com.nornezo.statistics.bigdata;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BigDataStatistics implements BigDataStatisticsInterface {

    /**
     * Pending events not yet uploaded; appended only inside synchronized methods and replaced with
     * a fresh array by UploadTask under the same lock, so each event lands in exactly one batch.
     */
    private JSONArray records;
    private String tag = "BigDataStatistics";
    private String userId;//用户id
    private Application application;
    private HandlerThread requestThread;
    /**
     * Static, so the full constructor overwrites the credentials for every instance, and the short
     * constructor passes back whatever the latest full construction stored.
     */
    private static String accessKeySecret = "YOUR_ACCESS_KEY_SECRET";
    private static String accessKeyId = "YOUR_ACCESS_KEY_ID";
    /**
     * Set by the timer just before posting an UploadTask and cleared by the task once it has
     * handled the batch; an UploadTask that runs while it is false sends nothing.
     */
    private boolean uploadPending = false;
    /**
     * Bound to requestThread's Looper, so UploadTask, and with it the blocking HTTPS call, runs
     * off the caller's thread.
     */
    private Handler requestHandler;//网络请求handler

    /**
     * 复杂的构造
     *
     * @param con
     * @param userId           用户id
     * @param andridId         备用的id,如果userid为空，则使用andridId
     * @param accessKeyId      访问密钥id
     * @param accessKeySecret  访问密钥
     */
    public BigDataStatistics (Application con, String userId, String andridId, String accessKeyId, String accessKeySecret) {
        //注册访问身份
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        //获取用户id
        if (userId != null && !"".equals(userId)) {
            this.userId = userId;
        } else if ((andridId != null && !"".equals(andridId))) {
            this.userId = andridId;
        } else {
            this.userId = "";
            Log.e(tag, "user_id 获取失败 ");
        }
        application = con;
        records = new JSONArray();
        //上传数据Handler线程
        if (requestThread == null) {
            requestThread = new HandlerThread("requestThread");
            requestThread.start();
        }
        if (requestHandler == null) {
            requestHandler = new Handler(requestThread.getLooper());
        }
        // A Handler built with no argument binds to the constructing thread's Looper, so the
        // constructor must run on a thread that has one, such as the main thread, and the timer
        // runnable executes there.
        final Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // handler自带方法实现定时器
                if (requestHandler != null) {
                    uploadPending = true;
                    requestHandler.post(new UploadTask());
                }
                // Rescheduling from inside run repeats the upload every 60 * 1000 ms = 60 s for as
                // long as that looper lives; no code here cancels it.
                handler.postDelayed(this, 60 * 1000);
            }
        };
        // The first upload comes one minute after construction, not immediately.
        handler.postDelayed(runnable, 60 * 1000);
    }


    /**
     * 简单的构造，使用之前设置的accessKeyId和accessKeySecret
     *
     * @param con
     * @param userId
     * @param andridId
     */
    public BigDataStatistics (Application con, String userId, String andridId) {
        // Passes the static credential fields, which hold whatever the last full constructor call
        // stored, or their initial values if none has run yet.
        this(con, userId, andridId, accessKeyId, accessKeySecret);
    }


    @Override
    public synchronized void login() {
        // A login event carries only action and user_id; unlike the other events it has no
        // bhv_datetime.
        JSONObject bhvData = new JSONObject();
        try {
            bhvData.put("action", "login");
            bhvData.put("user_id", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The length check skips an object left empty when the first put failed.
        if (bhvData.length() > 0 && records != null) {

            records.put(bhvData);
        }
    }

    @Override
    public synchronized void view(String item_id, String trace_id) {
        String now = currentDateTime();
        JSONObject bhvData = new JSONObject();
        try {
            bhvData.put("action", "view");
            bhvData.put("user_id", userId);
            // org.json's put removes the key when the value is null, so a null item_id or trace_id
            // yields an event without that field rather than a JSON null.
            bhvData.put("item_id", item_id);
            bhvData.put("trace_id", trace_id);
            bhvData.put("bhv_datetime", now);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (bhvData.length() > 0 && records != null) {

            records.put(bhvData);
        }
    }

    @Override
    public synchronized void click(String item_id) {
        String now = currentDateTime();
        JSONObject bhvData = new JSONObject();
        try {
            bhvData.put("action", "click");
            bhvData.put("user_id", userId);
            bhvData.put("item_id", item_id);
            bhvData.put("bhv_datetime", now);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (bhvData.length() > 0 && records != null) {

            records.put(bhvData);
        }
    }

    @Override
    public synchronized void use(String item_id, String bhv_amt) {
        String now = currentDateTime();
        JSONObject bhvData = new JSONObject();
        try {
            bhvData.put("action", "use");
            bhvData.put("user_id", userId);
            bhvData.put("item_id", item_id);
            bhvData.put("bhv_datetime", now);
            bhvData.put("bhv_amt", bhv_amt);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (bhvData.length() > 0 && records != null) {

            records.put(bhvData);
        }
    }

    @Override
    public synchronized void consume(String item_id, String bhv_amt) {
        String now = currentDateTime();
        JSONObject bhvData = new JSONObject();
        try {
            bhvData.put("action", "consume");
            bhvData.put("user_id", userId);
            bhvData.put("item_id", item_id);
            bhvData.put("bhv_datetime", now);
            bhvData.put("bhv_amt", bhv_amt);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (bhvData.length() > 0 && records != null) {

            records.put(bhvData);
        }
    }

    @Override
    public synchronized void collect(String item_id) {
        String now = currentDateTime();
        JSONObject bhvData = new JSONObject();
        try {
            bhvData.put("action", "collect");
            bhvData.put("user_id", userId);
            bhvData.put("item_id", item_id);
            bhvData.put("bhv_datetime", now);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (bhvData.length() > 0 && records != null) {

            records.put(bhvData);
        }
    }

    @Override
    public synchronized void search_click(String item_id, String content) {
        String now = currentDateTime();
        JSONObject bhvData = new JSONObject();
        try {
            bhvData.put("action", "search_click");
            bhvData.put("user_id", userId);
            bhvData.put("item_id", item_id);
            bhvData.put("bhv_datetime", now);
            bhvData.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (bhvData.length() > 0 && records != null) {

            records.put(bhvData);
        }
    }

    /**
     * Formats the device's local time to the second, as yyyy-MM-dd HH:mm:ss on a 24-hour clock; a
     * new SimpleDateFormat per call means no formatter instance is shared between threads.
     */
    private String currentDateTime() {
        Date date = new Date();
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    /**
     * Runs on requestThread; as an inner class it reads the enclosing instance's records,
     * credentials and flags.
     */
    class UploadTask implements Runnable {
        @Override
        public void run() {
            if (uploadPending) { // 待上传
                // 提交数据到阿里大数据平台
                JSONArray batch;
                // Because the swap holds the instance lock, a concurrent recording method appends
                // either to the old batch before the swap or to the new array after it, never to
                // neither.
                synchronized (BigDataStatistics.this) {
                    batch = records;
                    records = new JSONArray();
                }
                // A minute with no events produces no request, only a log line.
                if (batch != null && batch.length() > 0) {
                    try {
                        // Blocks the background thread for as long as the request takes; a timer
                        // post arriving meanwhile waits in the queue behind this task.
                        BigdataVolleyNet.sendPostHTTPS(batch,accessKeyId,accessKeySecret);
                    }catch (Exception ex){
                        System.out.println("BigDataStatistics upload error!");
                        ex.printStackTrace();
                    }
                    System.out.println("开始ALIbigData进行上传，数据量 = " + batch.length());
                    // The batch is taken out before the send and is not restored whether or not
                    // it succeeded, so events from a failed upload are not retried.
                } else {
                    System.out.println("start bigdata statisitics count is 0");
                }
                // Cleared whether or not the send succeeded, so the flag only marks that a timer
                // tick is waiting to be handled.
                uploadPending = false;
            } else {
                // Removes any still-queued posts of this same task object from requestHandler.
                requestHandler.removeCallbacks(this);
            }
        }
    }
}
