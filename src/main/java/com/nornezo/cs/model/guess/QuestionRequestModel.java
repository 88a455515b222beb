package com.nornezo.cs.model.guess;

import com.nornezo.authsdk.AuthSDK;
import java.io.Serializable;

/**
 * Asks for the current question of a guess, for the signed-in user.
 */
public class QuestionRequestModel implements Serializable {
    private String userKey;
    private int guessId;

    public QuestionRequestModel(int guessId) {
        this.userKey = AuthSDK.getInstance().getValue("userKey");
        this.guessId = guessId;
    }

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public int getGuessId() {
        return guessId;
    }

    public void setGuessId(int guessId) {
        this.guessId = guessId;
    }
}
