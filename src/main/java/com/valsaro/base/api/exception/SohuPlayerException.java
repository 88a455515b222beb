package com.valsaro.base.api.exception;

/**
 * Failure of a player API request (see PlayerDataSource.handleException for how each kind is reported).
 */
public class SohuPlayerException extends Exception {

    public SohuPlayerException(String message) {
        super(message);
    }
}
