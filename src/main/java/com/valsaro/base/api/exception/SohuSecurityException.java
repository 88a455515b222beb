package com.valsaro.base.api.exception;

/**
 * Failure of a player API request (see PlayerDataSource.handleException for how each kind is reported).
 */
public class SohuSecurityException extends Exception {

    public SohuSecurityException(String message) {
        super(message);
    }
}
