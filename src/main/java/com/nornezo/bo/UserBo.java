/*
 * Sends the guessing-game requests: history records, the current question, and answer submission.
 * Each method takes a request model, creates GuessService from
 * RetrofitManager.getInstance().getUpmRetrofit() rather than getRetrofit(), and subscribes a
 * BaseUGSObserver. Requests run on Schedulers.io() and callbacks arrive on the Android main
 * thread. No state is kept, so callers must order the calls themselves, for example fetching a
 * question before posting its answer.
 */
package com.nornezo.bo;

import com.nornezo.cs.model.guess.AnswerRequestModel;
import com.nornezo.cs.model.guess.AnswerResponsModel;
import com.nornezo.cs.model.guess.GuessQuestionModel;
import com.nornezo.cs.model.guess.GuessRecord;
import com.nornezo.cs.model.guess.QuestionRequestModel;
import com.nornezo.cs.model.guess.RecordRequestModel;
import com.nornezo.cs.retrofit.GuessService;
import com.nornezo.cs.retrofit.RetrofitManager;
import com.nornezo.cs.retrofit.base.BaseUGSObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class UserBo {

    /**
     * 获取用户 竞猜历史 记录
     */
    public static void queryGuessRecode(RecordRequestModel requestModel, BaseUGSObserver<List<GuessRecord>> observer){
         // getUpmRetrofit is a separate accessor from the getRetrofit used by the carousel and ad
         // calls, and the request model goes to GuessService as it is.
         GuessService service=  RetrofitManager.getInstance().getUpmRetrofit().create(GuessService.class);
        service.getGuessRecode(requestModel).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 获取 竞猜的 题目
     */
    public static void queryGuessQuestion(QuestionRequestModel model, BaseUGSObserver<GuessQuestionModel> observer){
        GuessService service=  RetrofitManager.getInstance().getUpmRetrofit().create(GuessService.class);
        service.getGuessQuestion(model).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    /**
     * 响应竞猜结果
     */
    public static void postGuessAnswer(AnswerRequestModel model, BaseUGSObserver<AnswerResponsModel> observer){
        GuessService service=  RetrofitManager.getInstance().getUpmRetrofit().create(GuessService.class);
        // Subscribing starts the post at once, and the AnswerResponsModel is delivered to the
        // observer on the main thread.
        service.postGuessAnswer(model).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
