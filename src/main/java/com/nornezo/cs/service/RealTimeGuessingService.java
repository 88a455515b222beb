/*
 * Polls the server for live guessing questions once a minute while a guess id is set, and posts
 * any non-empty result on the EventBus. onStartCommand reads the id from the intent: a missing id
 * stops the poll thread, a present one starts it if none is running. The thread reads the guessId
 * field on every cycle, so a later start command with a new id changes the next request without
 * restarting the thread.
 */
package com.nornezo.cs.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.nornezo.bo.UserBo;
import com.nornezo.cs.evenbus.GuessingPostEvent;
import com.nornezo.cs.model.guess.GuessQuestionModel;
import com.nornezo.cs.model.guess.QuestionRequestModel;
import com.nornezo.cs.retrofit.base.BaseUGSObserver;
import com.nornezo.cs.utils.JsonUtil;
import com.nornezo.cs.utils.UserUtils;
import com.nornezo.module.log.WLog;

import org.greenrobot.eventbus.EventBus;

/**
 * 定时拉取实时竞猜题目
 */
public class RealTimeGuessingService extends Service {

    public static final String GUESSID = "guess_id";
    public static final int GUESSID_UNDEFINE = -1;
    private static String logTag = "GuessQuestionService";
    private GuessPollThread pollThread;
    private Handler handler = new Handler();
    private int guessId;

    class GuessPollThread extends Thread {

        volatile boolean running = true;

        public GuessPollThread() {
            super("AppointThread");
        }

        @Override
        public void run() {
            while (running) {
                try {
                    getGuessModel();
                    // The first request goes out as soon as the thread starts; later ones follow
                    // at one-minute intervals.
                    Thread.sleep(1 * 60 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            WLog.d(logTag, "thread is stoped");
        }

        /**
         * Only clears the flag, so the thread ends after its current one-minute sleep.
         */
        public void requestStop() {
            running = false;
        }
    }

    public RealTimeGuessingService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        WLog.d(logTag, "onStartCommand");
        // A null intent is treated like a missing extra and yields GUESSID_UNDEFINE, which stops
        // polling.
        guessId = intent != null ? intent.getIntExtra(GUESSID, GUESSID_UNDEFINE) : GUESSID_UNDEFINE;
        if (guessId == GUESSID_UNDEFINE) {
            if (pollThread != null) {
                pollThread.requestStop();
                pollThread = null;
            }
        } else if (pollThread == null) {
            pollThread = new GuessPollThread();
            pollThread.start();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    public void getGuessModel() {
        // Without a logged-in user, this cycle sends nothing and the thread just waits for the
        // next minute.
        if (!UserUtils.isUserLogin()) {
            WLog.d(logTag, "用户没有登录");
            return;
        }
        WLog.d(logTag, JsonUtil.toJson(new QuestionRequestModel(guessId)));
        UserBo.queryGuessQuestion(new QuestionRequestModel(guessId), new BaseUGSObserver() {
            @Override
            public void onSuccess(Object o) {
                handleQuestions((GuessQuestionModel) o);
            }

            public void handleQuestions(GuessQuestionModel o) {
                WLog.d(logTag, JsonUtil.toJson(o));
                // Null results and empty question lists are dropped, so subscribers only receive
                // events carrying at least one question.
                if (o != null && o.getQuestions() != null && !o.getQuestions().isEmpty()) {
                    postQuestion(o);
                }
            }

            @Override
            public void onFail(int code, String me) {
                super.onFail(code, me);
                WLog.d(logTag, "code = " + code + ",me = " + me);
            }
        });

    }

    private void postQuestion(GuessQuestionModel o) {
        WLog.d(logTag, "post question");
        EventBus.getDefault().post(new GuessingPostEvent(o));
    }

    @Override
    public void onDestroy() {
        WLog.d(logTag, "onDestroy");
        if (pollThread != null) {
            pollThread.requestStop();
            pollThread = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
