/*
 * Retrofit service for the guess activity, in which each call POSTs its request model as a body
 * serialised by the Retrofit converter. Because the paths start with "/", Retrofit resolves them
 * against the host root and drops any path in the base URL.
 */
package com.nornezo.cs.retrofit;

import com.nornezo.cs.model.BaseReponse;
import com.nornezo.cs.model.guess.AnswerRequestModel;
import com.nornezo.cs.model.guess.AnswerResponsModel;
import com.nornezo.cs.model.guess.GuessQuestionModel;
import com.nornezo.cs.model.guess.GuessRecord;
import com.nornezo.cs.model.guess.QuestionRequestModel;
import com.nornezo.cs.model.guess.RecordRequestModel;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface GuessService {

    @POST("/act/guess/getLastQuestion")
    Observable<BaseReponse<GuessQuestionModel>> getGuessQuestion(@Body QuestionRequestModel requestModel);

    @POST("/act/guess/answer")
    Observable<BaseReponse<AnswerResponsModel>> postGuessAnswer(@Body AnswerRequestModel requestModel);

    /**
     * The record list arrives inside BaseReponse, so an observer that unwraps by code receives the
     * List itself.
     */
    @POST("/act/guess/myRecord")
    Observable<BaseReponse<List<GuessRecord>>> getGuessRecode(@Body RecordRequestModel requestModel);

}
