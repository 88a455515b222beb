package com.valsaro.base.api.exception;

/**
 * Failure of a player API request (see PlayerDataSource.handleException for how each kind is reported).
 */
public class SohuParseException extends Exception {

    public SohuParseException(String message) {
        super(message);
    }
}
