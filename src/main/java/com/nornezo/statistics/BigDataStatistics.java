/*
 * Collects user behaviour events as JSON objects in an in-memory batch and uploads them once a
 * minute. Each event method builds an object with an action name, the chosen user id and, for all
 * but login, a timestamp from getDatetime, then appends it through addEvent. A repeating timer on
 * the constructing thread sets iscontinue and posts an UploadTask to a private HandlerThread. That
 * task swaps the batch for an empty one under the object lock and sends it with
 * BigdataVolleyNet.sendPostHTTPS.
 */
package com.nornezo.statistics;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BigDataStatistics implements BigDataStatisticsInterface {
    private JSONArray mJsonArray;
    private String mUser_id;
    private Application mApplication;
    /**
     * Both values are passed along with every batch that UploadTask sends.
     */
    private static final String access_id = "YOUR_ACCESS_ID";
    private static final String access_key = "YOUR_ACCESS_KEY";
    private HandlerThread requestThread;
    private Handler requestThreadHandler;
    /**
     * Set by the timer just before posting an UploadTask and cleared by that task once it has sent
     * or skipped a batch; a task that runs while it is false does nothing.
     */
    private boolean iscontinue = false;
    private String TAG = "BigDataStatistics";

    /**
     * 构造函数：
     *
     * @param application
     * @param ssoid         参数一 ssoid
     * @param OpenId        参数二 OpenId
     *                      该参数用来标识用户的统一id 优先选择ssoid，如果ssoid为空或者长度为0，那么就选择OpenId作为该用户的统一id.
     */
    public BigDataStatistics(Application application, String ssoid, String OpenId) {
        if (ssoid != null && !"".equals(ssoid)) {
            mUser_id = ssoid;
        } else {
            if (OpenId != null && !"".equals(OpenId)) {
                mUser_id = OpenId;
            } else {
                mUser_id = "";
                Log.e(TAG, "user_id 获取失败 ");
            }
        }

        mApplication = application;
        mJsonArray = new JSONArray();

        // Uploads run on this dedicated thread, so network I/O stays off the thread that drives
        // the timer.
        if (requestThread == null) {
            requestThread = new HandlerThread("requestThread");
            requestThread.start();
        }

        if (requestThreadHandler == null) {
            requestThreadHandler = new Handler(requestThread.getLooper());
        }

        // new Handler() binds to the current thread's looper, so the constructor must run on a
        // thread that has one, such as the main thread. The runnable first fires after 60,000 ms
        // (1 * 60 * 1000) and re-posts itself with the same delay each time, so an upload is
        // attempted every minute.
        final Handler timer = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (requestThreadHandler != null) {
                    iscontinue = true;
                    requestThreadHandler.post(new UploadTask());
                }
                timer.postDelayed(this, 1 * 60 * 1000);
            }
        };
        timer.postDelayed(runnable, 1 * 60 * 1000);
    }


    @Override
    public void login() {
        // Unlike the other events, login carries no bhv_datetime.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "login");
            jsonObject.put("user_id", mUser_id);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        addEvent(jsonObject);
    }


    /**
     *
     * @param item_id 参数一 item_id
     * @param trace_id  参数二 trace_id
     */
    @Override
    public void view(String item_id, String trace_id) {
        // Passing null for item_id or trace_id leaves that key out, since JSONObject.put with a
        // null value removes the name.
        String bhv_datetime = getDatetime();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "view");
            jsonObject.put("user_id", mUser_id);
            jsonObject.put("item_id", item_id);
            jsonObject.put("trace_id", trace_id);
            jsonObject.put("bhv_datetime", bhv_datetime);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        addEvent(jsonObject);
    }

    @Override
    public void click(String item_id) {
        String bhv_datetime = getDatetime();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "click");
            jsonObject.put("user_id", mUser_id);
            jsonObject.put("item_id", item_id);
            jsonObject.put("bhv_datetime", bhv_datetime);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        addEvent(jsonObject);
    }

    @Override
    public void use(String item_id, String bhv_amt) {
        String bhv_datetime = getDatetime();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "use");
            jsonObject.put("user_id", mUser_id);
            jsonObject.put("item_id", item_id);
            jsonObject.put("bhv_datetime", bhv_datetime);
            // bhv_amt is stored as the string given, not converted to a number.
            jsonObject.put("bhv_amt", bhv_amt);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        addEvent(jsonObject);
    }

    @Override
    public void consume(String item_id, String bhv_amt) {
        String bhv_datetime = getDatetime();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "consume");
            jsonObject.put("user_id", mUser_id);
            jsonObject.put("item_id", item_id);
            jsonObject.put("bhv_datetime", bhv_datetime);
            jsonObject.put("bhv_amt", bhv_amt);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        addEvent(jsonObject);
    }

    @Override
    public void collect(String item_id) {
        String bhv_datetime = getDatetime();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "collect");
            jsonObject.put("user_id", mUser_id);
            jsonObject.put("item_id", item_id);
            jsonObject.put("bhv_datetime", bhv_datetime);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        addEvent(jsonObject);
    }

    @Override
    public void search_click(String item_id, String content) {
        String bhv_datetime = getDatetime();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "search_click");
            jsonObject.put("user_id", mUser_id);
            jsonObject.put("item_id", item_id);
            jsonObject.put("bhv_datetime", bhv_datetime);
            jsonObject.put("content", content);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        addEvent(jsonObject);
    }


    // The batch is swapped out under the same lock by UploadTask.
    private synchronized void addEvent(JSONObject jsonObject) {
        // An object left empty because every put failed is not queued.
        if (jsonObject.length() > 0 && mJsonArray != null) {
            mJsonArray.put(jsonObject);
        }
    }

    /**
     * 一分钟循环一次来时刻检查有没有数据需要上传到Server
     */
    class UploadTask implements Runnable {

        @Override
        public void run() {
            if (iscontinue) {
                JSONArray batch;
                // After the swap, addEvent writes to the new array, so the send below works on a
                // batch no other thread touches.
                synchronized (BigDataStatistics.this) {
                    batch = mJsonArray;
                    mJsonArray = new JSONArray();
                }
                if (batch != null && batch.length() > 0) {

                    //发送到服务器
                    try {
                        // A failed send is only printed; the batch is already detached, so its
                        // events are not queued again.
                        BigdataVolleyNet.sendPostHTTPS(batch, access_id, access_key);
                    } catch (IOException e) {
                        System.out.println("BigDataStatistics upload error!");
                        e.printStackTrace();
                    }

                    System.out.println("开始ALIbigData进行上传，数据量 = " + batch.length());
                } else {
                    System.out.println("start bigdata statisitics count is 0");
                }
                iscontinue = false;
            } else {
                // removeCallbacks(this) drops only queued posts of this same task object; each
                // timer tick posts a new UploadTask.
                requestThreadHandler.removeCallbacks(this);
            }
        }
    }

    /**
     * 获取当前的系统时间。
     * @return
     */
    private String getDatetime() {
        // A new formatter per call, using the default locale, so event methods on different
        // threads never share one.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = simpleDateFormat.format(curDate);
        return str;
    }
}
