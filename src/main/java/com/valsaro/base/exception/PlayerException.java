package com.valsaro.base.exception;

/**
 * Invalid use of the player SDK, e.g. a missing required parameter.
 */
public class PlayerException extends RuntimeException {

    public PlayerException(String message) {
        super(message);
    }
}
