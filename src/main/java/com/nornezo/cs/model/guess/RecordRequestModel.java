package com.nornezo.cs.model.guess;

import com.nornezo.authsdk.AuthSDK;
import java.io.Serializable;

/**
 * Asks for the guess records of the signed-in user.
 */
public class RecordRequestModel implements Serializable {
    private String userKey;

    public RecordRequestModel() {
        this.userKey = AuthSDK.getInstance().getValue("userKey");
    }

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }
}
