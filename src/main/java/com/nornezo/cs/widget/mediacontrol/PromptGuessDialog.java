/*
 * Shows a guessing question over the video, with two answer buttons and a 15-second countdown. The
 * constructor inflates the layout, builds the countdown without starting it and wires the buttons.
 * initData fills the texts from the first question and starts the countdown, and onShow stores the
 * controller and focuses the first button. A button press cancels the countdown, posts the chosen
 * option through UserBo and leaves the view via controller.currentViewBack. Countdown expiry and
 * the Back key leave the same way without posting an answer, and results are reported only as
 * toasts.
 */
package com.nornezo.cs.widget.mediacontrol;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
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

import java.util.List;

public class PromptGuessDialog extends RelativeLayout implements IMediaControllerChildView<IMediaController> {

    private Context context;
    private TextView timeText;
    private TextView messageText;
    private TextView coinText;
    private TextView yesButton;
    private TextView noButton;

    /**
     * Built once in the constructor and reused; initData starts it, and button presses, Back,
     * expiry and detaching from the window cancel it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by initData; postAnswer reads its first question, so answering needs initData to have
     * run with at least one question.
     */
    private GuessQuestionModel guessQuestion;

    private MediaController controller;

    public PromptGuessDialog(Context context) {
        super(context);
        this.context = context;
        setup();
    }

    public PromptGuessDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setup();
    }

    public PromptGuessDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setup();
    }

    private void setup() {
        // Runs once per instance: it inflates and binds the views, creates a 15 000 ms countdown
        // without starting it, then sets the button listeners.
        bindViews();
        createCountDown(15 * 1000);
        bindListeners();
    }

    private void bindViews() {
        // Every currentViewBack call in this class passes this generated id.
        setId(MediaController.generateID());
        LayoutInflater.from(context).inflate(R.layout.prompt_guess_dialog, this);
        timeText = (TextView) findViewById(R.id.prompt_guess_time);
        messageText = (TextView) findViewById(R.id.prompt_guess_msg);
        coinText = (TextView) findViewById(R.id.prompt_guess_coin);
        yesButton = (TextView) findViewById(R.id.prompt_guess_yes);
        noButton = (TextView) findViewById(R.id.prompt_guess_no);
    }

    private void bindListeners() {
        yesButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                countDownTimer.cancel();
                // true posts option value 1 and the no button posts 2; the answer is sent before
                // the view is left, and its result arrives later as a toast.
                postAnswer(true);
                controller.currentViewBack(getId());
            }
        });
        noButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                countDownTimer.cancel();
                postAnswer(false);
                controller.currentViewBack(getId());
            }
        });
    }

    private void postAnswer(boolean isOption) {
        // Only the first question is answered, sending its id, the option as 1 or 2, and its guess
        // id.
        UserBo.postGuessAnswer(new AnswerRequestModel(guessQuestion.getQuestions().get(0).getId(), isOption ? 1 : 2, guessQuestion.getQuestions().get(0).getGuessId()), new BaseUGSObserver() {

            @Override
            public void onSuccess(Object o) {
                showAnswerResult((AnswerResponsModel) o);
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                super.onFail(errorCode, errorMessage);
                // Error code 1 with a non-empty message shows the server's text; any other failure
                // shows a fixed message.
                if (errorCode == 1 && !TextUtils.isEmpty(errorMessage)) {
                    PrintUtil.toastShort(errorMessage);
                } else {
                    PrintUtil.toastShort("竞猜失败，服务器异常");
                }
            }

            public void showAnswerResult(AnswerResponsModel responsModel) {
                // The response is only logged as JSON; the success toast does not use its fields.
                WLog.d("shen", "response = " + JsonUtil.toJson(responsModel));
                PrintUtil.toastShort("竞猜成功");
            }
        });
    }

    private void createCountDown(int time) {
        // Runs 15 100 ms with 1 000 ms ticks; the extra 100 ms keeps the first tick, read a few ms
        // after start, at 15100/1000 = 15 rather than 14999/1000 = 14.
        countDownTimer = new CountDownTimer(time + 100, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // millisUntilFinished is cut down to whole seconds, so 9 870 ms shows 9.
                timeText.setText("倒计时： " + String.valueOf(millisUntilFinished / 1000) + "S");
            }

            @Override
            public void onFinish() {
                // Expiry leaves the view without posting an answer; controller must have been set
                // by onShow before then.
                countDownTimer.cancel();
                controller.currentViewBack(getId());
            }
        };
    }

    private void startCountDown() {
        countDownTimer.start();
    }

    @Override
    public boolean onShield(KeyEvent event) {
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Cancelling before leaving keeps onFinish from firing later for a view that is
            // already closed.
            countDownTimer.cancel();
            controller.currentViewBack(getId());
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops ticks and expiry once the view leaves the window, whichever way it was removed.
        countDownTimer.cancel();
    }

    @Override
    public void clear() {

    }

    @Override
    public void onShow(IMediaController mediaController) {
        controller = (MediaController) mediaController;
        // Focuses the first answer so remote navigation starts there.
        yesButton.requestFocus();
    }

    @Override
    public void onHide(IMediaController mediaController) {

    }

    public void initData(GuessQuestionModel questions) {
        // A null model is ignored: the countdown does not start and the old texts stay.
        if (questions == null) return;
        guessQuestion = questions;

        WLog.d("shen", "initData");

        // The countdown starts before the texts are filled; the model needs at least one question,
        // because get(0) reads it.
        startCountDown();

        GuessQuestionModel.Question question = questions.getQuestions().get(0);
        messageText.setText(question.getTitle());
        // Builds the cost and reward line from the model's two coin values.
        coinText.setText("本次竞猜消耗" + questions.getCostCoin() + "金币，猜中得" + questions.getEarnCoin() + "金币");
        yesButton.setText(question.getOption1());
        noButton.setText(question.getOption2());
    }

    @Override
    public void onProgress(int progress, int secondProgress, int position) {

    }

    @Override
    public void onStatusChanged(MediaPlayer mp, int state) {

    }

    @Override
    public void onPreparing(MediaPlayer mp) {

    }

    @Override
    public void onPrepareComplete(MediaPlayer mp) {

    }

    @Override
    public void onStart(MediaPlayer mp) {

    }

    @Override
    public void onPause(MediaPlayer mp) {

    }

    @Override
    public void onStop(MediaPlayer mp) {

    }

    @Override
    public void onResume(MediaPlayer mp) {

    }

    @Override
    public void onSeeking(MediaPlayer mp) {

    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    @Override
    public void onInfo(MediaPlayer mp, int what, int extra) {

    }

    @Override
    public void onError(MediaPlayer mp, int what, int extra) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public void onAdStatusChanged(int type, int status) {

    }

    @Override
    public void onWasuError(int errorCode, String errorMessage) {

    }

    @Override
    public void onWasuPlayLimit(int ifPlay, String httpurl) {

    }

    @Override
    public void setRelativeViews(IMediaControllerChildView<IMediaController>... views) {

    }

    @Override
    public List<IMediaControllerChildView<IMediaController>> getRelativeViews() {
        // Returns null rather than an empty list, and setRelativeViews stores nothing.
        return null;
    }

    @Override
    public boolean isAutoHide() {
        return true;
    }
}
