/*
 * A full-screen countdown dialog that shows one two-choice guessing question and submits the
 * user's pick. Construction inflates the layout, wires both option buttons and builds a 15-second
 * countdown without starting it. initData then fills the texts from the first question and starts
 * the timer. Either button posts the answer through UserBo and dismisses at once, so the result
 * arrives later as a toast. The overridden dismiss cancels the timer, and both buttons and the
 * countdown's finish go through it.
 */
package com.nornezo.cs.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.com.nornezo.esports.R;

import com.nornezo.bo.UserBo;
import com.nornezo.cs.model.guess.AnswerRequestModel;
import com.nornezo.cs.model.guess.AnswerResponsModel;
import com.nornezo.cs.model.guess.GuessQuestionModel;
import com.nornezo.cs.retrofit.base.BaseUGSObserver;
import com.nornezo.cs.utils.JsonUtil;
import com.nornezo.cs.utils.PrintUtil;
import com.nornezo.module.log.WLog;

public class GuessDialog extends Dialog {
    Context context;
    private TextView timeView;
    private TextView msgView;
    private TextView coinView;
    private TextView yesView;
    private TextView noView;
    private GuessQuestionModel questionModel;
    /**
     * Built in startCountDown from the constructor, started only by initData and cancelled in
     * dismiss.
     */
    private CountDownTimer countDownTimer;

    public GuessDialog(@NonNull Context context) {
        super(context, R.style.Dialog_Fullscreen);
        this.context = context;
        init();
    }

    public GuessDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        init();
    }

    protected GuessDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        init();
    }


    /**
     * bindViews must run first: the listeners and the timer's ticks use the views it looks up.
     */
    private void init() {
        bindViews();
        bindListeners();
        startCountDown(15 * 1000);
    }

    private void bindViews() {
        setContentView(R.layout.prompt_guess_dialog);
        timeView = (TextView) findViewById(R.id.prompt_guess_time);
        msgView = (TextView) findViewById(R.id.prompt_guess_msg);
        coinView = (TextView) findViewById(R.id.prompt_guess_coin);
        yesView = (TextView) findViewById(R.id.prompt_guess_yes);
        noView = (TextView) findViewById(R.id.prompt_guess_no);
    }

    private void bindListeners() {
        yesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // postAnswer reads questionModel, which only initData sets.
                postAnswer(true);
                dismiss();
            }
        });
        noView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postAnswer(false);
                dismiss();
            }
        });
    }

    public void initData(GuessQuestionModel questionModel) {
        // A null model leaves the texts from the layout in place and the countdown unstarted.
        if (questionModel == null) return;
        this.questionModel = questionModel;
        WLog.d("GuessDialog", "initData");
        startTimer();
        // Only the first question is shown and answered; its option1 and option2 label the yes and
        // no buttons.
        GuessQuestionModel.Question question = questionModel.getQuestions().get(0);
        msgView.setText(question.getTitle());
        // The text states the coins this guess costs and the coins a correct guess earns.
        coinView.setText("本次竞猜消耗" + questionModel.getCostCoin() + "金币，猜中得" + questionModel.getEarnCoin() + "金币");
        yesView.setText(question.getOption1());
        noView.setText(question.getOption2());
    }

    private void postAnswer(boolean yes) {
        // The request carries the first question's id, the pick as 1 for yes or 2 for no, and its
        // guess id.
        UserBo.postGuessAnswer(
                new AnswerRequestModel(
                        questionModel.getQuestions().get(0).getId(),
                        yes ? 1 : 2,
                        questionModel.getQuestions().get(0).getGuessId())
                , new BaseUGSObserver() {
                    @Override
                    public void onSuccess(Object o) {
                        // The response is cast to AnswerResponsModel, then only logged and
                        // acknowledged with a success toast.
                        showResult((AnswerResponsModel) o);
                    }

                    public void showResult(AnswerResponsModel responsModel) {
                        WLog.d("GuessDialog", "response = " + JsonUtil.toJson(responsModel));
                        PrintUtil.toastShort("竞猜成功");
                    }

                    @Override
                    public void onFail(int errorCode, String msg) {
                        super.onFail(errorCode, msg);
                        // Error code 1 with a non-empty message shows that message; any other
                        // failure shows a generic server-error toast.
                        if (errorCode == 1 && !TextUtils.isEmpty(msg)) {
                            PrintUtil.toastShort(msg);
                        } else {
                            PrintUtil.toastShort("竞猜失败，服务器异常");
                        }
                    }
                });
    }

    private void startCountDown(int time) {
        // The extra 100 ms makes the first tick, fired on start with about 15 100 ms left, read 15
        // by integer division, then 14 and so on, one per second.
        countDownTimer = new CountDownTimer(time + 100, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timeView.setText("倒计时： " + String.valueOf(millisUntilFinished / 1000) + "S");
            }

            @Override
            public void onFinish() {
                // Timing out closes the dialog without posting any answer.
                dismiss();
            }
        };
    }

    @Override
    public void dismiss() {
        // Cancelling before the superclass dismiss stops further ticks from writing to timeView
        // once the dialog is closed.
        if (countDownTimer != null) countDownTimer.cancel();
        super.dismiss();
    }

    private void startTimer() {
        countDownTimer.start();
    }
}
