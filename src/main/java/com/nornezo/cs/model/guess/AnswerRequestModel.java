package com.nornezo.cs.model.guess;

import com.nornezo.authsdk.AuthSDK;
import java.io.Serializable;

/**
 * The answer of the signed-in user to a question of a guess; option 1 or 2.
 */
public class AnswerRequestModel implements Serializable {
    private String userKey;
    private String questionId;
    private int option;
    private String guessId;

    public AnswerRequestModel(String questionId, int option, String guessId) {
        this.userKey = AuthSDK.getInstance().getValue("userKey");
        this.questionId = questionId;
        this.option = option;
        this.guessId = guessId;
    }

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public int getOption() {
        return option;
    }

    public void setOption(int option) {
        this.option = option;
    }

    public String getGuessId() {
        return guessId;
    }

    public void setGuessId(String guessId) {
        this.guessId = guessId;
    }
}
