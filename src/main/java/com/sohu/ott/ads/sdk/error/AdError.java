package com.sohu.ott.ads.sdk.error;

import com.sohu.ott.ads.sdk.iterface.IAdsLoadedError;
import com.sohu.ott.ads.sdk.model.emu.ErrorType;

/**
 * Why an advert request gave no advert.
 */
public class AdError implements IAdsLoadedError {

    private final ErrorType type;
    private final String message;

    public AdError(ErrorType type, String message) {
        this.type = type;
        this.message = message;
    }

    @Override
    public String getErrorMessage() {
        return type + ":" + message;
    }
}
